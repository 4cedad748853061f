package com.calnotor.business.vo;

import com.calnotor.business.bean.ResqVo;

import java.io.Serializable;

/**
 * 整单折算
 */
public class InputAllVO implements Serializable{

    /**
     * Fixed at 1 so serialized instances stay compatible; change it only when the field layout
     * changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /** 折扣率*/
    public double discountRate;

    /** 折扣金额*/
    public double discountAmount;
    /**accreditNo精英绑定授权号*/
    public String accreditNo;
    /**模式*/
    public String mode;

    /** ResqVo对象*/
    public ResqVo resqVO;

    /**
     * 获取 折扣率
     * @return  discountRate 折扣率 discountRate 折扣率
     */
    public double getDiscountRate() {
        // The fields are public, so this getter is not the only way the value is read or changed.
        return discountRate;
    }

    /**
     * 设置  折扣率
     * @param discountRate  折扣率
     */
    public void setDiscountRate(double discountRate) {
        // No range check is done here; a rate outside the expected bounds passes through to the
        // caller unchanged.
        this.discountRate = discountRate;
    }

    /**
     * 获取 折扣金额
     * @return  discountAmount 折扣金额 discountAmount 折扣金额
     */
    public double getDiscountAmount() {
        return discountAmount;
    }

    /**
     * 设置  折扣金额
     * @param discountAmount  折扣金额
     */
    public void setDiscountAmount(double discountAmount) {
        // Stored as a double, so amounts carry binary floating-point rounding; it is not checked
        // against the rate or the bill total.
        this.discountAmount = discountAmount;
    }

    /**
     * 获取 ResqVo对象
     * @return  resqVO ResqVo对象 resqVO ResqVo对象
     */
    public ResqVo getResqVO() {
        // Returns the held reference, so changes made through it also change the object this VO
        // carries.
        return resqVO;
    }

    /**
     * 设置  ResqVo对象
     * @param resqVO  ResqVo对象
     */
    public void setResqVO(ResqVo resqVO) {
        this.resqVO = resqVO;
    }

    /**
     * Null until set, because no constructor or default assigns it.
     */
    public String getAccreditNo() {
        return accreditNo;
    }

    public void setAccreditNo(String accreditNo) {
        this.accreditNo = accreditNo;
    }

    /**
     * Free text with no validation here; any string, including null, is accepted.
     */
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
