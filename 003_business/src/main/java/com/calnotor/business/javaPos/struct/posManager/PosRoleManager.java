package com.calnotor.business.javaPos.struct.posManager;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates the accessors, toString, equals and hashCode from every field, so adding or
 * renaming a field changes equality and the generated getter names, which keep the underscore form
 * such as getEnt_id.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class PosRoleManager {

    private long ent_id;//企业内码
    private String grantgz;//授权工号
    private String isgrant;//有否特殊授权 Y：有 N：无
    private String name;//角色名称
    private String operrange;//作用范围 2：本机 3：全门店
    /**
     * Flag fields hold text codes rather than booleans, so callers compare strings; a null flag is
     * neither yes nor no.
     */
    private double privdpzkl;//称重单品折扣率
    private double privzpzkl;//非称重单品折扣率
    private String privdy;//是否有单品促销的权限 Y：有 N：无
    private String privgj;//是否能改价 Y：能 N：否
    private String privhc;//是否能核查 Y：能 N：否
    private String privqt1;//是否有抹零的权力 Y：有 N：否
    private String privqt2;//是否有重打小票的权力 Y：有 N：否
    private String privqt3;//是否有重打交接班的权力 Y：有 N：否
    private String privqt4;//是否有线下退货折扣率调整的权力 Y：有 N：否
    private String privqt5;//是否有线下挂账线下退货的权力 Y：有 N：否
    private String privqt6;//是否有员工购物折扣率调整的权力 Y：有 N：否
    private String privqt7;//是否有手工折扣率调整的权力 Y：有 N：否
    private String privqt8;//是否有员工购物/支付账目操作的权力 Y：有 N：否
    private String privqt9;//员工购物折扣率上限值 Y：有 N：否
    private String privqt10;//权限10
    /**
     * These two flags use yes/no wording while the others use Y/N, so checks must match the code
     * each field actually carries.
     */
    private String privqx;//是否有调整销售单权限 yes,no
    private String privth;//是否有小票退货权限 yes,no
    /**
     * Primitive doubles default to 0 when unset, so a missing limit cannot be told apart from a
     * limit of zero.
     */
    private double privthje;//退货金额上限
    private String breakprice;//赠信息
    private String deductqx;//积分扣减
    private String reportqx;//结账报表权限
    private String cashboxqx;//打开钱箱权限
    private String putbillqx;//是否有预设单挂单/挂单查询权限
    private String tempcardqx;//临时卡销售查询权限
    private String printzp;//打印赠品
    private double privqtje1;//抹零上限金额
    private double privqtje2;//权限金额
    private double privqtje3;//权限金额
    private double privqtje4;//权限金额
    private double privqtje5;//权限金额
    private double marketzk;// 营销活动最低折扣
    private String novipzk;// 无会员折扣


}
