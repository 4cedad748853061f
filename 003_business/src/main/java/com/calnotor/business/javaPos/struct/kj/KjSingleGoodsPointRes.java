/*
 * Lombok data holder for a point rule reply: an integer Type plus string name, time window,
 * description, channel and calculation rule.
 */
package com.calnotor.business.javaPos.struct.kj;

import lombok.Data;

import java.io.Serializable;

@Data
public class KjSingleGoodsPointRes implements Serializable {
    private Integer Type;
    private String Name;
    private String StartTime;
    private String EndTime;
    private String RuleDescribe;
    private String Channel;
    private String CalPointRule;
}
