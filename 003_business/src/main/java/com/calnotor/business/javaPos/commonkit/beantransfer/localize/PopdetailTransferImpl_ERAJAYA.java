/*
 * Converts a promotion detail through the base class, then rewrites its start and end dates from
 * yyyy-MM-dd to dd/MM/yy.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.beantransfer.PopdetailTransferImpl;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;

import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;

public class PopdetailTransferImpl_ERAJAYA extends PopdetailTransferImpl {

	/**
	 * 零售中心的优惠转为POS端的优惠，并将起止日期转为dd/MM/yy格式
	 * 
	 * @param p
	 * @return PopDetail 优惠明细
	 */
	@Override
	public PopDetail transferPopDetail2(SellPopDetail p) {

		PopDetail posP = super.transferPopDetail2(p);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yy");
		// Both dates must be non-blank. If either is blank, both keep the values the base
		// conversion set.
		if(StringUtils.isNotBlank(p.getStaDate()) && StringUtils.isNotBlank(p.getEndDate())){
			try{
				 String staDate = sdf1.format(sdf.parse(p.getStaDate()));
                String endDate = sdf1.format(sdf.parse(p.getEndDate()));
                // The setters run only after both dates have parsed, so a parse failure on either
                // one leaves both as they were.
                posP.setStaDate(staDate);
                posP.setEndDate(endDate);
            }catch (Exception e){
				// 日期无法解析时保留原格式
			}
		}
		return posP;
	}
}
