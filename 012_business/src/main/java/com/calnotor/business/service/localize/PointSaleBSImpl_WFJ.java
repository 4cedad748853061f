/*
 * Overrides three point operations of the POS order flow by calling a member CRM over HTTP:
 * redeeming points as a payment line, working out how many points the current member can use and
 * their cash value, and reversing a redemption. Each method checks the request parameters, reads
 * the cached order from the ResqVo, posts JSON to a path under GlobalInfo.kjurl with an empty
 * token, and on success changes the cache model through posLogicCompoment and returns the order
 * rebuilt by orderTransfer. Payment mode details and system parameters come from a Redis entry
 * keyed by RedisKey.CACHEID plus shop code and terminal number. The payNo that pointPay stores is
 * the redeem id that deletePointPay later sends back, so the two must stay in step.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.global.PosReturnCode;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.kj.KjPointDeductionReq;
import com.calnotor.business.javaPos.struct.kj.KjVipQueryReq;
import com.calnotor.business.javaPos.struct.kj.KjVipQueryRes;
import com.calnotor.business.javaPos.struct.kj.KjcrmRespVo;
import com.calnotor.business.javaPos.struct.kj.termrequest.KjVipLoginReq;
import com.calnotor.business.javaPos.struct.kj.termrequest.KjpointIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.impl.PointSaleBSImpl;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.UniqueID;

import jakarta.annotation.Resource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relies on redisUtil, posLogicCompoment and orderTransfer, which it uses but does not declare
 * here.
 */
public class PointSaleBSImpl_WFJ extends PointSaleBSImpl {
    private static final Logger log = LoggerFactory.getLogger(PointSaleBSImpl_WFJ.class);
    /**
     * Injected by bean name, and used for all three CRM posts in this class.
     */
    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;


