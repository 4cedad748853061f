package com.calnotor.business.util;

/**
 * 积分支付公共处理：入参组装、付款行生成与储值卡相同
 */
public class PointsSaleUtil extends MzkSaleUtil {
}
