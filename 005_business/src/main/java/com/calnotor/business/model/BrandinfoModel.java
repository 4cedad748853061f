/*
 * Holds one brand row that MyBatis-Plus maps to the brandinfo table, and can be serialized. Plain
 * getters and setters hold the seven fields. equals, hashCode and toString all cover every field.
 * Two models are therefore equal only when all seven values match, with null matching null, and
 * equal models always hash alike.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 *
 * (Brandinfo)实体类
 */
@TableName("brandinfo")
public class BrandinfoModel implements Serializable {
    private static final long serialVersionUID = 1L;


    /**
     * Marks brandId as the primary key column. No id type is given, so how new ids are produced
     * follows the MyBatis-Plus global setting.
     */
    @TableId("brandId")
    private Long brandId;
    /**
     * Column names are spelled out so each camelCase field maps to a column of the same name.
     * Without them, the MyBatis-Plus default underscore mapping would look for a column named
     * ent_id.
     */
    @TableField("entId")
    private Long entId;
    @TableField("erpCode")
    private String erpCode;
    @TableField("brandName")
    private String brandName;
    @TableField("brandSCode")
    private String brandSCode;
    @TableField("brandCode")
    private String brandCode;
    @TableField("shardingCode")
    private String shardingCode;

    public Long getBrandId() {
        return brandId;
    }

    public Long getEntId() {
        return entId;
    }

    public String getErpCode() {
        return erpCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandSCode() {
        return brandSCode;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public String getShardingCode() {
        return shardingCode;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public void setEntId(Long entId) {
        this.entId = entId;
    }

    public void setErpCode(String erpCode) {
        this.erpCode = erpCode;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrandSCode(String brandSCode) {
        this.brandSCode = brandSCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public void setShardingCode(String shardingCode) {
        this.shardingCode = shardingCode;
    }

    /**
     * Compares field by field and stops at the first mismatch. Two models whose fields are all
     * null are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof BrandinfoModel)) return false;
        final BrandinfoModel other = (BrandinfoModel) o;
        // Asks the other object's canEqual, so a subclass that narrows canEqual can refuse
        // equality with a plain BrandinfoModel, which keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$brandId = this.getBrandId();
        final Object other$brandId = other.getBrandId();
        if (this$brandId == null ? other$brandId != null : !this$brandId.equals(other$brandId)) return false;
        final Object this$entId = this.getEntId();
        final Object other$entId = other.getEntId();
        if (this$entId == null ? other$entId != null : !this$entId.equals(other$entId)) return false;
        final Object this$erpCode = this.getErpCode();
        final Object other$erpCode = other.getErpCode();
        if (this$erpCode == null ? other$erpCode != null : !this$erpCode.equals(other$erpCode)) return false;
        final Object this$brandName = this.getBrandName();
        final Object other$brandName = other.getBrandName();
        if (this$brandName == null ? other$brandName != null : !this$brandName.equals(other$brandName)) return false;
        final Object this$brandSCode = this.getBrandSCode();
        final Object other$brandSCode = other.getBrandSCode();
        if (this$brandSCode == null ? other$brandSCode != null : !this$brandSCode.equals(other$brandSCode))
            return false;
        final Object this$brandCode = this.getBrandCode();
        final Object other$brandCode = other.getBrandCode();
        if (this$brandCode == null ? other$brandCode != null : !this$brandCode.equals(other$brandCode)) return false;
        final Object this$shardingCode = this.getShardingCode();
        final Object other$shardingCode = other.getShardingCode();
        if (this$shardingCode == null ? other$shardingCode != null : !this$shardingCode.equals(other$shardingCode))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof BrandinfoModel;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in declaration order, sets result to result times 59
        // plus the field's hash, or 43 if the field is null. int overflow wraps without error.
        // With all fields null the values run 102, 6061, 357642, 21100921 and 1244954382, then
        // wrap to 437864549 and end at 64204658.
        final int PRIME = 59;
        int result = 1;
        final Object $brandId = this.getBrandId();
        result = result * PRIME + ($brandId == null ? 43 : $brandId.hashCode());
        final Object $entId = this.getEntId();
        result = result * PRIME + ($entId == null ? 43 : $entId.hashCode());
        final Object $erpCode = this.getErpCode();
        result = result * PRIME + ($erpCode == null ? 43 : $erpCode.hashCode());
        final Object $brandName = this.getBrandName();
        result = result * PRIME + ($brandName == null ? 43 : $brandName.hashCode());
        final Object $brandSCode = this.getBrandSCode();
        result = result * PRIME + ($brandSCode == null ? 43 : $brandSCode.hashCode());
        final Object $brandCode = this.getBrandCode();
        result = result * PRIME + ($brandCode == null ? 43 : $brandCode.hashCode());
        final Object $shardingCode = this.getShardingCode();
        result = result * PRIME + ($shardingCode == null ? 43 : $shardingCode.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the text null. Every field, including shardingCode, appears.
        return "BrandinfoModel(brandId=" + this.getBrandId() + ", entId=" + this.getEntId() + ", erpCode=" + this.getErpCode() + ", brandName=" + this.getBrandName() + ", brandSCode=" + this.getBrandSCode() + ", brandCode=" + this.getBrandCode() + ", shardingCode=" + this.getShardingCode() + ")";
    }
}
