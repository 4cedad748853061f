/*
 * Holds one sale line on top of GoodsForPos: discount limits, stamp data, price-recalculation
 * results and the coupon and promotion records attached to the line. Other code fills and edits
 * these records through the getters, which hand out the live lists, and through the static
 * converters at the end, which forward order and master-data models to a GoodsTransfer bean looked
 * up in Spring. Copies start from clone(), which deepClone and deepCloneWithOutPopInfo extend by
 * replacing list fields on the copy, while delZeroPop prunes zero-value promotions in place.
 * equals, hashCode and toString work over most fields declared here, and two static comparators
 * sort lines by sale amount or flow id, largest first.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.util.SpringContext;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainDetailModel;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.roc.BeanSellDetailExecuted;
import com.calnotor.business.javaPos.struct.mainDataCentre.CategoryProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sale line item that adds discount, coupon, stamp and recalculation data to the fields inherited
 * from GoodsForPos. Coupon and promotion lists start empty, never null, so callers can add to them
 * directly. Copies made with deepClone get their own promotion, coupon and category element
 * objects. Other references stay shared with the source.
 */
// fastjson's generated (ASM) deserializer for this class fails bytecode verification (VerifyError), so parsing
// goods from JSON uses the reflective deserializer
@JSONType(asm = false)
public class Goods extends GoodsForPos implements Cloneable, Serializable {
    private static final Logger log = LoggerFactory.getLogger(Goods.class);

    /**
     * Fixed at 1 for Java serialization; changing it makes goods serialized under the old value
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    // 是否是冷链商品
    private boolean coldGood = false;
    private String goodsId;                                    //商品ID
    private String goodsUid;                                   //商品唯一标识
    private String isfresh;                                      //商品是否生鲜判断标识
    private String goodsStatus;                                  //商品状态
    /**
     * Starts as "0" rather than null, so a freshly built item already takes the non-null branch in
     * equals and hashCode and can be compared with equals without a null check.
     */
    private String discType = "0";                               //促销类型
    private double disValue;                              //促销消费金额?
    private int disMode;                                                 //折扣方式 0=按比例折扣，后面3个字段忽略。1=按梯度折扣(第1件30折,第2件20折)后面2个字段分别表示次数,比例
    private double disZkl;                                 //实际折扣率
    private double minDiscount;                              //最低折扣
    private double minSalePrice;                             //最低售价
    private double stepValue;                              //多买减价值
    private double returnIntegral;                                               //返本比例
    private String calcMode;                                             //返券定量比例
    /**
     * Has no initializer, so it is null until a setter runs, unlike the coupon and promotion lists
     * that the constructor creates; equals and hashCode take their null branch for it in that
     * case.
     */
    private List<PopDetail> tempPopDetails;
    private String expTime;
    private String yhmiscanuse;
    private String tempName;
    private String nojf;
    /**
     * Created eagerly, so a new item never returns null from getGoodsPopDef until the setter
     * replaces it. This field and the four Lombok-accessed fields below it are not compared in
     * equals, hashed in hashCode or printed by toString, so two items that differ only in these
     * compare equal.
     */
    @Getter @Setter private GoodsPopDef goodsPopDef = new GoodsPopDef(); //部门券规则
    /**
     * No initializer, so this is null on a new item; check before iterating. The setter stores the
     * caller's list itself.
     */
    @Getter @Setter private List<String[]> payft;                        //部门券分摊:{付款puid,金额}
    @Getter @Setter private boolean gift;                                //是否赠品
    @Getter @Setter private String gbmemo;                               //商品备注
    @Getter @Setter private int deliveryNum;                             //提货数量(1为现场提货)

    // 冷链消费标志
    private boolean coldTransFlag = false;
    /**
     * Initialized here rather than in the constructor, giving the same non-null start as the four
     * lists built there. deepClone gives a copy its own category elements when this list has
     * entries, while deepCloneWithOutPopInfo returns a copy whose category list is new and empty.
     */
    private List<CategoryProperty> categoryPropertys = new ArrayList<CategoryProperty>();//保存商品类别信息
    // 印花税字段
    private String stampAccount;
    private double stampFaceValue;
    private double stampRate;
    private String stampGroup;
    private String stampConsumersId;
    private String stampAccntExt;

    // 是否存在不属于自己的正常流程
    private boolean isHaveExceptUses;

    //是否不能退赠品
    private boolean isNoBackGift = false;

    // 赠品失效金额
    private double giftTempAmount;

    // 最小包装规格
    private String ssgid;

    // 清货直降标志
    private String prcutMode = "0";

    // 特价不参与折扣的部分
    private double noDisAmountValue;
    //是否新增的整单折折扣
    private boolean isZzk = false;
    //是否整单折分担
    private boolean isZzr = false;
    // 取系统配置RECALC编号的应用起始标志
    private int qtyrecalc = 0;
    // 取系统配置RECALC编号后的变价重算后数量
    private double quantityRecalc = 0;
    // 取系统配置RECALC编号的变价事件id
    private String qtyrecalcEvtid;
    // 取系统配置RECALC编号的变价事件重新计算后金额
    private double qtyrecalcAmount;
    // 此商品消费使用券的列表
    private List<CouponUse> couponUses;
    // 此商品消费使用券的列表
    private List<CouponUse> outCouponUses;
    // 此商品消费获取券的列表
    private List<CouponGain> couponGains;
    // 商品的促销信息
    private List<PopDetail> popDetailsInfo;
    //内部交易标识0表示正常商品;1表示非柜台传入商品(调用接口收回),2表示非柜台传入商品(参与同步);
    @JSONField(serialize = false)
    private int interFlag = 0;

