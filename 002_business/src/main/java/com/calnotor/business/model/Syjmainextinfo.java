/*
 * Code/value extension row for a terminal, identified by syjmainid together with mkt and syjh
 * under an erpCode, with a sourceitem. There is no @TableId.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import java.io.Serializable;
import lombok.Data;

@Data
public class Syjmainextinfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long syjmainid;

    private String mkt;

    private String syjh;

    @TableField("erpCode")
    private String erpCode;

    private String code;

    private String value;

    private String sourceitem;
}
