/*
 * Factory methods that each return a new default implementation of one member service or DAO, with
 * no state shared between calls. The class has no Spring annotations, so these objects become
 * beans only when a subclass overrides the methods and marks them with @Bean, as the BASE
 * configuration does. Overriding one method in such a subclass swaps that single implementation
 * while the others stay default.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.V3VipSaleDao;
import com.calnotor.business.dao.impl.V3VipSaleDaoImpl;
import com.calnotor.business.service.R10VipSaleBS;
import com.calnotor.business.service.R10VipService;
import com.calnotor.business.service.SkpVipSaleBS;
import com.calnotor.business.service.SkpVipService;
import com.calnotor.business.service.V3VipSaleBS;
import com.calnotor.business.service.VipSaleBS;
import com.calnotor.business.service.ZBVipSaleBS;
import com.calnotor.business.service.impl.R10VipSaleBSImpl;
import com.calnotor.business.service.impl.SkpVipSaleBSImpl;
import com.calnotor.business.service.impl.V3VipSaleBSImpl;
import com.calnotor.business.service.impl.VipSaleBSImpl;
import com.calnotor.business.service.impl.ZBVipSaleBSImpl;

/**
 * 会员相关基础数据配置类，需要定制处理时由项目扩展类覆盖
 */
public class VipDataConfiger {

    public VipSaleBS onVipSaleBS() {
        return new VipSaleBSImpl();
    }

    public ZBVipSaleBS onZBVipSaleBS() {
        return new ZBVipSaleBSImpl();
    }

    public SkpVipSaleBS onSkpVipSaleBS() {
        return new SkpVipSaleBSImpl();
    }

    /**
     * SkpVipService and R10VipService are created directly as their declared types, while the
     * other methods return an Impl class in place of the declared type.
     */
    public SkpVipService onSkpVipService() {
        return new SkpVipService();
    }

    public R10VipSaleBS onR10VipSaleBS() {
        return new R10VipSaleBSImpl();
    }

    public R10VipService onR10VipService() {
        return new R10VipService();
    }

    public V3VipSaleBS onV3VipSaleBS() {
        return new V3VipSaleBSImpl();
    }

    public V3VipSaleDao onV3VipSaleDao() {
        return new V3VipSaleDaoImpl();
    }
}
