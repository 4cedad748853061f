/*
 * Carries per-item flags and a weighted quantity, serializable, with Lombok accessors and explicit
 * JSON names.
 */
package com.calnotor.business.javaPos.struct.fp;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.io.Serializable;

@Data
public class PosTransactionItemMetadata implements Serializable {
    private static final long serialVersionUID = 1L;
    private double weightedQuantity;
    /**
     * Lombok names the getter isWeighted() for this boolean, so fastjson would otherwise emit
     * "weighted"; the explicit name keeps the "is" prefix.
     */
    @JSONField(name = "isWeighted")
    private boolean isWeighted;
    @JSONField(name = "isRebatable")
    private boolean isRebatable;
    @JSONField(name = "isTaxFree")
    private boolean isTaxFree;
}
