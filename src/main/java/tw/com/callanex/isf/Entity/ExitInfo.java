/*
 * Room entity stored in the ExitInfo table, one row per SN key, with the exit's English texts,
 * coordinates and flag columns all kept as strings that start empty, plus an int sort value;
 * Lombok generates accessors, equality and toString.
 */
package tw.com.callanex.isf.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import lombok.Data;

@Entity(tableName = "ExitInfo")
@Data
public class ExitInfo {
    /**
     * Room needs a non-null primary key, and the empty default keeps a freshly built instance
     * valid.
     */
    @NonNull
    @PrimaryKey
    public String  SN = "";
    public String  SID = "";
    public String  ExitNO_eng = "";
    /**
     * Coordinates are text, so callers parse them before numeric use.
     */
    public String  Latitude = "";
    public String  Longitude = "";
    public String  Describe_eng = "";
    public String  Noted_eng = "";
    public String  Disabled = "";
    public String  newtype1 = "";
    public String  newtype2 = "";
    public String  newtype3 = "";
    public String  newtype4 = "";
    public String  newtype5 = "";
    public String  newtype6 = "";
    public String  newtype7 = "";
    public String  newtype8 = "";

    public int sort = 0;
}
