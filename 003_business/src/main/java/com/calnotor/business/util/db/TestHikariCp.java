/*
 * Builds a HikariCP pool for a MySQL database with fixed pool settings, opens one connection from
 * it and prints how many milliseconds that took.
 */
package com.calnotor.business.util.db;

import com.zaxxer.hikari.HikariDataSource;

import java.sql.SQLException;

public class TestHikariCp {
    public static void main(String[] args) throws SQLException {

        HikariDataSource hikariDataSourceNew = new HikariDataSource();
        hikariDataSourceNew.setJdbcUrl("jdbc:mysql://203.0.113.10:3306/posdbnew?useUnicode=true&characterEncoding=utf8&autoReconnect=true&allowMultiQueries=true&useSSL=false");
        hikariDataSourceNew.setUsername("root");
        hikariDataSourceNew.setPassword("<password>");
        //连接池中的最大连接数量
        hikariDataSourceNew.setMaximumPoolSize(100);
        //连接池中最小空闲链接数量
        hikariDataSourceNew.setMinimumIdle(5);
        //是否自动提交事务
        hikariDataSourceNew.setAutoCommit(Boolean.TRUE);
        //最大存活时间 30分钟
        hikariDataSourceNew.setMaxLifetime(30L * 60 * 1000);
        //关闭闲置连接超时
        hikariDataSourceNew.setIdleTimeout(3L * 60 * 1000);

        //测试连接
        long startTime = System.currentTimeMillis();
        // A pool made with the no-argument constructor starts lazily, so this first call also pays
        // for pool startup, and the printed time covers both.
        hikariDataSourceNew.getConnection();
        long endTime = System.currentTimeMillis();
        System.out.println(endTime - startTime);
    }
}
