/*
 * Base promotion fields returned to the POS; PopDetail extends it, and clone copies whatever
 * runtime class it is called on.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

@Data
public class PopDetailForPos implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String popPolicyGroup; // 促销政策组
    private String popMode;        // 促销模式

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
