/*
 * Implements CartInfoDao by hand on a RoomDatabase. Each method follows the same steps: it takes a
 * pooled statement, binds its arguments, runs the query, and copies the cursor rows into a new
 * list. The cursor and the statement are freed in a finally block, so this happens whether the
 * result returns or a column lookup throws. The destination names from the first query are the
 * values a caller would pass as the second query's destName.
 */
package tw.com.callanex.isf.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import tw.com.callanex.isf.Entity.CartInfo;

public final class CartInfoDaoImpl implements CartInfoDao {
  /**
   * The database that every query in this class runs against. The caller supplies it and this
   * class only reads from it.
   */
  private final RoomDatabase __db;

  public CartInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<String> getDestNamesBySid(String sid) {
    final String _sql = "select distinct DestName from  CartInfo  where STID=? order by DestName desc";
    // Takes a statement from Room's pool, sized for one placeholder. It must be handed back with
    // release() once the query is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sid is bound as SQL NULL. Because STID = NULL never matches in SQL, a null sid gives
    // an empty list, not an error.
    if (sid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Uses the row count as the starting capacity. When nothing matches, the method returns an
      // empty list, never null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Reads by position 0 because the query selects one column, so the exact case of the name
        // in the query makes no difference here.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CartInfo> getCartInfosBySidAndDest(String sid, String destName) {
    final String _sql = "select STID,Seq,Exit1,Exit2,Exit3,Exit4,Exit5,Exit6,Exit7,Exit8,Exit9,Exit10,PAO,TRANL1,TRANL2,TRANL3,TRANL4,TRANL5,TRANL6,TRAN032,TRAN065,TRANL6,Side,DESTName from  CartInfo  where STID=? and DESTName =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (sid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sid);
    }
    // The second placeholder takes destName. Binding follows placeholder order, so index 1 is STID
    // and index 2 is DESTName.
    _argIndex = 2;
    if (destName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, destName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is found once before the loop. A missing column throws
      // IllegalArgumentException before any row is built.
      final int _cursorIndexOfSTID = _cursor.getColumnIndexOrThrow("STID");
      final int _cursorIndexOfSeq = _cursor.getColumnIndexOrThrow("Seq");
      final int _cursorIndexOfExit1 = _cursor.getColumnIndexOrThrow("Exit1");
      final int _cursorIndexOfExit2 = _cursor.getColumnIndexOrThrow("Exit2");
      final int _cursorIndexOfExit3 = _cursor.getColumnIndexOrThrow("Exit3");
      final int _cursorIndexOfExit4 = _cursor.getColumnIndexOrThrow("Exit4");
      final int _cursorIndexOfExit5 = _cursor.getColumnIndexOrThrow("Exit5");
      final int _cursorIndexOfExit6 = _cursor.getColumnIndexOrThrow("Exit6");
      final int _cursorIndexOfExit7 = _cursor.getColumnIndexOrThrow("Exit7");
      final int _cursorIndexOfExit8 = _cursor.getColumnIndexOrThrow("Exit8");
      final int _cursorIndexOfExit9 = _cursor.getColumnIndexOrThrow("Exit9");
      final int _cursorIndexOfExit10 = _cursor.getColumnIndexOrThrow("Exit10");
      final int _cursorIndexOfPAO = _cursor.getColumnIndexOrThrow("PAO");
      final int _cursorIndexOfTRANL1 = _cursor.getColumnIndexOrThrow("TRANL1");
      final int _cursorIndexOfTRANL2 = _cursor.getColumnIndexOrThrow("TRANL2");
      final int _cursorIndexOfTRANL3 = _cursor.getColumnIndexOrThrow("TRANL3");
      final int _cursorIndexOfTRANL4 = _cursor.getColumnIndexOrThrow("TRANL4");
      final int _cursorIndexOfTRANL5 = _cursor.getColumnIndexOrThrow("TRANL5");
      final int _cursorIndexOfTRANL6 = _cursor.getColumnIndexOrThrow("TRANL6");
      final int _cursorIndexOfTRAN032 = _cursor.getColumnIndexOrThrow("TRAN032");
      final int _cursorIndexOfTRAN065 = _cursor.getColumnIndexOrThrow("TRAN065");
      final int _cursorIndexOfTRANL6_1 = _cursor.getColumnIndexOrThrow("TRANL6");
      final int _cursorIndexOfSide = _cursor.getColumnIndexOrThrow("Side");
      final int _cursorIndexOfDESTName = _cursor.getColumnIndexOrThrow("DESTName");
      final List<CartInfo> _result = new ArrayList<CartInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CartInfo _item;
        // Seq is read before the object exists because it is the only value CartInfo takes through
        // its constructor. The other columns are set on the object afterwards as string fields.
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        _item = new CartInfo(_tmpSeq);
        _item.STID = _cursor.getString(_cursorIndexOfSTID);
        _item.Exit1 = _cursor.getString(_cursorIndexOfExit1);
        _item.Exit2 = _cursor.getString(_cursorIndexOfExit2);
        _item.Exit3 = _cursor.getString(_cursorIndexOfExit3);
        _item.Exit4 = _cursor.getString(_cursorIndexOfExit4);
        _item.Exit5 = _cursor.getString(_cursorIndexOfExit5);
        _item.Exit6 = _cursor.getString(_cursorIndexOfExit6);
        _item.Exit7 = _cursor.getString(_cursorIndexOfExit7);
        _item.Exit8 = _cursor.getString(_cursorIndexOfExit8);
        _item.Exit9 = _cursor.getString(_cursorIndexOfExit9);
        _item.Exit10 = _cursor.getString(_cursorIndexOfExit10);
        _item.PAO = _cursor.getString(_cursorIndexOfPAO);
        _item.TRANL1 = _cursor.getString(_cursorIndexOfTRANL1);
        _item.TRANL2 = _cursor.getString(_cursorIndexOfTRANL2);
        _item.TRANL3 = _cursor.getString(_cursorIndexOfTRANL3);
        _item.TRANL4 = _cursor.getString(_cursorIndexOfTRANL4);
        _item.TRANL5 = _cursor.getString(_cursorIndexOfTRANL5);
        _item.TRANL6 = _cursor.getString(_cursorIndexOfTRANL6);
        _item.TRAN032 = _cursor.getString(_cursorIndexOfTRAN032);
        _item.TRAN065 = _cursor.getString(_cursorIndexOfTRAN065);
        _item.TRANL6 = _cursor.getString(_cursorIndexOfTRANL6_1);
        _item.Side = _cursor.getString(_cursorIndexOfSide);
        _item.DESTName = _cursor.getString(_cursorIndexOfDESTName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
