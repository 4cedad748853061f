package com.calnotor.business.javaPos.struct.kj;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.io.Serializable;

/**
 * @ Descriptions  快加响应
 **/

@Data
public class KjcrmRespVo implements Serializable {
    /*错误信息*/
    private String ErrorMsg;
    /*状态码*/
    private String StatusCode;
    /*响应报文是json字符串*/
    protected JSONObject Data;
}
