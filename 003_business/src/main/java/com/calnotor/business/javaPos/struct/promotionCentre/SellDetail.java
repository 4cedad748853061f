package com.calnotor.business.javaPos.struct.promotionCentre;

import com.calnotor.business.javaPos.struct.PopGain;
import com.calnotor.business.javaPos.struct.PopReverse;
import com.calnotor.business.javaPos.struct.PopUse;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class SellDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String gz;
    private String market;
    private String contract;
    private String itemCode;
    private String itemName;
    private String barcode;
    private String unitcode;
    private double factor;
    private String brand;
    private String category;
    private double qty;
    private double price;
    private double listAmount;
    private double totalDiscount;
    private double saleAmount;
    private String supplier;
    private int rowNo;
    private String flag;
    private String klm;
    private int originalRowNo;
    private String nojf;
    private String manaUnit;
    private String counter;
    private List<SellPopDetail> sellPopDetails;
    private String originalBillNo;
    private int qtyrecalc;
    private double qtyrecalcAmount;
    private String qtyrecalcEvtid;
    private String popTag;
    private String isdzc;
    private List<SellCouponUse> couponUses;
    private String yhMiscanUse;
    private List<?> couponGains;
    private List<PopGain> cGains;
    private List<PopUse> cUses;
    private List<PopReverse> reverse;

    // centre-gen
}
