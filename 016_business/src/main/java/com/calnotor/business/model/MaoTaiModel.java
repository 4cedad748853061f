/*
 * A serializable bean that ties a product's batch and production date to a shop, an ERP order and
 * one bottle's logistics code. Lombok @Data generates its accessors, equals, hashCode and
 * toString.
 */
package com.calnotor.business.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class MaoTaiModel  implements Serializable {
    /**
     * 门店编码
     */
    private String shopCode;
    /**
     * 产品内部编码
     */
    private String wlCode;
    /**
     * 生产日期
     */
    private String wlScDate;
    /**
     * 批号
     */
    private String wlBatch;
    /**
     * erp订单号
     */
    private String erpCode;
    /**
     * 物流码
     */
    private String wlBottleCode;
    /**
     * 唯一标识
     */
    private String guid;
}
