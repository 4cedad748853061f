/*
 * Spring component whose four connection fields are injected from configuration. Each field
 * becomes an empty string when its property is absent, and Lombok generates the accessors.
 */
package com.calnotor.business.util.mqtt;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * MQTT 连接配置（mqtt.url / mqtt.username / mqtt.password / mqtt.clientid）
 */
@Data
@Component
public class MqttConfigBean {

    @Value("${mqtt.url:}")
    private String url;

    @Value("${mqtt.username:}")
    private String username;

    @Value("${mqtt.password:}")
    private String password;

    @Value("${mqtt.clientid:}")
    private String clientid;
}
