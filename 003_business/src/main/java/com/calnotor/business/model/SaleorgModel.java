/*
 * Sales-organisation row of table saleorg, carrying ERP, shop and organisation codes with a name.
 * status is a nullable Integer that maps by its own name.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import lombok.Data;

/**
 * 销售组织（柜组）
 */
@TableName("saleorg")
@Data
public class SaleorgModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableField("erpCode")
    private String erpCode;

    @TableField("shopCode")
    private String shopCode;

    @TableField("orgCode")
    private String orgCode;

    @TableField("orgName")
    private String orgName;

    private Integer status;
}
