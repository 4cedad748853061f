/*
 * Builds point-of-sale work-log records from an order and posts them as JSON to the remote
 * function service, marked @Async for Spring. Most sendWorkLog overloads funnel into the
 * eight-argument overload, whose body is empty, so they send nothing. Only the five-argument
 * deleted-payment overload and sendCancelOrderLog reach posWorkLog. Both copy the shop, terminal,
 * operator and bill number from the order and stamp the current local time as text. Exceptions are
 * caught there and not rethrown.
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
import com.calnotor.business.model.PosWorkLogState;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.microBase.ServiceSession;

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
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class PayTask {

    private static final Logger log = LoggerFactory.getLogger(PayTask.class);

    /**
     * Set through the custom SoaAnnotation with the given path; the field shares its type's name,
     * so the FunctionRemoteService.posWorkLog calls below are instance calls on this field.
     */
    @SoaAnnotation("/apiFunctionRemoteService.do")
    public FunctionRemoteService FunctionRemoteService;


    // 业务发生不记录工作日志
    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, Double deleteMoney, String info) {
    }


    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, String goodsName, String goodsCode) {
        // Count and amount are both 0.0; the call passes through the seven-argument overload to
        // the empty one.
        sendWorkLog(session, order, type, 0.0, 0.0, goodsName, goodsCode);
    }

    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, double amount, String goodsName, String goodsCode) {
        // Count is 0.0 and the amount is kept; this also ends in the empty overload.
        sendWorkLog(session, order, type, 0.0, amount, goodsName, goodsCode);
    }

    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, double count, double amount, String goodsName, String goodsCode) {
        // Passes null info; the eight-argument target has an empty body, so nothing is recorded.
        sendWorkLog(session, order, type, null, count, amount, goodsName, goodsCode);
    }
    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, double count, double amount ) {
        // Null info, goods name and code; this also ends in the empty overload.
        sendWorkLog(session, order, type, null, count, amount, null, null);
    }

    // 业务发生不记录工作日志
    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, String info, double count, double amount, String goodsName, String goodsCode) {
    }

    /**
     * 付款方式优惠工作日志
     * @param session
     * @param order
     * @param amount
     * @param payName
     */
    @Async
    public void sendPaymentDiscWorkLog(ServiceSession session,Order order,double amount,String payName) {
        // The int literal 0 cannot bind to a String type, so it widens to double and picks the
        // five-argument overload. A payment discount is therefore sent as a deleted-payment entry
        // with count 0 and the discount amount.
        sendWorkLog(session,order,0,amount,payName);
    }
    /**
     * 删除支付消息发送
     *
     * @param session
     * @param order
     * @param amount
     * @param payName
     */
    @Async
    public void sendWorkLog(ServiceSession session, Order order, double count, double amount, String payName) {

        try {
            SendWorkLogIn in = new SendWorkLogIn();

            in.setErpCode(order.getErpCode());
            in.setMkt(order.getShopCode());
            in.setSyjh(order.getTerminalNo());
            in.setSyyh(order.getTerminalOperator());
            in.setBillno(order.getTerminalSno());
            // Log type is fixed to deletePayment. The description is the DELETE_PAYMENT prefix
            // followed directly by payName, with no separator.
            in.setLogtype(WorkLogType.deletePayment);
            in.setLogdesc(PosWorkLogState.DELETE_PAYMENT + payName);
            in.setCount(count);
            in.setAmount(amount);
            LocalDateTime dateTime = LocalDateTime.now();
            // Timestamp text uses a 24-hour year-month-day hour:minute:second pattern; updateDate
            // gets a separate Date of roughly the same moment.
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String nowDateTime = dateTime.format(df).toString();
            in.setRqsj(nowDateTime);
            in.setUpdateDate(new Date());
            // For a bean, fastjson's JSON.toJSON returns a JSONObject, which this cast relies on.
            FunctionRemoteService.posWorkLog(session, (JSONObject) JSON.toJSON(in));

        } catch (Exception e) {
            // A failure here, including a null order, is printed and swallowed, so the caller
            // never learns that the log was not sent.
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
        }


    }



    /**
     * 取消订单是否成功消息发送
     *
     * @param session
     * @param order
     */
    @Async
    public void sendCancelOrderLog(ServiceSession session, Order order, List<Goods> goodsList, String type, String info) {
        // Everything runs inside the try, and the catch below is empty. A null order or goodsList,
        // or any remote error, is dropped with no trace.
        try {

            SendCancelOrderLogIn in = new SendCancelOrderLogIn();
            // delOrder starts empty and gets one entry per goods line; an empty goodsList still
            // posts a request with an empty list.
            in.setDelOrder(new ArrayList<>());

            // Template holding the fields shared by every goods entry; the loop copies it rather
            // than filling it in.
            SendWorkLogIn inData = new SendWorkLogIn();

            inData.setErpCode(order.getErpCode());
            inData.setMkt(order.getShopCode());
            inData.setSyjh(order.getTerminalNo());
            inData.setSyyh(order.getTerminalOperator());
            inData.setBillno(order.getTerminalSno());
            inData.setLogtype(type);
            inData.setLogdesc(info);
            // The authorizer card number is recorded only when it is present and differs from the
            // operator. getTerminalOperator() must be non-null here, or the exception ends the
            // whole method.
            if (!StringUtils.isBlank(order.getTerminalOperatorAuthzCardNo()) && !order.getTerminalOperator().equals(order.getTerminalOperatorAuthzCardNo())) {
                inData.setAuthorizeGh(order.getTerminalOperatorAuthzCardNo());
            }
            LocalDateTime dateTime = LocalDateTime.now();
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String nowDateTime = dateTime.format(df).toString();
            inData.setRqsj(nowDateTime);

            for (Goods sg : goodsList) {
                // Adding inData itself each time would put one object in the list N times, all
                // showing the last item. Each goods line instead gets its own clone before its
                // name, code, sale amount and quantity are set.
                SendWorkLogIn realData = (SendWorkLogIn)inData.clone();
                realData.setGoodsName(sg.getGoodsName());
                realData.setGoodsCode(sg.getGoodsCode());
                realData.setAmount(sg.getSaleAmount());
                realData.setCount(sg.getQty());
                in.getDelOrder().add(realData);
            }

            // Posts the wrapper rather than inData, so the JSON carries the per-goods entries
            // under delOrder.
            FunctionRemoteService.posWorkLog(session, (JSONObject) JSON.toJSON(in));

        } catch (Exception e) {
        }
    }
}
