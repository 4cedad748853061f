/*
 * After a manual discount, records the current grant's getMarketzk value as text. A whole-order
 * discount writes it to the order's ExtendFt3 and to ExtendFt2 on each line that has none; a
 * single-line discount overwrites that line's ExtendFt2. Both do nothing when the model or its
 * grant is null.
 */
package com.calnotor.business.service.localize;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.service.cust.ManualDiscount;
import com.calnotor.business.microBase.ServiceSession;

import org.apache.commons.lang.StringUtils;

public class ManualDiscount_XJHJ extends ManualDiscount{

    @Override
    public CacheModel afterManualDiscount(CacheModel cacheModel,ServiceSession ss) {
        if(cacheModel != null && cacheModel.getCurGrant() != null) {
            //在整单上记录下折扣
            cacheModel.getOrder().setExtendFt3("" + cacheModel.getCurGrant().getMarketzk());
            for(Goods sg: cacheModel.getGoodsList()){
                //记录在行上的人工直接折扣
                if(StringUtils.isEmpty(sg.getExtendFt2())){
                    sg.setExtendFt2("" + cacheModel.getCurGrant().getMarketzk());
                }
            }
        }
        return cacheModel;
    }

    @Override
    public CacheModel afterManualDiscountSingle(CacheModel cacheModel, ServiceSession ss,int flowno) {

        if(cacheModel != null && cacheModel.getCurGrant() != null){
            Goods sg = cacheModel.getGoodsList().get(flowno - 1);

            //记录在行上的人工直接折扣
            sg.setExtendFt2("" + cacheModel.getCurGrant().getMarketzk());

            cacheModel.getGoodsList().set(flowno - 1, sg);
        }

        return cacheModel;
    }

}
