/*
 * Plain mybatis-plus IService for Mktgroupdef rows rather than an InitBaseService, with one extra
 * lookup that takes a parameter map and a table name and returns a String.
 */
package com.calnotor.business.dao;

import java.util.Map;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnotor.business.model.Mktgroupdef;

public interface MktgroupdefService extends IService<Mktgroupdef> {
    /**
     * 取门店所属组编码
     */
    String getGroupCode(Map<String, Object> paramsObject, String tableName);
}
