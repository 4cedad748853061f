package com.calnotor.business.javaPos.struct.klxy;

import java.io.Serializable;
import lombok.Data;

@Data
public class KlxyRespVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
