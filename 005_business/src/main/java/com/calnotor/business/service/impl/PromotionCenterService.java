/*
 * Runs a single-line price calculation for the promotion service, either in the same process or
 * over HTTP. When the global flag mssLocalIsOpen is "1", it copies the caller's session into the
 * common library's session type, invokes the calc method by reflection and converts the returned
 * data into CalcsingleOut. Otherwise it posts the serialized request through the injected
 * HttpUtils. Both paths hand the caller a ServiceResponse.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcsingleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcsingleOut;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.HttpLog;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.ocp.common.rest.ServiceMethodReflect;

import jakarta.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

public class PromotionCenterService {
    private static final Logger log = LoggerFactory.getLogger(PromotionCenterService.class);

    @Autowired
    private GlobalInfo globalInfo;

    @Resource(name = "possvHttpUtils")
    public HttpUtils httpUtils;



    /**
     * 单行计算
     *
     * @return
     */
    public ServiceResponse queryPriceCalcsingle(RestTemplate session_restTemplate, ServiceSession session, CalcsingleIn in) {
        // The start time is taken first, so the duration logged on the local path covers
        // serialization, the reflective call and the result conversion.
        long startTime = System.currentTimeMillis();
        ServiceMethodReflect rcm = new ServiceMethodReflect();
        ServiceResponse resp = null;
        // The request is serialized once, and that same JSON string is logged, passed to the
        // reflective call and posted over HTTP.
        String inParams = JSON.toJSONString(in);
        log.info("callCalcsingle======>" + inParams);
        // Only the exact string "1" selects the in-process path; null or any other value falls
        // through to the HTTP post.
        if ("1".equals(globalInfo.mssLocalIsOpen)) {
            log.info("callCalcsingle entid ======>" + session.getEnt_id());
            // The reflective call needs the common library's own session type, so the entity id
            // and user name are copied from the business session, and the numeric user id is
            // turned into the string user code.
            com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();
            sessionobj.setRemoteaddr("localhost");
            sessionobj.setMethod(YPopStatusType.cmdtype_calcsinglepop);
            sessionobj.setEnt_id(session.getEnt_id());
            sessionobj.setUser_code(String.valueOf(session.getUser_id()));
            sessionobj.setUser_name(session.getUser_name());
            sessionobj.setLogkey("");
            sessionobj.setRootkey("");
            sessionobj.setParentkey("");

            com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;
            try {
                // The command type serves both as the method selector for the reflective call and
                // as the session's method name.
                ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(YPopStatusType.cmdtype_calcsinglepop, sessionobj, inParams);
            } catch (Exception e) {
                e.printStackTrace();
                return ServiceResponse.buildFailure(session, String.valueOf(Code.CODE_1008.getIndex()), "【查价】单行计算:" + e.getMessage());
            }
            // The returned data goes through a JSONObject before it becomes CalcsingleOut, so
            // fields are mapped by fastjson property names.
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
            CalcsingleOut calcsingleOut = JSONObject.toJavaObject(jsonObject, CalcsingleOut.class);
            resp = new ServiceResponse();
            // The return code from the local call is passed through unchanged, so the caller
            // checks success the same way as on the HTTP path.
            resp.setReturncode(ocpresp.getReturncode());
            resp.setData(calcsingleOut);
            long endTime = System.currentTimeMillis();
            HttpLog.log("营销中心", "单行计算", inParams, resp, null, "", endTime - startTime);


        } else {
            // doPost is given CalcsingleOut.class as the result type along with the service label
            // and description, and it handles its own logging and timing.
            resp = httpUtils.doPost(session_restTemplate, HttpUtils.RemoteService.PROMOTION, YPopStatusType.cmdtype_calcsinglepop, session, inParams, CalcsingleOut.class, "营销中心", "【查价】单行计算");
        }
        return resp;
    }

}
