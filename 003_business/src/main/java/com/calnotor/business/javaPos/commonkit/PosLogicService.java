/*
 * Declares checkout calculations grouped by the point in a sale where they run. These cover
 * building a goods line before promotion, applying single-item and whole-order promotion results,
 * and manual line or order discounts. They also cover price and quantity edits, recalculation
 * after adding or deleting payments, refresh after save, scale barcode parsing, tail payments and
 * clearing promotion. Most methods take the CacheModel holding the current sale and return a
 * CacheModel.
 */
package com.calnotor.business.javaPos.commonkit;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcsingleOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponGainCalcOut;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Elecscalecoderule;

import java.util.List;

/**
 * 收银计算服务：按业务节点（营销计算前/后、支付后、删除支付后等）调用收银计算组件 PosLogicCompoment
 */
public interface PosLogicService {

    /** 营销计算前：由商品主数据计算商品行金额（电子秤码按数量/金额折算） */
    Goods CalcGoodsAmountBeforeSingle(GoodsInfo goodsInfo, String assistantId, boolean isdzcm, double dzcmsl,
            double dzcmjg, String eleMode, String originalBarNo, double qty, boolean isHaveQty);

    /**
     * Adds a nullable popMode to the previous overload. PosLogicServiceImpl passes 0 from the
     * shorter form and maps null to 0.
     */
    Goods CalcGoodsAmountBeforeSingle(GoodsInfo goodsInfo, String assistantId, boolean isdzcm, double dzcmsl,
            double dzcmjg, String eleMode, String originalBarNo, double qty, boolean isHaveQty, Integer popMode);

    /** 单品营销计算后：按营销返回刷新指定商品行 */
    CacheModel CalcGoodsAmountAfterSingle(CacheModel cacheModel, CalcsingleOut calcsingleOut, int flowId);

    /** 单品营销计算后：按营销返回刷新全部商品行 */
    CacheModel CalcGoodsAmountAfterSingleAll(CacheModel cacheModel, CalcsingleOut calcsingleOut, boolean isRefund);

    /** 整单营销计算后 */
    CacheModel CalcGoodsAmountAfterOrder(CacheModel cacheModel, CalcOut calcOut, String calcMode, boolean isCalcGifts,
            ServiceSession session);

    /** 印花码商品 */
    CacheModel CalcGoodsAmountAfterStampCode(CacheModel cacheModel, String stampCode);

    /**
     * Adds a flowId, the identifier other methods here use for one goods line. The two-argument
     * form has no line id.
     */
    CacheModel CalcGoodsAmountAfterStampCode(CacheModel cacheModel, String stampCode, int flowId);

    /** 单品折扣率 */
    CacheModel CalcGoodsRebateByRateBeforeSingle(CacheModel cacheModel, int flowId, String accreditNo,
            double discountRate);

    /** 单品折让金额 */
    CacheModel CalcGoodsRebateByAmountBeforeSingle(CacheModel cacheModel, int flowId, String accreditNo,
            double discountAmount, int mode, boolean isCheck);

    /** 改价 */
    CacheModel EditGoodsPriceBeforeSingle(CacheModel cacheModel, int flowId, String accreditNo, double price);

    /** 改数量 */
    CacheModel EditGoodsQtyBeforeSingle(CacheModel cacheModel, int flowId, String accreditNo, double qty);

    /** 议价 */
    CacheModel FixGoodsPriceBeforeSingle(CacheModel cacheModel, int flowId, String accreditNo, double price);

    /** 整单金额汇总 */
    CacheModel CalcOrderAmountBeforeOrder(CacheModel cacheModel);

    /** 整单折扣率 */
    CacheModel CalcOrderRebateByRateBeforeOrder(CacheModel cacheModel, String accreditNo, double discountRate);

    /** 整单折让金额 */
    CacheModel CalcOrderRebateByAmountBeforeOrder(CacheModel cacheModel, String accreditNo, double discountAmount,
            int mode);

    /** 增加支付行后计算 */
    CacheModel CalcOrderAmountByPayReturn(CacheModel cacheModel, Payment payment);

    /** 删除支付行后计算 */
    CacheModel CalcOrderAmountByDeletePayReturn(CacheModel cacheModel);

    /** 整单营销优惠合计 */
    double CalcPopDetail(CacheModel cacheModel);

    /** 订单保存后刷新（返券、积分） */
    CacheModel RefreshOrderAfterOrderSave(CacheModel cacheModel, CouponGainCalcOut couponGainCalcOut);

    /** 更换小票号 */
    CacheModel RefreshTerminalSno(CacheModel cacheModel, String newTerminalSno);

    /** 电子秤码解析 */
    DzcGoodsDetail analyzeBarcode(String barcode, List<Elecscalecoderule> elecCodeRules, int mmdddays, int ddhhdays,
            String mode);

    /** 尾差支付处理 */
    CacheModel calcTailPayments(CacheModel cacheModel);

    /** 清除营销 */
    CacheModel clearPop(CacheModel cacheModel);
}
