/*
 * Holds one coupon row as a mutable bean of 29 fields and gives it value semantics over all of
 * them. Each field is reached through its getter and setter, and equals, hashCode and toString
 * read every field through those getters, so the three agree on which fields count. equals checks
 * the six numeric fields first and then the 23 string fields in declaration order, while canEqual
 * lets a subclass refuse equality with this class. Because hashCode changes whenever a setter
 * changes a field, an instance used as a hash key must not be modified while stored.
 */
package com.calnotor.business.model.xhd;

/**
 * Implements no interface and extends only Object, so standard Java serialization of an instance
 * fails with NotSerializableException.
 */
public class TgCouponData {
    /**
     * The fields carry no access modifier, so code in the same package can read and write them
     * directly, bypassing the setters; equals and hashCode still see such writes because the
     * getters return the fields as stored.
     */
    String TGDH;
    String ACPROJECT;
    String CUSTOMER;
    //使用面值
    double QMZ;
    //客户卡号
    String CUSTOMERNO;
    //发券日期
    String FQRQ;
    //有效日期
    String YXRQ;
    String SHOPID;
    String ACER;
    //使用标志：0=未使用，1=核销，2=已抵用，3=批量取消，4=作废，8=冻结 9=解冻
    int SALEBZ;
    String COMPANY;
    String CKECKER;
    String CKECKDATE;
    //发券店铺
    String FQSHOP;
    String GOODSNA;
    String LOGINNAME;
    String LEVELSHOPNA;
    String CKECKSHOP;
    //核销IP
    String CKECKIP;
    //抵用金额
    String JE;
    String CNAME;
    String PHONE;
    //对应ID卡
    String IDCARD;
    //领取价格
    double CSYJE;
    /**
     * SALEJE, like CSYJE, QZJE and ZKJE, is a primitive double, so a value never set reads 0.0 and
     * cannot be told apart from an explicit zero.
     */
    double SALEJE;
    //券值金额
    double QZJE;
    double ZKJE;
    //发券单号
    String SNBILLNO;
    //券小票号
    String SALEBILLNO;

    /**
     * Each getter returns its field as stored; equals, hashCode and toString call these getters
     * rather than the fields, so a subclass overriding one changes what those three methods
     * compare, hash and print.
     */
    public String getTGDH() {
        return this.TGDH;
    }

    public String getACPROJECT() {
        return this.ACPROJECT;
    }

    public String getCUSTOMER() {
        return this.CUSTOMER;
    }

    public double getQMZ() {
        return this.QMZ;
    }

    public String getCUSTOMERNO() {
        return this.CUSTOMERNO;
    }

    public String getFQRQ() {
        return this.FQRQ;
    }

    public String getYXRQ() {
        return this.YXRQ;
    }

    public String getSHOPID() {
        return this.SHOPID;
    }

    public String getACER() {
        return this.ACER;
    }

    public int getSALEBZ() {
        return this.SALEBZ;
    }

    public String getCOMPANY() {
        return this.COMPANY;
    }

    public String getCKECKER() {
        return this.CKECKER;
    }

    public String getCKECKDATE() {
        return this.CKECKDATE;
    }

    public String getFQSHOP() {
        return this.FQSHOP;
    }

    public String getGOODSNA() {
        return this.GOODSNA;
    }

    public String getLOGINNAME() {
        return this.LOGINNAME;
    }

    public String getLEVELSHOPNA() {
        return this.LEVELSHOPNA;
    }

    public String getCKECKSHOP() {
        return this.CKECKSHOP;
    }

    public String getCKECKIP() {
        return this.CKECKIP;
    }

    /**
     * JE is a String while the other amounts are double, so equals compares it as text: "1.0" and
     * "1.00" count as different.
     */
    public String getJE() {
        return this.JE;
    }

    public String getCNAME() {
        return this.CNAME;
    }

    public String getPHONE() {
        return this.PHONE;
    }

    public String getIDCARD() {
        return this.IDCARD;
    }

    public double getCSYJE() {
        return this.CSYJE;
    }

    public double getSALEJE() {
        return this.SALEJE;
    }

    public double getQZJE() {
        return this.QZJE;
    }

    public double getZKJE() {
        return this.ZKJE;
    }

    public String getSNBILLNO() {
        return this.SNBILLNO;
    }

    public String getSALEBILLNO() {
        return this.SALEBILLNO;
    }

    /**
     * Setters assign without any checks; null is accepted for every String field and is later
     * handled by the null branches in equals and hashCode.
     */
    public void setTGDH(final String TGDH) {
        this.TGDH = TGDH;
    }

