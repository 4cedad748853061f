/*
 * Builds the text to be signed in two steps. paraFilter drops unusable entries and turns values
 * into strings, and createLinkString then joins what remains in key order.
 */
package com.calnotor.business.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签名串工具：去掉空值和签名参数，按参数名排序后以 "参数=参数值" 用 "&" 拼接
 */
public class SubmitUtil {

    public static Map<String, String> paraFilter(Map<String, ?> sArray) {
        Map<String, String> result = new HashMap<>();
        if (sArray == null) {
            return result;
        }
        for (Map.Entry<String, ?> e : sArray.entrySet()) {
            Object value = e.getValue();
            // An entry is dropped when its value is null or String.valueOf of it is empty. The
            // keys sign and sign_type are dropped in any letter case, so SIGN is dropped too.
            if (value == null || "".equals(String.valueOf(value)) || "sign".equalsIgnoreCase(e.getKey())
                    || "sign_type".equalsIgnoreCase(e.getKey())) {
                continue;
            }
            result.put(e.getKey(), String.valueOf(value));
        }
        return result;
    }

    public static String createLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Natural String order is case-sensitive, so uppercase keys sort first: {b=2, A=3, a=1}
        // gives A=3&a=1&b=2. An empty map gives an empty string, and values are not escaped.
        Collections.sort(keys);
        StringBuilder prestr = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                prestr.append('&');
            }
            prestr.append(keys.get(i)).append('=').append(params.get(keys.get(i)));
        }
        return prestr.toString();
    }
}
