/*
 * Overrides three return and reversal hooks of the inherited WSLF service. checkRedrush only acts
 * on order type "2" when a return payment carries the memo "MZK"; it then requires the given
 * authorisation number to equal the C2 system parameter and throws CalnotorException otherwise.
 * checkPayment, for order types "2" and "4", sends the original terminal serial, shop, terminal
 * and operator to OrderPaymentDao. It throws when the result status is "N" and otherwise returns
 * the result message. checkOrderType allows only an identical original and return type.
 */
package com.calnotor.business.service.localize;

import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.gzyy.OrderPaymentDao;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.model.CheckBackFLQOutDto;
import com.calnotor.business.model.CheckBackFLQParamDto;
import com.calnotor.business.model.Syspara;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class OrderSaleBSImpl_GZYY extends OrderSaleBSImpl_WSLF
{
    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl_GZYY.class);

    @Autowired
    private OrderPaymentDao orderPaymentDao;
    
    @Override
    protected CacheModel checkRedrush(CacheModel cm, String accreditNo, ModeDetailsVo mode)
    {
        // Any order type other than "2" passes through without an authorisation check.
        if (!"2".equals(cm.getOrder().getOrderType()))
        {
            return cm;
        }

        List<Payment> paymentList = cm.getReturnPayments();

        boolean isCheckAccreditNo = false;

        // The loop does not break, and a single "MZK" payment anywhere in the list is enough to
        // require the check.
        for (Payment payment : paymentList)
        {
            if ("MZK".equals(payment.getPayMemo()))
            {
                isCheckAccreditNo = true;
            }
        }

        if (!isCheckAccreditNo)
            return cm;

        /*
         * ORDER_INFO： C2:收银员授权 当前收银员或授权人员信息无法找到
         */
        List<Syspara> sysparaList = mode.getSyspara();

        String accreditNoC2 = "";

        // If C2 appears more than once, the last value wins.
        for (Syspara syspara : sysparaList)
        {
            if ("C2".equals(syspara.getCode()))
            {
                accreditNoC2 = syspara.getParavalue();
            }
        }

        if (StringUtils.isEmpty(accreditNoC2))
        {
            // An empty or absent C2 parameter blocks the operation instead of skipping the check.
            throw new CalnotorException(Code.CODE_60045.getRespBase(new Object[] {}));
        }

        if (!accreditNoC2.equals(accreditNo))
        {
            // Any mismatch, including a null accreditNo, throws with retflag -1.
            throw new CalnotorException(new RespBase(-1, "当前收银员或授权人员信息无法找到"));
        }

        return cm;
    }
    
    
  
    @Override
    protected String checkPayment(CacheModel cm)
    {
        /**
         * POS发起退货/红冲时由原单付款/返券情况判断是否允许退货
         */

        try
        {
            if (!"2".equals(cm.getOrder().getOrderType()) && !"4".equals(cm.getOrder().getOrderType())) // 退货和红冲
            {
                // Order types other than "2" and "4" skip the check and return an empty message.
                return "";
            }

            Order order = cm.getOrder();

            CheckBackFLQParamDto checkBackFLQParamDto = new CheckBackFLQParamDto();

            // Long.valueOf throws on a null or non-numeric serial. That exception is not a
            // CalnotorException, so the general catch turns it into a returned message.
            checkBackFLQParamDto.setVfphm(Long.valueOf(order.getOriginTerminalSno()));

            checkBackFLQParamDto.setVmkt(order.getShopCode());

            checkBackFLQParamDto.setVsyjh(order.getTerminalNo());

            checkBackFLQParamDto.setVsyyh(order.getTerminalOperator());

            CheckBackFLQOutDto checkBackFLQOutDto = orderPaymentDao.checkPayment(checkBackFLQParamDto);

            if ("N".equals(checkBackFLQOutDto.getRstatus()))
            {
                // With an empty result message, the exception text depends on the order type.
                // Otherwise the generic refusal embeds the dao's message.
                if (StringUtils.isEmpty(checkBackFLQOutDto.getRmsg()))
                {

                    if ("2".equals(cm.getOrder().getOrderType()))
                    {
                        throw new CalnotorException(Code.CODE_60028.getRespBase(new Object[] { "有券扣回不允许红冲" }));
                    } else if ("4".equals(cm.getOrder().getOrderType()))
                    {
                        throw new CalnotorException(Code.CODE_60028.getRespBase(new Object[] { "有券扣回不允许退货" }));
                    }
                }

                throw new CalnotorException(Code.CODE_60028.getRespBase(new Object[] { "不允许退货/红冲[" + checkBackFLQOutDto.getRmsg() + "]" }));
            }

            // On any status other than "N", the dao message is returned as is and may be empty or
            // null.
            return checkBackFLQOutDto.getRmsg();

        } catch (CalnotorException e1)
        {
            // Rethrown so the general catch below cannot swallow the refusal.
            throw e1;
        } catch (Exception e)
        {
            log.error(e.getMessage(), e);
            // Unexpected failures are logged and their message is returned as the method's result
            // instead of being thrown.
            return e.getMessage();
        }
    }

    

    
    /**
     * 重写原单存在时，退货红冲判断，GZYY 只允许同类型红冲
     */
    @Override
    protected boolean checkOrderType(String oloderOrderType, String returnOrderType)
    {
        // String.equals makes the comparison case-sensitive and exact.
        if (!oloderOrderType.equals(returnOrderType))
        {
            return false;
        } else
        {
            return true;
        }
    }
}
