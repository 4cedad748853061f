/*
 * Request bean for a stock query at counter level, filled from a QueryStockIn. barNoMode is the
 * only value the caller supplies separately.
 */
package com.calnotor.business.javaPos.struct.warehouseCentre.request;

import com.calnotor.business.javaPos.struct.request.QueryStockIn;
import lombok.Data;

import java.io.Serializable;

/**
 * 门店柜组库存查询入参
 */
@Data
public class SearchShopOrgStockIn implements Serializable {
    private static final long serialVersionUID = 1L;

    private long entId;
    private String erpCode;
    private String shopCode;
    private String barNo;
    private String orgCode;
    /** 0-普通条码 1-电子秤码 2-简易模式 */
    private int barNoMode;
    private String channel;

    /**
     * 由查库存请求组装库存中心入参
     */
    public SearchShopOrgStockIn transferQueryStockInToGetGoodWarehouseIn(QueryStockIn queryStockIn, int barNoMode) {
        this.entId = queryStockIn.getEntId();
        this.erpCode = queryStockIn.getErpCode();
        this.shopCode = queryStockIn.getShopCode();
        this.barNo = queryStockIn.getBarNo();
        this.orgCode = queryStockIn.getOrgCode();
        this.barNoMode = barNoMode;
        this.channel = queryStockIn.getChannel();
        return this;
    }
}
