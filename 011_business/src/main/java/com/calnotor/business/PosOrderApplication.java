/*
 * Starts the order business application: main hands the class and arguments to SpringContext.run,
 * and the configure override lets the same class start as a WAR in an external servlet container.
 * Async methods are enabled, and mapper scanning comes from MyMapperScan with a placeholder path.
 */
package com.calnotor.business;

import com.calnotor.business.mapperscan.MyMapperScan;
import com.calnotor.business.util.SpringContext;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * Excluding both Mongo auto-configurations means no Mongo client or template is created
 * automatically, so any Mongo access needs explicitly declared beans.
 */
@SpringBootApplication(exclude = { MongoAutoConfiguration.class, MongoDataAutoConfiguration.class })
@MyMapperScan("${'localize.mapperPath.order'}")
@EnableAsync
public class PosOrderApplication extends SpringBootServletInitializer{

	public static void main(String[] args) {
		SpringContext.run(PosOrderApplication.class, args);
	}
	
	 @Override
	 protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
	        // Only used on WAR deployment; a standalone start goes through main instead.
	        return builder.sources(PosOrderApplication.class);
	 }
}
