package com.calnotor.business.javaPos.struct.allVpay;

import java.io.Serializable;
import lombok.Data;

@Data
public class BaseRequest implements Serializable {
    private static final long serialVersionUID = 1L;
}
