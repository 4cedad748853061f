/*
 * Answer to a promotion calculation: the recalculated bill detail and its bill id, a result
 * string, and the lists of excepted payments and of gifts.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.response;

import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellExceptPay;
import com.calnotor.business.javaPos.struct.promotionCentre.SellGift;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class CalcOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private BillDetail billDetail;
    private String calcBillid;
    private String calcResult;
    private List<SellExceptPay> exceptPays;
    private List<SellGift> gifts;
}
