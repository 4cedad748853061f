/*
 * Builds cashier work-log records and posts them as JSON to the remote function service. Most
 * sendWorkLog overloads fill in defaults (null goods and info, zero count and amount, no order
 * discount) and pass them down to one Order-based builder. A second builder takes a JSONObject and
 * an explicit time zone instead of an Order. Both builders stamp the record with a time from
 * TimeZoneUtil, fall back to server local time, and catch any Exception so it never reaches the
 * caller.
 */
package com.calnotor.business.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.posManager.request.SendWorkLogIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.util.TimeZoneUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class InitializeTask {

    private static final Logger log = LoggerFactory.getLogger(InitializeTask.class);

    /**
     * Flag read from localcache.enabled and passed unchanged to every TimeZoneUtil conversion
     * below.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;
    /**
     * Receives the finished record through posWorkLog, called by both builders.
     */
    @SoaAnnotation("/apiFunctionRemoteService.do")
    public FunctionRemoteService functionRemoteService ;

    /**
     * 记录接口收银工作日志
     */
    @Async
    public void sendWorkLog(ServiceSession session , Order order , String type ){

        // Shortest form: no goods name or code, and the next overload then sets count and amount
        // to zero.
        sendWorkLog(session, order, type, null, null);
    }

    /**
     * These overloads call each other inside the same bean, so Spring's proxy only wraps the entry
     * call from outside. The rest of the chain runs on that same worker thread.
     */
    @Async
    public void sendWorkLog(ServiceSession session , Order order , String type , String goodsName , String goodsCode ){

        // Count and amount both default to zero.
        sendWorkLog(session, order, type, 0.00d, 0.00d, goodsName, goodsCode);
    }

    /**
     * 记录接口收银工作日志
     */
    @Async
    public void sendWorkLog(ServiceSession session , Order order , final String type, double amount , String goodsName, String goodsCode ){

        // The single double is taken as the amount and count stays 0. For example, (s, o, t, 12.5,
        // n, c) becomes count 0 and amount 12.5.
        sendWorkLog(session, order, type, 0.00d, amount, goodsName, goodsCode);
    }

    /**
     * 记录接口收银工作日志
     */
    @Async
    public void sendWorkLog(ServiceSession session , Order order , String type , double count , double amount, String goodsName, String goodsCode ){


        // No free-text info, so the description stays null unless the type switch below sets one.
        sendWorkLog(session, order, type, null, count, amount, goodsName, goodsCode);
    }

    /**
     * 记录接口收银工作日志
     */
    @Async
    public void sendWorkLog(ServiceSession session , Order order , String type , double count , double amount ){

        // Count and amount only; info, goods name and goods code are all null.
        sendWorkLog(session, order, type, null, count, amount, null, null);
    }

    /**
     * 记录接口收银工作日志
     */
    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, String info, double count, double amount, String goodsName, String goodsCode) {

        // The order-discount flag is off, so the total-discount authorizer is never chosen from
        // this path.
        sendWorkLog(session, order, type, info, count, amount, goodsName, goodsCode, false);
    }

    /**
     * 记录接口收银工作日志
     *
     * @param type    日志类型，部分类型会覆盖日志描述
     */
    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, String info, double count, double amount, String goodsName, String goodsCode, boolean isOrderDisc) {

        try {

            SendWorkLogIn in = new SendWorkLogIn();

            // Shop, terminal, operator, bill number and enterprise are copied straight from the
            // Order. A null order throws here and ends in the catch below.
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

            //授权人的账号，只记录与操作员账号不同的
            if (!WorkLogType.regMember.equals(type)) {

                // Member registration records no authorizer at all. Refund and void use the refund
                // authorizer card.
                if (WorkLogType.refund.equals(type) || WorkLogType.voidSale.equals(type)) {
                    if (StringUtils.isNotBlank(order.getRefundAuthzCardNo()) && !order.getTerminalOperator().equals(order.getRefundAuthzCardNo())) {
                        in.setAuthorizeGh(order.getRefundAuthzCardNo());
                    }
                } else {
                    // Other types prefer the whole-order discount authorizer when isOrderDisc is
                    // set, otherwise the operator's authorizer. A card is recorded only when it is
                    // non-blank and differs from the operator, so operator A with authorizer A
                    // records none.
                    if (isOrderDisc && StringUtils.isNotBlank(order.getTotalDiscAuthzCardNo()) && !order.getTerminalOperator().equals(order.getTotalDiscAuthzCardNo())) {
                        in.setAuthorizeGh(order.getTotalDiscAuthzCardNo());
                    } else if (!StringUtils.isBlank(order.getTerminalOperatorAuthzCardNo()) && !order.getTerminalOperator().equals(order.getTerminalOperatorAuthzCardNo())) {
                        in.setAuthorizeGh(order.getTerminalOperatorAuthzCardNo());
                    }
                }
            }

            //完整的流水号
            if (WorkLogType.delGoods.equals(type) || WorkLogType.refund.equals(type) || WorkLogType.voidSale.equals(type)) {

                // Only deleted-goods, refund and void entries carry the order's flow number as the
                // row number.
                in.setRowno(order.getFlowNo());
            }

            // Six fixed type codes replace the passed info with a fixed description, and any other
            // type keeps info. A null type makes the switch throw, which the catch absorbs.
            switch (type) {
                case "1":
                    in.setLogdesc("收银员登录");
                    break;
                case "2":
                    in.setLogdesc("录入备用金");
                    break;
                case "3":
                    in.setLogdesc("收银机初始化小票");
                    break;
                case "11":
                    in.setLogdesc("授权");
                    break;
                case "16":
                    in.setLogdesc("缴款");
                    break;
                case "51":
                    in.setLogdesc("盘点");
                    break;
            }

            // Timestamp in the order's time zone. If the helper returns blank, it falls back to
            // server local time in yyyy-MM-dd HH:mm:ss format.
            String nowDateTime = TimeZoneUtil.ConvertTimeByTimeZone1(new Date(), order.getTimeZone(), localcache);
            if (StringUtils.isBlank(nowDateTime)) {

                LocalDateTime dateTime = LocalDateTime.now();
                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                nowDateTime = dateTime.format(df);
            }

            in.setRqsj(nowDateTime);
            // updateDate uses the other TimeZoneUtil conversion with a fresh Date, so it can
            // differ slightly from rqsj.
            in.setUpdateDate(TimeZoneUtil.ConvertTimeByTimeZone(new Date(), order.getTimeZone(), localcache));

            // fastjson turns the bean into a JSONObject before it is posted.
            functionRemoteService.posWorkLog(session, (JSONObject) JSON.toJSON(in));
        } catch (Exception e) {

            // Failures are only printed, and the caller gets no signal.
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
        }
    }


    /***
     * 记录收银工作日志，不指定时区
     */
    public void sendWorkLog(ServiceSession session , JSONObject object , String type  , String info){

        // This overload is not marked @Async itself; it calls the time-zone overload directly on
        // this bean with an empty zone string.
        sendWorkLog(session, object, type, info, "");
    }

    /**
     * 记录接口收银工作日志，按指定时区取时间
     */
    @Async
    public void sendWorkLog(ServiceSession session , JSONObject object , String type , String info , String timeZone){

        try{

            SendWorkLogIn in = new SendWorkLogIn();

            // Reads the fixed keys erpCode, mkt and syjh, and a missing key gives null. syyh is
            // copied only when non-blank, and entid comes from the session, not the object.
            in.setErpCode(object.getString("erpCode"));
            in.setMkt(object.getString("mkt"));
            in.setSyjh(object.getString("syjh"));
            if (StringUtils.isNotBlank(object.getString("syyh"))){
                in.setSyyh(object.getString("syyh"));
            }
            in.setEntid(session.getEnt_id());

            in.setLogtype(type);
            in.setLogdesc(info);

            String nowDateTime = TimeZoneUtil.ConvertTimeByTimeZone1(new Date(), timeZone, localcache);
            if (StringUtils.isBlank(nowDateTime)) {

                LocalDateTime dateTime = LocalDateTime.now();
                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                nowDateTime = dateTime.format(df);
            }

            in.setRqsj(nowDateTime);
            in.setUpdateDate(TimeZoneUtil.ConvertTimeByTimeZone(new Date(), timeZone, localcache));

            functionRemoteService.posWorkLog(session, (JSONObject) JSON.toJSON(in));
        }catch (Exception e){

            // Unlike the Order builder, failures here go to the class logger.
            log.error(e.getMessage(),e);
        }
    }


}
