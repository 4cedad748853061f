/*
 * Carries the keys of a stock lookup (entity id, barcode, organisation code, distribution code and
 * channel), with accessors generated by Lombok @Data. Because entId is a primitive long, an unset
 * id reads as 0 rather than null.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

@Data
public class QueryStockIn extends AbstractInModel {
  /**
   * 实体号
   */
  private long entId;
  /**
   * 条码
   */
  private String barNo;
  /**
   * 机构编码
   */
  private String orgCode;
  /**
   * 配送编码
   */
  private String erpCode;
  /**
   * 渠道号
   */
  private String channel;

  @Override
  public AbstractInModel transfer(JSONObject jsonParams) {
    return null;
  }
}
