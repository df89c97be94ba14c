/*
 * Declares the Room query that lists the exits of one station.
 */
package tw.com.callanex.isf.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import tw.com.callanex.isf.Entity.ExitInfo;

@Dao
public interface ExitInfoDao {

    /**
     * The CAST makes sort order by number rather than as text, so "2" comes before "10".
     */
    @Query(" select SN,SID,ExitNO_eng,Disabled,Noted_eng,Describe_eng,Longitude,Latitude,newtype1,newtype2,newtype3,newtype4,newtype5,newtype6,newtype7,newtype8,sort from ExitInfo where SID=:sid order by CAST(sort AS INTEGER) ")
    List<ExitInfo> getExitInfosBySid(String sid);
}
