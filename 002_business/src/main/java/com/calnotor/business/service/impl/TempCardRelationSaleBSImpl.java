/*
 * Updates a Tempcardrelation record by handing the model straight to the injected
 * InitTempcardrelationService and returning its boolean. The class also extends
 * InitBaseServiceImpl over TempcardrelationMapper, but updateBycardno uses the injected service
 * rather than the inherited methods.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.dao.InitTempcardrelationService;
import com.calnotor.business.dao.impl.InitBaseServiceImpl;
import com.calnotor.business.mapper.base.TempcardrelationMapper;
import com.calnotor.business.model.Tempcardrelation;
import com.calnotor.business.service.TempCardRelationSaleBS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TempCardRelationSaleBSImpl extends InitBaseServiceImpl<TempcardrelationMapper, Tempcardrelation> implements TempCardRelationSaleBS {
    private static final Logger log = LoggerFactory.getLogger(TempCardRelationSaleBSImpl.class);
    @Autowired
    private InitTempcardrelationService tempcardrelationService;

    /**
     * The boolean result comes unchanged from InitTempcardrelationService.updateBycardno for the
     * same model.
     */
    @Override
    public boolean updateBycardno(Tempcardrelation model) {
        return tempcardrelationService.updateBycardno(model);
    }
}
