/*
 * Talks to a coupon platform in two ways. execute forwards a request over HTTP through httpUtils,
 * while getTrainID and packageSubmitReq build pipe-delimited text frames. Each frame is prefixed
 * by a six-digit header holding the body's GB2312 byte length. getTrainID sends an "MI" frame over
 * a socket and takes a transaction ID from the reply. That ID is the tranID argument
 * packageSubmitReq puts into the "MS" order frame, which it only builds and returns without
 * sending. Encoding, I/O and validation failures come back as empty strings rather than
 * exceptions.
 */
package com.calnotor.business.service;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.allVpay.BaseResponse;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.RSAConfig;
import com.calnotor.business.util.SocketClientUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

public class ZhongBaio2oService extends BaseService {

    private static final Logger log = LoggerFactory.getLogger(ZhongBaio2oService.class);

    public RSAConfig rsaConfig;

    //中百O2O
    public final String zhongbaiPayUrl = "HYPU";

    public ServiceResponse execute(RestTemplate restTemplate, ServiceSession session, String inStr, String serviceType, String RemoteServiceUrl) {
        // A null or empty URL fails with code "10000" before any HTTP call is made.
        if (StringUtils.isEmpty(RemoteServiceUrl)) {
            return ServiceResponse.buildFailure(session, "10000", "从总部获取券平台请求地址为空!");
        }
        ServiceResponse resp = httpUtils.zhongbaiDataCenterPost(restTemplate, HttpUtils.RemoteService.ZHONGBAI_DATACENTER, RemoteServiceUrl, session, inStr, BaseResponse.class, "中百券平台",serviceType);
        log.debug("httpUtils.zhongbaiDataCenterPost<=={}", JSONObject.toJSON(resp));
        return resp;
    }

