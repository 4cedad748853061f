/*
 * Remote contract updating a temporary-card mapping record, answering with a boolean.
 */
package com.calnotor.business.service;

import com.calnotor.business.model.Tempcardrelation;

/**
 * 临时卡对照远程服务(/tempCardRelationRemoteService.do)
 */
public interface TempCardRelationRemoteService {
    boolean updateBycardno(Tempcardrelation model);
}
