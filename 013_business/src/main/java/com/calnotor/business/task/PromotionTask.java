/*
 * Builds cashier operation-log records from an Order and posts them as JSON through
 * FunctionRemoteService.posWorkLog. The many sendWorkLog overloads fill in defaults and chain down
 * to the nine-argument form, which alone copies the order fields, picks an authorizer, sets a
 * fixed description for known type codes, stamps the time and sends. sendCancelOrderLog instead
 * clones one template record per goods line and sends them all in one request. Because the
 * overloads call each other through this, only the call that enters through the Spring proxy runs
 * asynchronously; the rest of the chain runs on that same thread.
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

/**
 * <p>
 * 异步发送收银操作日志
 */
@Component
public class PromotionTask {

    private static final Logger log = LoggerFactory.getLogger(PromotionTask.class);

    /**
     * Passed to TimeZoneUtil along with the order's time zone when the log timestamps are
     * formatted.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;

    /**
     * Both send methods post through this field; in the calls below, the simple name
     * FunctionRemoteService refers to this field rather than to the type, because Java resolves a
     * variable before a type.
     */
    @SoaAnnotation("/apiFunctionRemoteService.do")
    public FunctionRemoteService FunctionRemoteService;

    /**
     * 发送操作日志
     * @param session
     * @param order
     * @param type
     */
    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type) {

        // A null argument cannot match double, so this resolves to the goodsName/goodsCode
        // overload, which gives no goods and zero count and amount.
        this.sendWorkLog(session, order, type, null, null);
    }

    /**
     * 发送整单折扣操作日志
     * @param session
     * @param order
     * @param type
     * @param amount
     */
    @Async
    public void sendOrderDiscWorkLog(ServiceSession session, Order order, String type, double amount) {

        // The only entry point that passes isOrderDisc = true, which lets the total-discount
        // authorizer card be used; count is 0 and no goods are attached.
        this.sendWorkLog(session, order, type, null, 0, amount, null, null, true);
    }

    /**
     * 发送操作日志
     * @param session
     * @param order
     * @param type
     * @param goodsName
     * @param goodsCode
     */
    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, String goodsName, String goodsCode) {

        // Fills count and amount with 0 before chaining on to the overload that takes count.
        this.sendWorkLog(session, order, type, 0d, 0d, goodsName, goodsCode);
    }

    /**
     * 发送操作日志
     * @param session
     * @param order
     * @param type
     * @param amount
     * @param goodsName
     * @param goodsCode
     */
    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, double amount, String goodsName,
                            String goodsCode) {

        // Records an amount but a count of 0.
        this.sendWorkLog(session, order, type, 0d, amount, goodsName, goodsCode);
    }

    /**
     * 发送操作日志
     * @param session
     * @param order
     * @param type
     * @param count
     * @param amount
     * @param goodsName
     * @param goodsCode
     */
    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, double count, double amount,
                            String goodsName, String goodsCode) {

        // Adds info = null and continues to the eight-argument form.
        this.sendWorkLog(session, order, type, null, count, amount, goodsName, goodsCode);
    }

    /**
     * 发送操作日志
     * @param session
     * @param order
     * @param type
     * @param count
     * @param amount
     */
    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, double count, double amount) {

        // Sends count and amount with no info and no goods.
        this.sendWorkLog(session, order, type, null, count, amount, null, null);
    }

    /**
     * 发送操作日志
     * @param session
     * @param order
     * @param type
     * @param info
     * @param count
     * @param amount
     * @param goodsName
     * @param goodsCode
     */
    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, String info, double count, double amount,
                            String goodsName, String goodsCode) {

        // Every overload except sendOrderDiscWorkLog reaches the full method through here, so
        // isOrderDisc is false for them.
        this.sendWorkLog(session, order, type, info, count, amount, goodsName, goodsCode, false);
    }

    /**
     * 发送操作日志
     * @param session
     * @param order
     * @param type
     * @param info
     * @param count
     * @param amount
     * @param goodsName
     * @param goodsCode
     * @param isOrderDisc
     */
    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, String info, double count, double amount,
                            String goodsName, String goodsCode, boolean isOrderDisc) {

        // Any exception from here on, for example a null type reaching the switch, ends the method
        // before posWorkLog, so that record is not sent.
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

            // For a member-registration log, no authorizer is recorded.
            if (WorkLogType.regMember.equals(type)) {

            } else {
                // For refunds and voided sales, the refund authorizer card is recorded only when
                // it is not blank and differs from the operator; for example, operator 1001 with
                // card 2002 gives 2002, while card 1001 gives nothing.
                if (WorkLogType.refund.equals(type) || WorkLogType.voidSale.equals(type)) {
                    if (!StringUtils.isBlank(order.getRefundAuthzCardNo())
                            && !order.getTerminalOperator().equals(order.getRefundAuthzCardNo())) {
                        in.setAuthorizeGh(order.getRefundAuthzCardNo());
                    }
                } else {
                    // The total-discount card takes precedence only for order-discount logs;
                    // otherwise the operator's authorizer card is used, under the same not-blank
                    // and not-the-operator rule.
                    if (isOrderDisc && StringUtils.isNotBlank(order.getTotalDiscAuthzCardNo())
                            && !order.getTerminalOperator().equals(order.getTotalDiscAuthzCardNo())) {
                        in.setAuthorizeGh(order.getTotalDiscAuthzCardNo());
                    } else if (!StringUtils.isBlank(order.getTerminalOperatorAuthzCardNo())
                            && !order.getTerminalOperator().equals(order.getTerminalOperatorAuthzCardNo())) {
                        in.setAuthorizeGh(order.getTerminalOperatorAuthzCardNo());
                    }
                }
            }
            // The order's flow number is attached as the row number only for these three types.
            if (WorkLogType.delGoods.equals(type) || WorkLogType.refund.equals(type)
                    || WorkLogType.voidSale.equals(type)) {
                in.setRowno(order.getFlowNo());
            }
            // For these type codes the description is replaced by a fixed label, which overrides
            // any info passed in; other codes keep info as sent.
            switch (type) {
                case "23":
                    in.setLogdesc("删除单品");
                    break;
                case "24":
                    in.setLogdesc("整单取消");
                    break;
                case "42":
                    in.setLogdesc("折扣");
                    break;
                case "39":
                    in.setLogdesc("退货");
                    break;
                case "34":
                    in.setLogdesc("改价");
                    break;
                case "41":
                    in.setLogdesc("修改数量");
                    break;
                case "38":
                    in.setLogdesc("红冲");
                    break;
                case "45":
                    in.setLogdesc("录会员");
                    break;
                case "50":
                    in.setLogdesc("电子开票");
                    break;
                case "51":
                    in.setLogdesc("盘点");
                    break;
                case "46":
                    in.setLogdesc("卡补录");
                    break;
                case "3":
                    in.setLogdesc("收银机初始化小票");
                    break;
                default:
                    break;
            }
            // The time is converted to the order's time zone, with localcache passed through to
            // TimeZoneUtil.
            String nowDateTime =
                    TimeZoneUtil.ConvertTimeByTimeZone1(new Date(), order.getTimeZone(), localcache);
            // A blank conversion result falls back to the server's local time in yyyy-MM-dd
            // HH:mm:ss.
            if (StringUtils.isBlank(nowDateTime)) {
                LocalDateTime dateTime = LocalDateTime.now();
                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                nowDateTime = dateTime.format(df);
            }
            in.setRqsj(nowDateTime);
            // updateDate comes from the other TimeZoneUtil conversion and has no fallback when
            // that result is blank.
            in.setUpdateDate(TimeZoneUtil.ConvertTimeByTimeZone(new Date(), order.getTimeZone(), localcache));
            // fastjson turns the filled bean into a JSONObject for the remote call.
            FunctionRemoteService.posWorkLog(session, (JSONObject) JSON.toJSON(in));
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
        }
    }

    /**
     * 发送整单取消的商品操作日志
     * @param session
     * @param order
     * @param goodsList
     * @param type
     * @param info
     */
    @Async
    public void sendCancelOrderLog(ServiceSession session, Order order, List<Goods> goodsList, String type,
                                   String info) {
        try {
            SendCancelOrderLogIn in = new SendCancelOrderLogIn();
            // Starts with an empty list, so an empty goodsList still sends a request with no
            // lines.
            in.setDelOrder(new ArrayList<>());
            SendWorkLogIn inData = new SendWorkLogIn();
            inData.setErpCode(order.getErpCode());
            inData.setMkt(order.getShopCode());
            inData.setSyjh(order.getTerminalNo());
            inData.setSyyh(order.getTerminalOperator());
            inData.setBillno(order.getTerminalSno());
            inData.setLogtype(type);
            inData.setLogdesc(info);
            // Only the operator's authorizer card is considered here, under the same not-blank and
            // not-the-operator rule as sendWorkLog.
            if (!StringUtils.isBlank(order.getTerminalOperatorAuthzCardNo())
                    && !order.getTerminalOperator().equals(order.getTerminalOperatorAuthzCardNo())) {
                inData.setAuthorizeGh(order.getTerminalOperatorAuthzCardNo());
            }
            // Unlike sendWorkLog, this timestamp is always the server's local time; the order's
            // time zone is not applied.
            LocalDateTime dateTime = LocalDateTime.now();
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String nowDateTime = dateTime.format(df).toString();
            inData.setRqsj(nowDateTime);
            // Each goods line becomes one record; a null goodsList throws here, which is caught
            // below and nothing is sent.
            for (Goods sg : goodsList) {
                // Cloning the template keeps the shared order fields while letting each line carry
                // its own goods name, code, amount and quantity.
                SendWorkLogIn realData = (SendWorkLogIn) inData.clone();
                realData.setGoodsName(sg.getGoodsName());
                realData.setGoodsCode(sg.getGoodsCode());
                realData.setAmount(sg.getSaleAmount());
                realData.setCount(sg.getQty());
                in.getDelOrder().add(realData);
            }
            // All the cloned lines are posted together in one call.
            FunctionRemoteService.posWorkLog(session, (JSONObject) JSON.toJSON(in));
        } catch (Exception e) {
        }
    }

}
