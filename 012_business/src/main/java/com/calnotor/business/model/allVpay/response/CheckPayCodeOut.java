/*
 * Reports whether a pay code exists, together with an order string. exist is a Boolean and may be
 * null.
 */
package com.calnotor.business.model.allVpay.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class CheckPayCodeOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean exist;
    private String order;
}
