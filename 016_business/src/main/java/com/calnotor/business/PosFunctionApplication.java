/*
 * Starts the business-function service as a Spring Boot application. Mongo auto-configuration is
 * excluded, components are scanned from the packages in the localize.basePackages property,
 * mappers are scanned through MyMapperScan, and @Async methods are enabled.
 */
package com.calnotor.business;

import com.calnotor.business.mapperscan.MyMapperScan;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableAsync;

/***
 * 业务函数应用功能
 */

@SpringBootApplication(exclude={MongoAutoConfiguration.class, MongoDataAutoConfiguration.class})
@MyMapperScan("${'localize.mapperPath.function'}")
@ComponentScan(basePackages= "${localize.basePackages}")
@EnableAsync
public class PosFunctionApplication{

	public static void main( String[] args )
	{
    	// The localize.type.function property then decides which FunctionDataConfiger subclass, if
    	// any, registers the data-service beans.
    	SpringApplication.run(PosFunctionApplication.class, args);
    }
}
