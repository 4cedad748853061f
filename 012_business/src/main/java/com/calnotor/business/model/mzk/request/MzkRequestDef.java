/*
 * Holds the request fields for a stored-value card query or payment, filled either field by field
 * or from an MzkIn. The MzkIn constructor copies the shop, order, terminal and cashier data, turns
 * the amount into a whole-number string and takes the password from the card number; clone gives a
 * shallow copy.
 */
package com.calnotor.business.model.mzk.request;

import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.request.MzkIn;
import lombok.Data;

import java.io.Serializable;

/**
 * 请求参数定义
 */
@SuppressWarnings("all")
@Data
public class MzkRequestDef implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Names of the ten string request fields in declaration order; because the array is static,
     * setRef replaces it for every instance.
     */
    public static String ref[] = { "vseqno","vtype","vtermno","vsyyh","vinvno","vamount","vtrack2","vtrack3","vpasswd","vmemo" };
    
    public String vseqno; //交易序号 

    public String vtype; //券类型

    public String vtermno; //终端号  

    public String vsyyh; //收银员 

    public String vinvno; //交易小票号  

    public String vamount; //MZK消费总金额 

    public String vtrack2; //二磁道内容(一般放卡号)  

    public String vtrack3; //三磁道内容 

    public String vpasswd; //查询或消费密码  

    public String vmemo; //备注信息
    
    public int vadjustseq = 0; //冲退标记
    
    private String mkt;
    
    public MzkRequestDef(){
    	
    }
    
    public MzkRequestDef(MzkIn mzkIn){
    	this.mkt = mzkIn.getShopCode();
    	
    	this.vseqno = mzkIn.getOrderNo();	//交易序号
    	this.vtermno = mzkIn.getMzkTerminalNo(); //终端号
    	this.vsyyh = mzkIn.getTerminalOperator();//收银员
    	this.vinvno = (mzkIn.getInvno() == null ? "": mzkIn.getInvno()); //交易小票号
    	// The scaled amount is cast to int, which drops any fraction: a product of 1234.0 becomes
    	// "1234".
    	this.vamount = String.valueOf((int) ManipulatePrecision.mul(mzkIn.getAmount(), 100.0)); //消费总金额(分)
    	this.vtrack2 = mzkIn.getCardNo();	//二磁道内容(一般放卡号)
    	this.vtrack3 = ""; //三磁道内容
    	// Throws NullPointerException if the card number is null, since length() is called on it
    	// directly.
    	this.vpasswd = Convert.newSubString(mzkIn.getCardNo(),mzkIn.getCardNo().length() - 6, mzkIn.getCardNo().length()); //查询或消费密码(卡号后6位)
    	this.vmemo = "";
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

    public static String[] getRef() {
        return ref;
    }

    public static void setRef(String[] ref) {
        MzkRequestDef.ref = ref;
    }
}
