/*
 * Adds three fields to FunShareModel, and Lombok @Data generates their accessors, equals, hashCode
 * and toString.
 */
package com.calnotor.business.model;

import lombok.Data;

@Data
public class TemporaryPayModel extends FunShareModel {

  /**
   * 迄止时间
   */
  private String clearTime;

  /**
   * 截止天数
   */
  private Long startDay;
  
  /**
   * 租金账期时间
   */
  private String accountDate;

}
