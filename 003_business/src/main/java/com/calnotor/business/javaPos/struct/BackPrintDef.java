/*
 * Empty serializable bean holding nothing but its serialVersionUID.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

@Data
public class BackPrintDef implements Serializable {
    private static final long serialVersionUID = 1L;
}
