/*
 * Two queries by mkt: one returns raw Map rows, the other TestDto objects.
 */
package com.calnotor.business.dao;

import com.calnotor.business.dto.TestDto;

import java.util.List;
import java.util.Map;

public interface TestDao {
    List<Map> getName2(String mkt);

    List<TestDto> getName(String mkt);
}
