/*
 * Serializable type declaring no fields other than its serial version.
 */
package com.calnotor.business.javaPos.struct.erajaya;

import java.io.Serializable;
import lombok.Data;

@Data
public class CashPrize implements Serializable {
    private static final long serialVersionUID = 1L;
}
