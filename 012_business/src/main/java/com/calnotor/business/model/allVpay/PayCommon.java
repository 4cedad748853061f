/*
 * Base for socket request messages. Each instance copies the gateway IP and port from GlobalInfo
 * when constructed, so later changes there miss existing objects. The setters override these
 * values for one instance.
 */
package com.calnotor.business.model.allVpay;

import com.calnotor.business.javaPos.global.GlobalInfo;

public class PayCommon {

    String AllvpayIp = GlobalInfo.allvpayIp;
    int Allvpayport = GlobalInfo.allvpayPort;
    protected static final char SPACE_SYMBOL =' ';


    public String getAllvpayIp() {
        return AllvpayIp;
    }

    public void setAllvpayIp(String allvpayIp) {
        AllvpayIp = allvpayIp;
    }

    public int getAllvpayport() {
        return Allvpayport;
    }

    public void setAllvpayport(int allvpayport) {
        Allvpayport = allvpayport;
    }
}
