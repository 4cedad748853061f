/*
 * Holds one goods line of a sale or return as a serializable bean: line index, goods and counter
 * codes, quantity, amounts, discount amounts, the original-order line and codes, a brand-order
 * flag and number, and a list of ArticleChange entries. Callers fill and read it only through the
 * plain accessors, and the constructor starts the change list empty. equals, hashCode and toString
 * cover every field, and the nested list is compared element by element through
 * ArticleChange.equals. Two lines are therefore equal only when all scalar values match and their
 * change entries match in the same order.
 */
package com.calnotor.business.javaPos.struct.skp;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>商品信息子实体类</p>
 * <p>Inx [商品行号] Quantity [退的数量] Amount
 * [商品总金额] OriginalInx [原单商品行号] DiscountAmount [商品对应的多券金额]
 * artcleChangeList [应付已付] noCent [是否禁止四舍五入]</p>
 **/
public class Article implements Serializable{
	/**
	 * Java serialization checks this id when reading a stream, so changing it makes previously
	 * serialized Article instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so an unset line index reads as 0; the same holds for originalInx, where 0
	 * cannot be told apart from "no original line".
	 */
	private int				    inx				              ;		  		    // 商品行号
	private String		    code				            ;		  		    // 商品号
	private String		    saleDept			          ;		  		    // 柜组号
	/**
	 * Stored as double, so fractional quantities are accepted and equality below is exact
	 * bit-level comparison, not a tolerance check.
	 */
	private double		    quantity			          ;		  		    // 数量
	private double		    amount				          ;  		  		    // 总金额
	private int			    originalInx			          ;		  		    // 原单商品行号
	private double		    discountAmount		        ;		  		    // 多券金额
    private double		    discountAmount_Member	    ;		  		    // 会员折扣
	private String		    noCent				          ;		  		    // 四舍五入
	private String		    bj_bcjhd			          ;		  		    // 变价理由代码
	private String	      ContractCode			      ;		  		    // 商品合同绑定号
	/**
	 * Never null on a freshly constructed Article, but the setter can replace it with null;
	 * equals, hashCode and toString all tolerate that.
	 */
	private List<ArticleChange>	  artcleChangeList		      ; 		  		  // 商品的应付已付已用
	/**
	 * Fixes the JSON key to isBrandOrder for fastjson, since the accessors are named
	 * isBrandOrder()/setIsBrandOrder rather than following one bean naming pattern.
	 */
	@JSONField(name="isBrandOrder")
	private boolean isBrandOrder                  ;      				  // 是否不需要拆单
	private String brandOrderNo                   ;			          // 平台订单号
	private String saleDept_old      							;			          // 原单柜组
	private String code_old      			     	        ;			          // 原单商品号

	/**
	 * Creates the change list up front so callers can add entries through getArtcleChangeList()
	 * without a null check.
	 */
	public Article(){
		super();
		this.artcleChangeList = new ArrayList<ArticleChange>();
	}
	
	public int getInx() {
		return inx;
	}

	public String getCode() {
		return code;
	}

	public String getSaleDept() {
		return saleDept;
	}

	public double getQuantity() {
		return quantity;
	}

	public double getAmount() {
		return amount;
	}

