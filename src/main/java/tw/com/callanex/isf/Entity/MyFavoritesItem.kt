/*
 * Pairs a StationID with a Fun_code; either can be left out at construction through its default.
 */
package tw.com.callanex.isf.Entity

data class MyFavoritesItem(
    val StationID: String = "",
    val Fun_code: String = ""
)
