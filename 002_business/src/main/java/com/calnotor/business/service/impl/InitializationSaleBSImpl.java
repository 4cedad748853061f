/*
 * Serves POS terminals: it answers configuration and start-up requests, logs cashiers in, prepares
 * the cache model for each new sale, and records cash pay-in slips. initialization assembles one
 * large JSON payload from the terminal row, its group, system parameters, payment and pay-in
 * templates, FTP, shift, keyboard and other tables. In this class, getFlowNoSmp runs
 * initialization when needed and stores a subset of the payload in Redis under RedisKey.CACHEID
 * plus shop code plus terminal number. getFlowNo, syygetLoginInfo, updateSyjStatu, searchByCode,
 * add, getToken and the session overload of initSysParaInfo all read that entry back as
 * ModeDetailsVo, so it has to be built first. Store login goes from login to syygetLoginInfo,
 * which chains checkSyj, checkUser, checkUserInfo, searchByCode, getPosRole, checkIsLogin,
 * searchCashNum and updateSyjStatu.
 */
package com.calnotor.business.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.AdstrategytemplateService;
import com.calnotor.business.dao.CashiermoneyrecordService;
import com.calnotor.business.dao.ChannelinfoService;
import com.calnotor.business.dao.ConfigdictionarydataService;
import com.calnotor.business.dao.ElecscalecoderuleService;
import com.calnotor.business.dao.FdccouponrelationService;
import com.calnotor.business.dao.FtpaddrService;
import com.calnotor.business.dao.InitTempcardrelationService;
import com.calnotor.business.dao.MktgroupdefService;
import com.calnotor.business.dao.OperuserService;
import com.calnotor.business.dao.PayindetailService;
import com.calnotor.business.dao.PayindiffmodeService;
import com.calnotor.business.dao.PayinheadService;
import com.calnotor.business.dao.PaymentmethodService;
import com.calnotor.business.dao.PaymentmethodposrefService;
import com.calnotor.business.dao.PaytemplateService;
import com.calnotor.business.dao.PoskeyboardService;
import com.calnotor.business.dao.PoskeyboardtemplateService;
import com.calnotor.business.dao.PosroleService;
import com.calnotor.business.dao.PostimeService;
import com.calnotor.business.dao.SaleorgService;
import com.calnotor.business.dao.SelfgoodstemplateService;
import com.calnotor.business.dao.ShopService;
import com.calnotor.business.dao.SyjgroupService;
import com.calnotor.business.dao.SyjmainService;
import com.calnotor.business.dao.SyjmainextinfoService;
import com.calnotor.business.dao.SysparaService;
import com.calnotor.business.dao.TouchposdetailService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Fdccouponrelation;
import com.calnotor.business.model.Ftpaddr;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.model.Syjmainextinfo;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.service.PayModeService;
import com.calnotor.business.service.PosWorkAcountRemoteService;
import com.calnotor.business.service.SyjMainLogRemoteService;
import com.calnotor.business.task.InitializeTask;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.vo.GetCongfigInVo;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.model.Channelinfo;
import com.calnotor.business.model.Configdictionarydata;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Payindiffmode;
import com.calnotor.business.model.Paymentmethodposref;
import com.calnotor.business.model.Postime;
import com.calnotor.business.model.SaleorgModel;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.BeanUtil;
import com.calnotor.business.util.HttpClientUtil;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.ReflectUtils;
import com.calnotor.business.util.TimeZoneUtil;
import com.calnotor.business.vo.InitializationInVo;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import com.calnotor.business.model.Operuser;
import com.calnotor.business.vo.ReSaveCacheInVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.GiftsGroup;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.PayMode;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.SearchMealDetailOut;
import com.calnotor.business.javaPos.struct.posManager.request.OperUserIn;
import com.calnotor.business.javaPos.struct.posManager.response.OperUserOut;
import com.calnotor.business.model.Paymentmethod;
import com.calnotor.business.util.MD5Util;
import com.calnotor.business.vo.GetFlowNoInVo;
import com.calnotor.business.vo.LoginInVo;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.model.Posrole;
import com.calnotor.business.util.CastUtil;
import java.util.Collections;
import java.util.Iterator;
import com.calnotor.business.microBase.ServiceRuntimeException;
import com.calnotor.business.model.Cashiermoneyrecord;
import com.calnotor.business.util.UniqueID;
import java.math.BigDecimal;
import org.springframework.transaction.annotation.Transactional;
import com.calnotor.business.javaPos.struct.request.FindGhIn;
import com.calnotor.business.model.PayindetailModel;
import com.calnotor.business.model.Payinhead;
import com.calnotor.business.model.Tempcardrelation;
import com.calnotor.business.version.InitServerVerison;
import java.text.ParseException;
import java.util.Objects;
import com.calnotor.business.javaPos.struct.klxy.KlxyRespVo;
import com.calnotor.business.model.Shop;
import com.calnotor.business.util.Http;

public class InitializationSaleBSImpl implements InitializationSaleBS {


