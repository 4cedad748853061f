/*
 * Service class whose only content is a nested table of return-code constants. It inherits
 * httpUtils but makes no call through it here.
 */
package com.calnotor.business.service;

public class CommonService extends BaseService{

    /**
     * The codes are strings, so they are matched as text, not numbers. They are grouped by leading
     * digit: 1xxx for permission and member checks, 2xxx for reversal, serial and card outcomes,
     * 3xxx for coupon and external-system cases, and 4000 for the undetermined mobile-pay result.
     */
    public static class PosReturnCode
    {
        public static final String NO_PERMISSION = "1000" ;
        public static final String REFUSE_GRANT = "1001" ;
        public static final String REVESE_FAILURE = "2001" ;
        public static final String REVESE_SUCCESS = "2000" ;
        /**
         * This is the only six-digit value, so it cannot equal any of the four-digit codes.
         */
        public static final String RESPONSE_FAILURE = "100000" ;
        public static final String RESPONSE_GOODSNOMATCH = "1005" ;
        public static final String RESPONSE_MEMBERRENEW = "1002" ;
        public static final String RESPONSE_NODISRENEW = "1003" ;
        public static final String RESPONSE_NORENEW = "1004" ;

        public static final String COUPON_NEEDAMOUNT="3000";

        public static final String ESYSTEM_NOPERMISSION="3001";
        public static final String ESYSTEM_NOTCONNECT="3002";

        public static final String MOBILE_PAY_AEON = "4000" ; //返回无法判定成功失败的代码
        //SNO重复代码
        public static final String SNO_ERROR = "2002" ;

        //当前网络不支持银行卡支付
        public static final String BANKCARD_BIN_ERROR = "2003";

        //储值卡撤销单据提交失败
        public static final String CZKREVESE_FAILURE = "2005";
    }


}
