/*
 * Holds one promotion detail line for the XJMM sale-goods response as plain strings and numbers,
 * each with a getter and setter. transFromPopDetail fills a given instance from a general
 * PopDetail, turning five identifiers into text on the way. clone gives a field-by-field copy.
 * GetSaleGoodsInfoOut_XJMM keeps these objects in its popDetails list.
 */
package com.calnotor.business.javaPos.struct.xjmm.response;

import com.calnotor.business.javaPos.struct.PopDetail;

import java.io.Serializable;

/**
 * Implements Cloneable so the clone override can rely on Object.clone, and Serializable so
 * instances can pass through Java serialization with their String and primitive fields.
 */
public class PopDetail_XJMM implements Cloneable, Serializable{

    private String popSeqNo;                //促销单号
    private String popPolicyId;             //规则号
    private String popEventScd;             //促销分类
    private String popEventId;              //促销单号
    private String popEventLevel;           //优先级
    private String popMode;                 //促销规则模式
    private String popPolicyGroup;          //组合号
    private String popPolicySymbol;         //符号
    private String popDescribe;             //说明
    private String popSelect;               //选择条件
    private String popCouponExclude;        //排除类型
    private double discountAmount;          //折扣金额
    private String popPolicyMemo;           //说明
    private String popEventType;            //活动类型
    private String popMemo;                 //备注说明
    /**
     * Both dates are kept as strings, so nothing in this class parses them or checks their format.
     */
    private String staDate;                 //开始日期
    private String endDate;                 //结束日期
    /**
     * A new instance starts with "1"; transFromPopDetail overwrites it with whatever the source
     * holds, including null.
     */
    private String popPrint = "1";          //屏显类型
    private long goodsRow;              //匹配上商品的最小行号
    private String popEventBillId;          //活动参数id
    private String popPolicyType;           //优惠模式
    private double discountShare;           //实现折扣
    private String popFlag;                 //内部标志
    private String freightMode;             //运费计算模式
    private double freightAmount;           //运费费率或固定运费
    private String popEventScdName;         //促销分类名称
    private String popPolicyTag;            //赠送标记
    private double giftallotAmount;         //赠送商品分摊金额
    private String popEventBillType;        //营销活动类型
    /**
     * Kept as text, unlike the numeric amount fields, and copied unchanged by transFromPopDetail.
     */
    private String popQty;
    /**
     * Starts false and changes only through setIsMatch, which transFromPopDetail also uses.
     */
    private boolean isMatch = false;
    /**
     * These two have no access modifier, unlike the other fields, so any class in the same package
     * can read and write them directly and bypass the getters and setters.
     */
    double popGrp;
    double popGrpShare;
    public String getPopPrint() {
        return popPrint;
    }

    public void setPopPrint(String popPrint) {
        this.popPrint = popPrint;
    }

    public String getPopEventType() {
        return popEventType;
    }

    public void setPopEventType(String popEventType) {
        this.popEventType = popEventType;
    }

    public String getPopMode() {
        return popMode;
    }

    public void setPopMode(String popMode) {
        this.popMode = popMode;
    }

    public String getPopEventId() {
        return popEventId;
    }

    public void setPopEventId(String popEventId) {
        this.popEventId = popEventId;
    }

    public String getPopEventLevel() {
        return popEventLevel;
    }

    public void setPopEventLevel(String popEventLevel) {
        this.popEventLevel = popEventLevel;
    }

    public String getPopPolicyGroup() {
        return popPolicyGroup;
    }

    public void setPopPolicyGroup(String popPolicyGroup) {
        this.popPolicyGroup = popPolicyGroup;
    }

    public String getPopPolicySymbol() {
        return popPolicySymbol;
    }

    public void setPopPolicySymbol(String popPolicySymbol) {
        this.popPolicySymbol = popPolicySymbol;
    }

    public String getPopDescribe() {
        return popDescribe;
    }

    public void setPopDescribe(String popDescribe) {
        this.popDescribe = popDescribe;
    }

