/*
 * Gives the app one shared Room database with five entity tables and a DAO getter for each.
 * getInstance builds it on the first call through buildDatabase, which picks the file path, and
 * returns the same object on every later call. DB_ST_Impl supplies the getter implementations.
 */
package tw.com.callanex.isf.DB;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import tw.com.callanex.isf.Entity.CartInfo;
import tw.com.callanex.isf.Entity.Destination;
import tw.com.callanex.isf.Entity.ExitInfo;
import tw.com.callanex.isf.Entity.Facility;
import tw.com.callanex.isf.Entity.ParkPrice;
import tw.com.callanex.isf.dao.CartInfoDao;
import tw.com.callanex.isf.dao.DestinationDao;
import tw.com.callanex.isf.dao.ExitInfoDao;
import tw.com.callanex.isf.dao.FacilityDao;
import tw.com.callanex.isf.dao.ParkPriceDao;

@Database(entities = {
        Facility.class,
        ExitInfo.class,
        Destination.class,
        CartInfo.class,
        ParkPrice.class
}, version = 177, exportSchema = false)
public abstract class DB_ST extends RoomDatabase {
    public abstract CartInfoDao facilityDao();

    public abstract DestinationDao exitInfoDao();
    public abstract ExitInfoDao destinationDao();
    public abstract FacilityDao cartInfoDao();
    public abstract ParkPriceDao parkPriceDao();

    // Volatile and assigned only inside the synchronized getInstance, so every thread sees the one
    // built database.
    private static volatile DB_ST instance;

    // Builds the Room database once; getInstance is the only caller shown. By default the file
    // path is "/data" + getDataDirectory() + "/tw.com.callanex.is.androideng". With the usual "/data"
    // data directory, that gives "/data/data/tw.com.callanex.is.androideng/trtc_db".
    private static DB_ST buildDatabase(Context context) {

        String DB_Folder = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/tw.com.callanex.is.androideng";

        // When the app is installed on external storage, use the context's database path instead
        try {
            // If the package lookup throws, the empty catch keeps the default folder.
            int FLAG = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).flags;
            boolean isInstalledOnSdCard = (FLAG & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
            // On external storage the folder is itself the trtc_db file path, so the name built
            // below ends in trtc_db/trtc_db.
            DB_Folder = isInstalledOnSdCard ? context.getDatabasePath("trtc_db").getAbsolutePath() : DB_Folder;
        } catch (Exception e) {

        }

        // Queries may run on the UI thread. On a version change with no migration, Room drops and
        // recreates every table, and their rows are lost.
        return Room.databaseBuilder(context, DB_ST.class, DB_Folder + "/trtc_db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
    }

    // Only the first call's context is used; later calls get the cached database whatever context
    // they pass.
    public static synchronized DB_ST getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }
}
