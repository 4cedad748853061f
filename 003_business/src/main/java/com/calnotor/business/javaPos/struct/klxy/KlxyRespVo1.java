/*
 * Same envelope as KlxyRespVo, except that body is a fastjson JSONArray for responses whose
 * payload is a list.
 */
package com.calnotor.business.javaPos.struct.klxy;

import com.alibaba.fastjson.JSONArray;
import java.io.Serializable;
import lombok.Data;

/**
 * 墨博云舟接口返回(body 为列表)，errorCode 为 PUB-00000 表示成功
 */
@Data
public class KlxyRespVo1 implements Serializable {
    private static final long serialVersionUID = 1L;
    private String errorCode;
    private String errorMessage;
    private JSONArray body;
}
