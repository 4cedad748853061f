/*
 * Sends one DES-encrypted request and returns the decrypted reply. Both ciphers are built from the
 * same key before connecting. The request travels as a single newline-terminated Base64 line, and
 * only the first reply line is read. Every failure, whether from the key, the connection or
 * decryption, propagates to the caller.
 */
package com.calnotor.business.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密报文的 socket 调用：报文(GBK)以 DES 加密后 Base64 成一行发送，应答同样一行 Base64 密文，解密后返回；
 * timeOut 单位为秒
 */
public class SocketShuttleDes {

    private static final Charset GBK = Charset.forName("GBK");

    public static String sendSocketByDes(String ip, int port, int timeOut, String request, String desKey) throws Exception {
        // DESKeySpec uses the first 8 bytes of the key's UTF-8 encoding and throws
        // InvalidKeyException when there are fewer than 8.
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey.getBytes(StandardCharsets.UTF_8)));
        Cipher enc = Cipher.getInstance("DES");
        enc.init(Cipher.ENCRYPT_MODE, key);
        Cipher dec = Cipher.getInstance("DES");
        dec.init(Cipher.DECRYPT_MODE, key);
        try (Socket socket = new Socket()) {
            // A timeOut of 0 gives 0 ms, which Socket treats as no limit for both the connect and
            // each read.
            socket.connect(new InetSocketAddress(ip, port), timeOut * 1000);
            socket.setSoTimeout(timeOut * 1000);
            OutputStream out = socket.getOutputStream();
            // The trailing newline ends the line that the peer reads. Base64 output contains no
            // newline, so the request can never be split early.
            out.write((Base64.getEncoder().encodeToString(enc.doFinal(request.getBytes(GBK))) + "\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine();
            // readLine returns null when the peer closes without sending a line. That case becomes
            // an IOException rather than a null result.
            if (line == null) {
                throw new java.io.IOException("微支付前置无应答");
            }
            // trim drops surrounding whitespace, such as a carriage return, before Base64
            // decoding. A malformed line throws IllegalArgumentException, and bad ciphertext
            // throws from doFinal.
            return new String(dec.doFinal(Base64.getDecoder().decode(line.trim())), GBK);
        }
    }
}
