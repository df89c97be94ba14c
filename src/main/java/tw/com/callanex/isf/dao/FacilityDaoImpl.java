/*
 * Implements FacilityDao on a RoomDatabase. It binds the SID, queries the StationInfo table, and
 * maps only the first row into a Facility. When no row matches it returns null. The cursor and the
 * pooled statement are released in the finally block.
 */
package tw.com.callanex.isf.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import tw.com.callanex.isf.Entity.Facility;

public final class FacilityDaoImpl implements FacilityDao {
  private final RoomDatabase __db;

  public FacilityDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Facility getFacilityBySid(String sid) {
    // The rows come from StationInfo, not from a Facility table, and the five selected columns
    // fill the five fields of Facility.
    final String _sql = " select SID,ePao,eToilet,eBreastfeedingroom,eDiaperChanging  from StationInfo where SID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSID = _cursor.getColumnIndexOrThrow("SID");
      final int _cursorIndexOfEPao = _cursor.getColumnIndexOrThrow("ePao");
      final int _cursorIndexOfEToilet = _cursor.getColumnIndexOrThrow("eToilet");
      final int _cursorIndexOfEBreastfeedingroom = _cursor.getColumnIndexOrThrow("eBreastfeedingroom");
      final int _cursorIndexOfEDiaperChanging = _cursor.getColumnIndexOrThrow("eDiaperChanging");
      final Facility _result;
      // Only the first row is used. If more rows share the SID, the rest are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Facility();
        _result.SID = _cursor.getString(_cursorIndexOfSID);
        _result.ePao = _cursor.getString(_cursorIndexOfEPao);
        _result.eToilet = _cursor.getString(_cursorIndexOfEToilet);
        _result.eBreastfeedingroom = _cursor.getString(_cursorIndexOfEBreastfeedingroom);
        _result.eDiaperChanging = _cursor.getString(_cursorIndexOfEDiaperChanging);
      } else {
        // No matching row, including a null sid that binds SQL NULL, gives null. Callers must
        // check for it before reading fields.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
