/*
 * Checks a sale order before the order center stores it. checkSaleDataNull makes sure the required
 * keys are in the uploaded JSON. checkSaleBalance runs a fixed sequence of checks on the cached
 * order, its goods lines and its payments, and returns the first failing code. Those checks are
 * the ticket-number limit, a duplicate ticket, the discount totals, due against paid, line
 * amounts, payment lines and POP details. checkOrderState reports whether this flow number's
 * ticket is already saved. computeBillDateForSearch turns a time into a business date, and that
 * date narrows the max-ticket lookup when local caching is off.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.SaleOrdersModelService;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.javaPos.struct.request.PayConfirmIn;
import com.calnotor.business.service.OrderCheckService;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.microBase.ParamValidateUtil;
import com.alibaba.fastjson.util.TypeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;

/**
 * Implements OrderCheckService. Database access goes through orderMapper, always passing the
 * "orders" table argument, and cached terminal settings and shard codes are read through
 * redisUtil.
 */
public class SaleOrderCheckServiceImpl implements OrderCheckService {

    private static Logger log = LoggerFactory.getLogger(SaleOrderCheckServiceImpl.class);

    @Autowired
    private SaleOrdersModelService orderMapper;

    /**
     * Appended to a yyyy-MM-dd string to build the business-day cutoff timestamp; the leading
     * space separates the date part from the time part.
     */
    private static final String BILL_END_TIME = " 05:00:00";

    @Autowired
    private RedisUtil redisUtil;

    /**
     * When false, the max-ticket lookup in checkSaleBalance is also filtered by the computed bill
     * date.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;


    /**
     * 订单中心校验销售上传数据的完整性
     * @param session
     * @param paramsObject
     * @return
     */
    public static ServiceResponse checkSaleDataNull(ServiceSession session, JSONObject paramsObject) {
        // Header, detail-line and payment field names go into one flat list that ParamValidateUtil
        // checks against paramsObject.
        List<String> checkCol = new ArrayList<>();
        checkCol.add("entId");//业主代码
        checkCol.add("channel");//渠道号
        checkCol.add("channelSheetNo");//渠道流水号
        checkCol.add("terminalNo");//收银机号
        checkCol.add("terminalSno");//小票号
        checkCol.add("terminalOperator");//收银员号
        checkCol.add("busiTakeMarketCode");//营业企业机构编码
        checkCol.add("busiTakeMarket");//营业企业机构名称
        checkCol.add("overageValue");//舍去
        checkCol.add("changeValue");//找零
        checkCol.add("orderType");//单据类型
        checkCol.add("logisticsMode");//配送方式
        checkCol.add("oughtPay");//应付
        checkCol.add("factPay");//实付
        checkCol.add("saleDate");//零售交易日期
        checkCol.add("corporationCode");//法人代码
        checkCol.add("ordersDetail");//销售单明细

        //订单明细
        checkCol.add("goodsName");//商品名称
        checkCol.add("rowNo");//行编号
        checkCol.add("goodsCode");//商品编码
        checkCol.add("barNo");//商品条码
        checkCol.add("goodsFlag");//商品方式标记
        checkCol.add("goodType");//商品类型
        checkCol.add("controlGood");//控销标识
        checkCol.add("listPrice");//零售标准价
        checkCol.add("salePrice");//零售实时价
        checkCol.add("copies");//打印份数
        checkCol.add("partsNum");//份数
        checkCol.add("qty");//数量
        checkCol.add("saleValue");//销售金额
        checkCol.add("totalDiscountValue");//总折扣金额
        checkCol.add("adjustDiscountValue");//价格调整折扣金额
        checkCol.add("customDiscountValue");//顾客类型折扣金额
        checkCol.add("payDiscountValue");//支付方式折扣金额
        checkCol.add("popDiscountValue");//POP折扣金额
        checkCol.add("mealDiscountValue");//次卡折扣金额
        checkCol.add("saleAmount");//销售金额/实收金额
        checkCol.add("weight");//重量
        checkCol.add("ordersPay");//零售明细支付

        checkCol.add("flag");//借贷标识
        checkCol.add("payType");//支付方式类型
        checkCol.add("payCode");//支付方式代码
        checkCol.add("payName");//支付方式名称
        checkCol.add("rate");//汇率
        checkCol.add("amount");//支付原币金额
        checkCol.add("money");//支付金额
        checkCol.add("overage");//舍去金额
        checkCol.add("invoiceFlag");//开票标识

        // Any return code other than "0" is handed back unchanged, so the caller sees the
        // validator's own message.
        ServiceResponse check = ParamValidateUtil.checkParam(session, paramsObject, checkCol.toArray(new String[0]));
        if (!check.getReturncode().equals("0")) {
            return check;
        }
        return ServiceResponse.buildSuccess(null);
    }

