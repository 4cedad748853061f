/*
 * Sends requests to a promotion centre and wraps the replies as ServiceResponse objects:
 * single-line and whole-order calculation, limit locking, order saving, coupon purchase,
 * activation, delay, payment and consumption, member checks and sale-return steps. Each method
 * first turns its request into a JSON string. The calculation, save, limit-lock, consume, return
 * calculation, return affirm and return check methods choose a route. When
 * globalInfo.mssLocalIsOpen is "1" they build an ocp ServiceSession and run the handler in-process
 * through rcm.executeClassMethod by command name; otherwise they post the JSON through httpUtils.
 * The remaining methods only post remotely. The calculation and save methods also resend when the
 * reply code is 88888, and the six-argument save can fall back from the remote call to the
 * in-process one.
 */
package com.calnotor.business.service.cust;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransfer;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalSaleReturnIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcCancelOrderIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcSimpleTagIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcafFirmIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcsingleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CancelSellSaleReturnIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.ConfirmAffirmreturnIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponActivatePIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponBuyReqIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponBuyReversalIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponGainCalcIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponPayIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponPromotionDelayIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseGetIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseGetOnlineIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CrminfoAuthIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.GetGiveRuleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalSaleReturnOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcSimpleTagOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcafFirmOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcsingleOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.ConfirmAffirmreturnOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponBuyReqOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponBuyReversalOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponGainCalcOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponPayOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponuseConsumeOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponuseGetOnlineOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponuseGetOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CrminfoAuthOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.GetGiveRuleOut;
import com.calnotor.business.javaPos.struct.request.CouponActivitySearchIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.ocp.common.rest.ServiceMethodReflect;

import jakarta.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * Holds no per-request state: the injected helpers, rcm and the public static command strings are
 * shared by every call, and the command strings that are not final can be reassigned by any code
 * that sees this class.
 */
public class PromotionCentreService {

    private static final Logger log = LoggerFactory.getLogger(PromotionCentreService.class);

    /**
     * Posting helper injected by bean name. Every remote call in this class goes through its
     * doPost or noFlowNoPost with a RemoteService target, a command name, the caller's session,
     * the JSON body, a reply data class and two label strings.
     */
    @Resource(name = "possvHttpUtils")
    public HttpUtils httpUtils;

    /**
     * Read for mssLocalIsOpen by each method that has an in-process route. Only the exact string
     * "1" selects that route; any other value, including null, selects the remote post.
     */
    @Autowired
    private GlobalInfo globalInfo;
    /**
     * Rebuilds a CouponGainCalcIn from the cached order. Only the six-argument coupongainCalc uses
     * it, and only when a successful save reply carries no data.
     */
    @Autowired
    CalcTransfer calcTransfer;

    //整单计算
    public static  String CALC_URL = "calnotor.omp.event.promotion.calc";
    //保存订单
    public static  String COUPONGAINCALC_URL = "calnotor.omp.event.coupongain.saveorder";
    //锁定限量URL
    public static  String CALCAFFIRM_URL = "calnotor.omp.event.promotion.calcaffirm";

    /**
     * Consume command that couponAndPointsConsume sends either in-process or remotely, depending
     * on mssLocalIsOpen.
     */
    public static  String COUPON_POINTS_CONSUME_METHOD = "calnotor.omp.event.couponuse.consume";
    /**
     * Separate consume command used only by cpfconsume, which always posts it remotely.
     */
    public static  String COUPON_POINTS_CONSUME = "calnotor.omp.event.couponuse.cpfconsume";

    public static final String COUPONQUERY_METHOD = "calnotor.omp.activities.getlistoffline"; //卷查询
    /** 发起预售/购券订单**/
    public static final String COUPONREQUEST_METHOD = "calnotor.omp.activities.buycoupon.submitorderoffline";
    /**购券反冲 **/
    public static final String COUPONBUYREVERSAL_METHOD = "calnotor.omp.activities.buycoupon.reverseorderoffline";
    /** 指定券号激活 **/
    public static final String COUPONACTIVATE_METHOD = "calnotor.omc.accnt.coupon.active";
    /** 指定券号延期 **/
    public static final String COUPONDELAY_METHOD = "calnotor.omc.accnt.coupon.delay";

    /** 单行计算优惠标签 **/
    public static final String CALCSIMPLETAG = "calnotor.omp.event.promotion.calcsimpletag";

    /** 单行计算优惠标签 **/
    public static final String CALCAEONTAG = "calnotor.omp.event.promotion.calcaeontag";

    /**
     * Command used by orderCancle, which has no in-process route.
     */
    public static final String ORDERCANCLE = "calnotor.omp.event.salereturn.ordercancel";

    /**
     * Runs an in-process handler picked by command name, given an ocp session and the JSON body.
     * Every local branch casts its result to the ocp ServiceResponse type, and all methods of this
     * instance share this one object.
     */
    public ServiceMethodReflect rcm = new ServiceMethodReflect();

