/*
 * Checked exception for Excel parsing failures; it carries a message and, optionally, the
 * underlying cause.
 */
package com.calnotor.business.util.excel;

/**
 * Excel 解析异常
 */
public class ExcelParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExcelParseException(String message) {
        super(message);
    }

    public ExcelParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