    public void setACPROJECT(final String ACPROJECT) {
        this.ACPROJECT = ACPROJECT;
    }

    public void setCUSTOMER(final String CUSTOMER) {
        this.CUSTOMER = CUSTOMER;
    }

    public void setQMZ(final double QMZ) {
        this.QMZ = QMZ;
    }

    public void setCUSTOMERNO(final String CUSTOMERNO) {
        this.CUSTOMERNO = CUSTOMERNO;
    }

    public void setFQRQ(final String FQRQ) {
        this.FQRQ = FQRQ;
    }

    public void setYXRQ(final String YXRQ) {
        this.YXRQ = YXRQ;
    }

    public void setSHOPID(final String SHOPID) {
        this.SHOPID = SHOPID;
    }

    public void setACER(final String ACER) {
        this.ACER = ACER;
    }

    /**
     * Stores any int unchanged; nothing in this class limits SALEBZ to the codes listed at its
     * declaration, and equals compares it with !=.
     */
    public void setSALEBZ(final int SALEBZ) {
        this.SALEBZ = SALEBZ;
    }

    public void setCOMPANY(final String COMPANY) {
        this.COMPANY = COMPANY;
    }

    public void setCKECKER(final String CKECKER) {
        this.CKECKER = CKECKER;
    }

    public void setCKECKDATE(final String CKECKDATE) {
        this.CKECKDATE = CKECKDATE;
    }

    public void setFQSHOP(final String FQSHOP) {
        this.FQSHOP = FQSHOP;
    }

    public void setGOODSNA(final String GOODSNA) {
        this.GOODSNA = GOODSNA;
    }

    public void setLOGINNAME(final String LOGINNAME) {
        this.LOGINNAME = LOGINNAME;
    }

    public void setLEVELSHOPNA(final String LEVELSHOPNA) {
        this.LEVELSHOPNA = LEVELSHOPNA;
    }

    public void setCKECKSHOP(final String CKECKSHOP) {
        this.CKECKSHOP = CKECKSHOP;
    }

    public void setCKECKIP(final String CKECKIP) {
        this.CKECKIP = CKECKIP;
    }

    public void setJE(final String JE) {
        this.JE = JE;
    }

    public void setCNAME(final String CNAME) {
        this.CNAME = CNAME;
    }

    public void setPHONE(final String PHONE) {
        this.PHONE = PHONE;
    }

    public void setIDCARD(final String IDCARD) {
        this.IDCARD = IDCARD;
    }

    public void setCSYJE(final double CSYJE) {
        this.CSYJE = CSYJE;
    }

    public void setSALEJE(final double SALEJE) {
        this.SALEJE = SALEJE;
    }

    public void setQZJE(final double QZJE) {
        this.QZJE = QZJE;
    }

    public void setZKJE(final double ZKJE) {
        this.ZKJE = ZKJE;
    }

    public void setSNBILLNO(final String SNBILLNO) {
        this.SNBILLNO = SNBILLNO;
    }

    public void setSALEBILLNO(final String SALEBILLNO) {
        this.SALEBILLNO = SALEBILLNO;
    }

