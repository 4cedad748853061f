/*
 * Reads group-member settings from a mode's system parameters and exchanges one JSON line with the
 * group-member service over a new TCP socket on each call. send wraps the service name and data in
 * an envelope and connects to the host and port held in GlobalInfo. It writes one
 * newline-terminated UTF-8 line and returns the first line read back. Parameter lookups return an
 * empty string, never null.
 */
package com.calnotor.business.util;

import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.javaPos.global.GlobalInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 集团会员通信（Pay 服务的 PayTools 与 Vip 服务的 WslfVipTools 共用）：按 GlobalInfo.wslfvipIp/wslfvipPort
 * 建立 socket，发送一行 {"service":..,"data":{..}} 报文，读取一行 JSON 应答
 */
public class WslfVipClient {

    private static final Logger log = LoggerFactory.getLogger(WslfVipClient.class);

    /** 集团会员侦听 ip:端口 参数 */
    public String getJTHYCode(ModeDetailsVo modeDetailsVo) {
        return getPara(modeDetailsVo, "JTHY");
    }

    /** 集团会员机构号参数 */
    public String getJGDMCode(ModeDetailsVo modeDetailsVo) {
        return getPara(modeDetailsVo, "JGDM");
    }

    /**
     * Both null mode details and a missing parameter yield ""; a value that is found is trimmed.
     */
    private String getPara(ModeDetailsVo modeDetailsVo, String code) {
        if (modeDetailsVo == null) {
            return "";
        }
        String value = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), code);
        return value == null ? "" : value.trim();
    }

    protected String send(String service, String data) throws IOException {
        // data is inserted as raw JSON and service goes between quotes without escaping, so data
        // must already be a JSON value such as an object.
        String line = "{\"service\":\"" + service + "\",\"data\":" + data + "}";
        try (Socket socket = new Socket()) {
            // The setting is in seconds, and zero or negative falls back to 30000 ms; for example,
            // 10 gives 10000 ms for the connect and for each read.
            int timeout = GlobalInfo.wslfvipTimeOut > 0 ? GlobalInfo.wslfvipTimeOut * 1000 : 30000;
            socket.connect(new InetSocketAddress(GlobalInfo.wslfvipIp, GlobalInfo.wslfvipPort), timeout);
            socket.setSoTimeout(timeout);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            out.write(line + "\n");
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String rev = in.readLine();
            log.info("集团会员[{}]应答:{}", service, rev);
            // A peer that closes without sending a line yields null, which becomes an IOException;
            // try-with-resources closes the socket on every path.
            if (rev == null) {
                throw new IOException("集团会员无应答");
            }
            return rev;
        }
    }
}
