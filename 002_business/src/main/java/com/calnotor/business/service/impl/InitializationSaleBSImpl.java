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

public class InitializationSaleBSImpl implements InitializationSaleBS {

	private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl.class);

	@Value("${localcache.enabled}")
	public Boolean localcache;

	@Value("${globalinfo.checkLicence:true}")
	public Boolean checkLicence;
	@Autowired
	public SyjmainService syjMainService;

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

	@Autowired
	public InitTempcardrelationService tempCardRelationService;
	@Autowired
	public PaymentmethodService paymentmethodService;

	@Autowired
	public PaytemplateService paytemplateService;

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
	@Autowired
	public InitializeTask initializeTask;

	@Autowired
	public FdccouponrelationService fdccouponrelationService;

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

	@SoaAnnotation("/apiFunctionRemoteService.do")
	public FunctionRemoteService functionRemoteService;


	@Override
	public RespBase<JSONObject> getConfig(ServiceSession session, GetCongfigInVo inVo) {

		//声明出参对象
		JSONObject result = new JSONObject();
		// The company, shop and terminal numbers are echoed back before any lookup, so they come
		// from the request and not from the stored terminal row.
		result.put("erpCode", inVo.getErpCode());
		result.put("market", inVo.getShopCode());
		result.put("syjh", inVo.getTerminalNo());

		//FTP地址list
		Map ftpParam=new HashMap<>();
		ftpParam.put("erpCode",inVo.getErpCode());
		ftpParam.put("mkt",inVo.getShopCode());
		ftpParam.put("statu","1");
		List<Ftpaddr> ftpaddrList= ftpaddrService.listByMap(ftpParam);
		// FTP rows are only checked for existence; none of their fields reach the result. With at
		// least one active row ("statu" = "1") the path is built from the company code and shop
		// code alone.
		if(ArrayUtils.isEmpty(ftpaddrList)){
			log.info("未配置ftp信息!");
			// With no FTP rows, ftpPath is an empty map rather than a string, so clients must
			// accept both types for this key.
			result.put("ftpPath",new HashMap<>());
		}else{
			//ftp路径: /erpCode/门店号
			String rootPath = "/";
			// Example: erpCode "002" and shopCode "0101" give "/002/0101".
			String ftppath = rootPath+inVo.getErpCode()+"/"+inVo.getShopCode();
			result.put("ftpPath",ftppath);
		}
		//查询收银机
		Map<String, Object> map = new HashMap<>();
		map.put("erpCode", inVo.getErpCode());
		map.put("mkt", inVo.getShopCode());
		map.put("syjh", inVo.getTerminalNo());
		List<Syjmain> syjMainModelList = syjMainService.listByMap(map, "syjmain");
		// A missing terminal ends the call with CODE_100002, carrying the terminal number, before
		// any setting is built; only the ftpPath and the three identity keys would have been set
		// at that point.
		if(null == syjMainModelList || 0 == syjMainModelList.size()) {
			return Code.CODE_100002.getRespBase(new Object[]{inVo.getTerminalNo()});
		}
		// When several terminal rows match, only the first is used.
		Syjmain syjMain = syjMainModelList.get(0);
		//查询收银机扩展属性
		JSONObject syjmainextinfoJson= new JSONObject();
		map = new HashMap<>();
		map.put("syjmainid", syjMain.getPhKey());
		// Every extended attribute row of this terminal becomes a code-to-value entry; when two
		// rows share a code, the later row wins. An empty or null list leaves the JSON empty, so
		// every setting below falls back to its default.
		List<Syjmainextinfo> syjmainextinfos = syjmainextinfoService.listByMap(map, "syjmainextinfo");
		if(null != syjmainextinfos && syjmainextinfos.size() > 0){
			for (Syjmainextinfo syjmainextinfo : syjmainextinfos) {
				syjmainextinfoJson.put(syjmainextinfo.getCode(), syjmainextinfo.getValue());
			}
		}
		// The CD key and the local front-end path are always sent empty.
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
		// Blank or missing popMode falls back to "1"; any other stored text is passed through
		// unchecked.
		result.put("popMode", StringUtils.isBlank(popMode) ? "1" : popMode);
		//POS网络模式
		result.put("netWorkMode", "2");
		// 启用离线,默认Y
		String openOffLine = syjmainextinfoJson.getString("openOffLine");
		// Offline mode defaults to "Y" unless the terminal stores a non-blank value.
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
		// Device, printer and card reader default to the NewLand class names when blank; the
		// scanner defaults to an empty string.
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
		// Theme and module type fall back to "themeThree" and "ZhongBai" when blank.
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
			result.put("electronicScale", syjmainextinfoJson.get("electronicScale"));
		}

		// Success returns the whole map with an empty message; no error is raised for missing
		// extended attributes.
		return new RespBase<>(Code.SUCCESS, result, "");
	}

}
