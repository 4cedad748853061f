/*
 * Serves a POS terminal's start-up and login calls through one Hessian endpoint. getConfig returns
 * fixed client settings plus an FTP path. initialization reads the terminal, its group, channel,
 * dictionaries, shop, payment and pay-in templates, FTP, shifts, parameters, keyboards, scale
 * rules and ads into one JSON reply. login validates the request and runs syygetLoginInfo, which
 * chains checkSyj, checkUser, getUserInfo, checkUserInfo, searchByCode, checkIsLogin,
 * searchCashNum, updateSyjStatu and getPosRole. getFlowNo builds an order CacheModel from the
 * ModeDetailsVo cached in Redis under RedisKey.CACHEID plus shop code plus terminal number, so
 * that entry has to exist before getFlowNo or initSysParaInfo runs; add and search handle pay-in
 * records.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.GiftsGroup;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.PayMode;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.SearchMealDetailOut;
import com.calnotor.business.javaPos.struct.posManager.OperUserManager;
import com.calnotor.business.javaPos.struct.posManager.SyjGroupDef;
import com.calnotor.business.javaPos.struct.posManager.SyjMainDef;
import com.calnotor.business.javaPos.struct.posManager.request.OperUserIn;
import com.calnotor.business.javaPos.struct.posManager.response.OperUserOut;
import com.calnotor.business.javaPos.struct.request.FindGhIn;
import com.calnotor.business.model.Cashiermoneyrecord;
import com.calnotor.business.model.Category;
import com.calnotor.business.model.Channelinfo;
import com.calnotor.business.model.Configdictionarydata;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Ftpaddr;
import com.calnotor.business.model.Operuser;
import com.calnotor.business.model.PayindetailModel;
import com.calnotor.business.model.Payinhead;
import com.calnotor.business.model.Paymentmethod;
import com.calnotor.business.model.Posrole;
import com.calnotor.business.model.Postime;
import com.calnotor.business.model.Shop;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.Tempcardrelation;
import com.calnotor.business.service.AdstrategytemplateService;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.CashiermoneyrecordService;
import com.calnotor.business.service.CategoryService;
import com.calnotor.business.service.ChannelinfoService;
import com.calnotor.business.service.ConfigdictionarydataService;
import com.calnotor.business.service.ElecscalecoderuleService;
import com.calnotor.business.service.FtpaddrService;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.OperuserService;
import com.calnotor.business.service.PayModeService;
import com.calnotor.business.service.PayindetailService;
import com.calnotor.business.service.PayinheadService;
import com.calnotor.business.service.PaymentmethodService;
import com.calnotor.business.service.PaytemplateService;
import com.calnotor.business.service.PoskeyboardtemplateService;
import com.calnotor.business.service.PosroleService;
import com.calnotor.business.service.PostimeService;
import com.calnotor.business.service.SelfgoodstemplateService;
import com.calnotor.business.service.ShopService;
import com.calnotor.business.service.SyjgroupService;
import com.calnotor.business.service.SyjmainService;
import com.calnotor.business.service.SysparaService;
import com.calnotor.business.service.TempcardrelationService;
import com.calnotor.business.service.TouchposdetailService;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.MD5Util;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.ReflectUtils;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.vo.GetCongfigInVo;
import com.calnotor.business.vo.GetFlowNoInVo;
import com.calnotor.business.vo.InitializationInVo;
import com.calnotor.business.vo.LoginInVo;
import com.calnotor.business.microBase.ServiceRuntimeException;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Hessian调用初始化相关接口
 */
@HessianService(value = "/apiInitializeRemoteService.do", interf = InitializationRemoteService.class)
@Service
public class InitializationRemoteServiceImpl implements InitializationRemoteService {

    private final static Logger log = LoggerFactory.getLogger(InitializationRemoteServiceImpl.class);

    /**
     * Switches the terminal IP binding in initialization: only when this property is false is the
     * request IP compared with, or written to, the terminal record.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;

    @Autowired
    private SyjmainService         syjMainService;

    @Autowired
    private SyjgroupService        syjGroupService;

    @Autowired
    private PayModeService         payModeService;

    @Autowired
    private ShopService            shopService;

    @Autowired
    private PostimeService         posTimeService;

    @Autowired
    private SysparaService         sysParaService;

    @Autowired
    private OperuserService        operuserService;

    @Autowired
    private TempcardrelationService tempCardRelationService;

    @Autowired
    private PaymentmethodService    paymentmethodService;

    @Autowired
    private PaytemplateService     paytemplateService;

    @Autowired
    private CashiermoneyrecordService cashierMoneyRecordService;

    @Autowired
    private PosroleService posroleService;

    @Autowired
    private CategoryService categoryService;

    @Autowired
    private ElecscalecoderuleService  elecscalecoderuleService;

    @Autowired
    private ConfigdictionarydataService configdictionarydataService;

    @Autowired
    private TouchposdetailService      touchposdetailService;

    @Autowired
    private PoskeyboardtemplateService poskeyboardtemplateService;

    @Autowired
    private ChannelinfoService channelinfoService;

    @Autowired
    private PayindetailService payindetailService;

    @Autowired
    private PayinheadService payinheadService;

    @Autowired
    private GlobalInfo       globalInfo;

    @Autowired
    private RedisUtil      redisUtil;

    /**
     * Injected through SoaAnnotation with its own endpoint path rather than Autowired;
     * initialization calls it only when GlobalInfo.rocLocalIsOpen is "1".
     */
    @SoaAnnotation("/apiCalcPopRemoteService.do")
    private CalcPopRemoteService calcPopRemoteService;

    @Autowired
    private SelfgoodstemplateService selfgoodstemplateService;

    @Autowired
    private FtpaddrService ftpaddrService;

    @Autowired
    private AdstrategytemplateService adstrategytemplateService;

    /**
     * Builds the client configuration without checking inVo fields; erpCode, market and syjh echo
     * the request, and every later key except cloudEnvironmentPath is a fixed constant.
     */
    @Override
    public RespBase<JSONObject> getConfig(ServiceSession session, GetCongfigInVo inVo) {

        JSONObject result = new JSONObject();
        result.put("erpCode", inVo.getErpCode());
        result.put("market", inVo.getShopCode());
        result.put("syjh", inVo.getTerminalNo());
        // Only FTP rows with statu "1" for this erpCode and shop count; the row only decides
        // whether a path is returned, and the path itself comes from the request codes.
        Map ftpParam = new HashMap<>();
        ftpParam.put("erpCode", inVo.getErpCode());
        ftpParam.put("mkt", inVo.getShopCode());
        ftpParam.put("statu", "1");
        List<Ftpaddr> ftpaddrList = ftpaddrService.listByMap(ftpParam);
        if (ArrayUtils.isEmpty(ftpaddrList)) {
            log.debug("未配置ftp信息!");
            // ftpPath is an empty map when no FTP row exists but a String otherwise, so clients
            // must accept both types under the same key.
            result.put("ftpPath", new HashMap());
        }else {
            Ftpaddr ftpAddr = (Ftpaddr)ArrayUtils.getFirstOne(ftpaddrList);
            String rootPath = "/";
            // For erpCode "E1" and shop "S01" this yields "/E1/S01".
            String ftppath = rootPath+inVo.getErpCode()+"/"+inVo.getShopCode();
            result.put("ftpPath", ftppath);
        }
        result.put("cDKey","");
        result.put("cloudEnvironmentPath",inVo.getCloudEnvironmentPath());
        result.put("localEnvironmentPath","");
        result.put("offEnvironmentPath","http://127.0.0.1:20088/pos-server-home/logicexposeservice");
        result.put("appUpdate","https://upgrade.retail-pos.example/ZBAndroidPos/");
        result.put("connectTimeout","60000");
        result.put("receiveTimeout","60000");
        result.put("popMode","1");
        result.put("netWorkMode","2");
        result.put("openOffLine","Y");
        result.put("saveLog","30");
        result.put("device","com.calnotor.devices.newlandcposx5.NewLandCposX5Device");
        result.put("scanner","");
        result.put("printer","com.calnotor.devices.newlandcposx5.NewLandCposX5Printer");
        result.put("msr","com.calnotor.devices.newlandcposx5.NewLandCposX5Msr");
        result.put("cashBox","com.calnotor.devices.newlandcposx5.NewLandCposX5CashBox");
        result.put("bankFunc","com.calnotor.payment.bank.ZhongBaiYinLianBank");
        result.put("bankOp","1|2|3|20|21|22|23|24");
        result.put("callBankApp","N");
        result.put("bankOrderPrint","Y");
        result.put("mzkZdh","");
        result.put("tipShowTime","1500");
        result.put("moduleType","ZhongBai");
        result.put("customItem1","");
        result.put("customItem2","");
        result.put("customItem3","");
        result.put("customItem4","");
        result.put("customItem5","");
        return new RespBase<JSONObject>(Code.SUCCESS, result, "");
    }

    /**
     * 收银机初始化，获取收银组信息（其中,它的支付模板若存在也一并获取）， 门店信息，班次信息，系统参数，收银机对应的收银模板，功能键盘，键盘组信息，电子秤码规则
     *
     * @param session  session
     * @param inVo     入参
     * @return  状态参数和返回结果
     */
    @Override
    public RespBase<JSONObject> initialization(ServiceSession session, InitializationInVo inVo) {

        // checkNotNull returns a non-blank text when some field of inVo is null; that text is sent
        // back with CODE_100001 and nothing else runs.
        String nullParam = ReflectUtils.checkNotNull(inVo);
        if (StringUtils.isNotBlank(nullParam)) {
            return Code.CODE_100001.getRespBase(nullParam);
        }

        JSONObject result = new JSONObject();

        log.info("begin syjMainModelList ------- " + System.currentTimeMillis()) ;

        Map<String, Object> map = new HashMap<>(3);
        map.put("erpCode", inVo.getErpCode());
        map.put("mkt", inVo.getMkt());
        map.put("syjh", inVo.getSyjh());
        // The terminal is looked up by erpCode, mkt and syjh, and only the first row is used; no
        // row means CODE_100002 naming the terminal number.
        List<Syjmain> syjMainModelList = syjMainService.listByMap(map,"syjmain");

        if (null == syjMainModelList || 0 == syjMainModelList.size()) {
            return Code.CODE_100002.getRespBase(inVo.getSyjh());
        }

        Syjmain syjMain = syjMainModelList.get(0);

        // With local cache off, a terminal that already has an IP only initializes from that IP,
        // otherwise CODE_100032 reports both values; a terminal with no IP is bound to the
        // caller's IP, marked status "1" and saved, so the first caller claims it.
        if(!localcache){
            if(StringUtils.isNotBlank(syjMain.getSyjip()) && !inVo.getIpAddress().equals(syjMain.getSyjip())){
                return Code.CODE_100032.getRespBase(inVo.getSyjh(),syjMain.getSyjip());
            }else if(!StringUtils.isNotBlank(syjMain.getSyjip())){
                syjMain.setSyjip(inVo.getIpAddress());
                syjMain.setSyjcurstatus("1");
                syjMainService.updateById(syjMain);
            }
        }


        log.info("end syjMainModelList ------- " + System.currentTimeMillis()) ;

        //根据entId获取渠道代码
        log.info("begin channelinfos ------- " + System.currentTimeMillis());
        // Channel rows must match the terminal's entId with status "1" and isYunPosChannel "1";
        // the first row's channelCode is set on syjMain only after the IP update above, so it
        // reaches the reply but is not saved here.
        Map channelParams = new HashMap();
        channelParams.put("entId",syjMain.getEntId());
        channelParams.put("status","1");
        channelParams.put("isYunPosChannel","1");
        List<Channelinfo> channelinfos = channelinfoService.listByMap(channelParams,"channelinfo");
        if(ArrayUtils.isNotEmpty(channelinfos)){
            String channelCode = ((Channelinfo)ArrayUtils.getFirstOne(channelinfos)).getChannelCode();
            syjMain.setChannelCode(channelCode);
        }else{
            log.debug("渠道类型channelCode未找到");
        }
        log.info("end channelinfos ------- " + System.currentTimeMillis());

        log.info("begin syjGroupList ------- " + System.currentTimeMillis()) ;

        //根据门店初始化储存组信息
        String groupCode = syjMain.getSyjgroup();
        // The group is found from the terminal's own group code, mkt and erpCode; a missing group
        // stops initialization with CODE_100004 because the keyboard, self-goods and ad steps
        // below all depend on it.
        Map param = new HashMap();
        param.put("code", groupCode);
        param.put("mkt", syjMain.getMkt());
        param.put("erpCode", syjMain.getErpCode());
        List<Syjgroup> syjGroupList = syjGroupService.listByMap(param,"syjgroup");
        if (null == syjGroupList || 0 == syjGroupList.size()) {
            return Code.CODE_100004.getRespBase();
        }

        Syjgroup syjGroup = syjGroupList.get(0);

        //根据收银储存组信息获取对应的收银支付模板信息
        if(StringUtils.isNotBlank(syjGroup.getSyjpaytemplet())){
            // Copies ten group settings over the terminal's own values, only when the group has a
            // pay template; this must run before syjMain is serialized and before getSyjpaytemplet
            // is read for the payment template query.
            syjGrouptosyjmain(syjGroup,syjMain);
        }

        // A JSON round-trip gives a copy of the terminal that can take the extra updateUrl and
        // updatePath keys without changing the Syjmain bean.
        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(syjMain));
        if(StringUtils.isNotBlank(syjMain.getUpdateip())){
            // The value is split on "/" and needs at least four parts; for "a/b/c/d" updatePath is
            // "d" and updateUrl is "a/b/c/". String.replace removes every occurrence of that
            // part's text, not only the last one.
            String[] split = syjMain.getUpdateip().split("/");
            if(split.length > 3){
                jsonObject.put("updateUrl",syjMain.getUpdateip().replace(split[3],""));
                jsonObject.put("updatePath",split[3]);
            }
        }

