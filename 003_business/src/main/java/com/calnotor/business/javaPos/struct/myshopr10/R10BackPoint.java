/*
 * Carries a points result of two amounts, a message and an int code, and can be serialized.
 * Setters only store their arguments; equals, hashCode and toString all read those same four
 * fields through the getters, so instances with equal contents are equal and hash alike.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import java.io.Serializable;

public class R10BackPoint implements Serializable{

	/**
	 * Kept fixed so serialized instances stay readable after recompiling.
	 */
	private static final long serialVersionUID = 1L;
	private double point;
    private double totalpoint;
    private String msg;
    private int retcode;
	public double getPoint() {
		return point;
	}
	public double getTotalpoint() {
		return totalpoint;
	}
	public String getMsg() {
		return msg;
	}
	public int getRetcode() {
		return retcode;
	}
	public void setPoint(final double point) {
		this.point = point;
	}
	public void setTotalpoint(final double totalpoint) {
		this.totalpoint = totalpoint;
	}
	public void setMsg(final String msg) {
		this.msg = msg;
	}
	public void setRetcode(final int retcode) {
		this.retcode = retcode;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof R10BackPoint)) return false;
		final R10BackPoint other = (R10BackPoint) o;
		if (!other.canEqual(this)) return false;
		// Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, consistent
		// with the bit folding in hashCode.
		if (Double.compare(this.getPoint(), other.getPoint()) != 0) return false;
		if (Double.compare(this.getTotalpoint(), other.getTotalpoint()) != 0) return false;
		if (this.getRetcode() != other.getRetcode()) return false;
		final Object this$msg = this.getMsg();
		final Object other$msg = other.getMsg();
		if (this$msg == null ? other$msg != null : !this$msg.equals(other$msg)) return false;
		return true;
	}
	protected boolean canEqual(final Object other) {
		return other instanceof R10BackPoint;
	}
	/**
	 * With every field at its default, the result is 1*59+0 = 59, then 59*59+0 = 3481, then
	 * 3481*59+0 = 205379, and finally 205379*59+43 = 12117404, where 43 stands for the null msg.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final long $point = Double.doubleToLongBits(this.getPoint());
		result = result * PRIME + (int) ($point >>> 32 ^ $point);
		final long $totalpoint = Double.doubleToLongBits(this.getTotalpoint());
		result = result * PRIME + (int) ($totalpoint >>> 32 ^ $totalpoint);
		result = result * PRIME + this.getRetcode();
		final Object $msg = this.getMsg();
		result = result * PRIME + ($msg == null ? 43 : $msg.hashCode());
		return result;
	}
	@Override
	public String toString() {
		return "R10BackPoint(point=" + this.getPoint()
				+ ", totalpoint=" + this.getTotalpoint()
				+ ", msg=" + this.getMsg()
				+ ", retcode=" + this.getRetcode()
				+ ")";
	}
}