    /**
     * Two instances are equal only when all 29 fields match; the method returns false at the first
     * mismatch, testing the numeric fields before the string fields.
     */
    @Override
    public boolean equals(final Object o) {
        // The same reference is equal at once, skipping all field checks.
        if (o == this) {
            return true;
        }
        // Also rejects null, since instanceof is false for null, as well as any object that is not
        // a TgCouponData or a subclass of it.
        if (!(o instanceof TgCouponData)) {
            return false;
        }
        // The cast cannot fail here because the instanceof check above returned true.
        final TgCouponData other = (TgCouponData)o;
        // Asks the other side whether it accepts this class; a subclass whose canEqual demands its
        // own type returns false here, which keeps a.equals(b) and b.equals(a) in agreement.
        if (!other.canEqual(this)) {
            return false;
        }
        // Double.compare is used instead of ==, so two NaN values are equal and 0.0 differs from
        // -0.0; this matches hashCode, which hashes the bit pattern of each double.
        if (Double.compare(this.getQMZ(), other.getQMZ()) != 0) {
            return false;
        }
        // SALEBZ is an int, so plain != is exact.
        if (this.getSALEBZ() != other.getSALEBZ()) {
            return false;
        }
        if (Double.compare(this.getCSYJE(), other.getCSYJE()) != 0) {
            return false;
        }
        if (Double.compare(this.getSALEJE(), other.getSALEJE()) != 0) {
            return false;
        }
        if (Double.compare(this.getQZJE(), other.getQZJE()) != 0) {
            return false;
        }
        if (Double.compare(this.getZKJE(), other.getZKJE()) != 0) {
            return false;
        }
        // Each labeled block below follows one pattern: it breaks out of its label when the field
        // matches and otherwise falls through to return false. Both null counts as a match; null
        // against non-null does not.
        acprojectMatches: {
            // The TGDH block is nested inside the ACPROJECT block, so the TGDH check runs first
            // and the ACPROJECT check after it; the nesting adds no other condition.
            tgdhMatches: {
                final Object this$TGDH = this.getTGDH();
                final Object other$TGDH = other.getTGDH();
                if (this$TGDH == null) {
                    if (other$TGDH == null) {
                        break tgdhMatches;
                    }
                }
                else if (this$TGDH.equals(other$TGDH)) {
                    break tgdhMatches;
                }
                // Reached when TGDH is null on one side only, or when both are non-null and
                // String.equals finds them different.
                return false;
            }
            final Object this$ACPROJECT = this.getACPROJECT();
            final Object other$ACPROJECT = other.getACPROJECT();
            if (this$ACPROJECT == null) {
                if (other$ACPROJECT == null) {
                    break acprojectMatches;
                }
            }
            else if (this$ACPROJECT.equals(other$ACPROJECT)) {
                break acprojectMatches;
            }
            return false;
        }
        final Object this$CUSTOMER = this.getCUSTOMER();
        final Object other$CUSTOMER = other.getCUSTOMER();
        // From CUSTOMER onward each pair of values is read before its block rather than inside it,
        // as TGDH and ACPROJECT are; the order of reads does not change the outcome.
        customerMatches: {
            if (this$CUSTOMER == null) {
                if (other$CUSTOMER == null) {
                    break customerMatches;
                }
            }
            else if (this$CUSTOMER.equals(other$CUSTOMER)) {
                break customerMatches;
            }
            return false;
        }
        final Object this$CUSTOMERNO = this.getCUSTOMERNO();
        final Object other$CUSTOMERNO = other.getCUSTOMERNO();
        customerNoMatches: {
            if (this$CUSTOMERNO == null) {
                if (other$CUSTOMERNO == null) {
                    break customerNoMatches;
                }
            }
            else if (this$CUSTOMERNO.equals(other$CUSTOMERNO)) {
                break customerNoMatches;
            }
            return false;
        }
        final Object this$FQRQ = this.getFQRQ();
        final Object other$FQRQ = other.getFQRQ();
        // FQRQ and YXRQ are compared as plain strings, so the same date written in two formats
        // counts as different.
        fqrqMatches: {
            if (this$FQRQ == null) {
                if (other$FQRQ == null) {
                    break fqrqMatches;
                }
            }
            else if (this$FQRQ.equals(other$FQRQ)) {
                break fqrqMatches;
            }
            return false;
        }
        final Object this$YXRQ = this.getYXRQ();
        final Object other$YXRQ = other.getYXRQ();
        yxrqMatches: {
            if (this$YXRQ == null) {
                if (other$YXRQ == null) {
                    break yxrqMatches;
                }
            }
            else if (this$YXRQ.equals(other$YXRQ)) {
                break yxrqMatches;
            }
            return false;
        }
        final Object this$SHOPID = this.getSHOPID();
        final Object other$SHOPID = other.getSHOPID();
        shopIdMatches: {
            if (this$SHOPID == null) {
                if (other$SHOPID == null) {
                    break shopIdMatches;
                }
            }
            else if (this$SHOPID.equals(other$SHOPID)) {
                break shopIdMatches;
            }
            return false;
        }
        final Object this$ACER = this.getACER();
        final Object other$ACER = other.getACER();
        acerMatches: {
            if (this$ACER == null) {
                if (other$ACER == null) {
                    break acerMatches;
                }
            }
            else if (this$ACER.equals(other$ACER)) {
                break acerMatches;
            }
            return false;
        }
        final Object this$COMPANY = this.getCOMPANY();
        final Object other$COMPANY = other.getCOMPANY();
        companyMatches: {
            if (this$COMPANY == null) {
                if (other$COMPANY == null) {
                    break companyMatches;
                }
            }
            else if (this$COMPANY.equals(other$COMPANY)) {
                break companyMatches;
            }
            return false;
        }
        final Object this$CKECKER = this.getCKECKER();
        final Object other$CKECKER = other.getCKECKER();
        checkerMatches: {
            if (this$CKECKER == null) {
                if (other$CKECKER == null) {
                    break checkerMatches;
                }
            }
            else if (this$CKECKER.equals(other$CKECKER)) {
                break checkerMatches;
            }
            return false;
        }
        final Object this$CKECKDATE = this.getCKECKDATE();
        final Object other$CKECKDATE = other.getCKECKDATE();
        checkDateMatches: {
            if (this$CKECKDATE == null) {
                if (other$CKECKDATE == null) {
                    break checkDateMatches;
                }
            }
            else if (this$CKECKDATE.equals(other$CKECKDATE)) {
                break checkDateMatches;
            }
            return false;
        }
        final Object this$FQSHOP = this.getFQSHOP();
        final Object other$FQSHOP = other.getFQSHOP();
        fqShopMatches: {
            if (this$FQSHOP == null) {
                if (other$FQSHOP == null) {
                    break fqShopMatches;
                }
            }
            else if (this$FQSHOP.equals(other$FQSHOP)) {
                break fqShopMatches;
            }
            return false;
        }
        final Object this$GOODSNA = this.getGOODSNA();
        final Object other$GOODSNA = other.getGOODSNA();
        goodsNameMatches: {
            if (this$GOODSNA == null) {
                if (other$GOODSNA == null) {
                    break goodsNameMatches;
                }
            }
            else if (this$GOODSNA.equals(other$GOODSNA)) {
                break goodsNameMatches;
            }
            return false;
        }
        final Object this$LOGINNAME = this.getLOGINNAME();
        final Object other$LOGINNAME = other.getLOGINNAME();
        loginNameMatches: {
            if (this$LOGINNAME == null) {
                if (other$LOGINNAME == null) {
                    break loginNameMatches;
                }
            }
            else if (this$LOGINNAME.equals(other$LOGINNAME)) {
                break loginNameMatches;
            }
            return false;
        }
        final Object this$LEVELSHOPNA = this.getLEVELSHOPNA();
        final Object other$LEVELSHOPNA = other.getLEVELSHOPNA();
        levelShopNameMatches: {
            if (this$LEVELSHOPNA == null) {
                if (other$LEVELSHOPNA == null) {
                    break levelShopNameMatches;
                }
            }
            else if (this$LEVELSHOPNA.equals(other$LEVELSHOPNA)) {
                break levelShopNameMatches;
            }
            return false;
        }
        final Object this$CKECKSHOP = this.getCKECKSHOP();
        final Object other$CKECKSHOP = other.getCKECKSHOP();
        checkShopMatches: {
            if (this$CKECKSHOP == null) {
                if (other$CKECKSHOP == null) {
                    break checkShopMatches;
                }
            }
            else if (this$CKECKSHOP.equals(other$CKECKSHOP)) {
                break checkShopMatches;
            }
            return false;
        }
        final Object this$CKECKIP = this.getCKECKIP();
        final Object other$CKECKIP = other.getCKECKIP();
        checkIpMatches: {
            if (this$CKECKIP == null) {
                if (other$CKECKIP == null) {
                    break checkIpMatches;
                }
            }
            else if (this$CKECKIP.equals(other$CKECKIP)) {
                break checkIpMatches;
            }
            return false;
        }
        final Object this$JE = this.getJE();
        final Object other$JE = other.getJE();
        jeMatches: {
            if (this$JE == null) {
                if (other$JE == null) {
                    break jeMatches;
                }
            }
            else if (this$JE.equals(other$JE)) {
                break jeMatches;
            }
            return false;
        }
        final Object this$CNAME = this.getCNAME();
        final Object other$CNAME = other.getCNAME();
        cnameMatches: {
            if (this$CNAME == null) {
                if (other$CNAME == null) {
                    break cnameMatches;
                }
            }
            else if (this$CNAME.equals(other$CNAME)) {
                break cnameMatches;
            }
            return false;
        }
        final Object this$PHONE = this.getPHONE();
        final Object other$PHONE = other.getPHONE();
        phoneMatches: {
            if (this$PHONE == null) {
                if (other$PHONE == null) {
                    break phoneMatches;
                }
            }
            else if (this$PHONE.equals(other$PHONE)) {
                break phoneMatches;
            }
            return false;
        }
        final Object this$IDCARD = this.getIDCARD();
        final Object other$IDCARD = other.getIDCARD();
        idCardMatches: {
            if (this$IDCARD == null) {
                if (other$IDCARD == null) {
                    break idCardMatches;
                }
            }
            else if (this$IDCARD.equals(other$IDCARD)) {
                break idCardMatches;
            }
            return false;
        }
        final Object this$SNBILLNO = this.getSNBILLNO();
        final Object other$SNBILLNO = other.getSNBILLNO();
        snBillNoMatches: {
            if (this$SNBILLNO == null) {
                if (other$SNBILLNO == null) {
                    break snBillNoMatches;
                }
            }
            else if (this$SNBILLNO.equals(other$SNBILLNO)) {
                break snBillNoMatches;
            }
            return false;
        }
        // SALEBILLNO is the last field, so instead of breaking out of a label its outcome is the
        // method's result: true when it matches, all earlier fields having matched already.
        final Object this$SALEBILLNO = this.getSALEBILLNO();
        final Object other$SALEBILLNO = other.getSALEBILLNO();
        if (this$SALEBILLNO == null) {
            if (other$SALEBILLNO == null) {
                return true;
            }
        }
        else if (this$SALEBILLNO.equals(other$SALEBILLNO)) {
            return true;
        }
        // Mirrors the other blocks: exactly one side is null, or the two strings differ.
        return false;
    }

