/*
 * Keeps one Paho MQTT client in a static field shared by all instances, creating and connecting it
 * from MqttConfigBean settings whenever none is connected. MqttSender connects through it before
 * each publish.
 */
package com.calnotor.business.util.mqtt;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MqttConsumer {

    private static final Logger log = LoggerFactory.getLogger(MqttConsumer.class);

    /**
     * Static, so getClient returns whatever the latest connect call created.
     */
    private static MqttClient mqttClient;

    @Autowired
    private MqttConfigBean mqttConfigBean;

    public static MqttClient getClient() {
        return mqttClient;
    }


    public void connect(String clientid) throws Exception {
        // reuse the shared client while it is still connected
        if( null!= mqttClient ){
            System.out.println("mqttClient.isConnected()"+mqttClient.isConnected());
            if(mqttClient.isConnected()) {
                return  ;
            }
        }
        mqttClient = new MqttClient(mqttConfigBean.getUrl(), clientid, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        // The broker keeps session state for this client id; with auto-reconnect off, a dropped
        // link comes back only on the next connect call.
        options.setCleanSession(false);
        options.setUserName(mqttConfigBean.getUsername());
        options.setPassword(mqttConfigBean.getPassword().toCharArray());
        options.setConnectionTimeout(10);
        options.setKeepAliveInterval(300);
        options.setAutomaticReconnect(false);
        try {
            mqttClient.connect(options);
            log.info("MQTT连接成功:"+mqttConfigBean.getClientid()+":"+mqttClient);
        } catch (Exception e) {
            // Failure is logged, not thrown, so the unconnected client stays set until the next
            // call replaces it.
            log.error("MQTT连接异常",e);
        }


    }


    public void close(){
        try {
            // Needs connect to have run first; errors from closing are ignored.
            mqttClient.close();
        } catch (MqttException e) {
        }
    }

}
