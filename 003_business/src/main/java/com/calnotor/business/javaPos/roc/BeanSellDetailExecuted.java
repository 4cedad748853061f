package com.calnotor.business.javaPos.roc;

import java.io.Serializable;
import lombok.Data;

@Data
public class BeanSellDetailExecuted implements Serializable {
    private static final long serialVersionUID = 1L;
}