    /**
     * 营销中心单行计算
     * @param restTemplate
     * @param session
     * @param calcsingleIn
     * @return
     */
    public ServiceResponse callCalcsingle(RestTemplate restTemplate, ServiceSession session, CalcsingleIn calcsingleIn) {
        // Set by exactly one of the two branches below; the local branch can also return early
        // with a failure built from the exception.
        ServiceResponse resp = null;
        // One JSON string feeds both routes, so the in-process handler and the remote service
        // receive the same body.
        String inParams = JSON.toJSONString(calcsingleIn);
        log.info("callCalcsingle======>"+inParams);

        // Local route: the caller's session is copied into the ocp session type that the
        // in-process handler expects.
        if("1".equals(globalInfo.mssLocalIsOpen)){
            log.info("callCalcsingle entid ======>"+session.getEnt_id());
            // Remote address is fixed to "localhost" and the log, root and parent keys are left
            // empty. Only the enterprise id, user id (as text), user name and locale come from the
            // caller's session.
            com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();
            sessionobj.setRemoteaddr("localhost");
            sessionobj.setMethod(YPopStatusType.cmdtype_calcsinglepop);
            sessionobj.setEnt_id(session.getEnt_id());
            sessionobj.setUser_code(String.valueOf(session.getUser_id()));
            sessionobj.setUser_name(session.getUser_name());
            sessionobj.setLogkey("");
            sessionobj.setRootkey("");
            sessionobj.setParentkey("");
            sessionobj.setLocale(session.getLocale());
            com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;
            try{
                log.info("sesstion ==>{}", JSONObject.toJSONString(sessionobj));
                // The command here is cmdtype_calcsinglepop, the same one the remote branch posts,
                // so both routes address the same operation.
                ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(YPopStatusType.cmdtype_calcsinglepop,sessionobj,inParams);
                log.info("ocpresp==>{}", JSON.toJSONString(ocpresp));
            }catch(Exception e){
                // Any exception from the in-process call ends the method with a CODE_1008 failure
                // that carries the exception message; the reply is never inspected.
                e.printStackTrace();
                log.info("单行商品计算异常:",e);
                return ServiceResponse.buildFailure(session, String.valueOf(Code.CODE_1008.getIndex()), "单行商品计算异常:"+e.getMessage());
            }
            // Starts empty so that a non-zero reply still returns a body of the expected type.
            CalcsingleOut calcsingleOut = new CalcsingleOut();
            // Only a "0" reply is mapped. The data is written to a JSON string and parsed back, so
            // a map or a bean both end up as a CalcsingleOut. For any other code the caller gets
            // an empty CalcsingleOut beside the handler's code, and the handler's data is dropped.
            if("0".equals(ocpresp.getReturncode())){
                JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString((ocpresp.getData())));
                calcsingleOut = JSONObject.toJavaObject(jsonObject,CalcsingleOut.class);
            }
            resp = new ServiceResponse();
            resp.setReturncode(ocpresp.getReturncode());
            resp.setData(calcsingleOut);

        }else {
             // Remote route: posts to the PROMOTION service with CalcsingleOut as the reply type.
             resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, YPopStatusType.cmdtype_calcsinglepop, session, inParams, CalcsingleOut.class, "营销中心", "单行计算");
        }
       return resp;
    }

    /**
     * 保存事件
     * @param restTemplate
     * @param session
     * @param in
     * @return
     */
    public ServiceResponse coupongainCalc(RestTemplate restTemplate, ServiceSession session, CouponGainCalcIn in,String NetType,CacheModel cacheModel, String newTerminalSno) {
        // Starts with cmdtype_coupongain and switches to cmdtype_coupongaincalc whenever the
        // request moves to SYNC/SAVE mode; later calls in the same invocation keep the switched
        // command. The bean in is changed in place, so the caller sees the new calcBillid and
        // calcMode after any retry.
        String calcurl = YPopStatusType.cmdtype_coupongain;
        String inParams = JSON.toJSONString(in);
        log.info("coupongainCalc====>"+inParams);
        log.info("coupongainCalc NetType====>"+NetType);
        // Three paths. Local mode with NetType "2" saves remotely first and may fall back
        // in-process. Local mode with any other NetType saves in-process only. Non-local mode
        // saves remotely only.
        ServiceResponse resp = null ;
        if("1".equals(globalInfo.mssLocalIsOpen)){
            if("2".equals(NetType)) {
                //先再联网状态下进行保存
                resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, calcurl, session, inParams, CouponGainCalcOut.class, "营销中心", "保存订单");
                //1.5判断calcBillid是否为重复，是的话走syncBill calcMode为save
                if(YPopStatusType.returncode_88888.equals(resp.getReturncode())){
                    // A remote 88888 reply triggers a second attempt: calcBillid becomes "SYNC",
                    // calcMode "SAVE", and the JSON is rebuilt from the changed bean before the
                    // post to cmdtype_coupongaincalc. Example: first reply 88888, second reply 0,
                    // and the method returns the second reply.
                    in.setCalcBillid("SYNC");
                    in.setCalcMode("SAVE");
                    calcurl = YPopStatusType.cmdtype_coupongaincalc;
                    inParams = JSON.toJSONString(in);
                    //2.0 第一次调用返回失败，重新调用走万能接口且calcBillid=sync
                    resp = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.PROMOTION,calcurl,session,inParams,CouponGainCalcOut.class,"营销中心", "保存订单");
                }
                //3.0 调用失败走本地化保存
                if("60003".equals(resp.getReturncode())&&!SellType.ISBACK(cacheModel.getOrder().getOrderType())){
                    // Reached only when the remote reply is 60003 and SellType.ISBACK is false for
                    // the cached order type. Any other remote reply, including 60003 on a return
                    // order, is returned unchanged.
                    log.info("coupongainCalc loc====>"+inParams);
                    // Serialized again so the in-process call carries the current state of in,
                    // including any SYNC/SAVE marks from the remote retry.
                    inParams = JSON.toJSONString(in);
                    //重新调用走保存接口
                    com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();

                    sessionobj.setRemoteaddr("localhost");
                    // calcurl is cmdtype_coupongaincalc here if the remote 88888 retry ran;
                    // otherwise it is still cmdtype_coupongain.
                    sessionobj.setMethod(calcurl);
                    sessionobj.setEnt_id(session.getEnt_id());
                    sessionobj.setUser_code(String.valueOf(session.getUser_id()));
                    sessionobj.setUser_name(session.getUser_name());
                    sessionobj.setLogkey("");
                    sessionobj.setRootkey("");
                    sessionobj.setParentkey("");
                    sessionobj.setLocale(session.getLocale());
                    // Stays null until the in-process call returns; an exception skips straight to
                    // the catch.
                    com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;

                    try {
                        ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(calcurl, sessionobj, inParams);
                        //2.0 第一次调用返回失败，重新调用走万能接口且calcBillid=sync
                        if(YPopStatusType.returncode_88888.equals(ocpresp.getReturncode())){
                            // The in-process handler can also answer 88888. The bean then gets the
                            // same SYNC/SAVE marks, and the call repeats once against
                            // cmdtype_coupongaincalc using the same session object, whose method
                            // field is not updated.
                            in.setCalcBillid("SYNC");
                            in.setCalcMode("SAVE");
                            calcurl = YPopStatusType.cmdtype_coupongaincalc;
                            inParams = JSON.toJSONString(in);
                            //2.5 调用失败走万能预算接口
                             ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(calcurl, sessionobj, inParams);
                        }
                        log.info("coupongainCalc2.5====>"+ocpresp.getReturncode()+"-----"+ocpresp.getData());
                        // Body for the reply, filled from the handler's data or from the cached
                        // order.
                        JSONObject jsonObject = new JSONObject();
                        // Non-null data that is not the String "" is converted with
                        // JSONObject.toJSON and cast to JSONObject. A value that does not convert
                        // to a JSONObject throws and ends in the "-1" reply below.
                        if (null != ocpresp.getData() && !"".equals(ocpresp.getData())) {
                            jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
                        }else {
                            CouponGainCalcIn couponGainCalcIn = new CouponGainCalcIn();
                            // Builds a save request from the cached order with flag true. Its
                            // fields are then copied into a CouponGainCalcOut by JSON field name,
                            // so only fields whose names appear in both classes carry over.
                            couponGainCalcIn = calcTransfer.couponGainCalcInFromCacheModel(cacheModel,true);
                            jsonObject = (JSONObject) JSONObject.toJSON(couponGainCalcIn);
                        }
                        CouponGainCalcOut couponGainCalcOut = JSONObject.toJavaObject(jsonObject, CouponGainCalcOut.class);
                        resp = new ServiceResponse();
                        // The handler's return code is kept even when the body came from the
                        // cached order.
                        resp.setReturncode(ocpresp.getReturncode());
                        resp.setData(couponGainCalcOut);
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        e.printStackTrace();
                        //促销保存失败
                        resp = new ServiceResponse();
                        // Any exception in the in-process save, including a failed cast, gives
                        // return code "-1" with a text message as data instead of a
                        // CouponGainCalcOut.
                        resp.setReturncode("-1");
                        resp.setData("促销保存失败");
                    }
                }
            }else{
                // Local mode without NetType "2" runs the same in-process save and 88888 retry as
                // the fallback above, without trying the remote service first. calcurl is still
                // cmdtype_coupongain on entry here.
                com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();

                sessionobj.setRemoteaddr("localhost");
                sessionobj.setMethod(calcurl);
                sessionobj.setEnt_id(session.getEnt_id());
                sessionobj.setUser_code(String.valueOf(session.getUser_id()));
                sessionobj.setUser_name(session.getUser_name());
                sessionobj.setLogkey("");
                sessionobj.setRootkey("");
                sessionobj.setParentkey("");
                sessionobj.setLocale(session.getLocale());
                com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;

                try {
                    ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(calcurl, sessionobj, inParams);
                    //2.0 第一次调用返回失败，重新调用走万能接口且calcBillid=sync
                    if(YPopStatusType.returncode_88888.equals(ocpresp.getReturncode())){
                        in.setCalcBillid("SYNC");
                        in.setCalcMode("SAVE");
                        calcurl = YPopStatusType.cmdtype_coupongaincalc;
                        inParams = JSON.toJSONString(in);
                        //2.5 调用失败走万能预算接口
                        ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(calcurl, sessionobj, inParams);
                    }
                    log.info("coupongainCalc3 ====>"+ocpresp.getReturncode()+"-----"+ocpresp.getData());
                    JSONObject jsonObject = new JSONObject();
                    // Emptiness is tested on toString() here, so any data whose string form is ""
                    // also falls back to the cached order.
                    if (null != ocpresp.getData() && !"".equals(ocpresp.getData().toString())) {
                        jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
                    }else {
                        CouponGainCalcIn couponGainCalcIn = new CouponGainCalcIn();
                        couponGainCalcIn =  calcTransfer.couponGainCalcInFromCacheModel(cacheModel,true);
                        jsonObject = (JSONObject) JSONObject.toJSON(couponGainCalcIn);
                    }
                    CouponGainCalcOut couponGainCalcOut = JSONObject.toJavaObject(jsonObject, CouponGainCalcOut.class);
                    resp = new ServiceResponse();
                    // As in the fallback path, the reply combines the handler's code with a mapped
                    // or rebuilt body.
                    resp.setReturncode(ocpresp.getReturncode());
                    resp.setData(couponGainCalcOut);
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    e.printStackTrace();
                    //促销保存失败
                    resp = new ServiceResponse();
                    resp.setReturncode("-1");
                    resp.setData("促销保存失败");
                }
            }
        }else {
            //小票号重复且发票类型为1时，修改营销保存模式为SYNC，SAVE
            if(null != newTerminalSno && !newTerminalSno.equals("") && "1".equals(in.getBillDetail().getInvoiceType())){
                // A non-empty newTerminalSno with invoice type "1" sends the first call in
                // SYNC/SAVE mode to cmdtype_coupongaincalc. getBillDetail() is only read once
                // newTerminalSno is known to be non-empty, and it must then be non-null.
                log.info("小票号重复修改营销保存模式为SYNC，SAVE");
                in.setCalcBillid("SYNC");
                in.setCalcMode("SAVE");
                calcurl = YPopStatusType.cmdtype_coupongaincalc;
            }
            // Serialized after the optional switch so the body matches the chosen command.
            inParams = JSON.toJSONString(in);
            ServiceResponse oresp = null;
            oresp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, calcurl, session, inParams, CouponGainCalcOut.class, "营销中心", "保存订单");
            //2.0 第一次调用返回失败，重新调用走万能接口且calcBillid=sync
            if(YPopStatusType.returncode_88888.equals(oresp.getReturncode())){
                // As in local mode, an 88888 reply triggers one resend in SYNC/SAVE mode; a second
                // 88888 is handled like any other non-zero code below.
                in.setCalcBillid("SYNC");
                in.setCalcMode("SAVE");
                calcurl = YPopStatusType.cmdtype_coupongaincalc;
                inParams = JSON.toJSONString(in);
                //2.5 调用失败走万能预算接口
                oresp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, calcurl, session, inParams, CouponGainCalcOut.class, "营销中心", "保存订单");
            }
            // Non-zero codes pass the remote code and raw data through unchanged. Only "0" goes on
            // to build a CouponGainCalcOut.
            if(!"0".equals(oresp.getReturncode())){
                //促销保存失败
                resp = new ServiceResponse();
                resp.setReturncode(oresp.getReturncode());
                resp.setData(oresp.getData());
            }else {
                JSONObject jsonObject = new JSONObject();
                // Null data, or data that prints as empty, falls back to the save request rebuilt
                // from cacheModel, as in the local paths.
                if (null != oresp.getData() && !"".equals(oresp.getData().toString())) {
                    jsonObject = (JSONObject) JSONObject.toJSON(oresp.getData());
                }else {
                    CouponGainCalcIn couponGainCalcIn = new CouponGainCalcIn();
                    couponGainCalcIn =  calcTransfer.couponGainCalcInFromCacheModel(cacheModel,true);
                    jsonObject = (JSONObject) JSONObject.toJSON(couponGainCalcIn);
                }
                CouponGainCalcOut couponGainCalcOut = JSONObject.toJavaObject(jsonObject, CouponGainCalcOut.class);
                resp = new ServiceResponse();
                resp.setReturncode(oresp.getReturncode());
                resp.setData(couponGainCalcOut);
            }
        }
        return resp;
    }

    /**
     * 整单计算
     * @param restTemplate
     * @param session
     * @param calcIn
     * @return
     */
    public ServiceResponse callCalc(RestTemplate restTemplate, ServiceSession session, CalcIn calcIn) {
        // Whole-order calculation that splits local and remote like callCalcsingle, then retries
        // on code 88888.
        String inParams = JSON.toJSONString(calcIn);
        ServiceResponse resp = null;
        if("1".equals(globalInfo.mssLocalIsOpen)){
            log.info("callCalc entid ======>"+session.getEnt_id());
            com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();
            sessionobj.setRemoteaddr("localhost");
            sessionobj.setMethod(CALC_URL);
            sessionobj.setEnt_id(session.getEnt_id());
            sessionobj.setUser_code(String.valueOf(session.getUser_id()));
            sessionobj.setUser_name(session.getUser_name());
            sessionobj.setLogkey("");
            sessionobj.setRootkey("");
            sessionobj.setParentkey("");
            sessionobj.setLocale(session.getLocale());
            com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;
            try{
                // Runs the CALC_URL handler in-process with the copied session.
                ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(CALC_URL,sessionobj,inParams);
            }catch(Exception e){
                // An in-process exception returns straight away with CODE_1008, so the 88888 check
                // below is not reached.
                e.printStackTrace();
                return ServiceResponse.buildFailure(session, String.valueOf(Code.CODE_1008.getIndex()), "调用整单计算异常:"+e.getMessage());
            }
            // Empty CalcOut kept for any non-zero reply; only "0" data is mapped, here by casting
            // JSONObject.toJSON of the data.
            CalcOut calcOut = new CalcOut();
            if("0".equals(ocpresp.getReturncode())){
                JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
                calcOut = JSONObject.toJavaObject(jsonObject,CalcOut.class);
            }
            resp = new ServiceResponse();
            resp.setReturncode(ocpresp.getReturncode());
            resp.setData(calcOut);

        }else {
              resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, CALC_URL, session, inParams, CalcOut.class, "营销中心", "整单计算");
        }
        //1.5判断calcBillid是否为重复
        if(null != resp && YPopStatusType.returncode_88888.equals(resp.getReturncode())){
            // 清空calcBillid后重新计算
            calcIn.setCalcBillid("");
            // Recursive retry: with calcBillid set to "", the whole method runs again on the route
            // mssLocalIsOpen selects at that moment, and the caller's calcIn is changed. Example:
            // first reply 88888, second reply 0, and the caller receives the second reply; each
            // further 88888 reply causes another call.
            return callCalc(restTemplate,session,calcIn);
        }
        return resp;
    }

    /**
     * 锁定限量
     * 
     * @param restTemplate
     * @param session
     * @param in
     * @return
     */
    public ServiceResponse calcaffirm(RestTemplate restTemplate, ServiceSession session,CalcafFirmIn in) {
        // Locks limited quantities using the same local/remote split. Unlike the calculation
        // calls, the in-process data is mapped into CalcafFirmOut whatever the return code is.
        ServiceResponse out = null;
        String inParams = JSON.toJSONString(in);
        if("1".equals(globalInfo.mssLocalIsOpen)){
            com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();
            sessionobj.setRemoteaddr("localhost");
            sessionobj.setMethod(CALCAFFIRM_URL);
            sessionobj.setEnt_id(session.getEnt_id());
            sessionobj.setUser_code(String.valueOf(session.getUser_id()));
            sessionobj.setUser_name(session.getUser_name());
            sessionobj.setLogkey("");
            sessionobj.setRootkey("");
            sessionobj.setParentkey("");
            sessionobj.setLocale(session.getLocale());
            com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;
            try{
                ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(CALCAFFIRM_URL,sessionobj,inParams);
            }catch(Exception e){
                e.printStackTrace();
                return ServiceResponse.buildFailure(session, String.valueOf(Code.CODE_1008.getIndex()), "锁定限量异常:"+e.getMessage());
            }
            // The data goes through JSONObject.toJSON and a cast to JSONObject, then is copied
            // into CalcafFirmOut by field name.
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
            CalcafFirmOut calcafFirmOut = JSONObject.toJavaObject(jsonObject,CalcafFirmOut.class);
            out = new ServiceResponse();
            out.setReturncode(ocpresp.getReturncode());
            out.setData(calcafFirmOut);

        }else {
            out = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, CALCAFFIRM_URL, session, inParams, CalcafFirmOut.class, "营销中心","锁定限量");
        }
        return out;
    }

    /**
     * 保存订单
     *
     * @param restTemplate
     * @param session
     * @param in
     * @return
     */
    public ServiceResponse coupongainCalc(RestTemplate restTemplate, ServiceSession session, CouponGainCalcIn in) {
        // Saves through the COUPONGAINCALC_URL constant rather than the YPopStatusType commands of
        // the six-argument overload. There is no NetType fallback and no cached-order substitute.
        ServiceResponse out = null;
        String inParams = JSON.toJSONString(in);
        if ("1".equals(globalInfo.mssLocalIsOpen)) {
            com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();
            sessionobj.setRemoteaddr("localhost");
            sessionobj.setMethod(COUPONGAINCALC_URL);
            sessionobj.setEnt_id(session.getEnt_id());
            sessionobj.setUser_code(String.valueOf(session.getUser_id()));
            sessionobj.setUser_name(session.getUser_name());
            sessionobj.setLogkey("");
            sessionobj.setRootkey("");
            sessionobj.setParentkey("");
            sessionobj.setLocale(session.getLocale());
            com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;
            try {
                ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(COUPONGAINCALC_URL, sessionobj, inParams);
            } catch (Exception e) {
                e.printStackTrace();
                return ServiceResponse.buildFailure(session, String.valueOf(Code.CODE_1008.getIndex()), "保存订单异常:" + e.getMessage());
            }
            // The in-process data is mapped into CouponGainCalcOut regardless of the return code.
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
            CouponGainCalcOut couponGainCalcOut = JSONObject.toJavaObject(jsonObject, CouponGainCalcOut.class);
            out = new ServiceResponse();
            out.setReturncode(ocpresp.getReturncode());
            out.setData(couponGainCalcOut);

        } else {
            // Remote save to PROMOTION with CouponGainCalcOut as the reply type.
            out = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, COUPONGAINCALC_URL, session, inParams, CouponGainCalcOut.class, "营销中心", "保存订单");
        }
        //判断calcBillid是否重复， 重复则重新调用
        if(null != out && YPopStatusType.returncode_88888.equals(out.getReturncode())){
            // 清空calcBillid后重新调用
            in.setCalcBillid("");
            // On 88888, calcBillid is cleared and the whole save repeats through this method, so
            // the retry makes the local/remote choice again and each further 88888 recurses once
            // more.
            return coupongainCalc(restTemplate, session, in);
        }
        return out;
    }

    /**
     * 购买活动查询
     *
     * @param restTemplate
     * @param session
     * @return
     */
    public ServiceResponse couponBuyQuery(RestTemplate restTemplate, ServiceSession session, CouponActivitySearchIn in) {

        // The body comes from the request's own buildRealData instead of serializing the bean, it
        // goes to PROMOTION_ACTIVITY, and null is passed as the reply class.
        String inParams =  in.buildRealData().toJSONString();
        return httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION_ACTIVITY, COUPONQUERY_METHOD, session, inParams, null, "营销中心", "买券查询列表");
    }

    /**
     * 预售/购券提交
     *
     * @param restTemplate
     * @param session
     * @return
     */
    public ServiceResponse couponBuyReq(RestTemplate restTemplate, ServiceSession session, CouponBuyReqIn in) {
        // Remote only, to PROMOTION_ACTIVITY, with the reply data typed as CouponBuyReqOut.
        String inParams = JSON.toJSONString(in);
        return httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION_ACTIVITY, COUPONREQUEST_METHOD, session, inParams, CouponBuyReqOut.class, "营销中心", "买券订单提交");
    }

    /**
     * 购券反冲
     *
     * @param restTemplate
     * @param session
     * @return
     */
    public ServiceResponse couponBuyReversal(RestTemplate restTemplate, ServiceSession session, CouponBuyReversalIn in) {
        // Remote only, to PROMOTION_ACTIVITY, with CouponBuyReversalOut as the reply type.
        String inParams = JSON.toJSONString(in);
        return httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION_ACTIVITY, COUPONBUYREVERSAL_METHOD, session, inParams, CouponBuyReversalOut.class, "营销中心", "买券冲正");
    }

    /**
     * 积分查询
     *
     * @param restTemplate
     * @param session
     * @return
     */
    public ServiceResponse couponuseGet(RestTemplate restTemplate, ServiceSession session, CouponuseGetIn couponuseGetIn) {
        // Remote only; the command name comes from YPopStatusType rather than from a constant of
        // this class.
        String inParams = JSON.toJSONString(couponuseGetIn);
        return httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, YPopStatusType.COUPONUSEGET_URL, session, inParams, CouponuseGetOut.class, "营销中心", "积分查询");
    }

    /**
     * 会员认证
     *
     * @param restTemplate
     * @param session
     * @return
     */
    public ServiceResponse crminfoAuth(RestTemplate restTemplate, ServiceSession session, CrminfoAuthIn crminfoAuthIn) {
        // Remote only, and the only call in this class aimed at PROMOTION_INFO.
        String inParams = JSON.toJSONString(crminfoAuthIn);
        return httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION_INFO, YPopStatusType.CRMINFOAUTH_URL, session, inParams, CrminfoAuthOut.class, "营销中心", "会员认证");
    }

    /**
     * 营销冲正
     *
     * @param restTemplate
     * @param session
     * @param requestIn
     * @return
     */
    public ServiceResponse couponAndPointsConsume(RestTemplate restTemplate, ServiceSession session, CouponuseConsumeIn requestIn){
        // Sends COUPON_POINTS_CONSUME_METHOD on both routes. In-process replies are mapped into
        // CouponuseConsumeOut whatever their code, and exceptions become CODE_1008 failures.
        String inParams = JSON.toJSONString(requestIn);
        ServiceResponse resp = null;
        if("1".equals(globalInfo.mssLocalIsOpen)){
            com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();
            sessionobj.setRemoteaddr("localhost");
            sessionobj.setMethod(COUPON_POINTS_CONSUME_METHOD);
            sessionobj.setEnt_id(session.getEnt_id());
            sessionobj.setUser_code(String.valueOf(session.getUser_id()));
            sessionobj.setUser_name(session.getUser_name());
            sessionobj.setLogkey("");
            sessionobj.setRootkey("");
            sessionobj.setParentkey("");
            sessionobj.setLocale(session.getLocale());
            com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;
            try{
                ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(COUPON_POINTS_CONSUME_METHOD,sessionobj,inParams);
            }catch(Exception e){
                e.printStackTrace();
                return ServiceResponse.buildFailure(session, String.valueOf(Code.CODE_1008.getIndex()), "券冲正异常:"+e.getMessage());
            }
            // Data is converted with JSONObject.toJSON, cast, then copied by field name into the
            // reply bean.
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
            CouponuseConsumeOut couponuseConsumeOut = JSONObject.toJavaObject(jsonObject,CouponuseConsumeOut.class);
            resp = new ServiceResponse();
            resp.setReturncode(ocpresp.getReturncode());
            resp.setData(couponuseConsumeOut);

        }else{
            resp = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.PROMOTION, COUPON_POINTS_CONSUME_METHOD, session, inParams, CouponuseConsumeOut.class, "营销中心", "营销冲正");
        }
        return resp;
    }
    
	/**
	 * 销售退货单计算
	 */
	public ServiceResponse calSaleReturn(RestTemplate restTemplate, ServiceSession session, CalSaleReturnIn calSaleReturnIn) {
		// The command name is a local literal. The split and mapping follow calcaffirm, with
		// CalSaleReturnOut as the body and the in-process data mapped regardless of code.
		String calSaleReturn = "calnotor.omp.event.salereturn.calculate";
		String inParams = JSON.toJSONString(calSaleReturnIn);
		ServiceResponse resp = null;
		if("1".equals(globalInfo.mssLocalIsOpen)){
			com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();
			sessionobj.setRemoteaddr("localhost");
			sessionobj.setMethod(calSaleReturn);
			sessionobj.setEnt_id(session.getEnt_id());
			sessionobj.setUser_code(String.valueOf(session.getUser_id()));
			sessionobj.setUser_name(session.getUser_name());
			sessionobj.setLogkey("");
			sessionobj.setRootkey("");
			sessionobj.setParentkey("");
			sessionobj.setLocale(session.getLocale());
			com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;
			try{
				ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(calSaleReturn,sessionobj,inParams);
			}catch(Exception e){
				e.printStackTrace();
				return ServiceResponse.buildFailure(session, String.valueOf(Code.CODE_1008.getIndex()), "销售退货单计算异常:"+e.getMessage());
			}
			// No return-code check before mapping, so a failed in-process reply still has its data
			// read into CalSaleReturnOut.
			JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
			CalSaleReturnOut calSaleReturnOut = JSONObject.toJavaObject(jsonObject,CalSaleReturnOut.class);
			resp = new ServiceResponse();
			resp.setReturncode(ocpresp.getReturncode());
			resp.setData(calSaleReturnOut);
			
		}else{
			resp = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.PROMOTION, calSaleReturn, session, inParams, CalSaleReturnOut.class, "营销中心", "销售退货单计算");
		}
		return resp;
	}
	
	/**
	 * 销售退货单确认实际扣回
	 */
	public ServiceResponse confirmSaleReturnAffirmreturn(RestTemplate restTemplate, ServiceSession session, ConfirmAffirmreturnIn confirmAffirmreturnIn){
		// Same pattern as calSaleReturn for the affirmreturn command, mapping into
		// ConfirmAffirmreturnOut.
		String saleReturnAffirmreturn = "calnotor.omp.event.salereturn.affirmreturn";
		String inParams = JSON.toJSONString(confirmAffirmreturnIn);
		ServiceResponse resp = null;
		if("1".equals(globalInfo.mssLocalIsOpen)){
			com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();
			sessionobj.setRemoteaddr("localhost");
			sessionobj.setMethod(saleReturnAffirmreturn);
			sessionobj.setEnt_id(session.getEnt_id());
			sessionobj.setUser_code(String.valueOf(session.getUser_id()));
			sessionobj.setUser_name(session.getUser_name());
			sessionobj.setLogkey("");
			sessionobj.setRootkey("");
			sessionobj.setParentkey("");
			sessionobj.setLocale(session.getLocale());
			com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;
			try{
				ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(saleReturnAffirmreturn,sessionobj,inParams);
			}catch(Exception e){
				e.printStackTrace();
				return ServiceResponse.buildFailure(session, String.valueOf(Code.CODE_1008.getIndex()), "确认实际扣回异常:"+e.getMessage());
			}
			// Mapped regardless of the return code, which is copied alongside.
			JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
			ConfirmAffirmreturnOut confirmAffirmreturnOut = JSONObject.toJavaObject(jsonObject,ConfirmAffirmreturnOut.class);
			resp = new ServiceResponse();
			resp.setReturncode(ocpresp.getReturncode());
			resp.setData(confirmAffirmreturnOut);
		}else {
			resp = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.PROMOTION, saleReturnAffirmreturn, session, inParams, ConfirmAffirmreturnOut.class, "营销中心", "确认实际扣回");
		}
		return resp;
	}
	
	/**
	 * 销售退货-获取退货单取消返回信息
	 */
	public ServiceResponse cancelSaleReturn(RestTemplate restTemplate, ServiceSession session, CancelSellSaleReturnIn cancelSaleReturnIn){
		// Remote only; the reply data is requested as a plain String.
		String cancelSaleReturn = "calnotor.omp.event.salereturn.cancelreturn";
		String inParams = JSON.toJSONString(cancelSaleReturnIn);
		return httpUtils.doPost(restTemplate,HttpUtils.RemoteService.PROMOTION, cancelSaleReturn, session, inParams, String.class, "营销中心", "取消退货申请");
	}
	
	/**
	 * 券支付
	 */
	public ServiceResponse couponusePay(RestTemplate restTemplate, ServiceSession session, CouponPayIn couponPayIn){
		// Remote-only coupon payment; the command comes from YPopStatusType.
		String inParams = JSON.toJSONString(couponPayIn);
		return httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, YPopStatusType.COUPONPAY_URL, session, inParams, CouponPayOut.class, "营销中心", "券支付");
	}
	
	/**
	 * 在线券查询
	 */
	public ServiceResponse couponuseGetOnline(RestTemplate restTemplate, ServiceSession session, CouponuseGetOnlineIn couponuseGetOnlineIn){
		// Remote-only online coupon lookup; the command comes from YPopStatusType and the reply is
		// typed CouponuseGetOnlineOut.
		String inParams = JSON.toJSONString(couponuseGetOnlineIn);
		return httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, YPopStatusType.COUPONUSEGETONLINE_URL, session, inParams, CouponuseGetOnlineOut.class, "营销中心", "券查询");
	}

    /**
     * 指定券号激活
     */
    public ServiceResponse couponActivate(RestTemplate restTemplate, ServiceSession session, CouponActivatePIn in){
		// Remote only, to PROMOTION_ACCNT, with the JSON built inline and null as the reply class.
		return httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION_ACCNT, COUPONACTIVATE_METHOD, session, JSON.toJSONString(in), null, "营销中心", "券激活");
    }

    /**
     * 券/积分核销
     *
     * @param restTemplate
     * @param session
     * @param requestIn
     * @return
     */
    public ServiceResponse cpfconsume(RestTemplate restTemplate, ServiceSession session, CouponuseConsumeIn requestIn) {
        // Remote-only counterpart of couponAndPointsConsume, using the COUPON_POINTS_CONSUME
        // command and the same request and reply types.
        String inParams = JSON.toJSONString(requestIn);
        return httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, COUPON_POINTS_CONSUME, session, inParams, CouponuseConsumeOut.class, "营销中心", "券/积分核销");
    }
    /**
	 * 指定券号延期
     * @return 
	 */
	public ServiceResponse couponDelay(RestTemplate restTemplate, ServiceSession session, CouponPromotionDelayIn requestIn) {
		// Remote only, to PROMOTION_ACCNT, with null as the reply class, like couponActivate.
		return httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION_ACCNT, COUPONDELAY_METHOD, session, JSON.toJSONString(requestIn), null, "营销中心", "指定券号延期");
	}

	/**
	 * 单行计算优惠标签
     * @return
     */
	public ServiceResponse calcSimpleTag(RestTemplate restTemplate, ServiceSession session, CalcSimpleTagIn requestIn){
        // Posts through doPost; calcAeonTag below sends the same request type to a different
        // command through noFlowNoPost.
        return httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, CALCSIMPLETAG, session, JSON.toJSONString(requestIn), CalcSimpleTagOut.class, "营销中心", "单行计算促销标签");
    }

    /**
     * 单行计算优惠标签
     * @return
     */
	public ServiceResponse calcAeonTag(RestTemplate restTemplate, ServiceSession session, CalcSimpleTagIn requestIn){
        // Uses noFlowNoPost instead of doPost, with the CALCAEONTAG command and the
        // CalcSimpleTagOut reply type.
        return httpUtils.noFlowNoPost(restTemplate, HttpUtils.RemoteService.PROMOTION, CALCAEONTAG, session, JSON.toJSONString(requestIn), CalcSimpleTagOut.class, "营销中心", "单行计算促销标签");
    }

    /**
     * 【查价】单行计算接口
     * @param restTemplate
     * @param session
     * @param calcsingleIn
     * @return
     */
    public ServiceResponse queryPriceCalcsingle(RestTemplate restTemplate, ServiceSession session, CalcsingleIn calcsingleIn) {
        String inParams = JSON.toJSONString(calcsingleIn);
        // Same command and reply type as callCalcsingle, but always posted remotely through
        // noFlowNoPost whatever mssLocalIsOpen holds.
        return httpUtils.noFlowNoPost(restTemplate, HttpUtils.RemoteService.PROMOTION, YPopStatusType.cmdtype_calcsinglepop, session, inParams, CalcsingleOut.class, "营销中心", "【查价】单行计算");
    }

    /**
     * 查询活动规则信息
     * @param restTemplate
     * @param session
     * @param getGiveRuleIn
     * @return
     */
    public ServiceResponse getGiveRule(RestTemplate restTemplate, ServiceSession session, GetGiveRuleIn getGiveRuleIn){
        String inParams = JSON.toJSONString(getGiveRuleIn);
        // Remote only through noFlowNoPost to PROMOTION, with the reply typed as GetGiveRuleOut.
        return httpUtils.noFlowNoPost(restTemplate, HttpUtils.RemoteService.PROMOTION, YPopStatusType.GETGIVERULE_URL, session, inParams, GetGiveRuleOut.class, "营销中心", "【查询促销活动】");
    }

    /**
     * 取消订单
     * @param restTemplate
     * @param session
     * @param in
     * @return
     */
    public ServiceResponse orderCancle(RestTemplate restTemplate, ServiceSession session, CalcCancelOrderIn in) {
        // Remote only. The reply data is requested as Object, and the whole response is logged as
        // JSON after the call.
        String calcurl = ORDERCANCLE;
        String inParams = JSON.toJSONString(in);
        log.info("cancelOrder====>"+inParams);
        ServiceResponse resp = null ;
        inParams = JSON.toJSONString(in);
        resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, calcurl, session, inParams, Object.class, "营销中心", "取消订单");
        log.info("cancelOrder====>"+JSONObject.toJSON(resp).toString());
        return resp;
    }
    
    
    /**
	 * 销售退货单检查
	 */
	public ServiceResponse checkReturn(RestTemplate restTemplate, ServiceSession session, CalSaleReturnIn calSaleReturnIn) {
		// Same local/remote pattern as calSaleReturn, using the checkreturn command and the same
		// CalSaleReturnIn and CalSaleReturnOut types.
		String calSaleReturn = "calnotor.omp.event.salereturn.checkreturn";
		String inParams = JSON.toJSONString(calSaleReturnIn);
		ServiceResponse resp = null;
		if("1".equals(globalInfo.mssLocalIsOpen)){
			com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();
			sessionobj.setRemoteaddr("localhost");
			sessionobj.setMethod(calSaleReturn);
			sessionobj.setEnt_id(session.getEnt_id());
			sessionobj.setUser_code(String.valueOf(session.getUser_id()));
			sessionobj.setUser_name(session.getUser_name());
			sessionobj.setLogkey("");
			sessionobj.setRootkey("");
			sessionobj.setParentkey("");
			sessionobj.setLocale(session.getLocale());
			com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;
			try{
				ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(calSaleReturn,sessionobj,inParams);
			}catch(Exception e){
				e.printStackTrace();
				return ServiceResponse.buildFailure(session, String.valueOf(Code.CODE_1008.getIndex()), "销售退货单计算检查异常:"+e.getMessage());
			}
			// Mapped into CalSaleReturnOut whatever the in-process return code, which is copied
			// into the reply.
			JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
			CalSaleReturnOut calSaleReturnOut = JSONObject.toJavaObject(jsonObject,CalSaleReturnOut.class);
			resp = new ServiceResponse();
			resp.setReturncode(ocpresp.getReturncode());
			resp.setData(calSaleReturnOut);

		}else {
			resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, calSaleReturn, session, inParams, CalSaleReturnOut.class, "营销中心", "销售退货单计算检查");
		}
		return resp;
	}
 

}
