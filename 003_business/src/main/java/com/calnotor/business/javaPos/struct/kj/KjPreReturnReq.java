/*
 * Builds a pre-return request from a terminal input and a cached goods list. The static factory
 * copies the header fields from the terminal input, then turns each cached Goods into one detail
 * line, keeping list order.
 */
package com.calnotor.business.javaPos.struct.kj;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.kj.termrequest.TermPreRuturnIn;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class KjPreReturnReq implements Serializable {
    private String OriginalOrderCode;
    private String StoreCode;
    private String PosCode;
    private String CashierCode;
    private String CID;
    private List<KjPreReturnDetail> OrderDetailList;


    public static KjPreReturnReq buildKjPreReturnReq(CacheModel cacheModel, TermPreRuturnIn termPreRuturnIn) {
        KjPreReturnReq preReturn = new KjPreReturnReq();
        preReturn.setCID(termPreRuturnIn.getCid());
        preReturn.setCashierCode(termPreRuturnIn.getTerminalOperator());
        preReturn.setPosCode(termPreRuturnIn.getTerminalNo());
        preReturn.setOriginalOrderCode(termPreRuturnIn.getOriginalOrderNo());
        preReturn.setStoreCode(termPreRuturnIn.getShopCode());
        // The cached goods list drives the detail lines. An empty list gives an empty, non-null
        // detail list, while a null list makes the loop throw a NullPointerException.
        List<Goods> goodsList = cacheModel.getGoodsList();
        List<KjPreReturnDetail> orderDetailList = new ArrayList<>();
        for (Goods good : goodsList) {
            KjPreReturnDetail det = new KjPreReturnDetail();
            // Each Goods flow id is copied into OriginalLineId, and its Qty becomes Quantity.
            det.setOriginalLineId(good.getFlowId());
            det.setGoodsCode(good.getGoodsCode());
            det.setQuantity(good.getQty());
            orderDetailList.add(det);
        }
        preReturn.setOrderDetailList(orderDetailList);
        return preReturn;
    }
}
