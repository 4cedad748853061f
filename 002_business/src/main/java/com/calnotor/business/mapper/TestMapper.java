/*
 * MyBatis-Plus mapper over TestDto adding one raw-map query.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.dto.TestDto;

import java.util.List;
import java.util.Map;

public interface TestMapper extends BaseMapper<TestDto> {

    /**
     * Raw Map rows: callers must cast values themselves.
     */
    List<Map> getName2();
}
