/*
 * Card info query input that adds card number, password and track-2 data to BaseInVo's shared
 * request fields.
 */
package com.calnotor.business.model.lpk;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

//卡信息查询
@EqualsAndHashCode(callSuper = false)
@Data
public class QueryCardInfoInVo extends BaseInVo implements Serializable {
    private String cardNo;
    //密码
    private String cardPwd;

    private String track2Data;
}
