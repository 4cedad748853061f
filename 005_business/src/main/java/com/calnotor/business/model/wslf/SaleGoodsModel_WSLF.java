/*
 * Holds one row of the salegoods table as a mutable bean that MyBatis-Plus can map, with ssgid
 * marked as the key for both MyBatis-Plus and Spring Data. Values go in and out only through plain
 * getters and setters, which store and return the field as is, with no check, conversion or
 * derived value, so a field can hold null or any value a caller sets. Some fields carry Spring
 * Data's Transient marker or MyBatis-Plus TableField(exist = false), yet equals, hashCode and
 * toString read every field, those included, through the getters. equals and hashCode walk the
 * fields in the same order and must change together when a field is added, removed or retyped.
 */
package com.calnotor.business.model.wslf;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;

/**
 * Binds the class to the salegoods table for MyBatis-Plus; the TableField annotations further down
 * override the column name or exclude a field for that mapping, and the other fields rely on the
 * library's own naming rules.
 */
@TableName("salegoods")
public class SaleGoodsModel_WSLF implements Serializable{
	/**
	 * Two key markers sit on one field: Id from Spring Data and TableId from MyBatis-Plus, so
	 * renaming or retyping ssgid affects both mappings; a new instance holds null here until a
	 * caller or the mapper sets it.
	 */
	@Id
	@TableId
    private Long ssgid;                           // ssgid bigint NOT NULL comment '(0)网店商品id(ai)',
	/**
	 * Boxed Long, so compare with equals against a Long: getEntId().equals(5) is false because 5
	 * boxes to an Integer, and == between two Long objects is reliable only for values from -128
	 * to 127, which autoboxing caches.
	 */
	private Long entId;                           // ent_id bigint NOT NULL comment '(2)商户id',
	/**
	 * equals compares this with String.equals, which is case-sensitive, so "ERP01" and "erp01"
	 * make two otherwise identical objects unequal and give them different hash codes.
	 */
	private String erpCode;                       // erp_code varchar(32) NOT NULL comment '(3)erp编码',
	/**
	 * Carries Spring Data's Transient, a different annotation from the MyBatis-Plus
	 * TableField(exist = false) used on the colour and size fields; equals and hashCode still
	 * include it, so filling it in changes both results.
	 */
	@Transient
    private String erpName;                       // erp_name varchar(64) NOT NULL comment '(3)erp名称',
	/**
	 * Nothing in this class keeps shopId, shopCode and shopName in step; a caller that changes one
	 * must set the others, or the bean will hold an id and a code that point at different shops.
	 */
	private Long shopId;                          // shop_id bigint NOT NULL comment '(4)店铺id',
	/**
	 * Marked Transient like erpName, yet compared in equals: an object with shopName filled in is
	 * not equal to one where it is null, even when every other field matches.
	 */
	@Transient
    private String shopName;                      // shop_name varchar(64) NOT NULL comment '(4)店铺名称',
	/**
	 * No trimming happens on set, so "S01 " and "S01" are different values here and in equals; a
	 * caller that reads codes from user input should normalise them before calling the setter.
	 */
	private String shopCode;                      // shop_code varchar(32) NOT NULL comment '(5)店铺code',
	/**
	 * Same pairing rule as shopId: saleOrgId and orgCode are set independently, and this class
	 * does not check that they describe the same organisation.
	 */
	private Long saleOrgId;                       // sale_org_id bigint NOT NULL comment '(6)销售组织Id',
	/**
	 * A plain String with no length or format check; the setter passes any length through, so a
	 * value longer than the column allows reaches the database unchanged and the failure, if any,
	 * comes from the insert or update.
	 */
	private String orgCode;                       // org_code varchar(32) NOT NULL comment '(6)销售组织code',
	/**
	 * Another Transient field; because it sits inside equals and hashCode, two beans read from the
	 * same row differ if one caller filled originArea and the other did not.
	 */
	@Transient
    private String originArea;                    // origin_area VARCHAR(32) NOT NULL comment '(9)原产地',
	/**
	 * Hashed through Long.hashCode, which folds the high and low 32 bits: an id of 4294967296 (2
	 * to the 32nd) gives (int)(4294967296 ^ 1) = 1, the same hash as an id of 1, so hash
	 * collisions between such ids are expected.
	 */
	private Long siid;                            // siid bigint NOT NULL comment '(10)商品id',
	/**
	 * Stored and compared as given; an empty string and null are different values here, and equals
	 * treats them as unequal.
	 */
	private String stallCode;                     // stall_code varchar(32) NOT NULL comment '(11)档口code',
	/**
	 * Short, so getGoodsType().equals(1) is false because 1 boxes to an Integer; compare with
	 * getGoodsType() == 1 after a null check, since unboxing a null Short throws
	 * NullPointerException.
	 */
	private Short goodsType;                      // goods_type smallint NOT NULL comment '(12)商品类型:0普通商品1多规格2组合阶梯3固定组合4下单5套餐',
	/**
	 * Boxed Boolean with three states: true, false and null. Writing if (getDirectFromErp())
	 * throws NullPointerException when the value is null; Boolean.TRUE.equals(getDirectFromErp())
	 * treats null as false.
	 */
	private Boolean directFromErp;                // direct_fromerp tinyint(1) NOT NULL comment '(13)是否直接从ERP商品库存商品，二级自营为1，其他为二级商户为0',
	/**
	 * Boolean.hashCode gives 1231 for true and 1237 for false, and hashCode adds 43 for null, so
	 * the three states of this flag feed three different numbers into the hash.
	 */
	private Boolean singleItemFlag;               // singleItem_flag smallint DEFAULT 0 comment '(14)是否启用品号规格/款号',
	/**
	 * Independent of ssgid: the two ids are set separately and nothing here derives one from the
	 * other.
	 */
	private Long sgid;                            // sgid bigint NOT NULL comment '(15)g_sgid(ai)',
	/**
	 * Case and spaces count in equals and hashCode, as for the other codes, so lookups in a
	 * HashSet of these beans must use the exact stored text.
	 */
	private String goodsCode;                     // goods_code varchar(32) NOT NULL comment '(16)商品编码',
	/**
	 * Nothing in this class enforces uniqueness; two beans can carry the same goodsUid and still
	 * be unequal if any other field differs.
	 */
	private String goodsUid;                      // goods_uid varchar(32) NOT NULL comment '(16)商品唯一码',
	/**
	 * No check that psgid points at another row or differs from ssgid; a bean can name itself as
	 * its own parent and this class accepts it.
	 */
	private Long psgid;                           // psgid bigint NOT NULL comment '(17)父商品id',
	/**
	 * Set independently of psgid, so the parent id and parent code can disagree unless the caller
	 * keeps them in step.
	 */
	private String parentGoodsCode;               // parent_goods_code varchar(32) NOT NULL comment '(18)父商品编码',
	/**
	 * Stored unchanged; null, an empty string and a string of spaces are three different values
	 * for equals.
	 */
	private String goodsName;                     // goods_name varchar(255) NOT NULL comment '(19)商品名称',
	/**
	 * Separate from goodsName; nothing copies one into the other, so a caller that needs a display
	 * name must set it explicitly.
	 */
	private String goodsDisplayName;              // goods_display_name varchar(255) NOT NULL comment '(20)商品展示名称',
	/**
	 * Held as one String; no splitting or language lookup happens here, so the getter returns the
	 * whole stored text and the caller must split it.
	 */
	private String enSname;                       // en_sname varchar(128) NOT NULL comment '(21)商品中英文名称,用一个字段,第一个做为中文,后面做为其它语言',
	/**
	 * One String for the whole value; a caller that wants a single barcode out of it must parse
	 * the text itself.
	 */
	private String barNo;                         // bar_no varchar(52) NOT NULL comment '(22)第一个做为条形码编号,后面保留，再加几个',
	/**
	 * Boxed Boolean; a fresh instance holds null, so code reading it should decide how null counts
	 * before unboxing.
	 */
	private Boolean mainBarcodeFlag;              // maid_barcode_flag tinyint(1) NOT NULL comment '(23)是否主码',
	/**
	 * BigDecimal.equals compares scale as well as value, so 12.5 and 12.50 make two beans unequal
	 * and give different hash codes; use compareTo, which returns 0 for them, when only the amount
	 * matters.
	 */
	private BigDecimal salePrice;                 // sale_price decimal(12,2) NOT NULL comment '(24)销售价',
	/**
	 * No rule ties refPrice to salePrice here; whichever ordering the business needs must be
	 * checked by the caller before calling the setter.
	 */
	private BigDecimal refPrice;                  // ref_price decimal(12,2) NOT NULL comment '(25)划线价',
	/**
	 * Same scale rule as salePrice: a memberPrice of 9.9 and 9.90 compare unequal in equals
	 * although compareTo finds them equal.
	 */
	private BigDecimal memberPrice;               // member_price decimal(12,2) NOT NULL comment '(26)会员价',
	/**
	 * Float.equals compares bit patterns, so 0.0f and -0.0f are unequal while NaN equals NaN,
	 * which is the reverse of the == operator on primitive float.
	 */
	private Float minDiscount;                    // min_discount float NOT NULL comment '(27)最大扣率',
	/**
	 * Nothing here enforces minSalePrice <= salePrice <= maxSalePrice; each setter accepts any
	 * value, including negative amounts and null.
	 */
	private BigDecimal minSalePrice;              // min_sale_price decimal(12,2) NOT NULL comment '(28)最小销售价',
	/**
	 * BigDecimal keeps exact decimal digits, so an amount such as 0.10 is held without the
	 * rounding a double would add.
	 */
	private BigDecimal bulkPrice;                 // bulk_price decimal(12,2) NOT NULL comment '(29)散装价',
	/**
	 * Integer with no range check, so a negative count is stored as given; Integer.hashCode is the
	 * value itself, so pcs = 3 adds exactly 3 at its step of hashCode.
	 */
	private Integer pcs;                          // pcs int NOT NULL comment '(30)件数',
	/**
	 * Exact decimal like the price fields, and equally scale-sensitive in equals: a cost of 5 and
	 * 5.00 make two beans unequal.
	 */
	private BigDecimal primeCost;                 // prime_cost decimal(12,2) NOT NULL comment '(31)成本',
	/**
	 * Free text with no validation; the setter stores whatever it receives.
	 */
	private String goodsFromCode;                 // goods_from_code varchar(32) NOT NULL comment '(32)来源编号',
	private String artNo;                         // art_no varchar(32) NOT NULL comment '(33)货号',
	/**
	 * Compared as text, so a unit written two ways, such as "kg" and "KG", counts as two different
	 * values in equals.
	 */
	private String saleUnit;                      // sale_unit varchar(32) NOT NULL comment '(34)销售单位',
	/**
	 * Held as a binary double, so a decimal such as 0.1 is only approximated: 0.1 + 0.2 gives
	 * 0.30000000000000004, which Double.equals does not match to 0.3.
	 */
	private Double partsNum;                      // parts_num decimal(10,2) NOT NULL comment '(35)分量',
	/**
	 * Double like partsNum; a weight computed by arithmetic may differ in its last bits from the
	 * same weight read back from the database, which makes equals false.
	 */
	private Double rweight;                       // rweight float(10,2) NOT NULL comment '(36)折单位称重重量',
	/**
	 * A Long id stored next to categoryCode and categoryName; the three are set separately and
	 * nothing checks that they agree.
	 */
	private Long categoryId;                      // category_id bigint NOT NULL comment '(37)类目id',
    /**
     * Compared case-sensitively in equals, as with the other codes.
     */
    private String categoryCode;                  // category_code VARCHAR(16) NOT NULL comment '(37)类目编码',
    @Transient
    private String categoryName;                  // category_name VARCHAR(32) NOT NULL comment '(37)类目名称',
	/**
	 * A Long, hashed by folding its high and low 32 bits, so small ids hash to themselves: brandId
	 * 42 contributes 42.
	 */
	private Long brandId;                         // brand_id bigint NOT NULL comment '(38)品牌id',
	/**
	 * Set independently of brandId; keeping the two consistent is up to the caller.
	 */
	private String brandCode;                     // brand_Code VARCHAR(32) NOT NULL comment '(38)品牌编码',
	@Transient
    private String brandName;                     // brand_Name VARCHAR(32) NOT NULL comment '(38)品牌名称',
	/**
	 * Free text stored unchanged; nothing here parses it.
	 */
	private String saleSpec;                      // sale_Spec varchar(32) NOT NULL comment '(39)规格相关',
	/**
	 * A float holds about seven significant digits: 13.0f is exact but 0.13f is not, so tax rates
	 * compared with equals should come from the same source or be rounded first.
	 */
	private Float outputTax;                      // output_tax float(5,2) NOT NULL comment '(40)进项税率',
	/**
	 * Same float rules as outputTax; no check relates the two rates.
	 */
	private Float consumpTax;                     // consump_tax float(5,2) NOT NULL comment '(41)销项税率',
	/**
	 * Stored as given; nothing in this class compares it with any other level of setting.
	 */
	private String goodsGrade;                    // goods_grade varchar(64) NOT NULL comment '(42)商品等级,如果商品层面设置，替代商户层面设置',
	/**
	 * The accessors keep the prefix as getIsPercious and setIsPercious, so bean tools that derive
	 * names from accessors see a property named isPercious.
	 */
	private Boolean isPercious;                   // is_prescription tinyint(1) NOT NULL COMMENT '(43)是否处方药',
	/**
	 * Boxed Boolean; null is possible on a fresh instance, so unboxing it directly can throw
	 * NullPointerException.
	 */
	private Boolean coldTransFlag;                // cold_trans_flag tinyint(1) NOT NULL comment '(44)是否冷冻配送,默认0',
	/**
	 * Same three-state Boolean rules as the other flags: true, false and null hash to 1231, 1237
	 * and 43.
	 */
	private Boolean escaleFlag;                   // escale_flag tinyint(1) NOT NULL comment '(45)是否需要称重打印条码，默认0',
	/**
	 * Short, so compare by unboxing after a null check: getTimesFlag() == 2 works,
	 * getTimesFlag().equals(2) is false.
	 */
	private Short timesFlag;                      // times_flag smallint DEFAULT 0 comment '(46)商品时效:0无限制1四小时达2半日达324小时达448小时达5不配送6快递7发送',
	/**
	 * Kept as one String; nothing here parses or sorts the list, so "1,2" and "2,1" are unequal in
	 * equals even if they name the same entries.
	 */
	private String season;                        // season VARCHAR(32) comment '(48)商品适应季节:多个soason id为','分隔，如“1,2,3,4”',
	/**
	 * Boxed Boolean with no default in Java; a new bean holds null here whatever the column
	 * default is.
	 */
	private Boolean isBatch;                      // is_batch smallint DEFAULT 0 comment '(50)是否批次商品',
	/**
	 * Same as the other Boolean flags: three states, with null needing an explicit check before
	 * unboxing.
	 */
	private Boolean multiUnitFlag;                // multi_unit_flag tinyint(1) NOT NULL comment '(51)是否多单位,默认0',
	/**
	 * No transition rules live here: setGoodsStatus stores any short, so a move from one state to
	 * another is not checked by this class.
	 */
	private Short goodsStatus;                    // goods_status smallint DEFAULT 0 comment '(52)商品状态（主商品):0未上架1自动上架，等待开始时间到达，开始时间为0视为立即上架2暂停由以上任意状态变为暂停售货3上架4下架',
	/**
	 * Another Long id; compare with equals against a Long value, not an int literal.
	 */
	private Long vid;                             // vender_id bigint NOT NULL comment '(53)供应商id',
	/**
	 * Paired with vid but not tied to it; the setter does not look the code up.
	 */
	private String venderCode;                    // vender_code varchar(32) NOT NULL comment '(53)供应商code',
	@Transient
    private String venderName;                    // vender_Name VARCHAR(32) NOT NULL comment '(53)供应商名称',
	/**
	 * Float with the usual bit-pattern equality: 0.5f equals 0.5f, but a value computed as 0.1f *
	 * 5 may not match a stored 0.5f.
	 */
	private Float stepDiff;                       // stepdiff float NOT NULL comment '(54)阶差',
	/**
	 * Boxed Boolean; code that blocks sales on this flag must decide whether null means blocked or
	 * not.
	 */
	private Boolean controlFlag;                  // control_flag tinyint(1) NOT NULL comment '(55)控货标志，0--无；1--控货，不可销售',
	/**
	 * Exact decimal, scale-sensitive in equals like the other money fields.
	 */
	private BigDecimal recycleFee;                // recycle_fee decimal(12,2) NOT NULL comment '(56)回收费用',
	/**
	 * Stored as text; nothing here validates it against a list of languages.
	 */
	private String lang;                          // lang varchar(32) NOT NULL comment '(57)语言',
	/**
	 * java.util.Date is mutable and getCreateDate returns the stored reference, not a copy, so
	 * calling setTime on the returned object changes this bean and its hashCode.
	 */
	private Date createDate;                      // create_date datetime NOT NULL comment '(58)创建时间',
	/**
	 * Same mutable-Date rule as createDate; Date.equals compares the millisecond value, so two
	 * dates one millisecond apart are unequal.
	 */
	private Date updateDate;                      // update_date datetime DEFAULT NULL comment '(59)修改时间',
	/**
	 * Boxed Boolean with three states; null is hashed as 43.
	 */
	private Boolean prtDuplFlag;                  // prt_dupl_flag tinyint(1) NOT NULL comment '(46)商品打印是否重份,默认0',
	/**
	 * Stored whole; splitting by language is the caller's job.
	 */
	private String enFname;                       // en_fname varchar(256) NOT NULL comment '(1)商品中英文非1150字符名称,用一个字段,第一个做为中文,后面做为其它语言',
	/**
	 * Text paired with partsNum; no check relates the amount and its unit.
	 */
	private String partsUnit;                     // parts_unit varchar(32) NOT NULL comment '(14)分量单位',
	/**
	 * Free text; equals compares it character by character.
	 */
	private String prcutMode;                     // prcut_mode varchar(1024) NOT NULL comment '(15)预切方式',
	/**
	 * Short; unbox after a null check before comparing with an int.
	 */
	private Short processFlag;                    // process_flag smallint NOT NULL comment '(77)商品加工0不加工，1加工',
	/**
	 * Short like processFlag; setDeliveryFlag accepts any short value.
	 */
	private Short deliveryFlag;                   // delivery_Flag smallint DEFAULT 0 COMMENT '(78)是否配送(前端显示)',
	/**
	 * A String, so "1" and "01" are different values in equals even if they mean the same code.
	 */
	private String gbdzcmlx;                      // gbdzcmlx varchar(8) DEFAULT NULL comment '(81)对账成本逻辑代码 1-移动平均 2-先进先出，默认空',
	/**
	 * Free text stored unchanged.
	 */
	private String gbmemo;                        // gbmemo varchar(64) DEFAULT NULL comment '(82)备注GB',
	/**
	 * Double, so values are approximate and equals compares exact bit patterns through
	 * Double.equals.
	 */
	private Double volume;                        // volume float(100,2) NOT NULL comment '(83)体积',
	/**
	 * Integer with no range check; a negative or zero count is stored as given.
	 */
	private Integer deliveryNum;                  // delivervy_num int DEFAULT NULL comment '(84)配送件数',
	/**
	 * Text stored separately from deliveryNum; no check relates the two.
	 */
	private String deliveryUnit;                  // delivery_unit VARCHAR(32) comment '(85)配送单位编码',
	/**
	 * Long and nullable; a caller sorting beans by it needs a null policy, since Long.compare on
	 * an unboxed null throws NullPointerException.
	 */
	private Long seqNum;                          // seq_num bigint DEFAULT NULL comment '(70)序号,用于手机排序',
	/**
	 * Mutable Date returned by reference, like createDate.
	 */
	private Date erpCreateDate;                   // erp_create_date DATETIME DEFAULT NULL comment '(71)erp建档时间',
	/**
	 * Mutable Date; changing the returned object also changes this bean's hashCode.
	 */
	private Date erpUpdateDate;                   // erp_update_date DATETIME DEFAULT NULL comment '(72)erp修改时间',
	/**
	 * Mutable Date; null is allowed and hashes as 43.
	 */
	private Date erpTransDate;                    // erp_trans_date DATETIME DEFAULT NULL comment '(73)erp转移时间',
	/**
	 * Exact decimal; this class does not compare it with salePrice or minSalePrice.
	 */
	private BigDecimal maxSalePrice;              // max_sale_price decimal(12,2) NOT NULL COMMENT '(97)最高销售价',
	/**
	 * Boxed Boolean; null on a fresh instance.
	 */
	private Boolean isFzzm;                       // is_fzzm tinyint(1) DEFAULT 0 COMMENT '(65)是否辅助赠品',
	/**
	 * Stored unchanged with no length check.
	 */
	private String gbskey;                        // gbskey varchar(16) COMMENT '(103)GS商品关键字',
	private String gbanalcode;                    // gbanalcode varchar(4) COMMENT '(104)分析代码(A,B,C,D,E)',
	private String gbmanamode;                    // gbmanamode varchar(8) COMMENT '(105)管理模式(A,B,C,D)',
	private String gbcostid;                      // gbcostid varchar(8) COMMENT '(106)成本代码(A1,B1,C1,A,B)',
	/**
	 * Boxed Boolean with three states.
	 */
	private Boolean isfresh;                      // is_fresh tinyint(1) NOT NULL COMMENT '(91)是否生鲜',
	/**
	 * Boxed Boolean; null must be handled before unboxing.
	 */
	private Boolean isdetachable;                 // is_detachable tinyint(1) DEFAULT 0 COMMENT '(67)是否独立商品',
	/**
	 * A new instance holds null here, not true; code reading a fresh bean must decide how to treat
	 * null.
	 */
	private Boolean isreturn;                     // is_return tinyint(1) DEFAULT 1 COMMENT '(68)是否允许退货',
	/**
	 * Stored as text and compared with String.equals.
	 */
	private String typeid;                        // typeid VARCHAR(32) NOT NULL COMMENT '(92)图档关联',
	/**
	 * BigDecimal, so 1 and 1.000 are unequal in equals although compareTo returns 0.
	 */
	private BigDecimal changeUnitQty;             // change_unit_qty decimal(10,3) DEFAULT 0 COMMENT '(86)转换单位数量',
	/**
	 * Text code compared case-sensitively.
	 */
	private String goodsItemCode;                 // goods_item_code varchar(16) NOT NULL COMMENT '(93)商品条目编码',
	/**
	 * Free text stored unchanged.
	 */
	private String goodsSpec;                     // goods_spec varchar(256) NOT NULL COMMENT '(94)商品规格',
	/**
	 * Stored as given; nothing here derives it from entId or any other field.
	 */
	private String shardingCode;                  // sharding_code varchar(16) DEFAULT NULL COMMENT '(98)分表分库，关联商户code',
	/**
	 * Integer; Integer.hashCode is the value itself, so serviceType 7 adds 7 at its step of
	 * hashCode.
	 */
	private Integer serviceType;                  // service_type int(11) DEFAULT 0 COMMENT '(87)服务类型(7:送货上门)',
    /**
     * Gives the column name exactly, so this field does not depend on the camel-case to underscore
     * conversion MyBatis-Plus applies to unannotated fields.
     */
    @TableField("isFixedPrice")
	private Integer isFixedPrice;                 // isFixedPrice int(11) DEFAULT 0 COMMENT '(88)抹零',
    /**
     * Explicit column name for the same reason as isFixedPrice; renaming the Java field leaves the
     * column mapping unchanged.
     */
    @TableField("isLogisticsRetroact")
	private Integer isLogisticsRetroact;          // isLogisticsRetroact int(11) DEFAULT 0 COMMENT '(89)是否返利',
	/**
	 * Exact decimal, scale-sensitive in equals like the other amounts.
	 */
	private BigDecimal cost;                      // cost decimal(12,2) NOT NULL COMMENT '(29)售价成本价GB',
    /**
     * Explicit column name; the field name and the annotation value must be changed together only
     * if the column itself is renamed.
     */
    @TableField("guCode")
	private String guCode;                        // guCode varchar(32) NOT NULL COMMENT '(30)GS商品货号GB',
	/**
	 * Transient in Spring Data and a Short; unbox after a null check before comparing with an int.
	 */
	@Transient
    private Short license;                           // license smallint DEFAULT 0 COMMENT '(31)绑定执照u.id',
    /**
     * Explicit column name; the field is an Integer, so a new instance holds null rather than
     * zero.
     */
    @TableField("isExcessSale")
    private Integer isExcessSale;                    // isExcessSale int(11) NOT NULL DEFAULT 0 COMMENT '是否超品',
    /**
     * TableField(exist = false) tells MyBatis-Plus that salegoods has no column for this field, so
     * it is left out of the statements MyBatis-Plus builds for the table; it still counts in
     * equals and hashCode.
     */
    @TableField(exist = false)
    private String colourCode;                        // 货号颜色编码
    /**
     * Excluded from the MyBatis-Plus table mapping like colourCode, yet part of equality.
     */
    @TableField(exist = false)
    private String colourName;                        // 货号颜色名称
    /**
     * Excluded from the table mapping; a value set here lives only in the bean.
     */
    @TableField(exist = false)
    private String sizeCode;                        // 货号尺码编码
    /**
     * Excluded from the table mapping, and compared in equals as the last field.
     */
    @TableField(exist = false)
    private String sizeName;                        // 货号尺码名称
    
