/*
 * Builds a card sale-info query request from either of two POS inputs.
 */
package com.calnotor.business.model.mzk.request;

import com.calnotor.business.javaPos.struct.request.ALiMzkIn;
import com.calnotor.business.javaPos.struct.request.GetAliMzkGoodsIn;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 阿里储值卡售卡信息查询请求
 */
@Data
@NoArgsConstructor
public class ALiMzkSaleInfoIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cardNumber;

    public ALiMzkSaleInfoIn(ALiMzkIn in) {
        // A non-empty track is preferred over cardNo.
        this.cardNumber = in.getTrack() != null && !in.getTrack().isEmpty() ? in.getTrack() : in.getCardNo();
    }

    /**
     * Only track is read here, with no cardNo fallback, so a null track gives a null card number.
     */
    public ALiMzkSaleInfoIn(GetAliMzkGoodsIn in) {
        this.cardNumber = in.getTrack();
    }
}
