/*
 * Serializable type with no fields: equals treats every instance as equal to any other of this
 * class, and hashCode always returns 1.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import java.io.Serializable;

public class R10CouponQueryResp implements Serializable{
	private static final long serialVersionUID = 1L;
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof R10CouponQueryResp)) return false;
		final R10CouponQueryResp other = (R10CouponQueryResp) o;
		if (!other.canEqual(this)) return false;
		return true;
	}
	protected boolean canEqual(final Object other) {
		return other instanceof R10CouponQueryResp;
	}
	@Override
	public int hashCode() {
		// With no fields to mix in, the starting value 1 is returned unchanged.
		final int PRIME = 59;
		int result = 1;
		return result;
	}
	@Override
	public String toString() {
		return "R10CouponQueryResp()";
	}
}
