/*
 * Converts one cached POS sale into an R10Order record. The record holds a header plus two child
 * lists: one R10GoodsInfo per goods line and one R10PayInfo per payment. paseToR10Order reads the
 * Order, goods list and payments from a CacheModel and copies or derives every header and line
 * value. It calls paseOrderType for the document-type letter and paseGoodsType for each line flag.
 * Empty strings and zeros fill the reserved or online-only fields. The rest of the class is plain
 * accessors plus field-by-field equality, hashing and a string form, so two records compare equal
 * only when every header field and both child lists match.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.util.UniqueID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Mutable bean with no invariants of its own. Every field starts null until a setter or
 * paseToR10Order assigns it, and callers may change any field afterwards.
 */
public class R10Order implements Serializable {

    /**
     * The id stays fixed at 1L, so Java serialization treats old and new class shapes as
     * compatible while it is unchanged. Serializing an instance also serializes the items and
     * payitems lists and every element in them, so those element types must be serializable as
     * well.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 流水号
     */
    private String sheetno;

    /**
     * 门店mkt
     */
    private String mkt;

    /**
     * 收银机号
     */
    private String syjh;

    /**
     * 收银员id
     */
    private String syyh;

    /**
     * 发票号码
     */
    private Long fphm;

    /**
     * 单据列表标识
     * a=普通单据
     * b=参与促销
     * c=调价单
     * d=借货单
     * e=还货单
     * f=抢购单
     * g=换购单
     * h=拼送单
     * i=订货单
     * r=退货单
     * k=线上单据
     */
    private String djlb;

    /**
     * 销售类型
     * 0=POS销售
     * 1=外卖销售 未使用，电商订单使用
     * 2=线上pos销售
     * 3=app下单
     */
    private Integer saletype;

    /**
     * 单据状态
     * 0=未支付 ，1=已支付
     */
    private Integer status;

    /**
     * 日期时间
     * yyyyMMddHHmmss
     */
    private String rqsj;

    /**
     * 会员卡号
     */
    private String hykh;

    /**
     * 应收金额
     */
    private Double ysje;

    /**
     * 实际付款
     */
    private Double sjfk;

    /**
     * 合计总金额
     */
    private Double hjzje;

    /**
     * 合计总数量
     */
    private Integer hjzsl;

    /**
     * 扣率
     */
    private Double hjzke;

    /**
     * 会员折扣
     */
    private Double hyzke;

    /**
     * 优惠折扣
     */
    private Double yhzke;

    /**
     * 临时折扣
     */
    private Double lszke;

    /**
     * 交易客户地址
     * 预留 暂填空字符串即可
     */
    private String jdfhdd;

    /**
     * 促销单号
     * 预留 暂填空字符串即可
     */
    private String salefphm;

    /**
     * 累计积分（交易后）
     */
    private Double ljjf;

    /**
     * 本次积分
     */
    private Double bcjf;

    /**
     * 发送时间
     */
    private Date sendrqsj;

    /**
     * 标识
     * 空 = 正常单据
     * D = 删单
     */
    private String flag;

    /**
     * 备注
     */
    private String notes;

    /**
     * 是否开发票标识
     *  空=默认
     * 0=否
     *  1=是
     */
    private Integer custflag;

    /**
     * 开发票客户编码	预留 暂填空字符串即可
     */
    private String custno;

    /**
     * 退货时必填
     * 退货识别码
     * 0=单品退货
     * 1=整笔退货
     */
    private Integer retflag;

    /**
     * 业务类型 空=正常订单
     * 预约到店消费类型
     * 2=预约消费类型
     */
    private String str6;

    /**
     * （退货单)退货原因
     */
    private String str8;

    /**
     * 渠道
     */
    private String channel;

    /**
     * 审核日期
     */
    private String checkdate;

    /**
     * 平调日期
     */
    private String rationdate;

    /**
     * 四舍五入溢余金额
     */
    private Double sswr_sysy;

    /**
     * 付款溢余金额
     */
    private Double fk_sysy;

    /**
     *  到家订单地址
     */
    private String address;


    /**
     * 下单用户名字
     * 订单不从线上取来的，一律填空字符串
     */
    private String linkman;

    /**
     * 联系人电话
     * 订单不从线上取来的，一律填空字符串
     */
    private String linktele;

    /**
     * 预留二维码
     */
    private String qrcode;

    /**
     * 取货识别码
     * 自提订单的取货识别码，无默认空字符串
     */
    private String str3;

    /**
     * 微信open id
     */
    private String guestid;

    /**
     * 优惠券号码
     */
    private String couponno;

    /**
     * 优惠券类别
     * 1=员工券,会员key=9
     * 2=顾客券
     * 3=抵用券
     */
    private Integer copontype;

    /**
     * 折扣或返现
     * 0=折扣，1=即时返现，2=忠诚折扣
     */
    private String Str3;

    /**
     * 会员类别
     */
    private String hytype;

    /**
     * 唯一编码
     */
    private String transno;

    /**
     * 订单商品列表
     */
    private List<R10GoodsInfo> items;

    /**
     * 订单支付列表
     */
    private List<R10PayInfo> payitems;

