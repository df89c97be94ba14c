/*
 * Implements DestinationDao for a RoomDatabase. It binds a numeric map id, runs the query, and
 * builds one Destination per row, each made with the no-argument constructor and filled field by
 * field. The cursor and the pooled statement are always freed in the finally block.
 */
package tw.com.callanex.isf.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import tw.com.callanex.isf.Entity.Destination;

public final class DestinationDaoImpl implements DestinationDao {
  private final RoomDatabase __db;

  public DestinationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<Destination> getDestinationsByMapId(Integer mapId) {
    final String _sql = "select MapID,CurrentStaion, DestStation,Destination from  Destination  where MapID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null mapId binds SQL NULL, and MapID = NULL matches nothing, so the list comes back empty.
    if (mapId == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The Integer is unboxed and bound as a long, even though MapID is read back below as a
      // string.
      _statement.bindLong(_argIndex, mapId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMapID = _cursor.getColumnIndexOrThrow("MapID");
      final int _cursorIndexOfCurrentStaion = _cursor.getColumnIndexOrThrow("CurrentStaion");
      final int _cursorIndexOfDestStation = _cursor.getColumnIndexOrThrow("DestStation");
      final int _cursorIndexOfDestination = _cursor.getColumnIndexOrThrow("Destination");
      // Capacity comes from the row count. No match gives an empty list, never null.
      final List<Destination> _result = new ArrayList<Destination>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Destination _item;
        _item = new Destination();
        _item.MapID = _cursor.getString(_cursorIndexOfMapID);
        _item.CurrentStaion = _cursor.getString(_cursorIndexOfCurrentStaion);
        _item.DestStation = _cursor.getString(_cursorIndexOfDestStation);
        _item.Destination = _cursor.getString(_cursorIndexOfDestination);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Freeing the cursor and the statement here covers both a normal return and a thrown column
      // lookup.
      _cursor.close();
      _statement.release();
    }
  }
}
