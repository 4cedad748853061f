package com.calnotor.business.model;

import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a balance and its payment lines. Unless set, balanceMoney stays 0.0 and
 * payInfo stays null.
 */
@Data
public class CheckHasReturnRes implements Serializable {

    private static final long serialVersionUID = 1L;

    private double balanceMoney;

    private List<OrdersPayModel> payInfo;
}
