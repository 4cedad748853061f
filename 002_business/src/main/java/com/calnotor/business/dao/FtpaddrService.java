/*
 * Service contract for Ftpaddr, using only MyBatis-Plus IService operations with no extra methods.
 */
package com.calnotor.business.dao;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnotor.business.model.Ftpaddr;

public interface FtpaddrService extends IService<Ftpaddr> {

}
