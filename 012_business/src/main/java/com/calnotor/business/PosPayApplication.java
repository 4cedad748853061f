/*
 * Boots the pay service as a Spring Boot application with async method support and without Mongo
 * auto-configuration. Mapper scanning and component scanning take their package paths from the
 * localize.mapperPath.pay and localize.basePackages properties, so both must resolve at startup.
 */
package com.calnotor.business;

import com.calnotor.business.mapperscan.MyMapperScan;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * 支付服务启动类，支付配置类由 localize.type.pay 选择
 */
@SpringBootApplication(exclude = {MongoAutoConfiguration.class ,MongoDataAutoConfiguration.class})
@MyMapperScan("${localize.mapperPath.pay}")
@ComponentScan(basePackages = "${localize.basePackages}")
@EnableAsync
public class PosPayApplication {

	public static void main(String[] args) {
		SpringApplication.run(PosPayApplication.class, args);
	}
}
