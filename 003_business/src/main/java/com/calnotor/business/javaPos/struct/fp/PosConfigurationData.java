/*
 * Pairs a list of printing info strings with the PhysicalStubsMuteData flags; both fields stay
 * null until set.
 */
package com.calnotor.business.javaPos.struct.fp;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class PosConfigurationData implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<String> printingInfos;
    private PhysicalStubsMuteData physicalStubsMute;
}
