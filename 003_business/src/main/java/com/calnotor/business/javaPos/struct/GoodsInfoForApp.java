/*
 * Carries the sale data of one item as handed to an app: codes, names, unit and spec, price,
 * discount floor, weighing and pricing flags, category properties and POP details. It is a plain
 * mutable bean with a getter and setter per field and no logic of its own. The only behaviour is
 * in the constructor, which fixes priceMode at 0 and gives categoryPropertys an empty list, so
 * that list is not null on a fresh object. With fastjson, the one @JSONField annotation gives the
 * category list a different key in JSON.
 */
package com.calnotor.business.javaPos.struct;

import com.alibaba.fastjson.annotation.JSONField;
import com.calnotor.business.javaPos.struct.mainDataCentre.CategoryProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Most fields have no access modifier, so other classes in com.calnotor.business.javaPos.struct
 * can read and write them directly without the setters; only priceMode, totalDiscountAmount,
 * updownStatus and popDetails are private.
 */
public class GoodsInfoForApp{

    String barNo;//条码

    String goodsCode;//代码

    String orgCode;//组织号

    String goodsType;//商品形态

    String goodsName;//商品名称

    String categoryCode;//分类

    String artCode;//货号

    String brandId;//品牌代码

    String brandName;//品牌名称

    String partsUnit;//基本单位

    String saleSpec;//销售规格

    double partsNum;//基本数量

    double salePrice;//售价

    /**
     * Starts at 0 and keeps that value until setEscaleFlag is called; it is an int rather than a
     * boolean, so any value a caller passes is stored as given.
     */
    int escaleFlag = 0;//是否需要过磅

    double minDiscount;//最低折扣

    String remark;//备注

    String venderCode;// 账套

    double EWCCodeNum;
    double EWCCodeAmount;

    String  imageUrl;//商品图片

    /**
     * Separate from enFname further down, which differs only in the case of one letter; each has
     * its own getter and setter (getEnFName versus getEnFname), so filling one leaves the other
     * null.
     */
    String  enFName;//英文名称

    boolean controlFlag;//是否限时控量标识

    String   prcutMode;//商品计价方式(C-计重  ,其他单独扣床)

    public String getPrcutMode() {
        return prcutMode;
    }

    public void setPrcutMode(String prcutMode) {
        this.prcutMode = prcutMode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getEWCCodeNum() {
        return EWCCodeNum;
    }

    public void setEWCCodeNum(double EWCCodeNum) {
        this.EWCCodeNum = EWCCodeNum;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getBarNo() {
        return barNo;
    }

    public void setBarNo(String barNo) {
        this.barNo = barNo;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getPartsUnit() {
        return partsUnit;
    }

    public void setPartsUnit(String partsUnit) {
        this.partsUnit = partsUnit;
    }

    public String getSaleSpec() {
        return saleSpec;
    }

    public void setSaleSpec(String saleSpec) {
        this.saleSpec = saleSpec;
    }

    public double getPartsNum() {
        return partsNum;
    }

    public void setPartsNum(double partsNum) {
        this.partsNum = partsNum;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public int getEscaleFlag() {
        return escaleFlag;
    }

    public void setEscaleFlag(int escaleFlag) {
        this.escaleFlag = escaleFlag;
    }

    public double getMinDiscount() {
        return minDiscount;
    }

    public void setMinDiscount(double minDiscount) {
        this.minDiscount = minDiscount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getEWCCodeAmount() {
        return EWCCodeAmount;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the bare
     * assignment reaches the field without needing this.
     */
    public void setEWCCodeAmount(double eWCCodeAmount) {
        EWCCodeAmount = eWCCodeAmount;
    }

    public String getEnFName() {
        return enFName;
    }

    public void setEnFName(String enFName) {
        this.enFName = enFName;
    }

    public boolean getControlFlag() {
        return controlFlag;
    }

    public void setControlFlag(boolean controlFlag) {
        this.controlFlag = controlFlag;
    }

    public List<CategoryProperty> getCategoryPropertys() {
        return categoryPropertys;
    }

    public void setCategoryPropertys(List<CategoryProperty> categoryPropertys) {
        this.categoryPropertys = categoryPropertys;
    }

    /**
     * With fastjson this list is written and read under the JSON key categoryProperty, singular,
     * rather than the field name categoryPropertys.
     */
    @JSONField(name = "categoryProperty")
    List<CategoryProperty> categoryPropertys;

    public String getVenderCode() {
        return venderCode;
    }

    public void setVenderCode(String venderCode) {
        this.venderCode = venderCode;
    }

    private  int priceMode;//0-原价  1-联营 2-扣率
    /**
     * Sets priceMode to 0, which is also the int default, and creates the empty category list;
     * popDetails gets no list here and stays null until setPopDetails is called.
     */
    public GoodsInfoForApp(){
        priceMode = 0;
        categoryPropertys = new ArrayList<>();
    }

    String goodsDisplayName;//前端显示名称2

    String enFname;//英文名称

    String enSname;//英文简称

    public String getGoodsDisplayName() {
        return goodsDisplayName;
    }

    public void setGoodsDisplayName(String goodsDisplayName) {
        this.goodsDisplayName = goodsDisplayName;
    }

    public String getEnFname() {
        return enFname;
    }

    public void setEnFname(String enFname) {
        this.enFname = enFname;
    }

    public String getEnSname() {
        return enSname;
    }

    public void setEnSname(String enSname) {
        this.enSname = enSname;
    }

    public String getArtCode() {
        return artCode;
    }

    public void setArtCode(String artCode) {
        this.artCode = artCode;
    }

    public int getPriceMode() {
        return priceMode;
    }

    public void setPriceMode(int priceMode) {
        this.priceMode = priceMode;
    }

    private double totalDiscountAmount;//总优惠金额

    private String updownStatus; //黄线上架是否延后（B是立即、A:第二天生效）

    private List<PopDetailForApp> popDetails;//POP信息

    public List<PopDetailForApp> getPopDetails() {
        return popDetails;
    }

    public void setPopDetails(List<PopDetailForApp> popDetails) {
        this.popDetails = popDetails;
    }

    public String getUpdownStatus() {
        return updownStatus;
    }

    public void setUpdownStatus(String updownStatus) {
        this.updownStatus = updownStatus;
    }

    public double getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public void setTotalDiscountAmount(double totalDiscountAmount) {
        this.totalDiscountAmount = totalDiscountAmount;
    }
}
