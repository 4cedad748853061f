/*
 * Holds the POS system parameters in one serializable bean: payment codes, limits on change and
 * line deletion, customer-platform and payment addresses, discount label texts, per-sale caps and
 * assorted mode flags. Most fields are public and also have hand-written getters and setters, so
 * callers can read and write them either way. The five sale caps, fphmMode and xpws are private
 * and can be reached only through accessors. Nothing here validates or derives a value, and each
 * setter stores its argument as given.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class SysParaInfo implements Serializable
{ 
	// 默认POS机零售使用的付款方式
	public String basePaymentCode;
	// 最大找零金额
	public double maxChangeValue;
	// 默认后台定义零售无法撤销的付款方式清单
	public List<String> noVoidPaymentCodes;
    // 商品内码类型  0:articleid ,1:gcode
    public int barCodeMode = 0;
    // 整单优惠切分方式
    public String orderDiscSeq = "0";
    // 是否联系会员平台 0:否 ，1:是
    public String isSendCust = "1";
    // 会员卡联机前置地址
    public String custUrl ;
    // 会员联机方式，线上还是线下
    public String custMode ;

    // 挂单小票打印方式顺序 為空代表沒有順序
    public List<String> popPrtSeq;
    // 0 表示找零优惠券转成超市自己发放的优惠券，否则默认发放电子券
    public String overageMode;
    // 微信在线支付地址;webUrl=""表示不用该变量
    public String payUrl;
    // 外部ERP商品转换编码规则
    public String outErpCode ;
    // 营业员空白时,卡上没有操作员的情况,如果该变量为null,所有操作员都能使用,否则填写收银理由秘钥保存的用户名称
    public String staffMode ;

    // 最多删除行数
    public int maxDelNum;
    // 最少保留行数
    public int minRemainNum;
    
    // 是否改价，是否可以输入小数点
    public boolean  decimalNum = false;

    // 单品折让描述
    public String dpAmountDes = "单品手工折让,￥";
    // 单品折扣描述
    public String dpRateDes = "单品手工折扣,%";
    // 整单折让折扣描述
    public String zpAmountDes = "整单手工折让,￥";
    /**
     * Default text follows the same label, comma, symbol pattern as the three description fields
     * above it, here ending in a percent sign.
     */
    public String zpRateDes = "整单手工折扣,%";

    // 条码优惠单品
    public String barCodeDes = "条码优惠";

    // 学子卡描述
    public String xzkDes = "学子卡折扣";
    
    // 正常计算出价格的类型 1 计算后的正常价格 2 特价 3 会员价
    public List<String> calcPriceType = new ArrayList<String>();
    
    // 会员签字是否打印 0:不打印，1：打印
    public String hyqz;
    // 会员卡验证模式是否需要密码 1:需要 ，0 不需要
    public int cmft;
    
    // 牙膏泡沫箱数量是否走正常会员通道. 0:使用旧的接口方式(PosClient3.0)
    //                                                          1:使用正常会员的软件
    public int ypopDzcMode = 0;

    // 积分是否在线发放 1是联机发放 0 是TXT文件发放
    public int grantMode = 1;

    //是否将商品的结账码走定制流程
    public int adjustMode = 0;
    
    // 刷卡交易支付指定代码
    public String khPayCode = "0666";
    
    // 电子券支付方式分支
    public String dfChannelType;

    /**
     * Has no initializer, so it stays null until setDfOrgNo or a direct assignment gives it a
     * value.
     */
    public String dfOrgNo;

    // 限制最大交易单品类别
    private int maxSaleGoodsCount = 999;
    
    // 限制最大交易单品数量
    private Double maxSaleGoodsQuantity = 100.0;

    // 限制最大交易单品金额
    private Double maxSaleGoodsMoney = 1000000.0;
    
    // 限制最大交易金额
    private Double maxSaleMoney = 1000000.0;

    // 限制最大支付行数
    private int maxSalePayCount = 999;

    // 服务商户号
    public String isHH;

    // 是否走百分(BF)平台，系统参数 ISBF=Y
    public boolean isBF;

    // 重打笔数限制
    public int zdms;
    
    // 特殊商品类别
    public List<String> specialGoodsType = new ArrayList<String>();
    
    /**
     * Private, with a default of 7, so getXpws returns 7 unless setXpws has replaced it.
     */
    private int xpws = 7;

    // 发票号码保存方式 0 服务器保存 1 本地保存
    private int fphmMode = 0;

    //退货交易是否必须是纯券
    public String thzt;

    //导购券销售时只能进行纯券销售，外的项关闭  =1 限制
    public String djqe;

    //时区定义
    public String timeZone;

    // 按总金额折抹分计算方式
    public String discByAmountMode;
    // 营业员分柜模式
    public String assistantMode;
    // 电子码模式
    public String eleMode;
    // 不可退货日期
    public String noRefundDate;
    // 储值卡前置地址
    public String mzkUrl;
    // 退货小票打印地址
    public String backPrintUrl;
    // 促销小票打印方式
    public String popPrtMode;
    // 扣回方式
    public String deductMode;
    // 中台key
    public String ztKey;
    // 用券上限
    public int maxCoupon;
    // 尾款支付方式
    public String tailPaymentCode;
    // 是否允许扣回，参数KHTH为N时不允许
    public boolean isAllowDeduct = true;

    /**
     * Uses the getIs prefix rather than Lombok's isX form, so JavaBeans-style mapping reports the
     * property under the name isAllowDeduct. It returns true unless something has set the flag
     * false.
     */
    public boolean getIsAllowDeduct() {
        return isAllowDeduct;
    }

    /**
     * Pairs with getIsAllowDeduct under the same property name, so a mapper that reads and writes
     * the bean treats the two as one property.
     */
    public void setIsAllowDeduct(boolean isAllowDeduct) {
        this.isAllowDeduct = isAllowDeduct;
    }

	/**
	 * fphmMode is private, so this getter and setFphmMode are the only way for outside code to
	 * reach it; it starts at 0.
	 */
	public int getFphmMode() {
		return fphmMode;
	}

	public void setFphmMode(int fphmMode) {
		this.fphmMode = fphmMode;
	}
    
    /**
     * Written in getX form for a boolean field, so bean tools see a readable property named
     * decimalNum. It is false until set.
     */
    public boolean getDecimalNum(){
        return this.decimalNum;
    }
    
    public void setDecimalNum(boolean decimalNum){
        this.decimalNum = decimalNum;
    }

	public int getYpopDzcMode() {
		return ypopDzcMode;
	}

	public void setYpopDzcMode(int ypopDzcMode) {
		this.ypopDzcMode = ypopDzcMode;
	}

	public String getBasePaymentCode() {
		return basePaymentCode;
	}

	public double getMaxChangeValue() {
		return maxChangeValue;
	}

	/**
	 * Returns the stored list itself, not a copy, and that list is null unless a list has been
	 * assigned.
	 */
	public List<String> getNoVoidPaymentCodes() {
		return noVoidPaymentCodes;
	}

	public int getBarCodeMode() {
		return barCodeMode;
	}

	public String getOrderDiscSeq() {
		return orderDiscSeq;
	}

	public String getIsSendCust() {
		return isSendCust;
	}

	public String getCustUrl() {
		return custUrl;
	}

	public String getCustMode() {
		return custMode;
	}

	/**
	 * Null unless assigned, since popPrtSeq has no initializer. Callers must handle both null and
	 * an empty list.
	 */
	public List<String> getPopPrtSeq() {
		return popPrtSeq;
	}

	public String getOverageMode() {
		return overageMode;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public String getOutErpCode() {
		return outErpCode;
	}

	public String getStaffMode() {
		return staffMode;
	}

	public int getMaxDelNum() {
		return maxDelNum;
	}

	public int getMinRemainNum() {
		return minRemainNum;
	}

	public String getDpAmountDes() {
		return dpAmountDes;
	}

	public String getDpRateDes() {
		return dpRateDes;
	}

	public String getZpAmountDes() {
		return zpAmountDes;
	}

	public String getZpRateDes() {
		return zpRateDes;
	}

	public String getBarCodeDes() {
		return barCodeDes;
	}

	public String getXzkDes() {
		return xzkDes;
	}

	/**
	 * Starts as an empty ArrayList, so it is never null unless a setter passes null. The live list
	 * is returned, so adding to it changes this object's state.
	 */
	public List<String> getCalcPriceType() {
		return calcPriceType;
	}

	public String getHyqz() {
		return hyqz;
	}

	public int getCmft() {
		return cmft;
	}

	public int getGrantMode() {
		return grantMode;
	}

	public int getAdjustMode() {
		return adjustMode;
	}

	public String getKhPayCode() {
		return khPayCode;
	}

	public String getDfChannelType() {
		return dfChannelType;
	}

	public String getDfOrgNo() {
		return dfOrgNo;
	}

	public int getMaxSaleGoodsCount() {
		return maxSaleGoodsCount;
	}

	/**
	 * Boxed Double with a default of 100.0. If setMaxSaleGoodsQuantity stores null, null comes
	 * back here, and unboxing it would throw NullPointerException.
	 */
	public Double getMaxSaleGoodsQuantity() {
		return maxSaleGoodsQuantity;
	}

	public Double getMaxSaleGoodsMoney() {
		return maxSaleGoodsMoney;
	}

	/**
	 * Default 1000000.0, the same starting value as maxSaleGoodsMoney; both are boxed and come
	 * back exactly as stored.
	 */
	public Double getMaxSaleMoney() {
		return maxSaleMoney;
	}
	
	public int getMaxSalePayCount() {
		return maxSalePayCount;
	}

	public String getIsHH() {
		return isHH;
	}

	public int getZdms() {
		return zdms;
	}

	/**
	 * Starts as an empty ArrayList, like calcPriceType, and this returns that same list object.
	 */
	public List<String> getSpecialGoodsType() {
		return specialGoodsType;
	}

	public int getXpws() {
		return xpws;
	}

	public String getThzt() {
		return thzt;
	}

    public String getDjqe() {
        return djqe;
    }

	public String getTimeZone() {
		return timeZone;
	}

	public void setBasePaymentCode(String basePaymentCode) {
		this.basePaymentCode = basePaymentCode;
	}

	/**
	 * Primitive double, so maxChangeValue reads 0.0 until this is called.
	 */
	public void setMaxChangeValue(double maxChangeValue){
		this.maxChangeValue = maxChangeValue;
	}
	
	/**
	 * Stores the caller's list reference, so later changes the caller makes to that list are
	 * visible through this object.
	 */
	public void setNoVoidPaymentCodes(List<String> noVoidPaymentCodes) {
		this.noVoidPaymentCodes = noVoidPaymentCodes;
	}

	public void setBarCodeMode(int barCodeMode) {
		this.barCodeMode = barCodeMode;
	}

	public void setOrderDiscSeq(String orderDiscSeq) {
		this.orderDiscSeq = orderDiscSeq;
	}

	public void setIsSendCust(String isSendCust) {
		this.isSendCust = isSendCust;
	}

	public void setCustUrl(String custUrl) {
		this.custUrl = custUrl;
	}

	public void setCustMode(String custMode) {
		this.custMode = custMode;
	}

	public void setPopPrtSeq(List<String> popPrtSeq) {
		this.popPrtSeq = popPrtSeq;
	}

	public void setOverageMode(String overageMode) {
		this.overageMode = overageMode;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public void setOutErpCode(String outErpCode) {
		this.outErpCode = outErpCode;
	}

	public void setStaffMode(String staffMode){
		this.staffMode = staffMode;
	}
	
	/**
	 * maxDelNum and minRemainNum both default to 0, and neither setter checks the value against
	 * the other.
	 */
	public void setMaxDelNum(int maxDelNum) {
		this.maxDelNum = maxDelNum;
	}

	public void setMinRemainNum(int minRemainNum) {
		this.minRemainNum = minRemainNum;
	}

	public void setDpAmountDes(String dpAmountDes) {
		this.dpAmountDes = dpAmountDes;
	}

	public void setDpRateDes(String dpRateDes) {
		this.dpRateDes = dpRateDes;
	}

	public void setZpAmountDes(String zpAmountDes) {
		this.zpAmountDes = zpAmountDes;
	}

	public void setZpRateDes(String zpRateDes) {
		this.zpRateDes = zpRateDes;
	}

	public void setBarCodeDes(String barCodeDes){
		this.barCodeDes = barCodeDes;
	}
	
	public void setXzkDes(String xzkDes) {
		this.xzkDes = xzkDes;
	}

	/**
	 * Replaces the initial empty list with the caller's reference. Passing null here makes
	 * getCalcPriceType return null.
	 */
	public void setCalcPriceType(List<String> calcPriceType) {
		this.calcPriceType = calcPriceType;
	}

	public void setHyqz(String hyqz) {
		this.hyqz = hyqz;
	}
	
	public void setCmft(int cmft){
		this.cmft = cmft;
	}

	public void setGrantMode(int grantMode){
		this.grantMode = grantMode;
	}

	public void setAdjustMode(int adjustMode){
		this.adjustMode = adjustMode;
	}

	/**
	 * Overwrites the default code set in the field initializer; no format is checked.
	 */
	public void setKhPayCode(String khPayCode) {
		this.khPayCode = khPayCode;
	}

	public void setDfChannelType(String dfChannelType) {
		this.dfChannelType = dfChannelType;
	}

	public void setDfOrgNo(String dfOrgNo) {
		this.dfOrgNo = dfOrgNo;
	}

	public void setMaxSaleGoodsCount(int maxSaleGoodsCount) {
		this.maxSaleGoodsCount = maxSaleGoodsCount;
	}

	/**
	 * Accepts null because the parameter is a boxed Double, unlike the int caps that sit beside
	 * it.
	 */
	public void setMaxSaleGoodsQuantity(Double maxSaleGoodsQuantity) {
		this.maxSaleGoodsQuantity = maxSaleGoodsQuantity;
	}

	public void setMaxSaleGoodsMoney(Double maxSaleGoodsMoney) {
		this.maxSaleGoodsMoney = maxSaleGoodsMoney;
	}

	public void setMaxSaleMoney(Double maxSaleMoney) {
		this.maxSaleMoney = maxSaleMoney;
	}

	public void setMaxSalePayCount(int maxSalePayCount) {
		this.maxSalePayCount = maxSalePayCount;
	}

	public void setIsHH(String isHH) {
		this.isHH = isHH;
	}

	public void setZdms(int zdms) {
		this.zdms = zdms;
	}

	/**
	 * Like setCalcPriceType, this keeps the given reference, and passing null replaces the initial
	 * empty list.
	 */
	public void setSpecialGoodsType(List<String> specialGoodsType) {
		this.specialGoodsType = specialGoodsType;
	}

	public void setXpws(int xpws) {
		this.xpws = xpws;
	}

	public void setThzt(String thzt) {
		this.thzt = thzt;
	}

    public void setDjqe(String djqe) {
        this.djqe = djqe;
    }

	/**
	 * Keeps the raw string; nothing in this class parses it or checks it as a zone identifier.
	 */
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
}
