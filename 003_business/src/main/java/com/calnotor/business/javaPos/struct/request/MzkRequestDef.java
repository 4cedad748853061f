/*
 * Request record whose public string fields match, one for one, the ten names in the static ref
 * array. The MzkIn constructor fills them: order number, terminal, original bill number, amount in
 * cents, card number and password. Fields can be reached directly or through accessors, with the
 * same values either way; vadjustseq has no accessor. clone gives a field-by-field copy, and main
 * only prints MzkResultDef's reference list.
 */
package com.calnotor.business.javaPos.struct.request;

import com.calnotor.business.javaPos.struct.response.MzkResultDef;

import java.io.Serializable;

public class MzkRequestDef implements Cloneable,Serializable {
	private static final long serialVersionUID = 1L;

	//接口参考值,和下面的动态变量定义要一致
	public static String[] ref = new String[] {
		"vseqno", "vtype", "vtermno", "vsyyh", "vinvno","vamount",
		"vtrack2","vtrack3", "vpasswd", "vmemo"
	};
	
	/**
	 * Leaves every string field null and vadjustseq at 0; the caller sets what it needs.
	 */
	public MzkRequestDef() {
		
	}
	/**
	 * @param buf 接口关键要素
	 */
	public MzkRequestDef(MzkIn buf) {
		vseqno = buf.getOrderNo();
		vtermno = buf.getMzkTerminalNo();
		// Null becomes an empty string, so vinvno is never null after this constructor. The same
		// applies to vpasswd below.
		vinvno = (buf.getInvno() == null)?"":buf.getInvno();              //原单据号,冲正和撤销的时候输入原单据号;
		// Math.round stops floating error from losing a cent: a product such as 1998.9999999999998
		// becomes 1999, where a plain cast would give 1998. The long result is cast to int, so the
		// cent value must fit in int range.
		vamount = String.valueOf((int) Math.round(buf.getAmount() * 100)); //vamount单位是分
		vtrack2 = buf.getCardNo();
		// vtrack3 and vmemo are always empty strings from this constructor, while vtype and vsyyh
		// are not touched and stay null.
		vtrack3 = "";
		vpasswd = (buf.getPasswd() == null)?"":buf.getPasswd();
		vmemo = "";
	}	

	//接口的上行关键参数定义(动态）
	public String vseqno;	   //流水号
	public String vtype;       //类型
	public String vtermno;     //订单流水号,(平台+sid+终端)
	public String vsyyh;       //营业员
	public String vinvno;      //充值：卡号 消费：原单据号, 冲正和撤销的时候输入原单据号
	public String vamount;     //实际上时long值, 单位是分
	
	public String vtrack2;     //卡号
	public String vtrack3;
	public String vpasswd;     //用户填写的密码
	public String vmemo;

	/**
	 * Per the note, 0 is payment, 1 adjustment and 2 reversal; 0 is the default.
	 */
	public int vadjustseq = 0; // 0-支付,1-调整,2-冲正(用来区分上下行)
	
	/**
	 * ref is static, so every instance shares one array, and setRef replaces it for all of them.
	 */
	public static String[] getRef() {
		return ref;
	}
	public static void setRef(String[] ref) {
		MzkRequestDef.ref = ref;
	}
	public String getVseqno() {
		return vseqno;
	}
	public void setVseqno(String vseqno) {
		this.vseqno = vseqno;
	}
	public String getVtype() {
		return vtype;
	}
	public void setVtype(String vtype) {
		this.vtype = vtype;
	}
	public String getVtermno() {
		return vtermno;
	}
	public void setVtermno(String vtermno) {
		this.vtermno = vtermno;
	}
	public String getVsyyh() {
		return vsyyh;
	}
	public void setVsyyh(String vsyyh) {
		this.vsyyh = vsyyh;
	}
	public String getVinvno() {
		return vinvno;
	}
	public void setVinvno(String vinvno) {
		this.vinvno = vinvno;
	}
	public String getVamount() {
		return vamount;
	}
	public void setVamount(String vamount) {
		this.vamount = vamount;
	}
	public String getVtrack2() {
		return vtrack2;
	}
	public void setVtrack2(String vtrack2) {
		this.vtrack2 = vtrack2;
	}
	public String getVtrack3() {
		return vtrack3;
	}
	public void setVtrack3(String vtrack3) {
		this.vtrack3 = vtrack3;
	}
	public String getVpasswd() {
		return vpasswd;
	}
	public void setVpasswd(String vpasswd) {
		this.vpasswd = vpasswd;
	}
	public String getVmemo() {
		return vmemo;
	}
	public void setVmemo(String vmemo) {
		this.vmemo = vmemo;
	}
	
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {	
			e.printStackTrace();
			return this;
		}
	}
	
	/**
	 * @param args 测试MzkResultDef配置
	 */
	public static void main(String[] args) {
		// Joins the names with a leading comma: entries a and b print ",a,b", and an empty array
		// prints an empty line.
		String refstr = "";
		for(String r: MzkResultDef.ref) {
			refstr = refstr + "," + r;
		}
		System.out.println(refstr);
	}
}
