/*
 * Holds delivery, installation, receiver-address and remark data for an order extension as a
 * mutable bean, with one getter and setter per field and no validation in any setter. The static
 * factory convertOrdersExt turns an OrdersExtModel into this type. It builds an empty instance and
 * fills it by matching property names through Spring's BeanUtils, so the accessor names here
 * decide which values arrive.
 */
package com.calnotor.business.javaPos.struct.mss;

import com.calnotor.business.javaPos.struct.orderCentre.OrdersExtModel;

import java.io.Serializable;
import java.math.BigDecimal;

import org.springframework.beans.BeanUtils;

public class TempExt implements Cloneable, Serializable
{
	/**
	 * Fixed at 1 so serialized instances stay readable after recompiling, as long as the field set
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String getReceiverName()
	{
		return receiverName;
	}

	public void setReceiverName(String receiverName)
	{
		this.receiverName = receiverName;
	}

	/**
	 * Leaves every String and freightFact null and ofcMarketCode 0; convertOrdersExt starts from
	 * this state before copying anything in.
	 */
	public TempExt()
	{

	}

	public String getDeliveryTime()
	{
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime)
	{
		this.deliveryTime = deliveryTime;
	}

	/**
	 * The field is a primitive int, so an unset market code reads as 0 rather than null, and
	 * callers cannot tell an absent code from a real code 0.
	 */
	public int getOfcMarketCode()
	{
		return ofcMarketCode;
	}

	public void setOfcMarketCode(int ofcMarketCode)
	{
		this.ofcMarketCode = ofcMarketCode;
	}

	public String getOfcMarket()
	{
		return ofcMarket;
	}

	public void setOfcMarket(String ofcMarket)
	{
		this.ofcMarket = ofcMarket;
	}

	public String getDeliveryMode()
	{
		return deliveryMode;
	}

	public void setDeliveryMode(String deliveryMode)
	{
		this.deliveryMode = deliveryMode;
	}

	public String getDeliveryRoute()
	{
		return deliveryRoute;
	}

	public void setDeliveryRoute(String deliveryRoute)
	{
		this.deliveryRoute = deliveryRoute;
	}

	public String getInstallArea1()
	{
		return installArea1;
	}

	public void setInstallArea1(String installArea1)
	{
		this.installArea1 = installArea1;
	}

	public String getInstallArea2()
	{
		return installArea2;
	}

	public void setInstallArea2(String installArea2)
	{
		this.installArea2 = installArea2;
	}

	public String getInstallArea3()
	{
		return installArea3;
	}

	public void setInstallArea3(String installArea3)
	{
		this.installArea3 = installArea3;
	}

	/**
	 * Returns null when no freight value was set or copied, so callers doing arithmetic must check
	 * it first.
	 */
	public BigDecimal getFreightFact()
	{
		return freightFact;
	}

	public void setFreightFact(BigDecimal freightFact)
	{
		this.freightFact = freightFact;
	}

	public String getInstallMethod()
	{
		return installMethod;
	}

	public void setInstallMethod(String installMethod)
	{
		this.installMethod = installMethod;
	}

	public String getDeliveryPeriod()
	{
		return deliveryPeriod;
	}

	public void setDeliveryPeriod(String deliveryPeriod)
	{
		this.deliveryPeriod = deliveryPeriod;
	}

	public String getReference()
	{
		return reference;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}

	/**
	 * Kept as free text rather than a boolean; the setter stores whatever string it is given, so
	 * the meaning of the value depends on the caller.
	 */
	public String getHasElevator()
	{
		return hasElevator;
	}

	public void setHasElevator(String hasElevator)
	{
		this.hasElevator = hasElevator;
	}

	public String getFloor()
	{
		return floor;
	}

	public void setFloor(String floor)
	{
		this.floor = floor;
	}

	public String getReceiverMobile()
	{
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getReceiverProvinceCode() {
		return receiverProvinceCode;
	}

	public void setReceiverProvinceCode(String receiverProvinceCode) {
		this.receiverProvinceCode = receiverProvinceCode;
	}

	public String getReceiverProvince() {
		return receiverProvince;
	}

	public void setReceiverProvince(String receiverProvince) {
		this.receiverProvince = receiverProvince;
	}

	public String getReceiverCityCode() {
		return receiverCityCode;
	}

	public void setReceiverCityCode(String receiverCityCode) {
		this.receiverCityCode = receiverCityCode;
	}

	public String getReceiverCity() {
		return receiverCity;
	}

	public void setReceiverCity(String receiverCity) {
		this.receiverCity = receiverCity;
	}

	public String getReceiverDistrictCode() {
		return receiverDistrictCode;
	}

	public void setReceiverDistrictCode(String receiverDistrictCode) {
		this.receiverDistrictCode = receiverDistrictCode;
	}

	public String getReceiverDistrict() {
		return receiverDistrict;
	}

	public void setReceiverDistrict(String receiverDistrict) {
		this.receiverDistrict = receiverDistrict;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	private String deliveryTime;//配送时间
	private int ofcMarketCode;//机构区域代码
	private String ofcMarket;//机构区域
	private String deliveryMode;//配送方式
	private String deliveryRoute;//配送线路
	private String installArea1;//服务站划分1
	private String installArea2;//服务站划分2
	private String installArea3;//服务站划分3
	private BigDecimal freightFact;//实际运费
	private String installMethod;//安装方式
	private String deliveryPeriod;//送货时段
	private String reference;//参考人
	private String hasElevator;//是否有电梯
	private String floor;//楼层
	private String receiverMobile;//收货人手机号
	private String receiverProvinceCode;//收货人省代码
	private String receiverProvince;//收货人省
	private String receiverCityCode;//收货人市代码
	private String receiverCity;//收货人市
	private String receiverDistrictCode;//收货人县代码
	private String receiverDistrict;//收货人县
	private String receiverAddress;//收货人地址
	private String remark;//备注信息
	private String receiverName;//收货人姓名

	/**
	 * A null input gives a blank instance instead of null, so callers can always dereference the
	 * result. Otherwise each readable property of ext is copied to the writable property of the
	 * same name here, provided the types are assignable. Names with no match or a mismatched type
	 * keep their defaults. Example: if ext has receiverCity set and no ofcMarketCode property, the
	 * result carries that receiverCity and ofcMarketCode 0. Object values such as BigDecimal are
	 * copied by reference, not cloned.
	 */
	public static TempExt convertOrdersExt(OrdersExtModel ext){

		TempExt tempExt = new TempExt();

		if(ext!=null){
			// Source comes first and target second; swapping them would overwrite ext with the
			// blank fields of tempExt.
			BeanUtils.copyProperties(ext, tempExt);
		}
		return tempExt;
	}
}
