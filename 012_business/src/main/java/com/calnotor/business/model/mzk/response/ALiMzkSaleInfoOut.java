/*
 * Has the same success and message envelope as ALiMzkResult, but data is bound to the typed
 * AliMzkSaleInfo instead of a JSONObject.
 */
package com.calnotor.business.model.mzk.response;

import com.calnotor.business.model.mzk.AliMzkSaleInfo;
import lombok.Data;

import java.io.Serializable;

/**
 * 阿里储值卡售卡信息查询应答
 */
@Data
public class ALiMzkSaleInfoOut implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean success;
    private String message;
    private AliMzkSaleInfo data;
}
