/*
 * Represents one row of the posoperlog table as a mutable bean whose setters return the same
 * object for chaining. Each row records an operation by module, type, operator and time, along
 * with its before and after content. buildPosOperLogModel turns a fastjson JSONObject into a new
 * log entry and draws its ph_key from a SnowFlake generator that every instance shares through a
 * static field. equals and hashCode use all twelve fields, so entries built from the same input
 * are equal only if their ph_key and operatDate also match.
 */
package com.calnotor.business.model;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.calnotor.business.util.SnowFlake;

import java.io.Serializable;
import java.util.Date;

@TableName(value="posoperlog")
public class PosOperLogModel implements Serializable {

    /**
     * Fixed class version for Java serialization; changing it breaks deserialization of previously
     * serialized entries.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Created once when the class loads and used by every call to buildPosOperLogModel on any
     * instance, so all generated keys come from this single generator object.
     */
    private static final SnowFlake SNOW_FLAKE = new SnowFlake(1L, 2L);

    //主键
    @TableField(value="ph_key")
    private Long ph_key;

    //erpCode
    @TableField(value="erpCode")
    private String erpCode;

    //moduleCode
    @TableField(value="moduleCode")
    private String moduleCode;

    //operType
    @TableField(value="operType")
    private String operType;

    //操作内容关键key
    @TableField(value="businessKeys")
    private String businessKeys;

    //原内容
    @TableField(value="oContent")
    private String oContent;

    //新内容
    @TableField(value="nContent")
    private String nContent;

    //原内容json格式
    private String ojson;

    //新内容json格式
    private String njson;

    //操作人
    private String operator;

    //操作人名称
    private String opername;

    //操作时间
    @TableField(value="operatDate")
    private Date operatDate;

    /**
     * Never reads the receiver's fields and returns a new object, so any instance, even an empty
     * one, can act as the factory. fastjson's getString returns null for a missing key, leaving
     * the matching field null, and oContent, nContent and ojson are never set here. A null param
     * throws NullPointerException at the first getString, after an id has already been drawn. For
     * example, param {"erpCode":"E1","operType":"add"} yields erpCode E1, operType add, moduleCode
     * null, and njson holding that object serialized. businessKeys is stored exactly as passed,
     * null included.
     */
    public PosOperLogModel buildPosOperLogModel(JSONObject param, String businessKeys){
        // Ids come from one shared SnowFlake(1L, 2L) generator, so every call continues the same
        // sequence. operatDate is taken from the
        // clock at build time, not from param. njson holds the whole param as serialized JSON,
        // including the fields copied out above.
        return new PosOperLogModel()
                .setPh_key(SNOW_FLAKE.nextId())
                .setErpCode(param.getString("erpCode"))
                .setModuleCode(param.getString("moduleCode"))
                .setOperType(param.getString("operType"))
                .setOperator(param.getString("operator"))
                .setOpername(param.getString("opername"))
                .setOperatDate(new Date())
                .setNjson(param.toJSONString())
                .setBusinessKeys(businessKeys);
    }

	/**
	 * Getters return the stored references directly, so a caller holding the operatDate Date can
	 * change this entry's timestamp in place.
	 */
	public Long getPh_key() {
		return ph_key;
	}

