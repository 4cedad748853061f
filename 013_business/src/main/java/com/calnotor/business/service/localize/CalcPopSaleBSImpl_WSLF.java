/*
 * Promotion variant with no marketing of its own. Before the full count it applies only the member
 * discount rate to the goods, and both payment-discount hooks return the cache model unchanged.
 */
package com.calnotor.business.service.localize;

import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.cust.PromotionBaseServiceImpl;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 类描述:<br>
 * 无任何营销 商品金额即为销售金额 只允许会员折
 */
public class CalcPopSaleBSImpl_WSLF extends PromotionBaseServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(CalcPopSaleBSImpl_WSLF.class);

    /**
     * The member rate applies only to non-return orders that have member data with a non-blank
     * grant card and a rate below 1 at two decimals. For example, 0.95 qualifies and 1.00 does
     * not.
     */
    @Override
    protected CacheModel workBeforeCountAll(CacheModel cacheModel) {

        // 如果不是退货 则需要计算会员价
        if (!SellType.ISBACK(cacheModel.getOrder().getOrderType())
                && null != cacheModel.getOrder().getConsumersData()
                && !StringUtils.isBlank(cacheModel.getOrder().getConsumersData().getGrantCard())
                && ManipulatePrecision.doubleCompare(cacheModel.getOrder().getConsumersData().getZkl(), 1d, 2) < 0) {
            // 以会员价为起算金额 计算会员折
            for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                Goods sg = cacheModel.getGoodsList().get(i);
                // 已经有分摊数据 则直接跳过
                if (sg.getTotalDiscountValue() > 0) {
                    continue;
                }
                // 礼品卡的销售金额和原价一样
                if ("32".equals(sg.getGoodsType())) {
                    continue;
                }
                // The goods object returned by calcCustRebateByZkl is written back at the same
                // index, so the list keeps its order and size.
                sg = posLogicCompoment.calcCustRebateByZkl(sg, cacheModel.getOrder().getConsumersData().getZkl());
                cacheModel.getGoodsList().set(i, sg);
            }
        }
        return cacheModel;
    }

    /**
     * Returns the cache model untouched, so this variant adds no work before the second
     * payment-discount step.
     */
    @Override
    protected CacheModel workBeforePayDisc2(CacheModel cacheModel, ServiceSession session) {
        return cacheModel;
    }

    /**
     * Likewise a pass-through: nothing is done before the first payment-discount step.
     */
    @Override
    protected CacheModel workBeforePayDisc1(CacheModel cacheModel, CountAllIn countAllIn, ServiceSession session) {
        return cacheModel;
    }

}
