package com.calnotor.business.mapper.sjgw;

import com.calnotor.business.mapper.xjhj.OrderStatisticsMapper_XJHJ;

/**
 * Terminal report queries of the sjgw statistics service, with the signatures XJHJ declares; the
 * statements stand under this mapper's own namespace.
 */
public interface OrderStatisticsMapper_SJGW extends OrderStatisticsMapper_XJHJ {
}
