/*
 * Handles goods entry and order copying for a point-of-sale order held in a CacheModel, on top of
 * the behaviour inherited from GoodsSaleBSImpl_WSLF. getSaleGoodsInfo parses the scanned code,
 * looks goods up through GetGoodsInfo and filters them by sale/refund permission and organisation
 * range. It then either answers with a choice list for the client or builds one Goods line, runs
 * promotion according to popMode and reapplies whole-order rebates. getTempDetailJD and
 * getGoodsDetailJD turn incoming detail arrays into Goods lines appended to the same cached list,
 * and searchShopStockJD with checkStockJD checks those lines against a remote stock query. Each
 * method returns a RespBase whose ResqVo carries the updated CacheModel back to the caller.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.wslf.CategoryPropertyService_WSLF;
import com.calnotor.business.dao.zzbh.SaleGoodsModelService_ZZBH;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.AnalyzeBarcodeDef;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mss.GoodForJd;
import com.calnotor.business.javaPos.struct.mss.OrderForJd;
import com.calnotor.business.javaPos.struct.mss.TempDetailOut;
import com.calnotor.business.javaPos.struct.mss.TempDetails;
import com.calnotor.business.javaPos.struct.mss.TempHead;
import com.calnotor.business.javaPos.struct.request.GetSaleGoodsInfoIn;
import com.calnotor.business.javaPos.struct.response.GetSaleGoodsInfoOut;
import com.calnotor.business.javaPos.struct.warehouseCentre.ShopStockJD;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.V3VipRemoteService;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * redisUtil, posLogicCompoment, posLogicService, goodsTransfer, orderTransfer,
 * calcPopRemoteService, httpUtils and restTemplate come from the parent class; the methods here
 * combine them in order-specific ways.
 */
