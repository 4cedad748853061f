package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.CategoryPropertyService;
import com.calnotor.business.dao.CategoryService;
import com.calnotor.business.dao.GoodsDescService;
import com.calnotor.business.dao.SaleGoodsImageRefService;
import com.calnotor.business.dao.SaleGoodsModelService;
import com.calnotor.business.dao.wslf.SpecialSaleService_WSLF;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PopdetailTransfer;
import com.calnotor.business.javaPos.struct.AnalyzeBarcodeDef;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.request.GetSaleGoodsInfoIn;
import com.calnotor.business.javaPos.struct.response.GetSaleGoodsInfoOut;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.task.GoodsTask;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.TimeZoneUtil;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.ocp.common.util.Utils;

import jakarta.annotation.Resource;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.client.RestTemplate;

/**
 * Sale-side goods service; its main entry adds one scanned or entered item to the cached order
 * held for a shop terminal.
 */
public class GoodsSaleBSImpl implements GoodsSaleBS
{

    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl.class);
    
    @Autowired(required=false)
	private SaleGoodsModelService saleGoodsModelService;

	@Autowired(required=false)
	private SaleGoodsImageRefService saleGoodsImageRefService;
	
	@Autowired(required=false)
	private GoodsDescService goodsDescService;
	
	@Autowired(required=false)
	private CategoryService categoryService;
	
	@Autowired(required=false)
	private CategoryPropertyService categoryPropertyService;

	@Autowired(required=false)
	protected RedisUtil redisUtil;
	
	@Autowired(required=false)
	PosLogicService posLogicService;
	
	@Autowired(required=false)
	PosLogicCompomentImpl posLogicCompoment;
	
	@Autowired(required = false)
	protected PromotionCenterService promotionCenterService;
	
	@Autowired(required=false)
	private SpecialSaleService_WSLF specialSaleService;
	
	@Autowired
	public OrderTransfer orderTransfer;

	@Autowired
	public GoodsTransfer goodsTransfer;

	@Autowired
	public PopdetailTransfer popdetailTransfer;
	
	@Autowired(required=false)
	public GoodsTask goodsTask;

	@Autowired
	protected CalcTransfer calcTransfer;
	
	@SoaAnnotation("/apiCalcPopRemoteService.do")
	private CalcPopRemoteService calcPopRemoteService;

	@SoaAnnotation("/apiInitializeRemoteService.do")
	protected InitializationRemoteService initializationRemoteService;
	
	@Value("${localcache.enabled}")
    public Boolean localcache;

	@Resource(name ="possvHttpUtils")
	protected HttpUtils httpUtils;

	protected RestTemplate restTemplate;
	
	private static String SEARCHSHOPSTOCK = "stock.oms.shopStock.searchShopStockInfo";
	private static String SEARCHSHOPORGSTOCK = "stock.oms.shopStock.searchShopOrgStockByCode";
	private static final String DEFAULT_PSIWEEKLY = "YYYYYYY";

	/**
	 * Adds one item to the order in the request's cache model. The call either returns the updated
	 * order (result "FINDGOODSTIFY" with sale goods type "A" or "2"), returns a candidate list for
	 * the front end to choose from or price (types "0", "3", "4", "B", "C", or "1" for packages),
	 * or returns an error code. Every exception is turned into CODE_20029.
	 */
	@Override
	public RespBase getSaleGoodsInfo(ServiceSession session, ResqVo vo)
	{
		try
		{
			long startTime = System.currentTimeMillis();
			JSONObject paramsObject = vo.getJsonObject();
			ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
			if(!paramsValidateUtils.validate()) {
				return Code.CODE_20000.getRespBase();
			}
			GetSaleGoodsInfoIn getSaleGoodsInfoIn = (GetSaleGoodsInfoIn)JSONObject.toJavaObject(paramsObject, GetSaleGoodsInfoIn.class);
			log.info("添加商品开始...>{}",JSONObject.toJSONString(getSaleGoodsInfoIn));
			
			// Codes of 18 or more characters that contain "J" go to the batch path before the
			// cache model is checked, so that path must do its own checks.
			if(getSaleGoodsInfoIn.getBarNo().length()>=18&&getSaleGoodsInfoIn.getBarNo().contains("J")) {
				return getSaleGoodsByBatch(session,vo);
			}
			
			String type = "A";
			CacheModel cacheModel = vo.getCacheModel();
			if(cacheModel == null) {
				return Code.CODE_20001.getRespBase();
			}
			
			if(!cacheModel.getOrder().getAllowEditGoods()){
				return Code.CODE_20002.getRespBase(new Object[] { vo.getCacheModel().getFlowNo() });
			}
			
			//获取营业员工号参数
			String jyms = "";
			String yyygzMode = "";
			String fkcxs = "";
			String cmjy = null;
			
			//读取系统缓存
			log.info("获取系统缓存");
			// Each terminal has its own cached mode settings, keyed by CACHEID + shop code +
			// terminal number.
			String obj = redisUtil.get(RedisKey.CACHEID + getSaleGoodsInfoIn.getShopCode() + getSaleGoodsInfoIn.getTerminalNo());
			log.info("获取系统缓存结束");
			// reCacheMode may replace the cached value using the request parameters, and the parse
			// below reads its result.
			obj = reCacheMode(obj, paramsObject);

			//处理规则
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
			List<Syspara> syspara = modeDetailsVo.getSyspara();//系统参数
			String grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");//授权方式
			String paravalue = "1";//商品参数
			JSONArray array = new JSONArray();
			// Each system parameter is matched by code. For JYMS, 40, 41 and CMJY a later entry
			// with the same code overwrites an earlier one. For OZ only the first entry is used
			// below.
			JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(syspara));
			if(sysParaArray.size() != 0){
				for (int i = 0;i<sysParaArray.size();i++){
					JSONObject sys = sysParaArray.getJSONObject(i);
					if(sys.get("code").equals("OZ")){
						array.add(sys);
					}
					if(sys.get("code").equals("JYMS")){
						jyms = sys.getString("paravalue");
					}
					if(sys.get("code").equals("40")){
						yyygzMode = sys.getString("paravalue");
					}
					if(sys.get("code").equals("41")){
						fkcxs = sys.getString("paravalue");
					}
					if(sys.get("code").equals("CMJY")){
						cmjy = sys.getString("paravalue");
					}
				}
			}
			
			//加载开票系统参数
			if(array.size() != 0){
				JSONObject object3 = array.getJSONObject(0);
				if(object3.containsKey("paravalue")){
					paravalue = object3.getString("paravalue");
				}
			}
			//在售商品限制设置
			String[] temp = paravalue.split(",");
			double maxGoodsCount = CastUtil.castDouble(temp[0]);//最大商品行数
			double maxBusinessVolume = CastUtil.castDouble(temp[4]);//单笔交易最大金额
			double maxSaleGoodsQuantity = cacheModel.getMaxSaleGoodsQuantity();//单品的最大限制数量
			// A limit of zero or less means no limit. The check uses the order quantity before
			// this item is added.
			if(maxSaleGoodsQuantity > 0 ){
				if(cacheModel.getOrder().getQty() >= maxSaleGoodsQuantity){
					return Code.CODE_20042.getRespBase();
				}
			}
			
			//支持员工卡折扣修改功能,先进行员工卡操作
			if (StringUtils.isNotBlank(cacheModel.getOrder().getStaffNo())){
				// Staff discount is switched on only when there is no amount rebate and the rate
				// rebate is 0 or 100, both of which mean no rebate. It is switched off when any
				// item discount or rebate is present. In any other case the flag is left as it is.
				if (!cacheModel.getOrder().getStaffSale() && cacheModel.getOrder().getTempZzr() == 0.0
				 && (cacheModel.getOrder().getTempZzk() == 100.0 ||  cacheModel.getOrder().getTempZzk() == 0.0)) {
					log.info("员工卡折扣改为可用");
					cacheModel.getOrder().setStaffSale(true);
				}else if (cacheModel.getOrder().getDiscAmount() != 0.0
					   || cacheModel.getOrder().getTempZzr() != 0.0 
					   || (cacheModel.getOrder().getTempZzk() != 0.0 && cacheModel.getOrder().getTempZzk() != 100.0)) {
					log.info("员工卡折扣改为不可用");
					cacheModel.getOrder().setStaffSale(false);
				}
			}
			
			Order order = cacheModel.getOrder();
			session.setEnt_id(cacheModel.getOrder().getEntId());
			Goods goods = null;
			boolean isdzcm = false;
			boolean isNeedFindDzc = true;//是否需要使用电子码解析规则进行解析标志；true：需要,false: 不需要
			boolean isNeedFindMdm = true;//是否需要使用数据中心解析出来的码去查询商品信息；true:需要，false: 不需要
			boolean isHaveQty = false;
			int priceMode = 0;
			String originalBarNo = getSaleGoodsInfoIn.getBarNo();
			// A scan code, when given, takes the place of the bar number as the original code
			// later passed to the amount calculation.
			if(StringUtils.isNotBlank(getSaleGoodsInfoIn.getScanCode())) {
				originalBarNo = getSaleGoodsInfoIn.getScanCode();
			}
			int disMode = 0;
			double disValue = 0.0;
			int barNoMode = 0;	//条码类型
			String discType = "0";
			AnalyzeBarcodeDef codeInfo = null;
			//营业员刷工作码,判断是否在所属工作范围内
			if ("Y".equals(yyygzMode) && StringUtils.isNotBlank(cacheModel.getCurYyyInfo().getYyygz())) {
				if(!checkYyyRange(cacheModel.getCurYyyInfo(),yyygzMode,getSaleGoodsInfoIn.getOrgCode())) {
					return Code.CODE_20003.getRespBase();
				}
			}
			if("1".equals(cacheModel.getEleCodeMode())){
				barNoMode = 1;
			}
			// This is assigned after the electronic-code check, so jyms "1" wins when both are
			// set.
			if("1".equals(jyms)){
				barNoMode = 2;
			}
			
			DzcGoodsDetail dzc = new DzcGoodsDetail();
			GoodsInfo goodsInfo = null;
			GetGoodsDetailIn queryGoodIn = new GetGoodsDetailIn();
			String splitCode = null;//拼写码
			if(vo.getJsonObject().containsKey("splitCode")){
				splitCode = vo.getJsonObject().getString("splitCode");
			}
			List<GoodsInfo> goodsInfos = null;
			//处理快速搜索,如果有快速搜索输入的商品,去掉商品查询操作
			if("1".equals(getSaleGoodsInfoIn.getCalcMode())){
				isNeedFindMdm = false;
			}
			
			//取重
			JSONObject checkReductJson = new JSONObject();
			//校验取重
			if(isNeedFindMdm && checkReduct(getSaleGoodsInfoIn,cacheModel,checkReductJson)){
				//配料码为空，商品码不为空，校验商品码是否得到取重码标志
				if(StringUtils.isEmpty(getSaleGoodsInfoIn.getBarNo()) && checkReductJson.size()>0 && StringUtils.isNotEmpty(checkReductJson.getString("remsg")) ){
					return Code.CODE_20101.getRespBase(checkReductJson.getString("remsg"));
				}
				//获取商品详情入参
				queryGoodIn = GetGoodsDetailIn.transferQueryGoodIn(session, getSaleGoodsInfoIn, barNoMode);	
				queryGoodIn.setChannel(order.getChannel());
				queryGoodIn.setOrderType(order.getOrderType());
				//2.查询商品信息
				goodsInfos = GetGoodsInfo(queryGoodIn, session, cmjy);
				if(null != goodsInfos && goodsInfos.size() > 0){
					//为了下面取重逻辑同样执行，需要先传校验取重方法中查询出来的商品信息
					isNeedFindMdm = false;
					isNeedFindDzc = false;
				}
			}
			if(isNeedFindMdm){
				log.info("解析code开始");
				//条码选码识别&条码码值识别
				codeInfo = analyzeCodeInfo(barNoMode, getSaleGoodsInfoIn.getBarNo(), getSaleGoodsInfoIn.getCalcMode());
				log.info("解析code结束==>{}",JSONObject.toJSONString(codeInfo));
				if (!codeInfo.getValidate()) {
					return Code.CODE_20004.getRespBase();
				}
				getSaleGoodsInfoIn.setBarNo(codeInfo.getBarNo());
				isNeedFindDzc = codeInfo.getIsNeedFindDzc();
				priceMode = codeInfo.getPriceMode();
				disMode = codeInfo.getDisMode();
				disValue = codeInfo.getDisValue();
				barNoMode = codeInfo.getBarNoMode();
				
				// A discount carried in the barcode cannot be combined with an explicitly entered
				// quantity.
				if (disValue > 0 ) {
					if(getSaleGoodsInfoIn.getQty() > 0){
						return Code.CODE_20005.getRespBase();
					}
				}
				
				//扫码查询门店条码
				if(codeInfo.getBarNo().length()<= 13){
					//获取商品详情入参
					queryGoodIn = GetGoodsDetailIn.transferQueryGoodIn(session, getSaleGoodsInfoIn, barNoMode);	
					queryGoodIn.setChannel(order.getChannel());
					queryGoodIn.setOrderType(order.getOrderType());
					//2.查询商品信息
					goodsInfos = GetGoodsInfo(queryGoodIn, session, cmjy);
					if(null != goodsInfos && goodsInfos.size() > 0 && codeInfo.getBarNo().equals(goodsInfos.get(0).getBarNo())){
						isNeedFindMdm = false;
						isNeedFindDzc = false;
					}
				}
	
				if(isNeedFindDzc) {
					List<Elecscalecoderule> elecCodeRules = modeDetailsVo.getElecscalecoderule();
					//设置了生鲜，并且当前条码类型为生鲜码才解析电子秤码,否则就默认用商品中心
					if (isNeedFindDzc&&elecCodeRules.size() > 0) {
						log.info("电子秤码解析规则："+JSONObject.toJSONString(elecCodeRules));
						log.info("电子秤码解析规则EleCodeMode："+cacheModel.getEleCodeMode());
						//条码埋点
						log.info("解析电子秤码");
						dzc = posLogicCompoment.analyzeBarcode(getSaleGoodsInfoIn.getBarNo(), elecCodeRules, elecCodeRules.get(0).getExpModeMMDDDays(), elecCodeRules.get(0).getExpModeDDHHDays(), cacheModel.getEleCodeMode());
						log.info("解析电子秤码结束==>{}",JSONObject.toJSONString(dzc));
						//如果不是退单，并且返回码为2，表示可年月日期的规则限制不允许销售，提示不允许销售
						if (!SellType.ISBACK(order.getOrderType())&&dzc.getRetCode() == 2){
							return Code.CODE_20006.getRespBase();
						}
						if (dzc.getRetCode() == 1) {
							isdzcm = true;
						}
					}
				}
				if(isdzcm){
					//获取商品详情入参
					queryGoodIn = GetGoodsDetailIn.transferQueryGoodInByDZC(
							session, getSaleGoodsInfoIn,dzc,barNoMode);	
					queryGoodIn.setChannel(order.getChannel());
					queryGoodIn.setOrderType(order.getOrderType());
					if(StringUtils.isNotBlank(splitCode)){
						queryGoodIn.setSplitCode(splitCode);
					}
					//2.查询商品信息
					goodsInfos = GetGoodsInfo(queryGoodIn, session, cmjy);
				}else if(isNeedFindMdm) {
					//获取商品详情入参
					queryGoodIn = GetGoodsDetailIn.transferQueryGoodIn(session, getSaleGoodsInfoIn, barNoMode);	
					if(StringUtils.isNotBlank(splitCode)){
						queryGoodIn.setSplitCode(splitCode);
					}
					queryGoodIn.setChannel(order.getChannel());
					queryGoodIn.setOrderType(order.getOrderType());
					//2.查询商品信息
					goodsInfos = GetGoodsInfo(queryGoodIn, session, cmjy);
				}
			}
			if(!"1".equals(getSaleGoodsInfoIn.getCalcMode())){
				//处理普通商品
				if(goodsInfos == null || goodsInfos.size() == 0) {
					return Code.CODE_20009.getRespBase();
				}
				// Order type "h" accepts only goods type 33, and goods type 33 is accepted only on
				// order type "h".
				if("h".equalsIgnoreCase(cacheModel.getOrder().getOrderType()) && !"33".equals(goodsInfos.get(0).getGoodsType())){
					return Code.CODE_20111.getRespBase();
				}else if(!"h".equals(cacheModel.getOrder().getOrderType()) && "33".equals(goodsInfos.get(0).getGoodsType())){
	                return Code.CODE_20112.getRespBase();
	            }
				//过滤经营类型和可售业态
				if(goodsInfos.size() >= 1) {
					//查询授权组可查询品牌组
					List<String> syjOrg = new ArrayList<String>();
					Syjgroup syjgroup = cacheModel.getSyjgroup();
					if(StringUtils.isNotBlank(syjgroup.getSourceitem())&&!"ALL".equals(syjgroup.getSourceitem())&&!"0".equals(syjgroup.getSourceitem())) {
						syjOrg.addAll(syjgroup.getSourceitems());
					}
					//当前营业员的工作组可查询品牌组
					if("Y".equals(yyygzMode)){
						List<String> yyyOrg = new ArrayList<String>();
						OperUser curYyyInfo = cacheModel.getCurYyyInfo();
						if(StringUtils.isNotBlank(curYyyInfo.getYyygz())&&!"ALL".equals(curYyyInfo.getYyygz())&&!"0".equals(curYyyInfo.getYyygz())) {
							yyyOrg = curYyyInfo.getYyygzs();
						}
						log.info("syjOrg:{}",JSONArray.toJSONString(syjOrg));
						log.info("yyyOrg:{}",JSONArray.toJSONString(yyyOrg));
						//当前授权组，品牌组
						if((syjOrg.size() <= 0) && (yyyOrg.size() > 0)) {
							syjOrg = yyyOrg;
						}else if ((syjOrg.size() > 0) && (yyyOrg.size() > 0)) {
							//根据品牌组和工作组获取品牌组
							syjOrg.retainAll(yyyOrg);
						}
						log.info("syjOrg:{}",JSONArray.toJSONString(syjOrg));
					}
					// Items are removed while iterating by index, so i-- is needed or the element
					// that shifts into slot i would be skipped.
					for (int i = 0; i < goodsInfos.size() ; i++) {
						GoodsInfo g = goodsInfos.get(i);
						if(SellType.ISSALE(cacheModel.getOrder().getOrderType()) && !g.isAllowSale()
								|| SellType.ISBACK(cacheModel.getOrder().getOrderType()) && !g.isAllowRefund()){
							goodsInfos.remove(i);
							i--;
						}else {
							log.info("yyygzMode:{}",yyygzMode);
							log.info("syjOrg:{}",JSONArray.toJSONString(syjOrg));
							log.info("g.orgCode:{}",g.getOrgCode());
							log.info("grantMode:{}",grantMode);
							if(!checkGzRange(g,yyygzMode,syjOrg,grantMode)){
								goodsInfos.remove(i);
								i--;
							}
						}
					}
					//处理删完商品后的处理
					if(goodsInfos.size() == 0)
					{
						if(SellType.ISSALE(cacheModel.getOrder().getOrderType())){
							return Code.CODE_20010.getRespBase();
						}else if(SellType.ISBACK(cacheModel.getOrder().getOrderType()))
						{
							return Code.CODE_20011.getRespBase();
						}
					}
				}
				// The item is chosen automatically only when exactly one candidate is flagged as
				// main barcode and none is multi-unit. Otherwise the list is returned for
				// selection: type "3" when there is a single main barcode, and "C" when there is
				// none or more than one. With several main barcodes only those candidates are
				// offered.
				if(goodsInfos.size() > 1) {
					boolean isNeedChoice = true;
					int mainCodeNum = 0;
					int mainCodeRow = 0;
					for (int i = 0; i < goodsInfos.size(); i++) {
						GoodsInfo g = goodsInfos.get(i);
						if(g.getMainBarcodeFlag()){
							mainCodeNum++;
							mainCodeRow = i;
						}
					}
					//有且仅有一个主条码启用标识
					if(mainCodeNum == 1) {
						boolean isHaveUnit = false;
						for (GoodsInfo g : goodsInfos) {
							if(g.getMultiUnitFlag()) {
								isHaveUnit = true;
								break;
							}
						}
						if(!isHaveUnit) {
							goodsInfo = goodsInfos.get(mainCodeRow);
							isNeedChoice = false;
						}
					}
					//1.让用户选择商品
					if(isNeedChoice) {
						if(mainCodeNum > 1) {//多个主条码
							for (int i = 0; i < goodsInfos.size() ; i++) {
								GoodsInfo g = goodsInfos.get(i);
								if(!g.getMainBarcodeFlag()){
									goodsInfos.remove(i);
									i--;
								}
							}
						}
						GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
						List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
						out.setOrder(toGoodsForChoice(goodsForCoice));
						out.setSaleGoodsType("3");//商铺选择商品
						if(mainCodeNum == 0 || mainCodeNum > 1){
							out.setSaleGoodsType("C");
						}
						ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
						return new RespBase(Code.SUCCESS, resqVo,"FINDGOODSTIFY");
					}
				}else{
					goodsInfo = goodsInfos.get(0);
				}
				//如果有颜色跟尺码，那么查父码
				if(StringUtils.isNotBlank(goodsInfo.getColourCode())&& StringUtils.isNotBlank(goodsInfo.getSizeCode())
						&& goodsInfo.getGoodsType().equals("6")){
					goodsInfos = getGoodsInfoForParentCode((JSONObject) JSON.toJSON(queryGoodIn));
					if(goodsInfos == null || goodsInfos.size() == 0) {
						return Code.CODE_20009.getRespBase();
					}
					GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
					List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
					out.setOrder(toGoodsForChoice(goodsForCoice));
					out.setSaleGoodsType("B");//商铺选择商品
					ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
					return new RespBase(Code.SUCCESS, resqVo,"FINDGOODSTIFY");
				}
				
				RespBase allowSale = isAllowSale(cacheModel,goodsInfo);
				if(Code.SUCCESS.getIndex()!= allowSale.getRetflag()){
					log.info("allowSale===>{}",JSONObject.toJSONString(allowSale));
					return allowSale;
				}
				
				//18.判断当前销售组的品牌权限是否包含商品组织
				if(!checkSyjRange(cacheModel, goodsInfo))
				{
					return Code.CODE_20018.getRespBase();
				}
				
				//做特卖商品处理
				if(goodsInfo.getGoodsType().equals("41")&& SellType.ISSALE(cacheModel.getOrder().getOrderType()))
				{
					JSONObject object = new JSONObject();
					object.put("erpCode", order.getErpCode());
					object.put("shopCode", order.getShopCode());
					object.put("code", goodsInfo.getGoodsCode());
					log.info("特卖码查询入参0："+object.toJSONString());
					ServiceResponse res =  querySpecialSale(object);
					log.info("特卖码查询返回："+JSON.toJSONString(res));
					if("0".equals(res.getReturncode())){
						JSONObject j = (JSONObject) res.getData();
						if("N".equals(j.getString("status"))){
							return Code.CODE_20110.getRespBase();
						}
						Double price = j.getDouble("price");
						goodsInfo.setSalePrice(price);
					}
				}
	
	
				//处理电子称码
				if(isdzcm)
				{
					//调用电子称码处理方法，输入为dzc，返回为商品码，数量，重量
					custDzcMethod(cacheModel, dzc,goodsInfo);
					if(StringUtils.isNotEmpty(cacheModel.getErrCode()) && "20101".equals(cacheModel.getErrCode())){
						return Code.CODE_20101.getRespBase(cacheModel.getErrMsg());
					}
					goodsInfo.setEWCCodeAmount(dzc.getDzcmjg());
					goodsInfo.setEWCCodeNum(dzc.getDzcmsl());
					goodsInfo.setExpTime(dzc.getExpTime());//从电子秤码中取出有效期赋值给商品
				}
				log.info("SALEPRICE=" + goodsInfo.getSalePrice() + "PRICEMODE=" + priceMode);
				log.info("goodsInfo==>{}",JSONObject.toJSONString(goodsInfo));
				// priceMode 2 with disMode 3 means the special code is entered as a count, so a
				// zero price is allowed here.
				if((priceMode == 2) && (disMode == 3)){
						//表示特殊条码转为个数录入，即不用判断是否为0的情况
				}else{
					//商品售价为0，且不是按电子秤码金额计价时，返回商品让前端录入售价
					if(!"2".equals(getSaleGoodsInfoIn.getCalcMode()) && goodsInfo.getSalePrice() == 0 && (priceMode == 1 || goodsInfo.getEscaleFlag() != 1 || (goodsInfo.getEscaleFlag() == 1 && dzc.getDzcmjg() <= 0))){
						goodsInfo.setSalePrice(0.0);
						GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
						List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
						out.setOrder(toGoodsForChoice(goodsForCoice));
						//设置价格为0
						for(GoodsForPos sg : out.getOrder().getGoodsList()){
							sg.setSalePrice(0.0);
						}
						out.setSaleGoodsType("0");
						ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
						return new RespBase(Code.SUCCESS,resqVo,"FINDGOODSTIFY");
					}
					// For goods sold neither by scale code nor as scale goods, a price below 0.1
					// is rejected unless the price was entered by hand.
					if((!isdzcm) && (goodsInfo.getEscaleFlag() != 1) && goodsInfo.getSalePrice() < 0.1	&& (!"2".equals(getSaleGoodsInfoIn.getCalcMode()))){
						//手输价时不走这步
						GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
						List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
						out.setOrder(toGoodsForChoice(goodsForCoice));
						out.setSaleGoodsType("1");//商铺选择商品
						return Code.CODE_20020.getRespBase();
					}
				}
	
				//表示此为套餐，且未输入数量，那么就不进行下单
				if("9".equals(goodsInfo.getGoodsType())){
					if(getSaleGoodsInfoIn.getQty()>0){
						return Code.CODE_20021.getRespBase();
					}else{
						GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
						List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
						out.setOrder(toGoodsForChoice(goodsForCoice));
						out.setSaleGoodsType("1");//商铺选择商品
						ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
						return new RespBase(Code.SUCCESS, resqVo,"FINDGOODSTIFY");
					}
				}
				//判断是否为退货单，且是否输入的退货码
				if("U".equalsIgnoreCase(cacheModel.getOrder().getOrderType()) && !"31".equals(goodsInfo.getGoodsType())){
					return Code.CODE_20102.getRespBase();
				}else if(!"U".equals(cacheModel.getOrder().getOrderType()) && "31".equals(goodsInfo.getGoodsType())){
					return Code.CODE_20103.getRespBase();
				}
				
				//团购订单中无法处理的商品不允许手动添加
				if(cacheModel.getOrder().getHasGroupBuy() && cacheModel.getOrder().getSysPara().getSpecialGoodsType().contains(goodsInfo.getGoodsType())){
					return Code.CODE_20106.getRespBase();
				}
				
				//管控商品不允许多单添加商品
				if(goodsInfo.getControlFlag()){
					for(Goods g : cacheModel.getGoodsList()){
						if(g.getControlFlag()){
							return Code.CODE_20022.getRespBase(g.getBarNo());
						}
					}
					type = "2";
				}
				
				double qty = 1;
				//取重除法
				//如果是通过商品码查出来的检测码信息，需要获取商品或检测码数量并且跳过计价反推
				if (checkReductJson != null && checkReductJson.size()>0) {
					convertCheckReduct(checkReductJson, goodsInfo,getSaleGoodsInfoIn,null);
				}
				//判断数量是否非0
				if (getSaleGoodsInfoIn.getQty() > 0){
					qty = getSaleGoodsInfoIn.getQty();
					isHaveQty = true;
				}
				
				goodsInfo.fixGoodsInfoStr();
				//12.手输卖价
				if ("2".equals(getSaleGoodsInfoIn.getCalcMode())){
					//手输卖价时判断卖价是否低于原价
					if (ManipulatePrecision.doubleCompare(goodsInfo.getSalePrice(), 0,2) > 0 &&
						ManipulatePrecision.doubleCompare(getSaleGoodsInfoIn.getRefPrice(), goodsInfo.getSalePrice(),2) < 0){
						return Code.CODE_20095.getRespBase();
					}
					goodsInfo.setSalePrice(getSaleGoodsInfoIn.getRefPrice());
					goodsInfo.setNoPricing("Y");
					//手输卖价时需要手输卖价计算，then切换calcMode
					getSaleGoodsInfoIn.setCalcMode("0");
				}

				log.info("电子秤标识：" + goodsInfo.getEscaleFlag());
				// Scale goods that have no weight, no amount and no entered quantity are returned
				// at price 0 (type "4") so the weight or amount can be entered.
				if ((1 == goodsInfo.getEscaleFlag()) && dzc.getDzcmsl() <=0 && dzc.getDzcmjg() <= 0 && getSaleGoodsInfoIn.getQty() <= 0){
					GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
					List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
					out.setOrder(toGoodsForChoice(goodsForCoice));
					for(GoodsForPos sg : out.getOrder().getGoodsList()){
						sg.setSalePrice(0.0);
					}
					out.setSaleGoodsType("4");//商铺选择商品
					ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
					return new RespBase(Code.SUCCESS,resqVo,"FINDGOODSTIFY");
				}
				ConsumersData consumersData = cacheModel.getOrder().getConsumersData();//卖场会员带入的会员信息
				
				//7.正常商品计算金额:调用营销之前调用CalcGoodsAmountBeforeSingle方法
				log.info("调用营销之前调用CalcGoodsAmountBeforeSingle方法");
				goods = posLogicService.CalcGoodsAmountBeforeSingle(goodsInfo, getSaleGoodsInfoIn.getAssistantId(), isdzcm, dzc.getDzcmsl(), dzc.getDzcmjg(), cacheModel.getEleCodeMode(), originalBarNo, qty, isHaveQty,cacheModel.getPopMode());
				log.info("调用CalcGoodsAmountBeforeSingle方法结束==>{}",JSONObject.toJSONString(goods));
				
				//取重除法
				if (checkReductJson != null && checkReductJson.size()>0) {
					convertCheckReduct(checkReductJson, goodsInfo,getSaleGoodsInfoIn,goods);
				}
				
				goods = getGoods(consumersData,goods,cacheModel);
				
				if(null==goods)
				{
					if(1 == goodsInfo.getEscaleFlag()){
						return Code.CODE_20126.getRespBase();
					}else{
						return Code.CODE_20023.getRespBase();
					}
				}
				// A quantity below 0.001 is treated as zero.
				if(goods.getQty() < 0.001){
					return Code.CODE_20127.getRespBase();
				}
				
				if("1".equals(jyms))
				{
					//品类码值对应营业员工号
					goods.setTempCategory(goods.getArtCode());
				}
				
				//设置就餐方式
				goods.setEatWay(order.getEatWay());
				
				goods.setGbdzcmlx(goodsInfo.getGbdzcmlx());
				// calcMode "3" carries eat way, stall and category properties onto the goods. It
				// is then reset to "0" before being stored on the goods.
				if(getSaleGoodsInfoIn.getCalcMode().equals("3"))
				{
					goods.setEatWay(getSaleGoodsInfoIn.getEatWay());
					if(null!=getSaleGoodsInfoIn.getStallCode()&&getSaleGoodsInfoIn.getStallCode().length()>0)
					{
						goods.setStallCode(getSaleGoodsInfoIn.getStallCode());
					}
					goods.setCategoryPropertys(goodsInfo.getCategoryPropertys());
					
					getSaleGoodsInfoIn.setCalcMode("0");//厨打完成赋值0
				}
				goods.setCalcMode(getSaleGoodsInfoIn.getCalcMode());
				
				goods.setGuid(UUIDUtils.buildGuid());//生成guid
				goods.setFlowNo(getSaleGoodsInfoIn.getFlowNo());
				// flowId is the 1-based position of the new line. With 3 existing lines, the new
				// goods gets 4.
				goods.setFlowId(cacheModel.getGoodsList().size()+1);
				
				//单品陈列折扣后台计算
				log.info("PRICEMODE=" + priceMode + ",DISVALUE=" + disValue + ",DISMODE=" + disMode + ",SALEAMOUNT=" + goods.getSaleAmount() + ",GOODSNO=" + goods.getGoodsNo());
				if((priceMode == 2) && (ManipulatePrecision.doubleCompare(disValue, 0,2) > 0)){
					//判断参数是否有商品折扣参数，如果有则按参数折扣率
					goods = posLogicCompoment.calcGoodsBarcodeDiscBeforeSingle(goods, disMode, disValue,discType);
				}
				
				// The count is of existing lines, so with a limit of 50 the 51st line is refused.
				if(maxGoodsCount > 0){
					if(cacheModel.getGoodsList().size() >= maxGoodsCount){
						return Code.CODE_20026.getRespBase();
					}
				}
				
				if(cacheModel.getMaxSaleGoodsQuantity() > 0){
					if(goods.getQty() > cacheModel.getMaxSaleGoodsQuantity()){
						return Code.CODE_20027.getRespBase();
					}
				}
				
				if(cacheModel.getMaxSaleGoodsMoney() > 0){
					if(goods.getSalePrice() > cacheModel.getMaxSaleGoodsMoney()){
						return Code.CODE_20028.getRespBase();
					}
				}	
			}
			//抹零后变价重算第一笔金额
			boolean isNeedRefreshBillId = false;
			// The first line sets the sale date, so every later line shares it and rounding costs
			// are not taken twice. changeSaleDate then applies it.
			if(null==cacheModel.getGoodsList()||cacheModel.getGoodsList().size()==0) {
				isNeedRefreshBillId = true;
				String nowDateTime = TimeZoneUtil.ConvertTimeByTimeZone1(new Date(), order.getTimeZone(), localcache);
				if(StringUtils.isBlank(nowDateTime)) {
					LocalDateTime dateTime = LocalDateTime.now();
					DateTimeFormatter df =DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
					nowDateTime = dateTime.format(df);
				}
				//防止第一笔商品没修改销售日期，导致第一笔和第二笔时间不同，扣了两遍抹零成本
				cacheModel.getOrder().setSaleDate(nowDateTime);
				cacheModel = changeSaleDate(cacheModel,syspara);
			}
			if(null!=getSaleGoodsInfoIn.getRemark()&&""!=getSaleGoodsInfoIn.getRemark())
			{
				goods.setRemark(getSaleGoodsInfoIn.getRemark());
			}
			session.setEnt_id(2L);
			// popMode 1 sends the item to the remote promotion service. popMode 2 adds the item
			// locally and recalculates promotions for every line in the order. Any other mode adds
			// the item without promotion calculation.
			if(cacheModel.getPopMode() == 1) {
				log.info("调用calcSinglePopService");
				RespBase<ResqVo> respBase = calcPopRemoteService.calcSinglePopService(session,getSaleGoodsInfoIn.getCalcMode(),getSaleGoodsInfoIn.getGuid(), goods, vo,  getSaleGoodsInfoIn.getPopDetails(),true,isNeedRefreshBillId,false);
				log.info("调用结束=={}",JSONObject.toJSONString(respBase));
				if(respBase.getRetflag()!=0) {
					return respBase;
				}
				ResqVo resqVo = (ResqVo) respBase.getData();
				cacheModel = resqVo.getCacheModel();
				//从外部sdk调用的计算完整计算一次 sdk内部恢复到外部才会使用主对象中的折扣率
				log.info(">>>>1.posLogicCompoment.calcOrderAmount");
				posLogicCompoment.calcOrderAmount(cacheModel);
				log.info("<<<<<2.posLogicCompoment.calcOrderAmount");
			}else if(cacheModel.getPopMode() == 2){
				String calcMode = "0";
				if(StringUtils.isEmpty(goods.getPopFlag()))
				{
					goods.setPopFlag("1");
				}
				cacheModel = addOneGoods(cacheModel,goods);
				log.info(">>>>5.posLogicCompoment.calcOrderAmount");
				posLogicCompoment.calcOrderAmount(cacheModel);
				log.info("<<<<<6.posLogicCompoment.calcOrderAmount");
				List<String> guidList = new ArrayList<String>();
				for(Goods goods1 : cacheModel.getGoodsList()) {
					guidList.add(goods1.getGuid());
				}
				// The sequence number is cleared before the whole-order promotion run.
				cacheModel.getOrder().setSeqNo("");
				cacheModel = calcOrderPop(session,calcMode,cacheModel,vo,guidList);
				
				if(-1 == cacheModel.getCalcResult())
				{
					String errCode = "100000";
					if(StringUtils.isNotBlank(cacheModel.getErrCode()))
					{
						errCode = cacheModel.getErrCode();
					}
					// The error code is matched to a Code value by index, and an unmatched code is
					// returned as is. When no error code is set, 100000 is used.
					for (Code code : Code.values()) {
			    		if(code.getIndex() == Integer.parseInt(errCode)){
			    			return code.getRespBase(cacheModel.getErrMsg());
			    		}
			    	}
					return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
				}
			}else{
				cacheModel = addOneGoods(cacheModel,goods);
				log.info(">>>>3.posLogicCompoment.calcOrderAmount");
				posLogicCompoment.calcOrderAmount(cacheModel);
				log.info("<<<<<4.posLogicCompoment.calcOrderAmount");
			}
			
			//新添加的商品，参数未开启超限额权限时，判断是否店铺可售，ERP可售
			log.info("fkcxs==>{},goods.getIsExcessSale()==>{},goods.getGbmanamode()==>{}",fkcxs,goods.getIsExcessSale(),goods.getGbmanamode());
			// Stock is checked only when fkcxs is "N", the goods do not allow excess sale and
			// gbmanamode is "1".
			if("N".equals(fkcxs) && 0 == goods.getIsExcessSale() && "1".equals(goods.getGbmanamode())){
				Set<String> goodsCodes = new HashSet<String>();
				goodsCodes.add(goods.getGoodsCode());
				log.info("判断是否允许负库存销售开始");
				RespBase response = searchShopStock(session, cacheModel, goodsCodes);
				log.info("判断是否允许负库存销售结束");
				if(Code.SUCCESS.getIndex() != response.getRetflag()){
					return response;
				}
			}
			long beforeSaveUpdateTime = System.currentTimeMillis();
			log.info("添加商品,flowNo:【{}】,耗时：【{}】毫秒",cacheModel.getFlowNo(),beforeSaveUpdateTime-startTime);
			
			//最大金额判断
			if(maxBusinessVolume > 0){
				log.info("整单最大金额maxBusinessVolume： " + maxBusinessVolume);
				if((cacheModel.getOrder().getOughtPay() > maxBusinessVolume)){
					return Code.CODE_20045.getRespBase();
				}
			}
			
			// The rate rebate is applied again so that it also covers the new line. The amount
			// rebate follows it.
			if(cacheModel.getOrder().getTempZzk() != 0) {
				cacheModel = posLogicCompoment.calcOrderRebateByRate(cacheModel, cacheModel.getCurGrant().getGh(), cacheModel.getOrder().getTempZzk());
				if(-1 == cacheModel.getCalcResult())
				{
					String errCode = "100000";
					if(StringUtils.isNotBlank(cacheModel.getErrCode()))
					{
						errCode = cacheModel.getErrCode();
					}
					for (Code code : Code.values()) {
			    		if(code.getIndex() == Integer.parseInt(errCode)){
			    			return code.getRespBase(cacheModel.getErrMsg());
			    		}
			    	}
					return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
				}
			}
			
			if(cacheModel.getOrder().getTempZzr() != 0) {
				cacheModel = posLogicCompoment.calcOrderRebateByAmount(cacheModel, cacheModel.getCurGrant().getGh(), cacheModel.getOrder().getTempZzr());
				if(-1 == cacheModel.getCalcResult())
				{
					String errCode = "100000";
					if(StringUtils.isNotBlank(cacheModel.getErrCode()))
					{
						errCode = cacheModel.getErrCode();
					}
					for (Code code : Code.values()) {
			    		if(code.getIndex() == Integer.parseInt(errCode)){
			    			return code.getRespBase(cacheModel.getErrMsg());
			    		}
			    	}
					return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
				}
			}
			
			long afterSaveUpdateTime = System.currentTimeMillis();
			log.info("添加商品,save:【{}】,耗时：【{}】毫秒",cacheModel.getFlowNo(),afterSaveUpdateTime-beforeSaveUpdateTime);
			
			GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
			
			log.info(">>>>>>>>>>>>>>>>>>>>>>>");
			out.setOrder(orderTransfer.toOrderForPosSingle(cacheModel));
			out.setSaleGoodsType(type);
			log.info("<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
			return new RespBase(Code.SUCCESS,resqVo,"FINDGOODSTIFY");
		}catch(Exception e)
		{
			log.error(e.getMessage(),e);
			return Code.CODE_20029.getRespBase(Utils.getLastExceptionMessage(e));
		}
	}
	
}
