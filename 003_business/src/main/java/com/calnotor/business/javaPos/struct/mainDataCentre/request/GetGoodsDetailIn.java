/*
 * Builds the request for a goods-detail query, mostly through four static factories that copy
 * fields from a goods query or a sale-goods request and normalize the goods code through getCode.
 * The QueryGoodIn factories work out searchType themselves, "2" when an orgCode is present and "1"
 * otherwise, and they also copy the channel. The session-based factories take the enterprise id
 * from the session and copy searchType as the request gives it. No factory sets orderType or
 * splitCode, so those stay null unless set through their setters.
 */
package com.calnotor.business.javaPos.struct.mainDataCentre.request;

import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.request.GetSaleGoodsInfoIn;
import com.calnotor.business.javaPos.struct.request.QueryGoodIn;
import com.calnotor.business.microBase.ServiceSession;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class GetGoodsDetailIn implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private long entId;
	private String shopCode;
	private String terminalNo;
	private String code;
	private String searchType; //查询类型
	private String orgCode;    //父码编码，只有在父码商品时需要传递
	private String erpCode;
	
	private String channel;   //渠道来源
	private String splitCode; //串码
	
	private String orderType;   //订单类型
	private String machineCode; //加工机编码
	/**
	 * Kept as a string, not a number; only transferQueryGoodIn copies it from the request.
	 */
	private String jdcouponAmount; //京东优惠券查询使用金额
	
	public String getJdcouponAmount() {
		return this.jdcouponAmount;
	}
	public void setJdcouponAmount(String jdcouponAmount) {
		this.jdcouponAmount = jdcouponAmount;
	}
	
	public String getMachineCode() {
		return machineCode;
	}
	
	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}
	
	public String getOrderType() {
		return orderType;
	}
	
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	
	public String getChannel() {
		return channel;
	}
	
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public long getEntId() {
		return entId;
	}
	
	public void setEntId(long entId) {
		this.entId = entId;
	}
	
	public String getShopCode() {
		return shopCode;
	}
	
	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}
	
	public String getTerminalNo() {
		return terminalNo;
	}
	
	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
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
	
	public String getSplitCode() {
		return splitCode;
	}
	
	public void setSplitCode(String splitCode) {
		this.splitCode = splitCode;
	}
	
	/**
	 * Same as the next overload, except that the code to look up comes from the scale-goods detail
	 * instead of the query's bar number; machineCode and jdcouponAmount are left unset.
	 */
	public static GetGoodsDetailIn transferQueryGoodInToOrderQueryIn(QueryGoodIn queryGoodIn,DzcGoodsDetail dzc,int barNoMode) {
        GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
        getGoodsDetailIn.setCode(getCode(barNoMode,dzc.getCode()));
        getGoodsDetailIn.setEntId(queryGoodIn.getEntId());
        getGoodsDetailIn.setErpCode(queryGoodIn.getErpCode());
        getGoodsDetailIn.setShopCode(queryGoodIn.getShopCode());
        getGoodsDetailIn.setTerminalNo(queryGoodIn.getTerminalNo());
        // A blank orgCode (null, empty or only whitespace) is not copied and selects searchType
        // "1"; for example, orgCode "A01" is copied and selects "2".
        if (StringUtils.isNotBlank(queryGoodIn.getOrgCode())) {
        	getGoodsDetailIn.setOrgCode(queryGoodIn.getOrgCode());
        	getGoodsDetailIn.setSearchType("2");
        } else {
        	getGoodsDetailIn.setSearchType("1");
        }
        getGoodsDetailIn.setChannel(queryGoodIn.getChannel());
        return getGoodsDetailIn;
	}
	
	public static GetGoodsDetailIn transferQueryGoodInToOrderQueryIn(QueryGoodIn queryGoodIn,int barNoMode) {
        GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
        // The bar number is normalized by barNoMode before it becomes the lookup code; for
        // example, mode 3 with "1234" is padded by getCode to eight characters.
        getGoodsDetailIn.setCode(getCode(barNoMode,queryGoodIn.getBarNo()));
        getGoodsDetailIn.setEntId(queryGoodIn.getEntId());
        getGoodsDetailIn.setErpCode(queryGoodIn.getErpCode());
        getGoodsDetailIn.setShopCode(queryGoodIn.getShopCode());
        getGoodsDetailIn.setTerminalNo(queryGoodIn.getTerminalNo());
        if (StringUtils.isNotBlank(queryGoodIn.getOrgCode())) {
        	getGoodsDetailIn.setOrgCode(queryGoodIn.getOrgCode());
        	getGoodsDetailIn.setSearchType("2");
        } else {
        	getGoodsDetailIn.setSearchType("1");
        }
        getGoodsDetailIn.setChannel(queryGoodIn.getChannel());
        return getGoodsDetailIn;
	}
	
	/**
	 * Unlike the QueryGoodIn factories, this one takes the request's searchType as given instead
	 * of deriving it, and it does not copy the channel. It is the only factory that copies
	 * machineCode and jdcouponAmount.
	 */
	public static GetGoodsDetailIn transferQueryGoodIn(ServiceSession session,GetSaleGoodsInfoIn getSaleGoodsInfoIn,int barNoMode) {
		GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
		getGoodsDetailIn.setEntId(session.getEnt_id());
		getGoodsDetailIn.setCode(getCode(barNoMode,getSaleGoodsInfoIn.getBarNo()));
		getGoodsDetailIn.setErpCode(getSaleGoodsInfoIn.getErpCode());
		if (StringUtils.isNotBlank(getSaleGoodsInfoIn.getOrgCode())) {
            getGoodsDetailIn.setOrgCode(getSaleGoodsInfoIn.getOrgCode());
        }
        getGoodsDetailIn.setShopCode(getSaleGoodsInfoIn.getShopCode());
        getGoodsDetailIn.setTerminalNo(getSaleGoodsInfoIn.getTerminalNo());
        getGoodsDetailIn.setSearchType(getSaleGoodsInfoIn.getSearchType());
        getGoodsDetailIn.setMachineCode(getSaleGoodsInfoIn.getMachineCode());
        getGoodsDetailIn.setJdcouponAmount(getSaleGoodsInfoIn.getJdcouponAmount());
        return getGoodsDetailIn;
	}
	
	/**
	 * Scale-goods variant of transferQueryGoodIn: the lookup code comes from the scale-goods
	 * detail, and machineCode, jdcouponAmount and channel are not copied.
	 */
	public static GetGoodsDetailIn transferQueryGoodInByDZC(ServiceSession session,GetSaleGoodsInfoIn getSaleGoodsInfoIn,DzcGoodsDetail dzc,int barNoMode) {
		GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
		getGoodsDetailIn.setEntId(session.getEnt_id());
		getGoodsDetailIn.setCode(getCode(barNoMode,dzc.getCode()));
		getGoodsDetailIn.setErpCode(getSaleGoodsInfoIn.getErpCode());
		if (StringUtils.isNotBlank(getSaleGoodsInfoIn.getOrgCode())) {
            getGoodsDetailIn.setOrgCode(getSaleGoodsInfoIn.getOrgCode());
        }
        getGoodsDetailIn.setShopCode(getSaleGoodsInfoIn.getShopCode());
        getGoodsDetailIn.setTerminalNo(getSaleGoodsInfoIn.getTerminalNo());
        getGoodsDetailIn.setSearchType(getSaleGoodsInfoIn.getSearchType());
        return getGoodsDetailIn;
	}
	
	// Left-pads the code with zeros to 9 digits (mode 2) or 8 digits (mode 3)
	private static String getCode(int barNoMode,String code) {
		// Example: mode 2 with "12345" gives the nine-character code "000012345", while
		// "1234567890" is already long enough and is returned as is. For modes other than 2 and 3
		// the length is never read, so the code passes through unchanged, even when it is null. In
		// modes 2 and 3 a null code throws NullPointerException.
		if (barNoMode == 2 && code.length() < 9) {
			return Convert.padLeft(code, '0', 9);
		} else if (barNoMode == 3 && code.length() < 8) {
			return Convert.padLeft(code, '0', 8);
		}
		return code;
	}
}
