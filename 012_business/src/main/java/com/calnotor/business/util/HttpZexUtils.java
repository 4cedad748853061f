package com.calnotor.business.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 券平台 HTTP 调用：以 application/json 提交，返回应答正文
 */
public class HttpZexUtils {

    public static String post(String url, String json) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setConnectTimeout(30000);
        con.setReadTimeout(30000);
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = con.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        int code = con.getResponseCode();
        try (InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(buf);
            }
            String body = buf.toString(StandardCharsets.UTF_8);
            if (code >= 400) {
                throw new Exception("HTTP " + code + ": " + body);
            }
            return body;
        } finally {
            con.disconnect();
        }
    }
}
