/*
 * Holds one stored-procedure result, with numeric balance and face value and mostly string
 * extension fields.
 */
package com.calnotor.business.model.mzk.response;

import lombok.Data;

import java.io.Serializable;

/**
 * V3 卡/积分/返利券存储过程(v3_java_*)结果定义：ref 为存储过程出参名，按名映射到同名字段
 */
@SuppressWarnings("all")
@Data
public class V3MzkResultDef implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ref has 22 names: recode to goodsruletype, then str1 to str10. retcode, description and ismz
     * have no entry, so a mapping driven by ref leaves those three at their defaults. The array is
     * public, static and not final, so any code can change it for every user.
     */
    public static String[] ref = new String[] { "recode", "remsg", "cardno", "cardname", "status", "ye", "money",
            "value1", "value2", "func", "memo", "goodsruletype", "str1", "str2", "str3", "str4", "str5", "str6",
            "str7", "str8", "str9", "str10" };

    public int recode;          //0 成功
    public String remsg;        //返回信息
    public String retcode;
    public String cardno;
    public String cardname;
    public String status;
    /**
     * ye and money are primitive doubles and read 0 when never set.
     */
    public double ye;           //余额
    public double money;        //面值
    public String value1;
    public String value2;
    public String func;         //功能串
    public String memo;
    public String goodsruletype;
    public String str1;
    public String str2;
    public String str3;
    public String str4;
    public String str5;
    public String str6;
    public String str7;
    public String str8;
    public String str9;
    public String str10;
    public String description;
    public String ismz;
}
