/*
 * Validates a cached POS order before it is confirmed, returning RespBase codes rather than
 * throwing. checkSaleBalance works in a fixed order: it checks that the terminal's receipt number
 * has not reached its digit-width ceiling, then that no other stored order holds the receipt
 * number, then that the discount, paid, line-item, payment and per-line promotion totals agree,
 * and it stops at the first failure. checkOrderState only reports whether this same order is
 * already stored. Both methods read an optional sharding code from the Redis hash
 * "posshop:log:<shopCode>" and add it to the orders query. computeBillDateForSearch maps a time to
 * a bill date in which times before 05:00 count toward the previous day.
 */
package com.calnotor.business.service.impl.wslf;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.wslf.OrdersModelService;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel;
import com.calnotor.business.javaPos.struct.request.PayConfirmIn;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.service.OrderCheckService;
import com.calnotor.business.service.SyjMainRemoteService;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.LocalUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.microBase.ServiceSession;
import com.alibaba.fastjson.util.TypeUtils;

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
import org.springframework.util.StringUtils;

public class OrderCheckServiceImpl implements OrderCheckService {

    private static Logger log = LoggerFactory.getLogger(OrderCheckServiceImpl.class);

    @Autowired
    public OrdersModelService orderMapper;

    /**
     * The leading space is needed because the value is appended straight onto "yyyy-MM-dd" text,
     * giving a full timestamp that TypeUtils.castToDate can parse.
     */
    public static final String BILL_END_TIME = " 05:00:00";

    @Autowired
    public RedisUtil redisUtil;

    @SoaAnnotation("/syjMainRemoteService.do")
    public SyjMainRemoteService syjmainRemoteService;

    /**
     * When true, checkSaleBalance calls LocalUtil.checkTodayDatabase and leaves the
     * today/yesterday bill-date range off the max-receipt query. When false, that range is added.
     */
    @Value("${localcache.enabled}")
    public Boolean localcache;

