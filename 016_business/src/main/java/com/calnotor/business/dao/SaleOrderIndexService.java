/*
 * Declares twelve queries, clearMachine01 through clearMachine12, that share one signature: a
 * String-to-Object parameter map in and a list of String-to-Object maps out. It does not extend
 * FunctionBaseService, so it exposes no generic entity operations.
 */
package com.calnotor.business.dao;

import java.util.List;
import java.util.Map;

public interface SaleOrderIndexService{

    List<Map<String, Object>> clearMachine01(Map<String, Object> paramsMap);

    List<Map<String, Object>> clearMachine02(Map<String, Object> paramsMap);

    List<Map<String, Object>> clearMachine03(Map<String, Object> paramsMap);

    List<Map<String, Object>> clearMachine04(Map<String, Object> paramsMap);

    List<Map<String, Object>> clearMachine05(Map<String, Object> paramsMap);

    List<Map<String, Object>> clearMachine06(Map<String, Object> paramsMap);

    List<Map<String, Object>> clearMachine07(Map<String, Object> paramsMap);

    List<Map<String, Object>> clearMachine08(Map<String, Object> paramsMap);

    List<Map<String, Object>> clearMachine09(Map<String, Object> paramsMap);

    List<Map<String, Object>> clearMachine10(Map<String, Object> paramsMap);

    List<Map<String, Object>> clearMachine11(Map<String, Object> paramsMap);

    List<Map<String, Object>> clearMachine12(Map<String, Object> paramsMap);
}
