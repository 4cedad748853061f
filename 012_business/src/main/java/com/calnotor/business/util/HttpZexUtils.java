package com.calnotor.business.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 券平台 HTTP 调用：以 application/json 提交，返回应答正文；通讯失败或非 2xx 时记日志并返回空串
 */
public class HttpZexUtils {

    private static final Logger log = LoggerFactory.getLogger(HttpZexUtils.class);

    public static String post(String url, String json) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("POST");
            // The connect and read limits are each 30 seconds.
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // The body is sent as UTF-8, and the stream is closed before the response is read.
            try (OutputStream out = con.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = con.getResponseCode();
            // Any status outside 200–299 returns "", just like an empty body does, so callers
            // cannot tell the two apart.
            if (code / 100 != 2) {
                log.error("券平台[{}]返回HTTP {}", url, code);
                return "";
            }
            try (InputStream in = con.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                return buf.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            log.error("券平台[{}]通讯异常", url, e);
            return "";
        } finally {
            // The connection is released on success, on a non-2xx status and on an exception
            // alike.
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
