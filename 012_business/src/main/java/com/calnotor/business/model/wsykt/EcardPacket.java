/*
 * Factory of fixed-length packet layouts for the card system's transactions. Each static method
 * builds a new PacketInfo from alternating field-name and byte-width pairs, so the packet size is
 * the sum of the widths. Because every call returns its own instance, callers may fill one without
 * touching another. The order of the arguments in each call is the order of the fields on the
 * wire.
 */
package com.calnotor.business.model.wsykt;

/**
 * 一卡通各交易报文的字段定义（字段名, 字节数），每次取得新的空报文；Date 为 yyyy/MM/dd，Time 为 HH:mm:ss
 */
public class EcardPacket {

    /** 读卡号换卡号：CardNo 卡号，CardReadNo 磁道读出号 */
    public static PacketInfo getCardIdPacket() {
        // CardNo takes bytes 0 to 19 and CardReadNo bytes 20 to 59, which gives a 60-byte packet.
        return new PacketInfo("CardNo", 20, "CardReadNo", 40);
    }

    /** 储值卡信息 */
    public static PacketInfo getVicPacket() {
        return new PacketInfo("CardType", 2, "CardNo", 20, "CardReadNo", 40, "RemainAmount", 12,
                "KeepAmount", 12, "ExpireDate", 8);
    }

    /** 会员信息 */
    public static PacketInfo getMemberPacket() {
        return new PacketInfo("CardNo", 20, "CardReadNo", 40, "MemberName", 40, "Points", 12);
    }

    /** 券信息 */
    public static PacketInfo getTicketPacket() {
        return new PacketInfo("TicketNo", 20, "TicketAmount", 12, "ExpireDate", 8);
    }

    /** 扣款（请求与应答同一格式） */
    public static PacketInfo getCardWithdrawPacket() {
        // Offsets follow the listed order: CardType is 0-1, CardNo 2-21, CardReadNo 22-61 and so
        // on. The total is 2+20+40+2+10+10+20+10+10+8+20+12+30+12 = 206 bytes. Date's width of 10
        // fits yyyy/MM/dd, and Time's width of 8 fits HH:mm:ss.
        return new PacketInfo("CardType", 2, "CardNo", 20, "CardReadNo", 40, "WithdrawType", 2, "StoreCode", 10,
                "PosNo", 10, "GatherNo", 20, "Operator", 10, "Date", 10, "Time", 8, "WritePassword", 20,
                "WithdrawAmount", 12, "ChargeId", 30, "RemainAmount", 12);
    }

    /** 礼券卡交易号申请 */
    public static PacketInfo getTVicTranIdPacket() {
        return new PacketInfo("StoreCode", 10, "PosNo", 10, "GatherNo", 20, "Operator", 10, "tranid", 30);
    }

    /** 礼券卡校验 */
    public static PacketInfo getTVicValidationPacket() {
        return new PacketInfo("CardNo", 20, "ReChargeAmount", 12, "StoreCode", 10, "PosNo", 10, "GatherNo", 20,
                "Operator", 10, "Date", 10, "Time", 8, "ReChargeType", 2, "tranid", 30);
    }

    /** 礼券卡信息 */
    public static PacketInfo getTVicPacket() {
        return new PacketInfo("VicType", 2, "CardNo", 20, "RemainAmount", 12, "Status", 2, "tranid", 30);
    }

    /** 礼券卡充值 */
    public static PacketInfo getTVicRechargePacket() {
        return new PacketInfo("StoreCode", 10, "PosNo", 10, "GatherNo", 20, "Operator", 10, "VicType", 2,
                "CardNo", 20, "Date", 10, "Time", 8, "ReChargeAmount", 12, "ChargeId", 30);
    }

    /** 礼券卡撤销 */
    public static PacketInfo getTVicCancelPacket() {
        // Cancel reuses the validation layout, so the two send the same fields; changing that
        // layout changes both.
        return getTVicValidationPacket();
    }
}
