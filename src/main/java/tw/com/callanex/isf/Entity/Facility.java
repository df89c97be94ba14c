package tw.com.callanex.isf.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * This class is mapped to table "StationInfo", keyed by SID, so only one row per SID can be
 * stored. The four other columns default to "".
 */
@Entity(tableName = "StationInfo")
public class Facility {
    /**
     * Room needs a non-null primary key. setSID enforces it at runtime by throwing, and the other
     * setters accept null.
     */
    @NonNull
    @PrimaryKey
    public String  SID = "";
    public String  ePao = "";
    public String  eToilet = "";
    public String  eBreastfeedingroom = "";
    public String  eDiaperChanging = "";

    protected boolean canEqual(final Object other) {
        return other instanceof Facility;
    }

    @SuppressWarnings("all")
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Facility)) return false;
        final Facility other = (Facility) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$SID = this.getSID();
        final Object other$SID = other.getSID();
        if (this$SID == null ? other$SID != null : !this$SID.equals(other$SID)) return false;
        final Object this$ePao = this.getEPao();
        final Object other$ePao = other.getEPao();
        if (this$ePao == null ? other$ePao != null : !this$ePao.equals(other$ePao)) return false;
        final Object this$eToilet = this.getEToilet();
        final Object other$eToilet = other.getEToilet();
        if (this$eToilet == null ? other$eToilet != null : !this$eToilet.equals(other$eToilet)) return false;
        final Object this$eBreastfeedingroom = this.getEBreastfeedingroom();
        final Object other$eBreastfeedingroom = other.getEBreastfeedingroom();
        if (this$eBreastfeedingroom == null ? other$eBreastfeedingroom != null : !this$eBreastfeedingroom.equals(other$eBreastfeedingroom))
            return false;
        final Object this$eDiaperChanging = this.getEDiaperChanging();
        final Object other$eDiaperChanging = other.getEDiaperChanging();
        if (this$eDiaperChanging == null ? other$eDiaperChanging != null : !this$eDiaperChanging.equals(other$eDiaperChanging))
            return false;
        return true;
    }

    public String getEBreastfeedingroom() {
        return this.eBreastfeedingroom;
    }

    public String getEDiaperChanging() {
        return this.eDiaperChanging;
    }

    public String getEPao() {
        return this.ePao;
    }

    public String getEToilet() {
        return this.eToilet;
    }

    @NonNull
    public String getSID() {
        return this.SID;
    }

    @SuppressWarnings("all")
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $SID = this.getSID();
        result = result * PRIME + ($SID == null ? 43 : $SID.hashCode());
        final Object $ePao = this.getEPao();
        result = result * PRIME + ($ePao == null ? 43 : $ePao.hashCode());
        final Object $eToilet = this.getEToilet();
        result = result * PRIME + ($eToilet == null ? 43 : $eToilet.hashCode());
        final Object $eBreastfeedingroom = this.getEBreastfeedingroom();
        result = result * PRIME + ($eBreastfeedingroom == null ? 43 : $eBreastfeedingroom.hashCode());
        final Object $eDiaperChanging = this.getEDiaperChanging();
        result = result * PRIME + ($eDiaperChanging == null ? 43 : $eDiaperChanging.hashCode());
        return result;
    }

    public void setEBreastfeedingroom(final String eBreastfeedingroom) {
        this.eBreastfeedingroom = eBreastfeedingroom;
    }

    public void setEDiaperChanging(final String eDiaperChanging) {
        this.eDiaperChanging = eDiaperChanging;
    }

    public void setEPao(final String ePao) {
        this.ePao = ePao;
    }

    public void setEToilet(final String eToilet) {
        this.eToilet = eToilet;
    }

    public void setSID(@NonNull final String SID) {
        if (SID == null) {
            throw new NullPointerException("SID is marked non-null but is null");
        } else {
            this.SID = SID;
        }
    }

    @SuppressWarnings("all")
    @Override
    public String toString() {
        return "Facility(SID=" + this.getSID() + ", ePao=" + this.getEPao() + ", eToilet=" + this.getEToilet() + ", eBreastfeedingroom=" + this.getEBreastfeedingroom() + ", eDiaperChanging=" + this.getEDiaperChanging() + ")";
    }
}
