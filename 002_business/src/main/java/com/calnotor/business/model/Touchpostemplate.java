/*
 * Touch POS template row keyed by templateId, with a name, an erpCode and a status, and no mkt
 * scope.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import java.io.Serializable;
import lombok.Data;

@Data
public class Touchpostemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId("templateId")
    private Long templateId;

    @TableField("templateName")
    private String templateName;

    @TableField("erpCode")
    private String erpCode;

    private String status;
}