    //在线执行事件销售数据
    private List<BeanSellDetailExecuted> onSaleExecuted;

    /**
     * Creates the used-coupon, outside-coupon, gained-coupon and promotion lists so callers can
     * add to them at once. tempPopDetails, onSaleExecuted and payft are not created here and stay
     * null until set.
     */
    public Goods() {
        this.couponUses = new ArrayList<CouponUse>();
        this.outCouponUses = new ArrayList<CouponUse>();
        this.couponGains = new ArrayList<CouponGain>();
        this.popDetailsInfo = new ArrayList<PopDetail>();
    }

    public boolean getColdGood() {
        return this.coldGood;
    }

    public void setColdGood(boolean coldGood) {
        this.coldGood = coldGood;
    }

    // 获取是否是新增的整单折
    public boolean getIsZzk() {
        return this.isZzk;
    }

    // 设置是否是新增的整单折 true是新增整单折  false不是
    public void setIsZzk(boolean isZzk) {
        this.isZzk = isZzk;
    }

    // 获取是否是整单分账 true是整单折分账  false不是
    public boolean getIsZzr() {
        return this.isZzr;
    }

    // 设置是否是整单折分账 true是整单折分账  false不是
    public void setIsZzr(boolean isZzr) {
        this.isZzr = isZzr;
    }

    public boolean getColdTransFlag() {
        return coldTransFlag;
    }

    public void setColdTransFlag(boolean coldTransFlag) {
        this.coldTransFlag = coldTransFlag;
    }

    /**
     * The field is named isHaveExceptUses, but its accessors are getHaveExceptUses and
     * setHaveExceptUses; equals, hashCode and toString all read it through this getter.
     */
    public boolean getHaveExceptUses() {
        return isHaveExceptUses;
    }

    public void setHaveExceptUses(boolean havExceptUses) {
        this.isHaveExceptUses = havExceptUses;
    }


    public boolean getIsNoBackGift() {
        return isNoBackGift;
    }

    public void setIsNoBackGift(boolean isNoBackGift) {
        this.isNoBackGift = isNoBackGift;
    }

    /**
     * 是否称重商品
     */
    private static boolean transferWeighGood(String escaleFlag) {
        if ("Y".equals(escaleFlag)) {
            return true;
        }
        return false;
    }


    /**
     * Delegates to the GoodsForPos clone. deepClone and deepCloneWithOutPopInfo cast the result to
     * Goods, so the parent's clone must return an instance of the runtime class or those casts
     * throw and the methods fall into their catch blocks.
     */
    @Override
    public Object clone() {
        return super.clone();
    }

    /**
     * Works in two stages. clone() produces the copy first. Then each of popDetailsInfo,
     * couponUses, couponGains and categoryPropertys that holds entries is replaced on the copy by
     * a new ArrayList filled with clones of the source's elements, in the same order. The source's
     * lists are only read, never changed.
     */
    public Goods deepClone() {
        try {
            Goods newsg = new Goods();
            // The copy made here replaces the instance built on the line above; every later step
            // edits this clone.
            newsg = (Goods) clone();
            // A null or empty list is skipped, so the copy keeps whatever reference clone() left
            // in that field. Only a source list with entries guarantees the copy a list object of
            // its own.
            if (null != this.getPopDetailsInfo() && this.getPopDetailsInfo().size() > 0) {
                newsg.setPopDetailsInfo(new ArrayList<PopDetail>());

                for (PopDetail pop : this.getPopDetailsInfo()) {
                    PopDetail newPop = new PopDetail();
                    // Each PopDetail goes through its own clone() and is cast back. An exception
                    // from any element clone or cast jumps to the catch below, so the copy is
                    // never returned half filled.
                    newPop = (PopDetail) pop.clone();
                    newsg.getPopDetailsInfo().add(newPop);
                }
            }
            // 深拷贝商品使用的券
            if (null != this.getCouponUses() && this.getCouponUses().size() > 0) {
                newsg.setCouponUses(new ArrayList<CouponUse>());
                for (CouponUse couponUse : this.getCouponUses()) {
                    CouponUse newCouponUse = (CouponUse) couponUse.clone();
                    newsg.getCouponUses().add(newCouponUse);
                }
            }
            // 深拷贝商品获得的券
            if (null != this.getCouponGains() && this.getCouponGains().size() > 0) {
                newsg.setCouponGains(new ArrayList<CouponGain>());
                for (CouponGain couponGain : this.getCouponGains()) {
                    CouponGain newCouponGain = (CouponGain) couponGain.clone();
                    newsg.getCouponGains().add(newCouponGain);
                }
            }
            // 深拷贝商品类别属性
            if (null != this.getCategoryPropertys() && this.getCategoryPropertys().size() > 0) {
                newsg.setCategoryPropertys(new ArrayList<CategoryProperty>());
                for (CategoryProperty property : this.getCategoryPropertys()) {
                    CategoryProperty newProperty = (CategoryProperty) property.clone();
                    newsg.getCategoryPropertys().add(newProperty);
                }
            }
            return newsg;
        } catch (Exception e) {
            // On any exception the stack trace goes to standard error and the method returns this
            // same instance, not a copy. A caller that then edits the result edits the source, and
            // no exception reaches the caller.
            e.printStackTrace();
            return this;
        }
    }