    /**
     * Builds a new record from a cached sale and the coupon number given by the caller.
     * cacheModel, its Order and the Order's consumer data must be non-null, or a
     * NullPointerException is thrown before anything is returned. The goods list must also be
     * non-null. Payments may be null or empty, and then payitems is returned as an empty list. The
     * result always has non-null items and payitems lists whose order matches the cached goods and
     * payments.
     */
    public static R10Order paseToR10Order(CacheModel cacheModel, final String couponno) {
        R10Order r10Order = new R10Order();
        // The Order is read once and reused for the header and for the shop code and flow number
        // copied into every child line.
        Order order = cacheModel.getOrder();
        // The same flow number is later written into each goods line and each pay line as their
        // sheetno, which ties the child rows back to this header.
        r10Order.setSheetno(order.getFlowNo());
        r10Order.setMkt(order.getShopCode());
        r10Order.setSyjh(order.getTerminalNo());
        r10Order.setSyyh(order.getTerminalOperator());
        // Long.parseLong needs a plain decimal terminal serial number. For example, "000123"
        // becomes 123L, so leading zeros are dropped. A null, empty or non-numeric value throws
        // NumberFormatException and stops the whole conversion.
        r10Order.setFphm(Long.parseLong(order.getTerminalSno()));
        // The order type is mapped to the single-letter document code by paseOrderType. Types
        // other than "1", "2" and "4" yield an empty string, not a letter.
        r10Order.setDjlb(R10Order.paseOrderType(order.getOrderType()));
        // Sale type and status are fixed at 0 whatever the cached order says, which the field docs
        // define as a POS sale and as unpaid.
        r10Order.setSaletype(0);
        r10Order.setStatus(0);
        // The sale date string is copied as-is. Nothing here checks that it matches the
        // yyyyMMddHHmmss layout the field doc asks for.
        r10Order.setRqsj(order.getSaleDate());
        // Card number comes through the consumer data object. If getConsumersData() returns null
        // this line throws NullPointerException.
        r10Order.setHykh(order.getConsumersData().getConsumersCard());
        // Due, paid, total and discount amounts are copied straight from the Order, not recomputed
        // from the goods or payments. So they agree with the child lists only if the cached order
        // already did.
        r10Order.setYsje(order.getOughtPay());
        r10Order.setSjfk(order.getExistPay());
        r10Order.setHjzje(order.getSaleValue());
        r10Order.setHjzsl(order.getQty());
        r10Order.setHjzke(order.getTotalDiscountValue());
        r10Order.setHyzke(order.getMemberDiscAmount());
        r10Order.setYhzke(order.getPreferentialDiscAmount());
        r10Order.setLszke(order.getTemporaryDiscAmount());
        // Reserved fields get empty strings, as their field docs require, so they are never null
        // in a converted record.
        r10Order.setJdfhdd("");
        r10Order.setSalefphm("");
        // Both point values start at 0 because this conversion computes no points.
        r10Order.setLjjf(0d);
        r10Order.setBcjf(0d);
        // Send time is the moment of conversion. Two conversions of the same cache therefore
        // usually differ in sendrqsj, and so also in equals and hashCode.
        r10Order.setSendrqsj(new Date());
        r10Order.setFlag("");
        r10Order.setNotes("");
        // Both flags are set to 0, meaning no invoice and, by the field doc, single-item return.
        // The converter sets them the same way for sales and returns.
        r10Order.setCustflag(0);
        r10Order.setCustno("");
        r10Order.setRetflag(0);
        r10Order.setStr6("");
        r10Order.setStr8("");
        // Channel is the only descriptive header text taken from the Order, apart from its
        // identifiers and date.
        r10Order.setChannel(order.getChannel());
        r10Order.setCheckdate("");
        // Rounding overage and payment overage are copied from the Order's own computed values.
        r10Order.setSswr_sysy(order.getRoundUpOverageValue());
        r10Order.setFk_sysy(order.getPayOverageValue());
        // Delivery address, contact name and phone, QR code, pickup code and open id are blank.
        // The field docs say orders not taken from an online source carry empty strings there.
        r10Order.setAddress("");
        r10Order.setLinkman("");
        r10Order.setLinktele("");
        r10Order.setQrcode("");
        r10Order.setStr3("");
        r10Order.setGuestid("");
        // The coupon number is whatever the caller passes, null included. Coupon type is always 1
        // here, whatever coupon is given.
        r10Order.setCouponno(couponno);
        r10Order.setCopontype(1);
        // The transaction number is the value UniqueID.getUniqueID returns for the terminal serial
        // number, turned into a decimal string with String.valueOf.
        r10Order.setTransno(String.valueOf(UniqueID.getUniqueID(order.getTerminalSno())));
        // Both lists are created before the loops because the loops append through getItems() and
        // getPayitems(). Without this step those getters would return null and the first add would
        // fail.
        r10Order.setItems(new ArrayList<>());
        r10Order.setPayitems(new ArrayList<>());
        // One R10GoodsInfo is appended per cached Goods, in list order. A null goods list throws
        // NullPointerException here, and an empty one leaves items empty.
        for (Goods goods : cacheModel.getGoodsList()) {
            R10GoodsInfo r10GoodsInfo = new R10GoodsInfo();
            // Shop code comes from the Order, not from the goods, so every line carries the
            // header's shop.
            r10GoodsInfo.setMkt(order.getShopCode());
            // Place id, old sheet number, uid, batch and promotion number are filled with 0 or
            // empty strings because the cached goods supply none.
            r10GoodsInfo.setPlaceid(0);
            r10GoodsInfo.setOldsheetno("");
            r10GoodsInfo.setXxtax(goods.getOutputTax());
            // Line flag from goods type and scale flag. For example, type "0" gives "4", a scale
            // item "Y" of another type gives "2", and anything else gives an empty string.
            r10GoodsInfo.setFlag(R10Order.paseGoodsType(goods.getGoodsType(), goods.getEscaleFlag()));
            r10GoodsInfo.setSheetno(order.getFlowNo());
            // Row number is the goods flow id, so line numbering follows the cache rather than a
            // counter made here.
            r10GoodsInfo.setRowno(goods.getFlowId());
            r10GoodsInfo.setYyyh(goods.getAssistantId());
            r10GoodsInfo.setBarcode(goods.getBarNo());
            r10GoodsInfo.setCode(goods.getGoodsCode());
            r10GoodsInfo.setGz(goods.getOrgCode());
            r10GoodsInfo.setCatid(goods.getCategoryCode());
            r10GoodsInfo.setPpcode(goods.getBrandCode());
            r10GoodsInfo.setUid("");
            r10GoodsInfo.setBatch("");
            r10GoodsInfo.setYhdjbh("");
            r10GoodsInfo.setName(goods.getGoodsName());
            r10GoodsInfo.setUnit(goods.getSaleUnit());
            r10GoodsInfo.setBzhl(goods.getPartsNum());
            // The package count takes the goods quantity, and sl on the next line takes the
            // quantity sold as well, not the stock value.
            r10GoodsInfo.setPkcount(goods.getQty());
            r10GoodsInfo.setSl(goods.getQty());
            // List price, sale value and sale amount go into lsj, jg and hjje unchanged, with no
            // rounding or unit conversion.
            r10GoodsInfo.setLsj(goods.getListPrice());
            r10GoodsInfo.setJg(goods.getSaleValue());
            r10GoodsInfo.setHjje(goods.getSaleAmount());
            // The line's total discount is copied as the cached goods reports it. The header's
            // hjzke is taken separately from the Order, not summed from these values.
            r10GoodsInfo.setHjzk(goods.getTotalDiscountValue());
            r10Order.getItems().add(r10GoodsInfo);
        }
        // The null check must come first. The && short-circuits, so size() is never called on a
        // null list, and a missing payment list leaves payitems empty.
        if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
            for (Payment payment : cacheModel.getPayments()) {
                R10PayInfo r10PayInfo = new R10PayInfo();
                r10PayInfo.setSheetno(order.getFlowNo());
                // Pay line numbering comes from the payment's own row number, just as goods lines
                // use their flow id.
                r10PayInfo.setRowno(payment.getRowno());
                r10PayInfo.setPaycode(payment.getPayCode());
                r10PayInfo.setPayname(payment.getPayName());
                // Both the original amount and the real pay value take payment.getAmount(), while
                // je takes getMoney(). The two figures can differ, for example when an exchange
                // rate applies.
                r10PayInfo.setYbje(payment.getAmount());
                r10PayInfo.setJe(payment.getMoney());
                r10PayInfo.setRealpayvalue(payment.getAmount());
                // The rate and the payment number are copied without checks. A null rate stays
                // null in the pay line.
                r10PayInfo.setExchangerate(payment.getRate());
                r10PayInfo.setKeyno(payment.getPayNo());
                // Merchant and payment discounts are always zero here. Discounts reach the record
                // only through the header and goods fields.
                r10PayInfo.setMerchantdiscvalue(0d);
                r10PayInfo.setPaydiscvalue(0d);
                // Integer.parseInt needs a decimal flag string. For example, "1" gives 1, while
                // null, "" or "Y" throws NumberFormatException and aborts the conversion after the
                // goods lines are already built.
                r10PayInfo.setFlag(Integer.parseInt(payment.getFlag()));
                r10Order.getPayitems().add(r10PayInfo);
            }
        }

