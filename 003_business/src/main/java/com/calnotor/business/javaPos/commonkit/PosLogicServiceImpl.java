/*
 * Implements PosLogicService by forwarding each call to the injected PosLogicCompoment bean, by
 * default PosLogicCompomentImpl from PosLogicBeanConfig. It holds no state of its own. Its changes
 * to the calls are default arguments, fixed flags in the two amount-discount calls, and one method
 * that returns its input. Three extra public methods, not on the interface, expose balance
 * recalculation, payment-add calculation and coupon payment filtering from the same component.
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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 收银计算服务：委托给当前本地化的 PosLogicCompoment bean
 */
@Component
public class PosLogicServiceImpl implements PosLogicService {

    /**
     * Field-injected; a single matching PosLogicCompoment bean is expected, whichever localization
     * configuration supplies it.
     */
    @Autowired
    private PosLogicCompoment posLogicCompoment;

    @Override
    public Goods CalcGoodsAmountBeforeSingle(GoodsInfo goodsInfo, String assistantId, boolean isdzcm, double dzcmsl,
            double dzcmjg, String eleMode, String originalBarNo, double qty, boolean isHaveQty) {
        // The shorter overload fixes popMode at 0.
        return CalcGoodsAmountBeforeSingle(goodsInfo, assistantId, isdzcm, dzcmsl, dzcmjg, eleMode, originalBarNo, qty,
                isHaveQty, 0);
    }

    @Override
    public Goods CalcGoodsAmountBeforeSingle(GoodsInfo goodsInfo, String assistantId, boolean isdzcm, double dzcmsl,
            double dzcmjg, String eleMode, String originalBarNo, double qty, boolean isHaveQty, Integer popMode) {
        // A null popMode becomes 0 so null is never passed on to the component.
        return posLogicCompoment.calcGoodsAmount(goodsInfo, assistantId, isdzcm, dzcmsl, dzcmjg, eleMode,
                originalBarNo, qty, isHaveQty, popMode == null ? 0 : popMode);
    }

    @Override
    public CacheModel CalcGoodsAmountAfterSingle(CacheModel cacheModel, CalcsingleOut calcsingleOut, int flowId) {
        return posLogicCompoment.calcResponsePopSingle(cacheModel, calcsingleOut, flowId);
    }

    @Override
    public CacheModel CalcGoodsAmountAfterSingleAll(CacheModel cacheModel, CalcsingleOut calcsingleOut,
            boolean isRefund) {
        return posLogicCompoment.calcResponsePopSingleAll(cacheModel, calcsingleOut, isRefund);
    }

    @Override
    public CacheModel CalcGoodsAmountAfterOrder(CacheModel cacheModel, CalcOut calcOut, String calcMode,
            boolean isCalcGifts, ServiceSession session) {
        return posLogicCompoment.calcResponsePopOrder(cacheModel, calcOut, calcMode, isCalcGifts, session);
    }

    @Override
    public CacheModel CalcGoodsAmountAfterStampCode(CacheModel cacheModel, String stampCode) {
        return posLogicCompoment.addStampCodeGood(cacheModel, stampCode);
    }

    @Override
    public CacheModel CalcGoodsAmountAfterStampCode(CacheModel cacheModel, String stampCode, int flowId) {
        return posLogicCompoment.addStampCodeGood(cacheModel, stampCode, flowId);
    }

    @Override
    public CacheModel CalcGoodsRebateByRateBeforeSingle(CacheModel cacheModel, int flowId, String accreditNo,
            double discountRate) {
        return posLogicCompoment.calcGoodsRebateByRate(cacheModel, flowId, accreditNo, discountRate);
    }

    @Override
    public CacheModel CalcGoodsRebateByAmountBeforeSingle(CacheModel cacheModel, int flowId, String accreditNo,
            double discountAmount, int mode, boolean isCheck) {
        // Passes a constant true in the argument before isCheck, so callers of this method cannot
        // change it.
        return posLogicCompoment.calcGoodsRebateByAmount(cacheModel, flowId, accreditNo, discountAmount, mode, true,
                isCheck);
    }

