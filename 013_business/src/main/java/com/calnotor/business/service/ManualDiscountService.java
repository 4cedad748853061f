/*
 * Contract for manual discounts: disc and discAmount take an InputAllVO, while singleDisc and
 * singleDiscAmount take an InputSingleVO; all four return a ResqVo wrapped in RespBase.
 */
package com.calnotor.business.service;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.vo.InputAllVO;
import com.calnotor.business.vo.InputSingleVO;

public interface ManualDiscountService {

    RespBase<ResqVo> disc(ServiceSession ss, InputAllVO vo);

    RespBase<ResqVo> discAmount(ServiceSession ss, InputAllVO vo);

    RespBase<ResqVo> singleDisc(ServiceSession ss, InputSingleVO vo);

    RespBase<ResqVo> singleDiscAmount(ServiceSession ss, InputSingleVO vo);
}
