/*
 * Guards all four manual-discount entry points (whole order and single line, by rate and by
 * amount) so that none of them runs while the cart holds an item whose isR10isJFHG flag is set. In
 * that case each returns CODE_30131 without calling the base class; otherwise it passes the
 * request on to the base class unchanged.
 */
package com.calnotor.business.service.localize;

import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.service.cust.ManualDiscount;
import com.calnotor.business.vo.InputAllVO;
import com.calnotor.business.vo.InputSingleVO;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

public class ManualDiscount_MSR10 extends ManualDiscount{

    @Override
    public RespBase<ResqVo> disc(ServiceSession ss, InputAllVO inputAllVO) {
        if (determinePointexchange(inputAllVO.getResqVO().getCacheModel().getGoodsList())) {
            return Code.CODE_30131.getRespBase();
        }
        return super.disc(ss,inputAllVO);
    }

    @Override
    public RespBase<ResqVo> discAmount(ServiceSession ss, InputAllVO inputAllVO) {
        if (determinePointexchange(inputAllVO.getResqVO().getCacheModel().getGoodsList())) {
            return Code.CODE_30131.getRespBase();
        }
		return super.discAmount(ss, inputAllVO);
    }

	@Override
	public RespBase<ResqVo> singleDisc(ServiceSession ss, InputSingleVO inputSingleVO) {
		if (determinePointexchange(inputSingleVO.getResqVO().getCacheModel().getGoodsList())) {
            return Code.CODE_30131.getRespBase();
        }
		return super.singleDisc(ss, inputSingleVO);
	}

	@Override
	public RespBase<ResqVo> singleDiscAmount(ServiceSession ss, InputSingleVO inputSingleVO) {
		if (determinePointexchange(inputSingleVO.getResqVO().getCacheModel().getGoodsList())) {
            return Code.CODE_30131.getRespBase();
        }
		return super.singleDiscAmount(ss, inputSingleVO);
	}
	
	/**
	 * 判断购物车中商品是否存在积分兑换商品
	 * @param goodsList
	 */
	public boolean determinePointexchange(List<Goods> goodsList){
		// A null or empty goods list counts as having no flagged item, so the discount goes ahead.
		if(null != goodsList && goodsList.size() > 0){
			for (Goods goods : goodsList) {
				// The loop stops at the first flagged item, and that one item is enough to block
				// the discount.
				if (goods.isR10isJFHG()) {
					return true;
				}
			}
		}
		return false;
	}
	
}
