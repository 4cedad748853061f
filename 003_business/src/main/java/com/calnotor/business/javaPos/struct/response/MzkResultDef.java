/*
 * Holds one stored-value card result as public fields whose names, in declaration order, match the
 * static ref array; clone makes a shallow copy, and toString prints all ten fields.
 */
package com.calnotor.business.javaPos.struct.response;

import java.io.Serializable;

import lombok.Data;

/*-
 *  			面值卡通用结果定义
 */

@Data
public class MzkResultDef implements Cloneable, Serializable {

	/** @Fields serialVersionUID : 序列化标识 */
	private static final long serialVersionUID = 1L;

	@Override
	public Object clone() {
		try {
			// Object.clone copies each field shallowly, so the copy and the original share the
			// same String objects.
			return (MzkResultDef) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Reached only if cloning fails, which the Cloneable marker prevents; the caller would
		// then get this same instance.
		return this;
	}

	// -------------面值卡对象实例化对应本地库-------------------
	public static String[] ref = new String[] { "ret", "retcode", "rerrmsg", "rcardno", "ramount", "rcurdate", "rcurtime", "rname", "rmemo", "vadjustseq" };

	public int ret;
	public String retcode;
	public String rerrmsg;
	public String rcardno;
	public String ramount;

	public String rcurdate;
	public String rcurtime;
	public String rname;
	public String rmemo;
	public int vadjustseq = 0;// 补交易流水号

	public static String[] getRef() {
		return ref;
	}

	/**
	 * Replaces the array shared by every instance, and getRef hands out that live array.
	 */
	public static void setRef(String[] ref) {
		MzkResultDef.ref = ref;
	}

	@Override
	public String toString() {
		return "MzkResultDef [ret=" + ret + ", retcode=" + retcode + ", rerrmsg=" + rerrmsg + ", rcardno=" + rcardno
				+ ", ramount=" + ramount + ", rcurdate=" + rcurdate + ", rcurtime=" + rcurtime + ", rname=" + rname
				+ ", rmemo=" + rmemo + ", vadjustseq=" + vadjustseq + "]";
	}
}
