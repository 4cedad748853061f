package com.calnotor.business.dao;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.model.Poskeyboardtemplate;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Service for Poskeyboardtemplate rows, adding the custom keyboard lookup.
 */
public interface PoskeyboardtemplateService extends InitBaseService<Poskeyboardtemplate>{
    /**
     * 寻找自定义键盘列表
     * @param session
     * @param syjgrpid
     * @param mkt
     * @param erpCode
     * @return
     */
    RespBase searchPoskeyboardtemplateList(ServiceSession session, String erpCode, String templateId);
}
