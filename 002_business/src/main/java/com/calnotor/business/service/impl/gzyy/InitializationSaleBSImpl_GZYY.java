/*
 * Builds the startup data package a POS terminal receives when it boots, as an override of the
 * inherited initialization service. When the local cache is enabled and the request's net type is
 * not "0", it first asks the cloud for the whole package and returns that reply if it succeeds.
 * Otherwise, with the cache off or the net type "0", it checks the licence remotely and reads the
 * current time. When no early reply is returned, it loads the terminal row, merges its group into
 * it, and reuses the group code and system parameters for later lookups. The result is logged
 * without FTP credentials, a work log is sent and SUCCESS is returned.
 */
package com.calnotor.business.service.impl.gzyy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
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
import com.calnotor.business.dao.PayinheadService;
import com.calnotor.business.dao.PaymentmethodposrefService;
import com.calnotor.business.dao.PaytemplateService;
import com.calnotor.business.dao.PoskeyboardService;
import com.calnotor.business.dao.PoskeyboardtemplateService;
import com.calnotor.business.dao.PostimeService;
import com.calnotor.business.dao.SelfgoodstemplateService;
import com.calnotor.business.dao.ShopService;
import com.calnotor.business.dao.SyjgroupService;
import com.calnotor.business.dao.SyjmainLoginService;
import com.calnotor.business.dao.SyjmainService;
import com.calnotor.business.dao.SyjmainextinfoService;
import com.calnotor.business.dao.SysparaService;
import com.calnotor.business.dao.TouchposdetailService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.model.Channelinfo;
import com.calnotor.business.model.Configdictionarydata;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Ftpaddr;
import com.calnotor.business.model.Paymentmethodposref;
import com.calnotor.business.model.Postime;
import com.calnotor.business.model.Shop;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.model.Syjmainextinfo;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.service.PayModeService;
import com.calnotor.business.service.PosWorkAcountRemoteService;
import com.calnotor.business.service.impl.InitializationSaleBSImpl;
import com.calnotor.business.task.InitializeTask;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.BeanUtil;
import com.calnotor.business.util.HttpClientUtil;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.ReflectUtils;
import com.calnotor.business.vo.InitializationInVo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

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

/**
 * Only initialization and its two HTTP helpers are defined here; initSysParaInfo,
 * syjGrouptosyjmain and changeInitChildrenOut are called unqualified and come from
 * InitializationSaleBSImpl.
 */
public class InitializationSaleBSImpl_GZYY extends InitializationSaleBSImpl implements InitializationSaleBS {

