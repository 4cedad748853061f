/*
 * Sends a coupon or points write-off either to the remote promotion service over HTTP or, when the
 * local service flag is on, to an in-process method invoker. In each case it returns a
 * ServiceResponse whose data is a CouponuseConsumeOut_XJHJ. The request is serialized to JSON
 * once, and that same string feeds whichever path is chosen.
 */
package com.calnotor.business.service.impl.xjhj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponuseConsumeOut;
import com.calnotor.business.model.xjhj.CouponuseConsumeOut_XJHJ;
import com.calnotor.business.service.CouponCentreService;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

public class CouponCentreService_XJHJ extends CouponCentreService {
    private static final Logger log = LoggerFactory.getLogger(CouponCentreService_XJHJ.class);
    @Autowired
    private GlobalInfo globalInfo;

    /**
     * @description：券、积分核销
     */
    @Override
    public ServiceResponse cpfconsume(RestTemplate restTemplate, ServiceSession session, CouponuseConsumeIn requestIn, String netType) throws Exception {
        String jsonStr = JSON.toJSONString(requestIn);
        ServiceResponse response = null;
        // The static flag "1" enables the local path; any other value, including null, goes
        // straight to the remote call below.
        if ("1".equals(GlobalInfo.mssLocalIsOpen) ) {
            // Even with the local path enabled, a netType of "2" forces the remote call.
            if("2".equals(netType)){
                // This remote branch maps the reply to the XJHJ subtype, like the other two
                // branches.
                response = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, COUPON_POINTS_CONSUME, session, jsonStr, CouponuseConsumeOut_XJHJ.class, "营销中心", "券/积分核销");
            }else {
                // 准备执行ServiceSession对象
                com.calnotor.ocp.common.entity.ServiceSession localSession = new com.calnotor.ocp.common.entity.ServiceSession();
                // The invoker takes its own session type, so the entity, the user id as text and
                // the user name are copied over, and the log keys are left empty.
                localSession.setRemoteaddr("localhost");
                localSession.setMethod(COUPON_POINTS_CONSUME);
                localSession.setEnt_id(session.getEnt_id());
                localSession.setUser_code(String.valueOf(session.getUser_id()));
                localSession.setUser_name(session.getUser_name());
                localSession.setLogkey("");
                localSession.setRootkey("");
                localSession.setParentkey("");

                com.calnotor.ocp.common.entity.ServiceResponse oldResponse = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(COUPON_POINTS_CONSUME, localSession, jsonStr);
                // The local result's data is round-tripped through a fastjson JSONObject so it can
                // be bound to the XJHJ output type.
                JSONObject obj = (JSONObject) JSONObject.toJSON(oldResponse.getData());
                CouponuseConsumeOut_XJHJ couponuseConsumeOut = JSONObject.toJavaObject(obj, CouponuseConsumeOut_XJHJ.class);

                // Only the return code and the converted data are copied into the new response; no
                // other fields of the local response are carried.
                response = new ServiceResponse();
                response.setReturncode(oldResponse.getReturncode());
                response.setData(couponuseConsumeOut);
            }
            
        } else {
            response = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, COUPON_POINTS_CONSUME, session, jsonStr, CouponuseConsumeOut_XJHJ.class, "营销中心", "券/积分核销");
        }

        return response;
    }
}
