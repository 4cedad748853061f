/*
 * MyBatis-Plus mapper for Syncpay records that adds querySyncpay, which takes no arguments. It
 * also adds insertSyncpay and clearData, both reporting their outcome as a Boolean.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Syncpay;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 支付流水同步表 Mapper 接口
 * </p>
 */
@Service
public interface SyncpayMapper extends BaseMapper<Syncpay> {
    List<Syncpay> querySyncpay();

    Boolean insertSyncpay(Syncpay syncpay);

    Boolean clearData();

}
