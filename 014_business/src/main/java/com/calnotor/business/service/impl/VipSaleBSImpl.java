/*
 * Handles member actions for a POS order held in a CacheModel. These are promotion-CRM login and
 * cancel, group-member login and transaction IDs, MOHO login, staff-card discounts, coupon lists
 * and member registration. Most operations take the CacheModel from the ResqVo, write a
 * ConsumersData or staff fields into its Order, and, when the order has goods, call
 * calcAfterMemberLoginOrCancel. That method clears marketing, resets the sequence number, reruns
 * promotions by the cache's popMode and then applies adjustment discounts. Per-terminal settings
 * come from a ModeDetailsVo stored in Redis under RedisKey.CACHEID plus shop code plus terminal
 * number. The group-member calls first write that service's host and port into globalInfo.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CrminfoAuthIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.MemberRegisterIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.MohoMemberLoginIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.RegisterIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CustomerOutDef;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.javaPos.struct.request.FindStaffAndRelativeInfoIn;
import com.calnotor.business.javaPos.struct.wslf.request.QueryAllReqDef;
import com.calnotor.business.javaPos.struct.wslf.request.QuerySaleSeqnoReqDef;
import com.calnotor.business.javaPos.struct.wslf.response.QueryAllRevDef;
import com.calnotor.business.javaPos.struct.wslf.response.QuerySaleSeqnoRevDef;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.request.HdCoupon;
import com.calnotor.business.model.request.MohoCoupon;
import com.calnotor.business.model.request.MohoCouponListIn;
import com.calnotor.business.model.request.MohoCouponProduct;
import com.calnotor.business.model.response.MemberCoupon;
import com.calnotor.business.model.response.MemberCouponQueryOut;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.CouponRemoteService;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.VipSaleBS;
import com.calnotor.business.util.AmountUtil;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.WslfVipTools;
import com.calnotor.business.util.moho.HdHttpRequest;
import com.calnotor.business.util.moho.MohoHttpRequest;
import com.calnotor.business.util.moho.MohoHttpRequestEnum;
import com.calnotor.business.microBase.ServiceSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * 会员相关
 */
public class VipSaleBSImpl implements VipSaleBS {

    private static final Logger log = LoggerFactory.getLogger(VipSaleBSImpl.class);

    /** 日志输出时屏蔽密码类字段 */
    private static final ValueFilter PASSWORD_MASK = (object, name, value) ->
            name != null && name.toLowerCase().contains("password") ? "***" : value;

    /**
     * Promotion engine client. calcAfterMemberLoginOrCancel uses its single-line calculation when
     * popMode is 1, and calcOrderPop uses its whole-order calculation when popMode is 2.
     */
    @SoaAnnotation("/apiCalcPopRemoteService.do")
    protected CalcPopRemoteService calcPopRemoteService;

    /**
     * Used only by reCacheMode to rebuild the terminal cache when Redis has no entry for the shop
     * and terminal.
     */
    @SoaAnnotation("/apiInitializeRemoteService.do")
    private InitializationRemoteService initializationRemoteService;

    /**
     * Reads the terminal's ModeDetailsVo JSON, stored under RedisKey.CACHEID followed by shop code
     * and terminal number.
     */
    @Autowired
    protected RedisUtil redisUtil;

    /**
     * Supplies the mssLocalIsOpen flag and vipurl. loginWslfVipForRefund and getUniqueID overwrite
     * its group-member IP and port before each group call.
     */
    @Autowired
    protected GlobalInfo globalInfo;

    /**
     * Reads the JTHY ("host:port") and JGDM codes from the mode details, and performs group-member
     * login and transaction-ID queries.
     */
    @Autowired
    WslfVipTools wslfVipTools;

    /**
     * Turns the cache model into the OrderForPos view that getStaffSale returns.
     */
    @Autowired
    public OrderTransfer orderTransfer;

    /**
     * Recomputes order receivables and adjustment discounts after a promotion recalculation.
     */
    @Autowired
    protected PosLogicCompoment posLogicCompoment;

    /**
     * Remote coupon service whose custCouponListQuery feeds memberCouponQuery.
     */
    @SoaAnnotation("/apiCouponRemoteService.do")
    private CouponRemoteService couponRemoteService;

    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    protected RestTemplate restTemplate;

    private static String COUPONQUERY = "calnotor.ocm.coupon.getlist";

    /**
     * Method name that registerVip appends to the CRM URL for quick registration.
     */
    public static String REGISTER = "calnotor.ocm.info.main.fastregister";

    /**
     * Method name that memberRegister appends to the CRM URL for authenticated registration.
     */
    public static String MEMBERREGISTER = "calnotor.ocm.info.main.authregister";

