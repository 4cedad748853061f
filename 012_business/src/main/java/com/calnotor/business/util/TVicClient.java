/*
 * Talks to a card server over a new TCP socket for each call, using a simple binary framing of
 * little-endian four-byte integers and GB2312 strings prefixed by their byte length. Each public
 * operation connects, then sends the protocol version, the store code, a command number and the
 * caller's prebuilt packet bytes, and reads back an integer status. A failing status is followed
 * by error text, which is stored in the static errorText and thrown as an exception. Otherwise the
 * operation reads its own reply shape. Every public operation closes the socket in a finally
 * block, so no connection outlives a call.
 */
package com.calnotor.business.util;

import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.model.wsykt.EcardPacket;
import com.calnotor.business.model.wsykt.PacketInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TVicClient {

    private static final Logger log = LoggerFactory.getLogger(TVicClient.class);
    public static final String TAG = "TVicClient";

    static final int DATABASE_ERROR = -100;

    static final int CARD_CANCEL_COMMAND = 0;
    static final int CARD_READNO_TO_NO_COMMAND = 1;
    static final int CARD_WITHDRAW_COMMAND = 2;
    static final int MEMBER_QUERY_COMMAND = 3;
    static final int PROMOTION_QUERY_COMMAND = 4;
    static final int PROMOTION_SUBMIT_COMMAND = 5;
    static final int TICKET_GRANT_COMMAND = 6;
    static final int TICKET_QUERY_COMMAND = 7;
    static final int VIC_QUERY_COMMAND = 8;
    static final int VIC_WITHDRAW_QUERY_COMMAND = 9;

    /**
     * Command numbers sent after the store code to choose the server operation; tvicQuery,
     * tvicValidation, vicRecharge and vicCancel send 21, 22, 23 and 24 in that order.
     */
    static final int TVIC_QUERY_COMMAND = 21;
    static final int TVIC_CHECK_COMMAND = 22;
    static final int TVIC_SALE_COMMAND = 23;
    static final int TVIC_CANCEL_COMMAND = 24;

    /**
     * Encoding for every string sent and for every reply read, except in recvUtf8Msg.
     */
    private final String charset = "GB2312";

    private InetSocketAddress address;

    private int connTimeout = 9000;
    private int sendTimeout = 9000;
    private int recvTimeout = 9000;

    private Socket socket;

    /**
     * Sent as the first integer of every request; no member here changes it from 0.
     */
    private int version = 0;

    /**
     * Sent as a length-prefixed string right after the version in every request; it is empty after
     * the no-argument constructor until setStoreCode is called.
     */
    public String storeCode = "";

    /**
     * Status of the most recent reply, overwritten by each operation.
     */
    private int errorCode = 0;

    /**
     * Static, so the last server error text is shared by every instance, not kept per client.
     */
    public static String errorText = "";

    private String tranId = "";

    private String chargeId = "";

    private final Map<String, String> vicChargeMap = new HashMap<>();

    private final Map<String, String> reChargeAmtMap = new HashMap<>();



    private String serverIp;
    private int port;
    /**
     * Used by connect as both the connect timeout and the read timeout, in milliseconds.
     */
    private int timeOut = 9000;
    private String branCode = "";

    public TVicClient() {
        log.info("address:{},ip:{}", GlobalInfo.vicIp, GlobalInfo.vicPort);
        address = new InetSocketAddress(GlobalInfo.vicIp, GlobalInfo.vicPort);
        // branCode still holds its empty initializer here, so storeCode starts empty.
        storeCode = branCode;
    }

    protected TVicClient(String ip, int port, String storeCode) {
        address = new InetSocketAddress(ip, port);
        this.storeCode = storeCode;
    }

    /**
     * Replaces the socket field on each call, so one instance handles only one exchange at a time.
     */
    private void connect() throws IOException {
        socket = new Socket();
        socket.connect(address, timeOut);
        socket.setSoTimeout(timeOut);
    }

    /**
     * Errors from close are swallowed so that cleanup in a finally block never masks the
     * operation's own exception.
     */
    private void disconnect() {
        try {
            if (socket != null)
                socket.close();
        } catch (Throwable ignored) {

        }
        socket = null;
    }

    /**
     * Needs connect to have run first, because the socket field is null after disconnect.
     */
    private void sendBlock(byte[] data, int offset, int count) throws IOException {
        OutputStream outputStream = socket.getOutputStream();
        outputStream.write(data, offset, count);
    }

    private void recvBlock(byte[] buffer, int offset, int count) throws IOException {
        InputStream inputStream = socket.getInputStream();
        // A single read may return fewer bytes than asked, so this loops until count bytes arrive;
        // end of stream throws instead of returning a short buffer.
        while (count > 0) {
            int recv = inputStream.read(buffer, offset, count);
            if (recv < 0)
                throw new RuntimeException("一卡通连接中断");
            count -= recv;
            offset += recv;
        }
    }

    // integers go over the wire little-endian
    private void sendInteger(int data) throws IOException {
        // For 258 (0x00000102) the bytes go out as 02 01 00 00, lowest byte first.
        byte[] buffer = new byte[4];
        buffer[3] = (byte) (data >>> 24);
        buffer[2] = (byte) (data >>> 16);
        buffer[1] = (byte) (data >>> 8);
        buffer[0] = (byte) data;
        sendBlock(buffer, 0, 4);
    }

    private int recvInteger() throws IOException {
        byte[] buffer = new byte[4];
        recvBlock(buffer, 0, 4);
        // Masking with 0xff stops sign extension of each byte; the bytes FF FF FF FF rebuild to
        // -1, which recvString rejects as a length.
        int n = (buffer[3] & 0xff) << 24;
        n += (buffer[2] & 0xff) << 16;
        n += (buffer[1] & 0xff) << 8;
        n += buffer[0] & 0xff;
        return n;
    }

    private void sendString(String data) throws IOException {
        // The prefix is the encoded byte count, not the char count, so two Chinese characters send
        // a length of 4.
        byte[] buffer = data.getBytes(charset);
        int length = buffer.length;
        sendInteger(length);
        sendBlock(buffer, 0, length);
    }

    private String recvString() throws IOException {
        int length = recvInteger();
        if (length < 0) {
            throw new RuntimeException("一卡通协议错误");
        }
        // Reads in chunks of at most 4096 bytes, so a large declared length does not allocate one
        // big buffer up front; a length of 5000 reads 4096 and then 904 bytes, and a length of 0
        // gives an empty string.
        int chunkSize = Math.min(length, 4096);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            recvBlock(chunk, 0, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        byte[] buffer = out.toByteArray();
        return new String(buffer, 0, buffer.length, charset);
    }

    private String recvTranId() throws IOException {
        // The transaction id is a fixed 18-byte field with no length prefix and is returned
        // untrimmed.
        int length = 18;
        byte[] buffer = new byte[length];
        recvBlock(buffer, 0, length);
        return new String(buffer, 0, length, charset);
    }

    private String recvMsg() throws IOException {
        // Fixed 40-byte field with no length prefix; padding is kept here, and callers trim it.
        int length = 40;
        byte[] buffer = new byte[length];
        recvBlock(buffer, 0, length);
        return new String(buffer, 0, length, charset);
    }

    private String recvUtf8Msg() throws IOException {
        int length = 40;
        byte[] buffer = new byte[length];
        recvBlock(buffer, 0, length);
        return new String(buffer, 0, length, "utf-8");
    }

    /**
     * On success the reply after the status is only the 18-byte transaction id.
     */
    public String tvicQuery(byte[] vicQuery) throws IOException {
        log.info("开始于同城进行一卡通校验对接");
        Date startTime = new Date();
        try {
            connect();

            sendInteger(version);
            sendString(storeCode);
            sendInteger(TVIC_QUERY_COMMAND);
            // The packet goes out raw with no length prefix, so the server relies on the array
            // being exactly its expected size.
            sendBlock(vicQuery, 0, vicQuery.length);

            errorCode = recvInteger();
            log.info("", "tvic check return code : " + errorCode);
            // Zero and positive codes count as success; only negative codes carry length-prefixed
            // error text.
            if (errorCode < 0) {
                errorText = recvString();
                log.info(TAG, "startTime == " + startTime + ",TVic check Error | " + errorText);
                throw new RuntimeException(errorText);
            }
            return recvTranId();

        } finally {
            disconnect();
        }
    }

    /**
     * Same exchange as tvicQuery with command 22, but nothing after the status is read; it returns
     * true or throws.
     */
    public boolean tvicValidation(byte[] vicCheck) throws IOException {
        log.info("开始于同城进行一卡通校验对接");
        Date startTime = new Date();
        try {
            connect();

            sendInteger(version);
            sendString(storeCode);
            sendInteger(TVIC_CHECK_COMMAND);
            sendBlock(vicCheck, 0, vicCheck.length);

            errorCode = recvInteger();
            log.info("", "tvic check return code : " + errorCode);
            if (errorCode < 0) {
                errorText = recvString();
                log.info(TAG, "startTime == " + startTime + ",TVic check Error | " + errorText);
                throw new RuntimeException(errorText);
            }
            return true; 

        } finally {
            disconnect();
        }
    }

    /**
     * Sends count records in one request and reads a 40-byte message before the status.
     */
    public boolean vicRecharge(int count, byte[] vicRecharge) throws IOException {
        log.info("开始礼品卡充值");
        Date startTime = new Date();
        try {

            PacketInfo vicRechargePacket = EcardPacket.getTVicRechargePacket();

            connect();

            sendInteger(version);

            sendString(storeCode);

            sendInteger(TVIC_SALE_COMMAND);
            sendInteger(count);

            // With count 3 and a packet size of 100 the first 300 bytes are sent, so the array
            // must hold at least that many.
            sendBlock(vicRecharge, 0, count * vicRechargePacket.getPacketSize());
            sendInteger(1);
            String mess = recvMsg().trim();
            log.info("激活返回{}", mess);
            errorCode = recvInteger();
            // Unlike the other calls, zero also counts as failure here, and the error text is a
            // fixed 40-byte field rather than a length-prefixed string.
            if (errorCode <= 0) {
                errorText = recvMsg().trim();
                log.info(TAG, "startTime == " + startTime+ "CardWithdraw Error");
                throw new RuntimeException(errorText);
            }

        } catch (Exception e) {
            e.printStackTrace();
            log.info(TAG, "CardWithdraw Error");
            throw new IOException(e.getMessage());
        } finally {
            disconnect();
        }

        return true;
    }

    /**
     * Uses the same status handling as tvicQuery, then expects a length-prefixed reply body.
     */
    public void vicCancel(byte[] vicCancel) throws IOException {
        log.info("开始于同城进行礼品卡冲正");
        Date startTime = new Date();
        try {
            connect();
            sendInteger(version);
            // 网点
            sendString(storeCode);
            sendInteger(TVIC_CANCEL_COMMAND);
            sendBlock(vicCancel, 0, vicCancel.length);

            errorCode = recvInteger();
            log.info("", "tvic check return code : " + errorCode);
            if (errorCode < 0) {
                errorText = recvString();
                log.info(TAG, "startTime == " + startTime + ",TVic check Error | " + errorText);
                throw new RuntimeException(errorText);
            }

            PacketInfo vicCancelPacket = EcardPacket.getTVicCancelPacket();
            int count = recvInteger();
            // The reply length must equal the cancel packet size exactly; any other value is
            // treated as a protocol error before any body bytes are read.
            if (count != vicCancelPacket.getPacketSize()) {
                throw new RuntimeException("一卡通协议错误");
            }
            byte[] vicCancelReturn = new byte[count];
            recvBlock(vicCancelReturn, 0, vicCancelReturn.length);
            
            log.info(TAG, "startTime == " + startTime+ ",TVic check");

        }  finally {
            disconnect();
        }
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes show up in this client.
     */
    public Map<String, String> getVicChargeMap() {
        return vicChargeMap;
    }

    public Map<String, String> getReChargeAmtMap() {
        return reChargeAmtMap;
    }
    
    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public String getChargeId() {
        return chargeId;
    }

    public int getConnTimeout() {
        return connTimeout;
    }

    public void setConnTimeout(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    public int getSendTimeout() {
        return sendTimeout;
    }

    public void setSendTimeout(int sendTimeout) {
        this.sendTimeout = sendTimeout;
    }

    public int getRecvTimeout() {
        return recvTimeout;
    }

    public void setRecvTimeout(int recvTimeout) {
        this.recvTimeout = recvTimeout;
    }

    /**
     * Must be called after the no-argument constructor, or requests carry an empty store code.
     */
    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

}
