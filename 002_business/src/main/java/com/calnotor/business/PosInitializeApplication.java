/*
 * Starts the Spring Boot application with Mongo auto-configuration excluded, so no Mongo client or
 * template is created automatically, and component scanning takes its base packages from the
 * localize.basePackages property.
 */
package com.calnotor.business;

import com.calnotor.business.mapperscan.MyMapperScan;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication(exclude = {MongoAutoConfiguration.class, MongoDataAutoConfiguration.class})
@MyMapperScan(value = "${'localize.mapperPath.initialize'}")
@ComponentScan(basePackages = "${localize.basePackages}")
public class PosInitializeApplication {

    public static void main(String[] args) {
        SpringApplication.run(PosInitializeApplication.class, args);
    }
}
