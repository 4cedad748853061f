package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.OrdersTemp;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.SaleOrdersModelService;
import com.calnotor.business.dao.SaleOrdersPrintLogInfoModelService;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.mss.SaveTempOut;
import com.calnotor.business.javaPos.struct.mss.TempDetailOut;
import com.calnotor.business.javaPos.struct.mss.TempDetails;
import com.calnotor.business.javaPos.struct.mss.TempHead;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.javaPos.struct.posManager.BankCardInfoDef;
import com.calnotor.business.javaPos.struct.posManager.request.GetBankCardInfoIn;
import com.calnotor.business.javaPos.struct.posManager.response.GetBankCardInfoOut;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.javaPos.struct.request.PayConfirmIn;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.OrderCheckService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.SkpMzkRemoteService;
import com.calnotor.business.service.SyncTradeService;
import com.calnotor.business.task.OrderTask;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.JsonUtils;
import com.calnotor.business.util.ParamsValidateUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.microBase.ParamValidateUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

public class OrderSaleBSImpl implements OrderSaleBS {

    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl.class);

    //订单中心服务api层远程调用 代理bean
    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    //订单中心-电子小票上传URL
    protected static String EXECUTEONLINE = "order.online.tempsave.executeOnline";

    //订单中心-查询未付款退货开票列表的商品指定流水的订单明细
    protected static String TEMPORDERLIST = "order.online.query.searchReturnTempOrderList";

    //restTemplate 远程请求工具类
    RestTemplate restTemplate;

    //redis缓存工具类
    @Autowired
    protected RedisUtil redisUtil;

    @Autowired(required = false)
    private OrderCheckService orderCheckService;

    @Autowired(required = false)
    private SyncTradeService syncTradeService;

    @Autowired(required = false)
    private SaleOrdersModelService ordersModelService;

    @Autowired(required = false)
    private SaleOrdersPrintLogInfoModelService ordersPrintLogInfoModelService;

    // 促销计算远程API
    @SoaAnnotation("/apiCalcPopRemoteService.do")
    public CalcPopRemoteService calcPopRemoteService;

    //积分储值卡远程API
    @SoaAnnotation("/apiSkpMzkRemoteService.do")
    public SkpMzkRemoteService skpMzkRemoteService;

    @Autowired(required = false)
    OrderTask orderTask;

    /**
     * Writes one print log row for an existing order found by origin market, terminal and terminal
     * serial number. The query runs against the normal or training store depending on the
     * terminal's cached training mode. Returns the opgId used, taken from the request when given
     * and non-empty, otherwise newly generated.
     */
    public RespBase postBackPrintLog(ServiceSession session, JSONObject paramsObject) {
        ServiceResponse sr = ParamValidateUtil.checkParam(session, paramsObject, new String[]{"marketCode", "terminalNo",
                "terminalOperator", "originMarketCode", "originTerminalNo", "originTerminalSno"});
        if (!sr.getReturncode().equals("0")) {
            // A failed parameter check is still wrapped with Code.SUCCESS; the caller must read
            // the returncode inside the wrapped response.
            return new RespBase<>(Code.SUCCESS, sr);
        }
        try {

            String cacheModel = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("marketCode") + paramsObject.getString("terminalNo"));
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(cacheModel, ModeDetailsVo.class);
            boolean trainingMode = modeDetailsVo.isTrainingMode();

            QueryWrapper<SaleOrdersModel> orderqueryWrapper = new QueryWrapper<>();
            orderqueryWrapper.eq("busiTakeMarketCode", paramsObject.getString("originMarketCode"))
                    .eq("terminalNo", paramsObject.getString("originTerminalNo"))
                    .eq("terminalSno", paramsObject.getString("originTerminalSno"));
            SaleOrdersModel order = ordersModelService.selectOne(orderqueryWrapper, "orders", trainingMode);
            if (order == null) {
                return new RespBase(-1, "订单不存在");
            }
            OrdersPrintLogInfoModel model = new OrdersPrintLogInfoModel();
            Long opgId;
            if (paramsObject.containsKey("opgId") && !StringUtils.isEmpty((String) paramsObject.get("opgId"))) {
                opgId = paramsObject.getLong("opgId");
            } else {
                opgId = UniqueID.getUniqueID();
            }
            model.setOpgId(opgId);
            model.setOid(order.getOid());
            model.setSheetNo(order.getOrderNo());
            model.setMarketCode(paramsObject.getString("marketCode"));
            model.setTerminalNo(paramsObject.getString("terminalNo"));
            model.setTerminalOperator(paramsObject.getString("terminalOperator"));
            // Each call records a single print with the current time; repeated prints add new rows
            // rather than counting up.
            model.setPrintCnt(1);
            model.setPrintTime(new Date());
            ordersPrintLogInfoModelService.insert(model, "ordersprintloginfo");
            return new RespBase(Code.SUCCESS, opgId);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return new RespBase(-1, "10000", e.getMessage());
        }
    }

    /**
     * Reads system parameters from the terminal cache kept under CACHEID plus shop code plus
     * terminal number.
     */
    public SysParaInfo toSyspara(String shopCode, String terminalNo) {
        String cacheModel = redisUtil.get(RedisKey.CACHEID + shopCode + terminalNo);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(cacheModel.toString(), ModeDetailsVo.class);

        List<Syspara> sysparaOut = modeDetailsVo.getSyspara();
        return initSysParaInfo(sysparaOut);
    }


    /**
     * Asks the promotion service to recalculate for the given guids. qty is the summed quantity of
     * goods whose guid appears in guidList, so a guid listed twice is counted twice. Example:
     * guids A,B with qty 2 and 3 give 5.
     */
    private CacheModel calcOrderPop(ServiceSession session, String calcMode,
                                    CacheModel cacheModel, ResqVo vo, List<String> guidList) {
        RespBase respBase = new RespBase<>();
        CountAllIn countAllIn = new CountAllIn();
        countAllIn.setGuidList(guidList);
        countAllIn.setCount(guidList.size());
        double qty = 0;
        for (Goods g : cacheModel.getGoodsList()) {
            for (String guid : countAllIn.getGuidList()) {
                if (guid.equals(g.getGuid())) {
                    qty += g.getQty();
                }
            }
        }
        countAllIn.setQty(qty);
        countAllIn.setNoPriceGiftList(cacheModel.getChoiceGiftsHaveNoPrice());
        countAllIn.setCalcMode(calcMode);
        List<String> limitedPayCodes = CountAllIn.gainLimitedPayCodes(cacheModel, countAllIn);
        countAllIn.setLimitedPayCodes(limitedPayCodes);
        respBase = new RespBase<>();
        try {
            respBase = calcPopRemoteService.calcAllPop(session, vo, countAllIn);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // If the remote call throws, respBase stays the empty instance created just before, and
        // its data is read here anyway.
        ResqVo resqVo = (ResqVo) respBase.getData();
        cacheModel = resqVo.getCacheModel();
        return cacheModel;
    }


    public List<BankCardInfoDef> getBankCardInfo(ServiceSession session) {
        try {
            GetBankCardInfoIn getIn = new GetBankCardInfoIn();
            getIn.setPageNo(1);
            getIn.setPageSize(1000);
            ServiceResponse response = null;
            if (!"0".equals(response.getReturncode())) {
                return null;
            }
            GetBankCardInfoOut getBankCardInfoOut = (GetBankCardInfoOut) response.getData();
            if (null == getBankCardInfoOut.getBankCardInfo() || getBankCardInfoOut.getBankCardInfo().size() == 0) {
                return null;
            }
            return getBankCardInfoOut.getBankCardInfo();
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
    }

    @Override
    public RespBase checkOrderBalance(ServiceSession session, ResqVo vo) {
        RespBase check3 = mzkConfirm(session, vo);
        if (!(Code.SUCCESS.getIndex() == check3.getRetflag())) {
            return check3;
        }

        JSONObject paramsObject = vo.getJsonObject();
        ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
        if (!paramsValidateUtil.validate()) {
            return paramsValidateUtil.getRespBase();
        }


        //校验guidList
        if (!JsonUtils.checkJsonArray(paramsObject, "guidList", true, new String[0])) {
            return Code.CODE_60001.getRespBase("guidList");
        }

        //校验puidList
        if (!JsonUtils.checkJsonArray(paramsObject, "puidList", true, new String[0])) {
            return Code.CODE_60001.getRespBase("puidList");
        }


        PayConfirmIn in = JSON.parseObject(paramsObject.toJSONString(), PayConfirmIn.class);
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60003.getRespBase(vo.getCacheModel().getFlowNo());
        }
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // 订单未发送成功时，校验收款明细与商品明细
        if (!cacheModel.getOrder().getSendSuccess()) {
            for (Payment p : cacheModel.getPayments()) {
                if (!p.getIsSuccess()) {
                    return Code.CODE_60075.getRespBase();
                }
            }

            //检验所有的指定商品是否已经全部收款
            int m = 0;
            // Gift lines marked isNoBackGift are left out of guidList, so the expected count is
            // all goods minus those lines.
            for (Goods g : cacheModel.getGoodsList()) {
                if (g.getIsNoBackGift()) {
                    m++;
                }
            }
            List<String> guidList = in.getGuidList();
            if (guidList.size() != cacheModel.getGoodsList().size() - m) {
                return Code.CODE_60004.getRespBase();
            }
            int num = 0;
            // Every remaining goods line must appear in guidList, and the match total must equal
            // the list size, which rejects duplicate guids as well as unknown ones.
            for (Goods g : cacheModel.getGoodsList()) {
                if (g.getIsNoBackGift()) {
                    continue;
                }
                boolean flag = false;
                for (String guid : guidList) {
                    if (guid.equals(g.getGuid())) {
                        num++;
                        flag = true;
                    }
                }
                if (!flag) {
                    return Code.CODE_60004.getRespBase();
                }
            }
            if (num != guidList.size()) {
                return Code.CODE_60004.getRespBase();
            }

            //检验所有的支付明细都已收款
            List<String> puidList = in.getPuidList();
            // Payments need an exact one to one match with puidList, checked the same way as
            // goods: equal sizes, every payment present, and no duplicates.
            if (puidList.size() != cacheModel.getPayments().size()) {
                return Code.CODE_60005.getRespBase();
            }


            int num1 = 0;
            for (Payment p : cacheModel.getPayments()) {
                boolean flag = false;
                for (String puid : puidList) {
                    if (puid.equals(p.getPuid())) {
                        num1++;
                        flag = true;
                    }
                }
                if (!flag) {
                    return Code.CODE_60005.getRespBase();
                }
            }
            if (num1 != puidList.size()) {
                return Code.CODE_60005.getRespBase();
            }

            //检验销售订单
            if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
                if (!checkOrder(cacheModel)) {
                    return Code.CODE_60031.getRespBase(cacheModel.getErrMsg());
                }
                // A sale that passes checkOrder is marked payState 2 and orderState 7 before the
                // balance check, so those values are already set if a later check fails.
                cacheModel.getOrder().setPayState(2);
                cacheModel.getOrder().setOrderState(7);
            }

            // 无促销类型、团购或促销模式不为1/2/3时，做全局优惠调整
            if (SellType.NOPOP(cacheModel.getOrder().getOrderType())
                    || SellType.isGroupbuy(cacheModel.getOrder().getOrderType(), cacheModel.getOrder().getHasGroupBuy())
                    || (cacheModel.getPopMode() != 1
                    && cacheModel.getPopMode() != 2
                    && cacheModel.getPopMode() != 3)) {
                cacheModel = addAdjustPopDetail(cacheModel);
            }

            log.info("订单头促销：" + cacheModel.getOrder().getTotalDiscountValue() + "明细行数" + cacheModel.getOrder().getQty());

            RespBase check2 = orderCheckService.checkSaleBalance(session, in, cacheModel);
            // A null result from the balance check is treated as a failure, not as success.
            if (null == check2) {
                return Code.CODE_60031.getRespBase(null);
            }
            if (!(Code.SUCCESS.getIndex() == check2.getRetflag())) {
                return check2;
            }
            vo.setCacheModel(cacheModel);
            return afterCheckOrderBalance(session, vo);
        }
        return new RespBase<>(Code.SUCCESS, cacheModel);
    }

    //检验订单状态
    @Override
    public RespBase checkOrderState(CacheModel cacheModel) {
        return orderCheckService.checkOrderState(cacheModel);
    }


    /**
     * 先进行积分储值卡的冻结扣款，成功后才能收款
     */

    private RespBase mzkConfirm(ServiceSession session, ResqVo vo) {

        CacheModel cacheModel = vo.getCacheModel();
        boolean isUseMzk = false;
        List<Payment> paymentList = cacheModel.getPayments();
        for (int i = 0; i < paymentList.size(); i++) {
            Payment p = paymentList.get(i);
            /**
             * payMemo为SKPMZK，且isSuccess == false 需要做实时的扣款
             */
            if (StringUtils.isNotBlank(p.getPayMemo()) && "SKPMZK".equals(p.getPayMemo()) && !p.getIsSuccess()) {
                isUseMzk = true;
                break;
            }
        }
        if (isUseMzk) {
            try {
                RespBase respBase = skpMzkRemoteService.skpMzkFreeze(session, vo);
                // Any non-success result from the freeze becomes CODE_60038; the remote message is
                // not passed on.
                if (!(Code.SUCCESS.getIndex() == respBase.getRetflag())) {
                    return Code.CODE_60038.getRespBase();
                }
                cacheModel = (CacheModel) respBase.getData();
                vo.setCacheModel(cacheModel);
            } catch (Exception e) {
                return Code.CODE_60076.getRespBase(e.getMessage());
            }
        }
        return new RespBase<>(Code.SUCCESS, vo.getCacheModel());
    }

    @Override
    public RespBase afterCheckOrderBalance(ServiceSession session, ResqVo vo) {
        return new RespBase<>(Code.SUCCESS, vo.getCacheModel());
    }


    /**
     * 重新计算
     */
    @Override
    public RespBase recalc(ServiceSession session) {
        RespBase respBase = syncTradeService.recalc(session);
        return respBase;
    }


    @Override
    public RespBase tempSave(ServiceSession session, CacheModel cacheModel) {
        // Return orders only: the allowed return quantity per original line is reduced by every
        // unpaid return ticket already filed against the same original flow line, then by this
        // ticket's own quantity. Example: allowReturnCopies 5, an earlier unpaid ticket of 2, this
        // ticket 4, leaves -1 and the save is refused.
        if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
            JSONObject in = new JSONObject();
            in.put("shopCode", cacheModel.getOrder().getShopCode());
            in.put("originFlowNo", cacheModel.getOrder().getOriginFlowNo());
            ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, TEMPORDERLIST,
                    session, JSON.toJSONString(in), OrdersTemp.class, "订单中心", "查询未付款退货开票列表");
            if (!"0".equals(rs.getReturncode())) {
                return Code.CODE_60028.getRespBase("查询未付款退货开票列表失败！");

            }
            OrdersTemp out = (OrdersTemp) rs.getData();
            if (null != out.getOrdersTemp() && out.getOrdersTemp().size() > 0 && null != cacheModel.getReturnGoodsList() && cacheModel.getReturnGoodsList().size() > 0) {
                for (Goods g : cacheModel.getReturnGoodsList()) {
                    double allowReturnCopies = g.getAllowReturnCopies();
                    for (TempDetailOut tempDetailOut : out.getOrdersTemp()) {
                        if (tempDetailOut.getOrderstempdetail().size() > 0) {
                            for (TempDetails tempDetail : tempDetailOut.getOrderstempdetail()) {
                                // An earlier ticket line is tied to the original line by extendFt1
                                // holding the original flowId as text; tempSave writes that same
                                // link further down, so both places must stay in step. Only the
                                // first matching line in each earlier ticket is subtracted.
                                if (tempDetail.getExtendFt1().equals(String.valueOf(g.getFlowId()))) {
                                    allowReturnCopies = ManipulatePrecision.sub(allowReturnCopies, tempDetail.getQty());
                                    break;
                                }
                            }
                        }
                    }

                    for (Goods goods : cacheModel.getGoodsList()) {
                        // The current goods line is found by guid, the same key used to pair
                        // returnGoodsList with goodsList when the detail lines are built.
                        if (goods.getGuid().equals(g.getGuid())) {
                            allowReturnCopies = ManipulatePrecision.sub(allowReturnCopies, goods.getQty());
                            break;
                        }
                    }
                    // Zero is allowed, so returning exactly the remaining quantity passes; only a
                    // negative remainder is rejected.
                    if (allowReturnCopies < 0) {
                        return Code.CODE_60028.getRespBase("商品可退数量不足，不允许再次退货开票");
                    }
                }
            }
        }
        log.info("cacheModel.getOrder().getPayState()==>" + cacheModel.getOrder().getPayState());
        //已付款的销售订单不进电子开票上传
        if (SellType.ISSALE(cacheModel.getOrder().getOrderType()) && 0 != cacheModel.getOrder().getPayState()) {
            return new RespBase<>(Code.CODE_60039.getIndex(), "订单已支付，不进入电子开票！", cacheModel.getFlowNo());
        }
        JSONObject temp = new JSONObject();
        TempHead tempHead = new TempHead(cacheModel);
        List<TempDetails> tempDetails = new ArrayList<>();
        for (Goods goods : cacheModel.getGoodsList()) {
            TempDetails detail = new TempDetails(goods);
            detail.setOrderState("1");
            tempDetails.add(detail);
            // For returns every detail line carries the order flowNo and, when a matching return
            // goods line exists, the original flowId in extendFt1, which the quantity check above
            // reads back on later saves.
            if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
                detail.setFlowNo(cacheModel.getOrder().getFlowNo());
                if (null != cacheModel.getReturnGoodsList() && cacheModel.getReturnGoodsList().size() > 0) {
                    for (Goods g : cacheModel.getReturnGoodsList()) {
                        if (goods.getGuid().equals(g.getGuid())) {
                            detail.setExtendFt1(String.valueOf(g.getFlowId()));
                        }
                    }
                }
            }
        }
        temp.put("tempHead", tempHead);
        temp.put("tempDetails", tempDetails);
        JSONObject data = new JSONObject();
        data.put("data", temp);
        log.info("订单中心-电子订单上传start");
        ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER,
                EXECUTEONLINE, session, JSON.toJSONString(data), SaveTempOut.class, "订单中心", "电子订单-上传");
        log.info("订单中心-电子订单上传-end ,{}", rs);
        // The work log is written and the response built only after the upload reports returncode
        // "0"; on failure nothing else is recorded.
        if (!"0".equals(rs.getReturncode())) {
            return new RespBase<>(Code.CODE_60040.getIndex(), "电子小票上传失败！" + rs.getData(), cacheModel.getFlowNo());
        }
        orderTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.saveTemp,
                cacheModel.getOrder().getQty(), cacheModel.getOrder().getOughtPay());
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(rs.getData()));
        return new RespBase<>(Code.SUCCESS, resqVo, "SAVETEMP");
    }
}
