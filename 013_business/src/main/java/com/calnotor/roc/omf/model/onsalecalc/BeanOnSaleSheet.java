/*
 * Public-field sheet bean made of scalar settings, five joined detail lists that stay null until
 * loaded, and a shallow clone.
 */
package com.calnotor.roc.omf.model.onsalecalc;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 促销主单（FRAM_ONSALE_SHEET 一行）及其参与商品、商品组、门店、顾客、排除商品。
 * 字段名与表列名一致（不区分大小写），由 LocalDatabaseUtil 按名装载。
 */
public class BeanOnSaleSheet implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public int period_num;
	public String period_title;
	public String sheet_id;
	public long sheet_serial;
	public String onsale_channel;
	public String onsale_title;
	public int onsale_weight;
	/**
	 * onsale_type is the int that OnSaleRule.getGroupIdByOnSaleType takes to find a rule group.
	 */
	public int onsale_type;
	public String onsale_type_name;
	public Date onsale_date_start;
	public Date onsale_date_end;
	public String onsale_weeklist;
	public String onsale_time_start;
	public String onsale_time_end;
	public String onsale_customer_range_type;
	public int onsale_condition_source;
	public int onsale_condition_type;
	public int onsale_condition_rule;
	/**
	 * A plain int, so it matches EnumOnSaleFunction only through that enum's getId values.
	 */
	public int onsale_calculate_function;
	/**
	 * Has the same name as BeanSellOrder.onsale_coupon_type.
	 */
	public String onsale_coupon_type;
	public String onsale_grade_rule;
	public String onsale_is_multiple;
	public String onsale_is_exclusion;
	public int onsale_execute_times;
	// 备用数值，未装载时为 NaN
	public double num1 = Double.NaN;
	public double num2 = Double.NaN;
	public double num3 = Double.NaN;
	public double num4 = Double.NaN;
	public double num5 = Double.NaN;
	public String str1;
	public String str2;
	public String str3;
	public String str4;
	public String str5;

	public List<BeanOnSaleJoinGoods> joinGoods;
	public List<BeanOnSaleJoinGroup> joinGroup;
	public List<BeanOnSaleJoinStore> joinStore;
	public List<BeanOnSaleJoinCustomer> joinCustomer;
	public List<BeanOnSaleExceptGoods> exceptGoods;

	// 查找结果：1 找到，-1 出错
	public int ref_code;
	public String ref_info;

	/**
	 * 浅复制：返回的单据与内存中的单据共用参与明细，只有 ref_code/ref_info 各自独立。
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Implementing Cloneable lets Object.clone succeed instead of throwing. The copy keeps the
		// runtime class, so cloning a Jvm_BeanOnSaleSheet yields a Jvm_BeanOnSaleSheet.
		return super.clone();
	}
}
