/*
 * Holds the card, score, transaction and extra values, and renders them as a form-style query
 * string through toString.
 */
package com.calnotor.business.model;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;
import lombok.SneakyThrows;

import java.io.Serializable;
import java.net.URLEncoder;

@Data
public class UploadIntegralIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardId;
    private String score;
    private String tranId;
    private JSONObject extra;

    @Override
    @SneakyThrows
    public String toString() {
        // The first three values are joined unencoded, so a null field shows as "null". For
        // example C1, 10 and T2 give cardId=C1&score=10&tranId=T2&extra=.
        String result =  "cardId="+ cardId +  "&score=" + score + "&tranId=" + tranId + "&extra=";

        if (null != extra){
            // Only extra is URL-encoded as UTF-8 JSON. @SneakyThrows lets the checked encoding
            // exception pass without being declared.
            result+=URLEncoder.encode(extra.toJSONString(),"UTF-8");
        }

        return result;
    }
}
