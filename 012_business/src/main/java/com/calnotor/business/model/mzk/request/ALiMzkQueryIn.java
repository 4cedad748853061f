/*
 * Builds a card query request with the card number, password and an item list that the caller
 * fills for consumption queries.
 */
package com.calnotor.business.model.mzk.request;

import com.calnotor.business.javaPos.struct.request.ALiMzkIn;
import com.calnotor.business.model.Item;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 阿里储值卡查询请求：卡号(磁道)、密码，消费查询时带商品清单
 */
@Data
@NoArgsConstructor
public class ALiMzkQueryIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cardNumber;
    private String password;
    /**
     * The list starts empty rather than null, so callers can add items without a null check.
     * Neither constructor fills it.
     */
    private List<Item> itemList = new ArrayList<>();

    public ALiMzkQueryIn(ALiMzkIn in) {
        this.cardNumber = in.getTrack() != null && !in.getTrack().isEmpty() ? in.getTrack() : in.getCardNo();
        this.password = in.getPasswd();
    }
}