    /**
     * Checks the parameters and cached order, has the CRM redeem the points, then adds a payment
     * line for the requested amount and recalculates the order totals.
     */
    @Override
    public RespBase pointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {

        log.info("积分抵扣入参：{}", JSONObject.toJSONString(paramsObject));
        ParamsValidateUtils  paramsValidateUtils = new ParamsValidateUtils(session,paramsObject);
        if(!paramsValidateUtils.validate()) {
            return new RespBase(Code.CODE_500001,"参数效验失败",vo.getCacheModel().getFlowNo());
        }
        if (StringUtils.isBlank(paramsObject.getString("payCode"))) {
            return new RespBase(Code.CODE_500001.getIndex(), "积分支付必须包含参数[付款方式代码]", vo.getCacheModel().getFlowNo());
        }
        if (StringUtils.isBlank(paramsObject.getString("amount"))) {
            return new RespBase(Code.CODE_500001.getIndex(), "积分支付必须包含参数[积分金额]", vo.getCacheModel().getFlowNo());
        }
        // The whole parameter object is mapped onto KjpointIn, so shop code, terminal number,
        // payCode, amount and redeemPoints are read by their JSON property names.
        KjpointIn kjpointIn = JSON.parseObject(paramsObject.toJSONString(), KjpointIn.class);
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel==null) {
            return new RespBase(Code.CODE_60,"POS服务缓存不存在，请重新初始化订单","");
        }
        if (null == cacheModel.getOrder()) {
            return new RespBase(Code.CODE_60,"订单主体不能为空",vo.getCacheModel().getFlowNo());
        }
        //用订单租户号覆盖默认租户号
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // 获取中间件返回缓存的值
        String obj = redisUtil.get(RedisKey.CACHEID+kjpointIn.getShopCode()+kjpointIn.getTerminalNo());
        //获取支付方式明细
        PaymentMode payModel = PayModeUtils.getPayMode(kjpointIn.getPayCode(),JSONObject.parseObject(obj));
        //构建积分抵现请求参数
        KjPointDeductionReq kjPointDeductionReq = new KjPointDeductionReq(kjpointIn);
        //业务唯一标识参数处理
        String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // The redeem id joins shop code, terminal number, the 14-digit timestamp and the text of
        // Math.random(); for shop "001" and terminal "05" it reads "00105", then the timestamp
        // digits, then something like "0.4172…".
        String outtrandno = kjpointIn.getShopCode()+kjpointIn.getTerminalNo()+dateTime+Math.random();
        kjPointDeductionReq.setRedeemCashUid(outtrandno);
        ServiceResponse response = null;
        try {
            log.info("积分抵现入参："+ JSONObject.toJSONString(kjPointDeductionReq));
            //对接凯捷CRM接口
            String token = "";
            // A null response class is passed, so the data comes back untyped and is later cast to
            // JSONObject.
            response = httpUtils.doKJcrmPost(GlobalInfo.kjurl,"/pos/point/redeem-cash",session, JSON.toJSONString(kjPointDeductionReq), null, "凯捷CRM", "积分抵扣",token);
            log.info("积分抵现返参："+ JSONObject.toJSONString(response));
        } catch (Exception e) {
            log.error(e.getMessage());
            log.info("凯捷CRM积分抵现访问异常"+e.getLocalizedMessage());
            return new RespBase(-1,"凯捷CRM积分抵现访问异常","");
        }
        // The CRM reports success only with return code "0" after trimming; any other code returns
        // the CRM data text as the error message, or a fixed text when there is no data.
        if(!"0".equals(response.getReturncode().trim())) {
            return new RespBase(-1,response.getData() == null ? "凯捷CRM积分抵现失败" : response.getData().toString(),"");
        }
        if(response.getData()==null) {
            ServiceResponse.buildFailure(session, "100000", "营销积分使用返回支付行为空!");
        }
        JSONObject pointPayOut = (JSONObject)response.getData();
        // Amount and money are both the requested point amount; precision, rounding mode, change,
        // overage and rate are copied from the payment mode read from Redis.
        Payment payment = new Payment();
        payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
        payment.setPayCode(kjpointIn.getPayCode());
        payment.setPayName(payModel.getName());
        payment.setPayType(payModel.getPaytype());
        // Storing the redeem id as payNo lets deletePointPay send it back as RedeemCashUid when
        // the line is removed.
        payment.setPayNo(kjPointDeductionReq.getRedeemCashUid());
        payment.setAmount(kjpointIn.getAmount());
        payment.setMoney(kjpointIn.getAmount());
        payment.setTerminalNo(kjpointIn.getTerminalNo());
        payment.setPrecision(String.valueOf(payModel.getSswrjd()));
        payment.setPrcutMode(payModel.getSswrfs());
        payment.setIsAllowCharge(payModel.getIszl());
        payment.setIsOverage(payModel.getIsyy());
        payment.setRate(payModel.getZlhl());
        payment.setFlag("1");
        payment.setRefCode(kjPointDeductionReq.getRedeemCashUid());
        payment.setPayMemo("POINTPAY");
        // The row number is one past the current payment count, so the cached payments list must
        // not be null; rownoId reuses the puid.
        payment.setRowno(cacheModel.getPayments().size()+1);
        payment.setRownoId(payment.getPuid());
        // calcPayAmout returns the updated cache model, and the reassignment makes the lines below
        // work on that result.
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        // Replaces, rather than adds to, the points recorded for this sale with the points just
        // redeemed.
        cacheModel.getOrder().setThisTimeUsedPoint(CastUtil.castDouble(kjpointIn.getRedeemPoints()));
        //构建响应参数
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo=ResqVo.buildReqVo(cacheModel,(JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS,resqVo, "POINTPAY", cacheModel.getFlowNo());


    }

