/*
 * Holds one allocation entry for a goods line: the line index, a change type that starts at 1, a
 * promotion type and a money amount. It is a plain serializable bean whose equals, hashCode and
 * toString use all four values, so Article can compare and print its change list entry by entry.
 */
package com.calnotor.business.javaPos.struct.skp;

import java.io.Serializable;

/**
 * <p>商品分摊项</p>
 **/
public class ArticleChange implements Serializable{
	private static final long serialVersionUID = 1L;

	private int						inx					;		    		// 商品行号
    /**
     * A new entry reports type 1 until setChangeType is called, unlike the other fields, which
     * start at 0.
     */
    private int						changeType	= 1	;			    		// 变化类型,默认1
    private int						promType			;			    		// 促销类型
    private double			DecSaleMoney	;			    	 		// 总金额

	public int getInx() {
		return inx;
	}

	public int getChangeType() {
		return changeType;
	}

	public int getPromType() {
		return promType;
	}

	public double getDecSaleMoney() {
		return DecSaleMoney;
	}

	public void setInx(int inx) {
		this.inx = inx;
	}

	public void setChangeType(int changeType) {
		this.changeType = changeType;
	}

	public void setPromType(int promType) {
		this.promType = promType;
	}

	public void setDecSaleMoney(double DecSaleMoney) {
		this.DecSaleMoney = DecSaleMoney;
	}

	/**
	 * Two entries are equal only when all three ints match and the money values are identical
	 * under Double.compare.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ArticleChange)) return false;
		ArticleChange other = (ArticleChange) o;
		if (!other.canEqual(this)) return false;
		if (this.getInx() != other.getInx()) return false;
		if (this.getChangeType() != other.getChangeType()) return false;
		if (this.getPromType() != other.getPromType()) return false;
		if (Double.compare(this.getDecSaleMoney(), other.getDecSaleMoney()) != 0) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof ArticleChange;
	}

	/**
	 * Example for a default entry (inx 0, changeType 1, promType 0, money 0.0): 1*59+0=59,
	 * 59*59+1=3482, 3482*59+0=205438, then 205438*59+0=12120842.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getInx();
		result = result * PRIME + this.getChangeType();
		result = result * PRIME + this.getPromType();
		long $DecSaleMoney = Double.doubleToLongBits(this.getDecSaleMoney());
		result = result * PRIME + (int) ($DecSaleMoney >>> 32 ^ $DecSaleMoney);
		return result;
	}

	@Override
	public String toString() {
		return "ArticleChange(inx=" + this.getInx() + ", changeType=" + this.getChangeType() + ", promType=" + this.getPromType() + ", DecSaleMoney=" + this.getDecSaleMoney() + ")";
	}
}