    /**
     * Returns the key field as is; null until a caller or the mapper sets it.
     */
    public Long getSsgid() {
        return ssgid;
    }
    
    public Long getEntId() {
        return entId;
    }
    
    public String getErpCode() {
        return erpCode;
    }
    
    public String getErpName() {
        return erpName;
    }
    
    public Long getShopId() {
        return shopId;
    }
    
    public String getShopName() {
        return shopName;
    }
    
    public String getShopCode() {
        return shopCode;
    }
    
    public Long getSaleOrgId() {
        return saleOrgId;
    }
    
    public String getOrgCode() {
        return orgCode;
    }
    
    public String getOriginArea() {
        return originArea;
    }
    
    public Long getSiid() {
        return siid;
    }
    
    public String getStallCode() {
        return stallCode;
    }
    
    public Short getGoodsType() {
        return goodsType;
    }
    
    /**
     * Returns the boxed value, which may be null; unboxing it in a condition throws
     * NullPointerException in that case.
     */
    public Boolean getDirectFromErp() {
        return directFromErp;
    }
    
    public Boolean getSingleItemFlag() {
        return singleItemFlag;
    }
    
    public Long getSgid() {
        return sgid;
    }
    
    public String getGoodsCode() {
        return goodsCode;
    }
    
    public String getGoodsUid() {
        return goodsUid;
    }
    
