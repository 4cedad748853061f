/*
 * Holds the code and msg returned by a card platform call, both as plain strings. This class fixes
 * no success value for code.
 */
package com.calnotor.business.model.lpk;

import java.io.Serializable;

import lombok.Data;

/**
 * 卡平台应答公共部分：返回码与说明
 */
@Data
public class BaseOutVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String msg;
}
