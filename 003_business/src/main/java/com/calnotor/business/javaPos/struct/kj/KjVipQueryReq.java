/*
 * Holds the fields of a member query request and builds one from either a terminal login request
 * or a card-binding input. Both builders copy the shop code, terminal number and operator into
 * StoreCode, PosCode and CashierCode. They differ only in where Type, VerifyNo and Password come
 * from.
 */
package com.calnotor.business.javaPos.struct.kj;

import com.calnotor.business.javaPos.struct.kj.termrequest.KjBandingCardIn;
import com.calnotor.business.javaPos.struct.kj.termrequest.KjVipLoginReq;
import lombok.Data;

import java.io.Serializable;

/**
 * @ Descriptions      快加会员查询请求VO
 **/
@Data
public class KjVipQueryReq implements Serializable {
    /*会员号 or 手机号or 授权码*/
    private String Type;
    /*会员识别码*/
    private String VerifyNo;
    /*密码*/
    private String Password;
    /*门店号*/
    private String StoreCode;
    /*POS号*/
    private String PosCode;
    /*收银员工号*/
    private String CashierCode;

    /**
     * Type comes from the login request's test type, and Password is copied from the request
     * rather than fixed as in the binding builder.
     */
    public static KjVipQueryReq buildKjVipQueryReq(KjVipLoginReq req){
        KjVipQueryReq kjVipQueryReq = new KjVipQueryReq();
        kjVipQueryReq.setType(req.getTestType());
        kjVipQueryReq.setVerifyNo(req.getVerifyNo());
        kjVipQueryReq.setStoreCode(req.getShopCode());
        kjVipQueryReq.setPosCode(req.getTerminalNo());
        kjVipQueryReq.setCashierCode(req.getTerminalOperator());
        kjVipQueryReq.setPassword(req.getPassword());
        return kjVipQueryReq;
    }

    //  绑卡时查询会员(类型固定为7,识别码取传入的手机号,密码为空)
    public static KjVipQueryReq buildBandingardToKjVipQueryReq(KjBandingCardIn in){
        KjVipQueryReq kjVipQueryReq = new KjVipQueryReq();
        kjVipQueryReq.setType("7");
        kjVipQueryReq.setVerifyNo(in.getMobile());
        kjVipQueryReq.setStoreCode(in.getShopCode());
        kjVipQueryReq.setPosCode(in.getTerminalNo());
        kjVipQueryReq.setCashierCode(in.getTerminalOperator());
        // An empty string is set rather than leaving the field null.
        kjVipQueryReq.setPassword("");
        return kjVipQueryReq;
    }
}
