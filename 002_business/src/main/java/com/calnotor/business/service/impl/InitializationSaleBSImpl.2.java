package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.dao.AdstrategytemplateService;
import com.calnotor.business.dao.ChannelinfoService;
import com.calnotor.business.dao.ConfigdictionarydataService;
import com.calnotor.business.dao.ElecscalecoderuleService;
import com.calnotor.business.dao.FtpaddrService;
import com.calnotor.business.dao.MktgroupdefService;
import com.calnotor.business.dao.PayindiffmodeService;
import com.calnotor.business.dao.PayinheadService;
import com.calnotor.business.dao.PaymentmethodposrefService;
import com.calnotor.business.dao.PaytemplateService;
import com.calnotor.business.dao.PoskeyboardtemplateService;
import com.calnotor.business.dao.PostimeService;
import com.calnotor.business.dao.SaleorgService;
import com.calnotor.business.dao.SelfgoodstemplateService;
import com.calnotor.business.dao.SyjgroupService;
import com.calnotor.business.dao.SyjmainService;
import com.calnotor.business.dao.SyjmainextinfoService;
import com.calnotor.business.dao.SysparaService;
import com.calnotor.business.dao.TouchposdetailService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Channelinfo;
import com.calnotor.business.model.Configdictionarydata;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Ftpaddr;
import com.calnotor.business.model.Payindiffmode;
import com.calnotor.business.model.Paymentmethodposref;
import com.calnotor.business.model.Postime;
import com.calnotor.business.model.SaleorgModel;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.model.Syjmainextinfo;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.service.PayModeService;
import com.calnotor.business.task.InitializeTask;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.BeanUtil;
import com.calnotor.business.util.HttpClientUtil;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.ReflectUtils;
import com.calnotor.business.util.TimeZoneUtil;
import com.calnotor.business.vo.InitializationInVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class InitializationSaleBSImpl implements InitializationSaleBS {

    private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl.class);

    @Value("${localcache.enabled}")
    public Boolean localcache;
    @Value("${globalinfo.checkLicence:true}")
    public Boolean checkLicence;
    @Autowired
    public SyjmainService syjMainService;

    @Autowired
    public SyjgroupService syjGroupService;

    @Autowired
    public PayModeService payModeService;

    @Autowired
    public SaleorgService saleorgService;

    @Autowired
    public PostimeService posTimeService;

    @Autowired
    public SysparaService sysParaService;

    @Autowired
    public PaytemplateService paytemplateService;

    @Autowired
    public ElecscalecoderuleService elecscalecoderuleService;

    @Autowired
    public ConfigdictionarydataService configdictionarydataService;

    @Autowired
    public TouchposdetailService touchposdetailService;

    @Autowired
    public PoskeyboardtemplateService poskeyboardtemplateService;

    @Autowired
    public ChannelinfoService channelinfoService;

    @Autowired
    public PayinheadService payinheadService;

    @Autowired
    public PayindiffmodeService payindiffmodeService;

    @Autowired
    public SyjmainextinfoService syjmainextinfoService;

    @Autowired
    public RedisUtil redisUtil;

    @Autowired
    public InitializeTask initializeTask;

    @SoaAnnotation("/apiCalcPopRemoteService.do")
    public CalcPopRemoteService calcPopRemoteService;

    @Autowired
    public SelfgoodstemplateService selfgoodstemplateService;

    @Autowired
    public FtpaddrService ftpaddrService;

    @Autowired
    public AdstrategytemplateService adstrategytemplateService;

    @Autowired
    public MktgroupdefService mktgroupdefService;

    @Autowired
    public PaymentmethodposrefService paymentmethodposrefService;

    @SoaAnnotation("/apiFunctionRemoteService.do")
    public FunctionRemoteService functionRemoteService;

    @Override
    public RespBase<JSONObject> initialization(ServiceSession session, InitializationInVo inVo) {
        String nullParam = ReflectUtils.checkNotNull(inVo);
        if (StringUtils.isNotBlank(nullParam)) {
            log.info("进入异常!");
            return Code.CODE_100001.getRespBase(nullParam);
        }

        String currentTime = "";

        redisUtil.set("99999999", "111111111111");

        redisUtil.get("99999999");

        JSONObject result = new JSONObject();

        log.info("localcache=>{},inVo.getNetType()=>{},localcache && !\"0\".equals(inVo.getNetType()=>{}", localcache, inVo.getNetType(), localcache && !"0".equals(inVo.getNetType()));
        if (localcache && !"0".equals(inVo.getNetType())) {
            try {
                log.info("初始化脱机调线上服务!");
                String response = HttpClientUtils.postJson(GlobalInfo.cloudUrl, "UTF-8", JSONObject.toJSONString(inVo), 5000, 15000, session.getLocale());
                log.info("初始化脱机调线上服务返回==>{}", JSONObject.toJSON(response));
                if (StringUtils.isNotBlank(response)) {
                    RespBase respBase = JSONObject.parseObject(response, RespBase.class);
                    JSONObject jsonResponse = JSONObject.parseObject(response);
                    int retFlag = jsonResponse.getInteger("returncode");
                    respBase.setRetflag(retFlag);
                    if (0 != retFlag) {
                        respBase.setRetmsg(jsonResponse.getString("data"));
                    }
                    // 线上返回结果直接返回
                    return respBase;
                } else {
                    log.info("系统线上初始化接口访问失败==>{}", response);
                }
            } catch (IOException e) {
                e.printStackTrace();
                log.info("系统初始化连接线上异常:", e);
            }
        } else {
            // 线上授权
            if (!"0".equals(inVo.getNetType()) && checkLicence) {
                try {
                    String[] urlSplite = GlobalInfo.cloudUrl.split("/");
                    String domain = urlSplite[0] + "/" + urlSplite[1] + "/" + urlSplite[2];
                    String url = domain + "/amp-openapi-service/rest?method=pos.syjmain.initializationAndroid&shop_code=" + inVo.getMkt() + "&productCode=ipos&terminalCode=" + inVo.getSyjh() + "&token=YOUR_TOKEN&ent_id=0";
                    JSONObject request = new JSONObject();
                    request.put("erpCode", inVo.getErpCode());
                    request.put("command_id", "INITCERTIFY");
                    request.put("ipAdress", inVo.getIpAddress());
                    request.put("mkt", inVo.getMkt());
                    request.put("syjh", inVo.getSyjh());
                    request.put("version", inVo.getVersion());
                    log.info("校验许可证URL==>{}", url);
                    log.info("校验许可证开始:{}", JSONObject.toJSON(request));
                    String response = HttpClientUtil.postJson(url, JSONObject.toJSONString(request));
                    log.info("校验许可证返回==>{}", response);
                    if (StringUtils.isNotBlank(response)) {
                        RespBase respBase = JSONObject.parseObject(response, RespBase.class);
                        JSONObject jsonResponse = JSONObject.parseObject(response);
                        int retFlag = jsonResponse.getInteger("returncode");
                        respBase.setRetflag(retFlag);
                        if (Code.SUCCESS.getIndex() != respBase.getRetflag() && 666666 != respBase.getRetflag()) {
                            respBase.setRetmsg(jsonResponse.getString("data"));
                            return respBase;
                        } else if (666666 == respBase.getRetflag()) {
                            result.put("license", respBase.getData());
                        }
                    }
                } catch (Exception e) {
                    log.info("系统初始化判断许可证异常:", e);
                    return Code.CODE_100036.getRespBase();
                }
                currentTime = syjMainService.getCurrentTime();
                log.info("当前时间==>{}", currentTime);
            }
        }
        result.put("currentTime", currentTime);

        log.info("begin syjMainModelList ------- " + System.currentTimeMillis());
        // 基础数据初始化开始
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("erpCode", inVo.getErpCode());
        map.put("mkt", inVo.getMkt());
        map.put("syjh", inVo.getSyjh());
        List<Syjmain> syjMainModelList = syjMainService.listByMap(map, "syjmain");
        if (null == syjMainModelList || 0 == syjMainModelList.size()) {
            return Code.CODE_100002.getRespBase(inVo.getSyjh());
        }

        //收银机
        Syjmain syjMain = syjMainModelList.get(0);

        //查询门店的群组代码
        Map<String, Object> groupDefParam = new HashMap<>();
        groupDefParam.put("mkt", syjMain.getMkt());
        groupDefParam.put("erpCode", syjMain.getErpCode());
        String mktgroupcode = mktgroupdefService.getGroupCode(groupDefParam, "mktgroupdef");
        if (StringUtils.isBlank(mktgroupcode)) {
            return Code.CODE_100034.getRespBase();
        }
        result.put("mktgroupcode", mktgroupcode);
        log.info("运维群组代码信息" + mktgroupcode);

        log.info("begin sysParaList ------- " + System.currentTimeMillis());
        // 参数
        QueryWrapper<Syspara> sysparaQueryWrapper = new QueryWrapper<Syspara>();
        sysparaQueryWrapper.eq("erpCode", syjMain.getErpCode());
        sysparaQueryWrapper.eq("status", "Y");
        sysparaQueryWrapper.and(wrapper -> wrapper.or(wrapper2 -> wrapper2.eq("mktgroupcode", mktgroupcode).eq("templateType", "1")).or(wrapper3 -> wrapper3.eq("mkt", inVo.getMkt()).eq("templateType", "2")));
        List<Syspara> sysParaList = sysParaService.list(sysparaQueryWrapper, "syspara");
        if (null == sysParaList || 0 == sysParaList.size()) {
            log.info("没找到系统参数");
            result.put("syspara", new ArrayList());
        } else {
            result.put("syspara", JSONArray.toJSON(sysParaList));
        }
        log.info("end sysParaList ------- " + System.currentTimeMillis());

        SysParaInfo sysParaInfo = initSysParaInfo(sysParaList);
        result.put("sysparainfo", JSONArray.toJSON(sysParaInfo));

        String timeZone = sysParaInfo.getTimeZone();

        if (StringUtils.isNotBlank(timeZone)) {
            result.put("currentTime", TimeZoneUtil.ConvertTimeByTimeZone(currentTime, timeZone, localcache));
        }

        if (!localcache) {
            // 绑定收银机ip，ip不一致时拒绝初始化
            boolean update = false;
            if (StringUtils.isNotBlank(syjMain.getSyjip())) {
                if (inVo.getIpAddress().equals(syjMain.getSyjip())) {

                } else {
                    // 本地ip
                    if ("127.0.0.1".equals(inVo.getIpAddress())) {

                    }
                    // 跳过本地ip判断
                    else if ("Y".equals(ModeDetailsVo.getSysParaValue(sysParaList, "201"))) {

                    } else {
                        return Code.CODE_100032.getRespBase(inVo.getSyjh(), syjMain.getSyjip());
                    }
                }
            } else {
                if (!StringUtils.isNotBlank(syjMain.getSyjip())) {
                    syjMain.setSyjip(inVo.getIpAddress());
                    update = true;
                }
            }
            //版本号变化时更新
            if (StringUtils.isNotBlank(inVo.getVersion())) {
                if (!inVo.getVersion().equalsIgnoreCase(syjMain.getAppversion())) {
                    log.info("更新终端版本号:{}", inVo.getVersion());
                    syjMain.setAppversion(inVo.getVersion());
                    update = true;
                }
            }
            //重启将状态变为开机状态
            if (!"1".equalsIgnoreCase(syjMain.getSyjcurstatus())) {
                log.info("更新终端状态:{}", "开机");
                syjMain.setSyjcurstatus("1");
                update = true;
            }
            //update offlineMode
            if (null != inVo.getOfflineMode()) {
                syjMain.setOfflineMode(inVo.getOfflineMode());
                update = true;
            }
            //need update ?
            if (update) {
                syjMainService.updateById(syjMain);
            }
        } else {
            //version update
            if (StringUtils.isNotBlank(inVo.getVersion())) {
                if (!inVo.getVersion().equalsIgnoreCase(syjMain.getAppversion())) {
                    log.info("更新脱机版本号:{}", inVo.getVersion());
                    syjMain.setAppversion(inVo.getVersion());
                }
            }
            log.info("脱机不更新收银机");
        }
        // 将渠道放入到syjmain
        Map channelParams = new HashMap();
        channelParams.put("entId", syjMain.getEntId());
        channelParams.put("status", "1");
        channelParams.put("isYunPosChannel", "1");
        channelParams.put("erpCode",syjMain.getErpCode());
        List<Channelinfo> channelinfos = channelinfoService.listByMap(channelParams, "channelinfo");
        if (ArrayUtils.isNotEmpty(channelinfos)) {
            String channelCode = ((Channelinfo)ArrayUtils.getFirstOne(channelinfos)).getChannelCode();
            syjMain.setChannelCode(channelCode);
        } else {
            log.info("渠道类型channelCode未找到");
        }


        String groupCode = syjMain.getSyjgroup();
        Map param = new HashMap();
        param.put("code", groupCode);
        param.put("erpCode", syjMain.getErpCode());
        List<Syjgroup> syjGroupList = syjGroupService.listByMap(param, "syjgroup");
        if (null == syjGroupList || 0 == syjGroupList.size()) {
            return Code.CODE_100004.getRespBase();
        }

        //将基础小类代码放入syjmain
        Syjgroup syjGroup = syjGroupList.get(0);
        if (StringUtils.isNotBlank(syjGroup.getSyjpaytemplet())) {
            syjGrouptosyjmain(syjGroup, syjMain);
        }

        Long ph_key = syjMain.getPhKey();
        log.info("syjmain merge before ===>{}", JSONObject.toJSON(syjMain));

        BeanUtil.copyPropertiesIgnoreNull(syjGroup, syjMain);
        syjMain.setMkt(inVo.getMkt());
        syjMain.setPhKey(ph_key);
        log.info("syjmain merge after ===>{}", JSONObject.toJSON(syjMain));
        JSONObject syjmainJson = JSONObject.parseObject(JSONObject.toJSONString(syjMain));

        if (StringUtils.isNotBlank(syjMain.getUpdateip())) {
            String[] split = syjMain.getUpdateip().split("/");
            if (split.length > 3) {
                syjmainJson.put("updateUrl", syjMain.getUpdateip().substring(0, syjMain.getUpdateip().lastIndexOf("/")));
            } else {
                syjmainJson.put("updateUrl", syjMain.getUpdateip());
            }
        }

        String ists = syjMain.getIsts();
        if (StringUtils.isNotBlank(syjMain.getIsfantasy()) && "Y".equals(syjMain.getIsfantasy()) && StringUtils.isNotBlank(syjMain.getSyjgz())) {
            String[] sourceitems = syjMain.getSyjgz().split(",");
            String grantMode = String.valueOf(sysParaInfo.getGrantMode());
            if ("Y".equals(ists)) {
                syjmainJson.put("sourceitem", "ALL");
            } else {
                syjmainJson.put("sourceitem", sourceitems);
            }

            if ("1".equals(grantMode)) {
                if (!"ALL".equals(sourceitems[0]) && !"0".equals(sourceitems[0])) {
                    JSONObject orgLeafParam = new JSONObject();
                    orgLeafParam.put("erpCode", inVo.getErpCode());
                    orgLeafParam.put("shopCode", inVo.getMkt());
                    orgLeafParam.put("orgCode", syjMain.getSyjgz());
                    RespBase respBase = functionRemoteService.searchLeafCodeByOrgCodeInMemory(session, orgLeafParam);
                    if (0 == respBase.getRetflag()) {
                        syjmainJson.put("sourceitem", respBase.getData());
                    }
                }
            } else if ("3".equals(grantMode)) {
                if (!"ALL".equals(sourceitems[0]) && !"0".equals(sourceitems[0])) {
                    JSONObject categoryParam = new JSONObject();
                    categoryParam.put("erpCode", inVo.getErpCode());
                    categoryParam.put("categoryCode", syjMain.getSyjgz());
                    RespBase respBase = functionRemoteService.searchCategoryCodeInMemory(session, categoryParam);
                    log.info("查询当前收银机的品类和子集返回：" + JSON.toJSONString(respBase));
                    if (0 == respBase.getRetflag()) {
                        syjmainJson.put("sourceitem", respBase.getData());
                    }
                }
            }
        } else {
            if ("Y".equals(ists)) {
                syjmainJson.put("sourceitem", "ALL");
            } else if (StringUtils.isNotBlank(syjGroup.getSourceitem())) {
                String[] sourceitems = syjGroup.getSourceitem().split(",");
                String grantMode = String.valueOf(sysParaInfo.getGrantMode());
                syjmainJson.put("sourceitem", sourceitems);
                if ("1".equals(grantMode)) {
                    if (!"ALL".equals(sourceitems[0]) && !"0".equals(sourceitems[0])) {
                        JSONObject groupOrgParam = new JSONObject();
                        groupOrgParam.put("erpCode", inVo.getErpCode());
                        groupOrgParam.put("shopCode", inVo.getMkt());
                        groupOrgParam.put("orgCode", syjGroup.getSourceitem());
                        RespBase respBase = functionRemoteService.searchLeafCodeByOrgCodeInMemory(session, groupOrgParam);
                        if (0 == respBase.getRetflag()) {
                            syjmainJson.put("sourceitem", respBase.getData());
                        }
                    }
                } else if ("3".equals(grantMode)) {
                    if (!"ALL".equals(sourceitems[0]) && !"0".equals(sourceitems[0])) {
                        JSONObject groupCategoryParam = new JSONObject();
                        groupCategoryParam.put("erpCode", inVo.getErpCode());
                        groupCategoryParam.put("categoryCode", syjGroup.getSourceitem());
                        RespBase respBase = functionRemoteService.searchCategoryCodeInMemory(session, groupCategoryParam);
                        log.info("查询当前收银机的品类和子集返回：" + JSON.toJSONString(respBase));
                        if (0 == respBase.getRetflag()) {
                            syjmainJson.put("sourceitem", respBase.getData());
                        }
                    }
                }
            }
        }
        // 扩展属性
        map = new HashMap<String, Object>();
        map.put("syjmainid", syjMain.getPhKey());
        List<Syjmainextinfo> syjmainextinfos = syjmainextinfoService.listByMap(map, "syjmainextinfo");

        if (null != syjmainextinfos && syjmainextinfos.size() > 0) {
            for (Syjmainextinfo syjmainextinfo : syjmainextinfos) {
                syjmainJson.put(syjmainextinfo.getCode(), syjmainextinfo.getValue());
            }
        }

        // 发票号模式为1时截去前6位
        if (1 == sysParaInfo.getFphmMode()) {
            String curfphm = syjmainJson.getString("syjcurnum");
            if (curfphm.length() > 6) {
                syjmainJson.put("syjcurnum", Long.parseLong(curfphm.substring(6)));
            }
        }

        result.put("syjmain", JSONObject.toJSON(syjmainJson));
        // 加载退货原因和订单类型
        JSONArray thyy = new JSONArray();
        JSONArray ddlx = new JSONArray();
        QueryWrapper<Configdictionarydata> queryWrapper = new QueryWrapper<Configdictionarydata>();
        queryWrapper.in("dictCode", Arrays.asList("THYY", "DDLX"));
        queryWrapper.eq("erpCode", inVo.getErpCode());
        List<Configdictionarydata> configdictionarydataList = configdictionarydataService.list(queryWrapper, "configdictionarydata");
        if (ArrayUtils.isNotEmpty(configdictionarydataList)) {
            for (int i = 0; i < configdictionarydataList.size(); i++) {
                Configdictionarydata configdictionarydata = configdictionarydataList.get(i);
                if ("THYY".equals(configdictionarydata.getDictCode())) {
                    thyy.add(JSONObject.toJSON(configdictionarydata));
                } else if ("DDLX".equals(configdictionarydata.getDictCode())) {
                    ddlx.add(JSONObject.toJSON(configdictionarydata));
                }
            }
        }
        result.put("threason", thyy);
        result.put("ddlx", ddlx);

        Object mktInfo = getMktInfo(inVo.getMkt());
        if (null == mktInfo) {
            return Code.CODE_100005.getRespBase(inVo.getMkt());
        }
        result.put("mktinfo", mktInfo);
        log.info("end mktList ------- " + System.currentTimeMillis());


        if ("Y".equals(ModeDetailsVo.getSysParaValue(sysParaList, "RETURNORG"))) {
            if (StringUtils.isNotBlank(syjMain.getSyjgz()) && !"ALL".equals(syjMain.getSyjgz()) && !"0".equals(syjMain.getSyjgz())
                    && syjMain.getSyjgz().indexOf(',') == -1) {
                param = new HashMap();
                param.put("shopCode", inVo.getMkt());
                param.put("erpCode", inVo.getErpCode());
                param.put("orgCode", syjMain.getSyjgz());
                List<SaleorgModel> saleorgList = saleorgService.listByMap(param, "saleorg");

                if (saleorgList != null && saleorgList.size() > 0) {
                    SaleorgModel saleorgModel = saleorgList.get(0);
                    result.put("orginfo", JSONObject.toJSON(saleorgModel));
                }
            } else if (StringUtils.isBlank(syjMain.getSyjgz()) && StringUtils.isNotBlank(syjGroup.getSourceitem())
                    && !"ALL".equals(syjGroup.getSourceitem()) && !"0".equals(syjGroup.getSourceitem())
                    && syjGroup.getSourceitem().indexOf(',') == -1) {
                param = new HashMap();
                param.put("shopCode", inVo.getMkt());
                param.put("erpCode", inVo.getErpCode());
                param.put("orgCode", syjGroup.getSourceitem());
                List<SaleorgModel> saleorgList = saleorgService.listByMap(param, "saleorg");

                if (saleorgList != null && saleorgList.size() > 0) {
                    SaleorgModel saleorgModel = saleorgList.get(0);
                    result.put("orginfo", JSONObject.toJSON(saleorgModel));
                }
            }
            log.info("end orgList ------- " + System.currentTimeMillis());
        }


        // 付款模板
        String paytemplet = syjMain.getSyjpaytemplet();
        JSONObject results = paytemplateService.getPayTemplateItem(session, inVo.getMkt(), paytemplet, inVo.getErpCode());
        log.info("paymode:>>>>>>{}", results);
        if (null == results) {
            log.info("收银机{}没有找到付款模板!", syjMain.getSyjh());
            result.put("paymode", new ArrayList());
        } else {
            JSONObject paymode = results.getJSONArray("paymode").getJSONObject(0);
            if (paymode.containsKey("paymentMethod") && null != paymode.getJSONArray("paymentMethod")) {
                // 付款方式集合
                JSONArray paymentMethodList = paymode.getJSONArray("paymentMethod");
                for (int i = 0; i < paymentMethodList.size(); i++) {
                    // 主数据父付款方式
                    JSONObject paymentMethod = paymentMethodList.getJSONObject(i);

                    if (paymentMethod.containsKey("children") && null != paymentMethod.getJSONArray("children")) {
                        // 主数据子付款方式集合
                        JSONArray children = changeInitChildrenOut(paymentMethod.getJSONArray("children"));
                        paymentMethod.put("children", children);
                    } else {
                        // 主数据父付款方式
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.add(paymentMethod);
                        paymentMethod = changeInitChildrenOut(jsonArray).getJSONObject(0);

                        paymentMethodList.set(i, paymentMethod);
                    }
                }
                result.put("paymode", paymentMethodList);

            }
        }

        // POS付款方式编码对照
        map = new HashMap<String, Object>();
        map.put("erpCode", syjMain.getErpCode());
        map.put("entId", syjMain.getEntId());
        List<Paymentmethodposref> paymentmethodposrefList = paymentmethodposrefService.listByMap(map, "paymentmethodposref");
        if ((ArrayUtils.isEmpty(paymentmethodposrefList))) {
            String errMsg = "主数据返回支付方式与pos不可见支付方式关系为空";
            log.info(errMsg);
            result.put("paymentmethodposref", new ArrayList());
        } else {
            result.put("paymentmethodposref", paymentmethodposrefList);
        }

        //获取缴款对照表内容
        RespBase payinResp = payModeService.getPayInMode(session, null, inVo.getErpCode(), mktgroupcode);
        if (0 != payinResp.getRetflag()) {
            String errMsg = "库中找不到该收银机的缴款模板或支付方式：" + inVo.getSyjh();
            log.info(errMsg);
            result.put("payinmode", new ArrayList());
        } else {
            log.info("payinmode ---  " + JSONObject.toJSONString(payinResp));
            result.put("payinmode", ((Map) payinResp.getData()).get("payinmode"));
        }
        log.info("end getPayInMode ------- " + System.currentTimeMillis());


        //获取缴款统计差异清单
        log.info("begin payindiffmodes ------- " + System.currentTimeMillis());
        HashMap diffmap = new HashMap();
        diffmap.put("erpCode", syjMain.getErpCode());
        diffmap.put("reporttype", "1");
        List<Payindiffmode> payindiffmodes = payindiffmodeService.listByMap(diffmap, "payindiffmode");
        if (ArrayUtils.isEmpty(payindiffmodes)) {
            String errMsg = "主数据返回缴款统计对照关系表为空";
            log.info(errMsg);
            result.put("payindiffmode", new ArrayList());
        } else {
            result.put("payindiffmode", payindiffmodes);
        }
        log.info("end payindiffmodes ------- " + System.currentTimeMillis());

        // 查找自定义报表路径
        // 加载ftpaddr
        log.info("begin ftpaddrList ------- " + System.currentTimeMillis());
        Map ftpParam = new HashMap();
        ftpParam.put("erpCode", syjMain.getErpCode());
        ftpParam.put("mkt", inVo.getMkt());
        ftpParam.put("statu", "1");
        List<Ftpaddr> ftpaddrList = ftpaddrService.listByMap(ftpParam);
        if (ArrayUtils.isEmpty(ftpaddrList)) {
            log.info("未配置ftp信息!");
            result.put("ftpaddr", new HashMap());
            result.put("printtemplate", new HashMap());
        } else {
            Ftpaddr ftpAddr = (Ftpaddr) ArrayUtils.getFirstOne(ftpaddrList);
            result.put("ftpaddr", ftpAddr);

            //get filePath
            String rootPath = "/";
            String printtemplate = "printtemplate";
            if (syjmainJson.containsKey("XPKD")) {
                printtemplate += "_" + syjmainJson.getString("XPKD");
            }
            String ftppath = rootPath + inVo.getErpCode() + "/" + inVo.getMkt() + "/" + printtemplate;
            JSONObject ftpaddr = new JSONObject();
            ftpaddr.put("ftpaddress", ftpAddr.getFtpaddress());
            ftpaddr.put("port", ftpAddr.getPort());
            ftpaddr.put("userid", ftpAddr.getUserid());
            ftpaddr.put("passwd", ftpAddr.getPasswd());
            ftpaddr.put("ftppath", ftppath);
            result.put("printtemplate", ftpaddr);
        }

        // 获取班次信息
        param = new HashMap();
        param.put("statu", "1");
        param.put("erpCode", inVo.getErpCode());
        List<Postime> posTimeModels = posTimeService.listByMap(param, "postime");
        log.info("posTimeModels==>{}", JSONObject.toJSONString(posTimeModels));
        if (null == posTimeModels || 0 == posTimeModels.size()) {
            log.info("没找到班次信息");
            result.put("postime", new ArrayList());
        } else {
            result.put("postime", JSONArray.toJSON(posTimeModels));
        }

        //判断id为1时，调用本地popcalc初始化。
        if ("1".equals(GlobalInfo.rocLocalIsOpen)) {
            RespBase<String> respBase = calcPopRemoteService.rocLocalPopInit();
            log.info("初始化RocLocalPOP" + respBase.getRetflag() + respBase.getRetmsg());
        }

        // 加载触屏模板 touchposdetail
        if (syjMain.getTouchtemplateid() == null || syjMain.getTouchtemplateid() == 0) {
            result.put("touchpostemplate", new ArrayList());
        } else {
            RespBase respBase = touchposdetailService.getdetail(session, syjMain.getTouchtemplateid().toString(), inVo.getMkt(), inVo.getSyjh());
            if (0 == respBase.getRetflag()) {
                result.put("touchpostemplate", ((Map) respBase.getData()).get("touchposdetail"));
            } else {
                result.put("touchpostemplate", new ArrayList());
            }
        }
        //获取虚拟键盘使用模板
        if (syjMain.getSyjpid() == null || StringUtils.isBlank(syjMain.getSyjpid().toString())) {
            log.info("收银机未配置键盘模板");
            result.put("poskeyboard", new ArrayList());
        } else {
            RespBase respBase = poskeyboardtemplateService.searchPoskeyboardtemplateList(session, inVo.getErpCode(), syjMain.getSyjpid().toString());
            if (0 == respBase.getRetflag()) {
                result.put("poskeyboard", ((JSONObject) respBase.getData()).get("poskeyboarddetail"));
            } else {
                result.put("poskeyboard", new ArrayList());
            }
        }
        // 加载电子秤规则信息
        log.info("begin eleRuleResp ------- " + System.currentTimeMillis());
        Map<String, Object> paramsObject = new HashMap<String, Object>();
        paramsObject.put("erpCode", inVo.getErpCode());
        List<Elecscalecoderule> eleRuleResp = elecscalecoderuleService.listByMap(paramsObject);
        if (ArrayUtils.isEmpty(eleRuleResp)) {
            log.info("未定义电子秤规则");
            result.put("elecscalecoderule", new ArrayList());
        } else {
            result.put("elecscalecoderule", JSONArray.toJSON(eleRuleResp));
        }

        //根据收银机的送检标记和送检方获取数据字典信息
        if (syjmainJson.containsKey("JDMS") && !"N".equals(syjmainJson.getString("JDMS").trim())) {
            result = addJDDictDetail(session, syjMain, result);
        }

        String nocodeid = syjGroup.getNocodeid() == null ? null : syjGroup.getNocodeid().toString();

        // 加入常购商品模板信息
        RespBase selfGoodsResp = selfgoodstemplateService.getdetailsNew(session, syjMain, nocodeid, mktgroupcode);
        if (0 != selfGoodsResp.getRetflag()) {
            String errMsg = "未配置常购模板";
            result.put("selfgoodstemplate", new HashMap());
        } else {
            result.put("selfgoodstemplate", ((Map) selfGoodsResp.getData()).get("selfgoodstemplate"));
        }

        log.info("end selfgoodstemplate ------- " + System.currentTimeMillis());
        log.info("begin poscashtemplate ------- " + System.currentTimeMillis());
        //查询该收银机广告模板
        JSONObject adStartegyP = new JSONObject();
        adStartegyP.put("syjgrpid", syjMain.getSyjgroup());//收银机小类
        adStartegyP.put("mkt", syjMain.getMkt());
        adStartegyP.put("erpCode", syjMain.getErpCode());
        ServiceResponse adResp = adstrategytemplateService.searchForSyj(session, syjMain);
        result.put("posadvertisetemplate", adResp.getData());
        log.info("posadvertisetemplate==>{}", JSONObject.toJSON(adResp));

        JSONObject payInHead = new JSONObject();
        payInHead.put("syjh", inVo.getSyjh());
        payInHead.put("mkt", inVo.getMkt());
        payInHead.put("erpCode", inVo.getErpCode());
        long payInCode = payinheadService.getMaxPayInCode(payInHead);
        result.put("payInCode", payInCode);

        result = addExtendInitail(syjMain, result);

        initializeTask.sendWorkLog(session, syjmainJson, WorkLogType.posInit, "开机初始化", timeZone);

        log.info(result.toJSONString());

        return new RespBase(Code.SUCCESS, result.toString(), "init");
    }

}
