/*
 * Posts points-offset statistics requests to a CRM through the injected HttpUtils. Both methods
 * pass the base URL held in GlobalInfo.kjurl, a path constant, the session, the string parameters,
 * a token supplied by the caller and KjcrmRespVo as the response type. The ServiceResponse from
 * doKJcrmPost is returned unchanged, and the two methods differ only in path and label.
 */
package com.calnotor.business.service;

import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.kj.KjcrmRespVo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.HttpUtils;

import jakarta.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThirdReportService {

    private static final Logger log = LoggerFactory.getLogger(ThirdReportService.class);

    @Resource(name = "possvHttpUtils")
    public HttpUtils httpUtils;

    public static String POINTSSUMMARY = "/statistics/point-offset-total";

    public static String POINTSDETAILSUMMARY = "/statistics/point-offset-detail";

    /**
     * 积分抵现统计
     */
    public ServiceResponse PointsSummary(ServiceSession session, String inParams, String token) {
        // GlobalInfo.kjurl is read on each call, so a change to it takes effect at the next
        // request.
        return httpUtils.doKJcrmPost(GlobalInfo.kjurl, POINTSSUMMARY, session, inParams, KjcrmRespVo.class,"凯捷CRM","积分抵现汇总数据", token);
    }

    /**
     * 积分抵现统计明细
     */
    public ServiceResponse PointsDetailSummary(ServiceSession session, String inParams, String token) {
        return httpUtils.doKJcrmPost(GlobalInfo.kjurl, POINTSDETAILSUMMARY, session, inParams, KjcrmRespVo.class,"凯捷CRM","积分抵现明细数据", token);
    }
}
