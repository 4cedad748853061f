package com.calnotor.business.javaPos.struct.posManager.request;

import java.io.Serializable;

import lombok.Data;

/**
 * 卡交易（银行/储值卡）日志上送入参
 */
@Data
public class SendBankLogIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String erpCode;
    private String mkt;       //门店
    private String syjh;      //收银机号
    private String syyh;      //收银员
    private String fphm;      //小票号
    private String termno;    //卡终端号
    private String trace;     //交易流水
    private String type;      //交易类型 0消费 1退货 2撤销
    private String cardno;    //卡号
    private String payCode;   //付款方式
    /**
     * je is a wrapper and may be null, but vbal is primitive, so an unset balance is sent as 0.
     */
    private Double je;        //交易金额
    private double vbal;      //卡余额
    private String rqsj;      //交易时间
    private String retbz;     //成功标志 Y/N
    private String retmsg;    //返回信息
}
