package tw.com.callanex.isf.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity stored in table "ExitInfo", one row per SN. Every public field is a column. The
 * String fields start as "", so a fresh instance holds no null column unless a setter is given
 * null.
 */
@Entity(tableName = "ExitInfo")
public class ExitInfo {
    /**
     * Room needs a non-null primary key. setSN enforces the same rule at runtime by throwing,
     * while every other field may be set to null.
     */
    @NonNull
    @PrimaryKey
    public String  SN = "";
    public String  SID = "";
    public String  ExitNO_eng = "";
    public String  Latitude = "";
    public String  Longitude = "";
    public String  Describe_eng = "";
    public String  Noted_eng = "";
    public String  Disabled = "";
    public String  newtype1 = "";
    public String  newtype2 = "";
    public String  newtype3 = "";
    public String  newtype4 = "";
    public String  newtype5 = "";
    public String  newtype6 = "";
    public String  newtype7 = "";
    public String  newtype8 = "";

    /**
     * Plain int column that defaults to 0. It counts in equals and hashCode like the String
     * fields, so two exits that differ only in sort are not equal.
     */
    public int sort = 0;

    /**
     * Lets a subclass that overrides this refuse equality with a plain ExitInfo, so that
     * a.equals(b) and b.equals(a) keep agreeing.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ExitInfo;
    }

    @SuppressWarnings("all")
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ExitInfo)) return false;
        final ExitInfo other = (ExitInfo) o;
        // Asking the other object, not this one, is what keeps equals symmetric when one side is a
        // subclass.
        if (!other.canEqual((Object) this)) return false;
        if (this.getSort() != other.getSort()) return false;
        final Object this$SN = this.getSN();
        final Object other$SN = other.getSN();
        if (this$SN == null ? other$SN != null : !this$SN.equals(other$SN)) return false;
        final Object this$SID = this.getSID();
        final Object other$SID = other.getSID();
        if (this$SID == null ? other$SID != null : !this$SID.equals(other$SID)) return false;
        final Object this$ExitNO_eng = this.getExitNO_eng();
        final Object other$ExitNO_eng = other.getExitNO_eng();
        if (this$ExitNO_eng == null ? other$ExitNO_eng != null : !this$ExitNO_eng.equals(other$ExitNO_eng))
            return false;
        final Object this$Latitude = this.getLatitude();
        final Object other$Latitude = other.getLatitude();
        if (this$Latitude == null ? other$Latitude != null : !this$Latitude.equals(other$Latitude)) return false;
        final Object this$Longitude = this.getLongitude();
        final Object other$Longitude = other.getLongitude();
        if (this$Longitude == null ? other$Longitude != null : !this$Longitude.equals(other$Longitude)) return false;
        final Object this$Describe_eng = this.getDescribe_eng();
        final Object other$Describe_eng = other.getDescribe_eng();
        if (this$Describe_eng == null ? other$Describe_eng != null : !this$Describe_eng.equals(other$Describe_eng))
            return false;
        final Object this$Noted_eng = this.getNoted_eng();
        final Object other$Noted_eng = other.getNoted_eng();
        if (this$Noted_eng == null ? other$Noted_eng != null : !this$Noted_eng.equals(other$Noted_eng)) return false;
        final Object this$Disabled = this.getDisabled();
        final Object other$Disabled = other.getDisabled();
        if (this$Disabled == null ? other$Disabled != null : !this$Disabled.equals(other$Disabled)) return false;
        final Object this$newtype1 = this.getNewtype1();
        final Object other$newtype1 = other.getNewtype1();
        if (this$newtype1 == null ? other$newtype1 != null : !this$newtype1.equals(other$newtype1)) return false;
        final Object this$newtype2 = this.getNewtype2();
        final Object other$newtype2 = other.getNewtype2();
        if (this$newtype2 == null ? other$newtype2 != null : !this$newtype2.equals(other$newtype2)) return false;
        final Object this$newtype3 = this.getNewtype3();
        final Object other$newtype3 = other.getNewtype3();
        if (this$newtype3 == null ? other$newtype3 != null : !this$newtype3.equals(other$newtype3)) return false;
        final Object this$newtype4 = this.getNewtype4();
        final Object other$newtype4 = other.getNewtype4();
        if (this$newtype4 == null ? other$newtype4 != null : !this$newtype4.equals(other$newtype4)) return false;
        final Object this$newtype5 = this.getNewtype5();
        final Object other$newtype5 = other.getNewtype5();
        if (this$newtype5 == null ? other$newtype5 != null : !this$newtype5.equals(other$newtype5)) return false;
        final Object this$newtype6 = this.getNewtype6();
        final Object other$newtype6 = other.getNewtype6();
        if (this$newtype6 == null ? other$newtype6 != null : !this$newtype6.equals(other$newtype6)) return false;
        final Object this$newtype7 = this.getNewtype7();
        final Object other$newtype7 = other.getNewtype7();
        if (this$newtype7 == null ? other$newtype7 != null : !this$newtype7.equals(other$newtype7)) return false;
        final Object this$newtype8 = this.getNewtype8();
        final Object other$newtype8 = other.getNewtype8();
        if (this$newtype8 == null ? other$newtype8 != null : !this$newtype8.equals(other$newtype8)) return false;
        return true;
    }

    @SuppressWarnings("all")
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getSort();
        final Object $SN = this.getSN();
        result = result * PRIME + ($SN == null ? 43 : $SN.hashCode());
        final Object $SID = this.getSID();
        result = result * PRIME + ($SID == null ? 43 : $SID.hashCode());
        final Object $ExitNO_eng = this.getExitNO_eng();
        result = result * PRIME + ($ExitNO_eng == null ? 43 : $ExitNO_eng.hashCode());
        final Object $Latitude = this.getLatitude();
        result = result * PRIME + ($Latitude == null ? 43 : $Latitude.hashCode());
        final Object $Longitude = this.getLongitude();
        result = result * PRIME + ($Longitude == null ? 43 : $Longitude.hashCode());
        final Object $Describe_eng = this.getDescribe_eng();
        result = result * PRIME + ($Describe_eng == null ? 43 : $Describe_eng.hashCode());
        final Object $Noted_eng = this.getNoted_eng();
        result = result * PRIME + ($Noted_eng == null ? 43 : $Noted_eng.hashCode());
        final Object $Disabled = this.getDisabled();
        result = result * PRIME + ($Disabled == null ? 43 : $Disabled.hashCode());
        final Object $newtype1 = this.getNewtype1();
        result = result * PRIME + ($newtype1 == null ? 43 : $newtype1.hashCode());
        final Object $newtype2 = this.getNewtype2();
        result = result * PRIME + ($newtype2 == null ? 43 : $newtype2.hashCode());
        final Object $newtype3 = this.getNewtype3();
        result = result * PRIME + ($newtype3 == null ? 43 : $newtype3.hashCode());
        final Object $newtype4 = this.getNewtype4();
        result = result * PRIME + ($newtype4 == null ? 43 : $newtype4.hashCode());
        final Object $newtype5 = this.getNewtype5();
        result = result * PRIME + ($newtype5 == null ? 43 : $newtype5.hashCode());
        final Object $newtype6 = this.getNewtype6();
        result = result * PRIME + ($newtype6 == null ? 43 : $newtype6.hashCode());
        final Object $newtype7 = this.getNewtype7();
        result = result * PRIME + ($newtype7 == null ? 43 : $newtype7.hashCode());
        final Object $newtype8 = this.getNewtype8();
        result = result * PRIME + ($newtype8 == null ? 43 : $newtype8.hashCode());
        return result;
    }

    public String getDescribe_eng() {
        return this.Describe_eng;
    }

    public String getDisabled() {
        return this.Disabled;
    }

    public String getExitNO_eng() {
        return this.ExitNO_eng;
    }

    public String getLatitude() {
        return this.Latitude;
    }

    public String getLongitude() {
        return this.Longitude;
    }

    public String getNewtype1() {
        return this.newtype1;
    }

    public String getNewtype2() {
        return this.newtype2;
    }

    public String getNewtype3() {
        return this.newtype3;
    }

    public String getNewtype4() {
        return this.newtype4;
    }

    public String getNewtype5() {
        return this.newtype5;
    }

    public String getNewtype6() {
        return this.newtype6;
    }

    public String getNewtype7() {
        return this.newtype7;
    }

    public String getNewtype8() {
        return this.newtype8;
    }

    public String getNoted_eng() {
        return this.Noted_eng;
    }

    public String getSID() {
        return this.SID;
    }

    @NonNull
    public String getSN() {
        return this.SN;
    }

    public int getSort() {
        return this.sort;
    }

    public void setDescribe_eng(final String Describe_eng) {
        this.Describe_eng = Describe_eng;
    }

    public void setDisabled(final String Disabled) {
        this.Disabled = Disabled;
    }

    public void setExitNO_eng(final String ExitNO_eng) {
        this.ExitNO_eng = ExitNO_eng;
    }

    public void setLatitude(final String Latitude) {
        this.Latitude = Latitude;
    }

    public void setLongitude(final String Longitude) {
        this.Longitude = Longitude;
    }

    public void setNewtype1(final String newtype1) {
        this.newtype1 = newtype1;
    }

    public void setNewtype2(final String newtype2) {
        this.newtype2 = newtype2;
    }

    public void setNewtype3(final String newtype3) {
        this.newtype3 = newtype3;
    }

    public void setNewtype4(final String newtype4) {
        this.newtype4 = newtype4;
    }

    public void setNewtype5(final String newtype5) {
        this.newtype5 = newtype5;
    }

    public void setNewtype6(final String newtype6) {
        this.newtype6 = newtype6;
    }

    public void setNewtype7(final String newtype7) {
        this.newtype7 = newtype7;
    }

    public void setNewtype8(final String newtype8) {
        this.newtype8 = newtype8;
    }

    public void setNoted_eng(final String Noted_eng) {
        this.Noted_eng = Noted_eng;
    }

    public void setSID(final String SID) {
        this.SID = SID;
    }

    public void setSN(@NonNull final String SN) {
        if (SN == null) {
            throw new NullPointerException("SN is marked non-null but is null");
        } else {
            this.SN = SN;
        }
    }

    public void setSort(final int sort) {
        this.sort = sort;
    }

    @SuppressWarnings("all")
    @Override
    public String toString() {
        // Fields are listed in declaration order. A null field prints as "null", so it cannot be
        // told apart from the four-letter string "null".
        return "ExitInfo(SN=" + this.getSN() + ", SID=" + this.getSID() + ", ExitNO_eng=" + this.getExitNO_eng() + ", Latitude=" + this.getLatitude() + ", Longitude=" + this.getLongitude() + ", Describe_eng=" + this.getDescribe_eng() + ", Noted_eng=" + this.getNoted_eng() + ", Disabled=" + this.getDisabled() + ", newtype1=" + this.getNewtype1() + ", newtype2=" + this.getNewtype2() + ", newtype3=" + this.getNewtype3() + ", newtype4=" + this.getNewtype4() + ", newtype5=" + this.getNewtype5() + ", newtype6=" + this.getNewtype6() + ", newtype7=" + this.getNewtype7() + ", newtype8=" + this.getNewtype8() + ", sort=" + this.getSort() + ")";
    }
}
