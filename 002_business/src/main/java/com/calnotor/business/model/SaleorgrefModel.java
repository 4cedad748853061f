/*
 * Row of saleorgref, named explicitly through @TableName, linking an mkt under an erpCode to an
 * org code and name; no field is marked as key.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import lombok.Data;

@TableName("saleorgref")
@Data
public class SaleorgrefModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableField("erpCode")
    private String erpCode;

    private String mkt;

    @TableField("orgCode")
    private String orgCode;

    @TableField("orgName")
    private String orgName;
}
