/*
 * Implements the database class in three parts: DAOs created lazily, one per database object; the
 * SQL for the five tables; and the wiring of Room's open helper. When the file is opened,
 * RoomOpenHelper calls createAllTables for a new file. For an existing file it runs migrations and
 * then validateMigration, which compares each table's real schema with the expected one. onOpen
 * then stores the connection and starts change tracking. clearAllTables, the invalidation tracker
 * and the create and drop statements all name the same five tables, so a table added in one place
 * must be added in all.
 */
package tw.com.callanex.isf.DB;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

import tw.com.callanex.isf.dao.CartInfoDao;
import tw.com.callanex.isf.dao.CartInfoDaoImpl;
import tw.com.callanex.isf.dao.DestinationDao;
import tw.com.callanex.isf.dao.DestinationDaoImpl;
import tw.com.callanex.isf.dao.ExitInfoDao;
import tw.com.callanex.isf.dao.ExitInfoDaoImpl;
import tw.com.callanex.isf.dao.FacilityDao;
import tw.com.callanex.isf.dao.FacilityDaoImpl;
import tw.com.callanex.isf.dao.ParkPriceDao;
import tw.com.callanex.isf.dao.ParkPriceDaoImpl;

/**
 * Concrete subclass that Room instantiates for DB_ST; every abstract DAO getter is overridden
 * below.
 */
@SuppressWarnings("unchecked")
public final class DB_ST_Impl extends DB_ST {
  /**
   * Each DAO field starts null and is filled on the first call of its getter. Volatile lets the
   * unsynchronized fast path see a fully built DAO.
   */
  private volatile FacilityDao cartInfoDao;

  private volatile DestinationDao exitInfoDao;

  private volatile ExitInfoDao destinationDao;

  private volatile CartInfoDao facilityDao;

  private volatile ParkPriceDao parkPriceDao;

  /**
   * Double-checked locking: the unlocked read serves the common case, and the re-check under the
   * lock stops two threads from each building a CartInfoDaoImpl.
   */
  @Override
  public CartInfoDao facilityDao() {
    if (facilityDao != null) {
      return facilityDao;
    } else {
      synchronized(this) {
        if(facilityDao == null) {
          facilityDao = new CartInfoDaoImpl(this);
        }
        return facilityDao;
      }
    }
  }

  /**
   * Same lazy pattern, building one DestinationDaoImpl per database.
   */
  @Override
  public DestinationDao exitInfoDao() {
    if (exitInfoDao != null) {
      return exitInfoDao;
    } else {
      synchronized(this) {
        if(exitInfoDao == null) {
          exitInfoDao = new DestinationDaoImpl(this);
        }
        return exitInfoDao;
      }
    }
  }

