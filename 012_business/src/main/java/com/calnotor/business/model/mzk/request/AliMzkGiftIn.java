/*
 * Builds a gift-card request from a cached sale that carries store, terminal and operator codes
 * plus one card number for each goods line.
 */
package com.calnotor.business.model.mzk.request;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import lombok.Data;
import lombok.ToString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
@ToString
public class AliMzkGiftIn implements Serializable {
    private static final long serialVersionUID = 1L;

    private String storeCode;

    private String cashierDeskCode;

    private String operateNumber;

    private List<String> cardNumberList;

    public AliMzkGiftIn(CacheModel cacheModel) {
        storeCode = cacheModel.getOrder().getShopCode();
        operateNumber = cacheModel.getOrder().getTerminalOperator();
        cashierDeskCode = cacheModel.getOrder().getTerminalNo();
        cardNumberList = new ArrayList<>();
        for(Goods g: cacheModel.getGoodsList()){
            // Card numbers come from each line's remark, not its track as in the activation
            // request. Their order and any duplicates follow the goods list, and an empty goods
            // list gives an empty card list.
            cardNumberList.add(g.getRemark());
        }
    }
}
