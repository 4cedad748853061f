/*
 * One card's details; every field, balance and dates included, is a plain string.
 */
package com.calnotor.business.model.lpk;

import lombok.Data;

import java.io.Serializable;

@Data
public class CardData implements Serializable {
    private String cardNo;
    private String balance;
    private String activedDate;
    private String status;
    private String expiredDate;
}
