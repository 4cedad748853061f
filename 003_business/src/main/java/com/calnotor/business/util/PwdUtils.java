/*
 * Validates numeric passwords: the whole value must be six or more digits and, unless serial
 * checking is off, must not contain three or more consecutive ascending or descending digits.
 * getMaxSubStr supplies the sequence check by finding the longest common substring with
 * "0123456789" and its reverse.
 */
package com.calnotor.business.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PwdUtils {

	public static String getMaxSubStr(String s1,String s2) {
		String max="";
		String min="";
		
		max=s1.length()>s2.length()?s1:s2;
		min=max==s1?s2:s1;
		
		for (int x=0;x<min.length();x++) {
			// Tries windows of the shorter string from longest to shortest, so the first hit is
			// the longest; e.g. with "901238" the length-4 window "0123" is the first found in
			// "0123456789".
			for (int y=0,z=min.length()-x;z!=min.length()+1;z++,y++) {
				String candidate=min.substring(y,z);
				if (max.contains(candidate)) {
					return candidate;
				}
			}
		}
		return "";
	}
	
    public static boolean isValidPwd(String pwd,boolean serialFlag) {
        // matches below needs the entire string to be digits, so "12a456" fails; a null pwd throws
        // at matcher.
        Pattern pattern = Pattern.compile("[0-9]{6,}");
        Matcher isNum;// 用于密码是否为全数字的验证
        isNum = pattern.matcher(pwd);
        String maxsub = getMaxSubStr("0123456789", pwd);
        // E.g. "123580" contains "123" and fails, while "135790" shares only single digits with
        // either sequence and passes.
        if (maxsub.length() >= 3 && serialFlag) {
            return false;
        } else {
            if (!isNum.matches()) {
                return false;
            } else {
                maxsub = getMaxSubStr("9876543210", pwd);                
                if (maxsub.length() >= 3 && serialFlag) {
                    return false;
                } else {
                    if (!isNum.matches()) {
                        return false;
                    }else{
                    	return true;
                    }
                }             
            }
        }
    } 
	
    /**
     * Same as isValidPwd(pwd, true).
     */
    public static boolean isValidPwd(String pwd) {
        Pattern pattern = Pattern.compile("[0-9]{6,}");
        Matcher isNum;// 用于密码是否为全数字的验证
        isNum = pattern.matcher(pwd);
        String maxsub = getMaxSubStr("0123456789", pwd);
        if (maxsub.length() >= 3) {
            return false;
        } else {
            if (!isNum.matches()) {
                return false;
            } else {
                maxsub = getMaxSubStr("9876543210", pwd);                
                if (maxsub.length() >= 3) {
                    return false;
                } else {
                    if (!isNum.matches()) {
                        return false;
                    }else{
                    	return true;
                    }
                }             
            }
        }
    } 
}
