package com.calnotor.business.javaPos.struct.erajaya;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.io.Serializable;

/**
 * ERAJAYA 会员积分平台应答: data 为业务数据(如 access_token), errorCode 非空为业务错误, message 为错误描述
 */
@Data
public class ErajayaRespVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a raw JSONObject, so the data fields need no class of their own.
     */
    private JSONObject data;
    private String errorCode;
    private String message;
}
