/*
 * Empty of fields, with @Data supplying only equals, hashCode and toString.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 查询活动规则信息入参
 */
@Data
public class GetGiveRuleIn implements Serializable {

    private static final long serialVersionUID = 1L;
}
