/*
 * A Lombok @Data bean that declares no properties of its own.
 */
package com.calnotor.business.model.erajaya;

import java.io.Serializable;

import lombok.Data;

@Data
public class Products implements Serializable {

    private static final long serialVersionUID = 1L;


}
