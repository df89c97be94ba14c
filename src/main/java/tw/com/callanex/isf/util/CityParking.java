/*
 * Holds one parking lot's name, contact details, coordinates and space counts, and carries it
 * between components as a Parcelable.
 */
package tw.com.callanex.isf.util;

import android.os.Parcel;
import android.os.Parcelable;

public class CityParking implements Parcelable {
    public String name;
    public String address;
    public String phone;
    public double latitude = 0.0;
    public double longitude = 0.0;
    public int availableSpaces;
    /**
     * A count of -1 stays in place unless a caller or the parcel supplies another value.
     */
    public int totalSpaces = -1;
    
    public CityParking(){
    	
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the order the Parcel constructor reads them, so adding or
		// reordering one must change both methods together.
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(phone);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(availableSpaces);
		dest.writeInt(totalSpaces);
	}
	 public static final Parcelable.Creator<CityParking> CREATOR = new Parcelable.Creator<CityParking>() {
	        @Override
	        public CityParking createFromParcel(Parcel in) {
	            return new CityParking(in);
	        }
	        @Override
	        public CityParking[] newArray(int size) {
	            return new CityParking[size];
	        }
	    };

	public CityParking(Parcel in) {
		name = in.readString();
		address = in.readString();
		phone = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		availableSpaces = in.readInt();
		totalSpaces = in.readInt();
	}
}