    /**
     * Looks up the member in the CRM and turns their balance into a whole deductible amount using
     * the JFXF ratio from the cached system parameters.
     */
    @Override
    public RespBase<ResqVo> availablePoint(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,paramsObject);
        //请求参数效验
        if(!paramsValidateUtils.validate()) {
            return new RespBase(Code.CODE_500001, "参数效验失败", vo.getCacheModel().getFlowNo());
        }
        if (StringUtils.isBlank(paramsObject.getString("payCode"))) {
            return new RespBase(Code.CODE_500001, "积分计算必须包含参数[付款代码]", vo.getCacheModel().getFlowNo());
        }
        CacheModel cacheModel = vo.getCacheModel();
        //获取POS缓存订单不存在
        if(null==vo.getCacheModel()){
            return new RespBase(Code.CODE_500001, "订单[{0}]已失效，请重新生成订单!", "");
        }
        //获取订单
        Order order = cacheModel.getOrder();
        //获取消费者
        ConsumersData member = order.getConsumersData();
        //判断是否有会员
        if (null == order.getConsumersData()||StringUtils.isBlank(order.getConsumersData().getConsumersId())){
            return Code.CODE_50147.getRespBase();
        }
        //解析请求参数
        KjVipLoginReq kjVipLoginIn = JSON.parseObject(paramsObject.toJSONString(), KjVipLoginReq.class);
        //构建凯捷CRM请求参数
        KjVipQueryReq kjVipQueryReq = KjVipQueryReq.buildKjVipQueryReq(kjVipLoginIn);
        //redis获取本地凯捷crm配置参数
        String obj = redisUtil.get(RedisKey.CACHEID+kjVipLoginIn.getShopCode()+kjVipLoginIn.getTerminalNo());
        // The same Redis entry used for payment modes also holds the system parameters read below.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj,ModeDetailsVo.class);
        modeDetailsVo.isTrainingMode();

        ServiceResponse response = null;
        try {
            log.info("调用可用积分查询接口请求=>{}", JSONObject.toJSONString(kjVipQueryReq));
            String token = "";
            // Here a response class is given, so the data is cast straight to KjVipQueryRes.
            response = this.httpUtils.doKJcrmPost(GlobalInfo.kjurl,"/pos/member/query",session,JSON.toJSONString(kjVipQueryReq), KjcrmRespVo.class,"凯捷CRM","查询可用积分",token);
            log.info("调用可用积分查询接口返回==>{}",JSONObject.toJSONString(response));
        } catch (Exception e) {
            log.info("调用可用积分查询异常",e);
            return Code.CODE_50017.getRespBase();
        }
        if(!"0".equals(response.getReturncode())) {
            return new RespBase(Code.CODE_50017,response.getData(), vo.getCacheModel().getFlowNo());
        }
        KjVipQueryRes out = (KjVipQueryRes) response.getData();
        // The CRM's CID has to match the consumer id stored on the order, so points cannot be read
        // for a member other than the one attached to the sale.
        if(!out.getCID().equals(member.getConsumersId())) {
            return Code.CODE_60044.getRespBase();
        }
        if(out.getAvailablePoints().intValue()<0){
            return Code.CODE_60028.getRespBase("积分不可用"+out.getAvailablePoints());
        }

