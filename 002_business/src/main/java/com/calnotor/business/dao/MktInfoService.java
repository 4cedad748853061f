/*
 * Service contract for MktInfoModel that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.MktInfoModel;

import org.springframework.stereotype.Service;

@Service
public interface MktInfoService extends InitBaseService<MktInfoModel> {
}
