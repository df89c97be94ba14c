/*
 * Pairs a named exit with its StationInfo and GeoPoint, with equality and copying by value.
 */
package tw.com.callanex.isf.Entity

import tw.com.callanex.isf.ticket.StationInfo
import tw.com.callanex.isf.util.GeoPoint

data class Exit(
        val name: String,
        val station: StationInfo,
        val point: GeoPoint)
