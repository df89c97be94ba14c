package tw.com.callanex.isf.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity with SID as the only primary key, so at most one row per SID can be stored whatever
 * machinetype, type or num hold.
 */
@Entity(tableName = "ParkPrice")
public class ParkPrice {
    /**
     * Room needs a non-null primary key. setSID throws on null, while the other setters accept it.
     */
    @NonNull
    @PrimaryKey
    public String SID = "";
    public String machinetype = "";
    /**
     * No initializer, so num starts at the Java default of 0. It takes part in equals and
     * hashCode.
     */
    public int num;
    public String type = "";
    /**
     * price and engprice are kept as separate text values and are never parsed as numbers.
     */
    public String price = "";
    public String engprice = "";

    protected boolean canEqual(final Object other) {
        return other instanceof ParkPrice;
    }

    @SuppressWarnings("all")
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ParkPrice)) return false;
        final ParkPrice other = (ParkPrice) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getNum() != other.getNum()) return false;
        final Object this$SID = this.getSID();
        final Object other$SID = other.getSID();
        if (this$SID == null ? other$SID != null : !this$SID.equals(other$SID)) return false;
        final Object this$machinetype = this.getMachinetype();
        final Object other$machinetype = other.getMachinetype();
        if (this$machinetype == null ? other$machinetype != null : !this$machinetype.equals(other$machinetype))
            return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$price = this.getPrice();
        final Object other$price = other.getPrice();
        if (this$price == null ? other$price != null : !this$price.equals(other$price)) return false;
        final Object this$engprice = this.getEngprice();
        final Object other$engprice = other.getEngprice();
        if (this$engprice == null ? other$engprice != null : !this$engprice.equals(other$engprice)) return false;
        return true;
    }

    public String getEngprice() {
        return this.engprice;
    }

    public String getMachinetype() {
        return this.machinetype;
    }

    public int getNum() {
        return this.num;
    }

    public String getPrice() {
        return this.price;
    }

    @NonNull
    public String getSID() {
        return this.SID;
    }

    public String getType() {
        return this.type;
    }

    @SuppressWarnings("all")
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getNum();
        final Object $SID = this.getSID();
        result = result * PRIME + ($SID == null ? 43 : $SID.hashCode());
        final Object $machinetype = this.getMachinetype();
        result = result * PRIME + ($machinetype == null ? 43 : $machinetype.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $price = this.getPrice();
        result = result * PRIME + ($price == null ? 43 : $price.hashCode());
        final Object $engprice = this.getEngprice();
        result = result * PRIME + ($engprice == null ? 43 : $engprice.hashCode());
        return result;
    }

    public void setEngprice(final String engprice) {
        this.engprice = engprice;
    }

    public void setMachinetype(final String machinetype) {
        this.machinetype = machinetype;
    }

    public void setNum(final int num) {
        this.num = num;
    }

    public void setPrice(final String price) {
        this.price = price;
    }

    public void setSID(@NonNull final String SID) {
        if (SID == null) {
            throw new NullPointerException("SID is marked non-null but is null");
        } else {
            this.SID = SID;
        }
    }

    public void setType(final String type) {
        this.type = type;
    }

    @SuppressWarnings("all")
    @Override
    public String toString() {
        return "ParkPrice(SID=" + this.getSID() + ", machinetype=" + this.getMachinetype() + ", num=" + this.getNum() + ", type=" + this.getType() + ", price=" + this.getPrice() + ", engprice=" + this.getEngprice() + ")";
    }
}
