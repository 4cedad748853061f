/*
 * Code-and-name row under an erpCode. The table is derived from the class name, and no field
 * carries @TableId.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import java.io.Serializable;
import lombok.Data;

@Data
public class InstallationType_JD implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableField("erpCode")
    private String erpCode;

    private String code;

    private String name;
}
