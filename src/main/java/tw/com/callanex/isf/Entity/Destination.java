/*
 * Room entity for the Destination table, one row per MapID, with every field defaulting to an
 * empty string.
 */
package tw.com.callanex.isf.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import lombok.Data;

@Entity(tableName = "Destination")
@Data
public class Destination {
    @NonNull
    @PrimaryKey
    public String MapID = "";
    public String CurrentStaion = "";
    public String DestStation = "";
    public String Destination = "";
}
