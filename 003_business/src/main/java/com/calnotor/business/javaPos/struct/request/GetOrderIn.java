/*
 * Order lookup request whose getters, setters, equals, hashCode and toString come from Lombok
 * @Data. An order is named by ERP code, terminal, sheet numbers and bill date, narrowed by the
 * type and searchType integers.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

@Data
public class GetOrderIn extends AbstractInModel {
    private static final long serialVersionUID = 1L;
    private String erpCode;
    private String terminalSno;
    private String sheetNo;
    private String channelSheetNo;
    private String billDate;
    private int type;
    private int searchType;
    private String shardingCode;
    private boolean tailMoneyPay = false;
    private String posId;
    private String order_field;
    /**
     * Both boolean flags start false and stay false unless a setter turns them on.
     */
    private boolean noCacheModel = false;

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
