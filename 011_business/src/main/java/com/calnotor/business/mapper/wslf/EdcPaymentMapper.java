/*
 * MyBatis-Plus mapper that gives the base CRUD methods for EdcPaymentModel rows.
 */
package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.EdcPaymentModel;

public interface EdcPaymentMapper extends BaseMapper<EdcPaymentModel> {
}
