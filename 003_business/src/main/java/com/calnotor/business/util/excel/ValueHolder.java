/*
 * Wraps one parsed spreadsheet row, keyed by header text, together with its 1-based line number,
 * and offers typed getters. The numeric getters all go through getStringValue, so they parse
 * trimmed strings or String.valueOf text.
 */
package com.calnotor.business.util.excel;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class ValueHolder {
    private Map<String, Object> dataMap;

    private int lineNum;
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd"; // 默认日期格式

    public ValueHolder(Map<String, Object> dataMap, int lineNum) {
        super();
        this.dataMap = dataMap;
        this.lineNum = lineNum;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public int getLineNum() {
        return lineNum;
    }

    public int getIntValue(String key) {
        // Throws NumberFormatException when the value is missing, empty or not a whole number,
        // such as "12.5".
        return Integer.valueOf(getStringValue(key));
    }

    public Integer getIntegerValue(String key) {
        String stringValue = getStringValue(key);
        // Null or empty text gives null instead of an exception.
        if(StringUtils.isEmpty(stringValue)){
            return null;
        }
        return Integer.valueOf(getStringValue(key));
    }

    public int getIntValue(String key, int defaultValue) {
        String stringValue = getStringValue(key);
        // The default covers only a missing or empty value; text that is not an integer still
        // throws.
        if (StringUtils.isEmpty(stringValue)) {
            return defaultValue;
        }
        return Integer.valueOf(stringValue);
    }

    public double getDoubleValue(String key) {
        // A missing value fails here too, since no default is checked.
        return Double.valueOf(getStringValue(key));
    }
    public double getDoubleValue(String key, double defaultValue) {
        String stringValue = getStringValue(key);
        if(StringUtils.isEmpty(stringValue)){
            return defaultValue;
        }
        return Double.valueOf(getStringValue(key));
    }

    public BigDecimal getDecimalValue(String key) {
        // Parsing keeps the exact decimal text; for example, "0.10" stays at scale 2.
        return new BigDecimal(getStringValue(key));
    }

    public BigDecimal getDecimalValue(String key, BigDecimal defaultValue) {
        String stringValue = getStringValue(key);
        if(StringUtils.isEmpty(stringValue)){
            return defaultValue;
        }
        return new BigDecimal(getStringValue(key));
    }

    public Date getDateValue(String key) {
        return getDateValue(key, DEFAULT_DATE_FORMAT);
    }

    public Date getDateValue(String key, String format) {
        Object value = dataMap.get(key);
        // Date cells arrive from ExcelParser as Date objects and are returned unchanged; only
        // other values are parsed.
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            return (Date) value;
        }

        String result = String.valueOf(value);
        try {
            // Text that does not match the pattern is reported as IllegalArgumentException
            // carrying the rejected text.
            return DateUtils.parseDate(result, new String[]{format});
        } catch (ParseException e) {
            throw new IllegalArgumentException("无法解析的日期:" + result);
        }
    }

    public String getStringValue(String key) {
        Object value = dataMap.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            // Strings are trimmed and non-strings use String.valueOf, so a Boolean cell reads as
            // "true" or "false".
            return StringUtils.trimToEmpty((String) value);
        }
        return String.valueOf(value);
    }

    public Object getValue(String key) {
        return dataMap.get(key);
    }
}
