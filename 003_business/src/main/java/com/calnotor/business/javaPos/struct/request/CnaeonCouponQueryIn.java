/*
 * Request model for a coupon query holding an erpCode, a pay code, an order number and a query
 * count. The last three are tagged with @PosField and allowNull = true.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.PosField;

public class CnaeonCouponQueryIn extends AbstractInModel {

    private static final long serialVersionUID=1L;
    private String erpCode;

    @PosField(describe = "付款代码", allowNull = true)
    private String payCode;
    @PosField(describe = "订单号",allowNull = true)
    private String orderNo;

    /**
     * queryNum is a primitive int, so an absent count reads as 0 rather than null, and allowNull
     * does not change what is stored.
     */
    @PosField(describe = "查询次数",allowNull = true)
    private int queryNum;

    public int getQueryNum() {
        return queryNum;
    }

    public void setQueryNum(int queryNum) {
        this.queryNum = queryNum;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getErpCode() {
        return erpCode;
    }

    public void setErpCode(String erpCode) {
        this.erpCode = erpCode;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
