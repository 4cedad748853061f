/*
 * Three string fields: flag, khflag and reverseAmount.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

@Data
public class PopReverse implements Serializable {
    private static final long serialVersionUID = 1L;
    private String flag;
    private String khflag;
    private String reverseAmount;
}