    @Override
    public RespBase checkSaleBalance(ServiceSession session, PayConfirmIn in, CacheModel cacheModel) {
        // Spring's isEmpty(Object) is true for a non-string object only when it is null, so this
        // rejects just a missing order.
        if (StringUtils.isEmpty(cacheModel.getOrder())) {
            return Code.CODE_60031.getRespBase("订单数据不存在");
        }
        // Stays "" when the shop has no Redis hash, and then no shardingCode condition is added to
        // either orders query.
        String splitodevalue = "";
        try {
            Order order = cacheModel.getOrder();
            List<Goods> orderDetails = cacheModel.getGoodsList();

            String splitcode = "posshop:log:" + order.getShopCode();
            log.info("redis分库码key值：" + splitcode);
            if (redisUtil.hasKey(splitcode)) {
                splitodevalue = (String) redisUtil.hget(splitcode, "splitCode");
                log.info("shardingcode Value : " + splitodevalue);
            }

            if (localcache) {
                LocalUtil.checkTodayDatabase();
            }

            //支付行
            List<Payment> orderPays = cacheModel.getPayments();


            //查询小票号
            String maxterminalSno = "";
            // The parsed mode details supply the training-mode flag for every orders query and the
            // fphmMode/xpws used when trimming or rebuilding receipt numbers. If the key is
            // absent, fastjson returns null, and the first use throws into the outer catch, giving
            // CODE_60031.
            String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("busiTakeMarketCode", order.getShopCode());
            map1.put("terminalNo", order.getTerminalNo());

            if (org.apache.commons.lang.StringUtils.isNotBlank(splitodevalue)) {
                map1.put("shardingCode", splitodevalue);
            }
            if (!localcache) {
                // Bill dates follow the 05:00 cut-over, so the query covers the current bill date
                // and the one before it.
                String today = computeBillDateForSearch(new Date());
                map1.put("today", today);
                String yesterday = DateHelpUtil.getYestoryDate(today);
                map1.put("yesterday", yesterday);
            }

            // xpws is the receipt sequence width. In fphmMode 1, six prefix characters are added,
            // and sb becomes an all-nines ceiling: xpws 4 gives 9999 in mode 0 and ten nines in
            // mode 1. With xpws 0 or less, sb stays empty and no ceiling check runs.
            int xpws = cacheModel.getOrder().getSysPara().getXpws();//小票位数
            int fphmMode = cacheModel.getOrder().getSysPara().getFphmMode();

            StringBuffer sb = new StringBuffer();

            if (xpws > 0) {
                if (fphmMode == 1) {
                    xpws += 6;
                }
                map1.put("xpws", xpws);
                for (int i = 0; i < xpws; i++) {
                    sb.append("9");
                }
            }
            // Returns null when no stored order matches, which sends control to the else branch
            // below.
            maxterminalSno = orderMapper.getMaxTerminalSno(map1, "orders", modeDetailsVo.isTrainingMode());

            if (null != maxterminalSno) {
                // A stored maximum at the ceiling is not final. The terminal record's current
                // number (syjcurnum) is consulted, falling back to the order's own terminalSno if
                // the record is absent or the lookup throws. Example, mode 0, xpws 4: stored 9999
                // but syjcurnum 12 passes, while syjcurnum 9999 returns CODE_60034 with xpws.
                if (xpws > 0 && Long.valueOf(maxterminalSno) >= CastUtil.castLong(sb)) {
                    Syjmain syjmain = new Syjmain();
                    syjmain.setMkt(order.getShopCode());
                    syjmain.setErpCode(cacheModel.getOrder().getErpCode());
                    syjmain.setSyjh(order.getTerminalNo());
                    try {
                        Syjmain syjObj = syjmainRemoteService.selectOneByMKTAndSYJ(syjmain);
                        if (null != syjObj) {
                            maxterminalSno = String.valueOf(syjObj.getSyjcurnum());
                            log.info("当前收银机小票号:" + maxterminalSno);
                        } else {
                            maxterminalSno = cacheModel.getOrder().getTerminalSno();
                        }
                    } catch (Exception e) {
                        //查不到的话就取pos小票号
                        maxterminalSno = cacheModel.getOrder().getTerminalSno();
                    }
                    // maxterminalSno can still be null here when the order itself carries no
                    // terminalSno, in which case the check is skipped.
                    if (null != maxterminalSno && Long.valueOf(maxterminalSno) >= CastUtil.castLong(sb)) {
                        return Code.CODE_60034.getRespBase(xpws);
                    }
                }
            } else {
                // With no stored maximum, the terminal record's current number, or else the
                // order's terminalSno, is the value checked against the ceiling.
                Syjmain syjmain = new Syjmain();
                syjmain.setMkt(order.getShopCode());
                syjmain.setErpCode(cacheModel.getOrder().getErpCode());
                syjmain.setSyjh(order.getTerminalNo());
                //查询收银机当前小票号
                try {
                    Syjmain syjObj = syjmainRemoteService.selectOneByMKTAndSYJ(syjmain);
                    if (null != syjObj) {
                        maxterminalSno = String.valueOf(syjObj.getSyjcurnum());
                        log.info("当前收银机小票号:" + maxterminalSno);
                    } else {
                        maxterminalSno = cacheModel.getOrder().getTerminalSno();
                    }
                } catch (Exception e) {
                    //查不到的话就取pos小票号
                    maxterminalSno = cacheModel.getOrder().getTerminalSno();
                }

                if (null != maxterminalSno && xpws > 0) {
                    String maxFphm = maxterminalSno;
                    // Here the comparison uses the sequence digits alone, so in fphmMode 1 the
                    // 6-character prefix is dropped before comparing, e.g. "2401010123" with xpws
                    // 4 compares 0123 against 9999.
                    long ceiling = CastUtil.castLong(sb);
                    // The string is trimmed according to the Redis-cached fphmMode, but the
                    // ceiling is trimmed according to the order's sysPara fphmMode. When only the
                    // cached mode is 1, the six-digit remainder is compared against the full-width
                    // ceiling.
                    if (1 == modeDetailsVo.getSysparainfo().getFphmMode() && maxFphm.length() > 6) {
                        maxFphm = maxFphm.substring(6);
                        if (fphmMode == 1) {
                            ceiling = CastUtil.castLong(sb.substring(6));
                        }
                    }
                    // A non-numeric receipt number makes parseLong throw, which the outer catch
                    // turns into CODE_60031.
                    if (Long.parseLong(maxFphm) >= ceiling) {
                        return Code.CODE_60034.getRespBase(xpws);
                    }
                }
            }

            log.info(">>>maxterminalSno:{}", maxterminalSno);

            //订单层优惠汇总
            double oriTotalDiscountValue = 0.0;
            //订单层数量汇总
            double qtyTotal = 0.0;
            //订单层优惠明细
            List<PopDetail> popDetails = new ArrayList<>();
            //汇总商品行的优惠
            for (Goods orderDetail : cacheModel.getGoodsList()) {
                //返券商品不参与汇总
                if(orderDetail.getIsNoBackGift()) {
                    // Gift-return lines add nothing to the discount sum, the quantity or the
                    // collected promotion details.
                    continue;
                }
                //手工调价优惠
                if (!Double.isNaN(orderDetail.getAdjustDiscountValue()) && orderDetail.getAdjustDiscountValue() != 0) {
                    oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getAdjustDiscountValue());
                }
                //促销优惠
                if (!Double.isNaN(orderDetail.getPopDiscountValue()) && orderDetail.getPopDiscountValue() != 0) {
                    oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getPopDiscountValue());
                }
                //自定义折扣
                if (!Double.isNaN(orderDetail.getCustomDiscountValue()) && orderDetail.getCustomDiscountValue() != 0) {
                    oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getCustomDiscountValue());
                }
                //支付券
                if (!Double.isNaN(orderDetail.getPayDiscountValue()) && orderDetail.getPayDiscountValue() != 0) {
                    oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getPayDiscountValue());
                }
                //套餐差值
                if (!Double.isNaN(orderDetail.getMealDiscountValue()) && orderDetail.getMealDiscountValue() != 0) {
                    oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getMealDiscountValue());
                }
                //学生卡优惠
                if (!Double.isNaN(orderDetail.getStudentCardDiscountValue()) && orderDetail.getStudentCardDiscountValue() != 0) {
                    oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getStudentCardDiscountValue());
                }

                qtyTotal += orderDetail.getQty();
                if (orderDetail.getPopDetailsInfo().size() > 0) {
                    popDetails.addAll(orderDetail.getPopDetailsInfo());
                }
            }

            QueryWrapper<OrdersModel> queryWrapper = new QueryWrapper<>();
            String terminalSno = order.getTerminalSno();
            // A non-empty new receipt number from the request replaces the order's own when
            // looking for conflicts.
            if (null != in.getNewTerminalSno() && !in.getNewTerminalSno().equals("")) {
                terminalSno = in.getNewTerminalSno();
            }
            queryWrapper.eq("busiTakeMarketCode", order.getShopCode());
            queryWrapper.eq("terminalNo", order.getTerminalNo());
            queryWrapper.eq("terminalSno", terminalSno);
            if (org.apache.commons.lang.StringUtils.isNotBlank(splitodevalue)) {
                queryWrapper.eq("shardingCode", splitodevalue);
            }
            List<OrdersModel> saleOrdersModels = orderMapper.selectList(queryWrapper, "orders", modeDetailsVo.isTrainingMode());
            log.info("checkSaleBalance=====>" + in.getNewTerminalSno());
            if (ArrayUtils.isNotEmpty(saleOrdersModels)) {
                // One row whose posId equals this order's flowNo is the same order seen again and
                // passes. More than one row, or a row from another flow, means the receipt number
                // is taken.
                if (saleOrdersModels.size() > 1 || !saleOrdersModels.get(0).getPosId().equals(order.getFlowNo())) {
                    log.info("订单上传处理-最终校验,小票号已存在:" + order.getTerminalSno());
                    if (1 == modeDetailsVo.getSysparainfo().getFphmMode()) {
                        // In fphmMode 1, the suggested number keeps the order's first six
                        // characters and appends maxterminalSno run through
                        // Convert.increaseCharForward with '0' and the configured xpws. The caller
                        // receives CODE_60006 with that number and the request's flowNo.
                        maxterminalSno = order.getTerminalSno().substring(0, 6) + Convert.increaseCharForward(maxterminalSno, '0', modeDetailsVo.getSysparainfo().getXpws());
                    }
                    return new RespBase(Code.CODE_60006, maxterminalSno, in.getFlowNo());
                }
            } else {
                // The cached order adopts the new receipt number only when no stored row exists.
                // When a single row already belongs to this flow, the cached number is left as it
                // was.
                if (in.getNewTerminalSno() != null && !in.getNewTerminalSno().equals("")) {
                    cacheModel.getOrder().setTerminalSno(in.getNewTerminalSno());
                }
            }

            // Any nonzero difference fails, with no rounding tolerance applied at this point.
            if (ManipulatePrecision.sub(oriTotalDiscountValue, order.getTotalDiscountValue()) != 0) {
                return Code.CODE_60031.getRespBase("促销数据不相等");
            }

            log.info("检查实付金额和应付金额是否相等");
            //检查实付金额和应付金额是否相等
            double factPay = ManipulatePrecision.sub(order.getExistPay(), order.getChangeValue());
            double ougthPay = ManipulatePrecision.doubleConvert(order.getOughtPay() + order.getOverageValue());
            if (ManipulatePrecision.doubleCompare(factPay, ougthPay, 2) != 0) {
                log.info("factPay==>{},ougthPay==>{}", factPay, ougthPay);
                return Code.CODE_60031.getRespBase("实付金额和应付金额不匹配");
            }

            log.info("检查商品行数据是否相等");
            //检查商品行数据是否相等
            double detailOugthPay = 0.0d;
            // A null list would already have thrown in the discount loop above and reached the
            // catch, so in practice only an empty list gets this message.
            if (orderDetails == null || orderDetails.size() == 0) {
                return Code.CODE_60031.getRespBase("商品行空");
            } else {
                for (Goods orderDe : orderDetails) {
                    detailOugthPay = ManipulatePrecision.add(detailOugthPay, orderDe.getSaleAmount());
                }
            }
            log.info("ougthPay:" + order.getOughtPay());
            // Line sale amounts must total oughtPay plus the round-up overage. Example: lines of
            // 60 and 39.6 give 99.6, which passes when oughtPay is 99.5 and roundUpOverageValue is
            // 0.1.
            if (ManipulatePrecision.doubleCompare(detailOugthPay, order.getOughtPay() + order.getRoundUpOverageValue(), 2) != 0) {
                log.info("detailOugthPay===>{},order.getOughtPay()==>{},order.getRoundUpOverageValue()==>{}", detailOugthPay, order.getOughtPay(), order.getRoundUpOverageValue());
                return Code.CODE_60031.getRespBase("实付金额和商品总额不匹配");
            }

            log.info("检查付款行金额=====>");
            //校验付款行数据是否相等
            double detailPayAll = 0.0d;
            // Flag "1" rows add and flag "2" rows subtract, while any other flag is ignored.
            // Example: "1" 120 and "2" 20 net to 100, and this net figure must match the due
            // amount including overage.
            if (orderPays != null && orderPays.size() > 0) {
                for (Payment pay : orderPays) {
                    if ("1".equals(pay.getFlag())) {
                        detailPayAll = ManipulatePrecision.add(detailPayAll, pay.getMoney());
                    } else if ("2".equals(pay.getFlag())) {
                        detailPayAll = ManipulatePrecision.sub(detailPayAll, pay.getMoney());
                    }
                }
            } else {
                return Code.CODE_60031.getRespBase("支付行空");
            }

            if (ManipulatePrecision.doubleCompare(detailPayAll, ougthPay, 2) != 0) {
                return Code.CODE_60031.getRespBase("付款行总金额和付款总额不匹配");
            }

            log.info("校验商品促销行和商品行促销是否匹配=====>");
            //校验商品行促销数据是否相等
            if (popDetails.size() > 0) {
                for (Goods orderDetail : orderDetails) {
                    // The coupon value is removed so that only discounts that should appear as
                    // promotion detail rows remain.
                    double totalDiscount = ManipulatePrecision.sub(orderDetail.getTotalDiscountValue(), orderDetail.getCouponValue());
                    log.info("totalDiscount:{}", totalDiscount);
                    String orderType = order.getOrderType();
                    // For sale orders that allow promotions and are not group-buy, pop modes 1 to
                    // 3 also remove manual, student-card and custom discounts and add back the
                    // barcode discount. Example: total 10, coupon 2, adjust 1, barcode 0.5 gives
                    // 7.5, which must equal the line's summed promotion amounts.
                    if (SellType.ISSALE(orderType) && !SellType.NOPOP(cacheModel.getOrder().getOrderType()) && !SellType.isGroupbuy(cacheModel.getOrder().getOrderType(), cacheModel.getOrder().getHasGroupBuy())) {
                        if (cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2 || cacheModel.getPopMode() == 3) {
                            log.info("AdjustDiscountValue:{},StudentCardDiscountValue:{},CustomDiscountValue:{},BarcodeDiscount:{}",
                                    new Object[]{orderDetail.getAdjustDiscountValue(), orderDetail.getStudentCardDiscountValue(), orderDetail.getCustomDiscountValue(), orderDetail.getBarcodeDiscount()});
                            totalDiscount = ManipulatePrecision.sub(totalDiscount, orderDetail.getAdjustDiscountValue());
                            totalDiscount = ManipulatePrecision.sub(totalDiscount, orderDetail.getStudentCardDiscountValue());
                            totalDiscount = ManipulatePrecision.sub(totalDiscount, orderDetail.getCustomDiscountValue());
                            totalDiscount = ManipulatePrecision.add(totalDiscount, orderDetail.getBarcodeDiscount());
                        }
                    }
                    log.info("totalDiscount:{}", totalDiscount);
                    double totalPops = 0.0d;
                    if (orderDetail.getPopDetailsInfo().size() > 0) {
                        for (PopDetail popDetail : orderDetail.getPopDetailsInfo()) {
                            totalPops = ManipulatePrecision.add(totalPops, popDetail.getDiscountAmount());
                        }
                    }
                    log.info("totalPops:{}", totalPops);
                    if (ManipulatePrecision.doubleCompare(totalDiscount, totalPops, 2) != 0) {
                        return Code.CODE_60031.getRespBase("商品行折扣数据不相等");
                    }
                }
            }
            // Success means every check above passed, and in the no-conflict case the cached order
            // may now carry the request's new receipt number.
            return Code.SUCCESS.getRespBase();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Any exception, including a failed Redis or mapper call or a number-parsing error, is
            // reported as CODE_60031 with the exception message.
            return Code.CODE_60031.getRespBase("发生异常" + e.getMessage());
        }
    }

    @Override
    public RespBase checkOrderState(CacheModel cacheModel) {
        Order order = cacheModel.getOrder();
        String splitodevalue = "";
        String splitcode = "posshop:log:" + order.getShopCode();
        log.info("redis分库码key值：" + splitcode);
        if (redisUtil.hasKey(splitcode)) {
            splitodevalue = (String) redisUtil.hget(splitcode, "splitCode");
            log.info("shardingcode Value : " + splitodevalue);
        }
        QueryWrapper<OrdersModel> queryWrapper = new QueryWrapper<>();
        String terminalSno = order.getTerminalSno();
        queryWrapper.eq("busiTakeMarketCode", order.getShopCode());
        queryWrapper.eq("terminalNo", order.getTerminalNo());
        queryWrapper.eq("terminalSno", terminalSno);
        if (org.apache.commons.lang.StringUtils.isNotBlank(splitodevalue)) {
            queryWrapper.eq("shardingCode", splitodevalue);
        }
        // Unlike checkSaleBalance, this query passes no training-mode flag to the mapper.
        List<OrdersModel> ordersModels = orderMapper.selectList(queryWrapper, "orders");
        if (null != ordersModels && ordersModels.size() > 0) {
            OrdersModel ordersModel = ordersModels.get(0);
            if (order.getFlowNo().equals(ordersModel.getPosId())) {
                //代表订单已处理过
                return Code.CODE_60132.getRespBase();
            }
        }
        return Code.SUCCESS.getRespBase();
    }

    /**
     * 计算查询用的记账日期，五点之前的时间记入前一天
     * @param createDate 时间
     * @return 记账日期，计算失败返回null
     */
    public String computeBillDateForSearch(Date createDate) {
        // Formats the date part in the JVM default time zone and builds that day's 05:00:00
        // cut-over. A time at or after the cut-over keeps its own date, while a time such as 04:59
        // is assigned to the previous date through DateHelpUtil.getYestoryDate.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String searchDate = dateFormat.format(createDate);
            Date whenDate = TypeUtils.castToDate(searchDate + BILL_END_TIME);
            //当前结账时间大于五点。
            if (createDate.after(whenDate)) {
                return searchDate;
            } 
            //当前结账时间等于五点。
            else if (createDate.equals(whenDate)) {
                return searchDate;
            }
            //五点之前记入前一天
            return DateHelpUtil.getYestoryDate(searchDate);
        } catch (Exception e) {
            log.error("订单中心计算记账日期失败: " + e.getMessage());
            log.error(e.getMessage(), e);
            // Callers receive null on failure. In checkSaleBalance that null becomes the "today"
            // query value and is passed on to getYestoryDate.
            return null;
        }
    }

}
