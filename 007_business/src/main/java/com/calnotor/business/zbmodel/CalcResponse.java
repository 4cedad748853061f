/*
 * Serializable result of the best-cart calculation, with Lombok @Data supplying equals, hashCode
 * and toString.
 */
package com.calnotor.business.zbmodel;

import lombok.Data;

import java.io.Serializable;

/**
 * 最优购物车的计算结果
 */
@Data
public class CalcResponse implements Serializable {

    private static final long serialVersionUID = 1L;

}
