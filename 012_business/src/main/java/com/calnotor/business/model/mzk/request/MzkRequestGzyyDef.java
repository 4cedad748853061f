/*
 * Extends the base request with pay code, shop code, balance, code type and order type, filling
 * most of them from an MzkIn; SendFaceValueCardInDto reads this form.
 */
package com.calnotor.business.model.mzk.request;

import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.struct.request.MzkIn;
import lombok.Data;

/**
 * 请求参数定义
 */

@Data
public class MzkRequestGzyyDef extends MzkRequestDef {
    
    private static final long serialVersionUID = 1L;
    
    private String payCode; //付款编码
    
    private String shopCode; //门店代码 
    
    private double balance; //卡余额
    
    private String codeType;//条码类型
    
    private String orderType;//订单类型
    
    public MzkRequestGzyyDef() {
	}
    
    public MzkRequestGzyyDef(MzkIn mzkIn) {
		this.vseqno = mzkIn.getOrderNo();	//交易序号
    	this.vtermno = mzkIn.getMzkTerminalNo(); //终端号
    	this.vsyyh = mzkIn.getTerminalOperator();//收银员
    	this.vinvno = (mzkIn.getInvno() == null ? "": mzkIn.getInvno()); //交易小票号
    	// Unlike the base class, the amount stays as the double's decimal text, so 12.5 gives
    	// "12.5", and the inherited mkt field is not set.
    	this.vamount = String.valueOf(mzkIn.getAmount());//消费总金额
    	this.vtrack2 = mzkIn.getCardNo();	//二磁道内容(一般放卡号)
    	this.vtrack3 = ""; //三磁道内容
    	this.vpasswd = Convert.newSubString(mzkIn.getCardNo(),mzkIn.getCardNo().length() - 6, mzkIn.getCardNo().length()); //查询或消费密码
    	this.vmemo = "";
    	
    	// codeType and orderType are not filled here and stay null.
    	this.payCode = mzkIn.getPayCode();
    	this.shopCode = mzkIn.getShopCode();
    	this.balance = mzkIn.getBalance();
	}
}
