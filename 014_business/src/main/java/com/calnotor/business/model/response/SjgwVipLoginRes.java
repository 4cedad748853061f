/*
 * SJGW member query reply: error code, message, and the member data as an SjVipDef in response.
 */
package com.calnotor.business.model.response;

import com.calnotor.business.model.SjVipDef;

import java.io.Serializable;

import lombok.Data;

/**
 * SJGW会员查询应答，errCode 为 0 表示成功
 */
@Data
public class SjgwVipLoginRes implements Serializable {
    private static final long serialVersionUID = 1L;
    private String errCode;
    private String message;
    private SjVipDef response;
}
