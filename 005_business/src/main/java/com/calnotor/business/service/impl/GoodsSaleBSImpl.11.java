package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.SaleGoodsModelService;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.struct.AnalyzeBarcodeDef;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.posManager.request.ElecScaleCodeRuleIn;
import com.calnotor.business.javaPos.struct.request.QueryStockIn;
import com.calnotor.business.javaPos.struct.response.GetGoodsListOut;
import com.calnotor.business.javaPos.struct.warehouseCentre.request.SearchShopOrgStockIn;
import com.calnotor.business.javaPos.struct.warehouseCentre.response.SearchShopOrgStockOut;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.wslf.SaleGoodsModel_WSLF;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.BeanCopierUtils;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.ocp.common.util.Utils;

import jakarta.annotation.Resource;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

public class GoodsSaleBSImpl implements GoodsSaleBS {
    
    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl.class);
    @Autowired(required = false)
    private SaleGoodsModelService saleGoodsModelService;

    @Autowired(required = false)
    protected RedisUtil redisUtil;

    @Autowired(required = false)
    PosLogicCompomentImpl posLogicCompoment;

    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    protected RestTemplate restTemplate;
    
    private static String SEARCHSHOPORGSTOCK = "stock.oms.shopStock.searchShopOrgStockByCode";

	@Override
	public RespBase getGoodWareHouse(ServiceSession session, ResqVo vo) {
        try {
            JSONObject paramsObject = vo.getJsonObject();
            if (StringUtils.isBlank(paramsObject.getString("erpCode"))) {
                return Code.CODE_20100.getRespBase("erpCode");
            }
            if (StringUtils.isBlank(paramsObject.getString("barNo"))) {
                return Code.CODE_20100.getRespBase("barNo");
            }
            QueryStockIn queryStockIn = JSON.parseObject(paramsObject.toJSONString(), QueryStockIn.class);
            // The cache key is CACHEID followed by shop code and terminal number with no
            // separator; reCacheMode receives the raw value, including null when the key is
            // missing.
            String obj = redisUtil.get(RedisKey.CACHEID + queryStockIn.getShopCode() + queryStockIn.getTerminalNo());
            obj=reCacheMode(obj,paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            List<Elecscalecoderule> elerules = modeDetailsVo.getElecscalecoderule();
            List<Syspara> sysparaList = modeDetailsVo.getSyspara();
            //锐欧模式下不验证orgCode传参
            if("RUIO".equalsIgnoreCase(ModeDetailsVo.getSysParaValue(sysparaList, "FWBB"))) {
            	log.info("锐欧查库存不验证柜组");
            	paramsObject.remove("orgCode");
            	queryStockIn.setOrgCode(null);
            }
            String codeRule = "";// 称重码校验规则
            String jyms = "";// 简易模式
            // When several entries share a code, the last one wins.
            if (null != sysparaList && sysparaList.size() > 0) {
                for (int i = 0; i < sysparaList.size(); i++) {
                    Syspara syspara = sysparaList.get(i);
                    String code = syspara.getCode();
                    if ("CMJY".equals(code)) {
                        codeRule = syspara.getParavalue();
                    }
                    if ("JYMS".equals(code)) {
                        jyms = syspara.getParavalue();
                    }
                }
            }

            ElecScaleCodeRuleIn elecScaleCodeRuleIn = new ElecScaleCodeRuleIn();
            elecScaleCodeRuleIn.setErpCode(queryStockIn.getErpCode());
            elecScaleCodeRuleIn.setMkt(queryStockIn.getShopCode());
            boolean isNeedFindMdm = true;// 是否查询主档信息
            DzcGoodsDetail dzc = null;// 电子称解析码
            boolean isNeedFindDzc = true;// 是否解析电子称码信息
            String eleMode = "";
            int barNoMode = 0;//0-普通条码 1-电子秤码 2-简易模式
            // Barcodes starting with "20" or "29" go straight to the stock query without barcode
            // analysis or org filtering, and the result is returned as a typed
            // SearchShopOrgStockOut rather than the JSONObject used by the general path.
            if (isNeedFindMdm && (queryStockIn.getBarNo().startsWith("20") || queryStockIn.getBarNo().startsWith("29"))) {
                //电子秤码 直接查询库存
                SearchShopOrgStockIn in = new SearchShopOrgStockIn().transferQueryStockInToGetGoodWarehouseIn(queryStockIn,barNoMode);
                in.setChannel(modeDetailsVo.getSyjmain().getChannelCode());
                ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, SEARCHSHOPORGSTOCK,
                        session, JSON.toJSONString(in), SearchShopOrgStockOut.class, "库存中心", "商品柜组库存查询");
                if (!"0".equals(rs.getReturncode()))
                    return Code.CODE_20125.getRespBase(rs.getData());
                SearchShopOrgStockOut out = (SearchShopOrgStockOut) rs.getData();
                if (null == out)
                    return Code.CODE_20109.getRespBase();
                return new RespBase(Code.SUCCESS,out);
            } else if (isNeedFindMdm) {
                //0-普通条码 1-电子秤码 2-简易模式
                if("1".equals(eleMode)) {
                    barNoMode = 1;
                }
                if("1".equals(jyms)) {
                    barNoMode = 2;
                }
                AnalyzeBarcodeDef codeInfo = posLogicCompoment.analyzeCodeInfo(barNoMode,queryStockIn.getBarNo(),"0");
                if(!codeInfo.getValidate()) {
                    return Code.CODE_20145.getRespBase();
                }
                // The analysed barcode replaces the scanned one, so the stock query below and the
                // scale parsing use the normalised code, not the raw input.
                queryStockIn.setBarNo(codeInfo.getBarNo());
                isNeedFindDzc = codeInfo.getIsNeedFindDzc();//是否需要解析电子称码
                // barNoMode is overwritten by the value the analysis reports, so the mode picked
                // from JYMS above only steers the analysis and is not what gets sent to the stock
                // centre.
                barNoMode =codeInfo.getBarNoMode();//产品原条码形态
                // Scale parsing uses the expiry-day settings of the first rule only; with no rules
                // configured the step is skipped and dzc stays null.
                if (isNeedFindDzc && elerules.size() > 0) {// 电子称解析
                    dzc = posLogicCompoment.analyzeBarcode(queryStockIn.getBarNo(), elerules, elerules.get(0).getExpModeMMDDDays(), elerules.get(0).getExpModeDDHHDays(), codeRule);
                    // A return code of 2 from scale parsing aborts the query; other codes fall
                    // through, and the parsed result is not used further here.
                    if (dzc.getRetCode() == 2) {
                        return Code.CODE_20146.getRespBase();
                    }
                }

            }
            SearchShopOrgStockIn in = new SearchShopOrgStockIn().transferQueryStockInToGetGoodWarehouseIn(queryStockIn,barNoMode);
            in.setChannel(modeDetailsVo.getSyjmain().getChannelCode());
            ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, SEARCHSHOPORGSTOCK,
                    session, JSON.toJSONString(in), JSONObject.class, "库存中心", "商品柜组库存查询");
            if (!"0".equals(rs.getReturncode()))
                return Code.CODE_20125.getRespBase(rs.getData());
            JSONObject out = (JSONObject) rs.getData();
            if (null == out)
                return Code.CODE_20109.getRespBase();
            //过滤柜组流程
            if(null !=queryStockIn.getOrgCode() && !"".equals(queryStockIn.getOrgCode()) && !"all".equals(queryStockIn.getOrgCode())){
                JSONObject shopStock = out.getJSONObject("shopStock");
                JSONArray goodsStocks = shopStock.getJSONArray("goodsStocks");
                JSONArray newGoods = new JSONArray();

                for (int i = 0; i < goodsStocks.size(); i++) {
                    JSONObject ob = goodsStocks.getJSONObject(i);
                    // Upper- or mixed-case "ALL" passes the check above and lands here, keeping
                    // every row; for example "ALL" keeps all stocks, while "01,03" keeps rows
                    // whose orgCode is exactly "01" or "03".
                    if (!"ALL".equalsIgnoreCase(queryStockIn.getOrgCode())) {
                        String[] orgCodeArray = queryStockIn.getOrgCode().split(",");
                        for (String orgCode : orgCodeArray) {
                            // A row without orgCode throws here, and the catch below turns that
                            // into CODE_20109.
                            if (ob.getString("orgCode").equals(orgCode)) {
                                newGoods.add(ob);
                                break;
                            }
                        }
                    }else {
                        newGoods.add(ob);
                    }
                }
                // An empty match is reported as an error instead of returning an empty stock list.
                if(newGoods.size()<=0){
                    return Code.CODE_20137.getRespBase();
                }
                out.getJSONObject("shopStock").getJSONArray("goodsStocks").clear();
                out.getJSONObject("shopStock").put("goodsStocks", newGoods);
            }
            return new RespBase(Code.SUCCESS,out);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Code.CODE_20109.getRespBase(Utils.getLastExceptionMessage(e));
        }
	}

	/**
	 * 批量指定多商品
	 */
	@Override
	public RespBase getSaleGoodsByBatch(ServiceSession session, ResqVo vo) {
		JSONObject getSaleGoodsObject=vo.getJsonObject();
		log.info("批量添加商品：{}", getSaleGoodsObject);
		ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,getSaleGoodsObject);
		if (!paramsValidateUtils.validate()) {
            return Code.CODE_20000.getRespBase();
        }
		CacheModel cacheModel = vo.getCacheModel();
	    // 验证流水
		if (cacheModel == null) {
	       return Code.CODE_20001.getRespBase();
		 }
		if (!cacheModel.getOrder().getAllowEditGoods()) {
	        return Code.CODE_20002.getRespBase(vo.getCacheModel().getFlowNo());
		}
		
		// Barcodes are joined with the letter "J"; empty pieces such as "AJJB" are skipped below.
		// splitCode is read once and written back on each pass because the same JSON object is
		// reused for every item.
		String[] barnolist=getSaleGoodsObject.getString("barNo").split("J");
		if(barnolist.length<=0) {
			return Code.CODE_20009.getRespBase();
		}
		String splitCode=getSaleGoodsObject.getString("splitCode");
		RespBase respBase = null ;
		// Items are added one at a time and the method stops at the first failure, so items added
		// earlier stay in the order.
		for(int i=0;i<barnolist.length;i++) {
			if(barnolist[i].length()>0) {
				getSaleGoodsObject.put("barNo", barnolist[i]);
				getSaleGoodsObject.put("splitCode", splitCode);
				vo.setJsonObject(getSaleGoodsObject);
				log.info("批量添加商品：{}", getSaleGoodsObject.toJSONString());
				respBase =getSaleGoodsInfo(session,vo);
				log.info("添加商品返回");
				if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
					return respBase;
				}
				log.info("批量添加商品刷新缓存");
				//需要刷新缓存
				vo.setCacheModel(((ResqVo)respBase.getData()).getCacheModel());
			}
		}
		log.info("批量添加商品--end");
		// Returns the response of the last item added; if every piece was empty, this is null.
		return respBase ;
	}
	
	/**
	 * 查询电子秤商品列表
	 */
	@Override
	public RespBase getGoodsList(ServiceSession session, JSONObject json) {
		QueryStockIn queryStockIn = JSONObject.parseObject(json.toJSONString(), QueryStockIn.class);
		// Selects only scale items (escaleFlag 1) of the given shop and code, leaving out goods
		// with status "-1".
		QueryWrapper query = new QueryWrapper<>();
        query.eq("erpCode", queryStockIn.getErpCode());
        query.eq("shopCode", queryStockIn.getShopCode());
        query.eq("escaleFlag", 1);
        query.ne("goodsStatus", "-1");
        List<SaleGoodsModel_WSLF> list = (List<SaleGoodsModel_WSLF>) (List) saleGoodsModelService.list(query,"salegoods");
        log.info("查询到数据{}条", list.size());
        List<GetGoodsListOut> response = new LinkedList<>();
        for(SaleGoodsModel_WSLF s : list) {
        	GetGoodsListOut out = new GetGoodsListOut();
        	BeanCopierUtils.copyProperties(s, out);
        	response.add(out);
        }
        return new RespBase(Code.SUCCESS,response);
	}

	@Override
	public RespBase getTempDetailJD(ServiceSession session, ResqVo vo) {
		return null;
	}

	@Override
	public RespBase searchShopStockJD(ServiceSession session, ResqVo vo) {
		return null;
	}

	@Override
	public RespBase splitMachineTypeQuery(ServiceSession session, JSONObject buildReqVo) {
		return null;
	}

	@Override
	public RespBase getGoodsDetailJD(ServiceSession session, ResqVo vo) {
		return null;
	}
	/**
	 * 获取赠品品相信息
	 */
	@Override
	public GoodsInfo getGiftInfo(ServiceSession session,JSONObject jsonObject) {
		GetGoodsDetailIn queryGoodIn = JSONObject.parseObject(jsonObject.toString(), GetGoodsDetailIn.class);
		log.info("查询赠品获取系统缓存");
		String obj = redisUtil.get(RedisKey.CACHEID + queryGoodIn.getShopCode() + queryGoodIn.getTerminalNo());
		log.info("查询赠品获取系统缓存结束");
		obj=reCacheMode(obj,jsonObject);
		// obj.toString() throws when both the cache and reCacheMode give null.
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
		List<Syspara> syspara = modeDetailsVo.getSyspara();
		String cmjy = ModeDetailsVo.getSysParaValue(syspara, "CMJY");
		log.info("查询赠品1");
		List<GoodsInfo> goodsInfos = GetGoodsInfo(queryGoodIn, session, cmjy);
		log.info("查询赠品2");
		if(ArrayUtils.isEmpty(goodsInfos)){
			log.info("赠品未查询到!");
			return null;
		}
		//获取主码
		if(goodsInfos.size()>1){
			//根据主码标识返回单个
			for(GoodsInfo goodsInfo:goodsInfos){
				if(goodsInfo.getMainBarcodeFlag()){
					log.info("查询赠品3");
					return goodsInfo;
				}
			}
			log.info("查询赠品5");
			return null;
		}
		log.info("查询赠品4");
		// A single match is returned even if it is not flagged as the main barcode.
		return goodsInfos.get(0);


	}
	public RespBase needFindMDMconfirmSalesReturn(ServiceSession session,ResqVo vo,CacheModel cacheModel){
		return  Code.SUCCESS.getRespBase();
	}

	public RespBase canDeleteCartGoods(ServiceSession session,ResqVo vo,CacheModel cacheModel,Goods delGoods){
		return  Code.SUCCESS.getRespBase();
	}

	@Override
	public RespBase getShorthandref(ServiceSession session, JSONObject json) {
		return  Code.SUCCESS.getRespBase();
	}

}
