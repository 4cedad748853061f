/*
 * Response object pairing a terminal's main record with its group record. Both references start
 * null and are set independently, so a reader may find either one absent.
 */
package com.calnotor.business.javaPos.struct.posManager.response;

import com.calnotor.business.javaPos.struct.posManager.SyjGroupDef;
import com.calnotor.business.javaPos.struct.posManager.SyjMainDef;

public class QueryTerminalInfoOut {
     private SyjGroupDef syjgroup    ;       //群组对象
     private SyjMainDef syjmain ;       //主表对象

    public SyjGroupDef getSyjgroup() {
        return syjgroup;
    }

    public void setSyjgroup(SyjGroupDef syjgroup) {
        this.syjgroup = syjgroup;
    }

    public SyjMainDef getSyjmain() {
        return syjmain;
    }

    public void setSyjmain(SyjMainDef syjmain) {
        this.syjmain = syjmain;
    }
}
