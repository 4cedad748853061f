/*
 * Handles member login, logout and lookup for a point-of-sale order kept in a CacheModel carried
 * by the request's ResqVo. login checks the parameters, then either clears the member (CANCEL),
 * builds a member locally from the card prefix when offline member mode is on, or queries the
 * member database through findVip and attaches the result to the order. Each path that changes the
 * member and has goods calls calcAfterMemberLoginOrCancel. That method reprices every goods line
 * through resetErpcustdiscount, runs the remote single-line or whole-order promotion calculation
 * chosen by the model's popMode, and then recomputes the adjust discount. The CacheModel is
 * changed in place and pushed back into the vo, so the remote services and the caller see the same
 * state.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.VipSaleDao_GZYY;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.gzyy.request.GZYYMemberConfirmIn;
import com.calnotor.business.javaPos.struct.gzyy.response.VipInfoProcessOut;
import com.calnotor.business.javaPos.struct.gzyy.response.VipLoginProcessOut;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.model.gzyy.FindVipIn;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.impl.VipSaleBSImpl;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Overrides the member flow of VipSaleBSImpl; the remote services below are wired by SoaAnnotation
 * paths, the rest by Spring injection.
 */
public class VipSaleBSImpl_GZYY extends VipSaleBSImpl{
    private static final Logger log = LoggerFactory.getLogger(VipSaleBSImpl_GZYY.class);

    /**
     * Remote promotion calculator: calcSinglePopAfterVipService for single-line mode and
     * calcAllPop for whole-order mode.
     */
    @SoaAnnotation("/apiCalcPopRemoteService.do")
    private CalcPopRemoteService calcPopRemoteService;

    /**
     * Used only by reCacheMode to rebuild a cache model when no cache id is available.
     */
    @SoaAnnotation("/apiInitializeRemoteService.do")
    private InitializationRemoteService initializationRemoteService;

    /**
     * Supplies the adjust-discount figure per goods line and the order-level adjust pass that runs
     * after promotions.
     */
    @Autowired
    private PosLogicCompoment posLogicCompoment;
    /**
     * Read by reCacheMode to fetch the cache id that the initialization service stored.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * Member database access; findVip and findVipInfo both take a JSON string and return
     * process-output objects whose ret of 1 means success.
     */
    @Resource
    private VipSaleDao_GZYY vipSaleDao_gzyy;