    public Long getPsgid() {
        return psgid;
    }
    
    public String getParentGoodsCode() {
        return parentGoodsCode;
    }
    
    public String getGoodsName() {
        return goodsName;
    }
    
    public String getGoodsDisplayName() {
        return goodsDisplayName;
    }
    
    public String getEnSname() {
        return enSname;
    }
    
    public String getBarNo() {
        return barNo;
    }
    
    public Boolean getMainBarcodeFlag() {
        return mainBarcodeFlag;
    }
    
    /**
     * Returns the same BigDecimal object that was set; BigDecimal is immutable, so sharing it
     * cannot change this bean.
     */
    public BigDecimal getSalePrice() {
        return salePrice;
    }
    
    public BigDecimal getRefPrice() {
        return refPrice;
    }
    
    public BigDecimal getMemberPrice() {
        return memberPrice;
    }
    
    public Float getMinDiscount() {
        return minDiscount;
    }
    
    public BigDecimal getMinSalePrice() {
        return minSalePrice;
    }
    
    public BigDecimal getBulkPrice() {
        return bulkPrice;
    }
    
    public Integer getPcs() {
        return pcs;
    }
    
    public BigDecimal getPrimeCost() {
        return primeCost;
    }
    
    public String getGoodsFromCode() {
        return goodsFromCode;
    }
    
    public String getArtNo() {
        return artNo;
    }
    
    public String getSaleUnit() {
        return saleUnit;
    }
    
    public Double getPartsNum() {
        return partsNum;
    }
    
    public Double getRweight() {
        return rweight;
    }
    
    public Long getCategoryId() {
        return categoryId;
    }
    
    public String getCategoryCode() {
        return categoryCode;
    }
    
    public String getCategoryName() {
        return categoryName;
    }
    
    public Long getBrandId() {
        return brandId;
    }
    
    public String getBrandCode() {
        return brandCode;
    }
    
    public String getBrandName() {
        return brandName;
    }
    
    public String getSaleSpec() {
        return saleSpec;
    }
    
    public Float getOutputTax() {
        return outputTax;
    }
    
    public Float getConsumpTax() {
        return consumpTax;
    }
    
    public String getGoodsGrade() {
        return goodsGrade;
    }
    
    public Boolean getIsPercious() {
        return isPercious;
    }
    
    public Boolean getColdTransFlag() {
        return coldTransFlag;
    }
    
    public Boolean getEscaleFlag() {
        return escaleFlag;
    }
    
    public Short getTimesFlag() {
        return timesFlag;
    }
    
    public String getSeason() {
        return season;
    }
    
    public Boolean getIsBatch() {
        return isBatch;
    }
    
    public Boolean getMultiUnitFlag() {
        return multiUnitFlag;
    }
    
    public Short getGoodsStatus() {
        return goodsStatus;
    }
    
    public Long getVid() {
        return vid;
    }
    
    public String getVenderCode() {
        return venderCode;
    }
    
    public String getVenderName() {
        return venderName;
    }
    
    public Float getStepDiff() {
        return stepDiff;
    }
    
    public Boolean getControlFlag() {
        return controlFlag;
    }
    
    public BigDecimal getRecycleFee() {
        return recycleFee;
    }
    
    public String getLang() {
        return lang;
    }
    
    /**
     * Returns the stored Date itself, so changes made by the caller to that object show up in this
     * bean.
     */
    public Date getCreateDate() {
        return createDate;
    }
    
    public Date getUpdateDate() {
        return updateDate;
    }
    
    public Boolean getPrtDuplFlag() {
        return prtDuplFlag;
    }
    
    public String getEnFname() {
        return enFname;
    }
    
    public String getPartsUnit() {
        return partsUnit;
    }
    
    public String getPrcutMode() {
        return prcutMode;
    }
    
    public Short getProcessFlag() {
        return processFlag;
    }
    
    public Short getDeliveryFlag() {
        return deliveryFlag;
    }
    
    public String getGbdzcmlx() {
        return gbdzcmlx;
    }
    
    public String getGbmemo() {
        return gbmemo;
    }
    
    public Double getVolume() {
        return volume;
    }
    
    public Integer getDeliveryNum() {
        return deliveryNum;
    }
    
    public String getDeliveryUnit() {
        return deliveryUnit;
    }
    
    public Long getSeqNum() {
        return seqNum;
    }
    
    public Date getErpCreateDate() {
        return erpCreateDate;
    }
    
    public Date getErpUpdateDate() {
        return erpUpdateDate;
    }
    
    public Date getErpTransDate() {
        return erpTransDate;
    }
    
    public BigDecimal getMaxSalePrice() {
        return maxSalePrice;
    }
    
    public Boolean getIsFzzm() {
        return isFzzm;
    }
    
    public String getGbskey() {
        return gbskey;
    }
    
    public String getGbanalcode() {
        return gbanalcode;
    }
    
    public String getGbmanamode() {
        return gbmanamode;
    }
    
    public String getGbcostid() {
        return gbcostid;
    }
    
    public Boolean getIsfresh() {
        return isfresh;
    }
    
    public Boolean getIsdetachable() {
        return isdetachable;
    }
    
    public Boolean getIsreturn() {
        return isreturn;
    }
    
    public String getTypeid() {
        return typeid;
    }
    
    public BigDecimal getChangeUnitQty() {
        return changeUnitQty;
    }
    
    public String getGoodsItemCode() {
        return goodsItemCode;
    }
    
    public String getGoodsSpec() {
        return goodsSpec;
    }
    
    public String getShardingCode() {
        return shardingCode;
    }
    
    public Integer getServiceType() {
        return serviceType;
    }
    
    public Integer getIsFixedPrice() {
        return isFixedPrice;
    }
    
    public Integer getIsLogisticsRetroact() {
        return isLogisticsRetroact;
    }
    
    public BigDecimal getCost() {
        return cost;
    }
    
    public String getGuCode() {
        return guCode;
    }
    
    public Short getLicense() {
        return license;
    }
    
    public Integer getIsExcessSale() {
        return isExcessSale;
    }
    
    public String getColourCode() {
        return colourCode;
    }
    
    public String getColourName() {
        return colourName;
    }
    
    public String getSizeCode() {
        return sizeCode;
    }
    
    public String getSizeName() {
        return sizeName;
    }
    
    /**
     * Stores the argument with no check, so null or a negative id is accepted.
     */
    public void setSsgid(final Long ssgid) {
        this.ssgid = ssgid;
    }
    
    public void setEntId(final Long entId) {
        this.entId = entId;
    }
    
    public void setErpCode(final String erpCode) {
        this.erpCode = erpCode;
    }
    
    public void setErpName(final String erpName) {
        this.erpName = erpName;
    }
    
    public void setShopId(final Long shopId) {
        this.shopId = shopId;
    }
    
    public void setShopName(final String shopName) {
        this.shopName = shopName;
    }
    
    public void setShopCode(final String shopCode) {
        this.shopCode = shopCode;
    }
    
    public void setSaleOrgId(final Long saleOrgId) {
        this.saleOrgId = saleOrgId;
    }
    
    public void setOrgCode(final String orgCode) {
        this.orgCode = orgCode;
    }
    
    public void setOriginArea(final String originArea) {
        this.originArea = originArea;
    }
    
    public void setSiid(final Long siid) {
        this.siid = siid;
    }
    
    public void setStallCode(final String stallCode) {
        this.stallCode = stallCode;
    }
    
