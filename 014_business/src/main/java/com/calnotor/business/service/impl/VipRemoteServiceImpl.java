package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CrminfoAuthIn;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.model.CustomerOutDef;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.VipRemoteService;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.microBase.ServiceSession;

import java.io.IOException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@HessianService(value="/apiVipRemoteService.do", interf=VipRemoteService.class)
@Service
@Slf4j
public class VipRemoteServiceImpl implements VipRemoteService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(VipRemoteServiceImpl.class);
    
    @SoaAnnotation("/apiCalcPopRemoteService.do")
    private CalcPopRemoteService calcPopRemoteService;

    @SuppressWarnings("unchecked")
    @Override
    public RespBase login(ServiceSession session, ResqVo rvo, JSONObject paramsObject) {
        PosLogicCompoment plc = new PosLogicCompoment();
        String certifyType = paramsObject.getString("certifyType");
        // A CANCEL with a blank flowNo does not return here; it continues into the normal login
        // path and its parameter checks.
        if (certifyType != null && certifyType.equalsIgnoreCase("CANCEL")) {
            String flowNo = paramsObject.getString("flowNo");
            if (StringUtils.isNotBlank(flowNo)) {
                CacheModel cacheModel = rvo.getCacheModel();
                if (cacheModel == null) {
                    return Code.CODE_40003.getRespBase(new Object[] { paramsObject.getString("flowNo") });
                }
                Order order = cacheModel.getOrder();
                // Cancelling clears both point totals and replaces the member with an empty
                // ConsumersData before promotions are recalculated.
                order.setTotalPoint(0.0d);
                order.setThisTimePoint(0.0d);
                order.setConsumersData(new ConsumersData());
                cacheModel.setOrder(order);

                // Promotions are only recalculated when the order has goods; an empty order is
                // returned with just the member data changed.
                if(cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size()>0) {
                    cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, rvo, plc);
                }
                RespBase rep = new RespBase();
                rep.setRetflag(0);
                rep.setData(cacheModel);
                return rep;
            }
        }
        String channel_id = paramsObject.getString("channel_id");
        String corp_id = paramsObject.getString("corp_id");
        String mkt_id = paramsObject.getString("mkt_id");
        String id_type = paramsObject.getString("id_type");
        String id_keyword = paramsObject.getString("id_keyword");
        String id_password = paramsObject.getString("id_password");
        String fields = paramsObject.getString("fields");

        if (null == channel_id || channel_id.isEmpty())
            return Code.CODE_40000.getRespBase(new Object[] { "会员登录必须包含参数[渠道编码]" });
        if (null == corp_id || corp_id.isEmpty())
            return Code.CODE_40000.getRespBase(new Object[] { "会员登录必须包含参数[经营公司编码]" });
        if (null == mkt_id || mkt_id.isEmpty())
            return Code.CODE_40000.getRespBase(new Object[] { "会员登录必须包含参数[门店号]" });
        if (null == id_type || id_type.isEmpty())
            return Code.CODE_40000.getRespBase(new Object[] { "会员登录必须包含参数[验证方式]" });
        if (null == id_keyword || id_keyword.isEmpty())
            return Code.CODE_40000.getRespBase(new Object[] { "会员登录必须包含参数[认证关键字]" });
        if (null == id_password || id_password.isEmpty()) {
            return Code.CODE_40000.getRespBase(new Object[] { "会员登录必须包含参数[认证密码]" });
        }
        String flowNo = paramsObject.getString("flowNo");
        CacheModel cacheModel = null;
        Order order = null;
        if (StringUtils.isNotBlank(flowNo)) {
            cacheModel = rvo.getCacheModel();
            if (cacheModel == null) {
                return Code.CODE_40003.getRespBase(new Object[] { paramsObject.getString("flowNo") });
            }
            order = cacheModel.getOrder();
            // For order type Y12 any goods line that carries an electronic or physical stamp
            // blocks a member login.
            if ("Y12".equals(order.getOrderType())) {
                for (Goods sg : cacheModel.getGoodsList()) {
                    if ((sg.getElectronicStamp() > 0.0D) || (sg.getPhysicalStamp() > 0.0D)) {
                        return Code.CODE_40002.getRespBase(new Object[] { "已存在换购不允许再刷会员卡" });
                    }
                }
            }
            if(order.getStaffSale()) {
                return Code.CODE_40002.getRespBase(new Object[] { "已刷员工卡不允许刷会员卡" });
            }
        }
        String cardNo = paramsObject.getString("cardNo");
        boolean isCard = false;
        // The card is only checked when id_type is "1" and cardNo is present; isCard is set but
        // not read later.
        if ((null != cardNo) && ("1".equals(id_type))) {
            String mCardNo = checkCard(cardNo);
            if (null == mCardNo) {
                return Code.CODE_40004.getRespBase(new Object[] { "卡号校验失败" });
            }
            isCard = true;
        }

        CrminfoAuthIn crminfoAuthIn = new CrminfoAuthIn();
        crminfoAuthIn.setChannelId(channel_id);
        crminfoAuthIn.setCorpId(corp_id);
        crminfoAuthIn.setMktId(mkt_id);

        crminfoAuthIn.setIdKeyword(id_keyword);
        crminfoAuthIn.setIdType(id_type);

        crminfoAuthIn.setFields("*,consumers_data,accnts");
        crminfoAuthIn.setAuthScene("SEARCH");

        log.info("会员入参==>{}", JSONObject.toJSON(crminfoAuthIn));
        // 密码在写日志之后再设置，避免写入日志
        crminfoAuthIn.setIdPassword(id_password);
        String repStr = crminfoAuth(crminfoAuthIn);
        JSONObject out = JSON.parseObject(repStr);
        JSONObject data = out.getJSONObject("data");
        if ((null == data) || (data.size() == 0)) {
            return Code.CODE_40000.getRespBase(new Object[] { "会员营销返回数据结构缺失!" });
        }
        // data is mapped before returncode is read, so an empty or missing data block is reported
        // as a missing structure even when the code would explain the failure.
        CustomerOutDef custRep = (CustomerOutDef) JSONObject.parseObject(data.toJSONString(), CustomerOutDef.class);

        String retCode = out.getString("returncode");

        // The fixed return codes 20000 to 20007 each map to their own error; any other code,
        // success included, falls through to building the member data.
        if (retCode.equals("20000")) return Code.CODE_40020.getRespBase(new Object[] { "认证信息不存在" });
        if (retCode.equals("20001")) return Code.CODE_40021.getRespBase(new Object[] { "解析磁道/二维码/条码失败" });
        if (retCode.equals("20002")) return Code.CODE_40022.getRespBase(new Object[] { "会员已冻结" });
        if (retCode.equals("20003")) return Code.CODE_40023.getRespBase(new Object[] { "会员已注销" });
        if (retCode.equals("20004")) return Code.CODE_40024.getRespBase(new Object[] { "密码验证错误" });
        if (retCode.equals("20005")) return Code.CODE_40025.getRespBase(new Object[] { "字典错误：会员类型不存在或会员用途不存在" });
        if (retCode.equals("20006")) return Code.CODE_40026.getRespBase(new Object[] { "权限错误：无回馈权限" });
        if (retCode.equals("20007")) return Code.CODE_40027.getRespBase(new Object[] { "使用范围错误" });
        RespBase rep = new RespBase();

        ConsumersData custData = new ConsumersData();
        custData.setConsumersCard(custRep.getCustid());
        custData.setConsumersCardName(custRep.getCust_typename());
        custData.setConsumersId(custRep.getCid());
        custData.setConsumersCName(custRep.getName());
        // consumers_data and the account object on the response are dereferenced directly, so the
        // call relies on both being present.
        custData.setConsumersType(custRep.getConsumers_data().getConsumers_type());
        custData.setConsumersCardExp(custRep.getConsumers_data().getConsumers_xfdate());
        custData.setMobile(custRep.getMobile());
        custData.setPoint(CastUtil.castDouble(custRep.getAccnt().getJf()));

        // cacheModel and order are only assigned when flowNo is non-blank; without a flow number
        // only the member data is returned.
        if (cacheModel == null) {
            rep.setRetflag(0);
            rep.setData(custData);
            return rep;
        }
        if(cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size()>0) {
            cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, rvo, plc);
        }

        log.info("会员调用营销cachemodel返回==>{}", com.alibaba.fastjson.JSONObject.toJSON(cacheModel));
        log.info("会员order-custdata==>{}", com.alibaba.fastjson.JSONObject.toJSON(custData));
        order.setConsumersData(custData);
        cacheModel.setOrder(order);

        rep.setRetflag(0);
        rep.setData(cacheModel);
        return rep;
    }

    // 会员刷卡+取消会员重新计算营销
    public CacheModel calcAfterMemberLoginOrCancel(CacheModel cacheModel,JSONObject paramsObject,ServiceSession session,ResqVo rvo,PosLogicCompoment plc) {
        //会员清空市场对象
        cacheModel.callMarketClear();
        // 移除券营销明细
        cacheModel = plc.removeAeonCouponPopDetail(cacheModel);
        // 清空优惠顺序，重新计算营销
        cacheModel.getOrder().setSeqNo("");

        // Pop modes 1 and 3 use the single-line calculation and mode 2 uses the whole-order
        // calculation; any other mode returns the cleared model without recalculating.
        if(cacheModel.getPopMode()==1||cacheModel.getPopMode()==3) {
            RespBase<ResqVo> respBase = null;
            try {
                respBase = calcPopRemoteService.calcSinglePopAfterVipService(session, rvo,true);
            }catch (Exception e) {
                e.printStackTrace();
                LOGGER.info("会员调用单行计算异常:"+e);
            }
            // If the remote call threw, respBase is still null here, so the failure surfaces as an
            // exception at this point instead of being absorbed.
            ResqVo resqVo = respBase.getData();
            cacheModel = resqVo.getCacheModel();
            log.info("会员调用营销1返回==>{}", com.alibaba.fastjson.JSONObject.toJSON(respBase));
        } else if (cacheModel.getPopMode()==2) {
            String calcMode = "0";
            cacheModel=calcOrderPop(session,calcMode,cacheModel,rvo,paramsObject);
            log.info("会员调用营销2返回==>{}", com.alibaba.fastjson.JSONObject.toJSON(cacheModel));
        } 
        return cacheModel;
    }

    private CacheModel calcOrderPop(ServiceSession session, String calcMode, CacheModel cacheModel, ResqVo rvo,
            JSONObject paramsObject) {
        RespBase<CacheModel> resp = new RespBase();
        CountAllIn countAllIn = new CountAllIn();
        // countAllIn is built from the request parameters with calcMode and the limited pay codes,
        // then replaced by a fresh parse of the same parameters on success, so calcAllPop gets the
        // request's own: calcMode "0" needs the guidList, count and qty a member request lacks.
        countAllIn = (CountAllIn)countAllIn.transfer(paramsObject);
        countAllIn.setCalcMode(calcMode);
        CountAllIn  countAllInCopy = (CountAllIn) countAllIn;
        List<String> limitedPayCodes = CountAllIn.gainLimitedPayCodes(cacheModel, countAllIn);
        countAllIn.setLimitedPayCodes(limitedPayCodes);
        try {
            countAllIn = JSON.parseObject(paramsObject.toJSONString(),CountAllIn.class);
        }catch(Exception e) {
            resp.setData(cacheModel);
        }
        RespBase<ResqVo> respBase = null;
        try {
            log.info("会员调用营销2countall==>{}", com.alibaba.fastjson.JSONObject.toJSON(countAllIn));
            respBase = calcPopRemoteService.calcAllPop(session, rvo,countAllIn);
        }catch (Exception e) {
            e.printStackTrace();
            log.info("会员调用整单计算异常:"+e);
        }
        // A failed calcAllPop leaves respBase null, and the dereference here throws.
        ResqVo resqVo = respBase.getData();
        cacheModel = resqVo.getCacheModel();
        return cacheModel;
    }

    public String crminfoAuth(CrminfoAuthIn crminfoAuthIn) {
        String result =null;
        try {
            String url = GlobalInfo.vipurl;
            String inParams = JSON.toJSONString(crminfoAuthIn);
            // An IOException from the post is only printed, so the method returns null and login
            // then fails when parsing the response.
            result = HttpClientUtils.postJson(url, inParams);

            log.info("[{}]--[{}]入参->{}", null, "会员认证出参",result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String checkCard(String cardNo) {
        String mCardNo = null;


        SysParaInfo spi = new SysParaInfo();
        // hyqz is read from a freshly constructed SysParaInfo, so the prefixes come from whatever
        // that object supplies on creation.
        String hyqz = spi.getHyqz();

        if (cardNo.contains("=")) {
            mCardNo = cardNo.split("=")[0];
            // Only the last 16 characters before the first "=" are kept; shorter values pass
            // through whole and still have to match a prefix.
            if (mCardNo.length() >= 16) {
                mCardNo = mCardNo.substring(mCardNo.length() - 16);
            }
        } else if (((cardNo.startsWith("93")) || (cardNo.startsWith("94"))) &&
                (cardNo.length() >= 18)) {
            // A card that starts with "93" or "94" and has 18 or more characters yields characters
            // 2..17, the 16 after the two-digit lead, so "93" + 16 digits + more gives those 16
            // digits.
            mCardNo = cardNo.substring(2, 18);
        }
        if (null != mCardNo) {
            // hyqz may hold one prefix or a comma-separated list; the first prefix that mCardNo
            // starts with accepts it.
            if (hyqz.contains(",")) {
                String[] qzs = hyqz.split(",");
                for (String qz : qzs) {
                    if (mCardNo.startsWith(qz))
                        return mCardNo;
                }
            } else if (mCardNo.startsWith(hyqz)) {
                return mCardNo;
            }
        }

        // Reached when no prefix matched or nothing was extracted; any 10-character input is
        // accepted by prepending "637243", so the result is 16 characters without checking the
        // configured prefixes.
        if (cardNo.length() == 10) {
            mCardNo = "637243" + cardNo;
            return mCardNo;
        }
        return null;
    }

}
