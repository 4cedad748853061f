package com.calnotor.business.javaPos.struct.mss;

import java.io.Serializable;
import lombok.Data;

@Data
public class TempDetailOut implements Serializable {
    private static final long serialVersionUID = 1L;
}
