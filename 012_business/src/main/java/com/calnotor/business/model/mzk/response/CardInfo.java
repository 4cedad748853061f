/*
 * Lombok bean of card request fields with snake_case names and a BigDecimal amount; unlike the
 * other two classes, it does not implement Serializable.
 */
package com.calnotor.business.model.mzk.response;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class CardInfo {

    private String card_no;

    private String password;

    private String store_code;

    private String pos_no;

    private String gather_no;

    private String operator;

    private BigDecimal amount;

    private String id_type;

    private String ext1;

    private String ext2;

    private String ext3;

    private String ext4;

    private String ext5;
}
