/*
 * Dictionary data row keyed by dictDataId. The camel-case columns carry explicit @TableField
 * names, while code, value and status rely on the default single-word mapping.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import java.io.Serializable;
import lombok.Data;

@Data
public class Configdictionarydata implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId("dictDataId")
    private Long dictDataId;

    @TableField("erpCode")
    private String erpCode;

    @TableField("dictCode")
    private String dictCode;

    private String code;

    @TableField("cnName")
    private String cnName;

    private String value;

    private String status;
}
