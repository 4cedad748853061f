/*
 * Adds coupon-order rules around the parent goods-sale service. Item lookup checks a coupon order
 * before delegating: a member card is required, calc mode "0" is refused once the cart has any
 * goods, and calc mode "2" returns code 20152. After a successful lookup, a coupon order's first
 * cart goods must not exceed stock. Non-coupon orders get the parent result unchanged. Return
 * confirmation and cart deletion both answer by order type from the same cache model.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.request.GetSaleGoodsInfoIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.Utils;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本地化定制服务方法
 */
public class GoodsSaleBSImpl_XJHJ extends GoodsSaleBSImpl_WSLF {

    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl_XJHJ.class);

    /**
     * 重写商品判断
     * @param session 请求对象中的会话对象
     * @param vo 请求对象
     * @return 统一响应对象，其对象内包含有请求结果
     */
    @Override
    public RespBase getSaleGoodsInfo(ServiceSession session, ResqVo vo) {
        try {
            JSONObject paramsObject = vo.getJsonObject();

            // The typed input supplies calc mode and bar number for the coupon checks.
            GetSaleGoodsInfoIn getSaleGoodsInfoIn = JSONObject.toJavaObject(paramsObject, GetSaleGoodsInfoIn.class);

            // 检查缓存对象是否正确存放
            CacheModel cacheModel = vo.getCacheModel();
            // Every later check reads the cached order and goods list, so a missing cache stops
            // here with 20001.
            if (cacheModel == null) {
                return Code.CODE_20001.getRespBase();
            }

            /** 基础检查 */
            if(SellType.ISCOUPON(cacheModel.getOrder().getOrderType())){ // 购券/退购券
                if(StringUtils.isEmpty(cacheModel.getOrder().getConsumersData().getConsumersCard())){ // 没有会员卡
                    return Code.CODE_64.getRespBase("买券必须刷会员卡");
                }

                // Any existing cart entry blocks mode "0", so a coupon order keeps at most one
                // goods line; a cart of size 1 is refused.
                if("0".equals(getSaleGoodsInfoIn.getCalcMode()) && cacheModel.getGoodsList().size()>0){
                    return Code.CODE_64.getRespBase("只允许买1张券");
                }

                if("2".equals(getSaleGoodsInfoIn.getCalcMode())){
                    return Code.CODE_20152.getRespBase(getSaleGoodsInfoIn.getBarNo());
                }
            }

            // Any non-success result from the parent lookup is returned as is, before the stock
            // check.
            RespBase resp = super.getSaleGoodsInfo(session, vo);

            ResqVo resqVo = (ResqVo) resp.getData();
            if(Code.SUCCESS.getIndex() != resp.getRetflag()){
                return resp;
            }

            // 购券单检查库存
            if(!SellType.ISCOUPON(cacheModel.getOrder().getOrderType())){
                return resp;
            }

            // Only the first cart entry is checked; an empty list throws and is caught below as
            // 20029.
            Goods sg = cacheModel.getGoodsList().get(0);
            // 商品数量不超过库存数则通过
            if( ManipulatePrecision.doubleCompare( sg.getQty() , sg.getStock() , 4) <= 0 ){
                return resp;
            }

            return Code.CODE_20108.getRespBase(sg.getGoodsNo());
        } catch (Exception e) {
            // Exceptions are logged and converted to a 20029 response instead of propagating.
            log.error(e.getMessage(), e);
            return Code.CODE_20029.getRespBase(Utils.getLastExceptionMessage(e));
        }
    }

    /**
     * 确认退货时是否需要查询商品信息(购券单不需要)
     * @param session 请求对象中的会话对象
     * @param vo 请求对象
     * @param cacheModel 缓存对象
     * @return 统一响应对象，其对象内包含有请求结果
     */
    @Override
    public RespBase needFindMDMconfirmSalesReturn(ServiceSession session, ResqVo vo, CacheModel cacheModel) {
        // FAIL means a coupon order skips the goods lookup on return; a null cache or order falls
        // through to SUCCESS.
        if(null != cacheModel && null != cacheModel.getOrder() && SellType.ISCOUPON(cacheModel.getOrder().getOrderType())){
            return Code.FAIL.getRespBase();
        }
        return Code.SUCCESS.getRespBase();
    }

    /**
     * 判断是否允许删除购物车商品
     * @param session 请求对象中的会话对象
     * @param vo 请求对象
     * @param cacheModel 缓存对象
     * @param delGoods 待删商品
     * @return 统一响应对象，其对象内包含有请求结果
     */
    @Override
    public RespBase canDeleteCartGoods(ServiceSession session, ResqVo vo, CacheModel cacheModel, Goods delGoods) {
        // A null cache or order permits deletion.
        if(null != cacheModel && null != cacheModel.getOrder() && SellType.ISCOUPON(cacheModel.getOrder().getOrderType())){
            return Code.CODE_64.getRespBase("买券/退买券不可删除商品");
        }
        return Code.SUCCESS.getRespBase();
    }
}
