/*
 * Serializable wrapper holding a list of Wholesalerdata records.
 */
package com.calnotor.business.model;

import java.io.Serializable;
import java.util.List;

public class WholesalerdataOut implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Public, and also reachable through the getter and setter; it is null until set.
     */
    public List<Wholesalerdata> wholesalerdata;

    public List<Wholesalerdata> getWholesalerdata() {
        return wholesalerdata;
    }

    public void setWholesalerdata(List<Wholesalerdata> wholesalerdata) {
        this.wholesalerdata = wholesalerdata;
    }

}
