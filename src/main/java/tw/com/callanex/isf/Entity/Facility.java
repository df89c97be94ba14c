/*
 * Room entity for the StationInfo table, keyed by SID, with four facility text columns that
 * default to empty strings.
 */
package tw.com.callanex.isf.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import lombok.Data;

@Entity(tableName = "StationInfo")
@Data
public class Facility {
    @NonNull
    @PrimaryKey
    public String  SID = "";
    public String  ePao = "";
    public String  eToilet = "";
    public String  eBreastfeedingroom = "";
    public String  eDiaperChanging = "";
}
