/*
 * Defines string status codes for POS responses, covering permission, authorization, reversal,
 * coupon, scanner and payment outcomes.
 */
package com.calnotor.business.javaPos.global;

/**
 * Codes are compared as strings. RESPONSE_FAILURE has six digits while the other codes have four,
 * so any code that parses or pads these values must accept both lengths.
 */
public class PosReturnCode
{
  
  public final static String NO_PERMISSION     ="1000";//权限不足
  public final static String NEEDRECALC        ="1111";//需要重新计算促销！
  public final static String REFUSE_GRANT      ="1001";//拒绝授权 
  public final static String REVESE_FAILURE    ="2001";//实时更新系统冲正失败，需要更新冲正信息！
  public final static String REVESE_SUCCESS    ="2000";//实时更新系统冲正成功，需要清除本地冲正信息！    
  public final static String RESPONSE_FAILURE  ="100000";//交易失败
  public final static String RESPONSE_GOODSNOMATCH  ="1005";//兑换的券不包含此商品
  public final static String RESPONSE_MEMBERRENEW  ="1002";//会员返券
  public final static String RESPONSE_NODISRENEW  ="1003";//无折扣返券
  public final static String RESPONSE_NORENEW  ="1004";//无返券
  
  public final static String COUPON_NEEDAMOUNT  ="3000";//电子券POS需要重新计算 再匹配
  public final static String ESYSTEM_NOPERMISSION ="3001";//扫码枪没有限制
  public final static String ESYSTEM_NOTCONNECT ="3002";//未连接扫码枪 
  
  public final static String MOBILE_PAY_AEON ="4000";//aeon手机密码支付
  
  public final static String SNO_ERROR="2002";//券错误--第一个字母问题
  public static final String BANKCARD_BIN_ERROR = "2003";
      //---------------------across区域返回编码-------------
  public static final String CZKREVESE_FAILURE    ="2005";//储值卡冲正失败

}