	public int getOriginalInx() {
		return originalInx;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public double getDiscountAmount_Member() {
		return discountAmount_Member;
	}

	public String getNoCent() {
		return noCent;
	}

	public String getBj_bcjhd() {
		return bj_bcjhd;
	}

	public String getContractCode() {
		return ContractCode;
	}

	/**
	 * Returns the live list, not a copy, so adding or removing entries here changes this Article
	 * and its hashCode.
	 */
	public List<ArticleChange> getArtcleChangeList() {
		return artcleChangeList;
	}

	public String getBrandOrderNo() {
		return brandOrderNo;
	}

	public String getSaleDept_old() {
		return saleDept_old;
	}

	public String getCode_old() {
		return code_old;
	}

	public void setInx(int inx) {
		this.inx = inx;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setSaleDept(String saleDept) {
		this.saleDept = saleDept;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setOriginalInx(int originalInx) {
		this.originalInx = originalInx;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public void setDiscountAmount_Member(double discountAmount_Member) {
		this.discountAmount_Member = discountAmount_Member;
	}

	public void setNoCent(String noCent) {
		this.noCent = noCent;
	}

	public void setBj_bcjhd(String bj_bcjhd) {
		this.bj_bcjhd = bj_bcjhd;
	}

	public void setContractCode(String ContractCode) {
		this.ContractCode = ContractCode;
	}

	/**
	 * Stores the caller's list reference as is, so later changes made through that reference show
	 * up in this Article.
	 */
	public void setArtcleChangeList(List<ArticleChange> artcleChangeList) {
		this.artcleChangeList = artcleChangeList;
	}

	public boolean isBrandOrder() {
		return isBrandOrder;
	}

	/**
	 * Setter name keeps the "Is" prefix while the getter is isBrandOrder(), so the pair does not
	 * share one property name.
	 */
	public void setIsBrandOrder(boolean isBrandOrder) {
		this.isBrandOrder = isBrandOrder;
	}

	public void setBrandOrderNo(String brandOrderNo) {
		this.brandOrderNo = brandOrderNo;
	}

	public void setSaleDept_old(String saleDept_old) {
		this.saleDept_old = saleDept_old;
	}

	public void setCode_old(String code_old) {
		this.code_old = code_old;
	}

	/**
	 * Compares every field in declaration order and returns false at the first mismatch; strings
	 * and the list are compared null-safely, with two nulls counted as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof Article)) return false;
		Article other = (Article) o;
		// Asking the other object's canEqual keeps equality symmetric if a subclass overrides
		// canEqual to refuse plain Article instances.
		if (!other.canEqual(this)) return false;
		if (this.getInx() != other.getInx()) return false;
		Object this$code = this.getCode();
		Object other$code = other.getCode();
		if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
		Object this$saleDept = this.getSaleDept();
		Object other$saleDept = other.getSaleDept();
		if (this$saleDept == null ? other$saleDept != null : !this$saleDept.equals(other$saleDept)) return false;
		// Double.compare treats 0.0 and -0.0 as different and NaN as equal to NaN, which matches
		// the doubleToLongBits values used in hashCode.
		if (Double.compare(this.getQuantity(), other.getQuantity()) != 0) return false;
		if (Double.compare(this.getAmount(), other.getAmount()) != 0) return false;
		if (this.getOriginalInx() != other.getOriginalInx()) return false;
		if (Double.compare(this.getDiscountAmount(), other.getDiscountAmount()) != 0) return false;
		if (Double.compare(this.getDiscountAmount_Member(), other.getDiscountAmount_Member()) != 0) return false;
		Object this$noCent = this.getNoCent();
		Object other$noCent = other.getNoCent();
		if (this$noCent == null ? other$noCent != null : !this$noCent.equals(other$noCent)) return false;
		Object this$bj_bcjhd = this.getBj_bcjhd();
		Object other$bj_bcjhd = other.getBj_bcjhd();
		if (this$bj_bcjhd == null ? other$bj_bcjhd != null : !this$bj_bcjhd.equals(other$bj_bcjhd)) return false;
		Object this$ContractCode = this.getContractCode();
		Object other$ContractCode = other.getContractCode();
		if (this$ContractCode == null ? other$ContractCode != null : !this$ContractCode.equals(other$ContractCode))
			return false;
		Object this$artcleChangeList = this.getArtcleChangeList();
		Object other$artcleChangeList = other.getArtcleChangeList();
		// List.equals requires the same size and pairwise-equal ArticleChange entries in the same
		// order; the same entries in a different order make the Articles unequal.
		if (this$artcleChangeList == null ? other$artcleChangeList != null : !this$artcleChangeList.equals(other$artcleChangeList))
			return false;
		if (this.isBrandOrder() != other.isBrandOrder()) return false;
		Object this$brandOrderNo = this.getBrandOrderNo();
		Object other$brandOrderNo = other.getBrandOrderNo();
		if (this$brandOrderNo == null ? other$brandOrderNo != null : !this$brandOrderNo.equals(other$brandOrderNo))
			return false;
		Object this$saleDept_old = this.getSaleDept_old();
		Object other$saleDept_old = other.getSaleDept_old();
		if (this$saleDept_old == null ? other$saleDept_old != null : !this$saleDept_old.equals(other$saleDept_old))
			return false;
		Object this$code_old = this.getCode_old();
		Object other$code_old = other.getCode_old();
		if (this$code_old == null ? other$code_old != null : !this$code_old.equals(other$code_old)) return false;
		return true;
	}

	/**
	 * Subclasses that add state can override this to return false for plain Article instances.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof Article;
	}

	/**
	 * Folds every field into the result as result*59 + fieldHash, starting from 1; a null
	 * reference contributes 43, so fields equal under equals always give the same hash.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getInx();
		Object $code = this.getCode();
		result = result * PRIME + ($code == null ? 43 : $code.hashCode());
		Object $saleDept = this.getSaleDept();
		result = result * PRIME + ($saleDept == null ? 43 : $saleDept.hashCode());
		long $quantity = Double.doubleToLongBits(this.getQuantity());
		// Mixes a double's 64 bits into an int by XOR-ing the high half onto the low half; for 0.0
		// the bits are all zero and the term adds 0.
		result = result * PRIME + (int) ($quantity >>> 32 ^ $quantity);
		long $amount = Double.doubleToLongBits(this.getAmount());
		result = result * PRIME + (int) ($amount >>> 32 ^ $amount);
		result = result * PRIME + this.getOriginalInx();
		long $discountAmount = Double.doubleToLongBits(this.getDiscountAmount());
		result = result * PRIME + (int) ($discountAmount >>> 32 ^ $discountAmount);
		long $discountAmount_Member = Double.doubleToLongBits(this.getDiscountAmount_Member());
		result = result * PRIME + (int) ($discountAmount_Member >>> 32 ^ $discountAmount_Member);
		Object $noCent = this.getNoCent();
		result = result * PRIME + ($noCent == null ? 43 : $noCent.hashCode());
		Object $bj_bcjhd = this.getBj_bcjhd();
		result = result * PRIME + ($bj_bcjhd == null ? 43 : $bj_bcjhd.hashCode());
		Object $ContractCode = this.getContractCode();
		result = result * PRIME + ($ContractCode == null ? 43 : $ContractCode.hashCode());
		Object $artcleChangeList = this.getArtcleChangeList();
		// The list hash depends on each ArticleChange hash, so mutating an entry after storing
		// this Article in a hash-based collection makes it unfindable there.
		result = result * PRIME + ($artcleChangeList == null ? 43 : $artcleChangeList.hashCode());
		// True adds 79 and false adds 97, so the flag always changes the hash.
		result = result * PRIME + (this.isBrandOrder() ? 79 : 97);
		Object $brandOrderNo = this.getBrandOrderNo();
		result = result * PRIME + ($brandOrderNo == null ? 43 : $brandOrderNo.hashCode());
		Object $saleDept_old = this.getSaleDept_old();
		result = result * PRIME + ($saleDept_old == null ? 43 : $saleDept_old.hashCode());
		Object $code_old = this.getCode_old();
		result = result * PRIME + ($code_old == null ? 43 : $code_old.hashCode());
		return result;
	}

	/**
	 * Prints every field, and the change list is printed through each ArticleChange.toString.
	 */
	@Override
	public String toString() {
		return "Article(inx=" + this.getInx() + ", code=" + this.getCode() + ", saleDept=" + this.getSaleDept() + ", quantity=" + this.getQuantity() + ", amount=" + this.getAmount() + ", originalInx=" + this.getOriginalInx() + ", discountAmount=" + this.getDiscountAmount() + ", discountAmount_Member=" + this.getDiscountAmount_Member() + ", noCent=" + this.getNoCent() + ", bj_bcjhd=" + this.getBj_bcjhd() + ", ContractCode=" + this.getContractCode() + ", artcleChangeList=" + this.getArtcleChangeList() + ", isBrandOrder=" + this.isBrandOrder() + ", brandOrderNo=" + this.getBrandOrderNo() + ", saleDept_old=" + this.getSaleDept_old() + ", code_old=" + this.getCode_old() + ")";
	}
}
