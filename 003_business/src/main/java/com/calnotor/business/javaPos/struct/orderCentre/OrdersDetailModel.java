/*
 * Holds one row of the ordersdetail table as a mutable record that MyBatis-Plus reads and writes
 * by column name, and that Java serialization can write out. Every instance value is a boxed
 * number, Boolean, String, BigDecimal or Date. An unset column therefore stays null, and nothing
 * is defaulted, validated or computed from other fields. Setters return the instance so calls can
 * chain, and getters hand back the stored references. toString, equals and hashCode each walk
 * every field, so two instances are equal only when all columns match, including BigDecimal scale
 * and exact Date milliseconds.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Binds the class to the ordersdetail table for the SQL the framework builds. The class declares
 * no constructor, so the implicit no-argument one creates an instance with every field null, and
 * the values are filled in afterwards.
 */
@TableName(value = "ordersdetail")
public class OrdersDetailModel implements Serializable {

    /**
     * Pins the serialization stream identifier, so bytes written earlier can still be read after
     * compatible edits such as adding a field. Changing it makes reading older bytes fail with
     * InvalidClassException. Every field type used here is itself Serializable, so the whole
     * record serializes without custom code.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Marks odId as the primary-key column, written with its camel-case spelling. The framework's
     * by-id operations, such as selectById and updateById on its base mapper, key on this column.
     * Nothing in this class assigns it, so it stays null until a caller or the framework sets it.
     */
    @TableId(value = "odId")
    private Long odId;

    /**
     * Column names given in these annotations are used exactly as written, so this property maps
     * to the column entId and not to a name the framework's naming rules derive from the field,
     * which for camel-case names can be an underscored form. Renaming the Java field keeps the
     * mapping as long as the annotation value is left unchanged.
     */
    @TableField(value = "entId")
    private Long entId;

    /**
     * Fields without an annotation, like this one, get their column name from the field name
     * through the framework's naming rules. An all-lower-case name has no capitals to convert, so
     * the column is oid. Renaming the field renames the column it maps to.
     */
    private Long oid;

    /**
     * Stored and compared as plain text; nothing in this class reads or interprets its contents.
     */
    @TableField(value = "shardingCode")
    private String shardingCode;

    /**
     * Kept as text and compared exactly. Nothing here looks up another record by this value or
     * checks that such a record exists.
     */
    @TableField(value = "originSheetNo")
    private String originSheetNo;

    /**
     * Unlike odId, entId and oid, which are Longs, this identifier is a String and is compared as
     * text. For example, "007" and "7" are different values here, and leading zeros are preserved.
     */
    @TableField(value = "assistantId")
    private String assistantId;

    @TableField(value = "contractCode")
    private String contractCode;

    /**
     * cabinetGroup and workMode are free text, so any fixed set of allowed values is not enforced
     * by this class. An unexpected value is accepted, stored and persisted as is.
     */
    @TableField(value = "cabinetGroup")
    private String cabinetGroup;

    @TableField(value = "workMode")
    private String workMode;

    /**
     * goodsName, enFname and enSname are independent strings. None is filled from another, so a
     * row can have one set and the others null.
     */
    @TableField(value = "goodsName")
    private String goodsName;

    @TableField(value = "enFname")
    private String enFname;

    @TableField(value = "enSname")
    private String enSname;

    /**
     * rowNo and oldRowNo are separate boxed Integers, and no link between them is enforced here.
     * Setting one never updates the other, and either may be null. Unboxing a null one, as in int
     * n = getRowNo(), throws NullPointerException.
     */
    @TableField(value = "rowNo")
    private Integer rowNo;

    @TableField(value = "oldRowNo")
    private Integer oldRowNo;

    /**
     * spuCode, goodsCode, barNo and scanCode are separate text columns that nothing here keeps
     * consistent with each other. Because they are Strings and not numbers, leading zeros and any
     * letters survive exactly as set.
     */
    @TableField(value = "spuCode")
    private String spuCode;

    @TableField(value = "goodsCode")
    private String goodsCode;

    @TableField(value = "barNo")
    private String barNo;

    @TableField(value = "scanCode")
    private String scanCode;

    @TableField(value = "goodsUid")
    private String goodsUid;

    @TableField(value = "brandCode")
    private String brandCode;

    @TableField(value = "categoryCode")
    private String categoryCode;

    @TableField(value = "styleCode")
    private String styleCode;

    @TableField(value = "smGoodsCode")
    private String smGoodsCode;

    @TableField(value = "smGoodsSno")
    private String smGoodsSno;

    /**
     * Held as a single String. Any structure inside it is neither parsed nor checked by this
     * class, and equals compares it character by character, so the same content written with
     * different spacing or ordering counts as different.
     */
    @TableField(value = "categoryPropertys")
    private String categoryPropertys;

    @TableField(value = "stallCode")
    private String stallCode;

    /**
     * This field and ssgid below carry no annotation, so each maps to the column with the same
     * lower-case name as the field.
     */
    private String klm;

    private Long ssgid;

    /**
     * goodsFlag is a String, while several other flag fields below are Boolean or Integer, so each
     * kind must be tested differently. This one must be compared with equals against the expected
     * text, because == on Strings compares references, not content.
     */
    @TableField(value = "goodsFlag")
    private String goodsFlag;

    @TableField(value = "goodType")
    private String goodType;

    /**
     * typeId is an Integer, while goodType just above is a String. Nothing here keeps the two
     * consistent, so one can be set and the other null.
     */
    @TableField(value = "typeId")
    private Integer typeId;

    @TableField(value = "popTag")
    private String popTag;

    @TableField(value = "goodsProperty")
    private String goodsProperty;

    /**
     * The stored BigDecimal keeps whatever scale the caller or the database driver gave it, and
     * equals and hashCode both depend on that scale. If a price is set as 12.5 and later read back
     * as 12.50, the two instances are no longer equal. Use compareTo when only the numeric value
     * matters.
     */
    @TableField(value = "listPrice")
    private BigDecimal listPrice;

    @TableField(value = "salePrice")
    private BigDecimal salePrice;

    /**
     * copies is an Integer, while partsNum, qty, stockoutCopies and allowReturnCopies are Doubles,
     * so whole and fractional counts sit side by side. No conversion or cross-check between them
     * is done in this class.
     */
    private Integer copies;

    /**
     * Double holds binary floating-point values, so 0.1 + 0.2 gives 0.30000000000000004, which
     * equals treats as different from a stored 0.3. Summing fractional quantities before setting
     * them can therefore produce a value that does not match one set directly.
     */
    @TableField(value = "partsNum")
    private Double partsNum;

    /**
     * Unannotated, so it maps to the column qty by its own name.
     */
    private Double qty;

    @TableField(value = "saleUnit")
    private String saleUnit;

    @TableField(value = "saleSpec")
    private String saleSpec;

    /**
     * saleValue, the discount values, saleAmount and the amounts below are independent columns.
     * This class never derives one from the others; for example, totalDiscountValue is not
     * recomputed when popDiscountValue changes, and saleAmount is not reduced by any discount.
     */
    @TableField(value = "saleValue")
    private BigDecimal saleValue;

    @TableField(value = "couponValue")
    private BigDecimal couponValue;

    @TableField(value = "popDiscountValue")
    private BigDecimal popDiscountValue;

    @TableField(value = "adjustDiscountValue")
    private BigDecimal adjustDiscountValue;

    @TableField(value = "customDiscountValue")
    private BigDecimal customDiscountValue;

    @TableField(value = "payDiscountValue")
    private BigDecimal payDiscountValue;

    @TableField(value = "mealDiscountValue")
    private BigDecimal mealDiscountValue;

    @TableField(value = "totalDiscountValue")
    private BigDecimal totalDiscountValue;

    @TableField(value = "saleAmount")
    private BigDecimal saleAmount;

    /**
     * bonusPointAmount is a BigDecimal like the money fields and follows the same scale rule in
     * equals and hashCode.
     */
    @TableField(value = "bonusPointAmount")
    private BigDecimal bonusPointAmount;

    @TableField(value = "invoiceMoney")
    private BigDecimal invoiceMoney;

    /**
     * The annotation values must match the table's column names exactly. The column here is
     * spelled verderName and the next one venderCode, so neither annotation can be respelled
     * unless the table is changed to match.
     */
    @TableField(value = "verderName")
    private String verderName;

    @TableField(value = "venderCode")
    private String venderCode;

    /**
     * Unannotated, so it maps to the column weight. It is a Double and takes any value, including
     * negatives.
     */
    private Double weight;

    /**
     * stockoutCopies and allowReturnCopies are Doubles with no relation to copies or qty enforced
     * here. Nothing keeps allowReturnCopies at or below qty, or non-negative.
     */
    @TableField(value = "stockoutCopies")
    private Double stockoutCopies;

    @TableField(value = "allowReturnCopies")
    private Double allowReturnCopies;

    /**
     * Boolean fields here have three states: null, true and false. Writing if
     * (model.getWeighGood()) unboxes the value and throws NullPointerException when it is null,
     * whereas Boolean.TRUE.equals(model.getWeighGood()) treats null as false.
     */
    @TableField(value = "weighGood")
    private Boolean weighGood;

    @TableField(value = "coldTransFlag")
    private Boolean coldTransFlag;

    /**
     * fishGoods and treasureFlag are Integers, not Booleans, so they can hold more than two
     * values. This class accepts any int or null for them and gives none of those values a
     * meaning.
     */
    @TableField(value = "fishGoods")
    private Integer fishGoods;

    @TableField(value = "treasureFlag")
    private Integer treasureFlag;


    /**
     * A Boolean with the same three states as weighGood, while processFlag and eatWay just below
     * are Integers that accept any value.
     */
    @TableField(value = "controlFlag")
    private Boolean controlFlag;

    @TableField(value = "processFlag")
    private Integer processFlag;

    @TableField(value = "eatWay")
    private Integer eatWay;

    /**
     * remark, license, lang and creator carry no annotation, so each maps to the column of the
     * same lower-case name.
     */
    private String remark;

    @TableField(value = "goodsDesc")
    private String goodsDesc;

