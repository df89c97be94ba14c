/*
 * Keeps two SQLite files in the app's data directory: trtc_db, unzipped from a bundled raw
 * resource, and trtc_fa, which holds favorites. trtc_db is extracted when it is missing, or when
 * the version in its VersionControl table is below 177, and 177 is then written back into that
 * table. The onCreate and onUpgrade callbacks for the helper's own file, trtc_vc.db, both end in
 * checkDatabase, which runs this check. Both databases are opened into public fields, which
 * callers close with closeMainDb and closeFavoritesDb.
 */
package tw.com.callanex.isf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import tw.com.callanex.is.androideng.R;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Used only to reach the raw zip resource during extraction.
	 */
	private Context context;
	/**
	 * Handle to trtc_db, set by openMainDb. It is null before that call and becomes null again if
	 * an open fails.
	 */
	public SQLiteDatabase database = null;
	/**
	 * Handle to trtc_fa, set by openFavoritesDb, with the same null rule.
	 */
	public SQLiteDatabase favoritesDatabase = null;
	/**
	 * With the usual "/data" data directory this gives "/data/data/tw.com.callanex.is.androideng".
	 */
	public String dataPath="/data"+Environment.getDataDirectory().getAbsolutePath()+"/tw.com.callanex.is.androideng";

	public DatabaseHelper(Context context) {
		// The 177 here is the same number that isVersionOutdated compares against and that
		// extractDatabase records. Raising it runs onUpgrade, which checks trtc_db again.
		super(context, "trtc_vc.db", null, 177);
		this.context = context;
	}


	private boolean isVersionOutdated() {
		// An empty VersionControl table gives -1, which also counts as outdated.
		return 177 > getVersion();
	}

	private SQLiteDatabase openDb(String path) {
		try {
			// A missing file is extracted from the bundled zip first, so the open below normally
			// finds a file.
			if (!(new File(path)).exists()) extractDatabase();
			// Opened read-write. Returns null on any failure, so callers must handle null.
			return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (Exception e) {
			Log.e("Database", e.toString());
			e.printStackTrace();
			return null;
		}
	}

	private SQLiteDatabase createFavoritesDb(String path) {
		try {
			// The table is created and seeded only when the file does not exist yet, then the file
			// is reopened read-write.
			if (!(new File(path)).exists()) {
				// Only the last level of the path is created here.
				new File(dataPath).mkdir();
				SQLiteDatabase favorites = SQLiteDatabase.openOrCreateDatabase(path, null);
				favorites.execSQL("CREATE TABLE MyFavrotes ('SID' CHAR, 'FunctionCode' CHAR, 'InsertTime' DATETIME, 'SORT' INTEGER NOT NULL  DEFAULT 0);");
				// Seeds one row: SID '053', function code 'A', sort 0.
				favorites.execSQL("INSERT INTO MyFavrotes VALUES ('053', 'A', '2013-4-23', 0);");
				favorites.close();
				// Also adds "056" as a favorite through the application state class before the
				// file is reopened.
				new MyFavoriteState().addFavorite("056");
			}
			return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			Log.e("Database", e.toString());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Replaces every VersionControl row with a single row, so getVersion reads back exactly this
	 * value.
	 */
	private void writeVersion(int version) {
		openMainDb();
		database.execSQL("delete from VersionControl");
		database.execSQL("INSERT INTO VersionControl (version) VALUES (" + version + ")");
		database.close();
		closeMainDb();
	}

	private void extractDatabase() {
		// Closes an open main handle before its file is overwritten.
		if (database != null && database.isOpen()) closeMainDb();
		try {
			unzipDatabase("trtc_db", dataPath);
			// Reached only when unzipping did not throw, so a later isVersionOutdated call returns
			// false.
			writeVersion(177);
		} catch (Exception e) {
			Log.e("Database", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Reads the first VersionControl row from trtc_db and returns -1 when there are no rows.
	 * Opening through openDb extracts the file first if it is absent.
	 */
	private int getVersion() {
		SQLiteDatabase versionDb = openDb(dataPath + "/trtc_db");
		Cursor cursor = versionDb.rawQuery("select version from VersionControl", null);
		int version = -1;
		if (cursor.getCount() >= 1) {
			cursor.moveToFirst();
			version = cursor.getInt(0);
		}
		cursor.close();
		versionDb.close();
		closeMainDb();
		return version;
	}

	public void openMainDb() {
		this.database = openDb(dataPath + "/trtc_db");
	}

	public void openFavoritesDb() {
		this.favoritesDatabase = createFavoritesDb(dataPath + "/trtc_fa");
	}

	/**
	 * outputPath is the file name and inputPath the target directory. For ("trtc_db", dataPath),
	 * every entry is written to dataPath + "/trtc_db".
	 */
	public void unzipDatabase(String outputPath, String inputPath) {
		Log.i("DB", "Extract DB File");
		InputStream	fin = context.getResources().openRawResource(R.raw.trtc_db_zip);

		byte[] buf = new byte[1024];
		int count;
		String localPath;
		try {
			// Adds a trailing slash so the file name can be appended directly.
			if (!inputPath.endsWith("/"))
		    inputPath += "/";
			File f = new File(inputPath);
			if (!f.isDirectory()) f.mkdirs();
		
			
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fin, 1024));
			
			try{
				ZipEntry ze = null;
				
				// every entry is written to the same target file
				while ((ze = zis.getNextEntry()) != null) {
					localPath = inputPath + outputPath;
					f = new File(localPath);
					if (ze.isDirectory()) {
					if (!f.isDirectory()) f.mkdirs();
					} else {
					File pf = f.getParentFile();
					if (pf != null && !pf.isDirectory()) pf.mkdirs();
					FileOutputStream fileOutputStream = new FileOutputStream(f, false);
					
					BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream,1024);
					try{
						// Copies the entry in chunks of up to 1024 bytes, until read returns -1 at
						// the end of the entry.
						while ((count = zis.read(buf, 0, 1024)) != -1)
							bufferedOutputStream.write(buf,0,count);
						
						zis.closeEntry();
					}
					finally{
						// Flushes and closes the output even when copying throws, before the outer
						// handler deletes the file.
						bufferedOutputStream.flush();
						bufferedOutputStream.close();
					}
				}
			}
		}
		finally{
			zis.close();			
		}
		
		} catch (Exception e) {
			Log.e("Write DB File", e.toString());
			// A partial file is removed, and extractDatabase records no version for it.
			new File(inputPath + outputPath).delete();
			// Wraps the error as unchecked; extractDatabase catches and logs it.
			throw new RuntimeException(e);
		}
	}

	public void closeMainDb() {
		// Needs an earlier openMainDb; if the field is null, this throws NullPointerException.
		this.database.close();
	}

	public void closeFavoritesDb() {
		this.favoritesDatabase.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This config table lives in trtc_vc.db, not in trtc_db.
		db.execSQL("create table config (_ID INTEGER PRIMARY KEY,name TEXT,value INTEGER);");
		checkDatabase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			try {
				db.execSQL("DROP TABLE IF EXISTS config");
				// Only schedules trtc_db for deletion when the process exits. checkDatabase below
				// still sees the old file and decides by its stored version.
				deleteDatabase();
			} catch (Exception e) {
				Log.e("Database", e.toString());
				e.printStackTrace();
			}
			checkDatabase();
		}
	}

	public void deleteDatabase() {
		File file = new File(dataPath+"/trtc_db");
		if (file.exists()) {
			file.deleteOnExit();
		}
	}

	/**
	 * Extracts when the file is absent or its version is outdated, and otherwise leaves the file
	 * as it is. Returns true in every case.
	 */
	public boolean checkDatabase() {
		File file = new File(dataPath+"/trtc_db");
		if (!file.exists()) {
			extractDatabase();
		} else {
			openMainDb();
			if (isVersionOutdated()) extractDatabase();
		}
		return true;
	}
}
