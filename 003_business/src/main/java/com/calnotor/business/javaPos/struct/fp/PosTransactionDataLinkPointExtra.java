/*
 * Serializable type that currently holds nothing but its serial version constant.
 */
package com.calnotor.business.javaPos.struct.fp;

import java.io.Serializable;
import lombok.Data;

@Data
public class PosTransactionDataLinkPointExtra implements Serializable {
    private static final long serialVersionUID = 1L;
}
