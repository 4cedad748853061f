/*
 * Builds failure responses on top of ServiceResponse, putting the return code in returncode and a
 * localized message in data.
 */
package com.calnotor.business.bean;

import com.calnotor.business.config.I18nUtil;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import org.apache.commons.lang.StringUtils;

public class ResponseResult extends ServiceResponse {

    public static ResponseResult buildFailure(ServiceSession session,String returncode,String msg){
        ResponseResult response = new ResponseResult();
        response.setReturncode(returncode);
        // The lookup is keyed by returncode, and defaultIfBlank falls back to msg when the lookup
        // yields null, empty or whitespace text.
        String message = I18nUtil.getMessage(returncode, msg);
        String result = StringUtils.defaultIfBlank(message, msg);
        response.setData(result);
        return response;
    }

    public static  ResponseResult  buildFailure(ServiceSession session,String returncode,String formatmsg,Object... args){
        ResponseResult response = new ResponseResult();
        response.setReturncode(returncode);
        // The args fill the looked-up pattern. If the result is blank, the raw formatmsg is used
        // with its placeholders left unfilled.
        String message = I18nUtil.getMessage(returncode, formatmsg,args);
        String result = StringUtils.defaultIfBlank(message, formatmsg);
        response.setData(result);
        return response;
    }
}
