/*
 * Wraps the promotion-centre calls for buying-coupon queries, coupon and points consumption,
 * coupon and points payment, payment removal, coupon lookup and calc-affirm, and returns each
 * result as a ServiceResponse. Every method serializes its request to a JSON string and then
 * branches on the static flag GlobalInfo.mssLocalIsOpen. When the flag is "1", it builds an ocp
 * ServiceSession from the caller's session, invokes the method name through rcm, and converts the
 * returned data into the response object. Otherwise it posts the same method name through
 * httpUtils.doPost to a RemoteService endpoint. The two consume methods also check netType, and
 * "2" sends them down the remote path even when local mode is on. Methods share only the flag and
 * rcm, so calls need no particular order.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcafFirmIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponPayIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseGetOnlineIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.PointsPayIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcafFirmOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponBuyQueryOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponPayOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponuseConsumeOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponuseGetOnlineOut;
import com.calnotor.business.javaPos.struct.request.CouponActivitySearchIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.CouponRemoveIn;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.ocp.common.rest.ServiceMethodReflect;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * The remote branch of every method goes through the inherited httpUtils. The local branch reports
 * its remote address as localhost and needs no RestTemplate, although each method still takes one.
 */
public class CouponCentreService extends BaseService{
    @Autowired
    private GlobalInfo globalInfo;
    /**
     * Used by the local branch of every method. Each call passes a method name, a freshly built
     * ocp session and the JSON payload, and casts the returned object to the ocp ServiceResponse.
     */
    public ServiceMethodReflect rcm = new ServiceMethodReflect();
    // 下单计算url
    public static String CALC_URL = "calnotor.omp.event.promotion.calc";
    // 下单领取优惠券
    public static String COUPONGAINCALC_URL = "calnotor.omp.event.coupongain.saveorder";
    // 下单后计算优惠及虚拟库存确认
    public static String CALCAFFIRM_URL = "calnotor.omp.event.promotion.calcaffirm";
    // 券积分消费（券积分核销）
    public static String COUPON_POINTS_CONSUME_METHOD = "calnotor.omp.event.couponuse.consume";
    //券消费（优惠券核销--单笔账户核销）
    public static String COUPON_POINTS_CONSUME = "calnotor.omp.event.couponuse.cpfconsume";
    /**
     * Method name for removing a coupon or points payment; couponuseRemovePay sends it on both
     * branches.
     */
    public static String COUPON_POINTS_REMOVEPAY = "calnotor.omp.event.couponuse.removepay";


    //买券查询
    public static final String COUPONQUERY_METHOD = "calnotor.omp.activities.getlistoffline";
    //买券购买
    public static final String COUPONREQUEST_METHOD = "calnotor.omp.activities.buycoupon.submitorderoffline";
    //买券撤销
    public static final String COUPONBUYREVERSAL_METHOD = "calnotor.omp.activities.buycoupon.reverseorderoffline";
    //已售券激活
    public static final String COUPONACTIVATE_METHOD = "calnotor.omc.accnt.coupon.active";
    //优惠券延期
    public static final String COUPONDELAY_METHOD = "calnotor.omc.accnt.coupon.delay";

    // 券查询，不带金额
    public static String COUPONUSEGET_URL = "calnotor.omp.event.couponuse.get";

    //变更会员积分账户消费币种web Service
    public static String CHANGEWALLET_URL = "calnotor.ocm.accnt.changewallet";



