/*
 * Contract for listing, adding and deleting SkpTradeModel trade records, selected by a JSON filter
 * or removed by trade number.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.SkpTradeModel;

import java.util.List;

public interface SkpTradeService {

    List<SkpTradeModel> getSkpTradeList(JSONObject jsonObject);

    boolean addSkpTrade(SkpTradeModel skpTradeModel);

    boolean deleteSkpTrade(List<String> tradeNo);
}
