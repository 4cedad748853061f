/*
 * Overrides two endpoints of a base POS initialization service. getConfig reads one terminal
 * record and its key/value extension rows into a flat JSON of connection, device, bank and UI
 * settings, filling blanks with fixed defaults. initialization validates input and then either
 * forwards the request to the cloud or checks a licence over HTTP, depending on the localcache,
 * checkLicence and netType values. It then loads the terminal and its group, merges them, works
 * out the sale scope, and collects parameters, dictionaries, payment, pay-in, FTP, shift,
 * template, rule and coupon data into one response. All services and both flags are inherited; the
 * terminal row is written back only when localcache is false.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.model.Channelinfo;
import com.calnotor.business.model.Configdictionarydata;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Fdccouponrelation;
import com.calnotor.business.model.Ftpaddr;
import com.calnotor.business.model.Payindiffmode;
import com.calnotor.business.model.Paymentmethodposref;
import com.calnotor.business.model.Postime;
import com.calnotor.business.model.SaleorgModel;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.model.Syjmainextinfo;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.impl.InitializationSaleBSImpl;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.BeanUtil;
import com.calnotor.business.util.HttpClientUtil;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.ReflectUtils;
import com.calnotor.business.util.TimeZoneUtil;
import com.calnotor.business.vo.GetCongfigInVo;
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

/**
 * Declares no state besides the logger; every service it calls and the localcache and checkLicence
 * flags come from InitializationSaleBSImpl, so changing those in the parent changes this class's
 * behaviour.
 */