    private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl_GZYY.class);


    /**
     * Selects the behaviour for the offline package. When true, a cloud initialization may be
     * tried first and the terminal row is never updated. When false, the licence is always checked
     * and the IP, version and status rules below run.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;
    @Autowired
    private SyjmainService syjMainService;
    @Autowired
    private SyjmainLoginService syjmainLoginService;
    @Autowired
    private SyjgroupService syjGroupService;
    @Autowired
    private PayModeService payModeService;
    @Autowired
    private ShopService shopService;
    @Autowired
    private PostimeService posTimeService;
    @Autowired
    private SysparaService sysParaService;
    @Autowired
    private PaytemplateService paytemplateService;
    @Autowired
    private ElecscalecoderuleService elecscalecoderuleService;
    @Autowired
    private ConfigdictionarydataService configdictionarydataService;
    @Autowired
    private TouchposdetailService touchposdetailService;
    @Autowired
    private PoskeyboardtemplateService poskeyboardtemplateService;
    @Autowired
    private ChannelinfoService channelinfoService;
    @Autowired
    private PayinheadService payinheadService;
    @Autowired
    private SyjmainextinfoService syjmainextinfoService;
    @Autowired
    InitializeTask initializeTask;
    @Autowired
    private SelfgoodstemplateService selfgoodstemplateService;
    @Autowired
    private FtpaddrService ftpaddrService;
    @Autowired
    private AdstrategytemplateService adstrategytemplateService;
    @Autowired
    private MktgroupdefService mktgroupdefService;
    @Autowired
    private PoskeyboardService poskeyboardService;
    @Autowired
    private PaymentmethodposrefService paymentmethodposrefService;
    /**
     * Used only when GlobalInfo.rocLocalIsOpen is "1", to start local promotion calculation during
     * boot.
     */
    @SoaAnnotation("/apiCalcPopRemoteService.do")
    private CalcPopRemoteService calcPopRemoteService;
    @SoaAnnotation("/apiPosWorkAcountRemoteService.do")
    PosWorkAcountRemoteService posWorkLogServiceImpl;
    /**
     * Expands source item codes into leaf organisation codes or category codes when the grant mode
     * system parameter is 1 or 3.
     */
    @SoaAnnotation("/apiFunctionRemoteService.do")
    public FunctionRemoteService functionRemoteService;

    /**
     * Returns one of three things: an early error code, the cloud reply unchanged, or SUCCESS with
     * a JSONObject holding one key per data set. Optional data sets such as postime, ftpaddr or
     * poskeyboard fall back to an empty list or map instead of failing the call. Missing terminal,
     * group code, group or shop ends the call with an error.
     */
    @Override
    public RespBase<JSONObject> initialization(ServiceSession session, InitializationInVo inVo) {
        // Any nonblank text returned by checkNotNull stops the call and is passed into
        // CODE_100001.
        String nullParam = ReflectUtils.checkNotNull(inVo);
        if (StringUtils.isNotBlank(nullParam)) {
            return Code.CODE_100001.getRespBase(nullParam);
        }
        JSONObject result = new JSONObject();

        //判断是否为脱机包且处于联网状态
        boolean isinternet = localcache && !"0".equals(inVo.getNetType());
        // isinternet is false whenever the cache is disabled, so that configuration always takes
        // the licence branch.
        String currentTime = "";
        if (isinternet){
            // A failed cloud call falls through to the local build below without a licence check,
            // and currentTime keeps its initial value.
            RespBase respBase = internetInitialization(inVo);
            //如果联网初始化成功直接返回相应否则继续本地初始化
            if (Code.SUCCESS.getIndex() == respBase.getRetflag()) {
                return respBase;
            }
        }else {
            // The licence reply's returncode is compared with Code.SUCCESS.getIndex(), and any
            // other value is returned to the caller as is.
            RespBase respBase = checklicense(inVo);
            if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
                return respBase;
            }
            currentTime  = syjMainService.getCurrentTime();
            log.info("当前时间==>{}",currentTime);
        }
        result.put("currentTime",currentTime);
        Map<String, Object> map = new HashMap<>();
        map.put("erpCode", inVo.getErpCode());
        map.put("mkt", inVo.getMkt());
        map.put("syjh", inVo.getSyjh());
        // The terminal is matched on erpCode, mkt and syjh together. If several rows match, only
        // the first is used.
        List<Syjmain> syjMainModelList = syjMainService.listByMap(map, "syjmain");
        // 收银机为空或者不存在
        if (CollectionUtils.isEmpty(syjMainModelList)) {
            return Code.CODE_100002.getRespBase(inVo.getSyjh());
        }

        Syjmain syjMain = syjMainModelList.get(0);
       //运维群组代码信息
        Map<String, Object> groupDefParam = new HashMap<>();
        groupDefParam.put("mkt", syjMain.getMkt());
        groupDefParam.put("erpCode", syjMain.getErpCode());
        // The group code found here scopes the system parameters, pay-in modes and self-goods
        // template below, so a blank code stops initialization.
        String mktgroupcode = mktgroupdefService.getGroupCode(groupDefParam, "mktgroupdef");
        if (StringUtils.isBlank(mktgroupcode)) {
            return Code.CODE_100034.getRespBase();
        }
        result.put("mktgroupcode", mktgroupcode);
        log.info("运维群组代码信息" + mktgroupcode);

        // Selects active parameters for this erpCode that are either group templates (templateType
        // 1 with this mktgroupcode) or shop templates (templateType 2 with the requested mkt). For
        // example, group G1 and shop M01 get the rows of both kinds in one list.
        QueryWrapper<Syspara> sysparaQueryWrapper = new QueryWrapper<>();
        sysparaQueryWrapper.eq("erpCode", syjMain.getErpCode());
        sysparaQueryWrapper.eq("status", "Y");
        sysparaQueryWrapper.and(wrapper ->{
            wrapper.or(wrapper1 -> wrapper1.eq("mktgroupcode", mktgroupcode).eq("templateType", "1"))
                    .or(wrapper1 -> wrapper1.eq("mkt", inVo.getMkt()).eq("templateType", "2"));
        });
        List<Syspara> sysParaList = sysParaService.list(sysparaQueryWrapper,"syspara");
        result.put("syspara", CollectionUtils.isEmpty(sysParaList) ? new ArrayList<>() : sysParaList);
        // sysParaInfo is built from the same list and is read later for grantMode when source
        // items are resolved.
        SysParaInfo sysParaInfo = initSysParaInfo(sysParaList);
        result.put("sysparainfo",sysParaInfo);
        // 校验收银机IP并更新收银机信息
        if (!localcache){
            boolean update = false;
            if (StringUtils.isNotBlank(syjMain.getSyjip()) && !inVo.getIpAddress().equals(syjMain.getSyjip())) {
                if (!"127.0.0.1".equals(inVo.getIpAddress())) {
                    if (!"Y".equals(ModeDetailsVo.getSysParaValue(sysParaList, "201"))) {
                        return Code.CODE_100032.getRespBase(inVo.getSyjh(), syjMain.getSyjip());
                    }
                }
            } else if (!StringUtils.isNotBlank(syjMain.getSyjip())) {
                // With no IP stored, the first address the terminal reports is adopted and saved.
                syjMain.setSyjip(inVo.getIpAddress());
                update = true;
            }
            //更新终端版本号
            if (!inVo.getVersion().equalsIgnoreCase(syjMain.getAppversion())) {
                // The version comparison ignores case, so "V1.2" and "v1.2" cause no write.
                log.info("更新终端版本号:{}", inVo.getVersion());
                syjMain.setAppversion(inVo.getVersion());
                update = true;
            }
            //更新终端状态
            if (!"1".equalsIgnoreCase(syjMain.getSyjcurstatus())) {
                log.info("更新终端状态:{}", "开机");
                // Status "1" is written on every boot where the stored status differs. Boot
                // therefore marks the terminal as started.
                syjMain.setSyjcurstatus("1");
                update = true;
            }
            //更新收银机联网方式
            if (null != inVo.getOfflineMode()) {
                // Any non-null offline mode from the request is written, even if it equals the
                // stored one.
                syjMain.setOfflineMode(inVo.getOfflineMode());
                update = true;
            }
            if (update) {
                // This write happens before the channel code and group values are merged into
                // syjMain, so those merged values are sent to the client but not persisted.
                syjMainService.updateById(syjMain);
            }
        }else {
            log.info("脱机不更新收银机");
        }

        // Looks up the active cloud POS channel of the terminal's entId. The first match's
        // channelCode goes only into the in-memory terminal, and no match just logs.
        Map channelParams = new HashMap<>();
        channelParams.put("entId", syjMain.getEntId());
        channelParams.put("status", "1");
        channelParams.put("isYunPosChannel", "1");
        List<Channelinfo> channelinfos = channelinfoService.listByMap(channelParams,"channelinfo");
        if (ArrayUtils.isNotEmpty(channelinfos)) {
            String channelCode = ((Channelinfo) ArrayUtils.getFirstOne(channelinfos)).getChannelCode();
            syjMain.setChannelCode(channelCode);
        } else {
            log.info("渠道类型channelCode未找到");
        }

        // 查询收银机组信息
        String groupCode = syjMain.getSyjgroup();
        Map param = new HashMap<>();
        param.put("code", groupCode);
        param.put("erpCode", syjMain.getErpCode());
        // The group is matched by the terminal's syjgroup code and erpCode. An empty or null
        // result ends the call with CODE_100004.
        List<Syjgroup> syjGroupList = syjGroupService.listByMap(param, "syjgroup");
        if (null == syjGroupList || 0 == syjGroupList.size()) {
            // 收银机组不存在
            return Code.CODE_100004.getRespBase();
        } else {
            // With duplicate group rows, only the first is used.
            Syjgroup syjGroup = syjGroupList.get(0);

            if (StringUtils.isNotBlank(syjGroup.getSyjpaytemplet())){
                // syjGrouptosyjmain runs only for groups that name a pay template, and it runs
                // before the general property copy below.
                syjGrouptosyjmain(syjGroup,syjMain);
            }
            // 将收银机组信息覆盖到当前收银机上面
            Long ph_key = syjMain.getPhKey();
            log.info("syjmain merge before ===>{}",JSONObject.toJSON(syjMain));
            // Every non-null group property overwrites the terminal's field. phKey is saved before
            // the copy and mkt and phKey are reset after it, so the terminal keeps its own key and
            // the requested shop. The extinfo lookup below depends on that key.
            BeanUtil.copyPropertiesIgnoreNull(syjGroup, syjMain);
            syjMain.setMkt(inVo.getMkt());
            syjMain.setPhKey(ph_key);
            log.info("syjmain merge after ===>{}",JSONObject.toJSON(syjMain));
            // The JSON round trip gives a separate map, so keys added below (updateUrl,
            // sourceitem, ext codes) do not touch the Syjmain entity.
            JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(syjMain));
            if (StringUtils.isNotBlank(syjMain.getUpdateip())) {
                String[] split = syjMain.getUpdateip().split("/");
                if (split.length > 3){
                    jsonObject.put("updateUrl", syjMain.getUpdateip().substring(0, syjMain.getUpdateip().lastIndexOf("/")));
                }else {
                    jsonObject.put("updateUrl",syjMain.getUpdateip());
                }
            }
            String ists = syjMain.getIsts();
            // Source items come from the first case that applies: terminal syjgz when isfantasy is
            // "Y", then "ALL" when ists is "Y", then the group's sourceitem. With none of these,
            // no sourceitem key is added. These fields are read after the group merge, so group
            // values may supply them.
            if (StringUtils.isNotBlank(syjMain.getIsfantasy()) && "Y".equals(syjMain.getIsfantasy())
                    && StringUtils.isNotBlank(syjMain.getSyjgz())) {
                String[] sourceitems = syjMain.getSyjgz().split(",");
                // grantMode is turned into text, so only values 1 and 3 trigger expansion. Any
                // other mode leaves the split array as the answer.
                String grantMode = String.valueOf(sysParaInfo.getGrantMode());
                jsonObject.put("sourceitem",sourceitems);
                if ("1".equals(grantMode)){
                    // Only the first item is tested. "ALL,101" or "0,5" keep the raw array, while
                    // "101,102" is expanded.
                    if ("ALL".equals(sourceitems[0]) || "0".equals(sourceitems[0])){
                        //与之前保持一致
                    }else {
                        JSONObject orgLeafParam = new JSONObject();
                        orgLeafParam.put("erpCode",inVo.getErpCode());
                        orgLeafParam.put("shopCode",inVo.getMkt());
                        orgLeafParam.put("orgCode",syjMain.getSyjgz());
                        // The whole comma-separated syjgz string is sent as orgCode. A retflag of
                        // 0 replaces the array with the returned data, and any other retflag keeps
                        // the array.
                        RespBase respBase = functionRemoteService.searchLeafCodeByOrgCodeInMemory(session,orgLeafParam);
                        if (0 == respBase.getRetflag()){
                            jsonObject.put("sourceitem",respBase.getData());
                        }
                    }
                }else if ("3".equals(grantMode)){
                    if ("ALL".equals(sourceitems[0]) || "0".equals(sourceitems[0])){
                        //与之前保持一致
                    }else {
                        JSONObject categoryParam = new JSONObject();
                        categoryParam.put("erpCode",inVo.getErpCode());
                        categoryParam.put("categoryCode",syjMain.getSyjgz());
                        // Category mode sends the full syjgz string as categoryCode. Only a
                        // retflag of 0 replaces the array with the service's data.
                        RespBase respBase = functionRemoteService.searchCategoryCodeInMemory(session,categoryParam);
                        log.info("查询当前收银机的品类和子集返回："+JSON.toJSONString(respBase));
                        if (0 == respBase.getRetflag()){
                            jsonObject.put("sourceitem",respBase.getData());
                        }
                    }
                }
            } else if ("Y".equals(ists)) {
                // A terminal flagged with ists "Y" gets the plain string "ALL" here, not an array.
                jsonObject.put("sourceitem", "ALL");
            } else if (StringUtils.isNotBlank(syjGroup.getSourceitem())) {
                // Same expansion as the terminal branch above, but driven by the group's
                // sourceitem string.
                String[] sourceitems = syjGroup.getSourceitem().split(",");
                String grantMode = String.valueOf(sysParaInfo.getGrantMode());
                jsonObject.put("sourceitem",sourceitems);
                if ("1".equals(grantMode)){
                    if ("ALL".equals(sourceitems[0]) || "0".equals(sourceitems[0])){
                        //与之前保持一致
                    }else {
                        JSONObject groupOrgParam = new JSONObject();
                        groupOrgParam.put("erpCode",inVo.getErpCode());
                        groupOrgParam.put("shopCode",inVo.getMkt());
                        groupOrgParam.put("orgCode",syjGroup.getSourceitem());
                        RespBase respBase = functionRemoteService.searchLeafCodeByOrgCodeInMemory(session,groupOrgParam);
                        if (0 == respBase.getRetflag()){
                            jsonObject.put("sourceitem",respBase.getData());
                        }
                    }
                }else if ("3".equals(grantMode)){
                    if ("ALL".equals(sourceitems[0]) || "0".equals(sourceitems[0])){
                        //与之前保持一致
                    }else {
                        JSONObject groupCategoryParam = new JSONObject();
                        groupCategoryParam.put("erpCode",inVo.getErpCode());
                        groupCategoryParam.put("categoryCode",syjGroup.getSourceitem());
                        RespBase respBase = functionRemoteService.searchCategoryCodeInMemory(session,groupCategoryParam);
                        log.info("查询当前收银机的品类和子集返回："+JSON.toJSONString(respBase));
                        if (0 == respBase.getRetflag()){
                            jsonObject.put("sourceitem",respBase.getData());
                        }
                    }
                }
            }
            //查找扩展信息
            map = new HashMap<>();
            // The lookup uses the terminal's own phKey, which is why it was restored after the
            // group copy.
            map.put("syjmainid", syjMain.getPhKey());
            List<Syjmainextinfo> syjmainextinfos = syjmainextinfoService.listByMap(map,"syjmainextinfo");
            if (null != syjmainextinfos && syjmainextinfos.size() > 0) {
                for (Syjmainextinfo syjmainextinfo : syjmainextinfos) {
                    // Each extension is added as a top-level key. An extension whose code matches
                    // an existing key, such as sourceitem or updateUrl, overwrites it, and among
                    // duplicate codes the last row wins.
                    jsonObject.put(syjmainextinfo.getCode(), syjmainextinfo.getValue());
                }
            }

            JSONObject login_jy = new JSONObject();
            login_jy.put("vmkt", syjMain.getMkt());
            login_jy.put("vworkstation", syjMain.getSyjh());
            login_jy.put("vipaddress", syjMain.getSyjip());
            // The syjmain key is filled only after the extensions are applied, so the client sees
            // the final merged object.
            result.put("syjmain", JSONObject.toJSON(jsonObject));

            // 退货原因及订单类型字典
            JSONArray thyy = new JSONArray();
            JSONArray ddlx = new JSONArray();
            // Both dictionaries come from one query and are split by dictCode into threason and
            // ddlx. Either array is left empty when no rows have its code.
            QueryWrapper<Configdictionarydata> queryWrapper = new QueryWrapper<>();
            queryWrapper.in("dictCode", Arrays.asList("THYY", "DDLX"));
            List<Configdictionarydata> configdictionarydataList = configdictionarydataService.list(queryWrapper,"configdictionarydata");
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

            // 查询门店并当前收银机所属门店信息
            param = new HashMap<>();
            param.put("shopCode", inVo.getMkt());
            // The shop is matched by the requested mkt only, not by erpCode.
            List<Shop> mktList = shopService.listByMap(param,"shop");
            if (null == mktList || 0 == mktList.size()) {
                // This error return comes after the terminal row may already have been updated
                // above.
                return Code.CODE_100005.getRespBase(inVo.getMkt());
            } else {
                Shop mktInfo = mktList.get(0);
                result.put("mktinfo", JSONObject.toJSON(mktInfo));
            }
            log.info("end mktList ------- " + System.currentTimeMillis());

            // 获取收银机付款模板下的支付方式
            String paytemplet = syjMain.getSyjpaytemplet();
            // The pay template named by the merged terminal (possibly from its group) is expanded
            // into pay modes for this shop and erpCode.
            JSONObject results = paytemplateService.getPayTemplateItem(session,inVo.getMkt(), paytemplet, inVo.getErpCode());
            log.info("paymode:>>>>>>{}", results);
            if (null != results) {
                // Only the first paymode entry is used. If it has no paymentMethod array, no
                // paymode key is put into the result.
                JSONObject paymode = results.getJSONArray("paymode").getJSONObject(0);
                if (paymode.containsKey("paymentMethod") && null != paymode.getJSONArray("paymentMethod")) {
                    JSONArray paymentMethodList = paymode.getJSONArray("paymentMethod");
                    for (int i = 0; i < paymentMethodList.size(); i++) {
                        JSONObject paymentMethod = paymentMethodList.getJSONObject(i);
                        if (paymentMethod.containsKey("children") && null != paymentMethod.getJSONArray("children")) {
                            // A method with children has its children array normalised through
                            // changeInitChildrenOut.
                            JSONArray children = changeInitChildrenOut(paymentMethod.getJSONArray("children"));
                            paymentMethod.put("children", children);
                        } else {
                            // A method without children is wrapped in a one-element array,
                            // normalised the same way, and written back at index i. Every list
                            // element therefore passes through changeInitChildrenOut.
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.add(paymentMethod);
                            paymentMethod = changeInitChildrenOut(jsonArray).getJSONObject(0);
                            paymentMethodList.set(i, paymentMethod);
                        }
                    }
                    result.put("paymode", paymentMethodList);
                }

            } else {
                log.info("收银机{}没有找到付款模板!",syjMain.getSyjh());
                result.put("paymode", new ArrayList<>());
            }
            //支付方式关系
            map = new HashMap<>();
            map.put("erpCode",syjMain.getErpCode());
            map.put("entId",syjMain.getEntId());
            // Pay-method-to-POS relations are scoped by erpCode and entId. An empty result is
            // logged and sent as an empty list.
            List<Paymentmethodposref> paymentmethodposrefList = paymentmethodposrefService.listByMap(map,"paymentmethodposref");
            if (ArrayUtils.isEmpty(paymentmethodposrefList)){
                String errMsg = "主数据返回支付方式与pos不可见支付方式关系为空";
                log.info(errMsg);
                result.put("paymentmethodposref",new ArrayList<>());
            }else {
                result.put("paymentmethodposref",paymentmethodposrefList);
            }
            // Pay-in modes are looked up by erpCode and mktgroupcode only. Any non-zero retflag
            // yields an empty list instead of an error.
            RespBase payinResp = payModeService.getPayInMode(session,null, inVo.getErpCode(), mktgroupcode);
            if (0 != payinResp.getRetflag()) {
                String errMsg = "库中找不到该收银机的缴款模板或支付方式：" + inVo.getSyjh();
                log.info(errMsg);
                result.put("payinmode", new ArrayList<>());
            } else {
                log.info("payinmode ---  " + JSONObject.toJSONString(payinResp));
                result.put("payinmode", ((Map) payinResp.getData()).get("payinmode"));
            }
            log.info("end getPayInMode ------- " + System.currentTimeMillis());

            log.info("begin ftpaddrList ------- " + System.currentTimeMillis());
            Map ftpParam = new HashMap<>();
            ftpParam.put("erpCode", syjMain.getErpCode());
            ftpParam.put("mkt", inVo.getMkt());
            ftpParam.put("statu", "1");
            // Only active FTP entries (statu "1") for this erpCode and shop count, and the first
            // one is used.
            List<Ftpaddr> ftpaddrList = ftpaddrService.listByMap(ftpParam);
            if (ArrayUtils.isEmpty(ftpaddrList)) {
                log.info("未配置ftp信息!");
                result.put("ftpaddr", new HashMap<>());
                result.put("printtemplate", new HashMap<>());
            } else {
                Ftpaddr ftpAddr = (Ftpaddr) ArrayUtils.getFirstOne(ftpaddrList);
                result.put("ftpaddr", ftpAddr);
                // 配置printtemplate打印模板配置
                String rootPath = "/";
                // The print template path is built from the request. For example, erpCode "E1" and
                // mkt "M01" give "/E1/M01/printtemplate" on the same FTP host and account.
                String ftppath = rootPath + inVo.getErpCode() + "/" + inVo.getMkt() + "/printtemplate";
                JSONObject ftpaddr = new JSONObject();
                ftpaddr.put("ftpaddress", ftpAddr.getFtpaddress());
                ftpaddr.put("port", ftpAddr.getPort());
                ftpaddr.put("userid", ftpAddr.getUserid());
                ftpaddr.put("passwd", ftpAddr.getPasswd());
                ftpaddr.put("ftppath", ftppath);
                result.put("printtemplate", ftpaddr);
            }

            // 查询用户下班次
            param = new HashMap<>();
            param.put("statu", "1");
            param.put("erpCode", inVo.getErpCode());
            // Shifts are loaded for the whole erpCode, not per shop or terminal.
            List<Postime> posTimeModels = posTimeService.listByMap(param,"postime");
            if (null == posTimeModels || 0 == posTimeModels.size()) {
                log.info("没找到班次信息");
                result.put("postime", new ArrayList<>());
            } else {
                result.put("postime", JSONArray.toJSON(posTimeModels));
            }
            // 初始化本地促销计算
            if ("1".equals(GlobalInfo.rocLocalIsOpen)) {
                // The promotion init reply is only logged, so its failure does not affect startup.
                RespBase<String> respBase = calcPopRemoteService.rocLocalPopInit();
                log.info("初始化RocLocalPOP" + respBase.getRetflag() + respBase.getRetmsg());
            }
            // 自定义触摸屏模板 touchtemplateid
            if (syjMain.getTouchtemplateid() != null && syjMain.getTouchtemplateid() != 0L) {
                // A null or zero touchtemplateid skips the lookup. A non-zero retflag also gives
                // an empty list.
                RespBase respBase = touchposdetailService.getdetail(session,syjMain.getTouchtemplateid().toString(), inVo.getMkt(), inVo.getSyjh());
                if (0 == respBase.getRetflag()) {
                    result.put("touchpostemplate",((Map)respBase.getData()).get("touchposdetail"));
                } else {
                    result.put("touchpostemplate", new ArrayList<>());
                }
            } else {
                result.put("touchpostemplate", new ArrayList<>());
            }
            // 获取pos键盘模板
            if (null != syjMain.getSyjpid() && StringUtils.isNotBlank(syjMain.getSyjpid().toString())) {
                // The keyboard template is looked up by the terminal's syjpid, and its
                // poskeyboarddetail entry is sent on success.
                RespBase respBase=	poskeyboardtemplateService.searchPoskeyboardtemplateList(session,inVo.getErpCode(), syjMain.getSyjpid().toString());
                if(0 == respBase.getRetflag()){
                    result.put("poskeyboard",((JSONObject)respBase.getData()).get("poskeyboarddetail"));
                }else{
                    result.put("poskeyboard", new ArrayList<>());
                }
            } else {
                log.info("收银机未配置键盘模板");
                result.put("poskeyboard", new ArrayList<>());
            }
            // 电子秤规则
            log.info("begin eleRuleResp ------- " + System.currentTimeMillis());
            Map<String, Object> paramsObject = new HashMap<>();
            paramsObject.put("erpCode", inVo.getErpCode());
            // Scale barcode rules apply to the whole erpCode.
            List<Elecscalecoderule> eleRuleResp = elecscalecoderuleService.listByMap(paramsObject);
            if (ArrayUtils.isEmpty(eleRuleResp)) {
                log.info("未定义电子秤规则");
                result.put("elecscalecoderule", new ArrayList<>());
            } else {
                result.put("elecscalecoderule", JSONArray.toJSON(eleRuleResp));
            }
            // 获取常购商品模板
            String nocodeid = syjGroup.getNocodeid() == null ? null : syjGroup.getNocodeid().toString();
            // nocodeid comes from the group row itself rather than the merged terminal. A non-zero
            // retflag sends an empty map.
            RespBase selfGoodsResp = selfgoodstemplateService.getdetailsNew(session,syjMain,nocodeid,mktgroupcode);
            if (0 != selfGoodsResp.getRetflag()) {
                String errMsg = "未配置常购模板";
                result.put("selfgoodstemplate", new HashMap<>());
            } else {
                result.put("selfgoodstemplate", ((Map)selfGoodsResp.getData()).get("selfgoodstemplate"));
            }
            log.info("end selfgoodstemplate ------- " + System.currentTimeMillis());

            // 开机播放广告模板
            log.info("begin poscashtemplate ------- " + System.currentTimeMillis());
            JSONObject adStartegyP = new JSONObject();
            adStartegyP.put("syjgrpid", syjMain.getSyjgroup());
            adStartegyP.put("mkt", syjMain.getMkt());
            adStartegyP.put("erpCode", syjMain.getErpCode());
            // Adverts are chosen by the terminal's group code, shop and erpCode. The response data
            // is stored whether or not the lookup succeeded.
            ServiceResponse adResp = adstrategytemplateService.searchForSyj(session,syjMain.getSyjgroup(),syjMain.getMkt(),syjMain.getErpCode());
            result.put("posadvertisetemplate", adResp.getData());
            log.info("posadvertisetemplate==>{}",JSONObject.toJSON(adResp));

            JSONObject payInHead = new JSONObject();
            payInHead.put("syjh", inVo.getSyjh());
            payInHead.put("mkt", inVo.getMkt());
            payInHead.put("erpCode", inVo.getErpCode());
            // The highest pay-in code for this terminal, shop and erpCode is sent so that the
            // client can continue numbering.
            long payInCode = payinheadService.getMaxPayInCode(payInHead);
            result.put("payInCode", payInCode);
            // 日志中不输出ftp账号密码
            JSONObject logResult = (JSONObject) result.clone();
            // The keys are removed from the clone only, so result still carries ftpaddr and
            // printtemplate for the client while the log omits them.
            logResult.remove("ftpaddr");
            logResult.remove("printtemplate");
            log.info("result==>{}",JSONObject.toJSON(logResult));
            // 工作日志
            initializeTask.sendWorkLog(session,jsonObject, WorkLogType.posInit, "开机初始化");
            // The work log receives the merged terminal JSON, and it is sent only on this success
            // path.
            return new RespBase<>(Code.SUCCESS, result, "init");

        }
    }

    /**
     * Checks the terminal's licence against the cloud service and returns its returncode as
     * retflag, with the data field as message when the code is non-zero. A blank reply, any thrown
     * exception, or a reply without returncode (which fails when unboxed) gives CODE_100036.
     */
    private RespBase checklicense(InitializationInVo inVo) {
        try {
            //1.获取域名
            String[] urlSplite = GlobalInfo.cloudUrl.split("/");
            String domain = urlSplite[0]+"/"+urlSplite[1]+"/"+urlSplite[2];
            //2.组装请求URL
            String url = domain+"/amp-openapi-service/rest?method=pos.syjmain.initializationAndroid&shop_code="+inVo.getMkt()+"&productCode=ipos&terminalCode="+inVo.getSyjh()+"&token=TOKEN_PLACEHOLDER&ent_id=0";
            //组装请求参数
            JSONObject request = new JSONObject();
            // The body carries the terminal's identity (erpCode, ipAdress, mkt, syjh, version)
            // under command INITCERTIFY. The same shop and terminal also appear in the query
            // string.
            request.put("command_id", "INITCERTIFY");
            request.put("erpCode", inVo.getErpCode());
            request.put("ipAdress", inVo.getIpAddress());
            request.put("mkt", inVo.getMkt());
            request.put("syjh", inVo.getSyjh());
            request.put("version", inVo.getVersion());
            //3.发送请求
            log.info("校验许可证URL==>{}",url);
            log.info("校验许可证开始:{}",request.toJSONString());
            // The call is synchronous, so startup waits for the licence reply.
            String response = HttpClientUtil.postJson(url, JSONObject.toJSONString(request));

            log.info("校验许可证返回==>{}", response);
            if (StringUtils.isNotBlank(response)) {
                RespBase respBase = new RespBase();
                JSONObject jsonResponse = JSONObject.parseObject(response);
                // Only the numeric returncode is read. It is compared with Code.SUCCESS.getIndex()
                // by the caller.
                int retFlag = jsonResponse.getInteger("returncode");
                respBase.setRetflag(retFlag);
                if (0 != retFlag){
                    respBase.setRetmsg(jsonResponse.getString("data"));
                }
                return respBase;
            } else {
                return Code.CODE_100036.getRespBase();
            }
        } catch (Exception e) {
            log.info("系统初始化判断许可证异常:", e);
            return Code.CODE_100036.getRespBase();
        }
    }


    /**
     * 收银机联网初始化
     */
    protected RespBase internetInitialization(InitializationInVo inVo) {
        // Sends the whole request object as JSON to cloudUrl, with two timeout arguments passed to
        // HttpClientUtils.postJson.
        try {
            log.info("脱机包调用线上初始化接口url:{}|参数:{}",GlobalInfo.cloudUrl,JSONObject.toJSONString(inVo));
            // 发送HTTP请求
            String response = HttpClientUtils.postJson(GlobalInfo.cloudUrl,"UTF-8",JSONObject.toJSONString(inVo),5000,15000);
            log.info("脱机包调用线上初始化接口返回{}", response);
            if (StringUtils.isNotBlank(response)) {
                // The reply is parsed twice. The typed parse keeps the fields that let the caller
                // return it directly, and the raw parse supplies returncode, which overrides
                // retflag. A failing code takes its message from the data field.
                RespBase respBase = JSONObject.parseObject(response, RespBase.class);
                JSONObject jsonResponse = JSONObject.parseObject(response);
                int retFlag = jsonResponse.getInteger("returncode");
                respBase.setRetflag(retFlag);
                if (0 != retFlag){
                    respBase.setRetmsg(jsonResponse.getString("data"));
                }
                return respBase;
            }
        } catch (Exception e) {
            log.info("系统初始化连接线上异常:",e);
        }
        // An empty reply or any error returns CODE_90, which makes initialization continue
        // locally.
        return new RespBase<>(Code.CODE_90);
    }

}