    //发送socket，获取交易ID
    public String getTrainID(CacheModel cacheModel, String ip, int port) {
        // Stays "" if the send fails, which is also what validateReturnMsg returns on a rejected
        // reply, so callers must treat "" as failure.
        String tranID = "";
        try {
            // Builds "MI||shop|terminal|last4". For example, shop S01, terminal T9 and serial
            // A1230007 give "MI||S01|T9|0007", which is 15 bytes and so gets the header "000015".
            StringBuffer sbuff = new StringBuffer();
            sbuff.append("MI");
            sbuff.append("|");
            sbuff.append("|");
            sbuff.append(cacheModel.getOrder().getShopCode());
            sbuff.append("|");
            sbuff.append(cacheModel.getOrder().getTerminalNo());
            sbuff.append("|");
            // terminalSno needs at least four characters; a shorter one throws
            // StringIndexOutOfBoundsException, which neither catch block handles, so it reaches
            // the caller.
            sbuff.append(cacheModel.getOrder().getTerminalSno().substring(cacheModel.getOrder().getTerminalSno().length() - 4, cacheModel.getOrder().getTerminalSno().length()));
            String msgStr = sbuff.toString();
            String lenStr = getLenthByMsg(msgStr);
            String msg = lenStr.concat(msgStr);
            log.info("[中百券平台] -->[获取交易请求ID] ip[{}] port[{}] [{}]", ip, port, msg);
            // The reply is checked against its own length header before the ID is taken from it.
            String returnMsg = SocketClientUtil.sendCIPMessage(msg, ip, port, 0, 60000);
            log.info("[中百券平台] -->[获取交易请求ID] 返回报文 [{}]", returnMsg);
            //验证 获取tranID
            tranID = validateReturnMsg(returnMsg);
        } catch (UnsupportedEncodingException e) {
            log.error("[中百券平台] -->[获取交易请求ID]  上送失败{}", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            log.error("[中百券平台] -->[获取交易请求ID]  上送失败{}", e.toString());
            e.printStackTrace();
        }
        return tranID;
    }

    //根据消息体获取消息头
    private static String getLenthByMsg(String msg) throws UnsupportedEncodingException {
        // Counts GB2312 bytes, not Java chars, so each Chinese character adds two to the length.
        byte[] msgBty = msg.getBytes("GB2312");
        return getLenthByMsg(msgBty);
    }

    private static String getLenthByMsg(byte[] msgByte) throws UnsupportedEncodingException {
        StringBuffer sbuffBuffer = new StringBuffer();
        int msgLen = msgByte.length;
        String lenStr = String.valueOf(msgLen);
        // Left-pads with zeros to six digits. A body of 1,000,000 bytes or more yields a header
        // longer than six characters.
        for (int i = lenStr.length(); i < 6; i++) {
            sbuffBuffer.append("0");
        }
        sbuffBuffer.append(lenStr);
        return sbuffBuffer.toString();
    }

    //验证返回报文
    private static String validateReturnMsg(String returnMsg) {
        // A reply shorter than six characters, or with a non-numeric prefix, throws an exception
        // this method does not catch.
        String lengStr = returnMsg.substring(0, 6);
        int leng = Integer.valueOf(lengStr);
        String msgStr = returnMsg.substring(6);
        String TranID = "";
        try {
            byte[] bt = msgStr.getBytes("GB2312");
            // Compares the declared length with the byte length of everything after the
            // six-character header.
            if (leng != bt.length) {
                log.error("返回报文长度不合法!");
                return "";
            } else {
                // Splits the whole reply, header included. "000011MI|0|ABC123" gives
                // ["000011MI","0","ABC123"]: status "0" returns "ABC123", and any other status
                // logs element 2 as the error and returns "".
                String[] returnMsgArr = returnMsg.split("\\|");
                if ("0".equals(returnMsgArr[1])) {
                    TranID = returnMsgArr[2];
                } else {
                    log.error("验证tranID失败，[{}]", returnMsgArr[2]);
                    return "";
                }
            }
        } catch (UnsupportedEncodingException e) {
            log.error("验证tranID失败，[{}]", e);
            e.printStackTrace();
        }
        return TranID;
    }

    //订单请求
    public String packageSubmitReq(CacheModel cacheModel, RSAConfig rsaConfig, String tranID) {
        // Returned as "" if GB2312 encoding is unavailable.
        String msg = "";
        try {
            //消息报文：6位长度头 + MS报文头，#商品明细(;分隔)，#支付明细(;分隔)
            StringBuffer sbuff = new StringBuffer();
            // The header holds MS, an empty field, tranID, the goods and payment counts, shop,
            // terminal, full serial, the current time, two empty fields, operator, an empty field,
            // member card, trade type and the last four digits of the serial.
            sbuff.append("MS");
            sbuff.append("|");
            sbuff.append("|");
            sbuff.append(tranID);
            sbuff.append("|");
            sbuff.append(cacheModel.getGoodsList().size());
            sbuff.append("|");
            sbuff.append(cacheModel.getPayments().size());
            sbuff.append("|");
            sbuff.append(cacheModel.getOrder().getShopCode());
            sbuff.append("|");
            sbuff.append(cacheModel.getOrder().getTerminalNo());
            sbuff.append("|");
            sbuff.append(cacheModel.getOrder().getTerminalSno());
            sbuff.append("|");
            sbuff.append(DateUtil.format(new Date(), "yyyyMMddHHmmss"));
            sbuff.append("|");
            sbuff.append("|");
            sbuff.append("|");
            sbuff.append(cacheModel.getOrder().getTerminalOperator());
            sbuff.append("|");
            sbuff.append("|");
            // The card is written only when consumer data exists and the card is non-empty.
            // Otherwise the field stays blank but its delimiter is kept, so later positions do not
            // shift.
            if(null !=cacheModel.getOrder().getConsumersData() && !StringUtils.isEmpty(cacheModel.getOrder().getConsumersData().getConsumersCard())){
                sbuff.append(cacheModel.getOrder().getConsumersData().getConsumersCard());
            }
            sbuff.append("|");
            // Only orderType "1" maps to "0"; any other value, null included, maps to "1".
            if("1".equals(cacheModel.getOrder().getOrderType())){
                sbuff.append("0");//交易方式【(0-正交/1-退单】
            }else{
                sbuff.append("1");//交易方式【(0-正交/1-退单】
            }
            sbuff.append("|");
            sbuff.append(cacheModel.getOrder().getTerminalSno().substring(cacheModel.getOrder().getTerminalSno().length() - 4, cacheModel.getOrder().getTerminalSno().length()));
            List<Goods> goodList = cacheModel.getGoodsList();
            // The first goods record is prefixed "#" and later ones ";". An empty list adds
            // nothing, so the payment "#" then follows the header directly.
            for (int i = 0; i < goodList.size(); i++) {
                if (i > 0) {
                    sbuff.append(";");
                } else {
                    sbuff.append("#");
                }
                sbuff.append(goodList.get(i).getGoodsCode());
                sbuff.append("|");
                sbuff.append(goodList.get(i).getQty());
                sbuff.append("|");
                sbuff.append(goodList.get(i).getListPrice());
                sbuff.append("|");
                sbuff.append(goodList.get(i).getSalePrice());
                sbuff.append("|");
                // Each goods record repeats the order's operator rather than a per-item value.
                sbuff.append(cacheModel.getOrder().getTerminalOperator());
                sbuff.append("|");
                sbuff.append(goodList.get(i).getFlowId());
                sbuff.append("|");
                sbuff.append(goodList.get(i).getGoodsType());
                sbuff.append("|");
                sbuff.append(goodList.get(i).getOrgCode());
                sbuff.append("|");
                sbuff.append("|");
                sbuff.append(goodList.get(i).getBrandCode());
                // Goods records end with a trailing "|", but payment records do not.
                sbuff.append("|");
            }
            List<Payment> salePays = cacheModel.getPayments();
            for (int i = 0; i < salePays.size(); i++) {
                if (i > 0) {
                    sbuff.append(";");
                } else {
                    sbuff.append("#");
                }
                sbuff.append(salePays.get(i).getPayCode());
                sbuff.append("|");
                sbuff.append(salePays.get(i).getMoney());
                sbuff.append("|");
                sbuff.append(salePays.get(i).getPayNo());
                sbuff.append("|");
                // Every payment record carries the constant "1" in this position.
                sbuff.append("1");
                sbuff.append("|");
                sbuff.append(salePays.get(i).getRowno());
            }
            String msgStr = sbuff.toString();
            // The length header is computed only after both sections are appended, so it covers
            // the whole body.
            String lenStr = getLenthByMsg(msgStr);
            msg = lenStr.concat(msgStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return msg;
    }
}
