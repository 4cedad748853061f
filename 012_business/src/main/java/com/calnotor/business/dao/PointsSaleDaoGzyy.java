/*
 * Declares the single points consumption call, implemented over a stored procedure by
 * PointsSaleDaoImplGzyy.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.mzk.request.SendFaceValueJFCardInDto;

public interface PointsSaleDaoGzyy {
    /**
     * 调用DB积分消费
     *
     * @param sendFaceValueJFCardInDto
     * @return DB返回码
     */
    public int sendjf(SendFaceValueJFCardInDto sendFaceValueJFCardInDto);
}
