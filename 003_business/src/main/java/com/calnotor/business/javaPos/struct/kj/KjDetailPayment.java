/*
 * Serializable type with no data fields other than its serial version.
 */
package com.calnotor.business.javaPos.struct.kj;

import java.io.Serializable;
import lombok.Data;

@Data
public class KjDetailPayment implements Serializable {
    private static final long serialVersionUID = 1L;
}