    /**
     * Its mssLocalIsOpen value picks offline member handling ("1") or the database lookup
     * (anything else).
     */
    @Autowired
    private GlobalInfo globalInfo;
    /***
     * 会员登录
     * @param session
     * @param vo
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase login(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Sets or clears the member on the cached order, keyed on certifyType: CANCEL logs out,
        // VIPLOGIN validates and reprices, QUERYINFO and PAYQUERY only attach the looked-up data
        // without recalculating.
        log.info("login1 ==>{}", paramsObject.toJSONString());
        // 校验会员卡号与认证类型参数
        if (!paramsObject.containsKey("consumersCard") || paramsObject.getString("consumersCard").isEmpty()) {
            return Code.CODE_40005.getRespBase(new Object[]{"consumersCard"});
        }
        if (!paramsObject.containsKey("certifyType") || paramsObject.getString("certifyType").isEmpty()) {
            return Code.CODE_40005.getRespBase(new Object[]{"certifyType"});
        }

        // The typed copy supplies card number, certify type, login mode and shop code to every
        // branch below.
        GZYYMemberConfirmIn paraIn = JSONObject.toJavaObject(paramsObject, GZYYMemberConfirmIn.class);
        CacheModel cacheModel = vo.getCacheModel();

        // With no cached sale there is no order to attach a member to, so code 60 is returned with
        // the request's flow number.
        if (cacheModel == null) {
            return Code.CODE_60.getRespBase(new Object[]{paraIn.getFlowNo()});
        }

        // Read raw from the parameters; CANCEL and VIPLOGIN both require it to be non-blank.
        String flowNo = paramsObject.getString("flowNo");
        Order order = cacheModel.getOrder();
        // Logout only applies when a cache number is given; CANCEL with a blank flowNo falls
        // through to the login paths below, where no online branch matches it.
        if (paraIn.getCertifyType() != null && paraIn.getCertifyType().equalsIgnoreCase("CANCEL")
                && StringUtils.isNotBlank(flowNo)) {
            order = cacheModel.getOrder();
            // Points go to 0.0 and consumers data to null, so resetErpcustdiscount later takes its
            // non-member path and strips member pricing from every line.
            order.setTotalPoint(0 * 1.0);
            order.setConsumersData(null);
            cacheModel.setOrder(order);
            // The vo must hold the updated model, because the remote calculation reads the sale
            // from the vo rather than from the local variable.
            vo.setCacheModel(cacheModel);
            // 计算未计算的会员促销
            if (cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
                // Repricing runs only when goods exist; an empty sale has nothing to recalculate.
                cacheModel = this.calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
            }

            log.info("会员登出注销");
            return new RespBase(Code.SUCCESS, cacheModel, "MEMBERLOGIN");
        }

        /***
         * 对接脱机会员服务 * 读取mssLocalIsOpen，如参数返回值为1 表示开启营销脱机刷会员服务，否则
         * 调用正常的会员服务接口
         */
        if ("1".equals(globalInfo.mssLocalIsOpen)) {
            // An order must already exist, since the member is stored on it.
            if (order == null) {
                return Code.CODE_40003.getRespBase(new Object[0]);
            }

            // 会员验证接口
            if (paraIn.getConsumersCard().startsWith("30")
                    || paraIn.getConsumersCard().startsWith("31") || paraIn.getConsumersCard().startsWith("10")) {
                RespBase rep = new RespBase();
                ConsumersData custData = new ConsumersData();
                custData.setConsumersCard(paraIn.getConsumersCard());
                custData.setConsumersId(paraIn.getConsumersCard());
                // Every offline member is given type "30", so resetErpcustdiscount prices goods at
                // their bulk price whenever one is set.
                custData.setConsumersType("30");
                custData.setConsumsersStatus("0");
                custData.setLoginMode(paraIn.getLoginMode());

                order.setConsumersData(custData);
                cacheModel.setOrder(order);
                vo.setCacheModel(cacheModel);
                log.info("营销脱机刷营销会员返回==>{}", JSONObject.toJSON(cacheModel));

                // A retflag of 0 marks success, the same value the other branches check on
                // findVip's result.
                rep.setRetflag(0);
                // 原单终端流水号为空且有商品时，计算订单其他促销信息
                if (StringUtils.isBlank(cacheModel.getOrder().getOriginTerminalSno())
                        && cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
                    cacheModel = this.calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
                }
                rep.setData(cacheModel);
                return rep;
            }
            else {
                return new RespBase(Code.CODE_40000.getIndex(), "脱机会员验证失败");
            }
        }
        /***
         * 不启用脱机会员服务直接调用会员服务接口
         */
        else {
            // Online mode: findVip queries the member database and the certifyType decides how the
            // result is applied.
            RespBase respBase = null;
            //会员编号
            JSONObject json = new JSONObject();
            // findVip reads certifyType from this JSON and passes the whole string to the DAO, so
            // the keys vcode, vmkt and certifyType form the DAO request.
            json.put("vcode", paraIn.getConsumersCard());
            json.put("vmkt", paraIn.getShopCode());
            json.put("certifyType", paraIn.getCertifyType());

            ConsumersData custData;
            try {
                // certifyType is non-null here because the parameter check above already rejected
                // an empty value.
                if (paraIn.getCertifyType().equalsIgnoreCase("QUERYINFO")) {
                    respBase = this.findVip(session, json);
                    if (respBase.getRetflag() != 0) {
                        return respBase;
                    }
                    else {
                        custData = (ConsumersData) respBase.getData();

                        // A successful query with a blank card number is reported as 40001 with
                        // the cache's flow number.
                        if (StringUtils.isBlank(custData.getConsumersCard())) {
                            return new RespBase(Code.CODE_40001, cacheModel.getFlowNo());
                        }

                        custData.setConsumsersStatus("0");

                        custData.setLoginMode(paraIn.getLoginMode());

                        // The member's points, card number and login mode are copied onto the
                        // order; extendFt2 holds the login mode.
                        order.setTotalPoint(CastUtil.castDouble(custData.getPoint()));

                        order.setPointCardNo(custData.getConsumersCard());

                        order.setExtendFt2(paraIn.getLoginMode());

                        order.setConsumersData(custData);

                        cacheModel.setOrder(order);

                        vo.setCacheModel(cacheModel);

                        log.info("会员查询出参:" + JSON.toJSON(new RespBase(Code.SUCCESS, cacheModel, "MEMBERLOGIN")));
                        return new RespBase<>(Code.SUCCESS, cacheModel, "MEMBERLOGIN");
                    }
                }
                else if (paraIn.getCertifyType().equalsIgnoreCase("PAYQUERY")) {
                    respBase = this.findVip(session, json);
                    if (respBase.getRetflag() != 0) {
                        return respBase;
                    }
                    else {
                        custData = (ConsumersData) respBase.getData();
                        if (StringUtils.isBlank(custData.getConsumersCard())) {
                            return new RespBase(Code.CODE_40001, cacheModel.getFlowNo());
                        }

                        custData.setConsumsersStatus("0");

                        custData.setLoginMode(paraIn.getLoginMode());

                        order.setTotalPoint(CastUtil.castDouble(custData.getPoint()));

                        order.setPointCardNo(custData.getConsumersCard());

                        order.setExtendFt2(paraIn.getLoginMode());

                        order.setConsumersData(custData);

                        cacheModel.setOrder(order);

                        vo.setCacheModel(cacheModel);

                        log.info("会员查询出参:" + JSON.toJSON(new RespBase(Code.SUCCESS, cacheModel, "MEMBERLOGIN")));

                        return new RespBase<>(Code.SUCCESS, cacheModel, "MEMBERLOGIN");
                    }
                }
                //刷会员验证
                else if (paraIn.getCertifyType().equalsIgnoreCase("VIPLOGIN")) {
                    // The cache number is mandatory here even though the cache model was already
                    // found through the vo.
                    if (!StringUtils.isNotBlank(flowNo)) {
                        return new RespBase(40005, "会员认证必须包含参数[缓存号]");
                    }

                    // Login mode is mandatory; a mode of "2" later makes resetErpcustdiscount
                    // leave goods prices unchanged.
                    if ( StringUtils.isEmpty(paraIn.getLoginMode())) {
                        return new RespBase(40005, "会员认证必须包含参数[登录类型]");
                    }
                    //校验映射单购物券使用
                    if ("Y12".equals(cacheModel.getOrder().getOrderType())) {
                        for (Goods sg : cacheModel.getGoodsList()) {
                            if (sg.getElectronicStamp() > 0 || sg.getPhysicalStamp() > 0) {
                                return new RespBase(Code.CODE_40000, "已存在换购不允许再刷会员卡!");
                            }
                        }
                    }

                    //已刷员工卡时不允许刷会员卡
                    if (order.getStaffSale()) {
                        return new RespBase(Code.CODE_40000, "已刷员工卡不允许刷会员卡!");
                    }

                    respBase = this.findVip(session, json);
                    if (respBase.getRetflag() != 0) {
                        return respBase;
                    }
                    else {
                        custData = (ConsumersData) respBase.getData();

                        if (StringUtils.isBlank(custData.getConsumersCard())) {
                            return new RespBase(Code.CODE_40001, cacheModel.getFlowNo());
                        }
                        //判断卡是否冻结
                        if (custData.getConsumersCName().startsWith("F")) {
                            return new RespBase(Code.CODE_40000, "卡已冻结");
                        }
                        if (custData.getConsumersCName().startsWith("Z")) {
                            return new RespBase(Code.CODE_40000, "卡已注销");
                        }
                        if (custData.getConsumersCName().startsWith("L")) {
                            return new RespBase(Code.CODE_40000, "卡已挂失");
                        }
                        if (custData.getConsumersCName().startsWith("K")) {
                            return new RespBase(Code.CODE_40000, "卡已失效");
                        }

                        // Status is forced to "0" once the card has passed the state checks.
                        custData.setConsumsersStatus("0");

                        custData.setLoginMode(paraIn.getLoginMode());

                        order.setTotalPoint(CastUtil.castDouble(custData.getPoint()));

                        order.setPointCardNo(custData.getConsumersCard());

                        order.setExtendFt2(paraIn.getLoginMode());

                        order.setConsumersData(custData);

                        cacheModel.setOrder(order);

                        //会员登录后计算单行促销
                        if (cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0 && !SellType.isGroupbuy(order.getOrderType())
                                && !SellType.ISBACK(order.getOrderType())) {
                            try {
                                // The vo is refreshed first so the remote calculation works on the
                                // sale with the new member attached.
                                vo.setCacheModel(cacheModel);
                                cacheModel = this.calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
                            } catch (Exception e) {
                                e.printStackTrace();
                                log.info("会员调用单行计算异常:" + e);
                                return Code.CODE_40000.getRespBase(new Object[]{"会员调用单行计算异常"});
                            }
                            //计算单行是否失败
                            if (cacheModel.getCalcResult() == -1) {
                                String errCode = "100000";
                                if (cacheModel.getErrCode().length() > 0) {
                                    errCode = cacheModel.getErrCode();
                                }
                                return new RespBase(Code.CODE_40000, errCode + cacheModel.getErrMsg());
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return new RespBase(Code.CODE_40000.getIndex(), "会员查询失败!", null, "MEMBERLOGIN");
            }
        }

        // Reached after a successful VIPLOGIN, or when an online certifyType matches none of the
        // three branches, in which case the order is unchanged.
        log.info("会员信息：[{}]", JSONObject.toJSONString(cacheModel.getOrder().getConsumersData()));

        return new RespBase(Code.SUCCESS, cacheModel, "MEMBERLOGIN");
    }

    /***
     * 会员支付
     * @param session
     * @param vo
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase CustomerPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        return null;
    }

    /***
     * 会员冲正
     * @param session
     * @param rvo
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase SaleCorrect(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
        return null;
    }

    /***
     * 会员积分清零
     * @param session
     * @param rvo
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase CardClear(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
        return null;
    }

    //会员登录，登出注销后计算整单促销
    private CacheModel calcOrderPop(ServiceSession session, String calcMode, CacheModel cacheModel, ResqVo vo, JSONObject paramsObject) {
        // Runs the remote whole-order promotion calculation and returns the model it sends back,
        // or the model passed in when the call fails.
        RespBase<CacheModel> resp = new RespBase<>();
        CountAllIn countAllIn = new CountAllIn();
        // transfer fills the request from the parameters; the calc mode and the pay codes that
        // gainLimitedPayCodes derives from the cache are then set on it.
        countAllIn = countAllIn.transfer(paramsObject);
        countAllIn.setCalcMode(calcMode);
        List<String> limitedPayCodes = CountAllIn.gainLimitedPayCodes(cacheModel, countAllIn);
        countAllIn.setLimitedPayCodes(limitedPayCodes);
        try {
            // The parameters are parsed again into a fresh CountAllIn; if parsing throws, the
            // transferred object built above stays in use and the error is only logged.
            countAllIn = JSON.parseObject(paramsObject.toJSONString(), CountAllIn.class);
        } catch (Exception e) {
            resp.setData(cacheModel);
            log.info("会员整单计算入参转换异常CountAllIn ==>{}", e.toString());
        }

        RespBase<ResqVo> respBase = null;
        try {
            // A remote exception is logged and leaves respBase null.
            respBase = calcPopRemoteService.calcAllPop(session, vo, countAllIn);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("会员调用整单计算异常:" + e);
        }
        // On a null response the sale is returned as it was passed in, with member pricing reset
        // but no whole-order promotions applied.
        if (respBase == null) {
            return cacheModel;
        }
        // Otherwise the model inside the returned ResqVo replaces the local one; retflag is not
        // checked.
        ResqVo resqVo = respBase.getData();
        cacheModel = resqVo.getCacheModel();
        return cacheModel;
    }

    /***
     * 会员查询
     * @param session
     * @param jsonObject
     * @return
     */
    @Override
    public RespBase findVip(ServiceSession session, JSONObject jsonObject) {
        // Looks up a member and maps the DAO output to ConsumersData according to certifyType;
        // certifyType must be non-empty, otherwise 40002 is returned.
        FindVipIn findVipIn = JSONObject.parseObject(jsonObject.toJSONString(), FindVipIn.class);
        if (StringUtils.isEmpty(findVipIn.getCertifyType())) {
            return Code.CODE_40002.getRespBase(new Object[]{"会员查询必须包含参数[查询类型]!"});
        }
        // The DAO is called once, before branching, for every certify type.
        VipLoginProcessOut vipLoginProcessOut = vipSaleDao_gzyy.findVip(jsonObject.toJSONString());
        //查询会员资料
        if (findVipIn.getCertifyType().equalsIgnoreCase("QUERYINFO")) {
            if (vipLoginProcessOut.getRet() == 1) {
                JSONObject json = new JSONObject();
                json.put("vcardno", vipLoginProcessOut.rcode);
                json.put("vstr1", "");
                json.put("vstr2", "");
                String jsonIn = JSON.toJSONString(json);
                VipInfoProcessOut vipInfoProcessOut = vipSaleDao_gzyy.findVipInfo(jsonIn);
                // rvalue1 and rvalue2 are parsed without an emptiness check, so an empty or
                // non-numeric value makes Double.valueOf throw NumberFormatException, which login
                // catches as a query failure.
                if (vipInfoProcessOut.ret == 1) {
                    ConsumersData custData = new ConsumersData();
                    if (StringUtils.isBlank(vipInfoProcessOut.getRcode())) {
                        return new RespBase(Code.CODE_40001);
                    }
                    custData.setConsumersCard(vipInfoProcessOut.getRcode());
                    custData.setConsumersId(vipInfoProcessOut.getRcode());
                    custData.setConsumersCName(vipInfoProcessOut.getRname());
                    custData.setConsumersType(vipInfoProcessOut.getRtype());
                    custData.setConsumsersStatus(vipInfoProcessOut.getRstatus());
                    custData.setConsumersCardExp(vipInfoProcessOut.getRmaxdate());
                    custData.setPointByYear(Double.valueOf(vipInfoProcessOut.getRvalue1()));
                    custData.setPonitFL(Double.valueOf(vipInfoProcessOut.getRvalue2()));
                    return new RespBase(Code.SUCCESS, custData);
                }
                else {
                    return new RespBase(40000, "查询会员信息失败");
                }
            }
            else {
                return new RespBase(40000, "查询会员卡号失败");
            }
        }
        //会员积分查询
        else if (findVipIn.getCertifyType().equalsIgnoreCase("PAYQUERY")) {
            if (vipLoginProcessOut.getRet() == 1) {
                ConsumersData custData = new ConsumersData();
                if (StringUtils.isBlank(vipLoginProcessOut.getRcode())) {
                    return new RespBase(Code.CODE_40001);
                }
                custData.setConsumersCard(vipLoginProcessOut.getRcode());
                custData.setConsumersId(vipLoginProcessOut.getRcode());
                custData.setConsumersCName(vipLoginProcessOut.getRname());
                custData.setConsumersType(vipLoginProcessOut.getRtype());
                // rzkl is a percentage, so "95" becomes a discount rate of 0.95.
                custData.setZkl(CastUtil.castDouble(vipLoginProcessOut.getRzkl()) / 100);
                if (!StringUtils.isEmpty(vipLoginProcessOut.getRvalue1())) {
                    custData.setPoint(Double.valueOf(vipLoginProcessOut.getRvalue1()));
                }
                if (!StringUtils.isEmpty(vipLoginProcessOut.getRvalue2())) {
                    custData.setPointMoneyJF(Double.valueOf(vipLoginProcessOut.getRvalue2()));
                }
                if (!StringUtils.isEmpty(vipLoginProcessOut.getRvalue3())) {
                    custData.setPointMoney(Double.valueOf(vipLoginProcessOut.getRvalue3()));
                }
                if (!StringUtils.isEmpty(vipLoginProcessOut.getRvalue4())) {
                    custData.setPonitMoneyRuleNum(Double.valueOf(vipLoginProcessOut.getRvalue4()));
                }
                return new RespBase(Code.SUCCESS, custData);
            }
            else {
                return new RespBase(40000, "会员积分查询失败");
            }
        }
        //会员刷卡登录
        else if (findVipIn.getCertifyType().equalsIgnoreCase("VIPLOGIN")) {
            if (vipLoginProcessOut.getRet() == 1) {
                if (StringUtils.isBlank(vipLoginProcessOut.getRcode())) {
                    return new RespBase(Code.CODE_40001);
                }
                ConsumersData custData = new ConsumersData();
                custData.setConsumersCard(vipLoginProcessOut.getRcode());
                custData.setConsumersId(vipLoginProcessOut.getRcode());
                custData.setConsumersCName(vipLoginProcessOut.getRname());
                custData.setConsumersType(vipLoginProcessOut.getRtype());
                custData.setZkl(CastUtil.castDouble(vipLoginProcessOut.getRzkl()) / 100);
                custData.setConsumsersStatus("0");
                if (!StringUtils.isEmpty(vipLoginProcessOut.getRvalue1())) {
                    custData.setPoint(Double.valueOf(vipLoginProcessOut.getRvalue1()));
                }
                if (!StringUtils.isEmpty(vipLoginProcessOut.getRvalue2())) {
                    custData.setPointMoneyJF(Double.valueOf(vipLoginProcessOut.getRvalue2()));
                }
                if (!StringUtils.isEmpty(vipLoginProcessOut.getRvalue3())) {
                    custData.setPointMoney(Double.valueOf(vipLoginProcessOut.getRvalue3()));
                }
                if (!StringUtils.isEmpty(vipLoginProcessOut.getRvalue4())) {
                    custData.setPonitMoneyRuleNum(Double.valueOf(vipLoginProcessOut.getRvalue4()));
                }
                return new RespBase(Code.SUCCESS, custData);
            }
            else {
                return new RespBase(40000, "会员认证失败");
            }
        }
        // Any other certifyType returns null; login calls this only from its QUERYINFO, PAYQUERY
        // and VIPLOGIN branches, so null never reaches it from there.
        return null;
    }


    /***
     *  公共方法，
     *  会员登录或注销后重置会员折扣并重新计算促销
     * @param cacheModel
     * @param paramsObject
     * @param session
     * @param vo
     * @return
     */
    @Override
    public CacheModel calcAfterMemberLoginOrCancel(CacheModel cacheModel, JSONObject paramsObject, ServiceSession session, ResqVo vo) {
        // The sale is cleared, its seqNo reset and the model pushed into the vo, so the remote
        // calculation starts from the member-adjusted sale.
        cacheModel.callMarketClear();
        cacheModel.getOrder().setSeqNo(null);
        vo.setCacheModel(cacheModel);
        // 保存临时折扣，计算后恢复
        double tempzzk = cacheModel.getOrder().getTempZzk();
        double tempzzr = cacheModel.getOrder().getTempZzr();
        List<Goods> goodsList = cacheModel.getGoodsList();
        // There is no null check on the list; the callers in this class only call this method
        // after confirming the goods list is non-empty.
        for (Goods goods : goodsList) {
            // 按会员类型重置单品会员折扣
            resetErpcustdiscount(cacheModel.getOrder().getConsumersData(), goods);
        }

        // A popMode of 1 means single-line calculation and 2 means whole-order calculation; any
        // other value skips the remote step but still restores the temp discounts and runs the
        // adjust pass.
        if (cacheModel.getPopMode().intValue() == 1) {
            RespBase<ResqVo> respBase = null;
            try {
                //SoaAnnotation 远程调用单行计算
                respBase = calcPopRemoteService.calcSinglePopAfterVipService(session, vo, Boolean.valueOf(true));
                if (0 == respBase.getRetflag()) {
                    cacheModel = respBase.getData().getCacheModel();
                }
            } catch (Exception e) {
                log.info("会员调用单行计算异常:" + e);
            }

        }
        else if (cacheModel.getPopMode().intValue() == 2) {
            //SoaAnnotation 远程调用整单计算
            String calcMode = "0";
            // Whole-order calculation uses calc mode "0".
            cacheModel = calcOrderPop(session, calcMode, cacheModel, vo, paramsObject);
        }
        cacheModel.getOrder().setTempZzk(tempzzk);
        cacheModel.getOrder().setTempZzr(tempzzr);

        //促销计算之后再次计算调整折扣
        cacheModel = posLogicCompoment.calcAdjustDiscAfterOrder(cacheModel);
        return cacheModel;
    }

    /**
     * 计算会员卡促销
     * @param consumersData
     * @param goods
     * @return
     */
    public Goods resetErpcustdiscount(ConsumersData consumersData, Goods goods) {
        // Lines marked noPricing "Y" are returned untouched, with no totals recomputed.
        if ("Y".equals(goods.getNoPricing())) {
            return goods;
        }
        // Member pricing needs non-null consumers data with a non-empty type; a member with an
        // empty type is handled like a non-member.
        if (null != consumersData) {
            if (!StringUtils.isEmpty(consumersData.getConsumersType())) {
                // Login mode "2" returns the line as it stands, keeping its existing discounts and
                // totals.
                if ("2".equals(consumersData.getLoginMode())) {
                    return goods;
                }

                double marketzk = 0.00;
                //会员类型10按会员价计算
                if ("10".equals(consumersData.getConsumersType()) && (!"1".equals(goods.getDiscountFlag()))) {
                    if (goods.getMemberPrice() > 0) {
                        String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                        goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSalePrice() - goods.getMemberPrice(), precisionMode));
                        goods.setDisMode(3);
                        goods.setDisValue(goods.getMemberPrice());
                        goods.setDiscType("0");
                        //会员共享折扣
                        marketzk = goods.getShareDiscount2();
                    }
                }

                //会员类型30/32按批发价计算
                if (("30".equals(consumersData.getConsumersType()) || "32".equals(consumersData.getConsumersType()))
                        && (!"1".equals(goods.getDiscountFlag()))) {
                    if (goods.getBulkPrice() > 0) {
                        String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                        goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSalePrice() - goods.getBulkPrice(), precisionMode));
                        goods.setDisMode(3);
                        goods.setDisValue(goods.getBulkPrice());
                        goods.setDiscType("0");
                        //会员共享折扣
                        marketzk = goods.getShareDiscount1();
                    }
                }

                // Totals are rebuilt in order: adjust discount, total discount, real discount
                // (total minus noDisAmount), then saleAmount = saleValue − totalDiscount, e.g. 100
                // − 12 = 88.
                goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
                goods.setTotalDiscountValue(CountZZK.getZZK(goods));
                goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
                goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
                goods.setFdmode("3");
                // The shared discount percentage becomes a rate, e.g. 30 gives 0.3; it stays 0
                // when neither price rule applied.
                goods.setVipfdzkfd(ManipulatePrecision.doubleConvert(marketzk / 100));
                return goods;
            }
        }
        // 非会员：清除会员条码折扣
        goods.setBarcodeDiscount(0);
        goods.setDisMode(0);
        goods.setDiscType("");
        goods.setDisValue(0);
        if (null != goods.getPopDetailsInfo() && goods.getPopDetailsInfo().size() > 0) {
            for (int i = 0; i < goods.getPopDetailsInfo().size(); i++) {
                PopDetail pop = goods.getPopDetailsInfo().get(i);
                if (YPopStatusType.pop_policy_group_barcode_discB.equals(pop.getPopPolicyGroup())) {
                    // Stepping i back after a removal re-checks the element that shifted into slot
                    // i; for the groups [B, B, X] both B entries are removed and X is kept.
                    goods.getPopDetailsInfo().remove(i);
                    i--;
                }
            }
        }
        // Totals are rebuilt in the same order as the member path so that saleAmount reflects the
        // cleared discount.
        goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
        goods.setTotalDiscountValue(CountZZK.getZZK(goods));
        goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
        goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
        return goods;
    }

    @Override
    public RespBase giveOrReverse(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
        return null;
    }

    /**
     * 重新赋新的缓存号
     * @param obj
     * @param jsonObject
     * @return
     */
    private String reCacheMode(String obj, JSONObject jsonObject){
        // When the id is null or empty, the initialization service re-saves a cache model and the
        // new id is read from Redis under CACHEID + shopCode + terminalNo (e.g. shop "S1",
        // terminal "T2" gives the key CACHEID + "S1T2"); a non-empty id is returned unchanged.
        if ("".equals(obj) || null == obj) {
            initializationRemoteService.reSaveCacheModel(null,jsonObject);
            obj = redisUtil.get(RedisKey.CACHEID + jsonObject.getString("shopCode") + jsonObject.getString("terminalNo"));
        }
        return obj;
    }
}
