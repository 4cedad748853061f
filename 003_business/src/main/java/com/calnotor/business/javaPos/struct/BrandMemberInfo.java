/*
 * Serializable record of one brand member's identity, level, brand class, last purchase time and
 * point totals, with explicit accessors and explicit equals, hashCode and toString in Lombok's
 * style. Equality and hashing cover all eleven fields, so two instances match only when every
 * field matches. Both methods read fields through the getters, so a subclass that overrides a
 * getter changes what is compared and hashed.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;

import lombok.Data;

@Data		//品牌会员信息
public class BrandMemberInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int memberId;					//会员ID
    private String memberCode;				//会员编码
    private String memberName;				//会员姓名
    private String memberMobile;			//手机号
    private int memberLevelId;				//会员等级Id
    private String memberLevelName;			//会员等级名
    private int brandMemberClassId;			//品牌会员等级ID
    private String brandMemberClassName;	//品牌会员等级名称
    private String lastShopingTime;			//最后消费日期
    private double totalBrandMemberPoint;	//累计积分
    private double validBrandMemberPoint;	//可用积分

    public int getMemberId() {
        return this.memberId;
    }

    public String getMemberCode() {
        return this.memberCode;
    }

    public String getMemberName() {
        return this.memberName;
    }

    public String getMemberMobile() {
        return this.memberMobile;
    }

    public int getMemberLevelId() {
        return this.memberLevelId;
    }

    public String getMemberLevelName() {
        return this.memberLevelName;
    }

    public int getBrandMemberClassId() {
        return this.brandMemberClassId;
    }

    public String getBrandMemberClassName() {
        return this.brandMemberClassName;
    }

    public String getLastShopingTime() {
        return this.lastShopingTime;
    }

    public double getTotalBrandMemberPoint() {
        return this.totalBrandMemberPoint;
    }

    public double getValidBrandMemberPoint() {
        return this.validBrandMemberPoint;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public void setMemberLevelId(int memberLevelId) {
        this.memberLevelId = memberLevelId;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.memberLevelName = memberLevelName;
    }

    public void setBrandMemberClassId(int brandMemberClassId) {
        this.brandMemberClassId = brandMemberClassId;
    }

    public void setBrandMemberClassName(String brandMemberClassName) {
        this.brandMemberClassName = brandMemberClassName;
    }

    public void setLastShopingTime(String lastShopingTime) {
        this.lastShopingTime = lastShopingTime;
    }

    public void setTotalBrandMemberPoint(double totalBrandMemberPoint) {
        this.totalBrandMemberPoint = totalBrandMemberPoint;
    }

    public void setValidBrandMemberPoint(double validBrandMemberPoint) {
        this.validBrandMemberPoint = validBrandMemberPoint;
    }

    /**
     * Compares the eleven fields in declaration order and returns false at the first difference;
     * ints are compared with !=, the five Strings are null-safe, and the two point totals go
     * through Double.compare.
     */
    @Override
    public boolean equals(final Object o) {
        // Identity check first: an instance always equals itself without reading any field.
        if (o == this) return true;
        if (!(o instanceof BrandMemberInfo)) return false;
        final BrandMemberInfo other = (BrandMemberInfo) o;
        // Asking the other object's canEqual keeps equality symmetric: a subclass that overrides
        // canEqual to accept only its own type will reject a plain BrandMemberInfo here, even
        // though the instanceof test above passed.
        if (!other.canEqual(this)) return false;
        if (this.getMemberId() != other.getMemberId()) return false;
        final Object this$MemberCode = this.getMemberCode();
        final Object other$MemberCode = other.getMemberCode();
        // Null-safe String check: two nulls count as equal, while null against any non-null value,
        // including an empty string, counts as different.
        if (this$MemberCode == null
                ? other$MemberCode != null
                : !this$MemberCode.equals(other$MemberCode)) return false;
        final Object this$MemberName = this.getMemberName();
        final Object other$MemberName = other.getMemberName();
        if (this$MemberName == null
                ? other$MemberName != null
                : !this$MemberName.equals(other$MemberName)) return false;
        final Object this$MemberMobile = this.getMemberMobile();
        final Object other$MemberMobile = other.getMemberMobile();
        if (this$MemberMobile == null
                ? other$MemberMobile != null
                : !this$MemberMobile.equals(other$MemberMobile)) return false;
        if (this.getMemberLevelId() != other.getMemberLevelId()) return false;
        final Object this$MemberLevelName = this.getMemberLevelName();
        final Object other$MemberLevelName = other.getMemberLevelName();
        if (this$MemberLevelName == null ? other$MemberLevelName != null
                : !this$MemberLevelName.equals(other$MemberLevelName)) return false;
        if (this.getBrandMemberClassId() != other.getBrandMemberClassId()) return false;
        final Object this$BrandMemberClassName = this.getBrandMemberClassName();
        final Object other$BrandMemberClassName = other.getBrandMemberClassName();
        if (this$BrandMemberClassName == null ? other$BrandMemberClassName != null
                : !this$BrandMemberClassName.equals(other$BrandMemberClassName)) return false;
        final Object this$LastShopingTime = this.getLastShopingTime();
        final Object other$LastShopingTime = other.getLastShopingTime();
        if (this$LastShopingTime == null ? other$LastShopingTime != null
                : !this$LastShopingTime.equals(other$LastShopingTime)) return false;
        // Double.compare rather than == makes NaN equal to NaN and treats 0.0 and -0.0 as
        // different, which matches the bit-based hashing of these fields in hashCode.
        if (Double.compare(this.getTotalBrandMemberPoint(), other.getTotalBrandMemberPoint()) != 0) return false;
        if (Double.compare(this.getValidBrandMemberPoint(), other.getValidBrandMemberPoint()) != 0) return false;
        return true;
    }

    /**
     * Hook called by equals on the other object; a subclass that adds fields should override it to
     * accept only its own type so mixed comparisons return false both ways.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof BrandMemberInfo;
    }

    /**
     * Folds the same eleven fields as equals, in the same order, so equal instances always get
     * equal hashes; any field added to equals has to be added here too.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Each step multiplies the running value by 59 and adds the next field's hash; int
        // overflow simply wraps. Example: memberId 5 gives 1*59+5 = 64, then a null memberCode
        // gives 64*59+43 = 3819.
        int result = 1;
        result = result * PRIME + this.getMemberId();
        final Object $MemberCode = this.getMemberCode();
        // A null String contributes the fixed value 43 instead of calling hashCode, so null fields
        // never throw here.
        result = result * PRIME + ($MemberCode == null ? 43 : $MemberCode.hashCode());
        final Object $MemberName = this.getMemberName();
        result = result * PRIME + ($MemberName == null ? 43 : $MemberName.hashCode());
        final Object $MemberMobile = this.getMemberMobile();
        result = result * PRIME + ($MemberMobile == null ? 43 : $MemberMobile.hashCode());
        result = result * PRIME + this.getMemberLevelId();
        final Object $MemberLevelName = this.getMemberLevelName();
        result = result * PRIME + ($MemberLevelName == null ? 43 : $MemberLevelName.hashCode());
        result = result * PRIME + this.getBrandMemberClassId();
        final Object $BrandMemberClassName = this.getBrandMemberClassName();
        result = result * PRIME + ($BrandMemberClassName == null ? 43 : $BrandMemberClassName.hashCode());
        final Object $LastShopingTime = this.getLastShopingTime();
        result = result * PRIME + ($LastShopingTime == null ? 43 : $LastShopingTime.hashCode());
        final long $TotalBrandMemberPoint = Double.doubleToLongBits(this.getTotalBrandMemberPoint());
        // The shift binds tighter than ^, so this XORs the high 32 bits of the double's bit
        // pattern into the low 32 and keeps the low half; for 1.0 the bits are 0x3FF0000000000000,
        // giving 0x3FF00000 = 1072693248, the same value Double.hashCode returns.
        result = result * PRIME + (int) ($TotalBrandMemberPoint >>> 32 ^ $TotalBrandMemberPoint);
        final long $ValidBrandMemberPoint = Double.doubleToLongBits(this.getValidBrandMemberPoint());
        result = result * PRIME + (int) ($ValidBrandMemberPoint >>> 32 ^ $ValidBrandMemberPoint);
        return result;
    }

    /**
     * Lists all eleven fields by name in declaration order; null Strings print as the text null.
     */
    @Override
    public String toString() {
        // The output includes the member's name and mobile number, so anything that logs this
        // string writes those values as well.
        return "BrandMemberInfo(memberId=" + this.getMemberId() + ", memberCode=" + this.getMemberCode() + ", memberName=" + this.getMemberName() + ", memberMobile=" + this.getMemberMobile() + ", memberLevelId=" + this.getMemberLevelId() + ", memberLevelName=" + this.getMemberLevelName() + ", brandMemberClassId=" + this.getBrandMemberClassId() + ", brandMemberClassName=" + this.getBrandMemberClassName() + ", lastShopingTime=" + this.getLastShopingTime() + ", totalBrandMemberPoint=" + this.getTotalBrandMemberPoint() + ", validBrandMemberPoint=" + this.getValidBrandMemberPoint() + ")";
    }
}
