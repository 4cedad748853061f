/*
 * Serializable holder of a receipt number, business date and mkt value; Lombok generates
 * accessors, equals/hashCode and toString from these three fields.
 */
package com.calnotor.business.model;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class UpdateHdBillDate implements Serializable {

    private static final long serialVersionUID = 1L;

    //小票号
    private String oid;

    //营业日期
    private String billDate;

    //mkt
    private String mkt;
}
