/*
 * Builds the Redis client stack from values held in GlobalInfo: a Jedis pool config, a cluster
 * node set, a connection factory that picks cluster or single-host mode, a RedisTemplate that
 * stores everything as strings, and a RedisUtil that wraps that template. Spring wires them in
 * dependency order: the factory receives the pool and cluster beans, the template receives the
 * factory, and RedisUtil receives the template. The mode switch is the string redisMode. Only the
 * exact value "cluster" selects cluster mode, and any other value, including null, falls through
 * to single-host settings.
 */
package com.calnotor.business.config;

import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.util.RedisUtil;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisClusterConfiguration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.RedisNode;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

import redis.clients.jedis.Connection;
import redis.clients.jedis.JedisPoolConfig;

@Configuration
public class RedisConfig{

    private static final Logger log = LoggerFactory.getLogger(RedisConfig.class);

    @Autowired
    private GlobalInfo globalInfo ;

    @Value("${globalinfo.redisip}")
    private String redisip ;


    @Bean
    public JedisPoolConfig jedisPoolConfig() {
        // Pool sizing and eviction settings all come from GlobalInfo, and the same pool config
        // serves both the cluster factory and the single-host factory.
        JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();

        jedisPoolConfig.setMaxIdle(globalInfo.redismaxidle);
        jedisPoolConfig.setMaxTotal(globalInfo.redisMaxTotal);
        jedisPoolConfig.setMaxWaitMillis(globalInfo.redismaxWaitMillis);




        jedisPoolConfig.setMinEvictableIdleTimeMillis(globalInfo.redisminEvictableIdleTimeMillis);
        jedisPoolConfig.setNumTestsPerEvictionRun(globalInfo.redisnumTestsPerEvictionRun);
        jedisPoolConfig.setTimeBetweenEvictionRunsMillis(globalInfo.redistimeBetweenEvictionRunsMillis);
        // These three flags decide whether the pool validates a connection when it is borrowed,
        // while it sits idle, and when it is returned, each as GlobalInfo sets it.
        jedisPoolConfig.setTestOnBorrow(globalInfo.redistestOnBorrow);
        jedisPoolConfig.setTestWhileIdle(globalInfo.testWhileIdle);
        jedisPoolConfig.setTestOnReturn(globalInfo.redistestOnReturn);

        return jedisPoolConfig;
    }


    @Bean
    public RedisClusterConfiguration redisClusterConfiguration() {

        // Non-cluster mode still needs a bean here because the connection factory method takes it
        // as a parameter, so it gets an empty configuration that the single-host branch never
        // reads.
        if("cluster".equals(globalInfo.redisMode)) {
            RedisClusterConfiguration redisClusterConfiguration = new RedisClusterConfiguration();
            // In cluster mode redisip is a comma-separated list of host:port pairs, so
            // "hostA:7000,hostB:7001" gives two entries.
            String[] serverArray = globalInfo.redisip.split(",");

            Set<RedisNode> nodes = new HashSet<RedisNode>();
            for (String ipPort : serverArray) {
                // Each entry needs a colon, or ip[1] throws before the probe runs. The host is
                // trimmed but the port is not, so "hostA: 7000" makes Integer.valueOf throw.
                String[] ip = ipPort.split(":");


                // A plain connection is opened to each node as a startup reachability probe. A
                // node that fails is logged and skipped by continue, and the finally block still
                // closes its connection.
                Connection connection = new Connection(ip[0].trim(), Integer.valueOf(ip[1]));
                try {
                    connection.connect();
                }catch (Exception e){
                    log.error("无法连接集群节点 ip:{},port:{}",ip[0].trim(),Integer.valueOf(ip[1]));
                    log.error(e.getMessage(),e);
                    continue;
                }finally {
                    connection.close();
                }

                // Only nodes that answered the probe reach this line, so if none answer, the node
                // set passed to the cluster configuration is empty.
                nodes.add(new RedisNode(ip[0].trim(), Integer.valueOf(ip[1])));

                log.info("添加集群节点ip:{},port:{}",ip[0].trim(),Integer.valueOf(ip[1]));
            }

            redisClusterConfiguration.setClusterNodes(nodes);
            // This caps how many cluster redirects a command follows before it fails.
            redisClusterConfiguration.setMaxRedirects(globalInfo.maxRedirectsac);

            return redisClusterConfiguration;
        }else {
            return new RedisClusterConfiguration() ;
        }

    }



