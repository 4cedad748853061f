/*
 * MyBatis-Plus mapper for Syncpay adding parameterless query, insert and clear statements.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Syncpay;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public interface SyncpayMapper extends BaseMapper<Syncpay> {


    /**
     * Takes no parameters, so the statement's own conditions alone decide the rows.
     */
    List<Syncpay> querySyncpay();


    /**
     * Boolean result is true when at least one row was affected.
     */
    Boolean insertSyncpay(Syncpay syncpay);

    /**
     * Also true only when at least one row was affected, so clearing an empty table yields false.
     */
    Boolean clearData();
}
