package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.SaleGoodsModelService;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mss.TempDetailOut;
import com.calnotor.business.javaPos.struct.mss.TempDetails;
import com.calnotor.business.javaPos.struct.mss.TempHead;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.DefaultParametersUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UUIDUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GoodsSaleBSImpl implements GoodsSaleBS {
	private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl.class);
	@Autowired(required = false)
	private SaleGoodsModelService saleGoodsModelService;

	@Autowired(required = false)
	protected RedisUtil redisUtil;
	
	@Autowired(required = false)
	PosLogicService posLogicService;
	
	@Autowired(required = false)
	PosLogicCompomentImpl posLogicCompoment;

	@Autowired
	public OrderTransfer orderTransfer;

	@Autowired
	public GoodsTransfer goodsTransfer;
	@SoaAnnotation("/apiCalcPopRemoteService.do")
	private CalcPopRemoteService calcPopRemoteService;

	@SoaAnnotation("/apiInitializeRemoteService.do")
	protected InitializationRemoteService initializationRemoteService;


	@Override
	public RespBase getTempDetail(ServiceSession session, ResqVo vo) {
		log.info("电子订单复制商品-start");

		CacheModel cacheModel = vo.getCacheModel();
		String obj = redisUtil.get(RedisKey.CACHEID+cacheModel.getSyjmain().getMkt()+cacheModel.getSyjmain().getSyjh());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj,ModeDetailsVo.class);
		String cmjy = modeDetailsVo.getSysparaValue("CMJY");

		TempDetailOut tempDetailOut = JSON.toJavaObject(vo.getJsonObject(),TempDetailOut.class);
		List<String> guidList = new ArrayList<>();

		TempHead tempHead = tempDetailOut.getOrderstemphead();

		int goodFlag = 0;
		Map < Goods, Double > presentAndAmount = new HashMap < > ();

		try{
			for (TempDetails tempDetail : tempDetailOut.getOrderstempdetail()) {
				log.info("电子票详情===》{}", JSONObject.toJSONString(tempDetail));

				if (tempDetail.getFlag().equals("9") && tempDetail.getGoodsType().equals("97")) {
					log.info("印花商品：{}", JSON.toJSONString(tempDetail));
					cacheModel = posLogicService.CalcGoodsAmountAfterStampCode(cacheModel, tempDetail.getGoodsCode(), cacheModel.getGoodsList().size() + 1);
					if (cacheModel.getCalcResult() == -1 && StringUtils.isNotBlank(cacheModel.getErrMsg())) {
						return Code.CODE_20134.getRespBase(cacheModel.getErrMsg());
					}

				} else {
					Goods goods = new Goods();
					GoodsInfo goodsInfo = null;

					GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
					List<GoodsInfo> goodsInfos = null;
					boolean isNeedFindMdm = true;
					int priceMode = 0;
                    String originalBarNo = tempDetail.getGoodsCode();
					int disMode = 0;
					double disValue = 0;

					String serchType = "1";
					getGoodsDetailIn.setEntId(session.getEnt_id());
					getGoodsDetailIn.setShopCode(tempDetailOut.getOrderstemphead().getShopCode());
					getGoodsDetailIn.setTerminalNo(tempDetailOut.getOrderstemphead().getTerminalNo());
					getGoodsDetailIn.setCode(tempDetail.getBarNo());
					getGoodsDetailIn.setSearchType(serchType);
					getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
					if (isNeedFindMdm) {

						goodsInfos = GetGoodsInfo(getGoodsDetailIn, session, cmjy);
						if (null == goodsInfos || goodsInfos.size() == 0) {
							if (disValue != 0 || getGoodsDetailIn.getCode().length() >= 13) {
								return Code.CODE_20087.getRespBase();
							}
							getGoodsDetailIn.setCode(Convert.padLeft(getGoodsDetailIn.getCode(), '0', 13));
							goodsInfos = GetGoodsInfo(getGoodsDetailIn, session, cmjy);
							if (null == goodsInfos || goodsInfos.size() == 0) {
								return Code.CODE_20087.getRespBase();
							}
						}
					}
					if (goodsInfos.size() <= 0) {
						return Code.CODE_20104.getRespBase();
					}

					goodsInfo = goodsInfos.get(0);
					goodsInfo.fixGoodsInfoStr();
					goods.setEscaleFlag("N");
					goodsInfo.setEscaleFlag(0);
					goodsTransfer.transferGoodsInfoToGoods(goodsInfo, goods, tempDetail.getQty());

					String guid = UUIDUtils.buildGuid();
					guidList.add(guid);
					goods.setGuid(guid);
					goods.setGoodsNo(originalBarNo);
					goods.setFlowId(cacheModel.getGoodsList().size() + 1);
					goods.setFlowNo(cacheModel.getFlowNo());
					goods.setAssistantId(tempDetail.getAssistantId());
					goods.setSaleAmount(tempDetail.getSaleAmount());
					goods.setSalePrice(tempDetail.getSalePrice());
					goods.setSaleValue(tempDetail.getSaleValue());
					goods.setPopFlag(tempDetail.getPopFlag());
					goods.setOrgCode(tempDetail.getOrgCode());
					goods.setGoodsNo(tempDetail.getGoodsNo());

					if(cacheModel.getOrder().getHasEbill() == 1){
						goods.setEBillFlowNo(tempHead.getFlowNo());
					}

					if (priceMode == 2 && ManipulatePrecision.doubleCompare(disValue, 0, 2) > 0) {
						if (disMode == 1) {
							if (ManipulatePrecision.doubleCompare(disValue, goods.getSaleAmount(), 2) >= 0) {
								goods.setBarcodeDiscount(goods.getSaleAmount());
							}else{
								goods.setBarcodeDiscount(disValue);
							}
						}
						else if (disMode == 2) {
							String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
							if (ManipulatePrecision.doubleCompare(disValue, 100, 2) > 0) {
								return Code.CODE_20089.getRespBase();
							}
							goods.setBarcodeDiscount( ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount()*disValue, precisionMode)  );

						} else if (disMode == 3) {
							if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), disValue, 2) > 0) {
								String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
								goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount()-disValue, precisionMode));
							}
						}

						goods.setDisMode(disMode);
						goods.setDisValue(disValue);
					}
					log.info("tempgoods:{}", JSONObject.toJSONString(goods));
					goods.setFixedDiscountValue(tempDetail.getFixedDiscount());
					goods.setTempZrDiscount(tempDetail.getTempZrDiscount());
					goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
					goods.setTotalDiscountValue(CountZZK.getZZK(goods));

					goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
					goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
					goods.setFlowId(cacheModel.getGoodsList().size() + 1);

					cacheModel.getGoodsList().add(goods);
				}
				log.info("重算折扣折让金额-start");
				log.info("重算折扣折让金额-end");
			}
			log.info("电子单添加商品end");

			Order order = cacheModel.getOrder();
			order.setIdSheetNo(tempHead.getPosId());
			order.setOughtPay(tempHead.getOughtPay());
			order.setSaleValue(tempHead.getSaleValue());
			order.setQty(tempHead.getQty());
			order.setSaleDate(tempHead.getSaleDate());

			cacheModel.setOrder(order);

			JSONObject paramsObject = new JSONObject();
			paramsObject.put("calcMode","0");
			paramsObject.put("count",tempDetailOut.getOrderstempdetail().size());
			paramsObject.put("qty",tempDetailOut.getOrderstempdetail().size());
			paramsObject.put("guidList",guidList);

			log.info("电子单整单计算start");
			log.info("电子单整单前-goods====>{}",JSONObject.toJSONString(cacheModel.getGoodsList()));
			RespBase respBase = calcPopRemoteService.calcSinglePopAll(session,"0",cacheModel,true);

			log.info("电子单整单计算end");
			if(respBase.getRetflag() != 0){
				return respBase;
			}
			cacheModel = (CacheModel) respBase.getData();
			log.info("电子单整单后-goods====>{}",JSONObject.toJSONString(cacheModel.getGoodsList()));
			vo.setCacheModel(cacheModel);
		}catch (Exception e){
			log.error("电子定单详情调出异常{}",e);
			return Code.CODE_20136.getRespBase();
		}
		BaseOutModel out = new BaseOutModel();
		out.setOrder(orderTransfer.toOrderForPos(cacheModel));
		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
		return new RespBase(Code.SUCCESS, resqVo, "TEMPORDERDETAIL");
	}
	@Override
	public RespBase getGroupInfo(ServiceSession session, ResqVo vo,JSONObject paramsObject) {
		return null;
	}

	protected List<GoodsInfo> getGoodsInfoForParentCode(JSONObject paramsObject) {
		String goodsStatus = "";
		String obj = redisUtil.get(RedisKey.CACHEID+paramsObject.getString("shopCode")+paramsObject.getString("terminalNo"));
		obj = reCacheMode(obj,paramsObject);
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj,ModeDetailsVo.class);
		List <Syspara> sysParaList = modeDetailsVo.getSyspara();
		JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));

		if (sysParaArray.size() != 0){
			for (int i = 0; i < sysParaArray.size(); i++){
				JSONObject sys = sysParaArray.getJSONObject(i);
				if (sys.get("code").equals("GSS")){
					goodsStatus = sys.getString("paravalue");
				}
			}
		}
		if((paramsObject.containsKey("orgCode")) && (!StringUtils.isEmpty(paramsObject.getString("orgCode")))) {
			String orgCode = paramsObject.getString("orgCode");
			String [] orgCodeArray = orgCode.split(",");

			if("3".equals(paramsObject.getString("searchType"))) {
				paramsObject.put("categoryCode", orgCodeArray);
			}
			else{
				paramsObject.put("orgCode", orgCodeArray);
			}
		}if((!paramsObject.containsKey("searchType") || !"2".equals(paramsObject.getString("searchType")))){
			paramsObject.remove("orgCode");
		}

		if (!paramsObject.containsKey("goodsStatus") || StringUtils.isEmpty(paramsObject.getString("goodsStatus")) ||(paramsObject.get("goodsStatus") instanceof  JSONArray && paramsObject.getJSONArray("goodsStatus").size() <= 0)){
			List<Integer> goodStauts = new ArrayList<>();
			if(null != goodsStatus && !"".equals(goodsStatus)){
				String[] slist = goodsStatus.split(",");
				for(String gs : slist) {
					goodStauts.add(Integer.valueOf(gs));
				}
			}
			paramsObject.put("goodsStatus", goodStauts);
		}

		DefaultParametersUtils.removeEmptyParams(paramsObject);


		log.debug("start searchSaleGoodsDetails ------- "+System.currentTimeMillis());
		paramsObject.put("parentGoodsCode",paramsObject.get("code"));
		List<Map<String, Object>> list = saleGoodsModelService.splitSearchSaleGoodsDetails(paramsObject);

		if(null != list && list.size() > 0){
			List<GoodsInfo> goodsInfos  = JSONObject.parseArray(JSON.toJSONString(list), GoodsInfo.class);
			return  goodsInfos;
		}
		return null;
	}


	private static  < E > List < E > transferArrayToList(E[] array) {
		List < E > transferedList = new ArrayList < > ();
		Arrays.stream(array).forEach(arr -> transferedList.add(arr));
		return transferedList;
	}
	private String reCacheMode(String obj, JSONObject jsonObject){
		if("".equals(obj) || null == obj){
			initializationRemoteService.reSaveCacheModel(null,jsonObject);
			obj = redisUtil.get(RedisKey.CACHEID+jsonObject.getString("shopCode")+jsonObject.getString("terminalNo"));
		}
		return obj;
	}

	@Override
	public RespBase getAliMzkGoods(ServiceSession session, ResqVo vo) {
		CacheModel cacheModel = vo.getCacheModel();
		BaseOutModel out = new BaseOutModel();
		OrderForPos order = orderTransfer.toOrderForPosSingle(cacheModel);
		out.setOrder(order);
		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
		return new RespBase(Code.SUCCESS, resqVo, "GETALIMZKGOODS");
	}

	@Override
	public RespBase electronicInvoicing(ServiceSession session, ResqVo vo) {
		return null;
	}
	@Override
	public RespBase vipManualDiscount(ServiceSession session, ResqVo vo) {

		return null;
	}
	@Override
	public RespBase merchantDiscountAllocation(ServiceSession session, ResqVo vo) {
		return null;
	}

	public RespBase isAllowEditQty(CacheModel cacheModel,int flowId,double qty){
		Goods sg = cacheModel.getGoodsList().get(flowId -1);
		if (null == sg){
			return Code.CODE_20087.getRespBase();
		}
		if (sg.getEscaleFlag().equals("Y") && !posLogicCompoment.checkEscaleEditFlag(sg)){
			return Code.CODE_20140.getRespBase();
		}
		if (sg.getBarcodeDiscount() > 0){
			if ("Y".equals(sg.getEscaleFlag())){
				return Code.CODE_20141.getRespBase();
			}
		}
		if (sg.getFlag().equals("0")){
			return Code.CODE_20142.getRespBase();
		}
		if (sg.getControlFlag()){
			return Code.CODE_20143.getRespBase();
		}
		if (!"Y".equals(sg.getIsWeight())){
			if (qty != (int)qty){
				return Code.CODE_20144.getRespBase();
			}
		}
		return Code.SUCCESS.getRespBase();
	}
	@Override
	public RespBase getDiscountAndSave(ServiceSession session, ResqVo vo) {
		CacheModel cacheModel = vo.getCacheModel();

		if(null == cacheModel){
			return Code.CODE_60.getRespBase();
		}

		if(vo.getJsonObject().getJSONArray("Goods").isEmpty()){
			return Code.CODE_50069.getRespBase();
		}

		for(int i=0 ; i < vo.getJsonObject().getJSONArray("Goods").size() ; i ++) {
			Goods good = JSONObject.parseObject(JSONObject.toJSONString(vo.getJsonObject().getJSONArray("Goods").get(i)),Goods.class);
			for(int y=0 ; y<cacheModel.getGoodsList().size() ; y++){
				Goods goods = cacheModel.getGoodsList().get(y);
				if(good.getGuid().equals(goods.getGuid())){
					goods.setFdmode(good.getFdmode());
					goods.setFdresult(good.getFdresult());
					goods.setPopzkfd(good.getPopzkfd());
				}
			}
		}

		BaseOutModel out = new BaseOutModel();
		out.setOrder(orderTransfer.toOrderForPos(cacheModel));

		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
		return new RespBase(Code.SUCCESS, resqVo, "");

	}
}
