/*
 * Room entity for the CartInfo table, keyed by STID, DESTName and Seq together, so one STID and
 * DESTName pair can hold several rows told apart by Seq; Lombok @Data generates accessors, equals,
 * hashCode and toString.
 */
package tw.com.callanex.isf.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@Entity(tableName = "CartInfo",primaryKeys = {"STID","DESTName","Seq"})
@Data
@RequiredArgsConstructor
public class CartInfo {
    @NonNull
    public String STID = "";
    // Seq is a primitive int, so an unset value is stored as 0 rather than null.
    @NonNull
    public int Seq;

    public String Exit1 = "";
    public String Exit2 = "";
    public String Exit3 = "";
    public String Exit4 = "";
    public String Exit5 = "";
    public String Exit6 = "";
    public String Exit7 = "";
    public String Exit8 = "";
    public String Exit9 = "";
    public String Exit10 = "";
    public String PAO = "";
    public String TRANL1 = "";
    public String TRANL2 = "";
    public String TRANL3 = "";
    public String TRANL4 = "";
    public String TRANL5 = "";
    public String TRAN032 = "";
    public String TRAN065 = "";
    public String TRANL6 = "";
    // DESTName is part of the composite key, so it defaults to an empty string.
    @NonNull
    public String DESTName = "";
    public String Side = "";

}
