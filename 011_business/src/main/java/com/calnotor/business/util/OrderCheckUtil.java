/*
 * Checks POS sale orders before upload. checkSaleDataNull makes sure a fixed list of required
 * field names is present, using ParamValidateUtil. checkSaleBalance checks the terminal serial
 * ceiling, rejects duplicate serial numbers, and checks that discount, detail, header and payment
 * totals agree within 0.05. Its lookups go through the injected OrdersModelService. When
 * localcache is false, the max-serial lookup is narrowed to the bill date from
 * computeBillDateForSearch, which counts times before 05:00 as the previous day. checkSaleBalance
 * stops at the first failed check and turns any exception into a failure response.
 */
package com.calnotor.business.util;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.javaPos.struct.request.PayConfirmIn;
import com.calnotor.business.service.OrdersModelService;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.microBase.ParamValidateUtil;
import com.alibaba.fastjson.util.TypeUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class OrderCheckUtil {

    private static Logger log = LoggerFactory.getLogger(OrderCheckUtil.class);

    /**
     * Answers both the max-serial query and the duplicate-count query, each against the "orders"
     * table name.
     */
    @Autowired
    private OrdersModelService orderMapper;
    /**
     * Appended to a "yyyy-MM-dd" string to build the daily cutoff timestamp; the leading space
     * separates the date from the time.
     */
    private static final String BILL_END_TIME = " 05:00:00";

    /**
     * Unboxed in checkSaleBalance; when false, the max-serial query also filters by billDate. A
     * null value would throw inside that method's try block and come back as a failure response.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;


    /**
     * Gathers header, detail-row (ordersDetail through weight) and payment-row (ordersPay through
     * invoiceFlag) field names into one flat array for a single validator call.
     */
    public static ServiceResponse checkSaleDataNull(ServiceSession session,JSONObject paramsObject) {
        List<String> checkCol = new ArrayList<>();

        checkCol.add("entId");
        checkCol.add("channel");
        checkCol.add("channelSheetNo");
        checkCol.add("terminalNo");
        checkCol.add("terminalSno");
        checkCol.add("terminalOperator");
        checkCol.add("busiTakeMarketCode");
        checkCol.add("busiTakeMarket");
        checkCol.add("overageValue");
        checkCol.add("changeValue");
        checkCol.add("orderType");
        checkCol.add("logisticsMode");
        checkCol.add("oughtPay");
        checkCol.add("factPay");
        checkCol.add("saleDate");
        checkCol.add("corporationCode");

        checkCol.add("ordersDetail");
        checkCol.add("goodsName");
        checkCol.add("rowNo");
        checkCol.add("goodsCode");
        checkCol.add("barNo");
        checkCol.add("goodsFlag");
        checkCol.add("goodType");
        checkCol.add("controlGood");
        checkCol.add("listPrice");
        checkCol.add("salePrice");
        checkCol.add("copies");
        checkCol.add("partsNum");
        checkCol.add("qty");
        checkCol.add("saleValue");
        checkCol.add("totalDiscountValue");
        checkCol.add("adjustDiscountValue");
        checkCol.add("customDiscountValue");
        checkCol.add("payDiscountValue");
        checkCol.add("popDiscountValue");
        checkCol.add("mealDiscountValue");
        checkCol.add("saleAmount");
        checkCol.add("weight");

        checkCol.add("ordersPay");
        checkCol.add("flag");
        checkCol.add("payType");
        checkCol.add("payCode");
        checkCol.add("payName");
        checkCol.add("rate");
        checkCol.add("amount");
        checkCol.add("money");
        checkCol.add("overage");
        checkCol.add("invoiceFlag");

        // The validator's own response is passed back unchanged unless its return code is "0".
        // Otherwise a fresh success with null data is built.
        ServiceResponse check = ParamValidateUtil.checkParam(session, paramsObject, checkCol.toArray(new String[0]));
        if (!check.getReturncode().equals("0")) {
            return check;
        }
        return ServiceResponse.buildSuccess(null);
    }

    /**
     * Runs its checks in a fixed order: serial ceiling, duplicate serial, discount total, paid
     * versus due, detail total, payment rows, then per-row POP discounts. The first mismatch
     * beyond 0.05 returns a failure with code 10000 or a Code index.
     */
    public ServiceResponse checkSaleBalance(ServiceSession session, SaleOrders paramsObject, PayConfirmIn in,
                                            CacheModel cacheModel) {
        // For a SaleOrders argument, this is true only when it is null.
        if (StringUtils.isEmpty(paramsObject)) {
            return ServiceResponse.buildFailure(session, "10000", "订单上传检查:订单数据不存在");
        }
        try {
            SaleOrdersModel order = paramsObject.getSaleOrders();
            List<SaleOrderDetailModel> orderDetails = paramsObject.getSaleOrderDetail();
            List<SaleOrderPayModel> orderPays = paramsObject.getSaleOrderPay();

            String maxterminalSno = "";
            Map<String, Object> map1 = new HashMap<>();
            map1.put("saleMarketCode", order.getSaleMarketCode());
            map1.put("terminalNo", order.getTerminalNo());
            // With the local cache disabled, the max serial is looked up only within the current
            // bill date.
            if (!localcache)
                map1.put("billDate", computeBillDateForSearch(new Date()));
            maxterminalSno = orderMapper.getMaxTerminalSno(map1, "orders");
            // The max serial must parse as an integer; a non-numeric value throws
            // NumberFormatException and is caught at the end. A value of 9999999 or more returns
            // CODE_60034 with "0" as the message.
            if (null != maxterminalSno && Integer.valueOf(maxterminalSno) >= 9999999) {
                maxterminalSno = "0";
                return ServiceResponse.buildFailure(session, String.valueOf(Code.CODE_60034.getIndex()), maxterminalSno);
            }

            log.info("最大订单号:" + order.getTerminalSno());

            BigDecimal oriTotalDiscountValue = new BigDecimal(0);// 优惠金额
            int qtyTotal = 0;// 商品总数量
            // Adds up the six per-row discount kinds, skipping null and zero values, so it can be
            // checked against the header totalDiscountValue.
            for (SaleOrderDetailModel orderDetail : orderDetails) {
                if (orderDetail.getAdjustDiscountValue() != null && orderDetail.getAdjustDiscountValue().compareTo(BigDecimal.ZERO) != 0) {
                    oriTotalDiscountValue = oriTotalDiscountValue.add(orderDetail.getAdjustDiscountValue());// 行手工折扣优惠
                }
                if (orderDetail.getPopDiscountValue() != null && orderDetail.getPopDiscountValue().compareTo(BigDecimal.ZERO) != 0) {
                    oriTotalDiscountValue = oriTotalDiscountValue.add(orderDetail.getPopDiscountValue());// 行POP优惠
                }
                if (orderDetail.getCustomDiscountValue() != null && orderDetail.getCustomDiscountValue().compareTo(BigDecimal.ZERO) != 0) {
                    oriTotalDiscountValue = oriTotalDiscountValue.add(orderDetail.getCustomDiscountValue());// 行会员优惠
                }
                if (orderDetail.getPayDiscountValue() != null && orderDetail.getPayDiscountValue().compareTo(BigDecimal.ZERO) != 0) {
                    oriTotalDiscountValue = oriTotalDiscountValue.add(orderDetail.getPayDiscountValue());// 行支付优惠
                }
                if (orderDetail.getMealDiscountValue() != null && orderDetail.getMealDiscountValue().compareTo(BigDecimal.ZERO) != 0) {
                    oriTotalDiscountValue = oriTotalDiscountValue.add(orderDetail.getMealDiscountValue());// 行套餐优惠金额
                }
                if (orderDetail.getStudentCardDiscountValue() != null && orderDetail.getStudentCardDiscountValue().compareTo(BigDecimal.ZERO) != 0) {
                    oriTotalDiscountValue = oriTotalDiscountValue.add(orderDetail.getStudentCardDiscountValue());// 行学生卡优惠
                }

                qtyTotal += orderDetail.getCopies().intValue();
            }
            //判断是否有重复订单号
            QueryWrapper<SaleOrdersModel> queryWrapper = new QueryWrapper<>();
            String terminalSno = order.getTerminalSno();
            // A non-empty replacement serial from PayConfirmIn takes the place of the order's own
            // serial, so the duplicate check covers the number that will be stored.
            if (null != in.getNewTerminalSno() && !in.getNewTerminalSno().equals("")) {
                terminalSno = in.getNewTerminalSno();
            }
            queryWrapper.eq("saleMarketCode", order.getSaleMarketCode());
            queryWrapper.eq("terminalNo", order.getTerminalNo());
            queryWrapper.eq("terminalSno", terminalSno);
            long cnt = orderMapper.selectCount(queryWrapper,"orders");

            log.info("cnt" + cnt);
            log.info("checkSaleBalance=====>" + in.getNewTerminalSno());

            // Any existing row with the same market, terminal and serial rejects the order with
            // CODE_60006. The max serial found earlier, which may be null, is the message.
            if (cnt >= 1L) {
                log.info("订单上传处理-最终校验,小票号已存在:" + order.getTerminalSno());
                return ServiceResponse.buildFailure(session, String.valueOf(Code.CODE_60006.getIndex()), maxterminalSno);
            }
            //重复订单号，置换订单号
            if (in.getNewTerminalSno() != null && !in.getNewTerminalSno().equals("")) {
                // Runs only after the duplicate check passes, and it writes the replacement serial
                // onto the cached order.
                cacheModel.getOrder().setTerminalSno(in.getNewTerminalSno());
            }
            // ROUND_DOWN truncates; for example, 12.349 becomes 12.34, and -1.239 becomes -1.23.
            oriTotalDiscountValue = oriTotalDiscountValue.setScale(2, BigDecimal.ROUND_DOWN);

            // The header value is truncated the same way. A difference of exactly 0.05 still
            // passes: line sum 10.00 against header 10.05 is accepted, but 10.06 fails.
            if (oriTotalDiscountValue.compareTo(order.getTotalDiscountValue().setScale(2,BigDecimal.ROUND_DOWN)) != 0) {// 优惠金额比较
                BigDecimal sub = oriTotalDiscountValue.subtract(order.getTotalDiscountValue().setScale(2,BigDecimal.ROUND_DOWN)).abs();
                if (sub.compareTo(BigDecimal.valueOf(0.05)) > 0) {
                    return ServiceResponse.buildFailure(session, "10000", "订单上传检查:促销数据不相等");
                }
            }
            // Money taken minus change must equal amount due plus overage. For example, factPay
            // 100.00 and change 5.00 give 95.00; oughtPay 94.98 plus overage 0 differs by 0.02,
            // which passes.
            BigDecimal factPay = order.getFactPay().subtract(order.getChangeValue());
            BigDecimal ougthPay = order.getOughtPay().add(order.getOverageValue());
            if (factPay.compareTo(ougthPay) != 0) {
                BigDecimal sub = factPay.subtract(ougthPay).abs();
                if (sub.compareTo(BigDecimal.valueOf(0.05)) > 0) {
                    return ServiceResponse.buildFailure(session, "10000", "订单上传检查:实付金额和应付金额不匹配");
                }
            }

            BigDecimal detailOugthPay = new BigDecimal(0);// 商品总应付进行快速核对
            // An order with no detail rows is rejected here, before any amount is summed.
            if (orderDetails == null || orderDetails.size() == 0) {
                return ServiceResponse.buildFailure(session, "10000", "订单上传检查:商品行空");
            }
            for (SaleOrderDetailModel orderDe : orderDetails) {
                detailOugthPay = detailOugthPay.add(orderDe.getSaleAmount());
            }

            // The first comparison uses oughtPay alone, but the gap is measured against oughtPay
            // plus roundUpOverageValue. For example, detail 50.00, oughtPay 49.90 and round-up
            // 0.10 give a gap of 0 and pass; without the round-up the gap would be 0.10 and fail.
            if (detailOugthPay.compareTo(order.getOughtPay()) != 0) {
                BigDecimal sub = detailOugthPay.subtract(order.getOughtPay().add(order.getRoundUpOverageValue())).abs();
                if (sub.compareTo(BigDecimal.valueOf(0.05)) > 0) {
                    return ServiceResponse.buildFailure(session, "10000", "订单上传检查:实付金额和商品总额不匹配");
                }
            }
            BigDecimal detailPayAll = new BigDecimal(0);// 支付总额进行快速核对
            if (orderPays != null && orderPays.size() > 0) {
                for (SaleOrderPayModel pay : orderPays) {
                    // Flag 1 adds the payment and flag 2 subtracts it as a refund. Rows with any
                    // other flag do not affect the total.
                    if (pay.getFlag() == 1) {// 收款
                        detailPayAll = detailPayAll.add(pay.getMoney());
                    } else if (pay.getFlag() == 2) {// 退款
                        detailPayAll = detailPayAll.subtract(pay.getMoney());
                    }
                }
            } else {
                // An order with no payment rows fails even when every amount above matched.
                return ServiceResponse.buildFailure(session, "10000", "订单上传检查:支付行空");
            }

            // The net of the payment rows is checked against oughtPay plus overage, the same
            // target as the paid-versus-due check.
            if (detailPayAll.compareTo(ougthPay) != 0) {// 出现误差
                BigDecimal sub = detailPayAll.subtract(ougthPay).abs();
                if (sub.compareTo(BigDecimal.valueOf(0.05)) > 0) {
                    return ServiceResponse.buildFailure(session, "10000", "订单上传检查:付款行总金额和付款总额不匹配");
                }
            }
            // 抹掉商品优惠，校验行POP折扣
            List<SaleOrderDetailPopModel> orderPops = paramsObject.getSaleOrderDetailPop();
            // The per-row POP check runs only when POP rows exist; otherwise it is skipped
            // entirely.
            if (orderPops != null && orderPops.size() > 0) {
                for (SaleOrderDetailModel orderDetail : orderDetails) {
                    // Each row's total discount minus its coupon value is what the POP rows must
                    // explain.
                    BigDecimal totalDiscount = orderDetail.getTotalDiscountValue().subtract(orderDetail.getCouponValue());
                    // 判断是否销售单，销售单要把整单折扣减去
                    String orderType = order.getSheetTypeCode();
                    // For sale-type orders, the manual adjustment and student-card discounts are
                    // also removed, leaving only the POP share.
                    if (SellType.ISSALE(orderType)) {
                        // 扣减整单折扣
                        totalDiscount = totalDiscount.subtract(orderDetail.getAdjustDiscountValue());
                        totalDiscount = totalDiscount.subtract(orderDetail.getStudentCardDiscountValue());
                    }

                    BigDecimal totalPops = new BigDecimal(0);
                    for (SaleOrderDetailPopModel orderDetailPop : orderPops) {
                        // POP rows are matched to a detail row by rowNo. For example, POP rows for
                        // row 1 of 1.50 and 0.50 give 2.00, which must be within 0.05 of that
                        // row's remaining discount.
                        if (orderDetailPop.getRowNo().equals(orderDetail.getRowNo())) {
                            totalPops = totalPops.add(orderDetailPop.getDiscountAmount());
                        }
                    }
                    // Only the POP sum is truncated; the row's remaining discount keeps its own
                    // scale, and the 0.05 tolerance absorbs the small difference.
                    totalPops = totalPops.setScale(2, BigDecimal.ROUND_DOWN);

                    if (totalDiscount.compareTo(totalPops) != 0) {
                        BigDecimal sub = totalDiscount.subtract(totalPops).abs();
                        if (sub.compareTo(BigDecimal.valueOf(0.05)) > 0) {
                            return ServiceResponse.buildFailure(session, "10000", "订单上传检查:商品行折扣数据不相等");
                        }
                    }
                }
            }

            return ServiceResponse.buildSuccess(null);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return ServiceResponse.buildFailure(session, "10000", e.getMessage());
        }
    }

    /**
     * Maps a timestamp to the bill day. At or after 05:00:00 it returns the same day's
     * "yyyy-MM-dd" string; before that, for example at 03:30, it returns the value from
     * DateHelpUtil.getYestoryDate. It returns null when parsing fails.
     */
    public String computeBillDateForSearch(Date createDate) {
        // 凌晨5点前的时间归入前一记账日
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {

            String searchDate = dateFormat.format(createDate);
            // Parses the built "yyyy-MM-dd 05:00:00" string into a Date in the default time zone
            // to get the cutoff instant.
            Date whenDate = TypeUtils.castToDate(searchDate + BILL_END_TIME);
            if (createDate.after(whenDate)) {
                return searchDate;
            } else if (createDate.equals(whenDate)) {
                return searchDate;
            } else
                return DateHelpUtil.getYestoryDate(searchDate);
        } catch (Exception e) {
            log.error("订单中心计算记账日期失败: " + e.getMessage());
            log.error(e.getMessage(), e);
            // A null here becomes the billDate filter value in checkSaleBalance.
            return null;
        }
    }

}
