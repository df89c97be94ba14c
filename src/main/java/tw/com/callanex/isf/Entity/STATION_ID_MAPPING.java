/*
 * Declares an empty class with no fields or methods.
 */
package tw.com.callanex.isf.Entity;

public class STATION_ID_MAPPING {
}
