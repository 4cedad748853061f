/*
 * Holds one row of the checkplan table as a mutable bean that MyBatis-Plus maps through the
 * @TableName and @TableField annotations. Each field has a getter and a setter that returns the
 * same object, so calls can be chained. No field is set at construction, so every value stays null
 * until a setter or the mapper fills it. Plans are ordered by seqNo alone through compareTo, while
 * equals and hashCode cover all eleven fields, so ordering and equality can disagree.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.calnotor.business.annotation.AllowNull;

import java.io.Serializable;
import java.util.Date;

@TableName("checkplan")
public class CheckPlanModel implements Serializable, Comparable<CheckPlanModel> {

    /**
     * Fixed class version for Java serialization; changing it makes previously serialized
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 主键id
     */
    @AllowNull(value="主键id")
    private String id;

    /**
     * 序号
     */
    @AllowNull(value="序号")
    @TableField(value="seqNo")
    private Long seqNo;
    
    /**
     * 盘点时间
     */
    @AllowNull(value="盘点时间")
    @TableField(value="checkDate")
    private Date checkDate;
    
    /**
     * 录入人
     */
    @AllowNull(value="录入人")
    private String operuser;
    
    /**
     * 创建日期
     */
    @TableField(value="createDate")
    private Date createDate;
    
    /**
     * 审核日期
     */
    @TableField(value="approveDate")
    private Date approveDate;
    
    /**
     * 审核人
     */
    private String checker;
    
    /**
     * 作废人
     */
    private String canceluser;
    
    /**
     * 作废时间
     */
    @TableField(value="cancelDate")
    private Date cancelDate;
    
    /**
     * 结单时间
     */
    @TableField(value="completionDate")
    private Date completionDate;
    
    /**
     * 状态
     */
    @AllowNull(value="状态")
    private String status;

    /**
     * 按序号比较
     */
    @Override
    public int compareTo(CheckPlanModel o) {
        // Unboxes both Long values, so a null seqNo on either side throws NullPointerException;
        // seqNo 3 against 7 gives a negative result. Two plans with the same seqNo compare as 0
        // even when their other fields differ, so a TreeSet or TreeMap built on this ordering
        // keeps only one of them.
        return seqNo.compareTo(o.getSeqNo());
    }

	public String getId() {
		return id;
	}

	public Long getSeqNo() {
		return seqNo;
	}

	public Date getCheckDate() {
		return checkDate;
	}

	public String getOperuser() {
		return operuser;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public Date getApproveDate() {
		return approveDate;
	}

	public String getChecker() {
		return checker;
	}

	public String getCanceluser() {
		return canceluser;
	}

	public Date getCancelDate() {
		return cancelDate;
	}

	public Date getCompletionDate() {
		return completionDate;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Each setter assigns its field and returns this, so a plan can be built in one expression
	 * such as new CheckPlanModel().setId(...).setSeqNo(1L).
	 */
	public CheckPlanModel setId(final String id) {
		this.id = id;
		return this;
	}

	public CheckPlanModel setSeqNo(final Long seqNo) {
		this.seqNo = seqNo;
		return this;
	}

	public CheckPlanModel setCheckDate(final Date checkDate) {
		this.checkDate = checkDate;
		return this;
	}

	public CheckPlanModel setOperuser(final String operuser) {
		this.operuser = operuser;
		return this;
	}

	public CheckPlanModel setCreateDate(final Date createDate) {
		this.createDate = createDate;
		return this;
	}

	public CheckPlanModel setApproveDate(final Date approveDate) {
		this.approveDate = approveDate;
		return this;
	}

	public CheckPlanModel setChecker(final String checker) {
		this.checker = checker;
		return this;
	}

	public CheckPlanModel setCanceluser(final String canceluser) {
		this.canceluser = canceluser;
		return this;
	}

	public CheckPlanModel setCancelDate(final Date cancelDate) {
		this.cancelDate = cancelDate;
		return this;
	}

	public CheckPlanModel setCompletionDate(final Date completionDate) {
		this.completionDate = completionDate;
		return this;
	}

	public CheckPlanModel setStatus(final String status) {
		this.status = status;
		return this;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof CheckPlanModel)) {
			return false;
		}
		final CheckPlanModel other = (CheckPlanModel) o;
		// Asks the other object whether it accepts this one, so a subclass that overrides canEqual
		// can refuse equality with a plain CheckPlanModel and keep equals symmetric.
		if (!other.canEqual(this)) {
			return false;
		}
		Object this$seqNo = this.getSeqNo();
		Object other$seqNo = other.getSeqNo();
		// Each field is compared null-safely: two nulls match, a null against a value does not,
		// and otherwise the value's own equals decides. The method returns false at the first
		// mismatch and checks seqNo and id before the rest.
		if (this$seqNo == null ? other$seqNo != null : !this$seqNo.equals(other$seqNo)) {
			return false;
		}
		Object this$id = this.getId();
		Object other$id = other.getId();
		if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
			return false;
		}
		Object this$checkDate = this.getCheckDate();
		Object other$checkDate = other.getCheckDate();
		// Date equality compares millisecond timestamps, so two dates that print the same second
		// but differ in milliseconds are unequal.
		if (this$checkDate == null ? other$checkDate != null : !this$checkDate.equals(other$checkDate)) {
			return false;
		}
		Object this$operuser = this.getOperuser();
		Object other$operuser = other.getOperuser();
		if (this$operuser == null ? other$operuser != null : !this$operuser.equals(other$operuser)) {
			return false;
		}
		Object this$createDate = this.getCreateDate();
		Object other$createDate = other.getCreateDate();
		if (this$createDate == null ? other$createDate != null : !this$createDate.equals(other$createDate)) {
			return false;
		}
		Object this$approveDate = this.getApproveDate();
		Object other$approveDate = other.getApproveDate();
		if (this$approveDate == null ? other$approveDate != null : !this$approveDate.equals(other$approveDate)) {
			return false;
		}
		Object this$checker = this.getChecker();
		Object other$checker = other.getChecker();
		if (this$checker == null ? other$checker != null : !this$checker.equals(other$checker)) {
			return false;
		}
		Object this$canceluser = this.getCanceluser();
		Object other$canceluser = other.getCanceluser();
		if (this$canceluser == null ? other$canceluser != null : !this$canceluser.equals(other$canceluser)) {
			return false;
		}
		Object this$cancelDate = this.getCancelDate();
		Object other$cancelDate = other.getCancelDate();
		if (this$cancelDate == null ? other$cancelDate != null : !this$cancelDate.equals(other$cancelDate)) {
			return false;
		}
		Object this$completionDate = this.getCompletionDate();
		Object other$completionDate = other.getCompletionDate();
		if (this$completionDate == null ? other$completionDate != null : !this$completionDate.equals(other$completionDate)) {
			return false;
		}
		Object this$status = this.getStatus();
		Object other$status = other.getStatus();
		if (this$status == null ? other$status != null : !this$status.equals(other$status)) {
			return false;
		}
		return true;
	}

	/**
	 * Overridable hook used by equals; returns true for this class and any subclass.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof CheckPlanModel;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $seqNo = this.getSeqNo();
		// Folds the fields in the same order as equals, each step multiplying by 59 and adding the
		// field's hash, or 43 when it is null; int arithmetic wraps on overflow. With every field
		// null, the first two steps give 1*59+43 = 102 and 102*59+43 = 6061. Because the same
		// fields feed both methods, equal plans always get equal hashes.
		result = result * 59 + ($seqNo == null ? 43 : $seqNo.hashCode());
		Object $id = this.getId();
		result = result * 59 + ($id == null ? 43 : $id.hashCode());
		Object $checkDate = this.getCheckDate();
		result = result * 59 + ($checkDate == null ? 43 : $checkDate.hashCode());
		Object $operuser = this.getOperuser();
		result = result * 59 + ($operuser == null ? 43 : $operuser.hashCode());
		Object $createDate = this.getCreateDate();
		result = result * 59 + ($createDate == null ? 43 : $createDate.hashCode());
		Object $approveDate = this.getApproveDate();
		result = result * 59 + ($approveDate == null ? 43 : $approveDate.hashCode());
		Object $checker = this.getChecker();
		result = result * 59 + ($checker == null ? 43 : $checker.hashCode());
		Object $canceluser = this.getCanceluser();
		result = result * 59 + ($canceluser == null ? 43 : $canceluser.hashCode());
		Object $cancelDate = this.getCancelDate();
		result = result * 59 + ($cancelDate == null ? 43 : $cancelDate.hashCode());
		Object $completionDate = this.getCompletionDate();
		result = result * 59 + ($completionDate == null ? 43 : $completionDate.hashCode());
		Object $status = this.getStatus();
		result = result * 59 + ($status == null ? 43 : $status.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order, with dates rendered by Date.toString and unset
		// fields printed as null.
		return "CheckPlanModel(id=" + this.getId() + ", seqNo=" + this.getSeqNo() + ", checkDate=" + this.getCheckDate() + ", operuser=" + this.getOperuser() + ", createDate=" + this.getCreateDate() + ", approveDate=" + this.getApproveDate() + ", checker=" + this.getChecker() + ", canceluser=" + this.getCanceluser() + ", cancelDate=" + this.getCancelDate() + ", completionDate=" + this.getCompletionDate() + ", status=" + this.getStatus() + ")";
	}
}
