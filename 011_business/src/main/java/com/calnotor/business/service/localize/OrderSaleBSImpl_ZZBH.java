/*
 * Extends the inherited order-sale service with appliance electronic-order handling, return
 * post-processing and invoice reversal, all driven by the CacheModel carried inside each ResqVo.
 * Electronic orders are fetched from the order centre by flow number, checked against the cart,
 * enriched or copied into the cart through GoodsRemoteService, and saved back as temp orders.
 * Return queries either reuse the parent's result and adjust it, or build a return cart from an
 * external refund query signed with terminal settings. Terminal settings come from Redis under
 * RedisKey.CACHEID plus shop code plus terminal number, and are read again by each method that
 * needs them. Invoice reversal runs on a background pool so the caller is not blocked.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.CustomAsyncScheduler;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.zzbh.TempHeadJDModelService;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.mss.SaveTempOut;
import com.calnotor.business.javaPos.struct.mss.TempDetailOut;
import com.calnotor.business.javaPos.struct.mss.TempDetails;
import com.calnotor.business.javaPos.struct.mss.TempExt;
import com.calnotor.business.javaPos.struct.mss.TempHead;
import com.calnotor.business.javaPos.struct.orderCentre.TempHead_JDModel;
import com.calnotor.business.javaPos.struct.request.SkpResqVo;
import com.calnotor.business.model.CheckHasReturnRes;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.GoodsRemoteService;
import com.calnotor.business.service.V3VipRemoteService;
import com.calnotor.business.task.OrderTask;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * httpUtils, restTemplate, redisUtil, orderTransfer, TEMPORDERDETAIL and EXECUTEONLINE are not
 * declared here and come from the superclass chain.
 */
public class OrderSaleBSImpl_ZZBH extends OrderSaleBSImpl_WSLF {

    private final static Logger log = LoggerFactory.getLogger(OrderSaleBSImpl_ZZBH.class);

    /**
     * Optional injection: when no bean exists the field stays null, so methods using it need a
     * context that provides the service.
     */
    @Autowired(required = false)
    public TempHeadJDModelService tempHeadJDModelService;
    @Autowired(required = false)
    OrderTask orderTask;


    @SoaAnnotation("/apiGoodsRemoteService.do")
    private GoodsRemoteService goodsRemoteService;
    @SoaAnnotation("/apiV3VipRemoteService.do")
    protected V3VipRemoteService v3VipRemoteService;

    /**
     * Operation name posted to the order centre in saleReturnQuery to ask whether a KD-type order
     * may be returned and what balance remains.
     */
    private static String CHECKHASRETURN = "order.online.account.checkHasReturn";
    /**
     * Path appended to the host part of the FPIN system parameter to form the reversal URL in
     * cancelInvoiceSync.
     */
    private static String INVOICE_REVERSE = "/e-invoice-pro/openapi/invoice/reverse";

    /**
     * Writes the member-login inputs into the caller's paramsObject in place, taking card and shop
     * from the temp order head, then returns the login result unchanged.
     */
    @Override
    public RespBase setTempOrderDetailConsumer(ServiceSession session, CacheModel cacheModel, JSONObject paramsObject, TempDetailOut tempDetailOut, ResqVo respVos) {
        paramsObject.put("testType", "1");
        paramsObject.put("custNo", tempDetailOut.getOrderstemphead().getConsumersCard());
        paramsObject.put("shopCode", tempDetailOut.getOrderstemphead().getShopCode());
        return v3VipRemoteService.login(session, respVos, paramsObject);
    }