        result.put("syjmain", JSONObject.toJSON(jsonObject));

        log.info("end syjGroupList ------- " + System.currentTimeMillis()) ;

        log.info("begin configdictionarydataList ------- " + System.currentTimeMillis()) ;
        //查询代码表信息
        JSONArray thyy = new JSONArray();
        JSONArray ddlx = new JSONArray();
        // One query fetches both dictionary codes and the loop sorts rows into threason and ddlx;
        // both keys are always present and hold empty arrays when nothing matches.
        QueryWrapper<Configdictionarydata> queryWrapper = new QueryWrapper();
        queryWrapper.in("dictCode", Arrays.asList("THYY","DDLX"));
        List<Configdictionarydata> configdictionarydataList = configdictionarydataService.list(queryWrapper,"configdictionarydata");
        if(ArrayUtils.isNotEmpty(configdictionarydataList)){
            for(int i = 0;i < configdictionarydataList.size();i++){
                Configdictionarydata configdictionarydata = configdictionarydataList.get(i);
                if("THYY".equals(configdictionarydata.getDictCode())){
                    thyy.add(JSONObject.toJSON(configdictionarydata));
                }else if("DDLX".equals(configdictionarydata.getDictCode())){
                    ddlx.add(JSONObject.toJSON(configdictionarydata));
                }
            }
        }
        result.put("threason", thyy);
        result.put("ddlx",ddlx);
        log.info("end configdictionarydataList ------- " + System.currentTimeMillis()) ;

        log.info("begin mktList ------- " + System.currentTimeMillis()) ;


        //根据门店编号从数据库中获取该门店信息
        param = new HashMap(2);
        param.put("shopCode", inVo.getMkt());
        // The shop is matched by shop code alone; no row stops initialization with CODE_100005
        // naming the shop.
        List<Shop> mktList = shopService.listByMap(param,"shop");
        if (null == mktList || 0 == mktList.size()) {
            return Code.CODE_100005.getRespBase(inVo.getMkt());
        }

        Shop mktInfo = mktList.get(0);

        result.put("mktinfo", JSONObject.toJSON(mktInfo));

        log.info("end mktList ------- " + System.currentTimeMillis()) ;

        log.info("begin getPayTemplateItem ------- " + System.currentTimeMillis()) ;

        //根据收银机对应的付款模板编号查询对应的付款模板
        String paytemplet = syjMain.getSyjpaytemplet();
        // A null template result puts empty lists under both paymode and paymentmethodposref;
        // otherwise paymode is reshaped by changeInitOut and paymentmethodposref is passed through
        // unchanged.
        JSONObject results = paytemplateService.getPayTemplateItem(inVo.getMkt(), paytemplet,inVo.getErpCode());
        log.debug("paymode:>>>>>>{}", results);

        if (null == results) {
            log.debug("收银机{}没有找到付款模板!", syjMain.getSyjh());
            result.put("paymode", new ArrayList<>(3));
        } else {
            result.put("paymode", changeInitOut(results));
        }

        if (null == results) {
            String errMsg = "主数据返回支付方式与pos不可见支付方式关系为空";
            log.debug(errMsg);
            result.put("paymentmethodposref", new ArrayList<>(3));
        } else {
            result.put("paymentmethodposref", results.getJSONArray("paymentmethodposref"));
        }

        log.info("end getPayTemplateItem ------- " + System.currentTimeMillis()) ;

        log.info("begin getPayInMode ------- " + System.currentTimeMillis()) ;

        //从数据库中获取缴款模板信息及模式列表
        RespBase payinResp = payModeService.getPayInMode(session, inVo.getMkt(), inVo.getErpCode());
        // A retflag of 0 means success and the data is a map holding the payinmode list; any other
        // flag gives an empty list and initialization carries on.
        if (0 != payinResp.getRetflag()) {
            String errMsg = "库中找不到该收银机的缴款模板或支付方式：" + inVo.getSyjh();
            log.debug(errMsg);
            result.put("payinmode", new ArrayList<>(3));
        } else {
            result.put("payinmode", ((Map) payinResp.getData()).get("payinmode"));
        }

        log.info("end getPayInMode ------- " + System.currentTimeMillis()) ;

        log.info("begin ftpaddrList ------- " + System.currentTimeMillis()) ;

        //获取FTP地址信息及打印模板路径
        Map ftpParam = new HashMap<>();
        // Same active-FTP query as getConfig, but keyed by the terminal's erpCode and mkt; the
        // first row is returned whole under ftpaddr and its address, port, userid and passwd are
        // copied into printtemplate.
        ftpParam.put("erpCode", syjMain.getErpCode());
        ftpParam.put("mkt", syjMain.getMkt());
        ftpParam.put("statu", "1");
        List<Ftpaddr> ftpaddrList = ftpaddrService.listByMap(ftpParam);
        if (ArrayUtils.isEmpty(ftpaddrList)) {
            log.debug("未配置ftp信息!");
            result.put("ftpaddr", new HashMap());
            result.put("printtemplate", new HashMap());
        }else {
            Ftpaddr ftpAddr = (Ftpaddr)ArrayUtils.getFirstOne(ftpaddrList);
            result.put("ftpaddr", ftpAddr);
            String rootPath = "/";
            // For erpCode "E1" and mkt "S01" the print template path is "/E1/S01/printtemplate".
            String ftppath = rootPath+inVo.getErpCode()+"/"+inVo.getMkt()+"/printtemplate";
            JSONObject ftpaddr = new JSONObject();
            ftpaddr.put("ftpaddress",ftpAddr.getFtpaddress());
            ftpaddr.put("port",ftpAddr.getPort());
            ftpaddr.put("userid",ftpAddr.getUserid());
            ftpaddr.put("passwd",ftpAddr.getPasswd());
            ftpaddr.put("ftppath",ftppath);
            result.put("printtemplate", ftpaddr);
        }

        log.info("end ftpaddrList ------- " + System.currentTimeMillis()) ;

        log.info("begin posTimeModels ------- " + System.currentTimeMillis()) ;

        //从数据库中获取并初始化班次信息
        param = new HashMap<>();
        // Shifts are filtered by status and erpCode only, so every shop under the same erpCode
        // gets the same list.
        param.put("statu", "1");
        param.put("erpCode", inVo.getErpCode());
        List<Postime> posTimeModels = posTimeService.listByMap(param,"postime");
        if (null == posTimeModels || 0 == posTimeModels.size()) {
            log.debug("没找到班次信息");
            result.put("postime", new ArrayList<>(3));
        } else {
            result.put("postime", JSONArray.toJSON(posTimeModels));
        }

        log.info("end posTimeModels ------- " + System.currentTimeMillis()) ;

        log.info("begin sysParaList ------- " + System.currentTimeMillis()) ;

        //从数据库中获取并初始化系统参数信息
        param = new HashMap<>();
        // System parameters are filtered by the terminal's shop code only; none found gives an
        // empty list, not an error.
        param.put("mkt", syjMain.getMkt());
        List<Syspara> sysParaList = sysParaService.listByMap(param,"syspara");
        if (null == sysParaList || 0 == sysParaList.size()) {
            log.debug("没找到系统参数");
            result.put("syspara", new ArrayList<>(3));
        } else {
            result.put("syspara", JSONArray.toJSON(sysParaList));
        }

        log.info("end sysParaList ------- " + System.currentTimeMillis()) ;

        log.info("begin rocLocalPopInit ------- " + System.currentTimeMillis()) ;

        //提早设置P+引擎
        if("1".equals(GlobalInfo.rocLocalIsOpen)){
            // The engine result is only logged; a failed start neither stops nor changes the
            // initialization reply.
            RespBase<String> respBase = calcPopRemoteService.rocLocalPopInit();
            log.debug("初始化RocLocalPOP"+respBase.getRetflag() + respBase.getRetmsg());
        }

        log.info("end rocLocalPopInit ------- " + System.currentTimeMillis()) ;

        log.info("begin touchposdetail ------- " + System.currentTimeMillis()) ;
        //根据收银机获取相应的收银机模板明细
        if(syjMain.getTouchtemplateid() != null && syjMain.getTouchtemplateid() != 0){
            // A null or zero touch template id skips the lookup; any non-zero retflag also gives
            // an empty list, so touchpostemplate is always present.
            RespBase respBase = touchposdetailService.getdetail(session,syjMain.getTouchtemplateid().toString(),inVo.getMkt(),inVo.getSyjh());
            if(0 == respBase.getRetflag()){
                result.put("touchpostemplate",((Map) respBase.getData()).get("touchposdetail"));
            }else{
                result.put("touchpostemplate",new ArrayList());
            }
        }else{
            result.put("touchpostemplate",new ArrayList());
        }

        log.info("end touchposdetail ------- " + System.currentTimeMillis()) ;

        log.info("begin searchPoskeyboardtemplateList ------- " + System.currentTimeMillis()) ;
        //获取键盘组对应的键盘模板信息
        if(syjGroup.getSyjpid() != null && syjGroup.getSyjpid() !=0){
            // The keyboard template id comes from the group record, not from the terminal; as
            // above, a missing id or failed lookup gives an empty list.
            RespBase respBase = poskeyboardtemplateService.searchPoskeyboardtemplateList(session,inVo.getErpCode(),inVo.getMkt(),syjGroup.getSyjpid().toString());
            if(0 == respBase.getRetflag()){
                result.put("poskeyboard",((Map) respBase.getData()).get("poskeyboarddetail"));
            }else{
                result.put("poskeyboard",new ArrayList());
            }
        }else{
            result.put("poskeyboard",new ArrayList());
        }

        log.info("end searchPoskeyboardtemplateList ------- " + System.currentTimeMillis()) ;

        log.info("begin eleRuleResp ------- " + System.currentTimeMillis()) ;
        //获取电子秤码规则
        Map paramsObject = new HashMap();
        // Scale code rules are filtered by erpCode only and returned whole; getFlowNo later reads
        // this list back from the cached copy.
        paramsObject.put("erpCode",inVo.getErpCode());
        List<Elecscalecoderule> eleRuleResp = elecscalecoderuleService.listByMap(paramsObject);
        if(ArrayUtils.isEmpty(eleRuleResp)){
            log.debug("未定义电子秤规则");
            result.put("elecscalecoderule", new ArrayList());
        }else{
            result.put("elecscalecoderule", JSONArray.toJSON(eleRuleResp));
        }

        log.info("end eleRuleResp ------- " + System.currentTimeMillis()) ;

        log.info("begin selfgoodstemplate ------- " + System.currentTimeMillis()) ;
        //获取是否配置了常购模板
        String nocodeid = syjGroup.getNocodeid() == null ? null : syjGroup.getNocodeid().toString();
        // nocodeid is passed as null when the group has none; any non-zero retflag gives an empty
        // map under selfgoodstemplate.
        RespBase selfGoodsResp = selfgoodstemplateService.getdetails(session,syjMain,nocodeid);
        if(0 != selfGoodsResp.getRetflag()){
            String errMsg = "未配置常购模板";
            result.put("selfgoodstemplate", new HashMap());
        }else{
            result.put("selfgoodstemplate", ((Map)selfGoodsResp.getData()).get("selfgoodstemplate"));
        }

        log.info("end selfgoodstemplate ------- " + System.currentTimeMillis()) ;

        log.info("begin poscashtemplate ------- " + System.currentTimeMillis()) ;

        //获得收银机广告策略模板
        JSONObject adStartegyP = new JSONObject();
        adStartegyP.put("syjgrpid",syjMain.getSyjgroup());
        adStartegyP.put("mkt",syjMain.getMkt());
        adStartegyP.put("erpCode",syjMain.getErpCode());
        // The ad lookup is keyed by the terminal's group code, mkt and erpCode, and its data is
        // stored as returned without checking a return code.
        ServiceResponse adResp = adstrategytemplateService.searchForSyj(session,syjMain.getSyjgroup(), syjMain.getMkt(), syjMain.getErpCode());
        result.put("posadvertisetemplate", adResp.getData());
        log.debug("result==>{}", JSONObject.toJSON(result));

