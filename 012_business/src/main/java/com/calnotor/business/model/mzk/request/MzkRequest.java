/*
 * Cloneable, serializable request parameter set with public fields, filled either directly or from
 * an MzkIn, whose order number, invoice number, terminal and operator data, amount and card number
 * it copies.
 */
package com.calnotor.business.model.mzk.request;

import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.struct.request.MzkIn;
import com.calnotor.business.util.CastUtil;
import lombok.Data;

import java.io.Serializable;

/**
 * @Description 接口提交参数项集合
 */
@Data
public class MzkRequest implements Cloneable,Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Lists the field names in the same order as their declarations.
     */
    public static String[] ref = {"vtype","vseqno","vtermno","vmktcode","vsyjh","vfphm","vsyyh","vinvdjlb","vpaycode","vje","vtrack1","vtrack2","vtrack3","vpasswd","vmemo"};

    public String vtype;		/**业务类型**/
    public int vseqno;			/**收银单号**/
    public String vtermno;		/**终端号**/
    public String vmktcode;
    public String vsyjh;		/**收银机号**/
    public int vfphm;			/**发票号码**/
    public String vsyyh;		/**操作员工号**/
    public String vinvdjlb;
    public String vpaycode;
    public double vje;			/**金额**/
    public String vtrack1;
    public String vtrack2;		/**卡号**/
    public String vtrack3;
    public String vpasswd;
    public String vmemo;

    public MzkRequest(){

    }

    public MzkRequest(MzkIn mzkIn){
        vseqno=CastUtil.castInt(mzkIn.getOrderNo());
        vtermno=mzkIn.getMzkTerminalNo();
        vsyyh=mzkIn.getTerminalOperator();
        vsyjh=mzkIn.getTerminalNo();
        vfphm=CastUtil.castInt(mzkIn.getInvno());
        vje=mzkIn.getAmount();
        vtrack2=mzkIn.getCardNo();
        vtrack3="";
        // Takes the last six characters of the card number as vpasswd, passing start length-6 and
        // end length; a 16-character card yields characters 10 to 16, and a null card number
        // throws NullPointerException.
        vpasswd=Convert.newSubString(mzkIn.getCardNo(),mzkIn.getCardNo().length()-6,mzkIn.getCardNo().length());
        vmemo="";
    }

    /**
     * Object.clone gives a shallow copy, which is fully independent here because every field is a
     * primitive or an immutable String.
     */
    public Object clone(){
        try{
            return super.clone();
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        return this;
    }
}
