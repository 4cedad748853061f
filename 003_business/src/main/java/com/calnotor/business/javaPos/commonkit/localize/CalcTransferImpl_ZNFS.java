/*
 * Builds the promotion-calculation request sent after a member logs in. The order becomes the bill
 * header and every goods becomes a sell detail. Each goods' stored pop details are converted and
 * attached to the sell detail whose row number equals its flow id. The request is then returned
 * with calc mode "0" and no bill id.
 */
package com.calnotor.business.javaPos.commonkit.localize;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransferImpl;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcsingleIn;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalcTransferImpl_ZNFS extends CalcTransferImpl{
    private static final Logger log=LoggerFactory.getLogger(CalcTransferImpl_ZNFS.class);

    @Override
    public CalcsingleIn memberLoginCreateCalcsingleIn(Order order, List<Goods> goods, boolean calcCoupon, boolean isMember){
        CalcsingleIn promotionIn = new CalcsingleIn();
        BillDetail billDetail = orderTransfer.transferBillDetail(order);
        List<SellDetail> details = goodsTransfer.transferSellDetail(goods,order,true,calcCoupon,isMember);//创建商品营销明细
        // 按行号补入商品的pop明细
        for(Goods good : goods){
            // Every sell detail is scanned for every goods. A goods whose flow id matches no row
            // number contributes no pop details.
            for (int i=0;i<details.size();i++) {
                SellDetail sellDetail = details.get(i);
                if(good.getFlowId() == sellDetail.getRowNo()){
                    log.info("添加popdetail===》"+JSONObject.toJSONString(sellDetail));
                    // Existing pop details on the sell detail are kept and the converted ones
                    // appended to them. When it has none, the converted list is set directly, even
                    // if that list is null.
                    if(null != sellDetail.getSellPopDetails()){
                        List<SellPopDetail> sellPopDetails = popdetailTransfer.transferSellPopDetail(good.getPopDetailsInfo(), order, good);
                        if(null != sellPopDetails){
                            sellDetail.getSellPopDetails().addAll(sellPopDetails);
                        }
                    }else{
                        sellDetail.setSellPopDetails(popdetailTransfer.transferSellPopDetail(good.getPopDetailsInfo(), order, good));
                    }
                }
            }
        }
        billDetail.setSellDetails(details);
        promotionIn.setBillDetail(billDetail);
        promotionIn.setCalcMode(order.getCalcMarketingMode());
        promotionIn.setCalcBillid(order.getSeqNo());
        // These two setters overwrite the mode and bill id taken from the order just above, so the
        // order's marketing mode and sequence number never reach the request.
        promotionIn.setCalcMode(""+"0");
        promotionIn.setCalcBillid(null);
        return promotionIn;

    }


}
