package com.calnotor.business.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.javaPos.struct.request.GetSaleGoodsInfoIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.GoodsSaleBS;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoodsSaleBSImpl implements GoodsSaleBS{
    //日志
    private static  final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl.class);

    @SoaAnnotation("/apiCalcPopRemoteService.do")
    private CalcPopRemoteService calcPopRemoteService;

    @Override
    public void convertCheckReduct(JSONObject checkReductJson, GoodsInfo goodsInfo,
            GetSaleGoodsInfoIn getSaleGoodsInfoIn, Goods goods) {

    }

    /**
     * Always reports false, so no reduction check applies at this level.
     */
    protected boolean checkReduct(GetSaleGoodsInfoIn getSaleGoodsInfoIn, CacheModel cacheModel,
            JSONObject checkReductJson) {
        return false;
    }

    
    protected void custDzcMethod(CacheModel cacheModel, DzcGoodsDetail dzc, GoodsInfo goodsInfos){

    }

    
    /**
     * guidList must not be null, since its size and entries are read before the remote call.
     */
    protected CacheModel calcOrderPop(ServiceSession session,String calcMode,CacheModel cacheModel,ResqVo vo,List<String> guidList) {
        new RespBase();
        CountAllIn countAllIn = new CountAllIn();
        countAllIn.setShopCode(cacheModel.getOrder().getShopCode());
        countAllIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
        countAllIn.setGuidList(guidList);
        // Count is the number of guids passed in, not the number of goods lines or total quantity.
        countAllIn.setCount(guidList.size());
        double qty=0d;
        // 按照guid 统计数量
        for(Goods g : cacheModel.getGoodsList() ){
            // Each goods line adds its qty once per matching guid, so a guid listed twice counts
            // that line twice; guids not in the goods list add nothing.
            for(String guid : countAllIn.getGuidList()){
                if(guid.equals(g.getGuid())){
                    qty+=g.getQty();
                }
            }
        }
        countAllIn.setQty(qty);
        countAllIn.setNoPriceGiftList(cacheModel.getChoiceGiftsHaveNoPrice());
        countAllIn.setCalcMode(calcMode);
        //处理重试 是否试算和落单 calcaffirm
        countAllIn.setCalcaffirm(false);
        // 收集获得限制付款的编码
        List<String> limitedPayCodes = CountAllIn.gainLimitedPayCodes(cacheModel, countAllIn);
        countAllIn.setLimitedPayCodes(limitedPayCodes);
        // The current cache model travels inside vo to the remote promotion service.
        vo.setCacheModel(cacheModel);
        RespBase<ResqVo> respBase = new RespBase();
        try {
            respBase = calcPopRemoteService.calcAllPop(session,vo,countAllIn);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
        }
        // A failed call leaves respBase as the empty RespBase built above, so any exception or
        // non-success retflag lands here and marks the cache model unusable with calcResult -1.
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()){
            //此次异常导致订单不可用
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode(String.valueOf(respBase.getRetflag()));
            cacheModel.setErrMsg(respBase.getRetmsg());
            return cacheModel;
        }
        ResqVo resqVo = (ResqVo) respBase.getData();
        // On success the returned cache model replaces the one passed in, so callers must use the
        // return value rather than their own reference.
        cacheModel = resqVo.getCacheModel();
        return cacheModel;
    }

    @Override
    public Goods getGoods(ConsumersData consumersData, Goods goods, CacheModel cacheModel) {

        return goods;
    }

    @Override
    public CacheModel changeSaleDate(CacheModel cacheModel, List<Syspara> syspara) {
        return cacheModel;
    }

}
