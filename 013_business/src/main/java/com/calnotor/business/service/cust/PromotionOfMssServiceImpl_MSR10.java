/*
 * Saves promotions for an order by asking the promotion centre for coupon gains and checking the
 * result against the local discount. The local promotion discount is computed first, then the
 * remote calculation runs, and the cart is refreshed from whatever result comes back. If the
 * refreshed cart's discount disagrees with the local one, or the call fails, the promotion is
 * reversed through couponConsume. The cart is then marked with a failure result, an error code and
 * an error message.
 */
package com.calnotor.business.service.cust;

import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponGainCalcIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponGainCalcOut;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PromotionOfMssServiceImpl_MSR10 extends PromotionOfMssServiceImpl_WSLF {

    private static final Logger log = LoggerFactory.getLogger(PromotionOfMssServiceImpl_MSR10.class);

	/**
	 * 营销保存
	 */
	@Override
	public CacheModel calcCouponGain(ServiceSession session, CacheModel cacheModel, String netType,String newTerminalSno) {
		// Carts for which isNoPop holds are returned untouched, so neither the remote calculation
		// nor any reversal runs for them.
		if (isNoPop(cacheModel)) {
			return cacheModel;
		}
	 	log.info("calcCouponGain begin");
		CouponuseConsumeIn couponuseConsumeIn = new CouponuseConsumeIn();
		couponuseConsumeIn.setBillno(cacheModel.getOrder().getFlowNo());
		couponuseConsumeIn.setCalcBillId(cacheModel.getOrder().getSeqNo());
		couponuseConsumeIn.setType("0");
		couponuseConsumeIn.setSaveorder("N");
		
		ServiceResponse response = null;
		//组装传入的实体
		CouponGainCalcIn couponGainCalcIn  = new CouponGainCalcIn();
		couponGainCalcIn = calcTransfer.couponGainCalcInFromCacheModel(cacheModel);
		
		/*** 营销保存之前首先计算原始商品的促优并暂存 ***/
		double discountAmount = posLogicService.CalcPopDetail(cacheModel);
		response = promotionCentreService.coupongainCalc(restTemplate, session, couponGainCalcIn,netType,cacheModel,newTerminalSno);
		log.info("returncode = "+response.getReturncode());
		ServiceResponse responseNew = null;
		// Return code "0" counts as success. Orders of type Y10 or Y11, or of an exercise sell
		// type, also go down this path when the call failed. A null payload here leaves the cart
		// as it is.
		if ("0".equals(response.getReturncode()) || "Y10".equals(cacheModel.getOrder().getOrderType()) ||
                "Y11".equals(cacheModel.getOrder().getOrderType()) ||
				SellType.ISEXERCISE(cacheModel.getOrder().getOrderType()) ){
		    log.info("营销保存完毕");
			if(null != response.getData()){
				//促优
				CouponGainCalcOut couponGainCalcOut = new CouponGainCalcOut();
				// An empty-string payload, or the error text of a failed call these order types
				// go on with, means no promotion result, so the bill detail that was sent is
				// reused under the current sequence number.
				if(!(response.getData() instanceof CouponGainCalcOut)) {
					couponGainCalcOut.setCalcBillid(cacheModel.getOrder().getSeqNo());
					couponGainCalcOut.setBillDetail(couponGainCalcIn.getBillDetail());
				}else{
					couponGainCalcOut = (CouponGainCalcOut)response.getData();
				}
				//刷新购物车
				cacheModel = posLogicCompoment.refreshAfterOrderSaveR10(cacheModel, couponGainCalcOut);
				
				try {
					// When jYPopDiscountAmount accepts the stored discount against the refreshed
					// cart, the cart is the result. Otherwise the promotion details are removed
					// and a type 3 consume call reverses them.
					if(null != cacheModel && posLogicCompoment.jYPopDiscountAmount(discountAmount, cacheModel)) {
						return cacheModel;
					}
					//营销优惠冲正
					cacheModel = posLogicCompoment.deletePopDetail(cacheModel);
					//遇到执行冲正操作
					List<SellPayment> reversePayments = couponuseConsumeIn.getSellPayments();
					cacheModel.setReversePayments(reversePayments);
					//执行冲正操作
					response = couponConsume(cacheModel,session,3,netType);

					cacheModel.setCalcResult(-1);
					// The error code comes from the reversal response, because response was
					// reassigned by the couponConsume call above.
					cacheModel.setErrCode(response.getReturncode());
					cacheModel.setErrMsg("促銷折扣不一致!");
					return cacheModel;
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					// A failure in the refresh check or the reversal is logged and recorded as the
					// same discount mismatch, with no error code, and the method then returns the
					// cart.
					if (null != cacheModel) {
						cacheModel.setCalcResult(-1);
						cacheModel.setErrMsg("促銷折扣不一致!");
					}
				}
			}
		}else{
			//遇到执行冲正操作
			if (!"60003".equals(response.getReturncode())){
				List<SellPayment> reversePayments = couponuseConsumeIn.getSellPayments();
				cacheModel.setReversePayments(reversePayments);
				couponConsume(cacheModel,session,2,netType);
			}
			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode(response.getReturncode());
			cacheModel.setErrMsg((String) response.getData());
		}
		return cacheModel;
	}

}
