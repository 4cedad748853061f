/*
 * Response envelope whose data is a primitive boolean, so it reads false when never set.
 */
package com.calnotor.business.model.mzk.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 阿里储值卡激活/激活撤销应答：data 为处理结果
 */
@Data
public class AliMzkActiveOut implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean success;
    private String message;
    private boolean data;
}