    /**
     * Builds the payload with in.buildRealData() instead of serializing the bean directly. On the
     * remote branch it targets PROMOTION_ACTIVITY rather than PROMOTION and passes null where
     * other methods pass a response class.
     */
    public ServiceResponse couponBuyQuery(RestTemplate restTemplate,ServiceSession session, CouponActivitySearchIn in) throws Exception {
        String inParams = in.buildRealData().toJSONString();
        ServiceResponse resp = null;

        // The flag is compared as the exact string "1". Null or any other value, such as "0" or "
        // 1", takes the remote branch.
        if ("1".equals(GlobalInfo.mssLocalIsOpen)){
            // A new ocp session is built per call, with the user id converted to a string. The
            // method name is set here and also passed to executeClassMethod below, so both must
            // change together.
            com.calnotor.ocp.common.entity.ServiceSession sessionobj  = new com.calnotor.ocp.common.entity.ServiceSession();
            sessionobj.setRemoteaddr("localhost");
            sessionobj.setMethod(COUPONQUERY_METHOD);
            sessionobj.setEnt_id(session.getEnt_id());
            sessionobj.setUser_code(String.valueOf(session.getUser_id()));
            sessionobj.setUser_name(session.getUser_name());
            sessionobj.setLogkey("");
            sessionobj.setRootkey("");
            sessionobj.setParentkey("");
            // The returned object must be an ocp ServiceResponse, or this cast throws
            // ClassCastException.
            com.calnotor.ocp.common.entity.ServiceResponse ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(COUPONQUERY_METHOD,sessionobj,inParams);
            // toJSON followed by toJavaObject maps the local result onto CouponBuyQueryOut by
            // field name. The cast requires the data to convert to a JSON object, so a list or
            // plain value fails here.
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
            CouponBuyQueryOut couponBuyQueryOut = JSONObject.toJavaObject(jsonObject,CouponBuyQueryOut.class);
            // Only the return code and the converted data are copied into the business-side
            // response.
            resp = new ServiceResponse();
            resp.setReturncode(ocpresp.getReturncode());
            resp.setData(couponBuyQueryOut);
        }else{
            resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION_ACTIVITY,
                    COUPONQUERY_METHOD,session,inParams,null,"营销中心","买券查询列表");
        }
        return resp;
    }

    /**
     * 券消费
     * */
    public ServiceResponse couponAndPointsConsume(RestTemplate restTemplate,ServiceSession session,
                                                   CouponuseConsumeIn requestIn,String netType) throws Exception {
        // fastjson serializes the request bean, so the field names of CouponuseConsumeIn become
        // the payload keys.
        String inParams = JSON.toJSONString(requestIn);
        ServiceResponse resp = null;
        if ("1".equals(GlobalInfo.mssLocalIsOpen)){
            // With local mode on, a netType of "2" posts remotely and returns at once. Any other
            // value, including null, falls through to the local call. With local mode off, netType
            // is not read.
            if ("2".equals(netType)){
                // Sends COUPON_POINTS_CONSUME_METHOD, not the single-account
                // COUPON_POINTS_CONSUME.
                resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION,
                        COUPON_POINTS_CONSUME_METHOD,session,inParams,CouponuseConsumeOut.class, "营销中心","营销冲正");
                return resp;
            }

            com.calnotor.ocp.common.entity.ServiceSession sessionobj  = new com.calnotor.ocp.common.entity.ServiceSession();
            sessionobj.setRemoteaddr("localhost");
            sessionobj.setMethod(COUPON_POINTS_CONSUME_METHOD);
            sessionobj.setEnt_id(session.getEnt_id());
            sessionobj.setUser_code(String.valueOf(session.getUser_id()));
            sessionobj.setUser_name(session.getUser_name());
            sessionobj.setLogkey("");
            sessionobj.setRootkey("");
            sessionobj.setParentkey("");
            // The local call uses the same method name as the remote branches, so both sides must
            // understand the same payload.
            com.calnotor.ocp.common.entity.ServiceResponse ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(COUPON_POINTS_CONSUME_METHOD,sessionobj,inParams);

            // Unlike the other local branches, the data stays a raw JSONObject and is not mapped
            // to CouponuseConsumeOut. Callers therefore get a different data type from this branch
            // than from the remote ones.
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
            resp = new ServiceResponse();
            resp.setReturncode(ocpresp.getReturncode());
            resp.setData(jsonObject);
        }else{
            resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION,
                    COUPON_POINTS_CONSUME_METHOD, session,inParams,CouponuseConsumeOut.class, "营销中心","营销冲正");
        }

        return resp;
    }


    /*
     * 优惠券支付
     * */
    public ServiceResponse couponusePay(RestTemplate restTemplate,ServiceSession session,
                                        CouponPayIn couponPayIn) throws Exception {
        // The request is serialized as a whole bean. The method name comes from YPopStatusType
        // rather than from this class.
        String inParams = JSON.toJSONString(couponPayIn);
        ServiceResponse resp = null;
        if ("1".equals(GlobalInfo.mssLocalIsOpen)){
            com.calnotor.ocp.common.entity.ServiceSession sessionobj  = new com.calnotor.ocp.common.entity.ServiceSession();
            sessionobj.setRemoteaddr("localhost");
            // pointsPay sets this same method name, so a change here affects both payment paths.
            sessionobj.setMethod(YPopStatusType.COUPONPAY_URL);
            sessionobj.setEnt_id(session.getEnt_id());
            sessionobj.setUser_code(String.valueOf(session.getUser_id()));
            sessionobj.setUser_name(session.getUser_name());
            sessionobj.setLogkey("");
            sessionobj.setRootkey("");
            sessionobj.setParentkey("");
            com.calnotor.ocp.common.entity.ServiceResponse ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(YPopStatusType.COUPONPAY_URL,sessionobj,inParams);
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
            // Maps the local result onto CouponPayOut by field name. Data that does not convert to
            // a JSON object fails the cast on the line above.
            CouponPayOut couponPayOut = JSONObject.toJavaObject(jsonObject,CouponPayOut.class);
            resp = new ServiceResponse();
            resp.setReturncode(ocpresp.getReturncode());
            resp.setData(couponPayOut);
        }else{
            resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION,
                    YPopStatusType.COUPONPAY_URL, session,inParams,CouponPayOut.class, "营销中心","券/积分支付");
        }
        return resp;
    }

    /*
     * 券积分删除支付
     * */
    public ServiceResponse couponuseRemovePay(RestTemplate restTemplate,ServiceSession session,
                                        CouponRemoveIn couponRemoveIn) throws Exception {
        // The local result is typed as CouponPayOut, the same type the pay methods return. The
        // remote call passes null as the response class instead.
        String inParams = JSON.toJSONString(couponRemoveIn);
        ServiceResponse resp = null;
        if ("1".equals(GlobalInfo.mssLocalIsOpen)){
            com.calnotor.ocp.common.entity.ServiceSession sessionobj  = new com.calnotor.ocp.common.entity.ServiceSession();
            sessionobj.setRemoteaddr("localhost");
            // Session method and invoked method both use COUPON_POINTS_REMOVEPAY.
            sessionobj.setMethod(COUPON_POINTS_REMOVEPAY);
            sessionobj.setEnt_id(session.getEnt_id());
            sessionobj.setUser_code(String.valueOf(session.getUser_id()));
            sessionobj.setUser_name(session.getUser_name());
            sessionobj.setLogkey("");
            sessionobj.setRootkey("");
            sessionobj.setParentkey("");
            com.calnotor.ocp.common.entity.ServiceResponse ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(COUPON_POINTS_REMOVEPAY,sessionobj,inParams);
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
            CouponPayOut couponPayOut = JSONObject.toJavaObject(jsonObject,CouponPayOut.class);
            resp = new ServiceResponse();
            resp.setReturncode(ocpresp.getReturncode());
            resp.setData(couponPayOut);
        }else{
            resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION,
                    COUPON_POINTS_REMOVEPAY, session,inParams,null, "营销中心","删除券/积分支付");
        }
        return resp;
    }

    /*
    * 优惠券获取
    * */
    public ServiceResponse couponuseGetOnline(RestTemplate restTemplate,ServiceSession session,
                                        CouponuseGetOnlineIn couponuseGetOnlineIn) throws Exception {
        // Looks up coupons through YPopStatusType.COUPONUSEGETONLINE_URL. Both branches are typed
        // as CouponuseGetOnlineOut.
        String inParams = JSON.toJSONString(couponuseGetOnlineIn);
        ServiceResponse resp = null;
        if ("1".equals(GlobalInfo.mssLocalIsOpen)){
            com.calnotor.ocp.common.entity.ServiceSession sessionobj  = new com.calnotor.ocp.common.entity.ServiceSession();
            sessionobj.setRemoteaddr("localhost");
            sessionobj.setMethod(YPopStatusType.COUPONUSEGETONLINE_URL);
            sessionobj.setEnt_id(session.getEnt_id());
            sessionobj.setUser_code(String.valueOf(session.getUser_id()));
            sessionobj.setUser_name(session.getUser_name());
            sessionobj.setLogkey("");
            sessionobj.setRootkey("");
            sessionobj.setParentkey("");
            com.calnotor.ocp.common.entity.ServiceResponse ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(YPopStatusType.COUPONUSEGETONLINE_URL,sessionobj,inParams);
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
            // The same field-name mapping as the other local branches. An empty data object yields
            // a CouponuseGetOnlineOut with only default field values.
            CouponuseGetOnlineOut couponuseGetOnlineOut = JSONObject.toJavaObject(jsonObject,CouponuseGetOnlineOut.class);
            resp = new ServiceResponse();
            resp.setReturncode(ocpresp.getReturncode());
            resp.setData(couponuseGetOnlineOut);
        }else{
            resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION,
                    YPopStatusType.COUPONUSEGETONLINE_URL, session,inParams,CouponuseGetOnlineOut.class, "营销中心","券查询");
        }
        return resp;
    }

    /*
    * 券积分核销服务(单笔账户核销)
    * */
    public ServiceResponse cpfconsume(RestTemplate restTemplate,ServiceSession session,
                                      CouponuseConsumeIn requestIn,String netType) throws Exception {
        // Same netType rule as couponAndPointsConsume, but sends the single-account method and
        // types the local result as CouponuseConsumeOut.
        String inParams = JSON.toJSONString(requestIn);
        ServiceResponse resp = null;

        if ("1".equals(GlobalInfo.mssLocalIsOpen)){
            // netType为2时走远程服务
            if ("2".equals(netType)){
                // The remote call here uses the same method name, response class and label as the
                // local-mode-off branch below.
                resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION,
                        COUPON_POINTS_CONSUME, session,inParams,CouponuseConsumeOut.class, "营销中心","券/积分核销");
                return resp;
            }

            com.calnotor.ocp.common.entity.ServiceSession sessionobj  = new com.calnotor.ocp.common.entity.ServiceSession();
            sessionobj.setRemoteaddr("localhost");
            sessionobj.setMethod(COUPON_POINTS_CONSUME);
            sessionobj.setEnt_id(session.getEnt_id());
            sessionobj.setUser_code(String.valueOf(session.getUser_id()));
            sessionobj.setUser_name(session.getUser_name());
            sessionobj.setLogkey("");
            sessionobj.setRootkey("");
            sessionobj.setParentkey("");
            com.calnotor.ocp.common.entity.ServiceResponse ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(COUPON_POINTS_CONSUME,sessionobj,inParams);

            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
            // Typed mapping keeps the data type the same as the remote branch, which also asks for
            // CouponuseConsumeOut.
            CouponuseConsumeOut couponuseConsumeOut = JSONObject.toJavaObject(jsonObject,CouponuseConsumeOut.class);

            // As in the other methods, only the return code and data reach the caller.
            resp = new ServiceResponse();
            resp.setReturncode(ocpresp.getReturncode());
            resp.setData(couponuseConsumeOut);
        }else{
            resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION,
                    COUPON_POINTS_CONSUME, session,inParams,CouponuseConsumeOut.class, "营销中心","券/积分核销");
        }
        return resp;
    }


    /**
     * Sends CALCAFFIRM_URL on both branches and types the result as CalcafFirmOut.
     */
    public ServiceResponse calcaffirm(RestTemplate restTemplate,ServiceSession session, CalcafFirmIn in) throws Exception {
        String inParams = JSON.toJSONString(in);
        ServiceResponse resp = null;
        if ("1".equals(GlobalInfo.mssLocalIsOpen)){
            com.calnotor.ocp.common.entity.ServiceSession sessionobj  = new com.calnotor.ocp.common.entity.ServiceSession();
            sessionobj.setRemoteaddr("localhost");
            sessionobj.setMethod(CALCAFFIRM_URL);
            sessionobj.setEnt_id(session.getEnt_id());
            sessionobj.setUser_code(String.valueOf(session.getUser_id()));
            sessionobj.setUser_name(session.getUser_name());
            sessionobj.setLogkey("");
            sessionobj.setRootkey("");
            sessionobj.setParentkey("");
            com.calnotor.ocp.common.entity.ServiceResponse ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(CALCAFFIRM_URL,sessionobj,inParams);
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
            // Field-name mapping from the local result. A non-object result fails the cast on the
            // line above.
            CalcafFirmOut calcafFirmOut = JSONObject.toJavaObject(jsonObject,CalcafFirmOut.class);
            resp = new ServiceResponse();
            resp.setReturncode(ocpresp.getReturncode());
            resp.setData(calcafFirmOut);
        }else{
            resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION,
                    CALCAFFIRM_URL, session,inParams,CalcafFirmOut.class, "营销中心","锁定限量");
        }
        return resp;
    }

    /**
     * 积分支付
     * */
    public ServiceResponse pointsPay(RestTemplate restTemplate, ServiceSession session,
                                     PointsPayIn pointsPayIn) throws Exception {
        // Differs from couponusePay only in the request type and the remote log label. The method
        // name and the CouponPayOut response type are the same, so the two share one server-side
        // entry.
        String inParams = JSON.toJSONString(pointsPayIn);
        ServiceResponse resp = null;
        if ("1".equals(GlobalInfo.mssLocalIsOpen)){
            com.calnotor.ocp.common.entity.ServiceSession sessionobj  = new com.calnotor.ocp.common.entity.ServiceSession();
            sessionobj.setRemoteaddr("localhost");
            // The session method and the invoked method are both YPopStatusType.COUPONPAY_URL.
            sessionobj.setMethod(YPopStatusType.COUPONPAY_URL);
            sessionobj.setEnt_id(session.getEnt_id());
            sessionobj.setUser_code(String.valueOf(session.getUser_id()));
            sessionobj.setUser_name(session.getUser_name());
            sessionobj.setLogkey("");
            sessionobj.setRootkey("");
            sessionobj.setParentkey("");
            com.calnotor.ocp.common.entity.ServiceResponse ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(YPopStatusType.COUPONPAY_URL,sessionobj,inParams);
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
            // The local result is mapped to CouponPayOut, matching the response class of the
            // remote branch.
            CouponPayOut couponPayOut = JSONObject.toJavaObject(jsonObject,CouponPayOut.class);
            resp = new ServiceResponse();
            resp.setReturncode(ocpresp.getReturncode());
            resp.setData(couponPayOut);
        }else{
            resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION,
                    YPopStatusType.COUPONPAY_URL, session,inParams,CouponPayOut.class, "营销中心","积分支付");
        }
        return resp;
    }


}
