/*
 * Service contract for Poscashtemplate built on plain IService rather than InitBaseService, with
 * one detail query that returns raw row maps.
 */
package com.calnotor.business.dao;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnotor.business.model.Poscashtemplate;

import java.util.List;
import java.util.Map;

public interface PoscashtemplateService extends IService<Poscashtemplate>{
    /**
     * 根据mkt,syjh,grpid 查找 id = templateid
     * @param param
     * @return
     */
    List<Map<String,Object>> getTemplateDetail1(Map<String,Object> param);
}
