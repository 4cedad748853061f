/*
 * Extends CheckPlanModel with a shopCode field, with Lombok generating its chained accessors.
 */
package com.calnotor.business.bean;

import com.calnotor.business.model.CheckPlanModel;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class CheckPlanModelVO extends CheckPlanModel {
    private static final long serialVersionUID = 1;

    private String shopCode;

}
