/*
 * Service bean for payment template items that declares nothing of its own. All of its behaviour
 * comes from InitBaseServiceImpl over PaytemplateitemMapper.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.PaytemplateitemMapper;
import com.calnotor.business.model.Paytemplateitem;
import com.calnotor.business.service.PaytemplateitemService;

import org.springframework.stereotype.Service;

@Service
public class PaytemplateitemServiceImpl extends InitBaseServiceImpl<PaytemplateitemMapper, Paytemplateitem>
    implements PaytemplateitemService{

}
