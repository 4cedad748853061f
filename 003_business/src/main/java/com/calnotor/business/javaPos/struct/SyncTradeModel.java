package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

@Data
public class SyncTradeModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
