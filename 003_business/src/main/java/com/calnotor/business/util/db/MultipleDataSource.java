/*
 * Routes each connection request to a target data source chosen by a key held per thread. All
 * three setters write the same ThreadLocal, so the last call wins. The key stays on the thread
 * until clearDataSource, so a pooled thread that is not cleared passes its key on to later work.
 */
package com.calnotor.business.util.db;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 多数据源路由：按当前线程设置的数据源键选择目标数据源（键见 DbTools.FilterDatesrc）；
 * 未设置或未配置的键使用缺省数据源
 */
public class MultipleDataSource extends AbstractRoutingDataSource {

    private static final ThreadLocal<String> dataSourceKey = new ThreadLocal<>();

    /**
     * 设置当前线程的数据源键
     */
    public static void setDataSourceKey(String dataSource) {
        dataSourceKey.set(dataSource);
    }

    /**
     * 设置当前线程的本地数据源键
     */
    public static void setLocDataSourceKey(String dataSource) {
        dataSourceKey.set(dataSource);
    }

    /**
     * 设置当前线程的储值卡数据源键
     */
    public static void setMzkDataSourceKey(String dataSource) {
        dataSourceKey.set(dataSource);
    }

    /**
     * 清除当前线程的数据源键，回到缺省数据源
     */
    public static void clearDataSource() {
        dataSourceKey.remove();
    }

    @Override
    protected Object determineCurrentLookupKey() {
        String key = dataSourceKey.get();
        // An empty key counts as no key; a null lookup key makes the routing base class use its
        // default target.
        return (key == null || key.isEmpty()) ? null : key;
    }
}
