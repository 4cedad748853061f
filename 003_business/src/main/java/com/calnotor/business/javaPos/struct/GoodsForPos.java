/*
 * Holds one POS line item as a mutable bean. It carries the item's codes, barcode, names, category
 * levels, brand and vendor, plus price and quantity figures, many separate discount and exchange
 * amounts, text and numeric flags, and four lists (popDetails, popUses, popGains, popReverses).
 * Every accessor stores or returns its value as given, with no validation and no derived
 * arithmetic, so callers keep totals, parts and flags consistent themselves. The constructor and
 * field initializers set the starting values. Lombok @Data adds equals, hashCode and toString over
 * the fields, and clone gives a shallow copy that shares the lists.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Lombok builds equals and hashCode from the instance fields, so two items with equal values
 * compare equal. Changing any field, such as qty or a list's contents, changes the hash, so an
 * item must not be mutated while it sits in a HashSet or serves as a map key. Because an explicit
 * no-argument constructor exists, Lombok adds no constructor of its own.
 */
@Data
public class GoodsForPos  implements Serializable, Cloneable {
	/**
	 * Fixed at 1 so that serialized items stay readable while compatible fields are kept. Changing
	 * it makes streams written under the old value fail with InvalidClassException when read back.
	 */
	private static final long serialVersionUID = 1L;

	public double getStudentCardDiscountValue() {
		return studentCardDiscountValue;
	}

	public String getEngName() {
		return engName;
	}

	public String getMemo() {
		return memo;
	}

	public String getManageMode() {
		return manageMode;
	}

	public double getTempRandomDiscount() {
		return tempRandomDiscount;
	}

	public String getSkuId() {
		return skuId;
	}

	/**
	 * Boxed Integer with no initializer, so it is null until set. Unboxing it into an int, as in
	 * "int id = getOriginalFlowId()", then throws NullPointerException. flowId below is a
	 * primitive and reads 0 instead.
	 */
	public Integer getOriginalFlowId() {
		return originalFlowId;
	}

	public String getGuid() {
		return guid;
	}

	/**
	 * Primitive int, so it reads 0 until setFlowId is called; 0 cannot be told apart from an
	 * explicit zero.
	 */
	public int getFlowId() {
		return flowId;
	}

