/*
 * Serializable goods type of auto-order queries, with Lombok-generated equals, hashCode and
 * toString.
 */
package com.calnotor.business.zbmodel;

import lombok.Data;

import java.io.Serializable;

/**
 * 商品(自动下单查询的商品)
 */
@Data
public class Ware implements Serializable {

    private static final long serialVersionUID = 1L;

}
