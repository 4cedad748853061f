/*
 * Answers a point-of-sale terminal's startup and sign-in requests. getConfig returns device and
 * connection settings. initialization builds the full startup bundle: the terminal record merged
 * with its group, system parameters, dictionaries, payment, FTP and template data. login signs
 * operators in; for login type "999" it records a performance cashier card number in Redis under
 * YJCARDNO plus shop code plus terminal number, and getFlowNo later copies that value into the new
 * order's extendFt1. When the inherited localcache flag is set and netType is not "0", login and
 * initialization first forward the request to GlobalInfo.cloudUrl and return its answer if one
 * arrives. Terminal records, system parameters and templates come from the inherited services.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.dao.PaymodedisplayService;
import com.calnotor.business.dao.PosdisparaService;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.sjgw.Posdispara;
import com.calnotor.business.model.Channelinfo;
import com.calnotor.business.model.Configdictionarydata;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Ftpaddr;
import com.calnotor.business.model.Operuser;
import com.calnotor.business.model.Payindiffmode;
import com.calnotor.business.model.Paymentmethodposref;
import com.calnotor.business.model.Paymodedisplay;
import com.calnotor.business.model.Postime;
import com.calnotor.business.model.SaleorgModel;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.model.Syjmainextinfo;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.service.impl.InitializationSaleBSImpl;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.BeanUtil;
import com.calnotor.business.util.HttpClientUtil;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.MD5Util;
import com.calnotor.business.util.ReflectUtils;
import com.calnotor.business.util.TimeZoneUtil;
import com.calnotor.business.vo.GetCongfigInVo;
import com.calnotor.business.vo.GetFlowNoInVo;
import com.calnotor.business.vo.InitializationInVo;
import com.calnotor.business.vo.LoginInVo;
import com.calnotor.business.microBase.ServiceRuntimeException;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description :   初始化
 */
public class InitializationSaleBSImpl_SJGW extends InitializationSaleBSImpl implements InitializationSaleBS {