    private Integer license;

    /**
     * Stored as free text; no set of allowed values is checked here.
     */
    @TableField(value = "prcutMode")
    private String prcutMode;

    @TableField(value = "prtDuplFlag")
    private Boolean prtDuplFlag;

    private String lang;

    private String creator;

    /**
     * The three Date fields hold java.util.Date objects, which are mutable and carry milliseconds.
     * The instance passed to a setter is stored as is and handed back by the getter, so changing
     * that object elsewhere changes this record.
     */
    @TableField(value = "createDate")
    private Date createDate;

    /**
     * Like createDate, receiveDate and lastDate are set only by callers. Nothing in this class
     * stamps the current time on insert or update, so a row saved without setting them keeps them
     * null.
     */
    @TableField(value = "receiveDate")
    private Date receiveDate;

    @TableField(value = "lastDate")
    private Date lastDate;

    @TableField(value = "wlCode")
    private String wlCode;

    @TableField(value = "wlBatch")
    private String wlBatch;

    /**
     * Kept as a String and not a Date, so no parsing or format check happens here. equals compares
     * the text, so two texts meaning the same value but written differently count as different.
     */
    @TableField(value = "wlScDate")
    private String wlScDate;

    /**
     * The field name is a lower-case letter followed by a capital, so its accessors are named
     * getEBillFlowNo and setEBillFlowNo. JavaBeans introspection derives the property name
     * EBillFlowNo from them, because it leaves a name unchanged when its first two letters are
     * capitals. Tools that match by bean property name therefore see that spelling, not
     * eBillFlowNo.
     */
    @TableField(value = "eBillFlowNo")
    private String eBillFlowNo;

    @TableField(value = "handmadeNumber")
    private String handmadeNumber;

    /**
     * The field, its accessors and the column all share the spelling handmadeFalg. Changing one
     * without the others breaks the column mapping or the callers that use the accessors.
     */
    @TableField(value = "handmadeFalg")
    private Boolean handmadeFalg;

    /**
     * A Double, so the floating-point comparison rules described for partsNum apply to it in
     * equals and hashCode.
     */
    @TableField(value = "handmadeRate")
    private Double handmadeRate;

    /**
     * The extendFt fields are declared in the order 9, 10, then 2 through 8, and toString, equals
     * and hashCode all visit them in that same order. Reordering them inside hashCode changes
     * every computed hash but not which objects compare equal.
     */
    @TableField(value = "extendFt9")
    private String extendFt9;

    @TableField(value = "extendFt10")
    private String extendFt10;

    @TableField(value = "extendFt2")
    private String extendFt2;

    @TableField(value = "extendFt3")
    private String extendFt3;

    @TableField(value = "extendFt4")
    private String extendFt4;

    @TableField(value = "extendFt5")
    private String extendFt5;

    @TableField(value = "extendFt6")
    private String extendFt6;

    @TableField(value = "extendFt7")
    private String extendFt7;

    @TableField(value = "extendFt8")
    private String extendFt8;

    /**
     * Every getter returns the field exactly as stored, with no default. An unset column gives
     * null, and assigning a null Long or Integer to a primitive, as in long id = getOdId(), throws
     * NullPointerException.
     */
    public Long getOdId() {
        return this.odId;
    }

    public Long getEntId() {
        return this.entId;
    }

    public Long getOid() {
        return this.oid;
    }

    public String getShardingCode() {
        return this.shardingCode;
    }

    public String getOriginSheetNo() {
        return this.originSheetNo;
    }

    public String getAssistantId() {
        return this.assistantId;
    }

    public String getContractCode() {
        return this.contractCode;
    }

    public String getCabinetGroup() {
        return this.cabinetGroup;
    }

    public String getWorkMode() {
        return this.workMode;
    }

    public String getGoodsName() {
        return this.goodsName;
    }

    public String getEnFname() {
        return this.enFname;
    }

    public String getEnSname() {
        return this.enSname;
    }

    public Integer getRowNo() {
        return this.rowNo;
    }

    public Integer getOldRowNo() {
        return this.oldRowNo;
    }

    public String getSpuCode() {
        return this.spuCode;
    }

    public String getGoodsCode() {
        return this.goodsCode;
    }

    public String getBarNo() {
        return this.barNo;
    }

    public String getScanCode() {
        return this.scanCode;
    }

    public String getGoodsUid() {
        return this.goodsUid;
    }

    public String getBrandCode() {
        return this.brandCode;
    }

    public String getCategoryCode() {
        return this.categoryCode;
    }

    public String getStyleCode() {
        return this.styleCode;
    }

    public String getSmGoodsCode() {
        return this.smGoodsCode;
    }

    public String getSmGoodsSno() {
        return this.smGoodsSno;
    }

    public String getCategoryPropertys() {
        return this.categoryPropertys;
    }

    public String getStallCode() {
        return this.stallCode;
    }

    public String getKlm() {
        return this.klm;
    }

    public Long getSsgid() {
        return this.ssgid;
    }

    public String getGoodsFlag() {
        return this.goodsFlag;
    }

    public String getGoodType() {
        return this.goodType;
    }

    public Integer getTypeId() {
        return this.typeId;
    }

    public String getPopTag() {
        return this.popTag;
    }

    public String getGoodsProperty() {
        return this.goodsProperty;
    }

    /**
     * Returns the stored BigDecimal itself. BigDecimal is immutable, so a caller cannot change
     * this record through the returned value, unlike with the Date getters.
     */
    public BigDecimal getListPrice() {
        return this.listPrice;
    }

    public BigDecimal getSalePrice() {
        return this.salePrice;
    }

    public Integer getCopies() {
        return this.copies;
    }

    public Double getPartsNum() {
        return this.partsNum;
    }

    /**
     * Returns a boxed Double. Arithmetic such as getQty() * 2 unboxes it and throws
     * NullPointerException when qty is unset.
     */
    public Double getQty() {
        return this.qty;
    }

    public String getSaleUnit() {
        return this.saleUnit;
    }

    public String getSaleSpec() {
        return this.saleSpec;
    }

    public BigDecimal getSaleValue() {
        return this.saleValue;
    }

    public BigDecimal getCouponValue() {
        return this.couponValue;
    }

    public BigDecimal getPopDiscountValue() {
        return this.popDiscountValue;
    }

    public BigDecimal getAdjustDiscountValue() {
        return this.adjustDiscountValue;
    }

    public BigDecimal getCustomDiscountValue() {
        return this.customDiscountValue;
    }

    public BigDecimal getPayDiscountValue() {
        return this.payDiscountValue;
    }

    public BigDecimal getMealDiscountValue() {
        return this.mealDiscountValue;
    }

    public BigDecimal getTotalDiscountValue() {
        return this.totalDiscountValue;
    }

    public BigDecimal getSaleAmount() {
        return this.saleAmount;
    }

    public BigDecimal getBonusPointAmount() {
        return this.bonusPointAmount;
    }

    public BigDecimal getInvoiceMoney() {
        return this.invoiceMoney;
    }

    public String getVerderName() {
        return this.verderName;
    }

    public String getVenderCode() {
        return this.venderCode;
    }

    public Double getWeight() {
        return this.weight;
    }

    public Double getStockoutCopies() {
        return this.stockoutCopies;
    }

    public Double getAllowReturnCopies() {
        return this.allowReturnCopies;
    }

    /**
     * For a Boolean wrapper, the get prefix is the form JavaBeans introspection recognizes. An is
     * prefix is recognized only for a primitive boolean property.
     */
    public Boolean getWeighGood() {
        return this.weighGood;
    }

    public Boolean getColdTransFlag() {
        return this.coldTransFlag;
    }

    public Integer getFishGoods() {
        return this.fishGoods;
    }

    public Integer getTreasureFlag() {
        return this.treasureFlag;
    }

    public Boolean getControlFlag() {
        return this.controlFlag;
    }

    public Integer getProcessFlag() {
        return this.processFlag;
    }

