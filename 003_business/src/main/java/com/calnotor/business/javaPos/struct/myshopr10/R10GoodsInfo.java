/*
 * Holds one row of goods data as a mutable, serializable bean of 26 nullable fields, read and
 * written only through plain getters and setters. Equality, hashing and the text form are all
 * derived from every field: equals and hashCode walk the same 26 getters in the same order, so two
 * instances with identical field values are interchangeable in hash-based collections. No field is
 * validated or defaulted, so each value stays null until its setter runs, and nothing here ties
 * one field to another.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import java.io.Serializable;

public class R10GoodsInfo implements Serializable {

    /**
     * Java serialization reads a stream written before a field was added or removed as long as
     * this stays 1L, and leaves any added field null on the reading side; changing the number
     * makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field uses a reference type (String, Integer, Double) rather than a primitive, so null
     * means unset and passes through equals, hashCode and toString without exceptions; a caller
     * that unboxes a getter result, such as getRowno() into an int, throws NullPointerException
     * when the field was never set.
     */
    private String mkt;
    private Integer placeid;
    private String oldsheetno;
    private Double xxtax;
    private String flag;
    private String sheetno;
    private Integer rowno;
    private String yyyh;
    private String barcode;
    private String code;
    private String sptype;
    private String gz;
    private String catid;
    private String ppcode;
    private String uid;
    private String batch;
    private String yhdjbh;
    private String name;
    private String unit;
    private Double bzhl;
    private Double pkcount;
    private Double sl;
    private Double lsj;
    private Double jg;
    private Double hjje;
    private Double hjzk;

    /**
     * Getters return the stored reference as is, with no defaulting; equals, hashCode and toString
     * read fields only through these getters, so a subclass overriding one getter changes all
     * three results.
     */
    public String getMkt() {
        return this.mkt;
    }

    public Integer getPlaceid() {
        return this.placeid;
    }

    public String getOldsheetno() {
        return this.oldsheetno;
    }

    public Double getXxtax() {
        return this.xxtax;
    }

    public String getFlag() {
        return this.flag;
    }

    public String getSheetno() {
        return this.sheetno;
    }

    public Integer getRowno() {
        return this.rowno;
    }

    public String getYyyh() {
        return this.yyyh;
    }

    public String getBarcode() {
        return this.barcode;
    }

    public String getCode() {
        return this.code;
    }

    public String getSptype() {
        return this.sptype;
    }

    public String getGz() {
        return this.gz;
    }

    public String getCatid() {
        return this.catid;
    }

    public String getPpcode() {
        return this.ppcode;
    }

    public String getUid() {
        return this.uid;
    }

    public String getBatch() {
        return this.batch;
    }

    public String getYhdjbh() {
        return this.yhdjbh;
    }

    public String getName() {
        return this.name;
    }

    public String getUnit() {
        return this.unit;
    }

    public Double getBzhl() {
        return this.bzhl;
    }

    public Double getPkcount() {
        return this.pkcount;
    }

    public Double getSl() {
        return this.sl;
    }

    public Double getLsj() {
        return this.lsj;
    }

    public Double getJg() {
        return this.jg;
    }

    public Double getHjje() {
        return this.hjje;
    }

    public Double getHjzk() {
        return this.hjzk;
    }

    /**
     * Setters accept any value, including null, without checks; because hashCode depends on every
     * field, calling a setter on an instance already held in a HashSet or used as a HashMap key
     * leaves it filed under its old hash, where lookups no longer find it.
     */
    public void setMkt(final String mkt) {
        this.mkt = mkt;
    }

    public void setPlaceid(final Integer placeid) {
        this.placeid = placeid;
    }

    public void setOldsheetno(final String oldsheetno) {
        this.oldsheetno = oldsheetno;
    }

    public void setXxtax(final Double xxtax) {
        this.xxtax = xxtax;
    }

    public void setFlag(final String flag) {
        this.flag = flag;
    }

    public void setSheetno(final String sheetno) {
        this.sheetno = sheetno;
    }

    public void setRowno(final Integer rowno) {
        this.rowno = rowno;
    }

    public void setYyyh(final String yyyh) {
        this.yyyh = yyyh;
    }

    public void setBarcode(final String barcode) {
        this.barcode = barcode;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setSptype(final String sptype) {
        this.sptype = sptype;
    }

    public void setGz(final String gz) {
        this.gz = gz;
    }

    public void setCatid(final String catid) {
        this.catid = catid;
    }

    public void setPpcode(final String ppcode) {
        this.ppcode = ppcode;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }

    public void setBatch(final String batch) {
        this.batch = batch;
    }

    public void setYhdjbh(final String yhdjbh) {
        this.yhdjbh = yhdjbh;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setUnit(final String unit) {
        this.unit = unit;
    }

    public void setBzhl(final Double bzhl) {
        this.bzhl = bzhl;
    }

    public void setPkcount(final Double pkcount) {
        this.pkcount = pkcount;
    }

    public void setSl(final Double sl) {
        this.sl = sl;
    }

    public void setLsj(final Double lsj) {
        this.lsj = lsj;
    }

    public void setJg(final Double jg) {
        this.jg = jg;
    }

    public void setHjje(final Double hjje) {
        this.hjje = hjje;
    }

    public void setHjzk(final Double hjzk) {
        this.hjzk = hjzk;
    }

    /**
     * Returns true only when o is an R10GoodsInfo whose canEqual accepts this and all 26 fields
     * match pairwise, two nulls counting as equal and null against non-null as unequal. The
     * numeric fields are checked first and the String fields after; the order does not change the
     * result, only how early a mismatch returns false.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof R10GoodsInfo)) return false;
        final R10GoodsInfo other = (R10GoodsInfo) o;
        // Asking the other object's canEqual rather than this one's keeps equals symmetric when a
        // subclass overrides canEqual to accept only its own type: base.equals(sub) then fails
        // just as sub.equals(base) does.
        if (!other.canEqual(this)) return false;
        final Object this$placeid = this.getPlaceid();
        final Object other$placeid = other.getPlaceid();
        // Null-safe pattern repeated for each field: when this side is null the pair matches only
        // if the other is null too, otherwise Integer.equals decides, so placeid 5 against 5
        // passes while 5 against null returns false at once.
        if (this$placeid == null ? other$placeid != null : !this$placeid.equals(other$placeid)) return false;
        final Object this$xxtax = this.getXxtax();
        final Object other$xxtax = other.getXxtax();
        // Double fields compare with Double.equals, which matches exact bit patterns: a value
        // computed as 0.1 + 0.2 does not equal 0.3, and 0.0 does not equal -0.0, while two NaN
        // values count as equal.
        if (this$xxtax == null ? other$xxtax != null : !this$xxtax.equals(other$xxtax)) return false;
        final Object this$rowno = this.getRowno();
        final Object other$rowno = other.getRowno();
        if (this$rowno == null ? other$rowno != null : !this$rowno.equals(other$rowno)) return false;
        final Object this$bzhl = this.getBzhl();
        final Object other$bzhl = other.getBzhl();
        if (this$bzhl == null ? other$bzhl != null : !this$bzhl.equals(other$bzhl)) return false;
        final Object this$pkcount = this.getPkcount();
        final Object other$pkcount = other.getPkcount();
        if (this$pkcount == null ? other$pkcount != null : !this$pkcount.equals(other$pkcount)) return false;
        final Object this$sl = this.getSl();
        final Object other$sl = other.getSl();
        if (this$sl == null ? other$sl != null : !this$sl.equals(other$sl)) return false;
        final Object this$lsj = this.getLsj();
        final Object other$lsj = other.getLsj();
        if (this$lsj == null ? other$lsj != null : !this$lsj.equals(other$lsj)) return false;
        final Object this$jg = this.getJg();
        final Object other$jg = other.getJg();
        if (this$jg == null ? other$jg != null : !this$jg.equals(other$jg)) return false;
        final Object this$hjje = this.getHjje();
        final Object other$hjje = other.getHjje();
        if (this$hjje == null ? other$hjje != null : !this$hjje.equals(other$hjje)) return false;
        final Object this$hjzk = this.getHjzk();
        final Object other$hjzk = other.getHjzk();
        if (this$hjzk == null ? other$hjzk != null : !this$hjzk.equals(other$hjzk)) return false;
        // From here the String fields are compared with String.equals, which is case-sensitive and
        // does not trim, so values that differ only in letter case or trailing spaces make the
        // objects unequal.
        final Object this$mkt = this.getMkt();
        final Object other$mkt = other.getMkt();
        if (this$mkt == null ? other$mkt != null : !this$mkt.equals(other$mkt)) return false;
        final Object this$oldsheetno = this.getOldsheetno();
        final Object other$oldsheetno = other.getOldsheetno();
        if (this$oldsheetno == null ? other$oldsheetno != null : !this$oldsheetno.equals(other$oldsheetno))
            return false;
        final Object this$flag = this.getFlag();
        final Object other$flag = other.getFlag();
        if (this$flag == null ? other$flag != null : !this$flag.equals(other$flag)) return false;
        final Object this$sheetno = this.getSheetno();
        final Object other$sheetno = other.getSheetno();
        if (this$sheetno == null ? other$sheetno != null : !this$sheetno.equals(other$sheetno)) return false;
        final Object this$yyyh = this.getYyyh();
        final Object other$yyyh = other.getYyyh();
        if (this$yyyh == null ? other$yyyh != null : !this$yyyh.equals(other$yyyh)) return false;
        final Object this$barcode = this.getBarcode();
        final Object other$barcode = other.getBarcode();
        if (this$barcode == null ? other$barcode != null : !this$barcode.equals(other$barcode)) return false;
        final Object this$code = this.getCode();
        final Object other$code = other.getCode();
        if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
        final Object this$sptype = this.getSptype();
        final Object other$sptype = other.getSptype();
        if (this$sptype == null ? other$sptype != null : !this$sptype.equals(other$sptype)) return false;
        final Object this$gz = this.getGz();
        final Object other$gz = other.getGz();
        if (this$gz == null ? other$gz != null : !this$gz.equals(other$gz)) return false;
        final Object this$catid = this.getCatid();
        final Object other$catid = other.getCatid();
        if (this$catid == null ? other$catid != null : !this$catid.equals(other$catid)) return false;
        final Object this$ppcode = this.getPpcode();
        final Object other$ppcode = other.getPpcode();
        if (this$ppcode == null ? other$ppcode != null : !this$ppcode.equals(other$ppcode)) return false;
        final Object this$uid = this.getUid();
        final Object other$uid = other.getUid();
        if (this$uid == null ? other$uid != null : !this$uid.equals(other$uid)) return false;
        final Object this$batch = this.getBatch();
        final Object other$batch = other.getBatch();
        if (this$batch == null ? other$batch != null : !this$batch.equals(other$batch)) return false;
        final Object this$yhdjbh = this.getYhdjbh();
        final Object other$yhdjbh = other.getYhdjbh();
        if (this$yhdjbh == null ? other$yhdjbh != null : !this$yhdjbh.equals(other$yhdjbh)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$unit = this.getUnit();
        final Object other$unit = other.getUnit();
        if (this$unit == null ? other$unit != null : !this$unit.equals(other$unit)) return false;
        // Reached only after every one of the 26 field pairs matched.
        return true;
    }

    /**
     * Hook called by equals; a subclass that adds its own fields to equals should override this to
     * test for that subclass, so instances of this class and of the subclass never compare equal
     * in either direction.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof R10GoodsInfo;
    }

    /**
     * Folds the same 26 fields that equals compares, in the same order, so equal objects always
     * get equal hashes; a field added to equals must be added here as well. Each step multiplies
     * the running result by 59 and adds the field's hash, or 43 for null, letting int arithmetic
     * wrap on overflow: with placeid and xxtax both null the first two steps give 1*59+43 = 102
     * and 102*59+43 = 6061.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $placeid = this.getPlaceid();
        result = result * PRIME + ($placeid == null ? 43 : $placeid.hashCode());
        final Object $xxtax = this.getXxtax();
        result = result * PRIME + ($xxtax == null ? 43 : $xxtax.hashCode());
        final Object $rowno = this.getRowno();
        result = result * PRIME + ($rowno == null ? 43 : $rowno.hashCode());
        final Object $bzhl = this.getBzhl();
        result = result * PRIME + ($bzhl == null ? 43 : $bzhl.hashCode());
        final Object $pkcount = this.getPkcount();
        result = result * PRIME + ($pkcount == null ? 43 : $pkcount.hashCode());
        final Object $sl = this.getSl();
        result = result * PRIME + ($sl == null ? 43 : $sl.hashCode());
        final Object $lsj = this.getLsj();
        result = result * PRIME + ($lsj == null ? 43 : $lsj.hashCode());
        final Object $jg = this.getJg();
        result = result * PRIME + ($jg == null ? 43 : $jg.hashCode());
        final Object $hjje = this.getHjje();
        result = result * PRIME + ($hjje == null ? 43 : $hjje.hashCode());
        final Object $hjzk = this.getHjzk();
        result = result * PRIME + ($hjzk == null ? 43 : $hjzk.hashCode());
        final Object $mkt = this.getMkt();
        result = result * PRIME + ($mkt == null ? 43 : $mkt.hashCode());
        final Object $oldsheetno = this.getOldsheetno();
        result = result * PRIME + ($oldsheetno == null ? 43 : $oldsheetno.hashCode());
        final Object $flag = this.getFlag();
        result = result * PRIME + ($flag == null ? 43 : $flag.hashCode());
        final Object $sheetno = this.getSheetno();
        result = result * PRIME + ($sheetno == null ? 43 : $sheetno.hashCode());
        final Object $yyyh = this.getYyyh();
        result = result * PRIME + ($yyyh == null ? 43 : $yyyh.hashCode());
        final Object $barcode = this.getBarcode();
        result = result * PRIME + ($barcode == null ? 43 : $barcode.hashCode());
        final Object $code = this.getCode();
        result = result * PRIME + ($code == null ? 43 : $code.hashCode());
        final Object $sptype = this.getSptype();
        result = result * PRIME + ($sptype == null ? 43 : $sptype.hashCode());
        final Object $gz = this.getGz();
        result = result * PRIME + ($gz == null ? 43 : $gz.hashCode());
        final Object $catid = this.getCatid();
        result = result * PRIME + ($catid == null ? 43 : $catid.hashCode());
        final Object $ppcode = this.getPpcode();
        result = result * PRIME + ($ppcode == null ? 43 : $ppcode.hashCode());
        final Object $uid = this.getUid();
        result = result * PRIME + ($uid == null ? 43 : $uid.hashCode());
        final Object $batch = this.getBatch();
        result = result * PRIME + ($batch == null ? 43 : $batch.hashCode());
        final Object $yhdjbh = this.getYhdjbh();
        result = result * PRIME + ($yhdjbh == null ? 43 : $yhdjbh.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $unit = this.getUnit();
        // After 26 multiply-and-add steps the value has wrapped past the int range many times, so
        // its sign and size carry no meaning; only whether it equals another hash matters.
        result = result * PRIME + ($unit == null ? 43 : $unit.hashCode());
        return result;
    }

    /**
     * Lists all 26 fields in declaration order as name=value pairs; unset fields print as the text
     * null, and Double values use Double.toString, so a quantity set to 3 prints as 3.0 and 12.5
     * prints as 12.5.
     */
    public String toString() {
        return "R10GoodsInfo(mkt=" + this.getMkt() + ", placeid=" + this.getPlaceid() + ", oldsheetno=" + this.getOldsheetno() + ", xxtax=" + this.getXxtax() + ", flag=" + this.getFlag() + ", sheetno=" + this.getSheetno() + ", rowno=" + this.getRowno() + ", yyyh=" + this.getYyyh() + ", barcode=" + this.getBarcode() + ", code=" + this.getCode() + ", sptype=" + this.getSptype() + ", gz=" + this.getGz() + ", catid=" + this.getCatid() + ", ppcode=" + this.getPpcode() + ", uid=" + this.getUid() + ", batch=" + this.getBatch() + ", yhdjbh=" + this.getYhdjbh() + ", name=" + this.getName() + ", unit=" + this.getUnit() + ", bzhl=" + this.getBzhl() + ", pkcount=" + this.getPkcount() + ", sl=" + this.getSl() + ", lsj=" + this.getLsj() + ", jg=" + this.getJg() + ", hjje=" + this.getHjje() + ", hjzk=" + this.getHjzk() + ")";
    }
}