public class GoodsSaleBSImpl_ZZBH extends GoodsSaleBSImpl_WSLF {

    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl_ZZBH.class);

    /**
     * Remote member service; within this class it is called only from confirmSalesReturn, to log
     * the original member card back in after a successful return.
     */
    @SoaAnnotation("/apiV3VipRemoteService.do")
    protected V3VipRemoteService v3VipRemoteService;

    /**
     * Model lookup service used by splitMachineTypeQuery, which passes the request body straight
     * through to it.
     */
    @Autowired
    private SaleGoodsModelService_ZZBH saleGoodsModelService;

    @Autowired
    private CategoryPropertyService_WSLF categoryPropertyService;

    /**
     * Remote method name passed to httpUtils.doPost against the ORDER service in
     * searchShopStockJD.
     */
    private static String SEARCHSHOPSTOCKJD = "stock.oms.shopStock.searchShopStockInfoForJD";

    /**
     * 添加商品
     */
    @Override
    public RespBase getSaleGoodsInfo(ServiceSession session, ResqVo vo) {
        // The whole body runs inside one try, so any runtime failure, such as a null field read
        // during parsing, ends as CODE_20029 carrying the last exception message instead of
        // propagating.
        try {
            // Start time for the two elapsed-time log lines near the end, one before and one after
            // the rebate recalculation.
            final long startTime = System.currentTimeMillis();
            JSONObject paramsObject = vo.getJsonObject();
            ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
            // Parameter validation runs before the cache model or Redis are touched, so a bad
            // request costs no lookups.
            if (!paramsValidateUtils.validate()) {
                return Code.CODE_20000.getRespBase();
            }
            //从出参封装入参 开始
            GetSaleGoodsInfoIn getSaleGoodsInfoIn = JSONObject.toJavaObject(paramsObject, GetSaleGoodsInfoIn.class);
            log.info("添加商品开始...>{}", JSONObject.toJSONString(getSaleGoodsInfoIn));
            //条码长度不小于18位且含J时按批次码处理
            if (getSaleGoodsInfoIn.getBarNo().length() >= 18 && getSaleGoodsInfoIn.getBarNo().contains("J")){
                // Batch codes are handed over whole to getSaleGoodsByBatch with the original vo,
                // so none of the checks below apply to them. A null barNo throws on length() and
                // is reported through the catch.
                return getSaleGoodsByBatch(session,vo);
            }
            // Returned to the client as saleGoodsType in the final successful response; it stays
            // "A" unless the goods is a control item, which switches it to "2".
            String type = "A";
            CacheModel cacheModel = vo.getCacheModel();
            //初始化验证无缓存时返回错误
            if (cacheModel == null) {
                return Code.CODE_20001.getRespBase();
            }
            //判断是否可以添加商品
            if (!cacheModel.getOrder().getAllowEditGoods()) {
                return Code.CODE_20002.getRespBase(vo.getCacheModel().getFlowNo());
            }
            // Defaults used when the matching system parameter is absent. With no OZ entry,
            // paravalue stays "1", so the row limit parsed below becomes 1 and the order amount
            // limit 0.
            String jyms = "";
            String yyygzMode = "";
            String paravalue = "1";
            String fkcxs = "";
            String cmjy = null;
            log.info("获取系统缓存");
            // Parameter cache key is RedisKey.CACHEID followed by shop code and terminal number
            // from the request; the JD methods below build it from the till's mkt and syjh
            // instead.
            String obj = redisUtil.get(RedisKey.CACHEID + getSaleGoodsInfoIn.getShopCode() + getSaleGoodsInfoIn.getTerminalNo());
            log.info("获取系统缓存结束");
            // The string returned by reCacheMode, not the raw Redis value, is what gets parsed
            // into ModeDetailsVo.
            obj = reCacheMode(obj, paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
            List<Syspara> syspara = modeDetailsVo.getSyspara();
            // grantMode is only used later as the last argument of checkGzRange when filtering
            // goods by organisation range.
            String grantMode = ModeDetailsVo.getSysParaValue(syspara,"SQMS");
            JSONArray array = new JSONArray();
            // The parameter list is reserialised into a JSONArray so each entry can be read by its
            // "code" key in one pass.
            JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(syspara));

            if (sysParaArray.size()!= 0 ) {
                // A single pass collects every entry with code OZ and keeps the last paravalue
                // seen for JYMS, 40, 41 and CMJY. An entry without a code field throws on equals
                // and ends in the catch.
                for (int i = 0; i < sysParaArray.size(); i++){
                    JSONObject sys = sysParaArray.getJSONObject(i);
                    if(sys.get("code").equals("OZ")){
                        array.add(sys);
                    }
                    if(sys.get("code").equals("JYMS")){
                        jyms = sys.getString("paravalue");
                    }
                    if(sys.get("code").equals("40")){
                        yyygzMode = sys.getString("paravalue");
                    }
                    if(sys.get("code").equals("41")){
                        fkcxs = sys.getString("paravalue");
                    }
                    if(sys.get("code").equals("CMJY")){
                        cmjy = sys.getString("paravalue");
                    }
                }
            }
            if(array.size() != 0) {
                // Only the first OZ entry counts, and only if it has a paravalue key.
                JSONObject ozPara = array.getJSONObject(0);
                if(ozPara.containsKey("paravalue")){
                    paravalue =  ozPara.getString("paravalue");
                }
            }

            // paravalue is comma separated: field 0 is the line-count limit and field 4, when
            // present, the whole-order amount limit. For example "50,0,0,0,9999" gives 50 and
            // 9999, while "50" gives 50 and 0; a limit of 0 disables its check below.
            String[] temp = paravalue.split(",");//这个是切割字符串的方法
            double maxGoodsCount = CastUtil.castDouble(temp[0]);//最大商品行数
            double maxBusinessVolume = temp.length > 4 ? CastUtil.castDouble(temp[4]) : 0;//最大销售金额
            double maxSaleGoodsQuantity = cacheModel.getMaxSaleGoodsQuantity();//最大销售商品数量
            // This check uses the quantity already on the order, so once the order reaches the
            // limit no further scan is looked up. With a limit of 10 and an order quantity of 10
            // the request stops with CODE_20042.
            if (maxSaleGoodsQuantity > 0 && cacheModel.getOrder().getQty() >= maxSaleGoodsQuantity) {
                return Code.CODE_20042.getRespBase();
            }
            //处理员工卡权限
            if (StringUtils.isNotBlank(cacheModel.getOrder().getStaffNo())) {
                // 扫描员工卡条码时将当前单的状态改为可以折让
                if (!cacheModel.getOrder().getStaffSale() && cacheModel.getOrder().getTempZzr() == 0
                        && (cacheModel.getOrder().getTempZzk() == 100 || cacheModel.getOrder().getTempZzk() == 0)) {
                    log.info("员工卡折扣改为可用");
                    cacheModel.getOrder().setStaffSale(true);
                } else if (!(cacheModel.getOrder().getDiscAmount() == 0 && cacheModel.getOrder().getTempZzr() == 0 && (cacheModel.getOrder().getTempZzk() == 0 || cacheModel.getOrder().getTempZzk() == 100))) {
                    //员工卡折扣改为不可用
                    log.info("员工卡折扣改为不可用");
                    cacheModel.getOrder().setStaffSale(false);
                }
            }
            // 商品信息
            Order order = cacheModel.getOrder();
            // The enterprise id from the order is put on the session before any lookup, and is set
            // again before promotion because the cacheModel may have been replaced by then.
            session.setEnt_id(cacheModel.getOrder().getEntId());
            Goods goods = null;
            // isdzcm becomes true only when scale-code parsing returns retCode 1. isNeedFindDzc
            // and isNeedFindMdm steer which lookups run, and isHaveQty records that the request
            // supplied its own quantity.
            boolean isdzcm = false, isNeedFindDzc = true, isNeedFindMdm = true, isHaveQty = false;
            int priceMode = 0;
            // 解析条码需要的参数
            String originalBarNo = getSaleGoodsInfoIn.getBarNo();
            if (StringUtils.isNotBlank(getSaleGoodsInfoIn.getScanCode())){
                originalBarNo = getSaleGoodsInfoIn.getScanCode();
            }
            int disMode = 0;
            double disValue = 0;
            int barNoMode = 0;
            String discType = "0";
            // 全局解析条码
            AnalyzeBarcodeDef codeInfo = null;
            // With parameter 40 set to "Y" and a restriction on the current assistant, the
            // request's orgCode must pass checkYyyRange before any lookup, otherwise CODE_20003.
            if("Y".equals(yyygzMode) && StringUtils.isNotBlank(cacheModel.getCurYyyInfo().getYyygz())) {
            	if(!checkYyyRange(cacheModel.getCurYyyInfo(), yyygzMode, getSaleGoodsInfoIn.getOrgCode())) {
            		return Code.CODE_20003.getRespBase();
            	}
            }
            // 电子秤码模式
            if ("1".equals(cacheModel.getEleCodeMode())) {
                // barNoMode is 1 for electronic-code mode "1" and 2 for jyms "1", the latter
                // winning when both hold; the value is replaced by codeInfo.getBarNoMode() once
                // the code is analysed.
                barNoMode = 1;
            }
            if ("1".equals(jyms)) {// 加盟商自定义模式
                barNoMode = 2; // 加盟商条码模式的常亮值
            }
            // Starts as an empty detail so its scale quantity, amount and expiry can be read later
            // even when no scale code was parsed.
            DzcGoodsDetail dzc = new DzcGoodsDetail();

            GoodsInfo goodsInfo = null;
            //取商品信息
            GetGoodsDetailIn queryGoodIn = new GetGoodsDetailIn();
            String splitCode = null;
            // An optional splitCode is applied only to the second-stage lookups, not to the first
            // exact-barcode lookup.
            if (vo.getJsonObject().containsKey("splitCode")){
                splitCode = vo.getJsonObject().getString("splitCode");
            }
            List<GoodsInfo> goodsInfos = null;
            // calcMode "1" skips code analysis, lookup and every goods check below, so goods stays
            // null and the request goes straight to promotion and order totals.
            if ("1".equals(getSaleGoodsInfoIn.getCalcMode())) {
                isNeedFindMdm = false;
            }
            if (isNeedFindMdm) {
                log.info("解析code开始");
                codeInfo = analyzeCodeInfo(barNoMode, getSaleGoodsInfoIn.getBarNo(), getSaleGoodsInfoIn.getCalcMode());
                log.info("解析code结束==>{}", JSONObject.toJSONString(codeInfo));
                // An invalid analysis ends the request with CODE_20004 before any lookup.
                if (!codeInfo.getValidate()) {
                	return Code.CODE_20004.getRespBase();
                }
                getSaleGoodsInfoIn.setBarNo(codeInfo.getBarNo());
                isNeedFindDzc = codeInfo.getIsNeedFindDzc();
                priceMode = codeInfo.getPriceMode();
                disMode = codeInfo.getDisMode();
                disValue = codeInfo.getDisValue();
                barNoMode = codeInfo.getBarNoMode();
                // A code that already carries a discount value cannot be combined with an explicit
                // quantity, giving CODE_20005.
                if(disValue > 0 && getSaleGoodsInfoIn.getQty() > 0){
                    return Code.CODE_20005.getRespBase();
                }

                //先匹配主码再进行电子秤码
                if(codeInfo.getBarNo().length() <= 13){
                    queryGoodIn = GetGoodsDetailIn.transferQueryGoodIn(session, getSaleGoodsInfoIn, barNoMode);
                    queryGoodIn.setChannel(order.getChannel());
                    queryGoodIn.setOrderType(order.getOrderType());
                    goodsInfos = this.GetGoodsInfo(queryGoodIn, session,cmjy);
                    if(null != goodsInfos && goodsInfos.size() > 0 && codeInfo.getBarNo().equals(goodsInfos.get(0).getBarNo())){
                        isNeedFindMdm = false;
                        isNeedFindDzc = false;
                    }
                }

                if (isNeedFindDzc) {
                    // Scale parsing needs at least one rule from the cached parameters; with no
                    // rules dzc stays empty and the code is treated as a normal barcode.
                    List<Elecscalecoderule> elecCodeRules = modeDetailsVo.getElecscalecoderule();
                    if (isNeedFindDzc && elecCodeRules.size() > 0) {
                        log.info("解析电子秤码");
                        // Expiry-day settings are taken from the first rule only, whichever rule
                        // actually matches.
                        dzc = posLogicCompoment.analyzeBarcode(getSaleGoodsInfoIn.getBarNo(), elecCodeRules,
                                elecCodeRules.get(0).getExpModeMMDDDays(), elecCodeRules.get(0).getExpModeDDHHDays(), cacheModel.getEleCodeMode());
                        log.info("解析电子秤码结束==>{}", JSONObject.toJSONString(dzc));
                        // retCode 2 rejects the scan with CODE_20006 except on return orders;
                        // retCode 1 marks a scale code; any other value leaves it to the main-code
                        // lookup.
                        if (!SellType.ISBACK(order.getOrderType()) && dzc.getRetCode() == 2) {
                            return Code.CODE_20006.getRespBase();
                        }
                        if (dzc.getRetCode() == 1) {
                            isdzcm = true;
                        }
                    }
                }

                //查询商品
                if (isdzcm) {
                    // Scale codes are queried with the goods part extracted into dzc rather than
                    // the full scanned code.
                    queryGoodIn = GetGoodsDetailIn.transferQueryGoodInByDZC(session, getSaleGoodsInfoIn, dzc, barNoMode);
                    queryGoodIn.setChannel(order.getChannel());
                    queryGoodIn.setOrderType(order.getOrderType());
                    if (StringUtils.isNotBlank(splitCode)){
                        queryGoodIn.setSplitCode(splitCode);
                    }
                    goodsInfos = this.GetGoodsInfo(queryGoodIn, session,cmjy);
                } else if (isNeedFindMdm) {
                    queryGoodIn = GetGoodsDetailIn.transferQueryGoodIn(session, getSaleGoodsInfoIn, barNoMode);
                    if (StringUtils.isNotBlank(splitCode)){
                        queryGoodIn.setSplitCode(splitCode);
                    }
                    queryGoodIn.setChannel(order.getChannel());
                    queryGoodIn.setOrderType(order.getOrderType());
                    goodsInfos = this.GetGoodsInfo(queryGoodIn, session,cmjy);
                }
            }
            // Everything in this block is skipped for calcMode "1", so such requests are never
            // checked against price, type or limits here.
            if (!"1".equals(getSaleGoodsInfoIn.getCalcMode())) {
                if (goodsInfos == null || goodsInfos.size() == 0) {
                    return Code.CODE_20009.getRespBase();
                }
                //订单类型h只允许商品类型33，商品类型33也只允许在订单类型h下销售
                if ("h".equalsIgnoreCase(cacheModel.getOrder().getOrderType()) && !"33".equals(goodsInfos.get(0).getGoodsType())) {
                    return Code.CODE_20111.getRespBase();
                }
                if (!"h".equals(cacheModel.getOrder().getOrderType()) && "33".equals(goodsInfos.get(0).getGoodsType())) {
                    return Code.CODE_20112.getRespBase();
                }
                //按收银机组和营业员柜组范围过滤商品
                if(goodsInfos.size() >= 1){
                    List<String> syjOrg = new ArrayList<>();
                    Syjgroup syjgroup = cacheModel.getSyjgroup();
                    // A till group source item that is blank, "ALL" or "0" means no restriction;
                    // otherwise its list of organisations limits the goods. addAll copies it, so
                    // narrowing below does not touch the till group.
                    if(StringUtils.isNotBlank(syjgroup.getSourceitem()) && !"ALL".equals(syjgroup.getSourceitem()) && !"0".equals(syjgroup.getSourceitem())){
                        syjOrg.addAll(syjgroup.getSourceitems());
                    }
                    // With assistant restriction on, the assistant's organisations are used alone
                    // when the till has none and intersected with the till's when both exist. For
                    // example, till [A, B] and assistant [B, C] leave [B]; an unrestricted
                    // assistant leaves the till list as it is.
                    if("Y".equals(yyygzMode)){
                        List<String> yyyOrg = new ArrayList<>();
                        OperUser curYyyInfo = cacheModel.getCurYyyInfo();
                        if(StringUtils.isNotBlank(curYyyInfo.getYyygz()) && !"ALL".equals(curYyyInfo.getYyygz()) && !"0".equals(curYyyInfo.getYyygz())){
                            yyyOrg = curYyyInfo.getYyygzs();
                        }
                        if(syjOrg.size() <=0 && yyyOrg.size() > 0){
                            syjOrg = yyyOrg;
                        }else if(syjOrg.size() > 0 && yyyOrg.size() > 0){
                            syjOrg.retainAll(yyyOrg);
                        }
                    }
                    // Results that the order type does not permit, or that fall outside the
                    // organisation range, are removed in place; decrementing i keeps the loop on
                    // the element that moved into the freed index.
                    for(int i=0;i<goodsInfos.size();i++){
                        GoodsInfo g = goodsInfos.get(i);
                        if((SellType.ISSALE(cacheModel.getOrder().getOrderType()) && !g.isAllowSale()) ||
                                (SellType.ISBACK(cacheModel.getOrder().getOrderType()) && !g.isAllowRefund())){
                            goodsInfos.remove(i);
                            i--;
                        } else if(!checkGzRange(g, yyygzMode, syjOrg, grantMode)){
                            goodsInfos.remove(i);
                            i--;
                        }
                    }
                    if (goodsInfos.size() == 0) {
                        // An emptied list is reported as CODE_20010 for sale orders and CODE_20011
                        // for return orders.
                        if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
                            return Code.CODE_20010.getRespBase();
                        } else if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
                            return Code.CODE_20011.getRespBase();
                        }
                    }
                }
                // With several results, the single main barcode is picked automatically only when
                // exactly one main exists and none has multiple units. Otherwise the client gets a
                // choice list: type "3" when there is one main, "C" when there are none or
                // several, and several mains are first reduced to the mains alone.
                if (goodsInfos.size() > 1) {
                    boolean isNeedChoice = true;
                    int mainCodeNum = 0;
                    int mainCodeRow = 0;
                    for (int i=0; i< goodsInfos.size(); i++) {
                        GoodsInfo g = goodsInfos.get(i);
                        //找主码
                        if (g.getMainBarcodeFlag()) {
                            mainCodeNum++;
                            mainCodeRow = i;
                        }
                    }
                    //判断是不是只有一个主码，且多个条码中无包装单位，则直接取主码的商品,无需答案
                    if (mainCodeNum == 1) {
                        boolean isHaveUnit = false;
                        for (GoodsInfo g : goodsInfos) {
                            if (g.getMultiUnitFlag()) {
                                isHaveUnit = true;
                                break;
                            }
                        }
                        if (!isHaveUnit) {
                            goodsInfo = goodsInfos.get(mainCodeRow);
                            isNeedChoice = false;
                        }
                    }
                    if (isNeedChoice) {
                        if (mainCodeNum > 1) {
                            for (int i=0; i< goodsInfos.size(); i++) {
                                GoodsInfo g = goodsInfos.get(i);
                                //只保留主码
                                if (!g.getMainBarcodeFlag()) {
                                    goodsInfos.remove(i);
                                    i--;
                                }
                            }
                        }
                        GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
                        List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                        out.setOrder(this.toGoodsForChoice(goodsForCoice));
                        out.setSaleGoodsType("3");
                        if (mainCodeNum == 0 || mainCodeNum > 1) {
                            out.setSaleGoodsType("C");
                        }
                        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                        // A choice list comes back as SUCCESS with the FINDGOODSTIFY tag but adds
                        // nothing to the order; the client is expected to resend with the chosen
                        // goods.
                        return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                    }
                } else {
                    goodsInfo = goodsInfos.get(0);
                }
                // 是否是有色有码
                if (StringUtils.isNotBlank(goodsInfo.getColourCode()) &&
                        StringUtils.isNotBlank(goodsInfo.getSizeCode()) && goodsInfo.getGoodsType().equals("6")) {
                    goodsInfos = getGoodsInfoForParentCode((JSONObject) JSON.toJSON(queryGoodIn));
                    if (goodsInfos == null || goodsInfos.size() == 0) {
                        return Code.CODE_20009.getRespBase();
                    }
                    GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
                    List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                    out.setOrder(this.toGoodsForChoice(goodsForCoice));
                    out.setSaleGoodsType("B");
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                }
                // Any non-success result of isAllowSale is returned to the client unchanged.
                RespBase allowSale = isAllowSale(cacheModel, goodsInfo);
                if (Code.SUCCESS.getIndex() != allowSale.getRetflag()) {
                    log.info("allowSale===>{}", JSONObject.toJSONString(allowSale));
                    return allowSale;
                }
                if(!checkSyjRange(cacheModel, goodsInfo)) {
                	return Code.CODE_20018.getRespBase();
                }

                // Type 41 goods on sale orders are priced by the special-sale query. A return code
                // "0" with status "N" rejects them with CODE_20110, a return code "0" otherwise
                // replaces the sale price with the returned price, and any other return code keeps
                // the master-data price.
                if(goodsInfo.getGoodsType().equals("41")
                && SellType.ISSALE(cacheModel.getOrder().getOrderType())){
                    JSONObject object = new JSONObject();
                    object.put("erpCode",order.getErpCode());
                    object.put("shopCode",order.getShopCode());
                    object.put("code",goodsInfo.getGoodsCode());
                    log.info("特卖码查询入参0："+object.toJSONString());
                    ServiceResponse res =  querySpecialSale(object);
                    log.info("特卖码查询返回："+JSON.toJSONString(res));
                    if("0".equals(res.getReturncode())){
                        JSONObject j = (JSONObject) res.getData();
                        if("N".equals(j.getString("status"))){
                            return Code.CODE_20110.getRespBase();
                        }
                        Double price = j.getDouble("price");
                        goodsInfo.setSalePrice(price);
                    }
                }
                // Scale amount, quantity and expiry are copied onto goodsInfo so the later price
                // checks and line calculation see them.
                if (isdzcm) {
                    goodsInfo.setEWCCodeAmount(dzc.getDzcmjg());
                    goodsInfo.setEWCCodeNum(dzc.getDzcmsl());
                    goodsInfo.setExpTime(dzc.getExpTime());
                }
                log.info("SALEPRICE=" + goodsInfo.getSalePrice() + "PRICEMODE=" + priceMode);
                log.info("goodsInfo==>{}", JSONObject.toJSONString(goodsInfo));
                // The price checks run in a fixed order. Barcode price-cut codes (priceMode 2,
                // disMode 3) and calcMode "2" skip them. A zero price then returns an entry prompt
                // of type "0" unless this is a scale item whose scale code carries an amount, and
                // a normal non-scale code priced under 0.1 is rejected with CODE_20020; for
                // example a price of 0.05 fails the zero test and is rejected.
                if (priceMode == 2 && disMode == 3) {
                    //判断如果是条码减价时不需要判断商品的售价。
                    ;
                } else if ("2".equals(getSaleGoodsInfoIn.getCalcMode())) {
                    //改价时不校验商品售价
                } else if (goodsInfo.getSalePrice() == 0.0
                        && (priceMode == 1
                        || goodsInfo.getEscaleFlag() != 1
                        || (goodsInfo.getEscaleFlag() == 1 && dzc.getDzcmjg() <= 0))) {//如果电子为0且扫描电子秤码
                    goodsInfo.setSalePrice(0.0);
                    GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
                    List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                    out.setOrder(this.toGoodsForChoice(goodsForCoice));
                    for(GoodsForPos sg:out.getOrder().getGoodsList()) {
                        sg.setSalePrice(0.0);
                    }
                    out.setSaleGoodsType("0");
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                } else if (!isdzcm  && goodsInfo.getEscaleFlag() != 1 && goodsInfo.getSalePrice() < 0.1
                        && !"2".equals(getSaleGoodsInfoIn.getCalcMode())) {//非改价并且是普通码，售价为<0.1才需要弹出框处理
                    GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
                    List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                    out.setOrder(this.toGoodsForChoice(goodsForCoice));
                    out.setSaleGoodsType("1");
                    return Code.CODE_20020.getRespBase();
                }
                // On KD orders every request except calcMode "2" returns a zero-price entry prompt
                // of type "0", so a KD line is only added when the client resends with its own
                // price.
                if (SellType.ISKD(order.getOrderType()) && !"2".equals(getSaleGoodsInfoIn.getCalcMode())) {
                    goodsInfo.setSalePrice(0);
                    GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
                    List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                    out.setOrder(this.toGoodsForChoice(goodsForCoice));
                    for(GoodsForPos sg:out.getOrder().getGoodsList()) {
                        sg.setSalePrice(0);
                    }
                    out.setSaleGoodsType("0");
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                } else if ("9".equals(goodsInfo.getGoodsType())) {
                    // 是否是积分商品
                    if (getSaleGoodsInfoIn.getQty() > 0) {
                        return Code.CODE_20021.getRespBase();
                    } else {
                        GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
                        List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                        out.setOrder(this.toGoodsForChoice(goodsForCoice));
                        out.setSaleGoodsType("1");
                        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                        return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                    }
                } else if ("U".equalsIgnoreCase(cacheModel.getOrder().getOrderType()) && !"31".equals(goodsInfo.getGoodsType())) {
                    return Code.CODE_20102.getRespBase();
                } else if (!"U".equals(cacheModel.getOrder().getOrderType()) && "31".equals(goodsInfo.getGoodsType())) {
                    return Code.CODE_20103.getRespBase();
                }
                // On orders with a group buy, goods whose type appears in the special goods types
                // parameter are rejected with CODE_20106.
                if (cacheModel.getOrder().getHasGroupBuy() && cacheModel.getOrder().getSysPara().getSpecialGoodsType().contains(goodsInfo.getGoodsType())) {
                    return Code.CODE_20106.getRespBase();
                }

                // Only one control item may be on the order: the first control line already
                // present makes the request fail with CODE_20022 and that line's barNo.
                if (goodsInfo.getControlFlag()) {
                    for(Goods g:  cacheModel.getGoodsList()) {//控制品不能重复加
                        if(g.getControlFlag()) {
                        	return Code.CODE_20022.getRespBase(g.getBarNo());
                        }
                    }
                    type = "2";//标记这个商品控制品
                }
                // Quantity defaults to 1 unless the request supplies a positive one, which also
                // sets isHaveQty for the line calculation.
                double qty = 1.0;
                if (getSaleGoodsInfoIn.getQty() > 0) {
                    qty = getSaleGoodsInfoIn.getQty();
                    isHaveQty = true;
                }
                goodsInfo.fixGoodsInfoStr();
                // 修改价格
                if ("2".equals(getSaleGoodsInfoIn.getCalcMode())) {
                    //非开单且商品有售价时，改价不能低于原售价
                    if(!SellType.ISKD(order.getOrderType()) && ManipulatePrecision.doubleCompare(goodsInfo.getSalePrice(), 0.0, 2) > 0 && ManipulatePrecision.doubleCompare(getSaleGoodsInfoIn.getRefPrice(), goodsInfo.getSalePrice(), 2) < 0){
                        return Code.CODE_20095.getRespBase();
                    }
                    goodsInfo.setSalePrice(getSaleGoodsInfoIn.getRefPrice());
                    goodsInfo.setNoPricing("Y");
                    getSaleGoodsInfoIn.setCalcMode("0");
                }

                log.info("电子秤标识：" + goodsInfo.getEscaleFlag());
                //当商品是电子秤类型时返回电子秤弹出框
                if ( 1 == goodsInfo.getEscaleFlag() &&  dzc.getDzcmsl() <= 0
                        && dzc.getDzcmjg() <= 0 && getSaleGoodsInfoIn.getQty() <= 0) {
                    GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
                    List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                    out.setOrder(this.toGoodsForChoice(goodsForCoice));
                    for(GoodsForPos sg:out.getOrder().getGoodsList()) {
                        sg.setSalePrice(0.0);
                    }
                    out.setSaleGoodsType("4");
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                }

                // When the request carries a machine code, the goods must belong to the same
                // organisation as the first line already on the order; an empty order always
                // passes.
                if(StringUtils.isNotEmpty(getSaleGoodsInfoIn.getMachineCode())){ //判断商品加入的部门是否相同
                    if (cacheModel.getGoodsList().size() > 0 &&
                            !goodsInfo.getOrgCode().equals(cacheModel.getGoodsList().get(0).getOrgCode())) {
                        return Code.CODE_20101.getRespBase("温馨提示：只允许同一部门商品一起开单，请确认后重试！");
                    }
                }

                ConsumersData consumersData = cacheModel.getOrder().getConsumersData();
                log.info("调用营销之前调用CalcGoodsAmountBeforeSingle方法");
                // Builds the Goods line from goodsInfo, the scale values, the raw scanned code and
                // the quantity, after which getGoods applies the member data on the order.
                goods = posLogicService.CalcGoodsAmountBeforeSingle(goodsInfo, getSaleGoodsInfoIn.getAssistantId(), isdzcm, dzc.getDzcmsl(), dzc.getDzcmjg(), cacheModel.getEleCodeMode(), originalBarNo, qty,isHaveQty,cacheModel.getPopMode());
                log.info("调用CalcGoodsAmountBeforeSingle方法结束==>{}", JSONObject.toJSONString(goods));
                goods = this.getGoods(consumersData, goods, cacheModel);
                // A null line means the member step rejected it: CODE_20126 for scale items and
                // CODE_20023 otherwise.
                if (null == goods) {
                    if (1 == goodsInfo.getEscaleFlag()) {
                        return Code.CODE_20126.getRespBase();
                    } else {
                        return Code.CODE_20023.getRespBase();
                    }
                }
                // Quantities below 0.001, such as a scale weight that rounds to nothing, are
                // rejected with CODE_20127.
                if (goods.getQty() < 0.001) {
                    return Code.CODE_20127.getRespBase();
                }

                if ("1".equals(jyms)) {
                    goods.setTempCategory(goods.getArtCode());
                }
                goods.setEatWay(order.getEatWay());

                // calcMode "3" carries eat way, stall code and category properties from the
                // request onto the line and is then reset to "0". Together with the price-change
                // reset, this means lines leave here with calcMode "2" or "3" replaced by "0".
                if (getSaleGoodsInfoIn.getCalcMode().equals("3")){
                    goods.setEatWay(getSaleGoodsInfoIn.getEatWay());
                    if (null != getSaleGoodsInfoIn.getStallCode() && getSaleGoodsInfoIn.getStallCode().length() > 0){
                        goods.setStallCode(getSaleGoodsInfoIn.getStallCode());
                    }
                    goods.setCategoryPropertys(goodsInfo.getCategoryPropertys());
                    getSaleGoodsInfoIn.setCalcMode("0");
                }

                goods.setCalcMode(getSaleGoodsInfoIn.getCalcMode());
                goods.setGuid(UUIDUtils.buildGuid());
                goods.setFlowNo(getSaleGoodsInfoIn.getFlowNo());
                // flowId is the current line count plus one, giving a 1-based position for the
                // line about to be appended.
                goods.setFlowId(cacheModel.getGoodsList().size() + 1);
                log.info("PRICEMODE=" + priceMode + "," + "DISVALUE=" + disValue + "," + "DISMODE=" + disMode + "," + "SALEAMOUNT=" + goods.getSaleAmount() + "," + "GOODSNO=" + goods.getGoodsNo());
                // A barcode discount is applied only for priceMode 2 with a discount value above
                // zero at two decimals.
                if (priceMode == 2 && ManipulatePrecision.doubleCompare(disValue, 0, 2) > 0) {
                    goods = posLogicCompoment.calcGoodsBarcodeDiscBeforeSingle(goods, disMode, disValue, discType);
                }
                // 判断是否超过最大允许行数
                if (maxGoodsCount > 0 && cacheModel.getGoodsList().size() >= maxGoodsCount) {
                    return Code.CODE_20026.getRespBase();
                }
                // 若大于此商品的最大数量
                if (cacheModel.getMaxSaleGoodsQuantity() > 0 && goods.getQty() > cacheModel.getMaxSaleGoodsQuantity()) {
                    return Code.CODE_20027.getRespBase();
                }
                // 若大于最大限额
                if (cacheModel.getMaxSaleGoodsMoney() > 0 && goods.getSalePrice() > cacheModel.getMaxSaleGoodsMoney()) {
                    return Code.CODE_20028.getRespBase();
                }
            }

            boolean isNeedRefreshBillId = false;
            //当前单还没有商品时刷新单号并重置销售日期
            if (null == cacheModel.getGoodsList() || cacheModel.getGoodsList().size() == 0) {
                isNeedRefreshBillId = true;
                LocalDateTime dateTime = LocalDateTime.now();
                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                String nowDateTime = dateTime.format(df).toString();
                cacheModel.getOrder().setSaleDate(nowDateTime);
                cacheModel = this.changeSaleDate(cacheModel,syspara);
            }
            if( null != goods && null != getSaleGoodsInfoIn.getRemark() && "" != getSaleGoodsInfoIn.getRemark() ){
            	goods.setRemark(getSaleGoodsInfoIn.getRemark());
            }
            session.setEnt_id(cacheModel.getOrder().getEntId());
            // 判断是否需要中台进行新服务计算
            if (cacheModel.getPopMode() == 1) {
                log.info("调用calcSinglePopService");
                RespBase<ResqVo> respBase = calcPopRemoteService.calcSinglePopService(session, getSaleGoodsInfoIn.getCalcMode(), getSaleGoodsInfoIn.getGuid(), goods, vo, getSaleGoodsInfoIn.getPopDetails(), true, isNeedRefreshBillId, false);
                log.info("调用结束=={}",JSONObject.toJSONString(respBase));
                // A non-zero flag from the remote promotion is returned as is, before any stock or
                // limit check.
                if (respBase.getRetflag() != 0) {
                    return respBase;
                }
                ResqVo resqVo = respBase.getData();
                cacheModel = resqVo.getCacheModel();
                // 处理会员积分和折让上限
                log.info(">>>>1.posLogicCompoment.calcOrderAmount");
                posLogicCompoment.calcOrderAmount(cacheModel);
                log.info("<<<<<2.posLogicCompoment.calcOrderAmount");
            } else if (cacheModel.getPopMode() == 2) {
                // 本地计算处理
                String calcMode ="0";
                // 保存商品待计算列表
                List<String> guidList = new ArrayList<>();
                // 本地计算
                cacheModel = this.calcOrderPop(session, calcMode, cacheModel, vo, guidList);
                // 状态 - 1计算失败，返回错误信息
                if (-1 == cacheModel.getCalcResult()) {
                    // Local calculation errors use the cache model's errCode, or 100000 when
                    // blank, mapped to the Code constant with that index when one exists; a
                    // non-numeric errCode throws in parseInt and ends in the catch.
                    String errCode = "100000";
                    if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                        errCode = cacheModel.getErrCode();
                    }
                    for (Code code : Code.values()) {
                        if (code.getIndex() == Integer.parseInt(errCode)) {
                            return code.getRespBase(cacheModel.getErrMsg());
                        }
                    }
                    return new RespBase<>(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
                }
            } else {// 内部营销处理
                cacheModel = this.addOneGoods(cacheModel, goods);
                log.info(">>>>3.posLogicCompoment.calcOrderAmount");
                posLogicCompoment.calcOrderAmount(cacheModel);
                log.info("<<<<<4.posLogicCompoment.calcOrderAmount");

            }

            log.info("fkcxs==>{},goods.getIsExcessSale()==>{},goods.getGbmanamode()==>{}",fkcxs,goods == null ? null : goods.getIsExcessSale(),goods == null ? null : goods.getGbmanamode());
            // With parameter 41 set to "N", a line whose isExcessSale is 0 and gbmanamode "1" must
            // pass searchShopStock for its goods code; any non-success response is returned in
            // place of the add.
            if("N".equals(fkcxs) && goods != null && 0 == goods.getIsExcessSale() && "1".equals(goods.getGbmanamode())){
                Set<String> goodsCodes = new HashSet<>();
                goodsCodes.add(goods.getGoodsCode());
                log.info("判断是否允许负库存销售开始");
                RespBase response = searchShopStock(session,cacheModel,goodsCodes);
                log.info("判断是否允许负库存销售结束");
                if(Code.SUCCESS.getIndex() != response.getRetflag()){
                    return response;
                }
            }
            long beforeSaveUpdateTime = System.currentTimeMillis();
            log.info("添加商品,flowNo:【{}】,耗时：【{}】毫秒", cacheModel.getFlowNo(), (beforeSaveUpdateTime - startTime));
            // 处理成功判断是否超过最大整单限额
            if (maxBusinessVolume > 0) {
                log.info("整单最大金额maxBusinessVolume： " + maxBusinessVolume);
                if (cacheModel.getOrder().getOughtPay() > maxBusinessVolume) {
                    return Code.CODE_20045.getRespBase();
                }
            }
            // 整单折率于最大折率比较 优先操作
            if (cacheModel.getOrder().getTempZzk() != 100) {
                cacheModel = posLogicCompoment.calcOrderRebateByRate(cacheModel, cacheModel.getCurGrant().getGh(), cacheModel.getOrder().getTempZzk());

                // A failed rebate returns its errCode as a raw RespBase with the error message and
                // the original vo, without the Code lookup used for local promotion errors.
                if (-1 == cacheModel.getCalcResult()) {
                    String errCode = "100000";
                    if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                        errCode = cacheModel.getErrCode();
                    }
                    return new RespBase<>(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
                }
            }
            // 整单折让金额处理
            if (cacheModel.getOrder().getTempZzr() != 0) {
                cacheModel = posLogicCompoment.calcOrderRebateByAmount(cacheModel, cacheModel.getCurGrant().getGh(), cacheModel.getOrder().getTempZzr());

                if (-1 == cacheModel.getCalcResult()) {
                    String errCode = "100000";
                    if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                        errCode = cacheModel.getErrCode();
                    }
                    return new RespBase<>(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
                }
            }
            long afterSaveUpdateTime = System.currentTimeMillis();
            log.info("添加商品,save:【{}】,耗时：【{}】毫秒", cacheModel.getFlowNo(), (afterSaveUpdateTime - beforeSaveUpdateTime));
            // The success response carries the order view from toOrderForPosSingle and the
            // saleGoodsType held in type, "A" or "2" for a control item.
            GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
            out.setOrder(orderTransfer.toOrderForPosSingle(cacheModel));
            out.setSaleGoodsType(type);
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
        } catch (Exception e) {
            // Logs the message and stack trace, then returns CODE_20029 with the message chosen by
            // Utils.getLastExceptionMessage.
            log.error(e.getMessage());
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            PrintWriter w = new PrintWriter(stringWriter);
            e.printStackTrace(w);
            return Code.CODE_20029.getRespBase(Utils.getLastExceptionMessage(e));
        }
    }

    /**
     * 确认退货，成功后用原会员卡重新登录会员
     * @param session
     * @param vo
     * @return
     */
    @Override
    public RespBase confirmSalesReturn(ServiceSession session, ResqVo vo) {

        // The member card is read from the order before calling super, so the card that is logged
        // back in is the one on the order before the return was confirmed.
        CacheModel cacheModel = vo.getCacheModel();
        String oldtConsumersCard = "";
        if(cacheModel.getOrder().getConsumersData() != null && StringUtils.isNotEmpty(cacheModel.getOrder().getConsumersData().getConsumersCard()))
            oldtConsumersCard =  cacheModel.getOrder().getConsumersData().getConsumersCard();

        RespBase resp = super.confirmSalesReturn(session, vo);

        // The member is logged in again only when super succeeded and a card was present, using
        // testType "1", the card number and the order's shop code.
        if(null != resp && Code.SUCCESS.getIndex() == resp.getRetflag() && StringUtils.isNotEmpty(oldtConsumersCard)){
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("testType", "1");
            paramsObject.put("custNo", oldtConsumersCard);
            paramsObject.put("shopCode",cacheModel.getOrder().getShopCode());
            RespBase respBase = v3VipRemoteService.login(session, vo, paramsObject);
            // On a successful login, points, card number and member data from the login response
            // are written onto the order held in super's response. If the login fails, super's
            // response is returned unchanged.
            if (respBase.getRetflag() == 0) {

                CacheModel cacheModel2 = ((ResqVo) resp.getData()).getCacheModel();

                Order order = cacheModel2.getOrder();

                ConsumersData custData = ((ResqVo) respBase.getData()).getCacheModel().getOrder().getConsumersData();

                order.setTotalPoint(custData.getPoint());
                order.setPointCardNo(custData.getConsumersCard());
                order.setConsumersData(custData);
                cacheModel2.setOrder(order);

                BaseOutModel out = new BaseOutModel();
                // The order view sent back is built from the model in super's response, now
                // carrying the refreshed member data, and tagged FINISHBACKSALE.
                out.setOrder(orderTransfer.toOrderForPosSingle(cacheModel2));

                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                return new RespBase<>(Code.SUCCESS, resqVo, "FINISHBACKSALE");
            }
        }
        return resp;
    }

    //获取电子定单详情
    @Override
    public RespBase getTempDetailJD(ServiceSession session,ResqVo vo){
        // Appends the lines of each incoming tempDetailList entry (head, details and extension) to
        // the cached order, then runs whole-order promotion once over all lines.
        log.info("电子订单复制商品-start");
        CacheModel cacheModel = vo.getCacheModel();
        // Parameters are read with a key built from the till's mkt and syjh rather than request
        // fields.
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getSyjmain().getMkt() + cacheModel.getSyjmain().getSyjh());

        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String cmjy = modeDetailsVo.getSysparaValue("CMJY");//是否开启查码校验(用于查询查码条件)
        JSONArray res = vo.getJsonObject().getJSONArray("tempDetailList");
        List<TempDetailOut> tempDetailOuts = res.toJavaList(TempDetailOut.class);
        TempDetails tempDetail;
        // Totals are summed from each entry's head, not from the built lines, and are added to the
        // order's existing totals after the loop.
        double oughtPay = 0;
        double saleValue = 0;
        int qty = 0;
        TempHead tempHead;
        ArrayList<String> guidList = new ArrayList<>();
        for (TempDetailOut tempDetailOut : tempDetailOuts) {
            tempHead = tempDetailOut.getOrderstemphead();
            int i = 0;
            // The try wraps one entry; any exception returns CODE_20136 for the whole request,
            // while lines appended for earlier entries stay in the cached list.
            try {
                for(i=0; i<tempDetailOut.getOrderstempdetail().size(); i++){
                    tempDetail = tempDetailOut.getOrderstempdetail().get(i);
                    log.info("电子票详情===》{}", JSONObject.toJSONString(tempDetail));
                    // Details with flag "9" and goods type 97 are added through
                    // CalcGoodsAmountAfterStampCode with the next flowId instead of a goods
                    // lookup. A -1 result with a message returns CODE_20134 carrying that message;
                    // a -1 without a message lets the loop continue.
                    if (tempDetail.getFlag().equals("9") && tempDetail.getGoodsType().equals("97")) {
                        log.info("印花商品：{}", JSON.toJSONString(tempDetail));
                        cacheModel = posLogicService.CalcGoodsAmountAfterStampCode(cacheModel,tempDetail.getGoodsCode(),cacheModel.getGoodsList().size() + 1);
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
                        // 解析条码需要的参数
                        String originalBarNo = tempDetail.getGoodsCode();
                        int disMode = 0;
                        double disValue = 0;
                        String serchType = "2";//全匹配查询
                        getGoodsDetailIn.setEntId(session.getEnt_id());
                        getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
                        getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
                        // The lookup uses the detail's barNo while the line keeps its goodsCode
                        // and goodsNo; machine type and organisation narrow the match.
                        getGoodsDetailIn.setCode(tempDetail.getBarNo());
                        getGoodsDetailIn.setSearchType(serchType);
                        getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
                        getGoodsDetailIn.setMachineCode(tempDetail.getMachineType());
                        getGoodsDetailIn.setOrgCode(tempDetail.getOrgCode());
                        if (isNeedFindMdm) {
                            goodsInfos = this.GetGoodsInfo(getGoodsDetailIn, session,cmjy);
                            if (null == goodsInfos || goodsInfos.size() == 0) {
                                // A miss on a code shorter than 13 characters is retried
                                // left-padded with '0' to 13, so "12345" becomes "0000000012345";
                                // a miss on longer codes, or on the retry, ends with CODE_20087.
                                if (disValue != 0 || getGoodsDetailIn.getCode().length() >= 13) {
                                    return Code.CODE_20087.getRespBase();
                                } else {
                                    getGoodsDetailIn.setCode(Convert.padLeft(getGoodsDetailIn.getCode(), '0', 13));
                                    goodsInfos = this.GetGoodsInfo(getGoodsDetailIn, session,cmjy);
                                    if (null == goodsInfos || goodsInfos.size() == 0) {
                                        return Code.CODE_20087.getRespBase();
                                    }
                                }
                            }
                        }
                        if (goodsInfos.size() <= 0) {
                            return Code.CODE_20104.getRespBase();
                        }
                        goodsInfo = goodsInfos.get(0);
                        goodsInfo.fixGoodsInfoStr();
                        // The goods is transferred twice: once with quantity 1, then again with
                        // the detail's quantity after goodsInfo's scale flag is cleared to 0 and
                        // the line's to "N".
                        goodsTransfer.transferGoodsInfoToGoods(goodsInfo, goods, 1);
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
                        // Prices and amounts come from the detail, not from master data, and
                        // popFlag is set to "C".
                        goods.setSaleAmount(tempDetail.getSaleAmount());
                        goods.setSalePrice(tempDetail.getSalePrice());
                        goods.setListPrice(tempDetail.getListPrice());
                        goods.setSaleValue(tempDetail.getSaleValue());
                        goods.setPopFlag("C");
                        goods.setOrgCode(tempDetail.getOrgCode());
                        // This overwrites the goodsNo set from originalBarNo earlier, so the line
                        // ends with the detail's goodsNo.
                        goods.setGoodsNo(tempDetail.getGoodsNo());
                        goods.setMachineCode(tempDetail.getMachineType());
                        goods.setExtendFt2(tempHead.getExtendFt1());//配送方式
                        goods.setExtendFt3(goods.getMachineCode());//商品机型
                        goods.setMemo(tempDetail.getExtendFt2());//小码门店
                        goods.setOfcMarketCode(tempDetailOut.getOrderstempext().getOfcMarketCode());//占比
                        // The entry head's flow number is recorded on the line only when the order
                        // has an e-bill.
                        if (cacheModel.getOrder().getHasEbill() == 1) {
                            goods.setEBillFlowNo(tempHead.getFlowNo());
                        }
                        if (priceMode == 2 && ManipulatePrecision.doubleCompare(disValue, 0, 2) > 0) {
                            if (disMode == 1) {
                                // 传入的是折扣后金额，已经作过对比
                                if (ManipulatePrecision.doubleCompare(disValue, goods.getSaleAmount(), 2) >= 0) {
                                    goods.setBarcodeDiscount(goods.getSaleAmount());
                                } else {
                                    goods.setBarcodeDiscount(disValue);
                                }
                            } else if (disMode == 2) {
                                // 折率
                                String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                                if (ManipulatePrecision.doubleCompare(disValue, 100, 2) > 0) {
                                    return Code.CODE_20089.getRespBase();
                                }
                                goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() * disValue, precisionMode));
                            } else if (disMode == 3 && ManipulatePrecision.doubleCompare(goods.getSaleAmount(), disValue, 2) > 0) {
                                // 售价
                                String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                                goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() - disValue, precisionMode));
                            }
                            goods.setDisMode(disMode);
                            goods.setDisValue(disValue);
                        }
                        log.info("tempgoods:{}",JSONObject.toJSONString(goods));
                        // Discount parts are set before the totals: fixed and temporary rebate
                        // from the detail, then the adjust discount derived from the line.
                        // CountZZK sums them, the real discount subtracts the non-discount amount,
                        // and the receivable is saleValue minus the total discount. For example,
                        // saleValue 100 with a total discount of 15 gives saleAmount 85, replacing
                        // the detail's saleAmount.
                        goods.setFixedDiscountValue(tempDetail.getFixedDiscount());
                        goods.setTempZrDiscount(tempDetail.getTempZrDiscount());
                        goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
                        //折扣分摊
                        goods.setTotalDiscountValue(CountZZK.getZZK(goods));
                        //实际折扣
                        goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
                        //计算应收
                        goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
                        // Same value as before, since nothing has been appended since the first
                        // assignment.
                        goods.setFlowId(cacheModel.getGoodsList().size() + 1);
                        goods.setSaleSpec(tempDetail.getSaleSpec());
                        if (StringUtils.isNotEmpty(tempDetail.getExtendFt1())) {
                            goods.setJdcouponAmount(tempDetail.getExtendFt1());
                        }
                        goods.setJdcouponNo(tempDetailOut.getOrderstempext().getReference());
                        cacheModel.getGoodsList().add(goods);
                    }
                    log.info("重算折扣折让金额-start");
                    log.info("重算折扣折让金额-end");
                }
                log.info("电子单添加商品end");
                // Head totals are added once per entry, after all of its details, rounded by
                // doubleConvert at each step; qty is an int sum of the heads' quantities.
                oughtPay = ManipulatePrecision.doubleConvert(oughtPay + tempHead.getOughtPay());
                saleValue = ManipulatePrecision.doubleConvert(saleValue + tempHead.getSaleValue());
                qty = qty + tempHead.getQty();
            }catch (Exception e){
                log.error("电子定单详情调出异常{}",e);
                return Code.CODE_20136.getRespBase();
            }
        }
        //金额更新
        Order order = cacheModel.getOrder();
        // The head sums add to what the order already had; for example an existing oughtPay of 50
        // plus heads totalling 120.5 gives 170.5.
        order.setOughtPay(ManipulatePrecision.doubleConvert(oughtPay + order.getOughtPay()));
        order.setSaleValue(ManipulatePrecision.doubleConvert(saleValue+order.getSaleValue()));
        order.setQty(qty + order.getQty());

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        order.setSaleDate(format.format(new Date()));
        // The order type is forced to "1" and the sale date reset to now, whatever the order held
        // before.
        order.setOrderType("1");
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("calcMode", "0");
        paramsObject.put("count",guidList.size());
        paramsObject.put("qty",qty);
        paramsObject.put("guidList",guidList);

        //营销计算金额
        log.info("电子单整单计算start");
        log.info("电子单整单前-goods====>{}",JSONObject.toJSONString(cacheModel.getGoodsList()));
        // Whole-order promotion over every cached line; a non-zero flag is returned as is. Here
        // the response data is the CacheModel itself, not a ResqVo.
        RespBase respBase = calcPopRemoteService.calcSinglePopAll(session,"0",cacheModel,true);
        log.info("电子单整单计算end");
        if (respBase.getRetflag() != 0) {
            return respBase;
        }
        cacheModel = (CacheModel) respBase.getData();
        log.info("电子单整单后-goods====>{}",JSONObject.toJSONString(cacheModel.getGoodsList()));
        // The order object built here, with its totals, date and type, replaces whatever order the
        // promotion call returned, while the goods lines come from the promotion result.
        cacheModel.setOrder(order);
        vo.setCacheModel(cacheModel);
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        // Responds with the full order view from toOrderForPos under the APPLIANCEORDER tag.
        return new RespBase<>(Code.SUCCESS, resqVo, "APPLIANCEORDER");
    }

    //查询库存
    @Override
    public RespBase searchShopStockJD(ServiceSession session, ResqVo vo){
        log.info("家电库存查询-start");
        CacheModel cacheModel = vo.getCacheModel();
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getSyjmain().getMkt() + cacheModel.getSyjmain().getSyjh());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

        // Delivery method and share are taken from the request only when both keys are present; a
        // non-empty delivery method is then written onto every line that has a machine code.
        String extendFt2 = "";//配送方式
        int ofcMarketCode = 0;//占比
        if(vo.getJsonObject() != null && vo.getJsonObject().containsKey("extendFt2") && vo.getJsonObject().containsKey("ofcMarketCode")){
            extendFt2 = vo.getJsonObject().getString("extendFt2");
            ofcMarketCode = vo.getJsonObject().getInteger("ofcMarketCode");
        }

        // Orders that are not sale orders, and type U orders, return success without querying
        // stock.
        if (!SellType.ISSALE(cacheModel.getOrder().getOrderType()) || "U".equals(cacheModel.getOrder().getOrderType())) {
            return Code.SUCCESS.getRespBase();
        }
        try {
            //调用接口
            JSONObject object = new JSONObject();
            object.put("erpCode",cacheModel.getOrder().getErpCode());
            JSONArray goods = new JSONArray();
            // Only lines with a machine code are sent, as code (barNo), bmdm (orgCode) and spjx
            // (machineCode); the line updates happen here too, before the remote call can fail.
            for(Goods good : cacheModel.getGoodsList()){
                if(StringUtils.isNotEmpty(good.getMachineCode())){
                    JSONObject goodobj = new JSONObject();
                    goodobj.put("code",good.getBarNo());
                    goodobj.put("bmdm",good.getOrgCode());
                    goodobj.put("spjx",good.getMachineCode());
                    if(StringUtils.isNotEmpty(extendFt2)){
                        good.setExtendFt2(extendFt2);
                        good.setOfcMarketCode(ofcMarketCode);
                    }
                    goods.add(goodobj);
                }
            }
            object.put("goods",goods);
            ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, SEARCHSHOPSTOCKJD, session,
                    JSON.toJSONString(object), ShopStockJD.class, "库存中心", "商品库存查询");
            // A non-"0" return code with data is turned into CODE_20109 with the data's text as
            // message.
            if(!"0".equals(rs.getReturncode()) && rs.getData() != null){
                return new RespBase(Code.CODE_20109.getIndex(),rs.getData().toString());
            }
            List<ShopStockJD> stockJDS = (List<ShopStockJD>) rs.getData();
            if(null == stockJDS || null == stockJDS || stockJDS.size() <= 0){
                return Code.CODE_20109.getRespBase();
            }
            // With a "search" key in the request, the stock rows are returned to the client under
            // APPLIANCESTOCK instead of being checked.
            if(vo.getJsonObject() != null && vo.getJsonObject().containsKey("search")){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("stockJDS",stockJDS);
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, jsonObject);
                return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "APPLIANCESTOCK");
            }
            return this.checkStockJD(cacheModel,stockJDS);
        } catch (Exception e) {
            // Any exception, including a failed cast of the response data, is reported as
            // CODE_20109.
            return Code.CODE_20109.getRespBase();
        }
    }

    @Override
    public RespBase splitMachineTypeQuery(ServiceSession session,JSONObject bodyJson){
        log.info("家电型号查询-start");
        // Passes the request body to the model service and wraps its map in a SUCCESS response.
        Map<String, Object> stringObjectMap = saleGoodsModelService.splitMachineTypeQuery(bodyJson);
        try {
            return new RespBase<>(Code.SUCCESS, stringObjectMap);
        } catch (Exception e) {
            return Code.CODE_20079.getRespBase();
        }
    }

    /**
     * Compares each cached line with every stock row that matches on barNo, organisation and
     * machine code, returning the first shortage as CODE_20101 with the available quantity in the
     * message. Lines with no matching row pass.
     */
    protected RespBase checkStockJD(CacheModel cacheModel, List<ShopStockJD> shopStocks) {
        for(Goods sg:cacheModel.getGoodsList()){
            // Lines whose delivery method is "1" are not checked, nor those with delivery method
            // "0", gbmanamode "3" and operateFlag of 4 or more.
            if("1".equals(sg.getExtendFt2()) || ("0".equals(sg.getExtendFt2()) && "3".equals(sg.getGbmanamode()) && sg.getOperateFlag() >=4)){
                continue;
            }
            for(ShopStockJD stockJD : shopStocks){
                //判断库存
                if(stockJD.getSPCODE().equals(sg.getBarNo()) && stockJD.getBMDM().equals(sg.getOrgCode())
                        && sg.getMachineCode().equals(stockJD.getSPJX())){
                    // A share of 0 checks PSZXKC, which the message calls delivery-department
                    // stock, and any other share checks XSBMKC, the sales-department stock. For
                    // example, a quantity of 3 against PSZXKC 2 is refused.
                    if(sg.getOfcMarketCode() == 0){
                        if(sg.getQty() > stockJD.getPSZXKC()){
                            return Code.CODE_20101.getRespBase("商品" + sg.getBarNo()  +"配送部门库存不足无法销售,当前可用库存：" + stockJD.getPSZXKC());
                        }
                    }else{
                        if(sg.getQty() > stockJD.getXSBMKC()){
                            return Code.CODE_20101.getRespBase("商品" + sg.getBarNo()  +"销售部门库存不足无法销售,当前可用库存：" + stockJD.getXSBMKC());
                        }
                    }
                }
            }
        }
        return Code.SUCCESS.getRespBase();
    }

    /**
     * Returns SUCCESS for every input; neither argument is read.
     */
    protected RespBase checkfunc(CacheModel cacheModel, GetSaleGoodsInfoIn getSaleGoodsInfoIn) {
        return Code.SUCCESS.getRespBase();
    }


    //获取家电定单详情
    @Override
    public RespBase getGoodsDetailJD(ServiceSession session,ResqVo vo){
        // Builds return lines from spList, using jdOrder for head fields and orderno for the bill
        // reference. Order totals are set here directly and no promotion call is made.
        log.info("无单退货家电订单复制商品-start");
        CacheModel cacheModel = vo.getCacheModel();
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getSyjmain().getMkt() + cacheModel.getSyjmain().getSyjh());

        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String cmjy = modeDetailsVo.getSysparaValue("CMJY");//是否开启查码校验(用于查询查码条件)
        JSONArray res = vo.getJsonObject().getJSONArray("spList");
        String orderno = vo.getJsonObject().getString("orderno");
        JSONObject jdOrder = vo.getJsonObject().getJSONObject("jdOrder");
        List<GoodForJd> spList = res.toJavaList(GoodForJd.class);
        OrderForJd orderForJd = jdOrder.toJavaObject(OrderForJd.class);
        double oughtPay = 0;
        double saleValue = 0;
        int qty = 0;
        for (GoodForJd sp : spList) {
            log.info("电子票详情===》{}", JSONObject.toJSONString(sp));
                Goods goods = new Goods();


                GoodsInfo goodsInfo = null;
                GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
                List<GoodsInfo> goodsInfos = null;
                boolean isNeedFindMdm = true;
                int priceMode = 0;
                // 解析条码需要的参数
                String originalBarNo = sp.getSPCODE();
                int disMode = 0;
                double disValue = 0;
                String serchType = "2";//全匹配查询
                getGoodsDetailIn.setEntId(session.getEnt_id());
                getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
                getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
                // Looked up by SPCODE with machine type and organisation, with the same
                // 13-character zero-padding retry as getTempDetailJD.
                getGoodsDetailIn.setCode(sp.getSPCODE());
                getGoodsDetailIn.setSearchType(serchType);
                getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
                getGoodsDetailIn.setMachineCode(String.valueOf(sp.getSPJX()));
                getGoodsDetailIn.setOrgCode(sp.getBMDM());
                if (isNeedFindMdm) {
                    goodsInfos = this.GetGoodsInfo(getGoodsDetailIn, session,cmjy);
                    if (null == goodsInfos || goodsInfos.size() == 0) {
                        if (disValue != 0 || getGoodsDetailIn.getCode().length() >= 13) {
                            return Code.CODE_20087.getRespBase();
                        } else {
                            getGoodsDetailIn.setCode(Convert.padLeft(getGoodsDetailIn.getCode(), '0', 13));
                            goodsInfos = this.GetGoodsInfo(getGoodsDetailIn, session,cmjy);
                            if (null == goodsInfos || goodsInfos.size() == 0) {
                                return Code.CODE_20087.getRespBase();
                            }
                        }
                    }
                }
                if (goodsInfos.size() <= 0) {
                    return Code.CODE_20104.getRespBase();
                }
                goodsInfo = goodsInfos.get(0);
                goodsInfo.fixGoodsInfoStr();
                goodsTransfer.transferGoodsInfoToGoods(goodsInfo, goods, 1);
                goods.setEscaleFlag("N");
                goodsInfo.setEscaleFlag(0);
                // Quantity is the detail's THSL, and the same value becomes the returnable copies
                // further down.
                goodsTransfer.transferGoodsInfoToGoods(goodsInfo, goods, sp.getTHSL());
                String guid = UUIDUtils.buildGuid();
                goods.setGuid(guid);
                goods.setGoodsNo(originalBarNo);
                goods.setFlowId(cacheModel.getGoodsList().size() + 1);
                goods.setFlowNo(cacheModel.getFlowNo());
                goods.setAssistantId(orderForJd.getYYYDM());
                goods.setSaleAmount(sp.getXSJE());
                goods.setSalePrice(sp.getLSDJ());
                goods.setListPrice(sp.getLSDJ());
                // saleValue is LSDJ times THSL; for example, LSDJ 100 and THSL 2 give 200, while
                // saleAmount starts as XSJE and is recomputed after the discounts.
                goods.setSaleValue(sp.getLSDJ() * sp.getTHSL());
                goods.setOrgCode(sp.getBMDM());
                goods.setMachineCode(String.valueOf(sp.getSPJX()));
                goods.setExtendFt2(orderForJd.getYDFS());//配送方式
                goods.setExtendFt3(String.valueOf(sp.getSPJX()));//商品机型
                goods.setMemo(String.valueOf(sp.getXSDJ()));
                goods.setOriginalFlowId(sp.getSKT_INX());
                goods.setJdcouponAmount(String.valueOf(sp.getRCJE()));

                if (cacheModel.getOrder().getHasEbill() == 1) {
                    goods.setEBillFlowNo(sp.getJLBH());
                }
                if (priceMode == 2 && ManipulatePrecision.doubleCompare(disValue, 0, 2) > 0) {
                    if (disMode == 1) {
                        // 传入的是折扣后金额，已经作过对比
                        if (ManipulatePrecision.doubleCompare(disValue, goods.getSaleAmount(), 2) >= 0) {
                            goods.setBarcodeDiscount(goods.getSaleAmount());
                        } else {
                            goods.setBarcodeDiscount(disValue);
                        }
                    } else if (disMode == 2) {
                        // 折率
                        String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                        if (ManipulatePrecision.doubleCompare(disValue, 100, 2) > 0) {
                            return Code.CODE_20089.getRespBase();
                        }
                        goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() * disValue, precisionMode));
                    } else if (disMode == 3 && ManipulatePrecision.doubleCompare(goods.getSaleAmount(), disValue, 2) > 0) {
                        // 售价
                        String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                        goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() - disValue, precisionMode));
                    }
                    goods.setDisMode(disMode);
                    goods.setDisValue(disValue);
                }
                log.info("tempgoods:{}",JSONObject.toJSONString(goods));
                goods.setAllowReturnCopies(CastUtil.castDouble(sp.getTHSL()));
                // The temporary rebate per unit is LSDJ minus XSDJ, rounded: LSDJ 100 and XSDJ 90
                // give 10, which then feeds CountZZK with the adjust discount.
                goods.setTempZrDiscount(ManipulatePrecision.doubleConvert(sp.getLSDJ() - sp.getXSDJ()));
                goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
                //折扣分摊
                goods.setTotalDiscountValue(CountZZK.getZZK(goods));
                //实际折扣
                goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
                //计算应收
                goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
                goods.setFlowId(cacheModel.getGoodsList().size() + 1);
                cacheModel.getGoodsList().add(goods);
                // popMode is set to 0 on every line, so later promotion for this order takes the
                // in-process path in getSaleGoodsInfo.
                cacheModel.setPopMode(0);
                // qty is an int, so the compound assignment narrows each line's double quantity; a
                // line quantity of 2.0 adds 2.
                qty += goods.getQty();
                oughtPay = ManipulatePrecision.doubleConvert(oughtPay + sp.getXSJE());
                saleValue = ManipulatePrecision.doubleConvert(saleValue + goods.getSaleValue());
            log.info("重算折扣折让金额-start");
            log.info("重算折扣折让金额-end");
        }
        //金额更新
        Order order = cacheModel.getOrder();
        // Unlike getTempDetailJD, these totals replace the order's values instead of adding to
        // them.
        order.setOughtPay(oughtPay);
        order.setSaleValue(saleValue);
        order.setQty(qty);

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        order.setSaleDate(format.format(new Date()));

        // The bill reference joins SKTNO, SKTJLBH and orderno with "|", so "01", "123" and "X9"
        // give "01|123|X9".
        cacheModel.getOrder().setYpopBillNo(orderForJd.getSKTNO() + "|" + orderForJd.getSKTJLBH() + "|" + orderno);
        cacheModel.setOrder(order);
        vo.setCacheModel(cacheModel);
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        // Responds with the full order view under the GETAPPLIANCERETURN tag.
        return new RespBase<>(Code.SUCCESS, resqVo, "GETAPPLIANCERETURN");
    }
}
