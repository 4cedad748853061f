/*
 * Overrides isSerialFlag to return false, so the inherited operator-user service logic always sees
 * that flag off.
 */
package com.calnotor.business.dao.xhd.impl;

import com.calnotor.business.dao.impl.OperUserExpServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperUserExpServiceImpl_XHD extends OperUserExpServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(OperUserExpServiceImpl_XHD.class);


    @Override
    public boolean isSerialFlag() {
        return false;
    }
}
