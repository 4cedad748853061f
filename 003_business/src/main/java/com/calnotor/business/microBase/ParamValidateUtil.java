/*
 * Checks that named keys exist in a JSON parameter object and are not empty. Both methods print
 * the object as indented JSON, find each name's lines with a regex, and reject a value whose text
 * is "", [], {} or blank. checkParam reports through a failure ServiceResponse, while paramCheck
 * throws ServiceRuntimeException with the same codes. A null session gives 50001 and null
 * parameters give 50003.
 */
package com.calnotor.business.microBase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.StringUtils;

public class ParamValidateUtil {
    /**
     * The same code is returned for a missing key and for any of the empty-value cases below.
     */
    final static String PARAM_IS_NOT_EXIST = "50008";
    final static String PARAM_IS_NULL = "50009";

    /**
     * 请求参数校验
     *
     * @param session
     * @param paramsObject
     * @param paramNames   需要校验的参数
     * @return
     * @deprecated
     */
    @Deprecated
    public static ServiceResponse checkParam(ServiceSession session, JSONObject paramsObject, String... paramNames) {
        if (session == null) {
            return ServiceResponse.buildFailure(session, "50001");
        }

        // StringUtils.isEmpty is true only for null or "", so an empty JSONObject passes here and
        // then fails on the first requested name as missing.
        if (StringUtils.isEmpty(paramsObject)) {
            return ServiceResponse.buildFailure(session, "50003");
        }

        // Indented output puts each key on its own line, which lets the pattern read a value up to
        // the line break. Keys in nested objects are matched too, so a name found only at a deeper
        // level still counts as present.
        String text = JSON.toJSONString(paramsObject, true);
        for (String name : paramNames) {
            // The name is inserted as a regex fragment without quoting. Group 2 is greedy up to
            // the line end, so a trailing comma lands in group 2 and is stripped below; the value
            // must be followed by a line break to match.
            String regStr = "(\"" + name + "\":)(.*)(,{0,1}\n)";
            Pattern reg = Pattern.compile(regStr);
            Matcher matcher = reg.matcher(text);
            if (!matcher.find()) {
                return ServiceResponse.buildFailure(session, PARAM_IS_NOT_EXIST, String.format("参数[%s]不存在", name));
            } else {
                // Resets the matcher so the loop rescans from the start and checks every
                // occurrence of the key, including the one just found.
                matcher.reset();
            }
            while (matcher.find()) {
                String m = matcher.group(2);
                // For example, the line "name":"", gives group 2 as "", plus a comma; stripping
                // the comma leaves "", which is rejected. A non-empty array starts with "[" on its
                // own line and passes.
                m = m.endsWith(",") ? m.substring(0, m.length() - 1).replaceAll("\\s", "") : m.trim();
                if ("\"\"".equals(m))
                    return ServiceResponse.buildFailure(session, PARAM_IS_NOT_EXIST, String.format("参数[%s]不可以为空串", name));
                if ("[]".equals(m))
                    return ServiceResponse.buildFailure(session, PARAM_IS_NOT_EXIST, String.format("参数[%s]不可以为空数组", name));
                if ("".equals(m))
                    return ServiceResponse.buildFailure(session, PARAM_IS_NOT_EXIST, String.format("参数[%s]不可以为空", name));
                if ("{}".equals(m))
                    return ServiceResponse.buildFailure(session, PARAM_IS_NOT_EXIST, String.format("参数[%s]不可以为空对象", name));
            }
        }

        // Only reached when every name is present and no occurrence is empty.
        return ServiceResponse.buildSuccess("匹配通过");
    }


    /**
     * Same checks as checkParam, but every failure is thrown instead of returned, and nothing is
     * returned on success.
     */
    public static void paramCheck(ServiceSession session, JSONObject paramsObject, String... paramNames) {
        if (session == null) {
            throw new ServiceRuntimeException("50001", "未授权");
        }

        if (StringUtils.isEmpty(paramsObject)) {
            throw new ServiceRuntimeException("50003", "参数空");
        }

        String text = JSON.toJSONString(paramsObject, true);
        for (String name : paramNames) {
            String regStr = "(\"" + name + "\":)(.*)(,{0,1}\n)";
            Pattern reg = Pattern.compile(regStr);
            Matcher matcher = reg.matcher(text);
            if (!matcher.find()) {
                throw new ServiceRuntimeException(PARAM_IS_NOT_EXIST, String.format("参数[%s]不存在", name));
            } else {
                matcher.reset();
            }
            while (matcher.find()) {
                String m = matcher.group(2);
                // Unlike checkParam, whitespace is removed in both branches. A quoted value of
                // only spaces, such as "  ", therefore becomes "" and is rejected even on the last
                // line of its object.
                m = m.endsWith(",") ? m.substring(0, m.length() - 1).replaceAll("\\s*", "") : m.replaceAll("\\s*", "");
                if ("\"\"".equals(m))
                    throw new ServiceRuntimeException(PARAM_IS_NOT_EXIST, String.format("参数[%s]不可以为空串", name));
                if ("[]".equals(m))
                    throw new ServiceRuntimeException(PARAM_IS_NOT_EXIST, String.format("参数[%s]不可以为空数组", name));
                if ("".equals(m))
                    throw new ServiceRuntimeException(PARAM_IS_NOT_EXIST, String.format("参数[%s]不可以为空", name));
                if ("{}".equals(m))
                    throw new ServiceRuntimeException(PARAM_IS_NOT_EXIST, String.format("参数[%s]不可以为空对象", name));
            }
        }
    }
}
