/*
 * Spring configuration, active only when spring.profiles.active equals localmss, that builds two
 * Druid connection pools, keyed ompevent and omporder, and wires MyBatis and transaction beans
 * onto them. Each pool is created on first request by getDs from the calnotor.dataSource.<key>
 * properties and kept in a map, so the transaction manager and the session factory for one key get
 * the same pool whatever order Spring calls the bean methods in. Each session factory picks its
 * MyBatis config file from its pool's dbtype. Three batch-mode FMybatisTemplate beans sit on the
 * event session factory and one sits on the order session factory.
 */
package com.calnotor.business.config.mss;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidDataSourceFactory;
import com.calnotor.omd.storage.FMybatisTemplate;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

@Configuration
@ConditionalOnProperty(name = "spring.profiles.active", havingValue = "localmss")
public class Event_DataConfiger {
	private static final Logger log = LoggerFactory.getLogger(Event_DataConfiger.class);
	 
	/**
	 * Source of every pool setting read by getValue and getDs.
	 */
	@Autowired
	public Environment env;
	
	/**
	 * The DefaultResourceLoader set at construction is replaced when Spring injects the context's
	 * loader; the loader resolves the classpath MyBatis config files.
	 */
	@Autowired
    protected ResourceLoader resourceLoader = new DefaultResourceLoader();

	/**
	 * One pool per dbkey, filled by getDs the first time a key is requested and read on every
	 * later request for that key.
	 */
	private final Map<String, DataSource> dataSources = new ConcurrentHashMap<String, DataSource>();

	/**
	 * Returns the property only when it is set and non-empty, otherwise the default. For example,
	 * an unset or empty calnotor.dataSource.ompevent.maxActive yields "50".
	 */
	private String getValue(String key,String defaultVal) {
		String val = env.getProperty(key);
		if(val != null && !val.isEmpty()) {
			return val ;
		}
		return defaultVal;
	}
	
