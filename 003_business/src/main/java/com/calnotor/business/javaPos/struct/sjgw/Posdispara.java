/*
 * Holds one discount-parameter row mapped to a database table through MyBatis-Plus annotations,
 * with Lombok generating getters, setters, equals, hashCode and toString; setters return the
 * object itself, so calls such as new Posdispara().setEntId(1L).setType("3") can be chained.
 */
package com.calnotor.business.javaPos.struct.sjgw;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@Accessors(chain = true)
//零售价 库存 天数
public class Posdispara implements Serializable {
    private static final long serialVersionUID = 1L;
    @TableId("id")
    private Long id;
    @TableField("entId")
    private Long entId;
    @TableField("erpCode")
    private String erpCode;
    /**
     * Wrapper Long rather than long, so an absent day bound stays null instead of becoming 0.
     */
    @TableField("expMinDay")
    private Long expMinDay;
    @TableField("expMaxDay")
    private Long expMaxDay;
    /**
     * 店铺折扣类型 1: 按日期折扣    （disBegiCon =起始日期 disEndCon=结束日期）
     *            2: 按星期折扣    （disBegiCon =星期几 disEndCon =星期几）
     *            3：按零售价折扣  (disBegiCon =起始零售价 disEndCon=结束零售价)
     *            4：按效期天数折扣（disBegiCon =起始天数 disEndCon=结束天数）
     *            5：按库存量折扣  （disBegiCon =起始库存量 disEndCon=结束库存量）
     */
    private String type;
    /**
     * Kept as a string so one column can carry a date, weekday, price, day count or stock amount;
     * callers must parse it according to type.
     */
    @TableField("disBeginCon")
    private String disBeginCon;
    @TableField("disEndCon")
    private String disEndCon;
    @TableField("beginTime")
    private String beginTime;
    @TableField("endTime")
    private String endTime;
    /**
     * BigDecimal keeps the rate exact, so applying it to prices avoids binary floating-point
     * rounding.
     */
    @TableField("disRate")
    private BigDecimal disRate;
    @TableField("creatDate")
    private Date creatDate;
    private String creator;
    private String modifier;
    @TableField("updateDate")
    private Date updateDate;
}
