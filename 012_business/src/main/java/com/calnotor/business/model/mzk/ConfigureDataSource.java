/*
 * Druid pool that trims whitespace around the JDBC URL before storing it.
 */
package com.calnotor.business.model.mzk;

import com.alibaba.druid.pool.DruidDataSource;

public class ConfigureDataSource extends DruidDataSource {

    private static final long serialVersionUID = 1L;

    public void setUrl(String jdbcUrl) {
        // Null passes through untrimmed.
        if (jdbcUrl != null) jdbcUrl = jdbcUrl.trim();
        this.jdbcUrl = jdbcUrl;
    }

}
