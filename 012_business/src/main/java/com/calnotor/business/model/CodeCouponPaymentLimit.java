/*
 * Carries a code-coupon type id, its name and limitNumber as a serializable value. All three
 * fields take part in equals, hashCode and toString.
 */
package com.calnotor.business.model;

import java.io.Serializable;

/**
 * (CodeCouponPaymentLimit)实体类
 *
 */
public class CodeCouponPaymentLimit implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * codeCouponTypeID
	 */
	private int codeCouponTypeID;
	/**
	 * codeCouponTypeName
	 */
	private String codeCouponTypeName;
	/**
	 * limitNumber
	 */
	private int limitNumber;


	/**
	 * codeCouponTypeID
	 */
	public int getCodeCouponTypeID() {
		return codeCouponTypeID;
	}

	/**
	 * codeCouponTypeName
	 */
	public String getCodeCouponTypeName() {
		return codeCouponTypeName;
	}

	/**
	 * limitNumber
	 */
	public int getLimitNumber() {
		return limitNumber;
	}

	/**
	 * codeCouponTypeID
	 */
	public void setCodeCouponTypeID(int codeCouponTypeID) {
		this.codeCouponTypeID = codeCouponTypeID;
	}

	/**
	 * codeCouponTypeName
	 */
	public void setCodeCouponTypeName(String codeCouponTypeName) {
		this.codeCouponTypeName = codeCouponTypeName;
	}

	/**
	 * limitNumber
	 */
	public void setLimitNumber(int limitNumber) {
		this.limitNumber = limitNumber;
	}


	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof CodeCouponPaymentLimit)) return false;
		final CodeCouponPaymentLimit other = (CodeCouponPaymentLimit) o;
		// canEqual is asked of the other object, so a subclass can refuse equality and keep it
		// symmetric. The two int fields are compared with !=.
		if (!other.canEqual(this)) return false;
		if (this.getCodeCouponTypeID() != other.getCodeCouponTypeID()) return false;
		final Object this$codeCouponTypeName = this.getCodeCouponTypeName();
		final Object other$codeCouponTypeName = other.getCodeCouponTypeName();
		if (this$codeCouponTypeName == null ? other$codeCouponTypeName != null : !this$codeCouponTypeName.equals(other$codeCouponTypeName))
			return false;
		if (this.getLimitNumber() != other.getLimitNumber()) return false;
		return true;
	}

	/**
	 * The hook that equals calls. A subclass that overrides it to accept only its own type stops
	 * being equal to plain instances.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof CodeCouponPaymentLimit;
	}

	@Override
	public int hashCode() {
		// Worked example: id 2, a null name and limitNumber 3 give 1*59+2=61, then 61*59+43=3642,
		// then 3642*59+3=214881.
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getCodeCouponTypeID();
		final Object $codeCouponTypeName = this.getCodeCouponTypeName();
		result = result * PRIME + ($codeCouponTypeName == null ? 43 : $codeCouponTypeName.hashCode());
		result = result * PRIME + this.getLimitNumber();
		return result;
	}

	@Override
	public String toString() {
		// Prints all three fields, with a null name shown as the text null.
		return "CodeCouponPaymentLimit(codeCouponTypeID=" + this.getCodeCouponTypeID() + ", codeCouponTypeName=" + this.getCodeCouponTypeName() + ", limitNumber=" + this.getLimitNumber() + ")";
	}
}
