/*
 * Translates flag and type codes between two receipt formats through fixed lookups on single
 * characters or short strings. Each method is a standalone mapping with its own fallback for
 * unrecognised input, and the caller picks which one applies to a field.
 */
package com.calnotor.business.util;

import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.ManipulateStr;
import com.calnotor.business.javaPos.struct.Payment;

public class DataExchageUtils {
	/**
     * 将R3小票赠品标识转换成iPos小票赠品标识
     * @param flag
     * @return
     */
    public static String getGoodsFlag(char flag){
    	// Several source flags share a target: '1' and '5' both give "0", and 'A' and 'B' both
    	// give "9". Any unlisted flag falls through to "1".
    	if(flag=='1'){
    		return "0";			
		}
		if(flag=='2'||flag=='4'||flag=='6'||flag=='9'){
			return "1";	
		}
		if(flag=='3'){
			return "3";	
		}
		if(flag=='E'){
			return "8";	
		}
		if(flag=='5'){
			return "0";	
		}
		if(flag=='A'||flag=='B'){
			return "9";
		}
		
		if(flag=='C'){ 
			return "7";	
		}
		
		if(flag=='D'){ 
			return "B";	
		}
		return "1";	
    }
    
    /**
     * 将R3销售交易标识转换成iPos销售交易类别
     * @param djlb
     * @return
     */
    public static String getDjlb(String djlb){
    	// The SellType checks run first, so a code they accept is mapped before the literal codes
    	// are compared. A code that matches none of the groups yields an empty string.
    	if(SellType.ISSALE(djlb)||"A0".equalsIgnoreCase(djlb)||"Y3".equalsIgnoreCase(djlb)){
			return "1";			
		}
		if(SellType.ISBACK(djlb)||"2".equals(djlb)){
			return "4";	
		}
		
		if(SellType.ISHCSALE(djlb)){ //换货提货
			return "2";	
		}
		if(SellType.ISHCBACK(djlb)){ //换货回货
			return "5";	
		}
		return "";
    }
    
    /** 读取付款方式的销售付款标志
	 **/
    public static String getPopPayFlag(Payment sp,boolean isExceptPay,boolean isback)
    {
    	//空
    	if (sp == null) return "";
    	
    	//非现金类付款
    	if (sp.getFlag().equals("1"))	{
			// For flag "1", the except-pay case forces "1" only on non-return sales. Otherwise the
			// first character of the pop flag picks "0" or "1", and "2" covers anything else.
			if (isExceptPay&&!isback){
				return "1";
			}
			char popflag = ManipulateStr.readIndexChar(sp.getPopFlag(),0);    	
			if (popflag == '0')
			{
				return "0";
			}
			if (popflag == '1')
			{
				return "1";
			}
			return "2";
		}
		else if (sp.getFlag().equals("3"))
		{
			return "3";
		}
		else
		{
			return "2";
		}
    }
    
    /**
     * 将付款标志转换成销售中的POP付款标志
     * @param popFlag
     * @return
     */
  public static String getSalePayFlag(String popFlag){
	  if(null==popFlag){
		  return "";
	  }
	  // Only "3" keeps its own value. Null gives an empty string, and every other code, listed or
	  // not, becomes "1".
	  if("0".equalsIgnoreCase(popFlag)||"1".equalsIgnoreCase(popFlag)||"2".equalsIgnoreCase(popFlag)){
		  return "1";
	  }
	  if("3".equalsIgnoreCase(popFlag)){
		  return "3";
	  }
	  return "1";
  }

  
  /**精准运营车型码转换**/
  public static String exchangePrecisionMode(String precisionMode){
	  // Only the first character is read, so "1X" maps the same as "1". An empty string makes
	  // charAt throw StringIndexOutOfBoundsException.
	  char type=precisionMode.charAt(0);
	  switch (type) {
		case '0':
			return "9";
		case '1':
			return "7";
		case '2':
			return "5";
		case '3':
			return "8";
		case '4':
			return "6";
		case '5':
			return "2";
		case '6':
			return "4";

		case '7':
			return "1";
		case '8':
			return "3";
		case 'A':
			return "B";
		default:
			return "0";
		}
  }
  
}