    @Bean
    public JedisConnectionFactory JedisConnectionFactory(JedisPoolConfig jedisPoolConfig,RedisClusterConfiguration redisClusterConfiguration) {



        JedisConnectionFactory jedisConnectionFactory = null ;

        // Both branches apply the same database, password and timeout. A negative database number
        // is clamped, so -1 becomes database 0.
        if ("cluster".equals(globalInfo.redisMode)) {
            jedisConnectionFactory = new JedisConnectionFactory(redisClusterConfiguration, jedisPoolConfig);
            jedisConnectionFactory.setDatabase(globalInfo.database < 0 ? 0 : globalInfo.database);
            jedisConnectionFactory.setPassword(globalInfo.pwd);
            jedisConnectionFactory.setTimeout(globalInfo.redispooltimeout);
        }else {


            // The pool config is set through both the constructor and setPoolConfig. Host and port
            // then come from globalInfo.redisip and globalInfo.port, so in this mode redisip must
            // be a single host, not a comma list.
            jedisConnectionFactory = new JedisConnectionFactory(jedisPoolConfig);
            jedisConnectionFactory.setPoolConfig(jedisPoolConfig);
            log.info("globalInfo.myredisip: " + globalInfo.redisip);
            log.info("globalInfo.redisip: " + redisip);
            log.info("globalInfo.redisip: " + globalInfo.port);
            jedisConnectionFactory.setHostName(globalInfo.redisip);
            jedisConnectionFactory.setPort(globalInfo.port);
            jedisConnectionFactory.setDatabase(globalInfo.database < 0 ? 0 : globalInfo.database);
            jedisConnectionFactory.setPassword(globalInfo.pwd);
            jedisConnectionFactory.setTimeout(globalInfo.redispooltimeout);
        }


        return jedisConnectionFactory;
    }



    @Bean
    public RedisTemplate<String, Object> functionDomainRedisTemplate(RedisConnectionFactory redisConnectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();


        this.initDomainRedisTemplate(template, redisConnectionFactory);
        return template;
    }

    /**
     * 设置数据存入 redis 的序列化方式
     * @param redisTemplate
     * @param redisConnectionFactory
     */
    private void initDomainRedisTemplate(RedisTemplate<String, Object> redisTemplate, RedisConnectionFactory redisConnectionFactory) {
        //创建 String 格式序列化对象
        StringRedisSerializer stringRedisSerializer = new StringRedisSerializer();
        //设置 RedisTemplate 模板 API 的序列化方式为 String
        redisTemplate.setKeySerializer(stringRedisSerializer);
        // Values use the string serializer too, so although the template is typed Object, values
        // written through it must be Strings or serialization fails with a ClassCastException.
        redisTemplate.setValueSerializer(stringRedisSerializer);
        redisTemplate.setHashKeySerializer(stringRedisSerializer);
        redisTemplate.setHashValueSerializer(stringRedisSerializer);
        // Transaction support makes the template take part in Spring-managed transactions by
        // binding its connection to the current transaction.
        redisTemplate.setEnableTransactionSupport(true);
        redisTemplate.setConnectionFactory(redisConnectionFactory);
    }

    @Bean(name = "redisUtil")
    public RedisUtil redisUtil(RedisTemplate<String, Object> redisTemplate) {
        // RedisUtil gets its template through a setter rather than its constructor, so it holds no
        // template until this call runs.
        RedisUtil redisUtil = new RedisUtil();
        redisUtil.setRedisTemplate(redisTemplate);
        return redisUtil;
    }
}
