package com.calnotor.business.constant;

/**
 * 自动下单soa中转所需要的url标识字符串
 */
public interface AutoSoaUrl {

    /**
     * 获取最优的购物车
     */
    String AUTO_CALCPOP_URL = "/apiAutoCalcPopRemoteService.do";
    
    /**
     * 获取商品真实价格
     */
    String AUTO_FINDGOODS_URL = "/apiAutoFindGoodsRemoteService.do";

}