    /**
     * 营销会员登录
     */
    @Override
    public RespBase promotionVipLogin(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {

        // A cancel request is handled first. A non-null result means the cancel was done or
        // refused, so login stops there. A null result means this is a normal login.
        RespBase rep1 = vipLoginOut(session, rvo, paramsObject);

        if (rep1 != null) {
            return rep1;
        }

        CacheModel cacheModel = rvo.getCacheModel();

        if (cacheModel == null) {
            return Code.CODE_60.getRespBase(paramsObject.getString("flow_no"));
        }

        // Request keys map to CRM fields: channel, erpCode (company), shopCode (market), testType
        // (id type) and custNo (keyword). They are checked in that order, and the first one that
        // is missing is named in the CODE_40005 reply. The password is sent as given and is never
        // required.
        String channel_id = paramsObject.getString("channel");
        /** 公司编号 */
        String corp_id = paramsObject.getString("erpCode");
        String mkt_id = paramsObject.getString("shopCode");
        String id_type = paramsObject.getString("testType");
        String id_keyword = paramsObject.getString("custNo");
        String id_password = paramsObject.getString("password");
        if (null == channel_id || channel_id.isEmpty()) {
            return Code.CODE_40005.getRespBase("channel");
        }
        if (null == corp_id || corp_id.isEmpty()) {
            return Code.CODE_40005.getRespBase("erpCode");
        }
        if (null == mkt_id || mkt_id.isEmpty()) {
            return Code.CODE_40005.getRespBase("shopCode");
        }
        if (null == id_type || id_type.isEmpty()) {
            return Code.CODE_40005.getRespBase("testType");
        }
        if (null == id_keyword || id_keyword.isEmpty()) {
            return Code.CODE_40005.getRespBase("custNo");
        }

        // When the caller sends no terminal number, the cash register number stored in the cache
        // is used for the Redis key.
        String terminalNo = paramsObject.getString("terminalNo");
        if (StringUtils.isBlank(terminalNo)) {
            terminalNo = cacheModel.getSyjmain().getSyjh();
        }

        // The mode details must already be in Redis here. Unlike loginWslfVipForRefund, this
        // method does not try reCacheMode.
        String obj = redisUtil.get(RedisKey.CACHEID + mkt_id + terminalNo);

        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

        // In training mode the CRM is never called; trainingModeLogin sets a fixed demo member
        // instead.
        boolean trainingMode = modeDetailsVo.isTrainingMode();
        if (trainingMode) {
            return trainingModeLogin(cacheModel, paramsObject, session, rvo);
        }

        // In local offline mode only id types "2", "A" and "E" are accepted. The member is built
        // from the keyword alone, with id "OFFLINE" and type "01", and no CRM request is made.
        if ("1".equals(globalInfo.mssLocalIsOpen)) {
            if (!"2".equals(id_type) && !"A".equals(id_type) && !"E".equals(id_type)) {
                return Code.CODE_40017.getRespBase();
            }
            Order order = cacheModel.getOrder();
            if (order == null) {
                return Code.CODE_40003.getRespBase();
            }
            RespBase rep = new RespBase();

            ConsumersData custData = new ConsumersData();
            custData.setConsumersCard(id_keyword);
            custData.setConsumersId("OFFLINE");
            custData.setConsumersType("01");

            // Keeps a discount rate below 1.0 (for example 0.9) from the order's previous member
            // data, so the offline card does not drop it. This read requires the order's
            // ConsumersData to be non-null.
            if (cacheModel.getOrder().getConsumersData().getZkl() < 1.0) {
                custData.setZkl(cacheModel.getOrder().getConsumersData().getZkl());
            }

            order.setConsumersData(custData);
            cacheModel.setOrder(order);
            rvo.setCacheModel(cacheModel);
            log.info("营销脱机刷营销会员返回==>{}", JSONObject.toJSON(cacheModel));
            rep.setRetflag(0);
            // Promotions are recalculated only when the order has no origin terminal serial number
            // and holds at least one goods line. Otherwise the member is set without touching
            // prices.
            if (StringUtils.isBlank(cacheModel.getOrder().getOriginTerminalSno())
                    && cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
                cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, rvo);
            }
            rep.setData(cacheModel);
            return rep;
        }

        // Without a flowNo the CRM result is only mapped into an OrderForPos view and returned,
        // and the cached order is left alone. With a flowNo the member is written into the cached
        // order and promotions are recalculated.
        if(StringUtils.isEmpty(paramsObject.getString("flowNo"))) {
            // sendRequest returns null when the HTTP call failed, because crminfoAuth then yields
            // a null string. That case is reported as an authentication failure.
            JSONObject reponse = sendRequest(channel_id, corp_id, mkt_id, id_type, id_keyword, id_password);
            if (null == reponse) {
                return new RespBase(Code.CODE_40000.getIndex(), "会员认证失败");
            }

            // returncode "0" means success. For any other code the "data" field carries the CRM's
            // message, which is passed back in CODE_40000.
            String retCode = reponse.getString("returncode");
            if (!"0".equals(retCode)) {
                return Code.CODE_40000.getRespBase(reponse.getString("data"));
            } else {
                JSONObject data = reponse.getJSONObject("data");
                if (null == data || data.size() == 0) {
                    return Code.CODE_40000.getRespBase("data is null!");
                }
                CustomerOutDef custRep = JSONObject.parseObject(data.toJSONString(), CustomerOutDef.class);
                BaseOutModel out = new BaseOutModel();
                OrderForPos ofs = new OrderForPos();
                ConsumersData custData = new ConsumersData();
                // With rights "G" the cid is stored only as a grant card. Otherwise it becomes the
                // consumer id, with custid as the card. The next lines set consumersId to cid in
                // both cases anyway.
                if ("G".equals(custRep.getCmhkrights())) {
                    custData.setGrantCard(custRep.getCid());
                } else {
                    custData.setConsumersCard(custRep.getCustid());
                    custData.setConsumersId(custRep.getCid());
                }
                custData.setConsumersCardName(custRep.getCustTypeName());
                custData.setConsumersId(custRep.getCid());
                custData.setConsumersCName(custRep.getName());
                custData.setMobile(custRep.getMobile());
                custData.setCustType(custRep.getCustType());
                // Marks the login as by mobile number (loginType "1") when the keyword entered
                // equals the member's mobile.
                if (id_keyword.equals(custRep.getMobile())) {
                    custData.setLoginType("1");
                }
                // Points come from the account's jf value and are also shown as the order view's
                // total points.
                if (null != custRep.getAccnt()) {
                    custData.setPoint(CastUtil.castDouble(custRep.getAccnt().getJf()));
                    ofs.setTotalPoint(CastUtil.castDouble(custRep.getAccnt().getJf()));

                }
                // Optional CRM fields are copied only when non-blank, so ConsumersData keeps its
                // defaults otherwise. Both getConsumerData() and getCustmember() must be present
                // in the CRM data.
                if (StringUtils.isNotBlank(custRep.getConsumerData().getConsumersType())) {
                    custData.setConsumersType(custRep.getConsumerData().getConsumersType());
                }
                if (StringUtils.isNotBlank(custRep.getConsumerData().getConsumersXfdate())) {
                    custData.setConsumers_xfdate(custRep.getConsumerData().getConsumersXfdate());
                }
                if (StringUtils.isNotBlank(custRep.getConsumerData().getConsumersIsfl())) {
                    custData.setConsumers_isfl(custRep.getConsumerData().getConsumersIsfl());
                }
                if (StringUtils.isNotBlank(custRep.getConsumerData().getConsumersIsjf())) {
                    custData.setConsumers_isjf(custRep.getConsumerData().getConsumersIsjf());
                }

                if (StringUtils.isNotBlank(custRep.getCustmember().getCmbirthday())) {
                    custData.setConsumers_birthday(custRep.getCustmember().getCmbirthday());
                }
                if (StringUtils.isNotBlank(custRep.getCustmember().getCmsex())) {
                    custData.setCmSex(custRep.getCustmember().getCmsex());
                }
                // Total points are copied only when non-zero.
                if (custRep.getCustmember().getCmtotjf() != 0) {
                    custData.setCmTotaljf(custRep.getCustmember().getCmtotjf());
                }
                if (StringUtils.isNotBlank(custRep.getCustmember().getPh_timestamp())) {
                    custData.setCmPointHistoryDate(custRep.getCustmember().getPh_timestamp());
                }
                if (StringUtils.isNotBlank(custRep.getCustmember().getCmmaxdate())) {
                    custData.setCmMaxDate(custRep.getCustmember().getCmmaxdate());
                }
                custData.setConsumersLevel(custRep.getLevel());
                custData.setCmhkrights(custRep.getCmhkrights());
                // JFXF is the point-to-money rate written as "numerator/denominator" and must
                // contain "/". The cast applies to the points alone, and integer division runs
                // before the multiplication. For example, rate "1/100" with 2550.7 points gives
                // (int)2550.7 = 2550, then 2550 / 100 = 25, then 25 * 1 = 25.
                String JFXF = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "JFXF");
                log.info("积分比例:{}", JFXF);
                if (StringUtils.isNotBlank(JFXF)) {
                    /** 积分比例 */
                    String pointRate = JFXF;
                    String numerator = pointRate.split("/")[0];
                    String denominator = pointRate.split("/")[1];
                    int pointMoney = (int) custData.getPoint() / Integer.parseInt(denominator) * Integer.parseInt(numerator);
                    log.info("pointMoney==>{}", pointMoney);
                    custData.setPointMoney(pointMoney);
                    custData.setRate(pointRate);
                }
                ofs.setConsumersData(custData);
                out.setOrder(ofs);

                // The reply's ResqVo pairs the unchanged cache model with the JSON form of the
                // member view.
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                log.info("查询营销会员出参:" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, "PROMOTIONVIPLOGIN")));
                return new RespBase(Code.SUCCESS, resqVo, "PROMOTIONVIPLOGIN");

            }
        }else{
                /*获取订单信息*/
            Order order = cacheModel.getOrder();
            /*Y12订单中含电子或实体印花的商品时不允许登录会员*/
            if ("Y12".equals(order.getOrderType())){
                // For a Y12 order, the first goods line with any electronic or physical stamp
                // count above zero stops the login with CODE_40024. This check runs before the CRM
                // is contacted.
                for(Goods sg: cacheModel.getGoodsList()){
                    if(sg.getElectronicStamp() > 0 || sg.getPhysicalStamp() > 0){
                        return Code.CODE_40024.getRespBase();
                    }
                }
            }
            // Same CRM SEARCH request as the query-only branch. A null result means the HTTP call
            // failed.
            JSONObject out = sendRequest(channel_id,corp_id,mkt_id,id_type,id_keyword,id_password);
            if(null == out){
                return new RespBase(Code.CODE_40000.getIndex(), "会员认证失败");
            }
            String retCode=out.getString("returncode");
            RespBase rep = new RespBase();
            ConsumersData custData = new ConsumersData();
            boolean isRefresh = true;
            if("0".equals(retCode)) {
                JSONObject data =  out.getJSONObject("data");
                if  (null == data || data.size() == 0) {
                    return Code.CODE_40000.getRespBase("营销会员 接口返回数据结构缺失!");
                }
                CustomerOutDef custRep = JSONObject.parseObject(data.toJSONString(), CustomerOutDef.class);
                // A "G" card is added on top of a member already on the order by reusing that
                // ConsumersData object in place. With no such member a new object gets a
                // placeholder name. The discount rate is reset to 1.00 and then replaced by cmnum6
                // when that is positive, so cmnum6 = 0.95 gives zkl 0.95.
                if("G".equals(custRep.getCmhkrights())){
                    if (null != order.getConsumersData() && StringUtils.isNotBlank(order.getConsumersData().getConsumersCard())) {
                        custData = order.getConsumersData();
                    } else {
                        custData.setConsumersCName("工会卡");
                    }
                    custData.setZkl(1.00);
                    if (null != custRep.getCustmember() && null != custRep.getCustmember()) {
                        if (custRep.getCustmember().getCmnum6() > 0) {
                            custData.setZkl(custRep.getCustmember().getCmnum6());
                        }
                    }
                    custData.setGrantCard(custRep.getCid());
                } else {
                    // The card first takes custid, but is then overwritten by cardno, falling back
                    // to the consumer id when cardno is blank. custType is always "1" in this
                    // branch.
                    custData.setConsumersId(custRep.getCid());
                    custData.setConsumersCName(custRep.getName());
                    custData.setConsumersCard(custRep.getCustid());
                    custData.setCustType("1");

                    // As in the query branch, optional fields are copied only when non-blank, and
                    // zero totals are skipped. getConsumerData() and getCustmember() are
                    // dereferenced without a check.
                    if(null != custRep.getConsumerData().getConsumersType() && StringUtils.isNotBlank(custRep.getConsumerData().getConsumersType())){
                        custData.setConsumersType(custRep.getConsumerData().getConsumersType());
                    }
                    custData.setConsumersCard(custRep.getCardno());
                    if (StringUtils.isBlank(custData.getConsumersCard())) {
                        custData.setConsumersCard(custData.getConsumersId());
                    }
                    custData.setConsumersCardName(custRep.getCustTypeName());
                    custData.setMobile(custRep.getMobile());
                    if(id_keyword.equals(custRep.getMobile())){
                        custData.setLoginType("1");
                    }
                    if (null != custRep.getAccnt()){
                        custData.setPoint(CastUtil.castDouble(custRep.getAccnt().getJf()));
                        order.setTotalPoint(CastUtil.castDouble(custRep.getAccnt().getJf()));
                    }
                    if(null != custRep.getConsumerData().getConsumersXfdate() && StringUtils.isNotBlank(custRep.getConsumerData().getConsumersXfdate())){
                        custData.setConsumers_xfdate(custRep.getConsumerData().getConsumersXfdate());
                    }
                    if(null != custRep.getConsumerData().getConsumersIsfl() && StringUtils.isNotBlank(custRep.getConsumerData().getConsumersIsfl())){
                        custData.setConsumers_isfl(custRep.getConsumerData().getConsumersIsfl());
                    }
                    if(null != custRep.getConsumerData().getConsumersIsjf() && StringUtils.isNotBlank(custRep.getConsumerData().getConsumersIsjf())){
                        custData.setConsumers_isjf(custRep.getConsumerData().getConsumersIsjf());
                    }

                    if(null != custRep.getCustmember().getCmbirthday() && StringUtils.isNotBlank(custRep.getCustmember().getCmbirthday())){
                        custData.setConsumers_birthday(custRep.getCustmember().getCmbirthday());
                    }

                    if(null != custRep.getCustmember().getCmsex() && StringUtils.isNotBlank(custRep.getCustmember().getCmsex())){
                        custData.setCmSex(custRep.getCustmember().getCmsex());
                    }

                    if(custRep.getCustmember().getCmtotjf() != 0){
                        custData.setCmTotaljf(custRep.getCustmember().getCmtotjf());
                    }

                    if(null != custRep.getCustmember().getPh_timestamp() && StringUtils.isNotBlank(custRep.getCustmember().getPh_timestamp())){
                        custData.setCmPointHistoryDate(custRep.getCustmember().getPh_timestamp());
                    }

                    if (null != custRep.getCustmember().getCmmaxdate() && StringUtils.isNotBlank(custRep.getCustmember().getCmmaxdate())){
                        custData.setCmMaxDate(custRep.getCustmember().getCmmaxdate());
                    }

                    // If the order already held a grant card, the card and its discount rate carry
                    // over to the new member, so a "G" card used before the member login is kept.
                    // This read needs the order's ConsumersData to be non-null.
                    if (null != cacheModel.getOrder().getConsumersData().getGrantCard() && StringUtils.isNotBlank(cacheModel.getOrder().getConsumersData().getGrantCard())) {
                        custData.setGrantCard(cacheModel.getOrder().getConsumersData().getGrantCard());
                        custData.setZkl(cacheModel.getOrder().getConsumersData().getZkl());
                    }
                    // CRM consumer groups are kept on the member as consumersTrgs.
                    if (null != custRep.getConsumerData() && null != custRep.getConsumerData().getConsumersGrps()){
                        custData.setConsumersTrgs(custRep.getConsumerData().getConsumersGrps());
                    }
                    custData.setConsumersLevel(custRep.getLevel());
                }
                // The same point-money calculation as the query branch, applied to whichever
                // ConsumersData the branch above produced. In the "G" case its points may come
                // from the member already on the order.
                String JFXF = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "JFXF");
                log.info("积分比例:{}", JFXF);
                if (StringUtils.isNotBlank(JFXF)) {
                    /** 积分比例 */
                    String pointRate = JFXF;
                    String numerator = pointRate.split("/")[0];
                    String denominator = pointRate.split("/")[1];
                    int pointMoney = (int) custData.getPoint() / Integer.parseInt(denominator) * Integer.parseInt(numerator);
                    log.info("pointMoney==>{}", pointMoney);
                    custData.setPointMoney(pointMoney);
                    custData.setRate(pointRate);
                }
            }else{
                    /*查询不到会员，判断会员校验*/
                List<Syspara> syspara = modeDetailsVo.getSyspara();
                // HYJY controls member validation when the CRM rejects the keyword. If HYJY is
                // blank or "Y", code 20000 gives CODE_40018 and any other code gives the CRM
                // message. Otherwise only 20000 is tolerated: the keyword itself is recorded as
                // card and id with type "01", and a prior discount rate below 1.0 is kept.
                String HYJY = ModeDetailsVo.getSysParaValue(syspara, "HYJY");
                if (StringUtils.isBlank(HYJY) || "Y".equalsIgnoreCase(HYJY)){
                    if("20000".equals(retCode)){
                        return Code.CODE_40018.getRespBase();
                    }
                    return Code.CODE_40000.getRespBase(out.getString("data"));
                }else{
                    if(!"20000".equals(retCode)){
                        log.info("会员失效 Invalid Card Number.");
                        return Code.CODE_40000.getRespBase(out.getString("data"));
                    }
                    /*不存在会员，使用会员卡*/
                    log.info("不存在的会员!记录会员信息");
                    custData.setConsumersCard(id_keyword);
                    custData.setConsumersId(id_keyword);
                    custData.setConsumersType("01");
                    if(cacheModel.getOrder().getConsumersData().getZkl() < 1.0){
                        custData.setZkl(cacheModel.getOrder().getConsumersData().getZkl());
                    }
                }
            }
            // 记录会员信息
            order.setConsumersData(custData);
            cacheModel.setOrder(order);
            rvo.setCacheModel(cacheModel);
            // Same recalculation rule as the offline path: no origin terminal serial number and at
            // least one goods line.
            if (StringUtils.isBlank(cacheModel.getOrder().getOriginTerminalSno())&&cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
                cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, rvo);
            }
            log.info("营销会员登陆cachemodel返回==>{}",JSONObject.toJSON(cacheModel));
            rep.setRetflag(0);
            rep.setData(cacheModel);
            return rep;
        }
    }

    /**
     * 判断是否退出营销会员，是则清空会员信息并重新计算
     *
     * @param session
     * @param rvo
     * @param paramsObject
     * @return
     */
    protected RespBase vipLoginOut(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
        // Password-like fields are masked by PASSWORD_MASK before the request is logged.
        log.info("promotionVipLogin 入参：{}", JSON.toJSONString(paramsObject, PASSWORD_MASK));
        String certifyType = paramsObject.getString("certifyType");

        // Only certifyType "CANCEL" (any case) together with a non-blank flowNo is treated as
        // logout. Every other request returns null so the caller goes on to log in.
        if (certifyType != null && certifyType.equalsIgnoreCase("CANCEL")) {
            String flowNo = paramsObject.getString("flowNo");
            if (StringUtils.isNotBlank(flowNo)) {
                CacheModel cacheModel = rvo.getCacheModel();
                if (cacheModel != null) {
                    // Any goods line of type "32" blocks logout with CODE_40006. The goods list
                    // must be non-null for this scan.
                    boolean isMaotai = false;
                    /*判断是否商品有茅台商品*/
                    for (Goods sg : cacheModel.getGoodsList()) {
                        if ("32".equals(sg.getGoodsType())) {
                            isMaotai = true;
                            break;
                        }
                    }
                     /*若是有茅台商品，所有退出会员按钮禁用*/
                    if (isMaotai) {
                        return Code.CODE_40006.getRespBase();
                    }

                    // Points are zeroed and the member is replaced by an empty ConsumersData
                    // rather than null. Later code that reads its fields without a null check,
                    // such as the zkl checks in promotionVipLogin, then gets default values.
                    Order order = cacheModel.getOrder();
                    order.setTotalPoint(0);
                    order.setThisTimePoint(0);
                    order.setConsumersData(new ConsumersData());
                    cacheModel.setOrder(order);

                    // Unlike login, logout recalculates whenever goods exist, whatever the origin
                    // terminal serial number.
                    if (cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
                        rvo.setCacheModel(cacheModel);
                        cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, rvo);
                    }
                    RespBase rep = new RespBase();
                    rep.setRetflag(0);
                    rep.setData(cacheModel);
                    return rep;

                } else {
                    // A cancel with no cached order is answered with CODE_40003 carrying the
                    // flowNo.
                    return Code.CODE_40003.getRespBase(paramsObject.getString("flowNo"));
                }
            }
        }
        return null;
    }


    @Override
    public RespBase login(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
        return null;
    }

    @Override
    public RespBase loginWslfVipForRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Logs the group-member request parameters as sent, before any check on the cache.
        log.info("login2 ==>{}",paramsObject.toJSONString());

        CacheModel cacheModel = vo.getCacheModel();
        // Stops when the order's cache has expired; the caller's flowNo is echoed in the CODE_60
        // message.
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }

        String flowNo = paramsObject.getString("flowNo");
        Order order = cacheModel.getOrder();

        String JTHY = "";
        try {

            // The key uses the request's shopCode and terminalNo. If the entry is missing or
            // empty, reCacheMode rebuilds it once and reads it again.
            String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));

            //若Redis中不存在该缓存，通过换取缓存接口更新
            obj = reCacheMode(obj, paramsObject);

            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

            JTHY = wslfVipTools.getJTHYCode(modeDetailsVo);
            log.info("JTHY" + JTHY);

            // An empty JTHY means the group-member address is not configured, and the login stops
            // with CODE_60.
            if ("".equals(JTHY)) {
                return new RespBase(Code.CODE_60.getIndex(), "未配置集团会员IP端口参数", vo.getCacheModel().getFlowNo());

            }

            //调用登陆接口时，更新GlobalInfo中通联信息
            globalInfo.setWslfvipIp(JTHY.split(":")[0]);
            // JTHY is split on ':'. For example "host:9000" gives IP "host" and port 9000. A
            // non-numeric port throws, and the catch below turns that into a login failure.
            globalInfo.setWslfvipPort(Integer.valueOf(JTHY.split(":")[1]));

            // The request object is built straight from the caller's parameters. Its card value is
            // kept for the member and the order's track number.
            QueryAllReqDef vipquery = new QueryAllReqDef(paramsObject);
            log.info("集团会员入参"+vipquery.toString());
            QueryAllRevDef queryAllRevDef = wslfVipTools.viplogin(vipquery);
            log.info("集团会员出参"+JSONObject.toJSONString(queryAllRevDef));
            // Result "0" is success. Any other result ends the login with CODE_40000 and the order
            // unchanged.
            if (!"0".equals(queryAllRevDef.getResult())) {
                return new RespBase(Code.CODE_40000.getIndex(), queryAllRevDef.getPoint(), null, "WSLFVIPLOGIN");
            }

            // The group member gets type "GRP". Point money comes from saleBaseAmt, or 0 when that
            // is blank. Points come from companyPoint, and a null or non-numeric value throws into
            // the catch.
            ConsumersData custData = new ConsumersData();
            custData.setConsumersCardNOECP(vipquery.getCardNOECP());
            custData.setConsumersCard(queryAllRevDef.getCardNo());
            custData.setConsumersCName(queryAllRevDef.getMemberName());
            custData.setConsumersType("GRP");
            custData.setConsumersLevel(queryAllRevDef.getBranchGrade());
            custData.setPointMoney(StringUtils.isBlank(queryAllRevDef.getSaleBaseAmt()) ? 0 : Double.valueOf(queryAllRevDef.getSaleBaseAmt()));
            custData.setPoint(Double.valueOf(queryAllRevDef.getCompanyPoint()));
            custData.setCustType(paramsObject.getString("custType"));
            // A discount rate below 1.0 from the previous member, and its grant card, carry over
            // to the group member.
            if (null != cacheModel.getOrder().getConsumersData() && cacheModel.getOrder().getConsumersData().getZkl() < 1.0) {
                custData.setGrantCard(cacheModel.getOrder().getConsumersData().getGrantCard());
                custData.setZkl(cacheModel.getOrder().getConsumersData().getZkl());
            }


            // The order's total points and track number follow the group member, with the track
            // number set from the request's card value.
            order.setTotalPoint(Double.valueOf(queryAllRevDef.getCompanyPoint()));
            order.setTrackNo(vipquery.getCardNOECP());
            order.setConsumersData(custData);
        } catch (Exception e) {
            log.info("[会员入参信息转换异常]", e);
            e.printStackTrace();
            return new RespBase(Code.CODE_40000.getIndex(), "会员登录失败!",null,"WSLFVIPLOGIN");
        }

        // No promotion recalculation is done here, unlike the other login paths.
        cacheModel.setOrder(order);

        // Logs the member data that was just written into the order.
        log.info("会员信息：[{}]", JSONObject.toJSONString(cacheModel.getOrder().getConsumersData()));
        RespBase rep = new RespBase();
        rep.setRetflag(0);
        rep.setData(cacheModel);
        return rep;
    }

    /**
     * Builds the CRM authentication request with scene SEARCH, asking for all fields plus
     * consumers_data and accnts. Returns the parsed reply, or null when crminfoAuth got no
     * response.
     */
    protected JSONObject sendRequest(String channel_id, String corp_id, String mkt_id, String id_type, String id_keyword, String id_password) {
        CrminfoAuthIn crminfoAuthIn = new CrminfoAuthIn();
        crminfoAuthIn.setChannelId(channel_id);
        crminfoAuthIn.setCorpId(corp_id);
        crminfoAuthIn.setMktId(mkt_id);
        crminfoAuthIn.setIdKeyword(id_keyword);
        crminfoAuthIn.setIdPassword(id_password);
        crminfoAuthIn.setIdType(id_type);
        crminfoAuthIn.setFields("*,consumers_data,accnts");
        crminfoAuthIn.setAuthScene("SEARCH");
        // Logged with PASSWORD_MASK so the id password is hidden.
        log.info("营销会员登陆入参==>{}", JSONObject.toJSONString(crminfoAuthIn, PASSWORD_MASK));
        String repStr = crminfoAuth(crminfoAuthIn);
        return JSON.parseObject(repStr);
    }

    @Override
    public RespBase giveOrReverse(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
        return null;
    }

    @Override
    public RespBase CustomerPay(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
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
     * 营销优惠券/现金券查询
     */
    @Override
    public RespBase memberCouponQuery(ServiceSession session, JSONObject paramsObject) {

        log.info("memberCouponQuery 入参：{}", paramsObject.toJSONString());

        log.info("券查询请求营销==>{}",paramsObject.toJSONString());
        // Only retflag 0 counts as success. The data is then treated as a List of Coupon.
        RespBase rs = couponRemoteService.custCouponListQuery(session, paramsObject);
        log.info("券查询请求营销返回==>{}",JSONObject.toJSONString(rs));
        if (0 != rs.getRetflag()) {
            return Code.CODE_40002.getRespBase(rs.getData());
        }

        // Each coupon is mapped to a MemberCoupon with fixed values for the fields the source
        // lacks: payback "Y", cost "0.00", kind "1", face mode "2", promotion type "01", status
        // "01" and a constant occur date. Balance becomes the amount, and the account becomes the
        // coupon number.
        List<Coupon> coupons = (List<Coupon>) rs.getData();
        MemberCouponQueryOut out = new MemberCouponQueryOut();
        if (null != coupons && coupons.size() > 0) {
            out.setDatalist(new ArrayList<>());
            for (Coupon sellCoupon : coupons) {
                MemberCoupon c = new MemberCoupon();
                c.setAmount(String.valueOf(sellCoupon.getBalance()));
                c.setBatch_id("");
                c.setCanpayback("Y");
                c.setCost_amount("0.00");
                c.setCoupon_name(sellCoupon.getCouponName());
                c.setCoupon_no(sellCoupon.getAccount());
                c.setCoupon_type_code(sellCoupon.getCouponType());
                c.setCoupon_type_name(sellCoupon.getCouponName());
                c.setCouponkind("1");
                c.setEff_date(sellCoupon.getEffDate());
                c.setExp_date(sellCoupon.getExpDate());
                c.setFacemode("2");
                c.setFacevalue(String.valueOf(sellCoupon.getFaceValue()));
                c.setGroup_id(sellCoupon.getCouponGroup());
                c.setOccur_date("2020-11-05 00:00:00");
                c.setPromotion_type_code("01");
                c.setSimple_usage_desc(sellCoupon.getDescribe());
                c.setSimple_usage_rule(sellCoupon.getCouponRule());
                c.setStatus("01");
                c.setUsertype(sellCoupon.getCouponType());
                out.getDatalist().add(c);
            }
        }
        // datalist is set to null after transformation2, so the raw list is not part of the
        // returned object. An empty or null coupon list skips the mapping loop, but
        // transformation2 still runs.
        out.transformation2();
        out.setDatalist(null);
        return new RespBase(Code.SUCCESS, out);
    }

    /**
     * 获取会员交易ID
     */
    @Override
    public RespBase getUniqueID(ServiceSession session, ResqVo vo, JSONObject paramsObject) {

        // Needs a cached order with a member on it. An order whose member was cancelled still
        // passes, because cancel leaves an empty ConsumersData rather than null.
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }

        Order order = cacheModel.getOrder();

        ConsumersData member = order.getConsumersData();
        if (member == null) {
            return new RespBase(Code.CODE_60, "没有登录会员,不能操作", cacheModel.getFlowNo());
        }

        String tranId = "";
        String JTHY = "";
        try {

            // The key is built from the order's own shop and terminal. There is no reCacheMode
            // rebuild here, so a missing entry surfaces in the catch below.
            String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

            String JGDM = wslfVipTools.getJGDMCode(modeDetailsVo);
            log.info("JGDM" + JGDM);

            // An empty JGDM stops the call with CODE_40014, and an empty JTHY with CODE_40015,
            // before any network call.
            if ("".equals(JGDM)) {
                return new RespBase(Code.CODE_40014.getIndex(), "未配置集团会员机构号参数", cacheModel.getFlowNo());

            }

            JTHY = wslfVipTools.getJTHYCode(modeDetailsVo);
            log.info("JTHY" + JTHY);

            if ("".equals(JTHY)) {
                return new RespBase(Code.CODE_40015.getIndex(), "未配置集团会员IP端口参数", cacheModel.getFlowNo());
            }

            //调用登陆接口时，更新GlobalInfo中通联信息
            globalInfo.setWslfvipIp(JTHY.split(":")[0]);
            // Same "host:port" split as in loginWslfVipForRefund. The shared IP and port are
            // overwritten before the query.
            globalInfo.setWslfvipPort(Integer.valueOf(JTHY.split(":")[1]));

            JSONObject queryTranId = new JSONObject();

            // The group request's shopCode carries the JGDM code, not the order's shop code.
            queryTranId.put("shopCode", JGDM);
            queryTranId.put("terminalNo", order.getTerminalNo());
            queryTranId.put("terminalOperator", order.getTerminalOperator());

            QuerySaleSeqnoReqDef querySaleSeqnoReqDef = new QuerySaleSeqnoReqDef(queryTranId);
            log.info("会员上送ID入参"+querySaleSeqnoReqDef.toString());
            QuerySaleSeqnoRevDef querySaleSeqnoRevDef = wslfVipTools.queryTranId(querySaleSeqnoReqDef);
            log.info("会员上送ID返参"+JSONObject.toJSONString(querySaleSeqnoRevDef));
            // On a non-"0" result the reply's tranID field is passed back as the message with
            // Code.FAIL.
            if (!"0".equals(querySaleSeqnoRevDef.getResult())) {
                return new RespBase(Code.FAIL.getIndex(), querySaleSeqnoRevDef.getTranID(), cacheModel.getFlowNo());
            }

            tranId = querySaleSeqnoRevDef.getTranID();
            // An empty transaction ID is treated as an error even when the result was "0".
            if ("".equals(tranId)) {
                return new RespBase(Code.CODE_40025.getIndex(), "获取集团会员交易ID错误", cacheModel.getFlowNo());
            }

            //记录交易ID
            log.info("记录会员校验ID===>", tranId);

        } catch (Exception e) {
            // Any exception, including a missing Redis entry or a bad port, becomes CODE_40025
            // with the order's flowNo.
            log.error("获取集团会员交易ID异常", e);
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            return new RespBase(Code.CODE_40025.getIndex(), "获取集团会员交易ID异常", cacheModel.getFlowNo());
        }

        RespBase rep = new RespBase();

        // On success the data is the transaction ID string itself, not the cache model.
        rep.setRetflag(Code.SUCCESS.getIndex());
        rep.setData(tranId);
        return rep;
    }

    @Override
    public RespBase findVip(ServiceSession session, JSONObject paramsObject) {
        return null;
    }


    /**
     * 登录或清空员工卡，并重新计算员工折扣
     */
    @Override
    public RespBase getStaffSale(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_500002.getRespBase(paramsObject.getString("flowNo"));
        }

        // A missing order body ends the request with CODE_100025 before the staff parameters are
        // read.
        Order order = cacheModel.getOrder();
        if (order == null) {
            return new RespBase(Code.CODE_100025.getIndex(), "订单主体不能为空", vo.getCacheModel().getFlowNo());
        }

        // The request JSON is converted to FindStaffAndRelativeInfoIn. Its cardNo and userCode
        // decide whether this is a staff login or a clear.
        FindStaffAndRelativeInfoIn findStaffInfoIn = JSON.parseObject(paramsObject.toJSONString(), FindStaffAndRelativeInfoIn.class);
        if (findStaffInfoIn == null) {
            return new RespBase(Code.CODE_6.getIndex(), "入参转换失败", vo.getCacheModel().getFlowNo());
        }

        // Both discount checks below apply only when goods exist. A whole-order cut (tempZzr) that
        // is not 0, or a whole-order rate (tempZzk) other than 100 or 0, blocks staff discount.
        // For example tempZzk 90 is refused, while 100 or 0 passes.
        if (cacheModel.getGoodsList().size() > 0) {
            if (order.getTempZzr() != 0 || (order.getTempZzk() != 100 && order.getTempZzk() != 0)) {
                return new RespBase(Code.CODE_40026.getIndex(), "存在整单折扣不允许员工折扣", vo.getCacheModel().getFlowNo());
            }

            // isAllzk stays true only if every line has a positive manual rate or cut discount. A
            // single line with neither clears it and allows staff discount.
            boolean isAllzk = true;
            for (Goods sg : cacheModel.getGoodsList()) {
                if (sg.getTempZkDiscount() <= 0 && sg.getTempZrDiscount() <= 0) {
                    isAllzk = false;
                    break;
                }
            }

            if (isAllzk) {
                return new RespBase(Code.CODE_40027.getIndex(), "存在全单手工折不允许员工折扣", vo.getCacheModel().getFlowNo());
            }
        }

        // When both cardNo and userCode are blank, the request clears the staff card. All staff
        // fields are reset and promotions are recalculated with isMember false.
        if (StringUtils.isBlank(findStaffInfoIn.getCardNo()) && StringUtils.isBlank(findStaffInfoIn.getUserCode())) {
            log.info("清空员工卡!");
            order.setStaffCardNo("");
            order.setStaffType("");
            order.setStaffNo("");
            order.setStaffSale(false);
            order.setStaffLogin(false);

            if (cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
                vo.setCacheModel(cacheModel);
                cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo, false);
            }
            BaseOutModel out = new BaseOutModel();
            // The clear path returns the order through toOrderForPos, while the login path below
            // uses toOrderForPosSingle.
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            return new RespBase(Code.SUCCESS, resqVo, "");
        }

        String userCode = findStaffInfoIn.getUserCode();
        // A staff login is refused when the user code is the operator who scanned goods or the
        // terminal's operator.
        if(StringUtils.isNotBlank(userCode) && (userCode.equals(order.getScanGoodOperator()) || userCode.equals(order.getTerminalOperator()))){
            return new RespBase(Code.CODE_40028.getIndex(), "不允许使用当前登录员工", vo.getCacheModel().getFlowNo());
        }

        // Staff type is always set to "1". Both the sale and login flags become true before
        // recalculation.
        cacheModel.getOrder().setStaffCardNo(findStaffInfoIn.getCardNo());
        cacheModel.getOrder().setStaffType("1");
        cacheModel.getOrder().setStaffNo(findStaffInfoIn.getUserCode());
        cacheModel.getOrder().setStaffSale(true);
        cacheModel.getOrder().setStaffLogin(true);

        if (cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
            vo.setCacheModel(cacheModel);
            // isMember false marks this recalculation as a staff change rather than a member
            // change.
            cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo, false);
        }
        BaseOutModel outInfo = new BaseOutModel();
        outInfo.setOrder(orderTransfer.toOrderForPosSingle(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(outInfo));
        return new RespBase(Code.SUCCESS, resqVo, "");
    }

    /**
     * MOHO会员登录
     */
    @Override
    public RespBase mohoLogin(ServiceSession session, ResqVo buildReqVo, JSONObject bodyJson) {
        // A cancel request is handled first, exactly as in promotionVipLogin.
        RespBase rep1 = vipLoginOut(session, buildReqVo, bodyJson);

        if (rep1 != null) {
            return rep1;
        }

        CacheModel cacheModel = buildReqVo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "缓存已失效");
        }
        Order order = cacheModel.getOrder();
        // The MOHO member id comes from the request body.
        MohoMemberLoginIn memberLoginIn = JSONObject.parseObject(bodyJson.toJSONString(), MohoMemberLoginIn.class);

        ConsumersData custData = null;
        RespBase rep = new RespBase();
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("memberId", memberLoginIn.getMemberId());
            // A blank reply is reported as a timeout, and only status "0000" is accepted. The
            // member must also have memberStatus "NORMAL", otherwise CODE_40008 is returned.
            String response = MohoHttpRequest.doRequest(MohoHttpRequestEnum.GETMEMBERSIMPLEINFO, requestJson.toJSONString());
            if (StringUtils.isBlank(response)) {
                return Code.CODE_40008.getRespBase("MOHO会员查询线程超时");
            }
            JSONObject memberOut = JSONObject.parseObject(response);
            if (!"0000".equals(memberOut.getString("status"))) {
                return Code.CODE_40008.getRespBase("MOHO会员不存在");
            }
            JSONObject memberData = memberOut.getJSONObject("data");
            if (!"NORMAL".equals(memberData.getString("memberStatus"))) {
                return Code.CODE_40008.getRespBase("MOHO会员已冻结");
            }
            // The MOHO member uses the mobile number as card number and type "MOHO". No promotion
            // recalculation follows.
            custData = new ConsumersData();
            custData.setConsumersLevel(memberData.getString("gradeName"));
            custData.setMobile(memberData.getString("mobileNo"));
            custData.setConsumersId(memberData.getString("memberId"));
            custData.setConsumersCardName(memberData.getString("memberName"));
            custData.setPoint(memberData.getDouble("points"));
            custData.setConsumersCard(memberData.getString("mobileNo"));
            custData.setConsumersType("MOHO");

        } catch (Exception e) {
            e.printStackTrace();
            log.info("MOHO会员查询异常", e);
            return Code.CODE_40000.getRespBase("MOHO会员查询异常:" + e.getMessage());
        }
        order.setConsumersData(custData);
        cacheModel.setOrder(order);
        buildReqVo.setCacheModel(cacheModel);
        rep.setRetflag(0);
        rep.setData(cacheModel);
        return rep;
    }

    @Override
    public RespBase mohoCouponList(ServiceSession session, ResqVo buildReqVo, JSONObject body) {

        CacheModel cacheModel = buildReqVo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "缓存已失效");
        }
        // The request is built from the order and its goods by getRequest. The member must already
        // be on the order.
        MohoCouponListIn param = getRequest(cacheModel);
        JSONObject responseJson = null;
        try {
            log.info("请求海鼎券列表查询入参==>{}", JSONObject.toJSONString(param));
            // The request is serialized, parsed and serialized again before sending. A blank reply
            // gives sub-code "01", a non-"0000" status gives "400" with the service message, and
            // an exception gives "10".
            String response = MohoHttpRequest.doRequest(MohoHttpRequestEnum.QUERYMEMBERORDERAVAILABLECOUPON, JSONObject.parseObject(JSONObject.toJSONString(param)).toJSONString());
            log.info("请求海鼎券列表查询返参<=={}", response);
            if (StringUtils.isBlank(response)) {
                return Code.CODE_40009.getRespBase("01", "MOHO会员券列表查询线程超时");
            }
            responseJson = JSONObject.parseObject(response);
            if (!"0000".equals(responseJson.getString("status"))) {
                return Code.CODE_40009.getRespBase("400", responseJson.getString("message"));
            }
        } catch (Exception e) {
            log.info("MOHO会员券列表查询异常", e);
            return Code.CODE_40009.getRespBase("10", "MOHO会员券列表查询异常");
        }
        // Amounts above 1 are passed through AmountUtil.changeF2Y. Amounts of 1 or less are left
        // as returned. An amount that cannot be parsed is logged and left unchanged, so one bad
        // coupon does not fail the list.
        List<MohoCoupon> couponList = JSONArray.parseArray(responseJson.getJSONArray("data").toJSONString(), MohoCoupon.class);
        for (MohoCoupon mohoCoupon : couponList) {
            try {
                if (Double.parseDouble(mohoCoupon.getAmount()) > 1) {
                    mohoCoupon.setAmount(AmountUtil.changeF2Y(mohoCoupon.getAmount()).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.info("金额转换异常", e);
            }
        }
        return new RespBase(Code.SUCCESS, couponList);
    }

    @Override
    public RespBase hdCouponList(ServiceSession session, ResqVo buildReqVo, JSONObject body) {

        CacheModel cacheModel = buildReqVo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "缓存已失效");
        }
        JSONObject request = new JSONObject();
        Order order = cacheModel.getOrder();
        // The member id comes from the order's ConsumersData, which must be present. The org code
        // is fixed at "0101".
        request.put("memberId", order.getConsumersData().getConsumersId());
        request.put("orgCode", "0101");
        JSONObject responseJson = null;
        try {
            log.info("请求海鼎券列表查询入参1==>{}", JSONObject.toJSONString(request));
            // Same reply handling as mohoCouponList: blank reply gives "01", a bad status gives
            // "400" with the message, and an exception gives "10".
            String response = HdHttpRequest.doRequest(MohoHttpRequestEnum.LIST, JSONObject.parseObject(JSONObject.toJSONString(request)).toJSONString());
            log.info("请求海鼎券列表查询返参<=={}", response);
            if (StringUtils.isBlank(response)) {
                return Code.CODE_40009.getRespBase("01", "会员券列表查询线程超时");
            }
            responseJson = JSONObject.parseObject(response);
            if (!"0000".equals(responseJson.getString("status"))) {
                return Code.CODE_40009.getRespBase("400", responseJson.getString("message"));
            }
        } catch (Exception e) {
            log.info("海鼎会员券列表查询异常", e);
            return Code.CODE_40009.getRespBase("10", "海鼎会员券列表查询异常");
        }
        // Same amount rule as mohoCouponList: amounts above 1 are converted and others are kept. A
        // parse failure affects only that coupon.
        List<HdCoupon> couponList = JSONArray.parseArray(responseJson.getJSONArray("data").toJSONString(), HdCoupon.class);
        for (HdCoupon coupon : couponList) {
            try {
                if (Double.parseDouble(coupon.getAmount()) > 1) {
                    coupon.setAmount(AmountUtil.changeF2Y(coupon.getAmount()).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.info("金额转换异常", e);
            }
        }
        return new RespBase(Code.SUCCESS, couponList);
    }

    /**
     * 营销会员快速注册
     */
    @Override
    public RespBase registerVip(ServiceSession session, JSONObject paramsObject) {
        String str = null;
        // String.split takes a regular expression, so "rest?" matches "res" followed by an
        // optional "t". The part before the first match is kept and the method query is appended.
        // For example, a vipurl ending in "/rest?method=x" becomes one ending in
        // "/rest?ent_id=0&method=" plus REGISTER.
        String url = GlobalInfo.vipurl;
        if (StringUtils.isNotBlank(url)) {
            url = url.split("rest?")[0] + "rest?ent_id=0&method=" + REGISTER;
        }
        try {
            RegisterIn registerIn = JSONObject.toJavaObject(paramsObject, RegisterIn.class);
            String inParams = JSON.toJSONString(registerIn);
            log.info("营销会员认证接口url:" + url);
            log.info("入参：" + inParams);
            str = HttpClientUtils.postJson(url, inParams);
            log.info("[{}]->{}", "营销会员认证接口返回", str);
        } catch (IOException e) {
            e.printStackTrace();
            log.info("营销会员认证接口异常:" + e.toString());
            return Code.CODE_40030.getRespBase("营销会员认证接口异常");
        }
        JSONObject reponse = JSONObject.parseObject(str);
        String retCode = reponse.getString("returncode");
        // A non-"0" returncode passes the CRM's data text back in CODE_40030.
        if (!"0".equals(retCode)) {
            return Code.CODE_40030.getRespBase(reponse.getString("data"));
        }
        JSONObject data = reponse.getJSONObject("data");
        // Success requires a non-empty data object. An empty or missing one is reported as "data
        // is null!".
        if (null != data && data.size() != 0) {
            return new RespBase(Code.SUCCESS, data);
        }
        return Code.CODE_40030.getRespBase("data is null!");
    }

    /**
     * 营销会员认证注册
     */
    @Override
    public RespBase memberRegister(ServiceSession session, JSONObject paramsObject) {
        String str = null;
        String url = GlobalInfo.vipurl;
        // Same URL rewrite as registerVip, using MEMBERREGISTER as the method.
        if (StringUtils.isNotBlank(url)) {
            url = url.split("rest?")[0] + "rest?ent_id=0&method=" + MEMBERREGISTER;
        }
        try {
            MemberRegisterIn registerIn = JSONObject.toJavaObject(paramsObject, MemberRegisterIn.class);
            String inParams = JSON.toJSONString(registerIn);
            log.info("营销会员认证接口url:" + url);
            log.info("入参：" + inParams);
            str = HttpClientUtils.postJson(url, inParams);
            log.info("[{}]->{}", "营销会员认证接口返回", str);
        } catch (IOException e) {
            e.printStackTrace();
            log.info("营销会员认证接口异常:" + e.toString());
            return Code.CODE_40030.getRespBase("营销会员认证接口异常");
        }
        JSONObject reponse = JSONObject.parseObject(str);
        String retCode = reponse.getString("returncode");
        // returncode 20099 gets its own CODE_40031 reply. Every other failure passes the CRM data
        // text in CODE_40030.
        if (!"0".equals(retCode)) {
            if ("20099".equals(retCode)) {
                return Code.CODE_40031.getRespBase();
            }
            return Code.CODE_40030.getRespBase(reponse.getString("data"));
        }
        JSONObject data = reponse.getJSONObject("data");
        // As in registerVip, only a non-empty data object counts as success.
        if (null != data && data.size() != 0) {
            return new RespBase(Code.SUCCESS, data);
        }
        return Code.CODE_40030.getRespBase("data is null!");
    }

    /**
     * Builds the MOHO coupon request with org code "201". Money is sent in hundredths: the amount
     * times 100 through BigDecimal, cut to int. For example a sale value of 19.9 gives 1990, and
     * 12.345 gives 1234.
     */
    private MohoCouponListIn getRequest(CacheModel cacheModel) {
        Order order = cacheModel.getOrder();
        MohoCouponListIn MohoCouponListIn1 = new MohoCouponListIn();
        MohoCouponListIn1.setMemberId(order.getConsumersData().getConsumersId());
        MohoCouponListIn1.setOrderDate(order.getCreateDate());
        MohoCouponListIn1.setOrderId(order.getFlowNo());
        MohoCouponListIn1.setOrgCode("201");
        MohoCouponListIn1.setTotalFee(BigDecimal.valueOf(order.getSaleValue()).multiply(BigDecimal.valueOf(100.0)).intValue());

        List<MohoCouponProduct> mohoCouponProductList = new ArrayList<>();
        // One product line per goods line, with the line's flowId as row id, its quantity, and its
        // sale amount in hundredths.
        for (Goods goods : cacheModel.getGoodsList()) {
            MohoCouponProduct mohoCouponProduct = new MohoCouponProduct();
            mohoCouponProduct.setBuyCount(goods.getQty());
            mohoCouponProduct.setProductCode(goods.getGoodsCode());
            mohoCouponProduct.setProductFee(BigDecimal.valueOf(goods.getSaleAmount()).multiply(BigDecimal.valueOf(100.0)).intValue());
            mohoCouponProduct.setProductName(goods.getGoodsName());
            mohoCouponProduct.setRowId(String.valueOf(goods.getFlowId()));
            mohoCouponProductList.add(mohoCouponProduct);
        }
        MohoCouponListIn1.setProducts(mohoCouponProductList);
        return MohoCouponListIn1;
    }

    @Override
    public RespBase getMberQr(ServiceSession session, JSONObject paramsObject) {
        return null;
    }

    @Override
    public RespBase enterMember(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        return null;
    }

    /**
     * 会员登录或退出后清空营销并重新计算促销
     *
     * @param cacheModel
     * @param paramsObject
     * @param session
     * @param vo
     * @return
     */
    public CacheModel calcAfterMemberLoginOrCancel(CacheModel cacheModel, JSONObject paramsObject, ServiceSession session, ResqVo vo) {
        return calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo, true);
    }


    /**
     * Clears marketing, then reruns promotions according to popMode. Mode 1 calls the remote
     * single-line calculation and keeps the cleared cache if it fails or throws. Mode 2 runs a
     * whole-order calculation over every goods line and then recomputes receivables. Any other
     * popMode skips promotions. Adjustment discounts are applied in every case.
     */
    public CacheModel calcAfterMemberLoginOrCancel(CacheModel cacheModel, JSONObject paramsObject, ServiceSession session, ResqVo vo, boolean isMember) {

        //清空营销
        cacheModel.callMarketClear();

        // 重新强制推送putSeqNo
        cacheModel.getOrder().setSeqNo(null);
        // The remote calculators read the cache from vo, so it must be stored there before they
        // run.
        vo.setCacheModel(cacheModel);

        if (cacheModel.getPopMode() == 1) {

            RespBase<ResqVo> respBase = null;
            try {
                respBase = calcPopRemoteService.calcSinglePopAfterVipService(session, vo, true, isMember);
                //计算成功
                if (0 == respBase.getRetflag()) {
                    // Only a retflag of 0 replaces the cache with the calculated one. Other
                    // results keep the cleared model.
                    cacheModel = respBase.getData().getCacheModel();
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.info("会员调用单行计算异常:" + e);
            }

        } else if (cacheModel.getPopMode() == 2) {

            //计算模式 0：整单算 1：单行算
            String calcMode = "0";

            // Every goods GUID is passed, so the whole order is recalculated.
            List<String> guidList = new ArrayList<>();
            for (Goods goods1 : cacheModel.getGoodsList()) {
                guidList.add(goods1.getGuid());
            }

            cacheModel = calcOrderPop(session, calcMode, cacheModel, vo, guidList);
            // 重新计算应收
            posLogicCompoment.calcOrderAmount(cacheModel);
        }
        // Runs after either promotion path, or none, so adjustment discounts always rest on the
        // latest prices.
        cacheModel = posLogicCompoment.calcAdjustDiscAfterOrder(cacheModel);

        return cacheModel;
    }

    protected CacheModel calcOrderPop(ServiceSession session, String calcMode,
                                      CacheModel cacheModel, ResqVo vo, List<String> guidList) {
        RespBase<ResqVo> respBase = new RespBase<>();
        CountAllIn countAllIn = new CountAllIn();
        countAllIn.setShopCode(cacheModel.getOrder().getShopCode());
        countAllIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
        countAllIn.setGuidList(guidList);
        // count is the number of GUIDs passed, not the number of goods lines.
        countAllIn.setCount(guidList.size());
        // Sums the quantity of each goods line whose GUID appears in the list, once per match, so
        // a GUID listed twice counts twice. With lines of quantity 2 and 3, both listed, qty is 5.
        double qty = 0.0;
        for (Goods g : cacheModel.getGoodsList()) {
            // 已选GuidList和卖场的商品GUID相同
            for (String guid : countAllIn.getGuidList()) {
                if (guid.equals(g.getGuid())) {
                    qty += g.getQty();
                }
            }
        }
        countAllIn.setQty(qty);
        countAllIn.setNoPriceGiftList(cacheModel.getChoiceGiftsHaveNoPrice());
        countAllIn.setCalcMode(calcMode);
        // Limited payment codes are derived from the cache and the request built so far, so they
        // are set after GUIDs and quantity.
        List<String> limitedPayCodes = CountAllIn.gainLimitedPayCodes(cacheModel, countAllIn);
        countAllIn.setLimitedPayCodes(limitedPayCodes);
        vo.setCacheModel(cacheModel);

        respBase = new RespBase<>();
        try {
            // If the remote call throws, the cache passed in is returned unchanged, which is the
            // cleared model from calcAfterMemberLoginOrCancel.
            respBase = calcPopRemoteService.calcAllPop(session, vo, countAllIn);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return cacheModel;
        }
        ResqVo resqVo = respBase.getData();
        cacheModel = resqVo.getCacheModel();
        return cacheModel;
    }

    /**
     * Posts the request to vipurl as configured, without the method rewrite used for registration.
     * An IOException is logged and yields null, which sendRequest passes on as a null reply.
     */
    public String crminfoAuth(CrminfoAuthIn crminfoAuthIn) {

        String str = null;
        try {
            String url = globalInfo.vipurl;
            String inParams = JSON.toJSONString(crminfoAuthIn);
            log.info("营销会员认证接口url:" + url);
            str = HttpClientUtils.postJson(url, inParams);
            log.info("[{}]->{}", "营销会员认证接口返回", str);
        } catch (IOException e) {
            e.printStackTrace();
            log.info("营销会员认证接口异常:" + e.toString());
        }
        return str;
    }

    /**
     * Only a null or empty cache entry triggers a rebuild through reSaveCacheModel with the
     * request parameters. The entry is then read once more and may still be null.
     */
    private String reCacheMode(String obj, JSONObject jsonObject) {

        if ("".equals(obj) || null == obj) {

            //强制更新缓存
            initializationRemoteService.reSaveCacheModel(null, jsonObject);

            obj = redisUtil.get(RedisKey.CACHEID + jsonObject.getString("shopCode") + jsonObject.getString("terminalNo"));
        }
        return obj;
    }

    /**
     * Sets a fixed demo member with 100 points on both the member and the order, without any
     * external call. It then recalculates promotions under the same condition as a real login and
     * returns the cache with the flowNo.
     */
    public RespBase trainingModeLogin(CacheModel cacheModel, JSONObject paramsObject, ServiceSession session, ResqVo rvo) {
        ConsumersData custData = new ConsumersData();
        custData.setConsumersId("001");
        custData.setConsumersCName("张三");
        custData.setConsumersCard("0000000001");
        custData.setCustType("01");
        custData.setConsumersType("01");
        custData.setConsumersCardName("金卡");
        custData.setMobile("13212121212");
        custData.setPoint(100);
        cacheModel.getOrder().setTotalPoint(100);
        cacheModel.getOrder().setConsumersData(custData);

        if (StringUtils.isBlank(cacheModel.getOrder().getOriginTerminalSno())&&cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
            cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, rvo);
        }

        return new RespBase<>(Code.SUCCESS, cacheModel, cacheModel.getFlowNo());

    }
}
