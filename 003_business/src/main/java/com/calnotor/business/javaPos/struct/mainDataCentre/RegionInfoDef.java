/*
 * Serializable type with no data fields other than its serial version.
 */
package com.calnotor.business.javaPos.struct.mainDataCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class RegionInfoDef implements Serializable {

    private static final long serialVersionUID = 1L;

}
