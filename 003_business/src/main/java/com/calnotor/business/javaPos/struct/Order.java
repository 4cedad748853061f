/*
 * Holds one POS sale order on top of the fields inherited from OrderBase: member, coupon, stamp,
 * points, deleted-goods, pre-sale and upload state. Most fields have hand-written accessors, while
 * the block marked @Getter @Setter gets Lombok-generated ones. The class keeps no logic of its own
 * beyond defaults set in field initialisers and one static helper that turns an order plus its
 * sale record into a return order by delegating to the OrderTransfer bean fetched from the Spring
 * context. Because it is Serializable with a fixed serialVersionUID of 1, its fields form part of
 * the serialized form.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.util.SpringContext;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.skp.PresaleBill;
import com.calnotor.business.javaPos.struct.skp.BankCoupon;
import com.calnotor.business.javaPos.struct.skp.PrizeItem;
import com.calnotor.business.model.ExtendMode;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class Order extends OrderBase implements Cloneable, Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String orgId;
	private List<Coupon> couponDetails;//券信息
	private String scheduleCode;
	private String posType;
	private String scanSaleUploadTime;

	/**
	 * Lombok generates the accessors for this block at compile time; the primitive boolean fields
	 * depositToSale, hh, qh and needVipToOfferCoupon get is-prefixed getters such as isHh(), while
	 * the hand-written boolean getters further down use a get prefix.
	 */
	@Getter @Setter private String merchantOrderNo;//商户订单号(团购)
	@Getter @Setter private List<CalcRulePopDef> calcRulePopDefList;//部门券规则计算行
	@Getter @Setter private List<String[]> couponListV3;//V3券列表
	@Getter @Setter private BrandMemberInfo brandMemberInfo;//品牌会员信息
	@Getter @Setter private List<PresaleBill> billlist;//预售单
	@Getter @Setter private boolean depositToSale;//定金转销售
	@Getter @Setter private String hdShopCode;//HD门店号
	@Getter @Setter private String hdTerminalNo;//HD收银机号
	@Getter @Setter private boolean hh;//换货
	@Getter @Setter private boolean qh;//取货
	@Getter @Setter private boolean needVipToOfferCoupon;//需会员才返券
	@Getter @Setter private List<Coupon> preCouponDetails;//预返券信息
	@Getter @Setter private List<PrizeItem> prizeItemList;//抽奖信息
	@Getter @Setter private List<BankCoupon> bankCouponList;//银行券信息
	@Getter @Setter private String shopAddress;//门店地址
	@Getter @Setter private ExtendMode extendMode;//分单扩展参数

	public String getMemberActionSno() {
		return memberActionSno;
	}

	public void setMemberActionSno(String memberActionSno) {
		this.memberActionSno = memberActionSno;
	}

	private String memberActionSno;
	private double noDiscountValue;
	private String orderUploadTime;

	private String precisionMode;//精度模式(0:完全模式(默认) 1:完整模式 2:快速模式)

	private boolean uploadErp;

	private String trackNo; // 客户轨迹跟踪服务流水号
	private String originTailPayNo;//补单退款尾款原单号(云尾款)

	private String calcMarketingMode;//计算营销模式(在服务端控制营销)
	private String marketingConsumersCard;//收银收银数字化金额支付时设置的会员号
	/**
	 * Defaults to 1, so a new order counts as a member order until setMemberType(0) is called.
	 */
	private int memberType=1;//会员标识，0是非会员，1为会员(默认)
	/**
	 * Defaults to true; goods stay editable unless a caller sets this to false.
	 */
	private boolean allowEditGoods = true;//是否允许编辑商品信息

	/**
	 * Starts false and changes only through setSendSuccess.
	 */
	private boolean sendSuccess = false; // 标记小票是否发送成功

	private double electronicStamp;//电子印花
	private double physicalStamp;//实物印花
	/**
	 * The temp fields hold amounts for the current operation, kept apart from the order totals
	 * electronicStamp and physicalStamp; tempPhysicalStamp and tempPhyStamp are separate fields
	 * with separate accessors.
	 */
	private double tempElectronicStamp;//操作时赠电子
	private double tempPhysicalStamp;//操作时赠实物
	private double tempPhyStamp;//操作时赠实物积分
	private String stampStatus;//印花状态

	private double tempPointNum; //操作时赠积分

	/**
	 * delGoods holds a single entry while deletedGoods holds a list; setting one does not touch
	 * the other.
	 */
	private DelGoodsInfo delGoods; //删除的单品信息（补传用）
	private List<DelGoodsInfo> deletedGoods;//删除的单品信息

	private String createDate;//创建时间

	private String payDate;//支付时间

	private SysParaInfo sysPara;//系统参数

	private int popMode = 1;//1为后台架构 2为本地架构

	/**
	 * A Boolean wrapper whose accessors are named getUseZex and setUseZex; setUseZex(null) stores
	 * null, and a caller that unboxes getUseZex() into a boolean then gets a NullPointerException.
	 */
	private Boolean isUseZex = false;//是否使用享折

	public Boolean getUseZex() {
		return isUseZex;
	}

	public void setUseZex(Boolean useZex) {
		isUseZex = useZex;
	}

	public int getPopMode() {
		return popMode;
	}

	public void setPopMode(int popMode) {
		this.popMode = popMode;
	}


	public double getNoDiscountValue() {
		return noDiscountValue;
	}

	public void setNoDiscountValue(double noDiscountValue) {
		this.noDiscountValue = noDiscountValue;
	}

	public SysParaInfo getSysPara() {
		return sysPara;
	}

	public void setSysPara(SysParaInfo sysPara) {
		this.sysPara = sysPara;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public DelGoodsInfo getDelGoods() {
		return delGoods;
	}

	public void setDelGoods(DelGoodsInfo delGoods) {
		this.delGoods = delGoods;
	}

	public List<Coupon> getCouponDetails() {
		return couponDetails;
	}

	public void setCouponDetails(List<Coupon> couponDetails) {
		this.couponDetails = couponDetails;
	}

	public String getCalcMarketingMode() {
		return calcMarketingMode;
	}

	public void setCalcMarketingMode(String calcMarketingMode) {
		this.calcMarketingMode = calcMarketingMode;
	}

	public String getMarketingConsumersCard() {
		return marketingConsumersCard;
	}

	public void setMarketingConsumersCard(String marketingConsumersCard) {
		this.marketingConsumersCard = marketingConsumersCard;
	}

	public String getOriginTailPayNo() {
		return originTailPayNo;
	}

	public void setOriginTailPayNo(String originTailPayNo) {
		this.originTailPayNo = originTailPayNo;
	}

	public String getScanSaleUploadTime() {
		return scanSaleUploadTime;
	}

	public String getScheduleCode() {
		return scheduleCode;
	}

	public void setScheduleCode(String scheduleCode) {
		this.scheduleCode = scheduleCode;
	}

	public String getPosType() {
		return posType;
	}

	public void setPosType(String posType) {
		this.posType = posType;
	}

	public void setScanSaleUploadTime(String scanSaleUploadTime) {
		this.scanSaleUploadTime = scanSaleUploadTime;
	}

	public String getPrecisionMode() {
		return precisionMode;
	}

	public void setPrecisionMode(String precisionMode) {
		this.precisionMode = precisionMode;
	}

	public String getOrderUploadTime() {
		return orderUploadTime;
	}

	public void setOrderUploadTime(String orderUploadTime) {
		this.orderUploadTime = orderUploadTime;
	}

	/**
	 * Named getUploadErp rather than isUploadErp; JavaBeans accepts either prefix for a primitive
	 * boolean.
	 */
	public boolean getUploadErp() {
		return uploadErp;
	}

	public void setUploadErp(boolean uploadErp) {
		this.uploadErp = uploadErp;
	}

	public String getTrackNo() {
		return trackNo;
	}

	public void setTrackNo(String trackNo) {
		this.trackNo = trackNo;
	}
	
	public int getMemberType() {
		return memberType;
	}

	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}
	
	public boolean getAllowEditGoods() {
		return allowEditGoods;
	}

	public void setAllowEditGoods(boolean allowEditGoods) {
		this.allowEditGoods = allowEditGoods;
	}

	public boolean getSendSuccess() {
		return sendSuccess;
	}

	public void setSendSuccess(boolean sendSuccess) {
		this.sendSuccess = sendSuccess;
	}

	public double getElectronicStamp() {
		return electronicStamp;
	}

	public void setElectronicStamp(double electronicStamp) {
		this.electronicStamp = electronicStamp;
	}

	public double getPhysicalStamp() {
		return physicalStamp;
	}

	public void setPhysicalStamp(double physicalStamp) {
		this.physicalStamp = physicalStamp;
	}

	public double getTempElectronicStamp() {
		return tempElectronicStamp;
	}

	public void setTempElectronicStamp(double tempElectronicStamp) {
		this.tempElectronicStamp = tempElectronicStamp;
	}

	public double getTempPhysicalStamp() {
		return tempPhysicalStamp;
	}

	public void setTempPhysicalStamp(double tempPhysicalStamp) {
		this.tempPhysicalStamp = tempPhysicalStamp;
	}

	public double getTempPhyStamp() {
		return tempPhyStamp;
	}

	public void setTempPhyStamp(double tempPhyStamp) {
		this.tempPhyStamp = tempPhyStamp;
	}

	public String getStampStatus() {
		return stampStatus;
	}

	public void setStampStatus(String stampStatus) {
		this.stampStatus = stampStatus;
	}

	public double getTempPointNum() {
		return tempPointNum;
	}

	public void setTempPointNum(double tempPointNum) {
		this.tempPointNum = tempPointNum;
	}

	public List<DelGoodsInfo> getDeletedGoods() {
		return deletedGoods;
	}

	public void setDeletedGoods(List<DelGoodsInfo> deletedGoods) {
		this.deletedGoods = deletedGoods;
	}

	/**
	 * 由订单转换组件(OrderTransfer)把原单转为退货订单
	 */
	public static Order transferRetrunOrder(SaleOrders saleOrders, Order order, String codeMode) {
		// Fetches the OrderTransfer bean from the Spring application context on every call, so
		// this static helper can be used from objects Spring does not create; Spring throws if no
		// such bean is registered. The result is whatever OrderTransfer builds from the sale
		// record, the given order and codeMode.
		return SpringContext.getApplicationContext().getBean(OrderTransfer.class).transferRetrunOrder(saleOrders, order, codeMode);
	}
}
