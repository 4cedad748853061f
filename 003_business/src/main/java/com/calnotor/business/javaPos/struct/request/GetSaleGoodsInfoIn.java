/*
 * Request for a single sale-goods lookup. It carries the bar code, quantity, reference price,
 * search scope, dish options in popDetails, category properties, eating mode and stall. Every
 * value is a plain field with a hand-written getter and setter, and nothing is computed. The
 * fields from guid to stallCode have no access modifier, so classes in this package can also read
 * them directly.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.mainDataCentre.CategoryProperty;

import java.util.ArrayList;
import java.util.List;

public class GetSaleGoodsInfoIn extends AbstractInModel {
    private static final long serialVersionUID = 1L;
    String guid;
    String assistantId;//推荐人
    String barNo;//条码
    /**
     * qty and refPrice default to 0.0 when unset, and nothing in this class rejects zero or
     * negative values.
     */
    double qty;//数量
    double refPrice;
    /**
     * calcMode starts as the string "0", while searchType, orgCode and erpCode have no initial
     * value and stay null until set.
     */
    String calcMode="0";
    String searchType;
    String orgCode;
    String erpCode;
    String memo;
    /**
     * Both lists start empty rather than null, so readers can iterate them without a null check
     * unless a setter later stores null.
     */
    List<PopDetail> popDetails= new ArrayList<>();//做法
    List<CategoryProperty> categoryPropertys = new ArrayList<>();
    /**
     * Defaults to 1, dine-in. Per the note, 2 means takeaway, and this class accepts any other int
     * unchanged.
     */
    int eatWay = 1;//1-堂吃,2-外带
    String stallCode;//摊位号

    /**
     * These accessors sit above the jdcouponAmount field they use, which Java allows because
     * method bodies can refer to fields declared later.
     */
    public String getJdcouponAmount() {
		return jdcouponAmount;
	}

	public void setJdcouponAmount(String jdcouponAmount) {
		this.jdcouponAmount = jdcouponAmount;
	}

	private String scanCode;

    private String remark;

    private String machineCode;
    /**
     * Kept as a String, so any numeric format is up to the caller.
     */
    private String jdcouponAmount;

    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getScanCode() {
        return scanCode;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

    public String getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(String assistantId) {
        this.assistantId = assistantId;
    }

    public String getBarNo() {
        return barNo;
    }

    public void setBarNo(String barNo) {
        this.barNo = barNo;
    }

    public String getCalcMode() {
        return calcMode;
    }

    public void setCalcMode(String calcMode) {
        this.calcMode = calcMode;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public List<PopDetail> getPopDetails() {
        return popDetails;
    }

    /**
     * Stores the given list reference as is, replacing the default empty list. Passing null makes
     * getPopDetails return null.
     */
    public void setPopDetails(List<PopDetail> popDetails) {
        this.popDetails = popDetails;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getErpCode() {
        return erpCode;
    }

    public void setErpCode(String erpCode) {
        this.erpCode = erpCode;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getRefPrice() {
        return refPrice;
    }

    public void setRefPrice(double refPrice) {
        this.refPrice = refPrice;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public List<CategoryProperty> getCategoryPropertys() {
        return categoryPropertys;
    }

    /**
     * Same as setPopDetails: the passed reference replaces the initial empty list, and null is
     * accepted.
     */
    public void setCategoryPropertys(List<CategoryProperty> categoryPropertys) {
        this.categoryPropertys = categoryPropertys;
    }

    public int getEatWay() {
        return eatWay;
    }

    public void setEatWay(int eatWay) {
        this.eatWay = eatWay;
    }

    public String getStallCode() {
        return stallCode;
    }

    public void setStallCode(String stallCode) {
        this.stallCode = stallCode;
    }

    /**
     * Returns null rather than a populated model, so this class is not built from JSON through
     * transfer.
     */
    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }

}
