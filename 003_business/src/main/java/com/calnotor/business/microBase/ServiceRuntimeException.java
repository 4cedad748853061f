/*
 * Unchecked exception that carries an optional return code beside its message. The message-only
 * constructor leaves the code null.
 */
package com.calnotor.business.microBase;

/**
 * 服务运行时异常, 带返回码
 */
public class ServiceRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private String returncode;

    public ServiceRuntimeException(String message) {
        super(message);
    }

    public ServiceRuntimeException(String returncode, String message) {
        super(message);
        this.returncode = returncode;
    }

    public String getReturncode() {
        return returncode;
    }
}