    /**
     * Accepts any Short, including values outside the codes the field is meant to hold.
     */
    public void setGoodsType(final Short goodsType) {
        this.goodsType = goodsType;
    }
    
    public void setDirectFromErp(final Boolean directFromErp) {
        this.directFromErp = directFromErp;
    }
    
    public void setSingleItemFlag(final Boolean singleItemFlag) {
        this.singleItemFlag = singleItemFlag;
    }
    
    public void setSgid(final Long sgid) {
        this.sgid = sgid;
    }
    
    public void setGoodsCode(final String goodsCode) {
        this.goodsCode = goodsCode;
    }
    
    public void setGoodsUid(final String goodsUid) {
        this.goodsUid = goodsUid;
    }
    
    public void setPsgid(final Long psgid) {
        this.psgid = psgid;
    }
    
    public void setParentGoodsCode(final String parentGoodsCode) {
        this.parentGoodsCode = parentGoodsCode;
    }
    
    public void setGoodsName(final String goodsName) {
        this.goodsName = goodsName;
    }
    
    public void setGoodsDisplayName(final String goodsDisplayName) {
        this.goodsDisplayName = goodsDisplayName;
    }
    
    public void setEnSname(final String enSname) {
        this.enSname = enSname;
    }
    
    public void setBarNo(final String barNo) {
        this.barNo = barNo;
    }
    
    public void setMainBarcodeFlag(final Boolean mainBarcodeFlag) {
        this.mainBarcodeFlag = mainBarcodeFlag;
    }
    
    /**
     * Stores the argument as is; it does not round, set a scale or reject negative amounts.
     */
    public void setSalePrice(final BigDecimal salePrice) {
        this.salePrice = salePrice;
    }
    
    public void setRefPrice(final BigDecimal refPrice) {
        this.refPrice = refPrice;
    }
    
    public void setMemberPrice(final BigDecimal memberPrice) {
        this.memberPrice = memberPrice;
    }
    
    public void setMinDiscount(final Float minDiscount) {
        this.minDiscount = minDiscount;
    }
    
    public void setMinSalePrice(final BigDecimal minSalePrice) {
        this.minSalePrice = minSalePrice;
    }
    
    public void setBulkPrice(final BigDecimal bulkPrice) {
        this.bulkPrice = bulkPrice;
    }
    
    public void setPcs(final Integer pcs) {
        this.pcs = pcs;
    }
    
    public void setPrimeCost(final BigDecimal primeCost) {
        this.primeCost = primeCost;
    }
    
    public void setGoodsFromCode(final String goodsFromCode) {
        this.goodsFromCode = goodsFromCode;
    }
    
    public void setArtNo(final String artNo) {
        this.artNo = artNo;
    }
    
    public void setSaleUnit(final String saleUnit) {
        this.saleUnit = saleUnit;
    }
    
    public void setPartsNum(final Double partsNum) {
        this.partsNum = partsNum;
    }
    
    public void setRweight(final Double rweight) {
        this.rweight = rweight;
    }
    