public class InitializationSaleBSImpl_FDCHK extends InitializationSaleBSImpl {
    private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl_FDCHK.class);

    /**
     * Returns CODE_100002 with the terminal number when no syjmain row matches; every other path
     * returns SUCCESS. Only the first matching terminal and the FTP rows' existence matter; no FTP
     * row field is copied into the result.
     */
    @Override
    public RespBase<JSONObject> getConfig(ServiceSession session, GetCongfigInVo inVo) {
        JSONObject result = new JSONObject();
        result.put("erpCode", inVo.getErpCode());
        result.put("market", inVo.getShopCode());
        result.put("syjh", inVo.getTerminalNo());
        // Counts only FTP rows whose statu is "1" for this erpCode and shop; their contents are
        // ignored here, so any single active row is enough to produce a path.
        Map ftpParam = new HashMap<>();
        ftpParam.put("erpCode",inVo.getErpCode());
        ftpParam.put("mkt",inVo.getShopCode());
        ftpParam.put("statu","1");
        List<Ftpaddr> ftpaddrList = ftpaddrService.listByMap(ftpParam);
        if(ArrayUtils.isEmpty(ftpaddrList)) {
            log.info("未配置ftp信息!");
            // With no active FTP row, ftpPath is an empty map rather than a string, so clients
            // receive a different JSON type in this case.
            result.put("ftpPath", new HashMap<>());
        }else {
            String rootPath = "/";
            // The path is built from the request, not from the FTP row: erpCode "E1" and shop
            // "S01" give "/E1/S01".
            String ftppath = rootPath + inVo.getErpCode() + "/" + inVo.getShopCode();
            result.put("ftpPath", ftppath);
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("erpCode", inVo.getErpCode());
        map.put("mkt", inVo.getShopCode());
        map.put("syjh", inVo.getTerminalNo());
        // Matches on erpCode, mkt and syjh; when several rows match, the first one is used.
        List<Syjmain> syjMainModelList = syjMainService.listByMap(map, "syjmain");
        if (null == syjMainModelList || 0 == syjMainModelList.size()) {
            return Code.CODE_100002.getRespBase(new Object[] {inVo.getTerminalNo()});
        }

        // 获取主数据收银机表
        Syjmain syjMain = syjMainModelList.get(0);
        JSONObject syjmainextinfoJson = new JSONObject();
        map = new HashMap<>();
        map.put("syjmainid", syjMain.getPhKey());
        List<Syjmainextinfo> syjmainextinfos = syjmainextinfoService.listByMap(map, "syjmainextinfo");

        // Flattens the extension rows into a code-to-value map keyed by syjmainid; when two rows
        // share a code, the later row in the list wins.
        if (null != syjmainextinfos && syjmainextinfos.size() > 0) {
            for (Syjmainextinfo syjmainextinfo : syjmainextinfos) {
                syjmainextinfoJson.put(syjmainextinfo.getCode(), syjmainextinfo.getValue());
            }
        }

        // Values from here to the timeout settings are fixed for every terminal; only
        // cloudEnvironmentPath comes from the request.
        result.put("cDKey", "");
        result.put("cloudEnvironmentPath", inVo.getCloudEnvironmentPath());
        result.put("localEnvironmentPath", "");
        result.put("offEnvironmentPath", "http://127.0.0.1:20088/pos-server-home/logicexposeservice");
        result.put("appUpdate", "https://upgrade.pos-update.example/ZBAndroidPos/");
        result.put("connectTimeout", "60000");
        result.put("receiveTimeout", "60000");
        result.put("popMode", "1");
        result.put("netWorkMode", "2");

        String openOffLine = syjmainextinfoJson.getString("openOffLine");
        // openOffLine is "Y" when the extension value is missing, empty or whitespace; any other
        // text passes through unchanged.
        result.put("openOffLine", StringUtils.isBlank(openOffLine)? "Y" : openOffLine);
        result.put("saveLog", "30");

        // The five customConfig entries are copied as stored, so a terminal without such a row
        // gets a null value under that key.
        result.put("customConfig1", syjmainextinfoJson.get("customConfig1"));
        result.put("customConfig2", syjmainextinfoJson.get("customConfig2"));
        result.put("customConfig3", syjmainextinfoJson.get("customConfig3"));
        result.put("customConfig4", syjmainextinfoJson.get("customConfig4"));
        result.put("customConfig5", syjmainextinfoJson.get("customConfig5"));

        // 未配置时使用默认设备类
        String device = syjmainextinfoJson.getString("device");
        // A blank value counts as missing, so an extension row holding only spaces still selects
        // the default device class.
        result.put("device", StringUtils.isBlank(device) ? "com.calnotor.devices.newlandcposx5.NewLandCposX5Device" : device);

        String scanner = syjmainextinfoJson.getString("scanner");
        // Unlike the other device entries, scanner has no default class; blank gives an empty
        // string.
        result.put("scanner", StringUtils.isBlank(scanner) ? "" : scanner);

        String printer = syjmainextinfoJson.getString("printer");
        result.put("printer", StringUtils.isBlank(printer) ? "com.calnotor.devices.newlandcposx5.NewLandCposX5Printer" : printer);

        String msr = syjmainextinfoJson.getString("msr");
        result.put("msr", StringUtils.isBlank(msr) ? "com.calnotor.devices.newlandcposx5.NewLandCposX5Msr" : msr);

        // defaultIfBlank has the same effect as the isBlank ternaries above: absent, empty or
        // whitespace values take the default.
        result.put("cashBox", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("cashBox"), "com.calnotor.devices.newlandcposx5.NewLandCposX5CashBox"));

        result.put("bankFunc", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("bankFunc"), "com.calnotor.payment.bank.ZhongBaiYinLianBank"));
        // bankOp is a pipe-separated list of codes that is passed through as one string; the
        // default supplies eight codes.
        result.put("bankOp", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("bankOp"), "1|2|3|20|21|22|23|24"));
        result.put("callBankApp", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("callBankApp"), "N"));
        result.put("bankOrderPrint", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("bankOrderPrint"), "Y"));

        result.put("mzkZdh", "");
        // tipShowTime is fixed at 1500 and is not read from the extension rows.
        result.put("tipShowTime", "1500");

        String themeColor = syjmainextinfoJson.getString("themeColor");
        // themeColor and moduleType fall back to fixed names when blank, in the same way as the
        // device entries.
        result.put("themeColor", StringUtils.isBlank(themeColor) ? "themeThree" : themeColor);

        String moduleType = syjmainextinfoJson.getString("moduleType");
        result.put("moduleType", StringUtils.isBlank(moduleType) ? "ZhongBai" : moduleType);

        // The customItem entries are always empty strings, while the customDevice entries below
        // are read from the extension rows and may be null.
        result.put("customItem1", "");
        result.put("customItem2", "");
        result.put("customItem3", "");
        result.put("customItem4", "");
        result.put("customItem5", "");

        result.put("customDevice1", syjmainextinfoJson.get("customDevice1"));
        result.put("customDevice2", syjmainextinfoJson.get("customDevice2"));
        result.put("customDevice3", syjmainextinfoJson.get("customDevice3"));
        result.put("customDevice4", syjmainextinfoJson.get("customDevice4"));
        result.put("customDevice5", syjmainextinfoJson.get("customDevice5"));

        return new RespBase<JSONObject>(Code.SUCCESS, result, "");
    }

    /**
     * 获取POS初始化信息
     */
    @Override
    public RespBase<JSONObject> initialization(ServiceSession session, InitializationInVo inVo) {

        // 入参合法性校验
        String nullParam = ReflectUtils.checkNotNull(inVo);
        // A non-blank result from checkNotNull ends the call with CODE_100001 and passes that text
        // as the message argument.
        if (StringUtils.isNotBlank(nullParam)) {
            log.info("进入异常!");
            return Code.CODE_100001.getRespBase(new Object[] {nullParam});
        }
        // Stays empty unless the licence branch runs, and it is still written to the result, so
        // clients on the other paths receive an empty currentTime.
        String currentTime = "";
        JSONObject result = new JSONObject();
        log.info("localcache=>{},inVo.getNetType()=>{},localcache && !\"0\".equals(inVo.getNetType()=>{}", localcache, inVo.getNetType(), (localcache && !"0".equals(inVo.getNetType())));
        // Cloud-forward mode: a non-blank cloud reply is returned as the whole answer. A blank
        // reply or any exception only gets logged, and the method then continues and builds the
        // response from local data.
        if(localcache && !"0".equals(inVo.getNetType())){
            try {
                log.info("初始化脱机调线上服务!");
                String response = HttpClientUtils.postJson(GlobalInfo.cloudUrl,"UTF-8", JSONObject.toJSONString(inVo),5000,15000);
                log.info("初始化脱机调线上服务返回==>{}",JSONObject.toJSON(response));
                if(StringUtils.isNotBlank(response)) {
                    RespBase respBase = JSONObject.parseObject(response, RespBase.class);
                    JSONObject jsonResponse = JSONObject.parseObject(response);
                    // If returncode is missing, unboxing the null Integer throws; the catch below
                    // absorbs it and local building continues.
                    int retFlag = jsonResponse.getInteger("returncode");
                    respBase.setRetflag(retFlag);
                    // On any non-zero code the error text is taken from the data field of the
                    // reply and placed in retmsg.
                    if(0 != retFlag) {
                        respBase.setRetmsg(jsonResponse.getString("data"));
                    }
                    return respBase;
                }else{
                    log.info("系统线上初始化接口访问失败==>{}",response);
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.info("系统初始化连接线上异常:",e);
            }
        }else if(!"0".equals(inVo.getNetType()) && checkLicence) {
            //校验许可证
            try {
                String[] urlSplite = GlobalInfo.cloudUrl.split("/");
                String domain = urlSplite[0] + "/" + urlSplite[1] + "/" + urlSplite[2];
                String url = domain + "/amp-openapi-service/rest?method=pos.syjmain.initializationAndroid&shop_code="+inVo.getMkt()+"&productCode=ipos&terminalCode="+inVo.getSyjh()+"&token=TOKEN_PLACEHOLDER&ent_id=0";
                JSONObject request = new JSONObject();
                request.put("erpCode",inVo.getErpCode());
                request.put("command_id","INITCERTIFY");
                request.put("ipAdress",inVo.getIpAddress());
                request.put("mkt",inVo.getMkt());
                request.put("syjh",inVo.getSyjh());
                request.put("version",inVo.getVersion());
                log.info("校验许可证URL==>{}",url);
                log.info("校验许可证开始:{}",JSONObject.toJSON(request));
                String response = HttpClientUtil.postJson(url,JSONObject.toJSONString(request));
                log.info("校验许可证返回==>{}",response);
                if(StringUtils.isNotBlank(response)) {
                    RespBase respBase = JSONObject.parseObject(response, RespBase.class);
                    JSONObject jsonResponse = JSONObject.parseObject(response);
                    int retFlag = jsonResponse.getInteger("returncode");
                    respBase.setRetflag(retFlag);
                    // Two codes are accepted: Code.SUCCESS's index and 666666. Any other code
                    // returns the remote reply at once, with retmsg taken from data.
                    if(Code.SUCCESS.getIndex() != respBase.getRetflag() && 666666 != respBase.getRetflag()) {
                        respBase.setRetmsg(jsonResponse.getString("data"));
                        return respBase;
                    }
                    // Only the 666666 code adds a license entry, holding the remote data; a plain
                    // success adds nothing.
                    if(666666 == respBase.getRetflag()){
                        result.put("license",respBase.getData());
                    }
                }
            } catch (Exception e) {
                log.info("系统初始化判断许可证异常:",e);
                return Code.CODE_100036.getRespBase();
            }
            // Fetched only after the licence check passes or its reply is blank, so a rejected
            // licence never reaches this call.
            currentTime = syjMainService.getCurrentTime();// 获取当前服务器时间
            log.info("当前时间==>{}", currentTime);
        }
        result.put("currentTime",currentTime);
        // 获取收银机信息
        log.info("begin syjMainModelList ------- " + System.currentTimeMillis());

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("erpCode", inVo.getErpCode());
        map.put("mkt", inVo.getMkt());
        map.put("syjh", inVo.getSyjh());
        // Same lookup as in getConfig, but with mkt and syjh from this request; the first matching
        // row is used.
        List<Syjmain> syjMainModelList = syjMainService.listByMap(map, "syjmain");
        if (null == syjMainModelList || 0 == syjMainModelList.size()) {
            return Code.CODE_100002.getRespBase(new Object[] {inVo.getSyjh()});
        }

        Syjmain syjMain = syjMainModelList.get(0);

        // 读取节点编号
        Map<String, Object> groupDefParam = new HashMap();
        groupDefParam.put("mkt", syjMain.getMkt());
        groupDefParam.put("erpCode", syjMain.getErpCode());
        //调用运维计算
        String mktgroupcode = mktgroupdefService.getGroupCode(groupDefParam, "mktgroupdef");
        // A blank group code stops the call with CODE_100034; the parameter query, pay-in lookup
        // and common-goods lookup below all depend on this code.
        if (StringUtils.isBlank(mktgroupcode)) {
            return Code.CODE_100034.getRespBase();
        }
        // 运维群组
        result.put("mktgroupcode",mktgroupcode);
        log.info("运维群组代码信息" + mktgroupcode);

        log.info("begin sysParaList ------- " + System.currentTimeMillis());
        QueryWrapper<Syspara> sysparaQueryWrapper = new QueryWrapper<>();
        sysparaQueryWrapper.eq("erpCode",syjMain.getErpCode());
        sysparaQueryWrapper.eq("status","Y");
        // Selects active parameters for the erpCode that are either group templates (templateType
        // 1) for this mktgroupcode or shop templates (templateType 2) for this mkt; both kinds
        // come back in one list.
        sysparaQueryWrapper.and(wrapper -> wrapper.or(wrapper2 -> wrapper2.eq("mktgroupcode",mktgroupcode).eq("templateType","1"))
        .or(wrapper3->wrapper3.eq("mkt",inVo.getMkt()).eq("templateType","2")));
        List<Syspara> sysParaList = sysParaService.list(sysparaQueryWrapper,"syspara");
        if (null == sysParaList || 0 == sysParaList.size()) {
            log.info("没找到系统参数");
            result.put("syspara", new ArrayList<>());
        }else{
            result.put("syspara", JSONArray.toJSON(sysParaList));
        }

        log.info("end sysParaList ------- " + System.currentTimeMillis());

        // 初始化配置参数信息
        SysParaInfo sysParaInfo = initSysParaInfo(sysParaList);
        result.put("sysparainfo", JSONArray.toJSON(sysParaInfo));

        String timeZone = sysParaInfo.getTimeZone();
        if (StringUtils.isNotBlank(timeZone)) {
            // Overwrites the currentTime placed earlier; this also runs when currentTime is still
            // empty, and localcache is passed through to the conversion.
            result.put("currentTime", TimeZoneUtil.ConvertTimeByTimeZone(currentTime, timeZone, localcache));
        }

        // Online mode validates the caller's IP and persists terminal changes; offline mode
        // changes only the in-memory copy of the terminal.
        if (!localcache) {

            // Collects every change so the terminal row is written at most once, by a single
            // updateById after all checks.
            boolean update = false;

            // 设置云POS获取的初始化信息
            if (StringUtils.isNotBlank(syjMain.getSyjip())) {

                // 收银机综IP和调用初始化接口的IP不一致
                if (!inVo.getIpAddress().equals(syjMain.getSyjip())) {

                    // 是否来自本地请求或线下系统参数支持流动收银机
                    if (!"127.0.0.1".equals(inVo.getIpAddress()) && !"Y".equals(ModeDetailsVo.getSysParaValue(sysParaList, "201"))) {
                        // 返回对应信息到前端
                        return Code.CODE_100032.getRespBase(new Object[] {inVo.getSyjh(), syjMain.getSyjip()});
                    }
                }
            } else {
                // The first call from a terminal with no stored IP binds it to the caller's IP,
                // and that value is saved by the update below.
                syjMain.setSyjip(inVo.getIpAddress());

                update = true;
            }

            // 收银机版本号不一致时,更新数据库版本号
            if (StringUtils.isNotBlank(inVo.getVersion()) && !inVo.getVersion().equalsIgnoreCase(syjMain.getAppversion())) {
                log.info("更新终端版本号:{}", inVo.getVersion());

                syjMain.setAppversion(inVo.getVersion());

                update = true;
            }

            // 更新收银机状态
            if (!"1".equalsIgnoreCase(syjMain.getSyjcurstatus())) {
                log.info("更新终端状态:{}", "开机");

                syjMain.setSyjcurstatus("1");

                update = true;
            }

            // Any non-null offlineMode from the request overwrites the stored value, including one
            // equal to the current value.
            if (null != inVo.getOfflineMode()) {
                syjMain.setOfflineMode(inVo.getOfflineMode());

                update = true;
            }

            if (update) {
                syjMainService.updateById(syjMain);
            }

        } else {

            // 脱机也更新版本号
            if (StringUtils.isNotBlank(inVo.getVersion()) && !inVo.getVersion().equalsIgnoreCase(syjMain.getAppversion())) {

                log.info("更新脱机版本号:{}", inVo.getVersion());

                syjMain.setAppversion(inVo.getVersion());
            }

            log.info("脱机不更新收银机");
        }

        // 查询云pos渠道类型
        Map channelParams = new HashMap();
        // Takes the channel code from the first active channel that has isYunPosChannel set to "1"
        // for the entId and erpCode; it is set on the bean only and reaches the client through the
        // serialized syjmain.
        channelParams.put("entId", syjMain.getEntId());
        channelParams.put("status", "1");
        channelParams.put("isYunPosChannel", "1");
        channelParams.put("erpCode", syjMain.getErpCode());
        List<Channelinfo> channelinfos = channelinfoService.listByMap(channelParams, "channelinfo");
        if (ArrayUtils.isNotEmpty(channelinfos)) {
            String channelCode = ArrayUtils.getFirstOne(channelinfos).getChannelCode();
            syjMain.setChannelCode(channelCode);
        } else {
            log.info("渠道类型channelCode未找到");
        }

        // 获取返回的组信息
        String groupCode = syjMain.getSyjgroup();
        Map param = new HashMap<>();
        // The group is found by the terminal's syjgroup code; when no group exists, all the work
        // below is skipped and the final error is returned.
        param.put("code", groupCode);
        param.put("erpCode", syjMain.getErpCode());

        List<Syjgroup> syjGroupList = syjGroupService.listByMap(param, "syjgroup");
        if (null != syjGroupList && 0 != syjGroupList.size()) {
            Syjgroup syjGroup = syjGroupList.get(0);

            // syjGrouptosyjmain is called only when the group has a pay template; the property
            // copy below runs in every case.
            if (StringUtils.isNotBlank(syjGroup.getSyjpaytemplet())) {
                this.syjGrouptosyjmain(syjGroup, syjMain);
            }

            // Saved before the merge because the group bean's own key would otherwise overwrite
            // the terminal's key, which later lookups need.
            Long ph_key = syjMain.getPhKey();

            log.info("syjmain merge before ===>{}", JSONObject.toJSON(syjMain));

            // 合并组到收银机属性时,不能改变PH_KEY
            BeanUtil.copyPropertiesIgnoreNull(syjGroup, syjMain);
            // 克隆后重新设值mkt,防止mkt信息出错
            syjMain.setMkt(inVo.getMkt());
            syjMain.setPhKey(ph_key);
            log.info("syjmain merge after ===>{}", JSONObject.toJSON(syjMain));

            // From here on, syjmainJson is a separate JSON copy of the bean: updateUrl, sourceitem
            // and extension values are added to the copy only, while syjMain keeps the merged bean
            // values used by later lookups.
            JSONObject syjmainJson = JSONObject.parseObject(JSONObject.toJSONString(syjMain));

            if (StringUtils.isNotBlank(syjMain.getUpdateip())) {
                String[] split = syjMain.getUpdateip().split("/");
                if (split.length>3){
                    syjmainJson.put("updateUrl", syjMain.getUpdateip().substring(0,syjMain.getUpdateip().lastIndexOf("/")));
                }else {
                    syjmainJson.put("updateUrl", syjMain.getUpdateip());
                }
            }

            // 设置可销售范围
            String ists = syjMain.getIsts();
            // The terminal's own syjgz decides the sale scope only when isfantasy is "Y" and syjgz
            // is non-blank; otherwise the group's sourceitem is used.
            if (StringUtils.isNotBlank(syjMain.getIsfantasy())
                    && "Y".equals(syjMain.getIsfantasy())
                    && StringUtils.isNotBlank(syjMain.getSyjgz())) {

                String[] sourceitems = syjMain.getSyjgz().split(",");

                String grantMode = String.valueOf(sysParaInfo.getGrantMode());

                // A "Y" in ists sets ALL here, but the grantMode lookups below do not check ists,
                // so a successful lookup replaces this value.
                if ("Y".equals(ists)) {
                    syjmainJson.put("sourceitem", "ALL");

                } else {
                    syjmainJson.put("sourceitem", sourceitems);
                }

                // grantMode 1 expands the whole comma-joined syjgz through an org-code lookup, and
                // grantMode 3 through a category lookup. Any other mode keeps the split array, and
                // a first element of ALL or 0 skips the lookup.
                if ("1".equals(grantMode)) {
                    if (!"ALL".equals(sourceitems[0])  && !"0".equals(sourceitems[0])) {

                        JSONObject o = new JSONObject();
                        o.put("erpCode", inVo.getErpCode());
                        o.put("shopCode", inVo.getMkt());
                        o.put("orgCode", syjMain.getSyjgz());

                        RespBase resp = functionRemoteService.searchLeafCodeByOrgCodeInMemory(session, o);
                        // A non-zero retflag keeps whatever sourceitem was already set, so a
                        // failed lookup falls back to the raw split codes or ALL.
                        if (0 == resp.getRetflag()) {
                            syjmainJson.put("sourceitem", resp.getData());
                        }
                    }

                } else if ("3".equals(grantMode)) {
                    if (!"ALL".equals(sourceitems[0]) && !"0".equals(sourceitems[0])) {

                        JSONObject o = new JSONObject();
                        o.put("erpCode", inVo.getErpCode());
                        o.put("categoryCode", syjMain.getSyjgz());

                        RespBase resp = functionRemoteService.searchCategoryCodeInMemory(session, o);
                        log.info("查询当前收银机的品类和子集返回："+JSON.toJSONString(resp));

                        if (0 == resp.getRetflag()) {
                            syjmainJson.put("sourceitem", resp.getData());
                        }
                    }
                }

            } else {
                // On the group path, ists "Y" means ALL with no remote lookup; a blank group
                // sourceitem sets no sourceitem here.
                if ("Y".equals(ists)) {

                    syjmainJson.put("sourceitem", "ALL");

                } else {
                    if (StringUtils.isNotBlank(syjGroup.getSourceitem())) {

                        String[] sourceitems = syjGroup.getSourceitem().split(",");

                        String grantMode = String.valueOf(sysParaInfo.getGrantMode());

                        // The split codes are set first so that they remain as the fallback when
                        // the lookup below fails or is skipped.
                        syjmainJson.put("sourceitem", sourceitems);
                        if ("1".equals(grantMode)) {
                            if (!"ALL".equals(sourceitems[0]) && !"0".equals(sourceitems[0])) {

                                JSONObject o = new JSONObject();
                                o.put("erpCode", inVo.getErpCode());
                                o.put("shopCode", inVo.getMkt());
                                o.put("orgCode", syjGroup.getSourceitem());
                                RespBase resp = functionRemoteService.searchLeafCodeByOrgCodeInMemory(session, o);
                                if (0 == resp.getRetflag()) {
                                    syjmainJson.put("sourceitem", resp.getData());
                                }
                            }
                        } else if ("3".equals(grantMode)) {

                            if (!"ALL".equals(sourceitems[0]) && !"0".equals(sourceitems[0])) {
                                JSONObject o = new JSONObject();
                                o.put("erpCode", inVo.getErpCode());
                                o.put("categoryCode", syjGroup.getSourceitem());
                                RespBase resp = functionRemoteService.searchCategoryCodeInMemory(session, o);
                                log.info("查询当前收银机的品类和子集返回："+JSON.toJSONString(resp));
                                if (0 == resp.getRetflag()) {
                                    syjmainJson.put("sourceitem", resp.getData());
                                }
                            }
                        }
                    }
                }
            }

            // 合并收银机扩展信息
            map = new HashMap<>();
            // Uses the restored key, so the extension rows belong to the terminal itself; their
            // codes overwrite keys of the same name taken from the bean.
            map.put("syjmainid", syjMain.getPhKey());
            List<Syjmainextinfo> syjmainextinfos = syjmainextinfoService.listByMap(map, "syjmainextinfo");
            if (null != syjmainextinfos && syjmainextinfos.size() > 0) {
                for (Syjmainextinfo syjmainextinfo : syjmainextinfos) {
                    syjmainJson.put(syjmainextinfo.getCode(), syjmainextinfo.getValue());
                }
            }

            // 小票号模式为1时
            if (1 == sysParaInfo.getFphmMode()) {
                // 去掉前6位
                String curfphm = syjmainJson.getString("syjcurnum");
                if (null != curfphm && curfphm.length() > 6) {
                    syjmainJson.put("syjcurnum", Long.parseLong(curfphm.substring(6)));
                }
            }

            result.put("syjmain", JSONObject.toJSON(syjmainJson));

            // 获取退货原因参数
            JSONArray thyy = new JSONArray();
            JSONArray ddlx = new JSONArray();
            JSONArray instList = new JSONArray();
            QueryWrapper<Configdictionarydata> queryWrapper = new QueryWrapper<>();


            // One query loads the three dictionary codes for the erpCode; the loop sorts rows into
            // three arrays by code and ignores any other code.
            queryWrapper.in("dictCode", Arrays.asList("THYY", "DDLX", "FDCINST"));
            queryWrapper.eq("erpCode", inVo.getErpCode());

            List<Configdictionarydata> configdictionarydataList = configdictionarydataService.list(queryWrapper, "configdictionarydata");

            if (ArrayUtils.isNotEmpty(configdictionarydataList)) {
                for (int i = 0; i < configdictionarydataList.size(); i++) {
                    Configdictionarydata configdictionarydata = configdictionarydataList.get(i);

                    if ("THYY".equals(configdictionarydata.getDictCode())) {
                        thyy.add(JSONObject.toJSON(configdictionarydata));
                    } else if ("DDLX".equals(configdictionarydata.getDictCode())) {
                        ddlx.add(JSONObject.toJSON(configdictionarydata));
                    } else if ("FDCINST".equals(configdictionarydata.getDictCode())) {
                        instList.add(JSONObject.toJSON(configdictionarydata));
                    }
                }
            }

            // 设置退货原因参数
            result.put("threason", thyy);

            // 获取订单类型参数
            result.put("ddlx", ddlx);
            result.put("instList",instList);

            // 设置市场信息
            Object mktInfo = getMktInfo(inVo.getMkt());
            // A missing shop record ends the call with CODE_100005 even though most of the data
            // has already been gathered.
            if (null == mktInfo) {
                return Code.CODE_100005.getRespBase(new Object[] {inVo.getMkt()});
            }
            result.put("mktinfo", mktInfo);
            log.info("end mktList ------- " + System.currentTimeMillis());

            // With parameter RETURNORG set to "Y", orginfo comes from a single org code: the
            // terminal's syjgz if it is one code other than ALL or 0, otherwise the group's
            // sourceitem, used only when syjgz is blank. For example, syjgz "A1,B2" matches
            // neither case and gives no orginfo.
            if ("Y".equals(ModeDetailsVo.getSysParaValue(sysParaList, "RETURNORG"))) {
                if (StringUtils.isNotBlank(syjMain.getSyjgz())
                        && !"ALL".equals(syjMain.getSyjgz()) && !"0".equals(syjMain.getSyjgz()) && syjMain.getSyjgz().indexOf(',') == -1) {

                    param = new HashMap<>();
                    param.put("shopCode", inVo.getMkt());
                    param.put("erpCode", inVo.getErpCode());
                    param.put("orgCode", syjMain.getSyjgz());
                    List<SaleorgModel> saleorgList = saleorgService.listByMap(param, "saleorg");
                    if (saleorgList != null && saleorgList.size() > 0) {

                        SaleorgModel saleorgModel = saleorgList.get(0);

                        result.put("orginfo", JSONObject.toJSON(saleorgModel));
                    }
                } else if (StringUtils.isBlank(syjMain.getSyjgz()) && StringUtils.isNotBlank(syjGroup.getSourceitem())
                        && !"ALL".equals(syjGroup.getSourceitem()) && !"0".equals(syjGroup.getSourceitem()) && syjGroup.getSourceitem().indexOf(',') == -1) {

                    param = new HashMap<>();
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

            // 设置支付模版
            String paytemplet = syjMain.getSyjpaytemplet();
            // The pay template code comes from the merged bean, so a group template may have
            // replaced the terminal's own.
            JSONObject results = paytemplateService.getPayTemplateItem(session, inVo.getMkt(), paytemplet,inVo.getErpCode());

            log.info("paymode:>>>>>>{}",results);
            // A null result gives an empty paymode list; a result without a paymentMethod array
            // sets no paymode key at all.
            if (null == results) {

                log.info("收银机{}没有找到付款模板!", syjMain.getSyjh());

                // 设置为空列表
                result.put("paymode", new ArrayList());
            } else {
                // Only the first paymode entry is read; any further entries are ignored.
                JSONObject paymode = results.getJSONArray("paymode").getJSONObject(0);
                if (paymode.containsKey("paymentMethod") && null!= paymode.getJSONArray("paymentMethod")) {
                    JSONArray paymentMethodList = paymode.getJSONArray("paymentMethod");

                    for (int i = 0; i < paymentMethodList.size(); i++) {
                        JSONObject paymentMethod = paymentMethodList.getJSONObject(i);

                        // Children are rewritten by changeInitChildrenOut; a parent without
                        // children is wrapped in a one-element array, converted, and put back at
                        // the same index so the list keeps its order and size.
                        if (paymentMethod.containsKey("children") && null!= paymentMethod.getJSONArray("children")) {
                            JSONArray children = changeInitChildrenOut(paymentMethod.getJSONArray("children"));

                            paymentMethod.put("children",children);
                        } else {
                            // 纯父级部转成子级
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.add(paymentMethod);
                            paymentMethod = changeInitChildrenOut(jsonArray).getJSONObject(0);
                            paymentMethodList.set(i,paymentMethod);
                        }
                    }
                    // 设置为支付模板的子集数据
                    result.put("paymode", paymentMethodList);
                }
            }

            // 获取支付方式与pos不可见支付方式对应信息
            map = new HashMap<>();
            map.put("erpCode", syjMain.getErpCode());
            map.put("entId", syjMain.getEntId());
            // Mapping rows are selected by erpCode and entId from the terminal bean; an empty
            // result is sent as an empty list.
            List<Paymentmethodposref> paymentmethodposrefList = paymentmethodposrefService.listByMap(map, "paymentmethodposref");
            if (ArrayUtils.isEmpty(paymentmethodposrefList)) {
                String errMsg = "主数据返回支付方式与pos不可见支付方式关系为空";
                log.info(errMsg);
                // 设置为空列表
                result.put("paymentmethodposref", new ArrayList<>());
            } else {
                result.put("paymentmethodposref", paymentmethodposrefList);
            }

            // 获取pos缴款模式
            RespBase payinResp = payModeService.getPayInMode(session, null, inVo.getErpCode(), mktgroupcode);
            if (0 != payinResp.getRetflag()) {
                String errMsg = "库中找不到该收银机的缴款模板或支付方式：" + inVo.getSyjh();
                log.info(errMsg);
                // 设置为空列表
                result.put("payinmode", new ArrayList<>());
            } else {
                log.info("payinmode ---  "+ JSONObject.toJSONString(payinResp));
                result.put("payinmode", ((Map) payinResp.getData()).get("payinmode"));
            }
            log.info("end getPayInMode ------- " + System.currentTimeMillis());

            log.info("begin payindiffmodes ------- " + System.currentTimeMillis());
            // 获取POS缴款统计对照表
            HashMap diffmap = new HashMap();
            diffmap.put("erpCode", syjMain.getErpCode());
            diffmap.put("reporttype", "1");
            // Only reporttype "1" rows are loaded.
            List<Payindiffmode> payindiffmodes = payindiffmodeService.listByMap(diffmap, "payindiffmode");

            if (ArrayUtils.isEmpty(payindiffmodes)) {
                String errMsg = "主数据返回缴款统计对照关系表为空";
                log.info(errMsg);
                // 设置为空列表
                result.put("payindiffmode", new ArrayList<>());
            } else {
                result.put("payindiffmode", payindiffmodes);
            }

            log.info("end payindiffmodes ------- " + System.currentTimeMillis());
            log.info("begin ftpaddrList ------- " + System.currentTimeMillis());
            // 设置FTP地址信息和打印模版
            Map ftpParam = new HashMap<>();
            ftpParam.put("erpCode",syjMain.getErpCode());
            ftpParam.put("mkt",inVo.getMkt());
            ftpParam.put("statu","1");
            // Same active-row filter as in getConfig, but here the first row's connection data is
            // returned and reused for the print template.
            List<Ftpaddr> ftpaddrList = ftpaddrService.listByMap(ftpParam);
            if(ArrayUtils.isEmpty(ftpaddrList)) {
                log.info("未配置ftp信息!");
                result.put("ftpaddr", new HashMap<>());
                result.put("printtemplate", new HashMap<>());
            }else {
                Ftpaddr ftpAddr = ArrayUtils.getFirstOne(ftpaddrList);
                result.put("ftpaddr", ftpAddr);
                String rootPath = "/";
                String printtemplate = "printtemplate";
                // The XPKD value can come from an extension row merged above, and it selects a
                // sub-folder: erpCode E1, mkt M1 and XPKD "X" give "/E1/M1/printtemplate_X".
                if(syjmainJson.containsKey("XPKD")){
                    printtemplate = printtemplate+"_"+syjmainJson.getString("XPKD");
                }
                String ftppath = rootPath+inVo.getErpCode() + "/" + inVo.getMkt() + "/" + printtemplate;
                JSONObject ftpaddr = new JSONObject();
                ftpaddr.put("ftpaddress", ftpAddr.getFtpaddress());
                ftpaddr.put("port", ftpAddr.getPort());
                ftpaddr.put("userid", ftpAddr.getUserid());
                ftpaddr.put("passwd", ftpAddr.getPasswd());
                ftpaddr.put("ftppath",ftppath);
                result.put("printtemplate",ftpaddr);
            }

            //设置班次信息
            param = new HashMap<>();
            param.put("statu","1");
            param.put("erpCode",inVo.getErpCode());
            // Shifts are selected by erpCode and statu "1" only, not by shop or terminal.
            List<Postime> posTimeModels = posTimeService.listByMap(param, "postime");
            log.info("posTimeModels==>{}",JSONObject.toJSONString(posTimeModels));
            if (null == posTimeModels || 0 == posTimeModels.size()) {
                log.info("没找到班次信息");
                result.put("postime", new ArrayList<>());
            } else {
                result.put("postime", JSONArray.toJSON(posTimeModels));
            }

            // The local promotion engine is initialized only when the global switch is "1"; its
            // result is logged and does not change the response.
            if("1".equals(GlobalInfo.rocLocalIsOpen)){
                RespBase<String> respBase = calcPopRemoteService.rocLocalPopInit();
                // 初始化本地促销引擎
                log.info("初始化RocLocalPOP"+respBase.getRetflag()+respBase.getRetmsg());
            }
            //获取触屏模版
            if (syjMain.getTouchtemplateid() == null || syjMain.getTouchtemplateid() == 0) {
                result.put("touchpostemplate", new ArrayList<>());
            } else {
                //设置触屏模板
                RespBase respBase = touchposdetailService.getdetail(session, syjMain.getTouchtemplateid().toString(), inVo.getMkt(), inVo.getSyjh());
                if (0 == respBase.getRetflag()) {
                    result.put("touchpostemplate", ((Map) respBase.getData()).get("touchposdetail"));
                } else {
                    result.put("touchpostemplate", new ArrayList<>());
                }

            }
            // 设置键盘模板信息
            if (null == syjMain.getSyjpid() || StringUtils.isBlank(syjMain.getSyjpid().toString())) {
                log.info("收银机未配置键盘模板");
                result.put("poskeyboard",new ArrayList<>());
            } else {
                 RespBase respBase = poskeyboardtemplateService.searchPoskeyboardtemplateList(session, inVo.getErpCode(), syjMain.getSyjpid().toString());
                if (0 == respBase.getRetflag()) {
                    result.put("poskeyboard", ((JSONObject) respBase.getData()).get("poskeyboarddetail"));
                } else {
                    result.put("poskeyboard", new ArrayList<>());
                }
            }
            //电子秤打码规则
            log.info("begin eleRuleResp ------- " + System.currentTimeMillis());
            Map<String, Object> paramsObject = new HashMap();
            paramsObject.put("erpCode", inVo.getErpCode());
            // Scale code rules are selected by erpCode alone and shared by every shop and terminal
            // of that erpCode.
            List<Elecscalecoderule> eleRuleResp = elecscalecoderuleService.listByMap(paramsObject);
            if (ArrayUtils.isEmpty(eleRuleResp)) {
                log.info("未定义电子秤规则");
                result.put("elecscalecoderule", new ArrayList<>());
            } else {
                result.put("elecscalecoderule", JSONArray.toJSON(eleRuleResp));
            }
            // 添加京东字典明细
            if (syjmainJson.containsKey("JDMS") && !"N".equals(syjmainJson.getString("JDMS").trim())) {
                result = addJDDictDetail(session, syjMain, result);
            }

            // 常购模板
            String nocodeid = syjGroup.getNocodeid() == null ? null : syjGroup.getNocodeid().toString();
            RespBase selfGoodsResp = selfgoodstemplateService.getdetailsNew(session, syjMain, nocodeid, mktgroupcode);
            // A non-zero retflag gives an empty map rather than a list, which differs from the
            // other templates.
            if (0 != selfGoodsResp.getRetflag()) {
                String errMsg = "未配置常购模板";
                result.put("selfgoodstemplate", new HashMap<>());
            } else {
                result.put("selfgoodstemplate", ((Map) selfGoodsResp.getData()).get("selfgoodstemplate"));
            }
            log.info("end selfgoodstemplate ------- " + System.currentTimeMillis());

            log.info("begin poscashtemplate ------- " + System.currentTimeMillis());

            // 查询广告模板
            JSONObject adStartegyP = new JSONObject();
            adStartegyP.put("syjgrpid", syjMain.getSyjgroup());
            adStartegyP.put("mkt", syjMain.getMkt());
            adStartegyP.put("erpCode", syjMain.getErpCode());

            // The advertising lookup receives the whole merged terminal bean and returns its data
            // unchanged.
            ServiceResponse adResp = adstrategytemplateService.searchForSyj(session, syjMain);
            result.put("posadvertisetemplate", adResp.getData());
            log.info("posadvertisetemplate==>{}",JSONObject.toJSON(adResp));
            // 查询最大缴款单号
            JSONObject payInHead = new JSONObject();
            payInHead.put("syjh", inVo.getSyjh());
            payInHead.put("mkt", inVo.getMkt());
            payInHead.put("erpCode", inVo.getErpCode());
            // The highest pay-in code is looked up per syjh, mkt and erpCode.
            long payInCode = payinheadService.getMaxPayInCode(payInHead);
            result.put("payInCode", payInCode);
            log.info("result==>{}",JSONObject.toJSON(result));

            //查询小票折扣配置
            Map<String, Object> request=new HashMap<>();
            request.put("erpCode",syjMain.getErpCode());
            // Coupon relation rows are selected by erpCode alone and returned without filtering by
            // shop.
            List<Fdccouponrelation> fdccouponrelationList = fdccouponrelationService.listByMap(request, "fdccouponrelation");
            result.put("fdccouponrelationList",JSONArray.toJSON(fdccouponrelationList));

            // 发送终端日志
            initializeTask.sendWorkLog(session, syjmainJson, WorkLogType.posInit, "开机初始化",timeZone);

            return new RespBase<>(Code.SUCCESS, result,"init");

        } else {
            // Reached when the terminal's group code matches no syjgroup row; nothing collected
            // above is returned.
            return Code.CODE_100004.getRespBase();
        }
    }

}
