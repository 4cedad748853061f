package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

@Data
public class PaymentForPos implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String payNo;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
