/*
 * Holds the outputs of the V3 member lookup procedure. DbTools fills the public fields by
 * reflection, going by the names in ref. Unlike the other procedure outputs, success here is
 * recode 0, not 1. value4 is the one output held as a number; the others stay as text.
 */
package com.calnotor.business.javaPos.struct.response;

import java.io.Serializable;

/**
 * V3会员查询存储过程出参，字段按 ref 顺序由 DbTools 反射赋值，须为 public
 */
public class V3VipLoginResp implements Serializable {
	private static final long serialVersionUID = 1L;

	//接口参考值,和下面的动态变量定义要一致
	public static String[] ref = new String[] {
		"recode", "code", "cid", "name", "status", "valuememo", "type", "str2", "value4"
	};

	/** 0 成功 */
	public int recode;
	/** 会员卡号 */
	public String code;
	public String cid;
	public String name;
	public String status;
	/** 积分余额 */
	public String valuememo;
	/** 会员类型 */
	public String type;
	public String str2;
	/**
	 * A primitive double, so it reads 0.0 when the procedure leaves it unset.
	 */
	public double value4;

	public int getRecode() { return recode; }
	public void setRecode(int recode) { this.recode = recode; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getCid() { return cid; }
	public void setCid(String cid) { this.cid = cid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getValuememo() { return valuememo; }
	public void setValuememo(String valuememo) { this.valuememo = valuememo; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getStr2() { return str2; }
	public void setStr2(String str2) { this.str2 = str2; }
	public double getValue4() { return value4; }
	public void setValue4(double value4) { this.value4 = value4; }
}
