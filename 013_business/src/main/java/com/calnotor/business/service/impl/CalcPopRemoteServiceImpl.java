/*
 * Implements CalcPopRemoteService as a Spring bean. The single-item, after-VIP, whole-bill and
 * sale-return calls each forward their arguments unchanged to the one injected
 * PromotionBaseService and return its RespBase as is. No state is kept between calls. The two init
 * methods instead build a fresh promotion object on each call and run initPromotion on it.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.local.roc.promotion;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.PromotionBaseService;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiCalcPopRemoteService.do", interf =
		CalcPopRemoteService.class)
@Service
public class CalcPopRemoteServiceImpl implements CalcPopRemoteService {

	private static final Logger log = LoggerFactory.getLogger(CalcPopRemoteServiceImpl.class);
	
	@Autowired
	private PromotionBaseService promotionBaseService;
	
	@Override
	public RespBase<ResqVo> calcSinglePopService(ServiceSession session, String calcMode, String guid, Goods goods, ResqVo resqVO, List<PopDetail> popDetails, boolean isAdd, boolean isRefreshBillId, boolean isAllDesc) {
		// All nine arguments, including the three flags, pass through in the same order with no
		// check here, so null or invalid input reaches calcSinglePop as given.
		return promotionBaseService.calcSinglePop(session, calcMode, guid, goods, resqVO, popDetails, isAdd, isRefreshBillId, isAllDesc);
	}

	@Override
	public RespBase<ResqVo> calcSinglePopAfterVipService(ServiceSession session, ResqVo resqVo, boolean needCalcDisc) {
		return promotionBaseService.calcSinglePopAfterVip(session, resqVo, needCalcDisc);
	}

	@Override
	public RespBase<ResqVo> calcAllPop(ServiceSession session, ResqVo resqVO, CountAllIn countAllIn) {
		// The names differ here: calcAllPop maps to countAll on the base service.
		return promotionBaseService.countAll(session, resqVO, countAllIn);
	}
	
	@Override
	public String testRocLocalPopInit() {
        // Each call makes its own promotion instance.
        promotion promotion1 = new promotion();
        // The boolean from initPromotion is not read here, and the method returns null whatever
        // the outcome.
        promotion1.initPromotion();
        return null;
    }

	@Override
	public RespBase<String> rocLocalPopInit() {
		promotion promotion1 = new promotion();
		// The boolean from initPromotion picks the response code: true gives Code.SUCCESS and
		// false gives Code.FAIL. An exception thrown by initPromotion propagates to the caller
		// instead of becoming FAIL.
		if (promotion1.initPromotion()){
			return new RespBase<>(Code.SUCCESS);
		}
		return new RespBase<>(Code.FAIL);
	}

	@Override
	public RespBase<ResqVo> saleReturn(ServiceSession session, ResqVo resqVO) {
		// The session and the ResqVo go straight to the base service's saleReturn, and its result
		// comes back unchanged.
		return promotionBaseService.saleReturn(session, resqVO);
	}

}
