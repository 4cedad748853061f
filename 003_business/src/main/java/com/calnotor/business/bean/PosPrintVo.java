/*
 * A serializable value object that carries a list of Posprintconfig records; Lombok @Data
 * generates its accessors, equals, hashCode and toString.
 */
package com.calnotor.business.bean;

import com.calnotor.business.model.Posprintconfig;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class PosPrintVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * May be null until a setter assigns it, since nothing initialises the list.
     */
    private List<Posprintconfig> posprintconfigs;
}
