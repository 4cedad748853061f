/*
 * Contract for calculating goods promotions on a sale, plus local initialization and sale returns.
 * Most methods take the ServiceSession and a ResqVo and return the result wrapped in a RespBase.
 * Callers depend only on these signatures.
 */
package com.calnotor.business.service;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

/**
 * 商品满减/折/赠促销优惠活动BS
 */
public interface CalcPopSaleBS {

	/**
	 * The onlyMember, calcYHQ and skipCountAll flags are passed through as given; what each one
	 * changes lies with the implementation.
	 */
	RespBase<ResqVo> calcSinglePopService(ServiceSession ss, String tradeNo, String orderNo, Goods goodsBean, ResqVo cacheBean, List<PopDetail> popDetailList, boolean onlyMember, boolean calcYHQ, boolean skipCountAll);

	RespBase<ResqVo> calcSinglePopAfterVipService(ServiceSession ss, ResqVo cacheHead, boolean onlyMember);

	/**
	 * Overload of the three-argument form that adds the calcYHQ flag.
	 */
	RespBase<ResqVo> calcSinglePopAfterVipService(ServiceSession ss, ResqVo cacheHead, boolean onlyMember, boolean calcYHQ);

	//通用活动接口调用入口
	RespBase<ResqVo> calcAllPop(ServiceSession ss, ResqVo cache, CountAllIn inMsg);

	//demo 促销活动本地初始化
	public String testRocLocalPopInit();

	//促销活动服务本地初始化
	RespBase<String> rocLocalPopInit();

	//退货
	RespBase<ResqVo> saleReturn(ServiceSession ss, ResqVo cache);

	/**
	 * Unlike its siblings it takes a CacheModel and a sysParam string instead of a ResqVo, yet
	 * still returns a ResqVo.
	 */
	RespBase<ResqVo> calcSinglePopAll(ServiceSession ss, String sysParam, CacheModel cache, boolean onlyMember);
}