    @Override
    public RespBase checkSaleBalance(ServiceSession session, PayConfirmIn in, CacheModel cacheModel) {
        // Spring's isEmpty(Object) is true for null, so a cache entry without an order fails at
        // once with 60114.
        if (StringUtils.isEmpty(cacheModel.getOrder())) {
            return new RespBase(Code.CODE_60114, "");
        }
        String splitodevalue = "";
        String maxterminalSno = "";
        try {
            Order order = cacheModel.getOrder();
            List<Goods> orderDetails = cacheModel.getGoodsList();
            Map<String, Object> map1 = new HashMap<>();
            map1.put("saleMarketCode", order.getShopCode());
            map1.put("terminalNo", order.getTerminalNo());
            if (!localcache) {
                // Restricts the lookup to today's business date, e.g. a call at 03:00 searches the
                // previous day.
                map1.put("billDate", this.computeBillDateForSearch(new Date()));
            }
            // Highest ticket number stored so far for this shop and terminal; it is also the basis
            // of the suggested number in the duplicate branch.
            maxterminalSno = orderMapper.getMaxTerminalSno(map1, "orders");
            // 小票号超出上限
            if (null != maxterminalSno && Integer.valueOf(maxterminalSno) >= 9999999) {
                maxterminalSno = "0";
                return Code.CODE_60034.getRespBase();
            }

            // 汇总商品行优惠金额
            double oriTotalDiscountValue = 0.00;
            double qtyTotal = 0.00;
            List<PopDetail> popDetails = new ArrayList<>();

            for (Goods orderDetail : cacheModel.getGoodsList()) {
                if (!Double.isNaN(orderDetail.getAdjustDiscountValue()) && orderDetail.getAdjustDiscountValue() != 0)
                    oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getAdjustDiscountValue());//价格调整

                if (!Double.isNaN(orderDetail.getPopDiscountValue()) && orderDetail.getPopDiscountValue() != 0)
                    oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getPopDiscountValue());//POP折扣

                if (!Double.isNaN(orderDetail.getCustomDiscountValue()) && orderDetail.getCustomDiscountValue() != 0)
                    oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getCustomDiscountValue());//顾客类型

