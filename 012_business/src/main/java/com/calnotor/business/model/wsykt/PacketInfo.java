/*
 * Fixed-length packet built from a list of names and widths. The constructor gives each field a
 * running offset, and setFieldString writes GB2312 bytes into the internal buffer. getPacketBytes
 * hands out a copy to send, and getFieldString reads a field from any received buffer using the
 * same offsets.
 */
package com.calnotor.business.model.wsykt;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一卡通定长报文：字段按定义顺序排列，各占固定字节数（GB2312），不足右补空格，取值时去掉两端空格
 */
public class PacketInfo {

    private static final Charset CHARSET = Charset.forName("GB2312");

    private final Map<String, int[]> fields = new LinkedHashMap<>(); // 名称 -> {偏移, 长度}
    private int packetSize;
    private byte[] data;

    /** 依次给出 字段名, 长度, 字段名, 长度 ... */
    public PacketInfo(Object... nameAndSize) {
        // A trailing name with no width is ignored, and a width that is not an Integer throws
        // ClassCastException. For ("A",2,"B",3), A gets {0,2}, B gets {2,3}, and the size is 5.
        for (int i = 0; i + 1 < nameAndSize.length; i += 2) {
            int size = (Integer) nameAndSize[i + 1];
            fields.put((String) nameAndSize[i], new int[] { packetSize, size });
            packetSize += size;
        }
        data = new byte[packetSize];
        Arrays.fill(data, (byte) ' ');
    }

    public int getPacketSize() {
        return packetSize;
    }

    private int[] field(String name) {
        int[] f = fields.get(name);
        if (f == null) {
            throw new IllegalArgumentException("报文无字段:" + name);
        }
        return f;
    }

    public void setFieldString(String name, String value) {
        int[] f = field(name);
        byte[] v = (value == null ? "" : value).getBytes(CHARSET);
        // Blanking the whole field first stops a shorter value from leaving bytes of an earlier
        // one behind. A longer value is cut at the field width.
        Arrays.fill(data, f[0], f[0] + f[1], (byte) ' ');
        System.arraycopy(v, 0, data, f[0], Math.min(v.length, f[1]));
    }

    /** 从 buffer 中 offset 处开始的一个报文里取字段值 */
    public String getFieldString(byte[] buffer, int offset, String name) {
        int[] f = field(name);
        // offset lets one buffer hold several packets back to back, and trim removes the space
        // padding.
        return new String(buffer, offset + f[0], f[1], CHARSET).trim();
    }

    public byte[] getPacketBytes() {
        // A copy is returned, so callers cannot change the buffer that later setFieldString calls
        // write into.
        return data.clone();
    }

    public String getPacketString() {
        StringBuilder sb = new StringBuilder();
        for (String name : fields.keySet()) {
            sb.append(name).append('=').append(getFieldString(data, 0, name)).append(';');
        }
        return sb.toString();
    }
}
