/*
 * Implements the card payment, refund, balance query and gift-card operations of the POS order
 * flow against a stored-value card host reached through ECardClient and a gift-card host reached
 * through TVicClient. The order-bound methods take the cached order from the ResqVo and reject it
 * if it is missing or already sent. They then add a Payment or set a flag, and return the
 * recalculated order; outPay and queryCard reach the host without touching an order. Per-terminal
 * settings come from the Redis entry keyed by shop code plus terminal number: JTCZ is the host
 * ip:port, JGDM is the store code and JZHX is the batch switch. With JZHX set to Y, salePay only
 * records pending rows; cardWriteOff later sends them as one batch and passes zero-balance cards
 * to cardWriteFix.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulateDateTime;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.wsykt.EcardPacket;
import com.calnotor.business.model.wsykt.PacketInfo;
import com.calnotor.business.model.wsykt.request.YktReqDef;
import com.calnotor.business.model.wsykt.response.YktRespDef;
import com.calnotor.business.service.GoodsRemoteService;
import com.calnotor.business.service.YktSaleBS;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.ECardClient;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.TVicClient;
import com.calnotor.business.util.UniqueID;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 一卡通接口
 */
public class YktSaleBSImpl implements YktSaleBS {
    private final static Logger log = LoggerFactory.getLogger(YktSaleBSImpl.class);
    // 日志中不输出卡密码
    private static final PropertyFilter passwordFilter = (object, name, value) -> !"password".equals(name);
    /**
     * Turns the cached order into the POS-facing Order that is placed in every order-bound success
     * response.
     */
    @Autowired
    public OrderTransfer orderTransfer;
    
    /**
     * Used only by saleRefund, to recalculate the order totals after a payment row has been
     * removed.
     */
    @Autowired
    private PosLogicService posLogicService;
    
    /**
     * calcBalance refreshes the remaining amount before a payment is accepted, and calcPayAmout
     * applies the new payment row to the cached order.
     */
    @Autowired
    PosLogicCompoment posLogicCompoment;

    /**
     * Reads the per-terminal configuration entry that both getRedisData and getSysCode look up
     * under the same key.
     */
    @Autowired
    private RedisUtil redisUtil;
    
    /**
     * Called only on the failure path of the order-bound vicCheck, to delete the gift-card goods
     * line from the cart.
     */
    @SoaAnnotation("/apiGoodsRemoteService.do")
	private GoodsRemoteService goodsRemoteService;

   
    
