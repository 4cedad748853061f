/*
 * Response that carries only the sale's flow number.
 */
package com.calnotor.business.javaPos.struct.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class CancelPayOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String flowNo;
}
