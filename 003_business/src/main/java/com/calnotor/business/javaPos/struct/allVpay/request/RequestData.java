package com.calnotor.business.javaPos.struct.allVpay.request;

import java.io.Serializable;
import lombok.Data;

@Data
public class RequestData implements Serializable {
    private static final long serialVersionUID = 1L;
}
