/*
 * Handles member card login and cancellation for an order held in a CacheModel. login checks the
 * request and takes shop and terminal codes from the cached order, falling back to the request. It
 * reads system parameters from Redis, rebuilding them through the initialization service when
 * absent, then queries member status by company code and card track. With a flow number, the
 * member is written into the cached order or removed from it, and the goods are repriced through
 * calcAfterMemberLoginOrCancel, which routes by popMode to the remote single-line calculation or
 * to the whole-order calcOrderPop before a final adjust-discount pass. Without a flow number, the
 * member data is only returned and the cached order is not changed here.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.V3VipSaleDao;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.javaPos.struct.response.V3VipLoginResp;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.V3VipSaleBS;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Not final, and its hook methods are public, so addExtendParam and offlineVipLogin can be
 * overridden. The remote services are bound through SoaAnnotation paths and the other
 * collaborators through Spring injection.
 */
public class V3VipSaleBSImpl implements V3VipSaleBS {
    private static final Logger log = LoggerFactory.getLogger(V3VipSaleBSImpl.class);

    /**
     * Remote promotion service used both for single-line repricing after a member change and for
     * whole-order promotion calculation.
     */
    @SoaAnnotation(value = "/apiCalcPopRemoteService.do")
    protected CalcPopRemoteService calcPopRemoteService;
    @SoaAnnotation("/apiInitializeRemoteService.do")
    private InitializationRemoteService initializationRemoteService; // 单据初始化服务
    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    protected PosLogicCompoment posLogicCompoment;
    @Resource
    private V3VipSaleDao v3VipSaleDao;

