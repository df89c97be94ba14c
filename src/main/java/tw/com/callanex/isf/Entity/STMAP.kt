/*
 * Holds one station's SID, STCode, Line and two name fields; every field has a default, so any can
 * be left out.
 */
package tw.com.callanex.isf.Entity

data class STMAP (
    val SID: String = "",
    val Station_Name: String = "",
    val Station_EName: String = "",
    val STCode: String = "",
    val Line: String = ""
)
