/*
 * Carries the inputs of a card trade: card number, string amount, trade numbers, shop, device and
 * goods. Lombok @Data generates its accessors.
 */
package com.calnotor.business.model.klxy;

import com.calnotor.business.javaPos.struct.klxy.TradeGoods;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class MbMzkIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cardNo;
    private String tradeAmount;
    private String outTradeNo;
    private String tradeShopId;
    private List<String> tradeGoodsCode;
    private String mallId;
    private String posNo;
    /**
     * Primitive boolean, so filtering is off (false) unless set.
     */
    private boolean autoFilterConflictGoods;
    private List<TradeGoods> tradeGoods;
    private String outTradeNoOrigin;

}
