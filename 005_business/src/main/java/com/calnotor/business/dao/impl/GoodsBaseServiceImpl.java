/*
 * Generic mybatis-plus service base that adds one list query built from equality conditions and an
 * optional column selection.
 */
package com.calnotor.business.dao.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * goods工程下dao层service的base实现：在mybatis-plus的ServiceImpl上补充按条件+指定字段的列表查询
 */
public class GoodsBaseServiceImpl<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> {

    /**
     * 按map中的字段等值查询，columnName不为空时只查询其中列出的字段(逗号分隔)
     */
    public List<T> listByMap(Map<String, Object> queryConditionObject, String columnName) {
        QueryWrapper<T> queryWrapper = new QueryWrapper<>();
        // A null or empty map adds no condition, so every row is listed; allEq without flags turns
        // a null map value into IS NULL.
        if (queryConditionObject != null && !queryConditionObject.isEmpty()) {
            queryWrapper.allEq(queryConditionObject);
        }
        if (StringUtils.isNotBlank(columnName)) {
            // The whole string goes in as one select entry, such as "goodsCode,goodsName"; these
            // names and the map keys are column names.
            queryWrapper.select(columnName);
        }
        return list(queryWrapper);
    }
}
