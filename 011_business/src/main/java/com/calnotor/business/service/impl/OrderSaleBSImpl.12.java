package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PopdetailTransfer;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel4Pos;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.orderCentre.request.OrderQueryIn;
import com.calnotor.business.javaPos.struct.orderCentre.response.OrdersDetailOut;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcCancelOrderIn;
import com.calnotor.business.javaPos.struct.request.SaleReturnQueryIn;
import com.calnotor.business.javaPos.struct.response.GetSaleGoodsInfoOut;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.ocp.common.rest.ServiceMethodReflect;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.TypeUtils;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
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

    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    @Autowired
    protected RedisUtil redisUtil;


    @Autowired
    public OrderTransfer orderTransfer;

    @Autowired
    public GoodsTransfer goodsTransfer;

    @Autowired
    public PopdetailTransfer popdetailTransfer;

    @Autowired(required = false)
    public OrderPosOuterService orderPosOuterService;

    @Autowired(required = false)
    protected PosLogicService posLogicService;

    @Autowired(required = false)
    private PosLogicCompoment posLogicCompoment;


    public ServiceMethodReflect rcm = new ServiceMethodReflect();


    @SoaAnnotation("/apiInitializeRemoteService.do")
    protected InitializationRemoteService initRemoteService;


    public CacheModel cancelOrder(ServiceSession session, CacheModel cacheModel, String netType, String newTerminalSno) {

        log.info("cancelOrder begin");

        // When a new terminal serial number is given, the promotion-centre cancel is skipped
        // entirely and the cache model is returned untouched.
        if (StringUtils.isNotBlank(newTerminalSno)) {
            return cacheModel;
        }


        CalcCancelOrderIn cancelOrderIn = new CalcCancelOrderIn();

        cancelOrderIn.setBillno(cacheModel.getOrder().getOriginFlowNo());
        cancelOrderIn.setChannel(cacheModel.getOrder().getChannel());
        cancelOrderIn.setType("0");
        // Promotion details are recalculated on the cache model before the cancel request is built
        // and sent.
        posLogicService.CalcPopDetail(cacheModel);
        ServiceResponse response = cancelOrder(null, session, cancelOrderIn, netType, cacheModel, newTerminalSno);

        log.info("returncode = " + response.getReturncode());
        ServiceResponse responseNew = null;
        // A non-zero return code fails the cancel unless the order type is an exercise sale, in
        // which case the failure is ignored and the cache model is returned unchanged.
        if (!response.getReturncode().equals("0") && !SellType.ISEXERCISE(cacheModel.getOrder().getOrderType())) {

            // 返回60003时不再以类型1重新取消
            if (!"60003".equals(response.getReturncode())) {
                // Any failure code other than 60003 is retried once with type "1", and the retry's
                // code replaces the first one.
                cancelOrderIn.setType("1");
                response.setReturncode(cancelOrder(null, session, cancelOrderIn, netType, cacheModel, newTerminalSno).getReturncode());
            }

            // Even when the retry with type "1" succeeds, the cache model is still marked as
            // failed, because this branch always sets calcResult to -1.
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode(response.getReturncode());
            cacheModel.setErrMsg("促销中心取消订单失败");
            if (null != response.getData()) {
                cacheModel.setErrMsg(response.getData().toString());
            }

            return cacheModel;
        }
        log.info("营销取消完毕");
        return cacheModel;
    }


    /**
     * Sends the cancel-order request to the promotion centre. When the local promotion service is
     * switched on, a net type of "2" calls the remote centre first and falls back to a local call
     * on 60003; any other net type calls locally only. When the local service is off, only the
     * remote centre is called.
     */
    public ServiceResponse cancelOrder(RestTemplate restTemplate,
                                       ServiceSession session, CalcCancelOrderIn in, String NetType,
                                       CacheModel cacheModel,
                                       String newTerminalSno) {

        String calcurl = YPopStatusType.cmdtype_ordercancel;

        String inParams = JSON.toJSONString(in);
        log.info("cancelOrder====>" + inParams);

        log.info("cancelOrder NetType====>" + NetType);


        ServiceResponse resp = null;
        // mssLocalIsOpen equal to "1" enables the local promotion service path.
        if ("1".equals(GlobalInfo.mssLocalIsOpen)) {

            if ("2".equals(NetType)) {
                resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, calcurl, session, inParams, Object.class, "营销中心", "取消订单");

                // 远程返回60003时改为本地计算
                if ("60003".equals(resp.getReturncode())) {

                    log.info("cancelOrder loc====>" + inParams);

                    inParams = JSON.toJSONString(in);

                    // 构建ServiceSession
                    com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();
                    sessionobj.setRemoteaddr("localhost");
                    sessionobj.setMethod(calcurl);
                    sessionobj.setEnt_id(session.getEnt_id());
                    sessionobj.setUser_code(String.valueOf(session.getUser_id()));
                    sessionobj.setUser_name(session.getUser_name());
                    sessionobj.setLogkey("");
                    sessionobj.setRootkey("");
                    sessionobj.setParentkey("");


                    // 本地调用


                    com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;
                    try {
                        ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(calcurl, sessionobj, inParams);
                        log.info("cancelOrder2.5====>" + ocpresp.getReturncode() + "-----" + ocpresp.getData());

                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        e.printStackTrace();
                    }
                    // Only the return code is carried over from the local response, so
                    // resp.getData() is always null on the local paths.
                    resp = new ServiceResponse();
                    resp.setReturncode(ocpresp.getReturncode());

                }

            } else {

                com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();
                sessionobj.setRemoteaddr("localhost");
                sessionobj.setMethod(calcurl);
                sessionobj.setEnt_id(session.getEnt_id());
                sessionobj.setUser_code(String.valueOf(session.getUser_id()));
                sessionobj.setUser_name(session.getUser_name());
                sessionobj.setLogkey("");
                sessionobj.setRootkey("");
                sessionobj.setParentkey("");

                // 本地调用
                com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;


                try {
                    ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(calcurl, sessionobj, inParams);
                    log.info("cancelOrder3 ====>" + ocpresp.getReturncode() + "-----" + ocpresp.getData());


                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    e.printStackTrace();
                }
                resp = new ServiceResponse();
                resp.setReturncode(ocpresp.getReturncode());
            }
        } else {
                inParams = JSON.toJSONString(in);
                resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, calcurl, session, inParams, Object.class, "营销中心", "取消订单");
        }

        log.info("cancelOrder====>" + JSONObject.toJSON(resp).toString());

        return resp;
    }

    /*
     *是否允许单笔换货
     */
    public boolean isAllowHC(SaleOrdersModel order) {
        String saleType = order.getSheetTypeCode();

        if (SellType.ISBACK(saleType)) {
            return false;
        }
        if ("5".equals(saleType)) {
            return false;
        }
        if ("Y19".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("U".equals(saleType)) {
            return false;
        }
        if ("Z1".equals(saleType)) {
            return false;
        }

        return true;
    }

    /**
     * Applies the same exchange rules as the SaleOrdersModel overload, keyed on the order type
     * instead of the sheet type code.
     */
    public boolean isAllowHC(OrdersModel4Pos order) {
        String saleType = order.getOrderType();

        if (SellType.ISBACK(saleType)) {
            return false;
        }
        if ("5".equals(saleType)) {
            return false;
        }
        if ("Y19".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("U".equals(saleType)) {
            return false;
        }
        if ("Z1".equals(saleType)) {
            return false;
        }

        return true;

    }

    /*
     *是否允许单笔退货
     */
    public boolean isAllowBack(SaleOrdersModel order) {
        String saleType = order.getSheetTypeCode();

        if (SellType.ISBACK(saleType)) {
            return false;
        }
        if ("5".equals(saleType)) {
            return false;
        }
        if ("Y19".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("U".equals(saleType)) {
            return false;
        }
        return true;
    }

    public boolean isAllowBack(OrdersModel4Pos order) {

        String saleType = order.getOrderType();

        if (SellType.ISBACK(saleType)) {
            return false;
        }
        if ("5".equals(saleType)) {
            return false;
        }
        if ("Y19".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("Y12".equals(saleType)) {
            return false;
        }
        if ("U".equals(saleType)) {
            return false;
        }

        return true;
    }

    /**
     * 获取积分支付方式编码
     */
    private String getPointPayCode(CacheModel cacheModel) {

        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

        String paravalue = "";
        JSONArray array = new JSONArray();
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
        if (sysParaArray.size() != 0) {
            for (int i = 0; i < sysParaArray.size(); i++) {
                JSONObject sys = sysParaArray.getJSONObject(i);
                if (sys.get("code").equals("OC")) {
                    array.add(sys);
                }
            }
        }
        if (array.size() != 0) {
            JSONObject object3 = array.getJSONObject(0);
            if (object3.containsKey("paravalue")) {
                paravalue = object3.getString("paravalue");
            }
        }
        if (paravalue.length() > 0) {
            for (String string : paravalue.split("\\|")) {
                // 只搜索含有RewardPoints的字符串，里面用逗号分隔
                if (string.length() > 0 && string.contains("RewardPoints")) {
                    if (string.split(",").length > 1) {
                        return string.split(",")[1];
                    }
                }
            }
        }
        return "";

    }

    /**
     * 缓存为空时重新拉取终端配置，再从缓存读取
     */
    private String reCacheMode(String obj, JSONObject jsonObject) {
        if ("".equals(obj) || null == obj) {
            initRemoteService.reSaveCacheModel(null, jsonObject);
            obj = redisUtil.get(RedisKey.CACHEID + jsonObject.getString("shopCode") + jsonObject.getString("terminalNo"));
        }
        return obj;
    }


    /**
     * 取消退货时查询原单返回
     */
    @Override
    public RespBase cancelReturnQuery(ServiceSession session, ResqVo vo) {
        try {
            JSONObject paramsObject = vo.getJsonObject();
            ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
            if (!paramsValidateUtil.validate()) {
                return paramsValidateUtil.getRespBase();
            }

            SaleReturnQueryIn saleReturnQueryIn = JSON.parseObject(paramsObject.toJSONString(), SaleReturnQueryIn.class);
            String obj = redisUtil.get(RedisKey.CACHEID + saleReturnQueryIn.getShopCode() + saleReturnQueryIn.getTerminalNo());
            obj = reCacheMode(obj, paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

            CacheModel cacheModel = vo.getCacheModel();
            if (null == cacheModel) {
                return Code.CODE_60003.getRespBase(new Object[]{vo.getCacheModel().getFlowNo()});
            }
            // The sequence number is cleared before the query, so the rebuilt order does not keep
            // the previous one.
            cacheModel.getOrder().setSeqNo("");
            //查询原单
            OrderQueryIn orderQueryIn = new OrderQueryIn();
            orderQueryIn.setTerminalNo(saleReturnQueryIn.getOldTerminalNo());
            orderQueryIn.setTerminalSno(saleReturnQueryIn.getOldTerminalSno());
            orderQueryIn.setBusiTakeMarketCode(saleReturnQueryIn.getOldShopCode());
            orderQueryIn.setCreateDate(saleReturnQueryIn.getBillDate());
            orderQueryIn.setSearchType(2);
            if (paramsObject.containsKey("splitCode")) {
                String shardingCode = paramsObject.getString("splitCode");
                if (StringUtils.isNotBlank(shardingCode)) {
                    orderQueryIn.setShardingCode(shardingCode);
                }
            }
            log.info("请求订单中心获取订单入参:" + JSON.toJSONString(orderQueryIn));
            RespBase resp = orderPosOuterService.searchOrdersDetail(session, (JSONObject) JSONObject.toJSON(orderQueryIn));
            if (Code.SUCCESS.getIndex() != resp.getRetflag()) {
                log.info("请求订单中心获取订单失败:" + JSON.toJSONString(resp));
                // A 60003 from the order centre is reported to the caller as 60021, with the
                // centre's data attached.
                if ("60003".equals(String.valueOf(resp.getRetflag()))) {
                    return Code.CODE_60021.getRespBase(new Object[]{resp.getData()});
                } else {
                    return resp;
                }
            }

            OrdersDetailOut getOrdersDetailOut = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()), OrdersDetailOut.class);
            SaleOrders_WSLF orderQueryOut = getOrdersDetailOut.getOrderInfo();
            if (null == orderQueryOut) {
                return Code.CODE_60011.getRespBase(new Object[0]);
            }


            log.info("查询原单数据：{}", JSONObject.toJSONString(orderQueryOut));

            if (null != orderQueryOut.getOrders().getOriginSheetNo()) {
                return Code.CODE_60084.getRespBase(new Object[0]);
            }
            if (!orderQueryOut.getOrders().getOrderType().equals("4")) {
                return Code.CODE_60085.getRespBase(new Object[0]);
            }
            // The operator and refund authorisation card numbers are saved before the transfer
            // call and written back after it.
            String authCardNo = cacheModel.getOrder().getTerminalOperatorAuthzCardNo();
            String thAuthCardNo = cacheModel.getOrder().getRefundAuthzCardNo();

            cacheModel = TransferCacheModelForReturn(orderQueryOut, cacheModel);
            for (Goods goods : cacheModel.getGoodsList()) {
                // Every goods row gets promotion flag "Z".
                goods.setPopFlag("Z");
            }
            LocalDateTime dateTime = LocalDateTime.now();
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String nowDateTime = dateTime.format(df);
            cacheModel.getOrder().setSaleDate(nowDateTime);
            cacheModel.getOrder().setTerminalOperatorAuthzCardNo(authCardNo);
            cacheModel.getOrder().setRefundAuthzCardNo(thAuthCardNo);
            cacheModel.getOrder().setExtendFt1("取消退货");
            posLogicCompoment.calcOrderAmount(cacheModel);
            GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            return new RespBase(Code.SUCCESS, resqVo, "CANCELRETURNQUERY");

        } catch (CalnotorException e) {
            // Rethrows CalnotorException as is; any other exception becomes a 60007 response that
            // carries its message.
            throw e;
        } catch (Exception e) {
            log.info("调用订单异常", e);

            return Code.CODE_60007.getRespBase(new Object[]{e.getMessage()});
        }
    }

    /*
     * 通用方法，计算日结对账日期
     */
    public String computeBillDate(Date createDate) {
        //格式化日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String searchDate = dateFormat.format(createDate);
            //获取当天05:00的时间
            Date whenDate = TypeUtils.castToDate(searchDate + " 05:00:00");
            if (createDate.after(whenDate))   //不早于5点记为当天,否则记为昨天
                return searchDate;
            else if (createDate.equals(whenDate)) return searchDate;
            else return DateHelpUtil.getYestoryDate(searchDate);
        } catch (Exception e) {
            log.error("订单中心计算记账日期失败: " + e.getMessage());
            log.error(e.getMessage(), e);
            return null;
        }
    }


    /**
     * 将查询销售单返回值转换成退货用的CacheModel
     */
    public CacheModel TransferCacheModelForReturn(SaleOrders_WSLF orderQueryOut, CacheModel cacheModel) {
        Double totalQty = 0.00d;
        List<Goods> goodslist = new ArrayList<Goods>();
        for (OrdersDetailModel saleDetail : orderQueryOut.getOrdersDetail()) {

            //称重商品且不可修改数量时按1件计
            if (saleDetail.getWeighGood() && !posLogicCompoment.checkEscaleEditFlagForDetail((JSONObject) JSON.toJSON(saleDetail))) {
                totalQty = totalQty + 1.0;
            } else {
                totalQty = totalQty + saleDetail.getQty();
            }
            Goods goods = goodsTransfer.transferGoods2(saleDetail);
            goods.setTempZrDiscount(goods.getAdjustDiscountValue());
            goodslist.add(goods);
        }
        // The summed quantity is truncated to an int, so fractional quantities such as 2.5 are
        // recorded as 2.
        cacheModel.getOrder().setQty(totalQty.intValue());//设置totalQty
        //有了goodslist,开始塞popdetail
        if (null != orderQueryOut.getOrdersDetailPop() && orderQueryOut.getOrdersDetailPop().size() > 0) {

            for (OrdersDetailPopModel orderPop : orderQueryOut.getOrdersDetailPop()) {
                // Promotion rows carry 1-based row numbers that index the goods list built above,
                // so row 1 maps to goodslist.get(0); a row pointing past the end of the list is
                // skipped.
                int rowNo = orderPop.getRowNo() - 1;//行号-1
                if (goodslist.size() < rowNo + 1)
                    continue;
                goodslist.get(rowNo).getPopDetails().add(popdetailTransfer.transferPopDetail(orderPop));
            }
            //还原减免比例
            for (int i = 0; i < goodslist.size(); i++) {
                // Drops rows whose goods type is "97" after their promotion shares are restored;
                // decrementing i keeps the next row, which has shifted into slot i, from being
                // skipped.
                Goods goods = goodslist.get(i);
                for (int y = 0; y < goods.getPopDetails().size(); y++) {
                    PopDetail popDetails = (PopDetail) goods.getPopDetails().get(y);
                    // Restores each promotion's share as discount amount divided by the line's
                    // sale value, e.g. a 5.00 discount on a 20.00 line gives 0.25.
                    popDetails.setDiscountShare(ManipulatePrecision.div(popDetails.getDiscountAmount(), goods.getSaleValue()));
                }
                //移除商品类型为97的行
                if ("97".equals(goods.getGoodsType())) {
                    goodslist.remove(i);
                    i--;
                }
            }
        }

        // Reads the first row of the goods list, so this assumes the original order still has at
        // least one row after the type "97" rows are removed.
        log.info("popdetail行数：" + goodslist.get(0).getPopDetailsInfo().size());
        cacheModel.setGoodsList(goodslist);
        return cacheModel;
    }

}
