/*
 * Extends the standard pay-sale service with two local rules. When payment work is cancelled on an
 * order of type U that carries a member action serial number, the ALi card activation is reversed,
 * with up to three attempts and a three-second pause after each failed one. Orders with group-buy
 * items are kept out of backup, and all other orders use the parent's backup rule.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.model.mzk.request.AliMzkActiveIn;
import com.calnotor.business.model.mzk.response.AliMzkActiveOut;
import com.calnotor.business.service.ALiMzkService;
import com.calnotor.business.service.impl.PaySaleBSImpl;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class PaySaleBSImpl_ZSCS extends PaySaleBSImpl {

    @Autowired
    private ALiMzkService aLiMzkService;
    
    /**
     * Does not call super, so only the reversal runs here, and the same order object is returned
     * whether or not the reversal succeeded.
     */
    @Override
    public CacheModel cancelPayWork(ServiceSession session, CacheModel order) {
        // Any exception ends the retries and is swallowed. Examples are a null response, data that
        // is not an AliMzkActiveOut, or an interrupt during the sleep.
        try {
            // U 类型且带会员流水号的订单,撤销阿里面值卡激活
            if ("U".equals(order.getOrder().getOrderType()) && StringUtils.isNotBlank(order.getOrder().getMemberActionSno())) {
                AliMzkActiveIn cancelActiveIn = new AliMzkActiveIn(order);
                ServiceResponse activeOut = null;
                // 若未撤销成功,重试3次
                for (int i = 0; i < 3; i++) {
                    activeOut = aLiMzkService.cancelactive(session, JSON.toJSONString(cancelActiveIn), "阿里面值卡激活撤销", "cardSellCancel");
                    if ("0".equals(activeOut.getReturncode())) {
                        AliMzkActiveOut out = (AliMzkActiveOut) activeOut.getData();
                        // Counts as reversed only when the call returns code "0", the data is
                        // present, isSuccess is true and isData is true (as aliActive reads a
                        // cancel). Anything else retries.
                        if (null != out && out.isSuccess() && out.isData()) {
                            break;
                        }
                    }
                    // The sleep also runs after the third failure, so three failed attempts add
                    // about nine seconds of waiting on top of the call time.
                    Thread.sleep(3000);
                }
            }
        } catch (Exception e) {
            // 撤销异常时忽略,仍返回原订单
        }
        return order;
    }

    @Override
    public boolean isNoBackup(CacheModel order) {
        // 含团购商品的订单不备份
        if (order.getOrder().isHasGroupBuy()) {
            return true;
        }
        return super.isNoBackup(order);
    }
}
