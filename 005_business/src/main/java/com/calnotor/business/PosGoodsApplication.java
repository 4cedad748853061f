/*
 * Starts the goods Spring Boot application with Mongo auto-configuration switched off, with mapper
 * and component-scan locations taken from the localize properties, and with @Async methods
 * enabled.
 */
package com.calnotor.business;

import com.calnotor.business.mapperscan.MyMapperScan;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringBootApplication(exclude = {MongoAutoConfiguration.class ,MongoDataAutoConfiguration.class})
@MyMapperScan("${localize.mapperPath.goods}")
@ComponentScan(basePackages = "${localize.basePackages}")
@EnableAsync
public class PosGoodsApplication {

	// Hands the command-line arguments to SpringApplication, which builds the context from the
	// annotations on this class.
	public static void main(String[] args) {
		SpringApplication.run(PosGoodsApplication.class, args);
	}
}
