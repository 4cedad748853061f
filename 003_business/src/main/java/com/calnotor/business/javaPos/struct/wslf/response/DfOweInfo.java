/*
 * Serializable data holder that declares no properties beyond its serial version.
 */
package com.calnotor.business.javaPos.struct.wslf.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class DfOweInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
