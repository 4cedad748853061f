/*
 * Adjusts sale calculation for a per-receipt line limit and for merging goods. The limit check
 * compares the cart's line count with the SPHS system parameter. Merging, in promotion mode 2,
 * puts each merged line's custom discount back into its single-barcode discount detail.
 */
package com.calnotor.business.service.localize;

import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.model.Syspara;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalcPopSaleBSImpl_SJGW extends CalcPopSaleBSImpl_WSLF {
	private static final Logger log = LoggerFactory.getLogger(CalcPopSaleBSImpl_SJGW.class);
		/***
		 * @remarks SPHS为单张小票最大商品数
		 */
		@Override
		public boolean checkMaxLineCount(CacheModel cacheModel, ModeDetailsVo modeDetailsVo) {
			List<Syspara> sysParaList = modeDetailsVo.getSyspara();
			// When several parameters carry the code SPHS, the last one wins. An absent or empty
			// value disables the limit.
			String SPHS="";
			if(sysParaList.size()!=0) {
				for(int i=0;i<sysParaList.size();i++) {
					Syspara sys = sysParaList.get(i);
					if(sys.getCode().equals("SPHS")) {
						SPHS = sys.getParavalue();
					}
				}
			}
			if(StringUtils.isNotEmpty(SPHS)) {
				// A non-numeric SPHS throws NumberFormatException. With SPHS 50, a cart of 51
				// lines exceeds the limit and 50 lines does not.
				int SPHSCount = Integer.parseInt(SPHS);
				if(cacheModel.getGoodsList().size()>SPHSCount) {
					return true;
				}
			}
			return false;
		}
	
	    /**
	     * 商品直接合并，单码折扣需要复制原有改价金额
	     */
	    @Override
	    protected CacheModel combineSameGoods(CacheModel cacheModel){
	        cacheModel.setGoodsList(goodsTransfer.combineSameGoods(cacheModel.getGoodsList()));
	    	//商品合并需要处理单码折扣改价
	    	if(2==cacheModel.getPopMode()) {
	    		for(Goods  goods : cacheModel.getGoodsList()) {
	    			if(null!=goods.getPopDetails()) {
	    				for(PopDetail pop : goods.getPopDetailsInfo()) {
	    					//单码折扣
	    					if(YPopStatusType.pop_policy_group_barcode_discA.equals(pop.getPopPolicyGroup()) && pop.getDiscountAmount()>0 ) {
	    						pop.setDiscountAmount(goods.getCustomDiscountValue());
	    						break;
	    					}
	    				}
	    			}
	    		}
	    	}
	        return cacheModel;
	    }
}
