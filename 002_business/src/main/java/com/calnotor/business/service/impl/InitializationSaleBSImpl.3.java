package com.calnotor.business.service.impl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.ChannelinfoService;
import com.calnotor.business.dao.ElecscalecoderuleService;
import com.calnotor.business.dao.MktgroupdefService;
import com.calnotor.business.dao.OperuserService;
import com.calnotor.business.dao.PaymentmethodposrefService;
import com.calnotor.business.dao.PaytemplateService;
import com.calnotor.business.dao.SyjgroupService;
import com.calnotor.business.dao.SyjmainService;
import com.calnotor.business.dao.SyjmainextinfoService;
import com.calnotor.business.dao.SysparaService;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Channelinfo;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Operuser;
import com.calnotor.business.model.Paymentmethodposref;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.model.Syjmainextinfo;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.service.PayModeService;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.BeanUtil;
import com.calnotor.business.util.ReflectUtils;
import com.calnotor.business.vo.ReSaveCacheInVo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class InitializationSaleBSImpl implements InitializationSaleBS {

    private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl.class);

    @Autowired
    public SyjmainService syjMainService;

    @Autowired
    public SyjgroupService syjGroupService;


    @Autowired
    public PayModeService payModeService;

    @Autowired
    public SysparaService sysParaService;

    @Autowired
    public OperuserService operuserService;

    @Autowired
    public PaytemplateService paytemplateService;

    @Autowired
    public ElecscalecoderuleService elecscalecoderuleService;

    @Autowired
    public ChannelinfoService channelinfoService;

    @Autowired
    public SyjmainextinfoService syjmainextinfoService;

    @Autowired
    public MktgroupdefService mktgroupdefService;

    @Autowired
    public PaymentmethodposrefService paymentmethodposrefService;


    /*
     *扩展机制，用于重构转换系统参数
     * 不用重写，直接实现方法，返回参数
     */
    public JSONObject addExtendInitail(Syjmain syjMain, JSONObject result) {
        return result;
    }

    /*
     * 扩展机制，解决与以前版本兼容问题，如果使用pos端广告，则返回结果由true重写false
     * 不使用，直接返回false即可
     */
    public boolean posadverFilter(JSONObject result, ServiceSession session, Syjmain syjMain) {
        return false;
    }

    /**
     * 扩展机制，如果使用返回字典详细信息
     */
    @Override
    public JSONObject addJDDictDetail(ServiceSession session, Syjmain syjMain, JSONObject result) {

        return result;
    }

    /**
     * POS弹窗缓存数据
     */
    @Override
    public RespBase<JSONObject> reSaveCacheModel(ServiceSession session, JSONObject paramsObject) {

        ReSaveCacheInVo inVo = new ReSaveCacheInVo(paramsObject);
        String nullParam = ReflectUtils.checkNotNull(inVo);
        if (StringUtils.isNotBlank(nullParam)) {
            return Code.CODE_100001.getRespBase(nullParam);
        }

        //当前系统时间
        String currentTime = "";
        currentTime = syjMainService.getCurrentTime();
        log.info("当前时间==>{}", currentTime);

        JSONObject result = new JSONObject();
        result.put("currentTime", currentTime);

        log.info("begin syjMainModelList ------- " + System.currentTimeMillis());
        //SYJMAIN
        Map<String, Object> map = new HashMap<>();
        map.put("erpCode", inVo.getErpCode());
        map.put("mkt", inVo.getShopCode());
        map.put("syjh", inVo.getTerminalNo());
        List<Syjmain> syjMainModelList = syjMainService.listByMap(map, "syjmain");
        if (null == syjMainModelList || 0 == syjMainModelList.size()) {
            return Code.CODE_100002.getRespBase(inVo.getTerminalNo());
        }
        Syjmain syjMain = syjMainModelList.get(0);

        Map<String, Object> groupDefParam = new HashMap<>();
        groupDefParam.put("mkt", syjMain.getMkt());
        groupDefParam.put("erpCode", syjMain.getErpCode());

        // A blank market group code stops the whole call. Later steps rely on it: the group-level
        // system parameters and the pay-in mode lookup both use this code.
        String mktgroupcode = this.mktgroupdefService.getGroupCode(groupDefParam, "mktgroupdef");
        if (StringUtils.isBlank(mktgroupcode)) {
            return Code.CODE_100034.getRespBase();
        }
        result.put("mktgroupcode", mktgroupcode);

        log.info("运维群组代码信息" + mktgroupcode);

        // 获取channelCode
        Map channelParams = new HashMap();
        channelParams.put("entId", syjMain.getEntId());
        channelParams.put("status", "1");
        channelParams.put("isYunPosChannel", "1");
        List<Channelinfo> channelinfos = channelinfoService.listByMap(channelParams, "channelinfo");

        // Only the first active channel marked for this POS type is used. If none is found, the
        // terminal keeps whatever channelCode it already had.
        if (ArrayUtils.isNotEmpty(channelinfos)) {
            String channelCode = ((Channelinfo) ArrayUtils.getFirstOne(channelinfos)).getChannelCode();
            syjMain.setChannelCode(channelCode);
        } else {
            log.info("渠道类型channelCode未找到");
        }

        String groupCode = syjMain.getSyjgroup();
        Map param = new HashMap<String, Object>();
        param.put("code", groupCode);
        param.put("erpCode", syjMain.getErpCode());
        List<Syjgroup> syjGroupList = syjGroupService.listByMap(param, "syjgroup");
        if (null == syjGroupList || 0 == syjGroupList.size()) {
            return Code.CODE_100004.getRespBase();
        }
        Syjgroup syjGroup = syjGroupList.get(0);
        // The group's payment template is handled separately, and only when it is not blank. A
        // blank value on the group then does not replace the terminal's own template.
        if (StringUtils.isNotBlank(syjGroup.getSyjpaytemplet())) {
            syjGrouptosyjmain(syjGroup, syjMain);
        }

        //合并
        Long ph_key = syjMain.getPhKey();
        log.info("syjmain merge before ===>{}", JSONObject.toJSON(syjMain));
        // Group values overwrite the terminal's own, but a null field on the group leaves the
        // terminal's value in place. The shop code and phKey are reset right after, because the
        // group record would otherwise replace them.
        BeanUtil.copyPropertiesIgnoreNull(syjGroup, syjMain);
        syjMain.setMkt(inVo.getShopCode());
        syjMain.setPhKey(ph_key);
        log.info("syjmain merge after ===>{}", JSONObject.toJSON(syjMain));

        // This JSON copy is taken after the merge, so it reflects the merged values. Extension
        // rows added to it later do not change syjMain.
        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(syjMain));
        if (StringUtils.isNotBlank(syjMain.getUpdateip())) {
            String[] split = syjMain.getUpdateip().split("/");
            if(split.length > 3) {
                jsonObject.put("updateUrl", syjMain.getUpdateip().substring(0, syjMain.getUpdateip().lastIndexOf("/")));
            } else {
                jsonObject.put("updateUrl", syjMain.getUpdateip());
            }
        }

        QueryWrapper<Syspara> sysparaQueryWrapper = new QueryWrapper<>();
        sysparaQueryWrapper.eq("erpCode", syjMain.getErpCode());
        sysparaQueryWrapper.eq("status", "Y");
        // The parameters match when either the group-level template applies (mktgroupcode with
        // templateType 1) or the shop-level one does (mkt with templateType 2). Both kinds can
        // come back together. Wrapping them in and() keeps the OR inside one bracket, so the
        // erpCode and status filters still apply to both.
        sysparaQueryWrapper.and(
                sysparaQueryWrapper1 -> sysparaQueryWrapper1.or(
                                sysparaXq -> sysparaXq.eq("mktgroupcode", mktgroupcode).
                                        eq("templateType", "1")
                        ).or(
                                sysparaXq2 -> sysparaXq2.eq("mkt", inVo.getShopCode()).
                                        eq("templateType", "2")
                        )
        );
        List<Syspara> sysParaList = sysParaService.list(sysparaQueryWrapper, "syspara");
        if (null == sysParaList || 0 == sysParaList.size()) {
            log.info("没找到系统参数");
            result.put("syspara", new ArrayList<>());
        } else {
            result.put("syspara", JSONArray.toJSON(sysParaList));
        }

        // This runs even when no parameters were found, so initSysParaInfo can receive an empty
        // list or null.
        SysParaInfo sysParaInfo = initSysParaInfo(sysParaList);
        result.put("sysparainfo", JSONArray.toJSON(sysParaInfo));
        syjMain.getIsts();


        map = new HashMap<>();
        map.put("syjmainid", syjMain.getPhKey());
        List<Syjmainextinfo> syjmainextinfos = syjmainextinfoService.listByMap(map, "syjmainextinfo");
        if (null != syjmainextinfos && syjmainextinfos.size() > 0) {
            for (Syjmainextinfo syjmainextinfo : syjmainextinfos) {
                // Each extension row becomes a top-level key on the terminal JSON. A code that
                // matches an existing field name overwrites that field. With duplicate codes, the
                // last row wins.
                jsonObject.put(syjmainextinfo.getCode(), syjmainextinfo.getValue());
            }

        }
        result.put("syjmain", JSONObject.toJSON(jsonObject));
        // The shop must exist. Without it the call fails, even though most of the result has
        // already been built.
        Object mktInfo = getMktInfo(inVo.getShopCode());
        if (null == mktInfo) {
            return Code.CODE_100005.getRespBase(inVo.getShopCode());
        }
        result.put("mktinfo", mktInfo);
        log.info("end mktList ------- " + System.currentTimeMillis());

        String paytemplet = syjMain.getSyjpaytemplet();

        JSONObject results = paytemplateService.getPayTemplateItem(session, inVo.getShopCode(), paytemplet, inVo.getErpCode());

        log.info("paymode:>>>>>>{}", results);
        if (null == results) {
            log.info("收银机{}没有找到付款模板!", syjMain.getSyjh());
            result.put("paymode", new ArrayList<>());
        } else {
            // Only the first entry of the "paymode" array is used. If the template result has no
            // "paymode" array, or the array is empty, this line throws.
            JSONObject paymode = results.getJSONArray("paymode").getJSONObject(0);
            if (paymode.containsKey("paymentMethod") && null != paymode.getJSONArray("paymentMethod")) {
                JSONArray paymentMethodList = paymode.getJSONArray("paymentMethod");
                for (int i = 0; i < paymentMethodList.size(); i++) {
                    JSONObject paymentMethod = paymentMethodList.getJSONObject(i);
                    // Methods that have children keep their own shape and only their children are
                    // converted. A method without children is converted itself, by wrapping it in
                    // a one-element array, and is then replaced in the list.
                    if (paymentMethod.containsKey("children") && null != paymentMethod.getJSONArray("children")) {
                        JSONArray children = changeInitChildrenOut(paymentMethod.getJSONArray("children"));
                        paymentMethod.put("children", children);
                    } else {
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.add(paymentMethod);
                        paymentMethod = changeInitChildrenOut(jsonArray).getJSONObject(0);
                        paymentMethodList.set(i, paymentMethod);
                    }
                }
                // "paymode" is set only when the first template carries a paymentMethod list.
                // Otherwise the key is missing from the result, not empty.
                result.put("paymode", paymentMethodList);
            }
        }

        map = new HashMap<>();
        map.put("erpCode", syjMain.getErpCode());
        map.put("entId", syjMain.getEntId());
        List<Paymentmethodposref> paymentmethodposrefList = paymentmethodposrefService.listByMap(map, "paymentmethodposref");

        if (ArrayUtils.isEmpty(paymentmethodposrefList)) {
            String errMsg = "主数据返回支付方式与pos不可见支付方式关系为空";
            log.info(errMsg);
            result.put("paymentmethodposref", new ArrayList());
        } else {
            result.put("paymentmethodposref", paymentmethodposrefList);
        }

        RespBase payinResp = payModeService.getPayInMode(session, null, inVo.getErpCode(), mktgroupcode);

        // A non-zero retflag does not fail the call. The terminal gets an empty pay-in list
        // instead.
        if (0 != payinResp.getRetflag()) {
            String errMsg = "库中找不到该收银机的缴款模板或支付方式：" + inVo.getTerminalNo();
            log.info(errMsg);
            result.put("payinmode", new ArrayList());
        } else {
            log.info("payinmode ---  " + JSONObject.toJSONString(payinResp));
            result.put("payinmode", ((Map) payinResp.getData()).get("payinmode"));
        }
        log.info("end getPayInMode ------- " + System.currentTimeMillis());

        Map<String, Object> paramsOb = new HashMap<>();
        paramsOb.put("erpCode", inVo.getErpCode());
        List<Elecscalecoderule> eleRuleResp = elecscalecoderuleService.listByMap(paramsOb);

        if (ArrayUtils.isEmpty(eleRuleResp)) {
            log.info("未定义电子秤规则");
            result.put("elecscalecoderule", new ArrayList());
        } else {
            result.put("elecscalecoderule", JSONArray.toJSON(eleRuleResp));
        }

        // The operator is looked up only when an operator code is sent. If nothing matches, the
        // first element of an empty list is put under "operuser".
        if (null != inVo.getTerminalOperator() && !"".equals(inVo.getTerminalOperator())) {
            JSONObject userparam = new JSONObject();
            userparam.put("mkt", inVo.getShopCode());
            userparam.put("erpCode", inVo.getErpCode());
            userparam.put("gh", inVo.getTerminalOperator());
            userparam.put("statu", "1");
            List<Operuser> operuserList = operuserService.listByMap(userparam, "operuser");
            result.put("operuser", JSONObject.toJSON(ArrayUtils.getFirstOne(operuserList)));
        }

        return new RespBase(Code.SUCCESS, result, "reSaveCache");
    }

    /**
     * 处理标准付款方式
     */
    protected JSONArray changeInitChildrenOut(JSONArray paymentMethods) {

        JSONArray newPaymentMethods = new JSONArray();
        if (null != paymentMethods) {
            for (Object paymentMethod : paymentMethods) {
                JSONObject oldPayMethod = (JSONObject) paymentMethod;
                JSONObject newPayMethod = new JSONObject();

                if (null != oldPayMethod) {
                    newPayMethod.put("cardPayType", oldPayMethod.get("cardPayType"));
                    newPayMethod.put("code", oldPayMethod.get("payCode"));
                    newPayMethod.put("name", oldPayMethod.get("payName"));
                    newPayMethod.put("ph_key", oldPayMethod.get("pmid"));
                    newPayMethod.put("sjcode", oldPayMethod.get("parentCode"));
                    newPayMethod.put("levelclass", oldPayMethod.get("payLevel"));
                    newPayMethod.put("paytype", oldPayMethod.get("payType"));
                    newPayMethod.put("virtualPayType", oldPayMethod.get("virtualPayType"));
                    newPayMethod.put("paysimplecode", oldPayMethod.get("paySCode"));
                    newPayMethod.put("paypattern", oldPayMethod.get("payPattern"));
                    newPayMethod.put("pyhl", oldPayMethod.get("rate"));
                    newPayMethod.put("zlhl", oldPayMethod.get("changeRate"));

                    newPayMethod.put("parentid", oldPayMethod.get("parentId"));
                    // An amount that is null or empty becomes 0.0. Any other text must parse as a
                    // double, or a NumberFormatException ends the whole request.
                    if (null != oldPayMethod.getString("maxAmount") && !"".equals(oldPayMethod.getString("maxAmount"))) {
                        newPayMethod.put("maxval", Double.parseDouble(oldPayMethod.getString("maxAmount")));
                    } else {
                        newPayMethod.put("maxval", 0.0);
                    }


                    newPayMethod.put("sswrfs", oldPayMethod.get("roundType"));
                    newPayMethod.put("sswrjd", oldPayMethod.get("roundPrecision"));
                    newPayMethod.put("statu", oldPayMethod.get("status"));
                    newPayMethod.put("level", oldPayMethod.get("level"));

                    // The same rule applies here as for maxAmount: a missing value becomes 0.0,
                    // and text that does not parse throws.
                    if (null != oldPayMethod.getString("minAmount") && !"".equals(oldPayMethod.getString("minAmount"))) {
                        newPayMethod.put("minval", Double.parseDouble(oldPayMethod.getString("minAmount")));
                    } else {
                        newPayMethod.put("minval", 0.0);
                    }
                    newPayMethod.put("leafflag", oldPayMethod.get("leafFlag"));
                    newPayMethod.put("isyy", oldPayMethod.get("overflowFlag"));
                    newPayMethod.put("iszl", oldPayMethod.get("changeFlag"));
                    newPayMethod.put("recordFlag", oldPayMethod.get("recordFlag"));
                    newPayMethod.put("invoiceFlag", oldPayMethod.get("invoiceFlag"));
                    newPayMethod.put("virtualPayType", oldPayMethod.get("virtualPayType"));
                    newPayMethod.put("returnPayFlag", oldPayMethod.get("returnPayFlag"));
                    newPayMethod.put("employeeShopFlag", oldPayMethod.get("employeeShopFlag"));
                    newPayMethod.put("overReturnFlag", oldPayMethod.get("overReturnFlag"));
                    newPayMethod.put("cashBoxFlag", oldPayMethod.get("cashBoxFlag"));
                    newPayMethod.put("noBillReturnFlag", oldPayMethod.get("noBillReturnFlag"));
                    newPayMethod.put("posAbleFlag", oldPayMethod.get("posAbleFlag"));
                    newPayMethod.put("mCreditsFlag", oldPayMethod.get("mCreditsFlag"));
                    newPayMethod.put("mInvoiceFlag", oldPayMethod.get("mInvoiceFlag"));
                    newPayMethod.put("mName", oldPayMethod.get("mName"));
                    newPayMethod.put("merchantsCode", oldPayMethod.get("merchantsCode"));
                    newPayMethod.put("merchantsId", oldPayMethod.get("merchantsId"));
                    newPayMethod.put("creditsFlag", oldPayMethod.get("pModeCreditsFlag"));
                    newPayMethod.put("pModeInvoiceFlag", oldPayMethod.get("pModeInvoiceFlag"));
                    newPayMethod.put("pfCreditsFlag", oldPayMethod.get("pfCreditsFlag"));
                    newPayMethod.put("pfInvoiceFlag", oldPayMethod.get("pfInvoiceFlag"));
                    newPayMethod.put("pfName", oldPayMethod.get("pfName"));
                    newPayMethod.put("platformCode", oldPayMethod.get("platformCode"));
                    newPayMethod.put("platformId", oldPayMethod.get("platformId"));
                    newPayMethod.put("groupBuyFlag", oldPayMethod.get("groupBuyFlag"));
                    newPayMethod.put("currencyFlag", oldPayMethod.get("currencyFlag"));
                    newPayMethod.put("paymentModeId", oldPayMethod.get("paymentModeId"));
                    newPayMethod.put("paymentModeName", oldPayMethod.get("paymentModeName"));

                    newPaymentMethods.add(newPayMethod);
                }
            }
        }
        return newPaymentMethods;
    }

}
