/*
 * Reads YAML configuration from a Nacos server over its HTTP Open API. init copies the nacos.*
 * settings into static fields and is called from BaseUtilConfig.setEnvironment. The fetch method
 * takes all of its settings as parameters rather than reading those fields. It logs in for a token
 * when a user name is given, downloads the config text, and flattens the YAML into Properties.
 */
package com.calnotor.business.config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import com.alibaba.fastjson.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.YamlPropertiesFactoryBean;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.util.StringUtils;

/**
 * nacos 配置中心(nacos.isOpen=true 时使用), 取 yml 格式的配置内容(Nacos Open API)
 * nacos.serverAddr / group / userName / passWord / nameSpace / accessKey / secretKey
 */
public class NaCosConfig {
    private static final Logger log = LoggerFactory.getLogger(NaCosConfig.class);

    public static String serverAddr;
    public static String group;
    public static String userName;
    public static String passWord;
    public static String nameSpace;
    public static String accessKey;
    public static String secretKey;

    static void init(Environment environment) {
        // Every setting defaults to an empty string, except the group, which defaults to
        // DEFAULT_GROUP.
        serverAddr = environment.getProperty("nacos.serverAddr", "");
        group = environment.getProperty("nacos.group", "DEFAULT_GROUP");
        userName = environment.getProperty("nacos.userName", "");
        passWord = environment.getProperty("nacos.passWord", "");
        nameSpace = environment.getProperty("nacos.nameSpace", "");
        accessKey = environment.getProperty("nacos.accessKey", "");
        secretKey = environment.getProperty("nacos.secretKey", "");
    }

    /**
     * 读取 nacos 中 dataId 的 yml 配置并展开为 Properties, 读取失败返回 null
     */
    public static Properties getNaCosConfigToProperties(String dataId, String group, String serverAddr, String userName,
                                                        String passWord, String nameSpace, String accessKey, String secretKey) {
        try {
            String base = serverAddr.startsWith("http") ? serverAddr : "http://" + serverAddr;
            if (!base.contains("/nacos")) {
                base = base + "/nacos";
            }
            StringBuilder url = new StringBuilder(base).append("/v1/cs/configs?dataId=").append(encode(dataId))
                    .append("&group=").append(encode(group));
            // The namespace is sent as tenant, and only when it has non-blank text.
            if (StringUtils.hasText(nameSpace)) {
                url.append("&tenant=").append(encode(nameSpace));
            }
            if (StringUtils.hasText(userName)) {
                // The login is a form POST; a reply without accessToken gives null, which encode
                // turns into an empty token.
                String login = http(base + "/v1/auth/login", "username=" + encode(userName) + "&password=" + encode(passWord));
                url.append("&accessToken=").append(encode(JSON.parseObject(login).getString("accessToken")));
            }
            String content = http(url.toString(), null);
            YamlPropertiesFactoryBean yaml = new YamlPropertiesFactoryBean();
            yaml.setResources(new ByteArrayResource(content.getBytes(StandardCharsets.UTF_8)));
            // Nested keys are flattened into dotted names, for example base, hessian, isEnable
            // becomes base.hessian.isEnable.
            return yaml.getObject();
        } catch (Exception e) {
            // Any failure, including a non-200 response or bad YAML, is logged and produces null,
            // so callers must check for null.
            log.error("nacos config " + dataId + " error: " + e.getMessage(), e);
            return null;
        }
    }

    private static String encode(String value) throws Exception {
        // Null is encoded as an empty string, so absent parameters still produce valid query text.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /**
     * Sends a GET when postBody is null and a form POST otherwise. Any status other than 200
     * throws, and the whole body is read as UTF-8.
     */
    private static String http(String url, String postBody) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are 5 s, so an unreachable server fails after about 5 s rather than
        // blocking startup indefinitely.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        if (postBody != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(postBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (conn.getResponseCode() != 200) {
            throw new IllegalStateException("nacos " + url + " http " + conn.getResponseCode());
        }
        try (InputStream is = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            is.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
