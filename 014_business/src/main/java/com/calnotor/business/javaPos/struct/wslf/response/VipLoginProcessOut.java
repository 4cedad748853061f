/*
 * Holds the outputs of the supermarket-card stored procedure. DbTools fills the public fields by
 * reflection, going by the names in ref, so an entry and its field must change together. ret is
 * the only int.
 */
package com.calnotor.business.javaPos.struct.wslf.response;

import java.io.Serializable;

/**
 * 超市卡会员存储过程出参(ret 为 1 表示成功)，字段按 ref 顺序由 DbTools 反射赋值
 */
public class VipLoginProcessOut implements Serializable {
	private static final long serialVersionUID = 1L;

	//接口参考值,和下面的动态变量定义要一致
	public static String[] ref = new String[] {
		"ret", "rcode", "rname", "rzkl", "rvalue1", "rvalue4", "rvalue5"
	};

	public int ret;
	public String rcode;
	public String rname;
	public String rzkl;
	public String rvalue1;
	public String rvalue4;
	public String rvalue5;

	public int getRet() { return ret; }
	public void setRet(int ret) { this.ret = ret; }
	public String getRcode() { return rcode; }
	public void setRcode(String rcode) { this.rcode = rcode; }
	public String getRname() { return rname; }
	public void setRname(String rname) { this.rname = rname; }
	public String getRzkl() { return rzkl; }
	public void setRzkl(String rzkl) { this.rzkl = rzkl; }
	public String getRvalue1() { return rvalue1; }
	public void setRvalue1(String rvalue1) { this.rvalue1 = rvalue1; }
	public String getRvalue4() { return rvalue4; }
	public void setRvalue4(String rvalue4) { this.rvalue4 = rvalue4; }
	public String getRvalue5() { return rvalue5; }
	public void setRvalue5(String rvalue5) { this.rvalue5 = rvalue5; }
}