  /**
   * Deletes every row but keeps the tables. Room skips its main-thread assertion when main-thread
   * queries are allowed, as the DB_ST builder does, so this can run on the UI thread.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // The writable database is taken before the transaction so the finally block can still use it
    // if a delete fails.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes run in one transaction, so a failure partway rolls back and no table is
      // left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `StationInfo`");
      _db.execSQL("DELETE FROM `ExitInfo`");
      _db.execSQL("DELETE FROM `Destination`");
      _db.execSQL("DELETE FROM `CartInfo`");
      _db.execSQL("DELETE FROM `ParkPrice`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction must end before the checkpoint and VACUUM. The full checkpoint copies the
      // write-ahead log into the main file. VACUUM, which SQLite refuses inside a transaction,
      // runs only when no outer transaction is still open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names here must match the SQL table names exactly. For example, observers of StationInfo are
    // notified when the Facility entity's table changes.
    return new InvalidationTracker(this, "StationInfo","ExitInfo","Destination","CartInfo","ParkPrice");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 177 must match the @Database version. RoomOpenHelper checks it and the two hash
    // strings passed at the end against what the file stores, then creates, migrates or rejects
    // the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(177) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Facility rows live in a table named StationInfo; SID is its only key and the other
        // columns are nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StationInfo` (`SID` TEXT NOT NULL, `ePao` TEXT, `eToilet` TEXT, `eBreastfeedingroom` TEXT, `eDiaperChanging` TEXT, PRIMARY KEY(`SID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ExitInfo` (`SN` TEXT NOT NULL, `SID` TEXT, `ExitNO_eng` TEXT, `Latitude` TEXT, `Longitude` TEXT, `Describe_eng` TEXT, `Noted_eng` TEXT, `Disabled` TEXT, `newtype1` TEXT, `newtype2` TEXT, `newtype3` TEXT, `newtype4` TEXT, `newtype5` TEXT, `newtype6` TEXT, `newtype7` TEXT, `newtype8` TEXT, `sort` INTEGER NOT NULL, PRIMARY KEY(`SN`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Destination` (`MapID` TEXT NOT NULL, `CurrentStaion` TEXT, `DestStation` TEXT, `Destination` TEXT, PRIMARY KEY(`MapID`))");
        // The key is STID, DESTName, Seq together, so two rows may share STID and Seq when their
        // DESTName differs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CartInfo` (`STID` TEXT NOT NULL, `Seq` INTEGER NOT NULL, `Exit1` TEXT, `Exit2` TEXT, `Exit3` TEXT, `Exit4` TEXT, `Exit5` TEXT, `Exit6` TEXT, `Exit7` TEXT, `Exit8` TEXT, `Exit9` TEXT, `Exit10` TEXT, `PAO` TEXT, `TRANL1` TEXT, `TRANL2` TEXT, `TRANL3` TEXT, `TRANL4` TEXT, `TRANL5` TEXT, `TRAN032` TEXT, `TRAN065` TEXT, `TRANL6` TEXT, `DESTName` TEXT NOT NULL, `Side` TEXT, PRIMARY KEY(`STID`, `DESTName`, `Seq`))");
        // SID alone is the key, so each SID holds one price row; num is a non-null integer.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ParkPrice` (`SID` TEXT NOT NULL, `machinetype` TEXT, `num` INTEGER NOT NULL, `type` TEXT, `price` TEXT, `engprice` TEXT, PRIMARY KEY(`SID`))");
        // Row 42 holds the schema hash; later opens read it to detect a schema that differs from
        // this code without a version change.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"bfbe89e8acffed99defe816da2285717\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped here; createAllTables overwrites its row through INSERT
        // OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `StationInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `ExitInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `Destination`");
        _db.execSQL("DROP TABLE IF EXISTS `CartInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `ParkPrice`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs any callbacks registered on the builder once, after a new file's tables are
        // created. The DB_ST builder registers none.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is saved and the invalidation tracker set up before user callbacks run,
        // so a callback that queries already has change tracking in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives name, type, not-null flag and key position, where 0 means not part of
        // the key; the map capacity equals the column count.
        final HashMap<String, TableInfo.Column> _columnsStationInfo = new HashMap<String, TableInfo.Column>(5);
        _columnsStationInfo.put("SID", new TableInfo.Column("SID", "TEXT", true, 1));
        _columnsStationInfo.put("ePao", new TableInfo.Column("ePao", "TEXT", false, 0));
        _columnsStationInfo.put("eToilet", new TableInfo.Column("eToilet", "TEXT", false, 0));
        _columnsStationInfo.put("eBreastfeedingroom", new TableInfo.Column("eBreastfeedingroom", "TEXT", false, 0));
        _columnsStationInfo.put("eDiaperChanging", new TableInfo.Column("eDiaperChanging", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStationInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStationInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStationInfo = new TableInfo("StationInfo", _columnsStationInfo, _foreignKeysStationInfo, _indicesStationInfo);
        // TableInfo.read loads the schema actually present in the file. Any difference in columns,
        // types, nullability or key order throws, naming the entity and printing both schemas.
        final TableInfo _existingStationInfo = TableInfo.read(_db, "StationInfo");
        if (! _infoStationInfo.equals(_existingStationInfo)) {
          throw new IllegalStateException("Migration didn't properly handle StationInfo(tw.com.callanex.isf.Entity.Facility).\n"
                  + " Expected:\n" + _infoStationInfo + "\n"
                  + " Found:\n" + _existingStationInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsExitInfo = new HashMap<String, TableInfo.Column>(17);
        _columnsExitInfo.put("SN", new TableInfo.Column("SN", "TEXT", true, 1));
        _columnsExitInfo.put("SID", new TableInfo.Column("SID", "TEXT", false, 0));
        _columnsExitInfo.put("ExitNO_eng", new TableInfo.Column("ExitNO_eng", "TEXT", false, 0));
        _columnsExitInfo.put("Latitude", new TableInfo.Column("Latitude", "TEXT", false, 0));
        _columnsExitInfo.put("Longitude", new TableInfo.Column("Longitude", "TEXT", false, 0));
        _columnsExitInfo.put("Describe_eng", new TableInfo.Column("Describe_eng", "TEXT", false, 0));
        _columnsExitInfo.put("Noted_eng", new TableInfo.Column("Noted_eng", "TEXT", false, 0));
        _columnsExitInfo.put("Disabled", new TableInfo.Column("Disabled", "TEXT", false, 0));
        _columnsExitInfo.put("newtype1", new TableInfo.Column("newtype1", "TEXT", false, 0));
        _columnsExitInfo.put("newtype2", new TableInfo.Column("newtype2", "TEXT", false, 0));
        _columnsExitInfo.put("newtype3", new TableInfo.Column("newtype3", "TEXT", false, 0));
        _columnsExitInfo.put("newtype4", new TableInfo.Column("newtype4", "TEXT", false, 0));
        _columnsExitInfo.put("newtype5", new TableInfo.Column("newtype5", "TEXT", false, 0));
        _columnsExitInfo.put("newtype6", new TableInfo.Column("newtype6", "TEXT", false, 0));
        _columnsExitInfo.put("newtype7", new TableInfo.Column("newtype7", "TEXT", false, 0));
        _columnsExitInfo.put("newtype8", new TableInfo.Column("newtype8", "TEXT", false, 0));
        // In ExitInfo, sort is the only non-null column besides the key SN, matching INTEGER NOT
        // NULL in the create statement.
        _columnsExitInfo.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExitInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExitInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExitInfo = new TableInfo("ExitInfo", _columnsExitInfo, _foreignKeysExitInfo, _indicesExitInfo);
        final TableInfo _existingExitInfo = TableInfo.read(_db, "ExitInfo");
        if (! _infoExitInfo.equals(_existingExitInfo)) {
          throw new IllegalStateException("Migration didn't properly handle ExitInfo(tw.com.callanex.isf.Entity.ExitInfo).\n"
                  + " Expected:\n" + _infoExitInfo + "\n"
                  + " Found:\n" + _existingExitInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsDestination = new HashMap<String, TableInfo.Column>(4);
        // Destination's key is MapID; the other three columns accept null.
        _columnsDestination.put("MapID", new TableInfo.Column("MapID", "TEXT", true, 1));
        _columnsDestination.put("CurrentStaion", new TableInfo.Column("CurrentStaion", "TEXT", false, 0));
        _columnsDestination.put("DestStation", new TableInfo.Column("DestStation", "TEXT", false, 0));
        _columnsDestination.put("Destination", new TableInfo.Column("Destination", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDestination = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDestination = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDestination = new TableInfo("Destination", _columnsDestination, _foreignKeysDestination, _indicesDestination);
        final TableInfo _existingDestination = TableInfo.read(_db, "Destination");
        if (! _infoDestination.equals(_existingDestination)) {
          throw new IllegalStateException("Migration didn't properly handle Destination(tw.com.callanex.isf.Entity.Destination).\n"
                  + " Expected:\n" + _infoDestination + "\n"
                  + " Found:\n" + _existingDestination);
        }
        final HashMap<String, TableInfo.Column> _columnsCartInfo = new HashMap<String, TableInfo.Column>(23);
        _columnsCartInfo.put("STID", new TableInfo.Column("STID", "TEXT", true, 1));
        // Seq has key position 3 and DESTName 2, matching PRIMARY KEY(STID, DESTName, Seq) in the
        // create statement; swapping them would fail this check.
        _columnsCartInfo.put("Seq", new TableInfo.Column("Seq", "INTEGER", true, 3));
        _columnsCartInfo.put("Exit1", new TableInfo.Column("Exit1", "TEXT", false, 0));
        _columnsCartInfo.put("Exit2", new TableInfo.Column("Exit2", "TEXT", false, 0));
        _columnsCartInfo.put("Exit3", new TableInfo.Column("Exit3", "TEXT", false, 0));
        _columnsCartInfo.put("Exit4", new TableInfo.Column("Exit4", "TEXT", false, 0));
        _columnsCartInfo.put("Exit5", new TableInfo.Column("Exit5", "TEXT", false, 0));
        _columnsCartInfo.put("Exit6", new TableInfo.Column("Exit6", "TEXT", false, 0));
        _columnsCartInfo.put("Exit7", new TableInfo.Column("Exit7", "TEXT", false, 0));
        _columnsCartInfo.put("Exit8", new TableInfo.Column("Exit8", "TEXT", false, 0));
        _columnsCartInfo.put("Exit9", new TableInfo.Column("Exit9", "TEXT", false, 0));
        _columnsCartInfo.put("Exit10", new TableInfo.Column("Exit10", "TEXT", false, 0));
        _columnsCartInfo.put("PAO", new TableInfo.Column("PAO", "TEXT", false, 0));
        _columnsCartInfo.put("TRANL1", new TableInfo.Column("TRANL1", "TEXT", false, 0));
        _columnsCartInfo.put("TRANL2", new TableInfo.Column("TRANL2", "TEXT", false, 0));
        _columnsCartInfo.put("TRANL3", new TableInfo.Column("TRANL3", "TEXT", false, 0));
        _columnsCartInfo.put("TRANL4", new TableInfo.Column("TRANL4", "TEXT", false, 0));
        _columnsCartInfo.put("TRANL5", new TableInfo.Column("TRANL5", "TEXT", false, 0));
        _columnsCartInfo.put("TRAN032", new TableInfo.Column("TRAN032", "TEXT", false, 0));
        _columnsCartInfo.put("TRAN065", new TableInfo.Column("TRAN065", "TEXT", false, 0));
        _columnsCartInfo.put("TRANL6", new TableInfo.Column("TRANL6", "TEXT", false, 0));
        _columnsCartInfo.put("DESTName", new TableInfo.Column("DESTName", "TEXT", true, 2));
        _columnsCartInfo.put("Side", new TableInfo.Column("Side", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCartInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCartInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCartInfo = new TableInfo("CartInfo", _columnsCartInfo, _foreignKeysCartInfo, _indicesCartInfo);
        final TableInfo _existingCartInfo = TableInfo.read(_db, "CartInfo");
        if (! _infoCartInfo.equals(_existingCartInfo)) {
          throw new IllegalStateException("Migration didn't properly handle CartInfo(tw.com.callanex.isf.Entity.CartInfo).\n"
                  + " Expected:\n" + _infoCartInfo + "\n"
                  + " Found:\n" + _existingCartInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsParkPrice = new HashMap<String, TableInfo.Column>(6);
        _columnsParkPrice.put("SID", new TableInfo.Column("SID", "TEXT", true, 1));
        _columnsParkPrice.put("machinetype", new TableInfo.Column("machinetype", "TEXT", false, 0));
        // num must be declared not-null here because the create statement makes it INTEGER NOT
        // NULL.
        _columnsParkPrice.put("num", new TableInfo.Column("num", "INTEGER", true, 0));
        _columnsParkPrice.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsParkPrice.put("price", new TableInfo.Column("price", "TEXT", false, 0));
        _columnsParkPrice.put("engprice", new TableInfo.Column("engprice", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParkPrice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParkPrice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParkPrice = new TableInfo("ParkPrice", _columnsParkPrice, _foreignKeysParkPrice, _indicesParkPrice);
        final TableInfo _existingParkPrice = TableInfo.read(_db, "ParkPrice");
        if (! _infoParkPrice.equals(_existingParkPrice)) {
          throw new IllegalStateException("Migration didn't properly handle ParkPrice(tw.com.callanex.isf.Entity.ParkPrice).\n"
                  + " Expected:\n" + _infoParkPrice + "\n"
                  + " Found:\n" + _existingParkPrice);
        }
      }
    }, "bfbe89e8acffed99defe816da2285717", "f53a274a6aaae8f66f7eb168a7e65332");
    // The file name comes from the DatabaseConfiguration, which for DB_ST is the folder path plus
    // /trtc_db built in buildDatabase.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configuration's factory builds the actual SQLite helper; the file is opened when a
    // readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lazily creates one ExitInfoDaoImpl; the getter name follows the abstract declaration in DB_ST.
   */
  @Override
  public ExitInfoDao destinationDao() {
    if (destinationDao != null) {
      return destinationDao;
    } else {
      synchronized(this) {
        if(destinationDao == null) {
          destinationDao = new ExitInfoDaoImpl(this);
        }
        return destinationDao;
      }
    }
  }

  /**
   * Lazily creates one FacilityDaoImpl with the same double-checked locking.
   */
  @Override
  public FacilityDao cartInfoDao() {
    if (cartInfoDao != null) {
      return cartInfoDao;
    } else {
      synchronized(this) {
        if(cartInfoDao == null) {
          cartInfoDao = new FacilityDaoImpl(this);
        }
        return cartInfoDao;
      }
    }
  }

  /**
   * Same lazy, locked creation for ParkPriceDaoImpl.
   */
  @Override
  public ParkPriceDao parkPriceDao() {
    if (parkPriceDao != null) {
      return parkPriceDao;
    } else {
      synchronized(this) {
        if(parkPriceDao == null) {
          parkPriceDao = new ParkPriceDaoImpl(this);
        }
        return parkPriceDao;
      }
    }
  }
}
