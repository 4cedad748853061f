/*
 * Mapper for operator users that adds a range query and an update of user name and password, both
 * taking parameter maps.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.OperUserModel;

import java.util.List;
import java.util.Map;

public interface OperUserModelMapper extends BaseMapper<OperUserModel> {


    List<Map> getOperRangeByGH(Map<String, Object> paramsObject);

    /**
     * Returns the number of rows updated.
     */
    int updateUserNameAndPasswd(Map<String, Object> paramsObject);
}