    @Override
    public CacheModel EditGoodsPriceBeforeSingle(CacheModel cacheModel, int flowId, String accreditNo, double price) {
        return posLogicCompoment.editGoodsPrice(cacheModel, flowId, accreditNo, price);
    }

    @Override
    public CacheModel EditGoodsQtyBeforeSingle(CacheModel cacheModel, int flowId, String accreditNo, double qty) {
        return posLogicCompoment.editGoodsQty(cacheModel, flowId, accreditNo, qty);
    }

    @Override
    public CacheModel FixGoodsPriceBeforeSingle(CacheModel cacheModel, int flowId, String accreditNo, double price) {
        return posLogicCompoment.fixGoodsPrice(cacheModel, flowId, accreditNo, price);
    }

    @Override
    public CacheModel CalcOrderAmountBeforeOrder(CacheModel cacheModel) {
        // Any result of the component call is ignored and the same cacheModel is returned. The
        // order summary reaches the caller only through changes the component makes on that
        // object.
        posLogicCompoment.calcOrderAmount(cacheModel);
        return cacheModel;
    }

    @Override
    public CacheModel CalcOrderRebateByRateBeforeOrder(CacheModel cacheModel, String accreditNo,
            double discountRate) {
        return posLogicCompoment.calcOrderRebateByRate(cacheModel, accreditNo, discountRate);
    }

    @Override
    public CacheModel CalcOrderRebateByAmountBeforeOrder(CacheModel cacheModel, String accreditNo,
            double discountAmount, int mode) {
        // The component's trailing flag is fixed at false here, unlike the true fixed in the
        // single-line amount discount.
        return posLogicCompoment.calcOrderRebateByAmount(cacheModel, accreditNo, discountAmount, mode, false);
    }

    @Override
    public CacheModel CalcOrderAmountByPayReturn(CacheModel cacheModel, Payment payment) {
        // Forwards to the same component call as the public calcPayAmout below.
        return posLogicCompoment.calcPayAmout(cacheModel, payment);
    }

    @Override
    public CacheModel CalcOrderAmountByDeletePayReturn(CacheModel cacheModel) {
        return posLogicCompoment.calcDeletePay(cacheModel);
    }

    @Override
    public double CalcPopDetail(CacheModel cacheModel) {
        // Returns the promotion discount total as a plain double, not a CacheModel.
        return posLogicCompoment.calcPopDiscountAmount(cacheModel);
    }

    @Override
    public CacheModel RefreshOrderAfterOrderSave(CacheModel cacheModel, CouponGainCalcOut couponGainCalcOut) {
        return posLogicCompoment.refreshAfterOrderSave(cacheModel, couponGainCalcOut);
    }

    @Override
    public CacheModel RefreshTerminalSno(CacheModel cacheModel, String newTerminalSno) {
        return posLogicCompoment.refreshTerminalSno(cacheModel, newTerminalSno);
    }

    @Override
    public DzcGoodsDetail analyzeBarcode(String barcode, List<Elecscalecoderule> elecCodeRules, int mmdddays,
            int ddhhdays, String mode) {
        return posLogicCompoment.analyzeBarcode(barcode, elecCodeRules, mmdddays, ddhhdays, mode);
    }

    @Override
    public CacheModel calcTailPayments(CacheModel cacheModel) {
        return posLogicCompoment.calcTailPayment(cacheModel);
    }

    @Override
    public CacheModel clearPop(CacheModel cacheModel) {
        return posLogicCompoment.clearGoodsPop(cacheModel);
    }

    /** 重算余额 */
    public CacheModel calcBalance(CacheModel cacheModel) {
        // Available only through this class, not through PosLogicService.
        return posLogicCompoment.calcBalance(cacheModel);
    }

    /** 增加支付行后计算 */
    public CacheModel calcPayAmout(CacheModel cacheModel, Payment payment) {
        // Duplicates CalcOrderAmountByPayReturn under the component's own method name.
        return posLogicCompoment.calcPayAmout(cacheModel, payment);
    }

    /** 券类支付行 */
    public List<Payment> getCouponPayments(List<Payment> payments) {
        // Forwards the payment list unchanged to the component and returns its result.
        return posLogicCompoment.getCouponPayments(payments);
    }
}
