/*
 * Serializable type that declares no fields beyond its serial version.
 */
package com.calnotor.business.javaPos.struct.fp;

import java.io.Serializable;
import lombok.Data;

@Data
public class PosTransactionStall implements Serializable {
    private static final long serialVersionUID = 1L;
}