    /**
     * Makes a copy that carries none of the promotion or coupon results. After clone(), the
     * promotion, used-coupon and gained-coupon lists on the copy are replaced by new empty lists,
     * so later promotion or coupon work on the copy starts from nothing. Unlike deepClone, these
     * are replaced even when the source's lists are empty or null.
     */
    public Goods deepCloneWithOutPopInfo() {
        try {
            Goods newsg = new Goods();
            newsg = (Goods) clone();
            // From here on, adding to the copy's promotion list cannot reach the source's list
            // through this field.
            newsg.setPopDetailsInfo(new ArrayList<PopDetail>());
            // 清空商品使用的券
            newsg.setCouponUses(new ArrayList<CouponUse>());
            // 清空商品获得的券
            newsg.setCouponGains(new ArrayList<CouponGain>());
            // 深拷贝商品类别属性
            if (null != this.getCategoryPropertys() && this.getCategoryPropertys().size() > 0) {
                newsg.setCategoryPropertys(new ArrayList<CategoryProperty>());
                for (CategoryProperty property : this.getCategoryPropertys()) {
                    CategoryProperty newProperty = (CategoryProperty) property.clone();
                    newsg.getCategoryPropertys().add(newProperty);
                }
            }
            // The copy is returned with a new empty category list of its own; the source's
            // category list is not changed.
            newsg.setCategoryPropertys(new ArrayList<CategoryProperty>());

            return newsg;
        } catch (Exception e) {
            // Same failure rule as deepClone: the original instance comes back instead of a copy.
            e.printStackTrace();
            return this;
        }
    }

    /**
     * Removes, in place, every promotion detail of sg whose discount amount counts as zero, and
     * returns the same sg so the call can be chained. The item's other lists are untouched, and a
     * null promotion list is left null.
     */
    public static Goods delZeroPop(Goods sg) {
        try {
            if (null != sg.getPopDetailsInfo()) {
                for (int i = 0; i < sg.getPopDetailsInfo().size(); i++) {
                    PopDetail pop = sg.getPopDetailsInfo().get(i);
                    // The zero test is made by ManipulatePrecision.doubleCompare with a precision
                    // argument of 2, not by exact ==, so whether a very small amount counts as
                    // zero depends on that helper.
                    if (ManipulatePrecision.doubleCompare(pop.getDiscountAmount(), 0, 2) == 0) {
                        sg.getPopDetailsInfo().remove(i);
                        // Stepping i back after the remove stops the loop from skipping the
                        // element that slid into slot i. With amounts [0, 0, 5]: at i=0 the first
                        // entry is removed and i drops to -1; the loop's i++ brings it back to 0,
                        // where the second zero now sits, and that is removed too, leaving [5].
                        i--;
                    }
                }
            }

            return sg;
        } catch (Exception e) {
            // A null sg makes the first call throw NullPointerException, which lands here, so the
            // method returns null. A failure partway through keeps the removals already made.
            e.printStackTrace();
            return sg;
        }
    }

