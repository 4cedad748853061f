package com.calnotor.business.model.response;

import java.io.Serializable;

import lombok.Data;

/**
 * 中百打印信息
 */
@Data
public class ZhongbaiPrint implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String content;
}
