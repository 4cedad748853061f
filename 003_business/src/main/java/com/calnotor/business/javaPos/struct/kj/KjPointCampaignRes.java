/*
 * Carries one member points campaign, with times and rules held as plain strings; Lombok @Data
 * generates its accessors.
 */
package com.calnotor.business.javaPos.struct.kj;

import lombok.Data;

import java.io.Serializable;

/**
 * 会员 积分活动 传输类
 */
@Data
public class KjPointCampaignRes implements Serializable {

    private Integer Type;
    private String Name;
    private String StartTime;
    private String EndTime;
    private String RuleDescribe;
    private String Channel;
    private String CalPointRule;


}
