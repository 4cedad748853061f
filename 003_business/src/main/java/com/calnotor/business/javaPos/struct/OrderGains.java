package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class OrderGains implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<CouponOutDef> orderCouponGains;
    private double experience;
    private double points;
}
