/*
 * Result envelope for remote service calls. buildSuccess stores the payload under code "0".
 * buildFailure stores the code the caller gives and builds a message from its varargs.
 */
package com.calnotor.business.microBase;

import lombok.Data;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * 远程服务的返回: returncode "0" 为成功; 失败时 data 为错误信息
 */
@Data
public class ServiceResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String SUCCESS = "0";

    private String returncode;

    private Object data;

    public static ServiceResponse buildSuccess(Object data) {
        ServiceResponse response = new ServiceResponse();
        response.setReturncode(SUCCESS);
        response.setData(data);
        return response;
    }

    /**
     * args[0] 为信息(可带 {0}.. 占位), 其后为填充参数; 无信息时 data 为返回码
     */
    public static ServiceResponse buildFailure(ServiceSession session, String returncode, Object... args) {
        ServiceResponse response = new ServiceResponse();
        response.setReturncode(returncode);
        // With no message, data repeats the code, so buildFailure(s, "10") gives data "10".
        if (args == null || args.length == 0) {
            response.setData(returncode);
        } else if (args.length == 1) {
            // A lone argument is used as is, not formatted, so braces in it are kept.
            response.setData(args[0] == null ? null : String.valueOf(args[0]));
        } else {
            // Example: args {"Shop {0} missing {1}", "01", "x"} gives "Shop 01 missing x".
            // MessageFormat treats single quotes in the pattern as escapes.
            Object[] params = new Object[args.length - 1];
            System.arraycopy(args, 1, params, 0, params.length);
            response.setData(MessageFormat.format(String.valueOf(args[0]), params));
        }
        return response;
    }
}
