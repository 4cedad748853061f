package com.calnotor.business.javaPos.struct.myshopr10;

import java.io.Serializable;

import lombok.Data;

/**
 * @apiDefine PayInfo 云表-会员支付及优惠结构<br>
 *            数据模型说明:<br>
 *            db.table|json/text|mysql: R10PayInfo|com.calnotor.business.javaPos.struct.
 *            myshopr10.R10PayInfo|模型类<br>
 * 
 */
@Data
public class R10PayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sheetno; // 小票号(V=0为订单号,否则为销售号)|C18|String
	private Integer rowno; // 明细ID|N|Integer
	private String paycode; // 支付方式代码|C8|String

	private String payname; // 支付方式名称|C100|String
	private Double ybje; // 外币面额|N|Double
	private Double je; // 付款金额|N|Double
	/**
	 * realpayvalue can differ from je when change is given, so sums of collected money should use
	 * this field, not je.
	 */
	private Double realpayvalue; // 有效金额(实际收款金额 可能存在找零 aje有效金额 je交易金额)|N|Double
	private Double exchangerate; // 汇率|N|Double
	private String keyno; // 外币券|C50|String
	private Double merchantdiscvalue; // 商家优惠值|Double
	private Double paydiscvalue; // 支付金额优惠值|Double
	/**
	 * flag is a boxed Integer and may be null, which is neither of the two documented values 0 and
	 * 1.
	 */
	private Integer flag; // 0-参与活动 1-不参与活动|Integer

}
