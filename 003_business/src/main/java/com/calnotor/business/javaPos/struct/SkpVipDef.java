/*
 * Serializable member-card record whose accessors, equals, hashCode and toString come from Lombok
 * @Data.
 */
package com.calnotor.business.javaPos.struct;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class SkpVipDef implements Serializable{
/**
 * Raw List, so the element type of the card entries is not checked at compile time.
 */
private List vipCardInfos;
private int vipId;
private String vipCode;
private int vipCardType;
private String vipCardTypeName;
private String validDate;
private double validPoint;
private String vipName;
private String status;
}
