/*
 * Fills a caller-supplied Order from a stored SaleOrders_WSLF so that the new order points back to
 * an earlier one. The earlier order's sheet number, terminal, channel, shop, state and calc bill
 * id go into the Origin* fields, and the new sale date is the current time in the order's time
 * zone. The one override writes into the Order it receives and returns that same instance. Fields
 * it never touches keep their prior values, and several fields are copied only when the source
 * value is non-null. Member data is rebuilt as a ConsumersData, and the source totals are cast to
 * doubles before the derived amounts are computed from them.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransferImpl;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.TimeZoneUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Value;

public class OrderTransferImpl_NMMS extends OrderTransferImpl {
    
    /**
     * Injected from the localcache.enabled property. In this class it is only passed on to the
     * time-zone conversion of the sale date.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;
    
    /**
     * The orderType argument is stored as given. Every other value comes from the OrdersModel, the
     * member part or the extension part of saleOrders.
     */
    @Override
    public Order transferRetrunOrder(SaleOrders_WSLF saleOrders, Order order, String orderType) {

        // This is used without a null check, so saleOrders must carry an OrdersModel; otherwise
        // the first setter below throws a NullPointerException.
        OrdersModel saleOrder = saleOrders.getOrders();

        /* 订单类型 */
        order.setOrderType(orderType);

        /* 源消费渠道 */
        order.setOriginChannel(saleOrder.getChannel());

        /* 原IdSheetNo */
        order.setOriginIdSheetNo(saleOrder.getSheetNo());

        /* 原invoiceTitle*/
        if(null != saleOrders.getOrdersExt() && null != saleOrders.getOrdersExt().getInvoiceTitle() && saleOrders.getOrdersExt().getInvoiceTitle().length() > 0) {
            // The original invoice title is copied only when the extension exists and the title is
            // non-empty. Otherwise the order keeps whatever title it already had.
            order.setOriginInvoiceTitle(saleOrders.getOrdersExt().getInvoiceTitle());
        }

        /* 原TerminalNo */
        order.setOriginTerminalNo(saleOrder.getTerminalNo());

        /* 原TerminalSno */
        order.setOriginTerminalSno(saleOrder.getTerminalSno());

        /* 原TerminalOperator */
        order.setOriginTerminalOperator(saleOrder.getTerminalOperator());

        /* 外部订单号 */
        order.setOriginFlowNo(saleOrder.getChannelSheetNo());

        /* 订单状态 */
        order.setOriginOrderState(saleOrder.getOrderState());

        /* 原calcBillId */
        order.setOriginSeqNo(saleOrder.getCalcBillId());

        /* 外部订单号 */
        order.setExtendFt3(saleOrder.getExtendFt3());

        /* 法人代码 */
        order.setCorporationcode(saleOrder.getCorporationCode());

        /* 联系人备注 */
        order.setCallerremark(saleOrder.getCallerRemark());

        /* 原PosId */
        order.setOriginPosId(saleOrder.getPosId());

        /* busiTakeMarketCode */
        order.setOriginShopCode(saleOrder.getBusiTakeMarketCode());

        /* 原busiTakeMarketName */
        order.setOriginShopName(saleOrder.getBusiTakeMarket());

        /* POS系店号 */
        order.setShopName(order.getShopName());
        order.setShopCode(order.getShopCode());
        order.setShopId(order.getShopId());

        /* 订单时间 */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Any exception in this block is caught and discarded, so the conversion carries on. The
        // sale date or the original sale date may then be left unset.
        try {
            // Formats the current moment in the order's time zone.
            String nowDateTime = TimeZoneUtil.ConvertTimeByTimeZone1(new Date(), order.getTimeZone(),localcache);
            // A blank result falls back to the server's local time, formatted with the same
            // yyyy-MM-dd HH:mm:ss pattern.
            if (StringUtils.isBlank(nowDateTime)) {
                nowDateTime = sdf.format(new Date());
            }
            order.setSaleDate(nowDateTime);

            // The original sale date is written only when the source order has one, so a missing
            // date leaves the field as it was.
            if (null != saleOrder.getSaleDate()) {
                String originSaleDate = sdf.format(saleOrder.getSaleDate());
                order.setOriginSaleDate(originSaleDate);
            }

        } catch (Exception ex) {
        }

        /* eid */
        order.setEntId(saleOrder.getEntId());

        // The ERP code is copied as-is, even when it is null, unlike the group-buy and e-bill
        // flags.
        order.setErpCode(saleOrder.getErpCode());

        /* 是否是团购订单 */
        if (null != saleOrder.getHasGroupBuy()) {
            // A null source flag leaves the order's existing group-buy value in place instead of
            // clearing it.
            order.setHasGroupBuy(saleOrder.getHasGroupBuy());
        }
        
        /* 是否为付定金订单 */
        order.setDepositSale(saleOrder.isDepositSale());
        
        /* 是否为尾款支付 */
        order.setTailMoneyPay(saleOrder.isTailMoneyPay());
        
        
        /* 会员信息 */
        ConsumersData cust = new ConsumersData();

        // Without member data, cust stays an empty ConsumersData, and the order's track number,
        // point card and unavailable points are left untouched.
        if (null != saleOrders.getOrdersMember()) {
            // The same usable-point value feeds both the card total and the point field below.
            OrdersMemberModel ordersMember = saleOrders.getOrdersMember();
            /* 会员主键 */
            cust.setConsumersId(ordersMember.getCid());
            /* 类别id */
            cust.setConsumersType(ordersMember.getCusClass());
            /* 等级名 */
            cust.setConsumersCardName(ordersMember.getCusLevelName());
            /* 名字 */
            cust.setConsumersCName(ordersMember.getMemberNameChinese());
            /* 等级 */
            cust.setConsumersLevel(ordersMember.getCusLevel());
            /* 卡号 */
            cust.setConsumersCard(ordersMember.getCusCode());
            /* 会员操作号 */
            cust.setMemberActionSno(ordersMember.getMemberActionSno());
            /* 有效期 */
            cust.setConsumersCardExp(ordersMember.getMembershipExpireDate());
            /* 卡积分 */
            cust.setCmTotaljf(ordersMember.getThisTimeUsablePoint());
            /* 卡积分 */
            cust.setPoint(ordersMember.getThisTimeUsablePoint());
            /* 妈咪卡 */
            if ("1".equals(ordersMember.getCusProperty())) {
                // Only the exact string "1" marks a member as holding this card. Null and any
                // other value give false.
                cust.setIsMami(true);
            } else {
                cust.setIsMami(false);
            }
            /* 消费群体 */
            cust.setCustType(ordersMember.getUserRemark());
            /* 会员卡号 */
            cust.setConsumersCardNOECP(ordersMember.getTrackNo());
            /* 手机号 */
            cust.setMobile(ordersMember.getUserMobile());

            // The unavailable point value is cast to double through CastUtil.
            order.setUnavailablePoint(CastUtil.castDouble(ordersMember.getUnavailablePoint()));
            order.setUnavailablePointDate(ordersMember.getUnavailablePointDate());

            /* 会员的卡号 */
            order.setTrackNo(saleOrders.getOrdersMember().getTrackNo());
            /* 积分卡号 */
            order.setPointCardNo(saleOrders.getOrdersMember().getJfkh());
        }

        // The consumer object is always set, even when empty. The amounts that follow are cast
        // with CastUtil. The preferential discount is the promotion discount plus the payment
        // discount, e.g. 3.00 + 1.50 = 4.50. The ought-pay amount subtracts the round-up overage
        // set just before it, e.g. 100.05 − 0.05 = 100.00, so the round-up line must stay above
        // it.
        order.setConsumersData(cust);
        /* 总折扣额 */
        order.setTotalDiscountValue(CastUtil.castDouble(saleOrder.getTotalDiscountValue()));

        /* 折扣额 */
        order.setTemporaryDiscAmount(CastUtil.castDouble(saleOrder.getAdjustDiscountValue()));

        /* 会员折扣额 */
        order.setMemberDiscAmount(CastUtil.castDouble(saleOrder.getCustomDiscountValue()));

        /* 优惠折扣额 */
        order.setPreferentialDiscAmount(ManipulatePrecision.doubleConvert(CastUtil.castDouble(saleOrder.getPopDiscountValue()) + CastUtil.castDouble(saleOrder.getPayDiscountValue())));

        /* 付款折扣额 */
        order.setNoDiscountValue(CastUtil.castDouble(saleOrder.getPayDiscountValue()));

        /* 找零 */
        order.setOverageValue(CastUtil.castDouble(saleOrder.getOverageValue()));

        /* 分币找零 */
        order.setChangeValue(CastUtil.castDouble(saleOrder.getChangeValue()));

        /* 去零头分币 */
        order.setRoundUpOverageValue(CastUtil.castDouble(saleOrder.getRoundUpOverageValue()));

        /* 实收 */
        order.setExistPay(CastUtil.castDouble(saleOrder.getFactPay()));

        /* 应该收款 */
        order.setOughtPay(ManipulatePrecision.doubleConvert(CastUtil.castDouble(saleOrder.getOughtPay()) - order.getRoundUpOverageValue()));

        /* 支付状态 */
        order.setPayState(saleOrder.getPayState());

        /**
         * 退款授权卡号
         */
        order.setRefundAuthzCardNo(saleOrder.getThsq());

        /**
         * 营业员授权卡
         */
        order.setTerminalOperatorAuthzCardNo(saleOrder.getGhsq());

        /**
         * 会员授权卡号
         */
        order.setMemberAuthzCardNo(saleOrder.getHysq());

        /* 单品授权卡号 */
        order.setTotalDiscAuthzCardNo(saleOrder.getSqkh());

        /* 交易流水号 */
        order.setSeqNo(saleOrder.getCalcBillId());

        /* 传员工卡号 */
        order.setStaffCardNo(saleOrder.getStaffCardNo());

        /* 员工卡类别 */
        order.setStaffType(saleOrder.getStaffCardType());

        /* 员工编号 */
        order.setStaffNo(saleOrder.getStaffNo());

        /* 员工消费标记 */
        order.setStaffSale(saleOrder.getStaffShopping());

        /* 物流配送方式 */
        order.setLogisticsMode(saleOrder.getLogisticsMode());

        /* 是否需要电子发票 */
        if (null != saleOrder.getHasEbill()) {
            // A null e-bill flag in the source leaves the order's current value unchanged.
            order.setHasEbill(saleOrder.getHasEbill());
        }

        /* 外部订单号 */
        order.setExtendFt2(saleOrder.getExtendFt2());

        /* 外部订单号 */
        order.setExtendFt3(saleOrder.getExtendFt3());

        /* 法人代码 */
        order.setCorporationcode(saleOrder.getCorporationCode());

        /* 联系人备注 */
        order.setCallerremark(saleOrder.getCallerRemark());

        /* 有订单扩展信息时，设置收货人等信息 */
        if (null != saleOrders.getOrdersExt()) {

            /* 收货人 */
            order.setReceiverName(saleOrders.getOrdersExt().getReceiverName());

            /* 收货人电话 */
            order.setReceiverMobile(saleOrders.getOrdersExt().getReceiverMobile());

            /* 收货人座机 */
            order.setReceiverPhone(saleOrders.getOrdersExt().getReceiverPhone());

            /* OfcMarketCode */
            order.setOriginReserveLocation(saleOrders.getOrdersExt().getOfcMarketCode());

            /* 扫描人 */
            order.setScanGoodOperator(saleOrders.getOrdersExt().getScanGoodOperator());

            /* 提货时间 */
            if (null != saleOrders.getOrdersExt().getSaleExtractTime()) {
                // Uses the same yyyy-MM-dd HH:mm:ss formatter as the sale dates. Keep this line
                // outside the try block above, because a formatting exception here is not caught.
                order.setSaleExtractTime(sdf.format(saleOrders.getOrdersExt().getSaleExtractTime()));
            }

            // 团购信息返回赋值
            /*团购总单单号*/
            order.setGroupBuyNumber(saleOrders.getOrdersExt().getGroupBuyNumber());
            /*团长名称*/
            order.setGroupBuyerName(saleOrders.getOrdersExt().getGroupBuyerName());
            /*团长编号*/
            order.setGroupBuyerCode(saleOrders.getOrdersExt().getGroupBuyerCode());
            /*团长负责人*/
            order.setGroupBuyManager(saleOrders.getOrdersExt().getGroupBuyManager());
            /*团长负责人名称*/
            order.setGroupBuyManagerName(saleOrders.getOrdersExt().getGroupBuyManagerName());
           
        }

        // The extended block sets the extract time only when one is stored, leaving it untouched
        // otherwise.
        return order;

    }
}
