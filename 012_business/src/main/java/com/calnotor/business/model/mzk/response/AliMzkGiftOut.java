/*
 * Serializable result pairing a double data value with a boolean success flag.
 */
package com.calnotor.business.model.mzk.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class AliMzkGiftOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private double data;
    private boolean success;
}