	private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl.class);

	/**
	 * When true, this instance acts as a local node. initialization and login first forward
	 * networked requests to GlobalInfo.cloudUrl, initialization leaves the stored terminal row
	 * unchanged, syygetLoginInfo skips the duplicate-login check, getVersion reports the offline
	 * version, and every time-zone conversion in this class receives this flag.
	 */
	@Value("${localcache.enabled}")
	public Boolean localcache;

	/**
	 * Defaults to true. With it off, initialization skips the online licence request, and because
	 * the server time is read only inside that branch, currentTime then stays empty.
	 */
	@Value("${globalinfo.checkLicence:true}")
	public Boolean checkLicence;
	@Autowired
	public SyjmainService syjMainService;

	/**
	 * Remote log service, used only by updateSyjStatu to save the terminal status log entry when
	 * cash figures are copied onto the terminal.
	 */
	@SoaAnnotation("/apiSyjMainLogRemoteService.do")
	public SyjMainLogRemoteService syjMainLogService;

	@Autowired
	public SyjgroupService syjGroupService;

	@Autowired
	public PayModeService payModeService;

	@Autowired
	public ShopService shopService;

	@Autowired
	public SaleorgService saleorgService;

	@Autowired
	public PostimeService posTimeService;

	@Autowired
	public SysparaService sysParaService;

	@Autowired
	public OperuserService operuserService;

	/**
	 * Temporary card relations; checkTempCard reads them by card code and getTempCard by staff
	 * number.
	 */
	@Autowired
	public InitTempcardrelationService tempCardRelationService;
	@Autowired
	public PaymentmethodService paymentmethodService;

	@Autowired
	public PaytemplateService paytemplateService;

	/**
	 * Per-cashier cash records: searchCashNum reads them at login and updateSyjStatu deletes the
	 * record it has just consumed.
	 */
	@Autowired
	public CashiermoneyrecordService cashierMoneyRecordService;

	@Autowired
	public PosroleService posroleService;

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
	public PayindetailService payindetailService;

	@Autowired
	public PayinheadService payinheadService;
	@Autowired
	public PayindiffmodeService payindiffmodeService;
	@Autowired
	public SyjmainextinfoService syjmainextinfoService;
	@Autowired
	public GlobalInfo globalInfo;
	@Autowired
	public RedisUtil redisUtil;
	/**
	 * Sends the boot work log as the last step of initialization, after the payload is complete.
	 */
	@Autowired
	public InitializeTask initializeTask;

	/**
	 * Read by getCouponPayCode to map a coupon type onto a payment method code.
	 */
	@Autowired
	public FdccouponrelationService fdccouponrelationService;

	/**
	 * Called only during initialization and only when GlobalInfo.rocLocalIsOpen is "1"; its result
	 * is logged and does not change the payload.
	 */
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
	public PoskeyboardService poskeyboardService;

	@Autowired
	public PaymentmethodposrefService paymentmethodposrefService;

	@SoaAnnotation("/apiPosWorkAcountRemoteService.do")
	public PosWorkAcountRemoteService posWorkLogServiceImpl;

	/**
	 * Supplies the leaf-organisation and category expansions of a terminal's item scope in
	 * initialization, and writes the login work log in syygetLoginInfo.
	 */
	@SoaAnnotation("/apiFunctionRemoteService.do")
	public FunctionRemoteService functionRemoteService;


	/**
	 * Builds the client configuration for one terminal. It echoes the identifiers, sets the FTP
	 * path, and fails with CODE_100002 when no terminal row matches. It then turns the terminal's
	 * extension rows into a code-to-value map whose entries fill the device, payment and display
	 * keys, each blank or missing entry falling back to a fixed default. Endpoint, timeout and
	 * log-retention values are fixed.
	 */
	@Override
	public RespBase<JSONObject> getConfig(ServiceSession session, GetCongfigInVo inVo) {

		//声明出参对象
		JSONObject result = new JSONObject();
		result.put("erpCode", inVo.getErpCode());
		result.put("market", inVo.getShopCode());
		result.put("syjh", inVo.getTerminalNo());

		//FTP地址list
		Map ftpParam=new HashMap<>();
		ftpParam.put("erpCode",inVo.getErpCode());
		ftpParam.put("mkt",inVo.getShopCode());
		ftpParam.put("statu","1");
		List<Ftpaddr> ftpaddrList= ftpaddrService.listByMap(ftpParam);
		// ftpPath is an empty map when the shop has no active FTP row, otherwise a string built
		// from the identifiers: erpCode "E1" and shop "S01" give "/E1/S01". The value's type
		// therefore depends on which case applied.
		if(ArrayUtils.isEmpty(ftpaddrList)){
			log.info("未配置ftp信息!");
			result.put("ftpPath",new HashMap<>());
		}else{
			//ftp路径: /erpCode/门店号
			String rootPath = "/";
			String ftppath = rootPath+inVo.getErpCode()+"/"+inVo.getShopCode();
			result.put("ftpPath",ftppath);
		}
		//查询收银机
		Map<String, Object> map = new HashMap<>();
		map.put("erpCode", inVo.getErpCode());
		map.put("mkt", inVo.getShopCode());
		map.put("syjh", inVo.getTerminalNo());
		// Only the first matching terminal is used when several rows share erpCode, shop and
		// terminal number.
		List<Syjmain> syjMainModelList = syjMainService.listByMap(map, "syjmain");
		if(null == syjMainModelList || 0 == syjMainModelList.size()) {
			return Code.CODE_100002.getRespBase(new Object[]{inVo.getTerminalNo()});
		}
		Syjmain syjMain = syjMainModelList.get(0);
		//查询收银机扩展属性
		JSONObject syjmainextinfoJson= new JSONObject();
		map = new HashMap<>();
		map.put("syjmainid", syjMain.getPhKey());
		List<Syjmainextinfo> syjmainextinfos = syjmainextinfoService.listByMap(map, "syjmainextinfo");
		if(null != syjmainextinfos && syjmainextinfos.size() > 0){
			// Extension rows are keyed by their code; when two rows share a code, the later one in
			// the list overwrites the earlier in the map.
			for (Syjmainextinfo syjmainextinfo : syjmainextinfos) {
				syjmainextinfoJson.put(syjmainextinfo.getCode(), syjmainextinfo.getValue());
			}
		}
		// cDKey and localEnvironmentPath are always sent empty; the cloud path is the one the
		// caller supplied in the request.
		result.put("cDKey", "");
		result.put("cloudEnvironmentPath", inVo.getCloudEnvironmentPath());
		//前置机地址
		result.put("localEnvironmentPath", "");
		// 离线服务地址
		result.put("offEnvironmentPath", "http://127.0.0.1:20088/pos-server-home/logicexposeservice");
		//应用更新地址
		result.put("appUpdate", "https://upgrade.example/AndroidPos/");
		//云端连接超时时间(单位毫秒)
		result.put("connectTimeout", "60000");
		//云端接收超时时间(单位毫秒)
		result.put("receiveTimeout", "60000");
		//POS弹框模式,默认1
		String popMode = syjmainextinfoJson.getString("popMode");
		// StringUtils.isBlank treats null, empty and whitespace-only values alike, so any of them
		// yields the default "1".
		result.put("popMode", StringUtils.isBlank(popMode) ? "1" : popMode);
		//POS网络模式
		result.put("netWorkMode", "2");
		// 启用离线,默认Y
		String openOffLine = syjmainextinfoJson.getString("openOffLine");
		result.put("openOffLine", StringUtils.isBlank(openOffLine) ? "Y" : openOffLine);
		//日志保留时间
		result.put("saveLog", "30");
		//自定义配置1-5
		result.put("customConfig1", syjmainextinfoJson.get("customConfig1"));
		result.put("customConfig2", syjmainextinfoJson.get("customConfig2"));
		result.put("customConfig3", syjmainextinfoJson.get("customConfig3"));
		result.put("customConfig4", syjmainextinfoJson.get("customConfig4"));
		result.put("customConfig5", syjmainextinfoJson.get("customConfig5"));
		//设备(类名)
		String device = syjmainextinfoJson.getString("device");
		// Device, printer and card-reader class names fall back to fixed defaults when blank. The
		// defaultIfBlank calls that follow behave the same way for null, empty and whitespace-only
		// values, and a configured value replaces a default as a whole.
		result.put("device", StringUtils.isBlank(device) ? "com.calnotor.devices.newlandcposx5.NewLandCposX5Device" : device);
		//扫描装置(类名)
		String scanner = syjmainextinfoJson.getString("scanner");
		result.put("scanner", StringUtils.isBlank(scanner) ? "" : scanner);
		//打印机(类名)
		String printer = syjmainextinfoJson.getString("printer");
		result.put("printer", StringUtils.isBlank(printer) ? "com.calnotor.devices.newlandcposx5.NewLandCposX5Printer" : printer);
		//读卡装置(类名)
		String msr = syjmainextinfoJson.getString("msr");
		result.put("msr", StringUtils.isBlank(msr) ? "com.calnotor.devices.newlandcposx5.NewLandCposX5Msr" : msr);
		//钱箱(类名)
		result.put("cashBox", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("cashBox"),"com.calnotor.devices.newlandcposx5.NewLandCposX5CashBox"));
		//银行卡支付功能(类名)
		result.put("bankFunc", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("bankFunc"), "com.calnotor.payment.bank.ZhongBaiYinLianBank"));
		//银行卡可执行的操作
		result.put("bankOp", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("bankOp"), "1|2|3|20|21|22|23|24"));
		//是否调用外部银行卡支付应用,默认N
		result.put("callBankApp", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("callBankApp"), "N"));
		//银行卡付款成功后是否打印银行卡签购单,默认Y
		result.put("bankOrderPrint", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("bankOrderPrint"), "Y"));
		//电子秤模块(类名)
		result.put("electronicScale", StringUtils.defaultIfBlank(syjmainextinfoJson.getString("electronicScale"), ""));
		result.put("mzkZdh", "");
		//弹框默认等待时间,单位ms,默认1500ms
		result.put("tipShowTime", "1500");
		//设置皮肤,默认themeThree
		String themeColor = syjmainextinfoJson.getString("themeColor");
		result.put("themeColor", StringUtils.isBlank(themeColor) ? "themeThree" : themeColor);
		//设置模块类型默认ZhongBai
		String moduleType = syjmainextinfoJson.getString("moduleType");
		result.put("moduleType", StringUtils.isBlank(moduleType) ? "ZhongBai" : moduleType);
		//自定义名称:item类型参数
		result.put("customItem1", "");
		result.put("customItem2", "");
		result.put("customItem3", "");
		result.put("customItem4", "");
		result.put("customItem5", "");
		//自定义名称:device类型参数
		result.put("customDevice1", syjmainextinfoJson.get("customDevice1"));
		result.put("customDevice2", syjmainextinfoJson.get("customDevice2"));
		result.put("customDevice3", syjmainextinfoJson.get("customDevice3"));
		result.put("customDevice4", syjmainextinfoJson.get("customDevice4"));
		result.put("customDevice5", syjmainextinfoJson.get("customDevice5"));
		//配置了电子秤时以原值覆盖
		if (null != syjmainextinfoJson.get("electronicScale")) {
			// Blank gave an empty string above, but this re-puts the raw extension value whenever
			// the key exists at all, so a whitespace-only value " " ends up as " " instead of "".
			result.put("electronicScale", syjmainextinfoJson.get("electronicScale"));
		}

		// Once the terminal row exists the configuration is always returned with Code.SUCCESS;
		// missing FTP or extension rows only change values to their defaults.
		return new RespBase<>(Code.SUCCESS, result, "");
	}



    /**
     * Produces the full start-up payload for a terminal. After validating the request it may hand
     * the whole call to the cloud (local node, networked terminal) or run the licence check
     * (online node). It then loads and merges terminal, group, parameters and templates into one
     * JSON object. A missing terminal, shop group code, terminal group or shop aborts with an
     * error code; other missing data becomes an empty list or map. The success response carries
     * result.toString(), so its data is JSON text, which getFlowNoSmp parses again.
     */
    @Override
    public RespBase<JSONObject> initialization(ServiceSession session, InitializationInVo inVo) {
        // A non-blank result from ReflectUtils.checkNotNull is treated as a rejection, and that
        // string is passed into the CODE_100001 response.
        String nullParam = ReflectUtils.checkNotNull(inVo);
        if (StringUtils.isNotBlank(nullParam)) {
            log.info("进入异常!");
            return Code.CODE_100001.getRespBase(nullParam);
        }

        // Stays empty unless the licence branch below runs, so local nodes and requests with
        // netType "0" return an empty currentTime; the time-zone conversion later still receives
        // it.
        String currentTime = "";

        redisUtil.set("99999999", "111111111111");

        redisUtil.get("99999999");

        JSONObject result = new JSONObject();

        log.info("localcache=>{},inVo.getNetType()=>{},localcache && !\"0\".equals(inVo.getNetType()=>{}", localcache, inVo.getNetType(), localcache && !"0".equals(inVo.getNetType()));
        // A local node with a networked terminal (netType other than "0", null included) forwards
        // the unchanged request to the cloud and returns whatever the cloud answers. A blank
        // answer, or any exception, including a missing returncode failing to unbox, falls through
        // to building the payload locally.
        if (localcache && !"0".equals(inVo.getNetType())) {
            try {
                log.info("初始化脱机调线上服务!");
                String response = HttpClientUtils.postJson(GlobalInfo.cloudUrl, "UTF-8", JSONObject.toJSONString(inVo), 5000, 15000, session.getLocale());
                log.info("初始化脱机调线上服务返回==>{}", JSONObject.toJSON(response));
                if (StringUtils.isNotBlank(response)) {
                    RespBase respBase = JSONObject.parseObject(response, RespBase.class);
                    JSONObject jsonResponse = JSONObject.parseObject(response);
                    // The cloud reply's returncode becomes retflag; on failure its data field is
                    // used as the message, since the reply carries its error text there.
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
            } catch (Exception e) {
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
                    // A blank licence reply is not treated as a failure; initialization simply
                    // continues without a license key.
                    if (StringUtils.isNotBlank(response)) {
                        RespBase respBase = JSONObject.parseObject(response, RespBase.class);
                        JSONObject jsonResponse = JSONObject.parseObject(response);
                        int retFlag = jsonResponse.getInteger("returncode");
                        respBase.setRetflag(retFlag);
                        // Any retflag other than the success index and 666666 aborts
                        // initialization with the licence service's data as message. 666666
                        // continues and exposes the reply's data as "license"; success continues
                        // without that key.
                        if (Code.SUCCESS.getIndex() != respBase.getRetflag() && 666666 != respBase.getRetflag()) {
                            respBase.setRetmsg(jsonResponse.getString("data"));
                            return respBase;
                        } else if (666666 == respBase.getRetflag()) {
                            result.put("license", respBase.getData());
                        }
                    }
                } catch (Exception e) {
                    // Unlike the cloud forwarding above, an exception during the licence check
                    // aborts with CODE_100036 rather than continuing locally.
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
        // The terminal is looked up by erpCode, shop and terminal number; the first row is used
        // and no row aborts with CODE_100002.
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
        // The shop's group code selects the group-level system parameters, the pay-in modes and
        // the self-goods template, so a blank code aborts with CODE_100034.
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
        // Selects active parameters of the enterprise from two layers: (mktgroupcode = group AND
        // templateType = 1) OR (mkt = shop AND templateType = 2). Both layers can return a row for
        // the same code; initSysParaInfo lets the later row in list order win, and this query sets
        // no order.
        sysparaQueryWrapper.and(wrapper -> wrapper.or(wrapper2 -> wrapper2.eq("mktgroupcode", mktgroupcode).eq("templateType", "1")).or(wrapper3 -> wrapper3.eq("mkt", inVo.getMkt()).eq("templateType", "2")));
        List<Syspara> sysParaList = sysParaService.list(sysparaQueryWrapper, "syspara");
        if (null == sysParaList || 0 == sysParaList.size()) {
            log.info("没找到系统参数");
            result.put("syspara", new ArrayList());
        } else {
            result.put("syspara", JSONArray.toJSON(sysParaList));
        }
        log.info("end sysParaList ------- " + System.currentTimeMillis());

        // SysParaInfo is the typed view of the parameter rows (time zone, grant mode,
        // invoice-number mode, limits) that the rest of this method reads.
        SysParaInfo sysParaInfo = initSysParaInfo(sysParaList);
        result.put("sysparainfo", JSONArray.toJSON(sysParaInfo));

        String timeZone = sysParaInfo.getTimeZone();

        // Only a configured SQ time zone converts currentTime; otherwise the raw value set above
        // stays in the result.
        if (StringUtils.isNotBlank(timeZone)) {
            result.put("currentTime", TimeZoneUtil.ConvertTimeByTimeZone(currentTime, timeZone, localcache));
        }

        // Online node only: the terminal row is checked against the request and updated; all
        // changes are collected in the flag and written with one call.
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
                // On a local node the new version is set only on the in-memory row, so it appears
                // in this response but is not saved.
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
        // The first active channel flagged isYunPosChannel for the tenant and enterprise supplies
        // channelCode; with none, the field keeps its stored value.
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
        // The terminal's group code has to resolve to a group row of the same enterprise, else
        // CODE_100004.
        List<Syjgroup> syjGroupList = syjGroupService.listByMap(param, "syjgroup");
        if (null == syjGroupList || 0 == syjGroupList.size()) {
            return Code.CODE_100004.getRespBase();
        }

        //将基础小类代码放入syjmain
        Syjgroup syjGroup = syjGroupList.get(0);
        // When the group has a payment template, ten group fields are copied onto the terminal,
        // null values included.
        if (StringUtils.isNotBlank(syjGroup.getSyjpaytemplet())) {
            syjGrouptosyjmain(syjGroup, syjMain);
        }

        Long ph_key = syjMain.getPhKey();
        log.info("syjmain merge before ===>{}", JSONObject.toJSON(syjMain));

        // Merges the group onto the terminal, skipping null group values. The terminal key is
        // saved before and restored after because the merge can overwrite phKey, and mkt is set
        // back to the requested shop.
        BeanUtil.copyPropertiesIgnoreNull(syjGroup, syjMain);
        syjMain.setMkt(inVo.getMkt());
        syjMain.setPhKey(ph_key);
        log.info("syjmain merge after ===>{}", JSONObject.toJSON(syjMain));
        // A JSON copy of the merged row is built so that update URL, item scope and extension keys
        // can be added without touching the entity.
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
        // Item scope (sourceitem). When isfantasy is "Y" and the terminal has its own syjgz value,
        // the scope comes from syjgz; otherwise it comes from the group's sourceitem. ists "Y"
        // first sets "ALL".
        if (StringUtils.isNotBlank(syjMain.getIsfantasy()) && "Y".equals(syjMain.getIsfantasy()) && StringUtils.isNotBlank(syjMain.getSyjgz())) {
            String[] sourceitems = syjMain.getSyjgz().split(",");
            // String.valueOf turns a null grant mode into "null", which matches neither branch and
            // leaves the split list as the scope.
            String grantMode = String.valueOf(sysParaInfo.getGrantMode());
            if ("Y".equals(ists)) {
                syjmainJson.put("sourceitem", "ALL");
            } else {
                syjmainJson.put("sourceitem", sourceitems);
            }

            // Grant mode 1 asks the function service to expand organisation codes into leaf codes;
            // retflag 0 replaces the scope with the returned data, anything else keeps the split
            // list. The whole syjgz string, for example "C01,C02", is sent as orgCode. This runs
            // even when ists is "Y", so a successful expansion replaces "ALL".
            if ("1".equals(grantMode)) {
                // A scope whose first code is "ALL" or "0" is sent as split, without asking for an
                // expansion.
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
                // Grant mode 3 expands category codes the same way, through the category lookup,
                // with the whole syjgz string as categoryCode.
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
            // Without a terminal-level scope, ists "Y" gives "ALL" and otherwise the group's
            // sourceitem is split and expanded by the same grant-mode rules; with neither, no
            // sourceitem is added here.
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
        // Extension rows are copied onto the JSON after the merge, so a code equal to a field name
        // of the terminal row overrides that field.
        List<Syjmainextinfo> syjmainextinfos = syjmainextinfoService.listByMap(map, "syjmainextinfo");

        if (null != syjmainextinfos && syjmainextinfos.size() > 0) {
            for (Syjmainextinfo syjmainextinfo : syjmainextinfos) {
                syjmainJson.put(syjmainextinfo.getCode(), syjmainextinfo.getValue());
            }
        }

        // 发票号模式为1时截去前6位
        if (1 == sysParaInfo.getFphmMode()) {
            // For example "ABC1230001234" becomes the number 1234. Values of six characters or
            // fewer are left unchanged, and a non-numeric remainder throws NumberFormatException.
            String curfphm = syjmainJson.getString("syjcurnum");
            if (null != curfphm && curfphm.length() > 6) {
                syjmainJson.put("syjcurnum", Long.parseLong(curfphm.substring(6)));
            }
        }

        result.put("syjmain", JSONObject.toJSON(syjmainJson));
        // 加载退货原因和订单类型
        JSONArray thyy = new JSONArray();
        JSONArray ddlx = new JSONArray();
        QueryWrapper<Configdictionarydata> queryWrapper = new QueryWrapper<Configdictionarydata>();
        // One query loads both dictionaries; the rows are then split by dictCode into return
        // reasons (threason) and order types (ddlx).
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

        // The shop record is required; without it initialization fails with CODE_100005, even
        // though remote scope lookups have already run.
        Object mktInfo = getMktInfo(inVo.getMkt());
        if (null == mktInfo) {
            return Code.CODE_100005.getRespBase(inVo.getMkt());
        }
        result.put("mktinfo", mktInfo);
        log.info("end mktList ------- " + System.currentTimeMillis());


        // With RETURNORG = "Y", a scope naming exactly one organisation (non-blank, not "ALL" or
        // "0", no comma) adds that organisation's sale-org row as orginfo. The terminal's syjgz is
        // used first and the group's sourceitem only when syjgz is blank, so a multi-code syjgz
        // such as "C01,C02" adds nothing.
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
        // A null template result leaves an empty paymode list. Otherwise only the first entry of
        // the template's paymode array is used, and when that entry has no paymentMethod array, no
        // paymode key is written at all.
        JSONObject results = paytemplateService.getPayTemplateItem(session, inVo.getMkt(), paytemplet, inVo.getErpCode());
        log.info("paymode:>>>>>>{}", results);
        if (null == results) {
            log.info("收银机{}没有找到付款模板!", syjMain.getSyjh());
            result.put("paymode", new ArrayList());
        } else {
            // Requires a non-empty paymode array in the template result.
            JSONObject paymode = results.getJSONArray("paymode").getJSONObject(0);
            if (paymode.containsKey("paymentMethod") && null != paymode.getJSONArray("paymentMethod")) {
                // 付款方式集合
                JSONArray paymentMethodList = paymode.getJSONArray("paymentMethod");
                for (int i = 0; i < paymentMethodList.size(); i++) {
                    // 主数据父付款方式
                    JSONObject paymentMethod = paymentMethodList.getJSONObject(i);

                    // A method with children keeps its own master-data keys and only its children
                    // are converted to POS key names; a method without children is converted
                    // itself and replaced at the same index.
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
        // Payment code mapping rows of the enterprise are sent unconverted; none gives an empty
        // list.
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
        // Pay-in modes are looked up by enterprise and shop group code; any non-zero retflag gives
        // an empty list instead of an error.
        if (0 != payinResp.getRetflag()) {
            String errMsg = "库中找不到该收银机的缴款模板或支付方式：" + inVo.getSyjh();
            log.info(errMsg);
            result.put("payinmode", new ArrayList());
        } else {
            log.info("payinmode ---  " + JSONObject.toJSONString(payinResp));
            // On success the data is read as a Map and only its payinmode entry is sent.
            result.put("payinmode", ((Map) payinResp.getData()).get("payinmode"));
        }
        log.info("end getPayInMode ------- " + System.currentTimeMillis());


        //获取缴款统计差异清单
        log.info("begin payindiffmodes ------- " + System.currentTimeMillis());
        HashMap diffmap = new HashMap();
        diffmap.put("erpCode", syjMain.getErpCode());
        diffmap.put("reporttype", "1");
        // Only report type "1" difference rows are loaded.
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
        // FTP settings come from the first active row of the shop; with none, both ftpaddr and
        // printtemplate are empty maps.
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
            // An XPKD extension value selects a variant folder: XPKD "80" with erpCode "E1" and
            // shop "S01" gives "/E1/S01/printtemplate_80".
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
        // Shift definitions are filtered by enterprise and status only, not by shop.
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
            // A template id of null or 0 means no touch template; a failing lookup also yields an
            // empty list.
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
            // The keyboard template id comes from syjpid, which the group copy may have set; a
            // failed search gives an empty list, and on success data is read as a JSONObject
            // holding poskeyboarddetail.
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
        // Scale code rules are loaded per enterprise, not per shop.
        List<Elecscalecoderule> eleRuleResp = elecscalecoderuleService.listByMap(paramsObject);
        if (ArrayUtils.isEmpty(eleRuleResp)) {
            log.info("未定义电子秤规则");
            result.put("elecscalecoderule", new ArrayList());
        } else {
            result.put("elecscalecoderule", JSONArray.toJSON(eleRuleResp));
        }

        //根据收银机的送检标记和送检方获取数据字典信息
        if (syjmainJson.containsKey("JDMS") && !"N".equals(syjmainJson.getString("JDMS").trim())) {
            // Reached only when JDMS is present and, after trimming, not "N"; the hook here
            // returns result unchanged.
            result = addJDDictDetail(session, syjMain, result);
        }

        // The group's no-code item id is handed on as a string, or as null when it is unset.
        String nocodeid = syjGroup.getNocodeid() == null ? null : syjGroup.getNocodeid().toString();

        // 加入常购商品模板信息
        RespBase selfGoodsResp = selfgoodstemplateService.getdetailsNew(session, syjMain, nocodeid, mktgroupcode);
        // Any non-zero retflag from the self-goods template lookup gives an empty map.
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
        // Advertising templates are looked up from the merged terminal row, and their data is
        // stored even when it is null.
        ServiceResponse adResp = adstrategytemplateService.searchForSyj(session, syjMain);
        result.put("posadvertisetemplate", adResp.getData());
        log.info("posadvertisetemplate==>{}", JSONObject.toJSON(adResp));

        JSONObject payInHead = new JSONObject();
        payInHead.put("syjh", inVo.getSyjh());
        payInHead.put("mkt", inVo.getMkt());
        payInHead.put("erpCode", inVo.getErpCode());
        long payInCode = payinheadService.getMaxPayInCode(payInHead);
        result.put("payInCode", payInCode);

        // The extension hook runs after every built-in key is set, so an override can replace any
        // of them.
        result = addExtendInitail(syjMain, result);

        // The boot work log is sent with the merged terminal JSON and the parameter time zone
        // before the response is returned.
        initializeTask.sendWorkLog(session, syjmainJson, WorkLogType.posInit, "开机初始化", timeZone);

        log.info(result.toJSONString());

        // Data is result.toString(), JSON text rather than an object; getFlowNoSmp serialises the
        // response and reads data back with getJSONObject, which parses the text.
        return new RespBase(Code.SUCCESS, result.toString(), "init");
    }




    /*
     *扩展机制，用于重构转换系统参数
     * 不用重写，直接实现方法，返回参数
     */
    public JSONObject addExtendInitail(Syjmain syjMain, JSONObject result) {
        // Called last in initialization with the merged terminal row, so an override sees every
        // key already set.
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

        // Called from initialization only when JDMS is set and not "N"; here it returns the object
        // it was given.
        return result;
    }

    /**
     * POS弹窗缓存数据
     */
    @Override
    public RespBase<JSONObject> reSaveCacheModel(ServiceSession session, JSONObject paramsObject) {

        // Rebuilds a reduced start-up payload: server time, group code, merged terminal row with
        // extensions, parameters, shop, payment, mapping, pay-in and scale data, plus the named
        // operator. It skips IP binding, terminal updates, licence and cloud calls and item-scope
        // expansion, and writes nothing to Redis itself. The request JSON is wrapped in
        // ReSaveCacheInVo so the same null check as the other entry points applies.
        ReSaveCacheInVo inVo = new ReSaveCacheInVo(paramsObject);
        String nullParam = ReflectUtils.checkNotNull(inVo);
        if (StringUtils.isNotBlank(nullParam)) {
            return Code.CODE_100001.getRespBase(nullParam);
        }

        //当前系统时间
        String currentTime = "";
        // Server time is always read here, without the time-zone conversion that initialization
        // applies.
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

        // Same shop group lookup as initialization; a blank group code aborts with CODE_100034.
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
        // Unlike initialization, the channel query does not filter by erpCode, so the first
        // matching channel of the tenant is used.
        List<Channelinfo> channelinfos = channelinfoService.listByMap(channelParams, "channelinfo");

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
        if (StringUtils.isNotBlank(syjGroup.getSyjpaytemplet())) {
            syjGrouptosyjmain(syjGroup, syjMain);
        }

        //合并
        Long ph_key = syjMain.getPhKey();
        log.info("syjmain merge before ===>{}", JSONObject.toJSON(syjMain));
        // Same merge as initialization: non-null group values override the terminal, phKey is
        // restored and mkt is set to the requested shop.
        BeanUtil.copyPropertiesIgnoreNull(syjGroup, syjMain);
        syjMain.setMkt(inVo.getShopCode());
        syjMain.setPhKey(ph_key);
        log.info("syjmain merge after ===>{}", JSONObject.toJSON(syjMain));

        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(syjMain));
        if (StringUtils.isNotBlank(syjMain.getUpdateip())) {
            String[] split = syjMain.getUpdateip().split("/");
            if(split.length > 3) {
                jsonObject.put("updateUrl", syjMain.getUpdateip().substring(0, syjMain.getUpdateip().lastIndexOf("/")));
            } else {
                jsonObject.put("updateUrl", syjMain.getUpdateip());
            }
        }

        // Same two-layer parameter filter as initialization: group rows of template type 1 or shop
        // rows of template type 2.
        QueryWrapper<Syspara> sysparaQueryWrapper = new QueryWrapper<>();
        sysparaQueryWrapper.eq("erpCode", syjMain.getErpCode());
        sysparaQueryWrapper.eq("status", "Y");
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

        SysParaInfo sysParaInfo = initSysParaInfo(sysParaList);
        result.put("sysparainfo", JSONArray.toJSON(sysParaInfo));
        syjMain.getIsts();


        map = new HashMap<>();
        map.put("syjmainid", syjMain.getPhKey());
        List<Syjmainextinfo> syjmainextinfos = syjmainextinfoService.listByMap(map, "syjmainextinfo");
        if (null != syjmainextinfos && syjmainextinfos.size() > 0) {
            for (Syjmainextinfo syjmainextinfo : syjmainextinfos) {
                jsonObject.put(syjmainextinfo.getCode(), syjmainextinfo.getValue());
            }

        }
        result.put("syjmain", JSONObject.toJSON(jsonObject));
        // The shop record is required here too; without it the call fails with CODE_100005.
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
            // Payment methods are converted with the same rules as in initialization: children
            // converted under their parent, childless methods converted in place.
            JSONObject paymode = results.getJSONArray("paymode").getJSONObject(0);
            if (paymode.containsKey("paymentMethod") && null != paymode.getJSONArray("paymentMethod")) {
                JSONArray paymentMethodList = paymode.getJSONArray("paymentMethod");
                for (int i = 0; i < paymentMethodList.size(); i++) {
                    JSONObject paymentMethod = paymentMethodList.getJSONObject(i);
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

        // A non-empty operator number adds the first active operator row with that staff number in
        // the shop as operuser.
        if (null != inVo.getTerminalOperator() && !"".equals(inVo.getTerminalOperator())) {
            JSONObject userparam = new JSONObject();
            userparam.put("mkt", inVo.getShopCode());
            userparam.put("erpCode", inVo.getErpCode());
            userparam.put("gh", inVo.getTerminalOperator());
            userparam.put("statu", "1");
            List<Operuser> operuserList = operuserService.listByMap(userparam, "operuser");
            result.put("operuser", JSONObject.toJSON(ArrayUtils.getFirstOne(operuserList)));
        }

        // Data is the JSONObject itself, not its text as in initialization.
        return new RespBase(Code.SUCCESS, result, "reSaveCache");
    }

    /**
     * 处理标准付款方式
     */
    protected JSONArray changeInitChildrenOut(JSONArray paymentMethods) {

        // Maps each master-data payment method onto POS key names (payCode to code, pmid to
        // ph_key, rate to pyhl and so on) in a fresh object, so keys not listed are dropped. A
        // null array gives an empty array and null elements are skipped.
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
                    // Amounts arrive as text: "500.00" becomes 500.0, null or empty becomes 0.0,
                    // and non-numeric text throws NumberFormatException.
                    if (null != oldPayMethod.getString("maxAmount") && !"".equals(oldPayMethod.getString("maxAmount"))) {
                        newPayMethod.put("maxval", Double.parseDouble(oldPayMethod.getString("maxAmount")));
                    } else {
                        newPayMethod.put("maxval", 0.0);
                    }


                    newPayMethod.put("sswrfs", oldPayMethod.get("roundType"));
                    newPayMethod.put("sswrjd", oldPayMethod.get("roundPrecision"));
                    newPayMethod.put("statu", oldPayMethod.get("status"));
                    newPayMethod.put("level", oldPayMethod.get("level"));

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
                    // Credit and invoice flags come from several levels: pModeCreditsFlag is sent
                    // as creditsFlag, while pModeInvoiceFlag keeps its own key beside invoiceFlag.
                    newPayMethod.put("creditsFlag", oldPayMethod.get("pModeCreditsFlag"));
                    newPayMethod.put("pModeInvoiceFlag", oldPayMethod.get("pModeInvoiceFlag"));
                    newPayMethod.put("pfCreditsFlag", oldPayMethod.get("pfCreditsFlag"));
                    newPayMethod.put("pfInvoiceFlag", oldPayMethod.get("pfInvoiceFlag"));
                    newPayMethod.put("pfName", oldPayMethod.get("pfName"));
                    newPayMethod.put("platformCode", oldPayMethod.get("platformCode"));
                    newPayMethod.put("platformId", oldPayMethod.get("platformId"));
                    // Group-buy, currency and payment-mode fields are carried over as well;
                    // changeInitOut does not map them.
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



    /**
     * Flattens every paymentMethod of every paymode entry into one array with POS key names,
     * without descending into children. It maps fewer fields than changeInitChildrenOut, and
     * invoiceFlag is written twice, the second time from pModeInvoiceFlag, whose value is the one
     * kept.
     */
    private JSONArray changeInitOut(JSONObject out) {

        JSONArray paymodes = out.getJSONArray("paymode");
        JSONArray newPaymentMethods = new JSONArray();

        if (null != paymodes) {

            for (Object object : paymodes) {

                JSONObject paymode = (JSONObject) object;
                JSONArray paymentMethods = paymode.getJSONArray("paymentMethod");

                if (null != paymentMethods) {
                    for (Object paymentMethod : paymentMethods) {
                        JSONObject oldPayMethod = (JSONObject) paymentMethod;
                        JSONObject newPayMethod = new JSONObject();
                        if (null != oldPayMethod) {

                            newPayMethod.put("cardPayType", oldPayMethod.get("cardPayType")); //默认支付
                            newPayMethod.put("code", oldPayMethod.get("payCode"));//付款代码
                            newPayMethod.put("name", oldPayMethod.get("payName"));//付款名称
                            newPayMethod.put("ph_key", oldPayMethod.get("pmid"));//流水ID
                            newPayMethod.put("sjcode", oldPayMethod.get("parentCode"));//上级代码
                            newPayMethod.put("levelclass", oldPayMethod.get("payLevel"));//付款级别
                            newPayMethod.put("paytype", oldPayMethod.get("payType"));//对账方式
                            newPayMethod.put("virtualPayType", oldPayMethod.get("virtualPayType"));//虚付类型
                            newPayMethod.put("paysimplecode", oldPayMethod.get("paySCode"));//助记码
                            newPayMethod.put("paypattern", oldPayMethod.get("payPattern"));//线上线下标识
                            newPayMethod.put("pyhl", oldPayMethod.get("rate"));//采集货币兑换率
                            newPayMethod.put("zlhl", oldPayMethod.get("changeRate"));//找零货币兑换率
                            newPayMethod.put("parentid", oldPayMethod.get("parentId"));//上级付款方式流水号
                            if (null != oldPayMethod.getString("maxAmount") && !"".equals(oldPayMethod.getString("maxAmount"))) {
                                newPayMethod.put("maxval", Double.valueOf(Double.parseDouble(oldPayMethod.getString("maxAmount"))));//最大付款金额
                            } else {
                                newPayMethod.put("maxval", Double.valueOf(0.0));//最大付款金额
                            }
                            newPayMethod.put("sswrfs", oldPayMethod.get("roundType"));//收数误差分摊方式
                            newPayMethod.put("sswrjd", oldPayMethod.get("roundPrecision"));//收数误差精度要求
                            newPayMethod.put("statu", oldPayMethod.get("status"));//付款方式状态
                            newPayMethod.put("level", oldPayMethod.get("level"));//付款级别
                            if (null != oldPayMethod.getString("minAmount") && !"".equals(oldPayMethod.getString("minAmount"))) {
                                newPayMethod.put("minval", Double.valueOf(Double.parseDouble(oldPayMethod.getString("minAmount"))));//最小付款金额
                            } else {
                                newPayMethod.put("minval", Double.valueOf(0.0));//最小付款金额
                            }
                            newPayMethod.put("leafflag", oldPayMethod.get("leafFlag"));//叶子节点标记
                            newPayMethod.put("isyy", oldPayMethod.get("overflowFlag"));//付款收银员溢额标记
                            newPayMethod.put("iszl", oldPayMethod.get("changeFlag"));//付款可找零标记
                            newPayMethod.put("recordFlag", oldPayMethod.get("recordFlag"));//登记标记
                            newPayMethod.put("invoiceFlag", oldPayMethod.get("invoiceFlag"));//开票标记
                            newPayMethod.put("virtualPayType", oldPayMethod.get("virtualPayType"));//虚付类型
                            newPayMethod.put("returnPayFlag", oldPayMethod.get("returnPayFlag"));//还原标记
                            newPayMethod.put("employeeShopFlag", oldPayMethod.get("employeeShopFlag"));//员工优惠凭证标记
                            newPayMethod.put("overReturnFlag", oldPayMethod.get("overReturnFlag"));//是否允许金额超退标记
                            newPayMethod.put("cashBoxFlag", oldPayMethod.get("cashBoxFlag"));//现金钱箱标记
                            newPayMethod.put("noBillReturnFlag", oldPayMethod.get("noBillReturnFlag"));//非原单退货标记
                            newPayMethod.put("posAbleFlag", oldPayMethod.get("posAbleFlag"));//是否收银机可选
                            newPayMethod.put("mCreditsFlag", oldPayMethod.get("mCreditsFlag"));//商户可积分标志
                            newPayMethod.put("mInvoiceFlag", oldPayMethod.get("mInvoiceFlag"));//商户可开票标志
                            newPayMethod.put("mName", oldPayMethod.get("mName"));//商户名称
                            newPayMethod.put("merchantsCode", oldPayMethod.get("merchantsCode"));//商户代码
                            newPayMethod.put("merchantsId", oldPayMethod.get("merchantsId"));//商户id
                            newPayMethod.put("creditsFlag", oldPayMethod.get("pModeCreditsFlag"));//积分标记
                            newPayMethod.put("invoiceFlag", oldPayMethod.get("pModeInvoiceFlag"));//开票标记
                            newPayMethod.put("pfCreditsFlag", oldPayMethod.get("pfCreditsFlag"));//平台可积分标志
                            newPayMethod.put("pfInvoiceFlag", oldPayMethod.get("pfInvoiceFlag"));//平台可开票标志

                            newPayMethod.put("pfName", oldPayMethod.get("pfName"));//平台名称
                            newPayMethod.put("platformCode", oldPayMethod.get("platformCode"));//平台代码
                            newPayMethod.put("platformId", oldPayMethod.get("platformId"));//平台id
                            newPaymentMethods.add(newPayMethod);
                        }
                    }
                }
            }
        }

        return newPaymentMethods;
    }


    /**
     * Entry point for cashier login. It rejects missing fields, login types other than "0" and
     * "1", and requests with neither card number nor staff number. A local node forwards networked
     * requests to the cloud first; otherwise type "0" logs in against local tables through
     * syygetLoginInfo and type "1" returns null.
     */
    @Override
    public RespBase login(ServiceSession session, LoginInVo inVo) {
        String nullParam = ReflectUtils.checkNotNull(inVo);
        if (StringUtils.isNotBlank(nullParam)) return Code.CODE_100001.getRespBase(nullParam);
        if (!"0".equals(inVo.getEmpLoginType()) && !"1".equals(inVo.getEmpLoginType())) {
            return Code.CODE_100008.getRespBase();
        }
        // Both blank yields CODE_100001 with the two values joined, such as "null,null" when
        // neither was sent.
        if (StringUtils.isBlank(inVo.getCardno()) && StringUtils.isBlank(inVo.getGh())) return Code.CODE_100001.getRespBase(inVo.getCardno() + "," + inVo.getGh());
        // 如果为本地优先模式，且当前POS是联网状态，优先接口调用云端登陆返回
        if (localcache && !"0".equals(inVo.getNetType())) {
            try {
                log.info("登录脱机调线上服务!");
                log.info("lang:" + session.getLocale());
                String response = HttpClientUtils.postJson(GlobalInfo.cloudUrl, "UTF-8", JSONObject.toJSONString(inVo), 5000, 15000, session.getLocale());
                log.info("登录脱机调线上服务返回==>{}", JSONObject.toJSON(response));
                if (StringUtils.isNotBlank(response)) {
                    RespBase respBase = JSONObject.parseObject(response, RespBase.class);
                    JSONObject jsonResponse = JSONObject.parseObject(response);
                    int retFlag = jsonResponse.getInteger("returncode");
                    // returncode becomes retflag; on failure the cloud's data field becomes the
                    // message.
                    respBase.setRetflag(retFlag);
                    if (0 != retFlag) {
                        respBase.setRetmsg(jsonResponse.getString("data"));
                    } else {
                        //登陆成功，校验云端返回的密码与本地不一致，则更新本地
                        Map map = new HashMap<>();
                        map.put("mkt", inVo.getMkt());
                        map.put("erpCode", inVo.getErpCode());
                        map.put("gh", inVo.getGh());
                        List<Operuser> operusers = operuserService.listByMap(map, "operuser");
                        if (ArrayUtils.isNotEmpty(operusers)) {
                            Operuser user = ArrayUtils.getFirstOne(operusers);
                            // After a successful cloud login, the local row for this staff number
                            // gets the MD5 of the entered password when it differs, keeping the
                            // local row in step with the password the cloud accepted.
                            if (!MD5Util.MD5(inVo.getPasswd()).equals(user.getPasswd())) {
                                user.setPasswd(MD5Util.MD5(inVo.getPasswd()));
                                boolean b = operuserService.updateById(user);
                                if (b) {
                                    log.info("{}本地密码修改成功!", inVo.getGh());
                                }
                            } else {
                                log.info("本地密码与线上一致");
                            }
                        } else {
                            log.info("本地无此人员{}", inVo.getGh());
                        }
                    }
                    return respBase;
                } else {
                    log.info("线上登录接口访问失败==>{}", response);
                }
            } catch (IOException e) {
                // Only IOException is caught here. A blank reply or such an error falls through to
                // the local login, while other exceptions propagate to the caller.
                e.printStackTrace();
                log.info("登录连接线上异常:", e);
            }
        }

        //0-:门店登录
        if ("0".equals(inVo.getEmpLoginType())) {
            try {
                //员工脱机验证，调返回本地信息
                return syygetLoginInfo(session, inVo);
            } catch (Exception e) {
                // Any exception from the local login, including a missing cache entry in
                // searchByCode, is returned as CODE_100012 with the exception message.
                log.info("登陆异常", e);
                return Code.CODE_100012.getRespBase(e.getMessage());
            }
        } else if ("1".equals(inVo.getEmpLoginType())) {
            //1-:中央登录
            return null;
        } else {
            return Code.CODE_100017.getRespBase();
        }
    }

    /**
     * Creates the cache model for a new sale: a flow number, an Order filled from the request,
     * limits and default payment from system parameters, the cached terminal with its live group,
     * the resolved cashier or authoriser, and the scale and popMode settings. It depends on the
     * Redis terminal entry and calls getFlowNoSmp to rebuild that entry when it is missing.
     */
    @Override
    public RespBase getFlowNo(ServiceSession session, GetFlowNoInVo in) {
        //入参校验
        String nullParam = ReflectUtils.checkNotNull(in);
        if (StringUtils.isNotBlank(nullParam)) return Code.CODE_100001.getRespBase(nullParam);

        String terminalNo = in.getTerminalNo();  //pos号
        String terminalSno = in.getTerminalSno();    //小票号
        String shopCode = in.getShopCode(); //门店代码

        // 生成流水号
        String flowNo = this.buildFlowNo(in);

        //查询缓存
        String obj = redisUtil.get(RedisKey.CACHEID + shopCode + in.getTerminalNo());
        // getFlowNoSmp writes the entry as a side effect; its own cache model is discarded, and
        // only its failure status is used when the entry is still absent.
        if (StringUtils.isEmpty(obj)) {
            // 缓存失效时按简版流程重建缓存后重新读取
            RespBase initResp = this.getFlowNoSmp(session, in);
            obj = redisUtil.get(RedisKey.CACHEID + shopCode + in.getTerminalNo());
            if (StringUtils.isEmpty(obj)) {
                // Still no entry: a failing rebuild response is returned as it is; a successful or
                // null one gives CODE_100006.
                return (null != initResp && 0 != initResp.getRetflag()) ? initResp : Code.CODE_100006.getRespBase(" Data ");
            }
        }
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        // Requires sysparainfo in the cached entry; its time zone is stored on the order and
        // drives the date prefix below.
        String timeZone = modeDetailsVo.getSysparainfo().getTimeZone();

        // 初始化订单信息
        Order order = new Order();

        // 初始化订单时指定的销售类型
        order.setOrderType(in.getOrderType());
        // 记录时区
        order.setTimeZone(timeZone);
        // Only the exact value "1" marks a group-buy order.
        if (null != in.getHasGroupBuy() && "1".equals(in.getHasGroupBuy())) {
            order.setHasGroupBuy(true);
        }

        // 当前订单的消费者信息
        order.setConsumersData(new ConsumersData());
        order.setScheduleCode(in.getScheduleCode()); //排班编号
        order.setFlowNo(flowNo);  //系统小票号
        order.setYpopBillNo(flowNo);  //小票号
        order.setTerminalOperator(in.getTerminalOperator());    //当前收银员
        order.setTerminalNo(terminalNo);  //pos号
        order.setShopCode(shopCode);  //门店代码
        order.setTerminalSno(terminalSno);  //小票号
        order.setSaleDate(in.getSaleDate());    //销售日期
        order.setChannel(in.getChannel());  //销售渠道
        order.setShopId(in.getShopId());  //门店ID
        order.setShopName(in.getShopName());  //门店名称
        order.setErpCode(in.getErpCode());  //erp代码
        order.setLanguage(in.getLanguage());  //当前语言
        order.setEntId(in.getEntId());  //租户ID
        order.setPrecisionMode(in.getPrecisionMode());  //精度模式
        order.setPosType(in.getPosType());  //设备类型

        // 初始化订单参数
        order.setDeleteNum(0);

        // The cached terminal description, when present, goes into extendFt4.
        String syjdesc = null == modeDetailsVo.getSyjmain() ? null : modeDetailsVo.getSyjmain().getSyjdesc();
        if (StringUtils.isNotBlank(syjdesc)) {
            order.setExtendFt4(syjdesc);
        }

        // A null stall code becomes an empty string so the order never carries null there.
        if (null == in.getStallCode()) {
            order.setStallCode("");
        } else {
            order.setStallCode(in.getStallCode());
        }

        // A reason is kept only for order types that SellType.ISBACK treats as returns.
        if (SellType.ISBACK(order.getOrderType()) && null != in.getReason()) {
            order.setReason(in.getReason());
        }

        SearchMealDetailOut mealDetail = new SearchMealDetailOut();
        /*
         * 赠品组信息
         */
        List<GiftsGroup> giftsGroup = new ArrayList<GiftsGroup>();
        /*
         * 自选有价赠品信息
         */
        List<Goods> choiceGiftsHavePrice = new ArrayList<Goods>();
        /*
         * 自选无价赠品信息
         */
        List<Goods> choiceGiftsHaveNoPrice = new ArrayList<Goods>();

        // 利用CacheModel存储订单相关信息
        CacheModel cacheModel = new CacheModel();
        cacheModel.setFlowNo(flowNo);
        cacheModel.setMealDetail(mealDetail);
        cacheModel.setGiftsGroup(giftsGroup);
        cacheModel.setChoiceGiftsHaveNoPrice(choiceGiftsHaveNoPrice);
        cacheModel.setChoiceGiftsHavePrice(choiceGiftsHavePrice);
        cacheModel.setErrCode("");

        // Reads and parses the same Redis entry a second time to derive SysParaInfo.
        SysParaInfo sysPara = this.initSysParaInfo(session, in.getErpCode(), in.getShopCode(), in.getTerminalNo());

        // 参数设置
        log.info("sysPara===>"+JSONObject.toJSONString(sysPara));
        order.setSysPara(sysPara);
        cacheModel.setMaxSaleGoodsQuantity(sysPara.getMaxSaleGoodsQuantity());
        cacheModel.setMaxSaleGoodsMoney(sysPara.getMaxSaleGoodsMoney());
        cacheModel.setMaxSaleGoodsMoney(sysPara.getMaxSaleGoodsMoney());
        cacheModel.setMaxSaleMoney(sysPara.getMaxSaleMoney());
        cacheModel.setMaxSalePayCount(sysPara.getMaxSalePayCount());

        // fphmMode参数控制小票号格式
        // fphmMode=1：小票号格式为：YYMMDD+小票号去掉前6位后的部分
        if (sysPara.getFphmMode() == 1) {
            if (terminalSno.length() > 6) {
                terminalSno = StringUtils.substring(terminalSno, 6);
            }
            // 按时区转换当前时间
            SimpleDateFormat fmt = new SimpleDateFormat("yyMMdd");
            Date date = TimeZoneUtil.ConvertTimeByTimeZone(new Date(), timeZone,localcache);
            // For a day whose yyMMdd is "YYMMDD", the ticket "ABCDEF0042" becomes "YYMMDD0042" and
            // "42", which is not longer than six, becomes "YYMMDD42". The date is taken in the
            // parameter time zone.
            order.setTerminalSno(fmt.format(date) + terminalSno);
        }

        cacheModel.setOrder(order);

        // 查询默认付款方式 判空终止无效操作
        if (StringUtils.isBlank(sysPara.getBasePaymentCode())) return Code.CODE_100020.getRespBase();
        // The maximum change (4J) must not be negative; the base payment code checked just above
        // comes from the first part of BBFS.
        if( sysPara.getMaxChangeValue() < 0) return Code.CODE_100021.getRespBase();
        String payCode = sysPara.getBasePaymentCode();
        Map<String, Object> map = new HashMap<>();
        map.put("payCode", payCode);
        map.put("erpCode", in.getErpCode());
        List<Paymentmethod> paymentmethodList = paymentmethodService.listByMap(map, "paymentmethod");
        // The base payment method has to exist for the enterprise; its first row fills the cached
        // PayMode, and its roundPrecision has to be non-null for toString.
        if (ArrayUtils.isEmpty(paymentmethodList)) return Code.CODE_100022.getRespBase();
        Paymentmethod payMode = ArrayUtils.getFirstOne(paymentmethodList);

        // 重新组装数据
        PayMode cachePaymode = new PayMode();
        cachePaymode.setPayCode(payMode.getPayCode());
        cachePaymode.setPayName(payMode.getPayName());
        cachePaymode.setPayLevel(payMode.getPayLevel());  //付款级别
        cachePaymode.setParentCode(payMode.getParentCode());  //上级代码
        cachePaymode.setRoundType(payMode.getRoundType());  //溢出处理方式
        cachePaymode.setRoundPrecision(payMode.getRoundPrecision().toString());  //溢出精度要求
        cachePaymode.setPayType(payMode.getPayType()); //默认付款方式
        cacheModel.setPayMode(cachePaymode);

        //查询POS终端，运营单元，分组代码
        map = new HashMap<>();
        map.put("erpCode", in.getErpCode());
        map.put("mkt", in.getShopCode());
        map.put("syjh", in.getTerminalNo());
        // The terminal comes from the cached entry, but its group is read live with statu "1", so
        // an inactive or missing group gives CODE_100023.
        if (null == modeDetailsVo.getSyjmain()) return Code.CODE_100023.getRespBase("Syjmain");
        Syjmain syjmain = modeDetailsVo.getSyjmain();
        Map<String, Object> group = new HashMap<>();
        group.put("erpCode", in.getErpCode());
        group.put("code", syjmain.getSyjgroup());
        group.put("statu", "1");
        List<Syjgroup> syjgroupList = syjGroupService.listByMap(group, "syjgroup");
        if (ArrayUtils.isEmpty(syjgroupList)) return Code.CODE_100023.getRespBase("Syjgroup");
        log.info("syjgroupList>>>{}", JSONObject.toJSON(syjgroupList));
        Syjgroup syjgroup = ArrayUtils.getFirstOne(syjgroupList);
        cacheModel.setSyjmain(syjmain);
        String ists = syjmain.getIsts();
        String isfantasy = syjmain.getIsfantasy();

        // Item scope for the sale. With isfantasy "Y", ists "Y" gives "ALL" and anything else the
        // terminal's syjgz, and sourceitems always takes the terminal's cached sourceitem. Without
        // it, ists "Y" or a blank group scope gives "ALL"; otherwise the group keeps its scope and
        // sourceitems takes the terminal's.
        if ("Y".equals(isfantasy)) {
            if ("Y".equals(ists)) {
                syjgroup.setSourceitem("ALL");
            } else {
                syjgroup.setSourceitem(syjmain.getSyjgz());
            }
            syjgroup.setSourceitems(syjmain.getSourceitem());
        } else {
            if ("Y".equals(ists)) {
                syjgroup.setSourceitem("ALL");
            } else {
                if (StringUtils.isBlank(syjgroup.getSourceitem())) {
                    syjgroup.setSourceitem("ALL");
                } else {
                    syjgroup.setSourceitems(syjmain.getSourceitem());
                }
            }
        }
        cacheModel.setSyjgroup(syjgroup);

        //授权信息
        String cardnoString = in.getTerminalOperator();
        String grantFlag = "N";
        // An authorisation number that is non-empty and differs from the operator is looked up
        // instead, with grant flag "Y", so empower reads that person's authrole rather than
        // posrole.
        if (null != in.getAccreditNo() && in.getAccreditNo().length() > 0 && !in.getAccreditNo().equals(in.getTerminalOperator())) {
            cardnoString = in.getAccreditNo();
            grantFlag = "Y";
        }
        // Placeholders until the cashier is resolved; both are replaced or left empty below.
        OperUser op1 = new OperUser();
        cacheModel.setCurGrant(op1);
        cacheModel.setCurYyyInfo(new OperUser());

        OperUserIn posManagerOperUserIn = new OperUserIn();
        posManagerOperUserIn.setErpCode(in.getErpCode());
        posManagerOperUserIn.setCardno(cardnoString);
        posManagerOperUserIn.setMkt(in.getShopCode());
        posManagerOperUserIn.setFlag(grantFlag);
        posManagerOperUserIn.setSyjh(in.getTerminalNo());
        //获取当前授权人员信息
        JSONObject response = empower(session, posManagerOperUserIn);
        //按卡号无法查找到操作员时，改用工号进行查询
        if (null == response || response.size() == 0) {
            // An empty result by card number is retried with the same value as staff number;
            // failing both gives CODE_100023.
            posManagerOperUserIn.setCardno("");
            posManagerOperUserIn.setGh(cardnoString);
            response = empower(session, posManagerOperUserIn);
            if (null == response || response.size() == 0) return Code.CODE_100023.getRespBase(" operuser ");
        }
        OperUserOut posManagerOperUserOut = JSONObject.parseObject(response.toJSONString(), OperUserOut.class);

        //对象转换
        OperUser operUser = new OperUser(posManagerOperUserOut);
        cacheModel.setCurSyyInfo(operUser);

        //转换销售人员编号
        if (SellType.ISBACK(order.getOrderType())) {
            if ("Y".equals(response.getJSONObject("posrole").getString("privth"))) {
            }
            // For returns the refund authoriser is the resolved person's staff number.
            order.setRefundAuthzCardNo(operUser.getGh());
        }
        // The grant holder becomes the resolved person, so order.gh is the authoriser's number
        // when accreditNo was used and the operator's otherwise.
        cacheModel.setCurGrant(cacheModel.getCurSyyInfo());
        order.setGh(cacheModel.getCurGrant().getGh());

        //带标签号称重商品码值设置
        map = new HashMap<>();
        map.put("erpCode", in.getErpCode());
        map.put("mkt", shopCode);

        List<Elecscalecoderule> elecscalecoderuleList = new ArrayList<>();
        List<Elecscalecoderule> elecScaleCodeRules = new ArrayList<>();
        // The barcode rule stays "0" unless SysParaInfo has a non-zero barcode mode; mode 3 gives
        // "3".
        String codeRule = "0"; //称重条码规则
        if(ArrayUtils.isNotEmpty(modeDetailsVo.getElecscalecoderule())){
            Elecscalecoderule elecscalecoderule = ArrayUtils.getFirstOne(modeDetailsVo.getElecscalecoderule());
            elecscalecoderuleList.add(elecscalecoderule);
            elecScaleCodeRules = JSONArray.parseArray(JSONObject.toJSONString(elecscalecoderuleList), Elecscalecoderule.class);
        }
        if (0 != sysPara.getBarCodeMode()) {
            codeRule = "" + sysPara.getBarCodeMode();
        }
        cacheModel.setEleCodeMode(codeRule);

        // 路口配置，默认为1，入参不为1时以入参为准
        cacheModel.setPopMode(1);
        // popMode defaults to 1 and logistics mode to 7; a request popMode other than 1 is set on
        // both the cache model and the order.
        cacheModel.getOrder().setLogisticsMode(7);
        if(in.getPopMode()!=1) {
            cacheModel.setPopMode(in.getPopMode());
            cacheModel.getOrder().setPopMode(in.getPopMode());
        }

        return new RespBase(Code.SUCCESS, cacheModel);
    }




    /**
     * Default flow number from enterprise id (as text), shop code and terminal number through
     * UUIDUtils. getFlowNo uses this overridable hook; getFlowNoSmp calls UUIDUtils directly.
     */
    protected String buildFlowNo(GetFlowNoInVo in) {
        return UUIDUtils.buildFlowNo(String.valueOf(in.getEntId()), in.getShopCode(), in.getTerminalNo());
    }


    /**
     * Rebuilds the Redis terminal entry when it is missing, then builds a sale cache model like
     * getFlowNo with these differences: order type "groupBuying" becomes "1" with the group-buy
     * flag, no date prefix is applied to the ticket number, the cashier is looked up by card
     * number only, the cached PayMode also gets parentId but not payType, and popMode is set on
     * the cache model only.
     */
    @Override
    public RespBase getFlowNoSmp(ServiceSession session, GetFlowNoInVo in) {
        String nullParam = ReflectUtils.checkNotNull(in);
        if(StringUtils.isNotBlank(nullParam)){
            return Code.CODE_100001.getRespBase(nullParam);
        }
        String terminalNo = in.getTerminalNo();
        String terminalSno = in.getTerminalSno();
        String shopCode = in.getShopCode();
        String flowNo = UUIDUtils.buildFlowNo(String.valueOf(in.getEntId()), shopCode, terminalNo);
        String object = redisUtil.get(RedisKey.CACHEID+shopCode+in.getTerminalNo());
        if(StringUtils.isEmpty(object)){
            String initStr = "{\"command_id\":\"INITCERTIFY\",\"erpCode\":\"" + in.getErpCode() + "\",\"mkt\":\"" + shopCode + "\",\"syjh\":\"" + in.getTerminalNo() + "\",\"ipAddress\":\"127.0.0.1\",\"version\":\"21073002\",\"offlineMode\":0}";
            InitializationInVo resqVo = JSONObject.parseObject(initStr,InitializationInVo.class);
            RespBase respBase = this.initialization(session, resqVo);
            log.info("getFlowNoSmp:"+JSONObject.toJSONString(respBase));
            if(null != respBase) {
                // Any failing initialization is reported as CODE_100006 rather than with its own
                // message.
                if(0 != respBase.getRetflag()){
                    return Code.CODE_100006.getRespBase(" Data ");
                }
                // Round-trips the response so that data, JSON text from initialization, can be
                // read as an object.
                JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(respBase));
                if (null != respBase && Code.SUCCESS.getIndex() == respBase.getRetflag()) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject map = new JSONObject();
                    map.put("mktinfo", data.get("mktinfo"));
                    map.put("payinmode", data.get("payinmode"));
                    JSONArray newPaycode = null;
                    if(data.get("paymode") != null){
                        // paymode is flattened one level: parents with children are replaced by
                        // their children, others kept as they are.
                        newPaycode = this.parsePaycode(data.getJSONArray("paymode"));
                    }
                    log.info("转换后paymode："+newPaycode);
                    map.put("paymode", newPaycode);
                    map.put("mktinfo", data.get("mktinfo"));
                    map.put("payinmode",data.get("payinmode"));
                    map.put("payindiffmode",data.get("payindiffmode"));
                    map.put("syjmain",data.get("syjmain"));
                    map.put("syspara",data.get("syspara"));
                    map.put("sysparainfo",data.get("sysparainfo"));
                    map.put("elecscalecoderule",data.get("elecscalecoderule"));
                    map.put("paymentmethodposref",data.get("paymentmethodposref"));
                    map.put("mktgroupcode",data.get("mktgroupcode"));
                    // Only these keys are cached, with a lifetime of GlobalInfo.redistimeout times
                    // ten; the key uses the same shop and terminal as the lookup above, so the
                    // re-read finds it.
                    redisUtil.set(RedisKey.CACHEID+resqVo.getMkt()+resqVo.getSyjh(), map.toJSONString(), GlobalInfo.redistimeout*10);
                }
                object = redisUtil.get(RedisKey.CACHEID+shopCode+in.getTerminalNo());
            }
        }
        // The entry has to exist by now; the parsed ModeDetailsVo supplies parameters, terminal
        // and scale rules for the rest of the method.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(object.toString(),ModeDetailsVo.class);

        // Reads the first BBFS row, defaulting to "1" when none exists, and parses its first comma
        // part as an integer, which throws NumberFormatException for a non-numeric code.
        String paravalue = "1";
        JSONArray array = new JSONArray();
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
        if(sysParaArray.size() !=0){
            for (int i = 0;i<sysParaArray.size();i++){
                JSONObject sys = sysParaArray.getJSONObject(i);
                if("BBFS".equals(sys.get("code"))){
                    array.add(sys);
                }
            }
        }
        if(array.size()!=0){
            JSONObject object3 = array.getJSONObject(0);
            if(object3.containsKey("paravalue")){
                paravalue = object3.getString("paravalue");
            }
        }
        String[] temp = paravalue.split(",");
        Integer.valueOf(temp[0]);

        Order order = new Order();
        order.setOrderType(in.getOrderType());
        // The pseudo order type "groupBuying" is stored as order type "1" with the group-buy flag
        // set.
        if ("groupBuying".equals(in.getOrderType())) {
            order.setOrderType("1");
            order.setHasGroupBuy(true);
        }

        order.setConsumersData(new ConsumersData());
        order.setScheduleCode(in.getScheduleCode());
        order.setFlowNo(flowNo);
        order.setYpopBillNo(flowNo);
        order.setTerminalOperator(in.getTerminalOperator());
        order.setTerminalNo(terminalNo);
        order.setShopCode(shopCode);
        order.setTerminalSno(terminalSno);
        order.setSaleDate(in.getSaleDate());
        order.setChannel(in.getChannel());
        order.setShopId(in.getShopId());
        order.setShopName(in.getShopName());
        order.setErpCode(in.getErpCode());
        order.setLanguage(in.getLanguage());
        order.setEntId(in.getEntId());
        order.setPrecisionMode(in.getPrecisionMode());
        order.setPosType(in.getPosType());
        order.setDeleteNum(0);
        if (null == in.getStallCode()) {
            order.setStallCode("");
        } else {
            order.setStallCode(in.getStallCode());
        }
        if (SellType.ISBACK(order.getOrderType()) && null != in.getReason() ) {
            order.setReason(in.getReason());
        }
        /***************** 初始化缓存模型（CacheModel） *****************/
        SearchMealDetailOut mealDetail = new SearchMealDetailOut();
        List<GiftsGroup> giftsGroup = new ArrayList<GiftsGroup>();
        List<Goods> choiceGiftsHavePrice = new ArrayList<Goods>();
        List<Goods> choiceGiftsHaveNoPrice = new ArrayList<Goods>();

        CacheModel cacheModel = new CacheModel();
        cacheModel.setFlowNo(flowNo);
        cacheModel.setMealDetail(mealDetail);//套餐明细
        cacheModel.setGiftsGroup(giftsGroup);//赠品组
        cacheModel.setChoiceGiftsHaveNoPrice(choiceGiftsHaveNoPrice);//不带出价格的赠品
        cacheModel.setChoiceGiftsHavePrice(choiceGiftsHavePrice);//带出价格的赠品
        cacheModel.setErrCode("");
        /* 初始化系统参数信息 */
        SysParaInfo sysPara = initSysParaInfo(session, in.getErpCode(), in.getShopCode(), in.getTerminalNo());

        order.setSysPara(sysPara);
        /* 初始化 销售限制信息 */
        cacheModel.setMaxSaleGoodsQuantity(sysPara.getMaxSaleGoodsQuantity());
        cacheModel.setMaxSaleGoodsMoney(sysPara.getMaxSaleGoodsMoney());
        cacheModel.setMaxSaleGoodsMoney(sysPara.getMaxSaleGoodsMoney());
        cacheModel.setMaxSaleMoney(sysPara.getMaxSaleMoney());
        cacheModel.setMaxSalePayCount(sysPara.getMaxSalePayCount());
        cacheModel.setOrder(order);
        /* 基本的付款方式代码 */
        if (StringUtils.isBlank(sysPara.getBasePaymentCode())) {
            return Code.CODE_100020.getRespBase();
        }
        /* 最大可找零金额 */
        if (sysPara.getMaxChangeValue() < 0) {
            return Code.CODE_100021.getRespBase();
        }
        /* 初始化当前付款方式 */
        String payCode = sysPara.getBasePaymentCode();
        Map<String, Object> map = new HashMap<>();
        map.put("payCode", payCode);
        map.put("erpCode", in.getErpCode());
        // Same base-payment lookup as getFlowNo; the cached PayMode here also records parentId.
        List<Paymentmethod> paymentmethodList = paymentmethodService.listByMap(map, "paymentmethod");
        if (ArrayUtils.isEmpty(paymentmethodList)) {
            return Code.CODE_100022.getRespBase();
        }
        Paymentmethod payMode = (Paymentmethod) ArrayUtils.getFirstOne(paymentmethodList);
        PayMode cachePaymode = new PayMode();
        cachePaymode.setPayCode(payMode.getPayCode());
        cachePaymode.setPayName(payMode.getPayName());
        cachePaymode.setPayLevel(payMode.getPayLevel());
        cachePaymode.setParentId(payMode.getParentId());
        cachePaymode.setParentCode(payMode.getParentCode());
        cachePaymode.setRoundType(payMode.getRoundType());
        cachePaymode.setRoundPrecision(payMode.getRoundPrecision().toString());
        cacheModel.setPayMode(cachePaymode);
        /* 初始化设备组的设备范围 */
        map = new HashMap<>();
        map.put("erpCode", in.getErpCode());
        map.put("mkt", in.getShopCode());
        map.put("syjh", in.getTerminalNo());
        if (null == modeDetailsVo.getSyjmain()) {
            return Code.CODE_100023.getRespBase(" Syjmain");
        }
        Syjmain syjmain = modeDetailsVo.getSyjmain();
        Map<String, Object> group = new HashMap<>();
        group.put("erpCode", in.getErpCode());
        group.put("code", syjmain.getSyjgroup());
        group.put("statu", "1");
        List<Syjgroup> syjgroupList = syjGroupService.listByMap(group, "syjgroup");
        if (ArrayUtils.isEmpty(syjgroupList)) {
            return Code.CODE_100023.getRespBase("Syjgroup");
        }
        log.info("syjgroupList>>>{}", JSONObject.toJSON(syjgroupList));
        Syjgroup syjgroup = (Syjgroup) ArrayUtils.getFirstOne(syjgroupList);

        cacheModel.setSyjmain(syjmain);

        // This scope rule ignores isfantasy: ists "Y" or a blank group scope gives "ALL",
        // otherwise sourceitems takes the terminal's cached value.
        String ists = syjmain.getIsts();
        if ("Y".equals(ists)) {
            syjgroup.setSourceitem("ALL");
        } else if (StringUtils.isBlank(syjgroup.getSourceitem())) {
            syjgroup.setSourceitem("ALL");
        } else {
            syjgroup.setSourceitems(syjmain.getSourceitem());
        }
        cacheModel.setSyjgroup(syjgroup);
        /* 初始化收银员授权信息 */
        String cardnoString = in.getTerminalOperator();
        String grantFlag = "N";
        // Same authorisation choice as getFlowNo, but without the retry by staff number.
        if (null != in.getAccreditNo() && in.getAccreditNo().length() > 0 && ! in.getAccreditNo().equals(in.getTerminalOperator())) {
            cardnoString = in.getAccreditNo();
            grantFlag = "Y";
        }
        OperUser op1 = new OperUser();
        cacheModel.setCurGrant(op1);
        cacheModel.setCurYyyInfo(new OperUser());
        OperUserIn posManagerOperUserIn = new OperUserIn();
        posManagerOperUserIn.setErpCode(in.getErpCode());
        posManagerOperUserIn.setCardno(cardnoString);
        posManagerOperUserIn.setMkt(in.getShopCode());
        posManagerOperUserIn.setFlag(grantFlag);
        posManagerOperUserIn.setSyjh(in.getTerminalNo());
        JSONObject response = empower(session, posManagerOperUserIn);
        // A null or empty empower response means no cashier could be resolved, and the setup fails.
        if (null!=response && response.size() != 0) {
            OperUserOut posManagerOperUserOut = JSONObject.parseObject(response.toJSONString(), OperUserOut.class);
            OperUser operUser = new OperUser(posManagerOperUserOut);

            cacheModel.setCurSyyInfo(operUser);
        } else {
            return Code.CODE_100023.getRespBase(" OperUser");
        }
        /* 是否需要退货授权 */
        if (SellType.ISBACK(order.getOrderType())) {
            if ("Y".equals(response.getJSONObject("posrole").getString("privth"))) {

            }
            // As in getFlowNo, the refund authoriser is the resolved cashier's staff number.
            order.setRefundAuthzCardNo(cacheModel.getCurSyyInfo().getGh());
        }
        cacheModel.setCurGrant(cacheModel.getCurSyyInfo());
        order.setGh(cacheModel.getCurGrant().getGh());
        map = new HashMap<String, Object>();
        map.put("erpCode", in.getErpCode());
        map.put("mkt",shopCode);
        List<Elecscalecoderule> elecscalecoderuleList = new ArrayList<Elecscalecoderule>();
        List<Elecscalecoderule> elecScaleCodeRules = new ArrayList<Elecscalecoderule>();
        String codeRule = "0";
        if(ArrayUtils.isNotEmpty(modeDetailsVo.getElecscalecoderule())){
            Elecscalecoderule elecscalecoderule = (Elecscalecoderule) ArrayUtils.getFirstOne(modeDetailsVo.getElecscalecoderule());
            elecscalecoderuleList.add(elecscalecoderule);
            elecScaleCodeRules = JSONArray.parseArray(JSONObject.toJSONString(elecscalecoderuleList), Elecscalecoderule.class);
        }
        if(0 != sysPara.getBarCodeMode() ){
            codeRule = "" + sysPara.getBarCodeMode() ;
        }
        cacheModel.setEleCodeMode(codeRule);
        cacheModel.setPopMode(1);
        cacheModel.getOrder().setLogisticsMode(7);
        // 请求指定了非默认的 PopMode 时覆盖默认值
        if ( in.getPopMode() != 1 )
        {
            cacheModel.setPopMode(in.getPopMode());
        }
        return new RespBase(Code.SUCCESS, cacheModel);
    }



	/**
	 * 总部接口统一授权
	 * @param session
	 * @param posManagerOperUserIn
	 * @return
	 */
	@Override
	public JSONObject empower(ServiceSession session, OperUserIn posManagerOperUserIn) {

		// Resolves an operator and role. Active operators are matched by card number and/or staff
		// number within the shop; among several, only those with the smallest level are kept and
		// the first is used, and its role is read by posrole (flag "N") or authrole (flag "Y").
		// Returns {operuser, posrole, command_id}, with posrole and command_id only when present,
		// an empty object when no operator matches, and null when the role id matches more than
		// one active role.
		long start = System.currentTimeMillis();

		JSONObject paramsObject = JSONObject.parseObject(JSONObject.toJSONString(posManagerOperUserIn));

		String flag = "";
		// A blank flag means "N"; a flag other than "N" or "Y" reads no role at all, so posrole is
		// left out.
		if(StringUtils.isBlank(posManagerOperUserIn.getFlag())){
			flag = "N";
		}else{
			flag = posManagerOperUserIn.getFlag();
		}
		// 第一阶段，判断是否存在该工号及角色
		Map<String, Object> gh=new HashMap<>();
		// 分别传cardno和gh
		if(StringUtils.isNotBlank(paramsObject.getString("cardno"))){
			gh.put("cardno", paramsObject.getString("cardno"));
		}
		if(StringUtils.isNotBlank(paramsObject.getString("gh"))){
			gh.put("gh", paramsObject.getString("gh"));
		}
		// Only non-blank identifiers became conditions above, so a request carrying both matches
		// only rows having that card number and that staff number.
		gh.put("mkt",paramsObject.getString("mkt"));
		gh.put("erpCode",paramsObject.getString("erpCode"));
		gh.put("statu","1");
		long ghStart = System.currentTimeMillis();
		List<Operuser> operuserList = operuserService.listByMap(gh, "operuser");
		long ghEnd = System.currentTimeMillis();
		log.error("{POS总部授权工号查询耗时: -->}[ "+(ghEnd-ghStart)+" ]毫秒");
		JSONObject result = new JSONObject();
		if(ArrayUtils.isNotEmpty(operuserList)){
			JSONArray jsonArray = JSONArray.parseArray(JSONArray.toJSONString(operuserList));
			if(jsonArray.size()>1){
				List levelList=new ArrayList<>();
				for (int j = 0; j < jsonArray.size(); j++) {
					// Null or empty levels are left out of the minimum: levels 2, 1, 1 keep the
					// two rows with level 1, and the first of them is used.
					if(null != (((JSONObject) jsonArray.get(j)).get("level")) && !"".equals(((JSONObject) jsonArray.get(j)).get("level"))){
						levelList.add(((JSONObject) jsonArray.get(j)).get("level"));
					}
				}
				if(levelList.size()!=0 && levelList !=null){
					// Collections.min needs the level values to be mutually comparable, which
					// holds when they share one numeric type.
					String string = Collections.min(levelList).toString();
					Iterator<Object> iterator = jsonArray.iterator();
					while (iterator.hasNext()){
						JSONObject obj = (JSONObject) iterator.next();
						Object object = obj.get("level");
						if(!string.equals(object.toString())){
							iterator.remove();
						}
					}
				}
			}
			if(jsonArray.size()!=0 && jsonArray !=null){
				JSONObject jsonUser = (JSONObject)jsonArray.get(0);
				List<Posrole> list=new ArrayList<>();
				if("N".equals(flag)){
					long roleStart = System.currentTimeMillis();
					QueryWrapper<Posrole> queryWrapper=new QueryWrapper<>();
					queryWrapper.eq("roleid", jsonUser.get("posrole"));
					queryWrapper.eq("statu","1");
					list = posroleService.list(queryWrapper);
					long roleEnd = System.currentTimeMillis();
					log.info("{POS总部授权角色查询耗时: -->}[ "+(roleEnd-roleStart)+" ]毫秒");
				}else if("Y".equals(flag)){
					long roleStart = System.currentTimeMillis();
					QueryWrapper<Posrole> queryWrapper=new QueryWrapper<>();
					queryWrapper.eq("roleid", jsonUser.get("authrole"));
					queryWrapper.eq("statu","1");
					list = posroleService.list(queryWrapper);
					long roleEnd = System.currentTimeMillis();
					log.info("{POS总部授权角色查询耗时: -->}[ "+(roleEnd-roleStart)+" ]毫秒");
				}
				// More than one active role for the id makes the whole lookup return null, which
				// getFlowNo and getFlowNoSmp treat like no operator.
				if(list.size()>1){
					log.info("角色代码: "+jsonUser.get("posrole")+"重复,请检查后台数据!");
					return null;
				}
				result.put("operuser", jsonUser);
				if(list.size()>0){
					result.put("posrole", list.get(0));
				}
				if(paramsObject.containsKey("command_id")){
					result.put("command_id", paramsObject.get("command_id"));
				}
			}else{
				// 第二阶段，判断是否存在该工号卡
				Map<String, Object> queryMap = paramsObject;
				// This stage queries with every field of the serialised request plus statu;
				// queryMap is the parsed copy, so the caller's object is not changed.
				queryMap.put("statu","1");
				long cardStart = System.currentTimeMillis();
				List<Operuser> operuserList1 = operuserService.listByMap(queryMap, "operuser");
				long cardEnd = System.currentTimeMillis();
				log.error("{POS总部授权卡号查询耗时: -->}[ "+(cardEnd-cardStart)+" ]毫秒");
				if(ArrayUtils.isNotEmpty(operuserList1)){
					JSONArray cardArr = JSONArray.parseArray(JSONArray.toJSONString(operuserList1));
					if(cardArr.size()!=0 && cardArr !=null){
						if(cardArr.size()>1){
							List levelList=new ArrayList<>();
							for (int j = 0; j < cardArr.size(); j++) {
								if(null != (((JSONObject) cardArr.get(j)).get("level")) && !"".equals(((JSONObject) cardArr.get(j)).get("level"))){
									levelList.add(((JSONObject) cardArr.get(j)).get("level"));
								}
							}
							if(levelList.size()!=0 && levelList !=null){
								String string = Collections.min(levelList).toString();
								Iterator<Object> iterator = cardArr.iterator();
								while (iterator.hasNext()){
									JSONObject obj = (JSONObject) iterator.next();
									Object object = obj.get("level");
									if(!string.equals(object.toString())){
										iterator.remove();
									}
								}
							}
						}
						JSONObject jsonUser = (JSONObject)cardArr.get(0);
						List<Posrole> list=new ArrayList<>();
						if("N".equals(flag)){
							long roleStart = System.currentTimeMillis();
							QueryWrapper<Posrole> queryWrapper=new QueryWrapper<>();
							queryWrapper.eq("roleid", jsonUser.get("posrole"));
							queryWrapper.eq("statu","1");
							list = posroleService.list(queryWrapper);
							long roleEnd = System.currentTimeMillis();
							log.info("{POS总部授权角色查询耗时: -->}[ "+(roleEnd-roleStart)+" ]毫秒");
						}else if("Y".equals(flag)){
							long roleStart = System.currentTimeMillis();
							QueryWrapper<Posrole> queryWrapper=new QueryWrapper<>();
							queryWrapper.eq("roleid", jsonUser.get("authrole"));
							queryWrapper.eq("statu","1");
							list = posroleService.list(queryWrapper);
							long roleEnd = System.currentTimeMillis();
							log.info("{POS总部授权角色查询耗时: -->}[ "+(roleEnd-roleStart)+" ]毫秒");
						}
						if(list.size()>1){
							log.info("角色代码: "+jsonUser.get("posrole")+"重复,请检查后台数据!");
							return null;
						}
						result.put("operuser", jsonUser);
						if(list.size()>0){
							result.put("posrole", list.get(0));
						}
						if(paramsObject.containsKey("command_id")){
							result.put("command_id", paramsObject.get("command_id"));
						}
						long end = System.currentTimeMillis();
						log.error("{POS总部授权耗时: -->}[ "+(end-start)+" ]毫秒");
						// Returns here with the same result shape as the first stage.
						return result;
					}else {
						log.info(" 门店(门店代码:"+paramsObject.getString("mkt")+")下找不到该授权卡号或工号: "+paramsObject.getString("cardno")+"，请联系管理员进行设置!");
						return null;
					}
				}
			}
		}
		long end = System.currentTimeMillis();
		log.info("{POS总部授权返回参数: -->}"+result.toJSONString());
		log.info("{POS总部授权耗时: -->}[ "+(end-start)+" ]毫秒");
		return result;
	}

	/**
	 * 初始化参数
	 * @param session
	 * @param erpCode
	 * @param shopCode
	 * @return
	 */
	public SysParaInfo initSysParaInfo(ServiceSession session, String erpCode, String shopCode, String syjh){

		// 查询Redis
		String obj =  redisUtil.get(RedisKey.CACHEID + shopCode + syjh);
		// Requires the Redis terminal entry: when it is missing obj is null and this line throws
		// NullPointerException. The cached syspara rows are then converted by the list overload.
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

		return initSysParaInfo(modeDetailsVo.getSyspara());
	}

	/**
	 * 初始化参数
	 * @param sysParaList
	 * @return
	 */
	public SysParaInfo initSysParaInfo(List<Syspara> sysParaList) {
		// Converts parameter rows into typed settings by code. Unknown codes are ignored, a later
		// row with the same code overwrites the earlier, and settings whose code is absent keep
		// SysParaInfo's defaults. The list must not be null.
		SysParaInfo sysParaInfo = new SysParaInfo();

		for(Syspara s:sysParaList){
			// A row with a null code throws NullPointerException, since a switch on a String calls
			// hashCode on it.
			switch (s.getCode()) {
				case "CMFT":
					sysParaInfo.setCmft(CastUtil.castInt(s.getParavalue()));
					break;
				case "BBFS":
					// Only the first comma part is the base payment code: "0101,0102" gives
					// "0101".
					sysParaInfo.setBasePaymentCode(s.getParavalue().split(",")[0]);
					break;
				case "OZ":    // 销售和付款时，限制的商品条数、付款条数、数量、金额
					if (StringUtils.isNotBlank(s.getParavalue())){

						log.info("OZ参数：{}",s.getParavalue());
						// Exactly five comma parts are read in order: "100,10,999,99999,50000"
						// gives 100 goods lines, 10 payment lines, 999.0 quantity, 99999.0
						// per-item money and 50000.0 sale money. Fewer parts throw
						// ArrayIndexOutOfBoundsException and non-numbers NumberFormatException.
						String maxSaleGoodsCount = s.getParavalue().split(",")[0];
						String maxSalePayCount = s.getParavalue().split(",")[1];
						String maxSaleGoodsQuantity = s.getParavalue().split(",")[2];
						String maxSaleGoodsMoney = s.getParavalue().split(",")[3];
						String maxSaleMoney = s.getParavalue().split(",")[4];
						log.info("maxSaleGoodsCount:{},maxSalePayCount:{},maxSaleGoodsQuantity:{},maxSaleGoodsMoney:{},maxSaleMoney:{}",
								maxSaleGoodsCount, maxSalePayCount, maxSaleGoodsQuantity, maxSaleGoodsMoney, maxSaleMoney);

						// 商品条数
						sysParaInfo.setMaxSaleGoodsCount(Integer.valueOf(maxSaleGoodsCount));
						// 付款条目
						sysParaInfo.setMaxSalePayCount(Integer.valueOf(maxSalePayCount));
						// 商品总数
						sysParaInfo.setMaxSaleGoodsQuantity(Double.valueOf(maxSaleGoodsQuantity));
						// 商品最大金额
						sysParaInfo.setMaxSaleGoodsMoney(Double.valueOf(maxSaleGoodsMoney));
						// 付款最大金额
						sysParaInfo.setMaxSaleMoney(Double.valueOf(maxSaleMoney));

					}
					break;
				case "4J":
					// Maximum change; getFlowNo and getFlowNoSmp reject a negative value.
					sysParaInfo.setMaxChangeValue(CastUtil.castDouble(s.getParavalue()));
					break;
				case "XDFS":
					if (StringUtils.isNotBlank(s.getParavalue())) {
						// Each comma part becomes one entry; a blank value leaves the list as
						// SysParaInfo had it.
						sysParaInfo.setNoVoidPaymentCodes(new ArrayList<String>());
						String[] values = s.getParavalue().split(",");
						for (String code : values) {
							sysParaInfo.getNoVoidPaymentCodes().add(code);
						}
					}
					break;
				case "JYMS":
					// JYMS and CMJY both write barCodeMode, so row order matters. JYMS=1 then
					// CMJY=1 ends at 1, because CMJY's else branch applies castInt when the mode
					// is already 2; CMJY=1 then JYMS=1, starting from a mode other than 2, ends at
					// 2.
					if("1".equals(s.getParavalue()) && sysParaInfo.getBarCodeMode() < 2){
						sysParaInfo.setBarCodeMode(2);
					}
					break;
				case "ZKSX":
					if (StringUtils.isNotBlank(s.getParavalue())) {
						// 自定义折扣顺序
						sysParaInfo.setOrderDiscSeq(s.getParavalue());
					}
					break;
				case "PRTSEQ":
					if (StringUtils.isNotBlank(s.getParavalue())) {
						// 自定义小票打印顺序
						sysParaInfo.setPopPrtSeq(new ArrayList<String>());
						String[] values = s.getParavalue().split(",");
						for (String code : values) {
							sysParaInfo.getPopPrtSeq().add(code);
						}
					}
					break;
				case "SYMS":
					sysParaInfo.setOverageMode(s.getParavalue());
					break;
				case "YGGW":
					sysParaInfo.setStaffMode(s.getParavalue());
					break;
				case "SCHS":
					if (StringUtils.isNotBlank(s.getParavalue())) {
						// "5,1" gives at most 5 deleted lines and at least 1 remaining line; a
						// single value sets only the first.
						String[] values = s.getParavalue().split(",");
						//最大删除行数
						if (values.length >= 1) {
							sysParaInfo.setMaxDelNum(CastUtil.castInt(values[0]));
						}
						//最小保留行数
						if (values.length >= 2) {
							sysParaInfo.setMinRemainNum(CastUtil.castInt(values[1]));
						}
					}
					break;
				case "SLXS":
					// Only "Y" turns decimal quantities on; any other value leaves the default.
					if ("Y".equals(s.getParavalue())) {
						sysParaInfo.setDecimalNum(true);
					}
					break;
				case "CMJY":
					// CMJY "2" maps to mode 3; any value other than "1" and "2" is cast directly,
					// so "0" resets the mode to 0.
					if("1".equals(s.getParavalue()) && sysParaInfo.getBarCodeMode() != 2){
						sysParaInfo.setBarCodeMode(1);
					}else if ("2".equals(s.getParavalue())){
						sysParaInfo.setBarCodeMode(3);
					}else{
						sysParaInfo.setBarCodeMode(CastUtil.castInt(s.getParavalue()));
					}
					break;
				case "DISCNAME":
					if (StringUtils.isNotBlank(s.getParavalue())) {
						//dp买折描述,dp金额折描述,zp买折描述,zp金额折描述,条码解析描述
						String[] names = s.getParavalue().split("\\|");
						// Pipe-separated, at most five names, with blank parts skipped by
						// position: "A||C" sets the first and third descriptions and leaves the
						// second unchanged.
						for(int i=0;i<names.length && i <= 4;i++) {
							String name = names[i];
							if(StringUtils.isNotBlank(name)) {
								switch(i) {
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
								}
							}
						}
					}
					break;
				case "CWYH":
					if (StringUtils.isNotBlank(s.getParavalue())) {
						//称重优惠类型
						sysParaInfo.setCalcPriceType(new ArrayList<String>());
						String[] values = s.getParavalue().split(",");
						for (String code : values) {
							sysParaInfo.getCalcPriceType().add(code);
						}
					}
					break;
				case "YDZC":
					sysParaInfo.setYpopDzcMode(CastUtil.castInt(s.getParavalue()));
					break;
				case "SQMS":
					// Grant mode decides how initialization expands a terminal's item scope: 1
					// through organisation leaves, 3 through categories.
					sysParaInfo.setGrantMode(CastUtil.castInt(s.getParavalue()));
					break;
				case "ZKMS":
					sysParaInfo.setAdjustMode(CastUtil.castInt(s.getParavalue()));
					break;
				case "Q3":
					sysParaInfo.setKhPayCode(s.getParavalue());
					break;
				case "TGSP":
					if (StringUtils.isNotBlank(s.getParavalue())) {
						//特殊商品类型
						sysParaInfo.setSpecialGoodsType(new ArrayList<String>());
						String[] values = s.getParavalue().split(",");
						for (String code : values) {
							sysParaInfo.getSpecialGoodsType().add(code);
						}
					}
					break;
				case "DFQD":
					if (StringUtils.isNotBlank(s.getParavalue())) {
						sysParaInfo.setDfChannelType(s.getParavalue());
					}
					break;
				case "DFDW":
					if (StringUtils.isNotBlank(s.getParavalue())) {
						sysParaInfo.setDfOrgNo(s.getParavalue());
					}
					break;
				case "XPWS":
					if (StringUtils.isNotBlank(s.getParavalue())) {
						sysParaInfo.setXpws(CastUtil.castInt(s.getParavalue()));
					}
					break;
				case "ISHH":
					if (StringUtils.isNotBlank(s.getParavalue())){
						sysParaInfo.setIsHH(s.getParavalue());
					}
					break;
				case "ISBF":
					if ("Y".equals(s.getParavalue())) {
						sysParaInfo.setBF(true);
					}
					break;
				case "ZDMS":
					if (StringUtils.isNotBlank(s.getParavalue())){
						sysParaInfo.setZdms(CastUtil.castInt(s.getParavalue()));
					}
					break;
				// TJRQ = Y switches on invoice-number mode 1, which trims syjcurnum in
				// initialization and prefixes the ticket number with the date in getFlowNo.
				case "TJRQ":
					if ("Y".equals(s.getParavalue())) {
						sysParaInfo.setFphmMode(1);
					}
					break;
				case "THZT":
					if (StringUtils.isNotBlank(s.getParavalue())){
						sysParaInfo.setThzt(s.getParavalue());
					}
					break;
				case "DJQE":
					if (StringUtils.isNotBlank(s.getParavalue())){
						sysParaInfo.setDjqe(s.getParavalue());
					}
					break;
				// SQ is the time zone that the time conversions in this class read back from the
				// cached sysparainfo.
				case "SQ":
					if (StringUtils.isNotBlank(s.getParavalue())){
						sysParaInfo.setTimeZone(s.getParavalue());
					}
					break;
				default:
					break;
			}
		}
		return sysParaInfo;
	}

	/**
	 * 根据门店代码、公司代码和参数代码,获取系统参数
	 * @param session
	 * @param erpCode
	 * @param shopCode
	 * @return
	 */
	public List<Syspara> getSyspara(ServiceSession session, List<String> code, String erpCode, String shopCode){
		// Filters by shop, enterprise, statu "1", status "Y" and the given codes, unlike
		// initialization's two-layer filter, so only rows carrying this shop code are returned.
		// Returns fresh objects holding only code and paravalue, or an empty list.
		QueryWrapper<Syspara> queryWrapper=new QueryWrapper<>();
		queryWrapper.eq("mkt",shopCode);
		queryWrapper.eq("erpCode",erpCode);
		queryWrapper.eq("statu","1");
		queryWrapper.eq("status","Y");
		queryWrapper.in("code",code);
		List<Syspara> sysparaList = sysParaService.list(queryWrapper,"syspara");
		if (ArrayUtils.isEmpty(sysparaList)){
			return new ArrayList<>();
		}
		List<Syspara> list = new ArrayList<>();
		for (int i = 0; i < sysparaList.size(); i++) {
			Syspara newPara = new Syspara();
			newPara.setCode(sysparaList.get(i).getCode());
			newPara.setParavalue(sysparaList.get(i).getParavalue());
			list.add(newPara);
		}
		return list;
	}


    /**
     * POS机业务界面初始化查询
     *
     * @param inVo (系统编号:mkt、商户号:erp_code、机号:syjh、当前员工号:gh、权限编码:power_code)
     */
    @Override
    public RespBase syygetLoginInfo(ServiceSession session, LoginInVo inVo) {
        // Local login. Checks the terminal, operator and password, validity and role, then,
        // depending on cached parameters, duplicate login and cash figures. It updates the
        // terminal, writes a work log and caches the operator under RedisKey.OPERID. The returned
        // map holds posrole, operuser with masked password, command_id, defultPasswd for
        // staff-number logins, and any cash values.
        long start = System.currentTimeMillis();
        long traceId = UniqueID.getUniqueID();
        log.info("{traceID-->}" + traceId);
        // Type "0" when a staff number is given, "1" for card-only logins; it decides between
        // error codes and message texts in the checks below.
        String logintype = "";
        if (StringUtils.isNotBlank(inVo.getGh())) {
            logintype = "0";
        } else {
            logintype = "1";
        }
        log.info("logintype=" + logintype);
        Syjmain syjJson = checkSyj(session, inVo);
        if (syjJson == null) {
            return Code.CODE_100010.getRespBase(inVo.getSyjh());
        }
        List<Operuser> checkUser = null;
        try {
            // checkUser throws ServiceRuntimeException on a wrong password, which is reported as
            // CODE_80040.
            checkUser = checkUser(session, inVo);
        } catch (ServiceRuntimeException e) {
            return Code.CODE_80040.getRespBase();
        }
        if (checkUser == null || checkUser.size() < 1) {
            return Code.CODE_100009.getRespBase();
        } else if (checkUser.size() != 0) {
            Operuser userJson = checkUser.get(0);
            // A card login learns the staff number here, and every later step uses it.
            inVo.setGh(userJson.getGh());
            RespBase checkUserInfo = checkUserInfo(session, userJson, logintype);
            if (0 != checkUserInfo.getRetflag()) {
                return checkUserInfo;
            }
            // Parameters come from the Redis entry; a missing entry throws RuntimeException, which
            // login turns into CODE_100012.
            JSONObject syspara = searchByCode(session, inVo);
            String value = syspara.getString("value");
            String sale = syspara.getString("sale");

            Map<String, Object> cashMap = new HashMap<>(); // 现金储量数据集合
            boolean syjFlag = false; // 是否按现金储量更新收银机状态并记录日志
            // getPosRole masks the password on userJson itself, so the operator cached under
            // OPERID below also carries "******".
            Map<String, Object> map = this.getPosRole(session, syspara.getString("discount"), userJson);
            if (!map.containsKey("posrole") || map.get("posrole") == null) {
                return Code.CODE_100012.getRespBase("The employee does not define the role information!");
            }
            // Parameter "21" set to "Y" selects a stricter mode: another cashier already on this
            // terminal blocks a non-forced login, and the exemption, duplicate-login and cash
            // steps are skipped, so the terminal row is not updated.
            if (!"Y".equals(syspara.getString("loginValue"))) {
                if ((null != userJson.getGh() && !"".equals(userJson.getGh())) || "1".equals(logintype)
                        || "2".equals(logintype)) {

                }
                Boolean falg = true;
                // ZZGH lists exempt staff or terminals. A single value without a comma is first
                // compared with the staff number, then any value is split and compared with the
                // terminal number. "1001" exempts staff 1001 and terminal 1001; "001,002" exempts
                // terminals 001 and 002 only.
                if (StringUtils.isNotBlank(syspara.getString("ZZGH"))) {
                    String zzgh = syspara.getString("ZZGH");
                    if (!zzgh.contains(",")) {
                        if (inVo.getGh().equals(zzgh)) {
                            falg = false;
                        } else {
                            falg = true;
                        }
                    }
                    if (falg) {
                        String[] split = zzgh.split(",");
                        for (String s : split) {
                            if (s.equals(inVo.getSyjh())) {
                                falg = false;
                                break;
                            }
                        }
                    }


                }
                // Duplicate-login checks run only on online nodes and only for logins not exempted
                // by ZZGH.
                if (!localcache) {
                    if (falg) {
                        //校验人员是否已经登录
                        RespBase checkIsLogin = checkIsLogin(session, inVo, logintype, syjJson);
                        if (0 != checkIsLogin.getRetflag()) {
                            return checkIsLogin;
                        }
                    }
                }


                // XJCL "0": if the terminal already holds a non-zero cash balance, that balance
                // and reserve are returned and kept; otherwise the cashier record's figures are
                // copied onto the terminal and a status log is saved. XJCL "1" updates only
                // status, cashier and time; any other value leaves the terminal unchanged.
                if ("0".equals(syspara.getString("XJCL"))) { // 判断是否使用现金储量
                    JSONObject cashNumJson = searchCashNum(session, inVo, traceId, value, sale); // 根据员工号从临时表中获取现金储量

                    cashMap.put("syjcurstatus", cashNumJson.getString("syjcurstatus"));
                    cashMap.put("paravalue", cashNumJson.getString("paravalue"));
                    cashMap.put("paraValue4N", cashNumJson.getString("paraValue4N"));

                    cashMap.put("syjCashCurNum", cashNumJson.get("syjCashCurNum"));
                    cashMap.put("preMoney", cashNumJson.get("preMoney"));

                    BigDecimal zero = BigDecimal.ZERO;
                    if (syjJson.getSyjcurcashje() != null && syjJson.getSyjcurcashje().compareTo(zero) != 0) {
                        cashMap.put("syjCashCurNum", syjJson.getSyjcurcashje());
                        cashMap.put("preMoney", syjJson.getSyjcurpreje());
                        updateSyjStatu(session, inVo, traceId, syjJson, cashNumJson, syjFlag);
                    } else {
                        syjFlag = true;
                        updateSyjStatu(session, inVo, traceId, syjJson, cashNumJson, syjFlag);
                    }


                } else if ("1".equals(syspara.getString("XJCL"))) { // 不使用现金储量时调用
                    updateSyjStatu(session, inVo, traceId, syjJson, new JSONObject(), syjFlag);
                }
            } else {
                // Only a different current cashier blocks, and only for non-forced logins;
                // connertFail can supply its own response, otherwise CODE_100015.
                if ("Y".equals(syspara.getString("loginValue"))
                        && !StringUtils.isBlank(syjJson.getSyjcursyyh())
                        && !userJson.getGh().equals(syjJson.getSyjcursyyh()) && !"Y".equals(inVo.getLoginFlag())) {

                    RespBase respFail = connertFail(inVo, syjJson);

                    if (respFail != null) {
                        return respFail;
                    }
                    return Code.CODE_100015.getRespBase(inVo.getSyjh());
                }
            }
            // The cached sysparainfo has to exist here for the work-log time zone.
            String obj = redisUtil.get(RedisKey.CACHEID + syjJson.getMkt() + syjJson.getSyjh());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            String timeZone = modeDetailsVo.getSysparainfo().getTimeZone();

            JSONObject worklog = new JSONObject();
            worklog.put("erpCode", inVo.getErpCode());
            worklog.put("mkt", inVo.getMkt());
            worklog.put("syjh", inVo.getSyjh());
            worklog.put("syyh", inVo.getGh());
            worklog.put("rqsj", TimeZoneUtil.ConvertTimeByTimeZone(new Date(), timeZone, localcache));
            worklog.put("ph_key", UniqueID.getUniqueID());
            // Forced logins (loginFlag "Y") are logged with type 47, normal ones with type 1.
            if ("Y".equals(inVo.getLoginFlag())) {
                worklog.put("logtype", "47");
                worklog.put("logdesc", "强制登录");
            } else {
                worklog.put("logtype", "1");
                worklog.put("logdesc", "收银员登录");
            }
            worklog.put("entId", session.getEnt_id());
            worklog.put("updateDate", TimeZoneUtil.ConvertTimeByTimeZone(new Date(), timeZone, localcache));
            // A failing work-log call is only logged and does not stop the login.
            try {
                functionRemoteService.posWorkLog(session, worklog);
            } catch (Exception e) {
                log.info("记录操作日志失败");
            }
            // The operator is cached per shop and terminal for GlobalInfo.redistimeout times ten.
            redisUtil.set(RedisKey.OPERID + syjJson.getMkt() + syjJson.getSyjh(), JSONObject.toJSONString(userJson), GlobalInfo.redistimeout*10);
            map.put("command_id", inVo.getCommand_id());
            if ("0".equals(logintype)) {
                map.put("defultPasswd", "1");
            }
            // Cash values are merged last, so they replace any key of the same name.
            map.putAll(cashMap);
            long end = System.currentTimeMillis();
            log.info("{traceId:" + traceId + "} --> POS总部登录返回参数: " + map.toString());
            log.info("{traceId:" + traceId + "} --> POS总部登录耗时: [ " + (end - start) + " ]毫秒");
            return new RespBase(Code.SUCCESS, map);
        } else {
            if ("1".equals(logintype)) {
                return Code.CODE_100016.getRespBase("卡号: " + inVo.getCardno() + "对应的人员信息不存在!");
            } else if ("0".equals(logintype)) {
                return Code.CODE_80040.getRespBase();
            } else {
                return Code.CODE_100008.getRespBase();
            }

        }
    }

    /**
     * Hook returning null; callers then fall back to CODE_100015, so an override can return its
     * own refusal for a terminal already in use.
     */
    public RespBase connertFail(LoginInVo inVo, Syjmain syjJson) {

        return null;
    }

    /**
     * 获取POS机对应的员工角色
     *
     * @param discount
     * @param operuser
     * @return
     */
    @Override
    public Map<String, Object> getPosRole(ServiceSession session, String discount, Operuser operuser) {
        // Looks up the first active role with the operator's posrole id; with none, posrole is
        // absent from the map, which syygetLoginInfo rejects. The password is masked on the passed
        // object before it is returned as operuser.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> paramsObject = new HashMap<>();
        paramsObject.put("roleid", operuser.getPosrole());
        paramsObject.put("statu", "1");
        long roleStart = System.currentTimeMillis();
        List<Posrole> onQuery = posroleService.listByMap(paramsObject, "posrole");
        long roleEnd = System.currentTimeMillis();
        log.error("{POS总部登录查询角色信息耗时: -->}[ " + (roleEnd - roleStart) + " ]毫秒");
        if (ArrayUtils.isNotEmpty(onQuery) && onQuery.size() != 0) {
            map.put("posrole", (Posrole) onQuery.get(0));
        }
        operuser.setPasswd("******");
        map.put("operuser", JSONObject.toJSON(operuser));
        return map;
    }

    /**
     * 更新收银机主表中的收银员状态
     *
     * @param inVo
     * @param traceId
     * @param syjmain
     * @return
     */
    @Transactional
    @Override
    public RespBase updateSyjStatu(ServiceSession session, LoginInVo inVo, long traceId, Syjmain syjmain,
                                   JSONObject searchCashNum, boolean flag) {
        //查询并设置时区
        String obj = redisUtil.get(RedisKey.CACHEID + syjmain.getMkt() + syjmain.getSyjh());
        // Marks the terminal online (status "2") with this cashier and the current time in the
        // cached time zone, which requires the Redis entry. With flag true the cash figures from
        // searchCashNum are also written, the temporary cash record is deleted and a status log is
        // saved remotely; with flag false the row is updated and the record deleted, but no log is
        // saved.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String timeZone = modeDetailsVo.getSysparainfo().getTimeZone();

        JSONObject syjMainLog = new JSONObject();
        syjMainLog.put("mkt", inVo.getMkt());
        syjMainLog.put("erpCode", inVo.getErpCode());
        syjMainLog.put("syjh", inVo.getSyjh());
        syjMainLog.put("syjcursyyh", inVo.getGh());
        syjMainLog.put("syjopentime", syjmain.getSyjopentime());
        syjMainLog.put("syjcleartime", syjmain.getSyjcleartime());
        syjMainLog.put("syjcurstatus", "2");
        syjMainLog.put("syjcurtime", TimeZoneUtil.ConvertTimeByTimeZone(new Date(), timeZone, localcache));
        syjMainLog.put("syjcurinvbs", syjmain.getSyjcurinvbs());
        syjMainLog.put("syjcurinvje", syjmain.getSyjcurinvje());
        syjMainLog.put("syjcurnum", syjmain.getSyjcurnum());
        syjMainLog.put("status", "10");// 10:签到
        // These counts come from searchCashNum and are null when it found no record or received an
        // empty object.
        syjMainLog.put("insertprecashcount", searchCashNum.get("preMoneyCount"));
        syjMainLog.put("syjpaycount", searchCashNum.get("syjPayCount"));
        syjMainLog.put("updateDate", TimeZoneUtil.ConvertTimeByTimeZone(new Date(), timeZone, localcache));

        // Only the key and the fields set below are filled on this new object.
        Syjmain updateSyjJson = new Syjmain();
        updateSyjJson.setPhKey(syjmain.getPhKey());
        updateSyjJson.setSyjcurstatus("2");// 2:系统在线
        updateSyjJson.setSyjcursyyh(inVo.getGh());// 签到员工号
        updateSyjJson.setSyjcurtime(TimeZoneUtil.ConvertTimeByTimeZone(new Date(), timeZone, localcache));
        if (flag == true) {
            updateSyjJson.setSyjcurcashje(searchCashNum.getBigDecimal("syjCashCurNum")); // 现金余额
            updateSyjJson.setSyjcurpreje(searchCashNum.getBigDecimal("preMoney")); // 备用金
            updateSyjJson.setInsertprecashcount(searchCashNum.getLong("preMoneyCount")); // 插入备用金次数
            updateSyjJson.setSyjpaycount(searchCashNum.getLong("syjPayCount")); // 上缴次数
            syjMainService.updateById(updateSyjJson);
            if (!("").equals(searchCashNum.getString("recordId"))) {
                cashierMoneyRecordService.removeById(searchCashNum.getString("recordId")); // 将临时表中的现金储量数据删除
            }
            syjMainLog.put("ph_key", UniqueID.getUniqueID());
            syjMainLog.put("syjcurcashje", searchCashNum.get("syjCashCurNum"));
            syjMainLog.put("syjcurpreje", searchCashNum.get("preMoney"));
            syjMainLogService.saveEntity(syjMainLog);

        } else {
            syjMainService.updateById(updateSyjJson);
            if (!("").equals(searchCashNum.getString("recordId"))) {
                cashierMoneyRecordService.removeById(searchCashNum.getString("recordId")); // 将临时表中的现金储量数据删除
            }
        }
        return Code.SUCCESS.getRespBase();
    }

    /**
     * 根据员工号查询临时表中的现金储量
     *
     * @param inVo 商户号（erp_code）、系统编号（mkt）、机号（syjh）、员工号（gh）
     * @return
     */

    @Override
    public JSONObject searchCashNum(ServiceSession session, LoginInVo inVo, long traceId, String value, String sale) {
        // Reads the cashier's cash records for the shop and returns balance, reserve, counts and
        // record id, plus limit markers. With no record, balance and reserve are 0 and no limit is
        // checked.
        JSONObject result = new JSONObject(); // 查询结果对象
        BigDecimal bd = null; // 上限金额
        BigDecimal isSale = null; // 销售金额

        Map<String, Object> obj = new HashMap<>();
        obj.put("mkt", inVo.getMkt());
        obj.put("erpCode", inVo.getErpCode());
        obj.put("cashierNo", inVo.getGh());
        long cashStart = System.currentTimeMillis();
        List<Cashiermoneyrecord> list = cashierMoneyRecordService.listByMap(obj, "cashiermoneyrecord");
        long cashEnd = System.currentTimeMillis();
        log.error("{POS总部登录查询现金存量耗时: -->}[ " + (cashEnd - cashStart) + " ]毫秒");
        if (ArrayUtils.isNotEmpty(list)) {
            if (list.size() >= 2) {
                log.info("{traceId:" + traceId + "} --> 临时表现金存量数据有误,请检查后台数据!");
            }
            // Only rows whose cashierNo equals the staff number are used; if several match, the
            // last one's values win.
            for (int i = 0; i < list.size(); i++) {
                if (inVo.getGh().equals(list.get(i).getCashierNo())) {
                    if (null != list.get(i).getSyjCashCurNum()) {
                        BigDecimal tempSyjCashCurNum = new BigDecimal(list.get(i).getSyjCashCurNum().toString());
                        result.put("syjCashCurNum", tempSyjCashCurNum);// 设置现金储量余额
                    } else {
                        result.put("syjCashCurNum", 0);
                    }
                    if (null != list.get(i).getPreMoney()) {
                        BigDecimal tempPreMoney = new BigDecimal(list.get(i).getPreMoney().toString());
                        result.put("preMoney", tempPreMoney);
                    } else {
                        result.put("preMoney", 0);
                    }
                    if (null != list.get(i).getPreMoneyCount()) {
                        result.put("preMoneyCount", list.get(i).getPreMoneyCount());
                    } else {
                        result.put("preMoneyCount", 0);
                    }
                    if (null != list.get(i).getSyjPayCount()) {
                        result.put("syjPayCount", list.get(i).getSyjPayCount() + "");
                    } else {
                        result.put("syjPayCount", 0);
                    }
                    if (null != list.get(i).getRecordId()) {
                        result.put("recordId", list.get(i).getRecordId() + "");
                    }
                }
            }
            // Cash limit (4C): a balance above it sets syjcurstatus "8" and echoes the limit.
            // BigDecimal.compareTo returns 1 only for greater, so an equal balance passes.
            if (StringUtils.isNotBlank(value)) {
                bd = new BigDecimal(value); // 现金余额上限
                int compareTo = result.getBigDecimal("syjCashCurNum").compareTo(bd);
                if (1 == compareTo) {
                    result.put("syjcurstatus", "8");
                    result.put("paravalue", value);
                    result.put("syjCashCurNum", result.getBigDecimal("syjCashCurNum"));
                }
            }
            // Sale limit (4N) like "1,30000" uses the amount after the comma; a balance above it
            // sets syjcurstatus "0", replacing "8". With balance 35000, 4C "30000" and 4N
            // "1,32000", the status ends as "0" with paraValue4N "32000". The value "Y" skips this
            // check.
            if (StringUtils.isNotBlank(sale) && !"Y".equals(sale)) {
                isSale = new BigDecimal(sale.split(",")[1]); // 参数值形如 1,30000，取逗号后的金额
                int compareTo2 = result.getBigDecimal("syjCashCurNum").compareTo(isSale);
                if (1 == compareTo2) {
                    result.put("syjcurstatus", "0");
                    result.put("paraValue4N", sale.split(",")[1]);
                    result.put("syjCashCurNum", result.getBigDecimal("syjCashCurNum"));
                }
            }
        } else {
            result.put("syjCashCurNum", 0);
            result.put("preMoney", 0);
        }
        return result;
    }

    /**
     * 检查收银员是否已经登录
     *
     * @param inVo
     * @param flag
     * @param syjJson
     * @return
     */
    public RespBase checkIsLogin(ServiceSession session, LoginInVo inVo, String flag, Syjmain syjJson) {
        // Checks whether this staff number is the current cashier on a terminal of the shop. Only
        // the first such terminal is examined; if it is another terminal, staff logins get
        // CODE_80041 and card logins CODE_100014. If no terminal lists the cashier and this
        // terminal has a different cashier, a non-forced login is refused through connertFail or
        // CODE_100015.
        String resultMsg = null;
        Map<String, Object> syjQuery = new HashMap<>();
        syjQuery.put("erpCode", inVo.getErpCode());
        syjQuery.put("mkt", inVo.getMkt());
        syjQuery.put("syjcursyyh", inVo.getGh());
        List<Syjmain> syjmainList = syjMainService.listByMap(syjQuery, "syjmain");
        if (ArrayUtils.isNotEmpty(syjmainList)) {
            Syjmain syjmainJson = (Syjmain) ArrayUtils.getFirstOne(syjmainList);
            if (!syjmainJson.getSyjh().equals(syjJson.getSyjh())) {
                if ("1".equals(flag) || "2".equals(flag)) {
                    resultMsg = "卡号: " + inVo.getCardno() + "已在收银机" + syjmainJson.getSyjh() + "登录!";
                } else if ("0".equals(flag)) {
                    return Code.CODE_80041.getRespBase(inVo.getGh(),syjmainJson.getSyjh());
                }
                if (StringUtils.isNotBlank(resultMsg)) {
                    return Code.CODE_100014.getRespBase(resultMsg);
                }
            }
        } else {
            if (StringUtils.isNotBlank(syjJson.getSyjcursyyh()) && !inVo.getGh().equals(syjJson.getSyjcursyyh())
                    && !"Y".equals(inVo.getLoginFlag())) {
                RespBase respFail = connertFail(inVo, syjJson);
                if (respFail != null) {
                    return respFail;
                }
                return Code.CODE_100015.getRespBase(syjJson.getSyjh());
            }
        }
        if (StringUtils.isNotBlank(resultMsg)) {
            if (!"Y".equals(inVo.getLoginFlag())) {
                RespBase respFail = connertFail(inVo, syjJson);
                if (respFail != null) {
                    return respFail;
                }
                return Code.CODE_100015.getRespBase(syjJson.getSyjh());
            }
        }
        return Code.SUCCESS.getRespBase();
    }

    /**
     * 从缓存的系统参数中按code取值
     *
     * @param inVo
     * @return
     */
    public JSONObject searchByCode(ServiceSession session, LoginInVo inVo) {
        // Collects login parameters from the cached rows: XJCL, 4C as value, 21 as loginValue, 4N
        // as sale and ZZGH. An absent code leaves its key missing, which syygetLoginInfo treats as
        // not set, and a later row with the same code overwrites.
        String obj = redisUtil.get(RedisKey.CACHEID + inVo.getMkt() + inVo.getSyjh());
        if (StringUtils.isBlank(obj)) {
            throw new RuntimeException("缓存获取失败!");
        }
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        List<Syspara> sysparas = modeDetailsVo.getSyspara();
        JSONObject result = new JSONObject();
        if (ArrayUtils.isNotEmpty(sysparas)) {
            for (int i = 0; i < sysparas.size(); i++) {
                if ("XJCL".equals(sysparas.get(i).getCode())) { // 现金储量
                    result.put("XJCL", sysparas.get(i).getParavalue());
                }
                if ("4C".equals(sysparas.get(i).getCode())) { // 现金余额上限
                    result.put("value", sysparas.get(i).getParavalue());
                }
                if ("21".equals(sysparas.get(i).getCode())) {
                    result.put("loginValue", sysparas.get(i).getParavalue());
                }
                if ("4N".equals(sysparas.get(i).getCode())) { // 销售上限
                    result.put("sale", sysparas.get(i).getParavalue());
                }
                if ("ZZGH".equals(sysparas.get(i).getCode())) { // 免登录校验的员工号或机号
                    result.put("ZZGH", sysparas.get(i).getParavalue());
                }
            }
        }
        return result;
    }


	/**
	 * Validates the operator: POS login allowed (isloginpos "Y"), a role set, and a validity date
	 * not yet passed. For staff logins (flag "0") each failure returns its own code; for card
	 * logins the failure is kept as text and, like a missing date, is reported as CODE_80037 with
	 * an empty date.
	 */
	private RespBase checkUserInfo(ServiceSession session, Operuser userJson,String flag) {
		String resultMsg = null;
		if (!"Y".equals(userJson.getIsloginpos())) {
			if("1".equals(flag) || "2".equals(flag)) {
				resultMsg = "卡号: "+userJson.getCardno()+"的用户不允许登录POS机!";
			}else if ("0".equals(flag)) {
				return Code.CODE_80039.getRespBase(new Object[] { userJson.getGh() });
			}
		}
		log.info("登录获取收银员信息==>{}", JSON.toJSONString(userJson));
		if (StringUtils.isBlank(userJson.getPosrole())) {
			if("1".equals(flag) || "2".equals(flag)) {
				resultMsg = "卡号: "+userJson.getCardno()+"未定义收银角色!";
			}else if ("0".equals(flag)) {
				return Code.CODE_80038.getRespBase(new Object[] { userJson.getGh() });
			}
		}
		if (null != userJson.getMaxdate()) {
			Date date = userJson.getMaxdate();
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat forMatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The validity date is stretched to 23:59:59 of its day, so a date with any time
				// on day D still admits logins until the end of D.
				date = forMatter.parse(formatter.format(date) + " " + "23:59:59");
				log.info(forMatter.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
				log.error("用户有效期类转换异常", e);
			}

			if (null != date) {
				Date d = new Date();
				String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
				// Expiry is compared with the server clock, not the cached time zone.
				if (date.getTime() < d.getTime()) {
					if("1".equals(flag) || "2".equals(flag)) {
						resultMsg = "卡号: "+userJson.getCardno()+"有效期为"+dateStr+"已超出有效期,登录失败!";
					}else if ("0".equals(flag)) {
						return Code.CODE_80037.getRespBase(new Object[] { userJson.getGh(), dateStr });
					}
				} 
			}
		} else {
			resultMsg="有效期为空,请检查后台数据!";
		}
		if (StringUtils.isNotBlank(resultMsg)) {
			return Code.CODE_80037.getRespBase(new Object[] { userJson.getGh(), "" });
		}
		return Code.SUCCESS.getRespBase(new Object[] {});
	}

	/**
	 * Finds active operators by staff number within the shop and, when several match, keeps only
	 * those with the smallest level: levels 3, 1, 1 keep the two level-1 rows. Stepping i back
	 * after each removal keeps the index on the row that moved into place.
	 */
	public List<Operuser> searchByGh(ServiceSession session, Tempcardrelation temp) {
		JSONObject param = new JSONObject();
		JSONObject rtObj = new JSONObject();
		param.put("mkt", temp.getMkt());
		param.put("erpCode", temp.getErpCode());
		param.put("gh",temp.getGh());
		param.put("statu", "1");
		List<Operuser> operuserList = operuserService.listByMap(param,"operuser");
		if(null!=operuserList && operuserList.size()>1) {
			List<Long> levelList = new ArrayList<Long>();
			for(int j=0;j<operuserList.size();j++) {
				Operuser obj = operuserList.get(j);
				if(StringUtils.isNotBlank(obj.getLevel().toString())) {
					levelList.add(obj.getLevel());
				}
			}
			if(levelList.size()!=0&&levelList!=null) {
				String min = Collections.min(levelList).toString();
				for(int i=0;i<operuserList.size();i++) {
					if(!min.equals(String.valueOf(operuserList.get(i).getLevel()))) {
						operuserList.remove(i);
						i--;
					}
				}
			}
		}
		return operuserList;
	}

	/**
	 * Returns the first active temporary-card relation whose tempcode is the operator's card
	 * number, or null.
	 */
	public Tempcardrelation checkTempCard(ServiceSession session,Operuser inVo) {
		Map<String, Object> temp = new HashMap<String, Object>();
		Tempcardrelation result = null;
		temp.put("tempcode", inVo.getCardno());
		temp.put("mkt", inVo.getMkt());
		temp.put("erpCode", inVo.getErpCode());
		temp.put("statu", 1);
		List<Tempcardrelation> tempcardrelationList = tempCardRelationService.listByMap(temp,"tempcardrelation");
		if (null != tempcardrelationList && 0 < tempcardrelationList.size()) {
			result = tempcardrelationList.get(0);
		}
		return result;
	}

	/**
	 * Returns the first terminal matching terminal number, shop and enterprise, or null, which
	 * syygetLoginInfo reports as CODE_100010.
	 */
	public Syjmain checkSyj(ServiceSession session ,LoginInVo inVo) {
		Map<String, Object> getSyj = new HashMap<String, Object>();
		getSyj.put("syjh", inVo.getSyjh());
		getSyj.put("mkt", inVo.getMkt());
		getSyj.put("erpCode", inVo.getErpCode());
		Syjmain syjMain=null;
		List<Syjmain> syjmains = syjMainService.listByMap(getSyj,"syjmain");
		if (null != syjmains && 0 < syjmains.size()) {
			syjMain = syjmains.get(0);
		}
		return syjMain;
	}

	/**
	 * Finds the operator by card number and, when staff number and password are both given, by
	 * staff number; the staff-number query replaces the list when it runs. Among several rows only
	 * the lowest level is kept and the first is used. Returns null when no query found anyone.
	 */
	public List<Operuser> checkUser(ServiceSession session,LoginInVo inVo) {
		JSONObject result = new JSONObject();
		Operuser operuser = null;

		List<Operuser> operuserList = new ArrayList<>();
		if (StringUtils.isNotBlank(inVo.getCardno())){
			Map<String, Object> cardnoLogin = new HashMap<String, Object>();
			cardnoLogin.put("cardno", inVo.getCardno());
			cardnoLogin.put("erpCode", inVo.getErpCode());
			cardnoLogin.put("mkt", inVo.getMkt());
			cardnoLogin.put("statu", "1");
			//根据卡号查询
			long cardnoStart = System.currentTimeMillis();
			operuserList = operuserService.listByMap(cardnoLogin,"operuser");
			long cardnoEnd =  System.currentTimeMillis();
			log.error("{POS总部登录根据卡号查询耗时: -->}[ " + (cardnoEnd - cardnoStart) + " ]毫秒");
			if (null != operuserList && 0 < operuserList.size()) {
				operuser = operuserList.get(0);
				result.put("flag", "1");
			}
		}
		if (StringUtils.isNotBlank(inVo.getGh()) && StringUtils.isNotBlank(inVo.getPasswd())) {
			Map<String, Object> passwd = new HashMap<String, Object>();
			passwd.put("gh", inVo.getGh());
			passwd.put("erpCode", inVo.getErpCode());
			passwd.put("mkt", inVo.getMkt());
			passwd.put("statu", "1");
			long cardnoStart = System.currentTimeMillis();
			operuserList = operuserService.listByMap(passwd,"operuser");
			long cardnoEnd =  System.currentTimeMillis();
			log.error("{POS总部登录根据卡号查询耗时: -->}[ " + (cardnoEnd - cardnoStart) + " ]毫秒");
			if (null != operuserList && 0 < operuserList.size()) {
				operuser = operuserList.get(0);
				result.put("flag", "0");
			}
		}

		if (operuser == null) {
			return null;
		}

		if(operuserList.size()>1) {
			List<Long> levelList = new ArrayList<Long>();
			for(int j=0;j<operuserList.size();j++) {
				Operuser obj = operuserList.get(j);
				if(null!=obj.getLevel()) {
					levelList.add(obj.getLevel());
				}
			}
			if(levelList.size()!=0&&levelList!=null) {
				String min = Collections.min(levelList).toString();
				for(int i=0;i<operuserList.size();i++) {
					if(!min.equals(String.valueOf(operuserList.get(i).getLevel()))) {
						operuserList.remove(i);
						i--;
					}
				}
			}
		}

		operuser = operuserList.get(0);
		// A given password must match the stored MD5 hash, else ServiceRuntimeException; a card
		// login without a password is accepted without this check.
		if(StringUtils.isNotBlank(inVo.getPasswd())) {
			if (!MD5Util.MD5(inVo.getPasswd()).equals(operuser.getPasswd())) {
				throw new ServiceRuntimeException("密码错误!");
			}
		}
		result.put("operuser", operuserList);
		return operuserList;
	}

	/**
	 * True when the staff number has no active temporary card.
	 */
	public boolean getTempCard(ServiceSession session,String gh) {
		Map<String, Object> temCardQuery = new HashMap<String, Object>();
		temCardQuery.put("gh", gh);
		temCardQuery.put("statu", 1);
		Operuser model = JSONObject.parseObject("", Operuser.class);
		List<Tempcardrelation> tempcardrelationList = tempCardRelationService.listByMap(temCardQuery,"tempcardrelation");
		return ArrayUtils.isEmpty(tempcardrelationList) ? true : false;
	}

	/**
	 * 收银机组属性复制给收银机
	 * 
	 * @param syjGroup
	 * @param syjMain
	 */
	protected void syjGrouptosyjmain(Syjgroup syjGroup, Syjmain syjMain) {
		// Copies ten group fields, nulls included, so a null group value clears the terminal's
		// field; initialization and reSaveCacheModel call this only when the group has a payment
		// template.
		syjMain.setBusinessid(syjGroup.getBusinessid());
		syjMain.setSyjpaytemplet(syjGroup.getSyjpaytemplet());
		syjMain.setIssryyy(syjGroup.getIssryyy());
		syjMain.setSswrfs(syjGroup.getSswrfs());
		syjMain.setPrintfs(syjGroup.getPrintfs());
		syjMain.setPrivqt1(syjGroup.getPrivqt1());
		syjMain.setNocodeid(syjGroup.getNocodeid());
		syjMain.setSyjpid(syjGroup.getSyjpid());
		syjMain.setSmjpid(syjGroup.getSmjpid());
		syjMain.setSmcpid(syjGroup.getSmcpid());
	}

	/**
	 * Verifies staff number and password (as MD5, plus randomCode when sent) in the shop and
	 * returns the operator with the role named by its authrole. A blank authrole adds an empty
	 * "authrole" object, an unknown one an empty "posrole" object; no matching operator gives
	 * CODE_100026.
	 */
	@Override
	public RespBase checkAndGetGh(ServiceSession session, FindGhIn ghIn) {
		JSONObject rtObject = new JSONObject();
		// 根据分支、员工号、密码 获取相关信息
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mkt", ghIn.getMkt());
		param.put("statu", "1");
		param.put("erpCode", ghIn.getErpCode());
		param.put("gh", ghIn.getGh());
		param.put("passwd", MD5Util.MD5(ghIn.getPasswd()));
		if(StringUtils.isNotBlank(ghIn.getRandomCode())) {
			param.put("randomCode", ghIn.getRandomCode());
		}
		List<Operuser> operusermodels = operuserService.listByMap(param, "operuser");
		if (ArrayUtils.isEmpty(operusermodels)) {
			return Code.CODE_100026.getRespBase(new Object[] { ghIn.getMkt(), ghIn.getGh() });
		}
		String posrole = operusermodels.get(0).getAuthrole();
		rtObject.put("operuser", operusermodels.get(0));

		if (StringUtils.isBlank(posrole)) {
			rtObject.put("authrole", new JSONObject());
			return new RespBase(Code.SUCCESS,rtObject);
		}
		//用户已配置角色
		param = new HashMap<String, Object>();
		param.put("roleid", posrole);
		param.put("statu", "1");
		List<Posrole> operuserList = posroleService.listByMap(param);
		Posrole posRoleModel = (Posrole) ArrayUtils.getFirstOne(operuserList);
		if (Objects.isNull(posRoleModel)) {
			rtObject.put("posrole", new JSONObject());
			return new RespBase(Code.SUCCESS,rtObject);
		}
		rtObject.put("posrole", posRoleModel);
		return new RespBase(Code.SUCCESS,rtObject);
	}

	//-------------------------- 收银单据 begin  --------------------------------

	@Override
	public ServiceResponse add(ServiceSession session, com.alibaba.fastjson.JSONObject paramsObject) {
		// Saves one pay-in slip: a header row and its detail rows, with times in the cached time
		// zone, which requires the Redis entry. paramsObject is changed in place and returned, so
		// the caller sees generated ids, row numbers and ph_key.
		Payinhead payinhead = null;

		//根据mkt+syjh获取缓存SysParaInfo来设置时区
		String obj = redisUtil.get(RedisKey.CACHEID+paramsObject.getString("mkt")+paramsObject.getString("syjh"));
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		String timeZone = modeDetailsVo.getSysparainfo().getTimeZone();
		// Slips are approved (approveFlag 1) unless JKZDSH is "N".
		String jkzdsh = modeDetailsVo.getSysparaValue("JKZDSH");
		int approveFlag = 1;
		if(StringUtils.isNotBlank(jkzdsh) && "N".equals(jkzdsh)) {
			approveFlag = 0;
		}
		int rowNo = 0;

		Map<String, Object> rtsMap = new HashMap<String, Object>();
		JSONObject json = (JSONObject) paramsObject.get("payinhead");
		// Empty or missing time fields are removed before conversion to Payinhead.
		if("".equals(json.get("approveTime")) || null == json.get("approveTime")) {
			json.remove("approveTime");
		}
		if("".equals(json.get("updateDate")) || null == json.get("updateDate")) {
			json.remove("updateDate");
		}

		json.put("creator", session.getUser_name());
		json.put("createDate", TimeZoneUtil.ConvertTimeByTimeZone(new Date(),timeZone,localcache));
		//未传入主键时生成
		if (!json.containsKey("payInId")) {
			json.put("payInId", UniqueID.getUniqueID());
		}
		// A given payInId is kept and echoed as ph_key; payInCode, set below, is always newly
		// generated.
		paramsObject.put("ph_key",json.get("payInId"));
		json.put("approveFlag", approveFlag);
		json.put("payInCode",UniqueID.getUniqueID());
		json.put("payInTime",TimeZoneUtil.ConvertTimeByTimeZone(new Date(),timeZone,localcache));
		// Without a total, it is the sum of the five amounts, with missing ones counting 0: ecard
		// 100, cash 200 and other 50 give 350.
		if (!json.containsKey("total")) {
			long ecard = json.getLongValue("ecard");
			long coupon = json.getLongValue("coupon");
			long other = json.getLongValue("other");
			long cash = json.getLongValue("cash");
			long cheque = json.getLongValue("cheque");
			json.put("total", ecard + coupon + other + cash + cheque);
		}
		payinhead = JSON.toJavaObject(json,Payinhead.class);
		payinheadService.insert(payinhead,"payinhead");

		//移除表头中的创建字段
		json.remove("creator");
		// These fields are removed after the header insert, so the returned header no longer shows
		// them.
		json.remove("createDate");
		json.remove("approveFlag");
		json.remove("payInCode");
		json.remove("payInTime");
		json.remove("entId");
		//逐条添加明细表
		JSONArray arr = (JSONArray) paramsObject.get("payindetail");
		// Detail rows are numbered from 1 in array order and linked to the header's payInId; entId
		// comes from the session.
		for (int i = 0; i < arr.size(); i++) {
			JSONObject js = (JSONObject) arr.get(i);
			js.put("creator", session.getUser_name());
			js.put("createDate", TimeZoneUtil.ConvertTimeByTimeZone(new Date(),timeZone,localcache));
			//未传入主键时生成
			if (!js.containsKey("payInDetailId")) {
				js.put("payInDetailId", UniqueID.getUniqueID());
			}
			js.put("payInHeadId",json.get("payInId"));
			rowNo++;
			js.put("rowNo",rowNo);
			js.put("entId",session.getEnt_id());
			payindetailService.insert(JSON.toJavaObject(js, PayindetailModel.class),"payindetail");
		}
		return ServiceResponse.buildSuccess(paramsObject);
	}

	/**
	 * Delegates to the detail service; a non-success return code gives Code.FAIL with the
	 * service's data as text.
	 */
	@Override
	public  RespBase search(ServiceSession session, com.alibaba.fastjson.JSONObject paramsObject) {
		ServiceResponse resp=payindetailService.search(session, paramsObject);
		if(!ServiceResponse.SUCCESS.equals(resp.getReturncode())) {
			return new RespBase(Code.FAIL.getIndex(), resp.getData().toString());
		}
		return new RespBase(Code.SUCCESS,resp.getData(),"SEARCHPAYINDETAIL");
	}

	//-------------------------- 收银单据 end  --------------------------------

	@Override
	public RespBase<JSONObject> getVersion(ServiceSession session, JSONObject paramsObject) {
		JSONObject json = new JSONObject();
		json.put("serverName", InitServerVerison.serverName);
		// Exactly one version key is returned: the offline version on a local node, the online
		// version otherwise.
		if(localcache) {
			json.put("offlineServerVersion", InitServerVerison.offLineServerVersion);
		}else {
			json.put("onlineServerVersion", InitServerVerison.onlineServerVersion);
		}
		return new RespBase(Code.SUCCESS, json, "GETVERSION");
	}

	/**
	 * Returns the raw active parameter rows with initialization's two-layer filter, narrowed to
	 * one code when code is given; no rows gives CODE_100013, and a blank group code CODE_100034.
	 */
	@Override
	public RespBase getSyspara(ServiceSession session, JSONObject paramsObject) {
		//查询mktgroupdef表获取
		Map<String, Object> groupDefParam = new HashMap<>();
		groupDefParam.put("mkt", paramsObject.getString("mkt"));
		groupDefParam.put("erpCode",paramsObject.getString("erpCode"));

		String mktgroupcode = mktgroupdefService.getGroupCode(groupDefParam,"mktgroupdef");
		if (StringUtils.isBlank(mktgroupcode)) {
			return Code.CODE_100034.getRespBase(new Object[] {});
		}

		QueryWrapper<Syspara> sysparaQueryWrapper = new QueryWrapper<>();
		sysparaQueryWrapper.eq("erpCode",paramsObject.getString("erpCode"));
		sysparaQueryWrapper.eq("status","Y");
		//如果传入code则作为查询条件
		if(StringUtils.isNotBlank(paramsObject.getString("code"))) {
			sysparaQueryWrapper.eq("code", paramsObject.getString("code"));
		}
		//(mktgroupcode =?  templateType为1) or （mkt=? and templateType为2）
		sysparaQueryWrapper.and( wp -> wp
				.or(p1 -> p1.eq("mktgroupcode",mktgroupcode).eq("templateType","1"))
        		.or(p2 -> p2.eq("mkt",paramsObject.getString("mkt")).eq("templateType","2"))
        );
		List<Syspara> sysParaList = sysParaService.list(sysparaQueryWrapper,"syspara");

		if (null == sysParaList || 0 == sysParaList.size()) {
			log.info("没找到系统参数");
			return Code.CODE_100013.getRespBase(new Object[] {});
		}
		return new RespBase(Code.SUCCESS, sysParaList);
	}


    /**
     * 获取token
     * @param session
     * @param paramsObject 参数
     * @return responseVo
     */
    @Override
    public RespBase getToken(ServiceSession session, JSONObject paramsObject) {

        if (StringUtils.isBlank(paramsObject.getString("terminalNo"))) {
            return Code.CODE_60001.getRespBase("终端号");
        }
        if (StringUtils.isBlank(paramsObject.getString("shopCode"))) {
            return Code.CODE_60001.getRespBase("门店号");
        }
        /**
         * 读取缓存中的终端参数
         */
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        // A missing cache entry parses to null and is then reported the same way as an unset
        // MBKEY.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String mbkey = null == modeDetailsVo ? null : ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
        if (StringUtils.isBlank(mbkey)) {
            return Code.CODE_1013.getRespBase("appKey未设置");
        }
        // Only the part of MBKEY before the first comma is the app key.
        String[] split = mbkey.split(",");
        String appKey = split[0];
        // The device id is shop code plus terminal number ("S01" and "002" give "S01002"); rnd
        // appends the current milliseconds to the same text.
        String deviceId = paramsObject.getString("shopCode") + paramsObject.getString("terminalNo");
        String rnd = paramsObject.getString("shopCode") + paramsObject.getString("terminalNo") + System.currentTimeMillis();
        String url = GlobalInfo.mburl + "/api/v3/securities/devices/register?deviceId=" + deviceId + "&appKey=" + appKey + "&rnd=" + rnd;
        JSONObject dataJson = new JSONObject();
        try {
            log.info("开始更新token");
            Http http = new Http();
            log.info("请求url为:{}", url);
            String returnStr = http.httpPostData(url, "", 60000, false);
            // 返回内容含accessToken，日志中只记录长度
            log.info("获取token返回长度:{}", returnStr == null ? 0 : returnStr.length());
            if (StringUtils.isNotBlank(returnStr)) {
                KlxyRespVo klxyRespVo = JSON.parseObject(returnStr, KlxyRespVo.class);
                // Only error code "PUB-00000" counts as success; any other reply returns its error
                // message as CODE_1013.
                if ("PUB-00000".equals(klxyRespVo.getErrorCode())) {
                    JSONObject body = klxyRespVo.getBody();
                    String token = body.getString("accessToken");

                    dataJson.put("token",token);
                    return new RespBase(Code.SUCCESS,dataJson);
                }else{
                    return Code.CODE_1013.getRespBase(klxyRespVo.getErrorMessage());
                }
            } else {
                return Code.CODE_1013.getRespBase("请求异常");
            }
        } catch (Exception e) {
            // Any exception, including an unparseable reply, becomes CODE_1013 with the exception
            // message.
            e.printStackTrace();
            log.error(e.getMessage(), e);
            return new RespBase(Code.CODE_1013, e.getMessage());
        }
    }

    @Override
    public RespBase getPosdispara(ServiceSession session, JSONObject paramsObject) {
        return null;
    }

    /**
     * 按券种(bondCode)查券与付款方式对照(fdccouponrelation.code)，返回 {"couponPayCode": 付款方式编码}，未配置时为空串
     */
    @Override
    public JSONObject getCouponPayCode(ServiceSession session, JSONObject paramsObject) {
        Map<String, Object> query = new HashMap<>();
        query.put("erpCode", paramsObject.getString("erpCode"));
        query.put("code", paramsObject.getString("bondCode"));
        List<Fdccouponrelation> list = fdccouponrelationService.listByMap(query, "fdccouponrelation");
        JSONObject result = new JSONObject();
        // When several relation rows match, the first row's payCode is used.
        result.put("couponPayCode", ArrayUtils.isEmpty(list) ? "" : list.get(0).getPayCode());
        return result;
    }

    /**
     * 展开payCodeData：不含children键的项原样保留，
     * 含children键的项以其子项代替（该项本身不保留）
     *
     * @param paycodedata
     * @return
     */
    public JSONArray parsePaycode(JSONArray paycodedata) {
        // Flattens one level only, so children of children stay nested: [A, B{children: [B1, B2]}]
        // gives [A, B1, B2].
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < paycodedata.size(); i++) {
            JSONObject paycodeobj = (JSONObject) paycodedata.get(i);
            if(!paycodeobj.containsKey("children")) {
                jsonArray.add(paycodeobj);
            } else {
                JSONArray children = paycodeobj.getJSONArray("children");
                for (int j = 0; j < children.size(); j++) {
                    jsonArray.add(children.get(j));
                }
            }
        }
        return jsonArray;
    }

    /**
     * 获取门店信息
     */
    protected Object getMktInfo(String mkt){

        // Looks up the shop by shop code alone and returns the first row as JSON, or null, which
        // initialization and reSaveCacheModel turn into CODE_100005. It is protected, so a
        // subclass can change the lookup.
        Map param = new HashMap<>();
        param.put("shopCode", mkt);  // 查询条件
        List<Shop> mktList = shopService.listByMap(param,"shop");
        if (null == mktList || 0 == mktList.size())
            return null;
        Shop mktInfo = mktList.get(0);
        return JSONObject.toJSON(mktInfo);
    }
}
