/*
 * Holds relative endpoint paths for remote services. Interface fields are implicitly public static
 * final constants, and each path starts with a slash and carries no host, so a base address has to
 * be joined in front.
 */
package com.calnotor.business.constant;

public interface FunctionSoaUrl {
    String FUNCTION_SERVICE_URL = "/apiFunctionRemoteService.do";
    String POSWORKACOUNT_SERVICE_URL = "/apiPosWorkAcountRemoteService.do";
    String SYJCASHLOG_SERVICE_URL = "/apiSyjCashLogRemoteService.do";
    String REBATECODEHEAD_SERVICE_URL = "/apiRebateCodeHeadRemoteService.do";
    String SYJMAINLOG_SERVICE_URL = "/apiSyjMainLogRemoteService.do";
    String POSWORKLOG_SERVICE_URL = "/apiPosWorkLogRemoteService.do";
    String CHECKPLAN_SERVICE_URL = "/apiCheckPlanRemoteService.do";
    String THIRDREPORT_SERVICE_URL = "/apiThirdReportRemoteService.do";

}
