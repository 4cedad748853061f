/*
 * Handles member login and member cancellation for a point-of-sale order held in a cached model,
 * overriding the base sale service's login. login checks custType and consumersCard and
 * dispatches: type "1" goes to login1, which runs a stored procedure through findVipStatus on a
 * switched data source, and type "2" goes to login2, which queries a remote member service through
 * WslfVipTools using terminal settings read from Redis. Both paths put a ConsumersData on the
 * order, carry over an existing discount rate below 1, and rerun the line calculation through the
 * inherited calcAfterMemberLoginOrCancel unless the order is group-buy. A CANCEL request clears
 * the member and recalculates the same way.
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
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.javaPos.struct.wslf.request.QueryAllReqDef;
import com.calnotor.business.javaPos.struct.wslf.request.WSLFMemberConfirmIn;
import com.calnotor.business.javaPos.struct.wslf.response.QueryAllRevDef;
import com.calnotor.business.javaPos.struct.wslf.response.VipLoginProcessOut;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.impl.VipSaleBSImpl;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.WslfVipTools;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.microBase.ServiceSession;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;

public class VipSaleBSImpl_WSLF  extends VipSaleBSImpl {

    private static final Logger log = LoggerFactory.getLogger(VipSaleBSImpl_WSLF.class);

    /**
     * Remote promotion calculator bound to the annotated path; it is called only from
     * calcOrderPop.
     */
    @SoaAnnotation("/apiCalcPopRemoteService.do")
    private CalcPopRemoteService calcPopRemoteService;

    /**
     * Used by reCacheMode to rebuild a terminal's cache entry when Redis returns nothing for it.
     */
    @SoaAnnotation("/apiInitializeRemoteService.do")
    private InitializationRemoteService initializationRemoteService;

    @Autowired
    WslfVipTools           wslfVipTools;

    @Autowired
    protected RedisUtil redisUtil;

    /**
     * Runs the member stored procedure in findVipStatus; the physical database it reaches depends
     * on the key set on MultipleDataSource just before the call.
     */
    @Autowired
    @Qualifier(value = "jdbcTemplate")
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private DbTools dbTools;

    /**
     * Call string handed to prepareCall; the empty default after the colon means a missing
     * property gives an empty string rather than a startup failure, unlike the two In/Out
     * properties below, which have no default.
     */
    @Value("${java_findcusthas:}")
    private String java_findcusthas;

    /**
     * Passed with java_findcusthasOut to DbTools both when binding the JSON input and when reading
     * the procedure's outputs, so the two must describe the same procedure as java_findcusthas.
     */
    @Value("${java_findcusthasIn}")
    private String java_findcusthasIn;

    @Value("${java_findcusthasOut}")
    private String java_findcusthasOut;

    /**
     * Character-set setting passed unchanged to DbTools for both parameter binding and output
     * reading.
     */
    private String dataCharacter = "ISO8859_1#GBK";

    /**
     * Data-source name that login1 hands to findVipStatus; DbTools.FilterDatesrc turns it into the
     * routing key.
     */
    String dataSource = "wshyDataSource";

    @Override
    public RespBase login(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        if (!paramsObject.containsKey("custType") || paramsObject.getString("custType").isEmpty()) {
            return Code.CODE_40005.getRespBase("custType");
        }
        if(!paramsObject.containsKey("consumersCard") || paramsObject.getString("consumersCard").isEmpty()){
            return Code.CODE_40005.getRespBase("consumersCard");
        }
        String ct = paramsObject.getString("custType");
        if ("1".equals(ct))	// 超市卡
            return login1(session, vo, paramsObject);
        else if ("2".equals(ct)) // 集团会员
            return login2(session, vo, paramsObject);
        else
            return Code.CODE_40010.getRespBase(new Object[]{ct});
    }



    /**
     * Has three outcomes: a cancel that clears the member on the cached order, a lookup with a
     * flowNo that writes the member into the cached order and recalculates, and a lookup without a
     * flowNo that only returns the member in a fresh OrderForPos tagged "MEMBERLOGIN", leaving the
     * cached order as it was.
     */
    public RespBase login1(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        log.info("login1 ==>{}", paramsObject.toJSONString());
        RespBase rep = null;
        WSLFMemberConfirmIn paraIn = JSONObject.toJavaObject(paramsObject, WSLFMemberConfirmIn.class);
        CacheModel cacheModel = vo.getCacheModel();
        // No cached order means no sale to attach a member to, so CODE_60 is returned with the
        // flowNo from the parsed input.
        if (cacheModel == null)
            return Code.CODE_60.getRespBase(paraIn.getFlowNo());
        // The flowNo read straight from the raw parameters, not the one in paraIn, decides which
        // branch runs below.
        String flowNo = paramsObject.getString("flowNo");
        Order order = cacheModel.getOrder();
        // Cancel needs both certifyType CANCEL (any case) and a non-blank flowNo; CANCEL without a
        // flowNo falls through to the lookup-without-flowNo branch.
        if(paraIn.getCertifyType() != null && paraIn.getCertifyType().equalsIgnoreCase("CANCEL") && StringUtils.isNotBlank(flowNo)) {
            boolean isMaotai = false;
            // A single goods line of type "32" is enough to refuse the cancel with CODE_40006, and
            // the check happens before any order field is changed.
            for (Goods sg : cacheModel.getGoodsList()) {
                if("32".equals(sg.getGoodsType())){
                    isMaotai = true;
                    break;
                }
            }
            if(isMaotai){
                return Code.CODE_40006.getRespBase();
            }
            // 将会员信息置空
            order = cacheModel.getOrder();
            // Point totals are zeroed together with the member so the recalculation sees an order
            // with no member, and the model is put back into vo before the calculation reads it.
            order.setTotalPoint(0.0);
            order.setThisTimePoint(0.0);
            order.setConsumersData(null);
            cacheModel.setOrder(order);
            vo.setCacheModel(cacheModel);
            // 会员信息置空后需要重新计算一次
            if(cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
                // Group-buy orders skip recalculation, but the cleared model is still returned
                // with retflag 0.
                if(!SellType.isGroupbuy(order.getOrderType(), cacheModel.getOrder().getHasGroupBuy())) {
                    cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
                }
            }
            rep = new RespBase();
            rep.setRetflag(0);
            rep.setData(cacheModel);
            return rep;
        }else {
            VipLoginProcessOut vipProcessOut = null;
            // 会员信息查询流水号取值
            if(null != flowNo && !"".equals(flowNo)) {
                // For orders of type "Y12", any line with a positive electronic or physical stamp
                // count blocks login with CODE_40011; staff-sale orders are then blocked with
                // CODE_40012.
                if ("Y12".equals(cacheModel.getOrder().getOrderType())) {
                    for (Goods sg : cacheModel.getGoodsList()) {
                        if(sg.getElectronicStamp() > 0 || sg.getPhysicalStamp() > 0) {
                            return Code.CODE_40011.getRespBase();
                        }
                    }
                }
                if(order.getStaffSale()) {
                    return Code.CODE_40012.getRespBase();
                }
                // Any exception from the procedure call is returned as CODE_40013 carrying the
                // exception message.
                try {
                    JSONObject ino = new JSONObject();
                    ino.put("vcode", paraIn.getConsumersCard());
                    String jsonIn = JSON.toJSONString(ino);
                    vipProcessOut = findVipStatus(jsonIn, dataSource);
                    log.info("会员认证出参2==>{}", JSONObject.toJSON(vipProcessOut));
                } catch (Exception e) {
                    log.info("会员认证异常!", e);
                    return Code.CODE_40013.getRespBase(new Object[]{e.getMessage()});
                }
                // Only ret 1 is success; any other value, including the -1 that findVipStatus sets
                // when output mapping fails, returns CODE_40000 with that ret.
                if (vipProcessOut.getRet() == 1) {
                    BaseOutModel out = new BaseOutModel();
                    OrderForPos ofs = new OrderForPos();
                    ConsumersData custData = new ConsumersData();

                    if (StringUtils.isBlank(vipProcessOut.getRcode())) {
                        return new RespBase<>(Code.CODE_40001, cacheModel.getFlowNo());
                    }
                    custData.setConsumersCard(vipProcessOut.getRcode());
                    custData.setConsumersId(vipProcessOut.getRcode());
                    custData.setConsumersCName(vipProcessOut.getRname());
                    custData.setConsumsersStatus(vipProcessOut.getRvalue4());
                    // rvalue1 holds the balance in hundredths, so "12345" becomes 123.45 points.
                    custData.setPoint(CastUtil.castDouble(vipProcessOut.getRvalue1()) / 100);
                    // A blank or "0" rzkl marks a card with no discount rate; otherwise rzkl is
                    // also in hundredths, so "95" gives a zkl of 0.95.
                    if (!StringUtils.isNotBlank(vipProcessOut.getRzkl()) || "0".equals(vipProcessOut.getRzkl())) {
                        order.setTotalPoint(CastUtil.castDouble(vipProcessOut.getRvalue1()) / 100);
                        order.setPointCardNo(vipProcessOut.getRcode());
                        custData.setConsumersType("超市卡");
                    } else {
                        // When the cached order already has a member with a consumers id, that
                        // same object is reused, so the grant card and rate set below change it in
                        // place and the order's point totals stay untouched.
                        if (null != cacheModel.getOrder().getConsumersData() && StringUtils.isNotBlank(cacheModel.getOrder().getConsumersData().getConsumersId())) {
                            custData = cacheModel.getOrder().getConsumersData();
                        } else {
                            //设置会员类型
                            custData.setConsumersType("工会卡");
                            order.setTotalPoint(CastUtil.castDouble(vipProcessOut.getRvalue1()) / 100);
                            order.setPointCardNo(vipProcessOut.getRcode());
                        }
                        custData.setGrantCard(vipProcessOut.getRcode());
                        custData.setZkl(CastUtil.castDouble(vipProcessOut.getRzkl()) / 100);
                    }
                    //沿用已有的折扣卡及折扣率
                    if (null != cacheModel.getOrder().getConsumersData() && cacheModel.getOrder().getConsumersData().getZkl() < 1) {
                        custData.setGrantCard(cacheModel.getOrder().getConsumersData().getGrantCard());
                        custData.setZkl(cacheModel.getOrder().getConsumersData().getZkl());
                    }

                    order.setConsumersData(custData);
                    cacheModel.setOrder(order);
                    if (cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
                        if(!SellType.isGroupbuy(order.getOrderType(), cacheModel.getOrder().getHasGroupBuy())) {
                            /********单行计算***********/
                            try {
                                // The model must be stored in vo before the calculation so it sees
                                // the new member.
                                vo.setCacheModel(cacheModel);
                                cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
                            } catch (Exception e) {
                                log.info("会员调用单行计算异常", e);
                                return Code.CODE_40000.getRespBase(new Object[]{"会员调用单行计算异常"});
                            }
                            // calcResult -1 marks a failed calculation; the error code defaults to
                            // "100000" when the cached one is empty and is prefixed to the
                            // message, giving for example "100000" followed by the error text.
                            if (cacheModel.getCalcResult() == -1) {
                                String errCode = "100000";
                                if (cacheModel.getErrCode().length() > 0) {
                                    errCode = cacheModel.getErrCode();
                                }
                                return Code.CODE_40000.getRespBase(new Object[]{errCode + cacheModel.getErrMsg()});
                            }
                        }
                    }
                    log.info("会员信息：[{}]", JSONObject.toJSONString(cacheModel.getOrder().getConsumersData()));
                    rep = new RespBase();
                    rep.setRetflag(0);
                    rep.setData(cacheModel);
                    return rep;
                }else{
                    return Code.CODE_40000.getRespBase(new Object[]{vipProcessOut.getRet()});
                }
            }else{
                // This lookup does no stamp or staff-sale check, and findVipStatus is not wrapped
                // in a try here, so an exception from it leaves the method instead of becoming
                // CODE_40013.
                JSONObject ino = new JSONObject();
                ino.put("vcode", paraIn.getConsumersCard());

                String jsonIn = JSON.toJSONString(ino);
                vipProcessOut = findVipStatus(jsonIn,dataSource);
                log.info("会员认证出参1==>{}", vipProcessOut);
                if (vipProcessOut.getRet() == 1) {
                    BaseOutModel out = new BaseOutModel();
                    OrderForPos ofs = new OrderForPos();
                    ConsumersData custData = new ConsumersData();
                    if (StringUtils.isNotBlank(vipProcessOut.getRcode())) {
                        custData.setConsumersCard(vipProcessOut.getRcode());
                        custData.setConsumersId(vipProcessOut.getRcode());
                        custData.setConsumersCName(vipProcessOut.getRname());
                        // Same rzkl rule as above; for the card type with a rate, the grant card
                        // is the looked-up card itself.
                        if (!StringUtils.isNotBlank(vipProcessOut.getRzkl()) || "0".equals(vipProcessOut.getRzkl())) {
                            custData.setConsumersType("超市卡");
                        }else {
                            custData.setConsumersType("工会卡");
                            custData.setGrantCard(custData.getConsumersCard());
                            custData.setZkl(CastUtil.castDouble(vipProcessOut.getRzkl()) / 100);
                        }
                        custData.setConsumsersStatus(vipProcessOut.getRvalue4());
                        // Double.valueOf is used here instead of CastUtil, so a null or
                        // non-numeric rvalue1 throws out of the method.
                        custData.setPoint(Double.valueOf(vipProcessOut.getRvalue1()) / 100);
                        ofs.setTotalPoint(Double.valueOf(vipProcessOut.getRvalue1()) / 100);
                        ofs.setPointCardNo(vipProcessOut.getRcode());
                        custData.setCustType(paraIn.getCustType());
                        ofs.setConsumersData(custData);

                        out.setOrder(ofs);
                        // The response carries a ResqVo built from the cached model and the JSON
                        // form of the BaseOutModel, so the member reaches the caller without being
                        // stored on the cached order.
                        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                        log.info("查找会员出参:" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, "MEMBERLOGIN")));
                        return new RespBase(Code.SUCCESS, resqVo, "MEMBERLOGIN");
                    } else {
                        return Code.CODE_40001.getRespBase(new Object[]{JSONObject.toJSONString(vipProcessOut)});
                    }
                } else {
                    return Code.CODE_40000.getRespBase(new Object[]{vipProcessOut.getRet()});
                }
            }
        }

    }

    /**
     * Group-member path: cancel works as in login1; otherwise terminal settings are read from
     * Redis to find the organisation code and member-service endpoint, the remote member service
     * is queried, and the result is written to the cached order before the line calculation.
     */
    public RespBase login2(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        log.info("login2 ==>{}", paramsObject.toJSONString());
        String flowNo = paramsObject.getString("flowNo");
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null)
            return Code.CODE_60.getRespBase(new Object[]{flowNo});
        Order order = cacheModel.getOrder();
        // 取消会员认证
        if (null != paramsObject.getString("certifyType") && "CANCEL".equalsIgnoreCase(paramsObject.getString("certifyType")) && StringUtils.isNotBlank(flowNo)) {
            boolean isMaotai = false;
            for (Goods sg : cacheModel.getGoodsList()) {
                if("32".equals(sg.getGoodsType())){
                    isMaotai = true;
                    break;
                }
            }
            if(isMaotai){
                return Code.CODE_40006.getRespBase();
            }
            // 将会员信息置空
            order = cacheModel.getOrder();
            order.setTotalPoint(0.0);
            order.setThisTimePoint(0.0);
            order.setConsumersData(null);
            cacheModel.setOrder(order);
            // 会员信息置空后需要重新计算一次
            if(cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
                // Unlike login1's cancel, vo only receives the cleared model when there are goods
                // lines to recalculate.
                vo.setCacheModel(cacheModel);
                if(!SellType.isGroupbuy(order.getOrderType(), cacheModel.getOrder().getHasGroupBuy())) {
                    cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
                }
            }
            RespBase rep = new RespBase();
            rep.setRetflag(0);
            rep.setData(cacheModel);
            return rep;
        }
        //集团会员登录信息逻辑调用
        String jthy = "";
        try {
            // The key joins CACHEID with shopCode and terminalNo, so shop "S01" and terminal "T02"
            // read CACHEID + "S01T02"; this must run before shopCode is overwritten below.
            String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
            obj = reCacheMode(obj, paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            //获取集店/集采编码
            String jgdm = wslfVipTools.getJGDMCode(modeDetailsVo);
            log.info("JGDM{}", jgdm);
            if("".equals(jgdm)){
                return Code.CODE_40014.getRespBase();
            }
            // The caller's paramsObject is changed here, so both the member query built from it
            // and the later calculation see the organisation code in place of the shop code.
            paramsObject.put("shopCode", jgdm);
            //获取集团会员侦听ip和端口号
            jthy = wslfVipTools.getJTHYCode(modeDetailsVo);
            log.info("JTHY{}", jthy);
            if("".equals(jthy)){
                return Code.CODE_40015.getRespBase();
            }
            // jthy must be "host:port"; "host:8000" gives host "host" and port 8000, while a value
            // with no colon or a non-numeric port throws and is turned into CODE_40000 by the
            // catch below.
            globalInfo.setWslfvipIp(jthy.split(":")[0]);
            globalInfo.setWslfvipPort(Integer.valueOf(jthy.split(":")[1]));
            //集团会员通信
            //入参组装
            QueryAllReqDef vipquery = new QueryAllReqDef(paramsObject);
            log.info("集团会员入参{}", vipquery.toString());
            //调用会员接口
            QueryAllRevDef queryAllRevDef = wslfVipTools.viplogin(vipquery);
            log.info("集团会员出参{}", JSONObject.toJSONString(queryAllRevDef));

            // Result "0" is success; any other result returns CODE_40000 carrying the response's
            // point field.
            if ("0".equals(queryAllRevDef.getResult())) {
                // 二次刷卡控制：已有会员时不允许换卡
                if(StringUtils.isNotBlank(paramsObject.getString("salesReBrushControl")) && paramsObject.getString("salesReBrushControl").equals("1") && null != cacheModel.getOrder().getConsumersData() && null != cacheModel.getOrder().getConsumersData().getConsumersCard()) {
                    if(!queryAllRevDef.getCardNo().equals(cacheModel.getOrder().getConsumersData().getConsumersCard())) {
                        return Code.CODE_40016.getRespBase();
                    }
                }

                ConsumersData custData = new ConsumersData();

                custData.setConsumersCardNOECP(vipquery.getCardNOECP());
                custData.setConsumersCard(queryAllRevDef.getCardNo());
                // These Double.valueOf calls throw on a null or non-numeric response field, which
                // the catch turns into CODE_40000 with the exception message.
                custData.setExchangeRate(Double.valueOf(queryAllRevDef.getSaleBasePoint()));
                custData.setConsumersCName(queryAllRevDef.getMemberName());
                custData.setConsumersType("GRP");
                custData.setConsumersLevel(queryAllRevDef.getBranchGrade());  	//集团会员级别
                custData.setPointMoney(Double.valueOf(queryAllRevDef.getAMT()));
                custData.setPoint(Double.valueOf(queryAllRevDef.getCompanyPoint()));
                custData.setCustType(paramsObject.getString("custType"));


                //沿用已有的折扣卡及折扣率
                if (null != cacheModel.getOrder().getConsumersData()) {
                    if (cacheModel.getOrder().getConsumersData().getZkl() < 1) {
                        custData.setGrantCard(cacheModel.getOrder().getConsumersData().getGrantCard());
                        custData.setZkl(cacheModel.getOrder().getConsumersData().getZkl());
                    }
                }
                order.setTotalPoint(Double.valueOf(queryAllRevDef.getCompanyPoint()));
                // The order's track number is set from the request's getCardNOECP value, matching
                // the value stored on the member.
                order.setTrackNo(vipquery.getCardNOECP());
                order.setConsumersData(custData);
            } else {
                return Code.CODE_40000.getRespBase(new Object[]{queryAllRevDef.getPoint()});
            }
        } catch (Exception e) {
            log.info("[会员入参信息转换异常]", e);
            return Code.CODE_40000.getRespBase(new Object[]{e.getMessage()});
        }
        // The order is written back only after a successful query, since every failure above has
        // already returned.
        cacheModel.setOrder(order);
        /////单行计算
        if(cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
            if(!SellType.isGroupbuy(order.getOrderType(), cacheModel.getOrder().getHasGroupBuy())) {
                vo.setCacheModel(cacheModel);
                try {
                    cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
                } catch (Exception e) {
                    e.printStackTrace();
                    log.info("会员调用单行计算异常:" + e);
                    return Code.CODE_40000.getRespBase(new Object[]{"会员调用单行计算异常"});
                }
                if(cacheModel.getCalcResult() == -1) {
                    String errCode = "100000";
                    if(cacheModel.getErrCode().length() > 0) {
                        errCode = cacheModel.getErrCode();
                    }
                    return Code.CODE_40000.getRespBase(new Object[]{errCode + cacheModel.getErrMsg()});
                }
            }
        }
        log.info("会员信息：[{}]", JSONObject.toJSONString(cacheModel.getOrder().getConsumersData()));
        RespBase rep = new RespBase();
        rep.setRetflag(0);
        rep.setData(cacheModel);
        return rep;
    }


    @Override
    public RespBase CustomerPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        return null;
    }

    @Override
    public RespBase SaleCorrect(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
        return null;
    }

    @Override
    public RespBase CardClear(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
        return null;
    }

    /**
     * Runs the remote whole-order promotion calculation and returns the cache model carried in its
     * response.
     */
    private CacheModel calcOrderPop(ServiceSession session, String calcMode, CacheModel cacheModel, ResqVo vo, JSONObject paramsObject) {
        RespBase<CacheModel> resp = new RespBase<>();
        CountAllIn countAllIn;

        //计算组装
        countAllIn = new CountAllIn();
        countAllIn = countAllIn.transfer(paramsObject);
        countAllIn.setCalcMode(calcMode);

        //获取通用配置信息
        List<String> limitedPayCodes = CountAllIn.gainLimitedPayCodes(cacheModel, countAllIn);
        countAllIn.setLimitedPayCodes(limitedPayCodes);


        //入参转换
        try {
            countAllIn = JSON.parseObject(paramsObject.toJSONString(), CountAllIn.class);
        } catch (Exception e) {
            resp.setData(cacheModel);
            log.info("会员整单计算入参转换异常CountAllIn ==>{}", e.toString());
        }


        //调用远程服务
        RespBase<ResqVo> respBase = null;
        try {
            respBase = calcPopRemoteService.calcAllPop(session, vo, countAllIn);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("会员调用整单计算异常:" + e);
        }
        ResqVo resqVo = respBase.getData();
        //整单计算后商品行系统信息
        cacheModel = resqVo.getCacheModel();
        return cacheModel;
    }

    /**
     * Runs the configured stored procedure with the JSON as input on the named data source and
     * maps its output map onto a VipLoginProcessOut, so callers get a result object rather than a
     * raw map.
     */
    public VipLoginProcessOut findVipStatus(final String json, String dataSource){
        // The data-source key is set before the call and cleared when the method exits, whether
        // it returns normally or the execute call throws.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(dataSource));
        try {
        log.info("vip_dataSource："+dataSource);
        log.info("vip_processIn："+json);

        // The creator prepares the call and binds the JSON through DbTools; the callback executes
        // it, reads the outputs into a map, and closes the statement in its finally block whether
        // reading succeeds or not.
        HashMap ropValue = (HashMap) jdbcTemplate.execute(new CallableStatementCreator() {
            @Override
            public CallableStatement createCallableStatement(Connection con) {
                try {
                    String storedProc = java_findcusthas;
                    CallableStatement cs = con.prepareCall(storedProc);
                    return dbTools.paseCallableStatementReq(cs, json, java_findcusthasIn, java_findcusthasOut, dataCharacter);
                } catch (Exception e) {
                    e.printStackTrace();
                    log.info("执行存储过程异常："+e);
                    return null;
                }
            }
        }, new CallableStatementCallback() {
            public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException {
                try {
                    cs.execute();
                    return dbTools.paseCallableStatementRop(cs, java_findcusthasIn, java_findcusthasOut, dataCharacter);
                } catch (Exception e) {
                    e.printStackTrace();
                    log.info("执行存储过程异常2："+e);
                    return null;
                } finally {
                    if (null != cs) {
                        cs.close();
                    }
                }
            }
        });
        log.info("vip_processOut:"+ropValue);
        String retcode = "";

        if(ropValue!=null&&ropValue.get("ret")!=null){
            retcode = String.valueOf(ropValue.get("ret"));
        }

        VipLoginProcessOut vipProOut = new VipLoginProcessOut();
        // A failed mapping is reported through the result instead of an exception: ret becomes -1
        // and rvalue5 holds the error text, which login1 treats as a failed lookup.
        try{
            dbTools.ConvertToObjectNoTranscoding(vipProOut,ropValue,VipLoginProcessOut.ref);
        }catch(Exception e){
            vipProOut.setRet(-1);
            vipProOut.setRvalue5(e.toString());
            log.info("Return convert to Bean error:" + e.toString());
        }
        return vipProOut;
        } finally {
            MultipleDataSource.clearDataSource();
        }
    }

    @Override
    public RespBase giveOrReverse(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
        return null;
    }
    /**
     * Returns the cached string as it is when present; when it is null or empty, asks the
     * initialization service to rebuild the terminal's entry and rereads the same key once,
     * returning whatever that read gives.
     */
    private String reCacheMode(String obj, JSONObject jsonObject) {
        if("".equals(obj) || null == obj) {
            initializationRemoteService.reSaveCacheModel(null, jsonObject);
            obj = redisUtil.get(RedisKey.CACHEID + jsonObject.getString("shopCode") + jsonObject.getString("terminalNo"));
        }
        return obj;
    }
}
