/*
 * Reply to a group-member points payment, with the result and the transaction id or message both
 * held as strings.
 */
package com.calnotor.business.javaPos.struct.wslf.response;

import java.io.Serializable;

import lombok.Data;

/**
 * 集团会员积分消费应答，result 为 0 表示成功，失败时 tranID 中为错误信息
 */
@Data
public class CustomerPayRevDef implements Serializable {
    private static final long serialVersionUID = 1L;
    private String result;
    private String tranID;
}