	public double getBonusPointAmount() {
		return bonusPointAmount;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public String getBarNo() {
		return barNo;
	}

	public String getAssistantId() {
		return assistantId;
	}

	public String getGoodsNo() {
		return goodsNo;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsDisplayName() {
		return goodsDisplayName;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing entries through it changes
	 * this item and any clone that shares the list. It is non-null after construction unless
	 * setPopDetails(null) was called.
	 */
	public List<PopDetail> getPopDetails() {
		return popDetails;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getSaleSpec() {
		return saleSpec;
	}

	public String getSaleUnit() {
		return saleUnit;
	}

	public String getVenderCode() {
		return venderCode;
	}

	/**
	 * Prices and amounts are binary doubles, so sums can carry tiny errors: 0.1 + 0.2 gives
	 * 0.30000000000000004. Callers that compare or total money round first.
	 */
	public double getSalePrice() {
		return salePrice;
	}

	public double getListPrice() {
		return listPrice;
	}

	public double getRealSalePrice() {
		return realSalePrice;
	}

	/**
	 * Returned exactly as stored. Nothing here ties qty to saleValue, saleAmount or partsNum, so a
	 * caller changing one must update the others itself.
	 */
	public double getQty() {
		return qty;
	}

	public double getStock() {
		return stock;
	}

	public double getPartsNum() {
		return partsNum;
	}

	public double getSaleValue() {
		return saleValue;
	}

	public double getCouponValue() {
		return couponValue;
	}

	public double getPopDiscountValue() {
		return popDiscountValue;
	}

	public double getAdjustDiscountValue() {
		return adjustDiscountValue;
	}

	public double getDzcDiscountValue() {
		return dzcDiscountValue;
	}

	public double getFixedDiscountValue() {
		return fixedDiscountValue;
	}

	/**
	 * Not computed from the component discounts. It returns whatever was last set, so it can
	 * differ from popDiscountValue plus adjustDiscountValue plus the other parts until a caller
	 * writes a new total.
	 */
	public double getTotalDiscountValue() {
		return totalDiscountValue;
	}

	public double getRealTotalDiscountValue() {
		return realTotalDiscountValue;
	}

	public double getCustomDiscountValue() {
		return customDiscountValue;
	}

	public String getHandmadeNumber() {
		return handmadeNumber;
	}

	public boolean isHandmadeFlag() {
		return handmadeFlag;
	}

	public String getFdmode() {
		return fdmode;
	}

	public double getFdzkfd() {
		return fdzkfd;
	}

	public String getFdresult() {
		return fdresult;
	}

	public double getPopzkfd() {
		return popzkfd;
	}

	public double getVipfdzkfd() {
		return vipfdzkfd;
	}

	public double getBulkPrice() {
		return bulkPrice;
	}

	public double getPayDiscountValue() {
		return payDiscountValue;
	}

	public double getMealDiscountValue() {
		return mealDiscountValue;
	}

	public double getSaleAmount() {
		return saleAmount;
	}

	public double getWeight() {
		return weight;
	}

	public String getFlowNo() {
		return flowNo;
	}

	public String getRemark() {
		return remark;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getEnFname() {
		return enFname;
	}

	public String getEnSname() {
		return enSname;
	}

	public String getSeason() {
		return season;
	}

	/**
	 * Reads "1" on a new item because of the field initializer; under the field's own comment, any
	 * other value marks the item the other way. Compare with equals, not ==.
	 */
	public String getFlag() {
		return flag;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getArtCode() {
		return artCode;
	}

	public String getArtNo() {
		return artNo;
	}

	public String getTempCategory() {
		return tempCategory;
	}

	public double getOverageValue() {
		return overageValue;
	}

	public double getMemberPrice() {
		return memberPrice;
	}

	public double getWholeSalePrice() {
		return wholeSalePrice;
	}

	public double getPcs() {
		return pcs;
	}

	/**
	 * Starts as "N" and, like isWeight, is a text flag rather than a boolean. Code testing it
	 * should use equals with the exact letter it expects.
	 */
	public String getEscaleFlag() {
		return escaleFlag;
	}

	public String getVenderId() {
		return venderId;
	}

	public String getKlm() {
		return klm;
	}

	public String getPDTime() {
		return pDTime;
	}

	public double getEWCCodeNum() {
		return eWCCodeNum;
	}

	public double getEWCCodeAmount() {
		return eWCCodeAmount;
	}

	public String getSGoodsSno() {
		return sGoodsSno;
	}

	public String getSGoodsCode() {
		return sGoodsCode;
	}

	/**
	 * Boxed Double that starts at 0d, not null, so a new item falls in the 0 case described at the
	 * field. setAllowReturnCopies(null) switches to the null case, and unboxing null then throws
	 * NullPointerException.
	 */
	public Double getAllowReturnCopies() {
		return allowReturnCopies;
	}

	public double getRecycleFee() {
		return recycleFee;
	}

	public int getEatWay() {
		return eatWay;
	}

	public String getStallCode() {
		return stallCode;
	}

	public String getBackPrintNo() {
		return backPrintNo;
	}

	public double getShareDiscount1() {
		return shareDiscount1;
	}

	public double getShareDiscount2() {
		return shareDiscount2;
	}

	public String getDiscountFlag() {
		return discountFlag;
	}

	public String getNoPricing() {
		return noPricing;
	}

	public double getTempZkDiscount() {
		return tempZkDiscount;
	}

	public double getTempZrDiscount() {
		return tempZrDiscount;
	}

	public double getTempZzkDiscount() {
		return tempZzkDiscount;
	}

	public double getTempZzrDiscount() {
		return tempZzrDiscount;
	}

	public double getBarcodeDiscount() {
		return barcodeDiscount;
	}

	/**
	 * Reads 100 until set, not 0, because of the field initializer. Code that treats 0 as "not
	 * set" would misread a new item.
	 */
	public double getTempZkl() {
		return tempZkl;
	}

	public double getDiscAmount() {
		return discAmount;
	}

	public double getElectronicStamp() {
		return electronicStamp;
	}

	public double getPhysicalStamp() {
		return physicalStamp;
	}

	public int getProcessFlag() {
		return processFlag;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	/**
	 * Starts at 0, which is not among the values 1 to 4 listed at the field. Callers can therefore
	 * tell an item whose kind was never assigned from one set explicitly.
	 */
	public int getLicense() {
		return license;
	}

	public String getGbmanamode() {
		return gbmanamode;
	}

	/**
	 * Same reference as the stored list, so changes through it persist on this item. Like the
	 * other lists, it is created empty by the constructor.
	 */
	public List<PopUse> getPopUses() {
		return popUses;
	}

	public List<PopGain> getPopGains() {
		return popGains;
	}

	public List<PopReverse> getPopReverses() {
		return popReverses;
	}

	public String getTopCategoryName() {
		return topCategoryName;
	}

	public String getTopCategoryCode() {
		return topCategoryCode;
	}

	public double getOutputTax() {
		return outputTax;
	}

	public String getWlCode() {
		return wlCode;
	}

	public String getWlBatch() {
		return wlBatch;
	}

	public String getWlScDate() {
		return wlScDate;
	}

	/**
	 * Reads 1 on a new item because of the field initializer. Any other meaning rests with
	 * callers, since no code here checks it.
	 */
	public int getIsExcessSale() {
		return isExcessSale;
	}

	public String getParentGoodsCode() {
		return parentGoodsCode;
	}

	public String getColourCode() {
		return colourCode;
	}

	public String getColourName() {
		return colourName;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public String getSizeName() {
		return sizeName;
	}

	/**
	 * popFlag is a public field, so other code can change it directly without going through
	 * setPopFlag. This getter returns whatever value was last written by either route.
	 */
	public String getPopFlag() {
		return popFlag;
	}

	public String getTrack() {
		return track;
	}

	public String getContractCode() {
		return contractCode;
	}

	public String getGbdzcmlx() {
		return gbdzcmlx;
	}

	public String getExtendFt3() {
		return extendFt3;
	}

	public int getOfcMarketCode() {
		return ofcMarketCode;
	}

	public String getJdcouponNo() {
		return jdcouponNo;
	}

	public String getJdcouponAmount() {
		return jdcouponAmount;
	}

	public double getR10ExchangePoint() {
		return r10ExchangePoint;
	}

	public double getR10ExchangeAmount() {
		return r10ExchangeAmount;
	}

	public double getR10ExchangeAmountViwe() {
		return r10ExchangeAmountViwe;
	}

	public double getOrgR10ExchangePoint() {
		return orgR10ExchangePoint;
	}

	public double getOrgR10ExchangeAmount() {
		return orgR10ExchangeAmount;
	}

	public double getOrgR10ExchangeAmountViwe() {
		return orgR10ExchangeAmountViwe;
	}

	public double getR10ExchangeRate() {
		return r10ExchangeRate;
	}

	/**
	 * Reads r10isJFHG, a separate field from isJFHG. Setting one through its own setter leaves the
	 * other unchanged, so code that needs both must set both.
	 */
	public boolean isR10isJFHG() {
		return r10isJFHG;
	}

	public String getR10PointPaycode() {
		return r10PointPaycode;
	}

	public String getFlMemo() {
		return flMemo;
	}

	/**
	 * 学生卡折扣
	 */
	private double studentCardDiscountValue;
	/**
	 * 英文名称
	 */
	private String engName;
	/**
	 * 备忘
	 */
	private String memo;
	/**
	 * 经营方式
	 */
	private String manageMode;
	/**
	 * 临时随机折扣
	 */
	private double tempRandomDiscount;
	/**
	 * 动作SKUID为了关联促销冲正明细而存在
	 */
	private String skuId;
	/**
	 * 原单号流水
	 */
	private Integer originalFlowId;
	/**
	 * 商户商品GUID
	 */
	private String guid;
	/**
	 * 流水
	 */
	private int flowId;
	/**
	 * 兑换积分总值
	 */
	private double bonusPointAmount;
	/**
	 * 商品编码
	 */
	private String goodsCode;
	/**
	 * 条码
	 */
	private String barNo;
	/**
	 * 营业员编号
	 */
	private String assistantId;
	/**
	 * 商品实际编码–手工编码
	 */
	private String goodsNo;
	/**
	 * 商品汉语名字
	 */
	private String goodsName;
	/**
	 * 商品小票显示名字
	 */
	private String goodsDisplayName;
	/**
	 * 促销明细
	 */
	private List<PopDetail> popDetails;
	/**
	 * 商品类别，柜组编码
	 */
	private String goodsType;
	/**
	 * 运营中心code
	 */
	private String orgCode;
	/**
	 * 运营中心名
	 */
	private String orgName;
	/**
	 * 商品规格
	 */
	private String saleSpec;
	/**
	 * 商品单位
	 */
	private String saleUnit;
	/**
	 * 供应商
	 */
	private String venderCode;
	/**
	 * 销售价格
	 */
	private double salePrice;
	/**
	 * 成本价
	 */
	private double primeCost;

	/**
	 * 原价
	 */
	private double listPrice;
	/**
	 * 店里上架价格
	 */
	private double realSalePrice;
	/**
	 * 销售数量，正负
	 */
	private double qty;
	/**
	 * 库存
	 */
	private double stock;
	/**
	 * 件数
	 */
	private double partsNum;
	/**
	 * 金额
	 */
	private double saleValue;
	/**
	 * 优惠券，积分兑换，支付优惠
	 */
	private double couponValue;
	/**
	 * 促销优惠，单品，优惠券大类
	 */
	private double popDiscountValue;
	/**
	 * 调整折扣
	 */
	private double adjustDiscountValue;
	/**
	 * 电子秤折扣
	 */
	private double dzcDiscountValue;
	/**
	 * 固定折扣
	 */
	private double fixedDiscountValue;
	/**
	 * 总折扣
	 */
	private double totalDiscountValue;
	/**
	 * 实际总折扣
	 */
	private double realTotalDiscountValue;
	/**
	 * 自定义折扣
	 */
	private double customDiscountValue;
	/**
	 * 制销编号
	 */
	private String handmadeNumber;
	/**
	 * 制销编号,标识
	 */
	private boolean handmadeFlag;
	/**
	 * 返点模式
	 */
	private String fdmode;
	/**
	 * 返点折扣
	 */
	private double fdzkfd;
	/**
	 * 返点结果
	 */
	private String fdresult;
	/**
	 * 返点后折扣
	 */
	private double popzkfd;
	/**
	 * 动态折扣
	 */
	private double vipfdzkfd;
	/**
	 * 散称批发价
	 */
	private double bulkPrice;
	/**
	 * 支付优惠
	 */
	private double payDiscountValue;
	/**
	 * 套餐优惠
	 */
	private double mealDiscountValue;
	/**
	 * 销售金额
	 */
	private double saleAmount;
	/**
	 * 散称重量
	 */
	private double weight;
	/**
	 * 流水单号
	 */
	private String flowNo;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * 图片地址
	 */
	private String imageUrl;
	/**
	 * 英文名
	 */
	private String enFname;
	/**
	 * 英文简称
	 */
	private String enSname;
	/**
	 * 季节
	 */
	private String season;
	/**
	 * 商品标志，1代表正常，别的代表反扫
	 */
	private String flag = "1";
	/**
	 * 品牌编码
	 */
	private String brandCode;
	/**
	 * 品牌名字
	 */
	private String brandName;
	/**
	 * 二级类别编码
	 */
	private String categoryCode;
	/**
	 * 二级类别名称
	 */
	private String categoryName;
	/**
	 * 三级分类编码
	 */
	private String artCode;
	/**
	 * 三级分类
	 */
	private String artNo;
	/**
	 * 临时类别
	 */
	private String tempCategory;
	/**
	 * 分摊余额
	 */
	private double overageValue;
	/**
	 * 会员价
	 */
	private double memberPrice;
	/**
	 * 批发价
	 */
	private double wholeSalePrice;
	/**
	 * Held as a double with no initializer, so it reads 0.0 until set. No code here relates it to
	 * qty or partsNum.
	 */
	private double pcs;
	/**
	 * 电子秤商品标志
	 */
	private String escaleFlag = "N";
	/**
	 * 散称标志
	 */
	private String isWeight = "N";
	/**
	 * 所属供应商编号
	 */
	private String venderId;
	/**
	 * 商品国际条码
	 */
	private String klm;
	/**
	 * Kept as plain text, so no parsing or format check happens when it is set. Its Lombok-style
	 * accessors are getPDTime and setPDTime, with the first two letters upper-cased.
	 */
	private String pDTime;
	/**
	 * Paired with eWCCodeAmount on the next line. The two are set independently, and nothing here
	 * keeps an amount in step with its count.
	 */
	private double eWCCodeNum;
	private double eWCCodeAmount;

	/**
	 * 数字化验证优惠券id，主要应用会员共享券等券的唯一编号
	 */
	private String sGoodsSno;
	/**
	 * 数字化验证优惠编号
	 */
	private String sGoodsCode;

	/**
	 * 退货限制份数，为空不限制，为1时，必须用正的商品，为0时，多余也可以
	 */
	private Double allowReturnCopies = 0d;

	/**
	 * 每个商品回收费
	 */
	private double recycleFee;

	/**
	 * 绑定顾客标志
	 */
	private boolean controlFlag;

	/**
	 * 堂吃/外带标识，默认堂吃
	 */
	private int eatWay = 1;
	/**
	 * 档口编码
	 */
	private String stallCode;
	/**
	 * 后厨打印单号
	 */
	private String backPrintNo;
	/**
	 * 主条码/副条码标识，主条码为true, 副条码为false
	 */
	private boolean mainBarcodeFlag;
	/**
	 * 自定义折扣1，可子对父
	 */
	private double shareDiscount1;
	/**
	 * 自定义折扣2，可子对父
	 */
	private double shareDiscount2;
	/**
	 * 折扣标识，用于各个场景
	 */
	private String discountFlag;
	/**
	 * 不参与营销活动标志
	 */
	private String noPricing;

	//临时折扣和再折扣Flag
	private double tempZkDiscount;
	/**
	 * Like tempZkDiscount, these start at 0.0 and are plain stored values. Nothing here computes
	 * one from another.
	 */
	private double tempZrDiscount;
	private double tempZzkDiscount;
	private double tempZzrDiscount;
	/**
	 * 条码折扣
	 */
	private double barcodeDiscount;
	//临时的折扣率
	private double tempZkl = 100;
	//不算单品金额的金额
	private double discAmount = 0;

	/**
	 * 电子印花金额 1 此金额只做展示，与用券条件完全无关系
	 */
	private double electronicStamp;

	/**
	 *  实体印花金额 1 此金额只做展示，与用券条件完全无关系
	 */
	private double physicalStamp;

	/**
	 * 重复打印
	 */
	private boolean prtDuplFlag;
	/**
	 * 处理标志
	 */
	private int processFlag;

	/**
	 * 商品说明
	 */
	private String goodsDesc;
	/**
	 * 是否为特殊商品：生鲜酒：1=普通，2=凭证类,3=酒类,4=拆箱商品
	 */
	private int license = 0;

	private String gbmanamode;


	private List<PopUse> popUses;
	private List<PopGain> popGains;
	private List<PopReverse> popReverses;

	/**
	 * Top-level category text fields with no initializer, so both read null until set.
	 * categoryCode, by contrast, starts as "00".
	 */
	private String topCategoryName;
	private String topCategoryCode;

	/**
	 * 销项税率
	 */
	private double outputTax;

	/**
	 * 烟黑码编码
	 */
	private String wlCode;

	/**
	 * 物流批次号
	 */
	private String wlBatch;

	/**
	 * 物流生产日期
	 */
	private String wlScDate;

	/**
	 * 瓶身码
	 */
	private String wlBottleCode;

	/**
	 * Reached through getIsJFHG and setIsJFHG rather than an is-prefixed getter. Its initializer
	 * sets false, the same as the Java default.
	 */
	private boolean isJFHG=false;

	/**
	 * 是否允许超售
	 */
	private int isExcessSale = 1;

	/**
	 * Plain String that is null until set. Nothing here checks it against goodsCode or any other
	 * item.
	 */
	private String parentGoodsCode;

	/**
	 * 颜色
	 */
	private String colourCode;

	/**
	 * 颜色名称
	 */
	private String colourName;

	/**
	 * 尺码
	 */
	private String sizeCode;

	/**
	 * 尺码名称
	 */
	private String sizeName;


	/**
	 * Exposed through getEBillFlowNo and setEBillFlowNo, with the prefix letter upper-cased. It is
	 * null until set.
	 */
	private String eBillFlowNo;

	/**
	 * Reads 0 until setOperateFlag is called, because operateFlag has no initializer.
	 */
	public int getOperateFlag() {
		return operateFlag;
	}

	public void setOperateFlag(int operateFlag) {
		this.operateFlag = operateFlag;
	}

	/**
	 * Returns the text "N" on a new item, not a boolean. Test it with equals rather than treating
	 * it as true or false.
	 */
	public String getIsWeight() {
		return isWeight;
	}

	public void setIsWeight(String isWeight) {
		this.isWeight = isWeight;
	}

	public double getPrimeCost() {
		return primeCost;
	}

	public void setPrimeCost(double primeCost) {
		this.primeCost = primeCost;
	}



	/**
	 * Uses the get prefix for a boolean. The field defaults to false, so under the field's own
	 * comment a new item counts as a secondary barcode until setMainBarcodeFlag(true) is called.
	 */
	public boolean getMainBarcodeFlag() {
		return this.mainBarcodeFlag;
	}
	public void setMainBarcodeFlag(boolean mainBarcodeFlag) {
		this.mainBarcodeFlag = mainBarcodeFlag;
	}
	
	
	public String getEBillFlowNo() {
		return eBillFlowNo;
	}
	public void setEBillFlowNo(String eBillFlowNo) {
		this.eBillFlowNo = eBillFlowNo;
	}

	public String getWlBottleCode() {
		return wlBottleCode;
	}
	public void setWlBottleCode(String wlBottleCode) {
		this.wlBottleCode = wlBottleCode;
	}
	/**
	 * Defaults to false, so a new item is not bound to a customer until setControlFlag(true) is
	 * called.
	 */
	public boolean getControlFlag() {
		return controlFlag;
	}

	public void setControlFlag(boolean controlFlag) {
		this.controlFlag = controlFlag;
	}


	public boolean getIsJFHG() {
		return isJFHG;
	}

	public void setIsJFHG(boolean jfhg) {
		isJFHG = jfhg;
	}
	/**
	 * Defaults to false, so duplicate printing stays off unless a caller turns it on for this
	 * item.
	 */
	public boolean getPrtDuplFlag() {
		return this.prtDuplFlag;
	}

	public void setPrtDuplFlag(boolean prtDuplFlag) {
		this.prtDuplFlag = prtDuplFlag;
	}

	public String getMachineCode() {
		return machineCode;
	}
	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}
	public String getExtendFt2() {
		return extendFt2;
	}

	public void setExtendFt2(String extendFt2) {
		this.extendFt2 = extendFt2;
	}

	/**
	 * Replaces the null defaults of the four lists with empty ArrayLists, so callers can iterate
	 * or add to them at once; a setter given null undoes that. categoryCode starts as "00" and
	 * saleSpec as a single space, not null. All other fields keep their initializers or the Java
	 * defaults of 0, false or null.
	 */
	public GoodsForPos() {
		super();
		this.popDetails = new ArrayList<PopDetail>();
		this.popUses = new ArrayList<PopUse>();
		this.popGains = new ArrayList<PopGain>();
		this.popReverses = new ArrayList<PopReverse>();
		this.categoryCode = "00";
		saleSpec = " ";
	}

	/**
	 * Copies the item with Object.clone, which the Cloneable marker permits. Primitive and String
	 * fields are effectively independent, but the four lists are shared, so adding to the copy's
	 * popDetails also adds to the original's. To edit them separately, put new lists on the copy
	 * first. If cloning threw, the catch path prints the trace and returns this same instance, so
	 * the caller would then be editing the original.
	 */
	@Override
	public Object clone() {
		try {
			return (GoodsForPos) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return this;
	}




	public void setStudentCardDiscountValue(final double studentCardDiscountValue) {
		this.studentCardDiscountValue = studentCardDiscountValue;
	}

	public void setEngName(final String engName) {
		this.engName = engName;
	}

	public void setMemo(final String memo) {
		this.memo = memo;
	}

	public void setManageMode(final String manageMode) {
		this.manageMode = manageMode;
	}

	public void setTempRandomDiscount(final double tempRandomDiscount) {
		this.tempRandomDiscount = tempRandomDiscount;
	}

	public void setSkuId(final String skuId) {
		this.skuId = skuId;
	}

	public void setOriginalFlowId(final Integer originalFlowId) {
		this.originalFlowId = originalFlowId;
	}

	public void setGuid(final String guid) {
		this.guid = guid;
	}

	public void setFlowId(final int flowId) {
		this.flowId = flowId;
	}

	public void setBonusPointAmount(final double bonusPointAmount) {
		this.bonusPointAmount = bonusPointAmount;
	}

	public void setGoodsCode(final String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public void setBarNo(final String barNo) {
		this.barNo = barNo;
	}

	public void setAssistantId(final String assistantId) {
		this.assistantId = assistantId;
	}

	public void setGoodsNo(final String goodsNo) {
		this.goodsNo = goodsNo;
	}

	public void setGoodsName(final String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsDisplayName(final String goodsDisplayName) {
		this.goodsDisplayName = goodsDisplayName;
	}

	/**
	 * Stores the caller's list reference without copying, so later changes the caller makes to
	 * that list show up in this item. Null is accepted, after which getPopDetails returns null.
	 */
	public void setPopDetails(final List<PopDetail> popDetails) {
		this.popDetails = popDetails;
	}

	public void setGoodsType(final String goodsType) {
		this.goodsType = goodsType;
	}

	public void setOrgCode(final String orgCode) {
		this.orgCode = orgCode;
	}

	public void setOrgName(final String orgName) {
		this.orgName = orgName;
	}

	/**
	 * Replaces the single-space default set by the constructor. Null and empty strings are
	 * accepted unchanged.
	 */
	public void setSaleSpec(final String saleSpec) {
		this.saleSpec = saleSpec;
	}

	public void setSaleUnit(final String saleUnit) {
		this.saleUnit = saleUnit;
	}

	public void setVenderCode(final String venderCode) {
		this.venderCode = venderCode;
	}

	public void setSalePrice(final double salePrice) {
		this.salePrice = salePrice;
	}

	public void setListPrice(final double listPrice) {
		this.listPrice = listPrice;
	}

	public void setRealSalePrice(final double realSalePrice) {
		this.realSalePrice = realSalePrice;
	}

	public void setQty(final double qty) {
		this.qty = qty;
	}

	public void setStock(final double stock) {
		this.stock = stock;
	}

	public void setPartsNum(final double partsNum) {
		this.partsNum = partsNum;
	}

	public void setSaleValue(final double saleValue) {
		this.saleValue = saleValue;
	}

	public void setCouponValue(final double couponValue) {
		this.couponValue = couponValue;
	}

	public void setPopDiscountValue(final double popDiscountValue) {
		this.popDiscountValue = popDiscountValue;
	}

	public void setAdjustDiscountValue(final double adjustDiscountValue) {
		this.adjustDiscountValue = adjustDiscountValue;
	}

	public void setDzcDiscountValue(final double dzcDiscountValue) {
		this.dzcDiscountValue = dzcDiscountValue;
	}

	public void setFixedDiscountValue(final double fixedDiscountValue) {
		this.fixedDiscountValue = fixedDiscountValue;
	}

	public void setTotalDiscountValue(final double totalDiscountValue) {
		this.totalDiscountValue = totalDiscountValue;
	}

	public void setRealTotalDiscountValue(final double realTotalDiscountValue) {
		this.realTotalDiscountValue = realTotalDiscountValue;
	}

	public void setCustomDiscountValue(final double customDiscountValue) {
		this.customDiscountValue = customDiscountValue;
	}

	public void setHandmadeNumber(final String handmadeNumber) {
		this.handmadeNumber = handmadeNumber;
	}

	public void setHandmadeFlag(final boolean handmadeFlag) {
		this.handmadeFlag = handmadeFlag;
	}

	public void setFdmode(final String fdmode) {
		this.fdmode = fdmode;
	}

	public void setFdzkfd(final double fdzkfd) {
		this.fdzkfd = fdzkfd;
	}

	public void setFdresult(final String fdresult) {
		this.fdresult = fdresult;
	}

	public void setPopzkfd(final double popzkfd) {
		this.popzkfd = popzkfd;
	}

	public void setVipfdzkfd(final double vipfdzkfd) {
		this.vipfdzkfd = vipfdzkfd;
	}

	public void setBulkPrice(final double bulkPrice) {
		this.bulkPrice = bulkPrice;
	}

	public void setPayDiscountValue(final double payDiscountValue) {
		this.payDiscountValue = payDiscountValue;
	}

	public void setMealDiscountValue(final double mealDiscountValue) {
		this.mealDiscountValue = mealDiscountValue;
	}

	public void setSaleAmount(final double saleAmount) {
		this.saleAmount = saleAmount;
	}

	public void setWeight(final double weight) {
		this.weight = weight;
	}

	public void setFlowNo(final String flowNo) {
		this.flowNo = flowNo;
	}

	public void setRemark(final String remark) {
		this.remark = remark;
	}

	public void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setEnFname(final String enFname) {
		this.enFname = enFname;
	}

	public void setEnSname(final String enSname) {
		this.enSname = enSname;
	}

	public void setSeason(final String season) {
		this.season = season;
	}

	/**
	 * Overwrites the "1" default. Any string, including null, is stored as given, and nothing here
	 * checks it against the values named at the field.
	 */
	public void setFlag(final String flag) {
		this.flag = flag;
	}

	public void setBrandCode(final String brandCode) {
		this.brandCode = brandCode;
	}

	public void setBrandName(final String brandName) {
		this.brandName = brandName;
	}

	/**
	 * Replaces the "00" default from the constructor. Callers that rely on categoryCode never
	 * being null must not pass null here.
	 */
	public void setCategoryCode(final String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setCategoryName(final String categoryName) {
		this.categoryName = categoryName;
	}

	public void setArtCode(final String artCode) {
		this.artCode = artCode;
	}

	public void setArtNo(final String artNo) {
		this.artNo = artNo;
	}

	public void setTempCategory(final String tempCategory) {
		this.tempCategory = tempCategory;
	}

	public void setOverageValue(final double overageValue) {
		this.overageValue = overageValue;
	}

	public void setMemberPrice(final double memberPrice) {
		this.memberPrice = memberPrice;
	}

	public void setWholeSalePrice(final double wholeSalePrice) {
		this.wholeSalePrice = wholeSalePrice;
	}

	public void setPcs(final double pcs) {
		this.pcs = pcs;
	}

	public void setEscaleFlag(final String escaleFlag) {
		this.escaleFlag = escaleFlag;
	}

	public void setVenderId(final String venderId) {
		this.venderId = venderId;
	}

	public void setKlm(final String klm) {
		this.klm = klm;
	}

	public void setPDTime(final String pDTime) {
		this.pDTime = pDTime;
	}

	public void setEWCCodeNum(final double eWCCodeNum) {
		this.eWCCodeNum = eWCCodeNum;
	}

	public void setEWCCodeAmount(final double eWCCodeAmount) {
		this.eWCCodeAmount = eWCCodeAmount;
	}

	public void setSGoodsSno(final String sGoodsSno) {
		this.sGoodsSno = sGoodsSno;
	}

	public void setSGoodsCode(final String sGoodsCode) {
		this.sGoodsCode = sGoodsCode;
	}

	/**
	 * Accepts null, which moves the item from its 0d default into the null case described at the
	 * field. Later code that unboxes getAllowReturnCopies must allow for that.
	 */
	public void setAllowReturnCopies(final Double allowReturnCopies) {
		this.allowReturnCopies = allowReturnCopies;
	}

	public void setRecycleFee(final double recycleFee) {
		this.recycleFee = recycleFee;
	}

	public void setEatWay(final int eatWay) {
		this.eatWay = eatWay;
	}

	public void setStallCode(final String stallCode) {
		this.stallCode = stallCode;
	}

	public void setBackPrintNo(final String backPrintNo) {
		this.backPrintNo = backPrintNo;
	}

	public void setShareDiscount1(final double shareDiscount1) {
		this.shareDiscount1 = shareDiscount1;
	}

	public void setShareDiscount2(final double shareDiscount2) {
		this.shareDiscount2 = shareDiscount2;
	}

	public void setDiscountFlag(final String discountFlag) {
		this.discountFlag = discountFlag;
	}

	public void setNoPricing(final String noPricing) {
		this.noPricing = noPricing;
	}

	public void setTempZkDiscount(final double tempZkDiscount) {
		this.tempZkDiscount = tempZkDiscount;
	}

	public void setTempZrDiscount(final double tempZrDiscount) {
		this.tempZrDiscount = tempZrDiscount;
	}

	public void setTempZzkDiscount(final double tempZzkDiscount) {
		this.tempZzkDiscount = tempZzkDiscount;
	}

	public void setTempZzrDiscount(final double tempZzrDiscount) {
		this.tempZzrDiscount = tempZzrDiscount;
	}

	public void setBarcodeDiscount(final double barcodeDiscount) {
		this.barcodeDiscount = barcodeDiscount;
	}

	/**
	 * Overwrites the starting value of 100 with the given rate. Nothing here checks the range, so
	 * negative values or values above 100 are stored as given.
	 */
	public void setTempZkl(final double tempZkl) {
		this.tempZkl = tempZkl;
	}

	public void setDiscAmount(final double discAmount) {
		this.discAmount = discAmount;
	}

	public void setElectronicStamp(final double electronicStamp) {
		this.electronicStamp = electronicStamp;
	}

	public void setPhysicalStamp(final double physicalStamp) {
		this.physicalStamp = physicalStamp;
	}

	public void setProcessFlag(final int processFlag) {
		this.processFlag = processFlag;
	}

	public void setGoodsDesc(final String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void setLicense(final int license) {
		this.license = license;
	}

	public void setGbmanamode(final String gbmanamode) {
		this.gbmanamode = gbmanamode;
	}

	/**
	 * Stores the reference as given, exactly like setPopDetails. The caller and this item then
	 * share one list, and null is allowed.
	 */
	public void setPopUses(final List<PopUse> popUses) {
		this.popUses = popUses;
	}

	public void setPopGains(final List<PopGain> popGains) {
		this.popGains = popGains;
	}

	public void setPopReverses(final List<PopReverse> popReverses) {
		this.popReverses = popReverses;
	}

	public void setTopCategoryName(final String topCategoryName) {
		this.topCategoryName = topCategoryName;
	}

	public void setTopCategoryCode(final String topCategoryCode) {
		this.topCategoryCode = topCategoryCode;
	}

	public void setOutputTax(final double outputTax) {
		this.outputTax = outputTax;
	}

	public void setWlCode(final String wlCode) {
		this.wlCode = wlCode;
	}

	public void setWlBatch(final String wlBatch) {
		this.wlBatch = wlBatch;
	}

	public void setWlScDate(final String wlScDate) {
		this.wlScDate = wlScDate;
	}

	public void setIsExcessSale(final int isExcessSale) {
		this.isExcessSale = isExcessSale;
	}

	public void setParentGoodsCode(final String parentGoodsCode) {
		this.parentGoodsCode = parentGoodsCode;
	}

	public void setColourCode(final String colourCode) {
		this.colourCode = colourCode;
	}

	public void setColourName(final String colourName) {
		this.colourName = colourName;
	}

	public void setSizeCode(final String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public void setSizeName(final String sizeName) {
		this.sizeName = sizeName;
	}

	/**
	 * Only one of two ways to change popFlag, since the field is public. Code that watches calls
	 * to this setter would miss direct field writes.
	 */
	public void setPopFlag(final String popFlag) {
		this.popFlag = popFlag;
	}

	public void setTrack(final String track) {
		this.track = track;
	}

	public void setContractCode(final String contractCode) {
		this.contractCode = contractCode;
	}

	public void setGbdzcmlx(final String gbdzcmlx) {
		this.gbdzcmlx = gbdzcmlx;
	}

	public void setExtendFt3(final String extendFt3) {
		this.extendFt3 = extendFt3;
	}

	public void setOfcMarketCode(final int ofcMarketCode) {
		this.ofcMarketCode = ofcMarketCode;
	}

	public void setJdcouponNo(final String jdcouponNo) {
		this.jdcouponNo = jdcouponNo;
	}

	public void setJdcouponAmount(final String jdcouponAmount) {
		this.jdcouponAmount = jdcouponAmount;
	}

	public void setR10ExchangePoint(final double r10ExchangePoint) {
		this.r10ExchangePoint = r10ExchangePoint;
	}

	public void setR10ExchangeAmount(final double r10ExchangeAmount) {
		this.r10ExchangeAmount = r10ExchangeAmount;
	}

	public void setR10ExchangeAmountViwe(final double r10ExchangeAmountViwe) {
		this.r10ExchangeAmountViwe = r10ExchangeAmountViwe;
	}

	public void setOrgR10ExchangePoint(final double orgR10ExchangePoint) {
		this.orgR10ExchangePoint = orgR10ExchangePoint;
	}

	public void setOrgR10ExchangeAmount(final double orgR10ExchangeAmount) {
		this.orgR10ExchangeAmount = orgR10ExchangeAmount;
	}

	public void setOrgR10ExchangeAmountViwe(final double orgR10ExchangeAmountViwe) {
		this.orgR10ExchangeAmountViwe = orgR10ExchangeAmountViwe;
	}

	public void setR10ExchangeRate(final double r10ExchangeRate) {
		this.r10ExchangeRate = r10ExchangeRate;
	}

	/**
	 * Changes only r10isJFHG. isJFHG keeps its own value and is changed only through setIsJFHG.
	 */
	public void setR10isJFHG(final boolean r10isJFHG) {
		this.r10isJFHG = r10isJFHG;
	}

	public void setR10PointPaycode(final String r10PointPaycode) {
		this.r10PointPaycode = r10PointPaycode;
	}

	/**
	 * Last of the plain setters. Like the rest, it stores the value unchanged, with no trimming
	 * and no null check.
	 */
	public void setFlMemo(final String flMemo) {
		this.flMemo = flMemo;
	}

	/**
	 * Public, unlike every other field in this class. It can be read and written directly as well
	 * as through getPopFlag and setPopFlag, and it is null until set.
	 */
	public String popFlag;
	
	private String track;

	private String contractCode;
 	private String gbdzcmlx;

	/**
	 * 销售单位
	 *
	 */
	private String extendFt2;
	private String extendFt3;

	/**
	 * 机器编码（自助盒子机器编号）
	 */
	private String machineCode;

	/**
	 * Plain int flag with no initializer, so it reads 0 until setOperateFlag is called.
	 */
	private int operateFlag;

	/**
	 * 超市业态
	 */
	private int ofcMarketCode;

	/**
	 * 京东优惠券编码
	 */
	private String jdcouponNo;

	/**
	 * 京东优惠券金额
	 */
	private String jdcouponAmount;

	/**
	 * 零售BU兑换积分
	 */
	private double r10ExchangePoint = 0;

	/**
	 * 零售BU兑换抵扣金额
	 */
	private double r10ExchangeAmount = 0;

	/**
	 * 零售BU兑换抵扣金额(前端展示)
	 */
	private double r10ExchangeAmountViwe = 0;

	/**
	 * 零售BU原始兑换积分
	 */
	private double orgR10ExchangePoint = 0;

	/**
	 * 零售BU原始兑换抵扣金额
	 */
	private double orgR10ExchangeAmount = 0;

	/**
	 * 零售BU原始兑换抵扣金额(前端展示)
	 */
	private double orgR10ExchangeAmountViwe = 0;

	/**
	 * 零售BU积分抵扣规则
	 */
	private double r10ExchangeRate = 0;

	/***
	 * 接收员工购物抵扣标识
	 */
	private boolean r10isJFHG = false;

	/**
	 * 积兑支付码
	 */
	private String r10PointPaycode;

	/**
	 * 备用字段
	 */
	private String flMemo;


}
