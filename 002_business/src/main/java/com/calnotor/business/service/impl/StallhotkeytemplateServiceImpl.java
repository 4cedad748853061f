/*
 * Service bean for Stallhotkeytemplate that declares nothing and relies wholly on
 * InitBaseServiceImpl over its mapper.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.StallhotkeytemplateMapper;
import com.calnotor.business.model.Stallhotkeytemplate;
import com.calnotor.business.service.StallhotkeytemplateService;

import org.springframework.stereotype.Service;

@Service
public class StallhotkeytemplateServiceImpl extends InitBaseServiceImpl<StallhotkeytemplateMapper, Stallhotkeytemplate>
    implements StallhotkeytemplateService{

}
