/*
 * Serializable request holding store, POS, order and bill identifiers, dates, cashier, the
 * original sale's references, articles and promotion bill ids.
 */
package com.calnotor.business.javaPos.struct.skp;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class UploadGoodsReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private int vipId;
    private String storeCode;
    private String posId;
    private String orderNo;
    private int billId;
    private int isNotDelete;
    private int type;
    private String accountDate;
    private String cashier;
    private String shoppingTime;
    private String originalPosId;
    private String originalOrderNo;
    /**
     * Boxed, so it can be null, unlike the int billId.
     */
    private Integer originalBillId;
    /**
     * Starts empty, not null; setters may still replace it.
     */
    private List<Article> articleList = new ArrayList<>();
    private String preSaleDate;
    private List<PromBillId> promBillIds = new ArrayList<>();
    /**
     * Pins the fastjson key to IsOldSystem.
     */
    @JSONField(name = "IsOldSystem")
    private boolean IsOldSystem;
}
