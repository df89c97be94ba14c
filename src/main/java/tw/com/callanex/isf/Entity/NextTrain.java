package tw.com.callanex.isf.Entity;

/**
 * Plain holder, not a Room entity. All String fields start as "" and img starts at 0.
 */
public class NextTrain {
    public int img = 0;
    public String stnid = "";
    public String line = "";
    public String time = "";
    public String tripno = "";

    protected boolean canEqual(final Object other) {
        return other instanceof NextTrain;
    }

    @SuppressWarnings("all")
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof NextTrain)) return false;
        final NextTrain other = (NextTrain) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getImg() != other.getImg()) return false;
        final Object this$stnid = this.getStnid();
        final Object other$stnid = other.getStnid();
        if (this$stnid == null ? other$stnid != null : !this$stnid.equals(other$stnid)) return false;
        final Object this$line = this.getLine();
        final Object other$line = other.getLine();
        if (this$line == null ? other$line != null : !this$line.equals(other$line)) return false;
        final Object this$time = this.getTime();
        final Object other$time = other.getTime();
        if (this$time == null ? other$time != null : !this$time.equals(other$time)) return false;
        final Object this$tripno = this.getTripno();
        final Object other$tripno = other.getTripno();
        if (this$tripno == null ? other$tripno != null : !this$tripno.equals(other$tripno)) return false;
        return true;
    }

    public int getImg() {
        return this.img;
    }

    public String getLine() {
        return this.line;
    }

    public String getStnid() {
        return this.stnid;
    }

    public String getTime() {
        return this.time;
    }

    public String getTripno() {
        return this.tripno;
    }

    @SuppressWarnings("all")
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getImg();
        final Object $stnid = this.getStnid();
        result = result * PRIME + ($stnid == null ? 43 : $stnid.hashCode());
        final Object $line = this.getLine();
        result = result * PRIME + ($line == null ? 43 : $line.hashCode());
        final Object $time = this.getTime();
        result = result * PRIME + ($time == null ? 43 : $time.hashCode());
        final Object $tripno = this.getTripno();
        result = result * PRIME + ($tripno == null ? 43 : $tripno.hashCode());
        return result;
    }

    public void setImg(final int img) {
        this.img = img;
    }

    public void setLine(final String line) {
        this.line = line;
    }

    public void setStnid(final String stnid) {
        this.stnid = stnid;
    }

    public void setTime(final String time) {
        this.time = time;
    }

    public void setTripno(final String tripno) {
        this.tripno = tripno;
    }

    /**
     * Null fields print as "null".
     */
    @SuppressWarnings("all")
    @Override
    public String toString() {
        return "NextTrain(img=" + this.getImg() + ", stnid=" + this.getStnid() + ", line=" + this.getLine() + ", time=" + this.getTime() + ", tripno=" + this.getTripno() + ")";
    }
}
