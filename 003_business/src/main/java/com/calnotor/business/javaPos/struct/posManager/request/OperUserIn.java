package com.calnotor.business.javaPos.struct.posManager.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 操作员/授权人员查询参数: card number or staff number of the person, shop, terminal and the grant flag.
 */
@Data
public class OperUserIn implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 经营公司 */
    private String erpCode;
    /** 门店 */
    private String mkt;
    /** 收银机号 */
    private String syjh;
    /** 卡号 */
    private String cardno;
    /** 工号 */
    private String gh;
    /** 授权标志 */
    private String flag;
}
