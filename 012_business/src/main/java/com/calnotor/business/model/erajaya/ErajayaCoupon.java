/*
 * Lombok @Data wrapper for one public Redeemable field, reachable directly or through the
 * generated accessors.
 */
package com.calnotor.business.model.erajaya;

import lombok.Data;

import java.io.Serializable;

@Data
public class ErajayaCoupon implements Serializable {
    private static final long serialVersionUID = 1L;
    public Redeemable redeemable;
}
