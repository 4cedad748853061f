/*
 * Handles member login and member cancellation for a point-of-sale terminal against a remote
 * member service. Login first needs the MBKEY setting from the terminal's cached configuration and
 * an access token. It then either clears the member from the cached order or queries the remote
 * service for member details. Without a flow number the member details come back on their own;
 * with one they are attached to the cached order and the order is recalculated through the
 * inherited calcAfterMemberLoginOrCancel. redisUtil and httpUtils come from the parent class.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.klxy.KlxyRespVo;
import com.calnotor.business.javaPos.struct.klxy.KlxyVipLoginRes;
import com.calnotor.business.model.request.KlxyVipLoginReq;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.impl.VipSaleBSImpl;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 会员服务实现类
 */
public class VipSaleBSImpl_KLXY extends VipSaleBSImpl {

    private static final Logger log = LoggerFactory.getLogger(VipSaleBSImpl_KLXY.class);

    /**
     * Supplies the token that login must obtain before it cancels a member or runs any member
     * query.
     */
    @SoaAnnotation("/apiInitializeRemoteService.do")
    private InitializationRemoteService initializationRemoteService;

    /**
     * 会员登录/弃用会员
     * @param vo ResqVo 其中 CacheModel 保存订单信息；
     *           若 flowNo 为空,则相当于直接查询会员信息，否则更新CacheModel中的order
     * @param session
     * @return
     */
    @Override
    public RespBase login(ServiceSession session, ResqVo vo, JSONObject paramsObject){

        log.info("login ==>{}", paramsObject.toJSONString());

        // Only "CANCEL" (any letter case) gets special handling; any other non-blank value leads
        // to a member query.
        String certifyType = paramsObject.getString("certifyType");
        if(StringUtils.isBlank(certifyType)){
            return new RespBase(Code.CODE_40005.getIndex(), "会员登陆必须包含参数[查询类型]");
        }

        KlxyVipLoginReq paraIn = JSONObject.toJavaObject(paramsObject, KlxyVipLoginReq.class);
        // The cache key joins shop code and terminal number with no separator. If nothing is
        // cached for the terminal, modeDetailsVo is null and mbkey is left empty.
        String obj = redisUtil.get(RedisKey.CACHEID + paraIn.getShopCode() + paraIn.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        // MBKEY is passed as the first argument to both remote member calls, so it is checked
        // before the token is fetched.
        String mbkey = modeDetailsVo == null ? null : ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
        if(StringUtils.isBlank(mbkey)){
            return Code.CODE_1013.getRespBase("appKey未设置");
        }
        String flowNo = paramsObject.getString("flowNo");
        // A per-call value built from shop code, terminal number and the current millisecond; for
        // example "S01" + "T2" + 123 gives "S01T2123".
        String rnd = paraIn.getShopCode()+paraIn.getTerminalNo()+System.currentTimeMillis();

        String token ="";
        // The token is read only when retflag equals the success index, and the data is then cast
        // to JSONObject; any other result leaves token blank and login stops.
        RespBase res = initializationRemoteService.getToken(session,paramsObject);
        if(Code.SUCCESS.getIndex()==res.getRetflag()){
            JSONObject resp = (JSONObject) res.getData();
            token = resp.getString("token");
        }
        if(StringUtils.isBlank(token)){
            return Code.CODE_40000.getRespBase("token获取失败");
        }

        CacheModel cacheModel = null;
        Order order = null;
        // The cache is read only for a non-blank flow number, so a member query without one passes
        // a null cacheModel to buildReqVo.
        if(StringUtils.isNotBlank(flowNo)){
            cacheModel = vo.getCacheModel();
            order = cacheModel == null ? null : cacheModel.getOrder();
        }

        // isNotEmpty here differs from isNotBlank above: a flow number of only spaces leaves
        // cacheModel null, so it is answered with the expired-cache code.
        if(cacheModel == null&&StringUtils.isNotEmpty(flowNo)){
            return new RespBase(Code.CODE_60.getIndex(),"缓存已失效");
        }

        //弃用会员
        if(certifyType.equalsIgnoreCase("CANCEL") && StringUtils.isNotBlank(flowNo)){
            order = cacheModel.getOrder();
            order.setTotalPoint(0.00);
            order.setConsumersData(null);
            cacheModel.setOrder(order);
            vo.setCacheModel(cacheModel);
            // The member and points are cleared in any case, but the order is recalculated only
            // when it already has goods; the updated cache is returned with retflag 0.
            if(cacheModel.getGoodsList()!=null && cacheModel.getGoodsList().size()>0){
                cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
            }
            RespBase rep = new RespBase();
            rep.setRetflag(0);
            rep.setData(cacheModel);
            return rep;
        }

        ServiceResponse resp;
        // A QR code posts the card number with encrypteType "1". Any other type sends the whole
        // request object, serialized to JSON, as a GET query.
        if("qrcode".equals(paraIn.getType())){
            JSONObject j = new JSONObject();
            j.put("cardNo",paraIn.getValue());
            j.put("encrypteType","1");
            resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl,"/api/v3/card/inquiry/info", session, j.toJSONString(),  KlxyRespVo.class,"墨博云舟","会员二维码信息查询",token,rnd);
        }else{
            resp = httpUtils.doKlxyGet(mbkey, GlobalInfo.mburl,"/api/v3/member/simple/info",session,JSON.toJSONString(paraIn), KlxyRespVo.class,"墨博云舟","会员信息查询",token,rnd);
        }

        // Success has two levels: returncode "0" means the call went through, and errorCode
        // "PUB-00000" means the service accepted it. Any other errorCode returns the service's own
        // message.
        if ("0".equals(resp.getReturncode())) {
            KlxyRespVo res1 = (KlxyRespVo) resp.getData();
            if("PUB-00000".equals(res1.getErrorCode())){
                KlxyVipLoginRes queryOut = JSON.toJavaObject(res1.getBody(), KlxyVipLoginRes.class);
                BaseOutModel out =  new BaseOutModel();
                ConsumersData custData = new ConsumersData();
                // The two endpoints name fields differently: the QR reply gives memberId, level
                // code and cardStatus, and the simple reply gives id and a numeric
                // crmVipcardStatus turned into a string.
                if("qrcode".equals(paraIn.getType())){
                    custData.setConsumersId(queryOut.getMemberId());
                    custData.setConsumersType(queryOut.getMemberLevelCode());
                    custData.setConsumsersStatus(queryOut.getCardStatus());
                }else {
                    custData.setConsumersId(queryOut.getId());
                    custData.setConsumsersStatus(String.valueOf(queryOut.getCrmVipcardStatus()));
                }
                custData.setConsumersCard(queryOut.getCardNo());
                custData.setConsumersCName(queryOut.getName());
                custData.setPoint(CastUtil.castDouble(queryOut.getCredit()));
                // When a level object is present, its code replaces the member type set from
                // memberLevelCode.
                if(null != queryOut.getLevel()){
                    custData.setConsumersType(queryOut.getLevel().getString("code"));//会员类型  从Level里的code
                }
                //未创建订单返回会员基本信息
                if(StringUtils.isBlank(flowNo)){
                    OrderForPos ofs = new OrderForPos();
                    ofs.setTotalPoint(CastUtil.castDouble(queryOut.getCredit()));//积分
                    ofs.setConsumersData(custData);
                    out.setOrder(ofs);

                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    log.info("查找会员出参:" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo,"MEMBERLOGIN")));
                    return new RespBase(Code.SUCCESS, resqVo,"MEMBERLOGIN");
                }
                // The staff-card check comes after these assignments, so the cached order already
                // holds the member when a staff sale is refused.
                order.setTotalPoint(CastUtil.castDouble(queryOut.getCredit()));//积分
                order.setConsumersData(custData);
                cacheModel.setOrder(order);

                if(order.getStaffSale()){
                    return new RespBase(Code.CODE_40000,"已刷员工卡不允许刷会员卡!");
                }

                // Recalculation is skipped when the order has no goods or is a group buy. A
                // calculation exception refuses the login; otherwise the result is judged by
                // calcResult.
                if(cacheModel.getGoodsList()!=null&&cacheModel.getGoodsList().size()>0&&
                        !SellType.isGroupbuy(order.getOrderType(), cacheModel.getOrder().getHasGroupBuy())){
                    try {
                        vo.setCacheModel(cacheModel);
                        cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
                    }catch (Exception e){
                        e.printStackTrace();
                        log.info("会员调用单行计算异常:"+e);
                        return Code.CODE_40000.getRespBase(new Object[]{"会员调用单行计算异常"});
                    }
                    // A result of -1 is refused with the cache's error code in front of its
                    // message, or "100000" if that code is empty; for example the message "X"
                    // gives "100000X".
                    if(cacheModel.getCalcResult() == -1){
                        String errCode = "100000";
                        if(cacheModel.getErrCode().length()>0){
                            errCode = cacheModel.getErrCode();
                        }
                        return new RespBase(Code.CODE_40000,errCode+cacheModel.getErrMsg());
                    }
                }
                log.info("会员信息：[{}]", JSONObject.toJSONString(cacheModel.getOrder().getConsumersData()));

                // The recalculated cache is returned with the flow number as its third argument.
                return new RespBase(Code.SUCCESS, cacheModel,flowNo);
            }else{
                return Code.CODE_40000.getRespBase(res1.getErrorMessage());
            }
        }
        // Reached whenever the remote call's returncode is not "0".
        return Code.CODE_40000.getRespBase("连接异常");
    }
}
