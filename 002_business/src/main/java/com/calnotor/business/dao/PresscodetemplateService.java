/*
 * InitBaseService for Presscodetemplate rows, adding getHomeDetail, which returns column-to-value
 * maps for an erpCode.
 */
package com.calnotor.business.dao;

import java.util.List;
import java.util.Map;

import com.calnotor.business.model.Presscodetemplate;

public interface PresscodetemplateService extends InitBaseService<Presscodetemplate> {
    List<Map<String, Object>> getHomeDetail(String erpCode);
}
