package com.calnotor.business.model.mzk.response;

import java.io.Serializable;

import lombok.Data;

/*-
 *   面值卡接口通用分装类
 */

@Data
public class MzkResult implements Cloneable, Serializable {

	/** @Fields serialVersionUID : 序列化标识 */
	private static final long serialVersionUID = 1L;

	// -------------面值卡对象实例化对应本地库-------------------
	public static String[] ref = new String[] { "retcode", "retmsg", "rcardno", "rcardname", "rcardpwd", "rispw", "rstatus", "rfunc", "rye", "rmoney", "rvalue1", "rvalue2", "rvalue3", "rmemo", "rstr1", "rstr2", "rstr3",
			"rnum1", "rnum2", "rnum3" };

	/**
	 * Shallow copy. Strings are immutable and the other fields are primitives, so a copy shares no
	 * mutable state with the original.
	 */
	@Override
	public Object clone() {
		try {
			return (MzkResult) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Reached only if super.clone() throws, which Cloneable rules out. The caller then gets
		// this same object, not a copy.
		return this;
	}

	/**
	 * Zero means success. Any other value is an error, and retmsg holds the text to show.
	 */
	public int retcode; // 返回码 0 正确 其他-错误
	public String retmsg; // 返回信息 如果错误时显示

	public String rcardno; // 卡号
	public String rcardname; // 卡别名
	public String rcardpwd; // 卡密码
	public String rispw; // 是否有密码
	public String rstatus; // 卡状态 0-未激活 1-正常 2-挂失 3-不可用
	public String rfunc; // 卡级别
	/**
	 * The balance is a double, while rmoney, the maximum stored value, is an int.
	 */
	public double rye; // 卡余额 --面值
	public int rmoney; // 最大储值额
	public int rvalue1; // 无效
	public int rvalue2; // 无效
	public int rvalue3; // 无效

	public String rmemo; // 备注信息 多个信息用 | 分割
	public String rstr1; // 无效
	public String rstr2; // 无效
	public String rstr3; // 无效
	public int rnum1; // 无效
	public int rnum2; // 无效
	public int rnum3; // 无效

}
