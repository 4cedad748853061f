/*
 * Describes a goods lookup by entity, barcode, organisation, distributor code, channel and
 * assistant, together with a reference price and pricing mode. Lombok's @Data generates the
 * getters, setters, equals, hashCode and toString.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

/**
 * Without callSuper, the generated equals and hashCode compare only the fields declared in this
 * class. The field type starts as "0" (consumer side) until set to "1", while entId and refPrice
 * read as 0 when unset.
 */
@Data
public class QueryGoodIn extends AbstractInModel {

	private static final long serialVersionUID = 1L;

	/*-----------------编码-------------------*/
	/**
	 * 实体号
	 */
	private long entId;
	/**
	 * 条码编号
	 */
	private String barNo;
	/**
	 * 参考价格
	 */
	private double refPrice;
	/**
	 * 计价模式
	 */
	private String calcMode;
	/**
	 * 机构编码
	 */
	private String orgCode;
	/**
	 * 配送商编号
	 */
	private String erpCode;
	/**
	 * 导购员工号
	 */
	private String assistantId;
	/**
	 * 渠道号
	 */
	private String channel;

	/**
	 * 0= 消费者端 <br>
	 * 1= 员工端
	 */
	private String type = "0";
	/*-----------------日期-------------------*/
  /**
   * 出库日期
   */
  private String date;


	@Override
	public AbstractInModel transfer(JSONObject jsonParams) {
		return null;
	}
}
