/*
 * Exposes the updateBycardno operation of a remote interface for Tempcardrelation records,
 * forwarding the model to TempCardRelationSaleBS and returning its boolean result. The class also
 * extends InitBaseServiceImpl typed on TempcardrelationMapper and Tempcardrelation.
 */
package com.calnotor.business.service.remote;

import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.dao.impl.InitBaseServiceImpl;
import com.calnotor.business.mapper.base.TempcardrelationMapper;
import com.calnotor.business.model.Tempcardrelation;
import com.calnotor.business.service.TempCardRelationRemoteService;
import com.calnotor.business.service.TempCardRelationSaleBS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/tempCardRelationRemoteService.do", interf = TempCardRelationRemoteService.class)
@Service
public class TempcardrelationRemoteServiceImpl extends InitBaseServiceImpl<TempcardrelationMapper, Tempcardrelation>
     implements TempCardRelationRemoteService {
    private static final Logger log = LoggerFactory.getLogger(TempcardrelationRemoteServiceImpl.class);

    @Autowired
    private TempCardRelationSaleBS tempCardRelationSaleBS;
    

    /**
     * The boolean comes straight from the delegate, which decides what true or false means and how
     * a null model is handled.
     */
    @Override
    public boolean updateBycardno(Tempcardrelation model) {
        return tempCardRelationSaleBS.updateBycardno(model);
    }

}
