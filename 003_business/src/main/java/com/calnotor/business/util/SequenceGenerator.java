/*
 * Generates 64-bit numeric IDs that pack milliseconds since a custom epoch shifted left 22, a
 * 16-bit node id shifted left 6, and a 6-bit per-millisecond counter in the low bits. nextId is
 * synchronized and keeps lastTimestamp and sequence as state shared across calls, so concurrent
 * callers on one instance are serialized. Distinct IDs across processes depend on each using a
 * different node id. The node id is either passed in or derived from the host's network hardware
 * addresses. parseId and formatId unpack an ID using masks built by diode.
 */
package com.calnotor.business.util;

import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SequenceGenerator {
    /**
     * Used only by main, and its output appears only when debug logging is enabled.
     */
    private static final Logger logger = LoggerFactory.getLogger(SequenceGenerator.class);

    /**
     * 最高位 不用。
     */
    private final long unusedBits = 1L;
    /**
     * 时间戳(ms) 值类型为 long 值占用位 41。
     */
    private final long timestampBits = 41L;
    /**
     * 工作机器 ID 值类型为 int 值占用位 16。
     */
    private final long workerIdBits = 16L;
    /**
     * 顺序号 值类型为 int 值占用位 6。
     */
    private final long sequenceBits = 6L;

    /**
     * 节点id占用位数 (0<=节点id<65536)
     */
    private static final int NODE_ID_BITS = 16;
    /**
     * 序号占用位数，每毫秒产生的序号超过最大值需等待 (0<=序号<=63)
     */
    private static final int SEQUENCE_BITS = 6;

    /**
     * 时间左移
     */
    private static final int timestampLeftShift = NODE_ID_BITS + SEQUENCE_BITS; // 22
    /**
    *数据中心左移
    */
    private static final int datacenterShift = timestampLeftShift; // 22
    /**
    * 节点id左移
    */
    private static final int nodeShift = SEQUENCE_BITS; // 6

    /**
     * 时间戳左移动位数 就是机器码和序列号占用的位数
     */
    private final long timestampShift = datacenterShift; // 22
    /**
     * 数据中心ID左移位数
     */
    private final long datacenterIdShift = datacenterShift; // 22
    /**
     * 工作机器ID左移位数，序列号作为低位
     */
    private final long workerIdShift = SEQUENCE_BITS; // 6

    // ==============================Fields===========================================
    /**
     * 最大 node id (0<=nodeId<=2^16-1) -》65535
     */
    private static final int maxNodeId = (int) (Math.pow(2, NODE_ID_BITS) - 1); // 65535

    /**
     * 最大 序号(0-63) 63
     */
    private static final int maxSequence = (int) (Math.pow(2, SEQUENCE_BITS) - 1); // 63

    /**
     * 默认起始时间戳 2015-01-01 00:00:00 UTC
     */
    private static final long CUSTOM_EPOCH = 1420070400000L;

    /**
     * 起始的时间戳
     */
    private final long epoch = CUSTOM_EPOCH;

    /**
     * 节点id
     */
    private final int nodeId;

    /**
     * 最后生成id的时间 用来记录上一次产生id的的时间 和当前时间做比较
     */
    // 情况一： 当前时间 >， 说明进入新的毫秒，序列号从0开始
    // 情况二： 当前时间 ==，说明在同一毫秒内，序列号自增；达到最大序列后等待下一毫秒再继续生成ID
    // 情况三： 当前时间 <， 说明当前时间比上次生成ID的时间小，说明时间回拨 不能继续生成id了
    private long lastTimestamp = -1L;
    /**
     * 序列号
     */
    private long sequence = 0L;
    //存放本机的mac地址
    private String macAdrr;
    //标记是否为异常地址产生
    private boolean isEx;

    /**
     * 构造
     *
     * @param nodeId node id
     */
    public SequenceGenerator(int nodeId) {
        // Accepts 0 to 65535 inclusive; for example 70000 or -1 throws before any field is set.
        // This path leaves macAdrr null and isEx false.
        if (nodeId < 0 || nodeId > maxNodeId) {
            throw new IllegalArgumentException(String.format("NodeId must be between %d and %d", 0, maxNodeId));
        }
        //如果是使用用户指定的nodeId 那么不设置机器的网卡信息
        this.nodeId = nodeId;
    }

    /**
     * Derives the node id from the host's network interfaces, falling back to a random value when
     * reading them throws.
     */
    public SequenceGenerator() {
        //使用本机网卡mac地址的hashcode 作为节点id
        String[] strings = createNodeId();
        // createNodeId returns its results as strings, so the node id and the fallback flag are
        // parsed back here.
        this.nodeId = Integer.valueOf(strings[0]);
        this.macAdrr = strings[1];
        this.isEx = Boolean.valueOf(strings[2]);
    }


    /**
     * Getter method for property <tt>nodeId</tt>.
     *
     * @return property value of nodeId
     */
    public int getNodeId() {
        return nodeId;
    }

    public String getMacAdrr() {
        return macAdrr;
    }

    public void setMacAdrr(String macAdrr) {
        this.macAdrr = macAdrr;
    }

    public boolean isEx() {
        return isEx;
    }

    public void setEx(boolean ex) {
        isEx = ex;
    }

    /**
     * 产生下一个ID
     *
     * @return ID
     */
    public synchronized long nextId() {
        // 当前时间
        long timestamp = timestamp();
        // 如果 当前时间 < 最后时间戳，说明服务器时间被修改，处于逆流期间，直接抛异常
        if (timestamp < lastTimestamp) {
            // The clock has gone back since the last ID, so generation stops with an exception
            // instead of risking a repeat of a timestamp and sequence pair.
            throw new IllegalStateException("Invalid System Clock!");
        }

        // 如果 当前时间 == 最后时间戳，说明在同一毫秒中生成，进行序列累加
        if (timestamp == lastTimestamp) {
            // 当前毫秒自增序列+1，序列号到达63后回到0
            sequence = (sequence + 1) & maxSequence;
            // 如果序列号自增后为0了，说明这毫秒内的序列已经满了，那么需要等到下一毫秒再进行操作
            if (sequence == 0) {
                // 循环等待，直到下一毫秒才继续生成唯一ID
                timestamp = waitNextMillis(timestamp);
            }
        } else {// 当前时间大于最后一次生成ID时间，说明当前属于新的毫秒，那么此时就让序列号仍然从0开始
            // A new millisecond resets the counter. In the same-millisecond branch, 63 + 1 masked
            // with 63 wraps to 0, which forces waitNextMillis, so one instance yields at most 64
            // IDs per millisecond.
            sequence = 0;
        }

        // 记录最后生成唯一ID的时间
        lastTimestamp = timestamp;

        // 拼接最终的唯一ID
        // 第一段 时间戳
        long id = timestamp << timestampLeftShift;
        // 第二段 节点 id
        id |= (nodeId << nodeShift);
        // 第三段 序列号（为了避免一毫秒之内产生两个相同ID）
        id |= sequence;

        // Example: timestamp 1000, node 5 and sequence 2 give 1000<<22 = 4194304000, plus 5<<6 =
        // 320, plus 2, for a result of 4194304322.
        return id;
    }

    /**
     * 当前系统时间距离起始时间之间的毫秒
     *
     * @return 时间
     */
    private static long timestamp() {
        // The offset from the custom epoch keeps the value small enough to fit in the bits above
        // position 22.
        return Instant.now().toEpochMilli() - CUSTOM_EPOCH;
    }

    /**
     * 阻塞到下一个毫秒，直到获得新的时间戳
     *
     * @param currentTimestamp 当前时间戳
     * @return 当前时间戳
     */
    private long waitNextMillis(long currentTimestamp) {
        // Busy-spins, re-reading the clock until it differs from lastTimestamp. It never sleeps,
        // so while it waits it holds the nextId lock and keeps a CPU core busy.
        long timestamp = currentTimestamp;
        while (timestamp == this.lastTimestamp) {
            timestamp = timestamp();
        }

        return timestamp;
    }

    /**
     * 创建节点id
     */
    private String[] createNodeId() {
        // Slot 0 holds the node id as text, slot 1 the concatenated hex of the hardware addresses,
        // and slot 2 whether the random fallback was used.
        String[] res = new String[3];
        //该变量存放网卡地址
        String macAdr = "";
        //该变量标识是否采用随机数 而不是使用网卡地址的hashCode作为节点id
        boolean isEx = false;
        int result = 0;
        int nodeId = 0;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            //返回此机器上所有网络接口的枚举实例，把网卡地址拼接起来
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                //获取网络接口对象
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                //依次判断网络接口是否有地址
                byte[] mac = networkInterface.getHardwareAddress();
                // Interfaces without a hardware address are skipped and add nothing to the string.
                if (mac != null) {
                    for (int i = 0; i < mac.length; i++) {
                        // Each byte becomes two uppercase hex digits, and interfaces are appended
                        // with no separator, so a single 6-byte address yields 12 characters.
                        stringBuilder.append(String.format("%02X", mac[i]));
                    }
                }
            }
            macAdr = stringBuilder.toString();
            // This is the hashCode of the whole concatenation, so the order in which interfaces
            // are enumerated affects the node id.
            nodeId = macAdr.hashCode();
        } catch (Exception ex) {
            //一旦异常就采用生成的随机数作为节点id
            isEx = true;
            // Any exception while reading the interfaces switches to a random int; macAdr keeps
            // its initial value and isEx records the switch.
            nodeId = new SecureRandom().nextInt();
        }

        // result就是机器码，范围（0，maxNodeId）
        result = nodeId & maxNodeId;

        // The line above keeps the low 16 bits, so negative hash codes and random ints still land
        // in 0..65535; for example, -1 becomes 65535.
        res[0] = String.valueOf(result);
        res[1] = macAdr;
        res[2] = String.valueOf(isEx);

        return res;
    }

    /**
     * Reverses nextId's packing. diode counts offsets from the most significant bit, so (1,41)
     * selects the timestamp bits, (42,16) the node id and (58,6) the sequence. Slot 0 is absolute
     * epoch milliseconds, slot 1 the node id, slot 2 the sequence and slot 3 the raw offset.
     */
    public long[] parseId(long id) {
        long[] arr = new long[5];
        //取出41位时间戳差值
        arr[3] = (id & diode(1, 41)) >> datacenterShift;
        //加上起始时间戳得到实际时间
        arr[0] = arr[3] + CUSTOM_EPOCH;

        //先取得nodeId占用的位数，然后向右移动sequenceLength位 正确取值
        arr[1] = (id & diode(42, 16)) >> nodeShift;
        //直接取出后6位
        arr[2] = id & diode(58, 6);

        return arr;
    }

    public String formatId(long id) {
        long[] arr = parseId(id);
        // Formats in the JVM's default time zone, creating a new SimpleDateFormat on each call.
        String tmf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(arr[0]));
        return String.format("%s, %d, %d", tmf, arr[1], arr[2]);
    }

    //位运算掩码：从offset位开始、长度为length的位全为1
    private long diode(long offset, long length) {
        // Builds a mask of ones lying between two left shifts. For offset 58 and length 6, lb = 6
        // and rb = 0, so (-1L<<6) ^ -1L = 0x3F, the low six bits.
        int lb = (int) (64 - offset);
        int rb = (int) (64 - offset - length);
        return (-1L << lb) ^ (-1L << rb);
    }

    /**
     * Demonstration entry point: it decodes sample IDs through formatId, then shows how similar
     * hex strings map to node ids by masking their hash codes with 0xffff, the same mask as
     * maxNodeId.
     */
    public static void main(String[] args) {
        SequenceGenerator sg = new SequenceGenerator();
        Long pk = Long.valueOf("606302813482483712");
        logger.debug(sg.formatId(pk));
        Long pk1 = Long.valueOf("606031338417340421");
        logger.debug(sg.formatId(pk1));
        Long pk2 = Long.valueOf("606031190928572417");
        logger.debug(sg.formatId(pk2));
        String mac1 = "0A58CB007101";
        String mac2 = "0A58CB007102";
        String mac3 = "0A58CB007103";
        String mac4 = "0A58CB007104";
        String mac5 = "0A58CB007105";
        String mac6 = "0A58CB007106";
        String mac7 = "0A58CB007107";
        String mac8 = "0A58CB007108";
        System.out.println(mac1 + "---|---" + mac1.hashCode() + "---|---" + (mac1.hashCode() & 0xffff));
        System.out.println(mac2 + "---|---" + mac2.hashCode() + "---|---" + (mac2.hashCode() & 0xffff));
        System.out.println(mac3 + "---|---" + mac3.hashCode() + "---|---" + (mac3.hashCode() & 0xffff));
        System.out.println(mac4 + "---|---" + mac4.hashCode() + "---|---" + (mac4.hashCode() & 0xffff));
        System.out.println(mac5 + "---|---" + mac5.hashCode() + "---|---" + (mac5.hashCode() & 0xffff));
        System.out.println(mac6 + "---|---" + mac6.hashCode() + "---|---" + (mac6.hashCode() & 0xffff));
        System.out.println(mac7 + "---|---" + mac7.hashCode() + "---|---" + (mac7.hashCode() & 0xffff));
        System.out.println(mac8 + "---|---" + mac8.hashCode() + "---|---" + (mac8.hashCode() & 0xffff));

        System.out.println(Integer.toBinaryString(1317729166));
        System.out.println(Integer.toBinaryString(0xffff));
        System.out.println(Instant.now().toEpochMilli());
    }
}