        //获取积分抵扣比例
        String jfxf = modeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(),"JFXF");
        if(StringUtils.isBlank(jfxf)){
            return Code.CODE_1009.getRespBase("积分抵扣比例未设置");
        }
        String[] dkbl = jfxf.split(",");
        if(out.getAvailablePoints().intValue() < CastUtil.castInt(dkbl[0])){
            return Code.CODE_60028.getRespBase("积分不足"+out.getAvailablePoints());
        }
        //计算积分可抵扣金额
        int available = Convert.toInt(ManipulatePrecision.mul(ManipulatePrecision.div(out.getAvailablePoints().intValue(),CastUtil.castInt(dkbl[0])),CastUtil.castInt(dkbl[1])));

        //计算最大可使用积分
        int maxAvailable = Convert.toInt(ManipulatePrecision.mul(available,CastUtil.castInt(dkbl[0])));
        //构建json格式可用积分数字
        JSONObject Robj = new JSONObject();
        // "available" receives the point figure, while "maxAvailable" and "pointExchangeMoney"
        // both receive the money figure; "pointExchange" carries the split ratio array.
        Robj.put("available",maxAvailable);
        Robj.put("maxAvailable",available);
        Robj.put("pointExchange",dkbl);
        Robj.put("pointExchangeMoney",available);
        //构建响应实体
        ResqVo resqvo = ResqVo.buildReqVo(cacheModel,(JSONObject) JSON.toJSON(Robj));

        return new RespBase(Code.SUCCESS,Code.SUCCESS.getMsg(),resqvo,"AVAILABLEPOINT");
    }

    /**
     * Reverses a point payment: the CRM cancels the redemption first, and only then is the
     * matching line removed from the cache and the balance recalculated.
     */
    @Override
    public RespBase deletePointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return new RespBase(Code.CODE_500003, "参数效验失败", vo.getCacheModel().getFlowNo());
        }
        if (StringUtils.isBlank(paramsObject.getString("pUid"))) {
            return new RespBase(Code.CODE_500001, "积分删除必须包含参数[pUid]", vo.getCacheModel().getFlowNo());
        }
        CacheModel cacheModel = vo.getCacheModel();

        if (cacheModel==null) {

            return new RespBase(Code.CODE_60,"POS服务缓存不存在，请重新初始化订单","");
        }
        if (null == cacheModel.getOrder()) {
            return new RespBase(-1, "订单主体不能为空", "");
        }

        // Return orders may not drop the point line.
        if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
            return new RespBase(-1, "退货不允许删除该支付行", "");
        }
        //用订单租户号覆盖默认租户号
        session.setEnt_id(cacheModel.getOrder().getEntId());
        ServiceResponse response = null;
        ConsumersData consumersData = cacheModel.getOrder().getConsumersData();
        List<Payment> payments = cacheModel.getPayments();
        Payment payment = null;
        // Finds the line by puid; if several lines share it, the last one wins.
        for (Payment p : payments) {
            if (p.getPuid().equals(paramsObject.getString("pUid"))) {
                //匹配的支付信息
                payment = p;
            }
        }
        //判读获取支付信息是否为空
        if(null==payment) {
            return new RespBase(-1, "未匹配到对应的支付行", cacheModel.getFlowNo());
        }
        try {
            String token = "";
            JSONObject deljson = new JSONObject();
            // The payNo set by pointPay is sent as RedeemCashUid together with the order member's
            // CID.
            deljson.put("RedeemCashUid",payment.getPayNo());
            deljson.put("CID",consumersData.getConsumersId());
            response = httpUtils.doKJcrmPost(GlobalInfo.kjurl, "/pos/point/un-redeem-cash", session, deljson.toJSONString(), null, "凯捷CRM", "积分支付删除", token);
        } catch (Exception e) {
            return new RespBase(-1, "积分支付接口异常", vo.getCacheModel().getFlowNo());
        }
        // If the CRM rejects the reversal the local line is kept, so the cache and the CRM stay
        // consistent.
        if (!"0".equals(response.getReturncode().trim())) {
            return new RespBase(-1, "积分支付删除失败", vo.getCacheModel().getFlowNo());
        }
        //删除并重新计算支付行
        payments.remove(payment);
        PayUtil.sortPayments(payments);
        cacheModel.setPayments(payments);
        //重新计算支付
        posLogicCompoment.calcPayBalance(cacheModel);
        Integer calcResult = cacheModel.getCalcResult();
        if(calcResult!=null && calcResult.intValue() == -1)
        {
            String errCode=PosReturnCode.RESPONSE_FAILURE;
            if (cacheModel.getErrCode().length()>0) errCode=cacheModel.getErrCode();

            return new RespBase(-1, cacheModel.getErrMsg(), vo.getCacheModel().getFlowNo());
        }

        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo=ResqVo.buildReqVo(cacheModel,(JSONObject) JSON.toJSON(out));
        // Succeeds with the rebuilt order and the "DELETEPOINT" type.
        return new RespBase(Code.SUCCESS,resqVo, "DELETEPOINT");
    }
}
