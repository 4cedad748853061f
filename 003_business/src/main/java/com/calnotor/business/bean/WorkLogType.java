package com.calnotor.business.bean;

/**
 * 收银机工作日志类型
 * <p>
 * The codes are the ones the work-log tasks (GoodsTask, OrderTask, PromotionTask) give their fixed
 * descriptions; posInit is PosWorkLogState.CSH. deletePayment, saveTemp, tempDetail and tempCopy have no
 * code in the parts: theirs are ones no task's switch reads, so the text their caller passes stays.
 */
public class WorkLogType {
    /** 收银机初始化开机 */
    public static final String posInit = "0";
    /** 删除单品 */
    public static final String delGoods = "23";
    /** 修改数量 */
    public static final String editQty = "41";
    /** 改价 */
    public static final String editPrice = "34";
    /** 折扣 */
    public static final String rebate = "42";
    /** 删除付款 */
    public static final String deletePayment = "25";
    /** 整单取消 */
    public static final String voidSale = "24";
    /** 退货 */
    public static final String refund = "39";
    /** 录会员 */
    public static final String regMember = "45";
    /** 暂存 */
    public static final String saveTemp = "28";
    /** 查询暂存单 */
    public static final String tempDetail = "29";
    /** 复制暂存单 */
    public static final String tempCopy = "30";
    /** 卡补录 */
    public static final String buLuVic = "46";
}
