/*
 * Category property entry whose boxed deletion flag defaults to false on each new instance and is
 * copied along by clone.
 */
package com.calnotor.business.javaPos.struct.mainDataCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class CategoryProperty implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean isDel = false;

    /**
     * Object.clone gives a field-by-field copy, and the Cloneable declaration keeps the wrapped
     * checked exception from arising.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
