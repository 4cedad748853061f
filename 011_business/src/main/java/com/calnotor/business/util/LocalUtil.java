/*
 * Checks at call time that a database schema named after today's date exists. It looks the schema
 * up through the application context's JdbcTemplate bean and fails with IllegalStateException when
 * it is absent.
 */
package com.calnotor.business.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 本地模式工具: 本地当日库以 yyyyMMdd 命名(见 MultipleDataSource.setLocDataSourceKey)
 */
public class LocalUtil {
    private static final Logger log = LoggerFactory.getLogger(LocalUtil.class);

    /**
     * 检查本地当日库是否存在, 不存在时抛出异常
     */
    public static void checkTodayDatabase() {
        // The date uses the JVM's default time zone, so just after midnight the expected schema
        // name follows the server clock, not the till's.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        JdbcTemplate jdbcTemplate = SpringContext.getApplicationContext().getBean(JdbcTemplate.class);
        // The name is bound as a parameter and matched exactly. A missing schema shows up as an
        // empty list, not as a query exception.
        List<String> dbs = jdbcTemplate.queryForList("select schema_name from information_schema.schemata where schema_name = ?", String.class, today);
        if (dbs.isEmpty()) {
            throw new IllegalStateException("本地当日库不存在: " + today);
        }
        log.info("本地当日库存在: {}", today);
    }
}
