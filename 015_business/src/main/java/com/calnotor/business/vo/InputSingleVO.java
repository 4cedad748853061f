package com.calnotor.business.vo;

import com.calnotor.business.bean.ResqVo;

import java.io.Serializable;

/**
 * 单品折算
 */
public class InputSingleVO implements Serializable {


    /**
     * Fixed at 1 so serialized instances stay compatible; unlike InputAllVO, accreditNo and mode
     * are private here, so only these accessors reach them.
     */
    private static final long serialVersionUID = 1L;

    /** 折扣率*/
    public double discountRate;

    /** 折扣金额*/
    public double discountAmount;

    /** 商品标识*/
    public String guid;
    /**accreditNo精英绑定授权号*/
    private String accreditNo;

    /**模式*/
    private String mode;
    /** ResqVo对象*/
    public ResqVo resqVO;

    /**
     * 获取 折扣率
     * @return  discountRate 折扣率 discountRate 折扣率
     */
    public double getDiscountRate() {
        // The field is public, so the value can also change without passing through the setter.
        return discountRate;
    }

    /**
     * 设置  折扣率
     * @param discountRate  折扣率
     */
    public void setDiscountRate(double discountRate) {
        // No bounds check is done; zero, negative or oversized rates are stored as given.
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
        // Double storage means rounding error is possible; nothing here ties it to discountRate.
        this.discountAmount = discountAmount;
    }

    /**
     * 获取 商品标识
     * @return  guid 商品标识 guid 商品标识
     */
    public String getGuid() {
        // Null until set; nothing here checks that the guid matches a goods line in resqVO.
        return guid;
    }

    /**
     * 设置  商品标识
     * @param guid  商品标识
     */
    public void setGuid(String guid) {
        // Accepts null or duplicate identifiers without complaint.
        this.guid = guid;
    }

    /**
     * 获取 ResqVo对象
     * @return  resqVO ResqVo对象 resqVO ResqVo对象
     */
    public ResqVo getResqVO() {
        // Returns the held reference, so callers can change the shared ResqVo through it.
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
     * The field is private here, so this accessor is the only way other classes read it.
     */
    public String getAccreditNo() {
        return accreditNo;
    }

    public void setAccreditNo(String accreditNo) {
        this.accreditNo = accreditNo;
    }

    /**
     * The field is private, so reads go through this getter; the value is unchecked free text.
     */
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
