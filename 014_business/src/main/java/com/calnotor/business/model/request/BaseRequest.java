package com.calnotor.business.model.request;

import java.io.Serializable;

import lombok.Data;

/**
 * 中百数据中心请求报文头
 */
@Data
public class BaseRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    private String version;
    private String mcId;
    private String pactId;
    private String service;
    private String traceId;

    /**
     * 中百数据中心服务类型
     */
    public enum ZBServiceType {
        TransTypeQuery("trans.type.query", "会员查询");

        private final String code;
        private final String desc;

        ZBServiceType(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String code() {
            return code;
        }

        public String desc() {
            return desc;
        }
    }
}
