/*
 * Builds operator work-log records for POS orders and sends them through the function remote
 * service, as one record per event or as a batch of per-goods rows for a cancelled order. The
 * public sendWorkLog overloads fill unset values with defaults (null text, 0.0 count and amount,
 * isOrderDisc false) and each ends in the nine-argument sendWorkLog, which copies order fields,
 * chooses an authorizer, sets a description and a time-zone-aware timestamp, then posts the
 * record. The methods are marked @Async, but because the overloads call each other inside the
 * class, only the entry call goes through Spring's async proxy. Exceptions are caught inside each
 * sender, so callers never see a send failure.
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
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.util.TimeZoneUtil;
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
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

// 使用@Async注解,方法异步
@Component
public class OrderTask {

    private static final Logger log = LoggerFactory.getLogger(OrderTask.class);

    /**
     * Passed to TimeZoneUtil to control how the order's time zone is applied to the log
     * timestamps.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;
    /**
     * Remote client resolved from "/apiFunctionRemoteService.do"; both senders post their payload
     * through posWorkLog.
     */
    @SoaAnnotation("/apiFunctionRemoteService.do")
    public FunctionRemoteService FunctionRemoteService;
    /**
     * 发送工作日志
     * @param order
     * @param type
     */
    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type) {
        // Null goodsName and goodsCode; the chain goes on to count 0.0, amount 0.0, info null and
        // isOrderDisc false.
        sendWorkLog(session,order,type,null,null);
    }
    @Async
    public void sendOrderDiscWorkLog(ServiceSession session, Order order, String type,double amount) {
        // The only entry that sets isOrderDisc true, letting the total-discount authorizer be
        // used; count is fixed at 0 and amount is the discount amount given.
        sendWorkLog(session,order,type,null,0d,amount,null,null,true);
    }

    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, String goodsName, String goodsCode) {
        // Count and amount both default to 0.0.
        sendWorkLog(session ,order,type,0.0,0.0,goodsName,goodsCode);
    }

    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, double amount, String goodsName, String goodsCode) {
        sendWorkLog(session ,order,type,0.0,amount,goodsName,goodsCode);
    }

    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, double count, double amount, String goodsName, String goodsCode) {
    	sendWorkLog(session,order,type,null,count,amount,goodsName,goodsCode);
    }

    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, double count, double amount) {
    	sendWorkLog(session,order,type,null,count,amount,null,null);
    }

    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, String info, double count, double amount, String goodsName, String goodsCode) {
        sendWorkLog(session,order,type,info,count,amount,goodsName,goodsCode,false);
    }

    @Async
    public void sendWorkLog(ServiceSession session, Order order, String type, String info, double count, double amount, String goodsName, String goodsCode, boolean isOrderDisc) {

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
            // Member-registration logs never get an authorizer.
            if(!WorkLogType.regMember.equals(type)) {
                // Refund and void-sale logs look only at the refund authorizer; every other type
                // checks the discount and operator authorizers.
                if(!WorkLogType.refund.equals(type) && !WorkLogType.voidSale.equals(type)) {
                    // 折扣为两人授权时，将折扣授权人作为GH串入
                    if(isOrderDisc && StringUtils.isNotBlank(order.getTotalDiscAuthzCardNo()) && !order.getTerminalOperator().equals(order.getTotalDiscAuthzCardNo())) {
                        // Example: operator "1001", total-discount authorizer "2002" and
                        // isOrderDisc true gives authorizeGh "2002"; if the authorizer were also
                        // "1001" this branch is skipped and the operator authorizer is checked
                        // next.
                        in.setAuthorizeGh(order.getTotalDiscAuthzCardNo());
                    }else if(!StringUtils.isBlank(order.getTerminalOperatorAuthzCardNo()) && !order.getTerminalOperator().equals(order.getTerminalOperatorAuthzCardNo())) {
                        // Used only when it is non-blank and differs from the operator, so
                        // self-authorization is not recorded.
                        in.setAuthorizeGh(order.getTerminalOperatorAuthzCardNo());
                    }
                }else if(!StringUtils.isBlank(order.getRefundAuthzCardNo()) && !order.getTerminalOperator().equals(order.getRefundAuthzCardNo())) {
                    // Same rule for refunds: set only when non-blank and different from the
                    // operator.
                    in.setAuthorizeGh(order.getRefundAuthzCardNo());
                }
            }
            // Only goods deletion, refund and void sale carry the order's flow number as the row
            // number.
            if(WorkLogType.delGoods.equals(type) ||  WorkLogType.refund.equals(type) || WorkLogType.voidSale.equals(type)){
            	in.setRowno(order.getFlowNo());
            }
            // For the listed type codes this fixed description replaces any info passed in; other
            // codes keep info, which may be null.
            switch (type) {
                case "23":
                	in.setLogdesc("删除单品");;
                    break;
                case "24":
                	in.setLogdesc("整单取消");
                    break;
                case "34":
                	in.setLogdesc("改价");
                    break;
                case "45":
                	in.setLogdesc("录会员");
                    break;
                case "41":
                	in.setLogdesc("修改数量");
                    break;
                case "42":
                	in.setLogdesc("折扣");
                    break;
                case "46":
                	in.setLogdesc("卡补录");
                    break;
                case "3":
                	in.setLogdesc("收银机初始化小票");
                    break;
                case "39":
                	in.setLogdesc("退货");
                    break;
                case "50":
                	in.setLogdesc("电子开票");
                    break;
                case "51":
                	in.setLogdesc("盘点");
                    break;
                case "38":
                	in.setLogdesc("红冲");
                    break;
                default:
                    break;
            }
            String timeZone = order.getTimeZone();
            // The result is the current time converted to the order's time zone; a blank result
            // falls back to the server's local time in the format below.
            String nowDateTime=TimeZoneUtil.ConvertTimeByTimeZone1(new Date(),timeZone,localcache);
            if(StringUtils.isBlank(nowDateTime)) {
                LocalDateTime dateTime = LocalDateTime.now();
                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                nowDateTime = dateTime.format(df).toString();
            }
            in.setRqsj(nowDateTime);
            // updateDate uses the other converter and has no fallback, so it may differ in form
            // from rqsj.
            in.setUpdateDate(TimeZoneUtil.ConvertTimeByTimeZone(new Date(),timeZone,localcache));
            // The request bean is turned into a JSONObject with fastjson before the remote call.
            FunctionRemoteService.posWorkLog(session, (JSONObject)JSON.toJSON(in));
        } catch (Exception e) {
			// The exception is printed and not rethrown, so an async caller gets no error.
			e.printStackTrace();
			StringWriter stringWriter = new StringWriter();
			e.printStackTrace(new PrintWriter(stringWriter));
        }
    }

    /**
     * Sends one batch call holding one log row per goods line; exceptions, including a null
     * goodsList, are dropped with no output.
     */
    @Async
    public void sendCancelOrderLog(ServiceSession session, Order order, List<Goods> goodsList, String type, String info) {
        try {
            /*
             * 取消单据
             */
            SendCancelOrderLogIn in = new SendCancelOrderLogIn();
            // Starts empty so an empty goodsList still sends a wrapper with no rows.
            in.setDelOrder(new ArrayList<>());

            // Template for every row; unlike sendWorkLog it sets no entId, amount or count here,
            // and the authorizer rule checks only the operator authorizer.
            SendWorkLogIn inData = new SendWorkLogIn();
            inData.setErpCode(order.getErpCode());
            inData.setMkt(order.getShopCode());
            inData.setSyjh(order.getTerminalNo());
            inData.setSyyh(order.getTerminalOperator());
            inData.setBillno(order.getTerminalSno());
            inData.setLogtype(type);
            inData.setLogdesc(info);
            if(!StringUtils.isBlank(order.getTerminalOperatorAuthzCardNo()) && !order.getTerminalOperator().equals(order.getTerminalOperatorAuthzCardNo())) {
            	inData.setAuthorizeGh(order.getTerminalOperatorAuthzCardNo());
            }
            
            // Uses server local time with no time-zone conversion.
            LocalDateTime dateTime = LocalDateTime.now();
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String nowDateTime = dateTime.format(df).toString();
            inData.setRqsj(nowDateTime);
        	for(Goods sg : goodsList) {
        		// Each row is a clone so rows do not share one object; without it every entry
        		// would end up with the last goods' name, code, amount and quantity.
        		SendWorkLogIn realData = (SendWorkLogIn) inData.clone();
        		realData.setGoodsName(sg.getGoodsName());
        		realData.setGoodsCode(sg.getGoodsCode());
        		realData.setAmount(sg.getSaleAmount());
        		realData.setCount(sg.getQty());
                in.getDelOrder().add(realData);
        	}
        	// One remote call carries all rows in delOrder.
        	FunctionRemoteService.posWorkLog(session, (JSONObject)JSON.toJSON(in));
        } catch (Exception e) {
        }
    }
}
