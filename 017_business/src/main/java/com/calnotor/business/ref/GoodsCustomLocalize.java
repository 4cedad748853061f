/*
 * Acts as a factory that decides, per module name, which goods out-api, service and dao classes
 * get built. A null or empty module gives the base factory. Any other name is turned into a class
 * name by convention and loaded by reflection, so a module overrides only the create methods it
 * needs.
 */
package com.calnotor.business.ref;

import com.calnotor.business.dao.impl.GoodsLocalDao;
import com.calnotor.business.service.impl.GoodsBsApi;
import com.calnotor.business.service.out.GoodsOutApi;

/**
 * <ul>
 * <li>Description: 配置各个层的继承关系
 * </ul>
 */

public class GoodsCustomLocalize {

    public static GoodsCustomLocalize getDefault() {
        return new GoodsCustomLocalize();
    }

    public static GoodsCustomLocalize getDefault(String module) {
        // Null and "" both fall back to the base factory, so sessions without a module get the
        // plain service and dao.
        if (null == module || "".equals(module)) {
            return getDefault();
        }

        return createCustomLocalize(module);
    }

    /**
     * For module "WSLF" this loads com.calnotor.business.localize.WSLF.WSLF_GoodsCustomLocalize.
     * Any failure is printed and null is returned, so callers chaining create methods get a
     * NullPointerException.
     */
    public static GoodsCustomLocalize createCustomLocalize(String module) {
        try {
            StringBuffer className = new StringBuffer();
            className.append("com.calnotor.business.localize.");
            className.append(module);// 模块名
            className.append(".");
            className.append(module);// 模块名
            className.append("_GoodsCustomLocalize");

            // The loaded class needs a public no-argument constructor for newInstance; a class
            // that is not a GoodsCustomLocalize fails the cast and also ends in the catch.
            Class localizeClass = Class.forName(className.toString());
            return (GoodsCustomLocalize) localizeClass.newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public GoodsOutApi createGoodsOutApi() {
        return new GoodsOutApi();
    }

    public GoodsBsApi createGoodsBsApi() {
        return new GoodsBsApi();
    }

    public GoodsLocalDao createGoodsLocalDao() {
        return new GoodsLocalDao();
    }
}
