/*
 * Serializable type that declares nothing beyond its serial version constant.
 */
package com.calnotor.business.javaPos.struct.mainDataCentre.response;

import lombok.Data;

import java.io.Serializable;

@Data
public class SearchMealDetailOut implements Serializable {

    private static final long serialVersionUID = 1L;

}
