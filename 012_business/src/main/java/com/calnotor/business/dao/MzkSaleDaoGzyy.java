/*
 * Declares the GZYY card lookup, card consumption and card status lookup, each backed by a stored
 * procedure in MzlSaleDaoImplGzyy.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.mzk.request.FindFaceValueCardInDto;
import com.calnotor.business.model.mzk.request.SendFaceValueCardInDto;
import com.calnotor.business.model.mzk.response.FindFaceValueCardOutDto;
import com.calnotor.business.model.mzk.response.FindFaceValueCardStatusOutDto;

public interface MzkSaleDaoGzyy {

    public FindFaceValueCardOutDto findmzk(FindFaceValueCardInDto faceValueCardInDto);
    /**
     * Returns the raw database code rather than a DTO.
     */
    public int sendmzk(SendFaceValueCardInDto sendFaceValueCardInDto);
    public FindFaceValueCardStatusOutDto findmzkinfo(FindFaceValueCardInDto findFaceValueCardInDto);
}
