/*
 * Pairs an item code with its name. ALiMzkQueryIn sends a list of these.
 */
package com.calnotor.business.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Item implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemCode;
    private String itemName;
}
