package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PopdetailTransfer;
import com.calnotor.business.javaPos.struct.AnalyzeBarcodeDef;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.posManager.request.ElecScaleCodeRuleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcsingleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcsingleOut;
import com.calnotor.business.javaPos.struct.request.QueryGoodIn;
import com.calnotor.business.javaPos.struct.response.GetSaleGoodsInfoOut;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UUIDUtils;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GoodsSaleBSImpl implements GoodsSaleBS{


    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl.class);

    @Autowired(required = false)
    protected RedisUtil redisUtil;

    @Autowired(required = false)
    PosLogicCompomentImpl posLogicCompoment;

    @Autowired(required = false)
    protected PromotionCenterService promotionCenterService;


    @Autowired
    public GoodsTransfer goodsTransfer;

    @Autowired
    public PopdetailTransfer popdetailTransfer;

    @Autowired
    protected CalcTransfer calcTransfer;

    @Override
    public RespBase<ResqVo> queryGoodsDetail(ServiceSession session, ResqVo vo) {
        JSONObject paramsObject = vo.getJsonObject();
        // 参数验证
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validateWithOutFlowNoAndOperator()) {
            return Code.CODE_20080.getRespBase();
        }
        String shopCode = paramsObject.getString("shopCode");
        if (StringUtils.isBlank(shopCode)) return Code.CODE_20099.getRespBase();
        String erpCode = paramsObject.getString("erpCode");
        String eleMode = "";
        if (StringUtils.isBlank(erpCode)) return Code.CODE_20081.getRespBase();
        String channel = paramsObject.getString("channel");
        if (StringUtils.isBlank(channel)) return Code.CODE_20082.getRespBase();
        String barNo = paramsObject.getString("barNo");
        if (StringUtils.isBlank(barNo)) return Code.CODE_20083.getRespBase();
        if (StringUtils.isBlank(paramsObject.getString("entId"))) return Code.CODE_20084.getRespBase();
        int eid = Integer.parseInt(paramsObject.getString("entId"));
        session.setEnt_id(eid);
        // 获取前端传入数据，并组装QueryGoodIn
        QueryGoodIn queryGoodIn = JSON.parseObject(paramsObject.toJSONString(), QueryGoodIn.class);
        // 定义返回对象List<Goods> goodsList
        List<Goods> goodsList = new ArrayList<>();

        ElecScaleCodeRuleIn elecScaleCodeRuleIn = new ElecScaleCodeRuleIn();
        elecScaleCodeRuleIn.setErpCode(erpCode);
        elecScaleCodeRuleIn.setMkt(paramsObject.getString("shopCode"));


        //商户系统参数，电子秤编码规则，缓存数据
        String obj = redisUtil.get(RedisKey.CACHEID + queryGoodIn.getShopCode() + queryGoodIn.getTerminalNo());
        obj = reCacheMode(obj, paramsObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);



        List<Elecscalecoderule> elerules = modeDetailsVo.getElecscalecoderule();//电子秤

        //商户系统参数
        List<Syspara> sysparaList = modeDetailsVo.getSyspara();

        //授权模式
        String grantMode = modeDetailsVo.getSysParaValue(sysparaList, "SQMS");

        String codeRule = "";
        String yyygzMode = "";

        if (sysparaList != null && sysparaList.size() != 0) {
            for (int i = 0; i < sysparaList.size(); i++) {
                Syspara syspara = sysparaList.get(i);
                String code = syspara.getCode();
                if ("CMJY".equals(code)) {
                    codeRule = syspara.getParavalue();//电子秤编码
                }
                if ("40".equals("code")) {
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
        codes.add("YDZC");//移动支持模式
        // Query系统参数（QuerySysPara）incodes【JYMS,CWYH,PRTSEQ,POPPRTMODE,CMJY,CWYH,YDZC】
        SysParaInfo sysPara = initSysParaInfo(sysparaList);

        boolean isdzcm = false;//电子称码
        boolean isNeedFindMdm = true;// 是否查询商品信息
        DzcGoodsDetail dzc = null;//电子称信息
        boolean isNeedFindDzc = true;// 是否识别电子称


        int priceMode = 0;// 1转码 2降价
        String originalBarNo =null;//原始条码
        int disMode = 0;//降价模式  1按照金额，2：按照折扣，3按照现价
        double disValue = 0;//降价入参
        int barNoMode = sysPara.getBarCodeMode();// 3:13位系统码,18位系统码  其他为原样
        Goods goods = new Goods();
        GoodsInfo goodsInfo = null;//商品信息

        GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();

        List<GoodsInfo> goodsInfos = null;

        AnalyzeBarcodeDef codeInfo = analyzeCodeInfo(barNoMode, queryGoodIn.getBarNo(), "0");//解析商品码
        if (!codeInfo.getValidate()) return Code.CODE_20085.getRespBase();//非法码

        queryGoodIn.setBarNo(codeInfo.getBarNo());// 识别出码

        isNeedFindDzc = codeInfo.getIsNeedFindDzc();// 是否识别电子称
        priceMode = codeInfo.getPriceMode();// 1转码 2降价  不涉及改价
        originalBarNo = codeInfo.getOriginalBarNo();
        disMode = codeInfo.getDisMode();// 0、不降价，1、按金额 2、折扣,3、按最终售价

        disValue = codeInfo.getDisValue();// 原始降价入参

        barNoMode = codeInfo.getBarNoMode();// 1代码、2条码

        // 不超过18位的码，先直接查询一次
        if (codeInfo.getBarNo().length() <= 18) {
            getGoodsDetailIn = GetGoodsDetailIn.transferQueryGoodInToOrderQueryIn(queryGoodIn, barNoMode);
            String cmjy = modeDetailsVo.getSysparaValue("CMJY");
            goodsInfos = GetGoodsInfo(getGoodsDetailIn, session, cmjy);

            // 查询到的商品条码与输入串一致时，不再查询电子秤
            if ((null != goodsInfos) && (goodsInfos.size() > 0)) {
                if (codeInfo.getBarNo().equals(goodsInfos.get(0).getBarNo())) isNeedFindMdm = false;
            }
        }

        if (isNeedFindMdm) {
            // 识别电子称
            if (elerules.size() > 0 && isNeedFindDzc) {
                dzc = posLogicCompoment.analyzeBarcode(queryGoodIn.getBarNo(), elerules, elerules.get(0).getExpModeMMDDDays(),
                        elerules.get(0).getExpModeDDHHDays(), codeRule);
                if (dzc.getRetCode() == 2) return Code.CODE_20086.getRespBase();// 电子秤码解析失败
                if (dzc.getRetCode() == 1) isdzcm = true; // 电子秤码
            }

            // 调用主数据组装接口获取商品信息
            if (isdzcm) {
                getGoodsDetailIn = GetGoodsDetailIn.transferQueryGoodInToOrderQueryIn(queryGoodIn, dzc, barNoMode);
            } else {
                getGoodsDetailIn = GetGoodsDetailIn.transferQueryGoodInToOrderQueryIn(queryGoodIn, barNoMode);
            }
            String cmjy = modeDetailsVo.getSysparaValue("CMJY");
            goodsInfos = GetGoodsInfo(getGoodsDetailIn, session, cmjy);
            if (null == goodsInfos || goodsInfos.size() == 0) {
                if (isdzcm) return Code.CODE_20087.getRespBase();// 电子称码查询商品失败
                // 识别为条码， 调用主数据查询【取13位系统码查询】
                if (disValue == 0 && getGoodsDetailIn.getCode().length() < 13) {
                    getGoodsDetailIn.setCode(Convert.padLeft(getGoodsDetailIn.getCode(), '0', 13));
                    goodsInfos = GetGoodsInfo(getGoodsDetailIn, session, cmjy);
                    if (null == goodsInfos || goodsInfos.size() == 0)
                        return Code.CODE_20087.getRespBase();// 查询失败
                } else
                    return Code.CODE_20087.getRespBase();// 查询失败
            }
        }

        // 范围授权校验
        if (goodsInfos.size() >= 1 && !"1".equals(queryGoodIn.getType())) {
            List<String> syjOrg = new ArrayList<>();// 供应链机构范围
            List<String> sourceitems = modeDetailsVo.getSyjmain().getSourceitem();
            log.info("sourceitems:{}",JSON.toJSONString(sourceitems));
            if ("Y".equals(modeDetailsVo.getSyjmain().getIsts())) {
                sourceitems.set(0, "ALL");// 跳过供应链范围判断
            }
            if (null != sourceitems && sourceitems.size() > 0 &&
                    !"ALL".equals(sourceitems.get(0)) &&
                    !"0".equals(sourceitems.get(0))) {
                syjOrg.addAll(sourceitems);
            }
            log.info("yyygzMode:{}",yyygzMode);
            if ("Y".equals(yyygzMode)) {
                List<String> yyyOrg = new ArrayList<>();// 营运员机构范围
                OperUser curYyyInfo = vo.getCacheModel().getCurYyyInfo();
                log.info("getYyygz:{}",curYyyInfo.getYyygz());
                // 营运员机构范围
                if (StringUtils.isNotBlank(curYyyInfo.getYyygz()) &&
                        !"ALL".equals(curYyyInfo.getYyygz()) &&
                        !"0".equals(curYyyInfo.getYyygz())) {
                    yyyOrg = curYyyInfo.getYyygzs();
                }
                // 计算最终营共范围
                if (syjOrg.size() <= 0 && yyyOrg.size() > 0) {
                    syjOrg = yyyOrg;// 供应链无范围，取营运员范围
                } else if (syjOrg.size() > 0 && yyyOrg.size() > 0) {
                    syjOrg.retainAll(yyyOrg);// 供应链与营运员都有，取交集
                }
                log.info("syjOrg:{}", JSON.toJSONString(syjOrg));
            }

            //柜组授权&营运员供应链范围授权
            for (int i = 0; i < goodsInfos.size(); i++) {
                GoodsInfo g = goodsInfos.get(i);
                log.info("yyygzMode:{},syjOrg:{},grantMode:{}",yyygzMode,syjOrg,grantMode);
                if (!checkGzRange(g, yyygzMode, syjOrg, grantMode)) {
                    goodsInfos.remove(i);
                    i--;
                }
            }
            if(goodsInfos.size() == 0){
                log.info("柜组校验未通过，已被移除商品");
                return Code.CODE_20111.getRespBase();
            }
        }

        boolean isMain = false; //主码不为空，走寻源品类使用

        if (goodsInfos.size() > 1) {// 代码一对多，需要选码
            // 代码为商品主码则直接定位到此档
            // 是否在当前一对多记录里选码
            boolean isNeedChoice = true;
            int mainCodeNum = 0;
            int mainCodeRow = 0;
            for (int i = 0; i < goodsInfos.size(); i++) {
                GoodsInfo g = goodsInfos.get(i);
                if (g.getMainBarcodeFlag()) {// 主码
                    mainCodeNum++;
                    mainCodeRow = i;
                }
            }
            if (mainCodeNum == 1 && !goodsInfos.get(0).getMultiUnitFlag()) {// 一对多只有一个主码，则定位到此行
                goodsInfo = goodsInfos.get(mainCodeRow);
                isNeedChoice = false;
            }
            if (isNeedChoice) {// 一对多选择商品
                if (mainCodeNum > 1) {//多个主码，只能选择主码
                    for (int i = 0; i < goodsInfos.size(); i++) {
                        GoodsInfo g = goodsInfos.get(i);
                        if (!g.getMainBarcodeFlag()) {// 非主码
                            goodsInfos.remove(i);
                            i--;
                        }
                    }
                }
                GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
                List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, barNo);
                out.setOrder(toGoodsForChoice(goodsForCoice));// 拷贝数据对象到POS指定的ORDER对象
                // 一对多：3=一个主码，C=无主码或多个主码
                out.setSaleGoodsType("3");
                if (mainCodeNum == 0 || mainCodeNum > 1) { // 无主码或多个主码走选码流程
                    out.setSaleGoodsType("C");
                }

                if("32".equals(goodsInfos.get(0).getGoodsType()) && originalBarNo.length() < 13) {
                    for (GoodsInfo g : goodsInfos){
                        //寻源逻辑，获取柜组品类
                        if (originalBarNo.equals(g.getGoodsCode()) && "00".equals(g.getGuCode())){
                            goodsInfo = g;
                            isMain = true;
                        }
                    }
                }
            }
        }

        if (!isMain){
            goodsInfo = goodsInfos.get(0);
        }

        if ("1".equals(queryGoodIn.getType()) && !"1".equals(goodsInfo.getGbmanamode())) return Code.CODE_20112.getRespBase();// 只能查询国部物码
        goodsInfo.fixGoodsInfoStr();

        //特卖码
        if (goodsInfo.getGoodsType().equals("41")) {//特卖码走促销接口查询特卖码
            JSONObject object = new JSONObject();
            object.put("erpCode", queryGoodIn.getErpCode());
            object.put("shopCode", queryGoodIn.getShopCode());
            object.put("code", goodsInfo.getGoodsCode());
            log.info("特卖码查询入参0：" + object.toJSONString());
            ServiceResponse res = querySpecialSale(object);
            log.info("特卖码查询返回：" + JSON.toJSONString(res));
            if ("0".equals(res.getReturncode())) {
                JSONObject j = (JSONObject) res.getData();// json中key为price、code、status
                if ("N".equals(j.getString("status")))
                    return Code.CODE_20110.getRespBase();// 特卖码不能用
                Double price = j.getDouble("price");
                goodsInfo.setSalePrice(price);
            }
        }

        if (isdzcm) {// 电子称码，使用电子称码金额算出商品数量

            goodsInfo.setEWCCodeAmount(dzc.getDzcmjg());
            goodsInfo.setEWCCodeNum(dzc.getDzcmsl());
            goodsInfo.setExpTime(dzc.getExpTime());

            goods = posLogicCompoment.calcGoodsAmount(goodsInfo, queryGoodIn.getAssistantId(), true, dzc.getDzcmsl(), dzc.getDzcmjg(), eleMode, originalBarNo, 1.0, false, 1);

            if (goods == null)
                return Code.CODE_20088.getRespBase();// 电子称购买超出最小售卖单位
        } else {

            goodsTransfer.transferGoodsInfoToGoods(goodsInfo, goods, 1d);
        }

        goods.setGuid(UUIDUtils.buildGuid());
        goods.setGoodsCode(goodsInfo.getGoodsCode());
        log.info("PRICEMODE=" + priceMode + ",DISVALUE=" + disValue + ",DISMODE=" + disMode + ",SALEAMOUNT=" + goods.getSaleAmount());
        if (priceMode == 2 && ManipulatePrecision.doubleCompare(disValue, 0, 2) > 0) {// 降价【单一码的折扣，需乘以商品单价,得出优惠金额；另外两个直标于折后价、和指定现价】
            if (disMode == 1) {// 按金额
                if (ManipulatePrecision.doubleCompare(disValue, goods.getSaleAmount(), 2) >= 0)
                    goods.setBarcodeDiscount(goods.getSaleAmount());//如果disvalue>=saleamount，barcodeDiscount传saleAmount
                else
                    goods.setBarcodeDiscount(disValue);
            } else if (disMode == 2) {// 按率打折
                String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                if (ManipulatePrecision.doubleCompare(disValue, 100, 2) > 0) {// 大于100，不做打折
                    return Code.CODE_20089.getRespBase();// 打折参数错误
                }
                goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() * disValue, precisionMode));// 按优惠【根据精确度计算金额】
            } else if (disMode == 3) {// 按最终售价
                if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), disValue, 2) > 0) {// saleAmount>disValue
                    String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                    goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() - disValue, precisionMode));
                }
            }
            goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));// 获取微调优惠（金额）
            goods.setTotalDiscountValue(CountZZK.getZZK(goods));// 计算优惠总额
            goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
            goods.setDisMode(disMode);
            goods.setDisValue(disValue);
            goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());// 计算折后价
        }

        // 　CALCMODE 0：售价，1：金额， 2：折前价
        if ("2".equals(queryGoodIn.getCalcMode())) {
            goods.setSalePrice(queryGoodIn.getRefPrice());// 取参考价
            goods.setSaleAmount(queryGoodIn.getRefPrice());
            goods.setSaleValue(queryGoodIn.getRefPrice());
        }
        goods.setGoodsNo(originalBarNo);// 记录原始货号，做'一对多'选码的数据还原

        // 调用计算单品接口 calcsingle
        CalcsingleIn calcsingleIn = new CalcsingleIn();
        ServiceResponse response = new ServiceResponse();
        boolean isNeedRecalc = true; // 是否需要数量重解

        while (isNeedRecalc) {
            int qtyRecalcFlag = goods.getQtyrecalc();
            calcsingleIn = calcTransfer.calcsingleInBuild(goods, queryGoodIn, sysPara.getYpopDzcMode());
            // 计算单品接口 calcsingle
            response = promotionCenterService.queryPriceCalcsingle(null, session, calcsingleIn);
            if ("0".equals(response.getReturncode())) {
                CalcsingleOut calcsingleOut = (CalcsingleOut) response.getData();
                BillDetail billDetail = calcsingleOut.getBillDetail(); // 销售主单
                List<SellDetail> sellDetails = billDetail.getSellDetails();
                SellDetail sellDetail = sellDetails.get(0); // 销售分单
                double noDiscAmount = 0;//无折扣金额
                double popDiscAmount = 0;//优惠金额
                if (sellDetail.getSellPopDetails() != null && sellDetail.getSellPopDetails().size() > 0) {
                    for (SellPopDetail sellPopDetail : sellDetail.getSellPopDetails()) {
                        // 折扣优惠计算折后价  noDiscAmount返回没有折扣金额， 进行传递  value-noDiscAmountValue-adjusdiscount
                        // CALCPRICETYPE门店类型 VIPPOP、ROLEPOP、BIRTHDAYPOP
                        if (null != sysPara.getCalcPriceType() && !sysPara.getCalcPriceType().isEmpty()) {
                            if (StringUtils.isNotBlank(sellPopDetail.getPopEventType())
                                    && sysPara.getCalcPriceType().indexOf(sellPopDetail.getPopEventType()) != -1) {
                                noDiscAmount += sellPopDetail.getDiscountAmount(); // 价格计算类型
                            } else if (YPopStatusType.pop_policy_group_barcode_discA.equals(sellPopDetail.getPopPolicyGroup())
                                    || YPopStatusType.pop_policy_group_barcode_discB.equals(sellPopDetail.getPopPolicyGroup())) {
                                goods.setBarcodeDiscount(ManipulatePrecision.doubleConvert(sellPopDetail.getDiscountAmount(), 2, 1));//枚举A，B
                            } else {
                                if (StringUtils.isNotBlank(sellPopDetail.getPopDescribe())) {//非会员优惠
                                    if (sellPopDetail.getPopDescribe().indexOf("单品降价优惠") != -1) {
                                        noDiscAmount += sellPopDetail.getDiscountAmount();
                                        continue;
                                    } else if (sellPopDetail.getPopDescribe().indexOf("基础积分") != -1) {
                                        continue;
                                    }
                                }
                                popDiscAmount += sellPopDetail.getDiscountAmount();
                            }
                        }
                    }
                }

                goods.setNoDisAmountValue(ManipulatePrecision.doubleConvert(noDiscAmount));// 影响返回的goods[]商品折后价
                goods.setPopDiscountValue(ManipulatePrecision.doubleConvert(popDiscAmount));//优惠金额
                goods.setSaleValue(sellDetail.getListAmount());//传递原价，根据计算结果体现折后价
                goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));//微调金额
                goods.setTotalDiscountValue(CountZZK.getZZK(goods));//优惠总额
                goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
                goods.setSaleAmount(ManipulatePrecision.doubleConvert(goods.getSaleValue() - goods.getTotalDiscountValue()));
                goods.setListPrice(ManipulatePrecision.doubleConvert(goods.getSaleValue() - goods.getNoDisAmountValue()));//可抵扣优惠
                goods.setQtyrecalc(sellDetail.getQtyrecalc());
                if (sellDetail.getQtyrecalc() == 1) {//需数量重解
                    goods.setQty(sellDetail.getQty());//商品数量赋值数量重解接口qty
                    if (goods.getQtyrecalc() != 0) {
                        goods.setSalePrice(sellDetail.getPrice());//重新赋值商品售价
                        goods.setSaleValue(goodsInfo.getEWCCodeAmount());
                        goods.setTotalDiscountValue(sellDetail.getTotalDiscount());//重新赋值优惠总额
                    }
                }

            }
            if (qtyRecalcFlag == goods.getQtyrecalc()) {
                isNeedRecalc = false;
            }
        }

        //自定义优惠处理（普通用户）
        calcsingleIn.getBillDetail().setConsumersType("01");
        response = promotionCenterService.queryPriceCalcsingle(null, session, calcsingleIn);
        if (response.getReturncode().trim().equals("0")) { // 获取自定义优惠
            CalcsingleOut calcsingleOut = (CalcsingleOut) response.getData();
            BillDetail billDetail = calcsingleOut.getBillDetail(); // 销售主单
            List<SellDetail> sellDetails = billDetail.getSellDetails();
            SellDetail sellDetail = sellDetails.get(0); // 销售分单
            if (sellDetail.getSellPopDetails() != null && sellDetail.getSellPopDetails().size() > 0) {
                for (SellPopDetail sellPopDetail : sellDetail.getSellPopDetails()) {
                    goods.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(sellPopDetail));
                }
            }
            goods.setCustomDiscountValue(ManipulatePrecision.doubleConvert(goods.getSaleAmount() - sellDetail.getSaleAmount()));
        }
        goods = convertCustomDiscount(goods);

        if (goods.getEWCCodeAmount() > 0){
            goods.setListPrice(goods.getEWCCodeAmount());
        }

        goodsList.add(goods);

        //构建瘦身Response
        BaseOutModel out = new BaseOutModel();
        OrderForPos order = new OrderForPos();
        order.setGoodsList(goodsTransfer.transferGoodsToPosGoodsList(goodsList,sysPara.getCalcPriceType(),true));
        out.setOrder(order);

        ResqVo resqVo = ResqVo.buildReqVo(vo.getCacheModel(), (JSONObject) JSON.toJSON(out));
        return new RespBase<>(Code.SUCCESS,resqVo,"REFCERTIFY");
    }

}
