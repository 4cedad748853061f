/*
 * Declares print log lookups by order ids or by query wrapper, plus a batch save, each routed by
 * table name to a data source.
 */
package com.calnotor.business.dao.wslf;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;

import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
* @Description: 业务中心电子小票打印记录 服务类
*/
public interface OrdersPrintLogInfoModelService extends OrderBaseService<OrdersPrintLogInfoModel> {
    List<OrdersPrintLogInfoModel> selectByList(List<String> oids, String tableName);

    OrdersPrintLogInfoModel findOne(QueryWrapper<OrdersPrintLogInfoModel> queryWrapper, String tableName);

    /**
     * rollbackFor = Exception.class makes Spring roll back the whole batch on checked exceptions
     * too, not only runtime ones.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    boolean saveBatch(Collection<OrdersPrintLogInfoModel> entityList, String tableName);
}
