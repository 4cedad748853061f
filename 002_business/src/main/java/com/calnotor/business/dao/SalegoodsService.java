/*
 * Service contract for Salegoods, using only MyBatis-Plus IService operations with no extra
 * methods.
 */
package com.calnotor.business.dao;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnotor.business.model.Salegoods;

public interface SalegoodsService extends IService<Salegoods> {
}
