/*
 * Request fields shared by subclasses such as the card info query; Lombok generates accessors, and
 * several fields start with preset string defaults.
 */
package com.calnotor.business.model.lpk;

import lombok.Data;

import java.io.Serializable;

@Data
public class BaseInVo implements Serializable {
    private String apikey;
    //终端码
    private String mac;
    //时间戳
    private String timestamp;
    private String v ="1";
    //签名类型MD5
    private String signType="MD5";
    //返回类型,默认是json
    private String returnType="json";
    private String expires="30";
}
