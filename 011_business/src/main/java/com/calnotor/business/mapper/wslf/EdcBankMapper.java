/*
 * MyBatis-Plus mapper that gives the base CRUD methods for EdcBankModel rows.
 */
package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.EdcBankModel;

public interface EdcBankMapper extends BaseMapper<EdcBankModel> {
}