        return new RespBase<JSONObject>(Code.SUCCESS, result, "init");
    }

    /**
     * Flattens every paymentMethod array nested under each paymode into one array and renames its
     * keys to the client's names; null paymode arrays, null method arrays and null entries are
     * skipped.
     */
    private JSONArray changeInitOut(JSONObject out){
        JSONArray paymodes = out.getJSONArray("paymode");
        JSONArray newPaymentMethods = new JSONArray();
        if(null != paymodes){
            for(Object object : paymodes){
                JSONObject paymode = (JSONObject)object;
                JSONArray paymentMethods = paymode.getJSONArray("paymentMethod");
                if(null != paymentMethods){
                    for(Object paymentMethod : paymentMethods){
                        JSONObject oldPayMethod = (JSONObject)paymentMethod;
                        JSONObject newPayMethod = new JSONObject();
                        if(null != oldPayMethod){
                            newPayMethod.put("cardPayType",oldPayMethod.get("cardPayType"));
                            newPayMethod.put("code",oldPayMethod.get("payCode"));
                            newPayMethod.put("name",oldPayMethod.get("payName"));
                            newPayMethod.put("ph_key",oldPayMethod.get("pmid"));
                            newPayMethod.put("sjcode",oldPayMethod.get("parentCode"));
                            newPayMethod.put("levelclass",oldPayMethod.get("payLevel"));
                            newPayMethod.put("paytype",oldPayMethod.get("payType"));
                            newPayMethod.put("virtualPayType",oldPayMethod.get("virtualPayType"));
                            newPayMethod.put("paysimplecode",oldPayMethod.get("paySCode"));
                            newPayMethod.put("paypattern",oldPayMethod.get("payPattern"));
                            newPayMethod.put("pyhl",oldPayMethod.get("rate"));
                            newPayMethod.put("zlhl",oldPayMethod.get("changeRate"));
                            newPayMethod.put("parentid",oldPayMethod.get("parentId"));
                            // maxAmount and minAmount are parsed as doubles, with null or empty
                            // text giving 0.0; "500" gives 500.0, and non-numeric text throws
                            // NumberFormatException out of initialization.
                            if(null != oldPayMethod.getString("maxAmount") && !"".equals(oldPayMethod.getString("maxAmount"))){
                                newPayMethod.put("maxval",Double.parseDouble(oldPayMethod.getString("maxAmount")));
                            }else{
                                newPayMethod.put("maxval",Double.valueOf(0));
                            }
                            newPayMethod.put("sswrfs",oldPayMethod.get("roundType"));
                            newPayMethod.put("sswrjd",oldPayMethod.get("roundPrecision"));
                            newPayMethod.put("statu",oldPayMethod.get("status"));
                            newPayMethod.put("level",oldPayMethod.get("level"));
                            if(null != oldPayMethod.getString("minAmount") && !"".equals(oldPayMethod.getString("minAmount"))){
                                newPayMethod.put("minval",Double.parseDouble(oldPayMethod.getString("minAmount")));
                            }else{
                                newPayMethod.put("minval",Double.valueOf(0));
                            }
                            newPayMethod.put("leafflag",oldPayMethod.get("leafFlag"));
                            newPayMethod.put("isyy",oldPayMethod.get("overflowFlag"));
                            newPayMethod.put("iszl",oldPayMethod.get("changeFlag"));
                            newPayMethod.put("recordFlag",oldPayMethod.get("recordFlag"));
                            // invoiceFlag is put again further down from pModeInvoiceFlag, and the
                            // later put wins, so the reply carries pModeInvoiceFlag under this
                            // key.
                            newPayMethod.put("invoiceFlag",oldPayMethod.get("invoiceFlag"));
                            newPayMethod.put("virtualPayType",oldPayMethod.get("virtualPayType"));
                            //退货支持 default:0支持 1：不支持
                            newPayMethod.put("returnPayFlag",oldPayMethod.get("returnPayFlag"));
                            //员工内购是否支持 0不支持 1支持
                            newPayMethod.put("employeeShopFlag",oldPayMethod.get("employeeShopFlag"));
                            //不找零，实现多付:0则不支持多付，不找零;1则支持多付，不找零
                            newPayMethod.put("overReturnFlag",oldPayMethod.get("overReturnFlag"));
                            //是否把此支付方式融入钱箱:0不融入;1融入，默认为0
                            newPayMethod.put("cashBoxFlag",oldPayMethod.get("cashBoxFlag"));
                            //是否支持无单退货:default-0不支持;1支持
                            newPayMethod.put("noBillReturnFlag",oldPayMethod.get("noBillReturnFlag"));
                            //pos端是否可用:0不可用，1可用
                            newPayMethod.put("posAbleFlag",oldPayMethod.get("posAbleFlag"));
                            //商户积分标志(0：无1：有)
                            newPayMethod.put("mCreditsFlag",oldPayMethod.get("mCreditsFlag"));
                            //商户开票标志(0：无1：有)
                            newPayMethod.put("mInvoiceFlag",oldPayMethod.get("mInvoiceFlag"));
                            //商户
                            newPayMethod.put("mName",oldPayMethod.get("mName"));
                            //商户代码
                            newPayMethod.put("merchantsCode",oldPayMethod.get("merchantsCode"));
                            //商户ID
                            newPayMethod.put("merchantsId",oldPayMethod.get("merchantsId"));
                            //积分标志(0：无1：有)
                            newPayMethod.put("creditsFlag",oldPayMethod.get("pModeCreditsFlag"));
                            //开票标志(0：无1：有)
                            newPayMethod.put("invoiceFlag",oldPayMethod.get("pModeInvoiceFlag"));
                            //渠道积分标志(0：无1：有)
                            newPayMethod.put("pfCreditsFlag",oldPayMethod.get("pfCreditsFlag"));
                            //收银渠道开票标志(0：无1：有)
                            newPayMethod.put("pfInvoiceFlag",oldPayMethod.get("pfInvoiceFlag"));
                            //收银机渠道名称
                            newPayMethod.put("pfName",oldPayMethod.get("pfName"));
                            //收银机渠道代码
                            newPayMethod.put("platformCode",oldPayMethod.get("platformCode"));
                            //收银机渠道模板ID
                            newPayMethod.put("platformId",oldPayMethod.get("platformId"));

                            newPaymentMethods.add(newPayMethod);
                        }
                    }
                }
            }
        }
        return newPaymentMethods;
    }

    /**
     * Checks the login request and the shop's login-mode parameter, then hands employee type "0"
     * to syygetLoginInfo; type "1" returns null.
     */
    @Override
    public RespBase login(ServiceSession session, LoginInVo inVo) {

        //检查入参是否为null
        String nullParam = ReflectUtils.checkNotNull(inVo);
        if (StringUtils.isNotBlank(nullParam)) {
            return Code.CODE_100001.getRespBase(nullParam);
        }

        // Only employee login types "0" and "1" are accepted; anything else gives CODE_100008.
        if(!"0".equals(inVo.getEmpLoginType()) && !"1".equals(inVo.getEmpLoginType())){
            return Code.CODE_100008.getRespBase();
        }

        // At least one of card number or gh must be non-blank; when both are blank both values are
        // echoed in the CODE_100001 message.
        if(StringUtils.isBlank(inVo.getCardno()) && StringUtils.isBlank(inVo.getGh())){
            return Code.CODE_100001.getRespBase(inVo.getCardno() +","+inVo.getGh());
        }

        redisUtil.get(RedisKey.CACHEID + inVo.getMkt() + inVo.getSyjh());

        // flag is "1" when a card number is present, even if gh is also given, and "0" otherwise;
        // it is compared with the DLFS parameter below.
        String flag = "";
        if(StringUtils.isNotBlank(inVo.getCardno())){
            flag = "1";
        }else{
            flag = "0";
        }
        Map<String,Object> map = new HashMap<>();
        map.put("code","DLFS");
        map.put("mkt", inVo.getMkt());
        map.put("erpCode", inVo.getErpCode());
        // DLFS is read for this shop and erpCode, first row only; with no row there is no
        // restriction on how the user logs in.
        List<Syspara> sysParaModelList = sysParaService.listByMap(map,"syspara");
        Syspara Syspara1 = null;
        String paraValue = null;
        if(null != sysParaModelList && 0 < sysParaModelList.size()){
            Syspara1 = sysParaModelList.get(0);
            paraValue = Syspara1.getParavalue();
        }
        // A login is refused only when DLFS exists, is not "2", and differs from flag; for example
        // DLFS "0" with a card login (flag "1") returns CODE_100007 naming the card number.
        boolean b = (null != Syspara1) && !"2".equals(paraValue) && !flag.equals(paraValue);
        if(b){
            //查看系统参数登录方式是否需要使用对应的登录方式
            if("1".equals(flag)){
                return  Code.CODE_100007.getRespBase(inVo.getCardno(), "卡号");
            }else{
                return Code.CODE_100007.getRespBase(inVo.getGh(), "工号");
            }
        }

        if("0".equals(inVo.getEmpLoginType())) {
            //营运模式业务
            try {
                // Every exception from the login chain, including the wrong-password
                // ServiceRuntimeException thrown in checkUser, becomes CODE1_3 carrying the
                // exception message.
                return syygetLoginInfo(session, inVo);
            } catch (Exception e) {
                e.printStackTrace();
                return Code.CODE1_3.getRespBase(e.getMessage());
            }
        }
        else if("1".equals(inVo.getEmpLoginType())) {
            //便利限定模式业务
            return null;
        }
        return Code.CODE_100017.getRespBase();
    }

    /**
     * 初始化订单数据 批零一体获取流水号
     * @param session session
     * @param in      入参
     * @return        返回状态参数和缓存模型
     */
    @Override
    public RespBase getFlowNo(ServiceSession session, GetFlowNoInVo in) {

        //检查入参是否为null
        String nullParam = ReflectUtils.checkNotNull(in);
        if (StringUtils.isNotBlank(nullParam)) {
            return Code.CODE_100001.getRespBase(nullParam);
        }

        // Builds a fresh order and its CacheModel for a new sale or return, resolving the base
        // payment method, terminal group, cashier, scanner and pricing mode; each failing check
        // returns its own error code before anything is returned to the caller.
        String terminalNo = in.getTerminalNo();
        String terminalSno = in.getTerminalSno();
        String shopCode=in.getShopCode();
        // buildFlowNo receives the entId as text plus shop and terminal numbers; the same value is
        // used for the order's flowNo, its ypopBillNo and the cache model's flowNo.
        String flowNo = UUIDUtils.buildFlowNo(String.valueOf(in.getEntId()), shopCode, terminalNo);

        //先从批零一体缓存中获取数据/收银机信息
        String obj = (String)redisUtil.get(RedisKey.CACHEID + shopCode + in.getTerminalNo());
        // This Redis entry holds the ModeDetailsVo for the shop and terminal, and its syspara,
        // syjmain and elecscalecoderule lists are all read from here rather than from the
        // database.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

        //获取BBFS系统参数
        String paravalue = "1";
        // Only the first parameter whose code is "BBFS" counts; without one, or without a
        // paravalue key, paravalue keeps its default of "1".
        JSONArray array = new JSONArray();
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
        if (sysParaArray.size() != 0) {
            for (int i = 0; i < sysParaArray.size(); i++) {
                JSONObject sys = sysParaArray.getJSONObject(i);
                if (sys.get("code").equals("BBFS")) {
                    array.add(sys);
                }
            }
        }
        if (array.size() != 0) {
            JSONObject object3 = array.getJSONObject(0);
            if (object3.containsKey("paravalue")) {
                paravalue = object3.getString("paravalue");
            }
        }
        String[] temp = paravalue.split(",");
        // The first comma part becomes maxSalePayCount; for "0,8" that is 0, and a non-numeric
        // first part throws NumberFormatException.
        int maxSalePayCount = Integer.valueOf(temp[0]);

        //初始化订单缓存模型
        Order order = new Order();
        order.setConsumersData(new ConsumersData());
        order.setScheduleCode(in.getScheduleCode());
        order.setFlowNo(flowNo);
        order.setYpopBillNo(flowNo);
        order.setTerminalOperator(in.getTerminalOperator());
        order.setTerminalNo(terminalNo);
        order.setShopCode(shopCode);
        order.setTerminalSno(terminalSno);
        order.setSaleDate(in.getSaleDate());
        order.setOrderType(in.getOrderType());
        order.setChannel(in.getChannel());
        order.setShopId(in.getShopId());
        order.setShopName(in.getShopName());
        order.setErpCode(in.getErpCode());
        order.setLanguage(in.getLanguage());
        order.setEntId(in.getEntId());
        order.setPrecisionMode(in.getPrecisionMode());
        order.setPosType(in.getPosType());
        // deleteNum starts at 0 for each new order.
        order.setDeleteNum(0);

        // A null stall code is stored as an empty string so later readers see no null.
        if (null == in.getStallCode()) {
            order.setStallCode("");
        } else {
            order.setStallCode(in.getStallCode());
        }

        // The reason is kept only for return-type orders as decided by SellType.ISBACK, and only
        // when one is given.
        boolean checkBack = SellType.ISBACK(order.getOrderType());
        if (checkBack && null != in.getReason()) {
            order.setReason(in.getReason());
        }
        // Meal detail and the three gift lists start empty so later steps can add to them without
        // null checks.
        SearchMealDetailOut mealDetail = new SearchMealDetailOut();

        //初始化套餐及赠品集合
        List<GiftsGroup> giftsGroup = new ArrayList<>();
        List<Goods> choiceGiftsHavePrice = new ArrayList<>();
        List<Goods> choiceGiftsHaveNoPrice = new ArrayList<>();

        //初始化缓存流水信息
        CacheModel cacheModel = new CacheModel();
        cacheModel.setFlowNo(flowNo);
        cacheModel.setMealDetail(mealDetail);
        cacheModel.setGiftsGroup(giftsGroup);
        cacheModel.setChoiceGiftsHaveNoPrice(choiceGiftsHaveNoPrice);
        cacheModel.setChoiceGiftsHavePrice(choiceGiftsHavePrice);
        cacheModel.setErrCode("");

        cacheModel.setMaxSaleGoodsQuantity(in.getMaxSaleGoodsQuantity());
        cacheModel.setMaxSaleGoodsMoney(in.getMaxSaleGoodsMoney());
        cacheModel.setMaxSaleMoney(in.getMaxSaleMoney());
        cacheModel.setMaxSalePayCount(maxSalePayCount);

        // Reads the same Redis entry again and parses every system parameter into SysParaInfo; the
        // result is attached to the order before the checks below.
        SysParaInfo sysPara = initSysParaInfo(session, in.getErpCode(),in.getShopCode(), in.getTerminalNo());
        order.setSysPara(sysPara);
        cacheModel.setOrder(order);

        // BBFS must supply a base payment code (CODE_100020) and 4J must not be negative
        // (CODE_100021); a 4J of 0 passes.
        if (StringUtils.isBlank(sysPara.getBasePaymentCode())) {
            return Code.CODE_100020.getRespBase();
        }

        //初始化找零限额规则
        if (sysPara.getMaxChangeValue() < 0) {
            return Code.CODE_100021.getRespBase();
        }
        //初始化支付方式
        String payCode = sysPara.getBasePaymentCode();
        Map<String,Object> map = new HashMap<>();
        map.put("payCode", payCode);
        map.put("erpCode", in.getErpCode());
        List<Paymentmethod> paymentmethodList = paymentmethodService.listByMap(map,"paymentmethod");

        if (ArrayUtils.isEmpty(paymentmethodList)) {
            return Code.CODE_100022.getRespBase();
        }

        // The first payment method matching the base code and erpCode is copied into the cache;
        // getPayLevel and getRoundPrecision are dereferenced directly, so both must be set on that
        // row.
        Paymentmethod payMode = (Paymentmethod)ArrayUtils.getFirstOne(paymentmethodList);
        PayMode cachePaymode = new PayMode();
        cachePaymode.setPayCode(payMode.getPayCode());
        cachePaymode.setPayName(payMode.getPayName());
        cachePaymode.setPayLevel(payMode.getPayLevel().intValue());
        cachePaymode.setParentId(payMode.getParentId());
        cachePaymode.setParentCode(payMode.getParentCode());
        cachePaymode.setRoundType(payMode.getRoundType());
        cachePaymode.setRoundPrecision(payMode.getRoundPrecision().toString());

        cacheModel.setPayMode(cachePaymode);

        //从缓存中获取收银机信息,未获取到则返回错误
        map = new HashMap<>();
        map.put("erpCode", in.getErpCode());
        map.put("mkt", in.getShopCode());
        map.put("syjh", in.getTerminalNo());
        // The terminal must exist in the cached entry, but its group is reread from the database
        // with statu "1", so a group disabled since initialization now returns CODE_100023.
        if(null == modeDetailsVo.getSyjmain()){
            return Code.CODE_100023.getRespBase("收银机");
        }

        Syjmain syjmain = modeDetailsVo.getSyjmain();
        Map<String,Object> group = new HashMap<>(3);
        group.put("erpCode", in.getErpCode());
        group.put("mkt", in.getShopCode());
        group.put("code", syjmain.getSyjgroup());
        group.put("statu", "1");
        List<Syjgroup> syjgroupList = syjGroupService.listByMap(group,"syjgroup");
        if (ArrayUtils.isEmpty(syjgroupList)) {
            return Code.CODE_100023.getRespBase("收银机组");
        }
        log.debug("syjgroupList>>>{}", JSONObject.toJSON(syjgroupList));
        Syjgroup syjgroup = (Syjgroup)ArrayUtils.getFirstOne(syjgroupList);

        // Terminal and group pass through a JSON round-trip into their posManager Def types; the
        // Def copy of the group is what gets the resolved sourceitem.
        SyjMainDef syjMainDef = JSONObject.parseObject(JSONObject.toJSONString(syjmain), SyjMainDef.class);
        cacheModel.setSyjmain(syjMainDef);
        SyjGroupDef syjGroupDef = JSONObject.parseObject(JSONObject.toJSONString(syjgroup), SyjGroupDef.class);
        String ists = syjmain.getIsts();
        // sourceitem becomes "ALL" when the terminal's ists is "Y", when the group has a
        // sourcetype, or when sourceitem is blank; only otherwise are its listed category codes
        // checked.
        if ("Y".equals(ists)) {
            syjGroupDef.setSourceitem("ALL");
        } else {
            if (StringUtils.isNotBlank(syjGroupDef.getSourcetype())) {
                syjGroupDef.setSourceitem("ALL");
            } else {
                if (StringUtils.isBlank(syjGroupDef.getSourceitem())) {
                    syjGroupDef.setSourceitem("ALL");
                } else {
                    // The comma list is matched against categories for the group's erpCode and
                    // rebuilt from the codes found; for "A,B,Z" where only A and B exist it
                    // becomes "A,B" in query order, and if none match it falls back to "ALL".
                    String sourceitem = syjGroupDef.getSourceitem();
                    String ary[] = sourceitem.split(",");
                    Map<String, Object> category = new HashMap<>();
                    category.put("erpCode", syjGroupDef.getErpCode());
                    category.put("categoryCodes", ary);
                    List<Category> categoryList = categoryService.listByMap(category,"category");
                    String newitem = "";
                    // Each code except the last gets a trailing comma, so the joined text never
                    // ends in one.
                    for (int i = 0; i < categoryList.size(); i++) {
                        Category cate = categoryList.get(i);
                        if (i != categoryList.size() - 1) {
                            newitem = newitem + cate.getCategoryCode() + ",";
                        }
                        if (i == categoryList.size() - 1) {
                            newitem = newitem + cate.getCategoryCode();
                        }
                    }
                    if ("".equals(newitem)) {
                        syjGroupDef.setSourceitem("ALL");
                    } else {
                        syjGroupDef.setSourceitem(newitem);
                    }
                }
            }
        }
        cacheModel.setSyjgroup(syjGroupDef);

        //有授权卡号且与收银员不同时,按授权人员查询
        String cardnoString = in.getTerminalOperator();
        String grantFlag = "N";
        // An authorization number that is non-empty and differs from the operator replaces the
        // operator for the lookup and sets grantFlag "Y", which makes empower check the user's
        // authrole instead of posrole; operator "1001" with accreditNo "2002" looks up "2002".
        if (null != in.getAccreditNo() && in.getAccreditNo().length() > 0 && !in.getAccreditNo().equals(in.getTerminalOperator())) {
            cardnoString = in.getAccreditNo();
            grantFlag = "Y";
        }

        // Grant and lock-staff slots start as empty OperUser objects; the grant slot is replaced
        // below once the order type is known.
        OperUser op1 = new OperUser();
        //初始化授权信息
        cacheModel.setCurGrant(op1);

        //初始化锁员信息
        cacheModel.setCurYyyInfo(new OperUser());

        //初始化收银员信息
        OperUserIn posManagerOperUserIn = new OperUserIn();
        posManagerOperUserIn.setErpCode(in.getErpCode());
        posManagerOperUserIn.setCardno(cardnoString);
        posManagerOperUserIn.setMkt(in.getShopCode());
        posManagerOperUserIn.setFlag(grantFlag);
        posManagerOperUserIn.setSyjh(in.getTerminalNo());

        // empower returns null only on a missing or duplicate role; when no user row matches it
        // returns an empty object, which still passes this check.
        JSONObject response = empower(session, posManagerOperUserIn);
        if(null == response){
            return Code.CODE_100023.getRespBase("收银员或授权人员信息");
        }
        OperUserOut posManagerOperUserOut = JSONObject.parseObject(response.toJSONString(), OperUserOut.class);

        OperUser operUser = new OperUser(posManagerOperUserOut);
        cacheModel.setCurSyyInfo(operUser);

        if (SellType.ISBACK(order.getOrderType())) {
            //查找是否需要登陆管理员密码
            if ("Y".equals(response.getJSONObject("posrole").getString("privth"))) {
            }
            // For returns the refund authorizer number is the looked-up user's gh.
            order.setRefundAuthzCardNo(operUser.getGh());
        }

        //退货和正常销售区别逻辑
        if (!SellType.ISBACK(order.getOrderType())) {
            log.debug("正常销售初始化!");
            // The same request object is reused for the scanning operator, so grantFlag, erpCode,
            // mkt and syjh stay as set above and only cardno changes.
            posManagerOperUserIn.setCardno(in.getScanGoodOperator());
            //初始化扫码人员信息
            response = empower(session, posManagerOperUserIn);
            if(null == response){
                return Code.CODE_100023.getRespBase("当前扫描员信息");
            }
            posManagerOperUserOut = JSONObject.parseObject(response.toJSONString(), OperUserOut.class);
            // A reply without an operuser entry, such as the empty object empower returns when
            // nobody matches, is rejected here with CODE_100023.
            OperUserManager operUserObj = posManagerOperUserOut.getOperuser();
            if(null == operUserObj){
                return Code.CODE_100023.getRespBase("当前收银员或授权人员信息");
            }
            operUser = new OperUser(posManagerOperUserOut);
            // The scanner is stored twice: as a clone in the scanner slot and as the original
            // object in the grant slot, so changing one does not change the other.
            OperUser operSmy = (OperUser)operUser.clone();
            //初始化扫码人员
            cacheModel.setCurSmyInfo(operSmy);
            cacheModel.setCurGrant(operUser);
        } else {
            log.debug("退货初始化!");
            // For returns the grant slot holds the same object as the cashier slot.
            cacheModel.setCurGrant(cacheModel.getCurSyyInfo());
        }

        // The order's gh is the scanner's for sales and the cashier's or authorizer's for returns,
        // depending on the branch above.
        order.setGh(cacheModel.getCurGrant().getGh());

        map = new HashMap<>();
        map.put("erpCode", in.getErpCode());
        map.put("mkt", shopCode);

        //初始化电子秤规则
        List<Elecscalecoderule> elecscalecoderuleList = new ArrayList<>();
        List<Elecscalecoderule> elecScaleCodeRules = new ArrayList<>();
        // eleCodeMode is always set to "0" here; the first cached scale rule is copied into a
        // local list but is not stored in the cache model.
        String codeRule = "0";
        if (ArrayUtils.isNotEmpty(modeDetailsVo.getElecscalecoderule())) {
            Elecscalecoderule elecscalecoderule = (Elecscalecoderule)ArrayUtils.getFirstOne(modeDetailsVo.getElecscalecoderule());
            elecscalecoderuleList.add(elecscalecoderule);

            elecScaleCodeRules = JSONArray.parseArray(JSONObject.toJSONString(elecscalecoderuleList), Elecscalecoderule.class);
        }
        cacheModel.setEleCodeMode(codeRule);

        //初始化计价方式
        cacheModel.setPopMode(1);
        // popMode starts at 1 and logisticsMode is always 7; any other popMode in the request
        // replaces the default.
        cacheModel.getOrder().setLogisticsMode(7);

        if (in.getPopMode() != 1) {
            cacheModel.setPopMode(in.getPopMode());
        }

        return new RespBase<CacheModel>(Code.SUCCESS, cacheModel);
    }

    //查询收银员或授权人员信息及其角色
    public JSONObject empower(ServiceSession session, OperUserIn posManagerOperUserIn) {
        // Finds the user by the cardno value used as gh, or else by the request fields as card
        // criteria, keeps only the lowest level when several match, then loads exactly one active
        // role; a role lookup that finds none or several returns null, and no matching user
        // returns an empty object.
        long start = System.currentTimeMillis();
        JSONObject paramsObject = JSONObject.parseObject(JSONObject.toJSONString(posManagerOperUserIn));
        String flag = "";
        // A blank flag means "N", which selects the user's posrole; "Y" selects authrole, and any
        // other value loads no role, so the empty-role check below returns null.
        if (StringUtils.isBlank(posManagerOperUserIn.getFlag())) {
            flag = "N";
        }else{
            flag = posManagerOperUserIn.getFlag();
        }

        //先按工号查询,工号查询无结果时按卡号查询
        Map<String,Object> gh = new HashMap<>(5);
        // The incoming cardno is put under the gh key first, so a value that is a valid gh wins
        // over a card with the same text.
        gh.put("gh", paramsObject.getString("cardno"));
        gh.put("mkt", paramsObject.getString("mkt"));
        gh.put("erpCode", paramsObject.getString("erpCode"));
        gh.put("statu", "1");
        long ghStart = System.currentTimeMillis();
        List<Operuser> operuserList = operuserService.listByMap(gh,"operuser");
        long ghEnd = System.currentTimeMillis();
        log.error("{POS总部授权工号查询耗时: -->}[ " + (ghEnd - ghStart) + " ]" + "毫秒");
        JSONObject result = new JSONObject();
        if(null != operuserList){
            JSONArray jsonArray = JSONArray.parseArray(JSONArray.toJSONString(operuserList));
            // With several matches, the smallest non-empty level is found and every row whose
            // level text differs is removed; levels 3, 1, 1 leave the two rows with level 1, and
            // the first of them is used.
            if (jsonArray.size() > 1) {
                List levelList = new ArrayList();
                for (int j = 0; j < jsonArray.size(); j++) {
                    if (null == ((JSONObject) jsonArray.get(j)).get("level") ||
                            "".equals(((JSONObject) jsonArray.get(j)).get("level"))) {
                        continue;
                    }
                    levelList.add(((JSONObject) jsonArray.get(j)).get("level"));
                }
                if (levelList.size() != 0 && levelList != null) {
                    String string = Collections.min(levelList).toString();
                    Iterator<Object> iterator = jsonArray.iterator();
                    while (iterator.hasNext()) {
                        JSONObject obj = (JSONObject) iterator.next();
                        Object object = obj.get("level");
                        if (!string.equals(object.toString())) {
                            iterator.remove();
                        }
                    }
                }
            }
            // Only a non-empty gh result takes this branch; an empty gh result falls to the card
            // lookup in the else branch.
            if (jsonArray.size() != 0 && jsonArray != null) {
                JSONObject jsonUser = (JSONObject) jsonArray.get(0);
                List<Posrole> list = new ArrayList<>();
                if ("N".equals(flag)) {
                    long roleStart = System.currentTimeMillis();
                    QueryWrapper<Posrole> queryWrapper = new QueryWrapper<>();
                    queryWrapper.eq("roleid", jsonUser.get("posrole"));
                    queryWrapper.eq("statu","1");
                    list = posroleService.list(queryWrapper);
                    long roleEnd = System.currentTimeMillis();
                    log.debug("{POS总部授权角色查询耗时: -->}[ " + (roleEnd - roleStart) + " ]" + "毫秒");
                }else if ("Y".equals(flag)) {
                    long roleStart = System.currentTimeMillis();
                    QueryWrapper<Posrole> queryWrapper = new QueryWrapper<>();
                    queryWrapper.eq("roleid", jsonUser.get("authrole"));
                    queryWrapper.eq("statu","1");
                    list = posroleService.list(queryWrapper);
                    long roleEnd = System.currentTimeMillis();
                    log.debug("{POS总部授权角色查询耗时: -->}[ " + (roleEnd - roleStart) + " ]" + "毫秒");
                }
                // More than one active row for the role id, or none, returns null so callers
                // report missing staff information.
                if (list.size() > 1) {
                    log.debug("角色代码: " + jsonUser.get("posrole") + "重复,请检查后台数据!");
                    return null;
                }
                if (list.isEmpty()) {
                    log.debug("角色代码: " + jsonUser.get("posrole") + "未找到有效角色,请检查后台数据!");
                    return null;
                }
                // command_id is passed back only when the request carried one.
                result.put("operuser", jsonUser);
                result.put("posrole", list.get(0));
                if (paramsObject.containsKey("command_id")) {
                    result.put("command_id", paramsObject.get("command_id"));
                }
            }else{
                // paramsObject itself becomes the query map, so every serialized field of the
                // request, cardno, mkt, erpCode, flag and syjh among them, is sent as criteria
                // together with statu "1".
                Map<String,Object> queryMap = paramsObject;
                queryMap.put("statu","1");
                long cardStart = System.currentTimeMillis();
                List<Operuser> operuserList1 = operuserService.listByMap(queryMap,"operuser");
                long cardEnd = System.currentTimeMillis();
                log.error("{POS总部授权卡号查询耗时: -->}[ " + (cardEnd - cardStart) + " ]" + "毫秒");
                // An empty card result skips this block, and the method ends by returning the
                // still-empty result object instead of null.
                if(ArrayUtils.isNotEmpty(operuserList1)){
                    JSONArray cardArr = JSONArray.parseArray(JSONArray.toJSONString(operuserList1));
                    if(cardArr.size() == 0 || cardArr == null){
                        log.debug(" 门店(门店代码:"+ paramsObject.getString("mkt")+")下找不到该授权卡号或工号: "+paramsObject.getString("cardno")+"，请联系管理员进行设置!");
                        return null;
                    }
                    // Same lowest-level filter as the gh branch, but comparing with
                    // String.valueOf.
                    if (cardArr.size() > 1) {
                        List levelList = new ArrayList();
                        for (int j = 0; j < cardArr.size(); j++) {
                            if (null == ((JSONObject) cardArr.get(j)).get("level") ||
                                    "".equals(((JSONObject) cardArr.get(j)).get("level"))) {
                                continue;
                            }
                            levelList.add(((JSONObject) cardArr.get(j)).get("level"));
                        }
                        if (levelList.size() != 0 && levelList != null) {
                            String string = Collections.min(levelList).toString();
                            Iterator<Object> iterator = cardArr.iterator();
                            while (iterator.hasNext()) {
                                JSONObject obj = (JSONObject) iterator.next();
                                Object object = obj.get("level");
                                if (!string.equals(String.valueOf(object))) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    JSONObject jsonUser = (JSONObject) cardArr.get(0);
                    List<Posrole> list = new ArrayList<>();
                    if ("N".equals(flag)) {
                        long roleStart = System.currentTimeMillis();
                        QueryWrapper<Posrole> queryWrapper = new QueryWrapper<>();
                        queryWrapper.eq("roleid", jsonUser.get("posrole"));
                        queryWrapper.eq("statu","1");
                        list = posroleService.list(queryWrapper);
                        long roleEnd = System.currentTimeMillis();
                        log.debug("{POS总部授权角色查询耗时: -->}[ " + (roleEnd - roleStart) + " ]" + "毫秒");
                    }else if ("Y".equals(flag)) {
                        long roleStart = System.currentTimeMillis();
                        QueryWrapper<Posrole> queryWrapper = new QueryWrapper<>();
                        queryWrapper.eq("roleid", jsonUser.get("authrole"));
                        queryWrapper.eq("statu","1");
                        list = posroleService.list(queryWrapper);
                        long roleEnd = System.currentTimeMillis();
                        log.debug("{POS总部授权角色查询耗时: -->}[ " + (roleEnd - roleStart) + " ]" + "毫秒");
                    }
                    if (list.size() > 1) {
                        log.debug("角色代码: " + jsonUser.get("posrole") + "重复,请检查后台数据!");
                        return null;
                    }
                    if (list.isEmpty()) {
                        log.debug("角色代码: " + jsonUser.get("posrole") + "未找到有效角色,请检查后台数据!");
                        return null;
                    }
                    result.put("operuser", jsonUser);
                    result.put("posrole", list.get(0));
                    if (paramsObject.containsKey("command_id")) {
                        result.put("command_id", paramsObject.get("command_id"));
                    }
                    long end = System.currentTimeMillis();
                    log.error("{POS总部授权耗时: -->}[ " + (end - start) + " ]" + "毫秒");
                    // The card branch returns here directly; the gh branch reaches the shared log
                    // and return below.
                    return result;
                }
            }
        }
        long end = System.currentTimeMillis();
        log.debug("{POS总部授权返回参数: -->}" + result.toJSONString());
        log.debug("{POS总部授权耗时: -->}[ " + (end - start) + " ]" + "毫秒");
        return result;
    }

    /**
     * 初始化收银机缓存相关参数
     * @param session  session
     * @param erpCode  app应用代码
     * @param shopCode 门店
     * @param syjh     收银机号
     */
    private SysParaInfo initSysParaInfo(ServiceSession session, String erpCode,String shopCode, String syjh) {
        //参数代码列表
        List<String> codes = new ArrayList<>();
        codes.add("ZRFS");
        codes.add("BBFS");
        codes.add("4J");
        codes.add("XDFS");
        codes.add("WKFS");
        codes.add("KHTH");
        codes.add("YQSX");
        codes.add("BKPT");
        codes.add("QHRQ");
        codes.add("JYMS");
        codes.add("ZKSX");
        codes.add("ZBUP");
        codes.add("KHMS");
        codes.add("SJKDZ");
        codes.add("PRTSEQ");
        codes.add("ZBHY");
        codes.add("SYMS");
        codes.add("HYPU");
        codes.add("ZBMCID");
        codes.add("40");
        codes.add("YGGW");
        codes.add("SCHS");
        codes.add("SLXS");
        codes.add("CMJY");
        codes.add("DISCNAME");
        codes.add("POPPRTMODE");
        codes.add("CWYH");
        codes.add("ZTKEY");
        codes.add("HYQZ");
        codes.add("CMFT");

        // Ignores the codes list built above and the erpCode argument; it reads the terminal's
        // cached ModeDetailsVo from Redis and parses its whole syspara list.
        String obj = (String)redisUtil.get(RedisKey.CACHEID + shopCode + syjh);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
        SysParaInfo sysParaInfo = initSysParaInfo(modeDetailsVo.getSyspara());

        return sysParaInfo;
    }

    /**
     * 初始化系统参数,用于保存在订单缓存中，避免频繁读取
     * @param sysParaList 参数列表
     * @return 收银机相关系统参数
     */
    public SysParaInfo initSysParaInfo(List<Syspara> sysParaList) {
        // Parameters are applied in list order, so when a code appears twice the later row wins,
        // and list-valued codes are rebuilt from scratch each time.
        SysParaInfo sysParaInfo = new SysParaInfo();

        // Each row's code picks one setter; unknown codes fall to default and change nothing.
        for (Syspara s : sysParaList) {
            switch (s.getCode()) {

                // 0舍弃1四舍五入2不舍不入
                case "CMFT":
                    sysParaInfo.setCmft(s.getParavalue());
                    break;
                // 0:不启动1:启动第一个，2:启动第二个
                case "HYQZ":
                    sysParaInfo.setHyqz(s.getParavalue());
                    break;
                case "ZTKEY":
                    sysParaInfo.setZtKey(s.getParavalue());
                    break;
                //ZRFS 付款找零舍入方式/退货余额截位方式 default0四舍五入1去尾2去首位3去尾加1分
                case "ZRFS":
                    sysParaInfo.setDiscByAmountMode(s.getParavalue());
                    break;
                //BBFS 基本付款方式 default:0现金;8微信;9支付宝；22聚合支付 参数值中第2个付款方式编码为钱箱付款方式
                case "BBFS":
                    // Only the first comma part is kept, so "0,8" gives base payment code "0".
                    sysParaInfo.setBasePaymentCode(s.getParavalue().split(",")[0]);
                    break;
                //4J 找零限额
                case "4J":
                    sysParaInfo.setMaxChangeValue(CastUtil.castDouble(s.getParavalue()));
                    break;
                //XDFS 不允许作废的付款方式
                case "XDFS":
                    // A blank XDFS leaves the list as SysParaInfo first set it; otherwise the list
                    // is replaced by the comma parts.
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        sysParaInfo.setNoVoidPaymentCodes(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code : values) {
                            sysParaInfo.getNoVoidPaymentCodes().add(code);
                        }
                    }
                    break;
                //WKFS 尾款付款方式
                case "WKFS":
                    sysParaInfo.setTailPaymentCode(s.getParavalue());
                    break;
                //KHTH顾客卡退回积分 N为拒绝退回积分
                case "KHTH":
                    // Only "N" turns deduction off; any other value keeps whatever SysParaInfo
                    // starts with.
                    if ("N".equals(s.getParavalue())) {
                        sysParaInfo.setIsAllowDeduct(false);
                    }
                    break;
                //YQSX 优惠券可用单品数量上限
                case "YQSX":
                    sysParaInfo.setMaxCoupon(CastUtil.castInt(s.getParavalue()));
                    break;
                //BKPT 退货打印地址
                case "BKPT":
                    sysParaInfo.setBackPrintUrl(s.getParavalue());
                    break;
                //QHRQ 该日期前的销售单不能退货
                case "QHRQ":
                    sysParaInfo.setNoRefundDate(s.getParavalue());
                    break;
                //JYMS 校验码扫描模式 0:扫描校验码  1:扫描商品条码后校验
                case "JYMS":
                    // JYMS and CMJY both set barCodeMode, so order matters: CMJY "1" then JYMS "1"
                    // gives 2; JYMS "1" then CMJY "1" stays 2; CMJY "2" gives 3 either way, since
                    // 3 is not below 2.
                    if ("1".equals(s.getParavalue()) && sysParaInfo.getBarCodeMode() < 2) {
                        sysParaInfo.setBarCodeMode(2);
                    }
                    break;
                //ZKSX 单品折扣和整单折扣的折扣顺序 0，1 0表示先单品折扣后整单；1表示先整单后单品折扣
                case "ZKSX":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        sysParaInfo.setOrderDiscSeq(s.getParavalue());
                    }
                    break;
                //ZBUP 0--不上传  1--全部上传  2--只上传找零
                case "ZBUP":
                    sysParaInfo.setIsSendCust(s.getParavalue());
                    break;
                //KHMS 1或者不填：卡号条码   28或者抵扣券条码    2或者优惠券条码
                case "KHMS":
                    sysParaInfo.setDeductMode(s.getParavalue());
                    break;
                //SJKDZ 手机卡地址
                case "SJKDZ":
                    sysParaInfo.setMzkUrl(s.getParavalue());
                    break;
                //ZBHY 会员模式#会员地址
                case "ZBHY":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        // Split on "#": "1#x" sets custMode "1" and custUrl "x"; a value with no
                        // "#" sets only custMode.
                        String[] values = s.getParavalue().split("#");
                        if (values.length >= 1) {
                            sysParaInfo.setCustMode(values[0]);
                        }
                        if (values.length >= 2) {
                            sysParaInfo.setCustUrl(values[1]);
                        }
                    }
                    break;
                //PRTSEQ 小票打印顺序  可取值M:会员,P:付款
                case "PRTSEQ":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        sysParaInfo.setPopPrtSeq(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code : values) {
                            sysParaInfo.getPopPrtSeq().add(code);
                        }
                    }
                    break;
                //SYMS 溢余模式
                case "SYMS":
                    sysParaInfo.setOverageMode(s.getParavalue());
                    break;
                //HYPU 在线积分支付交易链接
                case "HYPU":
                    sysParaInfo.setPayUrl(s.getParavalue());
                    break;
                //ZBMCID 外部商户代码
                case "ZBMCID":
                    sysParaInfo.setOutErpCode(s.getParavalue());
                    break;
                //40 营业员模式
                case "40":
                    sysParaInfo.setAssistantMode(s.getParavalue());
                    break;
                //YGGW  收银员岗位控制 0：表示不需要刷卡验证收银员岗位权限  1：需要验证岗位权限
                case "YGGW":
                    sysParaInfo.setStaffMode(s.getParavalue());
                    break;
                // 删除控制 首参数商品最大可删除数 第二个参数收银流水剩余最小数量
                case "SCHS":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        // "5,2" sets maxDelNum to 5 and minRemainNum to 2; a single value sets
                        // only maxDelNum.
                        String[] values = s.getParavalue().split(",");
                        if (values.length >= 1) {
                            sysParaInfo.setMaxDelNum(CastUtil.castInt(values[0]));
                        }
                        if (values.length >= 2) {
                            sysParaInfo.setMinRemainNum(CastUtil.castInt(values[1]));
                        }
                    }
                    break;
                // 数量小数控制
                case "SLXS":
                    if ("Y".equals(s.getParavalue())) {
                        sysParaInfo.setDecimalNum(true);
                    }
                    break;
                // 商品条码模式
                case "CMJY":
                    // eleMode always takes the raw CMJY text, whatever barCodeMode became.
                    if ("1".equals(s.getParavalue()) && sysParaInfo.getBarCodeMode() != 2) {
                        sysParaInfo.setBarCodeMode(1);
                    } else if ("2".equals(s.getParavalue())) {
                        sysParaInfo.setBarCodeMode(3);
                    }
                    sysParaInfo.setEleMode(s.getParavalue());
                    break;
                case "DISCNAME":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        // The pipe is escaped because split takes a regex; at most five names are
                        // read, and blank ones keep their defaults, so "A||C" sets dpRateDes "A"
                        // and zpRateDes "C" and leaves dpAmountDes unchanged.
                        String[] names = s.getParavalue().split("\\|");
                        for (int i = 0; i < names.length && i <= 4; i++) {
                            String name = names[i];
                            if (StringUtils.isNotBlank(name)) {
                                switch (i) {
                                    case 0:
                                        sysParaInfo.setDpRateDes(name);
                                        break;
                                    case 1:
                                        sysParaInfo.setDpAmountDes(name);
                                        break;
                                    case 2:
                                        sysParaInfo.setZpRateDes(name);
                                        break;
                                    case 3:
                                        sysParaInfo.setZpAmountDes(name);
                                        break;
                                    case 4:
                                        sysParaInfo.setBarCodeDes(name);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    break;
                //POPPRTMODE 移动打印模式
                case "POPPRTMODE":
                    sysParaInfo.setPopPrtMode(s.getParavalue());
                    break;
                //CWYH 计算结果的范围 POP,POPKJ,POPJY,POPCX
                case "CWYH":
                    if (StringUtils.isNotBlank(s.getParavalue())) {
                        sysParaInfo.setCalcPriceType(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code : values) {
                            sysParaInfo.getCalcPriceType().add(code);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return sysParaInfo;
    }

    /**
     * 获取系统参数,再此基础上可修改业务逻辑
     * @param session   请求对方
     * @param code      参数代码
     * @param shopCode  门店代码
     * @param erpCode   app应用代码
     * @return          查询到的参数列表
     */
    public List<Syspara> getSyspara(ServiceSession session, List<String> code, String erpCode,String shopCode) {
        // Returns active parameters (statu "1", status "Y") for one shop and erpCode whose code is
        // in the given list, copied into new Syspara objects that carry only code and paravalue;
        // no match gives an empty list, never null.
        QueryWrapper<Syspara> queryWrapper = new QueryWrapper();
        queryWrapper.eq("mkt",shopCode);
        queryWrapper.eq("erpCode",erpCode);
        queryWrapper.eq("statu","1");
        queryWrapper.eq("status","Y");
        queryWrapper.in("code",code);

        List<Syspara> sysparas = sysParaService.list(queryWrapper,"syspara");
        if(ArrayUtils.isEmpty(sysparas)){
            return new ArrayList<>();
        }

        List<Syspara> list = new ArrayList<>();
        for(int i = 0;i < sysparas.size();i++){
            Syspara newPara = new Syspara();
            newPara.setCode(sysparas.get(i).getCode());
            newPara.setParavalue(sysparas.get(i).getParavalue());
            list.add(newPara);
        }

        return list;
    }

    /**
     * Runs the employee login: terminal, user, card type and user state checks, then the terminal
     * occupancy and cash handling that the 21 and XJCL parameters choose, and finally the role;
     * the first failing step's response is returned as is.
     */
    public RespBase syygetLoginInfo(ServiceSession session, LoginInVo inVo) throws Exception {
        long start = System.currentTimeMillis();
        // traceId only tags this login's log lines.
        long traceId = UniqueID.getUniqueID();
        log.info("{traceID-->}" + traceId);
        String logintype = "";
        // Unlike login's flag, gh wins here: a non-blank gh gives logintype "0" even when a card
        // number was also sent.
        if(StringUtils.isNotBlank(inVo.getGh())){
            logintype = "0";
        }else{
            logintype = "1";
        }

        log.info("logintype="+logintype);
        //从收银机中取出收银机信息
        Syjmain syjJson = checkSyj(session, inVo);
        if(syjJson == null){
            return Code.CODE_100010.getRespBase(inVo.getSyjh());
        }

        //登陆收银员帐号
        List<Operuser> checkUser = checkUser(session, inVo);
        if(checkUser == null || checkUser.size()<1){
            return Code.CODE_100009.getRespBase();
        }

        //检查收银员状态是否正常
        RespBase userInfo = getUserInfo(session, checkUser.get(0), logintype);
        if(0 != userInfo.getRetflag()){
            return userInfo;
        }
        if(userInfo.getData()!=null){
            // getUserInfo may have replaced a temporary-card user with the bound permanent user,
            // so every later check uses this object, not checkUser.get(0).
            Operuser userJson = (Operuser)userInfo.getData();
            RespBase checkUserInfo = checkUserInfo(session, userJson,logintype);
            if(0 != checkUserInfo.getRetflag()){
                return checkUserInfo;
            }
            //查询部分参数信息
            JSONObject syspara = searchByCode(session, inVo);
            // value holds parameter 4C and sale holds 4N; both go to searchCashNum as cash
            // thresholds.
            String value = syspara.getString("value");
            String sale = syspara.getString("sale");

            //查看当前收银员是否还存在临时表现金临时表中，若当前收银机和查询收银员表中收银员工号不符，则更新该收银员状态信息
            HashMap<String, Object> cashMap = new HashMap<String, Object>();
            boolean syjFlag = false;
            // Only a loginValue (parameter 21) other than "Y" runs the occupancy check and the
            // terminal status update; with "Y" the terminal record is not updated at all.
            if(!"Y".equals(syspara.getString("loginValue"))){
                if((null != userJson.getGh() && !"".equals(userJson.getGh())) || "1".equals(logintype)
                        || "2".equals(logintype)){
                }
                //判断当前的收银机上次登陆收银员编号是否和此次登陆的收银员编号一致，则不需更改现金存量，否则需要减去已经投救和备用金
                String syjmode = syjJson.getSyjmode();
                if(!"2".equals(syjmode)){
                    // Terminals with syjmode "2" skip the check for the same user on another
                    // terminal or another user on this one.
                    RespBase checkIsLogin = checkIsLogin(session, inVo, logintype, syjJson);
                    if(0 != checkIsLogin.getRetflag()){
                        //返回当前收银机已登陆
                        return checkIsLogin;
                    }
                }
                //是否根据营收控制营收在钱箱中存量 0 -校验  1-不校验
                if("0".equals(syspara.getString("XJCL"))){
                    // XJCL "0" reads the cashier's stored cash record; XJCL "1" only updates
                    // status; any other XJCL value updates nothing.
                    JSONObject cashNumJson = searchCashNum(session,inVo,traceId,value,sale);
                    //将当前营收放在收银机中存储
                    cashMap.put("syjcurstatus", cashNumJson.getString("syjcurstatus"));
                    cashMap.put("paravalue",cashNumJson.getString("paravalue"));
                    cashMap.put("paraValue4N",cashNumJson.getString("paraValue4N"));
                    cashMap.put("syjCashCurNum",cashNumJson.get("syjCashCurNum"));
                    cashMap.put("preMoney",cashNumJson.get("preMoney"));

                    // When the terminal already holds a non-zero cash amount, the reply reports
                    // the terminal's cash and reserve and the terminal update keeps them (flag
                    // false); otherwise the record's amounts and counts are written to the
                    // terminal (flag true).
                    BigDecimal zero = BigDecimal.ZERO;
                    //判断是否在收银机中存在现金
                    if(syjJson.getSyjcurcashje() != null && syjJson.getSyjcurcashje().compareTo(zero) != 0){
                        //收银机中已有现金,只更新收银机状态
                        cashMap.put("syjCashCurNum",syjJson.getSyjcurcashje());
                        cashMap.put("preMoney",syjJson.getSyjcurpreje());
                        updateSyjStatu(session,inVo,traceId,syjJson,cashNumJson,syjFlag);
                    }else{
                        syjFlag = true;
                        updateSyjStatu(session,inVo,traceId,syjJson,cashNumJson,syjFlag);
                    }

                }else if("1".equals(syspara.getString("XJCL"))){
                    updateSyjStatu(session,inVo,traceId,syjJson,new JSONObject(),syjFlag);

                }
            }else{
                if("Y".equals(syspara.getString("loginValue"))){
                    if(syjJson.getSyjcursyyh() != null && !"".equals(syjJson.getSyjcursyyh())){
                        // With loginValue "Y" a login is refused only when the terminal has a
                        // current cashier whose gh differs from the user's.
                        if(!userJson.getGh().equals(syjJson.getSyjcursyyh())){
                            return Code.CODE_100015.getRespBase(inVo.getSyjh());

                        }
                    }
                }
            }

            //获取收银员角色信息
            Map<String, Object> map = getPosRole(session,syspara.getString("discount"),userJson);
            // No active role for the user's posrole gives CODE_100012.
            if(null == map.get("posrole") || map.get("posrole") == null){
                return Code.CODE_100012.getRespBase("该员工未定义角色信息!");
            }else{
                // defultPasswd "1" is added only for gh logins; the cash keys from searchCashNum
                // are merged last and use key names distinct from posrole, operuser and
                // command_id.
                map.put("command_id",inVo.getCommand_id());
                if("0".equals(logintype)){
                    map.put("defultPasswd","1");
                }
                map.putAll(cashMap);
                long end = System.currentTimeMillis();
                log.info("{traceId:"+traceId+"} --> POS总部登录返回参数: "+map.toString());
                log.info("{traceId:"+traceId+"} --> POS总部登录耗时: "+"[ "+(end - start)+" ]毫秒");
                return new RespBase<>(Code.SUCCESS,map);
            }
        }else{
            // A null user reaches here when card redirection found no bound user; the message
            // depends on whether a card or gh was used.
            if ("1".equals(logintype)) {
                return Code.CODE_100016.getRespBase("卡号: "+inVo.getCardno()+"对应的人员信息不存在!");
            }else if ("0".equals(logintype)){
                return Code.CODE_100016.getRespBase("工号或密码错误,请重新输入!");
            }else{
                return Code.CODE_100016.getRespBase("请求参数有误,请检查!");
            }
        }

    }

    /**
     * Looks up the user's active posrole by role id and puts the first match under posrole; with
     * none the key is absent and the caller reports CODE_100012.
     */
    public Map<String,Object> getPosRole(ServiceSession session,String discount,Operuser operuser) {
        Map<String,Object> map = new HashMap<>(2);
        Map<String,Object> paramsObject = new HashMap<>();
        paramsObject.put("roleid",operuser.getPosrole());
        paramsObject.put("statu","1");
        long roleStart = System.currentTimeMillis();
        List<Posrole> onQuery = posroleService.listByMap(paramsObject,"posrole");
        long roleEnd = System.currentTimeMillis();
        log.error("{POS总部登录查询角色信息耗时: -->}[ " + (roleEnd - roleStart) + " ]" + "毫秒");
        if(ArrayUtils.isNotEmpty(onQuery) && onQuery.size() != 0){
            map.put("posrole",onQuery.get(0));
        }

        // operuser is always put, converted to JSON, whether a role was found or not.
        map.put("operuser",JSONObject.toJSON(operuser));
        return map;
    }

    @Transactional
    public RespBase updateSyjStatu(ServiceSession session, LoginInVo inVo, long traceId, Syjmain syjmain,JSONObject searchCashNum,boolean flag) {
        // Marks the terminal as logged in by the request's gh with status "2" and the current
        // time, optionally writing the cash figures, then removes the cash record named by
        // recordId.
        JSONObject syjMainLog = new JSONObject();
        syjMainLog.put("mkt",inVo.getMkt());
        syjMainLog.put("erpCode",inVo.getErpCode());
        syjMainLog.put("syjh",inVo.getSyjh());
        syjMainLog.put("syjcursyyh",inVo.getGh());
        syjMainLog.put("syjopentime",syjmain.getSyjopentime());
        syjMainLog.put("syjcleartime",syjmain.getSyjcleartime());
        syjMainLog.put("syjcurstatus","2");
        syjMainLog.put("syjcurtime",new Date());
        syjMainLog.put("syjcurinvbs",syjmain.getSyjcurinvbs());
        syjMainLog.put("syjcurinvje",syjmain.getSyjcurinvje());
        syjMainLog.put("syjcurnum",syjmain.getSyjcurnum());
        syjMainLog.put("status","10");
        syjMainLog.put("insertprecashcount",searchCashNum.get("preMoneyCount"));
        syjMainLog.put("syjpaycount",searchCashNum.get("syjPayCount"));
        syjMainLog.put("updateDate",new Date());

        // A fresh Syjmain with only phKey and the changed fields is passed to updateById, so other
        // columns of the terminal row are left as stored.
        Syjmain updateSyjJson = new Syjmain();
        updateSyjJson.setPhKey(syjmain.getPhKey());
        updateSyjJson.setSyjcurstatus("2");
        updateSyjJson.setSyjcursyyh(inVo.getGh());
        updateSyjJson.setSyjcurtime(new Date());

        // With flag true the cash amount, reserve, reserve count and payment count from
        // searchCashNum are written too; with flag false only status, cashier and time change.
        if(flag){
            updateSyjJson.setSyjcurcashje(searchCashNum.getBigDecimal("syjCashCurNum"));
            updateSyjJson.setSyjcurpreje(searchCashNum.getBigDecimal("preMoney"));
            updateSyjJson.setInsertprecashcount(searchCashNum.getLong("preMoneyCount"));
            updateSyjJson.setSyjpaycount(searchCashNum.getLong("syjPayCount"));
            syjMainService.updateById(updateSyjJson);

            // The record id comes from searchCashNum; both branches remove the cashier cash record
            // by that id once the terminal update is done.
            if(!"".equals(searchCashNum.getString("recordId"))){
                cashierMoneyRecordService.removeById(searchCashNum.getString("recordId"));
            }
        }else{
            syjMainService.updateById(updateSyjJson);
            if(!"".equals(searchCashNum.getString("recordId"))){
                cashierMoneyRecordService.removeById(searchCashNum.getString("recordId"));
            }
        }

        return new RespBase(Code.SUCCESS);
    }

    /**
     * Reads the cashier's cash record for this shop and erpCode and returns its amounts, counts
     * and id, plus a terminal status when the cash exceeds the 4C or 4N limits; with no record
     * cash and reserve are 0 and no recordId is set.
     */
    public JSONObject searchCashNum(ServiceSession session,LoginInVo inVo,long traceId,String value,String sale){
        JSONObject result = new JSONObject();
        Map<String,Object> obj = new HashMap<>(3);
        obj.put("mkt",inVo.getMkt());
        obj.put("erpCode",inVo.getErpCode());
        obj.put("cashierNo",inVo.getGh());

        long cashStart = System.currentTimeMillis();
        List<Cashiermoneyrecord> list = cashierMoneyRecordService.listByMap(obj,"cashiermoneyrecord");
        long cashEnd = System.currentTimeMillis();
        log.error("{POS总部登录查询现金存量耗时: -->}[ " + (cashEnd - cashStart) + " ]" + "毫秒");
        if(ArrayUtils.isNotEmpty(list)){
            // Two or more records are only logged; the loop still reads each one whose cashierNo
            // equals gh, and the last such row overwrites earlier values.
            if(list.size() >= 2){
                log.info("{traceId:"+traceId+"} --> 临时表现金存量数据有误,请检查后台数据!");
            }

            for(int i = 0;i < list.size();i++){
                if(inVo.getGh().equals(list.get(i).getCashierNo())){
                    //现金
                    if(null != list.get(i).getSyjCashCurNum()){
                        BigDecimal tempSyjCashCurNum = new BigDecimal(list.get(i).getSyjCashCurNum().toString());
                        result.put("syjCashCurNum", tempSyjCashCurNum);
                    }else{
                        // Null amounts and counts are stored as 0; syjPayCount is stored as text
                        // when present.
                        result.put("syjCashCurNum", 0);
                    }

                    // 备用金
                    if(null != list.get(i).getPreMoney()){
                        BigDecimal tempPreMoney = new BigDecimal(list.get(i).getPreMoney().toString());
                        result.put("preMoney", tempPreMoney);
                    }else{
                        result.put("preMoney", 0);
                    }

                    // 备用金笔数
                    if(null != list.get(i).getPreMoneyCount()){
                        result.put("preMoneyCount", list.get(i).getPreMoneyCount());
                    }else{
                        result.put("preMoneyCount", 0);
                    }

                    // 付款笔数
                    if(null != list.get(i).getSyjPayCount()){
                        result.put("syjPayCount", list.get(i).getSyjPayCount().toString());
                    }else{
                        result.put("syjPayCount", 0);
                    }

                    if(null != list.get(i).getRecordId()){
                        result.put("recordId", list.get(i).getRecordId().toString());
                    }
                }
            }

            // When the cash is greater than 4C, status becomes "8" with the limit in paravalue;
            // cash 1200 against "1000" gives "8", and equal amounts do not.
            if (StringUtils.isNotBlank(value)) {
                BigDecimal bd = new BigDecimal(value);
                int compareTo = result.getBigDecimal("syjCashCurNum").compareTo(bd);
                if (1 == compareTo) {
                    result.put("syjcurstatus", "8");
                    result.put("paravalue", value);
                    result.put("syjCashCurNum", result.getBigDecimal("syjCashCurNum"));
                }
            }
            if (StringUtils.isNotBlank(sale) && !"Y".equals(sale)) {
                // 4N must be a comma pair whose second part is the limit; cash above it sets
                // status "0", overriding "8": with sale "N,500" and cash 1200 the final status is
                // "0".
                BigDecimal isSale = new BigDecimal(sale.split(",")[1]);
                int compareTo2 = result.getBigDecimal("syjCashCurNum").compareTo(isSale);
                if (1 == compareTo2) {
                    result.put("syjcurstatus", "0");
                    result.put("paraValue4N", sale.split(",")[1]);
                    result.put("syjCashCurNum", result.getBigDecimal("syjCashCurNum"));
                }
            }
        }else{
            result.put("syjCashCurNum",0);
            result.put("preMoney",0);
        }

        return result;
    }

    /**
     * Refuses a login when the user is current on another terminal or this terminal is held by
     * another user; returns CODE_100014 with a message, otherwise success.
     */
    public RespBase checkIsLogin(ServiceSession session,LoginInVo inVo,String flag,Syjmain syjJson){
        String resultMsg = null;
        Map<String,Object> syjQuery = new HashMap<>(3);
        syjQuery.put("erpCode",inVo.getErpCode());
        syjQuery.put("mkt",inVo.getMkt());
        syjQuery.put("syjcursyyh",inVo.getGh());
        // Finds terminals in the shop whose current cashier is this gh; only the first is
        // compared, and a match on the same terminal number passes.
        List<Syjmain> syjmainList = syjMainService.listByMap(syjQuery,"syjmain");
        if(ArrayUtils.isNotEmpty(syjmainList)){
            Syjmain syjmainJson = (Syjmain)ArrayUtils.getFirstOne(syjmainList);
            if(!syjmainJson.getSyjh().equals(syjJson.getSyjh())){
                if ("1".equals(flag) || "2".equals(flag)) {
                    resultMsg = "卡号: " + inVo.getCardno() + "已在其他收银机登录!";
                }else if ("0".equals(flag)){
                    resultMsg = "工号: " + inVo.getGh() + "已在其他收银机登录!";
                }
            }
        }else{
            // Runs only when the gh is current on no terminal; a non-blank current cashier on this
            // terminal that differs from the gh means the terminal is taken.
            if (StringUtils.isNotBlank(syjJson.getSyjcursyyh()) && !inVo.getGh().equals(syjJson.getSyjcursyyh())) {
                resultMsg = "收银机号: " + syjJson.getSyjh() + "已被登录!";
            }
        }

        if (StringUtils.isNotBlank(resultMsg)) {
            return  Code.CODE_100014.getRespBase(resultMsg);
        }

        return new RespBase(Code.SUCCESS);
    }

    /**
     * 获取系统参数,再此基础上可修改业务逻辑
     * @param session   请求对方
     * @param inVo      查询参数
     * @return          查询到的参数列表
     */
    public JSONObject searchByCode(ServiceSession session, LoginInVo inVo) {
        // Maps the active login parameters into keys: XJCL as XJCL, 4C as value, 21 as loginValue
        // and 4N as sale; ZKBL is queried but gets no key, and when a code appears twice the last
        // row wins.
        QueryWrapper<Syspara> queryWrapper = new QueryWrapper();
        queryWrapper.eq("mkt",inVo.getMkt());
        queryWrapper.eq("erpCode",inVo.getErpCode());
        queryWrapper.eq("statu","1");
        queryWrapper.eq("status","Y");
        queryWrapper.in("code",new Object[]{"XJCL","4C","21","ZKBL","4N"});
        long paraStart = System.currentTimeMillis();
        List<Syspara> sysparas = sysParaService.list(queryWrapper,"syspara");
        long paraEnd = System.currentTimeMillis();
        log.error("{POS总部登录查询收银机参数耗时: -->}[ " + (paraEnd - paraStart) + " ]" + "毫秒");
        JSONObject result = new JSONObject();
        if(ArrayUtils.isNotEmpty(sysparas)){
            for(int i = 0;i < sysparas.size();i++){
                if("XJCL".equals(sysparas.get(i).getCode())){
                    result.put("XJCL",sysparas.get(i).getParavalue());
                }
                if("4C".equals(sysparas.get(i).getCode())){
                    result.put("value",sysparas.get(i).getParavalue());
                }
                if("21".equals(sysparas.get(i).getCode())){
                    result.put("loginValue",sysparas.get(i).getParavalue());
                }
                if("4N".equals(sysparas.get(i).getCode())){
                    result.put("sale",sysparas.get(i).getParavalue());
                }
            }
        }

        return result;
    }

    private RespBase checkUserInfo(ServiceSession session, Operuser userJson,String flag){
        String resultMsg = null;
        //判断当前员工是否允许登录POS
        if(!"Y".equals(userJson.getIsloginpos())){
            // Each check overwrites resultMsg, so when several fail the reply shows the last one;
            // a null maxdate always gives the empty-validity message.
            if ("1".equals(flag) || "2".equals(flag)) {
                resultMsg = "卡号: " + userJson.getCardno() + "的用户不允许登录POS机!";
            }else if ("0".equals(flag)){
                resultMsg = "工号: " + userJson.getGh() + "的用户不允许登录POS机!";
            }
        }

        log.info("登录获取收银员信息==>{}", JSONObject.toJSON(userJson));
        //判断员工角色信息
        if(StringUtils.isBlank(userJson.getPosrole())){
            if ("1".equals(flag) || "2".equals(flag)) {
                resultMsg = "卡号: " + userJson.getCardno() + "未定义收银角色!";
            }else if ("0".equals(flag)){
                resultMsg = "工号: " + userJson.getGh() + "未定义收银角色!";
            }
        }

        //判断员工的有效期
        if(null != userJson.getMaxdate()){
            // The expiry date is compared with the current moment to the millisecond, so a maxdate
            // stored at midnight already counts as expired later that same day.
            Date date = userJson.getMaxdate();
            if(date != null){
                Date d = new Date();
                String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
                if (date.getTime() < d.getTime()) {
                    if ("1".equals(flag) || "2".equals(flag)) {
                        resultMsg = "卡号: " + userJson.getCardno() + "有效期为" + dateStr + "已超出有效期,登录失败!";
                    }else if ("0".equals(flag)){
                        resultMsg = "工号: " + userJson.getGh() + "有效期为" + dateStr + "已超出有效期,登录失败!";
                    }
                }
            }
        }else{
            resultMsg = "有效期为空,请检查后台数据!";
        }

        // Flags other than "0", "1" and "2" set no message, so such a login passes every check.
        if(StringUtils.isNotBlank(resultMsg)){
            return  Code.CODE_100013.getRespBase(resultMsg);
        }
        return new RespBase(Code.SUCCESS);
    }

    /**
     * 校验收银员卡类型及临时卡绑定关系
     * @param session    请求对象
     * @param checkUser  收银员信息
     * @param flag       登录方式 0工号 1卡号
     * @return           校验结果,成功时携带最终登录的收银员信息
     */
    public RespBase getUserInfo(ServiceSession session, Operuser checkUser,String flag) throws Exception {
        // Applies the card-type rules: blank type gives CODE_100011; type "0" with a card login
        // needs no active temporary-card binding on the gh; type "1" must be bound to an active
        // link and is swapped for the bound user; other failures give CODE_100012.
        String resultMsg = null;
        String cardtype = checkUser.getCardtype();
        //判断卡类型
        if (cardtype == null || "".equals(cardtype)) {
            return Code.CODE_100011.getRespBase();
        }
        //判断是否允许工号密码登录
        if ("1".equals(cardtype) && "0".equals(flag)) {
            // This message survives only when the type "1" branch below finds a valid binding;
            // otherwise that branch overwrites it, so a gh login with card type "1" always fails.
            resultMsg = "工号: " + checkUser.getGh() + "临时卡不允许工号密码登陆";
        }
        //判断是否存在临时卡
        if ("0".equals(cardtype) && "1".equals(flag)) {
            // getTempCard returns true when the gh has no active binding, which lets the permanent
            // card log in directly.
            boolean tempCard = getTempCard(session,checkUser.getGh());
            if (tempCard) {
                return new RespBase(Code.SUCCESS,checkUser);
            } else {
                resultMsg = "工号: " + checkUser.getGh() + "已绑定临时卡,请先解绑临时卡!";
            }
        } else if ("1".equals(cardtype)) {
            //获取临时卡绑定正式卡的信息
            Tempcardrelation checkTempCard = checkTempCard(session,checkUser);
            if (checkTempCard != null) {
                // An isvaild other than "1" sets the error but the user is still swapped; the
                // error is what gets returned.
                String isvaild = checkTempCard.getIsvaild();
                if(!"1".equals(isvaild)){
                    resultMsg ="卡号: "+checkUser.getCardno()+"绑定的临时卡没生效!";
                }

                //由工号去跳转用户流程
                List<Operuser> operuserList = searchByGh(session,checkTempCard);
                // The bound gh's users are filtered to the lowest level and the first is taken; an
                // empty list leaves checkUser null and the caller reports a missing user.
                checkUser = (Operuser)ArrayUtils.getFirstOne(operuserList);
            } else {
                // A type "1" card with no active tempcode link cannot log in.
                resultMsg = "卡号: " + checkUser.getCardno() + "不存在临时卡绑定关系,无法登陆";
            }
        }

        if(StringUtils.isNotBlank(resultMsg)){
            return  Code.CODE_100012.getRespBase(resultMsg);
        }
        return new RespBase(Code.SUCCESS,checkUser);
    }

    /**
     * Finds active users in the binding's shop and erpCode for the binding's gh; when several
     * match, only those at the smallest level remain.
     */
    public List<Operuser> searchByGh(ServiceSession session, Tempcardrelation temp){
        JSONObject param = new JSONObject();
        JSONObject result = new JSONObject();
        param.put("mkt",temp.getMkt());
        param.put("erpCode",temp.getErpCode());
        param.put("gh",temp.getGh());
        param.put("statu","1");

        List<Operuser> operuserList = operuserService.listByMap(param,"operuser");
        if(null != operuserList && operuserList.size() > 1){
            List<Long> levelList = new ArrayList();
            for(int j = 0;j < operuserList.size();j++){
                Operuser obj = operuserList.get(j);
                if(StringUtils.isNotBlank(obj.getLevel().toString())){
                    levelList.add(obj.getLevel());
                }
            }
            // Removing at i and stepping i back re-checks the element that shifted into that slot;
            // levels 2, 1, 3, 1 leave the two users at level 1.
            if(levelList.size() != 0 && levelList !=null ){
                Object o = Collections.min(levelList);
                String string = o.toString();
                //只保留最小级别的人员
                for (int i = 0; i < operuserList.size(); i++) {
                    if (!string.equals(String.valueOf(operuserList.get(i).getLevel()))) {
                        operuserList.remove(i);
                        i--;
                    }
                }
            }
        }
        return operuserList;
    }

    /**
     * Looks up the active binding whose tempcode is the user's card number in the same shop and
     * erpCode; returns the first or null.
     */
    public Tempcardrelation checkTempCard(ServiceSession session,Operuser inVo){
        Map<String,Object> temp = new HashMap<>(5);
        Tempcardrelation result = null;
        temp.put("tempcode",inVo.getCardno());
        temp.put("mkt",inVo.getMkt());
        temp.put("erpCode",inVo.getErpCode());
        temp.put("statu",1);

        List<Tempcardrelation> tempcardrelationList = tempCardRelationService.listByMap(temp,"tempcardrelation");
        if(null != tempcardrelationList && 0 < tempcardrelationList.size()){
            result = tempcardrelationList.get(0);
        }
        return result;
    }

    /**
     * Returns the first terminal matching syjh, mkt and erpCode, or null when none exists.
     */
    public Syjmain checkSyj(ServiceSession session, LoginInVo inVo) {
        Map<String,Object> getSyj = new HashMap<>(3);
        getSyj.put("syjh", inVo.getSyjh());
        getSyj.put("mkt", inVo.getMkt());
        getSyj.put("erpCode", inVo.getErpCode());
        Syjmain syjMain = null;
        List<Syjmain> syjmains = syjMainService.listByMap(getSyj,"syjmain");
        if(null != syjmains && 0 < syjmains.size()){
            syjMain = syjmains.get(0);
        }
        return syjMain;
    }

    /**
     * Returns the matching active users for the request, or null when none match; a gh is looked
     * up only together with a password, and when both card and gh+password are given the gh result
     * replaces the card result.
     */
    public List<Operuser> checkUser(ServiceSession session, LoginInVo inVo) {
        JSONObject result = new JSONObject();
        Operuser operuser = null;
        List<Operuser> operuserList = new ArrayList<>();

        if(StringUtils.isNotBlank(inVo.getCardno())){
            Map<String,Object> cardnoLogin = new HashMap<>(4);
            cardnoLogin.put("cardno",inVo.getCardno());
            cardnoLogin.put("erpCode",inVo.getErpCode());
            cardnoLogin.put("mkt",inVo.getMkt());
            cardnoLogin.put("statu","1");
            long cardnoStart = System.currentTimeMillis();
            operuserList = operuserService.listByMap(cardnoLogin,"operuser");
            long cardnoEnd = System.currentTimeMillis();
            log.error("{POS总部登录根据卡号查询耗时: -->}[ " + (cardnoEnd - cardnoStart) + " ]" + "毫秒");
            if(null != operuserList && 0 < operuserList.size()){
                operuser = operuserList.get(0);
                result.put("flag","1");
            }
        }

        if(StringUtils.isNotBlank(inVo.getGh()) && StringUtils.isNotBlank(inVo.getPasswd())){
            Map<String,Object> passwd = new HashMap<>(4);
            passwd.put("gh",inVo.getGh());
            passwd.put("erpCode",inVo.getErpCode());
            passwd.put("mkt",inVo.getMkt());
            passwd.put("statu","1");
            long cardnoStart = System.currentTimeMillis();
            operuserList = operuserService.listByMap(passwd,"operuser");
            long cardnoEnd = System.currentTimeMillis();
            log.error("{POS总部登录根据卡号查询耗时: -->}[ " + (cardnoEnd - cardnoStart) + " ]" + "毫秒");
            if(null != operuserList && 0 < operuserList.size()){
                operuser = operuserList.get(0);
                result.put("flag","0");
            }
        }

        if(operuser == null){
            return null;
        }

        // Several matches are reduced to the smallest level; operuser was taken before this
        // filter, so the password below is checked against the first unfiltered row while the
        // filtered list is returned.
        if(operuserList.size()>1){
            List<Long> levelList = new ArrayList();
            for(int j = 0;j < operuserList.size();j++){
                Operuser obj = operuserList.get(j);
                if(StringUtils.isNotBlank(obj.getLevel().toString())){
                    levelList.add(obj.getLevel());
                }
            }
            if(levelList.size() != 0 && levelList !=null ){
                Object o = Collections.min(levelList);
                String string = o.toString();
                //只保留最小级别的人员
                for (int i = 0; i < operuserList.size(); i++) {
                    if (!string.equals(String.valueOf(operuserList.get(i).getLevel()))) {
                        operuserList.remove(i);
                        i--;
                    }
                }
            }
        }

        // The stored password is compared as MD5Util.MD5 of the input; a mismatch throws
        // ServiceRuntimeException, which login turns into CODE1_3.
        if(StringUtils.isNotBlank(inVo.getPasswd())){
            if(!MD5Util.MD5(inVo.getPasswd()).equals(operuser.getPasswd())){
                log.info("passwd mismatch, gh:==>{}",inVo.getGh());
                throw new ServiceRuntimeException("密码错误!");
            }
        }

        result.put("operuser",operuserList);
        return operuserList;
    }

    /**
     * 查询临时卡
     * @return 该工号未绑定临时卡时返回true
     */
    public boolean getTempCard(ServiceSession session,String gh){
        // The binding query has only gh and statu 1, with no shop or erpCode, so an active binding
        // in any shop counts.
        Map<String,Object> temCardQuery = new HashMap<>(3);
        temCardQuery.put("gh",gh);
        temCardQuery.put("statu",1);
        //临时卡
        JSONObject.parseObject("", Operuser.class);
        List<Tempcardrelation> tempcardrelationList = tempCardRelationService.listByMap(temCardQuery,"tempcardrelation");
        // True means no active binding was found.
        return ArrayUtils.isEmpty(tempcardrelationList);
    }

    /**
     * 从Syjgroup获取的值,并将其中的信息赋值给Syjmain
     * @param Syjgroup1 收银机组
     * @param Syjmain1  收银机
     */
    private void syjGrouptosyjmain(Syjgroup Syjgroup1, Syjmain Syjmain1) {
        // Group values overwrite the terminal's ten fields even when the group value is null; the
        // caller runs this only when the group has a pay template.
        Syjmain1.setBusinessid(Syjgroup1.getBusinessid());
        Syjmain1.setSyjpaytemplet(Syjgroup1.getSyjpaytemplet());
        Syjmain1.setIssryyy(Syjgroup1.getIssryyy());
        Syjmain1.setSswrfs(Syjgroup1.getSswrfs());
        Syjmain1.setPrintfs(Syjgroup1.getPrintfs());
        Syjmain1.setPrivqt1(Syjgroup1.getPrivqt1());
        Syjmain1.setNocodeid(Syjgroup1.getNocodeid());
        Syjmain1.setSyjpid(Syjgroup1.getSyjpid());
        Syjmain1.setSmjpid(Syjgroup1.getSmjpid());
        Syjmain1.setSmcpid(Syjgroup1.getSmcpid());
    }

    /**
     * Verifies a gh and password against active users, then attaches the user's authrole role; a
     * blank authrole or a role not found still returns success with an empty object.
     */
    @Override
    public RespBase checkAndGetGh(ServiceSession session, FindGhIn ghIn) {
        JSONObject rtObject = new JSONObject();
        Map<String,Object> param = new HashMap<>();
        param.put("mkt",ghIn.getMkt());
        param.put("statu","1");
        param.put("erpCode",ghIn.getErpCode());
        param.put("gh",ghIn.getGh());
        // The password is compared in its MD5 form, and randomCode joins the criteria only when
        // given.
        param.put("passwd", MD5Util.MD5(ghIn.getPasswd()));
        if(StringUtils.isNotBlank(ghIn.getRandomCode())){
            param.put("randomCode",ghIn.getRandomCode());
        }
        List<Operuser> operusermodels = operuserService.listByMap(param, "operuser");

        if(ArrayUtils.isEmpty(operusermodels)){
            return Code.CODE_100026.getRespBase(ghIn.getMkt(), ghIn.getGh());

        }

        // The role id comes from authrole, not posrole, of the first matching user.
        String posrole = operusermodels.get(0).getAuthrole();

        rtObject.put("operuser",operusermodels.get(0));

        // A blank authrole returns an empty authrole key, while the lookup below fills a posrole
        // key, so callers must handle both names.
        if(StringUtils.isBlank(posrole)){
            rtObject.put("authrole",new JSONObject());
            return new RespBase(Code.SUCCESS,rtObject);
        }

        param = new HashMap<>();
        param.put("roleid",posrole);
        param.put("statu","1");
        // The first active role with that id is used; none gives an empty posrole object and still
        // success.
        List<Posrole> operuserList = posroleService.listByMap(param);
        Posrole posRoleModel = (Posrole)ArrayUtils.getFirstOne(operuserList);
        if (Objects.isNull(posRoleModel)) {
            rtObject.put("posrole",new JSONObject());
            return new RespBase(Code.SUCCESS, rtObject);
        }

        rtObject.put("posrole",posRoleModel);
        return new RespBase(Code.SUCCESS, rtObject);
    }

    /**
     * Inserts one pay-in head and its detail rows built from paramsObject, stamping ids, creator
     * and dates; the head and detail objects are edited in place, so the returned paramsObject
     * reflects those edits.
     */
    public ServiceResponse add(ServiceSession session, JSONObject paramsObject) {
        int rowNo = 0;
        Map<String,Object> map = new HashMap<>();
        JSONObject json = (JSONObject)paramsObject.get("payinhead");
        // Empty or null approveTime and updateDate are dropped before conversion to Payinhead.
        if("".equals(json.get("approveTime")) || null == json.get("approveTime")){
            json.remove("approveTime");
        }
        if("".equals(json.get("updateDate")) || null == json.get("updateDate")){
            json.remove("updateDate");
        }
        json.put("creator",session.getUser_name());
        json.put("createDate", new Date());
        // A caller-supplied payInId is kept; otherwise a new unique id is made and also copied to
        // ph_key for the reply.
        if(!json.containsKey("payInId")){
            json.put("payInId", UniqueID.getUniqueID());
        }
        paramsObject.put("ph_key",json.get("payInId"));
        json.put("approveFlag", 1);
        // payInCode always gets a new unique id, and approveFlag is always 1, whatever the caller
        // sent.
        json.put("payInCode",UniqueID.getUniqueID());
        json.put("payInTime",new Date());
        // Without a total, it is the sum of ecard, coupon, other, cash and cheque, with missing
        // keys counted as 0; ecard 100 and cash 250 give 350.
        if(!json.containsKey("total")){
            long ecard = json.getLongValue("ecard");
            long coupon = json.getLongValue("coupon");
            long other = json.getLongValue("other");
            long cash = json.getLongValue("cash");
            long cheque = json.getLongValue("cheque");
            json.put("total",ecard+coupon+other+cash+cheque);
        }
        payinheadService.insert(JSON.toJavaObject(json, Payinhead.class),"payinhead");
        // These stamped keys are removed after the insert, so the returned head no longer shows
        // them.
        json.remove("creator");
        json.remove("createDate");
        json.remove("approveFlag");
        json.remove("payInCode");
        json.remove("payInTime");
        json.remove("entId");
        JSONArray arr = (JSONArray)paramsObject.get("payindetail");
        // Each detail is linked to the head by payInId and numbered from 1 in array order; entId
        // comes from the session, not from the request.
        for(int i = 0;i < arr.size();i++){
            JSONObject js = (JSONObject)arr.get(i);
            js.put("creator",session.getUser_name());
            js.put("createDate",new Date());
            if(!js.containsKey("payInDetailId")){
                js.put("payInDetailId",UniqueID.getUniqueID());
            }
            js.put("payInHeadId",json.get("payInId"));
            rowNo+=1;
            js.put("rowNo",rowNo);
            js.put("entId",session.getEnt_id());
            payindetailService.insert(JSON.toJavaObject(js, PayindetailModel.class),"payindetail");
        }
        return ServiceResponse.buildSuccess(paramsObject);
    }

    public RespBase search(ServiceSession session, JSONObject paramsObject) {
        ServiceResponse resp =  payindetailService.search(session, paramsObject);
        // Any return code other than "0" becomes a RespBase with -1 and the data's text; success
        // carries the data with the message SEARCHPAYINDETAIL.
        if(!resp.getReturncode().equals("0")){
            return new RespBase(-1,resp.getData().toString());
        }
        return new RespBase(Code.SUCCESS, resp.getData(),"SEARCHPAYINDETAIL");
    }
}