    public void setCategoryId(final Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryCode(final String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCategoryName(final String categoryName) {
        this.categoryName = categoryName;
    }

    public void setBrandId(final Long brandId) {
        this.brandId = brandId;
    }
    
    public void setBrandCode(final String brandCode) {
        this.brandCode = brandCode;
    }

    public void setBrandName(final String brandName) {
        this.brandName = brandName;
    }

    public void setSaleSpec(final String saleSpec) {
        this.saleSpec = saleSpec;
    }
    
    public void setOutputTax(final Float outputTax) {
        this.outputTax = outputTax;
    }
    
    public void setConsumpTax(final Float consumpTax) {
        this.consumpTax = consumpTax;
    }
    
    public void setGoodsGrade(final String goodsGrade) {
        this.goodsGrade = goodsGrade;
    }
    
    public void setIsPercious(final Boolean isPercious) {
        this.isPercious = isPercious;
    }
    
    public void setColdTransFlag(final Boolean coldTransFlag) {
        this.coldTransFlag = coldTransFlag;
    }
    
    public void setEscaleFlag(final Boolean escaleFlag) {
        this.escaleFlag = escaleFlag;
    }
    
    public void setTimesFlag(final Short timesFlag) {
        this.timesFlag = timesFlag;
    }
    
    public void setSeason(final String season) {
        this.season = season;
    }
    
    public void setIsBatch(final Boolean isBatch) {
        this.isBatch = isBatch;
    }
    
    public void setMultiUnitFlag(final Boolean multiUnitFlag) {
        this.multiUnitFlag = multiUnitFlag;
    }
    
    public void setGoodsStatus(final Short goodsStatus) {
        this.goodsStatus = goodsStatus;
    }
    
    public void setVid(final Long vid) {
        this.vid = vid;
    }
    
    public void setVenderCode(final String venderCode) {
        this.venderCode = venderCode;
    }
    
    public void setVenderName(final String venderName) {
        this.venderName = venderName;
    }
    
    public void setStepDiff(final Float stepDiff) {
        this.stepDiff = stepDiff;
    }
    
    public void setControlFlag(final Boolean controlFlag) {
        this.controlFlag = controlFlag;
    }
    
    public void setRecycleFee(final BigDecimal recycleFee) {
        this.recycleFee = recycleFee;
    }
    
    public void setLang(final String lang) {
        this.lang = lang;
    }
    
    /**
     * Keeps the caller's Date object rather than a copy, so later changes to that object also
     * change this bean.
     */
    public void setCreateDate(final Date createDate) {
        this.createDate = createDate;
    }
    
    public void setUpdateDate(final Date updateDate) {
        this.updateDate = updateDate;
    }
    
    public void setPrtDuplFlag(final Boolean prtDuplFlag) {
        this.prtDuplFlag = prtDuplFlag;
    }
    
    public void setEnFname(final String enFname) {
        this.enFname = enFname;
    }
    
    public void setPartsUnit(final String partsUnit) {
        this.partsUnit = partsUnit;
    }
    
    public void setPrcutMode(final String prcutMode) {
        this.prcutMode = prcutMode;
    }
    
    public void setProcessFlag(final Short processFlag) {
        this.processFlag = processFlag;
    }
    
    public void setDeliveryFlag(final Short deliveryFlag) {
        this.deliveryFlag = deliveryFlag;
    }
    
    public void setGbdzcmlx(final String gbdzcmlx) {
        this.gbdzcmlx = gbdzcmlx;
    }
    
    public void setGbmemo(final String gbmemo) {
        this.gbmemo = gbmemo;
    }
    
    public void setVolume(final Double volume) {
        this.volume = volume;
    }
    
    public void setDeliveryNum(final Integer deliveryNum) {
        this.deliveryNum = deliveryNum;
    }
    
    public void setDeliveryUnit(final String deliveryUnit) {
        this.deliveryUnit = deliveryUnit;
    }
    
    public void setSeqNum(final Long seqNum) {
        this.seqNum = seqNum;
    }
    
    public void setErpCreateDate(final Date erpCreateDate) {
        this.erpCreateDate = erpCreateDate;
    }
    
    public void setErpUpdateDate(final Date erpUpdateDate) {
        this.erpUpdateDate = erpUpdateDate;
    }
    
    public void setErpTransDate(final Date erpTransDate) {
        this.erpTransDate = erpTransDate;
    }
    
    public void setMaxSalePrice(final BigDecimal maxSalePrice) {
        this.maxSalePrice = maxSalePrice;
    }
    
    public void setIsFzzm(final Boolean isFzzm) {
        this.isFzzm = isFzzm;
    }
    
    public void setGbskey(final String gbskey) {
        this.gbskey = gbskey;
    }
    
    public void setGbanalcode(final String gbanalcode) {
        this.gbanalcode = gbanalcode;
    }
    
    public void setGbmanamode(final String gbmanamode) {
        this.gbmanamode = gbmanamode;
    }
    
    public void setGbcostid(final String gbcostid) {
        this.gbcostid = gbcostid;
    }
    
    public void setIsfresh(final Boolean isfresh) {
        this.isfresh = isfresh;
    }
    
    public void setIsdetachable(final Boolean isdetachable) {
        this.isdetachable = isdetachable;
    }
    
    public void setIsreturn(final Boolean isreturn) {
        this.isreturn = isreturn;
    }
    
    public void setTypeid(final String typeid) {
        this.typeid = typeid;
    }
    
    public void setChangeUnitQty(final BigDecimal changeUnitQty) {
        this.changeUnitQty = changeUnitQty;
    }
    
    public void setGoodsItemCode(final String goodsItemCode) {
        this.goodsItemCode = goodsItemCode;
    }
    
    public void setGoodsSpec(final String goodsSpec) {
        this.goodsSpec = goodsSpec;
    }
    
    public void setShardingCode(final String shardingCode) {
        this.shardingCode = shardingCode;
    }
    
    public void setServiceType(final Integer serviceType) {
        this.serviceType = serviceType;
    }
    
    public void setIsFixedPrice(final Integer isFixedPrice) {
        this.isFixedPrice = isFixedPrice;
    }
    
    public void setIsLogisticsRetroact(final Integer isLogisticsRetroact) {
        this.isLogisticsRetroact = isLogisticsRetroact;
    }
    
    public void setCost(final BigDecimal cost) {
        this.cost = cost;
    }
    
    public void setGuCode(final String guCode) {
        this.guCode = guCode;
    }
    
    /**
     * Sets a Transient field; the value still feeds equals, hashCode and toString.
     */
    public void setLicense(final Short license) {
        this.license = license;
    }
    
    public void setIsExcessSale(final Integer isExcessSale) {
        this.isExcessSale = isExcessSale;
    }
    
    public void setColourCode(final String colourCode) {
        this.colourCode = colourCode;
    }
    
    public void setColourName(final String colourName) {
        this.colourName = colourName;
    }
    
    public void setSizeCode(final String sizeCode) {
        this.sizeCode = sizeCode;
    }
    
    public void setSizeName(final String sizeName) {
        this.sizeName = sizeName;
    }
    
    /**
     * Two beans are equal when both pass canEqual and every field matches through null-safe
     * equals; the checks stop at the first mismatch, wrapper types first and then strings,
     * decimals and dates.
     */
    @Override
    public boolean equals(final Object o) {
        // Same reference short-circuits the field-by-field walk.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false here without a separate null
        // check.
        if (!(o instanceof SaleGoodsModel_WSLF)) return false;
        final SaleGoodsModel_WSLF other = (SaleGoodsModel_WSLF) o;
        // Asks the other object whether it accepts this one, so a subclass that overrides canEqual
        // can refuse equality with a plain instance and keep equals symmetric.
        if (!other.canEqual(this)) return false;
        // Each field follows the same pattern: both null counts as a match, one null counts as a
        // mismatch, and otherwise the field's own equals decides.
        final Object this$ssgid = this.getSsgid();
        final Object other$ssgid = other.getSsgid();
        if (this$ssgid == null ? other$ssgid != null : !this$ssgid.equals(other$ssgid)) return false;
        final Object this$entId = this.getEntId();
        final Object other$entId = other.getEntId();
        if (this$entId == null ? other$entId != null : !this$entId.equals(other$entId)) return false;
        final Object this$shopId = this.getShopId();
        final Object other$shopId = other.getShopId();
        if (this$shopId == null ? other$shopId != null : !this$shopId.equals(other$shopId)) return false;
        final Object this$saleOrgId = this.getSaleOrgId();
        final Object other$saleOrgId = other.getSaleOrgId();
        if (this$saleOrgId == null ? other$saleOrgId != null : !this$saleOrgId.equals(other$saleOrgId)) return false;
        final Object this$siid = this.getSiid();
        final Object other$siid = other.getSiid();
        if (this$siid == null ? other$siid != null : !this$siid.equals(other$siid)) return false;
        // Short.equals needs another Short, which holds here because both sides come from
        // getGoodsType.
        final Object this$goodsType = this.getGoodsType();
        final Object other$goodsType = other.getGoodsType();
        if (this$goodsType == null ? other$goodsType != null : !this$goodsType.equals(other$goodsType)) return false;
        final Object this$directFromErp = this.getDirectFromErp();
        final Object other$directFromErp = other.getDirectFromErp();
        if (this$directFromErp == null ? other$directFromErp != null : !this$directFromErp.equals(other$directFromErp))
            return false;
        final Object this$singleItemFlag = this.getSingleItemFlag();
        final Object other$singleItemFlag = other.getSingleItemFlag();
        if (this$singleItemFlag == null ? other$singleItemFlag != null : !this$singleItemFlag.equals(other$singleItemFlag))
            return false;
        final Object this$sgid = this.getSgid();
        final Object other$sgid = other.getSgid();
        if (this$sgid == null ? other$sgid != null : !this$sgid.equals(other$sgid)) return false;
        final Object this$psgid = this.getPsgid();
        final Object other$psgid = other.getPsgid();
        if (this$psgid == null ? other$psgid != null : !this$psgid.equals(other$psgid)) return false;
        final Object this$mainBarcodeFlag = this.getMainBarcodeFlag();
        final Object other$mainBarcodeFlag = other.getMainBarcodeFlag();
        if (this$mainBarcodeFlag == null ? other$mainBarcodeFlag != null : !this$mainBarcodeFlag.equals(other$mainBarcodeFlag))
            return false;
        // Float.equals compares bit patterns, so NaN matches NaN and 0.0f does not match -0.0f.
        final Object this$minDiscount = this.getMinDiscount();
        final Object other$minDiscount = other.getMinDiscount();
        if (this$minDiscount == null ? other$minDiscount != null : !this$minDiscount.equals(other$minDiscount))
            return false;
        final Object this$pcs = this.getPcs();
        final Object other$pcs = other.getPcs();
        if (this$pcs == null ? other$pcs != null : !this$pcs.equals(other$pcs)) return false;
        // Double.equals follows the same bit-pattern rule as Float.equals.
        final Object this$partsNum = this.getPartsNum();
        final Object other$partsNum = other.getPartsNum();
        if (this$partsNum == null ? other$partsNum != null : !this$partsNum.equals(other$partsNum)) return false;
        final Object this$rweight = this.getRweight();
        final Object other$rweight = other.getRweight();
        if (this$rweight == null ? other$rweight != null : !this$rweight.equals(other$rweight)) return false;
        final Object this$categoryId = this.getCategoryId();
        final Object other$categoryId = other.getCategoryId();
        if (this$categoryId == null ? other$categoryId != null : !this$categoryId.equals(other$categoryId))
            return false;
        final Object this$brandId = this.getBrandId();
        final Object other$brandId = other.getBrandId();
        if (this$brandId == null ? other$brandId != null : !this$brandId.equals(other$brandId)) return false;
        final Object this$outputTax = this.getOutputTax();
        final Object other$outputTax = other.getOutputTax();
        if (this$outputTax == null ? other$outputTax != null : !this$outputTax.equals(other$outputTax)) return false;
        final Object this$consumpTax = this.getConsumpTax();
        final Object other$consumpTax = other.getConsumpTax();
        if (this$consumpTax == null ? other$consumpTax != null : !this$consumpTax.equals(other$consumpTax))
            return false;
        final Object this$isPercious = this.getIsPercious();
        final Object other$isPercious = other.getIsPercious();
        if (this$isPercious == null ? other$isPercious != null : !this$isPercious.equals(other$isPercious))
            return false;
        final Object this$coldTransFlag = this.getColdTransFlag();
        final Object other$coldTransFlag = other.getColdTransFlag();
        if (this$coldTransFlag == null ? other$coldTransFlag != null : !this$coldTransFlag.equals(other$coldTransFlag))
            return false;
        final Object this$escaleFlag = this.getEscaleFlag();
        final Object other$escaleFlag = other.getEscaleFlag();
        if (this$escaleFlag == null ? other$escaleFlag != null : !this$escaleFlag.equals(other$escaleFlag))
            return false;
        final Object this$timesFlag = this.getTimesFlag();
        final Object other$timesFlag = other.getTimesFlag();
        if (this$timesFlag == null ? other$timesFlag != null : !this$timesFlag.equals(other$timesFlag)) return false;
        final Object this$isBatch = this.getIsBatch();
        final Object other$isBatch = other.getIsBatch();
        if (this$isBatch == null ? other$isBatch != null : !this$isBatch.equals(other$isBatch)) return false;
        final Object this$multiUnitFlag = this.getMultiUnitFlag();
        final Object other$multiUnitFlag = other.getMultiUnitFlag();
        if (this$multiUnitFlag == null ? other$multiUnitFlag != null : !this$multiUnitFlag.equals(other$multiUnitFlag))
            return false;
        final Object this$goodsStatus = this.getGoodsStatus();
        final Object other$goodsStatus = other.getGoodsStatus();
        if (this$goodsStatus == null ? other$goodsStatus != null : !this$goodsStatus.equals(other$goodsStatus))
            return false;
        final Object this$vid = this.getVid();
        final Object other$vid = other.getVid();
        if (this$vid == null ? other$vid != null : !this$vid.equals(other$vid)) return false;
        final Object this$stepDiff = this.getStepDiff();
        final Object other$stepDiff = other.getStepDiff();
        if (this$stepDiff == null ? other$stepDiff != null : !this$stepDiff.equals(other$stepDiff)) return false;
        final Object this$controlFlag = this.getControlFlag();
        final Object other$controlFlag = other.getControlFlag();
        if (this$controlFlag == null ? other$controlFlag != null : !this$controlFlag.equals(other$controlFlag))
            return false;
        final Object this$prtDuplFlag = this.getPrtDuplFlag();
        final Object other$prtDuplFlag = other.getPrtDuplFlag();
        if (this$prtDuplFlag == null ? other$prtDuplFlag != null : !this$prtDuplFlag.equals(other$prtDuplFlag))
            return false;
        final Object this$processFlag = this.getProcessFlag();
        final Object other$processFlag = other.getProcessFlag();
        if (this$processFlag == null ? other$processFlag != null : !this$processFlag.equals(other$processFlag))
            return false;
        final Object this$deliveryFlag = this.getDeliveryFlag();
        final Object other$deliveryFlag = other.getDeliveryFlag();
        if (this$deliveryFlag == null ? other$deliveryFlag != null : !this$deliveryFlag.equals(other$deliveryFlag))
            return false;
        final Object this$volume = this.getVolume();
        final Object other$volume = other.getVolume();
        if (this$volume == null ? other$volume != null : !this$volume.equals(other$volume)) return false;
        final Object this$deliveryNum = this.getDeliveryNum();
        final Object other$deliveryNum = other.getDeliveryNum();
        if (this$deliveryNum == null ? other$deliveryNum != null : !this$deliveryNum.equals(other$deliveryNum))
            return false;
        final Object this$seqNum = this.getSeqNum();
        final Object other$seqNum = other.getSeqNum();
        if (this$seqNum == null ? other$seqNum != null : !this$seqNum.equals(other$seqNum)) return false;
        final Object this$isFzzm = this.getIsFzzm();
        final Object other$isFzzm = other.getIsFzzm();
        if (this$isFzzm == null ? other$isFzzm != null : !this$isFzzm.equals(other$isFzzm)) return false;
        final Object this$isfresh = this.getIsfresh();
        final Object other$isfresh = other.getIsfresh();
        if (this$isfresh == null ? other$isfresh != null : !this$isfresh.equals(other$isfresh)) return false;
        final Object this$isdetachable = this.getIsdetachable();
        final Object other$isdetachable = other.getIsdetachable();
        if (this$isdetachable == null ? other$isdetachable != null : !this$isdetachable.equals(other$isdetachable))
            return false;
        final Object this$isreturn = this.getIsreturn();
        final Object other$isreturn = other.getIsreturn();
        if (this$isreturn == null ? other$isreturn != null : !this$isreturn.equals(other$isreturn)) return false;
        final Object this$serviceType = this.getServiceType();
        final Object other$serviceType = other.getServiceType();
        if (this$serviceType == null ? other$serviceType != null : !this$serviceType.equals(other$serviceType))
            return false;
        final Object this$isFixedPrice = this.getIsFixedPrice();
        final Object other$isFixedPrice = other.getIsFixedPrice();
        if (this$isFixedPrice == null ? other$isFixedPrice != null : !this$isFixedPrice.equals(other$isFixedPrice))
            return false;
        final Object this$isLogisticsRetroact = this.getIsLogisticsRetroact();
        final Object other$isLogisticsRetroact = other.getIsLogisticsRetroact();
        if (this$isLogisticsRetroact == null ? other$isLogisticsRetroact != null : !this$isLogisticsRetroact.equals(other$isLogisticsRetroact))
            return false;
        final Object this$license = this.getLicense();
        final Object other$license = other.getLicense();
        if (this$license == null ? other$license != null : !this$license.equals(other$license)) return false;
        final Object this$isExcessSale = this.getIsExcessSale();
        final Object other$isExcessSale = other.getIsExcessSale();
        if (this$isExcessSale == null ? other$isExcessSale != null : !this$isExcessSale.equals(other$isExcessSale))
            return false;
        // From here on the strings, decimals and dates are compared; a mismatch in any wrapper
        // field above has already returned false.
        final Object this$erpCode = this.getErpCode();
        final Object other$erpCode = other.getErpCode();
        if (this$erpCode == null ? other$erpCode != null : !this$erpCode.equals(other$erpCode)) return false;
        // Transient fields are compared like stored ones, so equality depends on whether the
        // caller filled them.
        final Object this$erpName = this.getErpName();
        final Object other$erpName = other.getErpName();
        if (this$erpName == null ? other$erpName != null : !this$erpName.equals(other$erpName)) return false;
        final Object this$shopName = this.getShopName();
        final Object other$shopName = other.getShopName();
        if (this$shopName == null ? other$shopName != null : !this$shopName.equals(other$shopName)) return false;
        final Object this$shopCode = this.getShopCode();
        final Object other$shopCode = other.getShopCode();
        if (this$shopCode == null ? other$shopCode != null : !this$shopCode.equals(other$shopCode)) return false;
        final Object this$orgCode = this.getOrgCode();
        final Object other$orgCode = other.getOrgCode();
        if (this$orgCode == null ? other$orgCode != null : !this$orgCode.equals(other$orgCode)) return false;
        final Object this$originArea = this.getOriginArea();
        final Object other$originArea = other.getOriginArea();
        if (this$originArea == null ? other$originArea != null : !this$originArea.equals(other$originArea))
            return false;
        final Object this$stallCode = this.getStallCode();
        final Object other$stallCode = other.getStallCode();
        if (this$stallCode == null ? other$stallCode != null : !this$stallCode.equals(other$stallCode)) return false;
        final Object this$goodsCode = this.getGoodsCode();
        final Object other$goodsCode = other.getGoodsCode();
        if (this$goodsCode == null ? other$goodsCode != null : !this$goodsCode.equals(other$goodsCode)) return false;
        final Object this$goodsUid = this.getGoodsUid();
        final Object other$goodsUid = other.getGoodsUid();
        if (this$goodsUid == null ? other$goodsUid != null : !this$goodsUid.equals(other$goodsUid)) return false;
        final Object this$parentGoodsCode = this.getParentGoodsCode();
        final Object other$parentGoodsCode = other.getParentGoodsCode();
        if (this$parentGoodsCode == null ? other$parentGoodsCode != null : !this$parentGoodsCode.equals(other$parentGoodsCode))
            return false;
        final Object this$goodsName = this.getGoodsName();
        final Object other$goodsName = other.getGoodsName();
        if (this$goodsName == null ? other$goodsName != null : !this$goodsName.equals(other$goodsName)) return false;
        final Object this$goodsDisplayName = this.getGoodsDisplayName();
        final Object other$goodsDisplayName = other.getGoodsDisplayName();
        if (this$goodsDisplayName == null ? other$goodsDisplayName != null : !this$goodsDisplayName.equals(other$goodsDisplayName))
            return false;
        final Object this$enSname = this.getEnSname();
        final Object other$enSname = other.getEnSname();
        if (this$enSname == null ? other$enSname != null : !this$enSname.equals(other$enSname)) return false;
        final Object this$barNo = this.getBarNo();
        final Object other$barNo = other.getBarNo();
        if (this$barNo == null ? other$barNo != null : !this$barNo.equals(other$barNo)) return false;
        // BigDecimal.equals includes scale: salePrice 10.0 against 10.00 returns false here.
        final Object this$salePrice = this.getSalePrice();
        final Object other$salePrice = other.getSalePrice();
        if (this$salePrice == null ? other$salePrice != null : !this$salePrice.equals(other$salePrice)) return false;
        final Object this$refPrice = this.getRefPrice();
        final Object other$refPrice = other.getRefPrice();
        if (this$refPrice == null ? other$refPrice != null : !this$refPrice.equals(other$refPrice)) return false;
        final Object this$memberPrice = this.getMemberPrice();
        final Object other$memberPrice = other.getMemberPrice();
        if (this$memberPrice == null ? other$memberPrice != null : !this$memberPrice.equals(other$memberPrice))
            return false;
        final Object this$minSalePrice = this.getMinSalePrice();
        final Object other$minSalePrice = other.getMinSalePrice();
        if (this$minSalePrice == null ? other$minSalePrice != null : !this$minSalePrice.equals(other$minSalePrice))
            return false;
        final Object this$bulkPrice = this.getBulkPrice();
        final Object other$bulkPrice = other.getBulkPrice();
        if (this$bulkPrice == null ? other$bulkPrice != null : !this$bulkPrice.equals(other$bulkPrice)) return false;
        final Object this$primeCost = this.getPrimeCost();
        final Object other$primeCost = other.getPrimeCost();
        if (this$primeCost == null ? other$primeCost != null : !this$primeCost.equals(other$primeCost)) return false;
        final Object this$goodsFromCode = this.getGoodsFromCode();
        final Object other$goodsFromCode = other.getGoodsFromCode();
        if (this$goodsFromCode == null ? other$goodsFromCode != null : !this$goodsFromCode.equals(other$goodsFromCode))
            return false;
        final Object this$artNo = this.getArtNo();
        final Object other$artNo = other.getArtNo();
        if (this$artNo == null ? other$artNo != null : !this$artNo.equals(other$artNo)) return false;
        final Object this$saleUnit = this.getSaleUnit();
        final Object other$saleUnit = other.getSaleUnit();
        if (this$saleUnit == null ? other$saleUnit != null : !this$saleUnit.equals(other$saleUnit)) return false;
        final Object this$categoryCode = this.getCategoryCode();
        final Object other$categoryCode = other.getCategoryCode();
        if (this$categoryCode == null ? other$categoryCode != null : !this$categoryCode.equals(other$categoryCode))
            return false;
        final Object this$categoryName = this.getCategoryName();
        final Object other$categoryName = other.getCategoryName();
        if (this$categoryName == null ? other$categoryName != null : !this$categoryName.equals(other$categoryName))
            return false;
        final Object this$brandCode = this.getBrandCode();
        final Object other$brandCode = other.getBrandCode();
        if (this$brandCode == null ? other$brandCode != null : !this$brandCode.equals(other$brandCode)) return false;
        final Object this$brandName = this.getBrandName();
        final Object other$brandName = other.getBrandName();
        if (this$brandName == null ? other$brandName != null : !this$brandName.equals(other$brandName)) return false;
        final Object this$saleSpec = this.getSaleSpec();
        final Object other$saleSpec = other.getSaleSpec();
        if (this$saleSpec == null ? other$saleSpec != null : !this$saleSpec.equals(other$saleSpec)) return false;
        final Object this$goodsGrade = this.getGoodsGrade();
        final Object other$goodsGrade = other.getGoodsGrade();
        if (this$goodsGrade == null ? other$goodsGrade != null : !this$goodsGrade.equals(other$goodsGrade))
            return false;
        final Object this$season = this.getSeason();
        final Object other$season = other.getSeason();
        if (this$season == null ? other$season != null : !this$season.equals(other$season)) return false;
        final Object this$venderCode = this.getVenderCode();
        final Object other$venderCode = other.getVenderCode();
        if (this$venderCode == null ? other$venderCode != null : !this$venderCode.equals(other$venderCode))
            return false;
        final Object this$venderName = this.getVenderName();
        final Object other$venderName = other.getVenderName();
        if (this$venderName == null ? other$venderName != null : !this$venderName.equals(other$venderName))
            return false;
        final Object this$recycleFee = this.getRecycleFee();
        final Object other$recycleFee = other.getRecycleFee();
        if (this$recycleFee == null ? other$recycleFee != null : !this$recycleFee.equals(other$recycleFee))
            return false;
        final Object this$lang = this.getLang();
        final Object other$lang = other.getLang();
        if (this$lang == null ? other$lang != null : !this$lang.equals(other$lang)) return false;
        // Date.equals compares getTime values, so the two dates must match to the millisecond.
        final Object this$createDate = this.getCreateDate();
        final Object other$createDate = other.getCreateDate();
        if (this$createDate == null ? other$createDate != null : !this$createDate.equals(other$createDate))
            return false;
        final Object this$updateDate = this.getUpdateDate();
        final Object other$updateDate = other.getUpdateDate();
        if (this$updateDate == null ? other$updateDate != null : !this$updateDate.equals(other$updateDate))
            return false;
        final Object this$enFname = this.getEnFname();
        final Object other$enFname = other.getEnFname();
        if (this$enFname == null ? other$enFname != null : !this$enFname.equals(other$enFname)) return false;
        final Object this$partsUnit = this.getPartsUnit();
        final Object other$partsUnit = other.getPartsUnit();
        if (this$partsUnit == null ? other$partsUnit != null : !this$partsUnit.equals(other$partsUnit)) return false;
        final Object this$prcutMode = this.getPrcutMode();
        final Object other$prcutMode = other.getPrcutMode();
        if (this$prcutMode == null ? other$prcutMode != null : !this$prcutMode.equals(other$prcutMode)) return false;
        final Object this$gbdzcmlx = this.getGbdzcmlx();
        final Object other$gbdzcmlx = other.getGbdzcmlx();
        if (this$gbdzcmlx == null ? other$gbdzcmlx != null : !this$gbdzcmlx.equals(other$gbdzcmlx)) return false;
        final Object this$gbmemo = this.getGbmemo();
        final Object other$gbmemo = other.getGbmemo();
        if (this$gbmemo == null ? other$gbmemo != null : !this$gbmemo.equals(other$gbmemo)) return false;
        final Object this$deliveryUnit = this.getDeliveryUnit();
        final Object other$deliveryUnit = other.getDeliveryUnit();
        if (this$deliveryUnit == null ? other$deliveryUnit != null : !this$deliveryUnit.equals(other$deliveryUnit))
            return false;
        final Object this$erpCreateDate = this.getErpCreateDate();
        final Object other$erpCreateDate = other.getErpCreateDate();
        if (this$erpCreateDate == null ? other$erpCreateDate != null : !this$erpCreateDate.equals(other$erpCreateDate))
            return false;
        final Object this$erpUpdateDate = this.getErpUpdateDate();
        final Object other$erpUpdateDate = other.getErpUpdateDate();
        if (this$erpUpdateDate == null ? other$erpUpdateDate != null : !this$erpUpdateDate.equals(other$erpUpdateDate))
            return false;
        final Object this$erpTransDate = this.getErpTransDate();
        final Object other$erpTransDate = other.getErpTransDate();
        if (this$erpTransDate == null ? other$erpTransDate != null : !this$erpTransDate.equals(other$erpTransDate))
            return false;
        final Object this$maxSalePrice = this.getMaxSalePrice();
        final Object other$maxSalePrice = other.getMaxSalePrice();
        if (this$maxSalePrice == null ? other$maxSalePrice != null : !this$maxSalePrice.equals(other$maxSalePrice))
            return false;
        final Object this$gbskey = this.getGbskey();
        final Object other$gbskey = other.getGbskey();
        if (this$gbskey == null ? other$gbskey != null : !this$gbskey.equals(other$gbskey)) return false;
        final Object this$gbanalcode = this.getGbanalcode();
        final Object other$gbanalcode = other.getGbanalcode();
        if (this$gbanalcode == null ? other$gbanalcode != null : !this$gbanalcode.equals(other$gbanalcode))
            return false;
        final Object this$gbmanamode = this.getGbmanamode();
        final Object other$gbmanamode = other.getGbmanamode();
        if (this$gbmanamode == null ? other$gbmanamode != null : !this$gbmanamode.equals(other$gbmanamode))
            return false;
        final Object this$gbcostid = this.getGbcostid();
        final Object other$gbcostid = other.getGbcostid();
        if (this$gbcostid == null ? other$gbcostid != null : !this$gbcostid.equals(other$gbcostid)) return false;
        final Object this$typeid = this.getTypeid();
        final Object other$typeid = other.getTypeid();
        if (this$typeid == null ? other$typeid != null : !this$typeid.equals(other$typeid)) return false;
        final Object this$changeUnitQty = this.getChangeUnitQty();
        final Object other$changeUnitQty = other.getChangeUnitQty();
        if (this$changeUnitQty == null ? other$changeUnitQty != null : !this$changeUnitQty.equals(other$changeUnitQty))
            return false;
        final Object this$goodsItemCode = this.getGoodsItemCode();
        final Object other$goodsItemCode = other.getGoodsItemCode();
        if (this$goodsItemCode == null ? other$goodsItemCode != null : !this$goodsItemCode.equals(other$goodsItemCode))
            return false;
        final Object this$goodsSpec = this.getGoodsSpec();
        final Object other$goodsSpec = other.getGoodsSpec();
        if (this$goodsSpec == null ? other$goodsSpec != null : !this$goodsSpec.equals(other$goodsSpec)) return false;
        final Object this$shardingCode = this.getShardingCode();
        final Object other$shardingCode = other.getShardingCode();
        if (this$shardingCode == null ? other$shardingCode != null : !this$shardingCode.equals(other$shardingCode))
            return false;
        final Object this$cost = this.getCost();
        final Object other$cost = other.getCost();
        if (this$cost == null ? other$cost != null : !this$cost.equals(other$cost)) return false;
        final Object this$guCode = this.getGuCode();
        final Object other$guCode = other.getGuCode();
        if (this$guCode == null ? other$guCode != null : !this$guCode.equals(other$guCode)) return false;
        // The fields excluded from the table mapping are compared too.
        final Object this$colourCode = this.getColourCode();
        final Object other$colourCode = other.getColourCode();
        if (this$colourCode == null ? other$colourCode != null : !this$colourCode.equals(other$colourCode))
            return false;
        final Object this$colourName = this.getColourName();
        final Object other$colourName = other.getColourName();
        if (this$colourName == null ? other$colourName != null : !this$colourName.equals(other$colourName))
            return false;
        final Object this$sizeCode = this.getSizeCode();
        final Object other$sizeCode = other.getSizeCode();
        if (this$sizeCode == null ? other$sizeCode != null : !this$sizeCode.equals(other$sizeCode)) return false;
        final Object this$sizeName = this.getSizeName();
        final Object other$sizeName = other.getSizeName();
        if (this$sizeName == null ? other$sizeName != null : !this$sizeName.equals(other$sizeName)) return false;
        // Reached only when every field matched.
        return true;
    }
    
    /**
     * Overriding this in a subclass decides which objects that subclass can be equal to; equals
     * calls it on the other object.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SaleGoodsModel_WSLF;
    }
    
    /**
     * Combines every field that equals compares, in the same order, so equal beans get equal hash
     * codes; changing a field after putting the bean in a HashSet or HashMap key breaks later
     * lookups.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running result by 59 and adds the next field's hash.
        final int PRIME = 59;
        // Worked start: ssgid null gives 1 * 59 + 43 = 102, then entId 7 gives 102 * 59 + 7 =
        // 6025.
        int result = 1;
        final Object $ssgid = this.getSsgid();
        // A null field adds 43 instead of calling hashCode, which avoids a NullPointerException
        // and keeps null distinct from a zero hash.
        result = result * PRIME + ($ssgid == null ? 43 : $ssgid.hashCode());
        final Object $entId = this.getEntId();
        result = result * PRIME + ($entId == null ? 43 : $entId.hashCode());
        final Object $shopId = this.getShopId();
        result = result * PRIME + ($shopId == null ? 43 : $shopId.hashCode());
        final Object $saleOrgId = this.getSaleOrgId();
        result = result * PRIME + ($saleOrgId == null ? 43 : $saleOrgId.hashCode());
        final Object $siid = this.getSiid();
        result = result * PRIME + ($siid == null ? 43 : $siid.hashCode());
        final Object $goodsType = this.getGoodsType();
        result = result * PRIME + ($goodsType == null ? 43 : $goodsType.hashCode());
        final Object $directFromErp = this.getDirectFromErp();
        // Boolean true adds 1231 and false adds 1237 at this step.
        result = result * PRIME + ($directFromErp == null ? 43 : $directFromErp.hashCode());
        final Object $singleItemFlag = this.getSingleItemFlag();
        result = result * PRIME + ($singleItemFlag == null ? 43 : $singleItemFlag.hashCode());
        final Object $sgid = this.getSgid();
        result = result * PRIME + ($sgid == null ? 43 : $sgid.hashCode());
        final Object $psgid = this.getPsgid();
        result = result * PRIME + ($psgid == null ? 43 : $psgid.hashCode());
        final Object $mainBarcodeFlag = this.getMainBarcodeFlag();
        result = result * PRIME + ($mainBarcodeFlag == null ? 43 : $mainBarcodeFlag.hashCode());
        final Object $minDiscount = this.getMinDiscount();
        result = result * PRIME + ($minDiscount == null ? 43 : $minDiscount.hashCode());
        final Object $pcs = this.getPcs();
        result = result * PRIME + ($pcs == null ? 43 : $pcs.hashCode());
        final Object $partsNum = this.getPartsNum();
        result = result * PRIME + ($partsNum == null ? 43 : $partsNum.hashCode());
        final Object $rweight = this.getRweight();
        result = result * PRIME + ($rweight == null ? 43 : $rweight.hashCode());
        final Object $categoryId = this.getCategoryId();
        result = result * PRIME + ($categoryId == null ? 43 : $categoryId.hashCode());
        final Object $brandId = this.getBrandId();
        result = result * PRIME + ($brandId == null ? 43 : $brandId.hashCode());
        final Object $outputTax = this.getOutputTax();
        result = result * PRIME + ($outputTax == null ? 43 : $outputTax.hashCode());
        final Object $consumpTax = this.getConsumpTax();
        result = result * PRIME + ($consumpTax == null ? 43 : $consumpTax.hashCode());
        final Object $isPercious = this.getIsPercious();
        result = result * PRIME + ($isPercious == null ? 43 : $isPercious.hashCode());
        final Object $coldTransFlag = this.getColdTransFlag();
        result = result * PRIME + ($coldTransFlag == null ? 43 : $coldTransFlag.hashCode());
        final Object $escaleFlag = this.getEscaleFlag();
        result = result * PRIME + ($escaleFlag == null ? 43 : $escaleFlag.hashCode());
        final Object $timesFlag = this.getTimesFlag();
        result = result * PRIME + ($timesFlag == null ? 43 : $timesFlag.hashCode());
        final Object $isBatch = this.getIsBatch();
        result = result * PRIME + ($isBatch == null ? 43 : $isBatch.hashCode());
        final Object $multiUnitFlag = this.getMultiUnitFlag();
        result = result * PRIME + ($multiUnitFlag == null ? 43 : $multiUnitFlag.hashCode());
        final Object $goodsStatus = this.getGoodsStatus();
        result = result * PRIME + ($goodsStatus == null ? 43 : $goodsStatus.hashCode());
        final Object $vid = this.getVid();
        result = result * PRIME + ($vid == null ? 43 : $vid.hashCode());
        final Object $stepDiff = this.getStepDiff();
        result = result * PRIME + ($stepDiff == null ? 43 : $stepDiff.hashCode());
        final Object $controlFlag = this.getControlFlag();
        result = result * PRIME + ($controlFlag == null ? 43 : $controlFlag.hashCode());
        final Object $prtDuplFlag = this.getPrtDuplFlag();
        result = result * PRIME + ($prtDuplFlag == null ? 43 : $prtDuplFlag.hashCode());
        final Object $processFlag = this.getProcessFlag();
        result = result * PRIME + ($processFlag == null ? 43 : $processFlag.hashCode());
        final Object $deliveryFlag = this.getDeliveryFlag();
        result = result * PRIME + ($deliveryFlag == null ? 43 : $deliveryFlag.hashCode());
        final Object $volume = this.getVolume();
        result = result * PRIME + ($volume == null ? 43 : $volume.hashCode());
        final Object $deliveryNum = this.getDeliveryNum();
        result = result * PRIME + ($deliveryNum == null ? 43 : $deliveryNum.hashCode());
        final Object $seqNum = this.getSeqNum();
        result = result * PRIME + ($seqNum == null ? 43 : $seqNum.hashCode());
        final Object $isFzzm = this.getIsFzzm();
        result = result * PRIME + ($isFzzm == null ? 43 : $isFzzm.hashCode());
        final Object $isfresh = this.getIsfresh();
        result = result * PRIME + ($isfresh == null ? 43 : $isfresh.hashCode());
        final Object $isdetachable = this.getIsdetachable();
        result = result * PRIME + ($isdetachable == null ? 43 : $isdetachable.hashCode());
        final Object $isreturn = this.getIsreturn();
        result = result * PRIME + ($isreturn == null ? 43 : $isreturn.hashCode());
        final Object $serviceType = this.getServiceType();
        result = result * PRIME + ($serviceType == null ? 43 : $serviceType.hashCode());
        final Object $isFixedPrice = this.getIsFixedPrice();
        result = result * PRIME + ($isFixedPrice == null ? 43 : $isFixedPrice.hashCode());
        final Object $isLogisticsRetroact = this.getIsLogisticsRetroact();
        result = result * PRIME + ($isLogisticsRetroact == null ? 43 : $isLogisticsRetroact.hashCode());
        final Object $license = this.getLicense();
        result = result * PRIME + ($license == null ? 43 : $license.hashCode());
        final Object $isExcessSale = this.getIsExcessSale();
        result = result * PRIME + ($isExcessSale == null ? 43 : $isExcessSale.hashCode());
        final Object $erpCode = this.getErpCode();
        result = result * PRIME + ($erpCode == null ? 43 : $erpCode.hashCode());
        final Object $erpName = this.getErpName();
        result = result * PRIME + ($erpName == null ? 43 : $erpName.hashCode());
        final Object $shopName = this.getShopName();
        result = result * PRIME + ($shopName == null ? 43 : $shopName.hashCode());
        final Object $shopCode = this.getShopCode();
        result = result * PRIME + ($shopCode == null ? 43 : $shopCode.hashCode());
        final Object $orgCode = this.getOrgCode();
        result = result * PRIME + ($orgCode == null ? 43 : $orgCode.hashCode());
        final Object $originArea = this.getOriginArea();
        result = result * PRIME + ($originArea == null ? 43 : $originArea.hashCode());
        final Object $stallCode = this.getStallCode();
        result = result * PRIME + ($stallCode == null ? 43 : $stallCode.hashCode());
        final Object $goodsCode = this.getGoodsCode();
        result = result * PRIME + ($goodsCode == null ? 43 : $goodsCode.hashCode());
        final Object $goodsUid = this.getGoodsUid();
        result = result * PRIME + ($goodsUid == null ? 43 : $goodsUid.hashCode());
        final Object $parentGoodsCode = this.getParentGoodsCode();
        result = result * PRIME + ($parentGoodsCode == null ? 43 : $parentGoodsCode.hashCode());
        final Object $goodsName = this.getGoodsName();
        result = result * PRIME + ($goodsName == null ? 43 : $goodsName.hashCode());
        final Object $goodsDisplayName = this.getGoodsDisplayName();
        result = result * PRIME + ($goodsDisplayName == null ? 43 : $goodsDisplayName.hashCode());
        final Object $enSname = this.getEnSname();
        result = result * PRIME + ($enSname == null ? 43 : $enSname.hashCode());
        final Object $barNo = this.getBarNo();
        result = result * PRIME + ($barNo == null ? 43 : $barNo.hashCode());
        final Object $salePrice = this.getSalePrice();
        // BigDecimal.hashCode depends on scale, so 12.5 and 12.50 add different values here,
        // matching equals.
        result = result * PRIME + ($salePrice == null ? 43 : $salePrice.hashCode());
        final Object $refPrice = this.getRefPrice();
        result = result * PRIME + ($refPrice == null ? 43 : $refPrice.hashCode());
        final Object $memberPrice = this.getMemberPrice();
        result = result * PRIME + ($memberPrice == null ? 43 : $memberPrice.hashCode());
        final Object $minSalePrice = this.getMinSalePrice();
        result = result * PRIME + ($minSalePrice == null ? 43 : $minSalePrice.hashCode());
        final Object $bulkPrice = this.getBulkPrice();
        result = result * PRIME + ($bulkPrice == null ? 43 : $bulkPrice.hashCode());
        final Object $primeCost = this.getPrimeCost();
        result = result * PRIME + ($primeCost == null ? 43 : $primeCost.hashCode());
        final Object $goodsFromCode = this.getGoodsFromCode();
        result = result * PRIME + ($goodsFromCode == null ? 43 : $goodsFromCode.hashCode());
        final Object $artNo = this.getArtNo();
        result = result * PRIME + ($artNo == null ? 43 : $artNo.hashCode());
        final Object $saleUnit = this.getSaleUnit();
        result = result * PRIME + ($saleUnit == null ? 43 : $saleUnit.hashCode());
        final Object $categoryCode = this.getCategoryCode();
        result = result * PRIME + ($categoryCode == null ? 43 : $categoryCode.hashCode());
        final Object $categoryName = this.getCategoryName();
        result = result * PRIME + ($categoryName == null ? 43 : $categoryName.hashCode());
        final Object $brandCode = this.getBrandCode();
        result = result * PRIME + ($brandCode == null ? 43 : $brandCode.hashCode());
        final Object $brandName = this.getBrandName();
        result = result * PRIME + ($brandName == null ? 43 : $brandName.hashCode());
        final Object $saleSpec = this.getSaleSpec();
        result = result * PRIME + ($saleSpec == null ? 43 : $saleSpec.hashCode());
        final Object $goodsGrade = this.getGoodsGrade();
        result = result * PRIME + ($goodsGrade == null ? 43 : $goodsGrade.hashCode());
        final Object $season = this.getSeason();
        result = result * PRIME + ($season == null ? 43 : $season.hashCode());
        final Object $venderCode = this.getVenderCode();
        result = result * PRIME + ($venderCode == null ? 43 : $venderCode.hashCode());
        final Object $venderName = this.getVenderName();
        result = result * PRIME + ($venderName == null ? 43 : $venderName.hashCode());
        final Object $recycleFee = this.getRecycleFee();
        result = result * PRIME + ($recycleFee == null ? 43 : $recycleFee.hashCode());
        final Object $lang = this.getLang();
        result = result * PRIME + ($lang == null ? 43 : $lang.hashCode());
        final Object $createDate = this.getCreateDate();
        // Date.hashCode folds the millisecond value, so changing a returned Date in place changes
        // this result.
        result = result * PRIME + ($createDate == null ? 43 : $createDate.hashCode());
        final Object $updateDate = this.getUpdateDate();
        result = result * PRIME + ($updateDate == null ? 43 : $updateDate.hashCode());
        final Object $enFname = this.getEnFname();
        result = result * PRIME + ($enFname == null ? 43 : $enFname.hashCode());
        final Object $partsUnit = this.getPartsUnit();
        result = result * PRIME + ($partsUnit == null ? 43 : $partsUnit.hashCode());
        final Object $prcutMode = this.getPrcutMode();
        result = result * PRIME + ($prcutMode == null ? 43 : $prcutMode.hashCode());
        final Object $gbdzcmlx = this.getGbdzcmlx();
        result = result * PRIME + ($gbdzcmlx == null ? 43 : $gbdzcmlx.hashCode());
        final Object $gbmemo = this.getGbmemo();
        result = result * PRIME + ($gbmemo == null ? 43 : $gbmemo.hashCode());
        final Object $deliveryUnit = this.getDeliveryUnit();
        result = result * PRIME + ($deliveryUnit == null ? 43 : $deliveryUnit.hashCode());
        final Object $erpCreateDate = this.getErpCreateDate();
        result = result * PRIME + ($erpCreateDate == null ? 43 : $erpCreateDate.hashCode());
        final Object $erpUpdateDate = this.getErpUpdateDate();
        result = result * PRIME + ($erpUpdateDate == null ? 43 : $erpUpdateDate.hashCode());
        final Object $erpTransDate = this.getErpTransDate();
        result = result * PRIME + ($erpTransDate == null ? 43 : $erpTransDate.hashCode());
        final Object $maxSalePrice = this.getMaxSalePrice();
        result = result * PRIME + ($maxSalePrice == null ? 43 : $maxSalePrice.hashCode());
        final Object $gbskey = this.getGbskey();
        result = result * PRIME + ($gbskey == null ? 43 : $gbskey.hashCode());
        final Object $gbanalcode = this.getGbanalcode();
        result = result * PRIME + ($gbanalcode == null ? 43 : $gbanalcode.hashCode());
        final Object $gbmanamode = this.getGbmanamode();
        result = result * PRIME + ($gbmanamode == null ? 43 : $gbmanamode.hashCode());
        final Object $gbcostid = this.getGbcostid();
        result = result * PRIME + ($gbcostid == null ? 43 : $gbcostid.hashCode());
        final Object $typeid = this.getTypeid();
        result = result * PRIME + ($typeid == null ? 43 : $typeid.hashCode());
        final Object $changeUnitQty = this.getChangeUnitQty();
        result = result * PRIME + ($changeUnitQty == null ? 43 : $changeUnitQty.hashCode());
        final Object $goodsItemCode = this.getGoodsItemCode();
        result = result * PRIME + ($goodsItemCode == null ? 43 : $goodsItemCode.hashCode());
        final Object $goodsSpec = this.getGoodsSpec();
        result = result * PRIME + ($goodsSpec == null ? 43 : $goodsSpec.hashCode());
        final Object $shardingCode = this.getShardingCode();
        result = result * PRIME + ($shardingCode == null ? 43 : $shardingCode.hashCode());
        final Object $cost = this.getCost();
        result = result * PRIME + ($cost == null ? 43 : $cost.hashCode());
        final Object $guCode = this.getGuCode();
        result = result * PRIME + ($guCode == null ? 43 : $guCode.hashCode());
        final Object $colourCode = this.getColourCode();
        result = result * PRIME + ($colourCode == null ? 43 : $colourCode.hashCode());
        final Object $colourName = this.getColourName();
        result = result * PRIME + ($colourName == null ? 43 : $colourName.hashCode());
        final Object $sizeCode = this.getSizeCode();
        result = result * PRIME + ($sizeCode == null ? 43 : $sizeCode.hashCode());
        final Object $sizeName = this.getSizeName();
        result = result * PRIME + ($sizeName == null ? 43 : $sizeName.hashCode());
        // int arithmetic wraps on overflow: 59 to the sixth power already exceeds
        // Integer.MAX_VALUE, so the result wraps silently, which is harmless for hashing.
        return result;
    }
    
    /**
     * Builds a one-line text of every field through the getters, in declaration order.
     */
    @Override
    public String toString() {
        // String concatenation prints null fields as "null", Date fields through Date.toString in
        // the default time zone, and BigDecimal through its toString, which can use exponent form
        // such as 1E+3 for a value with negative scale.
        return "SaleGoodsModel_WSLF(ssgid=" + this.getSsgid() + ", entId=" + this.getEntId() + ", erpCode=" + this.getErpCode() + ", erpName=" + this.getErpName() + ", shopId=" + this.getShopId() + ", shopName=" + this.getShopName() + ", shopCode=" + this.getShopCode() + ", saleOrgId=" + this.getSaleOrgId() + ", orgCode=" + this.getOrgCode() + ", originArea=" + this.getOriginArea() + ", siid=" + this.getSiid() + ", stallCode=" + this.getStallCode() + ", goodsType=" + this.getGoodsType() + ", directFromErp=" + this.getDirectFromErp() + ", singleItemFlag=" + this.getSingleItemFlag() + ", sgid=" + this.getSgid() + ", goodsCode=" + this.getGoodsCode() + ", goodsUid=" + this.getGoodsUid() + ", psgid=" + this.getPsgid() + ", parentGoodsCode=" + this.getParentGoodsCode() + ", goodsName=" + this.getGoodsName() + ", goodsDisplayName=" + this.getGoodsDisplayName() + ", enSname=" + this.getEnSname() + ", barNo=" + this.getBarNo() + ", mainBarcodeFlag=" + this.getMainBarcodeFlag() + ", salePrice=" + this.getSalePrice() + ", refPrice=" + this.getRefPrice() + ", memberPrice=" + this.getMemberPrice() + ", minDiscount=" + this.getMinDiscount() + ", minSalePrice=" + this.getMinSalePrice() + ", bulkPrice=" + this.getBulkPrice() + ", pcs=" + this.getPcs() + ", primeCost=" + this.getPrimeCost() + ", goodsFromCode=" + this.getGoodsFromCode() + ", artNo=" + this.getArtNo() + ", saleUnit=" + this.getSaleUnit() + ", partsNum=" + this.getPartsNum() + ", rweight=" + this.getRweight() + ", categoryId=" + this.getCategoryId() + ", categoryCode=" + this.getCategoryCode() + ", categoryName=" + this.getCategoryName() + ", brandId=" + this.getBrandId() + ", brandCode=" + this.getBrandCode() + ", brandName=" + this.getBrandName() + ", saleSpec=" + this.getSaleSpec() + ", outputTax=" + this.getOutputTax() + ", consumpTax=" + this.getConsumpTax() + ", goodsGrade=" + this.getGoodsGrade() + ", isPercious=" + this.getIsPercious() + ", coldTransFlag=" + this.getColdTransFlag() + ", escaleFlag=" + this.getEscaleFlag() + ", timesFlag=" + this.getTimesFlag() + ", season=" + this.getSeason() + ", isBatch=" + this.getIsBatch() + ", multiUnitFlag=" + this.getMultiUnitFlag() + ", goodsStatus=" + this.getGoodsStatus() + ", vid=" + this.getVid() + ", venderCode=" + this.getVenderCode() + ", venderName=" + this.getVenderName() + ", stepDiff=" + this.getStepDiff() + ", controlFlag=" + this.getControlFlag() + ", recycleFee=" + this.getRecycleFee() + ", lang=" + this.getLang() + ", createDate=" + this.getCreateDate() + ", updateDate=" + this.getUpdateDate() + ", prtDuplFlag=" + this.getPrtDuplFlag() + ", enFname=" + this.getEnFname() + ", partsUnit=" + this.getPartsUnit() + ", prcutMode=" + this.getPrcutMode() + ", processFlag=" + this.getProcessFlag() + ", deliveryFlag=" + this.getDeliveryFlag() + ", gbdzcmlx=" + this.getGbdzcmlx() + ", gbmemo=" + this.getGbmemo() + ", volume=" + this.getVolume() + ", deliveryNum=" + this.getDeliveryNum() + ", deliveryUnit=" + this.getDeliveryUnit() + ", seqNum=" + this.getSeqNum() + ", erpCreateDate=" + this.getErpCreateDate() + ", erpUpdateDate=" + this.getErpUpdateDate() + ", erpTransDate=" + this.getErpTransDate() + ", maxSalePrice=" + this.getMaxSalePrice() + ", isFzzm=" + this.getIsFzzm() + ", gbskey=" + this.getGbskey() + ", gbanalcode=" + this.getGbanalcode() + ", gbmanamode=" + this.getGbmanamode() + ", gbcostid=" + this.getGbcostid() + ", isfresh=" + this.getIsfresh() + ", isdetachable=" + this.getIsdetachable() + ", isreturn=" + this.getIsreturn() + ", typeid=" + this.getTypeid() + ", changeUnitQty=" + this.getChangeUnitQty() + ", goodsItemCode=" + this.getGoodsItemCode() + ", goodsSpec=" + this.getGoodsSpec() + ", shardingCode=" + this.getShardingCode() + ", serviceType=" + this.getServiceType() + ", isFixedPrice=" + this.getIsFixedPrice() + ", isLogisticsRetroact=" + this.getIsLogisticsRetroact() + ", cost=" + this.getCost() + ", guCode=" + this.getGuCode() + ", license=" + this.getLicense() + ", isExcessSale=" + this.getIsExcessSale() + ", colourCode=" + this.getColourCode() + ", colourName=" + this.getColourName() + ", sizeCode=" + this.getSizeCode() + ", sizeName=" + this.getSizeName() + ")";
    }
	
}
