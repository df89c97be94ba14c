/*
 * Declares the Room queries on the CartInfo table: one lists the distinct destination names for a
 * station id, the other returns full rows for one station id and destination name.
 */
package tw.com.callanex.isf.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import tw.com.callanex.isf.Entity.CartInfo;

@Dao
public interface CartInfoDao {
    /**
     * Names come back in descending order, so "B" is listed before "A".
     */
    @Query("select distinct DestName from  CartInfo  where STID=:sid order by DestName desc")
    List<String> getDestNamesBySid(String sid);

    @Query("select STID,Seq,Exit1,Exit2,Exit3,Exit4,Exit5,Exit6,Exit7,Exit8,Exit9,Exit10,PAO,TRANL1,TRANL2,TRANL3,TRANL4,TRANL5,TRANL6,TRAN032,TRAN065,TRANL6,Side,DESTName from  CartInfo  where STID=:sid and DESTName =:dest")
    List<CartInfo> getCartInfosBySidAndDest(String sid, String dest);
}
