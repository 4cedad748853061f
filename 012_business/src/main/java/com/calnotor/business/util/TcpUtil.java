/*
 * Sends a byte array over a new TCP connection and returns every byte the peer writes until it
 * closes. One limit applies both to connecting and to each single read. Failures reach the caller
 * as an UncheckedIOException that names ip:port.
 */
package com.calnotor.business.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 短连接 TCP 收发：连上 ip:port，写出整包后关闭输出，读到对方关闭为止；超时单位为秒
 */
public class TcpUtil {

    public byte[] send(String ip, int port, byte[] data, int timeOut) {
        // A timeOut of 0 or below falls back to 30000 ms; a timeOut of 5 gives 5000 ms.
        int ms = timeOut > 0 ? timeOut * 1000 : 30000;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), ms);
            socket.setSoTimeout(ms);
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
            // Shutting the output sends end of stream, which tells the peer the request is
            // complete while the loop below still waits for its reply.
            socket.shutdownOutput();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException("支付网络连接失败:" + ip + ":" + port, e);
        }
    }
}
