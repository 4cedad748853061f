/*
 * Turns a scanned or typed code into a priced cart line, edits existing cart lines, and prices or
 * lists goods for display, as a shop-specific subclass of GoodsSaleBSImpl_WSLF. getSaleGoodsInfo
 * and queryGoodsDetail follow one pipeline: decode the code, strip Y, Z, D or B prefixes while
 * checking their embedded dates, try a direct goods lookup, fall back to electronic-scale parsing,
 * filter candidates by sale, refund and work-group rights, and then price the line. Member and
 * prefix-code discounts come from getErpGoodsdiscount through getGoods, and promotions then run
 * remotely per line, locally over the whole order, or not at all, depending on the cache model's
 * pop mode. Cart state travels in the CacheModel inside each request. Terminal system parameters
 * are read from Redis under the cache id plus shop code and terminal number.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.AnalyzeBarcodeDef;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.DelGoodsInfo;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.posManager.request.ElecScaleCodeRuleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcsingleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcsingleOut;
import com.calnotor.business.javaPos.struct.request.GetSaleGoodsInfoIn;
import com.calnotor.business.javaPos.struct.request.QueryGoodIn;
import com.calnotor.business.javaPos.struct.request.UpdateCartGoodsIn;
import com.calnotor.business.javaPos.struct.response.GetSaleGoodsInfoOut;
import com.calnotor.business.javaPos.struct.response.UpdateCartGoodsOut;
import com.calnotor.business.javaPos.struct.sjgw.Posdispara;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.DateUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.TimeZoneUtil;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overrides selected steps of the parent sale service. Fields used below but not declared here,
 * such as redisUtil, posLogicCompoment, posLogicService, goodsTransfer, orderTransfer,
 * calcPopRemoteService and localcache, are inherited from the parent chain.
 */
public class GoodsSaleBSImpl_SJGW  extends GoodsSaleBSImpl_WSLF {

