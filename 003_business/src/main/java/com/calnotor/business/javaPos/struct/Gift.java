/*
 * Describes one selectable gift: quantity limits and amounts, group and selection settings, code
 * and price modes, linking ids and extra text.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

@Data
public class Gift implements Serializable {
    private static final long serialVersionUID = 1L;
    private String extjjg;
    private String mode;
    private double limitQty;
    private double maxQty;
    private String name;
    private String group;
    private String groupSelect;
    private String guid;
    private double qty;
    private String relate;
    private String code;
    private String codeMode;
    private String prcMode;
    private String popLsj;
    /**
     * An int, unlike the double quantity fields, so fractional base quantities cannot be stored.
     */
    private int baseQty;
    private String seqNo;
    /**
     * Event and policy ids are strings here, whereas CouponUse and PopDetail hold them as Long, so
     * values need converting when copied between them.
     */
    private String eventId;
    private String policyId;
    private String codeJson;
    private String joinMode;
    private String localinputsl;
    private String localrulememo;
    private String enName;   // 英文名称
    private double giftMoney; // 赠品金额
    private int posMode;     // POS处理模式
    private String info1;    // 附加信息1
    private String info2;    // 附加信息2
}