    /**
     * Returns true for any TgCouponData, subclasses included; a subclass that overrides this to
     * require its own type makes equals return false against plain instances from either side.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TgCouponData;
    }

    /**
     * Folds the same 29 fields that equals compares, in the same order, with result = result * 59
     * + fieldHash starting from 1; int overflow wraps silently, which only changes the number
     * produced.
     */
    @Override
    public int hashCode() {
        int result = 1;
        // doubleToLongBits maps every NaN to one canonical pattern, so all NaN values hash alike,
        // matching Double.compare treating them as equal.
        final long $QMZ = Double.doubleToLongBits(this.getQMZ());
        // The 64-bit pattern has its high 32 bits XORed into the low 32 before truncation to int;
        // for a QMZ of 0.0 the bits are 0, so result becomes 1 * 59 + 0 = 59.
        result = result * 59 + (int)($QMZ >>> 32 ^ $QMZ);
        // SALEBZ is already an int and is added as is; with QMZ 0.0 and SALEBZ 1 the running value
        // is 59 * 59 + 1 = 3482.
        result = result * 59 + this.getSALEBZ();
        final long $CSYJE = Double.doubleToLongBits(this.getCSYJE());
        // For -0.0 only the sign bit is set, so the folded value is Integer.MIN_VALUE instead of
        // 0; 0.0 and -0.0 may therefore hash differently, consistent with equals treating them as
        // different.
        result = result * 59 + (int)($CSYJE >>> 32 ^ $CSYJE);
        final long $SALEJE = Double.doubleToLongBits(this.getSALEJE());
        result = result * 59 + (int)($SALEJE >>> 32 ^ $SALEJE);
        final long $QZJE = Double.doubleToLongBits(this.getQZJE());
        result = result * 59 + (int)($QZJE >>> 32 ^ $QZJE);
        final long $ZKJE = Double.doubleToLongBits(this.getZKJE());
        result = result * 59 + (int)($ZKJE >>> 32 ^ $ZKJE);
        final Object $TGDH = this.getTGDH();
        // A null field contributes the constant 43 in place of a hash, so hashCode never calls a
        // method on null and stays the same for two instances that equals accepts.
        result = result * 59 + (($TGDH == null) ? 43 : $TGDH.hashCode());
        final Object $ACPROJECT = this.getACPROJECT();
        result = result * 59 + (($ACPROJECT == null) ? 43 : $ACPROJECT.hashCode());
        final Object $CUSTOMER = this.getCUSTOMER();
        result = result * 59 + (($CUSTOMER == null) ? 43 : $CUSTOMER.hashCode());
        final Object $CUSTOMERNO = this.getCUSTOMERNO();
        result = result * 59 + (($CUSTOMERNO == null) ? 43 : $CUSTOMERNO.hashCode());
        final Object $FQRQ = this.getFQRQ();
        result = result * 59 + (($FQRQ == null) ? 43 : $FQRQ.hashCode());
        final Object $YXRQ = this.getYXRQ();
        result = result * 59 + (($YXRQ == null) ? 43 : $YXRQ.hashCode());
        final Object $SHOPID = this.getSHOPID();
        result = result * 59 + (($SHOPID == null) ? 43 : $SHOPID.hashCode());
        final Object $ACER = this.getACER();
        result = result * 59 + (($ACER == null) ? 43 : $ACER.hashCode());
        final Object $COMPANY = this.getCOMPANY();
        result = result * 59 + (($COMPANY == null) ? 43 : $COMPANY.hashCode());
        final Object $CKECKER = this.getCKECKER();
        result = result * 59 + (($CKECKER == null) ? 43 : $CKECKER.hashCode());
        final Object $CKECKDATE = this.getCKECKDATE();
        result = result * 59 + (($CKECKDATE == null) ? 43 : $CKECKDATE.hashCode());
        final Object $FQSHOP = this.getFQSHOP();
        result = result * 59 + (($FQSHOP == null) ? 43 : $FQSHOP.hashCode());
        final Object $GOODSNA = this.getGOODSNA();
        result = result * 59 + (($GOODSNA == null) ? 43 : $GOODSNA.hashCode());
        final Object $LOGINNAME = this.getLOGINNAME();
        result = result * 59 + (($LOGINNAME == null) ? 43 : $LOGINNAME.hashCode());
        final Object $LEVELSHOPNA = this.getLEVELSHOPNA();
        result = result * 59 + (($LEVELSHOPNA == null) ? 43 : $LEVELSHOPNA.hashCode());
        final Object $CKECKSHOP = this.getCKECKSHOP();
        result = result * 59 + (($CKECKSHOP == null) ? 43 : $CKECKSHOP.hashCode());
        final Object $CKECKIP = this.getCKECKIP();
        result = result * 59 + (($CKECKIP == null) ? 43 : $CKECKIP.hashCode());
        final Object $JE = this.getJE();
        result = result * 59 + (($JE == null) ? 43 : $JE.hashCode());
        final Object $CNAME = this.getCNAME();
        result = result * 59 + (($CNAME == null) ? 43 : $CNAME.hashCode());
        final Object $PHONE = this.getPHONE();
        result = result * 59 + (($PHONE == null) ? 43 : $PHONE.hashCode());
        final Object $IDCARD = this.getIDCARD();
        result = result * 59 + (($IDCARD == null) ? 43 : $IDCARD.hashCode());
        final Object $SNBILLNO = this.getSNBILLNO();
        result = result * 59 + (($SNBILLNO == null) ? 43 : $SNBILLNO.hashCode());
        final Object $SALEBILLNO = this.getSALEBILLNO();
        result = result * 59 + (($SALEBILLNO == null) ? 43 : $SALEBILLNO.hashCode());
        // Equal objects always produce the same result, but different field values may still
        // collide on the same number.
        return result;
    }

