/*
 * Carries a cashier's open or close operation inside a combined receipt message, adding
 * empLoginType to whatever FunShareModel holds, with equality, hashing and text output based on
 * empLoginType alone.
 */
package com.calnotor.business.model;

/**
 * 收银员在组合小票中维护的开关机报文体
 */
public class SyjLoginOutModel extends FunShareModel {
    private String empLoginType;//操作类型T：开机，P：关机

    public String getEmpLoginType() {
        return this.empLoginType;
    }

    public void setEmpLoginType(final String empLoginType) {
        this.empLoginType = empLoginType;
    }

    /**
     * Only empLoginType is compared and super.equals is not called, so two instances with the same
     * type but different inherited data count as equal.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SyjLoginOutModel)) return false;
        final SyjLoginOutModel other = (SyjLoginOutModel) o;
        if (!other.canEqual(this)) return false;
        final Object this$empLoginType = this.getEmpLoginType();
        final Object other$empLoginType = other.getEmpLoginType();
        if (this$empLoginType == null ? other$empLoginType != null : !this$empLoginType.equals(other$empLoginType))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SyjLoginOutModel;
    }

    /**
     * Hash of empLoginType alone, matching equals: null gives 1 * 59 + 43 = 102.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $empLoginType = this.getEmpLoginType();
        result = result * PRIME + ($empLoginType == null ? 43 : $empLoginType.hashCode());
        return result;
    }

    public String toString() {
        return "SyjLoginOutModel(empLoginType=" + this.getEmpLoginType() + ")";
    }
}
