/*
 * Holds a single double, rhrate, which reads 0 until it is set.
 */
package com.calnotor.business.javaPos.struct.posManager;

import lombok.Data;

import java.io.Serializable;

@Data
public class RebateCodeHead implements Serializable {

    private static final long serialVersionUID = 1L;

    private double rhrate;
}
