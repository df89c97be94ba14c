/*
 * Room entity for the ParkPrice table keyed by SID, so each SID holds one row; price has a
 * separate English text variant.
 */
package tw.com.callanex.isf.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import lombok.Data;

@Entity(tableName = "ParkPrice")
@Data
public class ParkPrice {
    @NonNull
    @PrimaryKey
    public String SID = "";
    public String machinetype = "";
    public int num;
    public String type = "";
    public String price = "";
    public String engprice = "";
}
