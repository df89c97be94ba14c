package tw.com.callanex.isf.Entity;

import java.util.List;

import lombok.Data;

/**
 * The data of a next-train answer: the station, whether it has no service and why, and one
 * detail per train.
 */
@Data
public class TrainTime {
    String stationname="";
    String noservice="";
    String errStatement="";
    List<TrainTimeDetail> details;
}
