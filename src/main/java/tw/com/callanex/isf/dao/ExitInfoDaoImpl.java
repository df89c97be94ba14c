/*
 * Implements ExitInfoDao on a RoomDatabase. It binds the station id, runs the query with its
 * numeric sort order, and makes one ExitInfo per row. Every column is copied as a string except
 * sort, which is read as an int. The list keeps the order the query returned. The cursor and the
 * pooled statement are freed in the finally block whatever the outcome.
 */
package tw.com.callanex.isf.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import tw.com.callanex.isf.Entity.ExitInfo;

public final class ExitInfoDaoImpl implements ExitInfoDao {
  private final RoomDatabase __db;

  public ExitInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<ExitInfo> getExitInfosBySid(String sid) {
    // Rows with sort values "1", "10" and "2" come back as 1, 2, 10 because of the integer cast. A
    // plain text order would give 1, 10, 2.
    final String _sql = " select SN,SID,ExitNO_eng,Disabled,Noted_eng,Describe_eng,Longitude,Latitude,newtype1,newtype2,newtype3,newtype4,newtype5,newtype6,newtype7,newtype8,sort from ExitInfo where SID=? order by CAST(sort AS INTEGER) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sid becomes SQL NULL. SID = NULL never holds, so the result is an empty list.
    if (sid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sid);
    }
    // The query runs on the Room database passed to the constructor. This class opens nothing of
    // its own.
    final Cursor _cursor = __db.query(_statement);
    try {
      // All seventeen column indexes are found before the loop. Any missing column throws before a
      // single ExitInfo is made.
      final int _cursorIndexOfSN = _cursor.getColumnIndexOrThrow("SN");
      final int _cursorIndexOfSID = _cursor.getColumnIndexOrThrow("SID");
      final int _cursorIndexOfExitNOEng = _cursor.getColumnIndexOrThrow("ExitNO_eng");
      final int _cursorIndexOfDisabled = _cursor.getColumnIndexOrThrow("Disabled");
      final int _cursorIndexOfNotedEng = _cursor.getColumnIndexOrThrow("Noted_eng");
      final int _cursorIndexOfDescribeEng = _cursor.getColumnIndexOrThrow("Describe_eng");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("Longitude");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("Latitude");
      final int _cursorIndexOfNewtype1 = _cursor.getColumnIndexOrThrow("newtype1");
      final int _cursorIndexOfNewtype2 = _cursor.getColumnIndexOrThrow("newtype2");
      final int _cursorIndexOfNewtype3 = _cursor.getColumnIndexOrThrow("newtype3");
      final int _cursorIndexOfNewtype4 = _cursor.getColumnIndexOrThrow("newtype4");
      final int _cursorIndexOfNewtype5 = _cursor.getColumnIndexOrThrow("newtype5");
      final int _cursorIndexOfNewtype6 = _cursor.getColumnIndexOrThrow("newtype6");
      final int _cursorIndexOfNewtype7 = _cursor.getColumnIndexOrThrow("newtype7");
      final int _cursorIndexOfNewtype8 = _cursor.getColumnIndexOrThrow("newtype8");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      // Sized from the row count. When no rows match, an empty list is returned rather than null.
      final List<ExitInfo> _result = new ArrayList<ExitInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ExitInfo _item;
        _item = new ExitInfo();
        _item.SN = _cursor.getString(_cursorIndexOfSN);
        _item.SID = _cursor.getString(_cursorIndexOfSID);
        _item.ExitNO_eng = _cursor.getString(_cursorIndexOfExitNOEng);
        _item.Disabled = _cursor.getString(_cursorIndexOfDisabled);
        _item.Noted_eng = _cursor.getString(_cursorIndexOfNotedEng);
        _item.Describe_eng = _cursor.getString(_cursorIndexOfDescribeEng);
        _item.Longitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.Latitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.newtype1 = _cursor.getString(_cursorIndexOfNewtype1);
        _item.newtype2 = _cursor.getString(_cursorIndexOfNewtype2);
        _item.newtype3 = _cursor.getString(_cursorIndexOfNewtype3);
        _item.newtype4 = _cursor.getString(_cursorIndexOfNewtype4);
        _item.newtype5 = _cursor.getString(_cursorIndexOfNewtype5);
        _item.newtype6 = _cursor.getString(_cursorIndexOfNewtype6);
        _item.newtype7 = _cursor.getString(_cursorIndexOfNewtype7);
        _item.newtype8 = _cursor.getString(_cursorIndexOfNewtype8);
        // sort is the only numeric field. Longitude and Latitude stay strings, exactly as stored,
        // and are not parsed here.
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if an exception leaves the try block.
      _cursor.close();
      _statement.release();
    }
  }
}
