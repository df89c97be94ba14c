/*
 * Holds one train timing record as ten string fields, each starting as an empty string; Lombok
 * @Data generates the accessors.
 */
package tw.com.callanex.isf.Entity;

import lombok.Data;

@Data
public class TrainTimeDetail {
    String flag="";
    String priority="";
    String platform="";
    String stnid="";
    String tripno="";
    String destination="";
    String countdown="";
    String updatetime="";
    String nowtime="";
    String diffsec="";

}
