/*
 * Member authentication request, built empty or from an R10 login request.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class CrminfoAuthIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String authScene;
    private String channelId;
    private String corpId;
    private String fields;
    private String idKeyword;
    private String idPassword;
    private String idType;
    private String mktId;

    /** R10会员登录入参转为会员认证请求 */
    public CrminfoAuthIn(R10VipLoginReq in) {
        // authScene and fields are not set here and stay null; a null login request throws
        // NullPointerException at the first getter.
        this.channelId = in.getChannel();
        this.corpId = in.getErpCode();
        this.mktId = in.getShopCode();
        this.idType = in.getTestType();
        this.idKeyword = in.getCustNo();
        this.idPassword = in.getPassword();
    }
}