    private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl_SJGW.class);

    /**
     * Used only by addExtendInitail, to load the payment-mode display rows.
     */
    @Autowired
    private PaymodedisplayService paymodedisplayService;

    /**
     * Used only by getPosdispara, to query shelf-life discount ranges.
     */
    @Autowired
    private PosdisparaService posdisparaService;

    /**
     * Prefix of the Redis key that holds the performance cashier card number. Shop code and
     * terminal number are appended with no separator, so shop "S01" and terminal "002" give the
     * prefix followed by "S01002". login writes the key from mkt/syjh and getFlowNo reads it from
     * shopCode/terminalNo, so both must carry the same values.
     */
    public static String YJCARDNO = "business:initialize:yjcardNo:";


    /**
     * 增加个方法来给初始化拓段，方便子类继承
     * @param syjMain
     * @param result
     * @return
     */
    @Override
    public JSONObject addExtendInitail(Syjmain syjMain,JSONObject result){

        // Runs only when localcache is off. initialization calls this hook as its last step with
        // the terminal already merged with its group, so the syjmode used in the query may have
        // come from the group.
        if (!localcache) {
            //PC端查询支付方式的集合
            log.info("begin paymodedisplay ------- " + System.currentTimeMillis());
            QueryWrapper<Paymodedisplay> queryWrapper=new QueryWrapper();
            // An "in" with a one-element array matches the same rows as an equality test on
            // erpCode.
            queryWrapper.in("erpCode",new Object[]{syjMain.getErpCode()});
            queryWrapper.eq("syjmode",syjMain.getSyjmode());
            List<Paymodedisplay> paymodedisplay = paymodedisplayService.list(queryWrapper,"adstrategytemplate");
            log.info("end paymodedisplay ------- " + System.currentTimeMillis());
            // When no rows match, the key is left out of the result instead of being set to an
            // empty list, unlike most keys that initialization fills.
            if(ArrayUtils.isNotEmpty(paymodedisplay)){
                result.put("paymodedisplay",paymodedisplay);
            }else {
                log.info("paymodedisplay 没找到");
            }
        }

        // The same JSONObject that was passed in is changed and returned, so callers may use
        // either reference.
        return result;
    }

    /**
     * 获取终端号对应的前置服务信息
     *
     * @param session 登录会话信息
     * @param inVo    入参对象
     * @return com.calnotor.business.bean.RespBase<com.alibaba.fastjson.JSONObject>
     */
    @Override
    public RespBase<JSONObject> getConfig(ServiceSession session, GetCongfigInVo inVo) {
        // The response starts by echoing the three identifiers the terminal sent.
        JSONObject result = new JSONObject();
        result.put("erpCode", inVo.getErpCode());
        result.put("market", inVo.getShopCode());
        result.put("syjh", inVo.getTerminalNo());
        // Only active FTP rows ("statu" "1") count here, and only whether any exist. The row
        // contents are not read.
        Map ftpParam = new HashMap();
        ftpParam.put("erpCode", inVo.getErpCode());
        ftpParam.put("mkt", inVo.getShopCode());
        ftpParam.put("statu", "1");
        List<Ftpaddr> ftpaddrList = ftpaddrService.listByMap(ftpParam);
        // With no FTP row, ftpPath is an empty map rather than a string, so clients must accept
        // both types. Otherwise the path is built from the request alone, for example erpCode "E1"
        // and shop "S01" give "/E1/S01".
        if (ArrayUtils.isEmpty(ftpaddrList)) {
            log.info("未配置ftp信息!");
            result.put("ftpPath", new HashMap());
        } else {
            String rootPath = "/";
            String ftppath = rootPath + inVo.getErpCode() + "/" + inVo.getShopCode() ;
            result.put("ftpPath", ftppath);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("erpCode",inVo.getErpCode());
        map.put("mkt",inVo.getShopCode());
        map.put("syjh",inVo.getTerminalNo());
        // The terminal must be registered under this enterprise, shop and terminal number. If it
        // is not, CODE_100002 names the terminal number.
        List<Syjmain> syjMainModelList = syjMainService.listByMap(map,"syjmain");

        // If several records match, only the first is used.
        if ((null == syjMainModelList) || (0 == syjMainModelList.size())) {
            return Code.CODE_100002.getRespBase(inVo.getTerminalNo());
        }
        //收银机
        Syjmain syjMain = syjMainModelList.get(0);
        // A terminal whose stored IP is already filled is refused. initialization stores the IP
        // the first time it runs without localcache, so getConfig succeeds only while that field
        // is still blank.
        if (StringUtils.isNotBlank(syjMain.getSyjip()) ) {
            return Code.CODE_10054.getRespBase();
        }

        //当前收银机扩展信息
        JSONObject syjmainextinfoJson = new  JSONObject();
        map = new HashMap<>();
        map.put("syjmainid", syjMain.getPhKey());
        // Extension rows are flattened into code-to-value pairs. If two rows share a code, the
        // later one wins. The defaults below are overridden from these pairs.
        List<Syjmainextinfo> syjmainextinfos = syjmainextinfoService.listByMap(map,"syjmainextinfo");
        if(null != syjmainextinfos && syjmainextinfos.size() > 0){
            for(Syjmainextinfo syjmainextinfo : syjmainextinfos){
                syjmainextinfoJson.put(syjmainextinfo.getCode(),syjmainextinfo.getValue());
            }
        }

        // From here to the end the values are fixed defaults, except those read from the extension
        // pairs.
        result.put("cDKey","");
        result.put("cloudEnvironmentPath",inVo.getCloudEnvironmentPath());
        result.put("localEnvironmentPath","");
        result.put("offEnvironmentPath","http://127.0.0.1:20088/pos-server-home/logicexposeservice");
        result.put("appUpdate","https://upgrade.example/AndroidPos/");
        result.put("connectTimeout","60000");
        result.put("receiveTimeout","60000");
        result.put("popMode","1");//默认弹出键盘
        // popMode is overridden whenever the pair is present at all, even with an empty value.
        // openOffLine, device, printer and the keys after them use a blank check, so an empty
        // value there falls back to the default.
        if(null != syjmainextinfoJson.get("popMode")){
            result.put("popMode",syjmainextinfoJson.get("popMode"));
        }
        result.put("netWorkMode","2");//网络模式
        String openOffLine = syjmainextinfoJson.getString("openOffLine");
        // A blank or missing openOffLine becomes "Y".
        result.put("openOffLine",StringUtils.isBlank(openOffLine)?"Y":openOffLine);//是否开启脱机模式
        result.put("saveLog","30");//保存的日志天数
        // The customConfig values are copied as stored and may be null when no extension row
        // defines them.
        result.put("customConfig1",syjmainextinfoJson.get("customConfig1"));//预留扩展字段
        result.put("customConfig2",syjmainextinfoJson.get("customConfig2"));//预留扩展字段
        result.put("customConfig3",syjmainextinfoJson.get("customConfig3"));//预留扩展字段
        result.put("customConfig4",syjmainextinfoJson.get("customConfig4"));//预留扩展字段
        result.put("customConfig5",syjmainextinfoJson.get("customConfig5"));//预留扩展字段
        String device = syjmainextinfoJson.getString("device");
        // Each device class name falls back to a default when its extension value is blank. For
        // example, with no "device" row the fixed device class is returned. scanner instead falls
        // back to an empty string.
        result.put("device",StringUtils.isBlank(device)?
                "com.calnotor.devices.newlandcposx5.NewLandCposX5Device" : device);//设备信息
        String scanner = syjmainextinfoJson.getString("scanner");
        result.put("scanner",StringUtils.isBlank(scanner)?"" : scanner);//扫码信息
        String printer = syjmainextinfoJson.getString("printer");
        result.put("printer",StringUtils.isBlank(printer)?
                "com.calnotor.devices.newlandcposx5.NewLandCposX5Printer" : printer);//打印信息
        String msr = syjmainextinfoJson.getString("msr");
        result.put("msr",StringUtils.isBlank(msr)?
                        "com.calnotor.devices.newlandcposx5.NewLandCposX5Msr" : msr);//刷卡信息
        // defaultIfBlank gives the same result as the isBlank ternaries above: the extension value
        // if it is non-blank, otherwise the fixed class name or flag.
        result.put("cashBox", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("cashBox"),
                "com.calnotor.devices.newlandcposx5.NewLandCposX5CashBox")); // cashBox 钱箱
        result.put("bankFunc", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("bankFunc"),
                "com.calnotor.payment.bank.ZhongBaiYinLianBank"));
        // The bankOp default is a pipe-separated list passed to the client unchanged.
        result.put("bankOp", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("bankOp"),
                "1|2|3|20|21|22|23|24")); // bankOp 银联支付可操作权限
        result.put("callBankApp", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("callBankApp"),
                "N")); // 是否调银联App付款
        result.put("bankOrderPrint", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("bankOrderPrint"),
                "Y")); // bankOrderPrint 是否打印银联单
        result.put("mzkZdh","");//收银机的虚拟机终端号
        result.put("tipShowTime","1500");//业务提示显示时长(毫秒)
        String themeColor = syjmainextinfoJson.getString("themeColor");
        result.put("themeColor",StringUtils.isBlank(themeColor)?"themeThree" : themeColor);
        String moduleType = syjmainextinfoJson.getString("moduleType");
        result.put("moduleType",StringUtils.isBlank(moduleType)?"ZhongBai" : moduleType);
        result.put("customItem1","");//预留扩展字段
        result.put("customItem2","");//预留扩展字段
        result.put("customItem3","");//预留扩展字段
        result.put("customItem4","");//预留扩展字段
        result.put("customItem5","");//预留扩展字段
        // Like customConfig, the customDevice values are copied as stored and may be null.
        result.put("customDevice1",syjmainextinfoJson.get("customDevice1"));
        result.put("customDevice2",syjmainextinfoJson.get("customDevice2"));
        result.put("customDevice3",syjmainextinfoJson.get("customDevice3"));
        result.put("customDevice4",syjmainextinfoJson.get("customDevice4"));
        result.put("customDevice5",syjmainextinfoJson.get("customDevice5"));

        // electronicScale is included only when an extension row defines it.
        if(null != syjmainextinfoJson.get("electronicScale")){
            result.put("electronicScale",syjmainextinfoJson.get("electronicScale"));
        }
        return new RespBase(Code.SUCCESS, result,"");
    }

    /**
     * 重写获取流水号方法，写入业绩收银员
     * @param session
     * @param in
     * @return
     */
    @Override
    public RespBase getFlowNo(ServiceSession session, GetFlowNoInVo in){
        // A non-blank result from checkNotNull means some required field of the request is empty.
        // That text is returned inside CODE_100001.
        String nullParam = ReflectUtils.checkNotNull(in);
        if (StringUtils.isNotBlank(nullParam)) {
            return Code.CODE_100001.getRespBase(nullParam);
        }

        // The length is in bytes of the platform default charset. "1" is kept, while "12", or a
        // single character that takes several bytes, is replaced by "3" before the superclass
        // builds the flow number.
        if(in.getScheduleCode().getBytes().length > 1){
            in.setScheduleCode("3"); // 修改班次字段
        }

        // The superclass creates the flow number and its cached order model. The performance
        // cashier is stamped on afterwards.
        RespBase respBase = super.getFlowNo(session,in);
        String yjcardNO="";

        // If login has not stored a card for this shop and terminal, yjcardNO stays "" and the
        // order's extendFt1 is set to an empty string.
        if(redisUtil.hasKey(YJCARDNO+in.getShopCode()+ in.getTerminalNo())){
            yjcardNO= redisUtil.get(YJCARDNO+in.getShopCode()+ in.getTerminalNo());
        }
        log.info("业绩收营员"+ yjcardNO);
        // The order is stamped only on success (retflag 0). The data is assumed to be the
        // CacheModel the superclass put there.
        if(0 == respBase.getRetflag()){
            CacheModel cacheModel = (CacheModel) respBase.getData();
            cacheModel.getOrder().setExtendFt1(yjcardNO);
            respBase.setData(cacheModel);
        }
        return respBase;
    }

    /**
     * @Description     保质期折扣率查询
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase getPosdispara(ServiceSession session, JSONObject paramsObject) {
        // erpCode, shopCode and expDay are each required. The first blank one is named in
        // CODE_60001.
        if(StringUtils.isBlank(paramsObject.getString("erpCode"))){
            return Code.CODE_60001.getRespBase("erpCode");
        }
        if(StringUtils.isBlank(paramsObject.getString("shopCode"))){
            return Code.CODE_60001.getRespBase("shopCode");
        }
        if(StringUtils.isBlank(paramsObject.getString("expDay"))){
            return Code.CODE_60001.getRespBase("expDay");
        }
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("erpCode",paramsObject.getString("erpCode"));
        // The bounds are inclusive on both ends: a row matches when expMinDay <= expDay <=
        // expMaxDay. For example, expDay 10 matches a row spanning 5 to 15 and a row spanning 10
        // to 10.
        queryWrapper.le("expMinDay",paramsObject.getInteger("expDay"));
        queryWrapper.ge("expMaxDay",paramsObject.getInteger("expDay"));
        List<Posdispara> list =  posdisparaService.list(queryWrapper,"posdispara");
        // Every matching row is returned. An empty result becomes CODE_1009.
        if(list.size() > 0 ){
            return new RespBase<>(Code.SUCCESS,list);
        }
        return Code.CODE_1009.getRespBase("查询保质期折扣率失败");
    }




    /**
     * 登入方法
     *
     * @param session
     * @param inVo
     * @return
     */
    @Override
    public RespBase login(ServiceSession session, LoginInVo inVo) {
        // Type "999" (performance cashier) skips the required-field check, because it may be sent
        // with no card to clear the stored cashier.
        String nullParam = ReflectUtils.checkNotNull(inVo);
        if (StringUtils.isNotBlank(nullParam) && !"999".equals(inVo.getEmpLoginType())) {
            return Code.CODE_100001.getRespBase(nullParam);
        }

        // Only login types "0", "1" and "999" are accepted. Any other value gets CODE_100008.
        if(!"0".equals(inVo.getEmpLoginType()) && !"1".equals(inVo.getEmpLoginType()) && !"999".equals(inVo.getEmpLoginType())){
            return Code.CODE_100008.getRespBase();
        }

        // Types other than "999" need a card number or a staff number. Both values are echoed in
        // the error.
        if ((StringUtils.isBlank(inVo.getCardno())) && StringUtils.isBlank(inVo.getGh()) && !"999".equals(inVo.getEmpLoginType())) {
            return Code.CODE_100001.getRespBase(inVo.getCardno()+","+inVo.getGh());
        }

        // 单机模式
        if (localcache && !"0".equals(inVo.getNetType())) {
            // Only when localcache is set and netType is not "0" is the whole request forwarded to
            // the cloud. A blank reply or an IOException falls through to local handling below.
            // Other exceptions, including CalnotorException from a failed Redis write, propagate.
            try {
                //调用线上登录接口
                log.info("登录脱机调线上服务!");
                log.info("lang:" + session.getLocale());
                String response = HttpClientUtils.postJson(GlobalInfo.cloudUrl, "UTF-8",
                        JSONObject.toJSONString(inVo), 5000, 15000, session.getLocale());
                log.info("登录脱机调线上服务返回==>{}", JSONObject.toJSON(response));
                if (StringUtils.isNotBlank(response)) {
                    RespBase respBase = JSONObject.parseObject(response, RespBase.class);
                    JSONObject jsonResponse = JSONObject.parseObject(response);
                    // The "returncode" field of the raw reply overrides retflag. On failure its
                    // "data" field becomes retmsg.
                    int retFlag = jsonResponse.getInteger("returncode");
                    respBase.setRetflag(retFlag);
                    if (0 != retFlag) {
                        respBase.setRetmsg(jsonResponse.getString("data"));
                    } else {
                        // On cloud success for type "999", the same Redis updates are made locally
                        // as in the local "999" branch further down, so later getFlowNo calls on
                        // this terminal see the card.
                        if("999".equals(inVo.getEmpLoginType())) {
                            // The key lives for three times GlobalInfo.redistimeout. A failed
                            // write aborts with CODE_1002 naming the key.
                            if (!redisUtil.set(YJCARDNO + inVo.getMkt() + inVo.getSyjh(), inVo.getCardno(), GlobalInfo.redistimeout * 3)) {
                                throw new CalnotorException(new RespBase(Code.CODE_1002, YJCARDNO + inVo.getMkt() + inVo.getSyjh()));
                            }
                            // The flow number itself is the Redis key of that sale's cached order.
                            // The order is read, extendFt1 is set to the card and the order is
                            // written back with the same lifetime. Writing with
                            // DisableCircularReferenceDetect serializes repeated objects in full
                            // instead of as "$ref" markers.
                            if (StringUtils.isNotEmpty(inVo.getFlowNo()) && redisUtil.hasKey(inVo.getFlowNo())) {
                                String str = redisUtil.get(inVo.getFlowNo());
                                CacheModel cacheModel = JSONObject.parseObject(str, CacheModel.class);
                                cacheModel.getOrder().setExtendFt1(inVo.getCardno());
                                log.info("ExtendFt1"+cacheModel.getOrder().getExtendFt1());
                                String modelStr = JSON.toJSONString(cacheModel, SerializerFeature.DisableCircularReferenceDetect);
                                if (!redisUtil.set(inVo.getFlowNo(), modelStr, GlobalInfo.redistimeout * 3)) {
                                    throw new CalnotorException(new RespBase(Code.CODE_1002, inVo.getFlowNo()));
                                }
                            }
                        }else{
                            // For other login types, after cloud success the local operator's
                            // stored MD5 is replaced with the MD5 of the password just accepted,
                            // so a later login without the cloud accepts the same password. Only
                            // the first operator found for mkt, erpCode and gh is updated.
                            Map map = new HashMap();
                            map.put("mkt",inVo.getMkt());
                            map.put("erpCode",inVo.getErpCode());
                            map.put("gh",inVo.getGh());
                            List<Operuser> operusers = operuserService.listByMap(map,"operuser");
                            if(ArrayUtils.isNotEmpty(operusers)){
                                Operuser user = (Operuser) ArrayUtils.getFirstOne(operusers);
                                if(!MD5Util.MD5(inVo.getPasswd()).equals(user.getPasswd())) {
                                    user.setPasswd(MD5Util.MD5(inVo.getPasswd()));
                                    boolean b = operuserService.updateById(user);
                                    if (b) log.info("{}本地密码修改成功!", inVo.getGh());
                                }else {
                                    log.info("本地密码与线上一致");
                                }
                            }else {
                                log.info("本地无此人员{}",inVo.getGh());
                            }
                        }
                    }
                    // The cloud's reply is returned whether or not the local sync found an
                    // operator.
                    return respBase;
                } else {
                    log.info("线上登录接口访问失败==>{}",response);
                }

            } catch (IOException e) {
                e.printStackTrace();
                log.info("登录连接线上异常:",e);
            }
        }

        // Type "0" is handled by the inherited syygetLoginInfo. Any exception it throws, such as
        // the ServiceRuntimeException from checkUser, is turned into CODE_100012 carrying the
        // exception message.
        if ("0".equals(inVo.getEmpLoginType())) {
            //查询
            try {
                return syygetLoginInfo(session, inVo);
            }catch (Exception e){
                log.info("登陆异常",e);
                return Code.CODE_100012.getRespBase(e.getMessage());
            }
        } else if ("1".equals(inVo.getEmpLoginType())) {
            // Type "1" returns null here, so callers must handle a null response.
            return null;
        }else if ("999".equals(inVo.getEmpLoginType())){
            //自定义登录业绩收营员
            if(StringUtils.isNotEmpty(inVo.getCardno())) {
                // checkUser must find an active operator with this card in the shop, otherwise
                // CODE_80045. Because the type is "999", checkUser does not compare passwords.
                List<Operuser> operuserList =  checkUser(session, inVo);
                if(null == operuserList || operuserList.size()<1) return Code.CODE_80045.getRespBase();
                if (!redisUtil.set(YJCARDNO + inVo.getMkt() + inVo.getSyjh(), inVo.getCardno(), GlobalInfo.redistimeout * 3)) {
                    throw new CalnotorException(new RespBase(Code.CODE_1002, YJCARDNO + inVo.getMkt() + inVo.getSyjh()));
                }
            }else {
                // With no card, an empty string is stored, which clears the performance cashier
                // for later flow numbers on this terminal.
                if (!redisUtil.set(YJCARDNO + inVo.getMkt() + inVo.getSyjh(), "", GlobalInfo.redistimeout * 3)) {
                    throw new CalnotorException(new RespBase(Code.CODE_1002, YJCARDNO + inVo.getMkt() + inVo.getSyjh()));
                }
            }
            // If a sale is in progress, its cached order is updated at once with the same card, or
            // a blank one, so the new cashier applies to that order as well.
            if(StringUtils.isNotEmpty(inVo.getFlowNo()) && redisUtil.hasKey(inVo.getFlowNo())){
                String str= redisUtil.get(inVo.getFlowNo());
                CacheModel cacheModel =  JSONObject.parseObject(str, CacheModel.class);
                cacheModel.getOrder().setExtendFt1(inVo.getCardno());
                log.info("ExtendFt1"+cacheModel.getOrder().getExtendFt1());
                String modelStr = JSON.toJSONString(cacheModel, SerializerFeature.DisableCircularReferenceDetect);
                if (!redisUtil.set(inVo.getFlowNo(),modelStr, GlobalInfo.redistimeout * 3)){
                    throw new CalnotorException(new RespBase(Code.CODE_1002, inVo.getFlowNo()));
                }
            }
            // A local "999" login returns plain success with no operator data.
            return Code.SUCCESS.getRespBase();
        }else {
            return Code.CODE_100017.getRespBase();
        }
    }

    /**
     * 重写登录校验方法
     * 校验时如果工号重复,取等级最小的工号
     * @param session
     * @param inVo
     * @return
     */

    @Override
    public List<Operuser> checkUser(ServiceSession session, LoginInVo inVo) {
        JSONObject result = new JSONObject();
        Operuser operuser = null;
        List<Operuser> operuserList = new ArrayList<Operuser>();
        // Card lookup: only active operators ("statu" "1") of this enterprise and shop.
        if (StringUtils.isNotBlank(inVo.getCardno())) {
            Map<String, Object> cardnoLogin = new HashMap<>();
            cardnoLogin.put("cardno", inVo.getCardno());
            cardnoLogin.put("erpCode", inVo.getErpCode());
            cardnoLogin.put("mkt", inVo.getMkt());
            cardnoLogin.put("statu", "1");
            long cardnoStart = System.currentTimeMillis();
            operuserList = operuserService.listByMap(cardnoLogin,"operuser");
            long cardnoEnd = System.currentTimeMillis();
            log.error("{POS总部登录根据卡号查询耗时: -->}[ " + (cardnoEnd - cardnoStart) + " ]毫秒");
            if (null != operuserList && 0 < operuserList.size()) {
                operuser = operuserList.get(0);
                result.put("flag", "1");
            }
        }
        // Staff-number lookup runs only when both staff number and password are given. Its result
        // replaces the card result, so when both are supplied the staff-number match decides which
        // operator is used.
        if (StringUtils.isNotBlank(inVo.getGh()) && StringUtils.isNotBlank(inVo.getPasswd())) {
            Map<String, Object> passwd = new HashMap<>();
            passwd.put("gh", inVo.getGh());
            passwd.put("erpCode", inVo.getErpCode());
            passwd.put("mkt", inVo.getMkt());
            passwd.put("statu", "1");
            long cardnoStart = System.currentTimeMillis();
            operuserList = operuserService.listByMap(passwd,"operuser");
            long cardnoEnd = System.currentTimeMillis();
            log.error("{POS总部登录根据卡号查询耗时: -->}[ " + (cardnoEnd - cardnoStart) + " ]毫秒");
            if (null != operuserList && 0 < operuserList.size()) {
                operuser = operuserList.get(0);
                result.put("flag", "0");
            }
        }
        // null means neither lookup found an operator. login's "999" path treats this as
        // CODE_80045.
        if (operuser == null) {
            return null;
        }
        // When several operators match, only those at the lowest non-null level are kept. For
        // example, levels [3, 1, null, 1] give minimum 1, and the two rows at level 1 remain. A
        // row whose level is null is removed, because "null" never equals the minimum.
        if(operuserList.size() > 1){
            List<Long> levelList = new ArrayList<>();
            for(int j = 0 ; j < operuserList.size() ; j++){
                Operuser obj = operuserList.get(j);
                if(null != obj.getLevel()){
                    levelList.add(obj.getLevel());
                }
            }

            if(levelList.size() != 0 && levelList != null){
                //最小的等级 格式转换
                String string = Collections.min(levelList).toString();

                // Levels are compared as strings. After a removal, i is decremented because the
                // following rows shift down by one place.
                for (int i = 0; i < operuserList.size(); i++) {
                    if (!string.equals(String.valueOf(operuserList.get(i).getLevel()))) {
                        operuserList.remove(i);
                        --i;

                    }
                }
            }
        }
        // The first remaining operator is checked. A password is compared as an MD5 hash against
        // the stored value. For type "999", or when no password is sent, no check is made.
        operuser = operuserList.get(0);
        // A wrong password throws instead of returning a response, so callers must catch
        // ServiceRuntimeException.
        if (StringUtils.isNotBlank(inVo.getPasswd()) && !"999".equals(inVo.getEmpLoginType())) {
            if (!MD5Util.MD5(inVo.getPasswd()).equals(operuser.getPasswd())) {
                throw new ServiceRuntimeException("密码错误!");
            }
        }

        result.put("operuser", operuserList);
        return operuserList;
    }


    /**
     * 初始化操作
     * @param session
     * @param inVo
     * @return
     */
    @Override
    public RespBase<JSONObject> initialization(ServiceSession session, InitializationInVo inVo) {
        // Any empty required field is named in CODE_100001 before any lookup runs.
        String nullParam = ReflectUtils.checkNotNull(inVo);
        if (StringUtils.isNotBlank(nullParam)) {
            log.info("进入异常!");
            return Code.CODE_100001.getRespBase(nullParam);
        }

        // currentTime stays "" unless the licence branch below runs, and that value is what goes
        // into the result.
        String currentTime = "";
        redisUtil.set("99999999","111111111111");
        redisUtil.get("99999999");

        JSONObject result = new JSONObject();

        // 单机模式
        log.info("localcache=>{},inVo.getNetType()=>{},localcache && !\"0\".equals(inVo.getNetType()=>{}",
                localcache,inVo.getNetType(),localcache && !"0".equals(inVo.getNetType()));
        // As in login, the whole request is forwarded to the cloud when localcache is set and
        // netType is not "0". A non-blank reply is returned as it is, with no local assembly. A
        // blank reply or any exception falls through to building the bundle locally.
        if (localcache && !"0".equals(inVo.getNetType())) {
            try {
                //调用线上初始化接口
                log.info("初始化脱机调线上服务!");
                String response = HttpClientUtils.postJson(GlobalInfo.cloudUrl, "UTF-8",
                        JSONObject.toJSONString(inVo), 5000, 15000, session.getLocale());
                log.info("初始化脱机调线上服务返回==>{}", JSONObject.toJSON(response));
                if (StringUtils.isNotBlank(response)) {
                    // The reply is parsed twice: once into RespBase, and once to read
                    // "returncode", which overrides retflag. On failure, "data" becomes retmsg.
                    RespBase respBase = JSONObject.parseObject(response, RespBase.class);
                    JSONObject jsonResponse = JSONObject.parseObject(response);
                    int retFlag = jsonResponse.getInteger("returncode");
                    respBase.setRetflag(retFlag);
                    if (0 != retFlag) {
                        respBase.setRetmsg(jsonResponse.getString("data"));
                    }
                    return respBase;
                } else {
                    log.info("系统线上初始化接口访问失败==>{}",response);
                }

            } catch (Exception e) {
                e.printStackTrace();
                log.info("系统初始化连接线上异常:",e);
            }
        } else if (!"0".equals(inVo.getNetType()) && checkLicence) {
            // The licence check runs only without localcache, when netType is not "0" and the
            // inherited checkLicence flag is on.
            try {
                String[] urlSplite = GlobalInfo.cloudUrl.split("/");
                String domain = urlSplite[0] + "/" + urlSplite[1] + "/" + urlSplite[2];
                String url = domain + "/amp-openapi-service/rest?method=pos.syjmain.initializationAndroid&shop_code=" + inVo.getMkt()
                        + "&productCode=ipos&terminalCode=" + inVo.getSyjh() + "&token=YOUR_API_TOKEN&ent_id=0";
                JSONObject request = new JSONObject();
                request.put("erpCode", inVo.getErpCode());
                request.put("command_id", "INITCERTIFY");
                request.put("ipAdress", inVo.getIpAddress());
                request.put("mkt", inVo.getMkt());
                request.put("syjh", inVo.getSyjh());
                request.put("version", inVo.getVersion());
                log.info("校验许可证URL==>{}", url);
                log.info("校验许可证开始:{}", JSONObject.toJSON(request));
                // The INITCERTIFY request carries the enterprise, shop, terminal, IP and version.
                String response = HttpClientUtil.postJson(url, JSONObject.toJSONString(request));
                log.info("校验许可证返回==>{}", response);

                if (StringUtils.isNotBlank(response)) {
                    RespBase respBase = JSONObject.parseObject(response, RespBase.class);
                    JSONObject jsonResponse = JSONObject.parseObject(response);
                    int retFlag = jsonResponse.getInteger("returncode");
                    respBase.setRetflag(retFlag);
                    // A reply with returncode 666666 does not stop initialization: its data is
                    // kept under "license". Any other non-success code is returned at once with
                    // retmsg taken from "data". A blank reply continues with no licence entry, and
                    // an exception returns CODE_100036.
                    if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {

                        if (666666 == respBase.getRetflag()) {
                            result.put("license", respBase.getData());
                        } else {
                            respBase.setRetmsg(jsonResponse.getString("data"));
                            return respBase;
                        }
                    }
                }
            } catch (Exception e) {
                log.info("系统初始化判断许可证异常:", e);
                return Code.CODE_100036.getRespBase();
            }
            // In this branch the server time comes from syjMainService. It may be converted to the
            // configured time zone below.
            currentTime = syjMainService.getCurrentTime();
            log.info("当前时间==>{}", currentTime);
        }
        result.put("currentTime", currentTime);
         //收银机
        Map<String, Object> map = null;
        log.info("begin syjMainModelList ------- " + System.currentTimeMillis());
        map = new HashMap<String, Object>();
        map.put("erpCode", inVo.getErpCode());
        map.put("mkt",inVo.getMkt());
        map.put("syjh",inVo.getSyjh());
        // The terminal must exist for enterprise, shop and terminal number. If several records
        // match, the first is used.
        List<Syjmain> syjMainModelList = syjMainService.listByMap(map,"syjmain");
        if ((null == syjMainModelList) || (0 == syjMainModelList.size())) {
            return Code.CODE_100002.getRespBase(inVo.getSyjh());
        }
        //收银机
        Syjmain syjMain = syjMainModelList.get(0);

        // 门店群组代码
        Map<String, Object>  groupDefParam = new  HashMap<>();
        groupDefParam.put("mkt", syjMain.getMkt());
        groupDefParam.put("erpCode", syjMain.getErpCode());
        // The shop's group code is required (CODE_100034 if blank). It later scopes system
        // parameters, pay-in modes, frequent-goods templates and advertising.
        String mktgroupcode = mktgroupdefService.getGroupCode(groupDefParam,"mktgroupdef");
        if(StringUtils.isBlank(mktgroupcode)){
            return Code.CODE_100034.getRespBase();
        }
        result.put("mktgroupcode",mktgroupcode);
        log.info("运维群组代码信息"+mktgroupcode);

        log.info("begin sysParaList ------- " + System.currentTimeMillis());
        // 查询系统参数
        QueryWrapper<Syspara> sysparaQueryWrapper = new QueryWrapper<>();
        // The query matches erpCode = ? AND status = 'Y' AND ((mktgroupcode = ? AND templateType =
        // '1') OR (mkt = ? AND templateType = '2')). That is, group-level rows for this shop's
        // group together with shop-level rows for this shop.
        sysparaQueryWrapper.eq("erpCode", syjMain.getErpCode());
        sysparaQueryWrapper.eq("status","Y");
        sysparaQueryWrapper.and(item -> item.or(item1 ->
                item1.eq("mktgroupcode", mktgroupcode).eq("templateType", "1"))
                .or(item2 -> item2.eq("mkt", inVo.getMkt()).eq("templateType", "2")));
        List<Syspara> sysParaList = sysParaService.list(sysparaQueryWrapper, "syspara");
        if (null == sysParaList || (0 == sysParaList.size())) {
            log.info("没找到系统参数");
            result.put("syspara", new ArrayList<>());
        } else {
            result.put("syspara", JSONArray.toJSON(sysParaList));
        }
        log.info("end sysParaList ------- " + System.currentTimeMillis());
        // The inherited initSysParaInfo turns the rows into SysParaInfo. Its timeZone, grantMode
        // and fphmMode control steps further down.
        SysParaInfo sysParaInfo = initSysParaInfo(sysParaList);
        result.put("sysparainfo", JSONArray.toJSON(sysParaInfo));
        String timeZone = sysParaInfo.getTimeZone();
        // currentTime is converted only when a time zone is configured. Without one, the raw value
        // (possibly "") is kept.
        if(StringUtils.isNotBlank(timeZone)) {
            result.put("currentTime", TimeZoneUtil.ConvertTimeByTimeZone(currentTime,timeZone,localcache));
        }

        //如果不是单机模式
        if (!localcache){
            //IP地址
            boolean update = false;
            // Without localcache, the terminal is bound to an IP. If the stored IP is set and
            // differs from the request, the request is refused with CODE_100032 unless the
            // caller's IP is the loopback address or system parameter "201" is "Y"; in those cases
            // the stored IP is kept. If the stored IP is blank, the caller's IP is recorded.
            if (StringUtils.isNotBlank(syjMain.getSyjip()) && !inVo.getIpAddress().equals(syjMain.getSyjip())) {
                //如果不是本地IP同时系统参数201配置为不为Y
                if (!"127.0.0.1".equals(inVo.getIpAddress()) && !"Y".equals(ModeDetailsVo.getSysParaValue(sysParaList, "201"))) {
                    return Code.CODE_100032.getRespBase(inVo.getSyjh(), syjMain.getSyjip());
                }
            } else if (!StringUtils.isNotBlank(syjMain.getSyjip())) {
                syjMain.setSyjip(inVo.getIpAddress());
                update = true;
            }
            //更新终端版本号
            if(StringUtils.isNotBlank(inVo.getVersion()) && !inVo.getVersion().equalsIgnoreCase(syjMain.getAppversion())){
                // The version is updated only when it is non-blank and differs, ignoring case.
                log.info("更新终端版本号:{}", inVo.getVersion());
                syjMain.setAppversion(inVo.getVersion());
                update = true;
            }
            //收银机当前状态
            if (!"1".equalsIgnoreCase(syjMain.getSyjcurstatus())) {
                // The terminal is marked with current status "1" unless it already has it.
                log.info("更新终端状态:{}","开机");
                syjMain.setSyjcurstatus("1");
                update = true;
            }

            //收银机联机模式（联机/脱机）
            if(null != inVo.getOfflineMode()){
                // Any offlineMode the request sends replaces the stored one.
                syjMain.setOfflineMode(inVo.getOfflineMode());
                update = true;
            }

            //初始化传参收银机语音码
            if(null != inVo.getMzkTerminalNo() && !StringUtils.isNotEmpty(syjMain.getMzkTerminalNo()))
            {
                // The request's value is recorded only while the stored one is empty. An existing
                // value is never overwritten here.
                log.info("收银机语音码:{}", inVo.getMzkTerminalNo());
                syjMain.setMzkTerminalNo(inVo.getMzkTerminalNo());
                update = true;
            }
            // All changes above are saved in one updateById, and only if something changed.
            // Changes made later, such as channelCode or the group merge, appear only in the
            // response and are not saved.
            if (update) {
                syjMainService.updateById(syjMain);
            }
        } else {
            //更新版本号
            if(StringUtils.isNotBlank(inVo.getVersion()) && !inVo.getVersion().equalsIgnoreCase(syjMain.getAppversion())){
                // With localcache the version changes only the in-memory record used to build the
                // response. The database row is not updated.
                log.info("更新脱机版本号:{}", inVo.getVersion());
                syjMain.setAppversion(inVo.getVersion());
            }
            log.info("脱机不更新收银机");
        }
        // 查询渠道类型
        Map channelParams = new HashMap();
        // The first active channel flagged isYunPosChannel for the terminal's enterprise supplies
        // channelCode. If none is found, the terminal keeps its own value.
        channelParams.put("entId", syjMain.getEntId());
        channelParams.put("status", "1");
        channelParams.put("isYunPosChannel", "1");
        channelParams.put("erpCode",syjMain.getErpCode());
        List<Channelinfo> channelinfos = channelinfoService.listByMap(channelParams, "channelinfo");
        if (ArrayUtils.isNotEmpty(channelinfos)) {
            String channelCode = ((Channelinfo) ArrayUtils.getFirstOne(channelinfos)).getChannelCode();
            syjMain.setChannelCode(channelCode);
        } else log.info("渠道类型channelCode未找到");

        // 取分组对应的属性
        String groupCode = syjMain.getSyjgroup();
        // The terminal's group, looked up by code within the enterprise, is required. If it is
        // missing, the result is CODE_100004.
        Map param = new HashMap();
        param.put("code", groupCode);
        param.put("erpCode", syjMain.getErpCode());
        List<Syjgroup> syjGroupList = syjGroupService.listByMap(param,"syjgroup");
        if ((null == syjGroupList) || (0 == syjGroupList.size())) {
            return Code.CODE_100004.getRespBase();
        }

        Syjgroup syjGroup = syjGroupList.get(0);

        // The inherited syjGrouptosyjmain runs only when the group defines a payment template.
        if (StringUtils.isNotBlank(syjGroup.getSyjpaytemplet())) {
            // 如果定义了就取分组定义的
            syjGrouptosyjmain(syjGroup, syjMain);
        }
        // 合并分组属性时保留收银机主键
        Long ph_key = syjMain.getPhKey();

        // The key is saved before the copy and restored after it, and mkt is reset from the
        // request, so these two stay the terminal's own whatever the group carries.
        log.info("syjmain merge before ===>{}", JSONObject.toJSON(syjMain));
        // Every non-null property of the group overwrites the terminal property of the same name.
        // Null group values leave the terminal's values alone.
        BeanUtil.copyPropertiesIgnoreNull(syjGroup,syjMain);
        syjMain.setMkt(inVo.getMkt());
        syjMain.setPhKey(ph_key);
        log.info("syjmain merge after ===>{}", JSONObject.toJSON(syjMain));
        // From here on, the response uses this JSON copy of the merged terminal. Extension values
        // and computed fields are added to it, not to syjMain.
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
        // The terminal's own syjgz list decides sourceitem when isfantasy is "Y" and syjgz is
        // non-blank. Otherwise ists "Y" gives "ALL", and failing that the group's sourceitem is
        // used.
        if (StringUtils.isNotBlank(syjMain.getIsfantasy()) && "Y".equals(syjMain.getIsfantasy()) && StringUtils.isNotBlank(syjMain.getSyjgz())) {
                String[] sourceitems = syjMain.getSyjgz().split(",");
                // grantMode "1" expands the codes into organisation leaf codes and "3" into
                // category codes. Any other mode keeps the split list, or "ALL" when ists is "Y".
                String grantMode = String.valueOf(sysParaInfo.getGrantMode());
                if ("Y".equals(ists)) {
                    syjmainJson.put("sourceitem", "ALL");
                } else {
                    syjmainJson.put("sourceitem", sourceitems);
                }
                // No expansion is made when the first code is "ALL" or "0". Otherwise the whole
                // comma-joined syjgz string, for example "A1,B2", is sent as orgCode. The reply
                // replaces sourceitem only when retflag is 0, even if ists had set "ALL".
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
                        // The category expansion follows the same rules, with the joined string
                        // sent as categoryCode.
                        RespBase respBase = functionRemoteService.searchCategoryCodeInMemory(session, categoryParam);
                        log.info("查询当前收银机的品类和子集返回：" + JSON.toJSONString(respBase));
                        if (0 == respBase.getRetflag()) {
                            syjmainJson.put("sourceitem", respBase.getData());
                        }
                    }
                }
        } else if ("Y".equals(ists)) {
            // ists "Y" without isfantasy gives "ALL" directly, with no remote lookup.
            syjmainJson.put("sourceitem", "ALL");
        } else if (StringUtils.isNotBlank(syjGroup.getSourceitem())) {

            // The group-level fallback works like the terminal branch but reads the group's
            // sourceitem. It has no ists override, because that case was handled just above.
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

        // Extension code/value pairs are merged last, so a pair can overwrite any merged terminal
        // field of the same name. "XPKD" and "JDMS", used further down, are read from these pairs
        // or from the merged record.
        map = new HashMap<String, Object>();
        map.put("syjmainid", syjMain.getPhKey());
        List<Syjmainextinfo> syjmainextinfos = syjmainextinfoService.listByMap(map,"syjmainextinfo");
        if(null != syjmainextinfos && syjmainextinfos.size() > 0){
            for(Syjmainextinfo syjmainextinfo : syjmainextinfos){
                syjmainJson.put(syjmainextinfo.getCode(),syjmainextinfo.getValue());
            }
        }
        // With fphmMode 1, a current receipt number longer than six characters is reduced to the
        // part after its first six characters, parsed as a Long. For example, "123456000789"
        // becomes 789. A tail that is not a number makes parseLong throw.
        if (1 == sysParaInfo.getFphmMode()) {
            String curfphm = syjmainJson.getString("syjcurnum");
            if (null != curfphm && curfphm.length() > 6) {
                syjmainJson.put("syjcurnum", Long.parseLong(curfphm.substring(6)));
            }
        }
        // The merged terminal goes out under "syjmain".
        result.put("syjmain", JSONObject.toJSON(syjmainJson));

        //退货原因与订单类型字典
        JSONArray thyy = new JSONArray();
        // Return reasons ("THYY") and order types ("DDLX") for the enterprise are split into two
        // arrays. Both keys are always present, even when empty.
        JSONArray ddlx = new JSONArray();
        QueryWrapper<Configdictionarydata> queryWrapper = new QueryWrapper<>();
        queryWrapper.in("dictCode",  Arrays.asList(new String[]{"THYY", "DDLX"}));
        queryWrapper.eq("erpCode", inVo.getErpCode());
        List<Configdictionarydata> configdictionarydataList = configdictionarydataService.list(queryWrapper,"configdictionarydata");
        if(ArrayUtils.isNotEmpty(configdictionarydataList)){
            for(int i=0;i<configdictionarydataList.size();i++) {
                Configdictionarydata configdictionarydata = configdictionarydataList.get(i);
                if ("THYY".equals(configdictionarydata.getDictCode())){
                    thyy.add(JSONObject.toJSON(configdictionarydata));
                }else if ("DDLX".equals(configdictionarydata.getDictCode())){
                    ddlx.add(JSONObject.toJSON(configdictionarydata));
                }
            }
        }
        result.put("threason", thyy);
        result.put("ddlx", ddlx);
        // Shop information is required. If getMktInfo returns nothing, the result is CODE_100005.
        Object mktInfo = getMktInfo(inVo.getMkt());
        if (null == mktInfo) {
            return Code.CODE_100005.getRespBase(inVo.getMkt());
        }
        result.put("mktinfo", mktInfo);

        log.info("end mktList ------- " + System.currentTimeMillis());

        //如果门店返回的是组织
        if ("Y".equals(ModeDetailsVo.getSysParaValue(sysParaList, "RETURNORG"))) {
            // When parameter "RETURNORG" is "Y", one sales-organisation record is returned. It is
            // taken from the terminal's syjgz when that holds a single code other than "ALL" or
            // "0", or otherwise from the group's sourceitem under the same rule, but only when
            // syjgz is blank. Lists with commas get no orginfo.
            if ((StringUtils.isNotBlank(syjMain.getSyjgz()))
                    && !"ALL".equals(syjMain.getSyjgz())
                    && !"0".equals(syjMain.getSyjgz())
                    && (syjMain.getSyjgz().indexOf(',') == -1)) {

                map = new HashMap<String, Object>();
                map.put("shopCode", inVo.getMkt());
                map.put("erpCode", inVo.getErpCode());
                map.put("orgCode", syjMain.getSyjgz());
                List<SaleorgModel> saleorgList = saleorgService.listByMap(map,"saleorg");
                if (saleorgList != null && saleorgList.size() > 0) {
                    SaleorgModel saleorgModel = (SaleorgModel) saleorgList.get(0);
                    result.put("orginfo", JSONObject.toJSON(saleorgModel));
                }

            }else if (StringUtils.isBlank(syjMain.getSyjgz()) && StringUtils.isNotBlank(syjGroup.getSourceitem())
                            && !"ALL".equals(syjGroup.getSourceitem())
                            && !"0".equals(syjGroup.getSourceitem())
                            && (syjGroup.getSourceitem().indexOf(',') == -1)) {
                        // Only the first matching organisation is returned, as in the terminal
                        // branch.
                        map = new HashMap<String, Object>();
                        map.put("shopCode", inVo.getMkt());
                        map.put("erpCode", inVo.getErpCode());
                        map.put("orgCode", syjGroup.getSourceitem());
                        List<SaleorgModel> saleorgList = saleorgService.listByMap(map,"saleorg");
                       if (saleorgList != null && saleorgList.size() > 0) {
                           SaleorgModel saleorgModel = (SaleorgModel) saleorgList.get(0);
                           result.put("orginfo", JSONObject.toJSON(saleorgModel));
                        }
                    }
            log.info("end orgList ------- " + System.currentTimeMillis());
            }

        //付款模板定义
        String paytemplet = syjMain.getSyjpaytemplet();
        // The payment template comes from the merged terminal. If none is found, "paymode" is an
        // empty list.
        JSONObject results = paytemplateService.getPayTemplateItem(session, inVo.getMkt(), paytemplet,inVo.getErpCode());
        log.info("paymode:>>>>>>{}",results);

        if (null == results) {
            log.info("收银机{}没有找到付款模板!", syjMain.getSyjh());
            result.put("paymode", new ArrayList());
        } else {
            //paymode支付方式为嵌套实体对象 返回的类型也要对应
            JSONObject paymode = results.getJSONArray("paymode").getJSONObject(0);
            // Only the first element of "paymode" is read. If it has no paymentMethod list, the
            // "paymode" key is never set.
            if(paymode.containsKey("paymentMethod") && null != paymode.getJSONArray("paymentMethod")){
                JSONArray paymentMethodList = paymode.getJSONArray("paymentMethod");
                for(int i=0; i < paymentMethodList.size(); i++){
                    JSONObject paymentMethod = paymentMethodList.getJSONObject(i);
                    // Each method with children has its children array normalised by the inherited
                    // changeInitChildrenOut. A method without children is wrapped in a one-element
                    // array, normalised, and put back in its place, so every entry goes through
                    // the same conversion.
                    if(paymentMethod.containsKey("children") && null != paymentMethod.getJSONArray("children")){
                        JSONArray children = changeInitChildrenOut(paymentMethod.getJSONArray("children"));
                        paymentMethod.put("children",children);
                    }else{
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.add(paymentMethod);
                        paymentMethod = changeInitChildrenOut(jsonArray).getJSONObject(0);
                        paymentMethodList.set(i,paymentMethod);
                    }
                }
                result.put("paymode", paymentMethodList);
            }
        }

        //POS型号与poss本地支付关系
        map = new HashMap<String, Object>();
        // POS-model-to-payment mappings are scoped by enterprise and entId. An empty result
        // becomes an empty list.
        map.put("erpCode", syjMain.getErpCode());
        map.put("entId", syjMain.getEntId());
        List<Paymentmethodposref> paymentmethodposrefList = paymentmethodposrefService.listByMap(map,"paymentmethodposref");
        if (ArrayUtils.isEmpty(paymentmethodposrefList)) {
            String errMsg = "主数据返回支付方式与pos不可见支付方式关系为空";
            log.info(errMsg);
            result.put("paymentmethodposref",new ArrayList());
        } else {
            result.put("paymentmethodposref", paymentmethodposrefList);
        }

        //收入模板定义
        RespBase payinResp = payModeService.getPayInMode(session, null, inVo.getErpCode(), mktgroupcode);
        // Pay-in modes are fetched for the shop's group. Any non-zero retflag becomes an empty
        // list.
        if (0 != payinResp.getRetflag() ) {
            String errMsg = "库中找不到该收银机的缴款模板或支付方式：" + inVo.getSyjh();
            log.info(errMsg);
            result.put("payinmode",new ArrayList());
        }else {
            log.info("payinmode ---  " + JSONObject.toJSONString(payinResp));
            // On success the data is expected to be a Map holding "payinmode".
            result.put("payinmode", ((Map) payinResp.getData()).get("payinmode"));
        }
        log.info("end getPayInMode ------- " + System.currentTimeMillis());

        log.info("begin payindiffmodes ------- " + System.currentTimeMillis());
        // Only report type "1" pay-in difference mappings are loaded.
        HashMap diffmap = new HashMap<String, Object>();
        diffmap.put("erpCode", syjMain.getErpCode());
        diffmap.put("reporttype", "1");
        List<Payindiffmode> payindiffmodes = payindiffmodeService.listByMap(diffmap,"payindiffmode");
        if (ArrayUtils.isEmpty(payindiffmodes)) {
            String errMsg = "主数据返回缴款统计对照关系表为空";
            log.info(errMsg);
            result.put("payindiffmode",new ArrayList());
        } else {
            result.put("payindiffmode", payindiffmodes);
        }
        log.info("end payindiffmodes ------- " + System.currentTimeMillis());
        // 查询ftp服务器
        log.info("begin ftpaddrList ------- " + System.currentTimeMillis());
        Map ftpParam = new HashMap();
        ftpParam.put("erpCode", syjMain.getErpCode());
        ftpParam.put("mkt", inVo.getMkt());
        ftpParam.put("statu", "1");
        // The first active FTP row is returned whole under "ftpaddr". "printtemplate" repeats its
        // connection fields and adds a print-template path.
        List<Ftpaddr> ftpaddrList = ftpaddrService.listByMap(ftpParam);
        if (ArrayUtils.isEmpty(ftpaddrList)) {
            log.info("未配置ftp信息!");
            result.put("ftpaddr", new HashMap());
            result.put("printtemplate", new HashMap());
        } else {
            Ftpaddr ftpAddr = (Ftpaddr) ArrayUtils.getFirstOne(ftpaddrList);
            result.put("ftpaddr", ftpAddr);
            String rootPath = "/";
            String printtemplate = "printtemplate";
            // An "XPKD" value picks a subfolder. For example, erpCode "E1", shop "S01" and XPKD
            // "80" give "/E1/S01/printtemplate_80". Without it the folder is
            // "/E1/S01/printtemplate".
            if(syjmainJson.containsKey("XPKD")){
                printtemplate = "printtemplate_" + syjmainJson.getString("XPKD");
            }
            String ftppath = rootPath + inVo.getErpCode() + "/" + inVo.getMkt() + "/" + printtemplate ;
            JSONObject ftpaddr = new JSONObject();
            ftpaddr.put("ftpaddress", ftpAddr.getFtpaddress());
            ftpaddr.put("port", ftpAddr.getPort());
            ftpaddr.put("userid", ftpAddr.getUserid());
            ftpaddr.put("passwd", ftpAddr.getPasswd());
            ftpaddr.put("ftppath", ftppath);
            result.put("printtemplate", ftpaddr);

        }

        //查询班次
        param = new HashMap<>();
        // All active shifts of the enterprise are returned, or an empty list.
        param.put("statu", "1");
        param.put("erpCode", inVo.getErpCode());
        List<Postime> posTimeModels = posTimeService.listByMap(param,"postime");
        log.info("posTimeModels{}",JSONObject.toJSONString(posTimeModels));
        if (null == posTimeModels || (0 == posTimeModels.size())) {
            log.info("没找到班次信息");
            result.put("postime", new ArrayList<>());
        } else {
            result.put("postime", JSONArray.toJSON(posTimeModels));
        }

        // 初始化本地rocPop
        if ("1".equals(GlobalInfo.rocLocalIsOpen)) {
            // When GlobalInfo.rocLocalIsOpen is "1", local promotion data is initialised. Its
            // result is only logged and does not affect the response.
            RespBase<String> respBase = calcPopRemoteService.rocLocalPopInit();
            log.info("初始化RocLocalPOP" + respBase.getRetflag() + respBase.getRetmsg());
        }

        // 触屏快捷键模板明细
        if (syjMain.getTouchtemplateid() == null || syjMain.getTouchtemplateid() == 0){
            // A touch template id that is null or 0 means none. A failed detail lookup also gives
            // an empty list.
            result.put("touchpostemplate", new ArrayList<>());
        }else {
            RespBase respBase = touchposdetailService.getdetail(session, syjMain.getTouchtemplateid().toString(),inVo.getMkt(),inVo.getSyjh());
            if (0 == respBase.getRetflag() ) {
                result.put("touchpostemplate", ((Map) respBase.getData()).get("touchposdetail"));
            }else {
                result.put("touchpostemplate", new ArrayList<>());
            }
        }

        // 键盘模板明细
        if(null != syjMain.getSyjpid() && StringUtils.isNotBlank(syjMain.getSyjpid().toString())){
            // A keyboard template is loaded only when syjpid is set. Here the data is cast to
            // JSONObject, while the touch template uses Map.
            RespBase respBase = poskeyboardtemplateService.searchPoskeyboardtemplateList(session,inVo.getErpCode(),syjMain.getSyjpid().toString());
            if(0 == respBase.getRetflag()){
                result.put("poskeyboard", ((JSONObject) respBase.getData()).get("poskeyboarddetail"));
            }else {
                result.put("poskeyboard", new ArrayList<>());
            }
        }else{
            log.info("收银机未配置键盘模板");
            result.put("poskeyboard", new ArrayList());
        }

        log.info("begin eleRuleResp ------- " + System.currentTimeMillis());
        //初始化返回电子秤综合条码规则
        Map<String,Object> paramsObject = new HashMap<>();
        // All electronic-scale barcode rules of the enterprise are returned, or an empty list.
        paramsObject.put("erpCode",inVo.getErpCode());
        List<Elecscalecoderule> eleRuleResp = elecscalecoderuleService.listByMap(paramsObject);
        if (ArrayUtils.isEmpty(eleRuleResp)) {
            log.info("未定义电子秤综合规则");
            result.put("elecscalecoderule", new ArrayList());
        } else {
            result.put("elecscalecoderule", JSONArray.toJSON(eleRuleResp));
        }
        // The inherited addJDDictDetail runs when "JDMS" is present and, after trimming, is not
        // "N". It returns the result object that is used from then on.
        if(syjmainJson.containsKey("JDMS") && !"N".equals(syjmainJson.getString("JDMS").trim())){
            result = addJDDictDetail(session,syjMain,result);
        }
        String nocodeid = syjGroup.getNocodeid()==null ? null :syjGroup.getNocodeid().toString();
        // The frequent-goods template uses the group's nocodeid, or null, together with the shop
        // group code. Failure gives an empty map, not a list.
        RespBase selfGoodsResp = selfgoodstemplateService.getdetailsNew(session, syjMain, nocodeid,mktgroupcode);
        if (0 != selfGoodsResp.getRetflag() ) {
            String errMsg = "未配置常购模板";
            result.put("selfgoodstemplate",new HashMap());
        } else {
            result.put("selfgoodstemplate", ((Map)selfGoodsResp.getData()).get("selfgoodstemplate"));
        }
        log.info("end selfgoodstemplate ------- " + System.currentTimeMillis());
        log.info("begin poscashtemplate ------- " + System.currentTimeMillis());

        //广告等定制模板
        JSONObject adStartegyP = new JSONObject();
        adStartegyP.put("syjgrpid", syjMain.getSyjgroup());
        adStartegyP.put("mkt", syjMain.getMkt());
        adStartegyP.put("erpCode", syjMain.getErpCode());
        adStartegyP.put("mktgroupcode", mktgroupcode);
        // Advertising templates are searched with the merged terminal and the group code. Whatever
        // data comes back, even null, is stored.
        ServiceResponse adResp = adstrategytemplateService.searchForSyj(session, syjMain,mktgroupcode);
        result.put("posadvertisetemplate", adResp.getData());
        log.info("posadvertisetemplate==>{}",JSONObject.toJSON(adResp));
        // 查询当前正在缴款中的班次信息
        JSONObject payInHead = new JSONObject();
        payInHead.put("syjh", inVo.getSyjh());
        payInHead.put("mkt", inVo.getMkt());
        payInHead.put("erpCode", inVo.getErpCode());
        // The highest pay-in code recorded for this terminal tells the client which shift is being
        // paid in.
        long payInCode = payinheadService.getMaxPayInCode(payInHead);
        result.put("payInCode", payInCode);


        // 开发定制专用，由各个客户定制
        result=addExtendInitail(syjMain,result);

        //新增一条上班的日志
        initializeTask.sendWorkLog(session,syjmainJson, WorkLogType.posInit,"开机初始化",timeZone);
        // Before this return, addExtendInitail has added its extension entries and a startup work
        // log has been sent with the merged terminal JSON and the configured time zone, so that
        // log is written only when initialization succeeds.
        return new RespBase(Code.SUCCESS, result,"init");
    }



}
