/*
 * Sends POST requests with Apache HttpClient. JSON posts set a content type with a charset and an
 * optional locale header, and form posts URL-encode their pairs as UTF-8. Both kinds go through
 * execute. execute applies per-request timeouts, opens a new default client for each call and
 * closes it with the response, reads the body, and rejects any status other than 200. The shorter
 * overloads supply a 10 s connect timeout and a 60 s socket timeout.
 */
package com.calnotor.business.util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.commons.lang.StringUtils;

/**
 * HTTP POST 工具（Apache httpclient）：应答非 200 或连接失败抛 IOException
 */
public class HttpClientUtils {

    private static final int CONNECT_TIMEOUT = 10000;

    private static final int SOCKET_TIMEOUT = 60000;

    public static String postJson(String url, String json) throws IOException {
        return postJson(url, "UTF-8", json, CONNECT_TIMEOUT, SOCKET_TIMEOUT, null);
    }

    public static String postJson(String url, String charset, String json, int connectTimeout, int socketTimeout)
            throws IOException {
        return postJson(url, charset, json, connectTimeout, socketTimeout, null);
    }

    /**
     * locale 非空时放在请求头 locale 中
     */
    public static String postJson(String url, String charset, String json, int connectTimeout, int socketTimeout,
            String locale) throws IOException {
        // An unknown charset name throws before any request is made.
        Charset cs = Charset.forName(charset);
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON.withCharset(cs)));
        // A null or blank locale leaves the header out.
        if (StringUtils.isNotBlank(locale)) {
            post.setHeader("locale", locale);
        }
        return execute(post, cs, connectTimeout, socketTimeout);
    }

    /**
     * 表单 POST
     */
    public static String post(String url, Map<String, String> params) throws IOException {
        List<NameValuePair> pairs = new ArrayList<>();
        // Null params throws NullPointerException. A null value is sent as a bare name with no
        // equals sign.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        return execute(post, StandardCharsets.UTF_8, CONNECT_TIMEOUT, SOCKET_TIMEOUT);
    }

    private static String execute(HttpPost post, Charset charset, int connectTimeout, int socketTimeout)
            throws IOException {
        // The connect timeout also limits the wait for a connection from the pool.
        RequestConfig config = RequestConfig.custom().setConnectTimeout(connectTimeout)
                .setConnectionRequestTimeout(connectTimeout).setSocketTimeout(socketTimeout).build();
        post.setConfig(config);
        // try-with-resources closes the response and then the client, even when the status check
        // throws.
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            // The body is read before the status check so the error message can include it. A
            // reply with no entity gives null.
            String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), charset);
            int status = response.getStatusLine().getStatusCode();
            // Any other code, including 201 or 204, raises IOException.
            if (status != 200) {
                throw new IOException("HTTP " + status + " " + post.getURI() + ": " + body);
            }
            return body;
        }
    }
}
