package com.calnotor.business.javaPos.commonkit;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.RedisUtil;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implements the cart-level POS operations on a CacheModel. Lines are addressed by a 1-based
 * flow_id, so slot flow_id - 1 in getGoodsList() holds the line whose flowId is flow_id.
 */
public class PosLogicCompomentImpl implements PosLogicCompoment {

    @Autowired
    public RedisUtil redisUtil;

    /**
     * Returns the goods line unchanged. cacheModel is not read.
     */
    public Goods converDiscount(Goods sg, CacheModel cacheModel) {
        return sg;
    }

    /**
     * 删除一笔商品
     */
    @Override
    public CacheModel delOneGoods(CacheModel cacheModel, String accreditNo, int flow_id) {
        // flow_id is 1-based. A value outside 1..size throws from the list instead of reaching the
        // 20148 branch, which only catches a null element.
        Goods sg = ((Goods) cacheModel.getGoodsList().get(flow_id - 1));

        if (null == sg) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20148");
            cacheModel.setErrMsg("查不到商品信息");
            return cacheModel;
        }

        cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);

        // Removing shifts every later line down one slot. The loop below then rewrites their
        // flowId to index + 1 so later flow_id lookups hit the right line. Deleting line 2 of 4
        // renumbers the old lines 3 and 4 to 2 and 3.
        cacheModel.getGoodsList().remove(flow_id - 1);

        // 重排后续商品的行号
        for (int i = flow_id - 1; i < cacheModel.getGoodsList().size(); i++) {
            ((Goods) cacheModel.getGoodsList().get(i)).setFlowId(i + 1);
        }
        // Order totals are recomputed only after the list and its numbering are consistent again.
        calcOrderAmount(cacheModel);

        return cacheModel;
    }

    /**
     * 改价
     */
    @Override
    public CacheModel editGoodsPrice(CacheModel cacheModel, int flow_id, String accreditNo, double price) {
        Goods sg = ((Goods) cacheModel.getGoodsList().get(flow_id - 1));

        if (null == sg) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20148");
            cacheModel.setErrMsg("查不到商品信息");
            return cacheModel;
        }

        // For a sale the operator needs privgj "Y", unless noPriceEdit(sg) returns true. For a
        // return the only block is a return against a specific original ticket.
        if (!SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
            if ((null == cacheModel.getCurGrant().getPrivgj()) || (!cacheModel.getCurGrant().getPrivgj().equals("Y"))) {
                if (!noPriceEdit(sg)) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20160");
                    cacheModel.setErrMsg("当前人员无改价权限");
                    return cacheModel;
                }
            }
        } else {
            // 指定小票退货不允许改价
            if (StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20150");
                cacheModel.setErrMsg("指定小票退货不允许改价");
                return cacheModel;
            }
        }

        // A negative price leaves the model untouched and sets no error code, so the caller sees
        // no failure.
        if (price < 0) {
            return cacheModel;
        }

        // 指定小票退货时不能改价
        if ((null != cacheModel.getOrder().getOriginTerminalNo()) && (null != cacheModel.getOrder().getOriginTerminalSno())) { //如果有指定
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20161");
            cacheModel.setErrMsg("指定小票退货不允许修改商品价格");
            return cacheModel;
        }

        // 电子秤计量商品不允许改价
        if (sg.getEscaleFlag().equals("Y") && !returnEscaleEditFlag(cacheModel, sg)) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20151");
            cacheModel.setErrMsg("电子秤商品不允许修改价格");
            return cacheModel;
        }

        // 赠品不允许修改金额
        if (sg.getFlag().equals("0")) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20152");
            cacheModel.setErrMsg("赠品不允许修改价格");
            return cacheModel;
        }

        if ((null != sg.getSGoodsSno()) && (sg.getSGoodsSno().length() > 0)) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20153");
            cacheModel.setErrMsg("套餐商品不允许修改价格");
            return cacheModel;
        }

        // The key is the shop code followed directly by the terminal number, with no separator.
        // The SQMS parameter read from that cached config selects how checkGoodsGrantRange
        // interprets grantgzs.
        String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());

        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");

        if (!SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
            if (!checkGoodsGrantRange(sg, cacheModel.getCurGrant().getGrantgzs(), grantMode) && !noPriceEdit(sg)) {
                cacheModel.setErrCode("20162");
                cacheModel.setCalcResult(-1);
                cacheModel.setErrMsg("当前授权范围不允许修改商品价格");
                return cacheModel;
            }
        }

        sg = ((Goods) cacheModel.getGoodsList().get(flow_id - 1));
        // The clone is taken before any setter runs. The catch block below can then put the
        // untouched line back if a later step throws.
        Goods oldsg = (Goods) sg.clone();
        String precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());

        try {
            double newPrice = ManipulatePrecision.getDetailOverFlow(price, sg.getPrcutMode());

            //如果商品处赠品、买赠、积分兑换 券外，其他的商品价格都不能小于等于0
            if ((null != sg.getGoodsType()) && !sg.getGoodsType().equals("P") && !sg.getGoodsType().equals("Z") && !sg.getGoodsType().equals("15")) {
                if (newPrice <= 0) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20156");
                    cacheModel.setErrMsg("该商品价格必须大于0");
                    return cacheModel;
                }
            }

            if (newPrice < sg.getMinSalePrice()) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20157");
                // The message for code 20157 is the minimum sale price itself, not text.
                cacheModel.setErrMsg(ManipulatePrecision.doubleToString(sg.getMinSalePrice()));
                return cacheModel;
            }

            // Returns that are not against a specific ticket skip the range check. Sales and
            // ticket-based returns are checked. With listPrice 10, adjustLow 0.5 and adjustUpper
            // 1.5, the new price must lie in 5..15 unless noPriceEdit(sg) is true.
            if (!((SellType.ISBACK(cacheModel.getOrder().getOrderType()))
                    && (StringUtils.isBlank(cacheModel.getOrder().getOriginTerminalSno())))) {
                // 检查改价上下限
                double saleValvarlue = sg.getListPrice() * cacheModel.getCurGrant().getAdjustLow();
                double saleValvarluetwo = sg.getListPrice() * cacheModel.getCurGrant().getAdjustUpper();
                if ((newPrice < saleValvarlue) || (newPrice > saleValvarluetwo)) {

                    if (!noPriceEdit(sg)) {
                        cacheModel.setCalcResult(-1);
                        cacheModel.setErrCode("20163");
                        cacheModel.setErrMsg(ManipulatePrecision.doubleToString(cacheModel.getCurGrant().getAdjustLow())
                                + "~" + ManipulatePrecision.doubleToString(cacheModel.getCurGrant().getAdjustUpper()));
                        return cacheModel;
                    }
                }
            }

            sg.setSalePrice(ManipulatePrecision.getDetailOverFlow(newPrice, sg.getPrcutMode()));

            // 商品按电子秤计量金额---修改金额之后，只调整销售金额
            if (("Y".equals(sg.getEscaleFlag())) && (("Y".equals(sg.getEscaleFlag()) && !returnEscaleEditFlag(cacheModel, sg)))) {
                sg.setQty(ManipulatePrecision.doubleConvert(sg.getEWCCodeAmount() / sg.getSalePrice(), 4, 1));
                sg.setQtyrecalc(0); // qty的重新计量标志
                sg.setSaleValue(sg.getEWCCodeAmount());
                sg.setPopDiscountValue(0.0d);
            } else {
                sg.setSaleValue(ManipulatePrecision.getDetailOverFlow(sg.getQty() * sg.getSalePrice(),
                        precisionMode));
            }

            //进行改价。 改价时，同时清空优惠信息。 优惠要重算
            sg.setTempZkl(100);
            sg.setDiscAmount(0.0D);
            sg.setTempZkDiscount(0);
            sg.setTempZrDiscount(0);
            sg.setTempZzkDiscount(0);
            sg.setTempZzrDiscount(0);
            sg.setFixedDiscountValue(0.0d);
            sg.setAdjustDiscountValue(getAdjustDiscount(sg));
            sg.setPopDiscountValue(0.0d);
            sg.getPopDetailsInfo().clear();
            sg.setTotalDiscountValue(CountZZK.getZZK(sg));
            sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(
                    sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
            // saleAmount = saleValue - totalDiscountValue. Any step that changes a discount must
            // be followed by this recomputation.
            sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());

            cacheModel.getGoodsList().set(flow_id - 1, sg);
            cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
            calcOrderAmount(cacheModel);

            return cacheModel;
        } catch (Exception e) {
            e.printStackTrace();
            cacheModel.getGoodsList().set(flow_id - 1, oldsg);
            return cacheModel;
        }
    }

    /**
     * 修改商品价格
     */
    @Override
    public CacheModel fixGoodsPrice(CacheModel cacheModel, int flow_id, String accreditNo, double price) {
        Goods sg = ((Goods) cacheModel.getGoodsList().get(flow_id - 1));
        if (null == sg) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20148");
            cacheModel.setErrMsg("查不到商品信息");
            return cacheModel;
        }

        // For a sale, privdpzkl must be above 0. For a return, the only block is a return against
        // a specific original ticket.
        if (!SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
            if (cacheModel.getCurGrant().getPrivdpzkl() <= 0.0D) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20149");
                cacheModel.setErrMsg("当前人员无打折权限");
                return cacheModel;
            }
        } else {
            // 指定小票退货不允许改价
            if (StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20150");
                cacheModel.setErrMsg("指定小票退货不允许改价");
                return cacheModel;
            }
        }

        if (price < 0) {
            return cacheModel;
        }

        // 电子秤计量商品不允许改价
        if (sg.getEscaleFlag().equals("Y")) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20151");
            cacheModel.setErrMsg("电子秤商品不允许修改价格");
            return cacheModel;
        }

        // 赠品不允许修改金额
        if (sg.getFlag().equals("0")) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20152");
            cacheModel.setErrMsg("赠品不允许修改价格");
            return cacheModel;
        }

        // 套餐商品不允许改价格
        if (StringUtils.isNotBlank(sg.getSGoodsSno())) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20153");
            cacheModel.setErrMsg("套餐商品不允许修改价格");
            return cacheModel;
        }

        String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");

        if (!checkGoodsGrantRange(sg, cacheModel.getCurGrant().getGrantgzs(), grantMode)) {
            cacheModel.setErrCode("20154");
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("当前授权无法对该商品进行打折");
            return cacheModel;
        }

        // Compared at 2 decimals, so a price equal to the current sale price after rounding is
        // accepted.
        if (ManipulatePrecision.doubleCompare(price, sg.getSalePrice(), 2) > 0) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20155");
            cacheModel.setErrMsg("一口价后价格不能高于原零售价");
            return cacheModel;
        }

        sg = ((Goods) cacheModel.getGoodsList().get(flow_id - 1));
        Goods oldsg = (Goods) sg.clone();
        String precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());

        try {
            // 商品自带的最大可打折百分比
            double MaxDiscountRate = 1.0D - sg.getMinDiscount();

            // 授权能够操作的打折比例
            double GrantDiscountRate =
                    ManipulatePrecision.doubleConvert((cacheModel.getCurGrant().getPrivdpzkl()) / 100, 2, 1);

            // 结果声明变量
            boolean isGrantRate = false;

            if (MaxDiscountRate > GrantDiscountRate) {
                MaxDiscountRate = GrantDiscountRate;
                isGrantRate = true;
            }

            // 计算可以操作的真实打折额
            double MaxDiscountAmount =
                    ManipulatePrecision.getDetailOverFlow(MaxDiscountRate * sg.getSaleValue(), precisionMode);
            MaxDiscountAmount =
                    MaxDiscountAmount - sg.getTotalDiscountValue() + sg.getAdjustDiscountValue() - sg.getBarcodeDiscount();

            double newPrice = ManipulatePrecision.getDetailOverFlow(price, sg.getPrcutMode());

            //如果商品处赠品等、积分兑换 券外，其他的商品价格都不能小于等于0
            if ((null != sg.getGoodsType()) && !sg.getGoodsType().equals("P") && !sg.getGoodsType().equals("Z") && !sg.getGoodsType().equals("15")) {
                if (newPrice <= 0) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20156");
                    cacheModel.setErrMsg("该商品价格必须大于0");
                    return cacheModel;
                }
            }

            // 最小售价限制
            if (newPrice < sg.getMinSalePrice()) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20157");
                cacheModel.setErrMsg(ManipulatePrecision.doubleToString(sg.getMinSalePrice()));
                return cacheModel;
            }

            // 修改商品销售金额
            sg.setSaleValue(ManipulatePrecision.getDetailOverFlow(sg.getQty() * sg.getSalePrice(), precisionMode));

            // 调算折扣
            sg.setTempZkl(100.0D);
            sg.setTempZkDiscount(0.0D);
            sg.setTempZrDiscount(0.0D);
            sg.setTempZzkDiscount(0.0D);
            sg.setTempZzrDiscount(0.0D);
            // fixedDiscountValue is zeroed first so that the saleAmount computed below excludes
            // any previous fixed price. The new fixed discount is then measured from that base.
            sg.setFixedDiscountValue(0);
            sg.setAdjustDiscountValue(getAdjustDiscount(sg));
            sg.setTotalDiscountValue(CountZZK.getZZK(sg));

            sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(
                    sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));

            sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());

            // 成交金额-一口价金额=一口价折扣额
            sg.setFixedDiscountValue(ManipulatePrecision.getDetailOverFlow(sg.getSaleAmount() - newPrice * sg.getQty(), precisionMode));

            // sg was changed in place, so on refusal the clone is written back to keep the line as
            // it was. Code 20158 reports the grant's remaining percentage. Code 20159 reports the
            // amount limit.
            if (sg.getFixedDiscountValue() > MaxDiscountAmount) {
                if (isGrantRate) {
                    cacheModel.setErrCode("20158");
                    cacheModel.setErrMsg((100.0D - cacheModel.getCurGrant().getPrivdpzkl()) + "%");
                } else {
                    cacheModel.setErrCode("20159");
                    cacheModel.setErrMsg(String.valueOf(MaxDiscountAmount));
                }

                cacheModel.setCalcResult(-1);
                cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                return cacheModel;
            }

            // Totals are recomputed a second time so that they now include the new fixed discount.
            sg.setAdjustDiscountValue(getAdjustDiscount(sg));
            sg.setTotalDiscountValue(CountZZK.getZZK(sg));
            sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(
                    sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
            sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());

            cacheModel.getGoodsList().set(flow_id - 1, sg);
            cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
            // addMarketzk runs on the updated line before the order totals are summed.
            cacheModel = addMarketzk(cacheModel, flow_id);
            calcOrderAmount(cacheModel);

            return cacheModel;
        } catch (Exception e) {
            e.printStackTrace();
            cacheModel.getGoodsList().set(flow_id - 1, oldsg);
            return cacheModel;
        }

    }


}
