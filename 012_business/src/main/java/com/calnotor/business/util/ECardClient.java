/*
 * Speaks a binary TCP protocol to a card server. Each public operation opens a fresh socket, then
 * writes a header of version, store code and a command number. It sends fixed-size packet bytes
 * and reads a status integer, followed by either an error string or a result, and closes the
 * socket in finally. Integers travel as four little-endian bytes; strings travel as a byte-length
 * integer followed by GB2312 bytes. Packet layouts and sizes come from EcardPacket, and each
 * declared reply length is checked against the expected packet size. Withdraw results, the last
 * transaction id, charge id, status and error text stay in fields for callers to read after a
 * call.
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

public class ECardClient {

    private static final Logger log = LoggerFactory.getLogger(ECardClient.class);
    public static final String TAG = "ECardClient";

    /**
     * 卡库错误
     */
    final static int DATABASE_ERROR = -100;
    /**
     * 卡冲正
     */
    final static int CARD_CANCEL_COMMAND = 0;
    /**
     * webpos查询卡片基本信息，cardReadNo转cardNo
     */
    final static int CARD_READNO_TO_NO_COMMAND = 1;
    /**
     * 一卡通扣款
     */
    final static int CARD_WITHDRAW_COMMAND = 2;
    /**
     * 会员基本信息查询
     */
    final static int MEMBER_QUERY_COMMAND = 3;
    final static int PROMOTION_QUERY_COMMAND = 4;
    final static int PROMOTION_SUBMIT_COMMAND = 5;
    /**
     * 抵用券领用
     */
    final static int TICKET_GRANT_COMMAND = 6;
    final static int TICKET_QUERY_COMMAND = 7;
    /**
     * POS端查询贵宾卡基本信息
     */
    final static int VIC_QUERY_COMMAND = 8;
    /**
     * 贵宾卡扣款
     */
    final static int VIC_WITHDRAW_QUERY_COMMAND = 9;
    /**
     * Filled by cardWithdraw and keyed by CardReadNo. If a card read number repeats within one
     * reply, the later packet overwrites the earlier entry.
     */
    private final Map<String, String> cardChargeMap = new HashMap<String, String>();
    private final Map<String, String> cardNoMap = new HashMap<String, String>();
    private final Map<String, String> amtMap = new HashMap<String, String>();
    /**
     * Charset for every length-prefixed string, both sent and received; lengths count encoded
     * bytes, not characters.
     */
    private final String charset = "GB2312";
    private InetSocketAddress address;
    private int connTimeout = 9000;
    private int sendTimeout = 9000;
    private int recvTimeout = 9000;
    /**
     * Set by connect and cleared by disconnect, so an instance carries one exchange at a time.
     */
    private Socket socket;
    /**
     * Sent as the first integer of every request; no code here changes it from 0.
     */
    private int version = 0;
    public String storeCode = "";
    private int errorCode = 0;
    /**
     * Static, so the most recent error text is shared by every instance and thread.
     */
    public static String errorText = "";

    /**
     * Set from the server's reply by cardWithdraw and recovery, and reset to empty at the start of
     * cardWithdraw.
     */
    private String tranId = "";
    /**
     * Written only by recovery, which stores the ChargeId of the first returned packet.
     */
    private String chargeId = "";
    private String serverIp;

    private int port;
    /**
     * Used as both the connect wait and the per-read wait, in milliseconds.
     */
    private int timeOut = 9000;
    /**
     * Always empty, so the no-argument constructor leaves storeCode empty until setStoreCode is
     * called.
     */
    private String branCode="";

    public ECardClient() {
        log.info("address:{},ip:{}",GlobalInfo.ytkIp,GlobalInfo.ytkPort);
        // The target is taken from GlobalInfo once, at construction; later changes to those
        // globals do not affect this instance.
        address = new InetSocketAddress(GlobalInfo.ytkIp,GlobalInfo.ytkPort); //防止默认构造函数无address and no port
        storeCode = branCode;

    }

    /**
     * The store code is sent as a string in the header of every request from this instance.
     */
    public ECardClient(String ip, int port, String storeCode) {
        this.address = new InetSocketAddress(ip, port);
        this.storeCode = storeCode;
    }

    private void connect() throws IOException {
        socket = new Socket();
        // A read that waits longer than timeOut throws SocketTimeoutException, which the public
        // methods pass on or wrap.
        socket.connect(address, this.timeOut);
        socket.setSoTimeout(timeOut);
    }

    /**
     * Close failures are swallowed so that cleanup in finally does not replace the exception
     * already in flight; the socket is nulled either way.
     */
    private void disconnect() {
        try {
            if (socket != null)
                socket.close();
        } catch (Throwable ee) {

        }
        socket = null;
    }

    private void sendBlock(byte[] data, int offset, int count) throws IOException {
        OutputStream outputStream = socket.getOutputStream();
        outputStream.write(data, offset, count);
    }

    /**
     * read may return fewer bytes than asked, so the loop repeats until count reaches zero; a read
     * of 8 can arrive as 5 then 3. End of stream (-1) aborts with an exception.
     */
    private void recvBlock(byte[] buffer, int offset, int count) throws IOException {

        InputStream inputStream = socket.getInputStream();

        while (count > 0) {
            int recv = inputStream.read(buffer, offset, count);
            if (recv < 0) {
                throw new RuntimeException("一卡通连接中断");
            }
            count -= recv;
            offset += recv;
        }

    }

    /**
     * Reads a declared length in chunks of at most 8192 bytes, so a large length is not allocated
     * in one step; 20000 is read as 8192, 8192 and 3616. A length of 0 returns an empty array, and
     * a negative length throws.
     */
    private byte[] recvBytes(int length) throws IOException {
        if (length < 0) {
            throw new RuntimeException("一卡通协议错误");
        }
        byte[] chunk = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            recvBlock(chunk, 0, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    private void sendInteger(int data) throws IOException {
        byte[] buffer = new byte[4];
        // Little-endian order: 300 (0x12C) goes out as 2C 01 00 00.
        buffer[3] = (byte) (data >>> 24);
        buffer[2] = (byte) (data >>> 16);
        buffer[1] = (byte) (data >>> 8);
        buffer[0] = (byte) data;
        sendBlock(buffer, 0, 4);
    }

    private int recvInteger() throws IOException {
        byte[] buffer = new byte[4];
        recvBlock(buffer, 0, 4);

        // Masking with 0xFF stops sign extension of each byte; without it, a byte of 0x80 would
        // add a negative value.
        int n = (buffer[3] & 0xFF) << 24;
        n += (buffer[2] & 0xFF) << 16;
        n += (buffer[1] & 0xFF) << 8;
        n += (buffer[0] & 0xFF);
        return n;
    }


    private void sendString(String data) throws IOException {
        // The length sent is the encoded byte count; two Chinese characters in GB2312 give 4.
        byte[] buffer = data.getBytes(charset);
        int length = buffer.length;
        sendInteger(length);
        sendBlock(buffer, 0, length);
    }

    private String recvString() throws IOException {
        int length = recvInteger();
        // recvBytes rejects a negative length before any decoding, and the decode uses exactly the
        // declared number of bytes.
        byte[] buffer = recvBytes(length);
        return new String(buffer, 0, length, charset);
    }

    /**
     * A status of zero or below is treated as an error, and the error text follows it. A positive
     * status is followed by a length, which has to equal the member packet size. The data is
     * returned in a new array; the caller's array is not filled.
     */
    public byte[] memberQuery(byte[] memberData) throws IOException {
        try {
            connect();
            sendInteger(version);
            sendString(storeCode);
            sendInteger(MEMBER_QUERY_COMMAND);
            sendBlock(memberData, 0, memberData.length);

            errorCode = recvInteger();
            if (errorCode <= 0) {
                errorText = recvString();
                throw new RuntimeException(errorText);
            }
            int length = recvInteger();
            PacketInfo memberPacket = EcardPacket.getMemberPacket();
            if (length != memberPacket.getPacketSize()) {
                throw new RuntimeException("一卡通协议错误");
            }
            memberData = new byte[length];
            recvBlock(memberData, 0, length);
            return memberData;

        } finally {
            disconnect();
        }
    }

    //查询贵宾卡
    public byte[] vicQuery(byte[] cardIdData) throws IOException {
        log.info("开始于同城进行一卡通查询对接");
        Date startTime = new Date();
        try {
            connect();
            sendInteger(this.version);
            sendString(this.storeCode);
            sendInteger(VIC_QUERY_COMMAND);
            sendBlock(cardIdData, 0, cardIdData.length);
            this.errorCode = recvInteger();
            log.info("", "Vic Query return code : " + errorCode);
            if (errorCode < 0) {
                errorText = recvString();
                log.info(TAG, "startTime == "+startTime+",Vic Query Error | " + errorText);
                throw new RuntimeException(errorText);
            }
            PacketInfo vicPacket = EcardPacket.getVicPacket();
            int length = recvInteger();
            if (length != vicPacket.getPacketSize()) {
                throw new RuntimeException("一卡通协议错误");
            }
            byte[] vicData = new byte[length];
            recvBlock(vicData, 0, vicData.length);
            log.info(TAG, "startTime == "+startTime+",Vic Query");
            return vicData;
        } finally {
            disconnect();
        }
    }


    /**
     * The reply goes back into the caller's own array, so the request bytes are overwritten. The
     * number of bytes read is ticketData.length, and the received length is only compared with the
     * ticket packet size.
     */
    public byte[] ticketQuery(byte[] ticketData) throws IOException {
        try {
            connect();
            sendInteger(version);
            sendString(storeCode);
            sendInteger(TICKET_QUERY_COMMAND);
            sendBlock(ticketData, 0, ticketData.length);
            errorCode = recvInteger();
            if (errorCode <= 0) {
                errorText = recvString();
                throw new RuntimeException(errorText);
            }
            PacketInfo ticketPacket = EcardPacket.getTicketPacket();
            int length = recvInteger();
            if (length != ticketPacket.getPacketSize()) {
                throw new RuntimeException("一卡通协议错误");
            }
            recvBlock(ticketData, 0, ticketData.length);
            return ticketData;
        } finally {
            disconnect();
        }
    }

    //一卡通扣款
    public void cardWithdraw(int packetCount, byte[] packetData) throws IOException {
        log.info("开始一卡通扣款");
        Date startTime = new Date();
        try {
            cardChargeMap.clear();
            cardNoMap.clear();
            amtMap.clear();
            tranId = "";
            PacketInfo withdrawPacket = EcardPacket.getCardWithdrawPacket();
            connect();
            sendInteger(version);
            sendString(storeCode);
            sendInteger(CARD_WITHDRAW_COMMAND);
            sendInteger(packetCount);
            // packetData has to hold at least packetCount times the packet size in bytes, or the
            // write throws IndexOutOfBoundsException.
            sendBlock(packetData, 0, packetCount * withdrawPacket.getPacketSize());
            tranId = recvString();
            sendInteger(CARD_READNO_TO_NO_COMMAND);
            errorCode = recvInteger();
            if (errorCode <= 0) {
                errorText = recvString();
                log.info("核销错误：{}",errorText);
                log.info(TAG, "startTime == "+startTime+"CardWithdraw Error");
                throw new RuntimeException(errorText);
            }
            int byteCount = recvInteger();
            byte[] tmp = recvBytes(byteCount);
            // Logged with the platform default charset, which may differ from the GB2312 used for
            // strings.
            log.info("一卡通扣款返回：{}",new String(tmp));
            int packetSize = withdrawPacket.getPacketSize();
            // Integer division drops a trailing partial packet: 250 bytes with a packet size of
            // 100 parse as 2 packets, and the last 50 bytes are ignored.
            int count = byteCount / packetSize;
            //按返回的包数逐个解析
            for (int i = 0; i < count; i++) {
                String chargeId = withdrawPacket.getFieldString(tmp, i * packetSize, "ChargeId");
                log.info(TAG, "Ecard | chargeId : " + chargeId);
                String cardReadNo = withdrawPacket.getFieldString(tmp, i * packetSize, "CardReadNo");
                String remainAmount = withdrawPacket.getFieldString(tmp, i * packetSize, "RemainAmount");
                String cardNo = withdrawPacket.getFieldString(tmp, i * packetSize, "CardNo");
                cardNoMap.put(cardReadNo, cardNo);
                cardChargeMap.put(cardReadNo, chargeId);
                amtMap.put(cardReadNo, remainAmount);
            }
            log.info(TAG, "startTime == "+startTime+",CardWithdraw");

        } catch (Exception e) {
            e.printStackTrace();
            log.info(TAG, "CardWithdraw Error");
            throw new IOException(e.getMessage());
        } finally {
            disconnect();
        }
    }

    /**
     * Reverses a withdraw by transaction id; the status code and text are stored, and a negative
     * status code is thrown as IOException carrying the text.
     */
    public void cardCancel(String tranId) throws IOException {
        try {
            connect();
            sendInteger(version);
            sendString(storeCode);
            sendInteger(CARD_CANCEL_COMMAND);
            sendString(tranId);
            errorCode = recvInteger();
            // The text is read whatever the status, unlike the other operations, which read it
            // only on failure; a status of zero counts as success.
            errorText = recvString();
            if (errorCode < 0) {
                throw new RuntimeException(errorText);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        } finally {
            disconnect();
        }
    }

    /**
     * Resends exactly one withdraw packet taken from the front of cardIdData and keeps the
     * ChargeId of the first returned packet plus the new tranId. The withdraw maps are left
     * untouched, and runtime errors propagate unwrapped.
     */
    public void recovery(byte[] cardIdData) throws IOException {
        Date startTime = new Date();
        try {
            connect();
            PacketInfo withdrawPacket = EcardPacket.getCardWithdrawPacket();
            sendInteger(version);
            sendString(storeCode);
            sendInteger(CARD_WITHDRAW_COMMAND);
            sendInteger(1);
            sendBlock(cardIdData, 0, withdrawPacket.getPacketSize());
            tranId = recvString();
            sendInteger(CARD_READNO_TO_NO_COMMAND);
            errorCode = recvInteger();
            // As in cardWithdraw, a status of zero or below means error text follows instead of
            // the result length.
            if (errorCode <= 0) {
                errorText = recvString();
                log.info(TAG, "Card Recovery Error");
                throw new RuntimeException(errorText);
            }
            int byteCount = recvInteger();
            byte[] tmp = recvBytes(byteCount);
            chargeId = withdrawPacket.getFieldString(tmp, 0, "ChargeId");
            log.info(TAG, "startTime == "+startTime+",Card Recovery | ChargeId : " + chargeId + " | tranId : " + tranId);
        } finally {
            disconnect();
        }
    }

    /**
     * Returns the live map, not a copy, so the next cardWithdraw clears what the caller holds.
     */
    public Map<String, String> getCardChargeMap() {
        return cardChargeMap;
    }

    public Map<String, String> getCardNoMap() {
        return cardNoMap;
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

    public Map<String, String> getAmtMap() {
        return amtMap;
    }

    /**
     * Manual run: builds a card id packet from a card number and read number, sends it through
     * vicQuery and prints fields of the returned VIC packet.
     */
    public static void main(String[] args) {
        String storeCode = "130001";
        String host = "203.0.113.132";
        int port = 8000;
        try {
            ECardClient client = new ECardClient(host, port, storeCode);
            PacketInfo cardIdPacket = EcardPacket.getCardIdPacket();
            cardIdPacket.setFieldString("CardNo", "000002");
            cardIdPacket.setFieldString("CardReadNo", "43222506700608295");
            byte[] cardIdData = cardIdPacket.getPacketBytes();
            PacketInfo vicPacket = EcardPacket.getVicPacket();
            byte[] vicData = client.vicQuery(cardIdData);
            System.out.println("CardType:" + vicPacket.getFieldString(vicData, 0, "CardType"));
            System.out.println("CardNo:" + vicPacket.getFieldString(vicData, 0, "CardNo"));
            System.out.println("CardReadNo:" + vicPacket.getFieldString(vicData, 0, "CardReadNo"));
            System.out.println("RemainAmount:" + vicPacket.getFieldString(vicData, 0, "RemainAmount"));
            System.out.println("KeepAmount:" + vicPacket.getFieldString(vicData, 0, "KeepAmount"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Affects every later request header; it is needed after the no-argument constructor, which
     * leaves the store code empty.
     */
    public void setStoreCode(String storeCode) {
    	this.storeCode = storeCode;
    }
}
