/*
 * Builds a promotion-calculation request for one goods line. The order becomes the bill header
 * through the inherited orderTransfer, and the single goods becomes the only sell detail. The
 * order's sequence number is carried as the calculation bill id unless a refreshed bill id is
 * requested.
 */
package com.calnotor.business.javaPos.commonkit.localize;

import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransferImpl;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcsingleIn;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.List;

public class CalcTransferImpl_XJMM extends CalcTransferImpl{

    @Override
    public CalcsingleIn buildGetSaleGoodsInfoCalc(ServiceSession session, String calcMode, Goods goods, Order order, boolean isRefreshBillId, boolean isNeedPopDetail){
        CalcsingleIn promotionIn = new CalcsingleIn();
        promotionIn.setCalcMode(calcMode);
        BillDetail billDetail = orderTransfer.transferBillDetail(order);

        List<SellDetail> details = new ArrayList<>();
        SellDetail sellDetail = transferSellDetail(goods, order, false,isRefreshBillId,isNeedPopDetail);
        details.add(sellDetail);
        // With isRefreshBillId true the calc bill id is left unset, so the request carries no
        // existing bill number.
        if(!isRefreshBillId){
            promotionIn.setCalcBillid(order.getSeqNo());
        }
        billDetail.setSellDetails(details);
        promotionIn.setBillDetail(billDetail);
        return promotionIn;
    }

}
