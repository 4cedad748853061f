package com.calnotor.business.mapper.wslf;

import com.calnotor.business.mapper.xjhj.OrderStatisticsMapper_XJHJ;

/**
 * Terminal report queries of the wslf statistics service, with the signatures XJHJ declares; the
 * statements stand under this mapper's own namespace.
 */
public interface OrderStatisticsMapper extends OrderStatisticsMapper_XJHJ {
}