    /**
     * Rejects the request with CODE_60001 naming the first missing or empty field among shopCode,
     * page_no, page_size and flowNo, checked in that order, then runs a list query and a count
     * query with the same parameters.
     */
    @Override
    public RespBase appliancesOrderList(ServiceSession session, JSONObject paramsObject) {
        log.info("appliancesOrderList入参{}", paramsObject.toJSONString());
        if (!paramsObject.containsKey("shopCode") || paramsObject.getString("shopCode").isEmpty()) {
            return Code.CODE_60001.getRespBase("[shopCode]");
        }
        if (!paramsObject.containsKey("page_no") || paramsObject.getString("page_no").isEmpty()) {
            return Code.CODE_60001.getRespBase("[page_no]");
        }
        if (!paramsObject.containsKey("page_size") || paramsObject.getString("page_size").isEmpty()) {
            return Code.CODE_60001.getRespBase("[page_size]");
        }
        if (!paramsObject.containsKey("flowNo") || paramsObject.getString("flowNo").isEmpty()) {
            return Code.CODE_60001.getRespBase("[flowNo]");
        }
        // Turns the 1-based page number into a row offset before querying, e.g. page_no 3 and
        // page_size 20 become offset 40; page_no 1 gives 0.
        paramsObject.put("page_no", (paramsObject.getInteger("page_no") - 1) * paramsObject.getInteger("page_size"));
        // Only orders in state "1" are listed, whatever the caller sent.
        paramsObject.put("orderState", "1");
        List<TempHead_JDModel> list = tempHeadJDModelService.selectList(paramsObject, "orders");
        long count = tempHeadJDModelService.selectListCount(paramsObject, "orders");
        JSONObject outobj = new JSONObject();
        outobj.put("total_results", count);
        outobj.put("orderstemphead", list);
        return new RespBase(Code.SUCCESS, outobj);
    }

