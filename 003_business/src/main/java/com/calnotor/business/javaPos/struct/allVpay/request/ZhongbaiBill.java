package com.calnotor.business.javaPos.struct.allVpay.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class ZhongbaiBill implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;
}
