/*
 * Performs one request-response exchange over a new TCP connection. The message is written as GBK
 * bytes, and the output half is then shut so the peer sees end of stream. Everything the peer
 * sends until it closes is decoded from GBK and returned.
 */
package com.calnotor.business.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 报文 socket 调用：发送已带长度头的报文，读取对方应答直到连接关闭；失败时返回空串
 * connectTimeout 为 0 时使用 readTimeout，时间单位毫秒
 */
public class SocketClientUtil {

    private static final Logger log = LoggerFactory.getLogger(SocketClientUtil.class);

    public static String sendCIPMessage(String msg, String ip, int port, int connectTimeout, int readTimeout) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), connectTimeout > 0 ? connectTimeout : readTimeout);
            // A readTimeout of 0 makes reads wait indefinitely. If connectTimeout is also 0, the
            // connect waits indefinitely too.
            socket.setSoTimeout(readTimeout);
            socket.getOutputStream().write(msg.getBytes("GBK"));
            socket.getOutputStream().flush();
            socket.shutdownOutput();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // transferTo returns only when the peer closes its side, so a peer that keeps the
            // connection open holds this call until the read timeout fires.
            in.transferTo(out);
            return out.toString("GBK");
        } catch (Exception e) {
            log.error("socket[{}:{}]通讯异常", ip, port, e);
            return "";
        }
    }
}
