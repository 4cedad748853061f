/*
 * Builds a card-activation request from a cached sale. It copies store, operator, receipt and
 * terminal codes from the order and creates a payment serial. Each goods line becomes one card
 * entry, with its kind and type read from the line's memo. Goods lines flagged "0" also get a
 * promotion detail added to their own list, so the constructor changes the cached goods as well as
 * filling this request.
 */
package com.calnotor.business.model.mzk.request;

import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.model.mzk.AliMzkActiveInfo;
import com.calnotor.business.util.CastUtil;
import lombok.Data;
import lombok.ToString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
@ToString
public class AliMzkActiveIn implements Serializable {
    private static final long serialVersionUID = 1L;

    private String storeCode;

    private String operateNumber;

    private String receiptNumber;

    private String cashierDeskCode;

    private String orderNo;

    private String payUserSerial;

    private double payAmount;

    private List<AliMzkActiveInfo> sellCardList;


    public AliMzkActiveIn(CacheModel cacheModel){
        storeCode = cacheModel.getOrder().getShopCode();
        operateNumber = cacheModel.getOrder().getTerminalOperator();
        receiptNumber = cacheModel.getOrder().getTerminalSno();
        cashierDeskCode = cacheModel.getOrder().getTerminalNo();
        orderNo = cacheModel.getFlowNo();
        // The serial is the shop code, then the terminal number, then the current epoch
        // milliseconds, so two requests built on the same terminal in the same millisecond get the
        // same value.
        payUserSerial = cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo() + System.currentTimeMillis();
        sellCardList = new ArrayList<>();
        // The total comes from the order's amount due, not from a sum of the card values below.
        payAmount = cacheModel.getOrder().getOughtPay();
        for(Goods g: cacheModel.getGoodsList()){
            AliMzkActiveInfo card = new AliMzkActiveInfo();
            card.setCardNumber(g.getTrack());
            card.setCardValue(g.getSalePrice());
            card.setItemCode(g.getGoodsNo());
            card.setItemName(g.getGoodsName());
            card.setIsRebate("0");
            // memo holds comma-separated card kind id/name pairs
            String[] infos = g.getMemo().split(",");
            // The memo must split into at least four parts: index 0 is the kind id, 1 the kind
            // name, 2 the type id and 3 the type name, as in "5,Gift,2,Paper". Fewer parts throw
            // ArrayIndexOutOfBoundsException, and a null memo throws NullPointerException.
            card.setCardKindId(CastUtil.castLong(infos[0]));
            card.setCardKindName(infos[1]);
            card.setCardTypeId(CastUtil.castLong(infos[2]));
            card.setCardTypeName(infos[3]);
            sellCardList.add(card);
            // Lines with any other flag, or a null flag, get no promotion detail.
            if("0".equals(g.getFlag())){
                PopDetail popDetail = new PopDetail();
                //促销明细 成交流水号
                popDetail.setPopEventBillId("0");
                popDetail.setDiscountAmount(ManipulatePrecision.doubleConvert(g.getFixedDiscountValue(), 6,1));
                //折扣模式
                popDetail.setPopMode("0");
                //促销政策组
                popDetail.setPopPolicyGroup(YPopStatusType.pop_policy_group_grant_goods);
                //促销政策类型
                popDetail.setPopPolicyType(YPopStatusType.pop_type_goods);
                //促销描述
                popDetail.setPopDescribe("[" + cacheModel.getOrder().getSysPara().getDpAmountDes() + "]");
                //商品行
                popDetail.setPopMemo("PRE:0");
                popDetail.setGoodsRow(g.getFlowId());
                // This adds to the cached line's own list, so building a second request from the
                // same cache adds a second detail.
                g.getPopDetailsInfo().add(popDetail);
            }
        }
    }
}
