/*
 * Parameters for a V3 card stored-procedure call. convertReq fills most of them from the order
 * cache and the card input. The public fields are also reachable through Lombok getters and
 * setters.
 */
package com.calnotor.business.model.mzk.request;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.request.MzkIn;
import lombok.Data;

import java.io.Serializable;

/**
 * V3 卡/积分/返利券存储过程(v3_java_*)请求参数定义：字段名即存储过程入参名
 */
@SuppressWarnings("all")
@Data
public class V3MzkRequestDef implements Serializable {
    private static final long serialVersionUID = 1L;

    public String flow_no;   //POS 流水号
    public String type;      //交易类型 01消费 02冲正 03退货 04退货冲正 05查询
    public long seqno;       //交易序号
    public String termno;    //终端号
    public String mktcode;   //门店号
    public String jygs;      //经营公司
    public String syjh;      //收银机号
    public long fphm;        //小票号
    public String syyh;      //收银员
    public String invdjlb;   //单据类别 1销售 4退货
    public String paycode;   //付款方式
    public double je;        //交易金额
    public String track1;
    public String track2;    //卡号
    public String track3;
    public String passwd;
    public String memo;
    public String goodsList; //商品串
    public String cardno;
    public String str1;      //查询方式等扩展

    /**
     * 由订单缓存和卡支付入参组装请求，交易类型、经营公司、单据类别由调用方再设
     */
    public static V3MzkRequestDef convertReq(CacheModel cacheModel, MzkIn mzkIn) {
        // Left unset here are type, jygs, invdjlb, goodsList, cardno and str1.
        V3MzkRequestDef req = new V3MzkRequestDef();
        req.setFlow_no(cacheModel.getFlowNo());
        // Long.parseLong throws NumberFormatException if orderNo is null or not numeric. For
        // example, "000123" gives seqno 123.
        req.setSeqno(Long.parseLong(mzkIn.getOrderNo()));
        req.setTermno(mzkIn.getMzkTerminalNo());
        req.setMktcode(mzkIn.getShopCode());
        // termno and syjh both take the same card terminal number.
        req.setSyjh(mzkIn.getMzkTerminalNo());
        // The order's terminalSno must be a numeric string, or parseLong throws
        // NumberFormatException.
        req.setFphm(Long.parseLong(cacheModel.getOrder().getTerminalSno()));
        req.setSyyh(mzkIn.getTerminalOperator());
        req.setPaycode(mzkIn.getPayCode());
        // A null amount becomes 0 instead of failing on unboxing.
        req.setJe(mzkIn.getAmount() == null ? 0 : mzkIn.getAmount());
        // Unused tracks, memo and a missing password are sent as empty strings, not nulls.
        req.setTrack1("");
        req.setTrack2(mzkIn.getCardNo());
        req.setTrack3("");
        req.setPasswd(mzkIn.getPasswd() == null ? "" : mzkIn.getPasswd());
        req.setMemo("");
        return req;
    }
}
