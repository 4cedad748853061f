/*
 * Serializable type with no data fields beyond its serial version.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellCustBaseinfo implements Serializable {

    private static final long serialVersionUID = 1L;

}
