/*
 * Logs a member into the current sale for a point-of-sale session, extending the parent login
 * service with offline, check-digit and union-card handling. promotionVipLogin validates the
 * request, loads the store and terminal mode details from Redis, and then picks one route:
 * training mode, the local offline switch, a query-only call without flowNo, or a full login that
 * writes the member into the cached order. The member service is reached through the inherited
 * sendRequest, and its reply is mapped onto a ConsumersData. checkVipNo, processString and getSum
 * verify the last digit of an 11-digit member number, and getJfbl turns points into money using
 * the JFXF parameter.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CustomerOutDef;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VipSaleBSImpl_FDCHK extends VipSaleBSImpl_WSLF {

    private static final Logger log = LoggerFactory.getLogger(VipSaleBSImpl_FDCHK.class);

    /**
     * Returns one of three things: an error RespBase from Code, a RespBase with retflag 0 whose
     * data is the updated CacheModel, or a SUCCESS RespBase wrapping a ResqVo on the query-only
     * route. Validation and the mode lookup run before any member route. The offline switch is
     * tested before flowNo, so an offline store never reaches the member service.
     */
    @Override
    public RespBase promotionVipLogin(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
        // A non-null response from the parent's vipLoginOut ends the login here and is returned
        // unchanged; only null lets the login continue.
        RespBase rep1 = super.vipLoginOut(session, rvo, paramsObject);
        if (rep1 != null) {
            return rep1;
        }

        CacheModel cacheModel = rvo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60.getRespBase(paramsObject.getString("flow_no"));
        }

        String channel_id = paramsObject.getString("channel");       // 渠道
        String corp_id = paramsObject.getString("erpCode");          // 公司
        String mkt_id = paramsObject.getString("shopCode");          // 门店
        String id_type = paramsObject.getString("testType");         // 卡种
        String id_keyword = paramsObject.getString("custNo");        // 会员代码
        String id_password = paramsObject.getString("password");    // 会员密码

        // The five identifying fields must be non-null and non-empty and are checked in this
        // order, so the first missing one is named in the 40005 response. password is not checked
        // and is passed on to sendRequest as it is.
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
        // 校验模式，是否是培训模式
        // 是否是培训模式，返回模拟的会员数据（正确传参）
        String terminalNo = paramsObject.getString("terminalNo");
        if (StringUtils.isBlank(terminalNo)) {
            terminalNo = cacheModel.getSyjmain().getSyjh();
        }
        // The mode details are cached per store plus terminal. When the request has no terminalNo,
        // the terminal number comes from the cached order, so the two sources must agree. A
        // missing cache entry leaves modeDetailsVo null, and the login is then refused.
        String obj = redisUtil.get(RedisKey.CACHEID + mkt_id + terminalNo);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        if (null == modeDetailsVo) {
            return Code.CODE_40000.getRespBase("mode details is null!");
        }
        // Training mode is handled entirely by trainingModeLogin; none of the branches below run
        // for it.
        boolean trainingMode = modeDetailsVo.isTrainingMode();
        if (trainingMode) {
            return trainingModeLogin(cacheModel, paramsObject, session, rvo);
        }

        // With the local offline switch set to "1", only card types "2", "A" and "E" can log in,
        // and any other type gets 40017. Those three types are attached without calling the member
        // service: the keyword becomes consumersCard and the id is the fixed marker "OFFLINE".
        if ("1".equals(GlobalInfo.mssLocalIsOpen)) {
            if ("2".equals(id_type) || "A".equals(id_type) || "E".equals(id_type)) {
                Order order = cacheModel.getOrder();
                if (order == null) {
                    return Code.CODE_40003.getRespBase();
                }
                RespBase rep = new RespBase();
                ConsumersData custData = new ConsumersData();
                custData.setConsumersCard(id_keyword);
                custData.setConsumersId("OFFLINE");
                custData.setConsumersType("01");
                // 如果主单已经存在指定折扣 则获取主单折扣
                if (cacheModel.getOrder().getConsumersData().getZkl() < 1) {
                    custData.setZkl(cacheModel.getOrder().getConsumersData().getZkl());
                }
                order.setConsumersData(custData);
                cacheModel.setOrder(order);
                rvo.setCacheModel(cacheModel);
                log.info("营销脱机刷营销会员返回==>{}", JSONObject.toJSON(cacheModel));
                rep.setRetflag(0);
                // The sale is recalculated only when the order has no origin terminal serial and
                // the goods list is non-empty; otherwise the cached model is returned as it
                // stands. Every later recalculation uses the same test.
                if (StringUtils.isBlank(cacheModel.getOrder().getOriginTerminalSno()) && cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
                    cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, rvo);
                }
                rep.setData(cacheModel);
                return rep;
            } else {
                return Code.CODE_40017.getRespBase();
            }
        }

        //第一次请求flowNo为空，登录会员 返回真实数据
        if (StringUtils.isEmpty(paramsObject.getString("flowNo"))) {
            // This query-only call leaves the cached order untouched: the member goes into a fresh
            // OrderForPos, which is returned inside a ResqVo next to the cache model.
            JSONObject reponse = sendRequest(channel_id, corp_id, mkt_id, id_type, id_keyword, id_password);
            if (null == reponse) {
                return new RespBase(Code.CODE_40000.getIndex(), "会员认证失败");
            }

            String retCode = reponse.getString("returncode");
            // Any returncode other than "0" returns 40000 carrying the reply's data field as text.
            if (!"0".equals(retCode)) {
                return Code.CODE_40000.getRespBase(reponse.getString("data"));
            }

            JSONObject data = reponse.getJSONObject("data");
            if (null == data || data.size() == 0) {
                return Code.CODE_40000.getRespBase("data is null!");
            }

            CustomerOutDef custRep = JSONObject.parseObject(data.toJSONString(), CustomerOutDef.class);
            BaseOutModel out = new BaseOutModel();
            OrderForPos ofs = new OrderForPos();
            ConsumersData custData = new ConsumersData();
            // For cmhkrights "G" the cid is stored as the grant card rather than the member card.
            // The consumersId set just below applies to either branch.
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
            // loginType "1" marks a login by mobile number, detected when the entered keyword
            // equals the returned mobile.
            if (id_keyword.equals(custRep.getMobile())) {
                custData.setLoginType("1");
            }
            if (null != custRep.getAccnt()) {
                // 积分
                custData.setPoint(CastUtil.castDouble(custRep.getAccnt().getJf()));
                // 总积分
                ofs.setTotalPoint(CastUtil.castDouble(custRep.getAccnt().getJf()));
            }
            if (StringUtils.isNotBlank(custRep.getConsumerData().getConsumersType())) {
                custData.setConsumersType(custRep.getConsumerData().getConsumersType());
            }
            if (StringUtils.isNotBlank(custRep.getConsumerData().getConsumersXfdate())) {
                custData.setConsumers_xfdate(custRep.getConsumerData().getConsumersXfdate());
            }
            if (StringUtils.isNotBlank(custRep.getConsumerData().getConsumersIsfl())) {
                custData.setConsumers_isfl(custRep.getConsumerData().getConsumersIsfl());
            }
            // 是否允许积分
            if (StringUtils.isNotBlank(custRep.getConsumerData().getConsumersIsjf())) {
                custData.setConsumers_isjf(custRep.getConsumerData().getConsumersIsjf());
            }

            // 生日
            if (StringUtils.isNotBlank(custRep.getCustmember().getCmbirthday())) {
                custData.setConsumers_birthday(custRep.getCustmember().getCmbirthday());
            }

            // 性别
            if (StringUtils.isNotBlank(custRep.getCustmember().getCmsex())) {
                custData.setCmSex(custRep.getCustmember().getCmsex());
            }

            // 积分
            if (custRep.getCustmember().getCmtotjf() != 0.0) {
                custData.setCmTotaljf(custRep.getCustmember().getCmtotjf());
            }
            // 积分历史日期
            if (StringUtils.isNotBlank(custRep.getCustmember().getPh_timestamp())) {
                custData.setCmPointHistoryDate(custRep.getCustmember().getPh_timestamp());
            }
            // 最大日期
            if (StringUtils.isNotBlank(custRep.getCustmember().getCmmaxdate())) {
                custData.setCmMaxDate(custRep.getCustmember().getCmmaxdate());
            }
            // 会员等级
            custData.setConsumersLevel(custRep.getLevel());
            custData.setCmhkrights(custRep.getCmhkrights());

            // getJfbl reads the point value set above, so it must run after the accnt mapping.
            getJfbl(modeDetailsVo, custData);

            // 返回OrderForPos
            ofs.setConsumersData(custData);
            out.setOrder(ofs);
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            log.info("查询营销会员出参:" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, "PROMOTIONVIPLOGIN")));
            return new RespBase(Code.SUCCESS, resqVo, "PROMOTIONVIPLOGIN");
        }


        // From here on a flowNo is present and the member is written into the cached order. This
        // route needs the cache to hold an order, because order is used without a null test.
        Order order = cacheModel.getOrder();
        //Y12订单中的商品含有电子券或实体券时不允许登录会员
        if ("Y12".equals(order.getOrderType())) {
            for (Goods sg : cacheModel.getGoodsList()) {
                if (sg.getElectronicStamp() > 0 || sg.getPhysicalStamp() > 0.0D) {
                    return Code.CODE_40024.getRespBase();
                }
            }
        }

        RespBase rep = new RespBase();
        // An 11-digit keyword (length counted after trim) with one of these six prefixes is
        // treated as a card number. If it does not begin with corp_id, it is never sent to the
        // member service: it is attached as an unregistered member if it passes checkVipNo, and
        // otherwise gets 40033. Keywords that begin with corp_id fall through to the normal query.
        if (id_keyword.trim().length() == 11 && StringUtils.startsWithAny(id_keyword, new String[]{"19", "20", "40", "42", "43", "44"})) {
            if (!id_keyword.startsWith(corp_id)) {
                log.info("非本地区会员:{}", id_keyword);
                if (!checkVipNo(id_keyword)) {
                    return Code.CODE_40033.getRespBase();
                }
                ConsumersData custData = new ConsumersData();
                log.info("不存在的会员!记录会员信息");
                custData.setConsumersCard(id_keyword);
                custData.setConsumersId(id_keyword);
                custData.setConsumersType("01");
                // 如果主单已经存在指定折扣 则获取主单折扣
                if (cacheModel.getOrder().getConsumersData().getZkl() < 1) {
                    custData.setZkl(cacheModel.getOrder().getConsumersData().getZkl());
                }
                order.setConsumersData(custData);
                cacheModel.setOrder(order);
                rvo.setCacheModel(cacheModel);
                if (StringUtils.isBlank(cacheModel.getOrder().getOriginTerminalSno()) && cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
                    cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, rvo);
                }
                log.info("营销会员登陆cachemodel返回==>{}", JSONObject.toJSON(cacheModel));
                rep.setRetflag(0);
                rep.setData(cacheModel);
                return rep;
            } else {
                log.info("本地区会员:{}", id_keyword);
            }
        }

        // This is the full-login query. A null reply fails the login before any member data is
        // built.
        JSONObject out = sendRequest(channel_id, corp_id, mkt_id, id_type, id_keyword, id_password);
        if (null == out) {
            return new RespBase(Code.CODE_40000.getIndex(), "会员认证失败");
        }

        String retCode = out.getString("returncode");
        ConsumersData custData = new ConsumersData();
        boolean isRefresh = true;

        //查询会员--成功
        if ("0".equals(retCode)) {
            JSONObject data = out.getJSONObject("data");
            if (null == data || data.size() == 0) {
                return Code.CODE_40000.getRespBase("营销会员 接口返回数据结构缺失!");
            }

            CustomerOutDef custRep = JSONObject.parseObject(data.toJSONString(), CustomerOutDef.class);
            // A reply with no name, no mobile and no card number counts as no member and returns
            // 40034.
            if (StringUtils.isBlank(custRep.getName()) && StringUtils.isBlank(custRep.getMobile()) &&
                    StringUtils.isBlank(custRep.getCardno())) {
                return Code.CODE_40034.getRespBase();
            }
            if ("G".equals(custRep.getCmhkrights())) {
                // For a union card, an existing member on the order that has a card number is
                // reused as the same object, so it only gains the grant card and discount. Without
                // one, a placeholder named 工会卡 is used. zkl starts at 1.0 and takes cmnum6 when
                // that is positive: cmnum6 0.95 gives zkl 0.95, while 0 keeps 1.0.
                if (null != order.getConsumersData() && StringUtils.isNotBlank(order.getConsumersData().getConsumersCard())) {
                    custData = order.getConsumersData();
                } else {
                    custData.setConsumersCName("工会卡");
                }
                custData.setZkl(1.0D);
                if (null != custRep.getCustmember() && null != custRep.getCustmember() && custRep.getCustmember().getCmnum6() > 0.0) {
                    custData.setZkl(custRep.getCustmember().getCmnum6());
                }
                custData.setGrantCard(custRep.getCid());
            } else {
                custData.setConsumersId(custRep.getCid());
                custData.setConsumersCName(StringUtils.defaultIfBlank(custRep.getName(), "POS"));
                custData.setConsumersCard(custRep.getCustid());
                custData.setCustType("1");
                if (null != custRep.getConsumerData().getConsumersType() && StringUtils.isNotBlank(custRep.getConsumerData().getConsumersType())) {
                    custData.setConsumersType(custRep.getConsumerData().getConsumersType());
                }
                // This overwrites the custid set above with cardno, falling back to consumersId
                // (the cid) when cardno is blank, so custid never survives this branch.
                custData.setConsumersCard(custRep.getCardno());
                if (StringUtils.isBlank(custData.getConsumersCard())) {
                    custData.setConsumersCard(custData.getConsumersId());
                }
                custData.setConsumersCardName(custRep.getCustTypeName());
                custData.setMobile(custRep.getMobile());
                if (id_keyword.equals(custRep.getMobile())) {
                    custData.setLoginType("1");
                }
                if (null != custRep.getAccnt()) {
                    // 积分
                    custData.setPoint(CastUtil.castDouble(custRep.getAccnt().getJf()));
                    // Here the points go onto the cached Order itself, while the query-only route
                    // put them on the OrderForPos.
                    order.setTotalPoint(CastUtil.castDouble(custRep.getAccnt().getJf()));
                }
                // 消费日期
                if (null != custRep.getConsumerData().getConsumersXfdate() && StringUtils.isNotBlank(custRep.getConsumerData().getConsumersXfdate())) {
                    custData.setConsumers_xfdate(custRep.getConsumerData().getConsumersXfdate());
                }
                if (null != custRep.getConsumerData().getConsumersIsfl() && StringUtils.isNotBlank(custRep.getConsumerData().getConsumersIsfl())) {
                    custData.setConsumers_isfl(custRep.getConsumerData().getConsumersIsfl());
                }
                // 是否允许积分
                if (null != custRep.getConsumerData().getConsumersIsjf() && StringUtils.isNotBlank(custRep.getConsumerData().getConsumersIsjf())) {
                    custData.setConsumers_isjf(custRep.getConsumerData().getConsumersIsjf());
                }

                // 生日
                if (null != custRep.getCustmember().getCmbirthday() && StringUtils.isNotBlank(custRep.getCustmember().getCmbirthday())) {
                    custData.setConsumers_birthday(custRep.getCustmember().getCmbirthday());
                }

                // 性别
                if (null != custRep.getCustmember().getCmsex() && StringUtils.isNotBlank(custRep.getCustmember().getCmsex())) {
                    custData.setCmSex(custRep.getCustmember().getCmsex());
                }

                // 积分
                if (custRep.getCustmember().getCmtotjf() != 0.0) {
                    custData.setCmTotaljf(custRep.getCustmember().getCmtotjf());
                }

                // 积分历史日期
                if (null != custRep.getCustmember().getPh_timestamp() && StringUtils.isNotBlank(custRep.getCustmember().getPh_timestamp())) {
                    custData.setCmPointHistoryDate(custRep.getCustmember().getPh_timestamp());
                }
                // 最大日期
                if (null != custRep.getCustmember().getCmmaxdate() && StringUtils.isNotBlank(custRep.getCustmember().getCmmaxdate())) {
                    custData.setCmMaxDate(custRep.getCustmember().getCmmaxdate());
                }

                // 工会卡会员信息
                if (null != cacheModel.getOrder().getConsumersData().getGrantCard() && StringUtils.isNotBlank(cacheModel.getOrder().getConsumersData().getGrantCard())) {
                    custData.setGrantCard(cacheModel.getOrder().getConsumersData().getGrantCard());
                    custData.setZkl(cacheModel.getOrder().getConsumersData().getZkl());
                }
                if (null != custRep.getConsumerData() && null != custRep.getConsumerData().getConsumersGrps()) {
                    custData.setConsumersTrgs(custRep.getConsumerData().getConsumersGrps());
                }
                custData.setConsumersLevel(custRep.getLevel());
            }
            getJfbl(modeDetailsVo, custData);
        } else {
            //查询会员失败
            if (id_keyword.trim().length() == 11 && id_keyword.startsWith(corp_id)) {
                log.info("本地区会员:{}", id_keyword);
                if (checkVipNo(id_keyword)) {
                    custData = new ConsumersData();
                    log.info("不存在的会员!记录会员信息");
                    custData.setConsumersCard(id_keyword);
                    custData.setConsumersId(id_keyword);
                    custData.setConsumersType("01");
                    // 如果主单已经存在指定折扣 则获取主单折扣
                    if (cacheModel.getOrder().getConsumersData().getZkl() < 1) {
                        custData.setZkl(cacheModel.getOrder().getConsumersData().getZkl());
                    }
                    order.setConsumersData(custData);
                    cacheModel.setOrder(order);
                    rvo.setCacheModel(cacheModel);
                    if (StringUtils.isBlank(cacheModel.getOrder().getOriginTerminalSno()) && cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
                        cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, rvo);
                    }
                    rep.setRetflag(0);
                    rep.setData(cacheModel);
                    return rep;
                }
            }
            List<Syspara> syspara = modeDetailsVo.getSyspara();
            String HYJY = ModeDetailsVo.getSysParaValue(syspara, "HYJY");
            // The match on "Y" ignores case. Any returncode other than "20000" returns 40000 with
            // the reply's data text.
            if (StringUtils.isBlank(HYJY) || "Y".equalsIgnoreCase(HYJY)) {
                //HYJY为空或为Y时，返回查询错误（20000对应会员不存在/已禁用）
                if ("20000".equals(retCode)) {
                    return Code.CODE_40018.getRespBase();
                }
                return Code.CODE_40000.getRespBase(out.getString("data"));
            } else {
                //否则仅在返回20000时按不存在的会员记录会员信息
                if (!"20000".equals(retCode)) {
                    log.info("会员失效 Invalid Card Number.");
                    return Code.CODE_40000.getRespBase(out.getString("data"));
                }
                log.info("不存在的会员!记录会员信息");
                custData.setConsumersCard(id_keyword);
                custData.setConsumersId(id_keyword);
                custData.setConsumersType("01");
                // 如果主单已经存在指定折扣 则获取主单折扣
                if (cacheModel.getOrder().getConsumersData().getZkl() < 1) {
                    custData.setZkl(cacheModel.getOrder().getConsumersData().getZkl());
                }
            }
        }

        // This tail is shared by a successful query and by an unknown member accepted under HYJY.
        // The member replaces the order's ConsumersData, and rvo carries the updated model before
        // calcAfterMemberLoginOrCancel receives it.
        order.setConsumersData(custData);
        cacheModel.setOrder(order);
        rvo.setCacheModel(cacheModel);
        if (StringUtils.isBlank(cacheModel.getOrder().getOriginTerminalSno()) && cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
            cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, rvo);
        }
        rep.setRetflag(0);
        rep.setData(cacheModel);
        return rep;
    }

    /**
     * Sets pointMoney and rate from JFXF; a blank JFXF leaves both unchanged. A value without "/"
     * throws ArrayIndexOutOfBoundsException, non-numeric parts throw NumberFormatException, and a
     * denominator of 0 throws ArithmeticException.
     */
    private void getJfbl(ModeDetailsVo modeDetailsVo, ConsumersData custData) {
        String JFXF = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "JFXF");
        log.info("积分比例:{}", JFXF);
        // JFXF格式为 分子/分母，积分金额 = 积分 / 分母 * 分子
        if (StringUtils.isNotBlank(JFXF)) {
            String pointRate = JFXF;
            String numerator = pointRate.split("/")[0];
            String denominator = pointRate.split("/")[1];
            // The cast applies to the points before the division, and integer division runs before
            // the multiplication, so remainders are dropped. With 257.8 points and "1/100": 257 /
            // 100 = 2, times 1 gives 2. With 250 points and "3/100": 250 / 100 = 2, times 3 gives
            // 6, not 7.5.
            int pointMoney = ((int) custData.getPoint() / Integer.parseInt(denominator)) * Integer.parseInt(numerator);
            log.info("pointMoney==>{}", pointMoney);
            custData.setPointMoney(pointMoney);
            custData.setRate(pointRate);
        }
    }

    /**
     * Checks an 11-digit member number with a Luhn-style check digit. processString transforms the
     * first ten digits, getSum adds them, and the last character must equal (10 − sum mod 10) mod
     * 10. Length is measured after trim, but the prefix, substring and suffix use the string as
     * given.
     */
    private boolean checkVipNo(String consumersCard) {
        if (consumersCard.trim().length() != 11 || !StringUtils.startsWithAny(consumersCard, new String[]{"19", "20", "40", "42", "43", "44"})) {
            return false;
        } else {
            String newNum = processString(consumersCard);
            int sum = getSum(newNum);
            int mo = 0;
            // A sum that is a multiple of 10 gives check digit 0 instead of 10, so mo is always a
            // single digit from 0 to 9.
            if (sum % 10 != 0) {
                mo = 10 - sum % 10;
            }
            // Example: for 20123456780 the transformed digits sum to 40, so mo is 0 and the number
            // passes; 20123456781 fails.
            if (consumersCard.endsWith(String.valueOf(mo))) {
                log.info("会员码校验通过");
                return true;
            } else {
                log.info("会员码校验不通过{}", mo);
                return false;
            }
        }
    }

    /**
     * Returns the Luhn-style transformed digits of the first ten characters as one string.
     * Non-digit characters make Long.parseLong throw NumberFormatException, and input shorter than
     * ten characters makes substring throw.
     */
    public static String processString(String s) {
        s = s.substring(0, 10);
        StringBuilder result = new StringBuilder();

        // 将字符串转换为数字数组
        long num = Long.parseLong(s);
        long[] digits = new long[10];
        // Digits are peeled off the right end of the long into the array, so a leading zero in the
        // ten characters still holds its position.
        for (int i = 9; i >= 0; i--) {
            digits[i] = num % 10;
            num /= 10;
        }

        // 对每个数字进行处理
        for (int i = 0; i < digits.length; i++) {
            long c = digits[i];
            // Odd indexes 1, 3, 5, 7 and 9 are the second, fourth, sixth, eighth and tenth digits
            // counted from the left.
            if (i % 2 == 1) {
                // 对偶数位上的数字乘以2
                long even = c * 2;
                // A doubled 10 is not above 10 and is appended as "10". getSum adds the digits of
                // the whole string, so it still counts as 1, the same as a split 1 + 0.
                if (even > 10) {
                    // 如果结果大于10，则拆开保留为两个一位数
                    long ones = even % 10;
                    long tens = even / 10;
                    long sumResult = tens + ones;
                    result.append(sumResult);
                } else {
                    // 否则直接保留结果
                    result.append(even);
                }
            } else {
                // 对奇数位上的数字不做改变
                result.append(c);
            }
        }

        // Example: "2012345678" gives digits 2,0,1,4,3,8,5,3,7,7 (6 doubles to 12, giving 3, and 8
        // doubles to 16, giving 7), so the result is "2014385377".
        return result.toString();
    }

    /**
     * Adds the decimal digits of s by repeatedly taking num % 10. Parsing drops leading zeros,
     * which add nothing. A string from processString has at most 15 digits, well within long
     * range.
     */
    private static int getSum(String s) {
        long num = Long.parseLong(s);
        int sum = 0;
        while (num != 0) {
            sum += (int) (num % 10);
            num /= 10;
        }
        return sum;
    }

}
