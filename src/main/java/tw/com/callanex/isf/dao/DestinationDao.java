package tw.com.callanex.isf.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import tw.com.callanex.isf.Entity.Destination;

@Dao
public interface DestinationDao {
    /**
     * The map id is bound as an integer. A null argument matches no rows.
     */
    @Query("select MapID,CurrentStaion, DestStation,Destination from  Destination  where MapID=:sid")
    List<Destination> getDestinationsByMapId(Integer sid);
}