                if (!Double.isNaN(orderDetail.getPayDiscountValue()) && orderDetail.getPayDiscountValue() != 0)
                    oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getPayDiscountValue());//支付方式

                if (!Double.isNaN(orderDetail.getMealDiscountValue()) && orderDetail.getMealDiscountValue() != 0)
                    oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getMealDiscountValue());//次卡打折金额

                if (!Double.isNaN(orderDetail.getStudentCardDiscountValue()) && orderDetail.getStudentCardDiscountValue() != 0)
                    oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getStudentCardDiscountValue());
                qtyTotal += orderDetail.getQty();
                //pop明细分摊的总值

                if (orderDetail.getPopDetailsInfo().size() > 0) {
                    popDetails.addAll(orderDetail.getPopDetailsInfo());
                }
            }
            //校验重复上传
            QueryWrapper<SaleOrdersModel> queryWrapper = new QueryWrapper<>();
            String terminalSno = order.getTerminalSno();
            // A non-empty newTerminalSno from the request replaces the cached ticket number for
            // the duplicate lookup.
            if (null != in.getNewTerminalSno() && !in.getNewTerminalSno().equals("")) {
                terminalSno = in.getNewTerminalSno();
            }
            queryWrapper.eq("saleMarketCode", order.getShopCode());
            queryWrapper.eq("terminalNo", order.getTerminalNo());
            queryWrapper.eq("terminalSno", terminalSno);
            if (org.apache.commons.lang.StringUtils.isNotBlank(splitodevalue)) {
                queryWrapper.eq("shardingCode", splitodevalue);
            }
            List<SaleOrdersModel> saleOrdersModels = orderMapper.selectList(queryWrapper, "orders");
            log.info("checkSaleBalance=====>" + in.getNewTerminalSno());
            if (ArrayUtils.isNotEmpty(saleOrdersModels)) {
                // A single match whose posId equals this order's flowNo is the same order uploaded
                // again, so it passes; any other match is a conflict.
                if (saleOrdersModels.size() == 1 && saleOrdersModels.get(0).getPosId().equals(order.getFlowNo())) {
                } else {
                    log.info("订单上传处理-最终校验,小票号已存在:" + order.getTerminalSno());
                    // Terminal mode settings are cached in Redis as JSON under CACHEID plus shop
                    // code plus terminal code.
                    String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
                    ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
                    // In fphmMode 1 the suggested number keeps the first six characters of the
                    // current ticket. It appends maxterminalSno passed through
                    // Convert.increaseCharForward with '0' and the configured xpws.
                    if (1 == modeDetailsVo.getSysparainfo().getFphmMode()) {
                        maxterminalSno = order.getTerminalSno().substring(0, 6) + Convert.increaseCharForward(maxterminalSno, '0', modeDetailsVo.getSysparainfo().getXpws());
                    }
                    // Returns 60006 with the suggested ticket number and the request's flowNo so
                    // the client can retry under a new number.
                    return new RespBase(Code.CODE_60006, maxterminalSno, in.getFlowNo());
                }
            } else if (null != in.getNewTerminalSno() && !in.getNewTerminalSno().equals("")) {
                // No conflict with the replacement number, so the cached order takes it on before
                // the remaining checks.
                cacheModel.getOrder().setTerminalSno(in.getNewTerminalSno());
            }
            //促销明细
            if (ManipulatePrecision.sub(oriTotalDiscountValue, order.getTotalDiscountValue()) != 0) {
                return Code.CODE_60031.getRespBase("促销数据不相等");
            }

            log.info("检查实付金额和应付金额是否相等=====>");
            // 检查应付-实付
            double factPay = ManipulatePrecision.doubleConvert(order.getExistPay() - order.getChangeValue());
            double ougthPay = ManipulatePrecision.doubleConvert(order.getOughtPay() + order.getOverageValue());

            if (ManipulatePrecision.doubleCompare(factPay, ougthPay, 2) != 0) {
                return Code.CODE_60115.getRespBase();
            }

            log.info("检查商品行数据是否相等=====>");
            // 检查商品行金额
            double detailOugthPay = 0;
            // Goods lines are required; without them the order fails with 60116 before any line
            // sum is taken.
            if (orderDetails == null || orderDetails.size() == 0) {
                return Code.CODE_60116.getRespBase();
            }

            for (Goods orderDe : orderDetails) {
                detailOugthPay = ManipulatePrecision.add(detailOugthPay, orderDe.getSaleAmount());
            }

            // Line saleAmounts must add up to oughtPay plus roundUpOverageValue, e.g. lines of 60
            // and 34.9 against oughtPay 94.9 with no round-up.
            if (ManipulatePrecision.doubleCompare(detailOugthPay, (order.getOughtPay() + order.getRoundUpOverageValue()), 2) != 0) {
                return Code.CODE_60115.getRespBase();
            }

            // 检查付款行金额
            log.info("检查付款行金额=====>");
            double detailPayAll = 0;
            List<Payment> orderPays = cacheModel.getPayments();
            // An order with no payment lines fails with 60117.
            if (orderPays == null || orderPays.size() <= 0) {
                return Code.CODE_60117.getRespBase();
            }

            for (Payment pay : orderPays) {
                // Flag "1" adds the money and flag "2" subtracts it; payments with any other flag
                // are left out. Example: 100 with flag 1 and 5 with flag 2 net to 95.
                if ("1".equals(pay.getFlag())) {//借
                    detailPayAll = ManipulatePrecision.add(detailPayAll, pay.getMoney());
                } else if ("2".equals(pay.getFlag())) {//贷
                    detailPayAll = ManipulatePrecision.sub(detailPayAll, pay.getMoney());
                }
            }

            // The net payment is compared with oughtPay plus overage, the same figure used in the
            // due/paid check.
            if (ManipulatePrecision.doubleCompare(detailPayAll, ougthPay, 2) != 0) {
                return Code.CODE_60118.getRespBase();
            }

            // 校验商品行促销金额与POP金额
            log.info("校验商品促销行和商品行促销是否匹配=====>");
            // Each line's POP detail amounts must explain that line's discount. It runs only when
            // at least one line has POP details.
            if (popDetails.size() > 0) {
                double totalDiscount = 0;
                for (Goods orderDetail : orderDetails) {//判断pop商品行总优惠金额
                    // Coupon value is taken out first because coupons are not spread through POP
                    // details.
                    totalDiscount = ManipulatePrecision.sub(orderDetail.getTotalDiscountValue(), orderDetail.getCouponValue());//剔除优惠券金额
                    log.info("totalDiscount:{}", totalDiscount);
                    String orderType = order.getOrderType();
                    // For sale orders that allow POP and are not group-buy, with popMode 1, 2 or
                    // 3, the adjust, student-card and customer-type discounts are also removed.
                    // Example: total 10, coupon 2, adjust 1 leaves 7 for POP to cover.
                    if (SellType.ISSALE(orderType)
                            && !(SellType.NOPOP(cacheModel.getOrder().getOrderType()))
                            && !(SellType.isGroupbuy(cacheModel.getOrder().getOrderType(), cacheModel.getOrder().getHasGroupBuy()))
                            && (cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2 || cacheModel.getPopMode() == 3)) {//模式1、2、3时扣除调整、学生证、顾客类型折扣
                        log.info("AdjustDiscountValue:{},StudentCardDiscountValue:{},CustomDiscountValue:{},BarcodeDiscount:{}", orderDetail.getAdjustDiscountValue(), orderDetail.getStudentCardDiscountValue(), orderDetail.getCustomDiscountValue(), orderDetail.getBarcodeDiscount());
                        totalDiscount = ManipulatePrecision.sub(totalDiscount, orderDetail.getAdjustDiscountValue());
                        totalDiscount = ManipulatePrecision.sub(totalDiscount, orderDetail.getStudentCardDiscountValue());//学生证打折
                        totalDiscount = ManipulatePrecision.sub(totalDiscount, orderDetail.getCustomDiscountValue());//顾客类型打折
                    }
                    log.info("totalDiscount:{}", totalDiscount);
                    double totalPops = 0.0D;
                    // A line without POP details keeps totalPops at 0, so its remaining discount
                    // must also be 0 or the order fails with 60119.
                    if (orderDetail.getPopDetailsInfo().size() > 0) {
                        Iterator popIterator = orderDetail.getPopDetailsInfo().iterator();
                        while (popIterator.hasNext()) {
                            PopDetail popDetail = (PopDetail) popIterator.next();
                            totalPops = ManipulatePrecision.add(totalPops, popDetail.getDiscountAmount());
                        }
                    }
                    log.info("totalPops:{}", totalPops);
                    if (ManipulatePrecision.doubleCompare(totalDiscount, totalPops, 2) != 0) {
                        return Code.CODE_60119.getRespBase();
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Code.CODE_60031.getRespBase("error");
        }
        return new RespBase(Code.SUCCESS);
    }

    @Override
    public RespBase checkOrderState(CacheModel cacheModel) {
        Order order = cacheModel.getOrder();
        String splitodevalue = "";
        // A shard code is added to the query only when the shop's Redis hash exists and its
        // splitCode field is non-blank.
        String splitcode = "posshop:log:" + order.getShopCode();
        if (redisUtil.hasKey(splitcode)) {
            splitodevalue = (String) redisUtil.hget(splitcode, "splitCode");
        }
        QueryWrapper<SaleOrdersModel> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("saleMarketCode", order.getShopCode());
        queryWrapper.eq("terminalNo", order.getTerminalNo());
        queryWrapper.eq("terminalSno", order.getTerminalSno());
        if (org.apache.commons.lang.StringUtils.isNotBlank(splitodevalue)) {
            queryWrapper.eq("shardingCode", splitodevalue);
        }
        List<SaleOrdersModel> ordersModels = orderMapper.selectList(queryWrapper, "orders");
        // The ticket already saved under this flowNo (posId) means the order was handled: 60132.
        if (null != ordersModels && ordersModels.size() > 0 && order.getFlowNo().equals(ordersModels.get(0).getPosId())) {
            return Code.CODE_60132.getRespBase();
        }
        // No record, or a record under a different flowNo, counts as not yet handled.
        return Code.SUCCESS.getRespBase();
    }

    /**
     * 计算记账日期，05:00 之前算作前一日
     *
     * @return
     */
    public String computeBillDateForSearch(Date createDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String searchDate = dateFormat.format(createDate);
            // fastjson parses the date plus cutoff string into a Date at that day's 05:00:00 with
            // no milliseconds.
            Date whenDate = TypeUtils.castToDate(searchDate + BILL_END_TIME);
            if (createDate.after(whenDate)) {
                return searchDate;
            }
            // Only an exact millisecond match reaches this branch; any later instant was already
            // handled by after().
            if (createDate.equals(whenDate)) {
                return searchDate;
            }
            return DateHelpUtil.getYestoryDate(searchDate);
        } catch (Exception e) {
            log.error("订单中心计算记账日期失败: " + e.getMessage());
            log.error(e.getMessage(), e);
        }
        // Reached only after a failure, so callers get null, and checkSaleBalance would then put a
        // null billDate into its lookup map.
        return null;
    }


}
