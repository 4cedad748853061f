/*
 * Serializable type with no data fields other than its serial version.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SaleOrderDetailPop implements Serializable {

    private static final long serialVersionUID = 1L;

}
