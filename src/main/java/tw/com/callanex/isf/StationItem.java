/*
 * Station value built from a station ID: the trimmed ID is stored, and the name is looked up under
 * it through StationInfo's map. Equality and hash codes compare name, line and ID, each with
 * null-safe checks.
 */
package tw.com.callanex.isf;

import tw.com.callanex.isf.ticket.StationInfo;

public class StationItem {
	private String name;
	private String line;
	private String id;

	public StationItem(String anID){
		this.id = anID.trim();
		// For " 053 ", the stored ID is "053" and the name is looked up under "053". A null anID
		// throws NullPointerException.
		this.name = StationInfo.getStationNameFromMap(anID.trim());
	}

	protected boolean canEqual(Object other) {
		return other instanceof StationItem;
	}

	public String getId() {
		return id;
	}

	public String getLine() {
		return line;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof StationItem)) {
			return false;
		}
		StationItem other = (StationItem) o;
		if (!other.canEqual(this)) {
			return false;
		}
		String thisName = getName();
		String otherName = other.getName();
		if (thisName == null ? otherName != null : !thisName.equals(otherName)) {
			return false;
		}
		String thisLine = getLine();
		String otherLine = other.getLine();
		if (thisLine == null ? otherLine != null : !thisLine.equals(otherLine)) {
			return false;
		}
		String thisId = getId();
		String otherId = other.getId();
		if (thisId == null ? otherId != null : !thisId.equals(otherId)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		String thisName = getName();
		// Combines name, line and ID in that order, multiplying by 59 each time; a null field adds
		// 43.
		int result = (thisName == null ? 43 : thisName.hashCode()) + 59;
		String thisLine = getLine();
		result = result * 59 + (thisLine == null ? 43 : thisLine.hashCode());
		String thisId = getId();
		return result * 59 + (thisId != null ? thisId.hashCode() : 43);
	}

	@Override
	public String toString() {
		return "ItemDetails(stationName=" + getName() + ", stationLine=" + getLine() + ", stationID=" + getId() + ")";
	}
}
