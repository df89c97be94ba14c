/*
 * Declares a Room query that reads one station's facility columns from StationInfo, by SID, as a
 * single Facility.
 */
package tw.com.callanex.isf.dao;

import androidx.room.Dao;
import androidx.room.Query;

import tw.com.callanex.isf.Entity.Facility;

@Dao
public interface FacilityDao {
    @Query(" select SID,ePao,eToilet,eBreastfeedingroom,eDiaperChanging  from StationInfo where SID=:sid")
    Facility getFacilityBySid(String sid);
}
