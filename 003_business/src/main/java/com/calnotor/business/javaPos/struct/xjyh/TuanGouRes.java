/*
 * Serializable response that wraps a list of TgGood items.
 */
package com.calnotor.business.javaPos.struct.xjyh;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class TuanGouRes implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The list starts empty rather than null, until a setter replaces it.
     */
    List<TgGood> goodList = new ArrayList<>();

}