	/**
	 * Builds a Druid pool once per dbkey from properties under calnotor.dataSource.<dbkey>; for dbkey ompevent the
	 * url is read from calnotor.dataSource.ompevent.url. Returns null if Druid rejects the
	 * properties, and callers then fail on the cast or dereference.
	 */
	private DataSource getDs(final String dbkey) {
		DataSource cached = dataSources.get(dbkey);
		// A pool built by an earlier bean method is returned here, which is what lets both beans
		// for one key share a pool.
		if (cached != null) {
			return cached;
		}
		Properties props = new Properties();
		
		String prestr = "calnotor.dataSource."+dbkey;
		// These connection settings go in unfiltered, so a missing key makes Properties.put throw
		// NullPointerException before the try block is reached, and bean creation fails.
		props.put("driverClassName", env.getProperty(prestr + ".driverClassName"));
		props.put("url", env.getProperty(prestr + ".url"));
		props.put("username", env.getProperty(prestr + ".username"));
		props.put("password", env.getProperty(prestr + ".password"));
		// Tuning values fall back to defaults: 50 active, 3 idle, a wait of 60000, and
		// abandoned-connection removal on with a timeout of 600.
		props.put("maxActive", getValue(prestr + ".maxActive","50"));
        // The property is named maxWaitMillis but is stored under Druid's maxWait key.
        props.put("maxWait", getValue(prestr + ".maxWaitMillis","60000"));
        props.put("minIdle", getValue(prestr + ".minIdle","3"));
        props.put("removeAbandoned", getValue(prestr + ".removeAbandoned","true"));
        props.put("removeAbandonedTimeout", getValue(prestr + ".removeAbandonedTimeout","600"));
        props.put("validationQuery", env.getProperty(prestr + ".validationQuery"));
		try {
			DruidDataSource datasource;
			// The cast holds because DruidDataSourceFactory creates a DruidDataSource.
			datasource = (DruidDataSource) DruidDataSourceFactory.createDataSource(props);
			// dbtype is not a Druid property, so it is set on the pool directly; the session
			// factory beans later read it back to choose their config file.
			datasource.setDbType(env.getProperty(prestr + ".dbtype"));
			// The pool is cached only after it is created, so a failed attempt is tried again on
			// the next call for the same key.
			dataSources.put(dbkey, datasource);
			return datasource;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Bean(name = "transactionManagerEvent")
    public DataSourceTransactionManager transactionManager() throws Exception {
    	// getDs reuses the pool per dbkey, so this transaction manager and
    	// sqlSessionFactoryEvent share the same ompevent pool.
    	DataSource dataSource = getDs("ompevent");
        return new DataSourceTransactionManager(dataSource);
    }
	
	@Bean(name = "sqlSessionFactoryEvent")
    public SqlSessionFactoryBean onSqlSessionFactoryBeanEvent(){
        SqlSessionFactoryBean service = new SqlSessionFactoryBean();
        DataSource datasource = getDs("ompevent");
        // The config file name is built from dbtype. For example,
        // calnotor.dataSource.ompevent.dbtype=mysql loads classpath:mybatis-mysql-config.xml.
        String dbtype = ((DruidDataSource)datasource).getDbType();
        
        Resource resource= resourceLoader.getResource("classpath:mybatis-"+dbtype+"-config.xml");
        service.setConfigLocation(resource);
        service.setDataSource(datasource);
       // Spring exposes the SqlSessionFactory produced by this factory bean under the name
       // sqlSessionFactoryEvent, and the template beans below receive it by that qualifier.
       return service;
     }
	
    /**
     * Each of the three event template methods creates its own FMybatisTemplate, all in BATCH
     * executor mode over the same event session factory.
     */
    @Bean(name="StorageOperationEvent")
    public FMybatisTemplate onFMybatisTemplateEvent(@Qualifier("sqlSessionFactoryEvent") SqlSessionFactory sqlSessionFactory){
        return new FMybatisTemplate(sqlSessionFactory, ExecutorType.BATCH);
    }
    
    @Bean(name = "GlobalStorageOperation")
    @Qualifier("GlobalStorageOperation")
    public FMybatisTemplate onFMybatisTemplateGlobal(@Qualifier("sqlSessionFactoryEvent") SqlSessionFactory sqlSessionFactory) {
		return new FMybatisTemplate(sqlSessionFactory, ExecutorType.BATCH);
	}
    
    @Bean(name = "StorageOperation_task")
    @Qualifier("StorageOperation_task")
    public FMybatisTemplate onFMybatisTemplateTask(@Qualifier("sqlSessionFactoryEvent") SqlSessionFactory sqlSessionFactory) {
		return new FMybatisTemplate(sqlSessionFactory, ExecutorType.BATCH);
	}
    
    @Bean(name = "transactionManagerOrder")
    public DataSourceTransactionManager transactionManagerOrder() throws Exception {
    	// This shares the omporder pool with the one given to
    	// sqlSessionFactoryOrder.
    	DataSource dataSource = getDs("omporder");
        return new DataSourceTransactionManager(dataSource);
    }
	
	@Bean(name = "sqlSessionFactoryOrder")
    public SqlSessionFactoryBean onSqlSessionFactoryBeanOrder(){
        SqlSessionFactoryBean service = new SqlSessionFactoryBean();
        DataSource dataSource = getDs("omporder");
        // The config file is chosen as for the event factory, here from
        // calnotor.dataSource.omporder.dbtype.
        String dbtype = ((DruidDataSource)dataSource).getDbType();
        
        Resource resource= resourceLoader.getResource("classpath:mybatis-"+dbtype+"-config.xml");
        service.setConfigLocation(resource);
        service.setDataSource(dataSource);
       return service;
     }
	
    /**
     * This is the only template built on the order session factory, again in BATCH mode.
     */
    @Bean(name="StorageOperationByOrder")
    public FMybatisTemplate onFMybatisTemplateOrder(@Qualifier("sqlSessionFactoryOrder") SqlSessionFactory sqlSessionFactory){
        return new FMybatisTemplate(sqlSessionFactory,ExecutorType.BATCH);
    }
}
