/*
 * Public-field receipt. sale_date stays a string, amount is a double that reads 0 until set, and
 * consumer_type and sellDetail are null until assigned.
 */
package com.calnotor.roc.omf.model.onsalecalc;

import java.io.Serializable;
import java.util.List;

/**
 * 参与促销计算的小票；sale_date 形如 "yyyy-MM-dd HH:mm:ss"。
 */
public class BeanSellOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sale_date;
	public String market;
	public String channel;
	public String consumer_id;
	public List<BeanSellCustomerTypes> consumer_type;
	public String onsale_coupon_type;
	public double amount;
	public List<BeanSellDetail> sellDetail;
}
