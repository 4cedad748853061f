/*
 * Adds a refund trial against a remote membership service in front of the normal sale return. The
 * return goes ahead only when the trial allows it. The trial reads the app key and mall id from
 * the terminal's mode details in Redis and fetches a token. It then posts the order and its goods
 * lines and maps the reply onto a success or error response. Goods merging is also overridden, so
 * lines are combined with a flag set to false.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.klxy.BillGoods;
import com.calnotor.business.javaPos.struct.klxy.KlxyRespVo;
import com.calnotor.business.javaPos.struct.klxy.RefundTrialIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalcPopSaleBSImpl_KLXY extends CalcPopSaleBSImpl_WSLF {
    private static final Logger log = LoggerFactory.getLogger(CalcPopSaleBSImpl_KLXY.class);

    @Override
    public RespBase saleReturn(ServiceSession session, ResqVo vo) {
        //退货试算
        RespBase respBase = refundTrial(session, vo);

        // Any non-success trial response is returned as it is, so super.saleReturn runs only after
        // the trial has passed.
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        }

        //执行退货
        return super.saleReturn(session, vo);
    }

    /**
     * 退货试算
     */
    public RespBase refundTrial(ServiceSession session, ResqVo vo) {
        CacheModel cacheModel = vo.getCacheModel();

        //{{ 从缓存读取mbkey,mallId等参数并获取token
        if(cacheModel == null){
            // Without a cart there is no order to read the shop, terminal or goods from, so the
            // request is rejected before any lookup.
            return Code.CODE_60003.getRespBase(new Object[] {""});
        }

        Order order = cacheModel.getOrder();
        // Mode details are cached per terminal under CACHEID followed by the shop code and
        // terminal number. MBKEY supplies the key for the remote call and MBSTORE supplies the
        // mall id.
        String modeDetailsJson = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(modeDetailsJson, ModeDetailsVo.class);
        String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(),"MBKEY");
        String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(),"MBSTORE");
        if (StringUtils.isBlank(mbkey)) {
            return Code.CODE_1013.getRespBase(new Object[] {"appKey未设置"});
        }
        if (StringUtils.isBlank(mallId)) {
            return Code.CODE_1009.getRespBase(new Object[] {"mallId未设置"});
        }
        //请求标识:门店+终端+时间戳
        String rnd=order.getShopCode()+order.getTerminalNo()+System.currentTimeMillis();

        //获取token
        String token="";
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("shopCode", order.getShopCode());
        paramsObject.put("terminalNo", order.getTerminalNo());
        RespBase res = initializationRemoteService.getToken(session, paramsObject);
        // The token is read only from a successful token response. Any other outcome leaves it
        // blank, and the blank check below then ends the trial.
        if (Code.SUCCESS.getIndex() == res.getRetflag()) {
            JSONObject resp = (JSONObject)res.getData();
            token = resp.getString("token");
        }

        if (StringUtils.isBlank(token)) {
            return Code.CODE_60028.getRespBase(new Object[] {"退货试算失败：token获取失败"});
        }
        //}}

        RefundTrialIn paraIn = loadRefundRequestPara(cacheModel);
        paraIn.setMallId(mallId);

        ServiceResponse resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl,"/api/v3/external/refundTrial",
                session, JSON.toJSONString(paraIn), KlxyRespVo.class, "墨博云舟", "退货试算", token, rnd);

        // Return code "0" only means the call went through. The service's own errorCode decides
        // the outcome.
        if ("0".equals(resp.getReturncode())) {
            KlxyRespVo klxyResp = (KlxyRespVo)resp.getData();
            if ("PUB-00000".equals(klxyResp.getErrorCode())) {
                JSONObject body = (JSONObject)klxyResp.getBody();
                Integer canRefund = body.getInteger("canRefund");
                //0: 不可退货, 2: 原单已退货
                if (0 == canRefund) {
                    JSONArray list = body.getJSONArray("lackCouponInfoList");
                    if(null != list && list.size()>0){
                        cacheModel.getOrder().setYhqkh(true);
                        return new RespBase(Code.SUCCESS, cacheModel);
                    }
                    else {
                        //lackCredit 缺少的积分
                        String lackCredit = body.getString("lackCredit");
                        return Code.CODE_60028.getRespBase(new Object[]{"该订单不能退货,还需额外补足积分:" + lackCredit});
                    }
                }
                else if (2 == canRefund) {
                    return Code.CODE_60028.getRespBase(new Object[] {"原单已退货，不能再次退货!"});
                }
                // Any canRefund value other than 0 or 2 lets the return go ahead.
                return new RespBase(Code.SUCCESS, cacheModel);
            }
            else if ("EXTERNALAPI-00017".equals(klxyResp.getErrorCode())) {
                // The error codes EXTERNALAPI-00017 and EXTERNALAPI-00021 are treated as passes,
                // so the return continues. Any other error code fails with the service's error
                // message.
                return new RespBase(Code.SUCCESS, cacheModel);
            }
            else if ("EXTERNALAPI-00021".equals(klxyResp.getErrorCode())) {
                return new RespBase(Code.SUCCESS, cacheModel);
            }
            return Code.CODE_60028.getRespBase(new Object[] {"退货试算失败："+ klxyResp.getErrorMessage()});
        }
        return Code.CODE_60028.getRespBase(new Object[] {"退货试算失败：连接异常"});
    }

    /**
     * 组装退货试算请求参数
     */
    private RefundTrialIn loadRefundRequestPara(CacheModel cacheModel) {
        RefundTrialIn in = new RefundTrialIn();
        Order order = cacheModel.getOrder();
        in.setFlowNo(order.getFlowNo());

        // The card number is sent only when consumer data exists and its card is not blank.
        // Otherwise the card field is left unset.
        if (null != order.getConsumersData()) {
            if (StringUtils.isNotBlank(order.getConsumersData().getConsumersCard())) {
                in.setCardNo(order.getConsumersData().getConsumersCard());
            }
        }
        in.setOriginFlowNo(order.getOriginFlowNo());
        in.setExternalShopId("00");
        // The order time is the moment of the request, not the original sale time. The trade
        // amount is the order's ought-pay value as text.
        in.setOrderTime(System.currentTimeMillis());
        in.setTradeAmount(String.valueOf(order.getOughtPay()));

        if(null != cacheModel.getGoodsList() && cacheModel.getGoodsList().size()>0){
            for(int i = 0 ; i <cacheModel.getGoodsList().size();i++){
                Goods goods = cacheModel.getGoodsList().get(i);
                BillGoods billGoodsList = new BillGoods();
                billGoodsList.setGoodsCode(goods.getGoodsCode());
                // The quantity is cast to int, which truncates fractions: a quantity of 2.5 is
                // sent as 2.
                billGoodsList.setGoodsCount((int)goods.getQty());
                billGoodsList.setGoodsName(goods.getGoodsName());
                billGoodsList.setGoodsAmount(String.valueOf(goods.getSaleAmount()));
                in.getTrialGoodsList().add(billGoodsList);
            }
        }
        return in;
    }

    // 合并相同商品
    @Override
    protected CacheModel combineSameGoods(CacheModel cacheModel){
        // Lines are merged with the two-argument combineSameGoods and the flag false, unlike the
        // one-argument form used elsewhere.
        cacheModel.setGoodsList(goodsTransfer.combineSameGoods(cacheModel.getGoodsList(),false));
        return cacheModel;
    }
}
