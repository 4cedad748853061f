/*
 * Holds a card number and its balance from a card payment, both as strings.
 */
package com.calnotor.business.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class MLVicPayRes implements Serializable {

    private static final long serialVersionUID = 1L;

    private String balance;
    private String cardno;
}
