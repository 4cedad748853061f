package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.AnalyzeBarcodeDef;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.request.ConfirmSaleReturnIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GoodsSaleBSImpl implements GoodsSaleBS {

    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl.class);

    @Autowired(required = false)
    protected RedisUtil redisUtil;

    @Autowired
    public OrderTransfer orderTransfer;

    /**
     * 逻辑层组装类
     */
    @Autowired(required = false)
    PosLogicCompomentImpl posLogicCompoment;

    @Override
    public RespBase confirmSalesReturn(ServiceSession session, ResqVo vo) {
        JSONObject paramsObject = vo.getJsonObject();
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_20071.getRespBase();
        }

        ConfirmSaleReturnIn confirmSalesReturnIn = JSON.parseObject(paramsObject.toJSONString(),
                ConfirmSaleReturnIn.class);

        CacheModel cacheModel = vo.getCacheModel();
        //退货传入信息
        List<Goods> orderGoods = cacheModel.getReturnGoodsList();
        List<Goods> selectGoods = confirmSalesReturnIn.getGoodsList();
        List<Goods> returnGoods = new ArrayList<>();
        double refundAmount = 0;
        int i = 0;

        //前置单未支付尾款，不允许选择部分商品退货
        if (cacheModel.getOrder().isDepositSale()
                && !cacheModel.getOrder().isTailMoneyPay()
                && orderGoods.size() != selectGoods.size()) {
            return Code.CODE_20129.getRespBase();
        }
        //已支付尾款且原单状态不为7的前置单，只能整单退货
        if (cacheModel.getOrder().isDepositSale()
                && cacheModel.getOrder().isTailMoneyPay()
                && cacheModel.getOrder().getOriginOrderState() != 7
                && orderGoods.size() != selectGoods.size()) {
            return Code.CODE_20130.getRespBase();
        }
        //原单状态为7且物流状态为16或1时，不允许部分退货
        if (cacheModel.getOrder().getOriginOrderState() == 7 && (cacheModel.getOrder().getOriginLogisticsState() == 16 || cacheModel.getOrder().getOriginLogisticsState() == 1)
                && orderGoods.size() != selectGoods.size()) {
            return Code.CODE_20072.getRespBase();
        }
        //空订订单只允许整单退货
        if ("KD4".equals(cacheModel.getOrder().getOrderType())) {
            if (orderGoods.size() != selectGoods.size()) {
                return Code.CODE_60023.getRespBase("空订订单只允许整单退货");
            }

            //空订订单整单退货数量也需要相同
            for (Goods goodsA : selectGoods) {
                for (Goods goodsB : orderGoods) {
                    if (goodsB.getGuid().equals(goodsA.getGuid())) {
                        if (goodsA.getQty() != goodsB.getQty()) {
                            return Code.CODE_60023.getRespBase("空订订单只允许整单退货");
                        }
                    }
                }
            }
        }

        for (Goods goodsA : selectGoods) {
            for (Goods goodsB : orderGoods) {
                if (goodsB.getGuid().equals(goodsA.getGuid())) {
                    //可退数量不大于0时不允许退货
                    if (goodsB.getAllowReturnCopies() <= 0) {
                        return Code.CODE_20073.getRespBase(goodsB.getGoodsCode(), goodsB.getAllowReturnCopies());
                    }

                    //初始化商品
                    Goods goods = new Goods();
                    String precisionMode = DataExchageUtils.exchangePrecisionMode(goodsB.getPrcutMode());

                    // Type "2" orders keep their promotion details in the clone, and the adjust
                    // discount is also copied into tempZrDiscount. Other order types clone without
                    // the promotion information.
                    if ("2".equals(cacheModel.getOrder().getOrderType())) {
                        goods = goodsB.deepClone();
                        goods.setTempZrDiscount(goods.getAdjustDiscountValue());
                    } else {
                        goods = goodsB.deepCloneWithOutPopInfo();
                    }

                    //获取系统参数
                    log.info(">>>记录获取系统参数");
                    String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
                    //如果缓存信息不存在或者去获取其中数据为空，那么直接重新获取模式信息
                    obj = reCacheMode(obj, paramsObject);

                    ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
                    List<Syspara> syspara = modeDetailsVo.getSyspara();

                    String jyms = ModeDetailsVo.getSysParaValue(syspara, "JYMS");

                    String artCode = "";
                    String serchType = "1";
                    GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
                    getGoodsDetailIn.setEntId(cacheModel.getOrder().getEntId());
                    getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
                    getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
                    getGoodsDetailIn.setCode(goods.getBarNo());
                    getGoodsDetailIn.setSearchType(serchType);
                    getGoodsDetailIn.setOrgCode(goods.getOrgCode());
                    getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
                    getGoodsDetailIn.setOrderType(cacheModel.getOrder().getOrderType());

                    if (vo.getJsonObject().containsKey("splitCode")) {
                        getGoodsDetailIn.setSplitCode(vo.getJsonObject().getString("splitCode"));
                    }

                    // Tax, brand and category are refreshed from the detail lookup only when
                    // needFindMDMconfirmSalesReturn reports success. Otherwise artCode stays ""
                    // and the clone's values are kept.
                    if (Code.SUCCESS.getIndex() == this.needFindMDMconfirmSalesReturn(session, vo, cacheModel).getRetflag()) {
                        ServiceResponse resp = searcheSaleGoodsDetails(session, (JSONObject) JSON.toJSON(getGoodsDetailIn));
                        log.info("searcheSaleGoodsDetails==>{}", JSONObject.toJSONString(resp));
                        // A failed lookup rejects the whole return, not just this line.
                        if (!"0".equals(resp.getReturncode())) {
                            return Code.CODE_20131.getRespBase();
                        }

                        GetGoodsDetailOut goodsDetailOut = JSON.parseObject(JSON.toJSONString(resp.getData()), GetGoodsDetailOut.class);

                        if (goodsDetailOut.getGoods() != null && goodsDetailOut.getGoods().size() > 0) {
                            GoodsInfo goodsInfo = goodsDetailOut.getGoods().get(0);
                            artCode = goodsInfo.getArtCode();
                            goods.setOutputTax(goodsInfo.getOutputTax());//设置商品税率
                            goods.setBrandCode(goodsInfo.getBrandCode());
                            goods.setCategoryCode(goodsInfo.getCategoryCode());
                        }
                    }

                    goods.setArtCode(artCode);
                    //参数JYMS为1时按货号归类，否则按品类
                    if ("1".equals(jyms)) {
                        goods.setTempCategory(goods.getArtCode());
                    } else {
                        goods.setTempCategory(goods.getCategoryCode());
                    }

                    //若原单为电子发票的话进行设置电子发票流水号
                    if (cacheModel.getOrder().getHasEbill() == 1 && StringUtils.isNotBlank(cacheModel.getOrder().getEBillFlowNo())) {
                        goods.setEBillFlowNo(cacheModel.getOrder().getEBillFlowNo());
                    }

                    //记录小票原流水id
                    goods.setOriginalFlowId(goodsB.getFlowId());
                    if (goods.getOriginalFlowId() != null) {
                        log.info("===={}==goods.OriginalFlowId=============>{}", goods.getGoodsCode(), goods.getOriginalFlowId());
                    }

                    //修改流水号
                    i = i + 1;
                    goods.setFlowId(i);

                    /**原单状态为7且物流状态为16或1时，部分退货的退货数量须等于可退数量*/
                    if (goodsA.getQty() != goods.getAllowReturnCopies() && cacheModel.getOrder().getOriginOrderState() == 7
                            && (cacheModel.getOrder().getOriginLogisticsState() == 16 || cacheModel.getOrder().getOriginLogisticsState() == 1)
                            && orderGoods.size() != selectGoods.size()) {
                        return Code.CODE_20075.getRespBase();
                    }

                    //防止传入数量大于可退数量
                    if (goodsA.getQty() > goods.getAllowReturnCopies()) {
                        return Code.CODE_20076.getRespBase(goods.getGuid(), goodsA.getQty(), goods.getAllowReturnCopies());
                    }

                    //退货数量不等于购买数量，说明为部分退货
                    if (goods.getQty() != goodsA.getQty()) {
                        // Any line returned in part marks the whole order as not fully returned.
                        if (cacheModel.getOrder().getIsAllReturn()) {
                            cacheModel.getOrder().setIsAllReturn(false);
                        }

                        //按退货数量比例计算销售金额
                        goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(goods.getSaleValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));//销售金额

                        /**
                         * 本次退货数量因涉及优惠分摊比例，因此需要重新计算优惠比例
                         */
                        goods.setCouponValue(ManipulatePrecision.getDetailOverFlow(goods.getCouponValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));//券折扣
                        goods.setPopDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getPopDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));//活动折扣
                        goods.setAdjustDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getAdjustDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));//调价折扣
                        goods.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getCustomDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));//会员折扣
                        goods.setMealDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getMealDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));

                        goods.setPayDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getPayDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));//支付折扣
                        goods.setStudentCardDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getStudentCardDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));//学生卡折扣
                        //重新计算总优惠
                        goods.setTotalDiscountValue(CountZZK.getZZK(goods));
                    }

                    //计算当前金额
                    goods.setSaleAmount(ManipulatePrecision.getDetailOverFlow(goods.getSaleValue() - goods.getTotalDiscountValue(), precisionMode));

                    //实际优惠金额
                    goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
                    //修改数量
                    goods.setQty(goodsA.getQty());

                    returnGoods.add(goods);
                    refundAmount += goods.getSaleAmount();

                    // Only the first order line with a matching guid is used. A selected item with
                    // no matching guid is silently skipped, which leaves returnGoods shorter than
                    // the selection.
                    break;
                }
            }
        }
        //退货金额不能超过当前授权的退货限额
        if (cacheModel.getOrder().getOrderType() != null
                && !cacheModel.getOrder().getOrderType().equals("2")
                && refundAmount > cacheModel.getCurGrant().getPrivthje()) {
            return Code.CODE_20077.getRespBase();
        }

        //退货商品数与小票商品数不一致时，不是整单退货
        if (cacheModel.getOrder().getIsAllReturn()) {
            if (returnGoods.size() != orderGoods.size()) {
                cacheModel.getOrder().setIsAllReturn(false);
            }
        }

        //退货商品列表
        cacheModel.setGoodsList(returnGoods);

        //如果是前置单且尾款未支付，需要把定金自动带出来
        //获取系统参数预售退单抵扣方式
        if (cacheModel.getOrder().isDepositSale() && !cacheModel.getOrder().isTailMoneyPay()) {
            String wkPayCode = "";
            // This reads the same mode cache as the loop above, but without the reCacheMode
            // fallback. A missing key fails here on obj.toString().
            String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
            List<Syspara> sysparaOut = modeDetailsVo.getSyspara();
            String paraValue = "";
            paraValue = ModeDetailsVo.getSysParaValue(sysparaOut, "WKFS");
            if (null == paraValue || "".equals(paraValue)) {
                return Code.CODE_20132.getRespBase();
            } else {
                wkPayCode = paraValue.trim();
            }

            if (cacheModel.getPayments().size() == 0) {
                for (Payment p : cacheModel.getReturnPayments()) {
                    if (p.getPayCode().equals(wkPayCode)) {
                        Payment newp = (Payment) p.clone();
                        newp.setPuid(String.valueOf(UniqueID.getUniqueID()));
                        // Row numbers count up from 1 in the order payments are added.
                        newp.setRowno(cacheModel.getPayments().size() + 1);//设置支付方式rowno,从1开始顺序
                        newp.setIsAutoDelOnly(true);
                        newp.setIsSuccess(true);
                        cacheModel.getPayments().add(newp);
                    }
                }
            }
        }

        //计算金额退货所产生的实际的支付金额
        posLogicCompoment.calcOrderAmount(cacheModel);

        // 计算余额
        posLogicCompoment.calcPayBalance(cacheModel);
        if (cacheModel.getCalcResult() == -1) {
            return Code.CODE_20078.getRespBase(cacheModel.getErrMsg());
        }

        // The order type is replaced only after the amount and balance calculations, so those
        // calculations see the original order's type. It is replaced only with a type that
        // SellType.ISBACK accepts.
        if (null != confirmSalesReturnIn.getOrderType() && SellType.ISBACK(confirmSalesReturnIn.getOrderType())) {
            cacheModel.getOrder().setOrderType(confirmSalesReturnIn.getOrderType());
        }

        //判断会员信息是否存在
        if (null != cacheModel.getOrder().getConsumersData() && StringUtils.isNotBlank(cacheModel.getOrder().getConsumersData().getConsumersCard())) {
            log.info("开始校验会员信息");
            cacheModel = loginMemberForRefund(session, vo, cacheModel);
        }

        log.info("goodslist4>>>>>>>>>>" + JSONObject.toJSONString(cacheModel.getGoodsList()));
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPosSingle(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase(Code.SUCCESS, resqVo,
                "FINISHBACKSALE");
    }

    //会员退货处理
    public CacheModel loginMemberForRefund(ServiceSession session, ResqVo vo, CacheModel cacheModel) {
        return cacheModel;
    }

    /**
     * 从MDM获取商品详情
     *
     * @param session
     * @param paramsObject
     */
    @Override
    public RespBase getGoodsFromMDM(ServiceSession session, JSONObject paramsObject) {
        try {
            ServiceResponse response = searcheSaleGoodsDetails(session, paramsObject);
            // The response data is passed on in both the failure and the success case. Only a
            // return code of "0" counts as success.
            if (!"0".equals(response.getReturncode())) {
                return new RespBase(Code.FAIL, response.getData());
            }
            return new RespBase(Code.SUCCESS, response.getData());
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            return Code.CODE_20079.getRespBase();
        }
    }

    protected List<GoodsInfo> GetGoodsInfo(GetGoodsDetailIn in, ServiceSession session, String cmjy) {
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
                } else {
                    // A successful lookup that finds no goods returns null, the same as a failure.
                    return null;
                }
            } else {
                //CMJY为6且商品码以0开头时，去掉前导0后重新查询
                if ("6".equals(cmjy) && in.getCode().startsWith("0")) {
                    log.info("商品为0开头,重新查询一遍");
                    while (true) {
                        if (in.getCode().startsWith("0")) {
                            in.setCode(in.getCode().replaceFirst("0", ""));
                        } else {
                            break;
                        }
                    }
                    return GetGoodsInfo(in, session, cmjy);
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            log.info("查询商品异常", e);
            return null;
        }
    }

    /**
     * 根据条码规则解析条码
     *
     * @param codeMode 条码模式
     * @param barNo    商品条码
     * @return
     */
    public AnalyzeBarcodeDef analyzeCodeInfo(int codeMode, String barNo, String calcMode) {
        AnalyzeBarcodeDef out = new AnalyzeBarcodeDef();
        String barCodeNo = barNo;

        out.setOriginalBarNo(barCodeNo);
        out.setBarNo(barCodeNo);
        out.setBarNoMode(codeMode);
        out.setPriceMode(0);//默认为0，不进行弹框

        // Modes 2 and 3 always set price mode 2. Mode 2 then falls through to the plain mode 1
        // rules.
        if (codeMode == 2 || codeMode == 3) {
            out.setPriceMode(2);
            if (barCodeNo.length() == 24 && barCodeNo.startsWith("92")) {
                // Digit 4 of a 24-digit code starting "92" is a check digit over the six-digit
                // value in positions 4-9. A mismatch returns the result at once with validate
                // false and the bar number left as the full original code.
                if (barCodeNo.charAt(3) - 0x30 != Convert.convertProfitPriceCheckNum(barCodeNo.substring(4, 10))) {
                    out.setValidate(false);
                    return out;
                }
                // The last character is a check digit over the whole code. It is compared after
                // subtracting 0x30, so it must be an ASCII digit or the comparison can never
                // match.
                if (Convert.convertProfitCheckNum(barCodeNo) != barCodeNo.charAt(barNo.length() - 1) - 0x30) {
                    out.setValidate(false);
                    return out;
                }

                char flag = barCodeNo.charAt(2);
                if (flag == '1') {
                    out.setDisMode(1);
                } else if (flag == '2') {
                    out.setDisMode(2);
                } else if (flag == '3') {
                    out.setDisMode(3);
                }
                // Positions 4-9 hold the discount in hundredths. For example, "001250" becomes
                // 12.50.
                out.setDisValue(ManipulatePrecision.doubleConvert(CastUtil.castDouble(barCodeNo.substring(4, 10)) / 100.0, 2, 1));
                out.setBarNo(barCodeNo.substring(10, 23));//提取商品码

                // barCodeNo is reassigned so that the codeMode 1 rules below work on the 13-digit
                // product code in positions 10-22 rather than the full 24-digit code.
                barCodeNo = barCodeNo.substring(10, 23);
            }
            //金额码转换成普通货号一样处理
            if (codeMode == 2) {
                codeMode = 1;
            }
        }

        if (codeMode == 1) {
            // A 12-digit code is padded to 13 digits with a leading "0".
            if (barCodeNo.length() == 12) {
                //商品条码为12位的时候就补上一个数字零
                out.setBarNo("0" + barCodeNo);
                out.setIsNeedFindDzc(false);
            } else if (barCodeNo.length() == 13 && barCodeNo.startsWith("210")) {
                //13位且以210开头的条码转换商品码
                out.setBarNo(CastUtil.castAeonGoodsCode(barCodeNo));
                out.setIsNeedFindDzc(false);
            } else if (barCodeNo.length() == 4) {
                //4位码前补99后转换商品码
                out.setBarNo(CastUtil.castAeonGoodsCode("99" + barCodeNo));
                if (!"2".equals(calcMode)) {
                    out.setPriceMode(1);
                }
            } else if (barCodeNo.length() == 5) {
                //5位码转换商品码
                out.setBarNo(CastUtil.castAeonGoodsCode(barCodeNo));
                if (!"2".equals(calcMode)) {
                    out.setPriceMode(1);
                }
            } else if (barCodeNo.length() == 7) {
                //7位码去掉前导0
                out.setBarNo(barCodeNo.replaceFirst("^0*", ""));
            }
        }

        return out;
    }

    /**
     * 收货员营业员范围校验
     *
     * @param operuser
     * @param mode
     * @param gzInfo
     * @return
     */
    public boolean checkYyyRange(OperUser operuser, String mode, String gzInfo) {
        try {
            // An operator with no card number or group list, or whose list is "ALL", passes every
            // mode. Only mode "Y" actually checks the group list. Other modes, and any exception,
            // pass (true) or fail (false) as written.
            if (StringUtils.isBlank(operuser.getCardno())) {
                return true;
            }
            if (StringUtils.isBlank(operuser.getYyygz()) || "ALL".equals(operuser.getYyygz())) {
                return true;
            }
            if ("N".equals(mode)) {
                return true;
            }

            if ("A".equals(mode)) {
                return true;
            }

            String[] yyygzInfo = operuser.getYyygz().split(",");
            if (0 == yyygzInfo.length) {
                return true;
            }

            if ("Y".equals(mode)) {
                // Mode "Y" needs at least one of the comma-separated groups to exactly match one
                // of the operator's groups. A blank group fails.
                if (StringUtils.isBlank(gzInfo)) {
                    //如果柜组为空，说明为收银岗，无柜组
                    return false;
                }

                String[] gzStr = gzInfo.split(",");
                for (String gz : gzStr) {
                    for (String yyygz : yyygzInfo) {
                        if (gz.equals(yyygz)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 柜组范围
     */
    public boolean checkGzRange(GoodsInfo goods, String mode, List<String> gzInfo, String sqmode) {
        try {
            // With sqmode "1", the goods' org code is checked, unless mode is "N" or the list is
            // empty. With sqmode "3", the category code is checked and mode is ignored. Any other
            // sqmode passes, and an exception, such as a null list, fails.
            if ("1".equals(sqmode)) {
                if ("N".equals(mode)) {
                    return true;
                }

                if (gzInfo.size() == 0) {
                    return true;
                }

                if (gzInfo.contains(goods.getOrgCode())) {
                    return true;
                }
                return false;
            } else if ("3".equals(sqmode)) {
                if (gzInfo.size() == 0) {
                    return true;
                }

                if (!gzInfo.contains(goods.getCategoryCode())) {
                    return false;
                }
                return true;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Mode "N" or a blank group list passes. Otherwise, one of the comma-separated entries must
     * exactly equal the goods' org code.
     */
    public boolean checkGzRange(GoodsInfo goods, String mode, String gzInfo) {
        try {
            if ("N".equals(mode)) {
                return true;
            }

            if (StringUtils.isBlank(gzInfo)) {
                return true;
            }

            String[] gzStr = gzInfo.split(",");
            for (String gz : gzStr) {
                if (gz.equals(goods.getOrgCode())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