    private final static Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl_SJGW.class);

    /**
     * Ignores the cache model and reprices the line through getErpGoodsdiscount with a market
     * discount of 0. getSaleGoodsInfo, updateCartGoods and queryGoodsDetail all reprice lines
     * through this override, so a change here affects adding, editing and detail display alike.
     */
    @Override
    public Goods getGoods(ConsumersData consumersData , Goods goods,CacheModel cacheModel){
        return getErpGoodsdiscount(consumersData,goods, 0);
    }

    /**
     * Looks up goods through searcheSaleGoodsDetails and copies each result's guCode into
     * goodsUid. A successful response with no goods returns null without a retry. A missing or
     * unsuccessful response for a 13-character code with a leading zero triggers one retry without
     * the zeros: 0012345678901 becomes 12345678901. That shorter code is not 13 long, so a second
     * failure ends with null. Any exception is logged and also gives null, so callers only need to
     * test for null or empty.
     */
    @Override
    protected List<GoodsInfo> GetGoodsInfo(GetGoodsDetailIn in, ServiceSession session,String cmjy) {

        try {

            ServiceResponse resp = searcheSaleGoodsDetails(session, (JSONObject) JSON.toJSON(in));
            log.info("searcheSaleGoodsDetails response==>{}", JSONObject.toJSONString(resp));
            if (null != resp && "0".equals(resp.getReturncode())) {

                GetGoodsDetailOut getGoodsDetailOut = JSONObject.parseObject(JSONObject.toJSONString(resp.getData()), GetGoodsDetailOut.class);
                List<GoodsInfo> goodsInfos = getGoodsDetailOut.getGoods();
                if (null != goodsInfos && goodsInfos.size() > 0) {

                    for (GoodsInfo goodsInfo : goodsInfos) {
                        goodsInfo.setGoodsUid(goodsInfo.getGuCode());
                    }

                    return goodsInfos;
                }

                return null;

            } else if (13 == in.getCode().length() && in.getCode().startsWith("0")) {

                log.info("商品为0开头,重新查询一遍");
                // replaceFirst removes the first zero anywhere in the string, but the loop only
                // runs while the code begins with zero, so the zero removed is always the leading
                // one; an all-zero code ends as an empty string.
                while (in.getCode().startsWith("0")){

                    in.setCode(in.getCode().replaceFirst("0",""));
                }
                // The shortened code is never 13 characters long, so this recursive call cannot
                // reach the retry branch again.
                return GetGoodsInfo(in, session,cmjy);
            }

        } catch (Exception e) {
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            log.info("查询商品异常", e);
        }

        return null;
    }

    /**
     * 计算会员折扣及条码折扣
     */
    private Goods getErpGoodsdiscount(ConsumersData consumersData,Goods goods, double marketzk){

        //平台级舍位配置
        String precisionMode=DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());

        //会员价折扣
        if(null != consumersData && !StringUtils.isEmpty(consumersData.getConsumersCard())){
            // The member discount applies only when the order has a member card, the member price
            // is positive, and the line is not priced by hand; calcMode 2 sets noPricing to Y. It
            // also needs a goods number that does not start with Z or D and is not a B number with
            // a comma, because those prefix codes carry their own barcode rate. The result is
            // rounded with the precision mode derived above from the goods' prcutMode.
            if(0 < goods.getMemberPrice() && !"Y".equals(goods.getNoPricing()) && !(goods.getGoodsNo().startsWith("Z")) && !(goods.getGoodsNo().startsWith("D")) &&!(goods.getGoodsNo().startsWith("B")&&goods.getGoodsNo().contains(","))) {
                //会员折扣额=（销售价-会员价）*数量
                if ("Y".equals(goods.getEscaleFlag())) {
                    // Member discount is the gap between sale price and member price times the
                    // quantity, rounded by getDetailOverFlow. With a sale price of 10, a member
                    // price of 8 and a quantity of 3 it is 6.
                    double customDiscount = goods.getSalePrice() - goods.getMemberPrice();
                    //获取会员折扣，计算会员折扣额
                    goods.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow(customDiscount * (goods.getQty()/1), precisionMode));
                } else {
                    double customDiscount = goods.getSalePrice() - goods.getMemberPrice();
                    //获取会员折扣，计算会员折扣额
                    goods.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow(customDiscount * goods.getQty(), precisionMode));
                }
            }

        }
        // Z and D goods numbers carry a two-digit percentage in characters 1 and 2. disMode 2 with
        // discType 0 marks it as a rate discount. This must be set before the barcode discount
        // step in the callers reads disValue.
        if (goods.getGoodsNo().startsWith("Z") || goods.getGoodsNo().startsWith("D")) {

            // For a goods number starting Z85 the slice is 85 and the rate becomes 0.85. A
            // non-numeric slice makes Double.valueOf throw, and the caller's catch block handles
            // it.
            String zkl = goods.getGoodsNo().substring(1,3);
            goods.setDisMode(2);
            goods.setDisValue(ManipulatePrecision.div(Double.valueOf(zkl),100.00));
            goods.setDiscType("0");
        }else if (goods.getGoodsNo().startsWith("B")&&goods.getGoodsNo().contains(",")) {
            // A B number in the code,rate shape, which getSaleGoodsInfo builds by appending the
            // looked-up rate to the original code, carries the rate after the first comma. It is
            // used as is, without dividing by 100: B…,0.8 gives 0.8.
            String zkl = goods.getGoodsNo().split(",")[1];
            goods.setDisMode(2);
            goods.setDisValue(Double.valueOf(zkl));
            goods.setDiscType("0");
        }
        //调整折扣
        goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));

        //总折扣=改价折扣+调整折扣+会员折扣+渠道折扣
        goods.setTotalDiscountValue(CountZZK.getZZK(goods));

        //实际折扣额=非商品折扣/已减金额
        goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue()-goods.getNoDisAmountValue()));

        //应收=销售额-总折扣额
        goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
        // Returns the same Goods instance, changed in place. The totals were computed in this
        // order: adjust discount, then the total through CountZZK, which includes the member
        // discount set first, then the real discount without the no-discount part, then
        // saleAmount. A saleValue of 30 with a total discount of 6 leaves a saleAmount of 24.
        return goods;
    }

    //定制方法重写父类
    @Override
    protected void custDzcMethod(CacheModel cacheModel, DzcGoodsDetail dzc, GoodsInfo goodsInfo) {
        // A parsed scale quantity of exactly 0.001 is raised to 1 before the type checks. A null
        // dzc skips only this step; the branches below read dzc whenever goodsInfo is present.
        if(null!=dzc&&dzc.getDzcmsl() == 0.001) {
            dzc.setDzcmsl(1);
        }
        // The error fields are cleared first because callers compare cacheModel's errCode with
        // 20101 right after this call. A value left over from an earlier call would otherwise stop
        // a valid sale.
        cacheModel.setErrCode("");
        cacheModel.setErrMsg("");

        // For scale code type 3, a zero quantity becomes 1 and any other quantity is replaced by
        // the raw quantity text oriDzcmsl parsed as a double. This branch needs oriDzcmsl to hold
        // a number, or parseDouble throws.
        if (goodsInfo != null && "3".equals(goodsInfo.getGbdzcmlx())) {

            if (dzc.getDzcmsl() == 0) {
                dzc.setDzcmsl(1);
            } else {
                dzc.setDzcmsl(Double.parseDouble(dzc.getOriDzcmsl()));
            }

        }
        // For any other type, a zero quantity is reported as error 20101 through the cache model
        // rather than by a return value. When goodsInfo is null, neither branch runs and no error
        // is set.
        if (goodsInfo != null && !"3".equals(goodsInfo.getGbdzcmlx())) {

            if (dzc.getDzcmsl() == 0) {
                cacheModel.setErrCode("20101");
                cacheModel.setErrMsg("不符合秤码规则");
            }
        }
    }

    /**
     * 添加商品到购物车
     */
    @Override
    public RespBase getSaleGoodsInfo(ServiceSession session, ResqVo vo) {

        // Adds one code to the cart held in the request's cache model. It returns an error
        // response, a choice list tagged FINDGOODSTIFY for the POS to resolve (saleGoodsType 3, C,
        // B, 0, 1 or 4), or the updated order with type A, or 2 for a controlled item. calcMode 1
        // skips lookup and validation and sends a null line straight to the promotion step;
        // calcMode 2 and 3 are turned into 0 once their extra values are applied.
        try {

            long startTime = System.currentTimeMillis();
            JSONObject paramsObject = vo.getJsonObject();
            ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,paramsObject);
            // Basic session and parameter validation fails with 20000 before the cache model or
            // Redis is touched.
            if(!paramsValidateUtils.validate()){
                return Code.CODE_20000.getRespBase();
            }

            // The request is mapped before the cache-model check, so a pre-sale code of 18 or more
            // characters containing J is handed to getSaleGoodsByBatch with the original request
            // even when no cart is present.
            GetSaleGoodsInfoIn getSaleGoodsInfoIn =  JSONObject.toJavaObject(paramsObject, GetSaleGoodsInfoIn.class);

            log.info("添加商品开始...>{}",JSONObject.toJSONString(getSaleGoodsInfoIn));
            //判断所录入的商品是不是预售商品码,并且长度是否达到18位
            if(getSaleGoodsInfoIn.getBarNo().length()>=18&&getSaleGoodsInfoIn.getBarNo().contains("J")){
                //进入到预售商品码方法中
                return getSaleGoodsByBatch(session,vo);
            }



            // 待返回的购物结构
            String type = "A";
            // Without a cached cart nothing can be added (20001). An order that forbids editing
            // returns 20002 with its flow number.
            CacheModel cacheModel = vo.getCacheModel();
            if (cacheModel == null) {

                return Code.CODE_20001.getRespBase();
            }

            // 当前单据不允许编辑商品
            if (!cacheModel.getOrder().getAllowEditGoods()) {

                return Code.CODE_20002.getRespBase(vo.getCacheModel().getFlowNo());
            }
            // These hold system parameters JYMS, 40, 41 and CMJY. A parameter that is absent keeps
            // the empty string, or null in the case of CMJY.
            String jyms = "";
            String yyygzMode = "";
            String fkcxs = "";
            String cmjy =null;
            log.info("获取系统缓存");
            // 标准体系中参数默认以商场编号、收银机号为key加上CACHEID为key存于redis中 未来可根据该规则取
            String obj = redisUtil.get(RedisKey.CACHEID + getSaleGoodsInfoIn.getShopCode() + getSaleGoodsInfoIn.getTerminalNo());
            log.info("获取系统缓存结束");
            obj=reCacheMode(obj, paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
            List<Syspara> syspara = modeDetailsVo.getSyspara();
            // SQMS is read once and passed as grantMode to checkGzRange for every candidate.
            String grantMode = ModeDetailsVo.getSysParaValue(syspara,"SQMS");
            //获取系统参数
            String paravalue = "1";
            // Every OZ entry is collected, but only the first one's paravalue is used below.
            JSONArray array=new JSONArray();

            // The Syspara list is round-tripped through JSON so codes can be compared as map
            // values. An entry without a code field makes equals throw and ends in 20029.
            JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(syspara));
            if(sysParaArray.size() != 0){
                for (int i = 0; i < sysParaArray.size(); i++) {
                    JSONObject sys= sysParaArray.getJSONObject(i);
                    if (sys.get("code").equals("OZ")){
                        array.add(sys);
                    }
                    if (sys.get("code").equals("JYMS")){
                        //1/物流模式
                        jyms = sys.getString("paravalue");
                    }
                    if (sys.get("code").equals("40")){
                        //一店一价
                        yyygzMode = sys.getString("paravalue");

                    }
                    if (sys.get("code").equals("41")){
                        //负库存销售
                        fkcxs = sys.getString("paravalue");

                    }
                    if (sys.get("code").equals("CMJY")){
                        cmjy = sys.getString("paravalue");

                    }
                }
            }
            // Without any OZ entry paravalue stays 1, so the line limit below becomes 1 and the
            // order amount limit 0.
            if(array.size() != 0){
                JSONObject ozPara = array.getJSONObject(0);
                if(ozPara.containsKey("paravalue")){
                    paravalue = ozPara.getString("paravalue");
                }
            }
            // The OZ value is comma-separated. Field 0 is the maximum number of lines and field 4
            // is the maximum order amount, which is 0 (no limit) when the value has fewer fields.
            String [] temp = paravalue.split(",");
            // For example, an OZ value of 200,x,x,x,5000 gives a line limit of 200 and an order
            // amount limit of 5000.
            double maxGoodsCount = CastUtil.castDouble(temp[0]);
            double maxBusinessVolume = temp.length > 4 ? CastUtil.castDouble(temp[4]) : 0;


            // 根据最大销售数量判断当前流水可售卖的商品数量
            double maxSaleGoodsQuantity = cacheModel.getMaxSaleGoodsQuantity();
            // 商品数量达到最大销售数量
            if (maxSaleGoodsQuantity > 0 && cacheModel.getOrder().getQty() >= maxSaleGoodsQuantity) {

                // Blocks any further add once the order's total quantity has reached the
                // configured maximum; a maximum of 0 or less disables this check.
                return Code.CODE_20042.getRespBase();
            }

            // 员工卡折扣是否可用
            if (StringUtils.isNotBlank(cacheModel.getOrder().getStaffNo())) {
                // 如果当前员工卡销售不可用
                if (!cacheModel.getOrder().getStaffSale() &&
                        cacheModel.getOrder().getTempZzr() == 0 &&
                        (cacheModel.getOrder().getTempZzk() == 100 || cacheModel.getOrder().getTempZzk() == 0)) {

                    // Re-enables the staff-card discount only when the order has no whole-order
                    // amount rebate and its whole-order rate is 0 or 100.
                    log.info("员工卡折扣改为可用");
                    cacheModel.getOrder().setStaffSale(true);
                } else if (cacheModel.getOrder().getDiscAmount() != 0 ||
                        cacheModel.getOrder().getTempZzr() != 0 ||
                        ( cacheModel.getOrder().getTempZzk() != 0 && cacheModel.getOrder().getTempZzk() != 100)) {

                    // Any line discount amount or whole-order rebate switches the staff discount
                    // off. When neither branch matches, the flag keeps its value.
                    log.info("员工卡折扣改为不可用");
                    cacheModel.getOrder().setStaffSale(false);
                }

            }

            // order is captured now. Later reassignments of cacheModel by changeSaleDate or the
            // promotion step do not update this reference.
            Order order = cacheModel.getOrder();
            // The enterprise id is set on the session before any remote lookup uses it.
            session.setEnt_id(cacheModel.getOrder().getEntId());

            Goods goods = null;
            boolean isdzcm = false;// 是否电子码
            // Both lookup flags start true. The decoded code then sets isNeedFindDzc, and a
            // direct-lookup match clears both flags so no second lookup is made.
            boolean isNeedFindDzc = true;
            boolean isNeedFindMdm = true;//是否需要到管系统查询商品码
            boolean isHaveQty = false;//是否有数量扫入

            // 解析获取码
            int priceMode = 0;
            // originalBarNo keeps the code as scanned, or the scanCode when one is given.
            // CalcGoodsAmountBeforeSingle receives it later. Only the B branch changes it, by
            // appending the looked-up rate.
            String originalBarNo = getSaleGoodsInfoIn.getBarNo();
            if (StringUtils.isNotBlank(getSaleGoodsInfoIn.getScanCode())) {
                originalBarNo = getSaleGoodsInfoIn.getScanCode();
            }
            // These stay at 0 unless analyzeCodeInfo decodes a discount; priceMode is also forced
            // to 2 by the Z, D and B prefixes.
            int disMode = 0;
            double disValue = 0;
            int barNoMode = 0;
            String discType = "0";
            AnalyzeBarcodeDef codeInfo = null;
            //判断一店一价
            if("Y".equals(yyygzMode) && StringUtils.isNotBlank(cacheModel.getCurYyyInfo().getYyygz())){
                //判断门店条码是否存在收银机和营业员的柜组中
                if(!(checkYyyRange(cacheModel.getCurYyyInfo(), yyygzMode, getSaleGoodsInfoIn.getOrgCode()))){
                    //返回错误
                    return Code.CODE_20003.getRespBase();
                }
            }
            // barNoMode is 1 when the cache model's electronic code mode is 1, and 2 under JYMS 1,
            // which wins when both apply. analyzeCodeInfo then returns the mode actually used
            // afterwards.
            if ("1".equals(cacheModel.getEleCodeMode())) {

                barNoMode = 1;
            }
            //物流模式时条码模式为2
            if("1".equals(jyms)){
                barNoMode = 2;
            }
            // An empty scale detail rather than null, so the later reads of scale quantity and
            // amount work when no scale code was parsed.
            DzcGoodsDetail dzc = new DzcGoodsDetail();
            GoodsInfo goodsInfo = null;

            // Kept outside the lookup block because the colour-and-size branch reuses the last
            // lookup request to fetch sibling variants.
            GetGoodsDetailIn queryGoodIn = new GetGoodsDetailIn();

            //集中商品配送时输入的配送点编号
            String splitCode = null;
            // splitCode is only passed on the second lookup, not on the direct one.
            if(vo.getJsonObject().containsKey("splitCode")){
                splitCode = vo.getJsonObject().getString("splitCode");
            }
            List<GoodsInfo> goodsInfos = null;

            //拍摄菜取值
            if ("1".equals(getSaleGoodsInfoIn.getCalcMode())) {

                // calcMode 1 skips code decoding, lookup and all validations. goods stays null,
                // and only the promotion and totalling steps run.
                isNeedFindMdm = false;
            }
            if (isNeedFindMdm) {

                log.info("解析code开始");
                //Y开头的条码校验保质期
                if (getSaleGoodsInfoIn.getBarNo().startsWith("Y")) {
                    // A Y code carries four characters at positions 1 to 4 that
                    // DateUtils.inTimeFrame checks. The first five characters are then dropped
                    // before decoding.
                    boolean b = DateUtils.inTimeFrame(getSaleGoodsInfoIn.getBarNo().substring(1, 5));
                    if (!b) {
                        return Code.CODE_20101.getRespBase("该商品已过保质期，不允许销售！");
                    }
                    getSaleGoodsInfoIn.setBarNo(getSaleGoodsInfoIn.getBarNo().substring(5));
                }

                // analyzeCodeInfo decodes the code under the current barNoMode and calcMode. An
                // invalid code is refused with 20004.
                codeInfo = analyzeCodeInfo(barNoMode, getSaleGoodsInfoIn.getBarNo(),getSaleGoodsInfoIn.getCalcMode());

                log.info("解析code结束==>{}",JSONObject.toJSONString(codeInfo));

                if (!codeInfo.getValidate()) {

                    return Code.CODE_20004.getRespBase();
                }

                // Only the request's barNo is updated from here on. codeInfo.getBarNo() keeps the
                // decoded code with any Z, D or B prefix, and the length test, the match test and
                // the pack-goods check below all read that prefixed value.
                getSaleGoodsInfoIn.setBarNo(codeInfo.getBarNo());

                // 是否需要寻找电子码价格
                isNeedFindDzc = codeInfo.getIsNeedFindDzc();
                priceMode = codeInfo.getPriceMode();
                disMode = codeInfo.getDisMode();
                disValue = codeInfo.getDisValue();
                barNoMode = codeInfo.getBarNoMode();

                //为自定义码时截取一部分
                if (getSaleGoodsInfoIn.getBarNo().startsWith("Z")) {

                    //去掉前缀码和折扣
                    getSaleGoodsInfoIn.setBarNo(getSaleGoodsInfoIn.getBarNo().substring(3));
                    // A Z code loses its prefix and two rate digits, so Z85 followed by a goods
                    // code leaves only the goods code. priceMode 2 requests the barcode discount
                    // step later.
                    priceMode = 2;
                    //返回的是一个商品码
                } else if (getSaleGoodsInfoIn.getBarNo().startsWith("D")) {

                    priceMode = 2;

                    // For a D code, characters 3 to 7 are checked by inTimeFrame1, and the first
                    // seven characters are then removed.
                    boolean b = DateUtils.inTimeFrame1(getSaleGoodsInfoIn.getBarNo().substring(3, 8));//判断保质期是否过期

                    if(!b){

                        return Code.CODE_20101.getRespBase("该商品已过保质期");

                    }
                    getSaleGoodsInfoIn.setBarNo(getSaleGoodsInfoIn.getBarNo().substring(7));
                    //返回的是一个商品码
                }else if (getSaleGoodsInfoIn.getBarNo().startsWith("B")) {

                    // In a B code, characters 5 to 8 are the expiry date and characters 1 to 4 the
                    // remaining shelf days. The first nine characters are removed at the end of
                    // this branch whether or not a rate was found.
                    String dqrq = getSaleGoodsInfoIn.getBarNo().substring(5, 9);//解析条码中有效日期
                    boolean b = DateUtils.inTimeFrame1(dqrq);

                    if(!b){

                        return Code.CODE_20101.getRespBase("该商品已过保质期");
                    }

                    // 目标商品剩余保质期
                    int bzq = CastUtil.castInt(getSaleGoodsInfoIn.getBarNo().substring(1, 5));
                    //请求接口查询折扣率
                    JSONObject j = new JSONObject();
                    j.put("erpCode",getSaleGoodsInfoIn.getErpCode());
                    j.put("shopCode",getSaleGoodsInfoIn.getShopCode());
                    j.put("expDay",bzq);
                    RespBase res = getPosdispara(session, j);
                    // Among the rules giving a positive rate, the one with the highest id wins.
                    // Rules id 3 → 0.9, id 5 → 0 and id 7 → 0.8 give 0.8. If the call fails or no
                    // rate is positive, priceMode keeps its decoded value.
                    if (Code.SUCCESS.getIndex() == res.getRetflag()) {

                        List<Posdispara> list = (List<Posdispara>) res.getData();
                        long id = 0;
                        double zkl = 0;
                        for (int i = 0; i < list.size(); i++) {

                            Posdispara bzqVo = list.get(i);
                            //计算折扣率
                            double zkl1 = DateUtils.getZkl(bzq, dqrq, bzqVo);
                            if (zkl1 <= 0) {

                                continue;
                            } else if (bzqVo.getId() > id) {
                                zkl = zkl1;
                                id = bzqVo.getId();
                            }
                        }
                        if (zkl > 0) {

                            priceMode = 2;
                            // The rate is appended as code,rate, the shape getErpGoodsdiscount
                            // parses from a goods number starting with B.
                            originalBarNo = originalBarNo + "," + zkl;

                        }

                    }



                    getSaleGoodsInfoIn.setBarNo(getSaleGoodsInfoIn.getBarNo().substring(9));
                }
                // A code that already carries a discount value cannot be combined with a typed
                // quantity (20005).
                if (disValue > 0 && getSaleGoodsInfoIn.getQty() > 0) {

                    return Code.CODE_20005.getRespBase();
                }

                // 条码不超过13位时先按普通条码查询
                if (codeInfo.getBarNo().length() <= 13) {
                    // 普通业务逻辑
                    queryGoodIn = GetGoodsDetailIn.transferQueryGoodIn(session, getSaleGoodsInfoIn, barNoMode);
                    // Codes of 13 characters or fewer get a direct lookup first, carrying the
                    // order's channel and type but not splitCode.
                    queryGoodIn.setChannel(order.getChannel());
                    queryGoodIn.setOrderType(order.getOrderType());

                    // 获取商品信息
                    goodsInfos = GetGoodsInfo(queryGoodIn, session,cmjy);

                    // 查到的条码与输入一致时不再解析电子秤码
                    if (null != goodsInfos && goodsInfos.size() > 0 && codeInfo.getBarNo().equals(goodsInfos.get(0).getBarNo())) {

                        // When the first result's barNo equals the decoded code, it is accepted as
                        // is; scale parsing and the second lookup are both skipped. Otherwise any
                        // results found here are overwritten by the lookup below.
                        isNeedFindMdm = false;
                        isNeedFindDzc = false;
                    }

                }



                if (isNeedFindDzc) {

                    //电子秤码解析
                    List<Elecscalecoderule> elecCodeRules = modeDetailsVo.getElecscalecoderule();
                    // All rules are passed, but the expiry-day settings come from the first rule
                    // only. An empty rule list means no code is treated as a scale code.
                    if (isNeedFindDzc && elecCodeRules.size() > 0) {
                        log.info("电子秤码解析规则："+JSONObject.toJSONString(elecCodeRules));
                        log.info("电子秤码解析规则EleCodeMode："+cacheModel.getEleCodeMode());
                        log.info("解析电子秤码");
                        dzc = posLogicCompoment.analyzeBarcode(getSaleGoodsInfoIn.getBarNo(), elecCodeRules,
                                elecCodeRules.get(0).getExpModeMMDDDays(), elecCodeRules.get(0).getExpModeDDHHDays(), cacheModel.getEleCodeMode());
                        log.info("解析电子秤码结束==>{}",JSONObject.toJSONString(dzc));
                        // retCode 2 is refused with 20006 except on return orders, where the code
                        // continues as an ordinary code. retCode 1 marks a parsed scale code.
                        if (!SellType.ISBACK(order.getOrderType())&&dzc.getRetCode() == 2) {
                            return Code.CODE_20006.getRespBase();
                        }

                        if (dzc.getRetCode() == 1) {
                            isdzcm = true;
                        }
                    }
                }

                // A parsed scale code is looked up through the scale request built from dzc;
                // otherwise, if still needed, the ordinary request is used. Both carry splitCode
                // when one was given.
                if (isdzcm) {//电子秤码查询
                    // 电子码业务逻辑
                    queryGoodIn = GetGoodsDetailIn.transferQueryGoodInByDZC(session, getSaleGoodsInfoIn, dzc, barNoMode);
                    queryGoodIn.setChannel(order.getChannel());
                    queryGoodIn.setOrderType(order.getOrderType());
                    if (StringUtils.isNotBlank(splitCode)){
                        queryGoodIn.setSplitCode(splitCode);
                    }

                    // 获取商品信息
                    goodsInfos = GetGoodsInfo(queryGoodIn, session,cmjy);

                } else if (isNeedFindMdm) {

                    // 普通业务逻辑
                    queryGoodIn = GetGoodsDetailIn.transferQueryGoodIn(session, getSaleGoodsInfoIn, barNoMode);
                    if (StringUtils.isNotBlank(splitCode)){
                        queryGoodIn.setSplitCode(splitCode);
                    }
                    queryGoodIn.setChannel(order.getChannel());
                    queryGoodIn.setOrderType(order.getOrderType());

                    // 获取商品信息
                    goodsInfos = GetGoodsInfo(queryGoodIn, session,cmjy);
                }
            }

            //查询商品详情的时候不做以下校验
            if (!"1".equals(getSaleGoodsInfoIn.getCalcMode())) {

                // 商品不存在
                if (goodsInfos == null || goodsInfos.size() == 0) {

                    // No candidate at all gives 20009 before any rights check.
                    return Code.CODE_20009.getRespBase();
                }

                // h单据类型时的商品校验
                if ("h".equalsIgnoreCase(cacheModel.getOrder().getOrderType()) && !"33".equals(goodsInfos.get(0).getGoodsType())) {
                    // Order type h, compared ignoring case, accepts only goods type 33, and type
                    // 33 is accepted only on h. Both checks look at the first candidate only.
                    return Code.CODE_20111.getRespBase();
                } else if (!"h".equals(cacheModel.getOrder().getOrderType()) && "33".equals(goodsInfos.get(0).getGoodsType())) {
                    return Code.CODE_20112.getRespBase();
                }
                // Work-group rights: the terminal's groups count unless its sourceitem is blank,
                // ALL or 0, meaning no restriction.
                if (goodsInfos.size() >= 1) {
                    List<String> syjOrg = new ArrayList<>();
                    Syjgroup syjgroup = cacheModel.getSyjgroup();
                    //收银机柜组权限
                    if(StringUtils.isNotBlank(syjgroup.getSourceitem()) &&
                            !"ALL".equals(syjgroup.getSourceitem()) &&
                            !"0".equals(syjgroup.getSourceitem())){
                        syjOrg.addAll(syjgroup.getSourceitems());
                    }

                    if("Y".equals(yyygzMode)){
                        List<String> yyyOrg = new ArrayList<>();
                        OperUser curYyyInfo = cacheModel.getCurYyyInfo();
                        if(StringUtils.isNotBlank(curYyyInfo.getYyygz()) &&
                                !"ALL".equals(curYyyInfo.getYyygz()) &&
                                !"0".equals(curYyyInfo.getYyygz())){
                            yyyOrg = curYyyInfo.getYyygzs();
                        }
                        log.info("syjOrg:{}", JSONArray.toJSONString(syjOrg));
                        log.info("yyyOrg:{}", JSONArray.toJSONString(yyyOrg));
                        // When the one-shop-one-price mode is on, the assistant's groups are
                        // merged. If the terminal has none, the assistant's list is used; if both
                        // have some, only the shared ones remain. Terminal A,B,C with assistant
                        // B,D leaves B.
                        if(syjOrg.size() <= 0 && yyyOrg.size() > 0){
                            syjOrg =yyyOrg;
                        }else if(syjOrg.size() > 0 && yyyOrg.size() > 0){
                            syjOrg.retainAll(yyyOrg);//两个集合取交集
                        }
                        log.info("syjOrg:{}", JSONArray.toJSONString(syjOrg));
                    }
                    for (int i = 0; i < goodsInfos.size(); i++) {

                        GoodsInfo g = goodsInfos.get(i);

                        // 销售单不可售或退货单不可退的商品移除
                        if ((SellType.ISSALE(cacheModel.getOrder().getOrderType()) && !g.isAllowSale()) ||
                                (SellType.ISBACK(cacheModel.getOrder().getOrderType()) && !g.isAllowRefund())) {

                            // Removing at i and stepping i back keeps the element that moved into
                            // slot i from being skipped.
                            goodsInfos.remove(i);
                            i--;
                        }else{
                            //根据一店一价校验柜组权限
                            log.info("yyygzMode:{}",yyygzMode);
                            log.info("syjOrg:{}", JSONArray.toJSONString(syjOrg));
                            log.info("g.orgCode:{}",g.getOrgCode());
                            log.info("grantMode:{}",grantMode);
                            // checkGzRange decides with the merged group list and the SQMS grant
                            // mode; a failing candidate is dropped like an unsellable one.
                            if(!checkGzRange(g, yyygzMode, syjOrg, grantMode)){
                                goodsInfos.remove(i);
                                i--;
                            }
                        }
                    }
                    // When every candidate was filtered out, sales get 20010 and returns 20011.
                    if(goodsInfos.size() == 0){
                        if(SellType.ISSALE(cacheModel.getOrder().getOrderType())){
                            return Code.CODE_20010.getRespBase();
                        }else if (SellType.ISBACK(cacheModel.getOrder().getOrderType())){
                            return Code.CODE_20011.getRespBase();
                        }

                    }
                }
                // 如果查询出的商品有多条
                if (goodsInfos.size() > 1) {

                    // Several candidates: one is picked automatically only when exactly one
                    // carries the main-barcode flag and no multi-unit candidate appears.
                    boolean isNeedChoice = true;

                    int mainCodeNum = 0;
                    int mainCodeRow = 0;

                    for (int i = 0; i < goodsInfos.size(); i++) {

                        GoodsInfo g = goodsInfos.get(i);
                        if ( g.getMainBarcodeFlag()){
                            mainCodeNum += 1;
                            mainCodeRow = i;
                        }

                    }

                    if (mainCodeNum == 1) {
                        //跳过选择商品的步骤
                        boolean isHaveUnit = false;
                        for (GoodsInfo g : goodsInfos) {

                            // A prefix discount code cannot sell pack goods with more than one
                            // part (20190).
                            if((codeInfo.getBarNo().startsWith("Z") || codeInfo.getBarNo().startsWith("D") || codeInfo.getBarNo().startsWith("B")) && g.getPartsNum()>1){
                                return Code.CODE_20190.getRespBase();
                            }
                            // A pack price becomes unit price times pack count: 2.5 × 6 = 15. The
                            // loop stops at the first multi-unit candidate, so candidates after it
                            // keep their unit price and the POS is asked to choose.
                            if(g.getPartsNum()>1){
                                //按分装数量换算销售价
                                g.setSalePrice(ManipulatePrecision.mul(g.getSalePrice(),g.getPartsNum()));
                            }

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
                    // When several candidates are main, the others are dropped before the list is
                    // sent for choice.
                    if (isNeedChoice) {

                        // 过滤掉非主条码的数据
                        if (mainCodeNum > 1) {

                            for (int i = 0; i < goodsInfos.size(); i++) {

                                GoodsInfo g = goodsInfos.get(i);
                                if (!g.getMainBarcodeFlag()) {

                                    goodsInfos.remove(i);
                                    i--;
                                }
                            }
                        }

                        GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();

                        List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                        out.setOrder(toGoodsForChoice(goodsForCoice));

                        out.setSaleGoodsType("3");
                        // saleGoodsType 3 means one main barcode among multi-unit candidates, and
                        // C means zero or several main barcodes. The POS must pick one and send it
                        // again.
                        if (mainCodeNum == 0 || mainCodeNum > 1) {
                            out.setSaleGoodsType("C");
                        }

                        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                        return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                    }
                } else {

                    goodsInfo = goodsInfos.get(0);
                }
                // Goods type 6 with both colour and size codes returns every sibling variant found
                // with the last lookup request as a type B choice; none found gives 20009.
                if (StringUtils.isNotBlank(goodsInfo.getColourCode()) && StringUtils.isNotBlank(goodsInfo.getSizeCode()) && goodsInfo.getGoodsType().equals("6")) {
                    goodsInfos = getGoodsInfoForParentCode((JSONObject) JSON.toJSON(queryGoodIn));
                    if (goodsInfos == null || goodsInfos.size() == 0) {
                        return Code.CODE_20009.getRespBase();
                    }
                    GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();

                    List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                    out.setOrder(toGoodsForChoice(goodsForCoice));

                    out.setSaleGoodsType("B");

                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                }

                // 商品是否可售
                RespBase allowSale = isAllowSale(cacheModel, goodsInfo);
                // isAllowSale's failure response is returned unchanged. The terminal range check
                // follows, and failing it gives 20018.
                if (Code.SUCCESS.getIndex() != allowSale.getRetflag()) {
                    //添加校验失败日志
                    log.info("allowSale===>{}",JSONObject.toJSONString(allowSale));
                    return allowSale;
                }
                if (!checkSyjRange(cacheModel, goodsInfo)) {
                    return Code.CODE_20018.getRespBase();
                }
                // 41类商品销售时查询特卖价格
                if (goodsInfo.getGoodsType().equals("41") && SellType.ISSALE(cacheModel.getOrder().getOrderType())) {

                    // 根据商品编码调接口查询特卖信息
                    JSONObject object = new JSONObject();
                    // Only on sales: the special-sale service can refuse the item (status N gives
                    // 20110) or replace its sale price. If the call itself fails, the catalogue
                    // price stays.
                    object.put("erpCode", order.getErpCode());
                    object.put("shopCode", order.getShopCode());
                    object.put("code", goodsInfo.getGoodsCode());
                    log.info("特卖码查询入参0："+object.toJSONString());
                    ServiceResponse res = querySpecialSale(object);
                    log.info("特卖码查询返回："+JSON.toJSONString(res));
                    if ("0".equals(res.getReturncode())) {
                        JSONObject j= (JSONObject) res.getData();
                        if ("N".equals(j.getString("status"))) {
                            return Code.CODE_20110.getRespBase();
                        }
                        Double price = j.getDouble("price");
                        goodsInfo.setSalePrice(price);
                    }

                }

                // custDzcMethod reports through the cache model, which is the same object as vo's
                // here, so the error code is read back from vo.
                if (isdzcm){

                    // 电子码业务逻辑
                    custDzcMethod(cacheModel, dzc, goodsInfo);
                    if (vo.getCacheModel().getErrCode().equals("20101")) {
                        return Code.CODE_20101.getRespBase(vo.getCacheModel().getErrMsg());
                    }
                }

                if (isdzcm) {

                    // The parsed scale amount, quantity and expiry are copied onto the catalogue
                    // data before pricing.
                    goodsInfo.setEWCCodeAmount(dzc.getDzcmjg());
                    goodsInfo.setEWCCodeNum(dzc.getDzcmsl());
                    goodsInfo.setExpTime(dzc.getExpTime());

                }
                log.info("SALEPRICE=" + goodsInfo.getSalePrice() + "PRICEMODE=" + priceMode);
               log.info("goodsInfo==>{}",JSONObject.toJSONString(goodsInfo));
                // 若 金额或价格为输入0 或 电子秤，走以下逻辑
                if (((priceMode != 2 || disMode != 3) &&
                        !"2".equals(getSaleGoodsInfoIn.getCalcMode()) &&
                        goodsInfo.getSalePrice() == 0) &&
                        (priceMode == 1 || goodsInfo.getEscaleFlag() != 1 || (goodsInfo.getEscaleFlag() == 1 && dzc.getDzcmjg() <= 0))) {

                    // Reached when the price is 0, the code is not a rate discount (priceMode 2
                    // with disMode 3), calcMode is not 2, and one of these holds: priceMode is 1,
                    // the goods is not a scale item, or it is a scale item without a scale amount.
                    // The POS gets the candidates with zero prices as type 0 so a price can be
                    // entered.
                    goodsInfo.setSalePrice(0D);

                    GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();

                    List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                    out.setOrder(toGoodsForChoice(goodsForCoice));
                    // 把价格都设置为0
                    for (GoodsForPos sg : out.getOrder().getGoodsList()) {
                        sg.setSalePrice(0D);
                    }
                    out.setSaleGoodsType("0");// 金额为0

                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                }

                // 判断是否优惠商品
                if ("9".equals(goodsInfo.getGoodsType())) {
                    // 优惠商品不允许输入数量
                    if (getSaleGoodsInfoIn.getQty() > 0) {
                        // Goods type 9 is never added directly. A typed quantity gives 20021;
                        // otherwise the candidates come back as type 1.
                        return Code.CODE_20021.getRespBase();
                    }

                    GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();

                    List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                    out.setOrder(toGoodsForChoice(goodsForCoice));

                    out.setSaleGoodsType("1");

                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                }

                // U单据只能销售31类商品，31类商品只能在U单据销售
                if ("U".equalsIgnoreCase(cacheModel.getOrder().getOrderType()) &&
                        !"31".equals(goodsInfo.getGoodsType())) {
                    // Order type U, compared ignoring case, sells only goods type 31, and type 31
                    // sells only on U.
                    return Code.CODE_20102.getRespBase();
                } else if (!"U".equals(cacheModel.getOrder().getOrderType()) &&
                        "31".equals(goodsInfo.getGoodsType())) {
                    return Code.CODE_20103.getRespBase();
                }

                // 团购销售不可售卖团购分类商品
                if (cacheModel.getOrder().getHasGroupBuy() &&
                        cacheModel.getOrder().getSysPara().getSpecialGoodsType().contains(goodsInfo.getGoodsType())) {
                    // Group-buy orders refuse goods whose type is among the order's special goods
                    // types (20106).
                    return Code.CODE_20106.getRespBase();
                }

                // 判断控烟
                if (goodsInfo.getControlFlag()) {
                    for (Goods g : cacheModel.getGoodsList()) {
                        if (g.getControlFlag()) {

                            // An order holds one controlled line at most. An existing controlled
                            // line returns 20022 with its barNo; otherwise the reply type becomes
                            // 2.
                            return Code.CODE_20022.getRespBase(g.getBarNo());
                        }
                    }
                    type = "2"; //控烟
                }
                // Quantity defaults to 1. A typed positive quantity replaces it and sets
                // isHaveQty, which the amount calculation receives.
                double qty = 1;

                if (getSaleGoodsInfoIn.getQty() > 0) {

                    qty = getSaleGoodsInfoIn.getQty();
                    isHaveQty = true;
                }
                // 参数处理
                goodsInfo.fixGoodsInfoStr();

                // 拍摄菜计算金额
                if ("2".equals(getSaleGoodsInfoIn.getCalcMode())) {

                    // 输入价格不能低于商品售价
                    if (ManipulatePrecision.doubleCompare(goodsInfo.getSalePrice(), 0, 2) > 0 &&
                            ManipulatePrecision.doubleCompare(getSaleGoodsInfoIn.getRefPrice(), goodsInfo.getSalePrice(), 2) < 0) {

                        // The entered price must not be below a positive catalogue price, compared
                        // to 2 decimals: a sale price of 12.00 with 10.00 entered gives 20095. The
                        // entered price then becomes the sale price, and noPricing Y also keeps
                        // getErpGoodsdiscount from adding a member discount.
                        return Code.CODE_20095.getRespBase();
                    }

                    // 设置销售价格
                    goodsInfo.setSalePrice(getSaleGoodsInfoIn.getRefPrice());
                    // 设置定价方式
                    goodsInfo.setNoPricing("Y");
                    // 修改计算模式
                    getSaleGoodsInfoIn.setCalcMode("0");
                }
                log.info("电子秤标识："+goodsInfo.getEscaleFlag());
                // A scale item with no parsed weight, no parsed amount and no typed quantity is
                // returned as type 4 with zero prices so the POS can supply the weight.
                if (1 == goodsInfo.getEscaleFlag() &&
                        dzc.getDzcmsl() <= 0 &&
                        dzc.getDzcmjg() <= 0 &&
                        getSaleGoodsInfoIn.getQty() <= 0) {

                    GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();

                    List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
                    out.setOrder(toGoodsForChoice(goodsForCoice));

                    // 把价格都设置为0
                    for (GoodsForPos sg : out.getOrder().getGoodsList()) {
                        sg.setSalePrice(0D);
                    }

                    out.setSaleGoodsType("4"); // 电子码重量为0

                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "FINDGOODSTIFY");
                }

                // 计算金额

                ConsumersData consumersData = cacheModel.getOrder().getConsumersData();

                log.info("调用营销之前调用CalcGoodsAmountBeforeSingle方法");
                // Builds the line from the catalogue data, assistant, scale values, original code
                // and quantity. getGoods then applies member and prefix-code discounts, and the
                // cache model's pop mode is passed as an int.
                goods = posLogicService.CalcGoodsAmountBeforeSingle(goodsInfo, getSaleGoodsInfoIn.getAssistantId(),
                        isdzcm, dzc.getDzcmsl(), dzc.getDzcmjg(), cacheModel.getEleCodeMode(), originalBarNo, qty, isHaveQty,cacheModel.getPopMode().intValue());
                log.info("调用CalcGoodsAmountBeforeSingle方法结束==>{}",JSONObject.toJSONString(goods));
                goods=getGoods(consumersData,goods,cacheModel);
                // 计算金额结果为空
                if (null == goods) {
                    // A null line means the amount calculation failed: 20126 for scale items,
                    // 20023 otherwise.
                    if (1 == goodsInfo.getEscaleFlag()) {
                        return Code.CODE_20126.getRespBase();
                    } else {
                        return Code.CODE_20023.getRespBase();
                    }
                }
                // 数量过小
                if (goods.getQty() < 0.001) {

                    // A computed quantity below 0.001 is refused with 20127.
                    return Code.CODE_20127.getRespBase();
                }
                // 若是物流模式，将商品所属工各赋值到分类字段，该分类字段再柜台未用上，可暂为替代使用
                if ("1".equals(jyms)) {

                    goods.setTempCategory(goods.getArtCode());
                }
                // The order's eat way is the default; calcMode 3 replaces it with the request's
                // eat way, stall code and category properties and then continues as calcMode 0.
                goods.setEatWay(order.getEatWay());
                if (getSaleGoodsInfoIn.getCalcMode().equals("3")) {
                    goods.setEatWay(getSaleGoodsInfoIn.getEatWay());
                    if (null!=getSaleGoodsInfoIn.getStallCode()&&getSaleGoodsInfoIn.getStallCode().length()>0){
                        goods.setStallCode(getSaleGoodsInfoIn.getStallCode());
                    }
                    goods.setCategoryPropertys(goodsInfo.getCategoryPropertys());
                    getSaleGoodsInfoIn.setCalcMode("0");
                }
                goods.setCalcMode(getSaleGoodsInfoIn.getCalcMode());
                // Every added line gets a fresh guid, which updateCartGoods uses to find it again.
                goods.setGuid(UUIDUtils.buildGuid());
                goods.setFlowNo(getSaleGoodsInfoIn.getFlowNo());
                // flowId is the 1-based position the line will take, list size plus one.
                // updateCartGoods indexes the goods list with flowId minus 1.
                goods.setFlowId(cacheModel.getGoodsList().size() + 1);
                log.info("PRICEMODE=" + priceMode + ",DISVALUE=" + goods.getDisValue() + ",DISMODE=" + goods.getDisMode() + ",SALEAMOUNT=" + goods.getSaleAmount()+ ",GOODSNO=" + goods.getGoodsNo());
                // 根据码信息中的定价方式进行价格调整
                if (priceMode == 2 && ManipulatePrecision.doubleCompare(goods.getDisValue(), 0, 2) > 0) {
                    goods = posLogicCompoment.calcGoodsBarcodeDiscBeforeSingle(goods, disMode, disValue, discType);
                }

                // 判断总的商品数量
                if (maxGoodsCount > 0 && cacheModel.getGoodsList().size() >= maxGoodsCount) {

                    return Code.CODE_20026.getRespBase();
                } else {
                    // 商品数量是否达到上限
                    if (cacheModel.getMaxSaleGoodsQuantity() > 0 && goods.getQty() > cacheModel.getMaxSaleGoodsQuantity()) {

                        return Code.CODE_20027.getRespBase();
                    }
                }

                // 判断单个商品销售价格是否大于配置项项最大金额
                if (cacheModel.getMaxSaleGoodsMoney() > 0 && goods.getSalePrice() > cacheModel.getMaxSaleGoodsMoney()) {

                    // A unit sale price above the configured per-item maximum is refused with
                    // 20028; 0 or less disables this check.
                    return Code.CODE_20028.getRespBase();
                }
            }

            // The first line of an empty order also stamps the sale date and asks the promotion
            // service to refresh the bill id.
            boolean isNeedRefreshBillId = false;
            if (null == cacheModel.getGoodsList() || cacheModel.getGoodsList().size() == 0) {

                isNeedRefreshBillId = true;
                // 销售时间
                String nowDateTime = TimeZoneUtil.ConvertTimeByTimeZone1(new Date(), order.getTimeZone(),localcache);
                // The sale time is taken in the order's time zone, falling back to local time in
                // yyyy-MM-dd HH:mm:ss when that conversion gives a blank string. changeSaleDate
                // then receives the system parameters to update the exchange-rate time.
                if (StringUtils.isBlank(nowDateTime)) {
                    //当前时间
                    LocalDateTime dateTime = LocalDateTime.now();
                    //定义时间格式
                    DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                    nowDateTime = dateTime.format(df);
                }
                cacheModel.getOrder().setSaleDate(nowDateTime);
                // 更换汇率时间
                cacheModel = changeSaleDate(cacheModel,syspara);

            }
            // goods is still null on the calcMode "1" path, so the remark is set only when it exists.
            if (null != goods && null!=getSaleGoodsInfoIn.getRemark()&&!"".equals(getSaleGoodsInfoIn.getRemark())){
                goods.setRemark(getSaleGoodsInfoIn.getRemark());
            }
            session.setEnt_id(cacheModel.getOrder().getEntId());
            // Pop mode 1 prices the new line through the remote single-line promotion service,
            // passing the request guid, popDetails and whether this is the first line.
            if (cacheModel.getPopMode() == 1){

                log.info("调用calcSinglePopService");
                RespBase<ResqVo> respBase= calcPopRemoteService.calcSinglePopService(session,getSaleGoodsInfoIn.getCalcMode(),getSaleGoodsInfoIn.getGuid(),goods,vo,getSaleGoodsInfoIn.getPopDetails(),true,isNeedRefreshBillId,false);
                log.info("调用结束=={}",JSONObject.toJSONString(respBase));
                // Any non-zero retflag is returned unchanged. On success the cache model in the
                // response replaces the local one before totals are recomputed.
                if (respBase.getRetflag()!= 0){
                    return respBase;
                }
                ResqVo resqVo = respBase.getData();
                cacheModel = resqVo.getCacheModel();
                log.info(">>>>1.posLogicCompoment.calcOrderAmount");
                posLogicCompoment.calcOrderAmount(cacheModel);
                log.info("<<<<<2.posLogicCompoment.calcOrderAmount");
            }else if (cacheModel.getPopMode() == 2 ){
                // Pop mode 2 adds and totals the line first, giving it popFlag 1 when it has none.
                // It then sends every line's guid to calcOrderPop, so one added item can change
                // promotions on all lines; seqNo is cleared before that call.
                String calcMode = "0";
                if(StringUtils.isEmpty(goods.getPopFlag())){
                    goods.setPopFlag("1");
                }
                cacheModel = addOneGoods(cacheModel,goods);
                log.info(">>>>5.posLogicCompoment.calcOrderAmount");
                posLogicCompoment.calcOrderAmount(cacheModel);
                log.info("<<<<<6.posLogicCompoment.calcOrderAmount");
                List<String> guidList = new ArrayList<>();
                //添加商品后,所有商品参与二次促销
                for (Goods goods1 : cacheModel.getGoodsList()){
                    guidList.add(goods1.getGuid());
                }

                cacheModel.getOrder().setSeqNo("");
                cacheModel = calcOrderPop(session, calcMode, cacheModel, vo, guidList);
                if (-1 == cacheModel.getCalcResult()) {

                    // An errCode that matches a Code index returns that enum's response with the
                    // message. Any other numeric code, or 100000 when blank, becomes a plain
                    // RespBase that carries the request. A non-numeric errCode throws and ends in
                    // 20029.
                    String errCode ="100000";
                    if( StringUtils.isNotBlank(cacheModel.getErrCode())){
                        errCode = cacheModel.getErrCode();
                    }
                    for (Code code : Code.values()) {
                        if (code.getIndex() == Integer.parseInt(errCode)) {
                            return code.getRespBase(cacheModel.getErrMsg());
                        }

                    }
                    return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
                }

            }else {
                // Other pop modes only add the line and recompute order totals.
                cacheModel = addOneGoods(cacheModel, goods);
                log.info(">>>>3.posLogicCompoment.calcOrderAmount");
                posLogicCompoment.calcOrderAmount(cacheModel);
                log.info("<<<<<4.posLogicCompoment.calcOrderAmount");
            }

            //负库存判断
            if (null != goods) {
                log.info("fkcxs==>{},goods.getIsExcessSale()==>{},goods.getGbmanamode()==>{}",fkcxs,goods.getIsExcessSale(),goods.getGbmanamode());
            }
            // With parameter 41 set to N, a line whose isExcessSale is 0 and gbmanamode is 1 needs
            // a stock check. The check runs after the line is already in the cache model, and its
            // failure response is returned as is.
            if (null != goods && "N".equals(fkcxs) && 0 == goods.getIsExcessSale() && "1".equals(goods.getGbmanamode())) {

                Set<String> goodsCodes = new HashSet<>();
                goodsCodes.add(goods.getGoodsCode());
                log.info("判断是否允许负库存销售开始");
                RespBase response = searchShopStock(session, cacheModel, goodsCodes);
                log.info("判断是否允许负库存销售结束");
                if (Code.SUCCESS.getIndex() != response.getRetflag()) {
                    return response;
                }

            }

            long beforeSaveUpdateTime = System.currentTimeMillis();
            log.info("添加商品,flowNo:【{}】,耗时：【{}】毫秒", cacheModel.getFlowNo(), beforeSaveUpdateTime - startTime);

            // 整单最大金额校验
            if (maxBusinessVolume > 0) {
                log.info("整单最大金额maxBusinessVolume： " + maxBusinessVolume);
                // The order amount limit from OZ field 4 is compared with oughtPay after
                // promotions; 0 disables it.
                if (cacheModel.getOrder().getOughtPay() > maxBusinessVolume) {

                    return Code.CODE_20045.getRespBase();
                }
            }

            // The whole-order rate (tempZzk) and amount (tempZzr) rebates are applied again with
            // the current grant's gh because the new line changes the base they were computed on.
            // Errors are mapped the same way as in the promotion step.
            if (0 != cacheModel.getOrder().getTempZzk()) {
                cacheModel = posLogicCompoment.calcOrderRebateByRate(cacheModel, cacheModel.getCurGrant().getGh(),
                        cacheModel.getOrder().getTempZzk());

                if (-1 == cacheModel.getCalcResult()) {

                    String errCode ="100000";
                    if( StringUtils.isNotBlank(cacheModel.getErrCode())){
                        errCode = cacheModel.getErrCode();
                    }
                    for (Code code : Code.values()) {
                        if (code.getIndex() == Integer.parseInt(errCode)) {
                            return code.getRespBase(cacheModel.getErrMsg());
                        }

                    }
                    return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
                }
            }
            if (0 != cacheModel.getOrder().getTempZzr()) {
                cacheModel = posLogicCompoment.calcOrderRebateByAmount(cacheModel, cacheModel.getCurGrant().getGh(),
                        cacheModel.getOrder().getTempZzr());

                if (-1 == cacheModel.getCalcResult()) {

                    String errCode ="100000";
                    if( StringUtils.isNotBlank(cacheModel.getErrCode())){
                        errCode = cacheModel.getErrCode();
                    }
                    for (Code code : Code.values()) {
                        if (code.getIndex() == Integer.parseInt(errCode)) {
                            return code.getRespBase(cacheModel.getErrMsg());
                        }

                    }
                    return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
                }
            }

            long afterSaveUpdateTime = System.currentTimeMillis();
            log.info("添加商品,save:【{}】,耗时：【{}】毫秒", cacheModel.getFlowNo(), afterSaveUpdateTime - beforeSaveUpdateTime);
            // The reply carries the whole order converted for the POS, with type A, or 2 for a
            // controlled item.
            GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
            log.info(">>>>>>>>>>>>>>>>>>>>>>>");
            out.setOrder(orderTransfer.toOrderForPosSingle(cacheModel));
            out.setSaleGoodsType(type); //正常出参
            log.info("<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "FINDGOODSTIFY");

        } catch (Exception e) {
            // Any exception is logged with its stack trace and returned as 20029 with the last
            // exception message.
            log.error(e.getMessage(), e);
            return Code.CODE_20029.getRespBase(Utils.getLastExceptionMessage(e));
        }
    }

    /**
     * Edits one cart line found by guid. Flag 0 changes the quantity, 1 and 3 change the price
     * through EditGoodsPriceBeforeSingle, and 2 and 4 through FixGoodsPriceBeforeSingle. calcMode
     * 3 and 4 change eat way, attributes or the member flag before a normal recalculation.
     * Afterwards the line is repriced, promotions rerun by pop mode, line and order rebates are
     * restored, and a work log and stock check follow; the reply is tagged CHANGEGOODSTIFY.
     */
    @Override
    public RespBase updateCartGoods(ServiceSession session, ResqVo vo) {
        // 修改购物车商品（数量、价格、折扣）
        try {
            JSONObject paramsObject = vo.getJsonObject();
            log.info("updateCartGoods===>{}",paramsObject.toJSONString());
            ParamsValidateUtils paramsValidate = new ParamsValidateUtils(session,paramsObject);
            // Validation failure gives 20030; barNo, guid and calcMode must then be present and
            // non-empty (20031, 20032, 20033).
            if (!paramsValidate.validate()) {
                return Code.CODE_20030.getRespBase();
            }

            if (!paramsObject.containsKey("barNo") || paramsObject.getString("barNo").isEmpty()) {
                return Code.CODE_20031.getRespBase();
            }
            if (!paramsObject.containsKey("guid") || paramsObject.getString("guid").isEmpty()) {
                return Code.CODE_20032.getRespBase();
            }
            if (!paramsObject.containsKey("calcMode") || paramsObject.getString("calcMode").isEmpty()) {
                return Code.CODE_20033.getRespBase();
            }
            String flag = paramsObject.getString("flag");

            // A quantity edit needs a non-zero qty (20034). Other flags may omit it.
            if ("0".equals(flag) && (!paramsObject.containsKey("qty") || paramsObject.getDouble("qty")==0)){
                return Code.CODE_20034.getRespBase();
            }

            UpdateCartGoodsIn updateGoodsIn = JSON.toJavaObject(paramsObject, UpdateCartGoodsIn.class);

            // The same Redis cache read as in getSaleGoodsInfo, but only OZ and parameter 41 are
            // used here.
            String obj = redisUtil.get(RedisKey.CACHEID + updateGoodsIn.getShopCode() + updateGoodsIn.getTerminalNo());
            obj=reCacheMode(obj, paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

            String fkcxs="";
            //获取系统参数
            String paravalue = "1";
            JSONArray array=new JSONArray();
            List<Syspara> sysParaList = modeDetailsVo.getSyspara();
            JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
            if(sysParaArray.size() != 0){
                for (int i = 0; i < sysParaArray.size(); i++) {
                    JSONObject sys= sysParaArray.getJSONObject(i);
                    if (sys.get("code").equals("OZ")){
                        array.add(sys);
                    }
                    if (sys.get("code").equals("41")){
                        //负库存销售
                        fkcxs = sys.getString("paravalue");

                    }
                }
            }
            if(array.size() != 0){
                JSONObject ozPara = array.getJSONObject(0);
                if(ozPara.containsKey("paravalue")){
                    paravalue = ozPara.getString("paravalue");
                }
            }
            String [] temp = paravalue.split(",");
            // Only the order amount limit, field 4, is used. With no OZ entry it is 0 and the
            // final amount check is skipped.
            double maxBusinessVolume = temp.length > 4 ? CastUtil.castDouble(temp[4]) : 0;


            String flowNo = updateGoodsIn.getFlowNo();
            CacheModel cacheModel = vo.getCacheModel();

            // No cart gives 20035, order type Y12 gives 20096, a locked order 20036 and an empty
            // cart 20037.
            if (cacheModel == null) {

                return Code.CODE_20035.getRespBase();
            } else if ("Y12".equals(cacheModel.getOrder().getOrderType())) {
                return Code.CODE_20096.getRespBase();
            } else if (!cacheModel.getOrder().getAllowEditGoods()) {

                return Code.CODE_20036.getRespBase(flowNo);
            } else if (cacheModel.getGoodsList() == null || cacheModel.getGoodsList().size() == 0) {

                return Code.CODE_20037.getRespBase();
            }
            session.setEnt_id(cacheModel.getOrder().getEntId());

            // The line is found by the guid assigned when it was added; an unknown guid gives
            // 20038.
            Goods existGoods = goodsTransfer.findGoods(updateGoodsIn.getGuid(), cacheModel.getGoodsList());
            if (null == existGoods) {
                return Code.CODE_20038.getRespBase();
            }
            // 记录原始折扣
            double tempzkl = existGoods.getTempZkl();
            double tempzr = existGoods.getTempZrDiscount();
            double discamount = existGoods.getDiscAmount();
            // 非退货或原单退货时不允许修改类型15的商品
            if ((!SellType.ISBACK(cacheModel.getOrder().getOrderType()) || null!=cacheModel.getOrder().getOriginTerminalSno()&&cacheModel.getOrder().getOriginTerminalSno().length()>0) &&existGoods.getGoodsType().equals("15")){

                // Goods type 15 may be edited only on a return order that has no origin terminal
                // sno.
                return Code.CODE_20097.getRespBase();

            }
            //特殊处理的商品不允许出现任何操作
            if ("99".equals(existGoods.getGoodsType())||"98".equals(existGoods.getGoodsType())) {
                // Goods types 99 and 98 allow no edit at all (20098), and a line with an e-bill
                // flow number is refused with 20113.
                return Code.CODE_20098.getRespBase();
            }
            if(StringUtils.isNotBlank(existGoods.getEBillFlowNo())){
                return Code.CODE_20113.getRespBase();
            }
            // 判断是否已赠送
            if ("9".equals(existGoods.getFlag()) && !"0".equals(updateGoodsIn.getFlag())) {
                // A line with flag 9 only accepts quantity edits, flag 0.
                return Code.CODE_20107.getRespBase();
            }

            if(StringUtils.isNotBlank(existGoods.getEBillFlowNo())){
                return Code.CODE_20138.getRespBase();
            }
            // The authorising number comes from the request or, when blank, from the current
            // grant's gh.
            String accreditNo = paramsObject.getString("accreditNo");
            if (StringUtils.isBlank(accreditNo)) {
                accreditNo = cacheModel.getCurGrant().getGh();
            }
            // A deep copy of the line before any change. It supplies the pre-edit values for the
            // quantity reply and the quantity compared in the stock check.
            Goods updateGoods = existGoods.deepClone();

            // The sale amount before the edit; the work log and the quantity reply both use old
            // minus new.
            double oldAmount = existGoods.getSaleAmount();

            //存储进行其他操作之前的整单折扣率
            double orderTempZzk = cacheModel.getOrder().getTempZzk();
            // The whole-order rate and amount are captured before the edit and reapplied at the
            // end with these saved values.
            double orderTempZzr = cacheModel.getOrder().getTempZzr();

            //修改商品直接取用以前的值
            if ("3".equals(updateGoodsIn.getCalcMode())){
                //更改餐饮方式
                existGoods.setEatWay(updateGoodsIn.getEatWay());
                // Eat way and attributes are changed on the line itself, and an empty attribute
                // list replaces any old one when none is sent. The rest continues as calcMode 0.
                updateGoodsIn.setCalcMode("0");
                //更改属性组
                if(null != updateGoodsIn.getCategoryPropertys() && updateGoodsIn.getCategoryPropertys().size() > 0){
                    existGoods.setCategoryPropertys(updateGoodsIn.getCategoryPropertys());
                }else{
                    existGoods.setCategoryPropertys(new ArrayList<>());
                }
            }

            //切换商品标识（需会员）
            if ("4".equals(updateGoodsIn.getCalcMode())){
                // Switching a line's member flag needs a member on the order (20040), and the
                // line's flag must be 1 or 7 (20041).
                if(null == cacheModel.getOrder().getConsumersData().getConsumersId()||cacheModel.getOrder().getConsumersData().getConsumersId().length() <=0 ){
                    return Code.CODE_20040.getRespBase();
                }
                if (!existGoods.getFlag().equals("1") && !existGoods.getFlag().equals("7")) {
                    return Code.CODE_20041.getRespBase();
                }

                // Flag 1 becomes 7, and 7 becomes 1 with popFlag cleared. The edit then continues
                // as calcMode 0.
                if (existGoods.getFlag().equals("1")) {
                    existGoods.setFlag("7");
                } else {
                    existGoods.setFlag("1");
                    existGoods.setPopFlag("");
                }
                updateGoodsIn.setCalcMode("0");
            }

            // 修改数量
            if ("0".equals(flag)) {

                // 超过单笔最大销售数量，不允许再增加
                if (cacheModel.getMaxSaleGoodsQuantity() > 0 &&
                        (updateGoodsIn.getQty() > cacheModel.getMaxSaleGoodsQuantity() || updateGoodsIn.getQty()<0)) {

                    // A new quantity above the configured maximum, or below zero, gives 20042 when
                    // a maximum is set.
                    return Code.CODE_20042.getRespBase();
                }

                // 权限限制时不允许减少数量
                if ("T".equals(cacheModel.getCurGrant().getPrivqt9())) {
                    // privqt9 T forbids lowering the quantity. The current quantity is read from
                    // the list at flowId minus 1, so flowId 3 is index 2.
                    Goods sg = cacheModel.getGoodsList().get(existGoods.getFlowId() - 1);
                    if (updateGoodsIn.getQty() < sg.getQty()) {
                        return Code.CODE_20116.getRespBase();
                    }
                }

                // isAllowEditQty can refuse the new quantity with its own response before anything
                // is recalculated.
                RespBase resp = isAllowEditQty(cacheModel, existGoods.getFlowId(), updateGoodsIn.getQty());
                if (Code.SUCCESS.getIndex() != resp.getRetflag()) {
                    return resp;
                }
                // EditGoodsQtyBeforeSingle returns the cache model to use from here on; a result
                // of -1 is mapped to a Code or falls back to 20090.
                cacheModel = posLogicService.EditGoodsQtyBeforeSingle(cacheModel, existGoods.getFlowId(),
                            accreditNo, updateGoodsIn.getQty());

                if (cacheModel.getCalcResult()==-1){
                    String errCode ="100000";
                    if( StringUtils.isNotBlank(cacheModel.getErrCode())){
                        errCode = cacheModel.getErrCode();
                    }
                    for (Code code : Code.values()) {
                        if (code.getIndex() == Integer.parseInt(errCode)) {
                            return code.getRespBase(cacheModel.getErrMsg());
                        }

                    }
                    return Code.CODE_20090.getRespBase(cacheModel.getErrMsg());
                }
                log.info("修改数量结束");
                // The line is re-read from the returned cache model so the later steps work on its
                // recalculated state.
                existGoods = cacheModel.getGoodsList().get(existGoods.getFlowId() - 1);
            }
            //两种改价，参数
            if ("1".equals(flag) || "3".equals(flag)) {

                // Both price flags refuse a price above the per-item maximum (20043) or below zero
                // (20128).
                if (cacheModel.getMaxSaleGoodsMoney() > 0 &&
                        updateGoodsIn.getRefPrice() > cacheModel.getMaxSaleGoodsMoney()) {

                    return Code.CODE_20043.getRespBase();
                }

                if (updateGoodsIn.getRefPrice()<0) {
                    return Code.CODE_20128.getRespBase();
                }

                if("3".equals(flag)){
                    log.info("修改成交价,popFlag改为J");
                    existGoods.setPopFlag("J");
                }
                // The list entry with the same guid is replaced by existGoods, so changes made
                // above, such as eat way, member flag or popFlag J, are in the list before the
                // price edit reads it.
                for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                    Goods goods = cacheModel.getGoodsList().get(i);
                    String guid = updateGoodsIn.getGuid();
                    if (guid.equals(goods.getGuid())) {
                        log.info("更新goods==>{}",existGoods);
                        // 要修改的商品
                        cacheModel.getGoodsList().set(i, existGoods);
                    }
                }
                // EditGoodsPriceBeforeSingle applies the new price with the authorising number; -1
                // is mapped like the other errors.
                cacheModel = posLogicService.EditGoodsPriceBeforeSingle(cacheModel, existGoods.getFlowId(), accreditNo, updateGoodsIn.getRefPrice());

                if (-1 == cacheModel.getCalcResult()) {

                    String errCode ="100000";
                    if( StringUtils.isNotBlank(cacheModel.getErrCode())){
                        errCode = cacheModel.getErrCode();
                    }
                    for (Code code : Code.values()) {
                        if (code.getIndex() == Integer.parseInt(errCode)) {
                            return code.getRespBase(cacheModel.getErrMsg());
                        }

                    }
                    return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
                }

                // The line is re-read from the updated list after the price edit.
                existGoods = cacheModel.getGoodsList().get(existGoods.getFlowId() - 1);
                log.info(">>>>existGoods==>{}",JSONObject.toJSONString(existGoods));

            }
            //改价，参数
            if ("2".equals(flag) || "4".equals(flag)) {

                // Flags 2 and 4 use FixGoodsPriceBeforeSingle. Flag 4 also sets popFlag J and
                // copies fdmode, fdresult and popzkfd when fdmode is given.
                if (cacheModel.getMaxSaleGoodsMoney() > 0 &&
                        updateGoodsIn.getRefPrice() > cacheModel.getMaxSaleGoodsMoney()) {

                    return Code.CODE_20044.getRespBase();
                }
                if ("4".equals(flag)){
                    existGoods.setPopFlag("J");
                    if (StringUtils.isNotBlank(updateGoodsIn.getFdmode())){
                        existGoods.setFdmode(updateGoodsIn.getFdmode());
                        existGoods.setFdresult(updateGoodsIn.getFdresult());
                        existGoods.setPopzkfd(updateGoodsIn.getPopzkfd());
                    }
                }
                cacheModel = posLogicService.FixGoodsPriceBeforeSingle(cacheModel, existGoods.getFlowId(),
                        accreditNo, updateGoodsIn.getRefPrice());

                if (-1 == cacheModel.getCalcResult()) {

                    String errCode ="100000";
                    if( StringUtils.isNotBlank(cacheModel.getErrCode())){
                        errCode = cacheModel.getErrCode();
                    }
                    for (Code code : Code.values()) {
                        if (code.getIndex() == Integer.parseInt(errCode)) {
                            return code.getRespBase(cacheModel.getErrMsg());
                        }

                    }
                    return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
                }
                // The line is re-read from the updated list after the fixed-price edit.
                existGoods = cacheModel.getGoodsList().get(existGoods.getFlowId() - 1);
            }

            // 重新计算金额
            existGoods = getGoods(cacheModel.getOrder().getConsumersData(),existGoods,cacheModel);
            // After getGoods reprices the line, a prefix-code line with a rate goes through the
            // barcode discount again. It uses mode 0, value 0 and type 0 because no decoded code
            // values exist during an edit.
            if ((existGoods.getGoodsNo().startsWith("Z") || existGoods.getGoodsNo().startsWith("D") ||existGoods.getGoodsNo().startsWith("B") ) &&
                    ManipulatePrecision.doubleCompare(existGoods.getDisValue(), 0, 2) > 0) {

                existGoods = posLogicCompoment.calcGoodsBarcodeDiscBeforeSingle(existGoods, 0, 0, "0");
            }
            //计算促销
            if (cacheModel.getPopMode() == 1){

                // Pop mode 1 reprices only this line remotely, without popDetails. A non-zero
                // retflag is returned unchanged.
                log.info("开始计算单行!");
                vo.setCacheModel(cacheModel);
                RespBase<ResqVo> respBase= calcPopRemoteService.calcSinglePopService(session,updateGoodsIn.getCalcMode(),updateGoodsIn.getGuid(),existGoods,vo,null,false,false,true);
                if (respBase.getRetflag()!= 0){
                    return respBase;
                }
                ResqVo resqVo = respBase.getData();
                cacheModel = resqVo.getCacheModel();
                posLogicCompoment.calcOrderAmount(cacheModel);
            }else if(cacheModel.getPopMode() == 2 ){
                // Pop mode 2 recalculates promotions for every line of the order, then recomputes
                // totals.
                String calcMode = "0";
                List<String> guidList = new ArrayList<>();

                for (Goods goods1 : cacheModel.getGoodsList()){
                    guidList.add(goods1.getGuid());
                }

                cacheModel = calcOrderPop(session, calcMode, cacheModel, vo, guidList);
                if (-1 == cacheModel.getCalcResult()) {

                    String errCode ="100000";
                    if( StringUtils.isNotBlank(cacheModel.getErrCode())){
                        errCode = cacheModel.getErrCode();
                    }
                    for (Code code : Code.values()) {
                        if (code.getIndex() == Integer.parseInt(errCode)) {
                            return code.getRespBase(cacheModel.getErrMsg());
                        }

                    }
                    return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
                }
                posLogicCompoment.calcOrderAmount(cacheModel);
            }else {
                posLogicCompoment.calcOrderAmount(cacheModel);

            }

            // 重新计算金额失败
            if (cacheModel.getCalcResult() == -1) {
                // A failed recalculation is mapped to a Code when the error code matches,
                // otherwise to 20092.
                String errCode ="100000";
                if( StringUtils.isNotBlank(cacheModel.getErrCode())){
                    errCode = cacheModel.getErrCode();
                }
                for (Code code : Code.values()) {
                    if (code.getIndex() == Integer.parseInt(errCode)) {
                        return code.getRespBase(cacheModel.getErrMsg());
                    }

                }
                return Code.CODE_20092.getRespBase(cacheModel.getErrMsg());
            }

            if ("0".equals(updateGoodsIn.getFlag())) {

                // A tempzkl below 100 at 2 decimals means a line rate was set: a line at 90 is
                // reapplied at 90 on the new quantity. Otherwise a positive amount rebate is
                // reapplied, using the saved discount amount with the extra argument 1 when that
                // is positive, else the rebate value itself.
                if (ManipulatePrecision.doubleCompare(tempzkl, 100, 2) < 0) {
                    cacheModel = posLogicCompoment.calcGoodsRebateByRate(cacheModel, existGoods.getFlowId(), accreditNo,
                            tempzkl);

                } else if (ManipulatePrecision.doubleCompare(tempzr, 0, 2) > 0) {

                    if (ManipulatePrecision.doubleCompare(discamount, 0, 2) > 0) {

                        cacheModel = posLogicCompoment.calcGoodsRebateByAmount(cacheModel, existGoods.getFlowId(), accreditNo,
                                discamount, 1);
                    } else {

                        cacheModel = posLogicCompoment.calcGoodsRebateByAmount(cacheModel, existGoods.getFlowId(), accreditNo,
                                tempzr);
                    }
                }
            }

            // This check is gated on the maximum sale money and a positive OZ order limit, and
            // compares against that limit.
            if (cacheModel.getMaxSaleMoney() > 0 && maxBusinessVolume > 0 &&
                    cacheModel.getOrder().getOughtPay() > maxBusinessVolume) {

                return Code.CODE_20045.getRespBase();
            }

            // 重新赋值属性组
            Goods returnGoods =goodsTransfer.findGoods(updateGoodsIn.getGuid(), cacheModel.getGoodsList());
            // The line is looked up again by guid after the recalculations and given existGoods'
            // category properties.
            returnGoods.setCategoryPropertys(existGoods.getCategoryPropertys());


            //整单折扣
            if (0 != orderTempZzk) {

                // The saved whole-order rate and amount are reapplied with the current grant's gh.
                // Unlike getSaleGoodsInfo, their calcResult is not checked here.
                cacheModel = posLogicCompoment.calcOrderRebateByRate(cacheModel, cacheModel.getCurGrant().getGh(),
                        orderTempZzk);
            }

            //整单折让
            if (0 != orderTempZzr) {

                cacheModel = posLogicCompoment.calcOrderRebateByAmount(cacheModel, cacheModel.getCurGrant().getGh(),
                        orderTempZzr);
            }


            // 添加操作记录
            double newAmount = returnGoods.getSaleAmount();
            // The logged amount is the old sale amount minus the new one, so a cut from 50 to 30
            // logs 20. Flag 2 logs as a rebate, flag 0 only when the amount fell, and flag 4 logs
            // nothing.
            if ("1".equals(flag) || "3".equals(flag)) {

                goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.editPrice, existGoods.getQty(),
                        ManipulatePrecision.doubleConvert(oldAmount - newAmount), existGoods.getGoodsName(), existGoods.getGoodsCode());

            } else if ("2".equals(flag)) {

                goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.rebate, existGoods.getQty(),
                        ManipulatePrecision.doubleConvert(oldAmount - newAmount), existGoods.getGoodsName(), existGoods.getGoodsCode());

            } else if ("0".equals(flag)){

                if (oldAmount > newAmount) {
                    goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.editQty, existGoods.getQty(),
                            ManipulatePrecision.doubleConvert(oldAmount - newAmount), existGoods.getGoodsName(), existGoods.getGoodsCode());
                }
            }

            UpdateCartGoodsOut out = new UpdateCartGoodsOut();
            out.setOrder(orderTransfer.toOrderForPosSingle(cacheModel));

            // 修改数量
            if ("0".equals(flag)) {
                // A quantity edit also returns the line's pre-edit identity and quantity, with
                // saleAmount set to old minus new, which is positive when the amount fell.
                DelGoodsInfo updateGood = new DelGoodsInfo();
                updateGood.setBarNo(updateGoods.getBarNo());
                updateGood.setGoodsCode(updateGoods.getGoodsCode());
                updateGood.setGoodsDisplayName(updateGoods.getGoodsDisplayName());
                updateGood.setGoodsName(updateGoods.getGoodsName());
                updateGood.setGoodsNo(updateGoods.getGoodsNo());
                updateGood.setQty(updateGoods.getQty());
                updateGood.setSaleAmount(ManipulatePrecision.doubleConvert(oldAmount - newAmount));
                out.setUpdateGood(updateGood);

            }
            //数量增加时校验负库存
            if (updateGoods.getQty() < existGoods.getQty()&& "N".equals(fkcxs) && 0 == updateGoods.getIsExcessSale() && "1".equals(updateGoods.getGbmanamode())) {
                // Runs only when the quantity grew, meaning the snapshot quantity is below the
                // current one, and parameter 41 is N; the goods must also have isExcessSale 0 and
                // gbmanamode 1.
                Set<String> goodsCodes = new HashSet<>();
                goodsCodes.add(existGoods.getGoodsCode());
                RespBase response = searchShopStock(session, cacheModel, goodsCodes);
                if (Code.SUCCESS.getIndex() != response.getRetflag()) {
                    return response;
                }
            }
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "CHANGEGOODSTIFY");


        } catch (Exception e) {
            // Any exception is logged and returned as 20046 with the last exception message.
            log.error(e.getMessage());
            e.printStackTrace();
            return Code.CODE_20046.getRespBase(Utils.getLastExceptionMessage(e));

        }
    }

    @Override
    public RespBase<ResqVo> queryGoodsDetail(ServiceSession session, ResqVo vo) {
        // Prices one code for display without changing a cart. It decodes and filters like
        // getSaleGoodsInfo but in a different order, then asks the promotion centre for a price
        // and asks again as a member. The reply holds one goods line tagged REFCERTIFY. This
        // method has no catch block, so exceptions reach its caller.
        JSONObject paramsObject = vo.getJsonObject();
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,paramsObject);
        // This validation does not require a flow number or operator; the checks that follow
        // demand shopCode, erpCode, channel, barNo and entId, with codes 20099 and 20081 to 20084.
        if(!paramsValidateUtils.validateWithOutFlowNoAndOperator()){
            return Code.CODE_20080.getRespBase();
        }
        String shopCode = paramsObject.getString("shopCode");
        if(StringUtils.isBlank(shopCode)){
            return Code.CODE_20099.getRespBase();
        }
        String erpCode = paramsObject.getString("erpCode");
        String eleMode = "";
        if(StringUtils.isBlank(erpCode)){
            return Code.CODE_20081.getRespBase();
        }
        String channel = paramsObject.getString("channel");
        if(StringUtils.isBlank(channel)){
            return Code.CODE_20082.getRespBase();
        }
        String barNo = paramsObject.getString("barNo");
        if(StringUtils.isBlank(barNo)){
            return Code.CODE_20083.getRespBase();
        }
        if (StringUtils.isBlank(paramsObject.getString("entId"))){
            return Code.CODE_20084.getRespBase();
        }
        // entId must be numeric, or parseInt throws.
        int eid = Integer.parseInt(paramsObject.getString("entId"));
        session.setEnt_id(eid);
        QueryGoodIn queryGoodIn = JSON.parseObject(paramsObject.toJSONString(), QueryGoodIn.class);
        List<Goods> goodsList = new ArrayList<>();
        ElecScaleCodeRuleIn elecScaleCodeRuleIn = new ElecScaleCodeRuleIn();
        elecScaleCodeRuleIn.setErpCode(erpCode);
        elecScaleCodeRuleIn.setMkt(paramsObject.getString("shopCode"));
        // Terminal settings come from the same Redis key layout as the cart methods.
        String obj = redisUtil.get(RedisKey.CACHEID + queryGoodIn.getShopCode() + queryGoodIn.getTerminalNo());
        obj = reCacheMode(obj, paramsObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        List<Elecscalecoderule> elerules = modeDetailsVo.getElecscalecoderule();
        List<Syspara> sysparaList = modeDetailsVo.getSyspara();
        String grantMode = ModeDetailsVo.getSysParaValue(sysparaList,"SQMS");
        String discType = "0";
        // codeRule holds CMJY and is passed as the mode argument to analyzeBarcode; yyygzMode
        // holds parameter 40.
        String codeRule="";
        String yyygzMode="";
        // Reads the electronic-scale check rule from "CMJY" and the assistant work-group mode
        // from "40".
        if (sysparaList.size() != 0 || sysparaList != null){
            for (int i = 0; i <sysparaList.size() ; i++) {
                Syspara syspara = sysparaList.get(i);
                String code = syspara.getCode();
                //CMJY
                if("CMJY".equals(code)){
                    codeRule = syspara.getParavalue();
                }
                if ("40".equals(code)){
                    yyygzMode = syspara.getParavalue();
                }
            }
        }
        List<String> codes = new ArrayList<>();
        codes.add("JYMS");
        codes.add("CWYH");
        codes.add("PRTSEQ");
        codes.add("POPPRTMODE");
        codes.add("CMJY");
        codes.add("CWYH");
        codes.add("YDZC");

        // Settings such as barcode mode, calcPriceType and the scale promotion mode come from
        // initSysParaInfo over the same parameter list.
        SysParaInfo sysPara = initSysParaInfo(sysparaList);
        boolean isdzcm = false;// 是否电子码
        boolean isNeedFindMdm = true;//是否需要到管系统查询商品码
        DzcGoodsDetail dzc = null;
        boolean isNeedFindDzc = true;
        int priceMode = 0;
        String originalBarNo = null;
        int disMode = 0;
        double disValue = 0;
        int barNoMode = sysPara.getBarCodeMode();
        Goods goods = new Goods();
        GoodsInfo goodsInfo = null;

        GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
        List<GoodsInfo> goodsInfos = null;

        // The code is decoded with calcMode 0 whatever the request says; an invalid code gives
        // 20085.
        AnalyzeBarcodeDef codeInfo = analyzeCodeInfo(barNoMode, queryGoodIn.getBarNo(),"0");

        if (!codeInfo.getValidate()) {
            return Code.CODE_20085.getRespBase();
        }
        queryGoodIn.setBarNo(codeInfo.getBarNo());
        isNeedFindDzc = codeInfo.getIsNeedFindDzc();
        priceMode = codeInfo.getPriceMode();
        // originalBarNo comes from the decoded code here, not from the raw request.
        originalBarNo = codeInfo.getOriginalBarNo();
        disMode = codeInfo.getDisMode();
        disValue = codeInfo.getDisValue();
        barNoMode = codeInfo.getBarNoMode();

        // 先按条码直接查询，查到的条码与输入一致时不再解析
        if (codeInfo.getBarNo().length() <= 18) {
            // Unlike getSaleGoodsInfo, the direct lookup runs before any prefix handling and for
            // codes of up to 18 characters. A result whose barNo equals the decoded code skips
            // everything in the block below.
            getGoodsDetailIn = GetGoodsDetailIn.transferQueryGoodInToOrderQueryIn(queryGoodIn, barNoMode);
            String cmjy = modeDetailsVo.getSysparaValue("CMJY");
            goodsInfos = GetGoodsInfo(getGoodsDetailIn, session, cmjy);
            if (null != goodsInfos && goodsInfos.size() > 0 && codeInfo.getBarNo().equals(goodsInfos.get(0).getBarNo())) {
                isNeedFindMdm = false;
            }
        }
        if (isNeedFindMdm){
            // Y is handled in the same else-if chain as Z, D and B, so only one prefix is removed.
            // For Y, characters 1 to 4 are checked and five characters dropped.
            if (queryGoodIn.getBarNo().startsWith("Y")) {
                boolean b = DateUtils.inTimeFrame(queryGoodIn.getBarNo().substring(1, 5));
                if (!b) {
                    return Code.CODE_20101.getRespBase("该商品已过保质期");
                }
                queryGoodIn.setBarNo(queryGoodIn.getBarNo().substring(5));
            } else if (queryGoodIn.getBarNo().startsWith("Z")) {
                // Z drops its prefix and two rate digits and asks for the barcode discount with
                // priceMode 2.
                queryGoodIn.setBarNo(queryGoodIn.getBarNo().substring(3));
                priceMode = 2;
            } else if (queryGoodIn.getBarNo().startsWith("D")) {

                priceMode = 2;

                // For D, characters 4 to 7 are checked here, and the first seven characters are
                // removed.
                boolean b = DateUtils.inTimeFrame1(queryGoodIn.getBarNo().substring(4, 8));//判断保质期是否过期

                if (!b) {

                    return Code.CODE_20101.getRespBase("该商品已过保质期");

                }
                queryGoodIn.setBarNo(queryGoodIn.getBarNo().substring(7));
            }else if (queryGoodIn.getBarNo().startsWith("B")) {

                // B decoding matches the sale path: expiry at characters 5 to 8, shelf days at 1
                // to 4, the rate from the rule with the highest id, and nine characters removed.
                String dqrq = queryGoodIn.getBarNo().substring(5, 9);//解析条码中有效日期
                boolean b = DateUtils.inTimeFrame1(dqrq);

                if(!b){

                    return Code.CODE_20101.getRespBase("该商品已过保质期");
                }

                // 目标商品剩余保质期
                int bzq = CastUtil.castInt(queryGoodIn.getBarNo().substring(1, 5));
                //请求接口查询折扣率
                JSONObject j = new JSONObject();
                j.put("erpCode",queryGoodIn.getErpCode());
                j.put("shopCode",queryGoodIn.getShopCode());
                j.put("expDay",bzq);
                RespBase res = getPosdispara(session, j);
                if (Code.SUCCESS.getIndex() == res.getRetflag()) {

                    List<Posdispara> list = (List<Posdispara>) res.getData();
                    long id = 0;
                    double zkl = 0;
                    for (int i = 0; i < list.size(); i++) {

                        Posdispara bzqVo = list.get(i);
                        //计算折扣率
                        double zkl1 = DateUtils.getZkl(bzq, dqrq, bzqVo);
                        if (zkl1 <= 0) {

                            continue;
                        } else if (bzqVo.getId() > id) {
                            zkl = zkl1;
                            id = bzqVo.getId();
                        }
                    }
                    if (zkl > 0) {

                        priceMode = 2;
                        // The rate is appended as code,rate to originalBarNo, which the promotion
                        // requests later see.
                        originalBarNo = originalBarNo + "," + zkl;

                    }

                }



                queryGoodIn.setBarNo(queryGoodIn.getBarNo().substring(9));
            }


            // Scale parsing uses the CMJY rule value as its mode. retCode 2 is refused with 20086
            // on any request, since no order type applies here.
            if (elerules.size()>0 && isNeedFindDzc){
                //电子码解析
                dzc = posLogicCompoment.analyzeBarcode(queryGoodIn.getBarNo(), elerules,
                        elerules.get(0).getExpModeMMDDDays(), elerules.get(0).getExpModeDDHHDays(), codeRule);
                if (dzc.getRetCode() == 2) {
                    return Code.CODE_20086.getRespBase();
                }

                if (dzc.getRetCode() == 1) {
                    isdzcm = true;
                }

            }

            if (isdzcm){//电子秤码查询
                getGoodsDetailIn = GetGoodsDetailIn.transferQueryGoodInToOrderQueryIn(queryGoodIn, dzc, barNoMode);
            } else {
                getGoodsDetailIn = GetGoodsDetailIn.transferQueryGoodInToOrderQueryIn(queryGoodIn, barNoMode);
            }
            String cmjy = modeDetailsVo.getSysparaValue("CMJY");
            // The lookup uses the scale request for scale codes and the ordinary one otherwise.
            goodsInfos = GetGoodsInfo(getGoodsDetailIn, session, cmjy);
            if (null == goodsInfos || goodsInfos.size() == 0) {
                // A scale code with no match gives 20087 without a retry.
                if (isdzcm) {
                    return Code.CODE_20087.getRespBase();
                }
                // A code with a discount, or one of 13 or more characters, is not retried. Shorter
                // codes are left-padded with zeros to 13, so 12345678901 becomes 0012345678901. If
                // that padded lookup's response is unsuccessful, GetGoodsInfo strips the zeros
                // again for one more try.
                if (disValue != 0 || (getGoodsDetailIn.getCode().length() >= 13)) {
                    return Code.CODE_20087.getRespBase();
                }

                // 防止前面的0被截取掉
                getGoodsDetailIn.setCode(Convert.padLeft(getGoodsDetailIn.getCode(), '0', 13));
                goodsInfos = GetGoodsInfo(getGoodsDetailIn, session, cmjy);
                if (null == goodsInfos || goodsInfos.size() == 0) {
                    return Code.CODE_20087.getRespBase();
                }
            }

        }

        // 商品权限校验
        if (goodsInfos.size() >=1 && !"1".equals(queryGoodIn.getType())){
            // Work-group filtering is skipped for type 1 queries. The terminal's groups come from
            // syjmain, and Ists Y overwrites the first element of that list with ALL, which lifts
            // the restriction.
            List<String> syjOrg = new ArrayList<>();
            List<String> sourceitems = modeDetailsVo.getSyjmain().getSourceitem();
            log.info("sourceitems:{}",JSON.toJSONString(sourceitems));
            if("Y".equals(modeDetailsVo.getSyjmain().getIsts()) && null != sourceitems && sourceitems.size() > 0){
                sourceitems.set(0,"ALL");
            }
            if(null != sourceitems && sourceitems.size() > 0 && !"ALL".equals(sourceitems.get(0)) && !"0".equals(sourceitems.get(0))){
                syjOrg.addAll(sourceitems);
            }
            log.info("yyygzMode:{}",yyygzMode);
            // The assistant's groups are merged only when a cache model came with the request,
            // using the same rules as getSaleGoodsInfo.
            if("Y".equals(yyygzMode) && null != vo.getCacheModel()){
                List<String> yyyOrg = new ArrayList<>();
                OperUser curYyyInfo = vo.getCacheModel().getCurYyyInfo();
                log.info("getYyygz:{}",curYyyInfo.getYyygz());
                if(StringUtils.isNotBlank(curYyyInfo.getYyygz()) &&
                        !"ALL".equals(curYyyInfo.getYyygz()) &&
                        !"0".equals(curYyyInfo.getYyygz())){
                    yyyOrg = curYyyInfo.getYyygzs();
                }
                if(syjOrg.size() <= 0 && yyyOrg.size() > 0){
                    syjOrg =yyyOrg;
                }else if(syjOrg.size() > 0 && yyyOrg.size() > 0){
                    syjOrg.retainAll(yyyOrg);//两个集合取交集
                }
                //添加日志，用于商品校验
                log.info("syjOrg:{}",JSON.toJSONString(syjOrg));
            }
            for (int i = 0; i < goodsInfos.size(); i++) {
                GoodsInfo g = goodsInfos.get(i);
                log.info("yyygzMode:{},syjOrg:{},grantMode:{}",yyygzMode,syjOrg,grantMode);
                //折扣条码不允许分装商品
                if((codeInfo.getBarNo().startsWith("Z") || codeInfo.getBarNo().startsWith("D") || codeInfo.getBarNo().startsWith("B")) && g.getPartsNum()>1){
                    // A prefix discount code rejects pack goods with more than one part (20190),
                    // checked before the group filter can remove the item.
                    return Code.CODE_20190.getRespBase();
                }
                if(!checkGzRange(g, yyygzMode, syjOrg, grantMode)){
                    goodsInfos.remove(i);
                    i--;
                }
            }
            // When no candidate survives the group filter, the reply is 20111.
            if(goodsInfos.size() == 0){
                log.info("柜组校验未通过，已被移除商品");
                return Code.CODE_20111.getRespBase();
            }
        }

        // 如果查询出的商品有多条
        boolean isMain = false;
        if (goodsInfos.size() > 1) {

            boolean isNeedChoice = true;

            int mainCodeNum = 0;
            int mainCodeRow = 0;

            for (int i = 0; i < goodsInfos.size(); i++) {

                GoodsInfo g = goodsInfos.get(i);
                if ( g.getMainBarcodeFlag()){
                    mainCodeNum += 1;
                    mainCodeRow = i;
                }
            }

            // A single main-barcode candidate is taken only when the first candidate is not
            // multi-unit. Otherwise, when several are main, the non-main candidates are dropped.
            if (mainCodeNum == 1 && !goodsInfos.get(0).getMultiUnitFlag()) {

                goodsInfo = goodsInfos.get(mainCodeRow);
                isMain = true;

                isNeedChoice = false;
            }
            if (isNeedChoice) {

                // 过滤掉非主条码的数据
                if (mainCodeNum > 1) {

                    for (int i = 0; i < goodsInfos.size(); i++) {

                        GoodsInfo g = goodsInfos.get(i);
                        if ( !g.getMainBarcodeFlag()) {

                            goodsInfos.remove(i);
                            i--;
                        }
                    }
                }

                GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();

                List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, barNo);
                out.setOrder(toGoodsForChoice(goodsForCoice));
                out.setSaleGoodsType("3");
                if (mainCodeNum == 0 || mainCodeNum > 1) {
                    out.setSaleGoodsType("C");
                }
                // For goods type 32 and an original code shorter than 13, the candidate whose
                // goods code equals that code and whose guCode is 00 is picked; the last such
                // match wins.
                if("32".equals(goodsInfos.get(0).getGoodsType()) &&  originalBarNo.length() < 13){
                    for(GoodsInfo g : goodsInfos){
                        if(originalBarNo.equals(g.getGoodsCode()) && "00".equals(g.getGuCode()) ){
                            goodsInfo = g;
                            isMain = true;
                        }

                    }
                }

            }
        }
        if(!isMain){    //未匹配到主商品时使用查询出来的第一个
            goodsInfo = goodsInfos.get(0);
        }





        // Type 1 queries accept only goods whose gbmanamode is 1 (20112).
        if ("1".equals(queryGoodIn.getType()) && !"1".equals(goodsInfo.getGbmanamode())){
            return Code.CODE_20112.getRespBase();
        }

        // 参数处理
        goodsInfo.fixGoodsInfoStr();
        //41类商品需查询特卖
        if (goodsInfo.getGoodsType().equals("41")) {

            // 根据商品编码调接口查询特卖信息
            JSONObject object = new JSONObject();
            // Goods type 41 is checked against the special-sale service here for any query, not
            // only for sales.
            object.put("erpCode", queryGoodIn.getErpCode());
            object.put("shopCode", queryGoodIn.getShopCode());
            object.put("code", goodsInfo.getGoodsCode());
            log.info("特卖码查询入参0："+object.toJSONString());
            ServiceResponse res = querySpecialSale(object);
            log.info("特卖码查询返回："+JSON.toJSONString(res));
            if ("0".equals(res.getReturncode())) {
                JSONObject j= (JSONObject) res.getData();
                if ("N".equals(j.getString("status"))) {
                    return Code.CODE_20110.getRespBase();
                }
                Double price = j.getDouble("price");
                goodsInfo.setSalePrice(price);
            }

        }

        if(isdzcm){
            // A cache model is created when absent because custDzcMethod writes its error code
            // into it.
            if (null == vo.getCacheModel()) {
                vo.setCacheModel(new CacheModel());
            }
            custDzcMethod(vo.getCacheModel(), dzc, goodsInfo);
            if (vo.getCacheModel().getErrCode().equals("20101")) {
                return Code.CODE_20101.getRespBase(vo.getCacheModel().getErrMsg());
            }
            // The parsed scale amount, quantity and expiry are copied onto the catalogue data
            // before the amount calculation.
            goodsInfo.setEWCCodeAmount(dzc.getDzcmjg());
            goodsInfo.setEWCCodeNum(dzc.getDzcmsl());
            goodsInfo.setExpTime(dzc.getExpTime());


            // 计算金额
            goods = posLogicCompoment.calcGoodsAmount(goodsInfo, queryGoodIn.getAssistantId(),
                    true, dzc.getDzcmsl(), dzc.getDzcmjg(),
                    eleMode, originalBarNo, 1, false,1);
            // calcGoodsAmount is called with quantity 1, no typed quantity, an empty electronic
            // mode and pop mode 1. A null result gives 20088.
            if (goods == null) {
                return Code.CODE_20088.getRespBase();
            }
        }else {
            // Non-scale goods are converted directly with quantity 1.
            goodsTransfer.transferGoodsInfoToGoods(goodsInfo, goods, 1);
        }
        // goodsNo is set to the decoded code, which still holds any Z or D prefix, so getGoods can
        // apply that prefix rate. The B rate appended to originalBarNo is not part of this value,
        // and the null consumer means no member discount at this step.
        goods.setGoodsNo(codeInfo.getBarNo());

        goods= getGoods(null,goods, vo.getCacheModel());
        // A fresh guid and the catalogue goods code are set before any price adjustment.
        goods.setGuid(UUIDUtils.buildGuid());
        goods.setGoodsCode(goodsInfo.getGoodsCode());
        log.info("PRICEMODE=" + priceMode + ",DISVALUE=" + goods.getDisValue() + ",DISMODE=" + goods.getDisMode() + ",SALEAMOUNT=" + goods.getSaleAmount());
        // 根据码信息中的定价方式进行价格调整
        if (priceMode == 2 && ManipulatePrecision.doubleCompare(goods.getDisValue(), 0, 2) > 0) {
            goods = posLogicCompoment.calcGoodsBarcodeDiscBeforeSingle(goods, disMode, disValue, discType);
        }
        //价格
        if ("2".equals(queryGoodIn.getCalcMode())){
            goods.setSalePrice(queryGoodIn.getRefPrice());
            goods.setSaleAmount(queryGoodIn.getRefPrice());
            goods.setSaleValue(queryGoodIn.getRefPrice());
        }

        // The promotion requests see the original code, including any rate suffix from a B code.
        goods.setGoodsNo(originalBarNo);
        CalcsingleIn calcsingleIn = new CalcsingleIn();
        ServiceResponse response = new ServiceResponse();
        boolean isNeedRecalc = true;
        //营销返回重算数量标识变化时重新计算
        while (isNeedRecalc){
            // The flag before this pass. The loop repeats only while a response changes it: 0 then
            // 1 forces one more pass, which ends if the answer is still 1. A failed request leaves
            // the flag unchanged and ends the loop.
            int qtyRecalcFlag = goods.getQtyrecalc();
            //组装请求参数
            calcsingleIn = calcTransfer.calcsingleInBuild(goods,queryGoodIn,sysPara.getYpopDzcMode());
            //请求营销接口
            response =  promotionCenterService.queryPriceCalcsingle(null,session,calcsingleIn);
            //计算计算结果促销等
            if ("0".equals(response.getReturncode())){
                CalcsingleOut calcsingleOut = (CalcsingleOut) response.getData();
                //总的金额
                BillDetail billDetail = calcsingleOut.getBillDetail();

                List<SellDetail> sellDetails = billDetail.getSellDetails();
                SellDetail sellDetail = sellDetails.get(0);
                double noDiscAmount = 0;
                double popDiscAmount = 0;

                // Details are classified only when calcPriceType is set; otherwise both
                // accumulators stay 0. An event type listed in calcPriceType counts as no-discount
                // amount, barcode policy groups set barcodeDiscount, and the 单品降价优惠 description
                // counts as no-discount. 基础积分 is ignored, and everything else adds to the
                // promotion discount.
                if (sellDetail.getSellPopDetails() !=null && sellDetail.getSellPopDetails().size() > 0){
                    for (SellPopDetail sellPopDetail : sellDetail.getSellPopDetails()){
                        //营销方案
                        if (null != sysPara.getCalcPriceType()  && !sysPara.getCalcPriceType().isEmpty()){
                            if(StringUtils.isNotBlank(sellPopDetail.getPopEventType()) && sysPara.getCalcPriceType().indexOf(sellPopDetail.getPopEventType()) != -1){
                                noDiscAmount += sellPopDetail.getDiscountAmount();
                                continue;
                            }
                            //条码折扣
                            else if (YPopStatusType.pop_policy_group_barcode_discA.equals(sellPopDetail.getPopPolicyGroup())|| YPopStatusType.pop_policy_group_barcode_discB.equals(sellPopDetail.getPopPolicyGroup())){
                                goods.setBarcodeDiscount(ManipulatePrecision.doubleConvert(sellPopDetail.getDiscountAmount(),2,1));
                            }
                            //单品降价优惠和基础积分
                            else if(StringUtils.isNotBlank(sellPopDetail.getPopDescribe())){
                                if (sellPopDetail.getPopDescribe().indexOf("单品降价优惠")!=-1){
                                    noDiscAmount += sellPopDetail.getDiscountAmount();
                                }else if (sellPopDetail.getPopDescribe().indexOf("基础积分") != -1){
                                    // 基础积分不计入折扣
                                }else {
                                    popDiscAmount += sellPopDetail.getDiscountAmount();
                                }
                            }else{
                                popDiscAmount += sellPopDetail.getDiscountAmount();
                            }
                        }
                    }
                }
                goods.setNoDisAmountValue(ManipulatePrecision.doubleConvert(noDiscAmount));
                goods.setPopDiscountValue(ManipulatePrecision.doubleConvert(popDiscAmount));
                // 商品表后台的销售价为销售额
                goods.setSaleValue(sellDetail.getListAmount());

                //调整折扣
                goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
                //总折扣=改价折扣+调整折扣+会员折扣+渠道折扣
                goods.setTotalDiscountValue(CountZZK.getZZK(goods));
                //实际折扣额=非商品折扣/已减金额
                goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue()-goods.getNoDisAmountValue()));

                // saleAmount is saleValue minus the total discount, and listPrice is saleValue
                // minus the no-discount part. With a list amount of 20, a no-discount part of 3
                // and a total of 5, saleAmount is 15 and listPrice 17.
                goods.setSaleAmount(ManipulatePrecision.doubleConvert(goods.getSaleValue() - goods.getTotalDiscountValue()));
                goods.setListPrice(ManipulatePrecision.doubleConvert(goods.getSaleValue() - goods.getNoDisAmountValue()));
                goods.setQtyrecalc(sellDetail.getQtyrecalc());

                // A recalculated quantity replaces the line's quantity, price and total discount,
                // and the scale amount becomes the sale value.
                if (sellDetail.getQtyrecalc() == 1){
                    goods.setQty(sellDetail.getQty());
                    // 从电子码乘法的营销传值里面带过来的值
                    if (goods.getQtyrecalc() != 0){
                        goods.setSalePrice(sellDetail.getPrice());
                        goods.setSaleValue(goodsInfo.getEWCCodeAmount());
                        goods.setTotalDiscountValue(sellDetail.getTotalDiscount());
                    }
                }

            }
            //计算完成之后跳出循环
            if (qtyRecalcFlag == goods.getQtyrecalc()){
                isNeedRecalc = false;
            }
        }

        // A member discount is added for codes without a Z, D or B prefix when the sale price is
        // above a non-zero member price. It is rounded with the goods' prcutMode as is, not the
        // exchanged precision mode used in getErpGoodsdiscount.
        if (!originalBarNo.startsWith("Z") && !originalBarNo.startsWith("D") && !originalBarNo.startsWith("B") &&
                0.0 != goods.getMemberPrice() && goods.getSalePrice() > goods.getMemberPrice()) {
            //会员折扣额=（销售价-会员价）*数量
            if ("Y".equals(goods.getEscaleFlag())) {
                double customDiscount = goods.getSalePrice() - goods.getMemberPrice();
                //获取会员折扣，计算会员折扣额
                goods.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow(customDiscount * (goods.getQty()/1), goods.getPrcutMode()));
            } else {
                double customDiscount = goods.getSalePrice() - goods.getMemberPrice();
                //获取会员折扣，计算会员折扣额
                goods.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow(customDiscount * goods.getQty(), goods.getPrcutMode()));
            }
        }

        //获取营销的价格

        calcsingleIn = calcTransfer.calcsingleInBuild(goods,queryGoodIn,sysPara.getYpopDzcMode());
        // 以会员身份再次计算，取会员价
        calcsingleIn.getBillDetail().setConsumersType("01");
        // The line is sent again with consumer type 01 to obtain the member price from the
        // promotion centre.
        response =  promotionCenterService.queryPriceCalcsingle(null,session,calcsingleIn);
        //计算计算结果促销等
        if (response.getReturncode().trim().equals("0")) {

            CalcsingleOut calcsingleOut = (CalcsingleOut) response.getData();
            //总的金额
            BillDetail billDetail = calcsingleOut.getBillDetail();

            List<SellDetail> sellDetails = billDetail.getSellDetails();

            SellDetail sellDetail = sellDetails.get(0);
            //促销明细
            if (sellDetail.getSellPopDetails() != null && sellDetail.getSellPopDetails().size() > 0) {
                for (SellPopDetail sellPopDetail : sellDetail.getSellPopDetails()) {
                    // 这四种促销类型只保留有折扣额的
                    if(!"9999".equals(sellPopDetail.getPopPolicyType()) && !"9998".equals(sellPopDetail.getPopPolicyType())&& !"96110".equals(sellPopDetail.getPopPolicyType())&& !"96112".equals(sellPopDetail.getPopPolicyType())){
                        // Policy types 9999, 9998, 96110 and 96112 are kept only with a positive
                        // discount; any other type is kept as returned.
                        goods.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(sellPopDetail));
                    }else if(sellPopDetail.getDiscountAmount() > 0){
                        goods.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(sellPopDetail));
                    }
                }
            }
            // The member price shown is the member-priced sale amount, rounded.
            goods.setMemberPrice(ManipulatePrecision.doubleConvert(sellDetail.getSaleAmount()));
        }
        // A scale amount, when present, replaces the list price.
        if (goods.getEWCCodeAmount() > 0){
            goods.setListPrice(goods.getEWCCodeAmount());
        }

        goodsList.add(goods);

        BaseOutModel out = new BaseOutModel();

        OrderForPos order = new OrderForPos();

        // The single line is converted for the POS with calcPriceType, inside an order that holds
        // no other data.
        order.setGoodsList(goodsTransfer.transferGoodsToPosGoodsList(goodsList, sysPara.getCalcPriceType(), true));
        out.setOrder(order);
        ResqVo resqVo = ResqVo.buildReqVo(vo.getCacheModel(), (JSONObject) JSON.toJSON(out));
        return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "REFCERTIFY");
    }

    @Override
    public RespBase getGoodsList(ServiceSession session, JSONObject paramsObject) {
        // Returns one catalogue row per requested code, filtered by the GSS goods statuses. An
        // empty code list returns one placeholder record, and no rows at all give 20079.
        String goodsStatus="";
        List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
        if (!paramsObject.containsKey("barNos")) {
            return Code.CODE_20193.getRespBase();
        }
        if(paramsObject.getJSONArray("barNos").size()==0){
            // An empty barNos array gets a fixed record with blank fields and zero prices instead
            // of a lookup.
            String str = "  {\n" +
                    "            \"barNo\": \"\",\n" +
                    "            \"categoryCode\": \"\",\n" +
                    "            \"escaleFlag\": 0,\n" +
                    "            \"gbdzcmlx\": \"0\",\n" +
                    "            \"goodsCode\": \"\",\n" +
                    "            \"goodsDisplayName\": \"\",\n" +
                    "            \"goodsName\": \"\",\n" +
                    "            \"goodsStatus\": 0,\n" +
                    "            \"guCode\": \"00\",\n" +
                    "            \"imageUrl\": \"\",\n" +
                    "            \"memberPrice\": 0.00,\n" +
                    "            \"partsNum\": 0,\n" +
                    "            \"rweight\": 0.0,\n" +
                    "            \"salePrice\": 0.00,\n" +
                    "            \"saleUnit\": \"\"\n" +
                    "        }";
            JSONObject jsonObject = JSONObject.parseObject(str);
            list1.add(jsonObject.getInnerMap());
            return new RespBase<>(Code.SUCCESS, list1);
        }

        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        obj = reCacheMode(obj, paramsObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
        if (sysParaArray.size() != 0) {
            for (int i = 0; i < sysParaArray.size(); i++) {
                JSONObject sys= sysParaArray.getJSONObject(i);
                // GSS holds the goods statuses to include, as a comma-separated list.
                if (sys.get("code").equals("GSS")) {
                    goodsStatus = sys.getString("paravalue");
                }
            }
        }

        List<Integer> goodStauts = new ArrayList<>();
        // 1,2 becomes the filter list [1, 2]. A non-numeric entry makes Integer.valueOf throw,
        // which this method does not catch.
        if(null != goodsStatus && !"".equals(goodsStatus)){
            String[] slist = goodsStatus.split(",");
            for (String gs:slist) {
                goodStauts.add(Integer.valueOf(gs));
            }
            paramsObject.put("goodsStatus",goodStauts);
        }
        // In local cache mode any splitCode in the request is removed before querying.
        if (localcache){
            //本地缓存模式下不使用splitCode
            paramsObject.remove("splitCode");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        // The request object is reused, with goodsCode overwritten on each pass. Only the first
        // row per code is kept, and codes with no row are skipped without an error.
        for (Object b : paramsObject.getJSONArray("barNos")){
            String goodsCode = (String) b;
            paramsObject.put("goodsCode",goodsCode);
            log.info("start getGoodsList ------- "+new Date().getTime());
            List<Map<String, Object>> list2= saleGoodsModelService.getGoodsList(paramsObject);
            if( list2.size() >0){
                list.add(list2.get(0)) ;
            }
            log.info("end getGoodsList ------- "+new Date().getTime());
        }
        if(list.size() >0){
            // The collected rows are decorated in one call. A failed decoration turns the whole
            // reply into 20079.
            ServiceResponse response = decorateResponseData4SaleGoodsDetail(session, paramsObject, list);
            if (!"0".equals(response.getReturncode())) {
                return Code.CODE_20079.getRespBase();
            }
            return new RespBase<>(Code.SUCCESS, list);
        }
        return  Code.CODE_20079.getRespBase();


    }

    @Override
    public RespBase getShorthandref(ServiceSession session, JSONObject paramsObject) {
        // Groups shorthand rows by groupCode after requiring shopCode (20099) and erpCode (20100).
        // Rows with groups G1, G2, G1 become G1 with two rows and G2 with one, each group keeping
        // the query order. The HashMap does not preserve the order of groups, and an empty result
        // gives 20079.
        if (StringUtils.isBlank(paramsObject.getString("shopCode"))){
            return Code.CODE_20099.getRespBase();
        }
        if (StringUtils.isBlank(paramsObject.getString("erpCode"))){
            return Code.CODE_20100.getRespBase("erpCode");
        }

        List<Map<String, Object>> list = saleGoodsModelService.getShorthandref(paramsObject);
        if(list.size() > 0){
            Map<String, List<Map>> tmpHashMap = new HashMap<>();
            for (Map<String, Object> stringObjectMap : list) {
                List<Map> tmpGoods = null;
                String goodsCode = (String) stringObjectMap.get("groupCode");
                if (!tmpHashMap.containsKey(goodsCode)) {
                    tmpGoods = new ArrayList<>();
                    tmpHashMap.put(goodsCode, tmpGoods);
                } else {
                    tmpGoods = tmpHashMap.get(goodsCode);
                }
                tmpGoods.add(stringObjectMap);
            }
            return new RespBase<>(Code.SUCCESS, tmpHashMap);
        }
        return  Code.CODE_20079.getRespBase();

    }

    /**
     * Fetches the shelf-life discount rules used by the B-code branches. Its data is cast there to
     * a list of Posdispara.
     */
    public RespBase getPosdispara(ServiceSession session, JSONObject paramsObject) {
        return initializationRemoteService.getPosdispara(session, paramsObject);
    }

    /**
     * Prints the four characters at indexes 5 to 8 of a sample B-prefixed code, the same slice the
     * B-code branches read as the expiry date.
     */
    public static void main(String[] args) {

        String s = "B000344086955150411524";

        String substring = s.substring(5, 9);

        System.out.println(substring);


    }
}
