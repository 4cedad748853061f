/*
 * Serializable request of two strings with Lombok accessors.
 */
package com.calnotor.business.javaPos.struct.xjyh;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class TuanGouReq implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty(value = "JLBH")
    private String JLBH;

    @JsonProperty(value = "ERPID")
    private String ERPID;
}