    // 金额比较
    public static Comparator<Goods> saleAmountComparator = new Comparator<Goods>() {
        // Sorts by sale amount, largest first. The difference is taken as the second item's amount
        // less the first's, so a larger o2 returns 1 and moves o1 after it. Example: amounts 12.5
        // and 30 give a positive difference, so 12.5 sorts after 30. Equal amounts return 0 and
        // keep their order under a stable sort such as List.sort.
        @Override
        public int compare(Goods o1, Goods o2) {
            double saleAmount1 = o1.getSaleAmount();
            double saleAmount2 = o2.getSaleAmount();
            double diff = ManipulatePrecision.sub(saleAmount2, saleAmount1);
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    };
    /**
     * Sorts by flow id, highest first, using plain int subtraction instead of a floating-point
     * helper.
     */
    public static Comparator<Goods> flowIdComparator = new Comparator<Goods>() {
        @Override
        public int compare(Goods o1, Goods o2) {
            int flowId1 = o1.getFlowId();
            int flowId2 = o2.getFlowId();
            // Example: flows 3 and 7 give 7 - 3 = 4, which is positive, so flow 3 sorts after flow
            // 7. This order holds while the difference of the two ids fits in an int.
            return flowId2 - flowId1;
        }
    };

    public String getGoodsId() {
        return this.goodsId;
    }

    public String getGoodsUid() {
        return this.goodsUid;
    }

    public String getIsfresh() {
        return this.isfresh;
    }

    public String getGoodsStatus() {
        return this.goodsStatus;
    }

    public String getDiscType() {
        return this.discType;
    }

    public double getDisValue() {
        return this.disValue;
    }

    public int getDisMode() {
        return this.disMode;
    }

    public double getDisZkl() {
        return this.disZkl;
    }

    public double getMinDiscount() {
        return this.minDiscount;
    }

    public double getMinSalePrice() {
        return this.minSalePrice;
    }

    public double getStepValue() {
        return this.stepValue;
    }

    public double getReturnIntegral() {
        return this.returnIntegral;
    }

    public String getCalcMode() {
        return this.calcMode;
    }

    public List<PopDetail> getTempPopDetails() {
        return this.tempPopDetails;
    }

    public String getExpTime() {
        return this.expTime;
    }

    public String getYhmiscanuse() {
        return this.yhmiscanuse;
    }

    public String getTempName() {
        return this.tempName;
    }

    public String getNojf() {
        return this.nojf;
    }

    /**
     * Returns the live list, not a copy. The deep-copy methods read it through this getter, and
     * callers may add to it directly.
     */
    public List<CategoryProperty> getCategoryPropertys() {
        return this.categoryPropertys;
    }

    public String getStampAccount() {
        return stampAccount;
    }

    public double getStampFaceValue() {
        return stampFaceValue;
    }

    public double getStampRate() {
        return stampRate;
    }

    public String getStampGroup() {
        return stampGroup;
    }

    public String getStampConsumersId() {
        return stampConsumersId;
    }

    public String getStampAccntExt() {
        return stampAccntExt;
    }

    public double getGiftTempAmount() {
        return giftTempAmount;
    }


    public String getSsgid() {
        return ssgid;
    }

    public String getPrcutMode() {
        return prcutMode;
    }

    public double getNoDisAmountValue() {
        return noDisAmountValue;
    }

    public int getQtyrecalc() {
        return qtyrecalc;
    }

    public double getQuantityRecalc() {
        return quantityRecalc;
    }

    public String getQtyrecalcEvtid() {
        return qtyrecalcEvtid;
    }

    public double getQtyrecalcAmount() {
        return qtyrecalcAmount;
    }

    /**
     * Returns the live list. deepClone reads it here and gives the copy a fresh list only when
     * this one has entries.
     */
    public List<CouponUse> getCouponUses() {
        return couponUses;
    }

    public List<CouponUse> getOutCouponUses() {
        return outCouponUses;
    }

    public List<CouponGain> getCouponGains() {
        return couponGains;
    }

    /**
     * Returns the live list that delZeroPop edits in place, so its removals are seen by everyone
     * holding this reference.
     */
    public List<PopDetail> getPopDetailsInfo() {
        return this.popDetailsInfo;
    }

    public int getInterFlag() {
        return this.interFlag;
    }

    public List<BeanSellDetailExecuted> getOnSaleExecuted() {
        return onSaleExecuted;
    }

    public void setGoodsId(final String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsUid(final String goodsUid) {
        this.goodsUid = goodsUid;
    }

    public void setIsfresh(final String isfresh) {
        this.isfresh = isfresh;
    }

    public void setGoodsStatus(final String goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public void setDiscType(final String discType) {
        this.discType = discType;
    }

    public void setDisValue(final double disValue) {
        this.disValue = disValue;
    }

    public void setDisMode(final int disMode) {
        this.disMode = disMode;
    }

    public void setDisZkl(final double disZkl) {
        this.disZkl = disZkl;
    }

    public void setMinDiscount(final double minDiscount) {
        this.minDiscount = minDiscount;
    }

    public void setMinSalePrice(final double minSalePrice) {
        this.minSalePrice = minSalePrice;
    }

    public void setStepValue(final double stepValue) {
        this.stepValue = stepValue;
    }

    public void setReturnIntegral(final double returnIntegral) {
        this.returnIntegral = returnIntegral;
    }

    public void setCalcMode(final String calcMode) {
        this.calcMode = calcMode;
    }

    public void setTempPopDetails(final List<PopDetail> tempPopDetails) {
        this.tempPopDetails = tempPopDetails;
    }

    public void setExpTime(final String expTime) {
        this.expTime = expTime;
    }

    public void setYhmiscanuse(final String yhmiscanuse) {
        this.yhmiscanuse = yhmiscanuse;
    }

    public void setTempName(final String tempName) {
        this.tempName = tempName;
    }

    public void setNojf(final String nojf) {
        this.nojf = nojf;
    }

    /**
     * Stores the given list itself. Null is accepted, and deepClone then skips the category step.
     */
    public void setCategoryPropertys(final List<CategoryProperty> categoryPropertys) {
        this.categoryPropertys = categoryPropertys;
    }

    public void setStampAccount(final String stampAccount) {
        this.stampAccount = stampAccount;
    }

    public void setStampFaceValue(final double stampFaceValue) {
        this.stampFaceValue = stampFaceValue;
    }

    public void setStampRate(final double stampRate) {
        this.stampRate = stampRate;
    }

    public void setStampGroup(final String stampGroup) {
        this.stampGroup = stampGroup;
    }

    public void setStampConsumersId(final String stampConsumersId) {
        this.stampConsumersId = stampConsumersId;
    }

    public void setStampAccntExt(final String stampAccntExt) {
        this.stampAccntExt = stampAccntExt;
    }

    public void setGiftTempAmount(final double giftTempAmount) {
        this.giftTempAmount = giftTempAmount;
    }

    public void setSsgid(final String ssgid) {
        this.ssgid = ssgid;
    }

    public void setPrcutMode(final String prcutMode) {
        this.prcutMode = prcutMode;
    }

    public void setNoDisAmountValue(final double noDisAmountValue) {
        this.noDisAmountValue = noDisAmountValue;
    }

    public void setQtyrecalc(final int qtyrecalc) {
        this.qtyrecalc = qtyrecalc;
    }

    public void setQuantityRecalc(final double quantityRecalc) {
        this.quantityRecalc = quantityRecalc;
    }

    public void setQtyrecalcEvtid(final String qtyrecalcEvtid) {
        this.qtyrecalcEvtid = qtyrecalcEvtid;
    }

    public void setQtyrecalcAmount(final double qtyrecalcAmount) {
        this.qtyrecalcAmount = qtyrecalcAmount;
    }

    /**
     * Stores the caller's list by reference, so later changes made on either side are shared. A
     * null list makes equals and hashCode take their null branches and makes deepClone skip coupon
     * copying.
     */
    public void setCouponUses(final List<CouponUse> couponUses) {
        this.couponUses = couponUses;
    }

    public void setOutCouponUses(final List<CouponUse> outCouponUses) {
        this.outCouponUses = outCouponUses;
    }

    public void setCouponGains(final List<CouponGain> couponGains) {
        this.couponGains = couponGains;
    }

    /**
     * Stores the reference as given. A null list makes delZeroPop do nothing and deepClone skip
     * the promotion step.
     */
    public void setPopDetailsInfo(final List<PopDetail> popDetailsInfo) {
        this.popDetailsInfo = popDetailsInfo;
    }

    public void setInterFlag(final int interFlag) {
        this.interFlag = interFlag;
    }

    public void setOnSaleExecuted(final List<BeanSellDetailExecuted> onSaleExecuted) {
        this.onSaleExecuted = onSaleExecuted;
    }

    /**
     * Compares the fields declared in this class one after another and returns false at the first
     * difference: primitives first, then references, where null equals only null. No inherited
     * GoodsForPos field is compared, so two items that differ only in, say, flow id or sale amount
     * can compare equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Goods)) return false;
        final Goods other = (Goods) o;
        // Asks the other object whether it accepts this one, so a subclass that narrows canEqual
        // refuses a plain Goods in both directions and the relation stays symmetric.
        if (!other.canEqual(this)) return false;
        if (this.getColdGood() != other.getColdGood()) return false;
        // Double.compare is used instead of ==, so two NaN values count as equal and 0.0 differs
        // from -0.0. This matches the bit-based hashing of the same fields in hashCode.
        if (Double.compare(this.getDisValue(), other.getDisValue()) != 0) return false;
        if (this.getDisMode() != other.getDisMode()) return false;
        if (Double.compare(this.getDisZkl(), other.getDisZkl()) != 0) return false;
        if (Double.compare(this.getMinDiscount(), other.getMinDiscount()) != 0) return false;
        if (Double.compare(this.getMinSalePrice(), other.getMinSalePrice()) != 0) return false;
        if (Double.compare(this.getStepValue(), other.getStepValue()) != 0) return false;
        if (Double.compare(this.getReturnIntegral(), other.getReturnIntegral()) != 0) return false;
        if (this.getColdTransFlag() != other.getColdTransFlag()) return false;
        if (Double.compare(this.getStampFaceValue(), other.getStampFaceValue()) != 0) return false;
        if (Double.compare(this.getStampRate(), other.getStampRate()) != 0) return false;
        if (this.getHaveExceptUses() != other.getHaveExceptUses()) return false;
        if (this.getIsNoBackGift() != other.getIsNoBackGift()) return false;
        if (Double.compare(this.getGiftTempAmount(), other.getGiftTempAmount()) != 0) return false;
        if (Double.compare(this.getNoDisAmountValue(), other.getNoDisAmountValue()) != 0) return false;
        if (this.getIsZzk() != other.getIsZzk()) return false;
        if (this.getIsZzr() != other.getIsZzr()) return false;
        if (this.getQtyrecalc() != other.getQtyrecalc()) return false;
        if (Double.compare(this.getQuantityRecalc(), other.getQuantityRecalc()) != 0) return false;
        if (Double.compare(this.getQtyrecalcAmount(), other.getQtyrecalcAmount()) != 0) return false;
        if (this.getInterFlag() != other.getInterFlag()) return false;
        final Object this$goodsId = this.getGoodsId();
        final Object other$goodsId = other.getGoodsId();
        if (this$goodsId == null ? other$goodsId != null : !this$goodsId.equals(other$goodsId)) return false;
        final Object this$goodsUid = this.getGoodsUid();
        final Object other$goodsUid = other.getGoodsUid();
        if (this$goodsUid == null ? other$goodsUid != null : !this$goodsUid.equals(other$goodsUid)) return false;
        final Object this$isfresh = this.getIsfresh();
        final Object other$isfresh = other.getIsfresh();
        if (this$isfresh == null ? other$isfresh != null : !this$isfresh.equals(other$isfresh)) return false;
        final Object this$goodsStatus = this.getGoodsStatus();
        final Object other$goodsStatus = other.getGoodsStatus();
        if (this$goodsStatus == null ? other$goodsStatus != null : !this$goodsStatus.equals(other$goodsStatus))
            return false;
        final Object this$discType = this.getDiscType();
        final Object other$discType = other.getDiscType();
        if (this$discType == null ? other$discType != null : !this$discType.equals(other$discType)) return false;
        final Object this$calcMode = this.getCalcMode();
        final Object other$calcMode = other.getCalcMode();
        if (this$calcMode == null ? other$calcMode != null : !this$calcMode.equals(other$calcMode)) return false;
        final Object this$tempPopDetails = this.getTempPopDetails();
        final Object other$tempPopDetails = other.getTempPopDetails();
        if (this$tempPopDetails == null ? other$tempPopDetails != null : !this$tempPopDetails.equals(other$tempPopDetails))
            return false;
        final Object this$expTime = this.getExpTime();
        final Object other$expTime = other.getExpTime();
        if (this$expTime == null ? other$expTime != null : !this$expTime.equals(other$expTime)) return false;
        final Object this$yhmiscanuse = this.getYhmiscanuse();
        final Object other$yhmiscanuse = other.getYhmiscanuse();
        if (this$yhmiscanuse == null ? other$yhmiscanuse != null : !this$yhmiscanuse.equals(other$yhmiscanuse))
            return false;
        final Object this$tempName = this.getTempName();
        final Object other$tempName = other.getTempName();
        if (this$tempName == null ? other$tempName != null : !this$tempName.equals(other$tempName)) return false;
        final Object this$nojf = this.getNojf();
        final Object other$nojf = other.getNojf();
        if (this$nojf == null ? other$nojf != null : !this$nojf.equals(other$nojf)) return false;
        final Object this$categoryPropertys = this.getCategoryPropertys();
        final Object other$categoryPropertys = other.getCategoryPropertys();
        if (this$categoryPropertys == null ? other$categoryPropertys != null : !this$categoryPropertys.equals(other$categoryPropertys))
            return false;
        final Object this$stampAccount = this.getStampAccount();
        final Object other$stampAccount = other.getStampAccount();
        if (this$stampAccount == null ? other$stampAccount != null : !this$stampAccount.equals(other$stampAccount))
            return false;
        final Object this$stampGroup = this.getStampGroup();
        final Object other$stampGroup = other.getStampGroup();
        if (this$stampGroup == null ? other$stampGroup != null : !this$stampGroup.equals(other$stampGroup))
            return false;
        final Object this$stampConsumersId = this.getStampConsumersId();
        final Object other$stampConsumersId = other.getStampConsumersId();
        if (this$stampConsumersId == null ? other$stampConsumersId != null : !this$stampConsumersId.equals(other$stampConsumersId))
            return false;
        final Object this$stampAccntExt = this.getStampAccntExt();
        final Object other$stampAccntExt = other.getStampAccntExt();
        if (this$stampAccntExt == null ? other$stampAccntExt != null : !this$stampAccntExt.equals(other$stampAccntExt))
            return false;
        final Object this$ssgid = this.getSsgid();
        final Object other$ssgid = other.getSsgid();
        if (this$ssgid == null ? other$ssgid != null : !this$ssgid.equals(other$ssgid)) return false;
        final Object this$prcutMode = this.getPrcutMode();
        final Object other$prcutMode = other.getPrcutMode();
        if (this$prcutMode == null ? other$prcutMode != null : !this$prcutMode.equals(other$prcutMode)) return false;
        final Object this$qtyrecalcEvtid = this.getQtyrecalcEvtid();
        final Object other$qtyrecalcEvtid = other.getQtyrecalcEvtid();
        if (this$qtyrecalcEvtid == null ? other$qtyrecalcEvtid != null : !this$qtyrecalcEvtid.equals(other$qtyrecalcEvtid))
            return false;
        // List fields use List.equals, which needs the same size and pairwise-equal elements in
        // the same order. Equality here therefore also depends on how CouponUse, CouponGain,
        // PopDetail and the other element types define equals.
        final Object this$couponUses = this.getCouponUses();
        final Object other$couponUses = other.getCouponUses();
        if (this$couponUses == null ? other$couponUses != null : !this$couponUses.equals(other$couponUses))
            return false;
        final Object this$outCouponUses = this.getOutCouponUses();
        final Object other$outCouponUses = other.getOutCouponUses();
        if (this$outCouponUses == null ? other$outCouponUses != null : !this$outCouponUses.equals(other$outCouponUses))
            return false;
        final Object this$couponGains = this.getCouponGains();
        final Object other$couponGains = other.getCouponGains();
        if (this$couponGains == null ? other$couponGains != null : !this$couponGains.equals(other$couponGains))
            return false;
        final Object this$popDetailsInfo = this.getPopDetailsInfo();
        final Object other$popDetailsInfo = other.getPopDetailsInfo();
        if (this$popDetailsInfo == null ? other$popDetailsInfo != null : !this$popDetailsInfo.equals(other$popDetailsInfo))
            return false;
        final Object this$onSaleExecuted = this.getOnSaleExecuted();
        final Object other$onSaleExecuted = other.getOnSaleExecuted();
        if (this$onSaleExecuted == null ? other$onSaleExecuted != null : !this$onSaleExecuted.equals(other$onSaleExecuted))
            return false;
        return true;
    }

    /**
     * The hook that equals checks. It accepts any Goods, including subclasses, and overrides the
     * GoodsForPos version.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof Goods;
    }

    /**
     * Folds the same fields that equals compares, in the same order, into one int, multiplying the
     * running result by 59 before adding each field's part. Items that are equal under equals
     * therefore get the same hash, as long as the list element types keep that same rule.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Booleans add 79 for true and 97 for false, and null references further down add 43, so a
        // missing value still shifts the result.
        result = result * PRIME + (this.getColdGood() ? 79 : 97);
        final long $disValue = Double.doubleToLongBits(this.getDisValue());
        // A double is folded by XOR-ing its high 32 bits into its low 32 bits. For disValue 1.0
        // the bits are 0x3FF0000000000000; shifted right by 32 they give 0x3FF00000, and the XOR
        // truncated to int is 0x3FF00000.
        result = result * PRIME + (int) ($disValue >>> 32 ^ $disValue);
        result = result * PRIME + this.getDisMode();
        final long $disZkl = Double.doubleToLongBits(this.getDisZkl());
        result = result * PRIME + (int) ($disZkl >>> 32 ^ $disZkl);
        final long $minDiscount = Double.doubleToLongBits(this.getMinDiscount());
        result = result * PRIME + (int) ($minDiscount >>> 32 ^ $minDiscount);
        final long $minSalePrice = Double.doubleToLongBits(this.getMinSalePrice());
        result = result * PRIME + (int) ($minSalePrice >>> 32 ^ $minSalePrice);
        final long $stepValue = Double.doubleToLongBits(this.getStepValue());
        result = result * PRIME + (int) ($stepValue >>> 32 ^ $stepValue);
        final long $returnIntegral = Double.doubleToLongBits(this.getReturnIntegral());
        result = result * PRIME + (int) ($returnIntegral >>> 32 ^ $returnIntegral);
        result = result * PRIME + (this.getColdTransFlag() ? 79 : 97);
        final long $stampFaceValue = Double.doubleToLongBits(this.getStampFaceValue());
        result = result * PRIME + (int) ($stampFaceValue >>> 32 ^ $stampFaceValue);
        final long $stampRate = Double.doubleToLongBits(this.getStampRate());
        result = result * PRIME + (int) ($stampRate >>> 32 ^ $stampRate);
        result = result * PRIME + (this.getHaveExceptUses() ? 79 : 97);
        result = result * PRIME + (this.getIsNoBackGift() ? 79 : 97);
        final long $giftTempAmount = Double.doubleToLongBits(this.getGiftTempAmount());
        result = result * PRIME + (int) ($giftTempAmount >>> 32 ^ $giftTempAmount);
        final long $noDisAmountValue = Double.doubleToLongBits(this.getNoDisAmountValue());
        result = result * PRIME + (int) ($noDisAmountValue >>> 32 ^ $noDisAmountValue);
        result = result * PRIME + (this.getIsZzk() ? 79 : 97);
        result = result * PRIME + (this.getIsZzr() ? 79 : 97);
        result = result * PRIME + this.getQtyrecalc();
        final long $quantityRecalc = Double.doubleToLongBits(this.getQuantityRecalc());
        result = result * PRIME + (int) ($quantityRecalc >>> 32 ^ $quantityRecalc);
        final long $qtyrecalcAmount = Double.doubleToLongBits(this.getQtyrecalcAmount());
        result = result * PRIME + (int) ($qtyrecalcAmount >>> 32 ^ $qtyrecalcAmount);
        result = result * PRIME + this.getInterFlag();
        final Object $goodsId = this.getGoodsId();
        result = result * PRIME + ($goodsId == null ? 43 : $goodsId.hashCode());
        final Object $goodsUid = this.getGoodsUid();
        result = result * PRIME + ($goodsUid == null ? 43 : $goodsUid.hashCode());
        final Object $isfresh = this.getIsfresh();
        result = result * PRIME + ($isfresh == null ? 43 : $isfresh.hashCode());
        final Object $goodsStatus = this.getGoodsStatus();
        result = result * PRIME + ($goodsStatus == null ? 43 : $goodsStatus.hashCode());
        final Object $discType = this.getDiscType();
        result = result * PRIME + ($discType == null ? 43 : $discType.hashCode());
        final Object $calcMode = this.getCalcMode();
        result = result * PRIME + ($calcMode == null ? 43 : $calcMode.hashCode());
        final Object $tempPopDetails = this.getTempPopDetails();
        result = result * PRIME + ($tempPopDetails == null ? 43 : $tempPopDetails.hashCode());
        final Object $expTime = this.getExpTime();
        result = result * PRIME + ($expTime == null ? 43 : $expTime.hashCode());
        final Object $yhmiscanuse = this.getYhmiscanuse();
        result = result * PRIME + ($yhmiscanuse == null ? 43 : $yhmiscanuse.hashCode());
        final Object $tempName = this.getTempName();
        result = result * PRIME + ($tempName == null ? 43 : $tempName.hashCode());
        final Object $nojf = this.getNojf();
        result = result * PRIME + ($nojf == null ? 43 : $nojf.hashCode());
        final Object $categoryPropertys = this.getCategoryPropertys();
        result = result * PRIME + ($categoryPropertys == null ? 43 : $categoryPropertys.hashCode());
        final Object $stampAccount = this.getStampAccount();
        result = result * PRIME + ($stampAccount == null ? 43 : $stampAccount.hashCode());
        final Object $stampGroup = this.getStampGroup();
        result = result * PRIME + ($stampGroup == null ? 43 : $stampGroup.hashCode());
        final Object $stampConsumersId = this.getStampConsumersId();
        result = result * PRIME + ($stampConsumersId == null ? 43 : $stampConsumersId.hashCode());
        final Object $stampAccntExt = this.getStampAccntExt();
        result = result * PRIME + ($stampAccntExt == null ? 43 : $stampAccntExt.hashCode());
        final Object $ssgid = this.getSsgid();
        result = result * PRIME + ($ssgid == null ? 43 : $ssgid.hashCode());
        final Object $prcutMode = this.getPrcutMode();
        result = result * PRIME + ($prcutMode == null ? 43 : $prcutMode.hashCode());
        final Object $qtyrecalcEvtid = this.getQtyrecalcEvtid();
        result = result * PRIME + ($qtyrecalcEvtid == null ? 43 : $qtyrecalcEvtid.hashCode());
        final Object $couponUses = this.getCouponUses();
        // Because list contents feed the hash, adding a coupon or promotion to an item changes its
        // hashCode. An item stored as a HashSet element or HashMap key and then edited can no
        // longer be found there.
        result = result * PRIME + ($couponUses == null ? 43 : $couponUses.hashCode());
        final Object $outCouponUses = this.getOutCouponUses();
        result = result * PRIME + ($outCouponUses == null ? 43 : $outCouponUses.hashCode());
        final Object $couponGains = this.getCouponGains();
        result = result * PRIME + ($couponGains == null ? 43 : $couponGains.hashCode());
        final Object $popDetailsInfo = this.getPopDetailsInfo();
        result = result * PRIME + ($popDetailsInfo == null ? 43 : $popDetailsInfo.hashCode());
        final Object $onSaleExecuted = this.getOnSaleExecuted();
        result = result * PRIME + ($onSaleExecuted == null ? 43 : $onSaleExecuted.hashCode());
        return result;
    }

    /**
     * Prints every field that equals uses, including interFlag even though fastjson leaves it out
     * of JSON. Lists print through their elements' toString, so the output grows with the number
     * of coupons and promotions, and inherited fields are not shown.
     */
    @Override
    public String toString() {
        return "Goods(coldGood=" + this.getColdGood() + ", goodsId=" + this.getGoodsId() + ", goodsUid=" + this.getGoodsUid() + ", isfresh=" + this.getIsfresh() + ", goodsStatus=" + this.getGoodsStatus() + ", discType=" + this.getDiscType() + ", disValue=" + this.getDisValue() + ", disMode=" + this.getDisMode() + ", disZkl=" + this.getDisZkl() + ", minDiscount=" + this.getMinDiscount() + ", minSalePrice=" + this.getMinSalePrice() + ", stepValue=" + this.getStepValue() + ", returnIntegral=" + this.getReturnIntegral() + ", calcMode=" + this.getCalcMode() + ", tempPopDetails=" + this.getTempPopDetails() + ", expTime=" + this.getExpTime() + ", yhmiscanuse=" + this.getYhmiscanuse() + ", tempName=" + this.getTempName() + ", nojf=" + this.getNojf() + ", coldTransFlag=" + this.getColdTransFlag() + ", categoryPropertys=" + this.getCategoryPropertys() + ", stampAccount=" + this.getStampAccount() + ", stampFaceValue=" + this.getStampFaceValue() + ", stampRate=" + this.getStampRate() + ", stampGroup=" + this.getStampGroup() + ", stampConsumersId=" + this.getStampConsumersId() + ", stampAccntExt=" + this.getStampAccntExt() + ", isHaveExceptUses=" + this.getHaveExceptUses() + ", isNoBackGift=" + this.getIsNoBackGift() + ", giftTempAmount=" + this.getGiftTempAmount() + ", ssgid=" + this.getSsgid() + ", prcutMode=" + this.getPrcutMode() + ", noDisAmountValue=" + this.getNoDisAmountValue() + ", isZzk=" + this.getIsZzk() + ", isZzr=" + this.getIsZzr() + ", qtyrecalc=" + this.getQtyrecalc() + ", quantityRecalc=" + this.getQuantityRecalc() + ", qtyrecalcEvtid=" + this.getQtyrecalcEvtid() + ", qtyrecalcAmount=" + this.getQtyrecalcAmount() + ", couponUses=" + this.getCouponUses() + ", outCouponUses=" + this.getOutCouponUses() + ", couponGains=" + this.getCouponGains() + ", popDetailsInfo=" + this.getPopDetailsInfo() + ", interFlag=" + this.getInterFlag() + ", onSaleExecuted=" + this.getOnSaleExecuted() + ")";
    }

    // 以下由商品转换组件(GoodsTransfer)完成
    private static GoodsTransfer goodsTransfer() {
        // Looks up the GoodsTransfer bean in the application context held by SpringContext on
        // every call, with no caching here. The static converters below therefore depend on that
        // context being available whenever they run.
        return SpringContext.getApplicationContext().getBean(GoodsTransfer.class);
    }

    /**
     * Forwards the caller's goods and order detail to GoodsTransfer, which decides what is filled
     * in and which object is returned.
     */
    public static Goods SaleOrderDetailToGoods(Goods goods, SaleOrderDetailModel orderDetailModel) {
        return goodsTransfer().SaleOrderDetailToGoods(goods, orderDetailModel);
    }

    /**
     * This overload and the one below are chosen by the declared argument type at compile time. A
     * bare null argument matches both, so it needs a cast to compile.
     */
    public static Goods transferGoods2(SaleOrderDetailModel saleOrderDetailModel) {
        return goodsTransfer().transferGoods2(saleOrderDetailModel);
    }

    public static Goods transferGoods2(OrdersDetailModel ordersDetailModel) {
        return goodsTransfer().transferGoods2(ordersDetailModel);
    }

    /**
     * The only converter here that yields a CouponGain rather than goods; the conversion itself
     * lives in GoodsTransfer.
     */
    public static CouponGain transferCouponGain(OrdersGainDetailModel ordersGainDetailModel) {
        return goodsTransfer().transferCouponGain(ordersGainDetailModel);
    }

    /**
     * Passes the goods info list and the multiGoods string through unchanged; GoodsTransfer builds
     * the resulting list.
     */
    public static List<Goods> transferGoodsList(List<GoodsInfo> goodsInfoList, String multiGoods) {
        return goodsTransfer().transferGoodsList(goodsInfoList, multiGoods);
    }

    /**
     * Forwards the displayed goods to GoodsTransfer and returns its list typed as GoodsForPos.
     */
    public static List<GoodsForPos> transferGoodsToPosGoodsListSingle(List<Goods> displayGoods) {
        return goodsTransfer().transferGoodsToPosGoodsListSingle(displayGoods);
    }
}
