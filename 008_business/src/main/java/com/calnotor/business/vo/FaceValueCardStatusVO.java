/*
 * Serializable value holder for a face-value card's number, face value, balance, activation date
 * and status.
 */
package com.calnotor.business.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class FaceValueCardStatusVO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 卡号
	 */
	private String cardNo;

	/**
	 * 面值
	 */
	private double faceValue;
	/**
	 * 余额
	 */
	private double balance;
	/**
	 * 激活日期
	 */
	private String rlastdate;
	/**
	 * 状态
	 */
	private String status;
}
