package com.calnotor.business.bean;

/**
 * 收银机工作日志类型
 */
public class WorkLogType {
    /** 开机初始化 */
    public static final String posInit = "0";
    /** 删除商品 */
    public static final String delGoods = "20";
    /** 修改数量 */
    public static final String editQty = "21";
    /** 修改价格 */
    public static final String editPrice = "22";
    /** 折扣/折让 */
    public static final String rebate = "23";
    /** 删除付款 */
    public static final String deletePayment = "24";
    /** 整单取消 */
    public static final String voidSale = "25";
    /** 退货 */
    public static final String refund = "26";
    /** 会员登记 */
    public static final String regMember = "27";
    /** 挂单 */
    public static final String saveTemp = "28";
    /** 挂单明细 */
    public static final String tempDetail = "29";
    /** 挂单复制 */
    public static final String tempCopy = "30";
    /** 补录储值卡 */
    public static final String buLuVic = "31";
}
