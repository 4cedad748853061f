package com.calnotor.business.javaPos.struct.allVpay.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class ZhongbaiUsr implements Serializable {
    private static final long serialVersionUID = 1L;
}
