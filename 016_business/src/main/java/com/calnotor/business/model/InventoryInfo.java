/*
 * Holds an item code with three numeric figures; Lombok @Data generates accessors, equals,
 * hashCode and toString.
 */
package com.calnotor.business.model;

import lombok.Data;

@Data
public class InventoryInfo {
    private String code;

    /**
     * The fields are boxed Doubles, so unset values read as null.
     */
    private Double pdsl;

    private Double bzhl;

    private Double pdje;
}
