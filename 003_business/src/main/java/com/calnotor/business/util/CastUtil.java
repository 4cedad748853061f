/*
 * Converts loosely typed values to String, double, long, int and boolean with a fallback, maps
 * service error codes to display messages, and builds or checks numeric codes. Each numeric cast
 * turns its input into text with castString and parses that text, so any object whose
 * String.valueOf form is a number works. The goods-code methods call Convert.increaseCharForward
 * on the code, then read the digit characters at fixed positions to compute a check digit that is
 * appended to the code.
 */
package com.calnotor.business.util;

import com.calnotor.business.javaPos.commonkit.Convert;

import java.util.HashMap;
import java.util.Map;

public final class  CastUtil
{
	/**
	 * Filled once in the static block and only read after that. Keys are status-subcode strings.
	 */
	private static final Map<String,String> AmcErrMsgMap =  new HashMap<String, String>();
	
	static
	{			
		AmcErrMsgMap.put("400-001","無效的數據");
		AmcErrMsgMap.put("400-002","舊密碼錯誤");
		AmcErrMsgMap.put("400-003","積分失效");
		AmcErrMsgMap.put("400-004","沒有足夠的積分");
		AmcErrMsgMap.put("400-005","過期的會員編號");
		AmcErrMsgMap.put("400-006","無效的請求數據");
		
		AmcErrMsgMap.put("401-001","驗證失敗");
		
		AmcErrMsgMap.put("404-001","無效的會員編號");
		
		AmcErrMsgMap.put("500-001","伺服器錯誤");
		AmcErrMsgMap.put("500-002","服務無法連接");
	}

	//AmcErrMsgMap排除找不到的錯誤信息
	public static String castAmcErrMsg(String code)
	{
		// A null code and an unlisted code both miss the map, so either one gets the generic
		// fallback message.
		if(null==AmcErrMsgMap.get(code))
		{
			return "通訊異常";
		}
		return AmcErrMsgMap.get(code);
	}
	
    public static String castString(Object obj)
    {
    	return castString(obj,"");
    }

    public static String castString(Object obj, String defaultValue)
    {
        return obj != null ? String.valueOf(obj) : defaultValue;
    }

    public static double castDouble(Object obj)
    {
    	return castDouble(obj,0);
    }

    public static double castDouble(Object obj, double defaultValue)
    {
        // The default is returned for null, for a value whose text is empty, and for text that
        // Double.parseDouble rejects.
        double doubleValue = defaultValue;

        if (obj != null)
        {
            String strValue = castString(obj);

            if (null != strValue && !"".equals(strValue))
            {
                try
                {
                    doubleValue = Double.parseDouble(strValue);
                }
                catch (NumberFormatException e)
                {
                    doubleValue = defaultValue;
                }
            }
        }

        return doubleValue;
    }
    
    public static long castLong(Object obj)
    {
    	return castLong(obj,0);
    }

    public static long castLong(Object obj, long defaultValue)
    {
    	long longValue = defaultValue;

        if (obj != null)
        {
            String strValue = castString(obj);

            if (null != strValue && !"".equals(strValue))
            {
                try
                {
                    longValue = Long.parseLong(strValue);
                }
                catch (NumberFormatException e)
                {
                	longValue = defaultValue;
                }
            }
        }

        return longValue;
    }
    
    public static int castInt(Object obj)
    {
        return castInt(obj,0);
    }

    public static int castInt(Object obj, int defaultValue)
    {
        int intValue = defaultValue;

        if (obj != null)
        {
            String strValue = castString(obj);

            if (null != strValue && !"".equals(strValue))
            {
                try
                {
                    // Integer.parseInt accepts only an optional sign and digits, so "12.5" or " 7"
                    // fall back to the default rather than being truncated or trimmed.
                    intValue = Integer.parseInt(strValue);
                }
                catch (NumberFormatException e)
                {
                    intValue = defaultValue;
                }
            }
        }

        return intValue;
    }

    public static boolean castBoolean(Object obj)
    {
        return castBoolean(obj,false);
    }

