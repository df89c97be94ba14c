/*
 * Holds an integer point that can be parcelled, serialized and cloned. The public constructor sets
 * only x and y, so z stays 0 unless a parcel supplies it. equals, hashCode and toString all
 * include z.
 */
package tw.com.callanex.isf.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GeoPoint implements Parcelable, Serializable, Cloneable {
    private int x, y, z;

    public GeoPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public Object clone() {
        // Only x and y are copied, so the clone's z is 0 even when this point's z is not.
        return new GeoPoint(x, y);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) return false;
        if (other == this) return true;
        if (other.getClass() != this.getClass()) return false;
        GeoPoint o = (GeoPoint) other;
        return (o.x == x && o.y == y && o.z == z);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(x, y, z);
    }

    @Override
    public String toString() {
        // A point built as (3, 4) prints as "3,4,0".
        return x + "," + y + "," + z;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order x, y, z must match the read order in the Parcel constructor.
		dest.writeInt(x);
		dest.writeInt(y);
		dest.writeInt(z);
	}
	
	public static final Parcelable.Creator<GeoPoint> CREATOR = new Parcelable.Creator<GeoPoint>(){   
        @Override   
        public GeoPoint createFromParcel(Parcel parcel) {   
            return new GeoPoint(parcel);   
        }   
   
        @Override   
        public GeoPoint[] newArray(int size) {   
            return new GeoPoint[size];   
        }   
    };
    
    private GeoPoint(Parcel parcel) {
    		x = parcel.readInt();
    		y = parcel.readInt();
    		z = parcel.readInt();
	}
}
