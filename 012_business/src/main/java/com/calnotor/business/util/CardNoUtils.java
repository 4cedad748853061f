/*
 * Masks a card number by swapping each digit and '*' for a fixed letter, and reverses the swap.
 * The two arrays are paired by index to fill both maps once at class load, so encrypt and decrypt
 * undo each other for text made only of digits and '*'.
 */
package com.calnotor.business.util;

import com.alibaba.druid.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CardNoUtils {
	
	private static String[] numbers = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*" };
	private static String[] characters = { "E", "Q", "M", "U", "X", "A", "Y", "L", "D", "P", "C" };
	private static Map<String, String> encryptMap = new HashMap<String, String>();
	private static Map<String, String> decryptMap = new HashMap<String, String>();
	
	static {
		// numbers and characters must stay the same length and the letters must stay distinct.
		// Otherwise the pairs misalign or one letter decodes two ways.
		for(int i = 0; i < numbers.length; i++) {
			encryptMap.put(numbers[i], characters[i]);
			decryptMap.put(characters[i], numbers[i]);
		}
	}
	
	public static String encrypt(String cardNumber) {
		// Null or empty input returns null, not an empty string.
		if(StringUtils.isEmpty(cardNumber)) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		for(int i = 0 ; i < cardNumber.length(); i ++) {
			char cardNo = cardNumber.charAt(i);
			if(null != encryptMap.get(String.valueOf(cardNo))) {
				buffer.append(encryptMap.get(String.valueOf(cardNo)));
			}else {
				// Characters without a mapping are copied unchanged, so if the input already
				// contains a letter from the table, decrypt will turn that letter into a digit.
				buffer.append(cardNo);
			}
		}
		return buffer.toString();
	}
	
	public static String decrypt(String cardNumber) {
		if(StringUtils.isEmpty(cardNumber)) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		for(int i = 0 ; i < cardNumber.length(); i ++) {
			char cardNo = cardNumber.charAt(i);
			if(null != decryptMap.get(String.valueOf(cardNo))) {
				buffer.append(decryptMap.get(String.valueOf(cardNo)));
			}else {
				buffer.append(cardNo);
			}
		}
		return buffer.toString();
	}
}
