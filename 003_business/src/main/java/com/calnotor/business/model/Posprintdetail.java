/*
 * Print configuration detail row linking a template id to an ERP code within an enterprise. The
 * primitive long ids default to 0 when unset, and @ToString is already implied by @Data.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 打印配置明细（属于 Posprintconfig，按 templateId 关联）
 */
@Data
@Accessors(chain = true)
@ToString
public class Posprintdetail implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableField(value = "templateId")
    private long templateId;

    @TableField(value = "erpCode")
    private String erpCode;

    @TableField(value = "entId")
    private long entId;
}