    public static boolean castBoolean(Object obj, boolean defaultValue)
    {
    	boolean booleanValue = defaultValue;

        if (obj != null)
        {
        	// The default applies only to null. Any non-null value other than case-insensitive
        	// "true" gives false, even when defaultValue is true.
        	booleanValue = Boolean.parseBoolean(castString(obj));
        }

        return booleanValue;
    }
    
    
    public static String castAeonGoodsCode(String code)
	{		
		String realCode = code;		
		// A 13-character code starting with "210" is unwrapped. For example, "2100000123457" loses
		// its first two characters to give "00000123457", then its leading zeros to give "123457",
		// then its last character to give "12345".
		if(realCode.length() ==13 && realCode.startsWith("210"))
		{
			realCode = realCode.substring(2).replaceFirst("^0*", "");
			realCode = realCode.substring(0,realCode.length() - 1);
			return realCode;
		}
		
		// Non-numeric text parses to 0 here, so it takes the short-code branch, as do values up to
		// 999.
		if(CastUtil.castInt(realCode) > 999) 
		{
			realCode += CastUtil.castAeonCheckNum(realCode);
		}
		else {
			realCode = realCode.replaceFirst("^0*", "");
			realCode = Convert.increaseCharForward(realCode,'0',3);			
		}
		
		return realCode;
	}
	
	public static String castCNAeonGoodsCode(String code)
	{		
		String realCode = code;		
		realCode += CastUtil.castCNAeonCheckNum(realCode);
		
		return realCode;
	}
	
	public static String castCNAeonCheckNum(String code)
	{
		String paddedCode = Convert.increaseCharForward(code, '0', 7);
		
		// Subtracting 192 removes four times the code of '0', which turns the four characters at
		// even indexes into digit values. Subtracting 144 does the same for the three odd-index
		// characters. For paddedCode "1234568": 3*(1+3+5+8)=51, plus 2+4+6=12, gives 63, which
		// leaves remainder 3 and check digit 7.
		int oddWeightedSum = 3 * (paddedCode.charAt(0) + paddedCode.charAt(2) + paddedCode.charAt(4) + paddedCode.charAt(6) - 192);
		int evenSum = paddedCode.charAt(1) + paddedCode.charAt(3) + paddedCode.charAt(5) - 144;		
		int checkNum = (oddWeightedSum + evenSum) % 10;
		
		if(checkNum != 0)
		{
			checkNum = 10 - checkNum;
		}
		
		return "" +checkNum;
	}
	
	public static String castAeonCheckNum(String code)
	{
		String paddedCode = Convert.increaseCharForward(code, '0', 8);	
		
		// The digits at indexes 1, 3, 5 and 7 form a four-digit number, which is then doubled
		// (53328 is 1111 times the code of '0'). The result is at most 2*9999=19998, so it fits in
		// five characters.
		int weightedSum = 2 *(1000*paddedCode.charAt(1) +100*paddedCode.charAt(3)+ 10*paddedCode.charAt(5)+ paddedCode.charAt(7) - 53328);			
		String weightedPadded = Convert.increaseCharForward(String.valueOf(weightedSum), '0', 5);				
		// Adds the five characters of weightedPadded and the digits at indexes 0, 2, 4 and 6, with
		// 432 removing nine codes of '0'. For "12345678": 2468*2=4936, whose digits sum to 22.
		// Adding 1+3+5+7=16 gives 38, which leaves remainder 8 and check digit 2.
		int checkNum = (weightedPadded.charAt(0) + weightedPadded.charAt(1) + weightedPadded.charAt(2) + weightedPadded.charAt(3) + weightedPadded.charAt(4) + paddedCode.charAt(0) + paddedCode.charAt(2) + paddedCode.charAt(4) + paddedCode.charAt(6) - 432) % 10;
		
		if(checkNum !=0) 
		{
			checkNum = 10 - checkNum;
		}
		return ""+checkNum;
	}
	
	public static boolean checkCardNo(String cardNo) 
	{
		char ch;
		// Accepts only ASCII '0' to '9'. An empty string passes because the loop never runs.
		for(int i = 0; i < cardNo.length() ; i ++) 
		{
			ch = cardNo.charAt(i);
			if(ch <'0' || ch > '9')
			{
				return false;		
			}
		}
		return true;
	}
	
}
