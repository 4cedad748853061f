package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.GiftTemp;
import com.calnotor.business.javaPos.struct.Goods;
import java.util.ArrayList;
import java.util.List;
import lombok.Data;

@Data
public class CountAllIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;

    private String calcMode;
    private boolean calcaffirm;
    private int count;
    private String discountPayCode;
    private String discountPayType;
    private List<GiftTemp> giftList;
    private List<String> guidList;
    private String hid;
    private List<String> limitedPayCodes;
    private List<Goods> noPriceGiftList;
    private String pdcode;
    /**
     * Primitive fields read 0 or false when the till omits the key, the same as a sent zero.
     */
    private double qty;

    /**
     * Builds the request from the JSON parameters the till sends.
     */
    @Override
    public CountAllIn transfer(JSONObject jsonParams) {
        return JSON.toJavaObject(jsonParams, CountAllIn.class);
    }

    /**
     * Pay codes limited for this calculation: the list the till sent with the request, else the
     * list the cached order already holds. Always a new list, so callers may add to it.
     */
    public static List<String> gainLimitedPayCodes(CacheModel cacheModel, CountAllIn countAllIn) {
        // A fresh list on each call, so adding to the result never changes either source list.
        List<String> codes = new ArrayList<>();
        // An empty list from the request still wins over the cached one; only null falls back.
        if (null != countAllIn && null != countAllIn.getLimitedPayCodes()) {
            codes.addAll(countAllIn.getLimitedPayCodes());
        } else if (null != cacheModel && null != cacheModel.getLimitedPayCodes()) {
            codes.addAll(cacheModel.getLimitedPayCodes());
        }
        return codes;
    }
}
