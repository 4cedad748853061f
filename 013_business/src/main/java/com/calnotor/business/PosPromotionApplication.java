/*
 * Starts the Spring Boot promotion service with Mongo auto-configuration excluded, component
 * scanning limited to the packages named by the localize.basePackages property, and asynchronous
 * method execution enabled.
 */
package com.calnotor.business;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * 中台营销服务启动类
 */
@SpringBootApplication(exclude = { MongoAutoConfiguration.class, MongoDataAutoConfiguration.class })
@ComponentScan(basePackages = {"${localize.basePackages}"})
@EnableAsync
public class PosPromotionApplication {

	public static void main(String[] args) {
		SpringApplication.run(PosPromotionApplication.class, args);
	}
}