    /**
     * searchType "1" loads one order by orgFlowNo and returns its details enriched with brand and
     * org names, leaving the cart unchanged. Any other value loads every flow number in
     * orgFlowNos, validates each order, and copies their goods into the cart. A flow number
     * already present on a cart line ends the call with CODE_60047 before any remote query.
     */
    @Override
    public RespBase appliancesOrderCheck(ServiceSession session, ResqVo vo) {
        JSONObject paramsObject = vo.getJsonObject();
        log.info("appliancesOrderCheck{}", paramsObject.toJSONString());

        if (!paramsObject.containsKey("searchType") || paramsObject.getString("searchType").isEmpty()) {
            return Code.CODE_60001.getRespBase("[searchType]");
        }
        if ("1".equals(paramsObject.getString("searchType"))) {
            if (!paramsObject.containsKey("orgFlowNo") || paramsObject.getString("orgFlowNo").isEmpty()) {
                return Code.CODE_60001.getRespBase("[orgFlowNo]");
            }
        }
        if ("2".equals(paramsObject.getString("searchType"))) {
            if (!paramsObject.containsKey("orgFlowNos") || paramsObject.getJSONArray("orgFlowNos").isEmpty()) {
                return Code.CODE_60001.getRespBase("[orgFlowNos]");
            }
        }
        CacheModel cacheModel = vo.getCacheModel();
        Map<String, Object> map = new HashMap<>();
        map.put("shopCode", paramsObject.getString("shopCode"));
        List<String> flowList = new ArrayList<>();
        if ("1".equals(paramsObject.getString("searchType"))) {
            String orgFlowNo = paramsObject.getString("orgFlowNo");
            if (cacheModel.getGoodsList().size() > 0) {
                for (Goods sg : cacheModel.getGoodsList()) {
                    // Duplicate check compares against each cart line's EBillFlowNo, so the same
                    // electronic order cannot be imported twice into one cart.
                    if (orgFlowNo.equals(sg.getEBillFlowNo())) {
                        return Code.CODE_60047.getRespBase();
                    }
                }
            }
            flowList.add(paramsObject.getString("orgFlowNo"));
            map.put("flowNo", paramsObject.getString("orgFlowNo"));
        }
        if (!"1".equals(paramsObject.getString("searchType"))) {
            //非 1 都算
            JSONArray orgFlowNos = paramsObject.getJSONArray("orgFlowNos");
            List<String> orgFlowNoList = JSONObject.parseArray(orgFlowNos.toJSONString(), String.class);
            flowList.addAll(orgFlowNoList);
            if (cacheModel.getGoodsList().size() > 0) {
                for (Goods sg : cacheModel.getGoodsList()) {
                    if (flowList.contains(sg.getEBillFlowNo())) {
                        return Code.CODE_60047.getRespBase();
                    }
                }
            }
        }
        List<TempDetailOut> tempDetailList = new ArrayList<>();
        TempDetailOut tempDetailOut;
        // One order-centre call per flow number; the shared map is reused and its flowNo replaced
        // on each pass.
        for (String flowno : flowList) {
            //  实例化返回结果
            tempDetailOut = new TempDetailOut();
            map.put("flowNo", flowno);
            //查询电子订单
            log.info("电子订单-查询详情start==" + flowno);
            // POST
            ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, TEMPORDERDETAIL, session, JSON.toJSONString(map), null, "订单中心", "电子订单-查询详情");
            log.info("订单中心-电子订单查询详情-end ,{}", JSON.toJSONString(rs));
            // 判断成功和失败
            if (!"0".equals(rs.getReturncode())) {
                return Code.CODE_60042.getRespBase();
            }
            //封装数据
            tempDetailOut = JSON.parseObject(JSONObject.toJSONString(rs.getData()), TempDetailOut.class);
            tempDetailList.add(tempDetailOut);
        }
        JSONObject salegoodsMap = new JSONObject();
        if (tempDetailList == null || tempDetailList.isEmpty()) {
            return Code.CODE_60042.getRespBase();
        }
        salegoodsMap.put("erpCode", tempDetailList.get(0).getOrderstemphead().getErpCode());
        if ("1".equals(paramsObject.getString("searchType"))) {
            // 请求商品中心 商品信息
            for (TempDetails tempDetail : tempDetailList.get(0).getOrderstempdetail()) {
                GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
                getGoodsDetailIn.setEntId(session.getEnt_id());
                getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
                getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
                getGoodsDetailIn.setCode(tempDetail.getGoodsCode());
                getGoodsDetailIn.setOrgCode(tempDetail.getOrgCode());
                getGoodsDetailIn.setSearchType("2");
                getGoodsDetailIn.setChannel(cacheModel.getOrder().getChannel());
                getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
                RespBase res = goodsRemoteService.getGoodsFromMDM(session, (JSONObject) JSON.toJSON(getGoodsDetailIn));
                GetGoodsDetailOut goodsDetail = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(res.getData()), GetGoodsDetailOut.class);
                if (goodsDetail.getTotalResult() > 0) {
                    GoodsInfo goodsInfo = goodsDetail.getGoods().get(0);
                    tempDetail.setBrandName(goodsInfo.getBrandName());
                    tempDetail.setOrgName(goodsInfo.getOrgName());
                }
            }
            // Single-order mode returns only the first detail, which is the only one fetched for
            // searchType "1".
            return new RespBase(Code.SUCCESS, ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(tempDetailList.get(0))));
        }
        //查询订单状态
        for (TempDetailOut detail : tempDetailList) {
            // Checks run per order in this order: lines present (CODE_60079), head present
            // (CODE_60080), state equal to 1 (CODE_60081); the first failing order decides the
            // error.
            if (detail == null || detail.getOrderstempdetail().size() == 0) {
                return Code.CODE_60079.getRespBase();
            }
            if (detail.getOrderstemphead() == null) {
                return Code.CODE_60080.getRespBase();
            }
            if (detail.getOrderstemphead().getOrderState() != 1) {
                return Code.CODE_60081.getRespBase();
            }
        }
        log.info("设置电子开票状态");
        // The flag is set before the copy call so it travels inside the CacheModel passed to
        // getTempDetailJD.
        cacheModel.getOrder().setHasEbill(1);
        //获取基础vo
        //组装数据
        ResqVo respVos = ResqVo.buildReqVo(cacheModel);
        JSONObject tempDetailJson = new JSONObject();
        tempDetailJson.put("tempDetailList", tempDetailList);
        //复制商品并校验商品
        log.info("复制添加商品-start");
        RespBase respBase = goodsRemoteService.getTempDetailJD(session, ResqVo.buildReqVo(cacheModel, tempDetailJson));
        // On success the returned ResqVo's CacheModel replaces the local one, so the POS order
        // built below reflects the copied goods; otherwise the remote message is wrapped in
        // CODE_60083.
        if (respBase.getRetflag() == Code.SUCCESS.getIndex()) {
            respVos = (ResqVo) respBase.getData();
            cacheModel = respVos.getCacheModel();
            log.info("复制添加商品-end");

            //出参
            BaseOutModel out = new BaseOutModel();
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            log.info("出参输出" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo())));
            return new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo());
        } else {
            log.info("调出异常：{}", respBase.getRetmsg());
            return Code.CODE_60083.getRespBase(respBase.getRetmsg());
        }
    }

    /**
     * Post-processes the parent's successful return query; a failed or null parent result is
     * returned untouched. In order it resets popMode for one origin channel, trims KD-type returns
     * down to the remaining balance, then either limits returns by the external refund data (jdth
     * = "Y") or refuses appliance-store terminals, and finally copies remarks into assistantId.
     */
    @Override
    public RespBase saleReturnQuery(ServiceSession session, ResqVo vo) {
        RespBase resp = super.saleReturnQuery(session, vo);
        if (null != resp && Code.SUCCESS.getIndex() == resp.getRetflag()) {
            CacheModel cacheModel = (CacheModel) resp.getData();
            Order order = cacheModel.getOrder();

          // popMode becomes 0 only when the original sale's channel is exactly "BFPOS"; other
          // channels keep the parent's value.
          if (StringUtils.isNotBlank(order.getOriginChannel())) {
                if ("BFPOS".equals(order.getOriginChannel())) {
                    cacheModel.setPopMode(0);
                }
            }

            //空订单按可退余额扣减退货金额
            if (SellType.ISKD(order.getOrderType())) {
                //调用空订模块退货金额方法
                JSONObject jo = new JSONObject();
                jo.put("busiTakeMarketCode", order.getOriginShopCode());
                jo.put("terminalNo", order.getOriginTerminalNo());
                jo.put("terminalSno", order.getOriginTerminalSno());
                jo.put("orderType", order.getOrderType());

                // The check uses the original sale's shop, terminal and serial number, not the
                // current terminal's.
                ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, CHECKHASRETURN, session, jo.toJSONString(), CheckHasReturnRes.class, "订单中心", "空订订单是否可以退货");

                if (!"0".equals(String.valueOf(rs.getReturncode()))) {
                    return Code.CODE_60144.getRespBase(rs.getData());
                }
                CheckHasReturnRes res = (CheckHasReturnRes) rs.getData();
                double balanceMoney = res.getBalanceMoney();

                // Lines are trimmed from the first return line on until the total fits the
                // balance. Example: oughtPay 300, balance 180, line amounts [50, 150, 100] give
                // kjje 120; the 50 line is removed (kjje 70), the 150 line drops to 80, and the
                // lines now total 180.
                if (order.getOughtPay() > balanceMoney) {
                    //从第一条退货商品开始减
                    double kjje = order.getOughtPay() - balanceMoney;
                    for (int i = 0; i < cacheModel.getReturnGoodsList().size(); i++) {
                        Goods g = cacheModel.getReturnGoodsList().get(i);
                        // Strict comparison: a line whose amount equals the remaining excess is
                        // removed whole, leaving kjje at 0.
                        if (g.getSaleAmount() > kjje) {
                            g.setSaleAmount(g.getSaleAmount() - kjje);
                            if (g.getTotalDiscountValue() > 0) {
                                // With a discount, saleValue is rebuilt as the new amount plus the
                                // discount, rounded to two decimals; otherwise it equals the
                                // amount.
                                g.setSaleValue(ManipulatePrecision.doubleConvert(g.getSaleAmount() + g.getTotalDiscountValue(), 2, 1));
                            } else {
                                g.setSaleValue(g.getSaleAmount());
                            }
                            break;
                        } else {
                            // Post-decrement keeps the index on the element that shifts into the
                            // removed slot, so the next line is not skipped.
                            cacheModel.getReturnGoodsList().remove(i--);
                            kjje = kjje - g.getSaleAmount();
                        }
                    }
                }
            }
            //是否标记 = Y 的话。从终端中获取父单号，去译道云查询退款数量
            if (vo.getJsonObject().containsKey("jdth") && "Y".equals(vo.getJsonObject().getString("jdth"))) {
                // The terminal's cached settings supply the host (hydz) and CYKEY used to sign the
                // refund query.
                String obj = redisUtil.get(RedisKey.CACHEID + vo.getJsonObject().getString("shopCode") + vo.getJsonObject().getString("terminalNo"));
                ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
                String hydz = modeDetailsVo.getSyjmain().getHydz();
                String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");

                JSONObject j = new JSONObject();
                // The refund query is made for the original order's OriginPosId.
                j.put("ORDERNO", cacheModel.getOrder().getOriginPosId());//父单号
                SkpResqVo req = new SkpResqVo(j);
                ServiceResponse respJD = httpUtils.doSkpPost(cykey, hydz, "BFPLAT.BFERP.GETJDSALEDDSQTK", session, JSON.toJSONString(req), Object.class, "BF", "家电订单退款查询");
                if (!"0".equals(respJD.getReturncode())) {
                    return Code.CODE_60028.getRespBase("家电订单退款查询失败");
                }
                JSONObject object = (JSONObject) respJD.getData();
                Map<String, Integer> thsl = new HashedMap();
                Map<String, String> yd = new HashedMap();
                //记录商品编号的退货数量
                if (!"0".equals(object.getString("RetCode"))) {
                    return Code.CODE_60028.getRespBase(object.getString("SubRetMsg"));
                }
                JSONArray data = object.getJSONArray("Data");
                // Only the first List entry of each Data element is read. thsl is keyed by JLBH
                // concatenated with SPCODE, e.g. "A1" and "G9" give "A1G9", and yd maps each JLBH
                // to its YDFS; a repeated key keeps the last value.
                for (int q = 0; q < data.size(); q++) {
                    JSONObject dataJson = data.getJSONObject(q);
                    JSONObject jdOrder = dataJson.getJSONArray("List").getJSONObject(0);
                    JSONArray jsonArray = jdOrder.getJSONArray("ListSP");
                    for (int p = 0; p < jsonArray.size(); p++) {
                        JSONObject json = jsonArray.getJSONObject(p);
                        thsl.put(json.getString("JLBH") + json.getString("SPCODE"), json.getInteger("THSL"));//商品编号和已退数量
                    }
                    yd.put(jdOrder.getString("JLBH"), jdOrder.getString("YDFS"));
                }

                //账单中有本单商品编号的限制可退数量，没有的移除
                for (int i = cacheModel.getReturnGoodsList().size() - 1; i >= 0; i--) {
                    Goods g = cacheModel.getReturnGoodsList().get(i);
                    //相同则记录运单号并限制可退数量，不相同则移除
                    if (thsl.containsKey(g.getEBillFlowNo() + g.getGoodsCode())) {
                        Integer THSL = thsl.get(g.getEBillFlowNo() + g.getGoodsCode());
                        g.setExtendFt2(yd.get(g.getEBillFlowNo()));   //运单号记录到t2
                        g.setMachineCode(g.getExtendFt3());
                        // Caps the returnable copies at THSL, e.g. allowed 3 and THSL 2 becomes 2;
                        // an allowed count of 1 stays 1.
                        if (g.getAllowReturnCopies() > THSL) {
                            g.setAllowReturnCopies(CastUtil.castDouble(THSL));//商品可退数量
                        }
                    } else {
                        // Lines with no matching refund entry are dropped from the return list.
                        cacheModel.getReturnGoodsList().remove(g);
                    }
                }
            }
            //家电门店 - 服务产品的门店都不允许退货
            else {
                // Reads JDMS straight from the raw cached JSON; a non-empty value other than "N"
                // (after trimming) marks an appliance store, where non-KD returns are refused
                // outside the jdth path.
                String obj = redisUtil.get(RedisKey.CACHEID + vo.getJsonObject().getString("shopCode") + vo.getJsonObject().getString("terminalNo"));
                JSONObject syjmainVo = JSONObject.parseObject(obj).getJSONObject("syjmain");
                String JDMS = syjmainVo.getString("JDMS");
                if (StringUtils.isNotEmpty(JDMS) && !"N".equals(JDMS.trim()) && !SellType.ISKD(order.getOrderType())) {
                    return Code.CODE_60028.getRespBase("本笔退货交易操作不合法，请在家电退货中操作!");
                }
            }
            //备注写入assistantId
            for (Goods g : cacheModel.getReturnGoodsList()) {
                if (StringUtils.isNotBlank(g.getRemark())) {
                    g.setAssistantId(g.getRemark());
                }
            }
            // Unlike most methods here, the CacheModel itself is the response data, alongside its
            // flow number.
            return new RespBase(Code.SUCCESS, cacheModel, cacheModel.getFlowNo());
        } else {
            return resp;
        }
    }

    /**
     * Saves the cart as an electronic temp order. Only unpaid carts (payState 0) with
     * ofcMarketCode and deliveryMode present are accepted. The request wraps head, one detail per
     * cart line, and an extension parsed from the whole input JSON under a top-level "data" key.
     * On success it sends a saveTemp work log and returns the order-centre reply under the flow
     * tag "APPLIANCESAVETEMP".
     */
    @Override
    public RespBase appliancesSaveTemp(ServiceSession session, ResqVo vo) {
        CacheModel cacheModel = vo.getCacheModel();
        log.info("cacheModel.getOrder().getPayState()==>" + cacheModel.getOrder().getPayState());
        if (0 != cacheModel.getOrder().getPayState()) {
            return Code.CODE_60077.getRespBase();
        }
        if (!vo.getJsonObject().containsKey("ofcMarketCode") || vo.getJsonObject().getString("ofcMarketCode").isEmpty()) {
            return Code.CODE_60001.getRespBase("[ofcMarketCode]");
        }
        if (!vo.getJsonObject().containsKey("deliveryMode") || vo.getJsonObject().getString("deliveryMode").isEmpty()) {
            return Code.CODE_60001.getRespBase("[deliveryMode]");
        }
        JSONObject temp = new JSONObject();
        TempHead tempHead = new TempHead(cacheModel);
        tempHead.setChannel(cacheModel.getOrder().getChannel());

        List<TempDetails> tempDetails = new ArrayList<>();
        TempExt in = JSON.parseObject(vo.getJsonObject().toJSONString(), TempExt.class);
        for (Goods goods : cacheModel.getGoodsList()) {
            TempDetails detail = new TempDetails(goods);
            detail.setOrderState("1");
            detail.setExtendFt1(goods.getJdcouponAmount());
            //extendFt2:商品的成交单价
            double unitSale = ManipulatePrecision.div(goods.getSaleAmount(), goods.getQty());
            detail.setExtendFt2(String.valueOf(unitSale));
            tempDetails.add(detail);
            // Overwritten on every pass, so the head keeps the last cart line's extendFt2; an
            // empty cart leaves the head's constructor value and sends no details.
            tempHead.setExtendFt1(goods.getExtendFt2());
        }
        //解析入参，
        temp.put("tempHead", tempHead);
        temp.put("tempDetails", tempDetails);
        temp.put("tempExt", in);
        JSONObject data = new JSONObject();
        data.put("data", temp);
        //保存订单到订单模块
        log.info("订单中心-家电电子订单上传start");
        // POST
        ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, EXECUTEONLINE, session, JSON.toJSONString(data), SaveTempOut.class, "订单中心", "电子订单-上传");
        log.info("订单中心-家电电子订单上传-end ,{}", rs);
        // 判断成功和失败
        if (!"0".equals(rs.getReturncode())) {
            return Code.CODE_60078.getRespBase(rs.getData());
        }

        // The work log is written only after the order centre has accepted the upload.
        orderTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.saveTemp, cacheModel.getOrder().getQty(), cacheModel.getOrder().getOughtPay());
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(rs.getData()));
        log.info("出参输出" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, "APPLIANCESAVETEMP")));
        return new RespBase(Code.SUCCESS, resqVo, "APPLIANCESAVETEMP");
    }

    /**
     * Builds a return cart from an external order number. It requires orderno and an unpaid cart,
     * queries refund data signed with the terminal's cached host and CYKEY, and reads only the
     * first Data and first List entry. The shop check follows, and then getGoodsDetailJD copies
     * the lines into the cart. Transport or body failures end in CODE_60028, a failed copy in
     * CODE_60083.
     */
    @Override
    public RespBase appliancessaleReturnQuery(ServiceSession session, ResqVo vo) {
        CacheModel cacheModel = vo.getCacheModel();
        log.info("cacheModel.getOrder().getPayState()==>" + cacheModel.getOrder().getPayState());
        if (!vo.getJsonObject().containsKey("orderno") || vo.getJsonObject().getString("orderno").isEmpty()) {
            return Code.CODE_60001.getRespBase("[orderno]");
        }
        // 判断 付款状态
        if (0 != cacheModel.getOrder().getPayState()) {
            return Code.CODE_60077.getRespBase();
        }
        //调用译道云接口查询订单信息
        JSONObject j = new JSONObject();
        String obj = redisUtil.get(RedisKey.CACHEID + vo.getJsonObject().getString("shopCode") + vo.getJsonObject().getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        j.put("ORDERNO", vo.getJsonObject().getString("orderno"));
        SkpResqVo req = new SkpResqVo(j);
        ResqVo respVos = ResqVo.buildReqVo(cacheModel);
        ServiceResponse respJD = httpUtils.doSkpPost(cykey, hydz, "BFPLAT.BFERP.GETJDSALEDDSQTK", session, JSON.toJSONString(req), Object.class, "BF", "家电订单退款查询");
        if ("0".equals(respJD.getReturncode())) {
            JSONObject object = (JSONObject) respJD.getData(); // 译道云查询详情
            //查询成功
            if ("0".equals(object.getString("RetCode"))) {

                JSONArray data = object.getJSONArray("Data");
                data.getJSONObject(0).getJSONArray("List");
                JSONArray spList = object.getJSONArray("Data").getJSONObject(0).getJSONArray("List").getJSONObject(0).getJSONArray("ListSP");
                JSONObject jdOrder = object.getJSONArray("Data").getJSONObject(0).getJSONArray("List").getJSONObject(0);
                //非本门店交易，不允许退！
                String shopcode = jdOrder.getString("STORECODE");
                // The order's STORECODE must equal the cart's shop code; a missing STORECODE fails
                // the comparison and is rejected too.
                if (!cacheModel.getOrder().getShopCode().equals(shopcode)) {
                    return Code.CODE_60028.getRespBase("非本门店交易，不允许退！");
                }
                // 请求商品中心
                JSONObject detailJson = new JSONObject();
                // The goods lines, the order entry and the order number together form the input
                // the goods service copies from.
                detailJson.put("spList", spList);
                detailJson.put("jdOrder", jdOrder);
                detailJson.put("orderno", vo.getJsonObject().getString("orderno"));
                log.info("复制添加商品-start");
                // Marked as an electronic order before the copy, so the flag is carried in the
                // CacheModel sent to the goods service.
                cacheModel.getOrder().setHasEbill(1);
                RespBase respBase = goodsRemoteService.getGoodsDetailJD(session, ResqVo.buildReqVo(cacheModel, detailJson));
                if (respBase.getRetflag() == Code.SUCCESS.getIndex()) {
                    respVos = (ResqVo) respBase.getData();
                    cacheModel = respVos.getCacheModel();
                    log.info("复制添加商品-end");

                    //出参
                    BaseOutModel out = new BaseOutModel();
                    out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    log.info("出参输出" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo())));
                    return new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo());
                } else {
                    log.info("调出异常：{}", respBase.getRetmsg());
                    return Code.CODE_60083.getRespBase(respBase.getRetmsg());
                }
            } else {
                return Code.CODE_60028.getRespBase(object.getString("SubRetMsg"));
            }
        } else {
            return Code.CODE_60028.getRespBase("家电订单退款查询失败");
        }
    }

    /**
     * Reverses the original invoice of a return order without blocking the caller. FPIN is looked
     * up among the terminal's system parameters by their "code" field; the first match wins.
     * Nothing happens for non-return orders, an empty FPIN, or an FPIN that does not split on
     * commas into exactly two parts: the base URL and the entid. The remote reply is only logged.
     */
    @Override
    protected void cancelInvoiceSync(ResqVo vo) {
        log.info("红冲发票!");
        // 开票对接  IEGO
        CacheModel cacheModel = vo.getCacheModel();
        // Terminal settings are keyed here by the cart's syjmain market and terminal number rather
        // than by request fields.
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getSyjmain().getMkt() + cacheModel.getSyjmain().getSyjh());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
        String FPIN = "";
        if (sysParaArray.size() != 0) {
            for (int i = 0; i < sysParaArray.size(); i++) {
                JSONObject sys = sysParaArray.getJSONObject(i);
                if ("FPIN".equals(sys.get("code"))) {
                    log.info("找到FPIN==>{}", sys.getString("paravalue"));
                    FPIN = sys.getString("paravalue");
                    break;
                }
            }
        }

        if (StringUtils.isNotEmpty(FPIN) && SellType.ISBACK(cacheModel.getOrder().getOrderType())){
            log.info("开始红冲发票!");
            String[] fpinfos = FPIN.split(",");
            if (fpinfos.length != 2) {
                return;
            }
            // Everything from here runs on the shared backend query pool after the method has
            // returned, so failures are never reported to the caller.
            CustomAsyncScheduler.getInstance().getChnlBackendQueryPool().execute(() -> {
                //红冲发票
                JSONObject request = new JSONObject();
                request.put("entid", fpinfos[1]);
                String originTerminalSno = cacheModel.getOrder().getOriginTerminalSno();
                // Sheet ids take the form market-terminal-serial with the serial parsed as a long,
                // e.g. "000123" becomes 123; a non-numeric serial throws inside the task and no
                // request is sent.
                String refsheetid = cacheModel.getSyjmain().getMkt() + "-" + cacheModel.getSyjmain().getSyjh() + "-" + Long.parseLong(originTerminalSno);
                request.put("refsheetid", refsheetid);
                // sheetid is the current return's id, built the same way from its own serial,
                // while refsheetid points at the original sale.
                request.put("sheetid", cacheModel.getSyjmain().getMkt() + "-" + cacheModel.getSyjmain().getSyjh() + "-" + Long.parseLong(cacheModel.getOrder().getTerminalSno()));
                request.put("shopid", cacheModel.getSyjmain().getMkt());

                String url = fpinfos[0] + INVOICE_REVERSE;
                log.info("IEGO取消发票url==>{},入参==>{}", url, request.toJSONString());
                // The JSON request is Base64-encoded from the platform default charset and sent as
                // the single form field "Data".
                String encodeToString = Base64.getEncoder().encodeToString(request.toJSONString().getBytes());
                log.info("encodeToString==>{}", encodeToString);
                Map<String, String> map = new HashedMap();
                map.put("Data", encodeToString);
                String response = null;
                // An IOException is printed and the response stays null, which is then logged as
                // such.
                try {
                    response = HttpClientUtils.post(url, map);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                log.info("IEGO取消发票出参<=={}", response);
            });
        }
    }
}