    public String getPopSelect() {
        return popSelect;
    }

    public void setPopSelect(String popSelect) {
        this.popSelect = popSelect;
    }

    public String getPopCouponExclude() {
        return popCouponExclude;
    }

    public void setPopCouponExclude(String popCouponExclude) {
        this.popCouponExclude = popCouponExclude;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getPopPolicyMemo() {
        return popPolicyMemo;
    }

    public void setPopPolicyMemo(String popPolicyMemo) {
        this.popPolicyMemo = popPolicyMemo;
    }

    public String getPopMemo() {
        return popMemo;
    }

    public void setPopMemo(String popMemo) {
        this.popMemo = popMemo;
    }

    public String getStaDate() {
        return staDate;
    }

    public void setStaDate(String staDate) {
        this.staDate = staDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPopFlag() {
        return popFlag;
    }

    public void setPopFlag(String popFlag) {
        this.popFlag = popFlag;
    }

    public boolean getIsMatch() {
        return isMatch;
    }

    public void setIsMatch(boolean isMatch) {
        this.isMatch = isMatch;
    }

    /**
     * Being a primitive long, this returns 0 on a new instance until a row is set.
     */
    public long getGoodsRow() {
        return goodsRow;
    }

    public void setGoodsRow(long goodsRow) {
        this.goodsRow = goodsRow;
    }

    public String getPopSeqNo() {
        return popSeqNo;
    }

    public void setPopSeqNo(String popSeqNo) {
        this.popSeqNo = popSeqNo;
    }

    public String getPopEventBillId() {
        return popEventBillId;
    }

    public void setPopEventBillId(String popEventBillId) {
        this.popEventBillId = popEventBillId;
    }

    public String getPopPolicyId() {
        return popPolicyId;
    }

    public void setPopPolicyId(String popPolicyId) {
        this.popPolicyId = popPolicyId;
    }

    public String getPopPolicyType() {
        return popPolicyType;
    }

    public void setPopPolicyType(String popPolicyType) {
        this.popPolicyType = popPolicyType;
    }

    public double getDiscountShare() {
        return discountShare;
    }

    public void setDiscountShare(double discountShare) {
        this.discountShare = discountShare;
    }

    public String getFreightMode() {
        return freightMode;
    }

    public void setFreightMode(String freightMode) {
        this.freightMode = freightMode;
    }

    public double getFreightAmount() {
        return freightAmount;
    }

    public void setFreightAmount(double freightAmount) {
        this.freightAmount = freightAmount;
    }

    public String getPopEventScd() {
        return popEventScd;
    }

    public void setPopEventScd(String popEventScd) {
        this.popEventScd = popEventScd;
    }

    public String getPopEventScdName() {
        return popEventScdName;
    }

    public void setPopEventScdName(String popEventScdName) {
        this.popEventScdName = popEventScdName;
    }

    public String getPopPolicyTag() {
        return popPolicyTag;
    }

    public void setPopPolicyTag(String popPolicyTag) {
        this.popPolicyTag = popPolicyTag;
    }

    public double getGiftallotAmount() {
        return giftallotAmount;
    }

    public void setGiftallotAmount(double giftallotAmount) {
        this.giftallotAmount = giftallotAmount;
    }

    public String getPopEventBillType() {
        return popEventBillType;
    }

    public void setPopEventBillType(String popEventBillType) {
        this.popEventBillType = popEventBillType;
    }

    public String getPopQty() {
        return popQty;
    }

    public void setPopQty(String popQty) {
        this.popQty = popQty;
    }

    public double getPopGrp() {
        return popGrp;
    }

    public void setPopGrp(double popGrp) {
        this.popGrp = popGrp;
    }

    public double getPopGrpShare() {
        return popGrpShare;
    }

    public void setPopGrpShare(double popGrpShare) {
        this.popGrpShare = popGrpShare;
    }

    /**
     * Copies all 33 fields declared in this class from popDetail into popDetail_xjmm and returns
     * that same target, so the result can be used inline. It reads and writes only the target
     * argument, never this, unless the caller passes this as the target. A null in either argument
     * throws NullPointerException at the first getter or setter call. A field added to this class
     * stays unset here until a matching line is added.
     */
    public PopDetail_XJMM transFromPopDetail(PopDetail_XJMM popDetail_xjmm,PopDetail popDetail)
    {
        // Prefixing "" turns the source value into its string form whatever its type, so 42
        // becomes "42", while a null reference becomes the text "null" rather than null.
        popDetail_xjmm.setPopSeqNo(""+popDetail.getPopSeqNo());
        popDetail_xjmm.setPopPolicyId(""+ popDetail.getPopPolicyId());
        popDetail_xjmm.setPopEventScd(""+ popDetail.getPopEventScd());
        popDetail_xjmm.setPopEventId(""+ popDetail.getPopEventId());
        // From here on, values pass through without conversion, so a null in the source stays null
        // in the target.
        popDetail_xjmm.setPopMode( popDetail.getPopMode());
        popDetail_xjmm.setPopEventLevel(""+ popDetail.getPopEventLevel());
        popDetail_xjmm.setPopPolicyGroup(popDetail.getPopPolicyGroup());
        popDetail_xjmm.setPopPolicySymbol(popDetail.getPopPolicySymbol());
        popDetail_xjmm.setPopDescribe(popDetail.getPopDescribe());
        popDetail_xjmm.setPopSelect(popDetail.getPopSelect());
        popDetail_xjmm.setPopCouponExclude(popDetail.getPopCouponExclude());
        popDetail_xjmm.setDiscountAmount(popDetail.getDiscountAmount());
        popDetail_xjmm.setPopPolicyMemo(popDetail.getPopPolicyMemo());
        popDetail_xjmm.setPopEventType(popDetail.getPopEventType());
        popDetail_xjmm.setPopMemo(popDetail.getPopMemo());
        popDetail_xjmm.setStaDate(popDetail.getStaDate());
        popDetail_xjmm.setEndDate(popDetail.getEndDate());
        popDetail_xjmm.setPopPrint(popDetail.getPopPrint());
        popDetail_xjmm.setGoodsRow(popDetail.getGoodsRow());
        popDetail_xjmm.setPopEventBillId(popDetail.getPopEventBillId());
        popDetail_xjmm.setPopPolicyType(popDetail.getPopPolicyType());
        popDetail_xjmm.setDiscountShare(popDetail.getDiscountShare());
        popDetail_xjmm.setPopFlag(popDetail.getPopFlag());
        popDetail_xjmm.setFreightMode(popDetail.getFreightMode());
        popDetail_xjmm.setFreightAmount(popDetail.getFreightAmount());
        popDetail_xjmm.setPopEventScdName(popDetail.getPopEventScdName());
        popDetail_xjmm.setPopPolicyTag(popDetail.getPopPolicyTag());
        popDetail_xjmm.setGiftallotAmount(popDetail.getGiftallotAmount());
        popDetail_xjmm.setPopEventBillType(popDetail.getPopEventBillType());
        popDetail_xjmm.setPopQty(popDetail.getPopQty());
        popDetail_xjmm.setIsMatch(popDetail.getIsMatch());
        popDetail_xjmm.setPopGrp(popDetail.getPopGrp());
        popDetail_xjmm.setPopGrpShare(popDetail.getPopGrpShare());
        return popDetail_xjmm;
    }
    /**
     * Object.clone makes a shallow copy: primitives are duplicated, and strings are shared but
     * immutable. The copy can therefore be changed through its setters without affecting the
     * original. The result is typed Object, so callers must cast it to PopDetail_XJMM.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Reached only if cloning throws, which the Cloneable declaration makes unexpected. The
        // caller then receives the original object itself, so edits to the supposed copy change
        // the original.
        return this;
    }
}
