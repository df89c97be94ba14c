/*
 * Implements ParkPriceDao on a RoomDatabase. It binds the station id, runs the query, and makes
 * one ParkPrice per row. Every column is copied as a string except num, which is read as an int.
 * The cursor and the pooled statement are freed in the finally block.
 */
package tw.com.callanex.isf.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import tw.com.callanex.isf.Entity.ParkPrice;

public final class ParkPriceDaoImpl implements ParkPriceDao {
  private final RoomDatabase __db;

  public ParkPriceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<ParkPrice> getParkPricesBySid(String sid) {
    final String _sql = "select SID,machinetype,type,price,num,engprice from  ParkPrice  where SID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sid binds SQL NULL, which SID = NULL never matches, so the list comes back empty.
    if (sid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSID = _cursor.getColumnIndexOrThrow("SID");
      final int _cursorIndexOfMachinetype = _cursor.getColumnIndexOrThrow("machinetype");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfNum = _cursor.getColumnIndexOrThrow("num");
      final int _cursorIndexOfEngprice = _cursor.getColumnIndexOrThrow("engprice");
      // Capacity is the row count. An empty result is an empty list, not null.
      final List<ParkPrice> _result = new ArrayList<ParkPrice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ParkPrice _item;
        _item = new ParkPrice();
        _item.SID = _cursor.getString(_cursorIndexOfSID);
        _item.machinetype = _cursor.getString(_cursorIndexOfMachinetype);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.price = _cursor.getString(_cursorIndexOfPrice);
        // num is read as an int, while price and engprice stay strings and are not converted here.
        _item.num = _cursor.getInt(_cursorIndexOfNum);
        _item.engprice = _cursor.getString(_cursorIndexOfEngprice);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement here runs on both the normal path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }
}
