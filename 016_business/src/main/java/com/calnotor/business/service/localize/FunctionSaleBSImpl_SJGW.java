/*
 * Overrides checkZsq to return false, so the inherited sale-function code that calls checkZsq
 * always sees false.
 */
package com.calnotor.business.service.localize;

import com.calnotor.business.service.impl.FunctionSaleBSImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FunctionSaleBSImpl_SJGW extends FunctionSaleBSImpl {

    private static final Logger log = LoggerFactory.getLogger(FunctionSaleBSImpl_SJGW.class);

    @Override
    protected boolean checkZsq() {
        return false;
    }
}
