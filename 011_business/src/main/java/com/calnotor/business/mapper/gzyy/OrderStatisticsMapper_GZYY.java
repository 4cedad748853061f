package com.calnotor.business.mapper.gzyy;

import com.calnotor.business.mapper.xjhj.OrderStatisticsMapper_XJHJ;

/**
 * Terminal report queries of the gzyy statistics service, with the signatures XJHJ declares; the
 * statements stand under this mapper's own namespace.
 */
public interface OrderStatisticsMapper_GZYY extends OrderStatisticsMapper_XJHJ {
}
