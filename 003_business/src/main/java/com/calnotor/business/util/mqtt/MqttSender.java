/*
 * Publishes text to MQTT topics over MqttConsumer's shared client, connecting it first on every
 * publish. send is the asynchronous QoS 0 entry point, and publish blocks until delivery
 * completes.
 */
package com.calnotor.business.util.mqtt;

import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;

public class MqttSender {

    private static final Logger log = LoggerFactory.getLogger(MqttSender.class);

    @Autowired(required = false)
    private MqttConsumer mqttConsumer;

    /**
     * Called through a Spring proxy with async enabled, this runs on an executor thread, so
     * callers don't wait on the blocking publish.
     */
    @Async
    public void send(String queueName, String msg,String clientid) {
        log.info("=====================>>>>发送主题" + queueName);
        log.info("=====================>>>>发送内容" + msg);
        publish(0, queueName, msg,clientid);
    }

    public void publish(int qos, boolean retained, String topic, String pushMessage,String clientid) {
        MqttMessage message = new MqttMessage();
        message.setQos(qos);
        message.setRetained(retained);
        // No-argument getBytes encodes with the platform default charset.
        message.setPayload(pushMessage.getBytes());
        try {
            // Reuses the shared client if it is connected; connect errors are only printed, so
            // publishing goes ahead on whatever client is set.
            mqttConsumer.connect(clientid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MqttTopic mTopic = MqttConsumer.getClient().getTopic(topic);
        if (null == mTopic) {
            log.error("===================>>>MQTT topic 不存在<<=================");
        }
        MqttDeliveryToken token;
        try {
            token = mTopic.publish(message);
            // Blocks the calling thread until delivery finishes at the chosen QoS or an exception
            // is raised.
            token.waitForCompletion();
        } catch (MqttPersistenceException e) {
            log.error("============>>>publish fail", e);
            e.printStackTrace();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public void publish(int qos, String topic, String pushMessage,String clientid) {
        // Retained defaults to false, so the broker keeps no copy for later subscribers.
        publish(qos, false, topic, pushMessage,clientid);
    }

}
