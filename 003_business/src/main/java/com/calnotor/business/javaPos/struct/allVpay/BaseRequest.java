/*
 * Request envelope of header fields (trace id, version, charsets, merchant, contract, service)
 * around a RequestData payload. The four-argument constructor fills the header, and the nested
 * ZBServiceType lists the service codes with their descriptions.
 */
package com.calnotor.business.javaPos.struct.allVpay;

import com.calnotor.business.javaPos.struct.allVpay.request.RequestData;
import com.calnotor.business.util.UUIDUtils;
import lombok.Data;

import java.io.Serializable;

/**
 * @ClassName : BaseRequest
 * @Description : 请求参数基类(报文头 + 业务参数data)
 */
@Data
public class BaseRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    // 请求跟踪ID
    private String traceId;
    // 版本号
    private String version;
    // 请求字符集
    private String inCharSet = "UTF-8";
    // 返回字符集
    private String outCharSet = "UTF-8";
    // 商户号
    private String mcId;
    // 合同号
    private String pactId;
    // 服务类型
    private String service;
    // 业务参数
    private RequestData data;

    /**
     * Leaves traceId, the other header fields and data null; only the two charset defaults are
     * set.
     */
    public BaseRequest() {
    }

    public BaseRequest(String version, String mcId, String pactId, String service) {
        // Each constructed request gets a fresh id from UUIDUtils; data is not set here and must
        // be supplied through setData.
        this.traceId = UUIDUtils.buildGuid();
        this.version = version;
        this.mcId = mcId;
        this.pactId = pactId;
        this.service = service;
    }

    /**
     * 服务类型
     */
    public enum ZBServiceType {
        sale("sale", "支付"),
        query("query", "交易查询"),
        refund("refund", "退款"),
        voidsale("voidsale", "冲正"),
        submit("submit", "交易上送"),
        /**
         * Its wire code "trans.type.query" differs from the constant name, so pass code() rather
         * than name() as the service string.
         */
        TransTypeQuery("trans.type.query", "会员查询");
        /**
         * 服务码
         */
        private final String code;
        /**
         * 描述
         */
        private final String desc;

        ZBServiceType(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String code() {
            return this.code;
        }

        public String desc() {
            return this.desc;
        }
    }
}