    /**
     * Concatenates every field as NAME=value in declaration order; null fields print as "null" and
     * doubles use Double.toString, so a QMZ of 5 prints as 5.0. PHONE, IDCARD and CNAME are
     * printed along with the rest.
     */
    @Override
    public String toString() {
        return "TgCouponData(TGDH=" + this.getTGDH() + ", ACPROJECT=" + this.getACPROJECT() + ", CUSTOMER=" + this.getCUSTOMER() + ", QMZ=" + this.getQMZ() + ", CUSTOMERNO=" + this.getCUSTOMERNO() + ", FQRQ=" + this.getFQRQ() + ", YXRQ=" + this.getYXRQ() + ", SHOPID=" + this.getSHOPID() + ", ACER=" + this.getACER() + ", SALEBZ=" + this.getSALEBZ() + ", COMPANY=" + this.getCOMPANY() + ", CKECKER=" + this.getCKECKER() + ", CKECKDATE=" + this.getCKECKDATE() + ", FQSHOP=" + this.getFQSHOP() + ", GOODSNA=" + this.getGOODSNA() + ", LOGINNAME=" + this.getLOGINNAME() + ", LEVELSHOPNA=" + this.getLEVELSHOPNA() + ", CKECKSHOP=" + this.getCKECKSHOP() + ", CKECKIP=" + this.getCKECKIP() + ", JE=" + this.getJE() + ", CNAME=" + this.getCNAME() + ", PHONE=" + this.getPHONE() + ", IDCARD=" + this.getIDCARD() + ", CSYJE=" + this.getCSYJE() + ", SALEJE=" + this.getSALEJE() + ", QZJE=" + this.getQZJE() + ", ZKJE=" + this.getZKJE() + ", SNBILLNO=" + this.getSNBILLNO() + ", SALEBILLNO=" + this.getSALEBILLNO() + ")";
    }
}