    /**
     * Adds one card payment row to the cached order. After the input checks and the balance guard,
     * the JZHX setting picks the path. With Y, the host is not contacted, the row is stored
     * unconfirmed and cardWriteOff confirms it later. Otherwise sendMzkSale debits the card at
     * once and the row is stored as confirmed. Either way the row goes through calcPayAmout, and
     * the updated order is returned under the tag YKTSALEPAY.
     */
    @Override
	public RespBase salePay(ServiceSession session,ResqVo vo, JSONObject paramsObject){
        /**验证参数*/
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        // Each required field is rejected both when it is absent and when it is an empty string.
        // The checks run in a fixed order, so the caller learns only the first missing field.
        // tradeAmt is checked here only as text; its numeric value comes from the YktReqDef
        // conversion below.
        if (!paramsObject.containsKey("codeValue")|| paramsObject.getString("codeValue").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通付款必须包含参数[卡号]");
        }
        if (!paramsObject.containsKey("password")|| paramsObject.getString("password").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通付款必须包含参数[密码]");
        }
        if (!paramsObject.containsKey("tradeAmt")|| paramsObject.getString("tradeAmt").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通付款必须包含参数[付款金额]");
        }
        
        if (!paramsObject.containsKey("erpCode")|| paramsObject.getString("erpCode").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通付款必须包含参数[经营公司]");
        }
        
        if (!paramsObject.containsKey("terminalSno")|| paramsObject.getString("terminalSno").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通付款必须包含参数[小票号]");
        }
        /**申明入参*/
        YktReqDef in = JSONObject.toJavaObject(paramsObject, YktReqDef.class);
        // passwordFilter drops the password property from the logged JSON, so the card password
        // stays out of the log line.
        log.info("数字一卡通-in ==>{}", JSONObject.toJSONString(in, passwordFilter));
        //从从缓存中取订单
        CacheModel cacheModel =vo.getCacheModel();
        // A null cache model means the order is no longer held, and the caller has to create the
        // order again.
        if(cacheModel==null) return new RespBase(Code.CODE_60,"订单[{0}]已失效，请重新生成订单",paramsObject.getString("flowNo"));
        // A successfully sent order is frozen, so no payment rows may be added to it.
        if(cacheModel.getOrder().getSendSuccess()) return new RespBase(Code.CODE_50043, "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
        // The enterprise id is copied from the order into the session before the balance
        // calculation, which runs under this session.
        session.setEnt_id(cacheModel.getOrder().getEntId());
        cacheModel =posLogicCompoment.calcBalance(cacheModel);
        // Example: with 100 still owed, a tradeAmt of 100 passes and 120 is refused (100 − 120 =
        // −20 < 0). An order with 0 or less remaining is refused outright.
        double remainValue=cacheModel.getOrder().getRemainValue();
        if(remainValue<=0) return new RespBase(Code.CODE_50007, "已付清款项，无需再支付！",vo.getCacheModel().getFlowNo());
        if((remainValue-in.getTradeAmt())<0) return new RespBase(Code.CODE_50050, "支付金额不能大于剩余付款！",vo.getCacheModel().getFlowNo());

        // The Redis config is parsed twice: as a raw JSONObject for PayModeUtils.getPayMode, and
        // as ModeDetailsVo to read the JZHX switch.
        JSONObject jo = getRedisData(paramsObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(jo.toJSONString(), ModeDetailsVo.class);
        /**是否集中核销*/
        String jzhx = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "JZHX");
        // Stays false on the JZHX path, so the stored row is marked unconfirmed, and cardWriteOff
        // later selects exactly the rows that still have this flag false.
        boolean isSuccess = false;
        // Under batch mode no host call is made here. The only guard is that a card's password
        // value may appear in the order's rows once, because payNo is set from the password below.
        if (StringUtils.isNotBlank(jzhx) && "Y".equals(jzhx)) {
            if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
                for (Payment p : cacheModel.getPayments()) {
                    if (StringUtils.isNotBlank(p.getPayNo())) {
                        // A matching payNo means this card already has a row in this order, so a
                        // second row for it is refused.
                        if (p.getPayNo().equals(in.getPassword())) {
                            return new RespBase((Code.CODE_50002.getIndex()), "支付失败:一笔订单该卡只允许支付一次");
                        }
                    }
                }
            }
        }else {
            //创建一卡通返回对象
            YktRespDef yktRespDef = new YktRespDef();
            log.info("获取集团储值卡ip");
            // JTCZ must hold "host:port", because sendMzkSale splits it on the colon. An empty
            // value means no entry was configured for this terminal.
            String jtczip ="";
            jtczip = getSysCode(in, "JTCZ");
            log.info("jtczip{}",jtczip);
            if("".equals(jtczip)) return new RespBase(Code.CODE_60.getIndex(), "未配置集团一卡通IP端口参数", vo.getCacheModel().getFlowNo());
            in.setJtczIp(jtczip);
            log.info("调用集团核销接口");
            // On failure, yktRespDef.msg carries the exception message from sendMzkSale, and it is
            // passed back to the caller.
            if (!sendMzkSale(in, yktRespDef)) {
                return new RespBase((Code.CODE_50002.getIndex()), "支付失败:" + yktRespDef.getMsg(), vo.getCacheModel().getFlowNo());
            }
            // The host's transaction id and card account are copied into the request, so the
            // payment row below reads them from one place on both paths.
            in.setWstranNo(yktRespDef.getWstranNo());
            in.setAccountNo(yktRespDef.getAccountNo());
            // The card has already been debited on this path, so the row is stored as confirmed
            // and cardWriteOff will skip it.
            isSuccess = true;
        }

        //封装返回信息
        //一卡通支付方式
        PaymentMode szyktPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), jo);
        // The row keeps the track data (codeValue), the password and the amount. cardWriteOff
        // later rebuilds a debit packet from exactly these fields, and matches the host's reply by
        // track data.
        Payment payment = new Payment();
        // puid is the key that saleRefund uses to find this row again when the caller asks to
        // delete it.
        payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
        payment.setPayNo(in.getPassword());
        payment.setRefCode(in.getOrderNo());//唯一标识
        payment.setPayCode(in.getPayCode());//支付方式编码
        payment.setPayName(szyktPayMode.getName());//卡公司
        payment.setPayType(szyktPayMode.getPaytype());//卡类型
        payment.setPasswd(in.getPassword());//密码
        payment.setTrackData(in.getCodeValue());//磁道信息
        payment.setAmount(in.getTradeAmt());//原币
        payment.setMoney(in.getTradeAmt());//人民币
        payment.setTerminalNo(in.getTerminalNo());//机号
        payment.setTerminalSno(in.getTerminalSno());//小票号
        payment.setCustmnerName(in.getAccountNo());//卡账号
        // A second Redis lookup; JGDM is also the store code handed to the card host.
        payment.setMisMerchantId(getSysCode(in, "JGDM"));
        payment.setPrecision(String.valueOf(szyktPayMode.getSswrjd()));//四舍五入精度
        payment.setPrcutMode(szyktPayMode.getSswrfs());//四舍五入方式
        payment.setRate(szyktPayMode.getZlhl());//汇率
        payment.setFlag("1");//找零标识
        payment.setPayMemo(in.getWstranNo());//唯一标识
        payment.setMemo(in.getTradeDate());//交易时间
        // Row numbers are one-based and follow the current count. With two rows already present,
        // the new row becomes row 3.
        payment.setRowno(cacheModel.getPayments().size() + 1);
        payment.setIsSuccess(isSuccess);
        //配置一卡通显示详单
        if("1".equals(in.getScene())){
            payment.setPopFlag("1");
        }
        // calcPayAmout returns the updated model, and the reassignment makes the response reflect
        // the new row.
        cacheModel=posLogicCompoment.calcPayAmout(cacheModel, payment);
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        // The response bundles the updated cache model with the POS order JSON, so the caller can
        // store the model for the next step.
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
        log.info("数字一卡通出参输出"+JSON.toJSON(new RespBase(Code.SUCCESS,resqVo,"YKTSALEPAY")));
        return new RespBase(Code.SUCCESS,resqVo,"YKTSALEPAY");
	}

    /**
     * 一卡通退款
     * @param session
     * @param vo
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase refund(ServiceSession session,ResqVo vo, JSONObject paramsObject) {
        /**验证参数*/
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,paramsObject);
        // Refund mirrors salePay, but it ignores JZHX and always contacts the host at once. It
        // also needs saleType, which sendMzkSale reads to choose between a debit and a return.
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        if (!paramsObject.containsKey("codeValue")|| paramsObject.getString("codeValue").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通退款必须包含参数[卡号]");
        }
        if (!paramsObject.containsKey("password")|| paramsObject.getString("password").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通退款必须包含参数[密码]");
        }
        if (!paramsObject.containsKey("tradeAmt")|| paramsObject.getString("tradeAmt").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通退款必须包含参数[付款金额]");
        }

        if (!paramsObject.containsKey("erpCode")|| paramsObject.getString("erpCode").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通退款必须包含参数[经营公司]");
        }

        if (!paramsObject.containsKey("terminalSno")|| paramsObject.getString("terminalSno").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通退款必须包含参数[小票号]");
        }

        // saleType "1" makes sendMzkSale send WithdrawType 3 with a negated amount. Any other
        // non-blank value sends a normal debit.
        if (!paramsObject.containsKey("saleType")|| paramsObject.getString("saleType").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通退款必须包含参数[类型]");
        }

        /**申明入参*/
        YktReqDef in = JSONObject.toJavaObject(paramsObject, YktReqDef.class);
        log.info("一卡通退款入参 ==>{}", JSONObject.toJSONString(in, passwordFilter));
        //从从缓存中取订单
        CacheModel cacheModel =vo.getCacheModel();
        if(cacheModel==null) return new RespBase(Code.CODE_60,"订单[{0}]已失效，请重新生成订单",paramsObject.getString("flowNo"));
        if(cacheModel.getOrder().getSendSuccess()) return new RespBase(Code.CODE_50043, "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // The same remaining-balance guard as salePay applies, so a refund is accepted only while
        // the order still has an amount outstanding, and only up to that amount.
        cacheModel =posLogicCompoment.calcBalance(cacheModel);
        double remainValue=cacheModel.getOrder().getRemainValue();
        if(remainValue<=0) return new RespBase(Code.CODE_50007, "已付清款项，无需再支付！",vo.getCacheModel().getFlowNo());
        if((remainValue-in.getTradeAmt())<0) return new RespBase(Code.CODE_50050, "支付金额不能大于剩余付款！",vo.getCacheModel().getFlowNo());
        JSONObject jo = getRedisData(paramsObject);
        //一卡通支付方式
        PaymentMode szyktPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"),jo);
        // Filled by sendMzkSale with the transaction id, account number and balance that the
        // payment row below reads.
        YktRespDef yktRespDef = new YktRespDef();
        log.info("获取集团储值卡ip");
        String jtczip = "";
        jtczip = getSysCode(in, "JTCZ");
        log.info("jtczip{}",jtczip);
        if ("".equals(jtczip))
            return new RespBase(Code.CODE_60.getIndex(), "未配置集团一卡通IP端口参数", vo.getCacheModel().getFlowNo());
        in.setJtczIp(jtczip);
        log.info("调用核销接口");
        // A failed host call returns before any row is added, so the cached order is unchanged.
        if (!sendMzkSale(in, yktRespDef)) {
            return new RespBase((Code.CODE_50002.getIndex()), "退款失败:" + yktRespDef.getMsg(), vo.getCacheModel().getFlowNo());
        }
        Payment payment = new Payment();
        payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
        payment.setPayNo(in.getPassword());
        payment.setRefCode(in.getOrderNo());//唯一标识
        payment.setPayCode(in.getPayCode());//支付方式编码
        payment.setPayName(szyktPayMode.getName());//卡公司
        payment.setPayType(szyktPayMode.getPaytype());//卡类型
        payment.setPasswd(in.getPassword());//密码
        payment.setTrackData(in.getCodeValue());//磁道信息
        payment.setAmount(in.getTradeAmt());//原币
        payment.setMoney(in.getTradeAmt());//人民币
        payment.setTerminalNo(in.getTerminalNo());//机号
        payment.setTerminalSno(in.getTerminalSno());//小票号
        // The account number and transaction id are taken directly from the host response here.
        // salePay copies them through the request first.
        payment.setCustmnerName(yktRespDef.getAccountNo());//卡账号
        payment.setMisMerchantId(getSysCode(in, "JGDM"));

        payment.setPrecision(String.valueOf(szyktPayMode.getSswrjd()));//四舍五入精度
        payment.setPrcutMode(szyktPayMode.getSswrfs());//四舍五入方式
        payment.setRate(szyktPayMode.getZlhl());//汇率
        payment.setFlag("1");//找零标识
        payment.setPayMemo(yktRespDef.getWstranNo());//唯一标识
        payment.setMemo(in.getTradeDate());//交易时间
        payment.setRowno(cacheModel.getPayments().size()+1);
        // Refund rows are created as confirmed, so cardWriteOff never resends them and saleRefund
        // refuses to delete them.
        payment.setIsSuccess(true);

        cacheModel=posLogicCompoment.calcPayAmout(cacheModel, payment);

        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
        log.info("一卡通退货出参输出"+JSON.toJSON(new RespBase(Code.SUCCESS,resqVo,"YKTREFUND")));
        return new RespBase(Code.SUCCESS,resqVo,"YKTREFUND");
    }

    /**
     * 外部一卡通核销支付
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase outPay(ServiceSession session, JSONObject paramsObject) {
        // outPay debits a card directly for an external caller. No cached order is involved, and
        // the raw host response is returned. The validator is constructed, but only the field
        // checks below decide the result.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsObject.containsKey("codeValue") || paramsObject.getString("codeValue").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通必须包含参数[卡号]");
        }
        if (!paramsObject.containsKey("password") || paramsObject.getString("password").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通必须包含参数[密码]");
        }
        if (!paramsObject.containsKey("tradeAmt") || paramsObject.getString("tradeAmt").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通必须包含参数[付款金额]");
        }
        if (!paramsObject.containsKey("erpCode") || paramsObject.getString("erpCode").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通必须包含参数[经营公司]");
        }
        if (!paramsObject.containsKey("terminalSno") || paramsObject.getString("terminalSno").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通必须包含参数[小票号]");
        }
        if (!paramsObject.containsKey("saleType") || paramsObject.getString("saleType").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通必须包含参数[类型]");
        }
        // The host address comes from the request here rather than from JTCZ. No flowNo is
        // required, and without one sendMzkSale takes the store code from the request instead of
        // JGDM.
        if (!paramsObject.containsKey("jtczIp") || paramsObject.getString("jtczIp").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通必须包含参数[集团ip端口]");
        }



        /**申明入参*/
        YktReqDef in = JSONObject.toJavaObject(paramsObject, YktReqDef.class);
        log.info("一卡通外部支付参 ==>{}", JSONObject.toJSONString(in, passwordFilter));
        //创建一卡通返回对象
        YktRespDef yktRespDef = new YktRespDef();
        log.info("获取集团储值卡ip");
        log.info("jtczip{}",in.getJtczIp());
        log.info("调用核销接口");
        // The failure response carries an empty flow number, because outPay has no order.
        if (!sendMzkSale(in, yktRespDef)) {
            return new RespBase((Code.CODE_50002.getIndex()), "核销失败:" + yktRespDef.getMsg(), "");
        }
        // On success the caller receives the YktRespDef itself, with the transaction id, balance
        // and account number.
        return new RespBase(Code.SUCCESS, yktRespDef, "YKTOUTPAY");
    }

    /**
     * 一卡通删除支付行
     */
    @Override
    public RespBase saleRefund(ServiceSession session,ResqVo vo, JSONObject paramsObject){
    	
    	/**验证参数*/
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        
        //从从缓存中取订单
    	CacheModel cacheModel =vo.getCacheModel();
        // The payment rows of a missing or already-sent order cannot be edited.
        if(cacheModel==null) return new RespBase(Code.CODE_60.getIndex(),"订单[{0}]已失效，请重新生成订单",paramsObject.getString("flowNo"));
        if(cacheModel.getOrder().getSendSuccess()) return new RespBase(Code.CODE_50043.getIndex(), "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
        
        // The row to remove is found by the puid that salePay gave it. If no row has that puid,
        // nothing is removed and the order is returned as it is.
        String puid = paramsObject.getString("puid");
        Payment PreDeletePayment=null;
        for (Payment p:cacheModel.getPayments()) {
			if (p.getPuid().equals(puid)){
                // A confirmed row means the card was already debited, so removing it is refused.
                // The first matching row ends the search.
                if(p.getIsSuccess()) return Code.CODE_50025.getRespBase("该卡已扣款,不允许删除！");
                PreDeletePayment=p;
                break;
            }
		}
        
        BaseOutModel out= new BaseOutModel();
        // Removal is followed by renumbering the remaining rows and recalculating the order
        // amounts, so the totals match the remaining rows.
        if(PreDeletePayment!=null){
        	cacheModel.getPayments().remove(PreDeletePayment);
        	//重新排序支付行
        	PayUtil.sortPayments(cacheModel.getPayments());
        	cacheModel.setPayments(cacheModel.getPayments());
        	cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
        }
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
        return new RespBase(Code.SUCCESS,resqVo,"YKTSALEREFUND");
    }

    /**
     * 一卡通查询余额
     */
    @Override
    public RespBase queryCard(ServiceSession session,ResqVo vo, JSONObject paramsObject){

        // queryCard does not depend on an order. Only card number and erpCode are required, and
        // the cache model is not read.
        if (!paramsObject.containsKey("codeValue")|| paramsObject.getString("codeValue").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通付款必须包含参数[卡号]");
        }

        if (!paramsObject.containsKey("erpCode")|| paramsObject.getString("erpCode").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通付款必须包含参数[经营公司]");
        }

        /**申明入参*/
        YktReqDef in = JSONObject.toJavaObject(paramsObject, YktReqDef.class);
        log.info("一卡通-in ==>{}", JSONObject.toJSONString(in));
        //创建一卡通返回对象
        YktRespDef yktRespDef = new YktRespDef();
        log.info("获取集团储值卡ip");
        String jtczip ="";
        // An ip:port given in the request takes precedence over the terminal's JTCZ setting.
        // sendMzkQuery applies the same precedence when it chooses the store code.
        if (StringUtils.isNotBlank(in.getJtczIp())) {
            jtczip = in.getJtczIp();
        } else {
            jtczip = getSysCode(in, "JTCZ");
        }
        log.info("jtczip{}",jtczip);
        // flowNo is echoed from the request, because this method never loads the order.
        if("".equals(jtczip)) return new RespBase(Code.CODE_60.getIndex(), "未配置集团一卡通IP端口参数", paramsObject.getString("flowNo"));
        // The query result is written into yktRespDef, and on failure its msg becomes the error
        // text.
        if (!sendMzkQuery(in, yktRespDef, jtczip)) {
            return new RespBase((Code.CODE_50058.getIndex()), yktRespDef.getMsg());
        }
        log.info("一卡通查询出参输出"+JSON.toJSON(new RespBase(Code.SUCCESS,yktRespDef,"YKTSALEQUERY")));
        return new RespBase(Code.SUCCESS, yktRespDef,"YKTSALEQUERY");
    }

    /**
     * 集团礼品卡校验
     */
    @Override
    public RespBase vicCheck(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        /**验证参数*/
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,paramsObject);
        // Validates the gift card being sold, which is the first goods line of the cart. A card
        // that was already activated in this order passes without a host call. A failed check
        // removes that goods line by calling the goods service. A passed check stamps the card
        // number and amount onto the cached order.
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        /**校验guid包含参数*/
        if (!paramsObject.containsKey("guid")|| paramsObject.getString("guid").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通付款必须包含参数[guid]");
        }
        /**申明入参*/
        YktReqDef in = JSONObject.toJavaObject(paramsObject, YktReqDef.class);
        // Stays false when codeValue is empty, which sends an empty card number straight to the
        // delete-goods path.
        boolean flag = false;
        //从缓存中取订单 以及商品
        CacheModel cacheModel =vo.getCacheModel();
        // No check for a sent order here, unlike the payment methods.
        if(cacheModel==null) return new RespBase(Code.CODE_60,"订单[{0}]已失效，请重新生成订单",paramsObject.getString("flowNo"));
        BaseOutModel out = new BaseOutModel();
        // The cart must hold at least one goods line, because get(0) below has no empty check. The
        // sale amount of that line becomes the amount to validate.
        log.info("一卡通校验-in ==>{}", JSONObject.toJSONString(in));

        //从缓存订单中取第一笔商品
        Goods goods = cacheModel.getGoodsList().get(0);
        //交易金额
        in.setTradeAmt(goods.getSaleAmount());
        session.setEnt_id(cacheModel.getOrder().getEntId());
        //创建一卡通返回对象
        YktRespDef yktRespDef = new YktRespDef();
        //卡号不为空时校验
        if(!("".equals(in.getCodeValue()))){
            //礼品卡已激活则直接通过
            if(cacheModel.isYktFlag()){
                // yktFlag is set by sendVicRecharge, and also by checkVicStatus, so a card that is
                // already activated is not validated again.
                log.info("礼品卡已被激活-通过{}",cacheModel.isYktFlag());
                flag = true;
            }else {
                log.info("调用集团礼品卡校验接口",cacheModel.isYktFlag());
                // The overload with YktReqDef runs the host validation and returns its result. Any
                // exception inside it counts as failure.
                flag = vicCheck(in, yktRespDef);
            }
        }

        //校验失败时删除商品
        if (!flag){
            // The delete request is built from the goods line's own guid and barcode, plus the
            // connection fields taken from the caller's parameters.
            log.info("校验失败，删除商品{}",in.getGuid());
            //build入参删除商品
            JSONObject ob = new JSONObject();
            // 商品guid
            ob.put("guid",goods.getGuid());
            // 商品条码
            ob.put("barNo",goods.getBarNo());
            //连接参数
            ob.put("shopCode",paramsObject.getString("shopCode"));
            // terminalNo, terminalOperator and flowNo identify the cart on the goods service side.
            ob.put("terminalNo",paramsObject.getString("terminalNo"));
            ob.put("terminalOperator",paramsObject.getString("terminalOperator"));
            ob.put("flowNo",paramsObject.getString("flowNo"));
            log.info("删除商品入参{}", JSONObject.toJSONString(ob));
            //构建远程root
            ResqVo buildReqVo = ResqVo.buildReqVo(cacheModel, ob);
            // 远程调用删除接口
            return goodsRemoteService.delCartGoods(session,buildReqVo);
        }
        // The card number is written to the goods line remark and to the cache model, and the
        // validated amount becomes codeAmount.
        cacheModel.getGoodsList().get(0).setRemark(in.getCodeValue());
        cacheModel.setCodeValue(in.getCodeValue());
        cacheModel.setCodeAmount(in.getTradeAmt());

        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
        log.info("出参输出"+JSON.toJSON(new RespBase(Code.SUCCESS,resqVo,"YKTCHECK")));
        return new RespBase(Code.SUCCESS,resqVo,"YKTCHECK");
    }

    /**
     * 集团礼品卡介质激活
     */
    @Override
    public RespBase sendVicRecharge(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        /**验证参数*/
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,paramsObject);
        // Activates a gift card. It first asks the host for a transaction id and then sends the
        // recharge with that id as ChargeId. Success sets yktFlag on the cached order, so later
        // vicCheck calls pass without a host call.
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        if (!paramsObject.containsKey("codeValue")|| paramsObject.getString("codeValue").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通激活必须包含参数[卡号]");
        }
        if (!paramsObject.containsKey("tradeAmt")|| paramsObject.getString("tradeAmt").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通激活必须包含参数[付款金额]");
        }
        if (!paramsObject.containsKey("erpCode")|| paramsObject.getString("erpCode").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通激活必须包含参数[经营公司]");
        }
        if (!paramsObject.containsKey("terminalSno")|| paramsObject.getString("terminalSno").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通激活必须包含参数[小票号]");
        }
        /**申明入参*/
        YktReqDef in = JSONObject.toJavaObject(paramsObject, YktReqDef.class);
        log.info("一卡通充值-in ==>{}", JSONObject.toJSONString(in));
        //从缓存订单中取
        CacheModel cacheModel =vo.getCacheModel();
        // Activation is refused for a missing or already-sent order, the same as for payments.
        if(cacheModel==null) return new RespBase(Code.CODE_60,"订单[{0}]已失效，请重新生成订单",paramsObject.getString("flowNo"));
        if(cacheModel.getOrder().getSendSuccess()) return new RespBase(Code.CODE_50043, "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
        //创建一卡通返回对象
        YktRespDef yktRespDef = new YktRespDef();
        //获取transId
        in.setWstranNo(vicGetTranId(in));
        log.info("一卡通充值", JSONObject.toJSONString(in));
        // vicGetTranId returns an empty string on failure. The recharge is still sent, and the
        // host's answer decides the result.
        if(!sendVicRecharge(in,yktRespDef)){
            return new RespBase((Code.CODE_50025.getIndex()), "充值失败:" + yktRespDef.getMsg(), vo.getCacheModel().getFlowNo());
        }
        // 充值成功之后给缓存订单打标识
        cacheModel.setYktFlag(true);
        // The returned order reflects the yktFlag set on the cache model just above.
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
        log.info("出参输出"+JSON.toJSON(new RespBase(Code.SUCCESS,resqVo,"YKTRECHARGE")));
        return new RespBase(Code.SUCCESS,resqVo,"YKTRECHARGE");
    }

    /**
     * 集团礼品卡充值冲正
     * @return
     */
    @Override
    public RespBase sendVicCancel(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        /**验证参数*/
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        if (!paramsObject.containsKey("codeValue")|| paramsObject.getString("codeValue").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通冲正必须包含参数[卡号]");
        }
        if (!paramsObject.containsKey("tradeAmt")|| paramsObject.getString("tradeAmt").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通冲正必须包含参数[充值金额]");
        }
        if (!paramsObject.containsKey("erpCode")|| paramsObject.getString("erpCode").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "一卡通冲正必须包含参数[经营公司]");
        }

        /**申明入参*/
        YktReqDef in = JSONObject.toJavaObject(paramsObject, YktReqDef.class);
        log.info("一卡通充值-in ==>{}", JSONObject.toJSONString(in));
        //从缓存订单中取
        CacheModel cacheModel =vo.getCacheModel();
        if(cacheModel==null) return new RespBase(Code.CODE_60,"订单[{0}]已失效，请重新生成订单",paramsObject.getString("flowNo"));
        if(cacheModel.getOrder().getSendSuccess()) return new RespBase(Code.CODE_50043, "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());

        session.setEnt_id(cacheModel.getOrder().getEntId());

        //创建一卡通返回对象
        YktRespDef yktRespDef = new YktRespDef();
        // The cancel packet takes its transaction id from the caller's wstranNo, so the caller
        // must pass the id that the recharge returned.
        if(!vicCancel(in,yktRespDef)){
            return new RespBase((Code.CODE_50058.getIndex()), yktRespDef.getMsg(), vo.getCacheModel().getFlowNo());
        }
        // The card response itself, not the order, becomes the JSON payload beside the cache
        // model.
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(yktRespDef));
        log.info("一卡通查询出参输出"+JSON.toJSON(new RespBase(Code.SUCCESS,resqVo,"YKTCANCEL")));
        return new RespBase(Code.SUCCESS, resqVo,"YKTCANCEL");
    }

    /**
     * 获取redis缓存
      * @param paramsObject
     * @return
     */
    private JSONObject getRedisData(JSONObject paramsObject) {
        // The key is the CACHEID prefix plus shop code plus terminal number, the same key
        // getSysCode builds from a YktReqDef.
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        return JSONObject.parseObject(obj);
    }

    /**
     * 查询余额
     * @param req
     * @param ret
     * @param jtczip the card host (ip:port) that the caller chose for this shop
     * @return
     */
    public boolean sendMzkQuery(YktReqDef req, YktRespDef ret, String jtczip) {
        // Queries a card in two steps. A card-id packet is built from the request, sent through
        // vicQuery, and the reply is decoded with the Vic packet layout. Type, account, balance
        // and expiry are taken from record 0. Any exception, including a malformed ip:port or a
        // non-numeric RemainAmount, is turned into false with the message in ret.msg.
        try{
            // jtczip must be "host:port". The text before the first colon is the host, and the
            // text after it must parse as an integer.
            ECardClient client= new ECardClient(jtczip.split(":")[0], Integer.valueOf(jtczip.split(":")[1]), "");
            // If the caller supplied its own host address, the store code is also taken from the
            // request; otherwise it comes from JGDM.
            if (StringUtils.isNotBlank(req.getJtczIp())) {
                client.storeCode = req.getStoreCode();
            } else {
                client.storeCode = getSysCode(req, "JGDM");
            }
            //先取cardid
            PacketInfo cardIdPacket = EcardPacket.getCardIdPacket();
            // CardNo is filled from the request's password field and CardReadNo from codeValue.
            cardIdPacket.setFieldString("CardNo", req.getPassword());
            cardIdPacket.setFieldString("CardReadNo", req.getCodeValue());
            byte[] cardIdData =cardIdPacket.getPacketBytes();
            //取预存款信息
            PacketInfo vicPacket= EcardPacket.getVicPacket();
            // The reply bytes are decoded with a separate Vic layout, not with the request layout.
            byte[] vicData= client.vicQuery(cardIdData);
            ret.setCodeType(vicPacket.getFieldString( vicData, 0, "CardType"));
            ret.setAccountNo(vicPacket.getFieldString( vicData, 0, "CardNo"));
            // Double.parseDouble throws on blank or non-numeric text, and the catch below turns
            // that into a failed query.
            ret.setBalance(Double.parseDouble(vicPacket.getFieldString( vicData, 0, "RemainAmount")));
            ret.setExpireDate(vicPacket.getFieldString( vicData, 0, "ExpireDate"));
            log.info("一卡通储值卡信息\n"+
                    "CardType:" +vicPacket.getFieldString( vicData, 0, "CardType")+"\n"+
                    "CardNo:" + vicPacket.getFieldString( vicData, 0, "CardNo")+"\n"+
                    "CardReadNo:" +  vicPacket.getFieldString( vicData, 0, "CardReadNo")+"\n"+
                    "RemainAmount:" +vicPacket.getFieldString( vicData, 0, "RemainAmount")+"\n"+
                    "KeepAmount:" +vicPacket.getFieldString( vicData, 0, "KeepAmount"));
            return true;
        }catch (Exception ex){
            // Both the log and ret.msg carry the exception message, and ret.msg is what the caller
            // shows.
            log.info("一卡通查询出现异常:"+ex.getMessage());
            ret.setMsg("一卡通查询余额失败："+ex.getMessage());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 支付
     * @param req
     * @param ret
     * @return
     */
    public boolean sendMzkSale(YktReqDef req, YktRespDef ret) {
        ECardClient client=null;
        try{
            // Debits or returns a single card. The address comes from req.jtczIp, which salePay
            // and refund fill from JTCZ and outPay takes from the request. The packet is sent
            // through cardWithdraw, and the host's transaction id, the balance and the account for
            // this card's track data are copied into ret. Any exception gives false with its
            // message in ret.msg.
            client=new ECardClient(req.getJtczIp().split(":")[0], Integer.valueOf(req.getJtczIp().split(":")[1]), "");
            // A non-blank flowNo means an order-bound call, which uses the terminal's JGDM store
            // code. Without one, as in outPay, the store code comes from the request.
            if(StringUtils.isNotBlank(req.getFlowNo())){
                client.storeCode = getSysCode(req, "JGDM");
            }else{
                client.storeCode = req.getStoreCode();
            }
            Vector<byte[]> packets = new Vector<>();
            PacketInfo cardWithdrawPacket = EcardPacket.getCardWithdrawPacket();
            cardWithdrawPacket.setFieldString("CardType", "0");
            // The default is a debit. saleType "1" switches to WithdrawType 3 and negates the
            // amount; for example tradeAmt 50.0 is sent as "-50.0".
            String WithdrawType = "0";//0-消费  3-退货
            String WithdrawAmount= String.valueOf(req.getTradeAmt());
            //退货标识
            if(StringUtils.isNotBlank(req.getSaleType())){
                if ("1".equals(req.getSaleType())) {
                    WithdrawType = "3";
                    WithdrawAmount = "-" + WithdrawAmount;
                }
            }
            cardWithdrawPacket.setFieldString("WithdrawType", WithdrawType);
            cardWithdrawPacket.setFieldString("CardReadNo", req.getCodeValue());
            cardWithdrawPacket.setFieldString("StoreCode", "");
            cardWithdrawPacket.setFieldString("PosNo", req.getTerminalNo());
            cardWithdrawPacket.setFieldString("GatherNo", req.getTerminalSno());
            cardWithdrawPacket.setFieldString("Operator", req.getTerminalOperator());
            // Characters 0–9 are taken as the date and 11–18 as the time, so the timestamp string
            // must be at least 19 characters long.
            String rqsj = ManipulateDateTime.getWSDateTimeAll();
            String rq = rqsj.substring(0, 10);
            String sj = rqsj.substring(11, 19);
            // The full timestamp is written back into the request. salePay and refund store it as
            // the payment memo, and ret.billDate carries it too.
            req.setTradeDate(rqsj);
            cardWithdrawPacket.setFieldString("Date",rq );
            cardWithdrawPacket.setFieldString("Time", sj);
            cardWithdrawPacket.setFieldString("WritePassword", req.getPassword());
            cardWithdrawPacket.setFieldString("WithdrawAmount", WithdrawAmount);
            cardWithdrawPacket.getPacketString();
            packets.add(cardWithdrawPacket.getPacketBytes());

            // A single packet is queued, so packetCount is 1. The buffer places packet i at offset
            // i × packetSize.
            int packetCount = packets.size();
            int packetSize = cardWithdrawPacket.getPacketSize();
            int bufferSize = packetCount * cardWithdrawPacket.getPacketSize();
            byte[] buffer = new byte[bufferSize];

            for (int i = 0; i < packetCount; i++) {
                byte[] tmp = packets.get(i);
                System.arraycopy(tmp, 0, buffer, i * packetSize + 0, packetSize);
            }
            //调用核销
            byte[] cardWithdrawData =cardWithdrawPacket.getPacketBytes();
            // The packet bytes are regenerated from the packet object and sent with a count of
            // packetCount. The client keeps the reply for the getters below.
            client.cardWithdraw(packetCount, cardWithdrawData);
            //获取transId
            ret.setWstranNo(client.getTranId());
            log.info("["+rqsj+"]transID == " + req.getWstranNo());
            //卡余额
            String remainAmount = client.getAmtMap().get(req.getCodeValue());
            ret.setBalance(Double.valueOf(remainAmount));
            String accountNo = client.getCardNoMap().get(req.getCodeValue());
            log.info("accountNo:{}", accountNo);
            ret.setAccountNo(accountNo);
            ret.setAmount(req.getTradeAmt());
            ret.setBillDate(req.getTradeDate());
            return true;
        }catch (Exception ex){
            // Only the message is kept; callers add a prefix such as "支付失败:" in front of it.
            ret.setMsg(ex.getMessage());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 获取transId
     * @param req
     * @return
     */
    public String vicGetTranId(YktReqDef req) {
        log.info("获取礼品卡交易id", JSONObject.toJSONString(req));
        try {
            // Requests a new transaction id from the gift-card host. The id is trimmed before it
            // is returned. Any exception, such as a shop code shorter than four characters, yields
            // an empty string instead.
            TVicClient client = new TVicClient();
            client.storeCode = getSysCode(req, "JGDM");
            PacketInfo tVicValidationPacket = EcardPacket.getTVicTranIdPacket();
            // Only the first four characters of the shop code are sent as StoreCode; a shorter
            // shop code throws and ends in the empty return.
            tVicValidationPacket.setFieldString("StoreCode", req.getShopCode().substring(0, 4));
            tVicValidationPacket.setFieldString("PosNo", req.getTerminalNo());
            tVicValidationPacket.setFieldString("GatherNo", req.getTerminalSno());
            tVicValidationPacket.setFieldString("Operator", req.getTerminalOperator());
            byte[] cardIdData = tVicValidationPacket.getPacketBytes();
            String tranId = client.tvicQuery(cardIdData);
            log.info("tranId==>{}", tranId);
            return tranId.trim();
        } catch (Exception ex) {
            log.info("售卡校验出现异常:" + ex);
            ex.printStackTrace();
            // The empty string is still passed on as ChargeId by the caller, so the host decides
            // how to treat it.
            return "";
        }

    }

    /***
     * 单卡校验（礼品卡校验）
     * @param req
     * @param ret
     * @return
     */
    public boolean vicCheck(YktReqDef req, YktRespDef ret) {
        try{
            // A blank or null card number fails at once, without any host call.
            if("".equals(req.getCodeValue()) || null == req.getCodeValue()) return false;
            //校验结果标识
            boolean flag =false;

            //先调用校验接口
            TVicClient client = new TVicClient();
            client.storeCode = getSysCode(req, "JGDM");
            PacketInfo tVicValidationPacket = EcardPacket.getTVicValidationPacket();
            tVicValidationPacket.setFieldString("CardNo", req.getCodeValue());
            tVicValidationPacket.setFieldString("ReChargeAmount", String.valueOf(req.getTradeAmt()));
            tVicValidationPacket.setFieldString("StoreCode", req.getShopCode().substring(0, 4));
            tVicValidationPacket.setFieldString("PosNo", req.getTerminalNo());
            tVicValidationPacket.setFieldString("GatherNo", req.getTerminalSno());
            tVicValidationPacket.setFieldString("Operator", req.getTerminalOperator());
            byte[] cardIdData = tVicValidationPacket.getPacketBytes();
            EcardPacket.getTVicPacket();
            // The result comes from the host's validation answer. The fields filled into ret below
            // are copied from the request, not from the host.
            flag = client.tvicValidation(cardIdData);
            // The card type "3" is fixed, and the balance is simply the validated amount.
            ret.setCodeType("3");
            ret.setAccountNo(req.getCodeValue());
            ret.setBalance(Double.parseDouble(String.valueOf(req.getTradeAmt())));
            return flag;
        }catch (Exception ex){
            ret.setMsg(ex.getMessage());
            log.info("售卡校验出现异常:"+ex);

            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 卡激活
     * @param req
     * @param ret
     * @return
     */
    public boolean sendVicRecharge(YktReqDef req,YktRespDef ret){
        TVicClient client=null;
        try {
            client = new TVicClient();
            // Builds one recharge packet, sends it through vicRecharge and returns the host's
            // boolean. The transaction id is copied into ret whether the call succeeds or not.
            // Exceptions become false with the message in ret.msg.
            client.storeCode = getSysCode(req, "JGDM");
            Vector<byte[]> packets = new Vector<>();
            PacketInfo tVicRechargePacket = EcardPacket.getTVicRechargePacket();
            // StoreCode is the four-character prefix of the shop code, as in vicGetTranId and
            // vicCheck.
            tVicRechargePacket.setFieldString("StoreCode", req.getShopCode().substring(0, 4));
            tVicRechargePacket.setFieldString("PosNo", req.getTerminalNo());
            tVicRechargePacket.setFieldString("GatherNo", req.getTerminalSno());
            tVicRechargePacket.setFieldString("Operator", req.getTerminalOperator());
            tVicRechargePacket.setFieldString("VicType", req.getCodeType());
            tVicRechargePacket.setFieldString("CardNo", req.getCodeValue());
            // getDateTimeAll gives "yyyy/MM/dd HH:mm:ss", so the substrings below split it into
            // the date (0–9) and the time (11–18).
            String rqsj = getDateTimeAll();
            String rq = rqsj.substring(0, 10);
            String sj = rqsj.substring(11, 19);
            req.setTradeDate(rqsj);
            tVicRechargePacket.setFieldString("Date", rq);
            tVicRechargePacket.setFieldString("Time", sj);
            // The double goes through BigDecimal rounding to six places with HALF_UP. For example
            // 0.1, whose exact binary value is slightly above 0.1, becomes 0.100000 and prints as
            // "0.1".
            double chargeAmount = new BigDecimal(req.getTradeAmt()).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
            log.info("chargeAmount:{}", chargeAmount);
            tVicRechargePacket.setFieldString("ReChargeAmount", String.valueOf(chargeAmount));
            // ChargeId carries the id from vicGetTranId, which the caller stored in wstranNo.
            tVicRechargePacket.setFieldString("ChargeId", req.getWstranNo());
            String info = tVicRechargePacket.getPacketString();
            log.info("扣款请求CardWithdrawPacket == " + info);
            packets.add(tVicRechargePacket.getPacketBytes());
            int packetCount = packets.size();
            int packetSize = tVicRechargePacket.getPacketSize();
            int bufferSize = packetCount * tVicRechargePacket.getPacketSize();
            byte[] buffer = new byte[bufferSize];
            for (int i = 0; i < packetCount; i++) {
                byte[] tmp = packets.get(i);
                System.arraycopy(tmp, 0, buffer, i * packetSize + 0, packetSize);
            }
            //调用充值接口
            byte[] vicRechargeData = tVicRechargePacket.getPacketBytes();
            boolean flag = false;
            log.info("调充值接口--");
            // The count and the single packet's bytes are passed; the assembled buffer is not
            // sent.
            flag = client.vicRecharge(packetCount, vicRechargeData);
            ret.setWstranNo(client.getTranId());
            log.info("[" + rqsj + "]transID == " + req.getWstranNo());
            // A false result with no exception leaves ret.msg unset, so the caller's error text
            // then has no detail.
            return flag;
        }catch (Exception ex){
            ret.setMsg(ex.getMessage());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 冲正
     * @param req
     * @param ret
     * @return
     */
    public boolean vicCancel(YktReqDef req,YktRespDef ret){
        try{
            TVicClient client = new TVicClient();
            // Sends one cancel packet for the card and the caller's transaction id. Success here
            // means the call completed without an exception; any value client.vicCancel returns is
            // not consulted. ReChargeType is fixed at "0" and StoreCode is left empty.
            client.storeCode = getSysCode(req, "JGDM");
            PacketInfo tVicValidationPacket = EcardPacket.getTVicCancelPacket();
            tVicValidationPacket.setFieldString("CardNo", req.getCodeValue());
            tVicValidationPacket.setFieldString("ReChargeType", "0");
            tVicValidationPacket.setFieldString("StoreCode", "");
            tVicValidationPacket.setFieldString("PosNo", req.getTerminalNo());
            tVicValidationPacket.setFieldString("GatherNo", req.getTerminalSno());
            tVicValidationPacket.setFieldString("Operator", req.getTerminalOperator());
            String rqsj = getDateTimeAll();
            String rq = rqsj.substring(0, 10);
            String sj = rqsj.substring(11, 19);
            req.setTradeDate(rqsj);
            tVicValidationPacket.setFieldString("Date", rq);
            tVicValidationPacket.setFieldString("Time", sj);
            // The field name is lower-case "tranid"; the value comes from the request's wstranNo.
            tVicValidationPacket.setFieldString("tranid", req.getWstranNo());
            byte[] cardIdData = tVicValidationPacket.getPacketBytes();
            EcardPacket.getTVicCancelPacket();
            client.vicCancel(cardIdData);
            // Nothing from the host reply is copied into ret, so the caller receives an empty
            // response object.
            return true;
        }catch (Exception ex){
            ret.setMsg(ex.getMessage());
            log.info("售卡充正出现异常:"+ex);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the paravalue of the first system parameter whose code equals type, or "" when none
     * matches or the entry has no paravalue. The Redis entry for this shop and terminal must
     * exist, because the parsed ModeDetailsVo is used without a null check.
     */
    private String getSysCode(YktReqDef yktReqDef, String type){
        log.info("获取配置{}", type);
        String obj = redisUtil.get(RedisKey.CACHEID + yktReqDef.getShopCode() + yktReqDef.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String paravalue = "";

        JSONArray array = new JSONArray();
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        // The Syspara list is round-tripped through JSON so that entries can be read by field name
        // as JSONObjects.
        JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
        if (sysParaArray.size() != 0) {
            for (int i = 0; i < sysParaArray.size(); i++) {
                JSONObject sys = sysParaArray.getJSONObject(i);
                // Stops at the first match, so with duplicate codes only the earliest entry
                // counts.
                if (sys.get("code").equals(type)) {
                    array.add(sys);
                    break;
                }
            }
        }
        // The one-element array holds the match, if there was one; an empty array leaves the
        // result as "".
        if (array.size() != 0) {
            JSONObject object3 = array.getJSONObject(0);
            if (object3.containsKey("paravalue")) {
                paravalue = object3.getString("paravalue");
            }
        }
        log.info("获取配置结果{}", paravalue);
        return paravalue;
    }

    /**
     * Returns the current local time as "yyyy/MM/dd HH:mm:ss", the 19-character layout that the
     * recharge and cancel packets cut into date and time.
     */
    public static String getDateTimeAll() {
        Date myDate = new Date(System.currentTimeMillis());
        // A new formatter is made on each call, so no formatter state is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(myDate);
    }

	/**
	 * Confirms, in one host call, all payment rows that salePay recorded as unconfirmed under
	 * JZHX. One debit packet is built per pending row and the packets are sent together. Each row
	 * is matched to the reply by its track data and marked confirmed. Cards left with a balance of
	 * exactly "0" are then recycled through cardWriteFix. The finally block turns any call into a
	 * failure while the unsent order still holds an unconfirmed row.
	 */
	@Override
	public RespBase cardWriteOff(ServiceSession session, ResqVo vo) {
		//从缓存中取订单
        CacheModel cacheModel =vo.getCacheModel();
        // With no cache model the flow number is unknown, so an empty string is used.
        if(cacheModel==null) return new RespBase(Code.CODE_60,"订单[{0}]已失效，请重新生成订单","");
        Order order=cacheModel.getOrder();
	    YktReqDef req=new YktReqDef();
	    req.setShopCode(order.getShopCode());
	    req.setTerminalNo(order.getTerminalNo());
        ECardClient client=null;
        String errmsg="";
        String jtczip ="";
        try {
            // Only shop code and terminal number are set on the request, which is enough for
            // getSysCode to find the Redis entry.
            jtczip=getSysCode(req, "JTCZ");
            log.info("jtczip{}",jtczip);
            if("".equals(jtczip)) return new RespBase(Code.CODE_60.getIndex(), "未配置集团一卡通IP端口参数", vo.getCacheModel().getFlowNo());
            // JTCZ must be "host:port". A missing colon or a non-numeric port throws into the
            // catch below.
            client=new ECardClient(jtczip.split(":")[0], Integer.valueOf(jtczip.split(":")[1]), "");
            Vector<byte[]> packets = new Vector<>();
            boolean isFirst=true;
            int packetSize = 0;
            client.storeCode = getSysCode(req, "JGDM");
            int count=0;
            // Packets are built only for an order that has not been sent. For a sent order the
            // list stays empty and the method returns success.
            if(!cacheModel.getOrder().getSendSuccess()){
                for (Payment p:cacheModel.getPayments()) {
                    //	若该支付的三方已支付则取下一个
                    if(p.getIsSuccess())
                        continue;
                    count++;
                    //0表示消费 1 表示充值 2 表示退货补充值
                    PacketInfo cardWithdrawPacket = getPacketInfo(p, order, "0");
                    log.info("集中核消数据包cardWithdrawPacket=={}", JSONObject.toJSONString(cardWithdrawPacket));
                    packets.add(cardWithdrawPacket.getPacketBytes());
                    // The buffer layout uses the first packet's size as the slot size for every
                    // packet.
                    if(isFirst) {
                        packetSize = cardWithdrawPacket.getPacketSize();
                        isFirst=false;
                    }
                }
            }
            int packetCount = packets.size();
            log.info("count :"+count);
            // No pending rows means nothing to send, and the model is returned as success. In that
            // case the finally loop finds no unconfirmed row either.
            if(packetCount == 0){
                log.info("沒有需要核銷的一卡通直接返回：flowno" + cacheModel.getFlowNo() );
                return new RespBase(Code.SUCCESS,cacheModel);
            }
            // Guards that the number of built packets equals the number of pending rows counted.
            if(count != packetCount){
                return new RespBase(Code.CODE_50025.getIndex(),"一卡通集中核销失败：需要核销一卡通信息不一致");
            }
            // Example: three pending rows with a packet size S give a 3S buffer, with row i copied
            // at offset i × S.
            int bufferSize = packetCount * packetSize;
            byte[] buffer = new byte[bufferSize];
            for (int i = 0; i < packetCount; i++) {
                byte[] tmp = packets.get(i);
                System.arraycopy(tmp, 0, buffer, i * packetSize + 0, packetSize);
            }
            log.info("集中核销入参："+cacheModel.getFlowNo()+ new String(buffer));
            // The reply is kept by the client and read through its card-number, amount and charge
            // maps, which are keyed by track data.
            client.cardWithdraw(packetCount, buffer);
            List<Payment> listPayment=new ArrayList<>();
            //获取核消后的金额，流水号等
            for (Payment p:cacheModel.getPayments()) {
            	// Rows confirmed before this call are skipped, so only rows sent in this batch are
            	// updated.
            	if(p.getIsSuccess()) continue;
            	// A blank account number for a track means the host did not confirm that card. The
            	// row stays unconfirmed, and the finally block then reports a failure.
            	String accountNo = client.getCardNoMap().get(p.getTrackData());
            	String remainAmount = client.getAmtMap().get(p.getTrackData());
                log.info("accountNo:{}", accountNo);
            	
            	if(StringUtils.isNotBlank(accountNo)){
            		p.setCouponBalance(CastUtil.castDouble(remainAmount));
		        	// The host's charge reference replaces the row's refCode.
		        	p.setRefCode(client.getCardChargeMap().get(p.getTrackData()));
            		p.setIsSuccess(true);
            		// Only the exact string "0" marks a card for recycling.
            		if("0".equals(remainAmount)) {
            			log.info("记录余额为0支付行");
            			listPayment.add(p);
            		}
            	}
			}
            // The result of cardWriteFix is not checked, so a recycling failure does not change
            // this method's response.
            if(listPayment.size()>0){
            	log.info("卡回收开始");
            	cardWriteFix(listPayment, client.storeCode, cacheModel, jtczip);
            }
            cacheModel.setCalcResult(666);
            return new RespBase(Code.SUCCESS,cacheModel);
        } catch (Exception ex) {
            ex.printStackTrace();
            errmsg=ex.getMessage();
            return new RespBase(Code.CODE_50025.getIndex(),"一卡通集中核销失败："+ex.getMessage());
        } finally { //若有支付没有回写怎需要记录
        	// A return inside finally replaces whatever the try or catch returned. An unsent order
        	// with any unconfirmed row therefore yields this failure, with errmsg empty unless an
        	// exception occurred.
        	if(!cacheModel.getOrder().getSendSuccess())
        	for (Payment p : cacheModel.getPayments()) {
        		if(p.getIsSuccess()) continue;
				return  new RespBase(Code.CODE_50025.getIndex(), "一卡通集中核销失败,有未核销的支付行:"+errmsg);
			}
		}
	}


    /**
     * Marks a card-sale order as activated without a host call, for cases where the gift card was
     * activated outside this order. Only orders of type "U" qualify, and the current staff needs
     * at least one "Y" grant. The method then sets yktFlag and extendFt2 "1" and returns the order
     * under YKTCHECKSTATUS.
     */
    @Override
    public RespBase checkVicStatus(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        if (!paramsObject.containsKey("flowNo")|| paramsObject.getString("flowNo").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "礼品卡补录必须包含参数[卡号]");
        }
        if (!paramsObject.containsKey("erpCode")|| paramsObject.getString("erpCode").isEmpty()) {
            return new RespBase(Code.CODE_60001.getIndex(), "礼品卡补录必须包含参数[经营公司]");
        }

        //礼品卡补录
        log.info("一卡通充值补录==>{}",paramsObject.toJSONString());
        //从缓存订单中取
        CacheModel cacheModel =vo.getCacheModel();
        // Missing or already-sent orders are rejected before the order type is checked.
        if(cacheModel==null) return new RespBase(Code.CODE_60.getIndex(),"订单[{0}]已失效，请重新生成订单",paramsObject.getString("flowNo"));
        if(cacheModel.getOrder().getSendSuccess()) return new RespBase(Code.CODE_50043.getIndex(), "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
        //判断只有授权员工才能补录
        if("U".equals(cacheModel.getOrder().getOrderType())){
            // Any one of the temporary grant, the current grant or the operator's own grant being
            // "Y" is enough.
            if(!("Y".equals(cacheModel.getCurTempGrant().getIsgrant())) && !("Y".equals(cacheModel.getCurGrant().getIsgrant())) && !("Y".equals(cacheModel.getCurYyyInfo().getIsgrant()))){
                return new RespBase(Code.CODE_60.getIndex(), "该员工没有授权权限", vo.getCacheModel().getFlowNo());
            }
            //若礼品卡已激活 设置标识 做订单上传
            cacheModel.setYktFlag(true);

            log.info("设置礼品卡补录字段");
            // extendFt2 "1" is placed on the order so that the returned POS order carries the
            // manual-activation mark.
            cacheModel.getOrder().setExtendFt2("1");
            log.info(cacheModel.getOrder().getExtendFt2());
            BaseOutModel out = new BaseOutModel();
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
            log.info("出参输出"+JSON.toJSON(new RespBase(Code.SUCCESS,resqVo,"YKTCHECKSTATUS")));
            return new RespBase(Code.SUCCESS,resqVo,"YKTCHECKSTATUS");
        }
        return new RespBase(Code.CODE_60.getIndex(), "订单类型不是卡销售", vo.getCacheModel().getFlowNo());
    }

	/**
	 * Recycles cards whose balance reached zero by sending one packet of CardType "2" with amount
	 * "0" for each given row, in a single cardWriteOff-style batch. The caller passes the store
	 * code and ip:port it already used. Exceptions are logged and returned as a failure response
	 * rather than thrown.
	 */
	public RespBase cardWriteFix(List<Payment> payments,String storeCode,CacheModel cacheModel,String jtczip) {
        if(cacheModel==null) return new RespBase(Code.CODE_60,"订单[{0}]已失效，请重新生成订单",cacheModel.getFlowNo());
        Order order=cacheModel.getOrder();
        ECardClient client=null;
        try {
            client=new ECardClient(jtczip.split(":")[0], Integer.valueOf(jtczip.split(":")[1]), "");
            Vector<byte[]> packets = new Vector<>();
            boolean isFirst=true;
            int packetSize = 0;
            client.storeCode = storeCode;

            // Every row passed in is sent; the zero-balance selection is made by cardWriteOff
            // before this call.
            for (Payment p:payments) {
            	
                //0表示消费 1 表示充值 2 表示退货补充值
                PacketInfo cardWithdrawPacket = getPacketInfo(p, order, "2");
                log.info("储值卡数据包{}",JSONObject.toJSONString(cardWithdrawPacket));
                packets.add(cardWithdrawPacket.getPacketBytes());
                if(isFirst) {
                    packetSize = cardWithdrawPacket.getPacketSize();
                    isFirst=false;
                }
            }
            int packetCount = packets.size();
            // An empty list needs no host call.
            if(packetCount == 0){
                return new RespBase(Code.SUCCESS,cacheModel);
            }
            // Slots are sized by the first packet, in the same way as in cardWriteOff.
            int bufferSize = packetCount * packetSize;
            byte[] buffer = new byte[bufferSize];
            for (int i = 0; i < packetCount; i++) {
                byte[] tmp = packets.get(i);
                System.arraycopy(tmp, 0, buffer, i * packetSize + 0, packetSize);
            }
            log.info("调用卡回收接口");
            // The reply is not read; only the absence of an exception is reported as success.
            client.cardWithdraw(packetCount, buffer);
            log.info("调用卡回收接口结束");
            return new RespBase(Code.SUCCESS,cacheModel);
        } catch (Exception ex) {
            // The exception text is logged only; the returned message is fixed.
            log.info("一卡通集中卡回收失敗"+ex.getMessage());
            ex.printStackTrace();
            return new RespBase(Code.CODE_50025.getIndex(),"一卡通集中卡回收失敗");
        }
	}

    /**
     * Builds one debit-layout packet for a stored payment row. The card data and password come
     * from the row, and the terminal fields from the order. CardType carries the type argument:
     * "0" for a batch debit, "2" for recycling.
     */
    public  PacketInfo getPacketInfo(Payment p,Order o,String type) {
        PacketInfo cardWithdrawPacket = EcardPacket.getCardWithdrawPacket();
        cardWithdrawPacket.setFieldString("CardType", type);
        // WithdrawType is "0" for both uses; the kind of operation is carried by CardType.
        cardWithdrawPacket.setFieldString("WithdrawType", "0");
        cardWithdrawPacket.setFieldString("CardReadNo", p.getTrackData());
        cardWithdrawPacket.setFieldString("StoreCode", "");
        cardWithdrawPacket.setFieldString("PosNo", o.getTerminalNo());
        cardWithdrawPacket.setFieldString("GatherNo", o.getTerminalSno());
        cardWithdrawPacket.setFieldString("Operator", o.getTerminalOperator());
        // Each packet takes its own timestamp, so packets in one batch may differ by the time it
        // takes to build them.
        String rqsj = ManipulateDateTime.getWSDateTimeAll();
        String rq = rqsj.substring(0, 10);
        String sj = rqsj.substring(11, 19);
        cardWithdrawPacket.setFieldString("Date",rq );
        cardWithdrawPacket.setFieldString("Time", sj);
        cardWithdrawPacket.setFieldString("WritePassword", p.getPasswd());
        // A recycling packet carries amount "0"; any other type carries the row's stored amount.
        if("2".equals(type)){
            //回收上传0
            cardWithdrawPacket.setFieldString("WithdrawAmount", "0");
        }else {
            cardWithdrawPacket.setFieldString("WithdrawAmount", String.valueOf(p.getAmount()));
        }
        return cardWithdrawPacket;
    }


}
