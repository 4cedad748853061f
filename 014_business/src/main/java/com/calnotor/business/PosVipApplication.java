/*
 * Starts the member service as a Spring Boot application with the Mongo auto-configurations
 * excluded and async methods enabled. Component scanning covers only the packages named by the
 * localize.basePackages property, so that property must resolve when the application starts.
 */
package com.calnotor.business;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * 会员服务启动类，会员配置类由 localize.type.vip 选择
 */
@SpringBootApplication(exclude = {MongoAutoConfiguration.class ,MongoDataAutoConfiguration.class})
@ComponentScan(basePackages = "${localize.basePackages}")
@EnableAsync
public class PosVipApplication {

	public static void main(String[] args) {
		SpringApplication.run(PosVipApplication.class, args);
	}
}
