/*
 * Single date helper that trims its input and parses it with a pattern.
 */
package com.calnotor.roc.omf.service.impl.onsalecalc.calcutil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类型转换工具。
 */
public class TypeUtils {

	/**
	 * 按格式把字符串转换为日期，空串或 null 为 null。
	 */
	public static Date castToDate(String value, String format) throws ParseException {
		if (value == null || value.trim().isEmpty()) return null;
		// A new SimpleDateFormat is made on each call so that instance of a non-thread-safe class
		// is never shared. Unparseable text throws ParseException.
		return new SimpleDateFormat(format).parse(value.trim());
	}
}