    @Override
    public RespBase login(ServiceSession session, ResqVo vo, JSONObject paramsObject) {// 会员查询接口
        // The request passes only if testType is non-empty or certifyType is CANCEL. For example,
        // testType 1 passes, while an empty testType with certifyType LOGIN returns 40005 naming
        // certifyType.
        if (!(paramsObject.containsKey("testType") && !paramsObject.getString("testType").isEmpty())
                && !(paramsObject.containsKey("certifyType") && "CANCEL".equalsIgnoreCase(paramsObject.getString("certifyType")))) {
            return Code.CODE_40005.getRespBase("certifyType");
        }
        // A missing or empty custNo skips everything below, including cancellation, and falls
        // through to the 40005 custNo response at the end.
        if (paramsObject.containsKey("custNo") && !(paramsObject.getString("custNo").isEmpty())) {
            // 日志中不输出密码
            JSONObject logParams = paramsObject.clone();
            // Removing the key from a clone leaves the original request intact for the reads
            // below.
            logParams.remove("password");
            log.info("login1 ==>{}", logParams.toJSONString());
            String channel = paramsObject.getString("channel");
            String erp_code = paramsObject.getString("erpCode");
            String mkt_id = paramsObject.getString("shopCode");  //营业部
            String id_type = paramsObject.getString("testType");  //卡号类型，2 时卡号前加 "@"
            String id_keyword = paramsObject.getString("custNo");
            String password = paramsObject.getString("password");
            String terminal_no = paramsObject.getString("terminalNo");
            // The cached model is required on every path, since both the shop and terminal codes
            // and the response are built from it.
            CacheModel cacheModel = vo.getCacheModel();
            if (cacheModel == null) {
                return new RespBase(Code.CODE_60.getIndex(), "缓存已失效");
            }
            // Codes on the cached order take precedence, and request values are used only when the
            // cached ones are empty. If both are empty, the call fails with 40005.
            mkt_id = cacheModel.getOrder().getShopCode();
            terminal_no = cacheModel.getOrder().getTerminalNo();
            if (StringUtils.isEmpty(mkt_id)) {
                mkt_id = paramsObject.getString("shopCode");
            }
            if (StringUtils.isEmpty(terminal_no)) {
                terminal_no = paramsObject.getString("terminalNo");
            }
            if (StringUtils.isEmpty(mkt_id)) {
                return new RespBase(Code.CODE_40005.getIndex(), "会员查询必须包含参数[门店号]");
            }
            if (StringUtils.isEmpty(terminal_no)) {
                return new RespBase(Code.CODE_40005.getIndex(), "会员查询必须包含参数[款机号]");
            }
            //读缓存获取参数信息
            String obj = redisUtil.get(RedisKey.CACHEID + mkt_id + terminal_no);
            //判断缓存是否存在，不存在则调用重置缓存接口
            obj = reCacheMode(obj, paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            // A null parse gives an empty parameter list instead of null.
            List<Syspara> sysparaOut = modeDetailsVo == null ? new ArrayList<Syspara>() : modeDetailsVo.getSyspara();
            String v3jygs = modeDetailsVo.getSysParaValue(sysparaOut, "V3JYGS");  // 从系统参数中取会员公司
            // Without the V3JYGS value, no member query is made.
            if (StringUtils.isEmpty(v3jygs)) {
                return Code.CODE_30127.getRespBase();
            }
            String flowNo = paramsObject.getString("flowNo");
            V3VipLoginResp vipProcessOut = null;
            JSONObject jsonIn = new JSONObject();
            jsonIn.put("mktcode", mkt_id); //营业部
            jsonIn.put("jygs", v3jygs); //会员公司
            // For example, custNo 123 with testType 2 becomes track @123, while any other testType
            // sends 123 unchanged.
            if ("2".equals(id_type)) {
                jsonIn.put("track", "@" + id_keyword);
            } else {
                jsonIn.put("track", id_keyword);
            }
            // The flow number selects the branch: non-empty binds the member to the cached order,
            // while null or empty does a plain lookup that returns member data only.
            if (null != flowNo && !"".equals(flowNo)) {// 有流水号时会员信息写入当前订单
                Order order = cacheModel.getOrder();

                // 取消会员登陆
                if (paramsObject.containsKey("certifyType") && ("CANCEL".equalsIgnoreCase(paramsObject.getString("certifyType")) && StringUtils.isNotBlank(flowNo))) {
                    // Any goods line of type 32 blocks cancellation with CODE_40006, and the order
                    // is returned untouched.
                    boolean isMaotai = false;
                    for (Goods sg : cacheModel.getGoodsList()) {
                        if ("32".equals(sg.getGoodsType())) {
                            isMaotai = true;
                            break;
                        }
                    }
                    if (isMaotai) {
                        return Code.CODE_40006.getRespBase();
                    }
                    order = cacheModel.getOrder();
                    // Points and consumer data are cleared before repricing so that the
                    // recalculation runs without the member.
                    order.setTotalPoint(0d);
                    order.setThisTimePoint(0d);
                    order.setConsumersData(null);
                    cacheModel.setOrder(order);
                    vo.setCacheModel(cacheModel);
                    // 取消会员查询走单行计算
                    if (cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0 && !SellType.isGroupbuy(order.getOrderType(), cacheModel.getOrder().getHasGroupBuy())) {
                        cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
                    }
                    RespBase rep = new RespBase();
                    rep.setRetflag(0);
                    rep.setData(cacheModel);
                    return rep;
                }

                // Y12 单据中已有印花换购商品时不允许再刷会员卡
                if ("Y12".equals(cacheModel.getOrder().getOrderType())) {
                    for (Goods sg : cacheModel.getGoodsList()) {
                        if (sg.getElectronicStamp() > 0 || sg.getPhysicalStamp() > 0) {
                            return new RespBase(Code.CODE_40000, "已存在换购不允许再刷会员卡!");
                        }
                    }
                }
                // A staff-card sale refuses member login, but the cancellation above is not
                // blocked by it.
                if (order.getStaffSale()) {
                    return new RespBase(Code.CODE_40000, "已刷员工卡不允许刷会员卡!");
                }
                // 先尝试离线认证，无结果时再查库
                vipProcessOut = offlineVipLogin(jsonIn);

                if (vipProcessOut == null) {
                    // A query exception is logged and answered with CODE_40000 tagged V3VIPLOGIN
                    // instead of propagating.
                    try {
                        vipProcessOut = v3VipSaleDao.findVipStatus(JSON.toJSONString(jsonIn));
                        log.info("[" + flowNo + "]会员认证出参2==>{}", JSONObject.toJSON(vipProcessOut));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new RespBase(Code.CODE_40000.getIndex(), "会员登录失败!", null, "V3VIPLOGIN");
                    }
                }
                // Recode 0 means the member was found. Any other value is reported as a failed
                // verification without touching the order.
                if (vipProcessOut.getRecode() == 0) {//查询成功
                    BaseOutModel out = new BaseOutModel();
                    OrderForPos ofs = new OrderForPos();
                    ConsumersData custData = new ConsumersData();
                    //存放卡号，消费者id，姓名
                    custData.setConsumersCard(vipProcessOut.getCode());
                    custData.setConsumersId(vipProcessOut.getCid());
                    custData.setConsumersCName(vipProcessOut.getName());
                    custData.setConsumsersStatus(vipProcessOut.getStatus());
                    // The same valuememo feeds both the member's points and the order's total
                    // points.
                    custData.setPoint(CastUtil.castDouble(vipProcessOut.getValuememo()));
                    // 添加扩展信息
                    addExtendParam(vipProcessOut, custData);
                    order.setTotalPoint(CastUtil.castDouble(vipProcessOut.getValuememo()));
                    //当前总积分
                    order.setPointCardNo(vipProcessOut.getCode()); //积分卡号
                    custData.setConsumersType(vipProcessOut.getType());
                    custData.setCustType(vipProcessOut.getType());
                    custData.setStr2(vipProcessOut.getStr2());
                    custData.setNum4(vipProcessOut.getValue4());
                    // Consumer data is placed on the order before repricing so that the
                    // calculation sees the member.
                    order.setConsumersData(custData);//存入会员父类订单信息
                    cacheModel.setOrder(order);
                    // 会员查询走单行计算
                    if (cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0 && !SellType.isGroupbuy(order.getOrderType(), cacheModel.getOrder().getHasGroupBuy())) {
                        try {
                            vo.setCacheModel(cacheModel);
                            // A calculation exception refuses the login.
                            cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            log.info("会员调用单行计算异常:" + e);
                            return new RespBase(Code.CODE_40000.getIndex(), "会员调用单行计算异常");
                        }
                        // A calcResult of -1 refuses the login, and the error code defaults to
                        // 100000 when empty. For example, errCode "" and errMsg "no stock" give
                        // "100000no stock".
                        if (cacheModel.getCalcResult() == -1) {
                            String errCode = "100000";
                            if (cacheModel.getErrCode().length() > 0) {
                                errCode = cacheModel.getErrCode();
                            }
                            return new RespBase(Code.CODE_40000, errCode + cacheModel.getErrMsg());
                        }
                    }
                    log.info("会员信息：[{}]", JSONObject.toJSONString(cacheModel.getOrder().getConsumersData()));
                    RespBase rep = new RespBase();
                    rep.setRetflag(0);
                    rep.setData(cacheModel);
                    return rep;
                } else {
                    return new RespBase(Code.CODE_40000, "会员验证失败!");
                }
            } else {
                // This path skips offlineVipLogin and has no try block, so a query exception
                // propagates to the caller.
                vipProcessOut = v3VipSaleDao.findVipStatus(JSON.toJSONString(jsonIn));
                log.info("会员认证出参1==>{}", vipProcessOut);
                if (vipProcessOut.getRecode() == 0) {
                    ConsumersData custData = new ConsumersData();
                    custData.setConsumersCard(vipProcessOut.getCode());
                    custData.setConsumersCName(vipProcessOut.getName());
                    custData.setConsumsersStatus(vipProcessOut.getStatus());
                    // Double.valueOf throws if valuememo is null or not numeric, whereas the order
                    // path parses it with CastUtil.castDouble.
                    custData.setPoint(Double.valueOf(vipProcessOut.getValuememo()));
                    custData.setCustType(vipProcessOut.getType());
                    custData.setConsumersType(vipProcessOut.getType());
                    custData.setStr2(vipProcessOut.getStr2());
                    custData.setNum4(vipProcessOut.getValue4());
                    custData.setConsumersId(vipProcessOut.getCid());
                    addExtendParam(vipProcessOut, custData);

                    BaseOutModel out = new BaseOutModel();
                    OrderForPos ofs = new OrderForPos();
                    // Only consumer data and total points go into the output order, which is
                    // wrapped with the current cache model in a new ResqVo.
                    ofs.setTotalPoint(CastUtil.castDouble(custData.getPoint()));
                    ofs.setConsumersData(custData);
                    out.setOrder(ofs);
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase(Code.SUCCESS, resqVo, "V3VIPLOGIN");
                } else {
                    return new RespBase(Code.CODE_40000, "会员验证失败!");
                }
            }
        }
        return Code.CODE_40005.getRespBase("custNo");
    }

    /**
     * Called once the consumer fields are filled, on both lookup paths; this implementation leaves
     * custData unchanged.
     */
    public void addExtendParam(V3VipLoginResp vipProcessOut, ConsumersData custData) {
    }

    /**
     * Returning null makes the caller fall back to the member status query.
     */
    public V3VipLoginResp offlineVipLogin(JSONObject jsonIn) {
        return null;
    }

    /**
     * Builds a whole-order promotion request for the listed goods and returns the model from the
     * remote reply, or the given model if the call throws.
     */
    protected CacheModel calcOrderPop(ServiceSession session, String calcMode, CacheModel cacheModel, ResqVo vo, List<String> guidList) {
        RespBase respBase = new RespBase();
        CountAllIn countAllIn = new CountAllIn();
        countAllIn.setShopCode(cacheModel.getOrder().getShopCode());
        countAllIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
        countAllIn.setGuidList(guidList);
        // Count is the number of GUIDs, while qty sums the quantities of matching goods. For
        // example, lines A qty 2 and B qty 3 with guidList [A, B] give count 2 and qty 5, and a
        // GUID listed twice is counted twice.
        countAllIn.setCount(guidList.size());
        double qty = 0.0;
        for (Goods g : cacheModel.getGoodsList()) {
            for (String guid : countAllIn.getGuidList()) {
                if (guid.equals(g.getGuid())) {
                    qty = qty + g.getQty();
                }
            }
        }
        countAllIn.setQty(qty);
        countAllIn.setNoPriceGiftList(cacheModel.getChoiceGiftsHaveNoPrice());
        //设置计算模式
        countAllIn.setCalcMode(calcMode);

        List<String> limitedPayCodes = CountAllIn.gainLimitedPayCodes(cacheModel, countAllIn);
        countAllIn.setLimitedPayCodes(limitedPayCodes);
        // vo carries the current model to the remote service alongside countAllIn.
        vo.setCacheModel(cacheModel);
        try {
            // A failed remote call is logged and the order is returned without whole-order promotions.
            respBase = calcPopRemoteService.calcAllPop(session, vo, countAllIn);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return cacheModel;
        }
        // The reply's data is cast to ResqVo, and its cache model replaces the one passed in.
        ResqVo resqVo = (ResqVo) respBase.getData();
        cacheModel = resqVo.getCacheModel();
        return cacheModel;
    }

    /**
     * Both login and cancel call this overload, so isMember is true in either case.
     */
    public CacheModel calcAfterMemberLoginOrCancel(CacheModel cacheModel, JSONObject paramsObject, ServiceSession session, ResqVo vo) {
        return calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo, true);
    }