    public Integer getEatWay() {
        return this.eatWay;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getGoodsDesc() {
        return this.goodsDesc;
    }

    public Integer getLicense() {
        return this.license;
    }

    public String getPrcutMode() {
        return this.prcutMode;
    }

    public Boolean getPrtDuplFlag() {
        return this.prtDuplFlag;
    }

    public String getLang() {
        return this.lang;
    }

    public String getCreator() {
        return this.creator;
    }

    /**
     * Returns the stored Date itself, not a copy. Calling setTime on the result changes this
     * record and its hashCode, so if the record is a key in a HashSet or HashMap at that moment,
     * later lookups can miss it.
     */
    public Date getCreateDate() {
        return this.createDate;
    }

    public Date getReceiveDate() {
        return this.receiveDate;
    }

    public Date getLastDate() {
        return this.lastDate;
    }

    public String getWlCode() {
        return this.wlCode;
    }

    public String getWlBatch() {
        return this.wlBatch;
    }

    public String getWlScDate() {
        return this.wlScDate;
    }

    public String getEBillFlowNo() {
        return this.eBillFlowNo;
    }

    public String getHandmadeNumber() {
        return this.handmadeNumber;
    }

    public Boolean getHandmadeFalg() {
        return this.handmadeFalg;
    }

    public Double getHandmadeRate() {
        return this.handmadeRate;
    }

    public String getExtendFt9() {
        return this.extendFt9;
    }

    public String getExtendFt10() {
        return this.extendFt10;
    }

    public String getExtendFt2() {
        return this.extendFt2;
    }

    public String getExtendFt3() {
        return this.extendFt3;
    }

    public String getExtendFt4() {
        return this.extendFt4;
    }

    public String getExtendFt5() {
        return this.extendFt5;
    }

    public String getExtendFt6() {
        return this.extendFt6;
    }

    public String getExtendFt7() {
        return this.extendFt7;
    }

    public String getExtendFt8() {
        return this.extendFt8;
    }

    /**
     * Each setter stores its argument as given, with no null check or validation, and returns this
     * instance so calls can chain. For example, new
     * OrdersDetailModel().setOid(7L).setRowNo(1).setQty(2.0) builds a partly filled row in one
     * expression.
     */
    public OrdersDetailModel setOdId(final Long odId) {
        this.odId = odId;
        return this;
    }

    public OrdersDetailModel setEntId(final Long entId) {
        this.entId = entId;
        return this;
    }

    public OrdersDetailModel setOid(final Long oid) {
        this.oid = oid;
        return this;
    }

    public OrdersDetailModel setShardingCode(final String shardingCode) {
        this.shardingCode = shardingCode;
        return this;
    }

    public OrdersDetailModel setOriginSheetNo(final String originSheetNo) {
        this.originSheetNo = originSheetNo;
        return this;
    }

    public OrdersDetailModel setAssistantId(final String assistantId) {
        this.assistantId = assistantId;
        return this;
    }

    public OrdersDetailModel setContractCode(final String contractCode) {
        this.contractCode = contractCode;
        return this;
    }

    public OrdersDetailModel setCabinetGroup(final String cabinetGroup) {
        this.cabinetGroup = cabinetGroup;
        return this;
    }

    public OrdersDetailModel setWorkMode(final String workMode) {
        this.workMode = workMode;
        return this;
    }

    public OrdersDetailModel setGoodsName(final String goodsName) {
        this.goodsName = goodsName;
        return this;
    }

    public OrdersDetailModel setEnFname(final String enFname) {
        this.enFname = enFname;
        return this;
    }

    public OrdersDetailModel setEnSname(final String enSname) {
        this.enSname = enSname;
        return this;
    }

    public OrdersDetailModel setRowNo(final Integer rowNo) {
        this.rowNo = rowNo;
        return this;
    }

    public OrdersDetailModel setOldRowNo(final Integer oldRowNo) {
        this.oldRowNo = oldRowNo;
        return this;
    }

    public OrdersDetailModel setSpuCode(final String spuCode) {
        this.spuCode = spuCode;
        return this;
    }

    public OrdersDetailModel setGoodsCode(final String goodsCode) {
        this.goodsCode = goodsCode;
        return this;
    }

    public OrdersDetailModel setBarNo(final String barNo) {
        this.barNo = barNo;
        return this;
    }

    public OrdersDetailModel setScanCode(final String scanCode) {
        this.scanCode = scanCode;
        return this;
    }

    public OrdersDetailModel setGoodsUid(final String goodsUid) {
        this.goodsUid = goodsUid;
        return this;
    }

    public OrdersDetailModel setBrandCode(final String brandCode) {
        this.brandCode = brandCode;
        return this;
    }

    public OrdersDetailModel setCategoryCode(final String categoryCode) {
        this.categoryCode = categoryCode;
        return this;
    }

    public OrdersDetailModel setStyleCode(final String styleCode) {
        this.styleCode = styleCode;
        return this;
    }

    public OrdersDetailModel setSmGoodsCode(final String smGoodsCode) {
        this.smGoodsCode = smGoodsCode;
        return this;
    }

    public OrdersDetailModel setSmGoodsSno(final String smGoodsSno) {
        this.smGoodsSno = smGoodsSno;
        return this;
    }

    public OrdersDetailModel setCategoryPropertys(final String categoryPropertys) {
        this.categoryPropertys = categoryPropertys;
        return this;
    }

    public OrdersDetailModel setStallCode(final String stallCode) {
        this.stallCode = stallCode;
        return this;
    }

    public OrdersDetailModel setKlm(final String klm) {
        this.klm = klm;
        return this;
    }

    public OrdersDetailModel setSsgid(final Long ssgid) {
        this.ssgid = ssgid;
        return this;
    }

    public OrdersDetailModel setGoodsFlag(final String goodsFlag) {
        this.goodsFlag = goodsFlag;
        return this;
    }

    public OrdersDetailModel setGoodType(final String goodType) {
        this.goodType = goodType;
        return this;
    }

    public OrdersDetailModel setTypeId(final Integer typeId) {
        this.typeId = typeId;
        return this;
    }

    public OrdersDetailModel setPopTag(final String popTag) {
        this.popTag = popTag;
        return this;
    }

    public OrdersDetailModel setGoodsProperty(final String goodsProperty) {
        this.goodsProperty = goodsProperty;
        return this;
    }

    /**
     * The BigDecimal is kept with its own scale. After setListPrice(new BigDecimal("10")) on one
     * instance and setListPrice(new BigDecimal("10.00")) on an otherwise identical one, equals
     * returns false.
     */
    public OrdersDetailModel setListPrice(final BigDecimal listPrice) {
        this.listPrice = listPrice;
        return this;
    }

    public OrdersDetailModel setSalePrice(final BigDecimal salePrice) {
        this.salePrice = salePrice;
        return this;
    }

    public OrdersDetailModel setCopies(final Integer copies) {
        this.copies = copies;
        return this;
    }

    public OrdersDetailModel setPartsNum(final Double partsNum) {
        this.partsNum = partsNum;
        return this;
    }

    /**
     * Accepts any Double, including negatives, NaN and infinities; nothing here bounds quantities.
     */
    public OrdersDetailModel setQty(final Double qty) {
        this.qty = qty;
        return this;
    }

    public OrdersDetailModel setSaleUnit(final String saleUnit) {
        this.saleUnit = saleUnit;
        return this;
    }

    public OrdersDetailModel setSaleSpec(final String saleSpec) {
        this.saleSpec = saleSpec;
        return this;
    }

    public OrdersDetailModel setSaleValue(final BigDecimal saleValue) {
        this.saleValue = saleValue;
        return this;
    }

    public OrdersDetailModel setCouponValue(final BigDecimal couponValue) {
        this.couponValue = couponValue;
        return this;
    }

    public OrdersDetailModel setPopDiscountValue(final BigDecimal popDiscountValue) {
        this.popDiscountValue = popDiscountValue;
        return this;
    }

    public OrdersDetailModel setAdjustDiscountValue(final BigDecimal adjustDiscountValue) {
        this.adjustDiscountValue = adjustDiscountValue;
        return this;
    }

    public OrdersDetailModel setCustomDiscountValue(final BigDecimal customDiscountValue) {
        this.customDiscountValue = customDiscountValue;
        return this;
    }

    public OrdersDetailModel setPayDiscountValue(final BigDecimal payDiscountValue) {
        this.payDiscountValue = payDiscountValue;
        return this;
    }

    public OrdersDetailModel setMealDiscountValue(final BigDecimal mealDiscountValue) {
        this.mealDiscountValue = mealDiscountValue;
        return this;
    }

    /**
     * Sets the total directly. None of the individual discount setters above touches it, so after
     * changing one of them the caller must set this as well if the total is meant to match.
     */
    public OrdersDetailModel setTotalDiscountValue(final BigDecimal totalDiscountValue) {
        this.totalDiscountValue = totalDiscountValue;
        return this;
    }

    public OrdersDetailModel setSaleAmount(final BigDecimal saleAmount) {
        this.saleAmount = saleAmount;
        return this;
    }

    public OrdersDetailModel setBonusPointAmount(final BigDecimal bonusPointAmount) {
        this.bonusPointAmount = bonusPointAmount;
        return this;
    }

    public OrdersDetailModel setInvoiceMoney(final BigDecimal invoiceMoney) {
        this.invoiceMoney = invoiceMoney;
        return this;
    }

    public OrdersDetailModel setVerderName(final String verderName) {
        this.verderName = verderName;
        return this;
    }

    public OrdersDetailModel setVenderCode(final String venderCode) {
        this.venderCode = venderCode;
        return this;
    }

    public OrdersDetailModel setWeight(final Double weight) {
        this.weight = weight;
        return this;
    }

    public OrdersDetailModel setStockoutCopies(final Double stockoutCopies) {
        this.stockoutCopies = stockoutCopies;
        return this;
    }

    public OrdersDetailModel setAllowReturnCopies(final Double allowReturnCopies) {
        this.allowReturnCopies = allowReturnCopies;
        return this;
    }

    /**
     * null is accepted and stored as a third state, distinct from false in equals and hashCode.
     */
    public OrdersDetailModel setWeighGood(final Boolean weighGood) {
        this.weighGood = weighGood;
        return this;
    }

    public OrdersDetailModel setColdTransFlag(final Boolean coldTransFlag) {
        this.coldTransFlag = coldTransFlag;
        return this;
    }

    public OrdersDetailModel setFishGoods(final Integer fishGoods) {
        this.fishGoods = fishGoods;
        return this;
    }

    public OrdersDetailModel setTreasureFlag(final Integer treasureFlag) {
        this.treasureFlag = treasureFlag;
        return this;
    }

    public OrdersDetailModel setControlFlag(final Boolean controlFlag) {
        this.controlFlag = controlFlag;
        return this;
    }

    public OrdersDetailModel setProcessFlag(final Integer processFlag) {
        this.processFlag = processFlag;
        return this;
    }

    public OrdersDetailModel setEatWay(final Integer eatWay) {
        this.eatWay = eatWay;
        return this;
    }

    public OrdersDetailModel setRemark(final String remark) {
        this.remark = remark;
        return this;
    }

    public OrdersDetailModel setGoodsDesc(final String goodsDesc) {
        this.goodsDesc = goodsDesc;
        return this;
    }

    public OrdersDetailModel setLicense(final Integer license) {
        this.license = license;
        return this;
    }

    public OrdersDetailModel setPrcutMode(final String prcutMode) {
        this.prcutMode = prcutMode;
        return this;
    }

    public OrdersDetailModel setPrtDuplFlag(final Boolean prtDuplFlag) {
        this.prtDuplFlag = prtDuplFlag;
        return this;
    }

    public OrdersDetailModel setLang(final String lang) {
        this.lang = lang;
        return this;
    }

    public OrdersDetailModel setCreator(final String creator) {
        this.creator = creator;
        return this;
    }

    /**
     * Keeps the caller's Date reference. A caller that reuses one Date object for several records
     * makes them all share that instant, and calling setTime on it later moves all of them at
     * once.
     */
    public OrdersDetailModel setCreateDate(final Date createDate) {
        this.createDate = createDate;
        return this;
    }

    public OrdersDetailModel setReceiveDate(final Date receiveDate) {
        this.receiveDate = receiveDate;
        return this;
    }

    public OrdersDetailModel setLastDate(final Date lastDate) {
        this.lastDate = lastDate;
        return this;
    }

    public OrdersDetailModel setWlCode(final String wlCode) {
        this.wlCode = wlCode;
        return this;
    }

    public OrdersDetailModel setWlBatch(final String wlBatch) {
        this.wlBatch = wlBatch;
        return this;
    }

    public OrdersDetailModel setWlScDate(final String wlScDate) {
        this.wlScDate = wlScDate;
        return this;
    }

    public OrdersDetailModel setEBillFlowNo(final String eBillFlowNo) {
        this.eBillFlowNo = eBillFlowNo;
        return this;
    }

    public OrdersDetailModel setHandmadeNumber(final String handmadeNumber) {
        this.handmadeNumber = handmadeNumber;
        return this;
    }

    public OrdersDetailModel setHandmadeFalg(final Boolean handmadeFalg) {
        this.handmadeFalg = handmadeFalg;
        return this;
    }

    public OrdersDetailModel setHandmadeRate(final Double handmadeRate) {
        this.handmadeRate = handmadeRate;
        return this;
    }

    public OrdersDetailModel setExtendFt9(final String extendFt9) {
        this.extendFt9 = extendFt9;
        return this;
    }

    public OrdersDetailModel setExtendFt10(final String extendFt10) {
        this.extendFt10 = extendFt10;
        return this;
    }

    public OrdersDetailModel setExtendFt2(final String extendFt2) {
        this.extendFt2 = extendFt2;
        return this;
    }

    public OrdersDetailModel setExtendFt3(final String extendFt3) {
        this.extendFt3 = extendFt3;
        return this;
    }

    public OrdersDetailModel setExtendFt4(final String extendFt4) {
        this.extendFt4 = extendFt4;
        return this;
    }

    public OrdersDetailModel setExtendFt5(final String extendFt5) {
        this.extendFt5 = extendFt5;
        return this;
    }

    public OrdersDetailModel setExtendFt6(final String extendFt6) {
        this.extendFt6 = extendFt6;
        return this;
    }

    public OrdersDetailModel setExtendFt7(final String extendFt7) {
        this.extendFt7 = extendFt7;
        return this;
    }

    public OrdersDetailModel setExtendFt8(final String extendFt8) {
        this.extendFt8 = extendFt8;
        return this;
    }

    /**
     * Builds one line that lists every field as name=value in declaration order, reading each
     * value through its getter. Null fields print as null. A BigDecimal with negative scale, such
     * as new BigDecimal("1E+3"), prints as 1E+3, and Dates print in the JVM's default time zone.
     */
    public String toString() {
        // String concatenation turns each result into text with String.valueOf semantics, so no
        // field value, null included, can make this throw. The whole string is rebuilt on every
        // call, so each log statement that prints a row pays for the full walk.
        return "OrdersDetailModel(odId=" + this.getOdId() + ", entId=" + this.getEntId() + ", oid=" + this.getOid() + ", shardingCode=" + this.getShardingCode() + ", originSheetNo=" + this.getOriginSheetNo() + ", assistantId=" + this.getAssistantId() + ", contractCode=" + this.getContractCode() + ", cabinetGroup=" + this.getCabinetGroup() + ", workMode=" + this.getWorkMode() + ", goodsName=" + this.getGoodsName() + ", enFname=" + this.getEnFname() + ", enSname=" + this.getEnSname() + ", rowNo=" + this.getRowNo() + ", oldRowNo=" + this.getOldRowNo() + ", spuCode=" + this.getSpuCode() + ", goodsCode=" + this.getGoodsCode() + ", barNo=" + this.getBarNo() + ", scanCode=" + this.getScanCode() + ", goodsUid=" + this.getGoodsUid() + ", brandCode=" + this.getBrandCode() + ", categoryCode=" + this.getCategoryCode() + ", styleCode=" + this.getStyleCode() + ", smGoodsCode=" + this.getSmGoodsCode() + ", smGoodsSno=" + this.getSmGoodsSno() + ", categoryPropertys=" + this.getCategoryPropertys() + ", stallCode=" + this.getStallCode() + ", klm=" + this.getKlm() + ", ssgid=" + this.getSsgid() + ", goodsFlag=" + this.getGoodsFlag() + ", goodType=" + this.getGoodType() + ", typeId=" + this.getTypeId() + ", popTag=" + this.getPopTag() + ", goodsProperty=" + this.getGoodsProperty() + ", listPrice=" + this.getListPrice() + ", salePrice=" + this.getSalePrice() + ", copies=" + this.getCopies() + ", partsNum=" + this.getPartsNum() + ", qty=" + this.getQty() + ", saleUnit=" + this.getSaleUnit() + ", saleSpec=" + this.getSaleSpec() + ", saleValue=" + this.getSaleValue() + ", couponValue=" + this.getCouponValue() + ", popDiscountValue=" + this.getPopDiscountValue() + ", adjustDiscountValue=" + this.getAdjustDiscountValue() + ", customDiscountValue=" + this.getCustomDiscountValue() + ", payDiscountValue=" + this.getPayDiscountValue() + ", mealDiscountValue=" + this.getMealDiscountValue() + ", totalDiscountValue=" + this.getTotalDiscountValue() + ", saleAmount=" + this.getSaleAmount() + ", bonusPointAmount=" + this.getBonusPointAmount() + ", invoiceMoney=" + this.getInvoiceMoney() + ", verderName=" + this.getVerderName() + ", venderCode=" + this.getVenderCode() + ", weight=" + this.getWeight() + ", stockoutCopies=" + this.getStockoutCopies() + ", allowReturnCopies=" + this.getAllowReturnCopies() + ", weighGood=" + this.getWeighGood() + ", coldTransFlag=" + this.getColdTransFlag() + ", fishGoods=" + this.getFishGoods() + ", treasureFlag=" + this.getTreasureFlag() + ", controlFlag=" + this.getControlFlag() + ", processFlag=" + this.getProcessFlag() + ", eatWay=" + this.getEatWay() + ", remark=" + this.getRemark() + ", goodsDesc=" + this.getGoodsDesc() + ", license=" + this.getLicense() + ", prcutMode=" + this.getPrcutMode() + ", prtDuplFlag=" + this.getPrtDuplFlag() + ", lang=" + this.getLang() + ", creator=" + this.getCreator() + ", createDate=" + this.getCreateDate() + ", receiveDate=" + this.getReceiveDate() + ", lastDate=" + this.getLastDate() + ", wlCode=" + this.getWlCode() + ", wlBatch=" + this.getWlBatch() + ", wlScDate=" + this.getWlScDate() + ", eBillFlowNo=" + this.getEBillFlowNo() + ", handmadeNumber=" + this.getHandmadeNumber() + ", handmadeFalg=" + this.getHandmadeFalg() + ", handmadeRate=" + this.getHandmadeRate() + ", extendFt9=" + this.getExtendFt9() + ", extendFt10=" + this.getExtendFt10() + ", extendFt2=" + this.getExtendFt2() + ", extendFt3=" + this.getExtendFt3() + ", extendFt4=" + this.getExtendFt4() + ", extendFt5=" + this.getExtendFt5() + ", extendFt6=" + this.getExtendFt6() + ", extendFt7=" + this.getExtendFt7() + ", extendFt8=" + this.getExtendFt8() + ")";
    }

    /**
     * Compares every instance field and returns false at the first difference. Two rows with the
     * same odId but any other differing column are therefore unequal, because this is full value
     * equality, not identity by key. The boxed numeric and Boolean fields are checked first, then
     * the String, BigDecimal and Date fields in declaration order. The order only changes how soon
     * a mismatch is found, since the getters have no side effects.
     */
    public boolean equals(final Object o) {
        // Returns at once for the same reference, without walking any fields.
        if (o == this) {
            return true;
        }
        // The type pattern binds other only when o is an OrdersDetailModel or a subclass of it. A
        // null argument fails instanceof, so equals(null) returns false without throwing.
        if (!(o instanceof OrdersDetailModel other)) {
            return false;
        }
        // Asks the other object whether it accepts this one as comparable. If a subclass overrides
        // canEqual to require its own type, then base.equals(sub) and sub.equals(base) are both
        // false, which keeps equals symmetric across the hierarchy.
        if (!other.canEqual(this)) {
            return false;
        }
        // Every block follows the same null-aware pattern. When this side is null, the other must
        // be null too; otherwise the field's own equals decides. For odId, 5L against 5L moves on
        // to the next field, while 5L against null or 6L returns false.
        Object this$odId = this.getOdId();
        Object other$odId = other.getOdId();
        if (this$odId == null) {
            if (other$odId != null) {
                return false;
            }
        } else if (!this$odId.equals(other$odId)) {
            return false;
        }
        Object this$entId = this.getEntId();
        Object other$entId = other.getEntId();
        if (this$entId == null) {
            if (other$entId != null) {
                return false;
            }
        } else if (!this$entId.equals(other$entId)) {
            return false;
        }
        Object this$oid = this.getOid();
        Object other$oid = other.getOid();
        if (this$oid == null) {
            if (other$oid != null) {
                return false;
            }
        } else if (!this$oid.equals(other$oid)) {
            return false;
        }
        // Integers are compared by value through equals, so two separately boxed Integers of 1000
        // match here, even though == on them would compare references and could report them as
        // different.
        Object this$rowNo = this.getRowNo();
        Object other$rowNo = other.getRowNo();
        if (this$rowNo == null) {
            if (other$rowNo != null) {
                return false;
            }
        } else if (!this$rowNo.equals(other$rowNo)) {
            return false;
        }
        Object this$oldRowNo = this.getOldRowNo();
        Object other$oldRowNo = other.getOldRowNo();
        if (this$oldRowNo == null) {
            if (other$oldRowNo != null) {
                return false;
            }
        } else if (!this$oldRowNo.equals(other$oldRowNo)) {
            return false;
        }
        Object this$ssgid = this.getSsgid();
        Object other$ssgid = other.getSsgid();
        if (this$ssgid == null) {
            if (other$ssgid != null) {
                return false;
            }
        } else if (!this$ssgid.equals(other$ssgid)) {
            return false;
        }
        Object this$typeId = this.getTypeId();
        Object other$typeId = other.getTypeId();
        if (this$typeId == null) {
            if (other$typeId != null) {
                return false;
            }
        } else if (!this$typeId.equals(other$typeId)) {
            return false;
        }
        Object this$copies = this.getCopies();
        Object other$copies = other.getCopies();
        if (this$copies == null) {
            if (other$copies != null) {
                return false;
            }
        } else if (!this$copies.equals(other$copies)) {
            return false;
        }
        // Double.equals compares bit patterns, so NaN matches NaN while 0.0 and -0.0 differ, the
        // reverse of what the == operator does for those values.
        Object this$partsNum = this.getPartsNum();
        Object other$partsNum = other.getPartsNum();
        if (this$partsNum == null) {
            if (other$partsNum != null) {
                return false;
            }
        } else if (!this$partsNum.equals(other$partsNum)) {
            return false;
        }
        Object this$qty = this.getQty();
        Object other$qty = other.getQty();
        if (this$qty == null) {
            if (other$qty != null) {
                return false;
            }
        } else if (!this$qty.equals(other$qty)) {
            return false;
        }
        Object this$weight = this.getWeight();
        Object other$weight = other.getWeight();
        if (this$weight == null) {
            if (other$weight != null) {
                return false;
            }
        } else if (!this$weight.equals(other$weight)) {
            return false;
        }
        Object this$stockoutCopies = this.getStockoutCopies();
        Object other$stockoutCopies = other.getStockoutCopies();
        if (this$stockoutCopies == null) {
            if (other$stockoutCopies != null) {
                return false;
            }
        } else if (!this$stockoutCopies.equals(other$stockoutCopies)) {
            return false;
        }
        Object this$allowReturnCopies = this.getAllowReturnCopies();
        Object other$allowReturnCopies = other.getAllowReturnCopies();
        if (this$allowReturnCopies == null) {
            if (other$allowReturnCopies != null) {
                return false;
            }
        } else if (!this$allowReturnCopies.equals(other$allowReturnCopies)) {
            return false;
        }
        // null and false are kept apart here: a record whose weighGood is false is not equal to
        // one where it is unset.
        Object this$weighGood = this.getWeighGood();
        Object other$weighGood = other.getWeighGood();
        if (this$weighGood == null) {
            if (other$weighGood != null) {
                return false;
            }
        } else if (!this$weighGood.equals(other$weighGood)) {
            return false;
        }
        Object this$coldTransFlag = this.getColdTransFlag();
        Object other$coldTransFlag = other.getColdTransFlag();
        if (this$coldTransFlag == null) {
            if (other$coldTransFlag != null) {
                return false;
            }
        } else if (!this$coldTransFlag.equals(other$coldTransFlag)) {
            return false;
        }
        Object this$fishGoods = this.getFishGoods();
        Object other$fishGoods = other.getFishGoods();
        if (this$fishGoods == null) {
            if (other$fishGoods != null) {
                return false;
            }
        } else if (!this$fishGoods.equals(other$fishGoods)) {
            return false;
        }
        Object this$treasureFlag = this.getTreasureFlag();
        Object other$treasureFlag = other.getTreasureFlag();
        if (this$treasureFlag == null) {
            if (other$treasureFlag != null) {
                return false;
            }
        } else if (!this$treasureFlag.equals(other$treasureFlag)) {
            return false;
        }
        Object this$controlFlag = this.getControlFlag();
        Object other$controlFlag = other.getControlFlag();
        if (this$controlFlag == null) {
            if (other$controlFlag != null) {
                return false;
            }
        } else if (!this$controlFlag.equals(other$controlFlag)) {
            return false;
        }
        Object this$processFlag = this.getProcessFlag();
        Object other$processFlag = other.getProcessFlag();
        if (this$processFlag == null) {
            if (other$processFlag != null) {
                return false;
            }
        } else if (!this$processFlag.equals(other$processFlag)) {
            return false;
        }
        Object this$eatWay = this.getEatWay();
        Object other$eatWay = other.getEatWay();
        if (this$eatWay == null) {
            if (other$eatWay != null) {
                return false;
            }
        } else if (!this$eatWay.equals(other$eatWay)) {
            return false;
        }
        Object this$license = this.getLicense();
        Object other$license = other.getLicense();
        if (this$license == null) {
            if (other$license != null) {
                return false;
            }
        } else if (!this$license.equals(other$license)) {
            return false;
        }
        Object this$prtDuplFlag = this.getPrtDuplFlag();
        Object other$prtDuplFlag = other.getPrtDuplFlag();
        if (this$prtDuplFlag == null) {
            if (other$prtDuplFlag != null) {
                return false;
            }
        } else if (!this$prtDuplFlag.equals(other$prtDuplFlag)) {
            return false;
        }
        Object this$handmadeFalg = this.getHandmadeFalg();
        Object other$handmadeFalg = other.getHandmadeFalg();
        if (this$handmadeFalg == null) {
            if (other$handmadeFalg != null) {
                return false;
            }
        } else if (!this$handmadeFalg.equals(other$handmadeFalg)) {
            return false;
        }
        Object this$handmadeRate = this.getHandmadeRate();
        Object other$handmadeRate = other.getHandmadeRate();
        if (this$handmadeRate == null) {
            if (other$handmadeRate != null) {
                return false;
            }
        } else if (!this$handmadeRate.equals(other$handmadeRate)) {
            return false;
        }
        // The String fields start here. String.equals is case-sensitive and sensitive to
        // whitespace, so "A1" and "a1 " are different values.
        Object this$shardingCode = this.getShardingCode();
        Object other$shardingCode = other.getShardingCode();
        if (this$shardingCode == null) {
            if (other$shardingCode != null) {
                return false;
            }
        } else if (!this$shardingCode.equals(other$shardingCode)) {
            return false;
        }
        Object this$originSheetNo = this.getOriginSheetNo();
        Object other$originSheetNo = other.getOriginSheetNo();
        if (this$originSheetNo == null) {
            if (other$originSheetNo != null) {
                return false;
            }
        } else if (!this$originSheetNo.equals(other$originSheetNo)) {
            return false;
        }
        Object this$assistantId = this.getAssistantId();
        Object other$assistantId = other.getAssistantId();
        if (this$assistantId == null) {
            if (other$assistantId != null) {
                return false;
            }
        } else if (!this$assistantId.equals(other$assistantId)) {
            return false;
        }
        Object this$contractCode = this.getContractCode();
        Object other$contractCode = other.getContractCode();
        if (this$contractCode == null) {
            if (other$contractCode != null) {
                return false;
            }
        } else if (!this$contractCode.equals(other$contractCode)) {
            return false;
        }
        Object this$cabinetGroup = this.getCabinetGroup();
        Object other$cabinetGroup = other.getCabinetGroup();
        if (this$cabinetGroup == null) {
            if (other$cabinetGroup != null) {
                return false;
            }
        } else if (!this$cabinetGroup.equals(other$cabinetGroup)) {
            return false;
        }
        Object this$workMode = this.getWorkMode();
        Object other$workMode = other.getWorkMode();
        if (this$workMode == null) {
            if (other$workMode != null) {
                return false;
            }
        } else if (!this$workMode.equals(other$workMode)) {
            return false;
        }
        Object this$goodsName = this.getGoodsName();
        Object other$goodsName = other.getGoodsName();
        if (this$goodsName == null) {
            if (other$goodsName != null) {
                return false;
            }
        } else if (!this$goodsName.equals(other$goodsName)) {
            return false;
        }
        Object this$enFname = this.getEnFname();
        Object other$enFname = other.getEnFname();
        if (this$enFname == null) {
            if (other$enFname != null) {
                return false;
            }
        } else if (!this$enFname.equals(other$enFname)) {
            return false;
        }
        Object this$enSname = this.getEnSname();
        Object other$enSname = other.getEnSname();
        if (this$enSname == null) {
            if (other$enSname != null) {
                return false;
            }
        } else if (!this$enSname.equals(other$enSname)) {
            return false;
        }
        Object this$spuCode = this.getSpuCode();
        Object other$spuCode = other.getSpuCode();
        if (this$spuCode == null) {
            if (other$spuCode != null) {
                return false;
            }
        } else if (!this$spuCode.equals(other$spuCode)) {
            return false;
        }
        Object this$goodsCode = this.getGoodsCode();
        Object other$goodsCode = other.getGoodsCode();
        if (this$goodsCode == null) {
            if (other$goodsCode != null) {
                return false;
            }
        } else if (!this$goodsCode.equals(other$goodsCode)) {
            return false;
        }
        Object this$barNo = this.getBarNo();
        Object other$barNo = other.getBarNo();
        if (this$barNo == null) {
            if (other$barNo != null) {
                return false;
            }
        } else if (!this$barNo.equals(other$barNo)) {
            return false;
        }
        Object this$scanCode = this.getScanCode();
        Object other$scanCode = other.getScanCode();
        if (this$scanCode == null) {
            if (other$scanCode != null) {
                return false;
            }
        } else if (!this$scanCode.equals(other$scanCode)) {
            return false;
        }
        Object this$goodsUid = this.getGoodsUid();
        Object other$goodsUid = other.getGoodsUid();
        if (this$goodsUid == null) {
            if (other$goodsUid != null) {
                return false;
            }
        } else if (!this$goodsUid.equals(other$goodsUid)) {
            return false;
        }
        Object this$brandCode = this.getBrandCode();
        Object other$brandCode = other.getBrandCode();
        if (this$brandCode == null) {
            if (other$brandCode != null) {
                return false;
            }
        } else if (!this$brandCode.equals(other$brandCode)) {
            return false;
        }
        Object this$categoryCode = this.getCategoryCode();
        Object other$categoryCode = other.getCategoryCode();
        if (this$categoryCode == null) {
            if (other$categoryCode != null) {
                return false;
            }
        } else if (!this$categoryCode.equals(other$categoryCode)) {
            return false;
        }
        Object this$styleCode = this.getStyleCode();
        Object other$styleCode = other.getStyleCode();
        if (this$styleCode == null) {
            if (other$styleCode != null) {
                return false;
            }
        } else if (!this$styleCode.equals(other$styleCode)) {
            return false;
        }
        Object this$smGoodsCode = this.getSmGoodsCode();
        Object other$smGoodsCode = other.getSmGoodsCode();
        if (this$smGoodsCode == null) {
            if (other$smGoodsCode != null) {
                return false;
            }
        } else if (!this$smGoodsCode.equals(other$smGoodsCode)) {
            return false;
        }
        Object this$smGoodsSno = this.getSmGoodsSno();
        Object other$smGoodsSno = other.getSmGoodsSno();
        if (this$smGoodsSno == null) {
            if (other$smGoodsSno != null) {
                return false;
            }
        } else if (!this$smGoodsSno.equals(other$smGoodsSno)) {
            return false;
        }
        Object this$categoryPropertys = this.getCategoryPropertys();
        Object other$categoryPropertys = other.getCategoryPropertys();
        if (this$categoryPropertys == null) {
            if (other$categoryPropertys != null) {
                return false;
            }
        } else if (!this$categoryPropertys.equals(other$categoryPropertys)) {
            return false;
        }
        Object this$stallCode = this.getStallCode();
        Object other$stallCode = other.getStallCode();
        if (this$stallCode == null) {
            if (other$stallCode != null) {
                return false;
            }
        } else if (!this$stallCode.equals(other$stallCode)) {
            return false;
        }
        Object this$klm = this.getKlm();
        Object other$klm = other.getKlm();
        if (this$klm == null) {
            if (other$klm != null) {
                return false;
            }
        } else if (!this$klm.equals(other$klm)) {
            return false;
        }
        Object this$goodsFlag = this.getGoodsFlag();
        Object other$goodsFlag = other.getGoodsFlag();
        if (this$goodsFlag == null) {
            if (other$goodsFlag != null) {
                return false;
            }
        } else if (!this$goodsFlag.equals(other$goodsFlag)) {
            return false;
        }
        Object this$goodType = this.getGoodType();
        Object other$goodType = other.getGoodType();
        if (this$goodType == null) {
            if (other$goodType != null) {
                return false;
            }
        } else if (!this$goodType.equals(other$goodType)) {
            return false;
        }
        Object this$popTag = this.getPopTag();
        Object other$popTag = other.getPopTag();
        if (this$popTag == null) {
            if (other$popTag != null) {
                return false;
            }
        } else if (!this$popTag.equals(other$popTag)) {
            return false;
        }
        Object this$goodsProperty = this.getGoodsProperty();
        Object other$goodsProperty = other.getGoodsProperty();
        if (this$goodsProperty == null) {
            if (other$goodsProperty != null) {
                return false;
            }
        } else if (!this$goodsProperty.equals(other$goodsProperty)) {
            return false;
        }
        // BigDecimal.equals requires both an equal value and an equal scale, so 10.0 and 10.00
        // fail here, even though compareTo would report them as equal.
        Object this$listPrice = this.getListPrice();
        Object other$listPrice = other.getListPrice();
        if (this$listPrice == null) {
            if (other$listPrice != null) {
                return false;
            }
        } else if (!this$listPrice.equals(other$listPrice)) {
            return false;
        }
        Object this$salePrice = this.getSalePrice();
        Object other$salePrice = other.getSalePrice();
        if (this$salePrice == null) {
            if (other$salePrice != null) {
                return false;
            }
        } else if (!this$salePrice.equals(other$salePrice)) {
            return false;
        }
        Object this$saleUnit = this.getSaleUnit();
        Object other$saleUnit = other.getSaleUnit();
        if (this$saleUnit == null) {
            if (other$saleUnit != null) {
                return false;
            }
        } else if (!this$saleUnit.equals(other$saleUnit)) {
            return false;
        }
        Object this$saleSpec = this.getSaleSpec();
        Object other$saleSpec = other.getSaleSpec();
        if (this$saleSpec == null) {
            if (other$saleSpec != null) {
                return false;
            }
        } else if (!this$saleSpec.equals(other$saleSpec)) {
            return false;
        }
        Object this$saleValue = this.getSaleValue();
        Object other$saleValue = other.getSaleValue();
        if (this$saleValue == null) {
            if (other$saleValue != null) {
                return false;
            }
        } else if (!this$saleValue.equals(other$saleValue)) {
            return false;
        }
        Object this$couponValue = this.getCouponValue();
        Object other$couponValue = other.getCouponValue();
        if (this$couponValue == null) {
            if (other$couponValue != null) {
                return false;
            }
        } else if (!this$couponValue.equals(other$couponValue)) {
            return false;
        }
        Object this$popDiscountValue = this.getPopDiscountValue();
        Object other$popDiscountValue = other.getPopDiscountValue();
        if (this$popDiscountValue == null) {
            if (other$popDiscountValue != null) {
                return false;
            }
        } else if (!this$popDiscountValue.equals(other$popDiscountValue)) {
            return false;
        }
        Object this$adjustDiscountValue = this.getAdjustDiscountValue();
        Object other$adjustDiscountValue = other.getAdjustDiscountValue();
        if (this$adjustDiscountValue == null) {
            if (other$adjustDiscountValue != null) {
                return false;
            }
        } else if (!this$adjustDiscountValue.equals(other$adjustDiscountValue)) {
            return false;
        }
        Object this$customDiscountValue = this.getCustomDiscountValue();
        Object other$customDiscountValue = other.getCustomDiscountValue();
        if (this$customDiscountValue == null) {
            if (other$customDiscountValue != null) {
                return false;
            }
        } else if (!this$customDiscountValue.equals(other$customDiscountValue)) {
            return false;
        }
        Object this$payDiscountValue = this.getPayDiscountValue();
        Object other$payDiscountValue = other.getPayDiscountValue();
        if (this$payDiscountValue == null) {
            if (other$payDiscountValue != null) {
                return false;
            }
        } else if (!this$payDiscountValue.equals(other$payDiscountValue)) {
            return false;
        }
        Object this$mealDiscountValue = this.getMealDiscountValue();
        Object other$mealDiscountValue = other.getMealDiscountValue();
        if (this$mealDiscountValue == null) {
            if (other$mealDiscountValue != null) {
                return false;
            }
        } else if (!this$mealDiscountValue.equals(other$mealDiscountValue)) {
            return false;
        }
        // The stored total is compared as a column in its own right. Two rows whose individual
        // discounts match but whose totals were set differently are unequal.
        Object this$totalDiscountValue = this.getTotalDiscountValue();
        Object other$totalDiscountValue = other.getTotalDiscountValue();
        if (this$totalDiscountValue == null) {
            if (other$totalDiscountValue != null) {
                return false;
            }
        } else if (!this$totalDiscountValue.equals(other$totalDiscountValue)) {
            return false;
        }
        Object this$saleAmount = this.getSaleAmount();
        Object other$saleAmount = other.getSaleAmount();
        if (this$saleAmount == null) {
            if (other$saleAmount != null) {
                return false;
            }
        } else if (!this$saleAmount.equals(other$saleAmount)) {
            return false;
        }
        Object this$bonusPointAmount = this.getBonusPointAmount();
        Object other$bonusPointAmount = other.getBonusPointAmount();
        if (this$bonusPointAmount == null) {
            if (other$bonusPointAmount != null) {
                return false;
            }
        } else if (!this$bonusPointAmount.equals(other$bonusPointAmount)) {
            return false;
        }
        Object this$invoiceMoney = this.getInvoiceMoney();
        Object other$invoiceMoney = other.getInvoiceMoney();
        if (this$invoiceMoney == null) {
            if (other$invoiceMoney != null) {
                return false;
            }
        } else if (!this$invoiceMoney.equals(other$invoiceMoney)) {
            return false;
        }
        Object this$verderName = this.getVerderName();
        Object other$verderName = other.getVerderName();
        if (this$verderName == null) {
            if (other$verderName != null) {
                return false;
            }
        } else if (!this$verderName.equals(other$verderName)) {
            return false;
        }
        Object this$venderCode = this.getVenderCode();
        Object other$venderCode = other.getVenderCode();
        if (this$venderCode == null) {
            if (other$venderCode != null) {
                return false;
            }
        } else if (!this$venderCode.equals(other$venderCode)) {
            return false;
        }
        Object this$remark = this.getRemark();
        Object other$remark = other.getRemark();
        if (this$remark == null) {
            if (other$remark != null) {
                return false;
            }
        } else if (!this$remark.equals(other$remark)) {
            return false;
        }
        Object this$goodsDesc = this.getGoodsDesc();
        Object other$goodsDesc = other.getGoodsDesc();
        if (this$goodsDesc == null) {
            if (other$goodsDesc != null) {
                return false;
            }
        } else if (!this$goodsDesc.equals(other$goodsDesc)) {
            return false;
        }
        Object this$prcutMode = this.getPrcutMode();
        Object other$prcutMode = other.getPrcutMode();
        if (this$prcutMode == null) {
            if (other$prcutMode != null) {
                return false;
            }
        } else if (!this$prcutMode.equals(other$prcutMode)) {
            return false;
        }
        Object this$lang = this.getLang();
        Object other$lang = other.getLang();
        if (this$lang == null) {
            if (other$lang != null) {
                return false;
            }
        } else if (!this$lang.equals(other$lang)) {
            return false;
        }
        Object this$creator = this.getCreator();
        Object other$creator = other.getCreator();
        if (this$creator == null) {
            if (other$creator != null) {
                return false;
            }
        } else if (!this$creator.equals(other$creator)) {
            return false;
        }
        // Date.equals compares millisecond times from getTime, so two instants one millisecond
        // apart differ. If storage keeps only whole seconds, a value read back no longer equals an
        // in-memory original that had a millisecond part.
        Object this$createDate = this.getCreateDate();
        Object other$createDate = other.getCreateDate();
        if (this$createDate == null) {
            if (other$createDate != null) {
                return false;
            }
        } else if (!this$createDate.equals(other$createDate)) {
            return false;
        }
        Object this$receiveDate = this.getReceiveDate();
        Object other$receiveDate = other.getReceiveDate();
        if (this$receiveDate == null) {
            if (other$receiveDate != null) {
                return false;
            }
        } else if (!this$receiveDate.equals(other$receiveDate)) {
            return false;
        }
        Object this$lastDate = this.getLastDate();
        Object other$lastDate = other.getLastDate();
        if (this$lastDate == null) {
            if (other$lastDate != null) {
                return false;
            }
        } else if (!this$lastDate.equals(other$lastDate)) {
            return false;
        }
        Object this$wlCode = this.getWlCode();
        Object other$wlCode = other.getWlCode();
        if (this$wlCode == null) {
            if (other$wlCode != null) {
                return false;
            }
        } else if (!this$wlCode.equals(other$wlCode)) {
            return false;
        }
        Object this$wlBatch = this.getWlBatch();
        Object other$wlBatch = other.getWlBatch();
        if (this$wlBatch == null) {
            if (other$wlBatch != null) {
                return false;
            }
        } else if (!this$wlBatch.equals(other$wlBatch)) {
            return false;
        }
        Object this$wlScDate = this.getWlScDate();
        Object other$wlScDate = other.getWlScDate();
        if (this$wlScDate == null) {
            if (other$wlScDate != null) {
                return false;
            }
        } else if (!this$wlScDate.equals(other$wlScDate)) {
            return false;
        }
        Object this$eBillFlowNo = this.getEBillFlowNo();
        Object other$eBillFlowNo = other.getEBillFlowNo();
        if (this$eBillFlowNo == null) {
            if (other$eBillFlowNo != null) {
                return false;
            }
        } else if (!this$eBillFlowNo.equals(other$eBillFlowNo)) {
            return false;
        }
        Object this$handmadeNumber = this.getHandmadeNumber();
        Object other$handmadeNumber = other.getHandmadeNumber();
        if (this$handmadeNumber == null) {
            if (other$handmadeNumber != null) {
                return false;
            }
        } else if (!this$handmadeNumber.equals(other$handmadeNumber)) {
            return false;
        }
        Object this$extendFt9 = this.getExtendFt9();
        Object other$extendFt9 = other.getExtendFt9();
        if (this$extendFt9 == null) {
            if (other$extendFt9 != null) {
                return false;
            }
        } else if (!this$extendFt9.equals(other$extendFt9)) {
            return false;
        }
        Object this$extendFt10 = this.getExtendFt10();
        Object other$extendFt10 = other.getExtendFt10();
        if (this$extendFt10 == null) {
            if (other$extendFt10 != null) {
                return false;
            }
        } else if (!this$extendFt10.equals(other$extendFt10)) {
            return false;
        }
        Object this$extendFt2 = this.getExtendFt2();
        Object other$extendFt2 = other.getExtendFt2();
        if (this$extendFt2 == null) {
            if (other$extendFt2 != null) {
                return false;
            }
        } else if (!this$extendFt2.equals(other$extendFt2)) {
            return false;
        }
        Object this$extendFt3 = this.getExtendFt3();
        Object other$extendFt3 = other.getExtendFt3();
        if (this$extendFt3 == null) {
            if (other$extendFt3 != null) {
                return false;
            }
        } else if (!this$extendFt3.equals(other$extendFt3)) {
            return false;
        }
        Object this$extendFt4 = this.getExtendFt4();
        Object other$extendFt4 = other.getExtendFt4();
        if (this$extendFt4 == null) {
            if (other$extendFt4 != null) {
                return false;
            }
        } else if (!this$extendFt4.equals(other$extendFt4)) {
            return false;
        }
        Object this$extendFt5 = this.getExtendFt5();
        Object other$extendFt5 = other.getExtendFt5();
        if (this$extendFt5 == null) {
            if (other$extendFt5 != null) {
                return false;
            }
        } else if (!this$extendFt5.equals(other$extendFt5)) {
            return false;
        }
        Object this$extendFt6 = this.getExtendFt6();
        Object other$extendFt6 = other.getExtendFt6();
        if (this$extendFt6 == null) {
            if (other$extendFt6 != null) {
                return false;
            }
        } else if (!this$extendFt6.equals(other$extendFt6)) {
            return false;
        }
        Object this$extendFt7 = this.getExtendFt7();
        Object other$extendFt7 = other.getExtendFt7();
        if (this$extendFt7 == null) {
            if (other$extendFt7 != null) {
                return false;
            }
        } else if (!this$extendFt7.equals(other$extendFt7)) {
            return false;
        }
        Object this$extendFt8 = this.getExtendFt8();
        Object other$extendFt8 = other.getExtendFt8();
        if (this$extendFt8 == null) {
            if (other$extendFt8 != null) {
                return false;
            }
        } else if (!this$extendFt8.equals(other$extendFt8)) {
            return false;
        }
        // Reached only when every field matched, including fields that are null on both sides.
        return true;
    }

    /**
     * A protected hook called by equals. It returns true for any OrdersDetailModel, subclasses
     * included, so a subclass that adds fields needs to override both this and equals for
     * comparisons to stay symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof OrdersDetailModel;
    }

    /**
     * Folds every field that equals compares into one int, so equal objects get equal hashes, as
     * hash-based collections require. At each step the running value is multiplied by 59 and the
     * field's hash is added, or 43 when the field is null. A null and a value hashing to 0
     * therefore add different amounts at the same position.
     */
    public int hashCode() {
        int PRIME = 59;
        // The fold starts at 1. With odId set to 5L, the first step gives 1 * 59 + 5 = 64, because
        // Long.hashCode(5) is 5; with a null odId it gives 1 * 59 + 43 = 102.
        int result = 1;
        Object $odId = this.getOdId();
        int result1 = result * 59 + ($odId == null ? 43 : $odId.hashCode());
        Object $entId = this.getEntId();
        // Continuing the example, a null entId turns 64 into 64 * 59 + 43 = 3819. After a few more
        // steps the product passes the int range and wraps around silently, so negative hashes are
        // normal here.
        result1 = result1 * 59 + ($entId == null ? 43 : $entId.hashCode());
        Object $oid = this.getOid();
        result1 = result1 * 59 + ($oid == null ? 43 : $oid.hashCode());
        Object $rowNo = this.getRowNo();
        result1 = result1 * 59 + ($rowNo == null ? 43 : $rowNo.hashCode());
        Object $oldRowNo = this.getOldRowNo();
        result1 = result1 * 59 + ($oldRowNo == null ? 43 : $oldRowNo.hashCode());
        Object $ssgid = this.getSsgid();
        result1 = result1 * 59 + ($ssgid == null ? 43 : $ssgid.hashCode());
        Object $typeId = this.getTypeId();
        result1 = result1 * 59 + ($typeId == null ? 43 : $typeId.hashCode());
        Object $copies = this.getCopies();
        result1 = result1 * 59 + ($copies == null ? 43 : $copies.hashCode());
        Object $partsNum = this.getPartsNum();
        // Double.hashCode mixes the two halves of the value's bit pattern, so 0.0 and -0.0 hash
        // differently, in line with equals treating them as different.
        result1 = result1 * 59 + ($partsNum == null ? 43 : $partsNum.hashCode());
        Object $qty = this.getQty();
        result1 = result1 * 59 + ($qty == null ? 43 : $qty.hashCode());
        Object $weight = this.getWeight();
        result1 = result1 * 59 + ($weight == null ? 43 : $weight.hashCode());
        Object $stockoutCopies = this.getStockoutCopies();
        result1 = result1 * 59 + ($stockoutCopies == null ? 43 : $stockoutCopies.hashCode());
        Object $allowReturnCopies = this.getAllowReturnCopies();
        result1 = result1 * 59 + ($allowReturnCopies == null ? 43 : $allowReturnCopies.hashCode());
        Object $weighGood = this.getWeighGood();
        // Boolean.hashCode is 1231 for true and 1237 for false, and null contributes 43, so each
        // of the three states adds a distinct amount at this step.
        result1 = result1 * 59 + ($weighGood == null ? 43 : $weighGood.hashCode());
        Object $coldTransFlag = this.getColdTransFlag();
        result1 = result1 * 59 + ($coldTransFlag == null ? 43 : $coldTransFlag.hashCode());
        Object $fishGoods = this.getFishGoods();
        result1 = result1 * 59 + ($fishGoods == null ? 43 : $fishGoods.hashCode());
        Object $treasureFlag = this.getTreasureFlag();
        result1 = result1 * 59 + ($treasureFlag == null ? 43 : $treasureFlag.hashCode());
        Object $controlFlag = this.getControlFlag();
        result1 = result1 * 59 + ($controlFlag == null ? 43 : $controlFlag.hashCode());
        Object $processFlag = this.getProcessFlag();
        result1 = result1 * 59 + ($processFlag == null ? 43 : $processFlag.hashCode());
        Object $eatWay = this.getEatWay();
        result1 = result1 * 59 + ($eatWay == null ? 43 : $eatWay.hashCode());
        Object $license = this.getLicense();
        result1 = result1 * 59 + ($license == null ? 43 : $license.hashCode());
        Object $prtDuplFlag = this.getPrtDuplFlag();
        result1 = result1 * 59 + ($prtDuplFlag == null ? 43 : $prtDuplFlag.hashCode());
        Object $handmadeFalg = this.getHandmadeFalg();
        result1 = result1 * 59 + ($handmadeFalg == null ? 43 : $handmadeFalg.hashCode());
        Object $handmadeRate = this.getHandmadeRate();
        result1 = result1 * 59 + ($handmadeRate == null ? 43 : $handmadeRate.hashCode());
        Object $shardingCode = this.getShardingCode();
        result1 = result1 * 59 + ($shardingCode == null ? 43 : $shardingCode.hashCode());
        Object $originSheetNo = this.getOriginSheetNo();
        result1 = result1 * 59 + ($originSheetNo == null ? 43 : $originSheetNo.hashCode());
        Object $assistantId = this.getAssistantId();
        result1 = result1 * 59 + ($assistantId == null ? 43 : $assistantId.hashCode());
        Object $contractCode = this.getContractCode();
        result1 = result1 * 59 + ($contractCode == null ? 43 : $contractCode.hashCode());
        Object $cabinetGroup = this.getCabinetGroup();
        result1 = result1 * 59 + ($cabinetGroup == null ? 43 : $cabinetGroup.hashCode());
        Object $workMode = this.getWorkMode();
        result1 = result1 * 59 + ($workMode == null ? 43 : $workMode.hashCode());
        Object $goodsName = this.getGoodsName();
        result1 = result1 * 59 + ($goodsName == null ? 43 : $goodsName.hashCode());
        Object $enFname = this.getEnFname();
        result1 = result1 * 59 + ($enFname == null ? 43 : $enFname.hashCode());
        Object $enSname = this.getEnSname();
        result1 = result1 * 59 + ($enSname == null ? 43 : $enSname.hashCode());
        Object $spuCode = this.getSpuCode();
        result1 = result1 * 59 + ($spuCode == null ? 43 : $spuCode.hashCode());
        Object $goodsCode = this.getGoodsCode();
        result1 = result1 * 59 + ($goodsCode == null ? 43 : $goodsCode.hashCode());
        Object $barNo = this.getBarNo();
        result1 = result1 * 59 + ($barNo == null ? 43 : $barNo.hashCode());
        Object $scanCode = this.getScanCode();
        result1 = result1 * 59 + ($scanCode == null ? 43 : $scanCode.hashCode());
        Object $goodsUid = this.getGoodsUid();
        result1 = result1 * 59 + ($goodsUid == null ? 43 : $goodsUid.hashCode());
        Object $brandCode = this.getBrandCode();
        result1 = result1 * 59 + ($brandCode == null ? 43 : $brandCode.hashCode());
        Object $categoryCode = this.getCategoryCode();
        result1 = result1 * 59 + ($categoryCode == null ? 43 : $categoryCode.hashCode());
        Object $styleCode = this.getStyleCode();
        result1 = result1 * 59 + ($styleCode == null ? 43 : $styleCode.hashCode());
        Object $smGoodsCode = this.getSmGoodsCode();
        result1 = result1 * 59 + ($smGoodsCode == null ? 43 : $smGoodsCode.hashCode());
        Object $smGoodsSno = this.getSmGoodsSno();
        result1 = result1 * 59 + ($smGoodsSno == null ? 43 : $smGoodsSno.hashCode());
        Object $categoryPropertys = this.getCategoryPropertys();
        result1 = result1 * 59 + ($categoryPropertys == null ? 43 : $categoryPropertys.hashCode());
        Object $stallCode = this.getStallCode();
        result1 = result1 * 59 + ($stallCode == null ? 43 : $stallCode.hashCode());
        Object $klm = this.getKlm();
        result1 = result1 * 59 + ($klm == null ? 43 : $klm.hashCode());
        Object $goodsFlag = this.getGoodsFlag();
        result1 = result1 * 59 + ($goodsFlag == null ? 43 : $goodsFlag.hashCode());
        Object $goodType = this.getGoodType();
        result1 = result1 * 59 + ($goodType == null ? 43 : $goodType.hashCode());
        Object $popTag = this.getPopTag();
        result1 = result1 * 59 + ($popTag == null ? 43 : $popTag.hashCode());
        Object $goodsProperty = this.getGoodsProperty();
        result1 = result1 * 59 + ($goodsProperty == null ? 43 : $goodsProperty.hashCode());
        Object $listPrice = this.getListPrice();
        // BigDecimal.hashCode takes the scale into account, so 10.0 and 10.00 generally hash
        // differently, in line with equals rejecting them.
        result1 = result1 * 59 + ($listPrice == null ? 43 : $listPrice.hashCode());
        Object $salePrice = this.getSalePrice();
        result1 = result1 * 59 + ($salePrice == null ? 43 : $salePrice.hashCode());
        Object $saleUnit = this.getSaleUnit();
        result1 = result1 * 59 + ($saleUnit == null ? 43 : $saleUnit.hashCode());
        Object $saleSpec = this.getSaleSpec();
        result1 = result1 * 59 + ($saleSpec == null ? 43 : $saleSpec.hashCode());
        Object $saleValue = this.getSaleValue();
        result1 = result1 * 59 + ($saleValue == null ? 43 : $saleValue.hashCode());
        Object $couponValue = this.getCouponValue();
        result1 = result1 * 59 + ($couponValue == null ? 43 : $couponValue.hashCode());
        Object $popDiscountValue = this.getPopDiscountValue();
        result1 = result1 * 59 + ($popDiscountValue == null ? 43 : $popDiscountValue.hashCode());
        Object $adjustDiscountValue = this.getAdjustDiscountValue();
        result1 = result1 * 59 + ($adjustDiscountValue == null ? 43 : $adjustDiscountValue.hashCode());
        Object $customDiscountValue = this.getCustomDiscountValue();
        result1 = result1 * 59 + ($customDiscountValue == null ? 43 : $customDiscountValue.hashCode());
        Object $payDiscountValue = this.getPayDiscountValue();
        result1 = result1 * 59 + ($payDiscountValue == null ? 43 : $payDiscountValue.hashCode());
        Object $mealDiscountValue = this.getMealDiscountValue();
        result1 = result1 * 59 + ($mealDiscountValue == null ? 43 : $mealDiscountValue.hashCode());
        Object $totalDiscountValue = this.getTotalDiscountValue();
        result1 = result1 * 59 + ($totalDiscountValue == null ? 43 : $totalDiscountValue.hashCode());
        Object $saleAmount = this.getSaleAmount();
        result1 = result1 * 59 + ($saleAmount == null ? 43 : $saleAmount.hashCode());
        Object $bonusPointAmount = this.getBonusPointAmount();
        result1 = result1 * 59 + ($bonusPointAmount == null ? 43 : $bonusPointAmount.hashCode());
        Object $invoiceMoney = this.getInvoiceMoney();
        result1 = result1 * 59 + ($invoiceMoney == null ? 43 : $invoiceMoney.hashCode());
        Object $verderName = this.getVerderName();
        result1 = result1 * 59 + ($verderName == null ? 43 : $verderName.hashCode());
        Object $venderCode = this.getVenderCode();
        result1 = result1 * 59 + ($venderCode == null ? 43 : $venderCode.hashCode());
        Object $remark = this.getRemark();
        result1 = result1 * 59 + ($remark == null ? 43 : $remark.hashCode());
        Object $goodsDesc = this.getGoodsDesc();
        result1 = result1 * 59 + ($goodsDesc == null ? 43 : $goodsDesc.hashCode());
        Object $prcutMode = this.getPrcutMode();
        result1 = result1 * 59 + ($prcutMode == null ? 43 : $prcutMode.hashCode());
        Object $lang = this.getLang();
        result1 = result1 * 59 + ($lang == null ? 43 : $lang.hashCode());
        Object $creator = this.getCreator();
        result1 = result1 * 59 + ($creator == null ? 43 : $creator.hashCode());
        Object $createDate = this.getCreateDate();
        // Date.hashCode is derived from the millisecond time, so changing the Date object after
        // the model has been placed in a hash-based collection changes this result.
        result1 = result1 * 59 + ($createDate == null ? 43 : $createDate.hashCode());
        Object $receiveDate = this.getReceiveDate();
        result1 = result1 * 59 + ($receiveDate == null ? 43 : $receiveDate.hashCode());
        Object $lastDate = this.getLastDate();
        result1 = result1 * 59 + ($lastDate == null ? 43 : $lastDate.hashCode());
        Object $wlCode = this.getWlCode();
        result1 = result1 * 59 + ($wlCode == null ? 43 : $wlCode.hashCode());
        Object $wlBatch = this.getWlBatch();
        result1 = result1 * 59 + ($wlBatch == null ? 43 : $wlBatch.hashCode());
        Object $wlScDate = this.getWlScDate();
        result1 = result1 * 59 + ($wlScDate == null ? 43 : $wlScDate.hashCode());
        Object $eBillFlowNo = this.getEBillFlowNo();
        result1 = result1 * 59 + ($eBillFlowNo == null ? 43 : $eBillFlowNo.hashCode());
        Object $handmadeNumber = this.getHandmadeNumber();
        result1 = result1 * 59 + ($handmadeNumber == null ? 43 : $handmadeNumber.hashCode());
        Object $extendFt9 = this.getExtendFt9();
        result1 = result1 * 59 + ($extendFt9 == null ? 43 : $extendFt9.hashCode());
        Object $extendFt10 = this.getExtendFt10();
        result1 = result1 * 59 + ($extendFt10 == null ? 43 : $extendFt10.hashCode());
        Object $extendFt2 = this.getExtendFt2();
        result1 = result1 * 59 + ($extendFt2 == null ? 43 : $extendFt2.hashCode());
        Object $extendFt3 = this.getExtendFt3();
        result1 = result1 * 59 + ($extendFt3 == null ? 43 : $extendFt3.hashCode());
        Object $extendFt4 = this.getExtendFt4();
        result1 = result1 * 59 + ($extendFt4 == null ? 43 : $extendFt4.hashCode());
        Object $extendFt5 = this.getExtendFt5();
        result1 = result1 * 59 + ($extendFt5 == null ? 43 : $extendFt5.hashCode());
        Object $extendFt6 = this.getExtendFt6();
        result1 = result1 * 59 + ($extendFt6 == null ? 43 : $extendFt6.hashCode());
        Object $extendFt7 = this.getExtendFt7();
        result1 = result1 * 59 + ($extendFt7 == null ? 43 : $extendFt7.hashCode());
        Object $extendFt8 = this.getExtendFt8();
        result1 = result1 * 59 + ($extendFt8 == null ? 43 : $extendFt8.hashCode());
        // The result depends only on field values, so two separately built instances holding the
        // same values hash the same. Any setter call that changes a value changes the hash, so the
        // fields of an instance should not be changed while it serves as a key in a hash-based
        // collection.
        return result1;
    }
}
