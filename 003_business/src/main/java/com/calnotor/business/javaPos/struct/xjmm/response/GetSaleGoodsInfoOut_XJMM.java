/*
 * Extends the sale-goods response with a list of PopDetail_XJMM entries. The constructor starts
 * the list empty, so callers can add to it without a null check unless setPopDetails later stores
 * null.
 */
package com.calnotor.business.javaPos.struct.xjmm.response;

import com.calnotor.business.javaPos.struct.response.GetSaleGoodsInfoOut;

import java.util.ArrayList;
import java.util.List;

public class GetSaleGoodsInfoOut_XJMM  extends GetSaleGoodsInfoOut{

    private List<PopDetail_XJMM> popDetails;

    public GetSaleGoodsInfoOut_XJMM(){
        popDetails = new ArrayList<>();
    }

    public List<PopDetail_XJMM> getPopDetails() {
        return popDetails;
    }

    public void setPopDetails(List<PopDetail_XJMM> popDetails) {
        this.popDetails = popDetails;
    }
}
