/*
 * Holds receipt-printing settings: a stop time, a stop amount, a duration, adverts and cash
 * prizes. Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.javaPos.struct.erajaya.CashPrize;
import com.calnotor.business.javaPos.struct.erajaya.PosAdvert;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Title: PosPrint.java
 * @Package com.calnotor.business.javaPos.struct
 */
@Data
public class PosPrint implements Serializable {
    private static final long serialVersionUID = 1L;
    /* 卖场停止打印时间 */
    private int stopTime;
    /* 金额:大于此价格停止打印 */
    private double stopAmount;
    private int duration;
    /**
     * Both lists start empty rather than null, so a new object can be appended to at once.
     */
    private List<PosAdvert> posAdvert = new ArrayList<>();
    private List<CashPrize> cashPrizes = new ArrayList<>();
}
