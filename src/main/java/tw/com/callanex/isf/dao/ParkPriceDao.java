/*
 * Declares a Room query that lists the ParkPrice rows for one station id.
 */
package tw.com.callanex.isf.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import tw.com.callanex.isf.Entity.ParkPrice;

@Dao
public interface ParkPriceDao {
    @Query("select SID,machinetype,type,price,num,engprice from  ParkPrice  where SID=:sid")
    List<ParkPrice> getParkPricesBySid(String sid);
}
