/*
 * Carries the store, ID type, card number and password for an HTTP request, and stamps opt_time
 * when it is built.
 */
package com.calnotor.business.model.mzk.request;

import lombok.Data;

/**
 * http调用请求参数结构定义
 */
@SuppressWarnings("all")
@Data
public class MzkRequestHttp {
    
    private String store_code;//门店代码
    
    private String id_type;//证件类型
    
    private String id_code;//卡号
    
    private String password;//密码
    
    private String opt_time;//操作时间 
    
    public MzkRequestHttp() {
        // Epoch milliseconds, kept as text.
        opt_time = String.valueOf(System.currentTimeMillis());
    }
    
}
