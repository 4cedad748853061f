/*
 * After a successful coupon write-off, turns each returned XJHJ coupon into an order coupon and
 * appends it to the cached order's coupon details. Only coupons with media "1" are kept. Each kept
 * coupon gets a property string in its description, extended with the organisation code and, when
 * the remote lookup finds it, the organisation name.
 */
package com.calnotor.business.service.impl.xjhj;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.model.xjhj.CouponuseConsumeOut_XJHJ;
import com.calnotor.business.model.xjhj.SellCoupon_XJHJ;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.impl.CouponSaleBSImpl;
import com.calnotor.business.microBase.ServiceResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CouponSaleBSImpl_XJHJ extends CouponSaleBSImpl {
	@SoaAnnotation("/apiFunctionRemoteService.do")
    private FunctionRemoteService functionRemoteService;

	/**
	 * @description：券核销成功后对券的加工
	 */
	@Override
	public CacheModel afterCouponuseConsumeForPay(CacheModel cacheModel, ServiceResponse responseCpfConsume) {

		// Any return code other than "0" leaves the cached model unchanged.
		if ("0".equals(responseCpfConsume.getReturncode())) {
			// The cast relies on the write-off response data being the XJHJ subtype, which the
			// XJHJ coupon centre service sets on each of its paths.
			CouponuseConsumeOut_XJHJ couponuseConsumeOut_xjhj = (CouponuseConsumeOut_XJHJ) responseCpfConsume.getData();
			if (null != couponuseConsumeOut_xjhj && null != couponuseConsumeOut_xjhj.getCoupons()) {
				for (int i = 0; i < couponuseConsumeOut_xjhj.getCoupons().size(); i++) {
					SellCoupon_XJHJ sellCoupon_xjhj = couponuseConsumeOut_xjhj.getCoupons().get(i);
					if (null != sellCoupon_xjhj) {
						// The detail list is created on first use, so later adds never meet a null
						// list.
						if (null == cacheModel.getOrder().getCouponDetails()) {
							cacheModel.getOrder().setCouponDetails(new ArrayList<>());
						}
						Coupon coupon = couponTransfer.transferCoupon(sellCoupon_xjhj);
						// Coupons of any other media are converted but dropped, never added to the
						// order.
						if("1".equals(coupon.getMedia())){
                            coupon.setCouponDesc("|::XProperties::cfpconsume:Y");
                            if(StringUtils.isNotEmpty(sellCoupon_xjhj.getOrgCode())){
                            	// Example: orgCode "A01" yields
                            	// "|::XProperties::cfpconsume:Y|::XProperties::XorgCode:A01".
                            	coupon.setCouponDesc("|::XProperties::cfpconsume:Y|::XProperties::XorgCode:"+sellCoupon_xjhj.getOrgCode());
                            	JSONObject paramsObj= new JSONObject();
                            	paramsObj.put("status",Integer.valueOf(1));
                            	paramsObj.put("shopCode", cacheModel.getOrder().getShopCode());
                            	paramsObj.put("erpCode", cacheModel.getOrder().getErpCode());
                            	paramsObj.put("orgCode", sellCoupon_xjhj.getOrgCode());
                            	List<HashMap> saleorgs = new ArrayList<>();
								try {
									// The first row's orgName is appended only if present. Any
									// exception from the lookup is swallowed, so the coupon keeps
									// the description without the name and is still added.
									saleorgs = functionRemoteService.getSaleorg(paramsObj);
									if(saleorgs!=null && saleorgs.size()>0 && saleorgs.get(0).containsKey("orgName")){
                                    	String orgName = saleorgs.get(0).get("orgName").toString();
                                    	coupon.setCouponDesc("|::XProperties::cfpconsume:Y|::XProperties::XorgCode:"+sellCoupon_xjhj.getOrgCode()+"|::XProperties::XorgName:"+orgName);
                                    }
								} catch (Exception e) {
									
								}
                            }
                            cacheModel.getOrder().getCouponDetails().add(coupon);
                        }  
					}

				}
			}
		}
		return cacheModel;
	}
}