	public String getErpCode() {
		return erpCode;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public String getOperType() {
		return operType;
	}

	public String getBusinessKeys() {
		return businessKeys;
	}

	public String getOContent() {
		return oContent;
	}

	public String getNContent() {
		return nContent;
	}

	public String getOjson() {
		return ojson;
	}

	public String getNjson() {
		return njson;
	}

	public String getOperator() {
		return operator;
	}

	public String getOpername() {
		return opername;
	}

	public Date getOperatDate() {
		return operatDate;
	}

	/**
	 * Setters assign their field and return this, which lets buildPosOperLogModel fill a new entry
	 * in one expression.
	 */
	public PosOperLogModel setPh_key(final Long ph_key) {
		this.ph_key = ph_key;
		return this;
	}

	public PosOperLogModel setErpCode(final String erpCode) {
		this.erpCode = erpCode;
		return this;
	}

	public PosOperLogModel setModuleCode(final String moduleCode) {
		this.moduleCode = moduleCode;
		return this;
	}

	public PosOperLogModel setOperType(final String operType) {
		this.operType = operType;
		return this;
	}

	public PosOperLogModel setBusinessKeys(final String businessKeys) {
		this.businessKeys = businessKeys;
		return this;
	}

	public PosOperLogModel setOContent(final String oContent) {
		this.oContent = oContent;
		return this;
	}

	public PosOperLogModel setNContent(final String nContent) {
		this.nContent = nContent;
		return this;
	}

	public PosOperLogModel setOjson(final String ojson) {
		this.ojson = ojson;
		return this;
	}

	public PosOperLogModel setNjson(final String njson) {
		this.njson = njson;
		return this;
	}

	public PosOperLogModel setOperator(final String operator) {
		this.operator = operator;
		return this;
	}

	public PosOperLogModel setOpername(final String opername) {
		this.opername = opername;
		return this;
	}

	public PosOperLogModel setOperatDate(final Date operatDate) {
		this.operatDate = operatDate;
		return this;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof PosOperLogModel)) {
			return false;
		}
		final PosOperLogModel other = (PosOperLogModel) o;
		// Lets a subclass that overrides canEqual decline equality with a plain PosOperLogModel,
		// which keeps equals symmetric.
		if (!other.canEqual(this)) {
			return false;
		}
		Object this$phKey = this.getPh_key();
		Object other$phKey = other.getPh_key();
		// Fields are compared null-safely in declaration order, starting with ph_key. Any single
		// difference, including the generated key or the build timestamp, makes two entries
		// unequal.
		if (this$phKey == null ? other$phKey != null : !this$phKey.equals(other$phKey)) {
			return false;
		}
		Object this$erpCode = this.getErpCode();
		Object other$erpCode = other.getErpCode();
		if (this$erpCode == null ? other$erpCode != null : !this$erpCode.equals(other$erpCode)) {
			return false;
		}
		Object this$moduleCode = this.getModuleCode();
		Object other$moduleCode = other.getModuleCode();
		if (this$moduleCode == null ? other$moduleCode != null : !this$moduleCode.equals(other$moduleCode)) {
			return false;
		}
		Object this$operType = this.getOperType();
		Object other$operType = other.getOperType();
		if (this$operType == null ? other$operType != null : !this$operType.equals(other$operType)) {
			return false;
		}
		Object this$businessKeys = this.getBusinessKeys();
		Object other$businessKeys = other.getBusinessKeys();
		if (this$businessKeys == null ? other$businessKeys != null : !this$businessKeys.equals(other$businessKeys)) {
			return false;
		}
		Object this$oContent = this.getOContent();
		Object other$oContent = other.getOContent();
		if (this$oContent == null ? other$oContent != null : !this$oContent.equals(other$oContent)) {
			return false;
		}
		Object this$nContent = this.getNContent();
		Object other$nContent = other.getNContent();
		if (this$nContent == null ? other$nContent != null : !this$nContent.equals(other$nContent)) {
			return false;
		}
		Object this$ojson = this.getOjson();
		Object other$ojson = other.getOjson();
		if (this$ojson == null ? other$ojson != null : !this$ojson.equals(other$ojson)) {
			return false;
		}
		Object this$njson = this.getNjson();
		Object other$njson = other.getNjson();
		if (this$njson == null ? other$njson != null : !this$njson.equals(other$njson)) {
			return false;
		}
		Object this$operator = this.getOperator();
		Object other$operator = other.getOperator();
		if (this$operator == null ? other$operator != null : !this$operator.equals(other$operator)) {
			return false;
		}
		Object this$opername = this.getOpername();
		Object other$opername = other.getOpername();
		if (this$opername == null ? other$opername != null : !this$opername.equals(other$opername)) {
			return false;
		}
		Object this$operatDate = this.getOperatDate();
		Object other$operatDate = other.getOperatDate();
		if (this$operatDate == null ? other$operatDate != null : !this$operatDate.equals(other$operatDate)) {
			return false;
		}
		return true;
	}

	/**
	 * Hook for equals; accepts this class and its subclasses.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof PosOperLogModel;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $phKey = this.getPh_key();
		// Same fold and field order as equals: the result is multiplied by 59 and the field hash
		// added, or 43 when the field is null, with int overflow wrapping. A Long hashes as its
		// high and low 32 bits XORed, so ph_key 5 contributes 5 on the first step: 1*59+5 = 64.
		result = result * 59 + ($phKey == null ? 43 : $phKey.hashCode());
		Object $erpCode = this.getErpCode();
		result = result * 59 + ($erpCode == null ? 43 : $erpCode.hashCode());
		Object $moduleCode = this.getModuleCode();
		result = result * 59 + ($moduleCode == null ? 43 : $moduleCode.hashCode());
		Object $operType = this.getOperType();
		result = result * 59 + ($operType == null ? 43 : $operType.hashCode());
		Object $businessKeys = this.getBusinessKeys();
		result = result * 59 + ($businessKeys == null ? 43 : $businessKeys.hashCode());
		Object $oContent = this.getOContent();
		result = result * 59 + ($oContent == null ? 43 : $oContent.hashCode());
		Object $nContent = this.getNContent();
		result = result * 59 + ($nContent == null ? 43 : $nContent.hashCode());
		Object $ojson = this.getOjson();
		result = result * 59 + ($ojson == null ? 43 : $ojson.hashCode());
		Object $njson = this.getNjson();
		result = result * 59 + ($njson == null ? 43 : $njson.hashCode());
		Object $operator = this.getOperator();
		result = result * 59 + ($operator == null ? 43 : $operator.hashCode());
		Object $opername = this.getOpername();
		result = result * 59 + ($opername == null ? 43 : $opername.hashCode());
		Object $operatDate = this.getOperatDate();
		result = result * 59 + ($operatDate == null ? 43 : $operatDate.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Includes the full oContent, nContent, ojson and njson text, so the output grows with the
		// size of the logged content.
		return "PosOperLogModel(ph_key=" + this.getPh_key() + ", erpCode=" + this.getErpCode() + ", moduleCode=" + this.getModuleCode() + ", operType=" + this.getOperType() + ", businessKeys=" + this.getBusinessKeys() + ", oContent=" + this.getOContent() + ", nContent=" + this.getNContent() + ", ojson=" + this.getOjson() + ", njson=" + this.getNjson() + ", operator=" + this.getOperator() + ", opername=" + this.getOpername() + ", operatDate=" + this.getOperatDate() + ")";
	}
}
