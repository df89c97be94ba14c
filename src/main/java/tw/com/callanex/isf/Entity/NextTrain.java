/*
 * Lombok data holder, not a Room entity; its strings default to empty and img to zero.
 */
package tw.com.callanex.isf.Entity;

import lombok.Data;

@Data
public class NextTrain {
    public int img = 0;
    public String stnid = "";
    public String line = "";
    public String time = "";
    public String tripno = "";
}
