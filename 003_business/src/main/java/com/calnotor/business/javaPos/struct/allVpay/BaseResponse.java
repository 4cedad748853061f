/*
 * Holds a payment gateway response (trace id, merchant id, return and result codes, messages,
 * error details) along with its data, and turns that data into POS payment rows. creatPayment
 * fills one template Payment from the cached order and the pay-mode JSON. It then clones the
 * template once per fund in the response data, so each row shares the template's settings but gets
 * its own id, code, name, amounts and row number. ZBResultCode lists the result codes with their
 * descriptions.
 */
package com.calnotor.business.javaPos.struct.allVpay;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiData;
import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiFund;
import com.calnotor.business.util.UUIDUtils;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName : BaseResponse
 * @Description : 返回参数基类
 */
@Data
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // 请求跟踪ID
    private String traceId;
    // 商户号
    private String mcId;
    // 返回码
    private String retCode;
    // 返回错误描述
    private String retMsg;
    // 结果码
    private String resultCode;
    // 交易成功的描述
    private String backMsg;
    // 支付详细信息
    private String payMsg;
    // 错误码，返回码、结果码为失败时 有错误码
    private String errCode;
    // 错误内容，返回码、结果码为失败时 有错误码
    private String errMsg;

    private ZhongbaiData data;

    /**
     * Returns an empty list when the data carries no funds. The pay-mode JSON must contain minval
     * and maxval, because fastjson returns null for a missing key and doubleValue() would then
     * throw.
     */
    public  static List<Payment> creatPayment(String paycode, String payNo, CacheModel cacheModel, JSONObject payModeJson, ZhongbaiData zbdata){
        Payment template = new Payment();
        template.setPuid(UUIDUtils.buildPuid());
        // This is only the template's row number; each clone gets its own at the end of the loop.
        template.setRowno(cacheModel.getPayments().size() + 1);
        template.setFlag("1");
        template.setTerminalNo(cacheModel.getOrder().getTerminalNo());
        template.setTerminalSno(cacheModel.getOrder().getTerminalSno());
        template.setIsDirectDel(true);

        //存库参数
        template.setRate(payModeJson.getDouble("pyhl"));
        template.setAuthCode(payModeJson.getString("authCode"));
        template.setChargeRate(payModeJson.getDouble("zlhl"));
        template.setIsAllowCharge(payModeJson.getString("iszl"));
        template.setIsOverage(payModeJson.getString("isyy"));
        template.setMinVal(payModeJson.getBigDecimal("minval").doubleValue());
        template.setMaxVal(payModeJson.getBigDecimal("maxval").doubleValue());
        template.setPrcutMode(payModeJson.getString("sswrfs"));
        template.setPrecision(payModeJson.getString("sswrjd"));
        template.setPayType(payModeJson.getString("paytype"));
        template.setRefCode(payNo);
        template.setPayNo(payNo);
        template.setParentCode(paycode);
        List<Payment> payments=new ArrayList<>();
        // The batch number is set before cloning, so every row carries the gateway order number.
        template.setBatchNo(zbdata.getOrderNo());
        List<ZhongbaiFund> payfund = zbdata.getFunds();
        for (int i=0;i<payfund.size();i++){
        Payment payment =(Payment) template.clone();
        // A fresh puid keeps the rows from sharing the template's id.
        payment.setPuid(UUIDUtils.buildPuid());
        payment.setPayCode(payfund.get(i).getCode());
        payment.setPayName(payfund.get(i).getName());
        // Fund amounts arrive in hundredths, so je 1250 becomes an amount of 12.5.
        payment.setAmount(ManipulatePrecision.div(payfund.get(i).getJe(), 100.00));
        // Money is the amount times the pay-mode rate, e.g. 12.5 at rate 0.5 gives 6.25.
        payment.setMoney(ManipulatePrecision.mul(payment.getAmount(), payment.getRate()));
        // payNo is replaced by the gateway order number, while refCode keeps the payNo that was
        // passed in.
        payment.setPayNo(zbdata.getOrderNo());
        // Rows continue after the payments already cached, and the cache does not grow inside this
        // loop. With 2 cached payments and 3 funds, the rows are numbered 3, 4 and 5.
        payment.setRowno(cacheModel.getPayments().size() + 1+i);
        payments.add(payment);
        }
        return payments;
    }

    public enum ZBResultCode {
        SUCCESS("SUCCESS",	"成功"),
        RETRY("RETRY",	"需进行二次校验"),
        WAITING("WAITING", "等待"),
        FAIL("FAIL", "失败"),
        UNKNOWN("UNKNOWN", "结果未知");

        private final String code;
        private final String desc;

        public String code(){
            return code;
        }
        public String desc(){
            return desc;
        }

        ZBResultCode(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }
    }

}