    public CacheModel calcAfterMemberLoginOrCancel(CacheModel cacheModel, JSONObject paramsObject, ServiceSession session, ResqVo vo, boolean isMember) {
        // Market data is cleared and the sequence number reset before repricing, and vo is
        // refreshed so that the remote services see this cleared model.
        cacheModel.callMarketClear();
        cacheModel.getOrder().setSeqNo(null);
        vo.setCacheModel(cacheModel);
        // popMode 1 uses the remote single-line service and adopts its model only when retflag is
        // 0; any exception, including one from a null reply, is logged and the cleared model is
        // kept. popMode 2 reprices every goods line as a whole order in calcMode 0 and then
        // recomputes the order amount. Any other popMode skips both.
        if (cacheModel.getPopMode() == 1) {
            RespBase<ResqVo> respBase = null;
            try {
                respBase = calcPopRemoteService.calcSinglePopAfterVipService(session, vo, true, isMember);
                if (0 == respBase.getRetflag()) {
                    cacheModel = respBase.getData().getCacheModel();
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.info("会员调用单行计算异常:" + e);
            }
        } else if (cacheModel.getPopMode() == 2) {
            String calcMode = "0";
            List<String> guidList = new ArrayList<String>();
            for (Goods goods1 : cacheModel.getGoodsList()) {
                guidList.add(goods1.getGuid());
            }
            cacheModel = calcOrderPop(session, calcMode, cacheModel, vo, guidList);
            posLogicCompoment.calcOrderAmount(cacheModel);
        }
        // The adjust-discount pass runs for every popMode, including after a failed remote call.
        cacheModel = posLogicCompoment.calcAdjustDiscAfterOrder(cacheModel);
        return cacheModel;
    }

    /**
     * When the cached parameters are missing or empty, the cache is rebuilt through the
     * initialization service and read again. The second read can still come back null or empty,
     * and the caller then finds no V3JYGS.
     */
    private String reCacheMode(String obj, JSONObject jsonObject) {
        // Both null and empty count as missing, and any other value is returned without a second
        // read.
        if ("".equals(obj) || null == obj) {
            // 1.调用初始化服务，重置缓存对象
            initializationRemoteService.reSaveCacheModel(null, jsonObject);
            // 2.读缓存获取参数数据
            obj = redisUtil.get(RedisKey.CACHEID + jsonObject.getString("shopCode") + jsonObject.getString("terminalNo"));
        }
        return obj;
    }
}
