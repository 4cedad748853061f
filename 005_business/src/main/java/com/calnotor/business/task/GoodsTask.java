/*
 * Builds POS work-log records from an Order and sends them as JSON through
 * FunctionRemoteService.posWorkLog. The sendWorkLog overloads fill in defaults (null info and
 * goods, zero count and amount, no order-discount flag) and all end in the nine-argument
 * sendWorkLog. That method fills a SendWorkLogIn from the order, picks the authorizer and row
 * number by log type, and stamps the time in the order's time zone. sendCancelOrderLog instead
 * clones one template record per Goods and sends them together in a SendCancelOrderLogIn. The
 * overloads call each other through this, so Spring's @Async proxy only applies to the first call
 * made from outside; the rest of the chain runs on that same thread.
 */
package com.calnotor.business.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.posManager.request.SendCancelOrderLogIn;
import com.calnotor.business.javaPos.struct.posManager.request.SendWorkLogIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.util.TimeZoneUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class GoodsTask {

    private static final Logger log = LoggerFactory.getLogger(GoodsTask.class);

    /**
     * Passed to both TimeZoneUtil conversions in sendWorkLog; sendCancelOrderLog does not use it.
     */
    @Value("${localcache.enabled}")
    protected Boolean localcache;

    /**
     * The field has the same name as its type, so FunctionRemoteService.posWorkLog(...) below
     * refers to this injected field, not to a static call.
     */
    @SoaAnnotation("/apiFunctionRemoteService.do")
    public FunctionRemoteService FunctionRemoteService;



    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type){
        this.sendWorkLog(session, order, type, null, null);
    }

    @Async
    public void sendOrderDiscWorkLog(ServiceSession session, Order order, String type, double amount){
        // Sets isOrderDisc to true, so the whole-order discount authorizer is preferred when the
        // log type is not regMember, refund or voidSale.
        this.sendWorkLog(session, order, type, null, 0, amount, null, null, true);
    }

    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, String goodsName, String goodsCode){
        this.sendWorkLog(session, order, type, 0, 0, goodsName, goodsCode);
    }

    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, double amount, String goodsName, String goodsCode){
        this.sendWorkLog(session, order, type, 0, amount, goodsName, goodsCode);
    }

    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, double count, double amount, String goodsName, String goodsCode){
        this.sendWorkLog(session, order, type, null, count, amount, goodsName, goodsCode);
    }
    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, double count, double amount){
        this.sendWorkLog(session, order, type, null, count, amount, null, null);
    }

    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, String info, double count, double amount, String goodsName, String goodsCode){
        this.sendWorkLog(session, order, type, info, count, amount, goodsName, goodsCode, false);
    }

    /**
     * Builds one SendWorkLogIn and sends it. Exceptions are caught and the log is dropped, for
     * example when the order's terminal operator is null and an authorizer card number is set, or
     * when type is null and reaches the switch.
     */
    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, String info, double count, double amount, String goodsName, String goodsCode, boolean isOrderDisc){
        try {
            SendWorkLogIn in = new SendWorkLogIn();
            in.setErpCode(order.getErpCode());
            in.setMkt(order.getShopCode());
            in.setSyjh(order.getTerminalNo());
            in.setSyyh(order.getTerminalOperator());
            in.setBillno(order.getTerminalSno());
            in.setEntid(order.getEntId());
            in.setGoodsName(goodsName);
            in.setGoodsCode(goodsCode);
            in.setLogtype(type);
            in.setLogdesc(info);
            in.setCount(count);
            in.setAmount(amount);


            // Authorizer rules: regMember never gets one; refund and voidSale use the refund
            // authorizer; other types use the whole-order discount authorizer when isOrderDisc is
            // set, and otherwise the operator authorizer. A card number is only recorded if it
            // differs from the operator, so operator 1001 authorizing himself (card 1001) leaves
            // authorizeGh unset.
            if (!WorkLogType.regMember.equals(type)) {
                if (WorkLogType.refund.equals(type) || WorkLogType.voidSale.equals(type)) {
                    if (!StringUtils.isBlank(order.getRefundAuthzCardNo()) && !order.getTerminalOperator().equals(order.getRefundAuthzCardNo())) {
                        in.setAuthorizeGh(order.getRefundAuthzCardNo());
                    }
                } else {
                    // 整单改价和整单折扣日志保存的是整单折扣授权人员
                    if (isOrderDisc && StringUtils.isNotBlank(order.getTotalDiscAuthzCardNo()) && !order.getTerminalOperator().equals(order.getTotalDiscAuthzCardNo())) {
                        in.setAuthorizeGh(order.getTotalDiscAuthzCardNo());
                    } else if (!StringUtils.isBlank(order.getTerminalOperatorAuthzCardNo()) && !order.getTerminalOperator().equals(order.getTerminalOperatorAuthzCardNo())) {
                        in.setAuthorizeGh(order.getTerminalOperatorAuthzCardNo());
                    }
                }
            }

            // 只有以下三种日志类型传入行号
            if (WorkLogType.delGoods.equals(type) || WorkLogType.refund.equals(type) || WorkLogType.voidSale.equals(type)) {
                // The row number comes from the order's flowNo.
                in.setRowno(order.getFlowNo());
            }


            // For the codes listed, this replaces any info passed by the caller with a fixed
            // description; other codes keep info unchanged.
            switch (type) {
                case "3":
                    in.setLogdesc("收银机初始化小票");
                    break;
                case "23":
                    in.setLogdesc("删除单品");
                    break;
                case "24":
                    in.setLogdesc("整单取消");
                    break;
                case "39":
                    in.setLogdesc("退货");
                    break;
                case "34":
                    in.setLogdesc("改价");
                    break;
                case "38":
                    in.setLogdesc("红冲");
                    break;
                case "41":
                    in.setLogdesc("修改数量");
                    break;

                case "42":
                    in.setLogdesc("折扣");
                    break;
                case "45":
                    in.setLogdesc("录会员");
                    break;
                case "46":
                    in.setLogdesc("卡补录");
                    break;
                case "51":
                    in.setLogdesc("盘点");
                    break;
                case "50":
                    in.setLogdesc("电子开票");
                    break;
                default:
                    break;
            }


            // If the time-zone conversion returns blank, the server's local clock is used instead,
            // in the same yyyy-MM-dd HH:mm:ss layout.
            String nowDateTime = TimeZoneUtil.ConvertTimeByTimeZone1(new Date(), order.getTimeZone(), localcache);
            if (StringUtils.isBlank(nowDateTime)) {
                LocalDateTime dateTime = LocalDateTime.now();
                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                nowDateTime = dateTime.format(df);
            }

            in.setRqsj(nowDateTime);
            // 添加更新时间
            in.setUpdateDate(TimeZoneUtil.ConvertTimeByTimeZone(new Date(),order.getTimeZone(),localcache));
            // fastjson's toJSON turns the bean into a JSONObject, which is why the cast holds.
            FunctionRemoteService.posWorkLog(session, (JSONObject) JSON.toJSON(in));
        } catch (Exception e) {
            // The trace is printed and the method returns quietly; as the call is async, the
            // caller gets no sign of failure.
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            return;
        }
    }

    /**
     * Sends one combined message with a row for each goods line. Unlike sendWorkLog, it sets no
     * entid, only uses the operator authorizer, and takes the time from the server clock rather
     * than the order's time zone.
     */
    @Async
    public void sendCancelOrderLog(ServiceSession session, Order order, List<Goods> goodsList, String type, String info){
        try {
            SendCancelOrderLogIn in = new SendCancelOrderLogIn();
            // The list must exist before the loop appends to it through getDelOrder().
            in.setDelOrder(new ArrayList<>());

            SendWorkLogIn inData = new SendWorkLogIn();
            inData.setErpCode(order.getErpCode());
            inData.setMkt(order.getShopCode());
            inData.setSyjh(order.getTerminalNo());
            inData.setSyyh(order.getTerminalOperator());
            inData.setBillno(order.getTerminalSno());
            inData.setLogtype(type);
            inData.setLogdesc(info);

            if (!StringUtils.isBlank(order.getTerminalOperatorAuthzCardNo()) && !order.getTerminalOperator().equals(order.getTerminalOperatorAuthzCardNo())) {
                inData.setAuthorizeGh(order.getTerminalOperatorAuthzCardNo());
            }

            LocalDateTime dateTime = LocalDateTime.now();
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String nowDateTime = dateTime.format(df);
            inData.setRqsj(nowDateTime);

            // An empty goodsList still sends a message whose delOrder is empty; a null list throws
            // and is dropped by the catch.
            for (Goods sg : goodsList){
                SendWorkLogIn realData;
                // Each row starts as a clone of the shared header and then gets that goods line's
                // name, code, sale amount and quantity.
                realData = (SendWorkLogIn) inData.clone();

                realData.setGoodsName(sg.getGoodsName());
                realData.setGoodsCode(sg.getGoodsCode());
                realData.setAmount(sg.getSaleAmount());
                realData.setCount(sg.getQty());

                in.getDelOrder().add(realData);
            }


            FunctionRemoteService.posWorkLog(session, (JSONObject) JSON.toJSON(in));
        } catch (Exception e) {

            // Any failure, including a clone failure, drops the whole message without logging.
            return;
        }

    }

}