        // The record is returned fully built. The caller owns it and the lists inside it.
        return r10Order;
    }

    /**
     * 转换单据类型
     */
    public static String paseOrderType(final String orderType) {
        // "1" maps to "a" (ordinary document in the djlb doc). The string literal is the receiver
        // of equals, so a null orderType does not throw.
        if ("1".equals(orderType)) {
            return "a";
        } else if ("4".equals(orderType) || "2".equals(orderType)) {
            return "r";
        }

        // Every other input, null and "3" included, returns an empty string. So a caller cannot
        // tell an unmapped type from a deliberately blank one.
        return "";
    }

    /**
     * 商品类型转换
     */
    public static String paseGoodsType(final String goodsType, final String escaleFlag) {
        // goodsType is tested first, so ("0", "Y") returns "4" and the scale flag only matters
        // when the type is not "0". Using the literal as receiver keeps null arguments from
        // throwing.
        if ("0".equals(goodsType)) {
            return "4";
        } else if ("Y".equals(escaleFlag)) {
            return "2";
        }
        // Returned for every other combination, including both arguments null.
        return "";
    }

    /**
     * The getters return fields directly, with no defaults, so any field never assigned reads as
     * null.
     */
    public String getSheetno() {
        return sheetno;
    }

    public String getMkt() {
        return mkt;
    }

    public String getSyjh() {
        return syjh;
    }

    public String getSyyh() {
        return syyh;
    }

    /**
     * After paseToR10Order this holds the parsed terminal serial number, without any leading zeros
     * the source string had.
     */
    public Long getFphm() {
        return fphm;
    }

    /**
     * After conversion this is "a", "r" or an empty string, as chosen by paseOrderType.
     */
    public String getDjlb() {
        return djlb;
    }

    public Integer getSaletype() {
        return saletype;
    }

    public Integer getStatus() {
        return status;
    }

    public String getRqsj() {
        return rqsj;
    }

    public String getHykh() {
        return hykh;
    }

    public Double getYsje() {
        return ysje;
    }

    public Double getSjfk() {
        return sjfk;
    }

    public Double getHjzje() {
        return hjzje;
    }

    public Integer getHjzsl() {
        return hjzsl;
    }

    public Double getHjzke() {
        return hjzke;
    }

    public Double getHyzke() {
        return hyzke;
    }

    public Double getYhzke() {
        return yhzke;
    }

    public Double getLszke() {
        return lszke;
    }

    public String getJdfhdd() {
        return jdfhdd;
    }

    public String getSalefphm() {
        return salefphm;
    }

    public Double getLjjf() {
        return ljjf;
    }

    public Double getBcjf() {
        return bcjf;
    }

    /**
     * Returns the stored Date object itself. A caller that mutates it changes this record,
     * including its hashCode.
     */
    public Date getSendrqsj() {
        return sendrqsj;
    }

    public String getFlag() {
        return flag;
    }

    public String getNotes() {
        return notes;
    }

    public Integer getCustflag() {
        return custflag;
    }

    public String getCustno() {
        return custno;
    }

    public Integer getRetflag() {
        return retflag;
    }

    public String getStr6() {
        return str6;
    }

    public String getStr8() {
        return str8;
    }

    public String getChannel() {
        return channel;
    }

    public String getCheckdate() {
        return checkdate;
    }

    public String getRationdate() {
        return rationdate;
    }

    public Double getSswr_sysy() {
        return sswr_sysy;
    }

    public Double getFk_sysy() {
        return fk_sysy;
    }

    public String getAddress() {
        return address;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getLinktele() {
        return linktele;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getStr3() {
        return str3;
    }

    public String getGuestid() {
        return guestid;
    }

    public String getCouponno() {
        return couponno;
    }

    public Integer getCopontype() {
        return copontype;
    }

    public String getHytype() {
        return hytype;
    }

    public String getTransno() {
        return transno;
    }

    /**
     * Returns the live list, not a copy. paseToR10Order relies on this to append goods lines, and
     * any caller can change the record the same way.
     */
    public List<R10GoodsInfo> getItems() {
        return items;
    }

    /**
     * Also the live list. Appending to it changes what equals, hashCode and toString see.
     */
    public List<R10PayInfo> getPayitems() {
        return payitems;
    }

    /**
     * Setters store the argument as given, with no validation, trimming or null check.
     */
    public void setSheetno(final String sheetno) {
        this.sheetno = sheetno;
    }

    public void setMkt(final String mkt) {
        this.mkt = mkt;
    }

    public void setSyjh(final String syjh) {
        this.syjh = syjh;
    }

    public void setSyyh(final String syyh) {
        this.syyh = syyh;
    }

    /**
     * No range check is made. Any Long, null included, is accepted, unlike the parse step in
     * paseToR10Order.
     */
    public void setFphm(final Long fphm) {
        this.fphm = fphm;
    }

    public void setDjlb(final String djlb) {
        this.djlb = djlb;
    }

    public void setSaletype(final Integer saletype) {
        this.saletype = saletype;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setRqsj(final String rqsj) {
        this.rqsj = rqsj;
    }

    public void setHykh(final String hykh) {
        this.hykh = hykh;
    }

    public void setYsje(final Double ysje) {
        this.ysje = ysje;
    }

    public void setSjfk(final Double sjfk) {
        this.sjfk = sjfk;
    }

    public void setHjzje(final Double hjzje) {
        this.hjzje = hjzje;
    }

    public void setHjzsl(final Integer hjzsl) {
        this.hjzsl = hjzsl;
    }

    public void setHjzke(final Double hjzke) {
        this.hjzke = hjzke;
    }

    public void setHyzke(final Double hyzke) {
        this.hyzke = hyzke;
    }

    public void setYhzke(final Double yhzke) {
        this.yhzke = yhzke;
    }

    public void setLszke(final Double lszke) {
        this.lszke = lszke;
    }

    public void setJdfhdd(final String jdfhdd) {
        this.jdfhdd = jdfhdd;
    }

    public void setSalefphm(final String salefphm) {
        this.salefphm = salefphm;
    }

    public void setLjjf(final Double ljjf) {
        this.ljjf = ljjf;
    }

    public void setBcjf(final Double bcjf) {
        this.bcjf = bcjf;
    }

    /**
     * Stores the caller's Date reference, so later changes to that Date show through this record.
     */
    public void setSendrqsj(final Date sendrqsj) {
        this.sendrqsj = sendrqsj;
    }

    public void setFlag(final String flag) {
        this.flag = flag;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public void setCustflag(final Integer custflag) {
        this.custflag = custflag;
    }

    public void setCustno(final String custno) {
        this.custno = custno;
    }

    public void setRetflag(final Integer retflag) {
        this.retflag = retflag;
    }

    public void setStr6(final String str6) {
        this.str6 = str6;
    }

    public void setStr8(final String str8) {
        this.str8 = str8;
    }

    public void setChannel(final String channel) {
        this.channel = channel;
    }

    public void setCheckdate(final String checkdate) {
        this.checkdate = checkdate;
    }

    public void setRationdate(final String rationdate) {
        this.rationdate = rationdate;
    }

    public void setSswr_sysy(final Double sswr_sysy) {
        this.sswr_sysy = sswr_sysy;
    }

    public void setFk_sysy(final Double fk_sysy) {
        this.fk_sysy = fk_sysy;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public void setLinkman(final String linkman) {
        this.linkman = linkman;
    }

    public void setLinktele(final String linktele) {
        this.linktele = linktele;
    }

    public void setQrcode(final String qrcode) {
        this.qrcode = qrcode;
    }

    public void setStr3(final String str3) {
        this.str3 = str3;
    }

    public void setGuestid(final String guestid) {
        this.guestid = guestid;
    }

    public void setCouponno(final String couponno) {
        this.couponno = couponno;
    }

    public void setCopontype(final Integer copontype) {
        this.copontype = copontype;
    }

    public void setHytype(final String hytype) {
        this.hytype = hytype;
    }

    public void setTransno(final String transno) {
        this.transno = transno;
    }

    /**
     * Keeps the caller's list reference. Replacing it with null would make the appends in
     * paseToR10Order fail if that method later used this record, but it always creates its own
     * lists first.
     */
    public void setItems(final List<R10GoodsInfo> items) {
        this.items = items;
    }

    /**
     * Keeps the caller's list reference, the same as setItems.
     */
    public void setPayitems(final List<R10PayInfo> payitems) {
        this.payitems = payitems;
    }

    /**
     * Value equality over every field. Nulls are equal only to nulls, and the first field that
     * differs returns false at once.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof R10Order)) return false;
        final R10Order other = (R10Order) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual
        // can refuse, which keeps equals symmetric between a base instance and a subclass
        // instance.
        if (!other.canEqual(this)) return false;
        // Boxed numeric fields are compared first, then strings, the date and finally the two
        // lists. The order only affects speed, not the result.
        final Object this$fphm = this.getFphm();
        final Object other$fphm = other.getFphm();
        if (this$fphm == null ? other$fphm != null : !this$fphm.equals(other$fphm)) return false;
        final Object this$saletype = this.getSaletype();
        final Object other$saletype = other.getSaletype();
        if (this$saletype == null ? other$saletype != null : !this$saletype.equals(other$saletype)) return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$ysje = this.getYsje();
        final Object other$ysje = other.getYsje();
        // Money values use Double.equals, which compares bit patterns. So 0.0 and -0.0 are
        // unequal, NaN equals NaN, and 0.1+0.2 does not equal 0.3.
        if (this$ysje == null ? other$ysje != null : !this$ysje.equals(other$ysje)) return false;
        final Object this$sjfk = this.getSjfk();
        final Object other$sjfk = other.getSjfk();
        if (this$sjfk == null ? other$sjfk != null : !this$sjfk.equals(other$sjfk)) return false;
        final Object this$hjzje = this.getHjzje();
        final Object other$hjzje = other.getHjzje();
        if (this$hjzje == null ? other$hjzje != null : !this$hjzje.equals(other$hjzje)) return false;
        final Object this$hjzsl = this.getHjzsl();
        final Object other$hjzsl = other.getHjzsl();
        if (this$hjzsl == null ? other$hjzsl != null : !this$hjzsl.equals(other$hjzsl)) return false;
        final Object this$hjzke = this.getHjzke();
        final Object other$hjzke = other.getHjzke();
        if (this$hjzke == null ? other$hjzke != null : !this$hjzke.equals(other$hjzke)) return false;
        final Object this$hyzke = this.getHyzke();
        final Object other$hyzke = other.getHyzke();
        if (this$hyzke == null ? other$hyzke != null : !this$hyzke.equals(other$hyzke)) return false;
        final Object this$yhzke = this.getYhzke();
        final Object other$yhzke = other.getYhzke();
        if (this$yhzke == null ? other$yhzke != null : !this$yhzke.equals(other$yhzke)) return false;
        final Object this$lszke = this.getLszke();
        final Object other$lszke = other.getLszke();
        if (this$lszke == null ? other$lszke != null : !this$lszke.equals(other$lszke)) return false;
        final Object this$ljjf = this.getLjjf();
        final Object other$ljjf = other.getLjjf();
        if (this$ljjf == null ? other$ljjf != null : !this$ljjf.equals(other$ljjf)) return false;
        final Object this$bcjf = this.getBcjf();
        final Object other$bcjf = other.getBcjf();
        if (this$bcjf == null ? other$bcjf != null : !this$bcjf.equals(other$bcjf)) return false;
        final Object this$custflag = this.getCustflag();
        final Object other$custflag = other.getCustflag();
        if (this$custflag == null ? other$custflag != null : !this$custflag.equals(other$custflag)) return false;
        final Object this$retflag = this.getRetflag();
        final Object other$retflag = other.getRetflag();
        if (this$retflag == null ? other$retflag != null : !this$retflag.equals(other$retflag)) return false;
        final Object this$sswr_sysy = this.getSswr_sysy();
        final Object other$sswr_sysy = other.getSswr_sysy();
        if (this$sswr_sysy == null ? other$sswr_sysy != null : !this$sswr_sysy.equals(other$sswr_sysy)) return false;
        final Object this$fk_sysy = this.getFk_sysy();
        final Object other$fk_sysy = other.getFk_sysy();
        if (this$fk_sysy == null ? other$fk_sysy != null : !this$fk_sysy.equals(other$fk_sysy)) return false;
        final Object this$copontype = this.getCopontype();
        final Object other$copontype = other.getCopontype();
        if (this$copontype == null ? other$copontype != null : !this$copontype.equals(other$copontype)) return false;
        final Object this$sheetno = this.getSheetno();
        final Object other$sheetno = other.getSheetno();
        if (this$sheetno == null ? other$sheetno != null : !this$sheetno.equals(other$sheetno)) return false;
        final Object this$mkt = this.getMkt();
        final Object other$mkt = other.getMkt();
        if (this$mkt == null ? other$mkt != null : !this$mkt.equals(other$mkt)) return false;
        final Object this$syjh = this.getSyjh();
        final Object other$syjh = other.getSyjh();
        if (this$syjh == null ? other$syjh != null : !this$syjh.equals(other$syjh)) return false;
        final Object this$syyh = this.getSyyh();
        final Object other$syyh = other.getSyyh();
        if (this$syyh == null ? other$syyh != null : !this$syyh.equals(other$syyh)) return false;
        final Object this$djlb = this.getDjlb();
        final Object other$djlb = other.getDjlb();
        if (this$djlb == null ? other$djlb != null : !this$djlb.equals(other$djlb)) return false;
        final Object this$rqsj = this.getRqsj();
        final Object other$rqsj = other.getRqsj();
        if (this$rqsj == null ? other$rqsj != null : !this$rqsj.equals(other$rqsj)) return false;
        final Object this$hykh = this.getHykh();
        final Object other$hykh = other.getHykh();
        if (this$hykh == null ? other$hykh != null : !this$hykh.equals(other$hykh)) return false;
        final Object this$jdfhdd = this.getJdfhdd();
        final Object other$jdfhdd = other.getJdfhdd();
        if (this$jdfhdd == null ? other$jdfhdd != null : !this$jdfhdd.equals(other$jdfhdd)) return false;
        final Object this$salefphm = this.getSalefphm();
        final Object other$salefphm = other.getSalefphm();
        if (this$salefphm == null ? other$salefphm != null : !this$salefphm.equals(other$salefphm)) return false;
        final Object this$sendrqsj = this.getSendrqsj();
        final Object other$sendrqsj = other.getSendrqsj();
        // Date equality compares milliseconds, so two conversions made in different milliseconds
        // are unequal even from the same cache.
        if (this$sendrqsj == null ? other$sendrqsj != null : !this$sendrqsj.equals(other$sendrqsj)) return false;
        final Object this$flag = this.getFlag();
        final Object other$flag = other.getFlag();
        if (this$flag == null ? other$flag != null : !this$flag.equals(other$flag)) return false;
        final Object this$notes = this.getNotes();
        final Object other$notes = other.getNotes();
        if (this$notes == null ? other$notes != null : !this$notes.equals(other$notes)) return false;
        final Object this$custno = this.getCustno();
        final Object other$custno = other.getCustno();
        if (this$custno == null ? other$custno != null : !this$custno.equals(other$custno)) return false;
        final Object this$str6 = this.getStr6();
        final Object other$str6 = other.getStr6();
        if (this$str6 == null ? other$str6 != null : !this$str6.equals(other$str6)) return false;
        final Object this$str8 = this.getStr8();
        final Object other$str8 = other.getStr8();
        if (this$str8 == null ? other$str8 != null : !this$str8.equals(other$str8)) return false;
        final Object this$channel = this.getChannel();
        final Object other$channel = other.getChannel();
        if (this$channel == null ? other$channel != null : !this$channel.equals(other$channel)) return false;
        final Object this$checkdate = this.getCheckdate();
        final Object other$checkdate = other.getCheckdate();
        if (this$checkdate == null ? other$checkdate != null : !this$checkdate.equals(other$checkdate)) return false;
        final Object this$rationdate = this.getRationdate();
        final Object other$rationdate = other.getRationdate();
        if (this$rationdate == null ? other$rationdate != null : !this$rationdate.equals(other$rationdate))
            return false;
        final Object this$address = this.getAddress();
        final Object other$address = other.getAddress();
        if (this$address == null ? other$address != null : !this$address.equals(other$address)) return false;
        final Object this$linkman = this.getLinkman();
        final Object other$linkman = other.getLinkman();
        if (this$linkman == null ? other$linkman != null : !this$linkman.equals(other$linkman)) return false;
        final Object this$linktele = this.getLinktele();
        final Object other$linktele = other.getLinktele();
        if (this$linktele == null ? other$linktele != null : !this$linktele.equals(other$linktele)) return false;
        final Object this$qrcode = this.getQrcode();
        final Object other$qrcode = other.getQrcode();
        if (this$qrcode == null ? other$qrcode != null : !this$qrcode.equals(other$qrcode)) return false;
        final Object this$str3 = this.getStr3();
        final Object other$str3 = other.getStr3();
        if (this$str3 == null ? other$str3 != null : !this$str3.equals(other$str3)) return false;
        final Object this$guestid = this.getGuestid();
        final Object other$guestid = other.getGuestid();
        if (this$guestid == null ? other$guestid != null : !this$guestid.equals(other$guestid)) return false;
        final Object this$couponno = this.getCouponno();
        final Object other$couponno = other.getCouponno();
        if (this$couponno == null ? other$couponno != null : !this$couponno.equals(other$couponno)) return false;
        final Object this$Str3 = this.getStr3();
        final Object other$Str3 = other.getStr3();
        if (this$Str3 == null ? other$Str3 != null : !this$Str3.equals(other$Str3)) return false;
        final Object this$hytype = this.getHytype();
        final Object other$hytype = other.getHytype();
        if (this$hytype == null ? other$hytype != null : !this$hytype.equals(other$hytype)) return false;
        final Object this$transno = this.getTransno();
        final Object other$transno = other.getTransno();
        if (this$transno == null ? other$transno != null : !this$transno.equals(other$transno)) return false;
        final Object this$items = this.getItems();
        final Object other$items = other.getItems();
        // List equality needs the same size and pairwise equal elements in the same order.
        // Reordering goods lines therefore breaks equality, and element equality depends on the
        // R10GoodsInfo and R10PayInfo equals methods.
        if (this$items == null ? other$items != null : !this$items.equals(other$items)) return false;
        final Object this$payitems = this.getPayitems();
        final Object other$payitems = other.getPayitems();
        if (this$payitems == null ? other$payitems != null : !this$payitems.equals(other$payitems)) return false;
        return true;
    }

    /**
     * Accepts any R10Order, subclasses included. A subclass that adds fields should override this
     * so that equals rejects plain R10Order instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof R10Order;
    }

    /**
     * Built from the same fields equals compares, so equal records always hash the same. Changing
     * any field, or a list element, changes the hash, which matters for records kept in hash-based
     * collections.
     */
    @Override
    public int hashCode() {
        // Each step multiplies by 59 and adds the field hash, with 43 standing in for null. For
        // example, a null fphm gives 1*59+43 = 102, then saletype 0 gives 102*59+0 = 6018. Int
        // overflow wraps silently.
        final int PRIME = 59;
        int result = 1;
        final Object $fphm = this.getFphm();
        result = result * PRIME + ($fphm == null ? 43 : $fphm.hashCode());
        final Object $saletype = this.getSaletype();
        result = result * PRIME + ($saletype == null ? 43 : $saletype.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        final Object $ysje = this.getYsje();
        result = result * PRIME + ($ysje == null ? 43 : $ysje.hashCode());
        final Object $sjfk = this.getSjfk();
        result = result * PRIME + ($sjfk == null ? 43 : $sjfk.hashCode());
        final Object $hjzje = this.getHjzje();
        result = result * PRIME + ($hjzje == null ? 43 : $hjzje.hashCode());
        final Object $hjzsl = this.getHjzsl();
        result = result * PRIME + ($hjzsl == null ? 43 : $hjzsl.hashCode());
        final Object $hjzke = this.getHjzke();
        result = result * PRIME + ($hjzke == null ? 43 : $hjzke.hashCode());
        final Object $hyzke = this.getHyzke();
        result = result * PRIME + ($hyzke == null ? 43 : $hyzke.hashCode());
        final Object $yhzke = this.getYhzke();
        result = result * PRIME + ($yhzke == null ? 43 : $yhzke.hashCode());
        final Object $lszke = this.getLszke();
        result = result * PRIME + ($lszke == null ? 43 : $lszke.hashCode());
        final Object $ljjf = this.getLjjf();
        result = result * PRIME + ($ljjf == null ? 43 : $ljjf.hashCode());
        final Object $bcjf = this.getBcjf();
        result = result * PRIME + ($bcjf == null ? 43 : $bcjf.hashCode());
        final Object $custflag = this.getCustflag();
        result = result * PRIME + ($custflag == null ? 43 : $custflag.hashCode());
        final Object $retflag = this.getRetflag();
        result = result * PRIME + ($retflag == null ? 43 : $retflag.hashCode());
        final Object $sswr_sysy = this.getSswr_sysy();
        result = result * PRIME + ($sswr_sysy == null ? 43 : $sswr_sysy.hashCode());
        final Object $fk_sysy = this.getFk_sysy();
        result = result * PRIME + ($fk_sysy == null ? 43 : $fk_sysy.hashCode());
        final Object $copontype = this.getCopontype();
        result = result * PRIME + ($copontype == null ? 43 : $copontype.hashCode());
        final Object $sheetno = this.getSheetno();
        result = result * PRIME + ($sheetno == null ? 43 : $sheetno.hashCode());
        final Object $mkt = this.getMkt();
        result = result * PRIME + ($mkt == null ? 43 : $mkt.hashCode());
        final Object $syjh = this.getSyjh();
        result = result * PRIME + ($syjh == null ? 43 : $syjh.hashCode());
        final Object $syyh = this.getSyyh();
        result = result * PRIME + ($syyh == null ? 43 : $syyh.hashCode());
        final Object $djlb = this.getDjlb();
        result = result * PRIME + ($djlb == null ? 43 : $djlb.hashCode());
        final Object $rqsj = this.getRqsj();
        result = result * PRIME + ($rqsj == null ? 43 : $rqsj.hashCode());
        final Object $hykh = this.getHykh();
        result = result * PRIME + ($hykh == null ? 43 : $hykh.hashCode());
        final Object $jdfhdd = this.getJdfhdd();
        result = result * PRIME + ($jdfhdd == null ? 43 : $jdfhdd.hashCode());
        final Object $salefphm = this.getSalefphm();
        result = result * PRIME + ($salefphm == null ? 43 : $salefphm.hashCode());
        final Object $sendrqsj = this.getSendrqsj();
        result = result * PRIME + ($sendrqsj == null ? 43 : $sendrqsj.hashCode());
        final Object $flag = this.getFlag();
        result = result * PRIME + ($flag == null ? 43 : $flag.hashCode());
        final Object $notes = this.getNotes();
        result = result * PRIME + ($notes == null ? 43 : $notes.hashCode());
        final Object $custno = this.getCustno();
        result = result * PRIME + ($custno == null ? 43 : $custno.hashCode());
        final Object $str6 = this.getStr6();
        result = result * PRIME + ($str6 == null ? 43 : $str6.hashCode());
        final Object $str8 = this.getStr8();
        result = result * PRIME + ($str8 == null ? 43 : $str8.hashCode());
        final Object $channel = this.getChannel();
        result = result * PRIME + ($channel == null ? 43 : $channel.hashCode());
        final Object $checkdate = this.getCheckdate();
        result = result * PRIME + ($checkdate == null ? 43 : $checkdate.hashCode());
        final Object $rationdate = this.getRationdate();
        result = result * PRIME + ($rationdate == null ? 43 : $rationdate.hashCode());
        final Object $address = this.getAddress();
        result = result * PRIME + ($address == null ? 43 : $address.hashCode());
        final Object $linkman = this.getLinkman();
        result = result * PRIME + ($linkman == null ? 43 : $linkman.hashCode());
        final Object $linktele = this.getLinktele();
        result = result * PRIME + ($linktele == null ? 43 : $linktele.hashCode());
        final Object $qrcode = this.getQrcode();
        result = result * PRIME + ($qrcode == null ? 43 : $qrcode.hashCode());
        final Object $str3 = this.getStr3();
        result = result * PRIME + ($str3 == null ? 43 : $str3.hashCode());
        final Object $guestid = this.getGuestid();
        result = result * PRIME + ($guestid == null ? 43 : $guestid.hashCode());
        final Object $couponno = this.getCouponno();
        result = result * PRIME + ($couponno == null ? 43 : $couponno.hashCode());
        final Object $Str3 = this.getStr3();
        result = result * PRIME + ($Str3 == null ? 43 : $Str3.hashCode());
        final Object $hytype = this.getHytype();
        result = result * PRIME + ($hytype == null ? 43 : $hytype.hashCode());
        final Object $transno = this.getTransno();
        result = result * PRIME + ($transno == null ? 43 : $transno.hashCode());
        final Object $items = this.getItems();
        // A List hash combines its element hashes in order, so the same goods in another order
        // usually hash differently.
        result = result * PRIME + ($items == null ? 43 : $items.hashCode());
        final Object $payitems = this.getPayitems();
        result = result * PRIME + ($payitems == null ? 43 : $payitems.hashCode());
        return result;
    }

    /**
     * Lists every field by name through the getters, in the order the fields are declared. Null
     * prints as "null", the Date uses its own toString, and the lists print through their
     * elements' toString.
     */
    @Override
    public String toString() {
        return "R10Order(sheetno=" + this.getSheetno() + ", mkt=" + this.getMkt() + ", syjh=" + this.getSyjh() + ", syyh=" + this.getSyyh() + ", fphm=" + this.getFphm() + ", djlb=" + this.getDjlb() + ", saletype=" + this.getSaletype() + ", status=" + this.getStatus() + ", rqsj=" + this.getRqsj() + ", hykh=" + this.getHykh() + ", ysje=" + this.getYsje() + ", sjfk=" + this.getSjfk() + ", hjzje=" + this.getHjzje() + ", hjzsl=" + this.getHjzsl() + ", hjzke=" + this.getHjzke() + ", hyzke=" + this.getHyzke() + ", yhzke=" + this.getYhzke() + ", lszke=" + this.getLszke() + ", jdfhdd=" + this.getJdfhdd() + ", salefphm=" + this.getSalefphm() + ", ljjf=" + this.getLjjf() + ", bcjf=" + this.getBcjf() + ", sendrqsj=" + this.getSendrqsj() + ", flag=" + this.getFlag() + ", notes=" + this.getNotes() + ", custflag=" + this.getCustflag() + ", custno=" + this.getCustno() + ", retflag=" + this.getRetflag() + ", str6=" + this.getStr6() + ", str8=" + this.getStr8() + ", channel=" + this.getChannel() + ", checkdate=" + this.getCheckdate() + ", rationdate=" + this.getRationdate() + ", sswr_sysy=" + this.getSswr_sysy() + ", fk_sysy=" + this.getFk_sysy() + ", address=" + this.getAddress() + ", linkman=" + this.getLinkman() + ", linktele=" + this.getLinktele() + ", qrcode=" + this.getQrcode() + ", str3=" + this.getStr3() + ", guestid=" + this.getGuestid() + ", couponno=" + this.getCouponno() + ", copontype=" + this.getCopontype() + ", Str3=" + this.getStr3() + ", hytype=" + this.getHytype() + ", transno=" + this.getTransno() + ", items=" + this.getItems() + ", payitems=" + this.getPayitems() + ")";
    }
}
