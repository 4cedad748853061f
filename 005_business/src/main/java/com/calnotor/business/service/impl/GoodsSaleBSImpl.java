/*
 * Handles the cart operations of a point-of-sale sale: adding a scanned code to the cached order,
 * editing and deleting lines, building a return order from an original receipt, pricing one code
 * for display, checking shop stock, and reading goods detail from the local sale-goods tables.
 * Each request carries its order as a CacheModel inside the ResqVo. Methods change that model,
 * recompute amounts through posLogicCompoment or posLogicService and, depending on popMode,
 * through calcPopRemoteService, then return it in a RespBase built by ResqVo.buildReqVo. Terminal
 * settings come from a Redis entry keyed by CACHEID plus shop code plus terminal number, which
 * reCacheMode rebuilds when it is empty. Most goods lookups go through searcheSaleGoodsDetails,
 * wrapped by GetGoodsInfo. Several methods return their input or a fixed success and act as
 * override points.
 */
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
import com.calnotor.business.util.Utils;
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
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.javaPos.struct.DelGoodsInfo;
import com.calnotor.business.javaPos.struct.request.UpdateCartGoodsIn;
import com.calnotor.business.javaPos.struct.response.UpdateCartGoodsOut;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.request.DelCartGoodsIn;
import com.calnotor.business.javaPos.struct.request.DelDesignCartGoodsIn;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.request.ConfirmSaleReturnIn;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.UniqueID;
import java.io.PrintWriter;
import java.io.StringWriter;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.calnotor.business.model.CategoryModel;
import com.calnotor.business.model.CategoryPropertyModel;
import com.calnotor.business.model.GoodsDescModel;
import com.calnotor.business.model.SaleGoodsImageRefModel;
import com.calnotor.business.util.BeanCopierUtils;
import com.calnotor.business.util.DefaultParametersUtils;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.posManager.request.ElecScaleCodeRuleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcsingleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcsingleOut;
import com.calnotor.business.javaPos.struct.request.QueryGoodIn;
import com.calnotor.business.javaPos.struct.request.AddStampaCodeIn;
import com.calnotor.business.javaPos.struct.warehouseCentre.ShopStock;
import com.calnotor.business.javaPos.struct.warehouseCentre.request.SearchShopStockIn;
import com.calnotor.business.javaPos.struct.warehouseCentre.response.SearchShopStockOut;
import com.calnotor.business.model.wslf.SpecialSaleModel;
import java.time.LocalDate;
import java.time.ZoneId;
import com.calnotor.business.javaPos.struct.mss.TempDetailOut;
import com.calnotor.business.javaPos.struct.mss.TempDetails;
import com.calnotor.business.javaPos.struct.mss.TempHead;
import com.calnotor.business.javaPos.struct.request.QueryStockIn;
import com.calnotor.business.javaPos.struct.response.GetGoodsListOut;
import com.calnotor.business.javaPos.struct.warehouseCentre.request.SearchShopOrgStockIn;
import com.calnotor.business.javaPos.struct.warehouseCentre.response.SearchShopOrgStockOut;
import com.calnotor.business.model.wslf.SaleGoodsModel_WSLF;
import com.calnotor.business.util.ArrayUtils;
import java.util.LinkedList;

/**
 * Most collaborators are injected with required=false, so a context without that bean leaves the
 * field null. Several public or protected methods below only return their argument, false or
 * success, so a subclass can change behaviour at those points without touching the main flows.
 */
public class GoodsSaleBSImpl implements GoodsSaleBS
{


    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl.class);
    
    /**
     * Reads sale-goods rows. searcheSaleGoodsDetails and getGoodsInfoForParentCode use its split
     * query, which takes the request map, and getGoodsList uses its table list query.
     */
    @Autowired(required=false)
	private SaleGoodsModelService saleGoodsModelService;

	/**
	 * Supplies the image rows that decorateResponseData4SaleGoodsDetail matches by goods id to
	 * fill each row's imageUrl.
	 */
	@Autowired(required=false)
	private SaleGoodsImageRefService saleGoodsImageRefService;
	
	/**
	 * Supplies description rows with printFlag 1 and showTerm 2, which
	 * decorateResponseData4SaleGoodsDetail puts into goodsDesc.
	 */
	@Autowired(required=false)
	private GoodsDescService goodsDescService;
	
	/**
	 * Used for the category license in decorateResponseData4SaleGoodsDetail and for the
	 * top-category lookup in searchGoodsTopCategory.
	 */
	@Autowired(required=false)
	private CategoryService categoryService;
	
	/**
	 * Supplies active (status 1) category properties that searcheSaleGoodsDetails attaches to
	 * every returned row as categoryProperty.
	 */
	@Autowired(required=false)
	private CategoryPropertyService categoryPropertyService;

	/**
	 * Holds the terminal settings JSON (system parameters, scale-code rules, terminal group) under
	 * CACHEID + shopCode + terminalNo. Almost every entry point reads it before doing anything
	 * else.
	 */
	@Autowired(required=false)
	protected RedisUtil redisUtil;
	
	/**
	 * Line and order calculations that return the updated CacheModel and report failure through
	 * calcResult -1 together with errCode and errMsg on that model.
	 */
	@Autowired(required=false)
	PosLogicService posLogicService;
	
	/**
	 * Barcode and scale-code parsing, order total recalculation, line deletion and the line-level
	 * and order-level rebate calculations.
	 */
	@Autowired(required=false)
	PosLogicCompomentImpl posLogicCompoment;
	
	/**
	 * Called by queryGoodsDetail through queryPriceCalcsingle, once per quantity-recalculation
	 * round plus once more with consumer type "01".
	 */
	@Autowired(required = false)
	protected PromotionCenterService promotionCenterService;
	
	/**
	 * Backs querySpecialSale, which asks it for matching rows and then checks the date window of
	 * the first row.
	 */
	@Autowired(required=false)
	private SpecialSaleService_WSLF specialSaleService;
	
	/**
	 * Turns the CacheModel into the OrderForPos that each response carries.
	 */
	@Autowired
	public OrderTransfer orderTransfer;

	/**
	 * Finds cart lines by guid or goodsNo, turns GoodsInfo lookups into Goods lines, and removes
	 * grouped meal lines.
	 */
	@Autowired
	public GoodsTransfer goodsTransfer;

	/**
	 * Converts the promotion detail rows returned by the single-item calculation into the goods'
	 * popDetailsInfo entries.
	 */
	@Autowired
	public PopdetailTransfer popdetailTransfer;
	
	/**
	 * Sends work-log records for price, rebate, quantity and deletion edits.
	 */
	@Autowired(required=false)
	public GoodsTask goodsTask;

	/**
	 * Builds the CalcsingleIn request that queryGoodsDetail sends to the promotion service.
	 */
	@Autowired
	protected CalcTransfer calcTransfer;
	
	/**
	 * Remote promotion calculator reached through the SOA path in the annotation. It is used when
	 * the order's popMode is 1 (single-line calculation) or 2 (whole-order calculation).
	 */
	@SoaAnnotation("/apiCalcPopRemoteService.do")
	private CalcPopRemoteService calcPopRemoteService;

	/**
	 * reCacheMode calls it to rebuild the terminal settings entry in Redis when the read comes
	 * back null or empty.
	 */
	@SoaAnnotation("/apiInitializeRemoteService.do")
	protected InitializationRemoteService initializationRemoteService;
	
	/**
	 * When true, searchShopStock skips the remote check and querySpecialSale replaces its date
	 * bounds. It is also passed to the time-zone conversion for the first line's sale date.
	 */
	@Value("${localcache.enabled}")
    public Boolean localcache;

	/**
	 * Posts JSON to the remote order service for the shop-stock queries in searchShopStock and
	 * getGoodWareHouse.
	 */
	@Resource(name ="possvHttpUtils")
	protected HttpUtils httpUtils;

	/**
	 * Passed as-is to each httpUtils.doPost call in this class.
	 */
	protected RestTemplate restTemplate;
	
	/**
	 * Operation names that httpUtils posts to the remote ORDER service: the first for stock by
	 * goods codes, the second for stock by organisation unit.
	 */
	private static String SEARCHSHOPSTOCK = "stock.oms.shopStock.searchShopStockInfo";
	private static String SEARCHSHOPORGSTOCK = "stock.oms.shopStock.searchShopOrgStockByCode";
	private static final String DEFAULT_PSIWEEKLY = "YYYYYYY";

	/**
	 * Adds one code to the cached order. It either returns the updated order or an intermediate
	 * FINDGOODSTIFY response asking the front end to choose a row or enter a price or weight. The
	 * code is resolved by direct lookup, barcode-rule parsing or scale-code parsing, filtered by
	 * sale permission and group range, and priced through posLogicService. The line is then
	 * appended and promotions recalculated per popMode, followed by stock, limit and
	 * order-discount checks. Any exception becomes CODE_20029 carrying the last exception message.
	 */
	@Override
	public RespBase getSaleGoodsInfo(ServiceSession session, ResqVo vo)
	{
		try
		{
			// Start time for the two timing log lines near the end.
			long startTime = System.currentTimeMillis();
			JSONObject paramsObject = vo.getJsonObject();
			ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
			// Validation failure returns CODE_20000 before the body is parsed into
			// GetSaleGoodsInfoIn.
			if(!paramsValidateUtils.validate()) {
				return Code.CODE_20000.getRespBase();
			}
			GetSaleGoodsInfoIn getSaleGoodsInfoIn = JSONObject.toJavaObject(paramsObject, GetSaleGoodsInfoIn.class);
			log.info("添加商品开始...>{}",JSONObject.toJSONString(getSaleGoodsInfoIn));
			
			// A barNo of 18 or more characters that contains "J" is handed to getSaleGoodsByBatch.
			// That method splits it on "J" and calls back into this method once per piece, so no
			// piece can contain "J" and the recursion stops. Example: two 13-digit codes joined by
			// "J" (27 characters) give two calls. A null barNo throws here and ends in CODE_20029.
			if(getSaleGoodsInfoIn.getBarNo().length()>=18&&getSaleGoodsInfoIn.getBarNo().contains("J")) {
				return getSaleGoodsByBatch(session,vo);
			}
			
			// saleGoodsType for a normal successful add. It becomes "2" when the line is
			// controlled goods.
			String type = "A";
			CacheModel cacheModel = vo.getCacheModel();
			if(cacheModel == null) {
				return Code.CODE_20001.getRespBase();
			}
			
			// Orders flagged as not editable are rejected with their flow number, before any
			// settings are read.
			if(!cacheModel.getOrder().getAllowEditGoods()){
				return Code.CODE_20002.getRespBase(new Object[] { vo.getCacheModel().getFlowNo() });
			}
			
			//获取营业员工号参数
			String jyms = "";
			// Filled from system parameters JYMS, "40", "41" and CMJY in the loop below. When a
			// code appears twice the later value wins, and cmjy stays null when CMJY is absent.
			String yyygzMode = "";
			String fkcxs = "";
			String cmjy = null;
			
			//读取系统缓存
			log.info("获取系统缓存");
			// Terminal settings are read from Redis. If the entry is empty, reCacheMode asks for a
			// rebuild and reads again; a still-null value then fails at toString and ends in
			// CODE_20029.
			String obj = redisUtil.get(RedisKey.CACHEID + getSaleGoodsInfoIn.getShopCode() + getSaleGoodsInfoIn.getTerminalNo());
			log.info("获取系统缓存结束");
			obj = reCacheMode(obj, paramsObject);

			//处理规则
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
			// grantMode (SQMS) later decides whether checkGzRange compares orgCode ("1") or
			// categoryCode ("3").
			List<Syspara> syspara = modeDetailsVo.getSyspara();//系统参数
			String grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");//授权方式
			String paravalue = "1";//商品参数
			JSONArray array = new JSONArray();
			// The parameters are re-serialised to JSON so each entry can be read by its "code"
			// key. Every "OZ" entry is collected, but only the first is used.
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
				// The first OZ entry's paravalue replaces the default "1". Without an OZ entry,
				// maxGoodsCount is 1, so a second line would be refused by the line-count check
				// below.
				JSONObject ozPara = array.getJSONObject(0);
				if(ozPara.containsKey("paravalue")){
					paravalue = ozPara.getString("paravalue");
				}
			}
			//在售商品限制设置
			String[] temp = paravalue.split(",");
			// OZ is comma-separated. Field 0 is the line limit and field 4 the order amount limit,
			// which is 0 (off) when there are fewer than five fields. Example: "200,0,0,0,5000"
			// gives 200 lines and 5000.
			double maxGoodsCount = CastUtil.castDouble(temp[0]);//最大商品行数
			double maxBusinessVolume = temp.length > 4 ? CastUtil.castDouble(temp[4]) : 0;//单笔交易最大金额
			// Checked against the order quantity before the new line is added: once the order
			// already holds the limit, any further add is refused.
			double maxSaleGoodsQuantity = cacheModel.getMaxSaleGoodsQuantity();//单品的最大限制数量
			if(maxSaleGoodsQuantity > 0 ){
				if(cacheModel.getOrder().getQty() >= maxSaleGoodsQuantity){
					return Code.CODE_20042.getRespBase();
				}
			}
			
			//支持员工卡折扣修改功能,先进行员工卡操作
			if (StringUtils.isNotBlank(cacheModel.getOrder().getStaffNo())){
				// Staff-card discount is switched on only when the order has no amount rebate and
				// its rate is 100 or 0 (no order rate in effect). It is switched off when there is
				// any discount amount, amount rebate or another rate. Example: tempZzk 90 disables
				// it.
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
			// isdzcm marks a successfully parsed scale code. The two isNeedFind flags gate the
			// scale parse and the lookup. isHaveQty tells the pricing call that the quantity was
			// typed.
			boolean isdzcm = false;
			boolean isNeedFindDzc = true;//是否需要使用电子码解析规则进行解析标志；true：需要,false: 不需要
			boolean isNeedFindMdm = true;//是否需要使用数据中心解析出来的码去查询商品信息；true:需要，false: 不需要
			boolean isHaveQty = false;
			int priceMode = 0;
			// The untransformed code (scanCode when present) is kept for pricing, because barNo is
			// overwritten with the parsed code further down.
			String originalBarNo = getSaleGoodsInfoIn.getBarNo();
			if(StringUtils.isNotBlank(getSaleGoodsInfoIn.getScanCode())) {
				originalBarNo = getSaleGoodsInfoIn.getScanCode();
			}
			// disMode, disValue and priceMode come from analyzeCodeInfo. priceMode 2 with a
			// positive disValue triggers the barcode discount after pricing.
			int disMode = 0;
			double disValue = 0.0;
			int barNoMode = 0;	//条码类型
			String discType = "0";
			AnalyzeBarcodeDef codeInfo = null;
			//营业员刷工作码,判断是否在所属工作范围内
			if ("Y".equals(yyygzMode) && StringUtils.isNotBlank(cacheModel.getCurYyyInfo().getYyygz())) {
				// With work-group mode "Y" and an assistant that has groups, the request orgCode
				// must share at least one group with the assistant.
				if(!checkYyyRange(cacheModel.getCurYyyInfo(),yyygzMode,getSaleGoodsInfoIn.getOrgCode())) {
					return Code.CODE_20003.getRespBase();
				}
			}
			// Code mode passed to analyzeCodeInfo: 1 when eleCodeMode is "1", and 2 when JYMS is
			// "1", which overrides 1.
			if("1".equals(cacheModel.getEleCodeMode())){
				barNoMode = 1;
			}
			if("1".equals(jyms)){
				barNoMode = 2;
			}
			
			DzcGoodsDetail dzc = new DzcGoodsDetail();
			GoodsInfo goodsInfo = null;
			GetGoodsDetailIn queryGoodIn = new GetGoodsDetailIn();
			String splitCode = null;//拼写码
			// Optional sharding key that is forwarded to every lookup below.
			if(vo.getJsonObject().containsKey("splitCode")){
				splitCode = vo.getJsonObject().getString("splitCode");
			}
			List<GoodsInfo> goodsInfos = null;
			//处理快速搜索,如果有快速搜索输入的商品,去掉商品查询操作
			if("1".equals(getSaleGoodsInfoIn.getCalcMode())){
				// calcMode "1" skips both lookups and, below, the whole ordinary-goods block, so
				// goods stays null on this path.
				isNeedFindMdm = false;
			}
			
			//取重
			JSONObject checkReductJson = new JSONObject();
			//校验取重
			if(isNeedFindMdm && checkReduct(getSaleGoodsInfoIn,cacheModel,checkReductJson)){
				//配料码为空，商品码不为空，校验商品码是否得到取重码标志
				if(StringUtils.isEmpty(getSaleGoodsInfoIn.getBarNo()) && checkReductJson.size()>0 && StringUtils.isNotEmpty(checkReductJson.getString("remsg")) ){
					// checkReductJson is filled only by an override of checkReduct. An empty barNo
					// together with a message in that JSON returns the message as CODE_20101.
					return Code.CODE_20101.getRespBase(checkReductJson.getString("remsg"));
				}
				//获取商品详情入参
				queryGoodIn = GetGoodsDetailIn.transferQueryGoodIn(session, getSaleGoodsInfoIn, barNoMode);	
				// Channel and order type go into each lookup request, and searcheSaleGoodsDetails
				// uses the order type to pick THZT or GSS as the status filter.
				queryGoodIn.setChannel(order.getChannel());
				queryGoodIn.setOrderType(order.getOrderType());
				//2.查询商品信息
				goodsInfos = GetGoodsInfo(queryGoodIn, session, cmjy);
				// Rows found on the check path switch off both the barcode parse and the scale
				// parse, but the later checks still run on them.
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
				// Logs the parsed result. getValidate false means a check digit did not match.
				log.info("解析code结束==>{}",JSONObject.toJSONString(codeInfo));
				// An invalid code from the check-digit test in analyzeCodeInfo is refused before
				// any goods lookup is made.
				if (!codeInfo.getValidate()) {
					return Code.CODE_20004.getRespBase();
				}
				getSaleGoodsInfoIn.setBarNo(codeInfo.getBarNo());
				isNeedFindDzc = codeInfo.getIsNeedFindDzc();
				priceMode = codeInfo.getPriceMode();
				disMode = codeInfo.getDisMode();
				disValue = codeInfo.getDisValue();
				barNoMode = codeInfo.getBarNoMode();
				
				// A code that carries its own discount value cannot be combined with a typed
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
					// Parsed codes of up to 13 characters are first looked up as they are.
					queryGoodIn.setChannel(order.getChannel());
					queryGoodIn.setOrderType(order.getOrderType());
					//2.查询商品信息
					goodsInfos = GetGoodsInfo(queryGoodIn, session, cmjy);
					// The direct hit counts only when the first row's barNo equals the parsed code
					// exactly. Otherwise the scale parse and the second lookup below still run,
					// and they overwrite goodsInfos.
					if(null != goodsInfos && goodsInfos.size() > 0 && codeInfo.getBarNo().equals(goodsInfos.get(0).getBarNo())){
						isNeedFindMdm = false;
						isNeedFindDzc = false;
					}
				}
	
				// isNeedFindDzc is false for 12-character codes and for 13-character codes
				// starting "210" (set by analyzeCodeInfo), and after a direct hit.
				if(isNeedFindDzc) {
					List<Elecscalecoderule> elecCodeRules = modeDetailsVo.getElecscalecoderule();
					//设置了生鲜，并且当前条码类型为生鲜码才解析电子秤码,否则就默认用商品中心
					if (isNeedFindDzc&&elecCodeRules.size() > 0) {
						// Scale parsing runs only when the settings contain at least one rule. The
						// first rule also supplies the two expiry-day settings.
						log.info("电子秤码解析规则："+JSONObject.toJSONString(elecCodeRules));
						log.info("电子秤码解析规则EleCodeMode："+cacheModel.getEleCodeMode());
						//条码埋点
						log.info("解析电子秤码");
						// dzc carries the parsed goods code, weight (dzcmsl), amount (dzcmjg) and
						// expiry. Its retCode decides the next steps.
						dzc = posLogicCompoment.analyzeBarcode(getSaleGoodsInfoIn.getBarNo(), elecCodeRules, elecCodeRules.get(0).getExpModeMMDDDays(), elecCodeRules.get(0).getExpModeDDHHDays(), cacheModel.getEleCodeMode());
						log.info("解析电子秤码结束==>{}",JSONObject.toJSONString(dzc));
						//如果不是退单，并且返回码为2，表示可年月日期的规则限制不允许销售，提示不允许销售
						if (!SellType.ISBACK(order.getOrderType())&&dzc.getRetCode() == 2){
							// retCode 2 blocks sale orders only. Return orders continue, and since
							// isdzcm stays false they fall through to the plain lookup.
							return Code.CODE_20006.getRespBase();
						}
						// Only retCode 1 marks the code as a scale code, which selects the
						// scale-based query below.
						if (dzc.getRetCode() == 1) {
							isdzcm = true;
						}
					}
				}
				// A scale code is queried through its parsed detail. Otherwise the plain query
				// runs unless a direct hit already filled goodsInfos.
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
			// Everything from here to the limit checks applies to ordinary adds. calcMode "1" goes
			// straight to the promotion step with goods null.
			if(!"1".equals(getSaleGoodsInfoIn.getCalcMode())){
				//处理普通商品
				if(goodsInfos == null || goodsInfos.size() == 0) {
					// No rows found refuses the add with CODE_20009.
					return Code.CODE_20009.getRespBase();
				}
				// Order type "h" accepts only goods type "33", and type "33" is refused on any
				// order whose type is not exactly "h".
				if("h".equalsIgnoreCase(cacheModel.getOrder().getOrderType()) && !"33".equals(goodsInfos.get(0).getGoodsType())){
					return Code.CODE_20111.getRespBase();
				}else if(!"h".equals(cacheModel.getOrder().getOrderType()) && "33".equals(goodsInfos.get(0).getGoodsType())){
	                return Code.CODE_20112.getRespBase();
	            }
				//过滤经营类型和可售业态
				if(goodsInfos.size() >= 1) {
					//查询授权组可查询品牌组
					List<String> syjOrg = new ArrayList<String>();
					// syjOrg starts from the terminal group's sourceitems unless sourceitem is
					// blank, "ALL" or "0", in which case it stays empty (no restriction).
					Syjgroup syjgroup = cacheModel.getSyjgroup();
					if(StringUtils.isNotBlank(syjgroup.getSourceitem())&&!"ALL".equals(syjgroup.getSourceitem())&&!"0".equals(syjgroup.getSourceitem())) {
						syjOrg.addAll(syjgroup.getSourceitems());
					}
					//当前营业员的工作组可查询品牌组
					if("Y".equals(yyygzMode)){
						// In work-group mode "Y" the assistant's groups are merged in: taken as-is
						// when the terminal has none, intersected when both exist.
						List<String> yyyOrg = new ArrayList<String>();
						OperUser curYyyInfo = cacheModel.getCurYyyInfo();
						if(StringUtils.isNotBlank(curYyyInfo.getYyygz())&&!"ALL".equals(curYyyInfo.getYyygz())&&!"0".equals(curYyyInfo.getYyygz())) {
							yyyOrg = curYyyInfo.getYyygzs();
						}
						log.info("syjOrg:{}",JSONArray.toJSONString(syjOrg));
						log.info("yyyOrg:{}",JSONArray.toJSONString(yyyOrg));
						//当前授权组，品牌组
						if((syjOrg.size() <= 0) && (yyyOrg.size() > 0)) {
							// The assistant's list is used directly here, so nothing is
							// intersected.
							syjOrg = yyyOrg;
						}else if ((syjOrg.size() > 0) && (yyyOrg.size() > 0)) {
							//根据品牌组和工作组获取品牌组
							syjOrg.retainAll(yyyOrg);
						}
						// retainAll can leave syjOrg empty, and checkGzRange then treats the empty
						// list as no restriction and keeps every row.
						log.info("syjOrg:{}",JSONArray.toJSONString(syjOrg));
					}
					// Rows not allowed for the order's sale or refund direction, or outside the
					// range, are removed. i-- keeps the loop on the element shifted into the freed
					// index.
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
						// All rows removed: sale orders get CODE_20010 and return orders
						// CODE_20011.
						if(SellType.ISSALE(cacheModel.getOrder().getOrderType())){
							return Code.CODE_20010.getRespBase();
						}else if(SellType.ISBACK(cacheModel.getOrder().getOrderType()))
						{
							return Code.CODE_20011.getRespBase();
						}
					}
				}
				// Several rows: exactly one main-barcode row and no multi-unit row picks it.
				// Otherwise a choice list is returned. Example: main flags [true,false,false] with
				// no multi-unit row selects row 0; one multi-unit row forces a choice of type "3".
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
						// One multi-unit row anywhere is enough to force the choice list.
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
						// With several main-barcode rows, non-main rows are dropped so only main
						// rows are offered.
						if(mainCodeNum > 1) {//多个主条码
							for (int i = 0; i < goodsInfos.size() ; i++) {
								GoodsInfo g = goodsInfos.get(i);
								if(!g.getMainBarcodeFlag()){
									goodsInfos.remove(i);
									i--;
								}
							}
						}
						// The choice response carries the candidate rows without their single-line
						// promotion details. Nothing is added to the cart.
						GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
						List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, getSaleGoodsInfoIn.getBarNo());
						out.setOrder(toGoodsForChoice(goodsForCoice));
						out.setSaleGoodsType("3");//商铺选择商品
						// Type "3" means exactly one main row among the offered rows; "C" means
						// none or several.
						if(mainCodeNum == 0 || mainCodeNum > 1){
							out.setSaleGoodsType("C");
						}
						ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
						return new RespBase(Code.SUCCESS, resqVo,"FINDGOODSTIFY");
					}
				}else{
					// Single row: it is used directly.
					goodsInfo = goodsInfos.get(0);
				}
				//如果有颜色跟尺码，那么查父码
				if(StringUtils.isNotBlank(goodsInfo.getColourCode())&& StringUtils.isNotBlank(goodsInfo.getSizeCode())
						&& goodsInfo.getGoodsType().equals("6")){
					// A row with colour and size codes and goods type "6" triggers a lookup of
					// rows whose parent goods code is the query code, returned as choice type "B"
					// instead of adding the row.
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
				
				// isAllowSale applies the order-type, stall, goods-type and delivery rules. The
				// first failure is returned unchanged.
				RespBase allowSale = isAllowSale(cacheModel,goodsInfo);
				if(Code.SUCCESS.getIndex()!= allowSale.getRetflag()){
					log.info("allowSale===>{}",JSONObject.toJSONString(allowSale));
					return allowSale;
				}
				
				//18.判断当前销售组的品牌权限是否包含商品组织
				if(!checkSyjRange(cacheModel, goodsInfo))
				{
					// checkSyjRange compares the category or org code with the terminal group's
					// items according to its sourcetype.
					return Code.CODE_20018.getRespBase();
				}
				
				//做特卖商品处理
				if(goodsInfo.getGoodsType().equals("41")&& SellType.ISSALE(cacheModel.getOrder().getOrderType()))
				{
					// Goods type "41" on a sale order asks querySpecialSale for its status and
					// price.
					JSONObject object = new JSONObject();
					object.put("erpCode", order.getErpCode());
					object.put("shopCode", order.getShopCode());
					object.put("code", goodsInfo.getGoodsCode());
					log.info("特卖码查询入参0："+object.toJSONString());
					ServiceResponse res =  querySpecialSale(object);
					log.info("特卖码查询返回："+JSON.toJSONString(res));
					// Status "N" refuses the add and any other status replaces salePrice. A
					// non-"0" return code leaves the price untouched.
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
					// custDzcMethod may put error code "20101" and a message on the cache model.
					// That is surfaced here before the scale values are copied.
					if(StringUtils.isNotEmpty(cacheModel.getErrCode()) && "20101".equals(cacheModel.getErrCode())){
						return Code.CODE_20101.getRespBase(cacheModel.getErrMsg());
					}
					// The scale amount, weight and expiry are copied onto goodsInfo, where pricing
					// and later edit checks read them.
					goodsInfo.setEWCCodeAmount(dzc.getDzcmjg());
					goodsInfo.setEWCCodeNum(dzc.getDzcmsl());
					goodsInfo.setExpTime(dzc.getExpTime());//从电子秤码中取出有效期赋值给商品
				}
				log.info("SALEPRICE=" + goodsInfo.getSalePrice() + "PRICEMODE=" + priceMode);
				log.info("goodsInfo==>{}",JSONObject.toJSONString(goodsInfo));
				// priceMode 2 with disMode 3 skips both zero-price checks, because the code itself
				// carries the price.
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
					// Non-scale goods that are not a scale code and cost below 0.1 are refused
					// with CODE_20020 unless the price is typed.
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
					// Goods type "9" cannot take a typed quantity. Without one, it is offered back
					// as choice "1" instead of being added.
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
					// Order type "U" (any case) accepts only goods type "31", and type "31" is
					// refused on any order whose type is not exactly "U".
					return Code.CODE_20102.getRespBase();
				}else if(!"U".equals(cacheModel.getOrder().getOrderType()) && "31".equals(goodsInfo.getGoodsType())){
					return Code.CODE_20103.getRespBase();
				}
				
				//团购订单中无法处理的商品不允许手动添加
				if(cacheModel.getOrder().getHasGroupBuy() && cacheModel.getOrder().getSysPara().getSpecialGoodsType().contains(goodsInfo.getGoodsType())){
					// Orders with group-buy content refuse goods whose type is in the order's
					// specialGoodsType list.
					return Code.CODE_20106.getRespBase();
				}
				
				//管控商品不允许多单添加商品
				if(goodsInfo.getControlFlag()){
					// Only one controlled line per order: an existing controlled line refuses the
					// add and reports its barNo. Otherwise the response type becomes "2".
					for(Goods g : cacheModel.getGoodsList()){
						if(g.getControlFlag()){
							return Code.CODE_20022.getRespBase(g.getBarNo());
						}
					}
					type = "2";
				}
				
				// Default quantity 1. A typed positive quantity replaces it and sets isHaveQty.
				double qty = 1;
				//取重除法
				//如果是通过商品码查出来的检测码信息，需要获取商品或检测码数量并且跳过计价反推
				if (checkReductJson != null && checkReductJson.size()>0) {
					// First call of the hook, with goods still null, so it can act on goodsInfo
					// and the request before pricing.
					convertCheckReduct(checkReductJson, goodsInfo,getSaleGoodsInfoIn,null);
				}
				//判断数量是否非0
				if (getSaleGoodsInfoIn.getQty() > 0){
					qty = getSaleGoodsInfoIn.getQty();
					isHaveQty = true;
				}
				
				// Normalises goodsInfo strings before they are used for pricing.
				goodsInfo.fixGoodsInfoStr();
				//12.手输卖价
				if ("2".equals(getSaleGoodsInfoIn.getCalcMode())){
					//手输卖价时判断卖价是否低于原价
					if (ManipulatePrecision.doubleCompare(goodsInfo.getSalePrice(), 0,2) > 0 &&
						ManipulatePrecision.doubleCompare(getSaleGoodsInfoIn.getRefPrice(), goodsInfo.getSalePrice(),2) < 0){
						// A typed price (calcMode "2") may not be below a positive list price,
						// compared at 2 decimals. Example: list 10.00, typed 9.99 gives
						// CODE_20095; typed 12 is accepted; with list 0 any price is accepted.
						return Code.CODE_20095.getRespBase();
					}
					// The typed price replaces salePrice and noPricing is set to "Y". calcMode is
					// then reset to "0" so the following steps treat the line as a normal add.
					goodsInfo.setSalePrice(getSaleGoodsInfoIn.getRefPrice());
					goodsInfo.setNoPricing("Y");
					//手输卖价时需要手输卖价计算，then切换calcMode
					getSaleGoodsInfoIn.setCalcMode("0");
				}

				log.info("电子秤标识：" + goodsInfo.getEscaleFlag());
				// Scale goods with no parsed weight, no parsed amount and no typed quantity come
				// back as choice "4" with zero prices, so the front end can ask for a weight.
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
				// Builds the Goods line from goodsInfo, the scale values, the original code and
				// the quantity. A null result means pricing failed, handled below.
				goods = posLogicService.CalcGoodsAmountBeforeSingle(goodsInfo, getSaleGoodsInfoIn.getAssistantId(), isdzcm, dzc.getDzcmsl(), dzc.getDzcmjg(), cacheModel.getEleCodeMode(), originalBarNo, qty, isHaveQty,cacheModel.getPopMode());
				log.info("调用CalcGoodsAmountBeforeSingle方法结束==>{}",JSONObject.toJSONString(goods));
				
				//取重除法
				if (checkReductJson != null && checkReductJson.size()>0) {
					// Second call of the hook, now with the priced line.
					convertCheckReduct(checkReductJson, goodsInfo,getSaleGoodsInfoIn,goods);
				}
				
				// getGoods only returns its argument here. Member-specific adjustment could go in
				// an override.
				goods = getGoods(consumersData,goods,cacheModel);
				
				if(null==goods)
				{
					// Scale goods get CODE_20126 and all others CODE_20023.
					if(1 == goodsInfo.getEscaleFlag()){
						return Code.CODE_20126.getRespBase();
					}else{
						return Code.CODE_20023.getRespBase();
					}
				}
				// Quantities below 0.001 (for example a tiny weight) are refused.
				if(goods.getQty() < 0.001){
					return Code.CODE_20127.getRespBase();
				}
				
				// With JYMS "1" the article code also serves as the line's category.
				if("1".equals(jyms))
				{
					//品类码值对应营业员工号
					goods.setTempCategory(goods.getArtCode());
				}
				
				//设置就餐方式
				goods.setEatWay(order.getEatWay());
				
				// Copied from goodsInfo onto the priced line so later steps can read it from the
				// cart.
				goods.setGbdzcmlx(goodsInfo.getGbdzcmlx());
				// calcMode "3" carries the eat-way, stall and category properties from the
				// request. It is then reset to "0" so the promotion call sees a normal add.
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
				// calcMode is recorded on the line after any reset above, so it is "0" for both
				// typed-price and calcMode "3" adds.
				goods.setCalcMode(getSaleGoodsInfoIn.getCalcMode());
				
				// New guid and the next flowId (current line count + 1). appendGoods assigns the
				// same number again for the modes that append here.
				goods.setGuid(UUIDUtils.buildGuid());//生成guid
				goods.setFlowNo(getSaleGoodsInfoIn.getFlowNo());
				goods.setFlowId(cacheModel.getGoodsList().size()+1);
				
				//单品陈列折扣后台计算
				log.info("PRICEMODE=" + priceMode + ",DISVALUE=" + disValue + ",DISMODE=" + disMode + ",SALEAMOUNT=" + goods.getSaleAmount() + ",GOODSNO=" + goods.getGoodsNo());
				// Barcode discount from a code carrying one (priceMode 2 and disValue above 0 at 2
				// decimals), with discType "0".
				if((priceMode == 2) && (ManipulatePrecision.doubleCompare(disValue, 0,2) > 0)){
					//判断参数是否有商品折扣参数，如果有则按参数折扣率
					goods = posLogicCompoment.calcGoodsBarcodeDiscBeforeSingle(goods, disMode, disValue,discType);
				}
				
				// Line-count limit from OZ field 0, checked before the add. Example: limit 200 and
				// 200 lines already gives CODE_20026.
				if(maxGoodsCount > 0){
					if(cacheModel.getGoodsList().size() >= maxGoodsCount){
						return Code.CODE_20026.getRespBase();
					}
				}
				
				// Quantity and price of the new line are checked against the per-item limits on
				// the cache model.
				if(cacheModel.getMaxSaleGoodsQuantity() > 0){
					if(goods.getQty() > cacheModel.getMaxSaleGoodsQuantity()){
						return Code.CODE_20027.getRespBase();
					}
				}
				
				// The line's salePrice may not exceed the per-item money limit when that limit is
				// positive.
				if(cacheModel.getMaxSaleGoodsMoney() > 0){
					if(goods.getSalePrice() > cacheModel.getMaxSaleGoodsMoney()){
						return Code.CODE_20028.getRespBase();
					}
				}	
			}
			//抹零后变价重算第一笔金额
			boolean isNeedRefreshBillId = false;
			// The first line of an order resets the sale date to now, in the order's time zone.
			// isNeedRefreshBillId is passed to the single-line promotion call.
			if(null==cacheModel.getGoodsList()||cacheModel.getGoodsList().size()==0) {
				isNeedRefreshBillId = true;
				// Falls back to local time in yyyy-MM-dd HH:mm:ss when the conversion returns
				// blank.
				String nowDateTime = TimeZoneUtil.ConvertTimeByTimeZone1(new Date(), order.getTimeZone(), localcache);
				if(StringUtils.isBlank(nowDateTime)) {
					LocalDateTime dateTime = LocalDateTime.now();
					DateTimeFormatter df =DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
					nowDateTime = dateTime.format(df);
				}
				//防止第一笔商品没修改销售日期，导致第一笔和第二笔时间不同，扣了两遍抹零成本
				cacheModel.getOrder().setSaleDate(nowDateTime);
				// changeSaleDate only returns the model here.
				cacheModel = changeSaleDate(cacheModel,syspara);
			}
			if(null!=goods&&null!=getSaleGoodsInfoIn.getRemark()&&""!=getSaleGoodsInfoIn.getRemark())
			{
				goods.setRemark(getSaleGoodsInfoIn.getRemark());
			}
			session.setEnt_id(cacheModel.getOrder().getEntId());
			// popMode 1: the remote single-line calculation inserts the line and returns the new
			// model. A full calcOrderAmount follows, and a non-zero retflag is returned as-is.
			if(cacheModel.getPopMode() == 1) {
				log.info("调用calcSinglePopService");
				RespBase<ResqVo> respBase = calcPopRemoteService.calcSinglePopService(session,getSaleGoodsInfoIn.getCalcMode(),getSaleGoodsInfoIn.getGuid(), goods, vo,  getSaleGoodsInfoIn.getPopDetails(),true,isNeedRefreshBillId,false);
				log.info("调用结束=={}",JSONObject.toJSONString(respBase));
				if(respBase.getRetflag()!=0) {
					return respBase;
				}
				ResqVo resqVo = respBase.getData();
				cacheModel = resqVo.getCacheModel();
				//从外部sdk调用的计算完整计算一次 sdk内部恢复到外部才会使用主对象中的折扣率
				log.info(">>>>1.posLogicCompoment.calcOrderAmount");
				posLogicCompoment.calcOrderAmount(cacheModel);
				log.info("<<<<<2.posLogicCompoment.calcOrderAmount");
			}else if(cacheModel.getPopMode() == 2){
				// popMode 2: popFlag defaults to "1", the line is appended and totals are
				// recomputed, then promotions are recalculated for every line of the order.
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
				// seqNo is cleared before the whole-order calculation.
				cacheModel.getOrder().setSeqNo("");
				cacheModel = calcOrderPop(session,calcMode,cacheModel,vo,guidList);
				
				if(-1 == cacheModel.getCalcResult())
				{
					// Error mapping: errCode defaults to "100000", is parsed as an int and matched
					// against every Code index. Example: "20042" returns CODE_20042 with the
					// model's message. A non-numeric code throws into the outer catch.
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
			}else{
				// Other popMode values append the line and recompute totals with no promotion
				// call.
				cacheModel = addOneGoods(cacheModel,goods);
				log.info(">>>>3.posLogicCompoment.calcOrderAmount");
				posLogicCompoment.calcOrderAmount(cacheModel);
				log.info("<<<<<4.posLogicCompoment.calcOrderAmount");
			}
			
			//新添加的商品，参数未开启超限额权限时，判断是否店铺可售，ERP可售
			log.info("fkcxs==>{},goods.getIsExcessSale()==>{},goods.getGbmanamode()==>{}",fkcxs,goods == null ? null : goods.getIsExcessSale(),goods == null ? null : goods.getGbmanamode());
			// Stock is checked only when parameter 41 is "N", the line does not allow excess sale
			// and gbmanamode is "1", and only for this line's goods code.
			if("N".equals(fkcxs) && goods != null && 0 == goods.getIsExcessSale() && "1".equals(goods.getGbmanamode())){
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
				// The order amount limit (OZ field 4) is compared with oughtPay after the line and
				// promotions are in.
				if((cacheModel.getOrder().getOughtPay() > maxBusinessVolume)){
					return Code.CODE_20045.getRespBase();
				}
			}
			
			// An order-level rate rebate is recalculated over the new line set, with the same
			// error mapping as above.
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
			
			// The same for an order-level amount rebate, which runs after the rate rebate.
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
			
			// Success response: the order in POS form plus saleGoodsType "A" or "2".
			GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
			
			log.info(">>>>>>>>>>>>>>>>>>>>>>>");
			out.setOrder(orderTransfer.toOrderForPosSingle(cacheModel));
			out.setSaleGoodsType(type);
			log.info("<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
			return new RespBase(Code.SUCCESS,resqVo,"FINDGOODSTIFY");
		}catch(Exception e)
		{
			// Logged with stack trace and reported as CODE_20029 with the last exception message.
			log.error(e.getMessage(),e);
			return Code.CODE_20029.getRespBase(Utils.getLastExceptionMessage(e));
		}
	}

    /**
     * Does nothing in this class. getSaleGoodsInfo calls it before pricing (goods null) and after
     * pricing whenever checkReductJson has entries.
     */
    public void convertCheckReduct(JSONObject checkReductJson, GoodsInfo goodsInfo,
            GetSaleGoodsInfoIn getSaleGoodsInfoIn, Goods goods) {

    }

    /**
     * Returns false here, so the check path at the start of getSaleGoodsInfo never runs. An
     * override that fills checkReductJson and returns true makes getSaleGoodsInfo look the code up
     * directly.
     */
    protected boolean checkReduct(GetSaleGoodsInfoIn getSaleGoodsInfoIn, CacheModel cacheModel,
            JSONObject checkReductJson) {
        return false;
    }

    
    /**
     * Does nothing here. getSaleGoodsInfo reads cacheModel.getErrCode() right after this call, so
     * an override reports failure by setting "20101" and a message on the model.
     */
    protected void custDzcMethod(CacheModel cacheModel, DzcGoodsDetail dzc, GoodsInfo goodsInfos){

    }

    
    /**
     * Runs the whole-order promotion calculation for the given guids as a trial (calcaffirm
     * false). On failure it sets calcResult -1, errCode and errMsg on the model passed in and
     * returns it. On success it returns the model from the response, so callers must use the
     * returned reference.
     */
    protected CacheModel calcOrderPop(ServiceSession session,String calcMode,CacheModel cacheModel,ResqVo vo,List<String> guidList) {
        new RespBase();
        CountAllIn countAllIn = new CountAllIn();
        countAllIn.setShopCode(cacheModel.getOrder().getShopCode());
        countAllIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
        countAllIn.setGuidList(guidList);
        countAllIn.setCount(guidList.size());
        // Sum of the quantities of lines whose guid is in the list. Example: guids for lines with
        // qty 2 and 1.5 give 3.5.
        double qty=0d;
        // 按照guid 统计数量
        for(Goods g : cacheModel.getGoodsList() ){
            for(String guid : countAllIn.getGuidList()){
                if(guid.equals(g.getGuid())){
                    qty+=g.getQty();
                }
            }
        }
        countAllIn.setQty(qty);
        countAllIn.setNoPriceGiftList(cacheModel.getChoiceGiftsHaveNoPrice());
        countAllIn.setCalcMode(calcMode);
        //处理重试 是否试算和落单 calcaffirm
        countAllIn.setCalcaffirm(false);
        // 收集获得限制付款的编码
        List<String> limitedPayCodes = CountAllIn.gainLimitedPayCodes(cacheModel, countAllIn);
        // Payment codes that limit payment are collected from the order and passed along with the
        // request.
        countAllIn.setLimitedPayCodes(limitedPayCodes);
        // The remote call reads the order from vo, so vo must hold the current model first.
        vo.setCacheModel(cacheModel);
        RespBase<ResqVo> respBase = new RespBase();
        try {
            // A remote exception is only logged. The initial RespBase is then checked like any
            // other response.
            respBase = calcPopRemoteService.calcAllPop(session,vo,countAllIn);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
        }
        // Any non-success retflag is copied onto the model as errCode, so callers can map it back
        // to a Code.
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()){
            //此次异常导致订单不可用
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode(String.valueOf(respBase.getRetflag()));
            cacheModel.setErrMsg(respBase.getRetmsg());
            return cacheModel;
        }
        // On success the model from the response replaces the one passed in.
        ResqVo resqVo = respBase.getData();
        cacheModel = resqVo.getCacheModel();
        return cacheModel;
    }

    /**
     * Returns the line unchanged here. getSaleGoodsInfo treats a null return as a pricing failure.
     */
    public Goods getGoods(ConsumersData consumersData, Goods goods, CacheModel cacheModel) {

        return goods;
    }

    /**
     * Returns the model unchanged here. getSaleGoodsInfo calls it only when the first line is
     * added.
     */
    public CacheModel changeSaleDate(CacheModel cacheModel, List<Syspara> syspara) {
        return cacheModel;
    }

	/**
	 * Edits one cart line found by guid. flag "0" changes quantity, "1"/"3" the unit price,
	 * "2"/"4" the whole-line price. calcMode "3" replaces eat-way and properties, and "4" toggles
	 * the coupon flag. Afterwards promotions and totals are recalculated per popMode, saved line
	 * and order rebates are reapplied, a work log is sent and stock is checked when quantity rose.
	 * Exceptions become CODE_20046.
	 */
	@Override
	public RespBase updateCartGoods(ServiceSession session, ResqVo vo) {

		try {

			JSONObject paramsObject = vo.getJsonObject();
			log.info("updateCartGoods===>{}", paramsObject.toJSONString());

			/*********** 接口验签 非空验证 start *************/
			ParamsValidateUtils paramsValidate = new ParamsValidateUtils(session,paramsObject);
			// Validation failure is reported as CODE_20030. barNo, guid and calcMode must then be
			// present and non-empty, though the line is found by guid alone.
			if(!paramsValidate.validate()){
				/** 请求参数不能为空**/
				return Code.CODE_20030.getRespBase();
			}
			/*---------------barNo---------------*/
			if(!paramsObject.containsKey("barNo") || paramsObject.getString("barNo").isEmpty()){
				/** 请求参数:barNo不能为空**/
				return Code.CODE_20031.getRespBase();
			}
			/*---------------guid---------------*/
			if(!paramsObject.containsKey("guid") || paramsObject.getString("guid").isEmpty()){
				/** 请求参数:guid不能为空**/
				return Code.CODE_20032.getRespBase();
			}
			/*---------------calcMode---------------*/
			if(!paramsObject.containsKey("calcMode") || paramsObject.getString("calcMode").isEmpty()){
				/** 请求参数:calcMode不能为空**/
				return Code.CODE_20033.getRespBase();
			}
			// flag selects the edit. A quantity is required only for flag "0", and 0 counts as
			// missing.
			String flag = paramsObject.getString("flag");
			/*---------------qty---------------*/
			if("0".equals(flag) && (!paramsObject.containsKey("qty") || paramsObject.getDouble("qty") == 0)){
				/** 请求参数:qty不能为空**/
				return Code.CODE_20034.getRespBase();
			}
			/*********** 接口验签 非空验证 end *************/

			/** 1.请求入参转对象 */
			UpdateCartGoodsIn updateGoodsIn = JSON.toJavaObject(paramsObject,UpdateCartGoodsIn.class);
			/**
			 * 从缓存中获取模板
			 */
			JSONObject ozPara;
			// Settings are read only for the OZ order amount limit and parameter 41, which
			// controls the stock check.
			String obj = redisUtil.get(RedisKey.CACHEID + updateGoodsIn.getShopCode() + updateGoodsIn.getTerminalNo());
			obj = reCacheMode(obj, paramsObject);
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

			/**
			 * 设置OZ配置项
			 */
			// 默认值
			String fkcxs = "";
			String paravalue = "1";
			JSONArray array = new JSONArray();
			List<Syspara> sysParaList = modeDetailsVo.getSyspara();
			JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
			if (sysParaArray.size() != 0) {
				for (int i = 0; i < sysParaArray.size(); i++) {
					JSONObject sys = sysParaArray.getJSONObject(i);
					if (sys.get("code").equals("OZ")) {
						array.add(sys);
					}
					if (sys.get("code").equals("41")) {
						fkcxs = sys.getString("paravalue");
					}
				}
			}
			if (array.size() != 0) {
				ozPara = array.getJSONObject(0);
				if (ozPara.containsKey("paravalue")) {
					paravalue = ozPara.getString("paravalue");
				}
			}
			// Same OZ parsing as in getSaleGoodsInfo: field 4 is the order amount limit, 0 when
			// absent.
			String[] temp = paravalue.split(",");
			double maxBusinessVolume = temp.length > 4 ? CastUtil.castDouble(temp[4]) : 0;

			// Reported in the error response when the order cannot be edited.
			String flowNo = updateGoodsIn.getFlowNo();

			/** 2.获取购物车中信息 */
			CacheModel cacheModel = vo.getCacheModel();

			// cacheModel是否存在
			if(cacheModel == null) {
				/** 数据错误,没有购物车信息**/
				return Code.CODE_20035.getRespBase();
			}
			// Entity id for the remote calls made below.
			session.setEnt_id(cacheModel.getOrder().getEntId());
			/** 3.订单流水是否允许修改 */
			if("Y12".equals(cacheModel.getOrder().getOrderType())) {
				/** 满罚赠不允许编辑**/
				return Code.CODE_20096.getRespBase();
			}
		    // Order type "Y12" and orders flagged as not editable are refused before the cart is
		    // inspected.
		    if (!cacheModel.getOrder().getAllowEditGoods()) {
		    	/** 请求参数:订单流水="+flowNo+"不允许修改**/
		   		return Code.CODE_20036.getRespBase(flowNo);
			}
			/** 4.购物车中商品是否存在 */
			if (cacheModel.getGoodsList() == null || cacheModel.getGoodsList().size() == 0) {
				/** 数据错误:购物车中无商品,不能录入**/
				return Code.CODE_20037.getRespBase();
			}
			// Line lookup by guid. A miss gives CODE_20038.
			Goods existGoods = goodsTransfer.findGoods(updateGoodsIn.getGuid(),cacheModel.getGoodsList());

			if (existGoods == null) {
				/** 数据错误,不存在该行商品流水**/
				return Code.CODE_20038.getRespBase();
			}

			// The line's rate, amount rebate and discount amount are saved before editing so a
			// quantity change can reapply them.
			double tempzkl = existGoods.getTempZkl();
			double tempzr = existGoods.getTempZrDiscount();
			double discamount = existGoods.getDiscAmount();

			/** 5.检测商品行的数量是否允许修改 */
			RespBase respedit = isAllowEdit(cacheModel,existGoods.getFlowId(),updateGoodsIn.getQty());
			// isAllowEdit always succeeds here.
			if (Code.SUCCESS.getIndex() != respedit.getRetflag()) { // 商品行不能修改
				return respedit;
			}
			// Goods type "15" is editable only on a return order without an original terminal
			// serial number.
			if((!SellType.ISBACK(cacheModel.getOrder().getOrderType()) || null != cacheModel.getOrder().getOriginTerminalSno() &&
					cacheModel.getOrder().getOriginTerminalSno().length() > 0) && existGoods.getGoodsType().equals("15"))	{
				/** 退货不能录入本商品**/
				return Code.CODE_20097.getRespBase();
			}
			// Lines of type "99" or "98" cannot be edited.
			if("99".equals(existGoods.getGoodsType()) || "98".equals(existGoods.getGoodsType())) {
				/** 加工类商品不能进行录入操作**/
				return Code.CODE_20098.getRespBase();
			}
			// Lines linked to an e-bill flow number cannot be edited.
			if(StringUtils.isNotBlank(existGoods.getEBillFlowNo())) {
				/** 该商品为电子券支付明细无法编辑**/
				return Code.CODE_20113.getRespBase();
			}
			// Lines with flag "9" accept only a quantity change (flag "0").
			if("9".equals(existGoods.getFlag()) && !"0".equals(updateGoodsIn.getFlag())) {
				/** 加工厂返回商品不允许修改数量以外信息**/
				return Code.CODE_20107.getRespBase();
			}
			if(StringUtils.isNotBlank(existGoods.getEBillFlowNo())) {
				/** 第三方优惠商品行不允许此操作**/
				return Code.CODE_20138.getRespBase();
			}
			/** 6.校邮销售授权号 **/
			String accreditNo = paramsObject.getString("accreditNo");//前端传的accreditNo
			// The authorisation number defaults to the current grant's employee number when the
			// request has none.
			if(StringUtils.isBlank(accreditNo)) {//如果没有传accreditNo
				accreditNo = cacheModel.getCurGrant().getGh(); //从缓存中获取
			}
			/** 7.备份商品行 **/
			Goods updateGoods = existGoods.deepClone();

			// oldAmount is compared with the new amount for the work log and the response. The
			// deep clone taken just before keeps the original quantity for the stock check.
			double oldAmount = existGoods.getSaleAmount();
			// The order's rate and amount rebates are saved before the edit and reapplied near the
			// end.
			double orderTempZzk = cacheModel.getOrder().getTempZzk();
			double orderTempZzr = cacheModel.getOrder().getTempZzr();
			/** 8.根据不同的条目进行不同的处理 **/
			// 传入的calcMode为3,重新定义餐饮口味
			if("3".equals(updateGoodsIn.getCalcMode())) {//进行重新定义餐饮口味，需要清除原来的管理属性
				// The eat-way is replaced and the properties are replaced by the request's list,
				// or cleared when none is sent. calcMode is then reset to "0".
				existGoods.setEatWay(updateGoodsIn.getEatWay());
				updateGoodsIn.setCalcMode("0");
				// 有传入属性则替换
				if(null != updateGoodsIn.getCategoryPropertys() && updateGoodsIn.getCategoryPropertys().size() > 0) {
					existGoods.setCategoryPropertys(updateGoodsIn.getCategoryPropertys());
				}else {
					// 无第三方菜名集合传入，置空
					existGoods.setCategoryPropertys(new ArrayList<>());
				}
			}
			// 传入的calcMode为4,操作方式去券<->不去券
			if("4".equals(updateGoodsIn.getCalcMode())) {
				// 判断是否录入会员号 会员号为空则不让去券和贴券的操作
				if(null == cacheModel.getOrder().getConsumersData().getConsumersId() || cacheModel.getOrder().getConsumersData().getConsumersId().length() <= 0) {
					/** 未录入会员号不能进行贴券去券操作**/
					return Code.CODE_20040.getRespBase();
				}
				// The coupon toggle needs a member and works only on flags "1" and "7". Switching
				// "7" to "1" clears popFlag so promotions are recalculated for the line.
				if (!existGoods.getFlag().equals("1") && !existGoods.getFlag().equals("7")) {
					/** 该商品无法进行去券贴券操作**/
					return Code.CODE_20041.getRespBase();
				} else if (existGoods.getFlag().equals("1")) {
					// 去券
					existGoods.setFlag("7");
				} else {
					// 贴券
					existGoods.setFlag("1");
					// 当前商品流水需要重算促销
					existGoods.setPopFlag("");
				}
				// calcMode goes back to "0" so the promotion call treats this as a normal edit.
				updateGoodsIn.setCalcMode("0");
			}
			// 9.策略处理,重新计算数量和金额
			if ("0".equals(flag)) { // 修改商品数量
				/** 判断数量合法性 **/
			    if(cacheModel.getMaxSaleGoodsQuantity() > 0) {
					// Quantity must stay within the per-item limit. Negative values are refused
					// only when that limit is positive.
					if(updateGoodsIn.getQty() > cacheModel.getMaxSaleGoodsQuantity() || updateGoodsIn.getQty() < 0){
						/** 已超过参数控制的最大订货数量**/
						return Code.CODE_20042.getRespBase();
					}
				}
				// Grant flag privqt9 "T" forbids lowering a quantity. The list is indexed by
				// flowId - 1, which relies on flowIds running 1..n in list order.
				if("T".equals(cacheModel.getCurGrant().getPrivqt9())) {
					// Reads the current quantity of the same line through its position in the
					// list.
					Goods sg = cacheModel.getGoodsList().get(existGoods.getFlowId()-1);
					if(updateGoodsIn.getQty() < sg.getQty()) {
						/** 参数控制，禁止减少数量**/
						return Code.CODE_20116.getRespBase();
					}
				}
				// 10.校验修改后的数量权限
				RespBase resp = isAllowEditQty(cacheModel,existGoods.getFlowId(),updateGoodsIn.getQty());
				// isAllowEditQty refuses scale, barcode-discount, flag "0" and controlled lines,
				// and fractional quantities on non-weighed goods.
				if (Code.SUCCESS.getIndex() != resp.getRetflag()) { // 商品行不能修改
					return resp;
				}
				//执行修改数量
				cacheModel = posLogicService.EditGoodsQtyBeforeSingle(cacheModel, existGoods.getFlowId(), accreditNo, updateGoodsIn.getQty());
				// A failed quantity edit is mapped to its Code, or to CODE_20090 when the code is
				// unknown.
				if (cacheModel.getCalcResult() == -1){
					String errCode  = "100000";
					if(StringUtils.isNotBlank(cacheModel.getErrCode())) {
						errCode = cacheModel.getErrCode();
					}
					for (Code code :Code.values()){
						if (code.getIndex() == Integer.parseInt(errCode)){
							return code.getRespBase(cacheModel.getErrMsg());
						}
					}
					return Code.CODE_20090.getRespBase(cacheModel.getErrMsg());
				}
				log.info("修改数量结束");
				// The model was replaced, so the edited line is read back from its position.
				existGoods = cacheModel.getGoodsList().get(existGoods.getFlowId()-1);
			}
			// The new price must stay within the per-item money limit and must not be negative.
			if ("1".equals(flag) || "3".equals(flag)) { // 修改成交价
				if(cacheModel.getMaxSaleGoodsMoney() > 0) {
					if (updateGoodsIn.getRefPrice() > cacheModel.getMaxSaleGoodsMoney()) {
						/** 已超过参数控制的最大销售额**/
						return Code.CODE_20043.getRespBase();
					}
				}
		        //销售价不允许为负数
		    	if(updateGoodsIn.getRefPrice() < 0) {
		    		/** 该商品销售价不允许为负数**/
		    		return Code.CODE_20128.getRespBase();
		    	}
			    // flag "3" marks the line as manually priced (popFlag "J").
			    if ("3".equals(flag)) {
			    	log.info("修改成交价,popFlag改为J");
					existGoods.setPopFlag("J"); // 当前修改为手工改价
				}
			    // The edited line object is written back under its guid so the popFlag and
			    // calcMode changes are on the model before pricing.
			    for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
			    	Goods goods = cacheModel.getGoodsList().get(i);
			    	String guid = updateGoodsIn.getGuid();
			    	if(guid.equals(goods.getGuid())) {
			    		log.info("更新goods==>{}",existGoods);
			    		cacheModel.getGoodsList().set(i, existGoods);
			    	}
			    }
				// Reprices the line by flowId. On calcResult -1 the error is mapped as elsewhere,
				// falling back to the raw errCode.
				cacheModel = posLogicService.EditGoodsPriceBeforeSingle(cacheModel, existGoods.getFlowId(), accreditNo,updateGoodsIn.getRefPrice());
				if(-1 == cacheModel.getCalcResult()){
					String errCode  = "100000";
					if(StringUtils.isNotBlank(cacheModel.getErrCode())) {
						errCode = cacheModel.getErrCode();
					}
					for (Code code :Code.values()){
						if (code.getIndex() == Integer.parseInt(errCode)){
							return code.getRespBase(cacheModel.getErrMsg());
						}
					}
					return new RespBase(Integer.parseInt(errCode),cacheModel.getErrMsg(),vo);
				}
				existGoods = cacheModel.getGoodsList().get(existGoods.getFlowId()-1);
				log.info(">>>>existGoods==>{}",JSONObject.toJSONString(existGoods));
			}
			// flag "2"/"4" sets the whole-line price through FixGoodsPriceBeforeSingle after the
			// same money-limit check. flag "4" also marks popFlag "J" and copies the three fd
			// fields when fdmode is given.
			if ("2".equals(flag) || "4".equals(flag)) { // 整个商品行让成交价
			    if(cacheModel.getMaxSaleGoodsMoney() > 0) {
					if (updateGoodsIn.getRefPrice() > cacheModel.getMaxSaleGoodsMoney()) {
						/** 已超过参数控制的最大销售额**/
						return Code.CODE_20044.getRespBase();
					}
				}
				if ("4".equals(flag)) {
					existGoods.setPopFlag("J"); // 当前修改为手工改价
					if(StringUtils.isNotBlank(updateGoodsIn.getFdmode())) {
						existGoods.setFdmode(updateGoodsIn.getFdmode());
						existGoods.setFdresult(updateGoodsIn.getFdresult());
						existGoods.setPopzkfd(updateGoodsIn.getPopzkfd());
					}
				}
				// Fixes the whole-line price by flowId and returns the updated model.
				cacheModel = posLogicService.FixGoodsPriceBeforeSingle(cacheModel, existGoods.getFlowId(), accreditNo,updateGoodsIn.getRefPrice());
			    if(-1 == cacheModel.getCalcResult()){
					String errCode  = "100000";
					if(StringUtils.isNotBlank(cacheModel.getErrCode())) {
						errCode = cacheModel.getErrCode();
					}
					for (Code code :Code.values()){
						if (code.getIndex() == Integer.parseInt(errCode)){
							return code.getRespBase(cacheModel.getErrMsg());
						}
					}
					return new RespBase(Integer.parseInt(errCode),cacheModel.getErrMsg(),vo);
			    }
			    existGoods = cacheModel.getGoodsList().get(existGoods.getFlowId()-1);
			}

			// popMode 1 recalculates only this line remotely and then recomputes totals.
			if(cacheModel.getPopMode() == 1) {
				log.info("开始计算单行!");
				vo.setCacheModel(cacheModel);
				// No promotion details are passed, and only the last boolean is true (the add call
				// uses true, isNeedRefreshBillId, false).
				RespBase<ResqVo> respBase = calcPopRemoteService.calcSinglePopService(session, updateGoodsIn.getCalcMode(), updateGoodsIn.getGuid(), existGoods, vo,
	    				null, false, false, true);
	            if(respBase.getRetflag() != 0) {
	            	return respBase;
	            }
	            ResqVo resqVo = respBase.getData();
	            cacheModel = resqVo.getCacheModel();
	            posLogicCompoment.calcOrderAmount(cacheModel);
			}
			else if(cacheModel.getPopMode() == 2) {
				//计算全单
				String calcMode = "0";
				// popMode 2 recalculates promotions for every line, then recomputes totals.
				List<String> guidList=new ArrayList<>();
				for (Goods goods1 : cacheModel.getGoodsList()) {
					guidList.add(goods1.getGuid());
				}
				// On failure, calcOrderPop returns the model with calcResult -1 and the mapped
				// error.
				cacheModel=calcOrderPop(session,calcMode,cacheModel,vo,guidList);

				if(-1 == cacheModel.getCalcResult()) {
					String errCode = "100000";
					if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
						errCode = cacheModel.getErrCode();
					}
					for (Code code : Code.values()) {
						if (code.getIndex() == Integer.parseInt(errCode)) {
							return code.getRespBase(cacheModel.getErrMsg());
						}
					}
					return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
				}
				//计算金额汇总
				posLogicCompoment.calcOrderAmount(cacheModel);
			}
			else {
				//计算金额汇总
				posLogicCompoment.calcOrderAmount(cacheModel);
			}
	        // Catches a failure left by calcOrderAmount in any branch. Unknown codes fall back to
	        // CODE_20092.
	        if(cacheModel.getCalcResult() == -1) {
				String errCode  = "100000";
				if(StringUtils.isNotBlank(cacheModel.getErrCode())) {
					errCode = cacheModel.getErrCode();
				}
				for (Code code :Code.values()){
					if (code.getIndex() == Integer.parseInt(errCode)){
						return code.getRespBase(cacheModel.getErrMsg());
					}
				}
				/** 商品修改后金额计算错误**/
				return Code.CODE_20092.getRespBase(cacheModel.getErrMsg());
	        }

	        //修改数量后,如果还有固定比率折扣,则进行折扣计算
	        if ("0".equals(updateGoodsIn.getFlag())) {
        		 // Only after a quantity edit: a saved rate below 100 is reapplied. Otherwise a
        		 // positive saved rebate is reapplied as the discount amount (mode 1) when that is
        		 // positive, else as the rebate. Example: tempzkl 90 reapplies 90 to the new
        		 // quantity.
        		 if (ManipulatePrecision.doubleCompare(tempzkl, 100, 2) < 0) {
        			cacheModel = posLogicCompoment.calcGoodsRebateByRate(cacheModel, existGoods.getFlowId(), accreditNo, tempzkl);
        		 } else if (ManipulatePrecision.doubleCompare(tempzr,0, 2) > 0){
	  			 //有折扣金额时按折扣金额进行支值让,否则按固定让利金额
        			 if (ManipulatePrecision.doubleCompare(discamount, 0,2) > 0){
        				 // The extra argument 1 selects the discount-amount form of the rebate.
        				 cacheModel = posLogicCompoment.calcGoodsRebateByAmount(cacheModel, existGoods.getFlowId(), accreditNo, discamount,1);
        			 }else{
			     		 cacheModel = posLogicCompoment.calcGoodsRebateByAmount(cacheModel, existGoods.getFlowId(), accreditNo, tempzr);
        			 }
        		 }
			}
	        // 校验应收金额
			if( cacheModel.getMaxSaleMoney() > 0 && maxBusinessVolume > 0 && cacheModel.getOrder().getOughtPay() > maxBusinessVolume ){
				// The order amount limit is enforced only when both the model's maxSaleMoney and
				// OZ field 4 are positive.
				return Code.CODE_20045.getRespBase();
			}
			// The line is read again by guid because the recalculations replace the model and its
			// lines.
			Goods returnGoods = goodsTransfer.findGoods(updateGoodsIn.getGuid(),cacheModel.getGoodsList());
			// Category properties are taken from the edited line object.
			returnGoods.setCategoryPropertys(existGoods.getCategoryPropertys());
			//订单总让
			if (orderTempZzk != 0) { //订单固定折扣
				// The saved order rate rebate and amount rebate are reapplied over the new totals.
				cacheModel = posLogicCompoment.calcOrderRebateByRate(cacheModel,cacheModel.getCurGrant().getGh(),orderTempZzk);
			}
			if (orderTempZzr != 0) { //订单固定金额折扣
				cacheModel = posLogicCompoment.calcOrderRebateByAmount(cacheModel,cacheModel.getCurGrant().getGh(),orderTempZzr);
			}
			// 将商品编辑记录写入工作日志: 编辑数量，编辑价格，编辑折扣
			double newAmount = returnGoods.getSaleAmount();
			// Work log: price edits log editPrice, flag "2" logs rebate, and quantity edits log
			// only when the amount fell. The amount is old - new, for example 30 - 20 = 10. flag
			// "4" is not logged.
			if("1".equals(flag) || "3".equals(flag)) {
				// 编辑价格	编辑数量	成交金额
				goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.editPrice, existGoods.getQty(),ManipulatePrecision.doubleConvert(oldAmount - newAmount), existGoods.getGoodsName(),existGoods.getGoodsCode());
			}else if("2".equals(flag)) {
				// Logged as a rebate with the same old - new amount.
				goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.rebate, existGoods.getQty(), ManipulatePrecision.doubleConvert(oldAmount - newAmount),existGoods.getGoodsName(), existGoods.getGoodsCode());
			}else if("0".equals(flag) && (oldAmount > newAmount)) {
				// Only a quantity change that lowered the line amount is logged.
				goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.editQty, existGoods.getQty(), ManipulatePrecision.doubleConvert(oldAmount - newAmount),existGoods.getGoodsName(), existGoods.getGoodsCode());
			}
			/** 组装返回对象 */
			UpdateCartGoodsOut out = new UpdateCartGoodsOut();
			out.setOrder(orderTransfer.toOrderForPosSingle(cacheModel));
			// Quantity edits also return the pre-edit line, with saleAmount set to the drop in
			// line amount.
			if("0".equals(flag)) {
				// 修改前的商品行信息
				DelGoodsInfo updateGood = new DelGoodsInfo();
				updateGood.setBarNo(updateGoods.getBarNo());
				updateGood.setGoodsCode(updateGoods.getGoodsCode());
				updateGood.setGoodsDisplayName(updateGoods.getGoodsDisplayName());
				updateGood.setGoodsName(updateGoods.getGoodsName());
				updateGood.setGoodsNo(updateGoods.getGoodsNo());
				updateGood.setQty(updateGoods.getQty());
				updateGood.setSaleAmount(ManipulatePrecision.doubleConvert(oldAmount - newAmount));
				out.setUpdateGood(updateGood);
			}
			// 数量增加时校验门店库存
			if(updateGoods.getQty() < existGoods.getQty() && "N".equals(fkcxs)) {
				// Stock is checked only when quantity rose, parameter 41 is "N", the original line
				// does not allow excess sale and gbmanamode is "1".
				if(0 == updateGoods.getIsExcessSale()) {
					if("1".equals(updateGoods.getGbmanamode())) {
						Set<String> goodsCodes = new HashSet<>();
						goodsCodes.add(existGoods.getGoodsCode());
						// Only this goods code is checked. A failure is returned even though the
						// edit is already in the model.
						RespBase response = searchShopStock(session, cacheModel, goodsCodes);
						if (Code.SUCCESS.getIndex() != response.getRetflag()) { // 商品行不能修改
							return response;
						}
					}
				}
			}
			ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
			return new RespBase(Code.SUCCESS, resqVo, "CHANGEGOODSTIFY");
		}catch (Exception e){
			log.error(e.getMessage());
			e.printStackTrace();
			return Code.CODE_20046.getRespBase(Utils.getLastExceptionMessage(e));
		}
	}


	/**
	 * 商品行是否允许修改
	 * @param cacheModel 订单
	 * @param flowId 商品行号
	 * @param qty 修改后的数量
	 * @return
	 */
	public RespBase isAllowEdit(CacheModel cacheModel, int flowId, double qty) {
		// Always succeeds here. updateCartGoods calls it before any flag-specific checks.
		return new RespBase(Code.SUCCESS);
	}

    /**
     * Deletes one cart line by guid. In mode "0" it enforces the SCHS deletion limits, then
     * recalculates totals, order rebates and promotions. It records the deleted line and its
     * effect on oughtPay and sends a work log. Exceptions become CODE_20057.
     */
    @Override
    public RespBase delCartGoods(ServiceSession session, ResqVo vo) {
        //例行参数校验
        try {
            JSONObject paramsObject = vo.getJsonObject();
            ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
            if (!paramsValidateUtils.validate()) {
                return Code.CODE_20047.getRespBase();
            }
            // Validation failure gives CODE_20047; a missing guid gives 20048 and a missing barNo
            // 20049.
            if (!paramsObject.containsKey("guid") || paramsObject.getString("guid").isEmpty()) {
                return Code.CODE_20048.getRespBase();
            }
            if (!paramsObject.containsKey("barNo") || paramsObject.getString("barNo").isEmpty()) {
                return Code.CODE_20049.getRespBase();
            }
            //转换实体
            DelCartGoodsIn in = new DelCartGoodsIn().transfer(paramsObject);
            // A missing model or goods list is reported as CODE_20050.
            CacheModel cacheModel = vo.getCacheModel();
            if (cacheModel == null || cacheModel.getGoodsList() == null) {
                return Code.CODE_20050.getRespBase();
            }
            // Orders flagged as not editable are refused with their flow number.
            if (!cacheModel.getOrder().getAllowEditGoods()) {
                //删除单品时,检查状态是否可以操作
                return Code.CODE_20051.getRespBase(in.getFlowNo());
            }
            // Both limit checks start enabled and are turned off when SCHS is blank or its values
            // are 0 or less.
            boolean checkRemain = true;
            boolean checkDelNum = true;
            int delNum = 0;
            int remainRow = 0;
            log.info(">>>记录获取系统参数");
            String obj = redisUtil.get(RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo());
            obj = reCacheMode(obj, paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            List<Syspara> syspara = modeDetailsVo.getSyspara();
            // SCHS is "maximum deletions,minimum lines kept". Example: "3,2" allows at most 3
            // deletions per order and refuses a deletion while 2 or fewer lines remain.
            String schs = ModeDetailsVo.getSysParaValue(syspara, "SCHS");
            if (StringUtils.isBlank(schs)) {
                checkRemain = false;
                checkDelNum = false;
            } else {
                //最大删除笔数额--校验
                String[] settings = schs.split(",");

                // Field 0 is the maximum number of deletions and field 1 the minimum number of
                // lines; a missing field stays 0.
                if (settings.length >= 1) {
                    delNum = CastUtil.castInt(schs.split(",")[0]);
                }
                //小于指定行数不能删除
                if (settings.length >= 2) {
                    remainRow = CastUtil.castInt(schs.split(",")[1]);
                }
            }
            // Only mode "0" applies the limits and, at the end, increments the order's deleteNum.
            if ("0".equals(in.getMode())) {
                if (delNum <= 0) {
                    checkDelNum = false;
                }
                //必须大于0行
                if (remainRow <= 0) {
                    checkRemain = false;
                }
                // The order's running deletion count is compared with the maximum.
                if (checkDelNum && cacheModel.getOrder().getDeleteNum() >= delNum) {
                    return Code.CODE_20052.getRespBase();
                }
                //小于指定行数不能删除
                if (checkRemain && cacheModel.getGoodsList().size() <= remainRow) {
                    // The line count before deletion must exceed remainRow.
                    return Code.CODE_20053.getRespBase(remainRow);
                }
            }
            // A guid that finds no line, or a line with an empty guid, gives CODE_20038.
            Goods existGoods = goodsTransfer.findGoods(in.getGuid(), cacheModel.getGoodsList());
            if (existGoods == null || StringUtils.isEmpty(existGoods.getGuid())) {
                return Code.CODE_20038.getRespBase();
            }
            //已关联电子小票,不允许删除
            if (StringUtils.isNotBlank(existGoods.getEBillFlowNo())) {
                // Lines linked to an e-bill flow number cannot be deleted.
                return Code.CODE_20114.getRespBase();
            }
            // 非退货时，不允许删代金券
            if (!SellType.ISBACK(cacheModel.getOrder().getOrderType()) && existGoods.getGoodsType().equals("15")) {
                // Goods type "15" can be deleted only on return orders.
                return Code.CODE_20054.getRespBase();
            }
            // A copy taken before deletion, used to report the deleted line.
            final Goods delGoods = existGoods.deepClone();
            //授权号,未传时取当前授权工号
            String accreditNo = in.getAccreditNo();
            if (StringUtils.isBlank(accreditNo)) {
                accreditNo = cacheModel.getCurGrant().getGh();
            }
            //记录整单临时折扣/折让参数,删除商品后应恢复折扣/折让
            double tempZzk = cacheModel.getOrder().getTempZzk();
            // Saved so the order rate and amount rebates can be reapplied after the line is gone.
            // oldOrderAmout measures the drop in oughtPay.
            double tempZzr = cacheModel.getOrder().getTempZzr();
            double oldOrderAmout = cacheModel.getOrder().getOughtPay();
            boolean isHaveDelCoupon = false;
            boolean isNeedReCalcOrderAdjust = true;
            // checkDel refuses removing the last line that is not type "97" while type "97" lines
            // remain.
            boolean canDel = checkDel(cacheModel, delGoods);
            if (!canDel) {
                return Code.CODE_20115.getRespBase();
            }
            // The hook always succeeds here. An override's failure message is wrapped in CODE_64.
            RespBase respBaseCDCG = canDeleteCartGoods(session, vo, cacheModel, delGoods);

            if (Code.SUCCESS.getIndex() != respBaseCDCG.getRetflag()) {
                return Code.CODE_64.getRespBase(respBaseCDCG.getRetmsg());
            }
            // Lines with a group serial number are removed together with their whole group.
            if (StringUtils.isNotBlank(existGoods.getSGoodsSno())) {
                List<Goods> goodslist = goodsTransfer.delMealGoods(existGoods.getSGoodsSno(), cacheModel.getGoodsList());
                cacheModel.setGoodsList(goodslist);
            } else {
                //不删券逻辑
                if (!existGoods.getGoodsType().equals("99") && !existGoods.getGoodsType().equals("98")) {
                    // Ordinary lines are removed by flowId.
                    log.info(">>>2.记录删除单行");
                    cacheModel = posLogicCompoment.delOneGoods(cacheModel, accreditNo, existGoods.getFlowId());
                } else { // 删券逻辑
                    // Types "99"/"98" are also removed by flowId. Related coupon promotion detail
                    // is then cleared and the adjust discount recalculated, so the later
                    // order-rebate steps are skipped.
                    log.info(">>>3.删券 处理券明细");
                    cacheModel = posLogicCompoment.delOneGoods(cacheModel, accreditNo, existGoods.getFlowId());
                    log.info(">>>4.记录removeAeonCouponPopDetail");
                    cacheModel = posLogicCompoment.removeAeonCouponPopDetail(cacheModel);

                    log.info(">>>5.记录CalcAdjustDiscAfterOrder");
                    cacheModel = posLogicCompoment.calcAdjustDiscAfterOrder(cacheModel);
                    isNeedReCalcOrderAdjust = false;
                }
            }
            // A null model or empty flow number after deletion gives CODE_20055.
            if (cacheModel == null || StringUtils.isEmpty(cacheModel.getFlowNo())) {
                return Code.CODE_20055.getRespBase();
            }

            // The report is built from the copy. Its saleAmount is replaced below by the drop in
            // oughtPay.
            DelGoodsInfo delGood = new DelGoodsInfo();
            delGood.setBarNo(delGoods.getBarNo());
            delGood.setGoodsCode(delGoods.getGoodsCode());
            delGood.setGoodsDisplayName(delGoods.getGoodsDisplayName());
            delGood.setGoodsName(delGoods.getGoodsName());
            delGood.setEnFname(delGoods.getEnFname());
            delGood.setEnSname(delGoods.getEnSname());
            delGood.setGoodsNo(delGoods.getGoodsNo());
            delGood.setQty(delGoods.getQty());
            delGood.setSaleAmount(delGoods.getSaleAmount());


            log.info(">>>6.记录CalcAdjustDiscAfterOrder");
            // Order totals are recalculated. Failures are mapped to their Code, or CODE_20093 when
            // unknown.
            cacheModel = posLogicService.CalcOrderAmountBeforeOrder(cacheModel);
            if (-1 == cacheModel.getCalcResult()) {
                String errCode = "100000";
                if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                    errCode = cacheModel.getErrCode();
                }
                for (Code code : Code.values()) {
                    if (code.getIndex() == Integer.parseInt(errCode)) {
                        return code.getRespBase(cacheModel.getErrMsg());
                    }
                }
                return Code.CODE_20093.getRespBase(cacheModel.getErrMsg());
            }
            if (cacheModel.getGoodsList() == null || cacheModel.getOrder() == null) {
                return Code.CODE_20056.getRespBase();
            }
            //如果原来有整单折扣或者折让，需要进行二次计算
            if (isNeedReCalcOrderAdjust) {
                // Saved order rebates are reapplied unless the coupon path already adjusted the
                // order.
                if (tempZzk != 0) {
                    log.info(">>>7.记录CalcOrderRebateByRateBeforeOrder");
                    cacheModel = posLogicService.CalcOrderRebateByRateBeforeOrder(cacheModel, cacheModel.getCurGrant().getGh(), tempZzk);
                }
                if (tempZzr != 0) {
                    log.info(">>>8.记录CalcOrderRebateByAmountBeforeOrder");
                    cacheModel = posLogicService.CalcOrderRebateByAmountBeforeOrder(cacheModel, cacheModel.getCurGrant().getGh(), tempZzr, 0);
                }
            }
            // popMode 1 recalculates promotions for all remaining lines remotely, then totals.
            if (cacheModel.getPopMode() == 1 && cacheModel.getGoodsList().size() > 0) {
                log.info(">>>9.calcSinglePopAll");
                RespBase<CacheModel> respBase = calcPopRemoteService.calcSinglePopAll(session, "0", cacheModel, false);
                if (respBase.getRetflag()!=0){
                    return respBase;
                }
                cacheModel = respBase.getData();
                log.info(">>>10.记录calcOrderAmount");
                posLogicCompoment.calcOrderAmount(cacheModel);
            } else if (cacheModel.getPopMode() == 2 && cacheModel.getGoodsList().size() > 0) {
                // popMode 2 with lines left runs neither a promotion nor a totals calculation
                // here.
                String s = "0";
            } else {
                // Other modes, and any mode with an empty cart, recompute totals only.
                log.info(">>>11.记录calcOrderAmo0unt");
                posLogicCompoment.calcOrderAmount(cacheModel);
            }
            //如果原来有整单折扣或者折让，需要进行二次计算
            if (isNeedReCalcOrderAdjust) {
                // Adjust discount is recalculated after the totals, except on the coupon path.
                log.info(">>>12.记录CalcAdjustDiscAfterOrder");
                cacheModel = posLogicCompoment.calcAdjustDiscAfterOrder(cacheModel);
            }

            // Only mode "0" deletions count toward the SCHS maximum.
            if ("0".equals(in.getMode())) {
                cacheModel.getOrder().setDeleteNum(cacheModel.getOrder().getDeleteNum() + 1);
            }
            // The reported amount is the drop in oughtPay, for example 100 - 82.5 = 17.5, which
            // includes promotion and rebate effects.
            delGood.setSaleAmount(ManipulatePrecision.doubleConvert(oldOrderAmout - cacheModel.getOrder().getOughtPay()));
            cacheModel.getOrder().setDelGoods(delGood);
            // The deleted-lines list is created on the first deletion and grows by one entry per
            // deletion.
            if (cacheModel.getOrder().getDeletedGoods() == null) {
                cacheModel.getOrder().setDeletedGoods(new ArrayList<DelGoodsInfo>());
            }
            cacheModel.getOrder().getDeletedGoods().add(delGood);

            //计入工作日志
            log.info(">>>13.记录 sendWorkLog");
            // Work log of the deletion with the quantity and the oughtPay drop.
            goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.delGoods, delGood.getQty(), delGood.getSaleAmount(),
                    delGoods.getGoodsName(), delGoods.getGoodsCode());
            log.info(">>>13.记录 sendWorkLog end");

            //输出数据
            BaseOutModel out = new BaseOutModel();
            // Logged with both counts so the response can be compared with the cache.
            OrderForPos order = orderTransfer.toOrderForPosSingle(cacheModel);
            log.info("CacheDeleteNum:" + cacheModel.getOrder().getDeleteNum() + "OutDeleteNum:" + order.getDeleteNum());
            out.setOrder(order);

            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

            return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "CANCELBARCODECERTIFY");
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            return Code.CODE_20057.getRespBase(Utils.getLastExceptionMessage(e));
        }
    }

    /**
     * Type "97" lines can always be deleted. Any other line is refused when it would leave only
     * type "97" lines. Example: two "97" lines and one other line: deleting the other is refused.
     * With no "97" lines the check never refuses.
     */
    private boolean checkDel(CacheModel cacheModel, Goods delGoods) {
        if ("97".equals(delGoods.getGoodsType())) {
            return true;
        }
        List<Goods> goodsList = cacheModel.getGoodsList();
        int qty = 0;
        for (Goods g : goodsList) {
            if ("97".equals(g.getGoodsType())) {
                qty++;
            }
        }
        if (0 != qty && goodsList.size() - qty == 1) {
            return false;
        }
        return true;
    }

    /**
     * Removes a quantity of one goodsNo spread over one or more lines. Whole lines are deleted
     * while the remaining quantity covers them, and the first larger line is reduced. Deletions
     * count toward the maximum taken from the order's SCHS-based settings. Totals, promotions and
     * adjust discount are recalculated, and the deletion is recorded and logged. Exceptions become
     * CODE_20070.
     */
    @Override
    public RespBase delDesignCartGoods(ServiceSession session, ResqVo vo) {
        try {
            JSONObject paramsObject = vo.getJsonObject();
            ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
            if (!paramsValidateUtils.validate()) {
                return Code.CODE_20058.getRespBase();
            }
            // qty and goodsNo must both be present and non-empty.
            if (!(paramsObject.containsKey("qty") && !paramsObject.getString("qty").isEmpty())) {
                return Code.CODE_20059.getRespBase();
            } else if (!(paramsObject.containsKey("goodsNo") && !paramsObject.getString("goodsNo").isEmpty())) {
                return Code.CODE_20060.getRespBase();
            }
            // Negative quantities are refused.
            DelDesignCartGoodsIn in = JSON.toJavaObject(paramsObject, DelDesignCartGoodsIn.class);
            if (in.getQty() < 0) {
                //如果传递的数量为负数
                return Code.CODE_20061.getRespBase();
            }
            // Order, edit permission, delete permission and decimal-quantity rules are checked in
            // that order.
            CacheModel cacheModel = vo.getCacheModel();
            if (cacheModel == null || cacheModel.getGoodsList() == null) {
                //如果缓存不存在或者缓存中的商品为空
                return Code.CODE_20062.getRespBase();
            } else if (!cacheModel.getOrder().getAllowEditGoods()) {
                //订单不允许编辑商品
                return Code.CODE_20063.getRespBase(vo.getCacheModel().getFlowNo());
            } else if ((!"99".equals(cacheModel.getOrder().getPosType()))
                    && (null == cacheModel.getCurGrant().getPrivqx() || "N".equals(cacheModel.getCurGrant().getPrivqx()))) {
                // Unless posType is "99", the current grant must have privqx set to something
                // other than "N"; otherwise CODE_1000 is returned.
                if (null != cacheModel.getCurTempGrant() && StringUtils
                        .isNotEmpty(cacheModel.getCurTempGrant().getGh())) {
                }
                //如果收银员没有删除商品的权限
                return Code.CODE_1000.getRespBase();
            } else if (!cacheModel.getOrder().getSysPara().getDecimalNum() && !ManipulatePrecision
                    .isIntegerForDouble(in.getQty())) {
                //如果不允许小数数量而传递的数量不是整数
                return Code.CODE_20064.getRespBase();
            }
            // All lines with the goodsNo. The rule checks below look only at the first of them.
            List<Goods> existGoods = goodsTransfer.findGoodsByGoodsNo(in.getGoodsNo(), cacheModel.getGoodsList());
            // A first line with scale code values or a barcode discount allows only a quantity of
            // 1. Grouped lines, e-bill lines and flag "0" lines are refused.
            if (existGoods == null || existGoods.size() == 0) {
                //如果商品不存在
                return Code.CODE_20038.getRespBase();
            } else if ((existGoods.get(0).getEWCCodeAmount() > 0 || existGoods.get(0).getEWCCodeNum() > 0)
                    && (in.getQty() != 1)) {
                //如果商品带有EWC码金额或数量且删除数量不为1
                return Code.CODE_20065.getRespBase();
            } else if (StringUtils.isNotBlank(existGoods.get(0).getSGoodsSno())) {
                //该商品属于组合商品(组合标识不为空)
                return Code.CODE_20066.getRespBase();
            } else if (existGoods.get(0).getBarcodeDiscount() > 0 && (in.getQty() != 1)) {
                //如果商品存在扫码折扣且数量不为1
                return Code.CODE_20067.getRespBase();
            } else if (StringUtils.isNotBlank(existGoods.get(0).getEBillFlowNo())) {
                //如果商品带有电子单据流水号
                return Code.CODE_20114.getRespBase();
            } else if (existGoods.get(0).getFlag().equals("0")) {
                //如果商品标识为0
                return Code.CODE_20068.getRespBase();
            }
            // The limits come from the order's sysPara (maxDelNum and minRemainNum). Zero or less
            // disables each.
            boolean checkRemain = true;
            boolean checkDelNum = true;
            double matchQty = 0;
            double delQty = in.getQty();
            // Maximum number of deletions per order; 0 or less disables the check.
            int delNum = cacheModel.getOrder().getSysPara().getMaxDelNum(); //允许删除商品的种类数量
            int remainRow = cacheModel.getOrder().getSysPara().getMinRemainNum(); //每单最少保留商品种类数量
            int existDelNum = cacheModel.getOrder().getDeleteNum();
            // Zero or negative limits switch the corresponding check off.
            if (delNum <= 0) {
                checkDelNum = false;
            }
            if (remainRow <= 0) {
                checkRemain = false;
            }
            // Flow number of a line whose quantity was reduced rather than deleted, or -1.
            int reCalcRowNo = -1;
            // Available quantity: each line counts 1 when the first line carries scale code
            // values, otherwise the line quantities are summed. Example: lines of 2 and 3 give 5,
            // so deleting 6 gives CODE_20069.
            for (Goods g : existGoods) {
                if (existGoods.get(0).getEWCCodeAmount() > 0 || existGoods.get(0).getEWCCodeNum() > 0) {
                    matchQty += 1; //EWC码商品每行按1计
                } else {
                    matchQty += g.getQty();
                }
            }
            // Quantities are compared at 2 decimals. Type "15" goods can be removed only on return
            // orders.
            if (ManipulatePrecision.doubleCompare(matchQty, delQty, 2) < 0) {
                //如果要删除的数量大于订单商品数量
                return Code.CODE_20069.getRespBase();
            } else if (!SellType.ISBACK(cacheModel.getOrder().getOrderType()) && existGoods.get(0).getGoodsType()
                    .equals("15")) {
                //非退货单且商品类型为15
                return Code.CODE_20054.getRespBase();
            }

            // The authorisation number defaults to the current grant's employee number.
            String accreditNo = in.getAccreditNo();
            if (StringUtils.isBlank(accreditNo)) {
                accreditNo = cacheModel.getCurGrant().getGh();
            }
            // Cleared below when the reduced line carries its own rate or rate discount.
            boolean isNeedReCalcOrderAdjust = true;
            DelGoodsInfo delGood = new DelGoodsInfo();
            delGood.setBarNo(existGoods.get(0).getBarNo());
            delGood.setGoodsCode(existGoods.get(0).getGoodsCode());
            delGood.setGoodsDisplayName(existGoods.get(0).getGoodsDisplayName());
            delGood.setGoodsName(existGoods.get(0).getGoodsName());
            delGood.setGoodsNo(existGoods.get(0).getGoodsNo());
            delGood.setQty(delQty);
            delGood.setSaleAmount(existGoods.get(0).getSaleAmount());
            // Used at the end to report the drop in oughtPay.
            double oldOrderAmout = cacheModel.getOrder().getOughtPay();
            // Grouped, scale-code and barcode-discount lines delete one line and stop. Example of
            // the plain case: lines of 2 and 3 with 4 to delete remove the first line (2 left) and
            // reduce the second to 1.
            for (int i = 0; i < existGoods.size(); i++) {
                // A grouped line removes its whole group and stops.
                if (StringUtils.isNotBlank(existGoods.get(i).getSGoodsSno())) {
                    //如果组合标识不为空，使用标识来删除
                    if (checkDelNum && (existDelNum >= delNum)) {
                        return Code.CODE_20052.getRespBase();
                    }
                    List<Goods> goodslist = goodsTransfer
                            .delMealGoods(existGoods.get(i).getSGoodsSno(), cacheModel.getGoodsList());
                    cacheModel.setGoodsList(goodslist);
                    existDelNum++;
                    break;
                } else if (existGoods.get(i).getEWCCodeAmount() > 0 || existGoods.get(i).getEWCCodeNum() > 0) {
                    //如果商品带有EWC码金额或数量
                    if (checkDelNum && (existDelNum >= delNum)) {
                        return Code.CODE_20052.getRespBase();
                    }
                    cacheModel = posLogicCompoment
                            .delOneGoods(cacheModel, accreditNo, existGoods.get(i).getFlowId());
                    existDelNum++;
                    break;
                } else if (existGoods.get(0).getBarcodeDiscount() > 0) {
                    if (checkDelNum && (existDelNum >= delNum)) {
                        return Code.CODE_20052.getRespBase();
                    }
                    cacheModel = posLogicCompoment
                            .delOneGoods(cacheModel, accreditNo, existGoods.get(i).getFlowId());
                    existDelNum++;
                    break;
                } else if (ManipulatePrecision.doubleCompare(existGoods.get(i).getQty(), delQty, 2) <= 0) {
                    //如果该行商品数量不大于待删除数量，整行删除
                    if (checkDelNum && (existDelNum >= delNum)) {
                        // Every deleted line counts against the maximum; reducing a quantity does
                        // not count.
                        return Code.CODE_20052.getRespBase();
                    }
                    // The quantity still to delete shrinks by the deleted line's quantity.
                    delQty = ManipulatePrecision.doubleConvert(delQty - existGoods.get(i).getQty());
                    //订单数量减为0的时候，使用删除商品的方式进行操作
                    cacheModel = posLogicCompoment.delOneGoods(cacheModel, accreditNo, existGoods.get(i).getFlowId());
                    existDelNum++;
                } else {
                    //如果该行商品数量大于待删除数量，从该行数量中减去待删除数量
                    log.info("reCalcRowNo" + existGoods.get(i).getFlowId() + "zrAmout" + cacheModel.getGoodsList()
                            .get(existGoods.get(i).getFlowId() - 1).getTempZrDiscount());
                    // The line's rate and rebate are saved and written back after the quantity
                    // edit, so they survive on the reduced line.
                    double tempZkl = existGoods.get(i).getTempZkl();
                    double tempZr = existGoods.get(i).getTempZrDiscount();
                    // The grant's card number is passed as the authorisation argument.
                    cacheModel = posLogicService
                            .EditGoodsQtyBeforeSingle(cacheModel, existGoods.get(i).getFlowId(),
                                    cacheModel.getCurGrant().getCardno(),
                                    ManipulatePrecision.doubleConvert(existGoods.get(i).getQty() - delQty));
                    // Both values are restored on the line at flowId - 1.
                    cacheModel.getGoodsList().get(existGoods.get(i).getFlowId() - 1).setTempZkl(tempZkl);
                    cacheModel.getGoodsList().get(existGoods.get(i).getFlowId() - 1).setTempZrDiscount(tempZr);

                    // Remembered so the adjust-discount decision below can inspect the reduced
                    // line.
                    reCalcRowNo = existGoods.get(i).getFlowId();
                    log.info("reCalcRowNo" + existGoods.get(i).getFlowId() + "zrAmout" + cacheModel.getGoodsList()
                            .get(existGoods.get(i).getFlowId() - 1).getTempZrDiscount());
                    break;
                }
            }

            // A null model or empty flow number gives CODE_20055.
            if (cacheModel == null || StringUtils.isEmpty(cacheModel.getFlowNo())) {
                return Code.CODE_20055.getRespBase();
            } else if (checkRemain && cacheModel.getGoodsList().size() < remainRow) {
                // After deletion, a line count below the minimum gives CODE_20053.
                return Code.CODE_20053.getRespBase(remainRow);
            }
            // Totals are recalculated. Failures are mapped to their Code, or CODE_20093 when
            // unknown.
            cacheModel = posLogicService.CalcOrderAmountBeforeOrder(cacheModel);
            if (cacheModel.getCalcResult() == -1) {
                String errCode = "100000";
                if (cacheModel.getErrCode().length() > 0) {
                    errCode = cacheModel.getErrCode();
                }
                for (Code code : Code.values()) {
                    if (code.getIndex() == Integer.parseInt(errCode)) {
                        return code.getRespBase(cacheModel.getErrMsg());
                    }
                }
                //未识别的错误信息
                return Code.CODE_20093.getRespBase(cacheModel.getErrMsg());
            }
            if (cacheModel == null || cacheModel.getGoodsList() == null || cacheModel.getOrder() == null) {
                //删除商品失败
                return Code.CODE_20056.getRespBase();
            }
            // popMode 1 recalculates promotions remotely for all remaining lines, then totals.
            if (cacheModel.getPopMode() == 1 && cacheModel.getGoodsList().size() > 0) {
                //如果促销模式为1且有商品明细
                RespBase<CacheModel> respBase = calcPopRemoteService
                        .calcSinglePopAll(session, "0", cacheModel, false);
                if (respBase.getRetflag() != 0) {
                    return respBase;
                }
                cacheModel = respBase.getData();
                posLogicCompoment.calcOrderAmount(cacheModel);
            } else if (cacheModel.getPopMode() == 2 && cacheModel.getGoodsList().size() > 0) {
                // popMode 2 with lines left recalculates nothing here. It only decides whether the
                // adjust discount is rerun.
                String couponStr = "0";
                // A reduced line with a rate other than 100, or a positive rate discount, keeps
                // its own adjustment, so the order adjust discount is not rerun.
                if (reCalcRowNo != -1) {
                    if (cacheModel.getGoodsList().get(reCalcRowNo - 1).getTempZkl() != 100) {
                        isNeedReCalcOrderAdjust = false;
                    } else if (cacheModel.getGoodsList().get(reCalcRowNo - 1).getTempZkDiscount() > 0) {
                        isNeedReCalcOrderAdjust = false;
                    }
                }
            } else {
                if (reCalcRowNo != -1) {
                    if (cacheModel.getGoodsList().get(reCalcRowNo - 1).getTempZkl() != 100) {
                        isNeedReCalcOrderAdjust = false;
                    } else if (cacheModel.getGoodsList().get(reCalcRowNo - 1).getTempZkDiscount() > 0) {
                        isNeedReCalcOrderAdjust = false;
                    }
                }
                // Totals are recomputed after the same check for other modes and for an empty
                // cart.
                posLogicCompoment.calcOrderAmount(cacheModel);
            }
            // The order-level adjust discount is recalculated unless the reduced line kept its
            // own.
            if (isNeedReCalcOrderAdjust) {
                cacheModel = posLogicCompoment.calcAdjustDiscAfterOrder(cacheModel);
            }
            if (cacheModel.getCalcResult() == -1) {
                String errCode = "100000";
                if (cacheModel.getErrCode().length() > 0) {
                    errCode = cacheModel.getErrCode();
                }
                for (Code code : Code.values()) {
                    if (code.getIndex() == Integer.parseInt(errCode)) {
                        return code.getRespBase(cacheModel.getErrMsg());
                    }
                }
                //未识别的错误信息
                return Code.CODE_20093.getRespBase(cacheModel.getErrMsg());
            }
            // The updated deletion counter is stored on the order.
            cacheModel.getOrder().setDeleteNum(existDelNum);
            // The reported amount is the drop in oughtPay, as in delCartGoods.
            delGood.setSaleAmount(ManipulatePrecision.doubleConvert(oldOrderAmout - cacheModel.getOrder().getOughtPay()));
            cacheModel.getOrder().setDelGoods(delGood);
            if (cacheModel.getOrder().getDeletedGoods() == null) {
                cacheModel.getOrder().setDeletedGoods(new ArrayList<DelGoodsInfo>());
            }
            cacheModel.getOrder().getDeletedGoods().add(delGood);
            goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.delGoods, delGood.getQty(),
                    delGood.getSaleAmount(), delGood.getGoodsName(), delGood.getGoodsCode());
            BaseOutModel out = new BaseOutModel();
            OrderForPos order = orderTransfer.toOrderForPosSingle(cacheModel);
            out.setOrder(order);
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            return new RespBase<>(Code.SUCCESS, resqVo, "DELGOODSBYGOODSNO");
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            return Code.CODE_20070.getRespBase(Utils.getLastExceptionMessage(e));
        }
    }

    /**
     * Builds a return order from the lines selected out of the original receipt (returnGoodsList).
     * Lines are matched by guid, partial quantities are prorated, and the new lines replace the
     * goods list. For unpaid deposit sales the deposit payment is carried over, then totals and
     * balance are recalculated. There is no try/catch here, so exceptions reach the caller.
     */
    @Override
    public RespBase confirmSalesReturn(ServiceSession session, ResqVo vo) {
        // Parameters are validated before the body is converted to ConfirmSaleReturnIn.
        JSONObject paramsObject = vo.getJsonObject();
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_20071.getRespBase();
        }

        ConfirmSaleReturnIn confirmSalesReturnIn = JSON.parseObject(paramsObject.toJSONString(),
                ConfirmSaleReturnIn.class);

        // orderGoods are the original receipt's lines and selectGoods the lines chosen for return;
        // both are compared by count and guid below.
        CacheModel cacheModel = vo.getCacheModel();
        //退货传入信息
        List<Goods> orderGoods = cacheModel.getReturnGoodsList();
        List<Goods> selectGoods = confirmSalesReturnIn.getGoodsList();
        List<Goods> returnGoods = new ArrayList<>();
        double refundAmount = 0;
        int i = 0;

        //前置单未支付尾款，不允许选择部分商品退货
        if (cacheModel.getOrder().isDepositSale()
                && !cacheModel.getOrder().isTailMoneyPay()
                && orderGoods.size() != selectGoods.size()) {
            // Deposit sale without tail payment: every line must be selected. Only line counts are
            // compared.
            return Code.CODE_20129.getRespBase();
        }
        //已支付尾款且原单状态不为7的前置单，只能整单退货
        if (cacheModel.getOrder().isDepositSale()
                && cacheModel.getOrder().isTailMoneyPay()
                && cacheModel.getOrder().getOriginOrderState() != 7
                && orderGoods.size() != selectGoods.size()) {
            // Deposit sale with tail payment whose original state is not 7: again every line must
            // be selected.
            return Code.CODE_20130.getRespBase();
        }
        //原单状态为7且物流状态为16或1时，不允许部分退货
        if (cacheModel.getOrder().getOriginOrderState() == 7 && (cacheModel.getOrder().getOriginLogisticsState() == 16 || cacheModel.getOrder().getOriginLogisticsState() == 1)
                && orderGoods.size() != selectGoods.size()) {
            // Original state 7 with logistics state 16 or 1: every line must be selected.
            return Code.CODE_20072.getRespBase();
        }
        //空订订单只允许整单退货
        if ("KD4".equals(cacheModel.getOrder().getOrderType())) {
            // Order type "KD4" needs every line and, per guid, the full original quantity.
            if (orderGoods.size() != selectGoods.size()) {
                return Code.CODE_60023.getRespBase("空订订单只允许整单退货");
            }

            //空订订单整单退货数量也需要相同
            for (Goods goodsA : selectGoods) {
                // Selected and original lines are paired by guid to compare quantities.
                for (Goods goodsB : orderGoods) {
                    if (goodsB.getGuid().equals(goodsA.getGuid())) {
                        if (goodsA.getQty() != goodsB.getQty()) {
                            return Code.CODE_60023.getRespBase("空订订单只允许整单退货");
                        }
                    }
                }
            }
        }

        // For each selected line only the first original line with the same guid is used, because
        // of the break at the end.
        for (Goods goodsA : selectGoods) {
            for (Goods goodsB : orderGoods) {
                if (goodsB.getGuid().equals(goodsA.getGuid())) {
                    //可退数量不大于0时不允许退货
                    if (goodsB.getAllowReturnCopies() <= 0) {
                        // A line with no returnable quantity left refuses the whole request and
                        // reports its code and allowance.
                        return Code.CODE_20073.getRespBase(goodsB.getGoodsCode(), goodsB.getAllowReturnCopies());
                    }

                    //初始化商品
                    Goods goods = new Goods();
                    // Rounding mode for the prorated amounts, derived from the line's prcutMode.
                    String precisionMode = DataExchageUtils.exchangePrecisionMode(goodsB.getPrcutMode());

                    // Order type "2" keeps the promotion information and moves the adjust discount
                    // into the temporary rebate. Other types copy the line without promotion
                    // information.
                    if ("2".equals(cacheModel.getOrder().getOrderType())) {
                        goods = goodsB.deepClone();
                        goods.setTempZrDiscount(goods.getAdjustDiscountValue());
                    } else {
                        goods = goodsB.deepCloneWithOutPopInfo();
                    }

                    //获取系统参数
                    log.info(">>>记录获取系统参数");
                    // Settings are read once per matched line, because this happens inside the
                    // loop.
                    String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
                    //如果缓存信息不存在或者去获取其中数据为空，那么直接重新获取模式信息
                    obj = reCacheMode(obj, paramsObject);

                    ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
                    List<Syspara> syspara = modeDetailsVo.getSyspara();

                    // JYMS decides below whether the temporary category is the article code or the
                    // category code.
                    String jyms = ModeDetailsVo.getSysParaValue(syspara, "JYMS");

                    String artCode = "";
                    String serchType = "1";
                    GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
                    getGoodsDetailIn.setEntId(cacheModel.getOrder().getEntId());
                    getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
                    getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
                    getGoodsDetailIn.setCode(goods.getBarNo());
                    getGoodsDetailIn.setSearchType(serchType);
                    getGoodsDetailIn.setOrgCode(goods.getOrgCode());
                    getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
                    getGoodsDetailIn.setOrderType(cacheModel.getOrder().getOrderType());

                    if (vo.getJsonObject().containsKey("splitCode")) {
                        getGoodsDetailIn.setSplitCode(vo.getJsonObject().getString("splitCode"));
                    }

                    // When the hook succeeds (always, here), the goods are looked up again by
                    // barNo for tax rate, brand, category and article code. A failed lookup
                    // refuses the return with CODE_20131.
                    if (Code.SUCCESS.getIndex() == this.needFindMDMconfirmSalesReturn(session, vo, cacheModel).getRetflag()) {
                        ServiceResponse resp = searcheSaleGoodsDetails(session, (JSONObject) JSON.toJSON(getGoodsDetailIn));
                        log.info("searcheSaleGoodsDetails==>{}", JSONObject.toJSONString(resp));
                        if (!"0".equals(resp.getReturncode())) {
                            return Code.CODE_20131.getRespBase();
                        }

                        // A response without goods leaves artCode empty and keeps the copied tax,
                        // brand and category.
                        GetGoodsDetailOut goodsDetailOut = JSON.parseObject(JSON.toJSONString(resp.getData()), GetGoodsDetailOut.class);

                        if (goodsDetailOut.getGoods() != null && goodsDetailOut.getGoods().size() > 0) {
                            GoodsInfo goodsInfo = goodsDetailOut.getGoods().get(0);
                            artCode = goodsInfo.getArtCode();
                            goods.setOutputTax(goodsInfo.getOutputTax());//设置商品税率
                            goods.setBrandCode(goodsInfo.getBrandCode());
                            goods.setCategoryCode(goodsInfo.getCategoryCode());
                        }
                    }

                    // artCode is always set, to the looked-up value or "".
                    goods.setArtCode(artCode);
                    //参数JYMS为1时按货号归类，否则按品类
                    if ("1".equals(jyms)) {
                        // JYMS "1" groups by article code, otherwise by category code.
                        goods.setTempCategory(goods.getArtCode());
                    } else {
                        goods.setTempCategory(goods.getCategoryCode());
                    }

                    //若原单为电子发票的话进行设置电子发票流水号
                    if (cacheModel.getOrder().getHasEbill() == 1 && StringUtils.isNotBlank(cacheModel.getOrder().getEBillFlowNo())) {
                        // Lines of an e-bill receipt carry its flow number.
                        goods.setEBillFlowNo(cacheModel.getOrder().getEBillFlowNo());
                    }

                    //记录小票原流水id
                    goods.setOriginalFlowId(goodsB.getFlowId());
                    // The original flowId is kept for reference, while new flowIds run from 1 in
                    // selection order.
                    if (goods.getOriginalFlowId() != null) {
                        log.info("===={}==goods.OriginalFlowId=============>{}", goods.getGoodsCode(), goods.getOriginalFlowId());
                    }

                    //修改流水号
                    i = i + 1;
                    // New line numbers start at 1 in the order lines are selected.
                    goods.setFlowId(i);

                    /**原单状态为7且物流状态为16或1时，部分退货的退货数量须等于可退数量*/
                    if (goodsA.getQty() != goods.getAllowReturnCopies() && cacheModel.getOrder().getOriginOrderState() == 7
                            && (cacheModel.getOrder().getOriginLogisticsState() == 16 || cacheModel.getOrder().getOriginLogisticsState() == 1)
                            && orderGoods.size() != selectGoods.size()) {
                        // In the state-7 logistics case with a partial selection, each quantity
                        // must equal its returnable quantity.
                        return Code.CODE_20075.getRespBase();
                    }

                    //防止传入数量大于可退数量
                    if (goodsA.getQty() > goods.getAllowReturnCopies()) {
                        // A quantity above the returnable quantity is refused with the guid,
                        // requested and allowed values.
                        return Code.CODE_20076.getRespBase(goods.getGuid(), goodsA.getQty(), goods.getAllowReturnCopies());
                    }

                    //退货数量不等于购买数量，说明为部分退货
                    if (goods.getQty() != goodsA.getQty()) {
                        // A quantity below the original makes this a partial return, so
                        // isAllReturn is cleared.
                        if (cacheModel.getOrder().getIsAllReturn()) {
                            cacheModel.getOrder().setIsAllReturn(false);
                        }

                        //按退货数量比例计算销售金额
                        goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(goods.getSaleValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));//销售金额

                        /**
                         * 本次退货数量因涉及优惠分摊比例，因此需要重新计算优惠比例
                         */
                        goods.setCouponValue(ManipulatePrecision.getDetailOverFlow(goods.getCouponValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));//券折扣
                        // Every amount is scaled by returned / original quantity and rounded.
                        // Example: popDiscount 12 on qty 3 with 1 returned gives 4. The total
                        // discount is then rebuilt by CountZZK from the scaled parts.
                        goods.setPopDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getPopDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));//活动折扣
                        goods.setAdjustDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getAdjustDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));//调价折扣
                        goods.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getCustomDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));//会员折扣
                        goods.setMealDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getMealDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));

                        goods.setPayDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getPayDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));//支付折扣
                        goods.setStudentCardDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getStudentCardDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));//学生卡折扣
                        //重新计算总优惠
                        goods.setTotalDiscountValue(CountZZK.getZZK(goods));
                    }

                    //计算当前金额
                    goods.setSaleAmount(ManipulatePrecision.getDetailOverFlow(goods.getSaleValue() - goods.getTotalDiscountValue(), precisionMode));

                    //实际优惠金额
                    goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
                    //修改数量
                    goods.setQty(goodsA.getQty());

                    // The return line is saleValue - totalDiscount after scaling, with the real
                    // discount excluding the no-discount part, and its quantity is set to the
                    // returned quantity.
                    returnGoods.add(goods);
                    // refundAmount is checked against the grant's return limit after the loop.
                    refundAmount += goods.getSaleAmount();

                    break;
                }
            }
        }
        //退货金额不能超过当前授权的退货限额
        if (cacheModel.getOrder().getOrderType() != null
                && !cacheModel.getOrder().getOrderType().equals("2")
                && refundAmount > cacheModel.getCurGrant().getPrivthje()) {
            // Except for order type "2", the refund total may not exceed the grant's privthje
            // limit; a null order type skips this check.
            return Code.CODE_20077.getRespBase();
        }

        //退货商品数与小票商品数不一致时，不是整单退货
        if (cacheModel.getOrder().getIsAllReturn()) {
            // Fewer returned lines than on the receipt also clears isAllReturn. The goods list is
            // then replaced by the return lines, dropping everything unselected.
            if (returnGoods.size() != orderGoods.size()) {
                cacheModel.getOrder().setIsAllReturn(false);
            }
        }

        //退货商品列表
        cacheModel.setGoodsList(returnGoods);

        //如果是前置单且尾款未支付，需要把定金自动带出来
        //获取系统参数预售退单抵扣方式
        if (cacheModel.getOrder().isDepositSale() && !cacheModel.getOrder().isTailMoneyPay()) {
            // For an unpaid deposit sale, the WKFS parameter names the deposit pay code; a missing
            // value gives CODE_20132.
            String wkPayCode = "";
            String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
            List<Syspara> sysparaOut = modeDetailsVo.getSyspara();
            String paraValue = "";
            // WKFS is read from the cached settings; blank or missing refuses the return.
            paraValue = ModeDetailsVo.getSysParaValue(sysparaOut, "WKFS");
            if (null == paraValue || "".equals(paraValue)) {
                return Code.CODE_20132.getRespBase();
            } else {
                wkPayCode = paraValue.trim();
            }

            // Only when no payment exists yet, each original payment with that code is cloned with
            // a new puid and the next row number, marked auto-delete-only and successful.
            if (cacheModel.getPayments().size() == 0) {
                for (Payment p : cacheModel.getReturnPayments()) {
                    if (p.getPayCode().equals(wkPayCode)) {
                        // The clone keeps the original payment's amount fields; the lines below
                        // set the new identity and flags.
                        Payment newp = (Payment) p.clone();
                        newp.setPuid(String.valueOf(UniqueID.getUniqueID()));
                        // Row numbers start at 1 and follow the current payment count.
                        newp.setRowno(cacheModel.getPayments().size() + 1);//设置支付方式rowno,从1开始顺序
                        newp.setIsAutoDelOnly(true);
                        newp.setIsSuccess(true);
                        cacheModel.getPayments().add(newp);
                    }
                }
            }
        }

        //计算金额退货所产生的实际的支付金额
        posLogicCompoment.calcOrderAmount(cacheModel);

        // 计算余额
        posLogicCompoment.calcPayBalance(cacheModel);
        // Totals and payment balance are recalculated. A failure then gives CODE_20078 with the
        // model's message.
        if (cacheModel.getCalcResult() == -1) {
            return Code.CODE_20078.getRespBase(cacheModel.getErrMsg());
        }

        // The requested order type replaces the order's type only when it is a return type.
        if (null != confirmSalesReturnIn.getOrderType() && SellType.ISBACK(confirmSalesReturnIn.getOrderType())) {
            cacheModel.getOrder().setOrderType(confirmSalesReturnIn.getOrderType());
        }

        //判断会员信息是否存在
        if (null != cacheModel.getOrder().getConsumersData() && StringUtils.isNotBlank(cacheModel.getOrder().getConsumersData().getConsumersCard())) {
            // With a member card on the order, the loginMemberForRefund hook may replace the
            // model.
            log.info("开始校验会员信息");
            cacheModel = loginMemberForRefund(session, vo, cacheModel);
        }

        log.info("goodslist4>>>>>>>>>>" + JSONObject.toJSONString(cacheModel.getGoodsList()));
        // The response carries the rebuilt return order.
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPosSingle(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase(Code.SUCCESS, resqVo,
                "FINISHBACKSALE");
    }

    //会员退货处理
    public CacheModel loginMemberForRefund(ServiceSession session, ResqVo vo, CacheModel cacheModel) {
        // Returns the model unchanged here.
        return cacheModel;
    }

    /**
     * 从MDM获取商品详情
     *
     * @param session
     * @param paramsObject
     */
    @Override
    public RespBase getGoodsFromMDM(ServiceSession session, JSONObject paramsObject) {
        // Direct wrapper around searcheSaleGoodsDetails: a non-"0" return code gives FAIL with the
        // response data, any exception CODE_20079.
        try {
            ServiceResponse response = searcheSaleGoodsDetails(session, paramsObject);
            if (!"0".equals(response.getReturncode())) {
                return new RespBase(Code.FAIL, response.getData());
            }
            return new RespBase(Code.SUCCESS, response.getData());
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            return Code.CODE_20079.getRespBase();
        }
    }

    /**
     * Looks up goods rows and converts them to GoodsInfo, or returns null for no rows, a failed
     * lookup or an exception. guCode is copied into goodsUid on each row. Callers pass a fresh
     * JSON copy of the request, because searcheSaleGoodsDetails changes and may clear the object
     * it receives.
     */
    protected List<GoodsInfo> GetGoodsInfo(GetGoodsDetailIn in, ServiceSession session, String cmjy) {
        try {
            ServiceResponse resp = searcheSaleGoodsDetails(session, (JSONObject) JSON.toJSON(in));
            log.info("searcheSaleGoodsDetails response==>{}", JSONObject.toJSONString(resp));
            // Only a "0" return code is read. A success without rows also returns null, without a
            // retry.
            if (null != resp && "0".equals(resp.getReturncode())) {
                GetGoodsDetailOut getGoodsDetailOut = JSONObject.parseObject(JSONObject.toJSONString(resp.getData()), GetGoodsDetailOut.class);
                List<GoodsInfo> goodsInfos = getGoodsDetailOut.getGoods();
                if (null != goodsInfos && goodsInfos.size() > 0) {
                    for (GoodsInfo goodsInfo : goodsInfos) {
                        // Each row's goodsUid is filled from its guCode.
                        goodsInfo.setGoodsUid(goodsInfo.getGuCode());
                    }
                    return goodsInfos;
                } else {
                    return null;
                }
            } else {
                //CMJY为6且商品码以0开头时，去掉前导0后重新查询
                if ("6".equals(cmjy) && in.getCode().startsWith("0")) {
                    // After a failed lookup with CMJY "6", every leading zero is stripped and the
                    // lookup repeated. Example: "000123" becomes "123". The retry cannot strip
                    // again, so the recursion ends after one level.
                    log.info("商品为0开头,重新查询一遍");
                    // Removes one leading "0" per pass until none is left.
                    while (true) {
                        if (in.getCode().startsWith("0")) {
                            in.setCode(in.getCode().replaceFirst("0", ""));
                        } else {
                            break;
                        }
                    }
                    // The retry keeps the same session and cmjy.
                    return GetGoodsInfo(in, session, cmjy);
                }
                return null;
            }
        } catch (Exception e) {
            // Exceptions are logged and turn into null, so callers see them as "not found".
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            log.info("查询商品异常", e);
            return null;
        }
    }

    /**
     * 根据条码规则解析条码
     *
     * @param codeMode 条码模式
     * @param barNo    商品条码
     * @return
     */
    public AnalyzeBarcodeDef analyzeCodeInfo(int codeMode, String barNo, String calcMode) {
        // Parses a code according to codeMode and fills an AnalyzeBarcodeDef. Modes 2 and 3 set
        // priceMode 2 and unpack 24-character discount codes. Mode 2 then continues as mode 1,
        // which rewrites codes of 12, 13 (prefix "210"), 4, 5 and 7 characters. Other lengths and
        // modes return the code as given.
        AnalyzeBarcodeDef out = new AnalyzeBarcodeDef();
        String barCodeNo = barNo;

        out.setOriginalBarNo(barCodeNo);
        out.setBarNo(barCodeNo);
        out.setBarNoMode(codeMode);
        out.setPriceMode(0);//默认为0，不进行弹框

        // Modes 2 and 3 mark the result as a discounted-price code, priceMode 2.
        if (codeMode == 2 || codeMode == 3) {
            out.setPriceMode(2);
            // A 24-character code starting with "92" carries a discount. Index 3 must equal the
            // check value computed over characters 4-9, and the last character the check value
            // over the whole code. charAt(n) - 0x30 turns a digit character into its value.
            if (barCodeNo.length() == 24 && barCodeNo.startsWith("92")) {
                // The check value computed from characters 4-9 must equal the digit at index 3.
                if (barCodeNo.charAt(3) - 0x30 != Convert.convertProfitPriceCheckNum(barCodeNo.substring(4, 10))) {
                    out.setValidate(false);
                    return out;
                }
                // The last digit must equal the check value computed over the whole code.
                if (Convert.convertProfitCheckNum(barCodeNo) != barCodeNo.charAt(barNo.length() - 1) - 0x30) {
                    out.setValidate(false);
                    return out;
                }

                // The character at index 2 selects disMode 1, 2 or 3. Any other character leaves
                // disMode at its default.
                char flag = barCodeNo.charAt(2);
                if (flag == '1') {
                    out.setDisMode(1);
                } else if (flag == '2') {
                    out.setDisMode(2);
                } else if (flag == '3') {
                    out.setDisMode(3);
                }
                // Characters 4-9 divided by 100 give disValue, for example "001250" gives 12.5.
                // Characters 10-22 are the 13-character goods code.
                out.setDisValue(ManipulatePrecision.doubleConvert(CastUtil.castDouble(barCodeNo.substring(4, 10)) / 100.0, 2, 1));
                // The 13 characters after the discount block are kept as the goods code.
                out.setBarNo(barCodeNo.substring(10, 23));//提取商品码

                barCodeNo = barCodeNo.substring(10, 23);
            }
            //金额码转换成普通货号一样处理
            if (codeMode == 2) {
                // Mode 2 goes on through the mode 1 rewriting. Mode 3 stops here.
                codeMode = 1;
            }
        }

        // Mode 1 rewrites by code length.
        if (codeMode == 1) {
            // A 12-character code gains a leading "0" and skips scale parsing.
            if (barCodeNo.length() == 12) {
                //商品条码为12位的时候就补上一个数字零
                out.setBarNo("0" + barCodeNo);
                out.setIsNeedFindDzc(false);
            } else if (barCodeNo.length() == 13 && barCodeNo.startsWith("210")) {
                //13位且以210开头的条码转换商品码
                out.setBarNo(CastUtil.castAeonGoodsCode(barCodeNo));
                // Codes of 13 characters starting "210" are converted by CastUtil and also skip
                // scale parsing.
                out.setIsNeedFindDzc(false);
            } else if (barCodeNo.length() == 4) {
                //4位码前补99后转换商品码
                out.setBarNo(CastUtil.castAeonGoodsCode("99" + barCodeNo));
                // 4-character codes get "99" in front and 5-character codes are used as they are
                // before the CastUtil conversion. Both set priceMode 1 unless the price is being
                // typed (calcMode "2"), which replaces a priceMode 2 set above.
                if (!"2".equals(calcMode)) {
                    out.setPriceMode(1);
                }
            } else if (barCodeNo.length() == 5) {
                //5位码转换商品码
                out.setBarNo(CastUtil.castAeonGoodsCode(barCodeNo));
                // 5-character codes follow the same priceMode rule as 4-character codes.
                if (!"2".equals(calcMode)) {
                    out.setPriceMode(1);
                }
            } else if (barCodeNo.length() == 7) {
                //7位码去掉前导0
                out.setBarNo(barCodeNo.replaceFirst("^0*", ""));
            }
        }

        // validate, isNeedFindDzc and the discount fields keep their defaults unless a branch
        // above set them.
        return out;
    }

    /**
     * 收货员营业员范围校验
     *
     * @param operuser
     * @param mode
     * @param gzInfo
     * @return
     */
    public boolean checkYyyRange(OperUser operuser, String mode, String gzInfo) {
        // Returns true when there is no card number, no group list or "ALL", mode "N" or "A", or
        // any mode other than "Y". Mode "Y" needs a blank-free gzInfo sharing at least one comma
        // entry with the assistant's groups. Example: groups "A1,B2" and gzInfo "B2" give true.
        // Any exception gives false.
        try {
            if (StringUtils.isBlank(operuser.getCardno())) {
                return true;
            }
            if (StringUtils.isBlank(operuser.getYyygz()) || "ALL".equals(operuser.getYyygz())) {
                return true;
            }
            // Modes "N" and "A" never restrict.
            if ("N".equals(mode)) {
                return true;
            }

            if ("A".equals(mode)) {
                return true;
            }

            // The assistant's groups are the comma entries of yyygz.
            String[] yyygzInfo = operuser.getYyygz().split(",");
            if (0 == yyygzInfo.length) {
                return true;
            }

            // Only mode "Y" compares groups; a blank gzInfo is refused.
            if ("Y".equals(mode)) {
                if (StringUtils.isBlank(gzInfo)) {
                    //如果柜组为空，说明为收银岗，无柜组
                    return false;
                }

                // Both lists are comma-split and the first exact match passes.
                String[] gzStr = gzInfo.split(",");
                for (String gz : gzStr) {
                    for (String yyygz : yyygzInfo) {
                        if (gz.equals(yyygz)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 柜组范围
     */
    public boolean checkGzRange(GoodsInfo goods, String mode, List<String> gzInfo, String sqmode) {
        // Range check by authorisation mode. sqmode "1" compares orgCode and sqmode "3"
        // categoryCode with the list, and an empty list passes in both. Other modes always pass.
        // Any exception, such as a null list, gives false.
        try {
            // Under sqmode "1", work-group mode "N" passes every row.
            if ("1".equals(sqmode)) {
                if ("N".equals(mode)) {
                    return true;
                }

                if (gzInfo.size() == 0) {
                    return true;
                }

                if (gzInfo.contains(goods.getOrgCode())) {
                    return true;
                }
                return false;
            } else if ("3".equals(sqmode)) {
                // sqmode "3" ignores the work-group mode.
                if (gzInfo.size() == 0) {
                    return true;
                }

                if (!gzInfo.contains(goods.getCategoryCode())) {
                    return false;
                }
                return true;
            }
            // Any other authorisation mode passes every row.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * String form: mode "N" or a blank list passes, otherwise one comma entry must equal the
     * goods' orgCode exactly.
     */
    public boolean checkGzRange(GoodsInfo goods, String mode, String gzInfo) {
        try {
            if ("N".equals(mode)) {
                return true;
            }

            if (StringUtils.isBlank(gzInfo)) {
                return true;
            }

            // Exact comparison, so "12" does not match "112".
            String[] gzStr = gzInfo.split(",");
            for (String gz : gzStr) {
                if (gz.equals(goods.getOrgCode())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Terminal-group range: no group, a blank, "ALL" or "0" sourceitem, or a null item list
     * passes. Otherwise sourcetype "1" matches categoryCode and "2" orgCode; any other sourcetype
     * passes once the list has an element, and an empty list fails. Example: type "1", items
     * ["101","102"], category "102" gives true.
     */
    public boolean checkSyjRange(CacheModel cacheModel, GoodsInfo goodsInfo) {
        if (null == cacheModel.getSyjgroup()) {
            return true;
        }
        if (StringUtils.isBlank(cacheModel.getSyjgroup().getSourceitem())) {
            return true;
        }
        if ("ALL".equals(cacheModel.getSyjgroup().getSourceitem())) {
            return true;
        }
        if ("0".equals(cacheModel.getSyjgroup().getSourceitem())) {
            return true;
        }
        // The item list is checked only after the sourceitem shortcuts above.
        final List<String> codes = cacheModel.getSyjgroup().getSourceitems();
        if (null == codes) {
            return true;
        }
        // Each item is compared according to the group's sourcetype.
        for (final String code : codes) {
            if ("1".equals(cacheModel.getSyjgroup().getSourcetype())) {
                if (goodsInfo.getCategoryCode().equals(code)) {
                    return true;
                }
            } else if ("2".equals(cacheModel.getSyjgroup().getSourcetype())) {
                if (goodsInfo.getOrgCode().equals(code)) {
                    return true;
                }
            } else {
                // For any other sourcetype the first item already returns true.
                return true;
            }
        }
        return false;
    }

    /**
     * Checks a quantity against the goods' scale settings. For a scale code on scale goods with a
     * positive weight, weight / partsNum rounded to 4 decimals must equal the quantity. Example:
     * 1.5 / 0.5 = 3 must equal quantity 3. Without a scale code, scale goods are always refused.
     */
    public boolean checkFindGoodsAllowSale(GoodsInfo sg , double quantity , boolean isdzcm , double dzcmsl , double dzcmjg) {
        if (isdzcm) {
            // Only scale goods with a positive parsed weight are compared.
            if ((sg.getEscaleFlag() == 1) && dzcmsl > 0) {
                if (ManipulatePrecision.doubleCompare(ManipulatePrecision.doubleConvert(dzcmsl / sg.getPartsNum(), 4, 1),
                        quantity, 4) != 0) {
                    return false;
                }
            }
        } else {
            if (sg.getEscaleFlag() == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mode 0 accepts when grantStr is empty, "ALL" or contains orgCode anywhere as a substring.
     * Mode 1 accepts category "0", or a comma entry that is a prefix of categoryCode. Example:
     * grant "10,205" and category "1023" pass through "10". Other modes always pass.
     */
    public boolean checkGoodsGrantRange(Goods good, String grantStr, int mode) {
        if (mode == 0) {
            if (grantStr != null && grantStr.length() > 0 && !grantStr.equals("ALL")) {
                // This is a plain substring search, so an orgCode inside a longer entry also
                // matches.
                if (grantStr.indexOf(good.getOrgCode()) == -1) {
                    return false;
                }
            }
            return true;
        } else if (mode == 1) {
            // Category "0" passes mode 1 unconditionally.
            if ("0".equals(good.getCategoryCode())) {
                return true;
            }
            if (grantStr != null && grantStr.length() > 0 && !grantStr.equals("ALL")) {
                // Each comma entry is compared with the start of categoryCode of the same length.
                String[] categorys = grantStr.split(",");
                for (String category : categorys) {
                    int length = category.length();
                    if (length <= good.getCategoryCode().length()) {
                        // Entries longer than the category code are skipped.
                        if (category.equals(good.getCategoryCode().substring(0, length))) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return true;
        } else {
            // Any mode other than 0 or 1 passes.
            return true;
        }
    }


    /**
     * @作用 转换
     */
    public OrderForPos toGoodsForChoice(final List<Goods> choiceList) {
        // Copies each candidate, without its single-line promotion details, into a GoodsForPos
        // entry of a new order object, keeping the order of the input list.
        final OrderForPos ofp = new OrderForPos();
        List<GoodsForPos> goodListPops = new ArrayList<GoodsForPos>();
        for (final Goods goods : choiceList) {
            final GoodsForPos sg = new GoodsForPos();
            // removeSinglePopDetails is applied before copying, so the choice list carries no
            // promotion rows.
            BeanCopierUtils.copyProperties(goodsTransfer.removeSinglePopDetails(goods),sg);
            goodListPops.add(sg);
        }
        ofp.setGoodsList(goodListPops);
        return ofp;
    }

    /**
     * Looks up sale-goods rows by code. It first tries barNo, then goodsCode. Each row is enriched
     * with category data, one row is kept per goodsCode, and images, description, license and
     * category properties are added. The result is a success whose data holds "goods" and
     * "total_result", or an empty object when nothing matched. paramsObject is changed in place
     * and may be cleared, so callers must not reuse it.
     */
    public ServiceResponse searcheSaleGoodsDetails(ServiceSession session, final JSONObject paramsObject) {
        long startTime=System.currentTimeMillis();
        log.debug("begin process ------- " + startTime);
        String goodsStatus = "";
        // Missing session, entId, shopCode, terminalNo, non-blank code or erpCode returns a
        // failure (50001 or 50004) instead of throwing.
        if (session == null) {
            return ServiceResponse.buildFailure(session, "50001");
        }
        // The key checks do not look at the values, except that code must not be blank.
        if (!paramsObject.containsKey("entId")) {
            return ServiceResponse.buildFailure(session, "50004", "零售商ID不能为空");
        }

        if (!paramsObject.containsKey("shopCode")) {
            return ServiceResponse.buildFailure(session, "50004", "门店编码不能为空");
        }
        if (!paramsObject.containsKey("terminalNo")) {
            return ServiceResponse.buildFailure(session, "50004", "收银机号不能为空");
        }
        if (!paramsObject.containsKey("code") || StringUtils.isBlank(paramsObject.getString("code"))) {
            return ServiceResponse.buildFailure(session, "50004", "商品编码或条码不能为空");
        }

        if (!paramsObject.containsKey("erpCode")) {
            return ServiceResponse.buildFailure(session, "50004", "经营公司编码不能为空");
        }

        //根据门店，收银机号从redis获取配置信息
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        // The settings supply the goods-status filter: THZT for return orders, GSS otherwise.
        obj = reCacheMode(obj,paramsObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj,ModeDetailsVo.class);
        String paravalue = "1"; //设置默认
        JSONArray sysParaArray = new JSONArray();
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
        // The last matching THZT or GSS entry wins.
        if(sysParaArray.size() != 0){
            for (int i=0; i<sysParaArray.size(); i++) {
                JSONObject sys = sysParaArray.getJSONObject(i);
                // The order type decides which of the two parameters applies.
                if (paramsObject.containsKey("orderType") && SellType.ISBACK(paramsObject.getString("orderType"))){
                    if(sys.get("code").equals("THZT")){
                        goodsStatus = sys.getString("paravalue");
                    }
                }else {
                    if (sys.get("code").equals("GSS")) {
                        goodsStatus = sys.getString("paravalue");

                    }
                }
            }
        }

        String splitCode = null;
        if (paramsObject.containsKey("splitCode")) {
            splitCode = paramsObject.getString("splitCode");
        }

        // entId and erpCode are captured now because later steps may clear paramsObject.
        Long entId = paramsObject.getLong("entId");
        String erpCode = paramsObject.getString("erpCode");
        // A comma-separated orgCode becomes an array, stored as categoryCode for searchType "3"
        // and as orgCode otherwise.
        if(paramsObject.containsKey("orgCode") && !StringUtils.isEmpty(paramsObject.getString("orgCode"))){
            String orgCode = paramsObject.getString("orgCode");
            String[] orgCodeArray = orgCode.split(",");
            // searchType "3" filters by category instead of org unit.
            if("3".equals(paramsObject.getString("searchType"))){
                paramsObject.put("categoryCode", orgCodeArray);
            }else{
                paramsObject.put("orgCode", orgCodeArray);
            }
        }
        // orgCode is dropped unless searchType is "2", so searchType "3" keeps only the
        // categoryCode array.
        if(!paramsObject.containsKey("searchType") || !"2".equals(paramsObject.getString("searchType"))){
            paramsObject.remove("orgCode");
        }
        // When no status filter was sent, the parameter value becomes a list of ints, for example
        // "1,2" gives [1, 2]. A blank parameter gives an empty list, which removeEmptyParams may
        // then drop.
        if(!paramsObject.containsKey("goodsStatus") || StringUtils.isEmpty(paramsObject.getString("goodsStatus"))|| (paramsObject.get("goodsStatus") instanceof JSONArray && paramsObject.getJSONArray("goodsStatus").size() <= 0)){
            List<Integer> goodStauts = new ArrayList<>();
            if(null != goodsStatus && !"".equals(goodsStatus)){
                // A non-numeric entry makes Integer.valueOf throw.
                String[] slist = goodsStatus.split(",");
                for(String gs:slist){
                    goodStauts.add(Integer.valueOf(gs));
                }
            }
            paramsObject.put("goodsStatus", goodStauts);
        }
        // Empty parameters are removed before the query.
        DefaultParametersUtils.removeEmptyParams(paramsObject);
        log.debug("start searchSaleGoodsDetails ------- " + System.currentTimeMillis());
        // The first query matches the code as barNo.
        paramsObject.put("barNo",paramsObject.get("code"));
        log.info("searchSaleGoodsDetails --:" + paramsObject.toJSONString());
        // Query over the split sale-goods tables with the prepared parameters.
        List<Map<String, Object>> list = saleGoodsModelService.splitSearchSaleGoodsDetails(paramsObject);
        //按条码查询没有数据，按商品编码查询
        if(list == null || list.size() <1){
            // No barNo match repeats the query with the code as goodsCode.
            paramsObject.put("goodsCode",paramsObject.get("code"));
            paramsObject.remove("barNo");
            list = saleGoodsModelService.splitSearchSaleGoodsDetails(paramsObject);
        }
        log.info("splitSearchSaleGoodsDetails==>{}",JSONObject.toJSONString(list));
        // 分库查询
        if (list != null && !list.isEmpty()) {
            // Each row gets the sharding code and its category data. When no category is found,
            // artCode, isFresh and isChangePrice are set to "".
            for (Map<String, Object> salegoodsMap : list) {

                //根据goodsCode查询categorycode数据
                salegoodsMap.put("shardingCode", splitCode);
                // The category lookup reads shardingCode from the row, so it is set just before
                // the call.
                Map categoryMap = saleGoodsModelService.splitCategoryQuery(salegoodsMap);
                // Category fields overwrite same-named row fields.
                if (categoryMap != null && categoryMap.size() > 0) {
                    salegoodsMap.putAll(categoryMap);
                }else {
                    salegoodsMap.put("artCode", "");
                    salegoodsMap.put("isFresh", "");
                    salegoodsMap.put("isChangePrice", "");
                }

                // The sharding code is set again after the category fields are merged, so a
                // shardingCode key among them cannot replace it.
                salegoodsMap.put("shardingCode",splitCode);
            }
        }

        log.debug("end   searchSaleGoodsDetails ------- " + System.currentTimeMillis());

        // Rows are grouped by goodsCode and compareAndGetMap keeps one per group. The HashMap
        // means the returned order need not follow the query order.
        Map<String,List<Map>> tmpHashMap = new HashMap<>();
        for (Map<String, Object> stringObjectMap : list) {
            List<Map> tmpGoods = null;
            String goodsCode = (String) stringObjectMap.get("goodsCode");
            if(!tmpHashMap.containsKey(goodsCode)){
                tmpGoods = new ArrayList<>();
                tmpHashMap.put(goodsCode,tmpGoods);
            }else {
                tmpGoods = tmpHashMap.get(goodsCode);
            }

            tmpGoods.add(stringObjectMap);
        }
        // The list is rebuilt with one row per goodsCode.
        list = new ArrayList<>();
        for (String goodsCode : tmpHashMap.keySet()) {
            List<Map> goods = tmpHashMap.get(goodsCode);
            // compareAndGetMap sorts each group in place and returns its first row.
            list.add(compareAndGetMap(goods));
        }
        // Adds partsNum default 0, imageUrl, goodsDesc and license to every row.
        ServiceResponse response = this.decorateResponseData4SaleGoodsDetail(session, paramsObject, list);
        if (!"0".equals(response.getReturncode())) {
            return response;
        }
        List<Long> ssgids = new ArrayList<>();
        List<Long> categoryIds = new ArrayList<>();
        // categoryId values are collected for the property query.
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> tmpMap = list.get(i);
            if (tmpMap.get("ssgid") != null) {
                ssgids.add(Long.valueOf(Long.parseLong(tmpMap.get("ssgid").toString())));
            }
            if (tmpMap.get("categoryId") != null) {
                categoryIds.add(Long.valueOf(Long.parseLong(tmpMap.get("categoryId").toString())));
            }
        }

        log.error("start categoryProperty ------- " + System.currentTimeMillis());
        // The properties are fetched for the collected categoryIds and matched to rows below.
        List<CategoryPropertyModel> categoryProperty = getCategoryProperty(session, paramsObject, entId, erpCode, categoryIds);//分类属性
        log.error("end categoryProperty ------- " + System.currentTimeMillis());

        // Each row receives the propertyName and propertyCode pairs whose categoryCode equals the
        // row's categoryId as a string, with nulls turned into "".
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> tmpMap = list.get(i);
            List<Map<String, Object>> subCategoryProperty = new ArrayList<>();
            // categoryId must be present on every row here, otherwise toString throws.
            String categoryCode = tmpMap.get("categoryId").toString();
            for (int j = 0; j < categoryProperty.size(); j++) {
                CategoryPropertyModel model = categoryProperty.get(j);
                if (model.getCategoryCode().equals(categoryCode)) {
                    Map<String,Object> tmpCategoryProperty = new HashMap<>();
                    tmpCategoryProperty.put("propertyName",model.getPropertyName() == null ? "" : model.getPropertyName());
                    tmpCategoryProperty.put("propertyCode",model.getPropertyCode() == null ? "" : model.getPropertyCode());
                    subCategoryProperty.add(tmpCategoryProperty);
                }
            }
            tmpMap.put("categoryProperty", subCategoryProperty);
        }

        // Without rows the data is an empty JSONObject, so GetGoodsInfo sees no goods list and
        // returns null.
        JSONObject result = new JSONObject();
        // Both keys are set only when at least one row remains.
        if (list.size() > 0 && list != null) {
            result.put("goods", list);
            result.put("total_result", list.size());
        }
        //统计耗时
        long endTime=System.currentTimeMillis();
        log.error("countTimeOmd----"+(endTime-startTime));
        // Always a success here, even when no row matched.
        return ServiceResponse.buildSuccess(result);


    }

    /**
     * Sorts the rows in place and returns the first. Rows whose mainBarcodeFlag string sorts
     * higher come first ("true" before "false"), then the later updateDate, or createDate when
     * updateDate is null, compared as strings. A null or empty list returns null.
     */
    public Map<String,Object> compareAndGetMap(List<Map> list){

        if (list == null || list.size() == 0)
            return null;

        // Comparing o2 with o1 gives descending order on both keys.
        list.sort((Map o1, Map o2) -> {
            String mainBarcodeFlag1 = String.valueOf(o1.get("mainBarcodeFlag"));
            String mainBarcodeFlag2 = String.valueOf(o2.get("mainBarcodeFlag"));
            int firstCompare = mainBarcodeFlag2.compareTo(mainBarcodeFlag1);
            if (firstCompare == 0) {
                // A missing updateDate turns into the string "null", so createDate is used
                // instead.
                String time1 = String.valueOf(o1.get("updateDate")).equals("null") ? String.valueOf(o1.get("createDate")) : String.valueOf(o1.get("updateDate"));
                String time2 = String.valueOf(o2.get("updateDate")).equals("null") ? String.valueOf(o2.get("createDate")) : String.valueOf(o2.get("updateDate"));
                return time2.compareTo(time1);
            }
            return firstCompare;
        });
        // After sorting, the first row is the preferred one.
        return list.get(0);
    }


    /**
     * Adds display data to each row in place: partsNum defaults to 0, then imageUrl (image type
     * 1), goodsDesc (printFlag 1, showTerm 2) and the category license. The queries are scoped by
     * session entity, erpCode and optional sharding code. It clears paramsObject when category ids
     * exist and always returns success.
     */
    private ServiceResponse decorateResponseData4SaleGoodsDetail(ServiceSession session, final JSONObject paramsObject, final List<Map<String, Object>> list) {
        String erpCode = paramsObject.getString("erpCode");
        String splitCode = null;
        if (paramsObject.containsKey("splitCode")) {
            splitCode = paramsObject.getString("splitCode");
        }

        // Distinct goods and category ids found in the rows drive the three batch queries.
        List<Long> sgids = new ArrayList<>();
        List<Long> categoryIdList = new ArrayList<>();

        for (Map<String, Object> map : list) {
            // A missing partsNum becomes 0 before the rows are converted to GoodsInfo.
            if(map.get("partsNum") == null){
                map.put("partsNum",0);
            }
            if (map.get("goodsId") != null) {
                sgids.add(Long.parseLong(map.get("goodsId").toString()));
            }
            if (map.get("categoryId") != null) {
                categoryIdList.add(Long.parseLong(map.get("categoryId").toString()));
            }

        }

        // Duplicate ids are removed so each query lists each id once.
        DefaultParametersUtils.removeRepeateParams4Long(sgids);
        DefaultParametersUtils.removeRepeateParams4Long(categoryIdList);

        List<SaleGoodsImageRefModel> saleGoodsImageRef = new ArrayList<>();
        List<GoodsDescModel> goodsDescList = new ArrayList<>();
        // Images and descriptions are fetched only when at least one goods id exists.
        if (CollectionUtils.isNotEmpty(sgids)) {

            QueryWrapper<SaleGoodsImageRefModel> sgirqueryWrapper = new QueryWrapper<>();
            // A single id uses eq and several use in. The conditions are otherwise the same.
            if (sgids.size() == 1) {
                sgirqueryWrapper.eq("entId", session.getEnt_id()).
                        eq("erpCode", erpCode).eq("sgid", sgids.get(0)).
                        eq("imageType", 1);
            } else {
                sgirqueryWrapper.eq("entId", session.getEnt_id()).
                        eq("erpCode", erpCode).
                        in("sgid", sgids).eq("imageType", 1);
            }
            // The sharding condition is added only for a non-empty split code.
            if(splitCode != null && !splitCode.equals("")){
                sgirqueryWrapper.eq("shardingCode",splitCode);
            }
            log.info("start imageRef ------- " + System.currentTimeMillis());
            // Image rows for all goods ids in one query.
            saleGoodsImageRef = saleGoodsImageRefService.list(sgirqueryWrapper);
            log.info("end imageRef ------- " + System.currentTimeMillis());
            //查询商品详情表
            QueryWrapper<GoodsDescModel> gdqueryWrapper = new QueryWrapper<>();
            // Description rows use the same eq/in choice with printFlag 1 and showTerm 2.
            if (sgids.size() == 1) {
                gdqueryWrapper.eq("entId", session.getEnt_id()).
                        eq("erpCode", erpCode).eq("sgid", sgids.get(0)).eq("printFlag", 1).eq("showTerm", 2);
            } else {
                gdqueryWrapper.eq("entId", session.getEnt_id())
                        .eq("erpCode", erpCode)
                        .in("sgid", sgids)
                        .eq("printFlag", 1).eq("showTerm", 2);
            }
            if(splitCode != null && !splitCode.equals("")){
                sgirqueryWrapper.eq("shardingCode",splitCode);
            }
            log.info("start goodsDesc ------- " + System.currentTimeMillis());
            goodsDescList = goodsDescService.list(gdqueryWrapper);
            log.info("end goodsDesc ------- " + System.currentTimeMillis());
        }

        List<CategoryModel> categorys = new ArrayList<>();
        // The category query runs only when category ids exist and is scoped only by code and
        // sharding code.
        if (CollectionUtils.isNotEmpty(categoryIdList)) {
            // paramsObject is cleared here, which is why searcheSaleGoodsDetails copied entId and
            // erpCode beforehand.
            paramsObject.clear();
            // After clearing, the map holds only the category code(s).
            paramsObject.put("categoryCode", categoryIdList.size() == 1 ? categoryIdList.get(0) : categoryIdList);
            QueryWrapper<CategoryModel> cqueryWrapper = new QueryWrapper<>();
            if (categoryIdList.size() == 1) {
                cqueryWrapper.eq("categoryCode", categoryIdList.get(0));
            } else {
                cqueryWrapper.in("categoryCode", categoryIdList);
            }

            if(splitCode != null && !splitCode.equals("")){
                cqueryWrapper.eq("shardingCode",splitCode);
            }
            log.info("start category ------- " + System.currentTimeMillis());
            categorys = categoryService.list(cqueryWrapper);
            log.info("end category ------- " + System.currentTimeMillis());
        }

        // Every row must carry goodsId and categoryId here, otherwise the parse throws.
        for (Map<String, Object> map : list) {
            // Both ids are parsed to Long for matching against the fetched rows.
            Long sgid = Long.parseLong(map.get("goodsId").toString());
            Long categoryId = Long.parseLong(map.get("categoryId").toString());
            //增加imageUrl
            String imageUrl = "";
            // The first image row matching the goods id is used; no match leaves "".
            for(SaleGoodsImageRefModel r : saleGoodsImageRef){
                if(sgid.equals(r.getGoodsCode())){
                    imageUrl = r.getImageUrl();
                    break;
                }
            }
            map.put("imageUrl",imageUrl);
            String goodsDesc = null;
            // The first matching description is used, with a null description turned into "". No
            // match leaves goodsDesc unset.
            for (int i = 0; i < goodsDescList.size(); i++) {
                GoodsDescModel goodsDescObj = goodsDescList.get(i);
                if (sgid.equals(goodsDescObj.getGoodsCode())) {
                    goodsDesc = goodsDescObj.getGoodsDesc() == null ? "" : goodsDescObj.getGoodsDesc();
                    break;
                }
            }
            // goodsDesc is added only when a matching row existed.
            if(goodsDesc != null){
                map.put("goodsDesc", goodsDesc);
            }
            // license stays null when no category matches.
            Short license = null;
            if(categorys != null && categorys.size() > 0){
                for (CategoryModel category : categorys) {
                    if(categoryId.equals(category.getCategoryCode())){
                        license = category.getLicense();
                        break;
                    }
                }
            }
            map.put("license",license);

        }
        // The return value only signals success; the rows were changed in place.
        return ServiceResponse.buildSuccess("");
    }

    /**
     * Returns the active (status 1) category properties for the given entity, erpCode and category
     * ids, scoped by the split code when paramsObject still holds one. An empty id list returns an
     * empty list without a query.
     */
    private List<CategoryPropertyModel> getCategoryProperty(ServiceSession session, final JSONObject paramsObject, Long entId, String erpCode, List<Long> categoryIds) {
        String splitCode = null;
        if (paramsObject.containsKey("splitCode")) {
            splitCode = paramsObject.getString("splitCode");
        }
        List<CategoryPropertyModel> categoryProperty = new ArrayList<>();
        // The query runs only for a non-empty id list.
        if (CollectionUtils.isNotEmpty(categoryIds)) {
            // paramsObject is cleared and duplicate ids are removed before querying.
            paramsObject.clear();
            DefaultParametersUtils.removeRepeateParams4Long(categoryIds);

            QueryWrapper<CategoryPropertyModel> cpqueryWrapper = new QueryWrapper<>();
            // Entity, erpCode, status 1 and the category ids form the filter.
            cpqueryWrapper.eq("entId", entId).
                            eq("erpCode",erpCode).
                            eq("status",1).
                            in("categoryId", categoryIds);
            if(splitCode != null && !splitCode.equals("")){
                cpqueryWrapper.eq("shardingCode",splitCode);
            }
            // The properties come back as models; the caller matches them to rows by category
            // code.
            categoryProperty = categoryPropertyService.list(cpqueryWrapper);
        }
        return categoryProperty;
    }


    /**
     * @作用 保存一个商品
     */
    public CacheModel addOneGoods(CacheModel cacheModel, Goods goods) {
        // Refuses a null line or an empty guid with a RuntimeException. getSaleGoodsInfo's outer
        // catch turns that into CODE_20029.
        if (goods == null) {
            throw new RuntimeException("商品对象不能为空！");
        }
        String guid = goods.getGuid();
        if (StringUtils.isEmpty(guid)) {
            throw new RuntimeException("guid不能为空");
        }
        List<Goods> goodsList = cacheModel.getGoodsList();
        // appendGoods gives the line the next flowId and appends it. The model's list is set again
        // in case appendGoods created a new one.
        appendGoods(goodsList, Arrays.asList(goods));
        cacheModel.setGoodsList(goodsList);
        return cacheModel;
    }

    /**
     * Appends the lines to the list, creating it when null, and numbers them on from the current
     * size. Example: 3 existing lines give the new one flowId 4. flowIds therefore match list
     * position + 1 as long as lines are only appended.
     */
    private static List<Goods> appendGoods(List<Goods> originGoodsList, List<Goods> goodsList) {

        if (originGoodsList == null) {
            originGoodsList = new ArrayList<Goods>();
        }
        // Numbering starts after the current size.
        int sortStart = originGoodsList.size();
        for (Goods g : goodsList) {
            sortStart++;
            g.setFlowId(sortStart);
        }
        // The new lines go after the existing ones in input order.
        originGoodsList.addAll(goodsList);
        return originGoodsList;
    }

    /**
     * Prices one code for display without touching the cart. It parses the code with the
     * terminal's code mode, looks it up (scale-parsing and zero-padding if needed) and filters
     * rows by range. One row is chosen, a special-sale price applied, and the line priced by scale
     * amount or plain conversion plus any barcode discount. Promotions are applied through the
     * single-item calculation, and a one-line order is returned as REFCERTIFY.
     */
    @Override
    public RespBase<ResqVo> queryGoodsDetail(ServiceSession session, ResqVo vo) {
        JSONObject paramsObject = vo.getJsonObject();
        // 参数验证
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        // Validation here does not require flowNo or operator. shopCode, erpCode, channel, barNo
        // and entId are then each required.
        if (!paramsValidateUtils.validateWithOutFlowNoAndOperator()) {
            return Code.CODE_20080.getRespBase();
        }
        String shopCode = paramsObject.getString("shopCode");
        if (StringUtils.isBlank(shopCode)) return Code.CODE_20099.getRespBase();
        String erpCode = paramsObject.getString("erpCode");
        String eleMode = "";
        if (StringUtils.isBlank(erpCode)) return Code.CODE_20081.getRespBase();
        String channel = paramsObject.getString("channel");
        if (StringUtils.isBlank(channel)) return Code.CODE_20082.getRespBase();
        String barNo = paramsObject.getString("barNo");
        if (StringUtils.isBlank(barNo)) return Code.CODE_20083.getRespBase();
        if (StringUtils.isBlank(paramsObject.getString("entId"))) return Code.CODE_20084.getRespBase();
        // entId must be numeric; it becomes the session's entity id.
        int eid = Integer.parseInt(paramsObject.getString("entId"));
        session.setEnt_id(eid);
        // 获取前端传入数据，并组装QueryGoodIn
        QueryGoodIn queryGoodIn = JSON.parseObject(paramsObject.toJSONString(), QueryGoodIn.class);
        // 定义返回对象List<Goods> goodsList
        List<Goods> goodsList = new ArrayList<>();

        ElecScaleCodeRuleIn elecScaleCodeRuleIn = new ElecScaleCodeRuleIn();
        elecScaleCodeRuleIn.setErpCode(erpCode);
        elecScaleCodeRuleIn.setMkt(paramsObject.getString("shopCode"));


        //商户系统参数，电子秤编码规则，缓存数据
        String obj = redisUtil.get(RedisKey.CACHEID + queryGoodIn.getShopCode() + queryGoodIn.getTerminalNo());
        // The settings are rebuilt through reCacheMode when the Redis entry is empty.
        obj = reCacheMode(obj, paramsObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);



        // Scale-code rules; the first rule also supplies the expiry-day settings.
        List<Elecscalecoderule> elerules = modeDetailsVo.getElecscalecoderule();//电子秤

        //商户系统参数
        List<Syspara> sysparaList = modeDetailsVo.getSyspara();

        //授权模式
        String grantMode = modeDetailsVo.getSysParaValue(sysparaList, "SQMS");

        String codeRule = "";
        String yyygzMode = "";

        // CMJY is the code rule for the scale parse, and "40" the work-group mode.
        if (sysparaList != null && sysparaList.size() != 0) {
            for (int i = 0; i < sysparaList.size(); i++) {
                Syspara syspara = sysparaList.get(i);
                String code = syspara.getCode();
                if ("CMJY".equals(code)) {
                    codeRule = syspara.getParavalue();//电子秤编码
                }
                if ("40".equals(code)) {
                    yyygzMode = syspara.getParavalue();
                }

            }
        }

        List<String> codes = new ArrayList<>();
        codes.add("JYMS");
        codes.add("CWYH");
        codes.add("PRTSEQ");
        codes.add("POPPRTMODE");
        codes.add("CMJY");
        codes.add("CWYH");
        codes.add("YDZC");//移动支持模式
        // Query系统参数（QuerySysPara）incodes【JYMS,CWYH,PRTSEQ,POPPRTMODE,CMJY,CWYH,YDZC】
        SysParaInfo sysPara = initSysParaInfo(sysparaList);

        boolean isdzcm = false;//电子称码
        boolean isNeedFindMdm = true;// 是否查询商品信息
        DzcGoodsDetail dzc = null;//电子称信息
        boolean isNeedFindDzc = true;// 是否识别电子称


        int priceMode = 0;// 1转码 2降价
        String originalBarNo =null;//原始条码
        int disMode = 0;//降价模式  1按照金额，2：按照折扣，3按照现价
        double disValue = 0;//降价入参
        // initSysParaInfo derives the code mode from CMJY and JYMS; analyzeCodeInfo may then
        // return another mode.
        int barNoMode = sysPara.getBarCodeMode();// 3:13位系统码,18位系统码  其他为原样
        Goods goods = new Goods();
        GoodsInfo goodsInfo = null;//商品信息

        GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();

        List<GoodsInfo> goodsInfos = null;

        // calcMode "0" means a 4- or 5-character code sets priceMode 1.
        AnalyzeBarcodeDef codeInfo = analyzeCodeInfo(barNoMode, queryGoodIn.getBarNo(), "0");//解析商品码
        // Invalid check digits give CODE_20085.
        if (!codeInfo.getValidate()) return Code.CODE_20085.getRespBase();//非法码

        queryGoodIn.setBarNo(codeInfo.getBarNo());// 识别出码

        isNeedFindDzc = codeInfo.getIsNeedFindDzc();// 是否识别电子称
        priceMode = codeInfo.getPriceMode();// 1转码 2降价  不涉及改价
        originalBarNo = codeInfo.getOriginalBarNo();
        disMode = codeInfo.getDisMode();// 0、不降价，1、按金额 2、折扣,3、按最终售价

        disValue = codeInfo.getDisValue();// 原始降价入参

        barNoMode = codeInfo.getBarNoMode();// 1代码、2条码

        // 不超过18位的码，先直接查询一次
        if (codeInfo.getBarNo().length() <= 18) {
            // Codes up to 18 characters are looked up directly first.
            getGoodsDetailIn = GetGoodsDetailIn.transferQueryGoodInToOrderQueryIn(queryGoodIn, barNoMode);
            String cmjy = modeDetailsVo.getSysparaValue("CMJY");
            // The same CMJY value drives the zero-stripping retry inside GetGoodsInfo.
            goodsInfos = GetGoodsInfo(getGoodsDetailIn, session, cmjy);

            // 查询到的商品条码与输入串一致时，不再查询电子秤
            if ((null != goodsInfos) && (goodsInfos.size() > 0)) {
                // Only an exact barNo match on the first row skips the scale parse and the second
                // lookup.
                if (codeInfo.getBarNo().equals(goodsInfos.get(0).getBarNo())) isNeedFindMdm = false;
            }
        }

        // Without that match: scale parse, lookup and, for plain codes, a zero-padded retry.
        if (isNeedFindMdm) {
            // 识别电子称
            if (elerules.size() > 0 && isNeedFindDzc) {
                // Unlike the cart add, retCode 2 is refused here regardless of order type, and the
                // code rule comes from CMJY.
                dzc = posLogicCompoment.analyzeBarcode(queryGoodIn.getBarNo(), elerules, elerules.get(0).getExpModeMMDDDays(),
                        elerules.get(0).getExpModeDDHHDays(), codeRule);
                // retCode 1 marks a scale code and selects the scale-based query.
                if (dzc.getRetCode() == 2) return Code.CODE_20086.getRespBase();// 电子秤码解析失败
                if (dzc.getRetCode() == 1) isdzcm = true; // 电子秤码
            }

            // 调用主数据组装接口获取商品信息
            if (isdzcm) {
                // Scale codes are queried through the parsed detail, other codes through the
                // parsed barNo.
                getGoodsDetailIn = GetGoodsDetailIn.transferQueryGoodInToOrderQueryIn(queryGoodIn, dzc, barNoMode);
            } else {
                getGoodsDetailIn = GetGoodsDetailIn.transferQueryGoodInToOrderQueryIn(queryGoodIn, barNoMode);
            }
            String cmjy = modeDetailsVo.getSysparaValue("CMJY");
            goodsInfos = GetGoodsInfo(getGoodsDetailIn, session, cmjy);
            // An empty result fails at once for scale codes.
            if (null == goodsInfos || goodsInfos.size() == 0) {
                if (isdzcm) return Code.CODE_20087.getRespBase();// 电子称码查询商品失败
                // 识别为条码， 调用主数据查询【取13位系统码查询】
                if (disValue == 0 && getGoodsDetailIn.getCode().length() < 13) {
                    // A plain code shorter than 13 characters without a discount is left-padded
                    // with zeros and tried once more. Example: "12345" becomes "0000000012345".
                    getGoodsDetailIn.setCode(Convert.padLeft(getGoodsDetailIn.getCode(), '0', 13));
                    goodsInfos = GetGoodsInfo(getGoodsDetailIn, session, cmjy);
                    if (null == goodsInfos || goodsInfos.size() == 0)
                        return Code.CODE_20087.getRespBase();// 查询失败
                } else
                    return Code.CODE_20087.getRespBase();// 查询失败
            }
        }

        // 范围授权校验
        if (goodsInfos.size() >= 1 && !"1".equals(queryGoodIn.getType())) {
            // The range filter is skipped when type is "1". The scope starts from the terminal
            // main record's sourceitem list.
            List<String> syjOrg = new ArrayList<>();// 供应链机构范围
            // The list comes from the deserialised settings object.
            List<String> sourceitems = modeDetailsVo.getSyjmain().getSourceitem();
            log.info("sourceitems:{}",JSON.toJSONString(sourceitems));
            // ists "Y" overwrites the first item with "ALL", which turns the range check off. Only
            // the local settings object is changed.
            if ("Y".equals(modeDetailsVo.getSyjmain().getIsts()) && null != sourceitems && sourceitems.size() > 0) {
                sourceitems.set(0, "ALL");// 跳过供应链范围判断
            }
            // A list starting with "ALL" or "0" leaves syjOrg empty, meaning no restriction.
            if (null != sourceitems && sourceitems.size() > 0 &&
                    !"ALL".equals(sourceitems.get(0)) &&
                    !"0".equals(sourceitems.get(0))) {
                syjOrg.addAll(sourceitems);
            }
            log.info("yyygzMode:{}",yyygzMode);
            // In work-group mode "Y" with a cache model, the assistant's groups are merged the
            // same way as in the cart add.
            if ("Y".equals(yyygzMode) && null != vo.getCacheModel()) {
                List<String> yyyOrg = new ArrayList<>();// 营运员机构范围
                OperUser curYyyInfo = vo.getCacheModel().getCurYyyInfo();
                log.info("getYyygz:{}",curYyyInfo.getYyygz());
                // 营运员机构范围
                if (StringUtils.isNotBlank(curYyyInfo.getYyygz()) &&
                        !"ALL".equals(curYyyInfo.getYyygz()) &&
                        !"0".equals(curYyyInfo.getYyygz())) {
                    yyyOrg = curYyyInfo.getYyygzs();
                }
                // 计算最终营共范围
                if (syjOrg.size() <= 0 && yyyOrg.size() > 0) {
                    // Used as-is when the terminal scope is empty, intersected otherwise.
                    syjOrg = yyyOrg;// 供应链无范围，取营运员范围
                } else if (syjOrg.size() > 0 && yyyOrg.size() > 0) {
                    syjOrg.retainAll(yyyOrg);// 供应链与营运员都有，取交集
                }
                log.info("syjOrg:{}", JSON.toJSONString(syjOrg));
            }

            //柜组授权&营运员供应链范围授权
            for (int i = 0; i < goodsInfos.size(); i++) {
                // Rows outside the range are removed, with i-- to stay on the shifted element.
                GoodsInfo g = goodsInfos.get(i);
                log.info("yyygzMode:{},syjOrg:{},grantMode:{}",yyygzMode,syjOrg,grantMode);
                // checkGzRange uses the SQMS authorisation mode read above.
                if (!checkGzRange(g, yyygzMode, syjOrg, grantMode)) {
                    goodsInfos.remove(i);
                    i--;
                }
            }
            // An empty result after filtering gives CODE_20111.
            if(goodsInfos.size() == 0){
                log.info("柜组校验未通过，已被移除商品");
                return Code.CODE_20111.getRespBase();
            }
        }

        // Set when a single row has been chosen; otherwise the first remaining row is priced.
        boolean isMain = false; //主码不为空，走寻源品类使用

        // With several rows and no single choice, this method still prices one row instead of
        // returning a choice list.
        if (goodsInfos.size() > 1) {// 代码一对多，需要选码
            // 代码为商品主码则直接定位到此档
            // 是否在当前一对多记录里选码
            boolean isNeedChoice = true;
            int mainCodeNum = 0;
            int mainCodeRow = 0;
            for (int i = 0; i < goodsInfos.size(); i++) {
                GoodsInfo g = goodsInfos.get(i);
                if (g.getMainBarcodeFlag()) {// 主码
                    mainCodeNum++;
                    mainCodeRow = i;
                }
            }
            // One main-barcode row is chosen directly when the first row is not multi-unit. Only
            // the first row's multi-unit flag is checked here.
            if (mainCodeNum == 1 && !goodsInfos.get(0).getMultiUnitFlag()) {// 一对多只有一个主码，则定位到此行
                goodsInfo = goodsInfos.get(mainCodeRow);
                isMain = true;
                isNeedChoice = false;
            }
            if (isNeedChoice) {// 一对多选择商品
                // With several main rows, only main rows stay candidates.
                if (mainCodeNum > 1) {//多个主码，只能选择主码
                    for (int i = 0; i < goodsInfos.size(); i++) {
                        GoodsInfo g = goodsInfos.get(i);
                        if (!g.getMainBarcodeFlag()) {// 非主码
                            goodsInfos.remove(i);
                            i--;
                        }
                    }
                }
                // The choice object is built here but this method returns the priced row.
                GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
                List<Goods> goodsForCoice = goodsTransfer.transferGoodsList(goodsInfos, barNo);
                out.setOrder(toGoodsForChoice(goodsForCoice));// 拷贝数据对象到POS指定的ORDER对象
                // 一对多：3=一个主码，C=无主码或多个主码
                out.setSaleGoodsType("3");
                if (mainCodeNum == 0 || mainCodeNum > 1) { // 无主码或多个主码走选码流程
                    out.setSaleGoodsType("C");
                }

                // Goods type "32" with an original code shorter than 13 characters: the row whose
                // goodsCode equals the original code and whose guCode is "00" is chosen. The last
                // such row wins.
                if("32".equals(goodsInfos.get(0).getGoodsType()) && originalBarNo.length() < 13) {
                    for (GoodsInfo g : goodsInfos){
                        //寻源逻辑，获取柜组品类
                        if (originalBarNo.equals(g.getGoodsCode()) && "00".equals(g.getGuCode())){
                            goodsInfo = g;
                            isMain = true;
                        }
                    }
                }
            }
        }

        // Without a chosen row, the first remaining row is priced.
        if (!isMain){
            goodsInfo = goodsInfos.get(0);
        }

        // type "1" needs gbmanamode "1", otherwise CODE_20112.
        if ("1".equals(queryGoodIn.getType()) && !"1".equals(goodsInfo.getGbmanamode())) return Code.CODE_20112.getRespBase();// 只能查询国部物码
        // Row strings are normalised before pricing.
        goodsInfo.fixGoodsInfoStr();

        //特卖码
        if (goodsInfo.getGoodsType().equals("41")) {//特卖码走促销接口查询特卖码
            // Goods type "41" gets its special-sale status and price regardless of order type;
            // status "N" gives CODE_20110.
            JSONObject object = new JSONObject();
            object.put("erpCode", queryGoodIn.getErpCode());
            object.put("shopCode", queryGoodIn.getShopCode());
            object.put("code", goodsInfo.getGoodsCode());
            log.info("特卖码查询入参0：" + object.toJSONString());
            ServiceResponse res = querySpecialSale(object);
            log.info("特卖码查询返回：" + JSON.toJSONString(res));
            // Only a "0" return code is read; otherwise the row's own price stays.
            if ("0".equals(res.getReturncode())) {
                JSONObject j = (JSONObject) res.getData();// json中key为price、code、status
                if ("N".equals(j.getString("status")))
                    return Code.CODE_20110.getRespBase();// 特卖码不能用
                Double price = j.getDouble("price");
                goodsInfo.setSalePrice(price);
            }
        }

        // For scale codes the parsed amount, weight and expiry are copied onto goodsInfo.
        // calcGoodsAmount then prices with quantity 1 and an empty code rule.
        if (isdzcm) {// 电子称码，使用电子称码金额算出商品数量

            goodsInfo.setEWCCodeAmount(dzc.getDzcmjg());
            goodsInfo.setEWCCodeNum(dzc.getDzcmsl());
            goodsInfo.setExpTime(dzc.getExpTime());

            // The quantity flag is false and the last argument is 1 here.
            goods = posLogicCompoment.calcGoodsAmount(goodsInfo, queryGoodIn.getAssistantId(), true, dzc.getDzcmsl(), dzc.getDzcmjg(), eleMode, originalBarNo, 1.0, false, 1);

            // A null result gives CODE_20088.
            if (goods == null)
                return Code.CODE_20088.getRespBase();// 电子称购买超出最小售卖单位
        } else {

            // Other codes are converted into the line with quantity 1.
            goodsTransfer.transferGoodsInfoToGoods(goodsInfo, goods, 1d);
        }

        // A fresh guid is set on every call, since the line is never stored.
        goods.setGuid(UUIDUtils.buildGuid());
        goods.setGoodsCode(goodsInfo.getGoodsCode());
        log.info("PRICEMODE=" + priceMode + ",DISVALUE=" + disValue + ",DISMODE=" + disMode + ",SALEAMOUNT=" + goods.getSaleAmount());
        // Barcode discount: disMode 1 is an amount capped at saleAmount, so 15 on 12 gives 12.
        // Mode 2 is saleAmount × disValue rounded by prcutMode, refused above 100. Mode 3 is
        // saleAmount - disValue when saleAmount is higher, so 20 to 15 gives 5.
        if (priceMode == 2 && ManipulatePrecision.doubleCompare(disValue, 0, 2) > 0) {// 降价【单一码的折扣，需乘以商品单价,得出优惠金额；另外两个直标于折后价、和指定现价】
            // Amount mode caps the discount at the line amount.
            if (disMode == 1) {// 按金额
                if (ManipulatePrecision.doubleCompare(disValue, goods.getSaleAmount(), 2) >= 0)
                    goods.setBarcodeDiscount(goods.getSaleAmount());//如果disvalue>=saleamount，barcodeDiscount传saleAmount
                else
                    goods.setBarcodeDiscount(disValue);
            } else if (disMode == 2) {// 按率打折
                // Rate mode rounds with the line's precision mode.
                String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                if (ManipulatePrecision.doubleCompare(disValue, 100, 2) > 0) {// 大于100，不做打折
                    return Code.CODE_20089.getRespBase();// 打折参数错误
                }
                // The discount is the product of the line amount and disValue.
                goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() * disValue, precisionMode));// 按优惠【根据精确度计算金额】
            } else if (disMode == 3) {// 按最终售价
                // Target-price mode applies only when the current amount exceeds the target.
                if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), disValue, 2) > 0) {// saleAmount>disValue
                    String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
                    goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount() - disValue, precisionMode));
                }
            }
            // Adjust discount, total discount and real discount are recomputed, then saleAmount =
            // saleValue - totalDiscount.
            goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));// 获取微调优惠（金额）
            goods.setTotalDiscountValue(CountZZK.getZZK(goods));// 计算优惠总额
            goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
            goods.setDisMode(disMode);
            goods.setDisValue(disValue);
            // The discounted amount is not rounded here.
            goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());// 计算折后价
        }

        // 　CALCMODE 0：售价，1：金额， 2：折前价
        if ("2".equals(queryGoodIn.getCalcMode())) {
            // calcMode "2": the reference price becomes the unit price, the amount and the value.
            goods.setSalePrice(queryGoodIn.getRefPrice());// 取参考价
            goods.setSaleAmount(queryGoodIn.getRefPrice());
            goods.setSaleValue(queryGoodIn.getRefPrice());
        }
        // goodsNo keeps the original code, so a later multi-row choice can be matched back.
        goods.setGoodsNo(originalBarNo);// 记录原始货号，做'一对多'选码的数据还原

        // 调用计算单品接口 calcsingle
        CalcsingleIn calcsingleIn = new CalcsingleIn();
        // response stays set after the loop and is then reused for the consumer-type call.
        ServiceResponse response = new ServiceResponse();
        boolean isNeedRecalc = true; // 是否需要数量重解

        // The single-item calculation is repeated while the response changes the line's qtyrecalc
        // flag. Example: 0 before and 1 after runs another round; 1 before and 1 after stops. A
        // non-"0" response leaves the flag unchanged and ends the loop.
        while (isNeedRecalc) {
            // The flag is captured before each call and compared with the updated value
            // afterwards.
            int qtyRecalcFlag = goods.getQtyrecalc();
            // The request is rebuilt from the current line each round, with the YDZC mode.
            calcsingleIn = calcTransfer.calcsingleInBuild(goods, queryGoodIn, sysPara.getYpopDzcMode());
            // 计算单品接口 calcsingle
            response = promotionCenterService.queryPriceCalcsingle(null, session, calcsingleIn);
            // Only a "0" return code updates the line.
            if ("0".equals(response.getReturncode())) {
                CalcsingleOut calcsingleOut = (CalcsingleOut) response.getData();
                BillDetail billDetail = calcsingleOut.getBillDetail(); // 销售主单
                List<SellDetail> sellDetails = billDetail.getSellDetails();
                SellDetail sellDetail = sellDetails.get(0); // 销售分单
                double noDiscAmount = 0;//无折扣金额
                double popDiscAmount = 0;//优惠金额
                // Promotion rows are classified only when the CWYH list is set. Otherwise both
                // sums stay 0.
                if (sellDetail.getSellPopDetails() != null && sellDetail.getSellPopDetails().size() > 0) {
                    for (SellPopDetail sellPopDetail : sellDetail.getSellPopDetails()) {
                        // 折扣优惠计算折后价  noDiscAmount返回没有折扣金额， 进行传递  value-noDiscAmountValue-adjusdiscount
                        // CALCPRICETYPE门店类型 VIPPOP、ROLEPOP、BIRTHDAYPOP
                        if (null != sysPara.getCalcPriceType() && !sysPara.getCalcPriceType().isEmpty()) {
                            // Event types in the CWYH list count toward the no-discount amount.
                            if (StringUtils.isNotBlank(sellPopDetail.getPopEventType())
                                    && sysPara.getCalcPriceType().indexOf(sellPopDetail.getPopEventType()) != -1) {
                                noDiscAmount += sellPopDetail.getDiscountAmount(); // 价格计算类型
                            } else if (YPopStatusType.pop_policy_group_barcode_discA.equals(sellPopDetail.getPopPolicyGroup())
                                    || YPopStatusType.pop_policy_group_barcode_discB.equals(sellPopDetail.getPopPolicyGroup())) {
                                // The two barcode-discount policy groups set barcodeDiscount
                                // (rounded to 2 decimals) and are not added to either sum.
                                goods.setBarcodeDiscount(ManipulatePrecision.doubleConvert(sellPopDetail.getDiscountAmount(), 2, 1));//枚举A，B
                            } else {
                                // Rows whose description contains the first string count as
                                // no-discount, and rows containing the second are skipped. All
                                // other rows add to the promotion discount.
                                if (StringUtils.isNotBlank(sellPopDetail.getPopDescribe())) {//非会员优惠
                                    if (sellPopDetail.getPopDescribe().indexOf("单品降价优惠") != -1) {
                                        noDiscAmount += sellPopDetail.getDiscountAmount();
                                        continue;
                                    } else if (sellPopDetail.getPopDescribe().indexOf("基础积分") != -1) {
                                        continue;
                                    }
                                }
                                // Remaining rows add to the promotion discount.
                                popDiscAmount += sellPopDetail.getDiscountAmount();
                            }
                        }
                    }
                }

                // The line's discount fields are rebuilt from the two sums and the response's list
                // amount.
                goods.setNoDisAmountValue(ManipulatePrecision.doubleConvert(noDiscAmount));// 影响返回的goods[]商品折后价
                goods.setPopDiscountValue(ManipulatePrecision.doubleConvert(popDiscAmount));//优惠金额
                goods.setSaleValue(sellDetail.getListAmount());//传递原价，根据计算结果体现折后价
                goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));//微调金额
                goods.setTotalDiscountValue(CountZZK.getZZK(goods));//优惠总额
                goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
                // saleAmount = saleValue - totalDiscount, and listPrice = saleValue - noDisAmount.
                goods.setSaleAmount(ManipulatePrecision.doubleConvert(goods.getSaleValue() - goods.getTotalDiscountValue()));
                // listPrice excludes only the no-discount amount.
                goods.setListPrice(ManipulatePrecision.doubleConvert(goods.getSaleValue() - goods.getNoDisAmountValue()));//可抵扣优惠
                // The response's qtyrecalc value is stored on the line; the loop compares it with
                // the value captured before the call.
                goods.setQtyrecalc(sellDetail.getQtyrecalc());
                // qtyrecalc 1 takes the quantity, unit price and total discount from the response
                // and sets saleValue to the scale amount.
                if (sellDetail.getQtyrecalc() == 1) {//需数量重解
                    goods.setQty(sellDetail.getQty());//商品数量赋值数量重解接口qty
                    if (goods.getQtyrecalc() != 0) {
                        goods.setSalePrice(sellDetail.getPrice());//重新赋值商品售价
                        goods.setSaleValue(goodsInfo.getEWCCodeAmount());
                        goods.setTotalDiscountValue(sellDetail.getTotalDiscount());//重新赋值优惠总额
                    }
                }

            }
            // Equal flags end the loop.
            if (qtyRecalcFlag == goods.getQtyrecalc()) {
                isNeedRecalc = false;
            }
        }

        //自定义优惠处理（普通用户）
        calcsingleIn.getBillDetail().setConsumersType("01");
        // A further call with consumer type "01" adds its promotion rows to popDetailsInfo.
        // customDiscount becomes current saleAmount minus the response's saleAmount, for example
        // 50 - 45 = 5.
        response = promotionCenterService.queryPriceCalcsingle(null, session, calcsingleIn);
        if (response.getReturncode().trim().equals("0")) { // 获取自定义优惠
            CalcsingleOut calcsingleOut = (CalcsingleOut) response.getData();
            BillDetail billDetail = calcsingleOut.getBillDetail(); // 销售主单
            List<SellDetail> sellDetails = billDetail.getSellDetails();
            SellDetail sellDetail = sellDetails.get(0); // 销售分单
            // Only rows from this response are appended; earlier rounds added none.
            if (sellDetail.getSellPopDetails() != null && sellDetail.getSellPopDetails().size() > 0) {
                for (SellPopDetail sellPopDetail : sellDetail.getSellPopDetails()) {
                    goods.getPopDetailsInfo().add(popdetailTransfer.transferPopDetail2(sellPopDetail));
                }
            }
            // The difference is rounded with the default precision.
            goods.setCustomDiscountValue(ManipulatePrecision.doubleConvert(goods.getSaleAmount() - sellDetail.getSaleAmount()));
        }
        // The hook returns the line unchanged here.
        goods = convertCustomDiscount(goods);

        // A positive scale amount becomes the list price shown to the front end.
        if (goods.getEWCCodeAmount() > 0){
            goods.setListPrice(goods.getEWCCodeAmount());
        }

        goodsList.add(goods);

        //构建瘦身Response
        BaseOutModel out = new BaseOutModel();
        OrderForPos order = new OrderForPos();
        // The POS list conversion also receives the CWYH list.
        order.setGoodsList(goodsTransfer.transferGoodsToPosGoodsList(goodsList,sysPara.getCalcPriceType(),true));
        out.setOrder(order);

        // The response wraps the request's cache model unchanged alongside the one-line order.
        ResqVo resqVo = ResqVo.buildReqVo(vo.getCacheModel(), (JSONObject) JSON.toJSON(out));
        return new RespBase<>(Code.SUCCESS,resqVo,"REFCERTIFY");
    }

    /**
     * Returns the line unchanged here; queryGoodsDetail calls it after the consumer-type pricing.
     */
    public Goods convertCustomDiscount(Goods goods) {
        return goods;
    }

    /**
     * 功能描述: 录入印花码解析
     *
     * @param vo 请求参数及缓存订单
     */
    @Override
    public RespBase addStampaCode(ServiceSession session, ResqVo vo) {

        // Applies a stamp code to the current cart. It needs a non-blank discountCode and at least
        // one line. A failure with a message gives CODE_20134; calcResult -1 without a message
        // still returns success. The order in the response is built from the model passed in,
        // while the ResqVo wraps the model returned by the calculation.
        JSONObject paramsObject = vo.getJsonObject();

        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        // 参数检查不通过
        if (!paramsValidateUtils.validateWithOutFlowNoAndOperator()) {

            return Code.CODE_20080.getRespBase();
        }

        //印花码
        if (StringUtils.isBlank(paramsObject.getString("discountCode"))) {

            return Code.CODE_20100.getRespBase("discountCode");
        }

        // Failure to parse the body into AddStampaCodeIn gives CODE_20147.
        AddStampaCodeIn addStampaCodeIn = JSON.parseObject(paramsObject.toJSONString(), AddStampaCodeIn.class);
        if (addStampaCodeIn == null) {

            return Code.CODE_20147.getRespBase();
        }

        //取订单信息
        CacheModel cacheModel = vo.getCacheModel();
        // An empty cart gives CODE_20133.
        List<Goods> goods = cacheModel.getGoodsList();
        if (goods == null || goods.size() == 0) {

            return Code.CODE_20133.getRespBase();
        }
        //调用解析
        CacheModel respCacheModel = posLogicService.CalcGoodsAmountAfterStampCode(cacheModel, addStampaCodeIn.getDiscountCode());
        // Only a failure that carries a message is reported.
        if (respCacheModel.getCalcResult() == -1 && StringUtils.isNotBlank(respCacheModel.getErrMsg())) {

            return Code.CODE_20134.getRespBase(respCacheModel.getErrMsg());
        }

        BaseOutModel out = new BaseOutModel();
        // The order shown comes from the model passed in, not from respCacheModel.
        out.setOrder(orderTransfer.toOrderForPosSingle(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(respCacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo, "ENTERYINHUACODE");
    }

    @Override
    public RespBase getGroupBuyBillData(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
     // Returns null in this class.
     return null;
    }

    @Override
    public RespBase setGroupBuyBillStatus(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Returns null in this class.
        return null;
    }

    /**
     * 根据用户输入的参数检索商品信息 加入商品的顶级分类id
     *
     * @param in 入参对象
     * @return
     */
    private List<GoodsInfo> GetGoodsInfoWithTopCategory(GetGoodsDetailIn in, ServiceSession session) {
        // Like GetGoodsInfo but through searchGoodsTopCategory: no guCode copy and no
        // zero-stripping retry. Returns null on failure, no rows or an exception.
        try {
            // The request is converted to a JSON object before the search.
            ServiceResponse resp = searchGoodsTopCategory(session, (JSONObject) JSON.toJSON(in));
            if (null == resp || !"0".equals(resp.getReturncode())) {
                return null;
            }
            GetGoodsDetailOut getGoodsDetailOut = JSONObject.toJavaObject((JSON) JSON.toJSON(resp.getData()), GetGoodsDetailOut.class);
            List<GoodsInfo> goodsInfos = getGoodsDetailOut.getGoods();
            if (null == goodsInfos || goodsInfos.size() <= 0) {
                return null;
            }

            return goodsInfos;
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
        }
        return null;
    }

    /**
     * Runs the normal detail search, then looks up each returned row's top category by
     * categoryCode, entId and erpCode and merges it into the row. A miss is logged with the
     * request and the row is left as it was.
     */
    public ServiceResponse searchGoodsTopCategory(ServiceSession session, JSONObject paramsObject) {
        ServiceResponse response = searcheSaleGoodsDetails(session , paramsObject);

        if(!"0".equals(response.getReturncode()))
            return response;

        Object returnData = response.getData();
        // Only a JSONObject payload is enriched; anything else is returned untouched.
        if (returnData instanceof JSONObject) {
            JSONObject data = (JSONObject) returnData;
            if (!data.getJSONArray("goods").isEmpty()) {
                JSONArray array = data.getJSONArray("goods");

                // 按erpCode、entId、categoryCode查询顶级分类
                for (int i = 0; i < array.size(); i++) {
                    // Each row is looked up and enriched in place.
                    JSONObject goods = array.getJSONObject(i);
                    Map<String,Object> params = new HashMap<>();
                    params.put("categoryCode", goods.get("categoryCode"));
                    params.put("entId", goods.get("entId"));
                    params.put("erpCode", goods.get("erpCode"));
                    log.info("searchGoodsTopCategory() ==============================>>>>> categoryCode:{},goodsCode:{},barNo:{} ", goods.get("categoryCode"), goods.get("goodsCode"), goods.get("barNo"));

                    // A returned map is merged into the row, overwriting same-named fields.
                    Map categoryTop = categoryService.searchGoodsTopCategory(params);

                    if (categoryTop != null) {
                        goods.putAll(categoryTop);
                    } else {
                        log.error("=========>>>>> category表的categoryId可能存在问题，查询不到顶级ID数据" + paramsObject);
                    }
                }
                data.put("goods", array);
            }

            return response;
        }
        return response;
    }

    /**
     * Turns the parameter list into a SysParaInfo. Order matters for the code mode: CMJY "1" gives
     * 1 unless the mode is already 2, CMJY "2" gives 3, other CMJY values are cast to int, and
     * JYMS "1" gives 2 only while the mode is below 2. Example: CMJY "1" then JYMS "1" gives 2;
     * CMJY "2" then JYMS "1" gives 3.
     */
    public SysParaInfo initSysParaInfo(List<Syspara> sysParaList){
        SysParaInfo sysParaInfo=new SysParaInfo();
        for (Syspara s : sysParaList) {
            switch (s.getCode()){
                // Any other CMJY value is cast directly to the mode.
                case "CMJY":
                    if("1".equals(s.getParavalue()) && sysParaInfo.getBarCodeMode() != 2){
                        sysParaInfo.setBarCodeMode(1);
                    }else if("2".equals(s.getParavalue())){
                        sysParaInfo.setBarCodeMode(3);
                    }else {
                        sysParaInfo.setBarCodeMode(CastUtil.castInt(s.getParavalue()));
                    }

                    break;
                // JYMS "1" raises modes 0 and 1 to 2 but leaves 3.
                case "JYMS":
                    if("1".equals(s.getParavalue()) && sysParaInfo.getBarCodeMode() < 2)
                        sysParaInfo.setBarCodeMode(2);
                    break;
                case "SLXS":
                    if("Y".equals(s.getParavalue()))
                        sysParaInfo.setDecimalNum(true);
                    break;
                case "4J":
                    sysParaInfo.setMaxChangeValue(CastUtil.castDouble(s.getParavalue()));
                    break;
                case "CMFT":
                    sysParaInfo.setCmft(CastUtil.castInt(s.getParavalue()));
                    break;
                // The comma lists (CWYH, TGSP, XDFS, PRTSEQ) are created fresh only for a
                // non-blank value, so a later entry of the same code replaces the earlier list.
                case "CWYH":
                    if(StringUtils.isNotBlank(s.getParavalue())){
                        sysParaInfo.setCalcPriceType(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code:values) {
                            sysParaInfo.getCalcPriceType().add(code);
                        }
                    }
                    break;
                case "BBFS":
                    sysParaInfo.setBasePaymentCode(s.getParavalue());
                    break;
                case "YGGW":
                    sysParaInfo.setStaffMode(s.getParavalue());
                    break;
                case "TGSP":
                    //特殊商品类型，逗号分隔
                    if(StringUtils.isNotBlank(s.getParavalue())){
                        sysParaInfo.setSpecialGoodsType(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code:values) {
                            sysParaInfo.getSpecialGoodsType().add(code);
                        }
                    }
                    break;
                case "SYMS":
                    sysParaInfo.setOverageMode(s.getParavalue());
                    break;
                case "XDFS":
                    //禁止删除的付款方式
                    if(StringUtils.isNotBlank(s.getParavalue())){
                        sysParaInfo.setNoVoidPaymentCodes(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code:values) {
                            sysParaInfo.getNoVoidPaymentCodes().add(code);
                        }
                    }
                    break;
                // SCHS is "maximum deletions,minimum lines kept"; a missing second field leaves
                // minRemainNum unset.
                case "SCHS":
                    //最大删除数,最少保留数
                    if(StringUtils.isNotBlank(s.getParavalue())){
                        String[] values=s.getParavalue().split(",");
                        if(values.length>=1){
                            sysParaInfo.setMaxDelNum(CastUtil.castInt(values[0]));
                        }
                        if(values.length>=2){
                            sysParaInfo.setMinRemainNum(CastUtil.castInt(values[1]));
                        }
                    }
                    break;
                case "Q3":
                    sysParaInfo.setKhPayCode(s.getParavalue());
                    break;
                case "HYQZ":
                    sysParaInfo.setHyqz(s.getParavalue());
                    break;
                case "PRTSEQ":
                    //打印顺序
                    if(StringUtils.isNotBlank(s.getParavalue())){
                        sysParaInfo.setPopPrtSeq(new ArrayList<>());
                        String[] values = s.getParavalue().split(",");
                        for (String code:values) {
                            sysParaInfo.getPopPrtSeq().add(code);
                        }
                    }
                    break;
                // Up to five "|"-separated names fill the five descriptions by position, and blank
                // positions are skipped. Example: "a||c" sets the first and third.
                case "DISCNAME":
                    //单品折扣率、单品折扣额、整单折扣率、整单折扣额、条码的描述名称，以|分隔
                    if(StringUtils.isNotBlank(s.getParavalue())){
                        // The pipe is escaped because split takes a regular expression.
                        String[] names=s.getParavalue().split("\\|");
                        // Positions beyond the fifth are ignored.
                        for(int i=0;i<names.length && i<= 4;i++){
                            String name=names[i];
                            if(StringUtils.isNotBlank(name)){
                                switch (i){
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
                case "ZKSX":
                    //折扣顺序
                    if(StringUtils.isNotBlank(s.getParavalue())){
                        sysParaInfo.setOrderDiscSeq(s.getParavalue());
                    }
                    break;
                case "YDZC":
                    sysParaInfo.setYpopDzcMode(CastUtil.castInt(s.getParavalue()));
                    break;
                default:
                    break;
            }
        }
        return sysParaInfo;
    }

    /**
     * Returns the first failing rule or success. Rules: sale orders need allowSale and return
     * orders allowRefund. An order stall code other than blank, "0" or "-1" must equal a non-null
     * goods stall code. Type "16" is refused on order type "1", type "20" always, and type "15" on
     * sale orders or without an original terminal serial. Order types "Z1"/"Z2" need deliveryFlag
     * 4.
     */
    protected RespBase isAllowSale( CacheModel cacheModel, GoodsInfo g ) {

        if( SellType.ISSALE( cacheModel.getOrder().getOrderType() ) && ! g.isAllowSale()) {
            return Code.CODE_20013.getRespBase();
        }
        if( SellType.ISBACK( cacheModel.getOrder().getOrderType() ) && !g.isAllowRefund() ) {
            return Code.CODE_20094.getRespBase();
        }

        // A goods item without a stall code passes this rule.
        if( StringUtils.isNotBlank(cacheModel.getOrder().getStallCode())
                && ! "0".equals( cacheModel.getOrder().getStallCode())
                && !"-1".equals( cacheModel.getOrder().getStallCode())
                && ! (null== g.getStallCode())
                && !g.getStallCode().equals( cacheModel.getOrder().getStallCode() ) ) {
            return Code.CODE_20014.getRespBase( cacheModel.getOrder().getStallCode() );
        }
        // Type "16" is refused only on order type "1".
        if("16".equals( g .getGoodsType()) && cacheModel.getOrder().getOrderType().equals("1") ) {
            return Code.CODE_20015.getRespBase();
        }

        // Type "20" is refused on every order.
        if("20".equals( g.getGoodsType() ) ) {
            return Code.CODE_20016.getRespBase();
        }

        // Type "15" passes only on a return with an original terminal serial number.
        if("15".equals( g.getGoodsType() )
                && ( SellType.ISSALE( cacheModel.getOrder().getOrderType() )
                || StringUtils.isBlank( cacheModel.getOrder().getOriginTerminalSno() ))) {
            return Code.CODE_20017.getRespBase();
        }

        /* Z1/Z2订单只允许配送方式为4的商品 */
        if(("Z1".equals( cacheModel.getOrder().getOrderType() ) || "Z2".equals( cacheModel.getOrder().getOrderType() ))
                && (4 != g.getDeliveryFlag())) {
            // Order types "Z1" and "Z2" accept only delivery flag 4.
            return Code.CODE_20123.getRespBase();
        }

        return Code.SUCCESS.getRespBase();
    }

    /**
    * 功能描述: 检查商品库存
    *
    * @param cacheModel
    */
    @Override
    public RespBase searchShopStock(ServiceSession session, CacheModel cacheModel, Set<String> goodsCodes)
    {

        // 非销售单或U类型订单不校验库存
        if(!SellType.ISSALE(cacheModel.getOrder().getOrderType()) || "U".equals(cacheModel.getOrder().getOrderType()))
        {

            // Non-sale orders and type "U" orders are not checked, and neither is anything when
            // localcache is true.
            return Code.SUCCESS.getRespBase();
        }

        // 本地开单
        if (localcache) {

            // Local mode skips the remote stock call.
            return Code.SUCCESS.getRespBase();
        }

        try
        {

            // An empty goodsCodes set is filled from cart lines that do not allow excess sale and
            // have gbmanamode "1", which also changes the caller's set. No codes means success. A
            // failed call, an empty stock list or any exception gives CODE_20109.
            SearchShopStockIn in = new SearchShopStockIn();
            in.setErpCode(cacheModel.getOrder().getErpCode());
            in.setShopCode(cacheModel.getOrder().getShopCode());
            in.setChannel(cacheModel.getOrder().getChannel());

            //未指定商品时，取不允许超卖且需管理库存的商品
            if (goodsCodes.size() == 0) {

                // The caller's empty set is filled with qualifying cart codes.
                for (Goods goods : cacheModel.getGoodsList()) {
                    if(0 == goods.getIsExcessSale() && "1".equals(goods.getGbmanamode())){
                        goodsCodes.add(goods.getGoodsCode());
                    }
                }
            }
            // No qualifying goods means success.
            if (goodsCodes.size() <= 0) {

                return Code.SUCCESS.getRespBase();
            }
            in.setGoodsCodes(goodsCodes);


            // Stock is requested for the erpCode, shop, channel and code set.
            ServiceResponse rs = this.httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, SEARCHSHOPSTOCK, session, JSON.toJSONString(in), SearchShopStockOut.class, "库存中心", "商品库存查询");
            SearchShopStockOut out = new SearchShopStockOut();
            if(!"0".equals(rs.getReturncode()))
            {

                return Code.CODE_20109.getRespBase();
            }

            // The response data is expected to be a SearchShopStockOut.
            out  = (SearchShopStockOut) rs.getData();
            if (null != out && null != out.getShopStock() && out.getShopStock().size() > 0) {

                // Stock rows are handed to checkStock together with the codes.
                return checkStock(cacheModel, goodsCodes, out.getShopStock());
            }

            return Code.CODE_20109.getRespBase();
        } catch (Exception e)
        {

            // Any exception is reported as CODE_20109 without logging.
            return Code.CODE_20109.getRespBase();
        }
    }

    /**
     * 功能描述: 检查库存
     * @param cacheModel 订单
     * @param goodsCodes erp商品编码
     * @param shopStocks 库存返回信息
     */
    protected RespBase checkStock(CacheModel cacheModel, Set<String> goodsCodes, List<ShopStock> shopStocks)
    {

        // For each code, each unused stock row with that code is marked used and compared with the
        // running quantity of cart lines with the same code and org unit. The first excess gives
        // CODE_20108 with the line's goodsNo. A code without any matching cart line under any row
        // gives CODE_20139. Example: stock 5 and two lines of 3 give 6 > 5.
        for (String goodsCode : goodsCodes)
        {
            double stock = 0.00;
            double qty = 0.00;
            boolean gzkc = false;

            for (ShopStock shopStock : shopStocks)
            {
                // Rows already used, or for another code, are skipped.
                if (shopStock.getIsUsed() || !goodsCode.equals(shopStock.getGoodsCode()))
                {

                    continue;
                }
                // Marking the row used stops a later code from reading the same row again in this
                // call.
                shopStock.setIsUsed(true);

                //设置商品可卖库存
                stock = shopStock.getSaleStock();
                // The quantity restarts for each stock row, so lines are summed per org unit.
                qty = 0.00;
                // Cart lines are matched on both goods code and org unit.
                for (Goods sg : cacheModel.getGoodsList())
                {
                    // Matching lines get the row's stock value written onto them.
                    if (goodsCode.equals(sg.getGoodsCode()) && sg.getOrgCode().equals(shopStock.getOrgCode()))
                    {
                        sg.setStock( stock );
                        //计算库存是否不足
                        qty = ManipulatePrecision.add(qty, sg.getQty());
                        // Compared at 4 decimals.
                        if (ManipulatePrecision.doubleCompare(qty, stock, 4) > 0)
                        {

                            return Code.CODE_20108.getRespBase(sg.getGoodsNo());                        }
                        // Set once any cart line matched a stock row for this code.
                        gzkc = true;
                    }
                }
            }
            // A code with no matched cart line is reported as an error.
            if (!gzkc)
            {

                return Code.CODE_20139.getRespBase();
            }
        }
        return Code.SUCCESS.getRespBase();
    }

    /**
     * Returns a success whose data holds status "Y" and price when now lies within the first row's
     * begin and end dates (inclusive), otherwise status "N" with price 0.0. No rows gives status
     * "N" only, without a price key. checkAndFormatParams sets the date bounds, and localcache
     * replaces them with a Date and epoch milliseconds.
     */
    public ServiceResponse querySpecialSale(JSONObject object){
        JSONObject rtObject = new JSONObject();
        ServiceResponse response = checkAndFormatParams(object);
        if(!"0".equals(response.getReturncode()))
            return response;
        // In local mode beginDate is a Date and endDate epoch milliseconds instead of the
        // formatted strings.
        if(localcache){
            object.put("beginDate",new Date());
            object.put("endDate",System.currentTimeMillis());
        }
        log.info("特卖码查询入参：" + object.toJSONString());
        // Rows matching the code, shop and date bounds.
        List<SpecialSaleModel> specialSaleModels = specialSaleService.queryIsSpecial(object);
        // An empty result returns status "N" at once.
        if(specialSaleModels.size() < 1){
            rtObject.put("status","N");
            return ServiceResponse.buildSuccess(rtObject);
        }
        // Only the first row is checked.
        SpecialSaleModel specialSaleModel = specialSaleModels.get(0);
        long currTime = System.currentTimeMillis();

        long beginTime = specialSaleModel.getBeginDate().getTime();
        long endTime = specialSaleModel.getEndDate().getTime();

        log.info("currTime：" + currTime);
        log.info("beginTime：" + beginTime);
        log.info("endTime：" + endTime);

        Double price = 0.0;
        String rtStatus = "";
        // Both ends are inclusive and compared in epoch milliseconds.
        if(currTime >= beginTime && currTime <= endTime){
            rtStatus = "Y";
            price = specialSaleModel.getPrice().doubleValue();
        }else{
            rtStatus = "N";
        }

        rtObject.put("status",rtStatus);
        rtObject.put("price",price);
        return ServiceResponse.buildSuccess(rtObject);
    }

    /**
     * True when the value is shorter than 7 characters, false otherwise. A null value throws.
     */
    private boolean isRightPsiweekly(String psiweekly) {
        boolean flag=true;
        if(psiweekly.length()<7){
            flag=true;
        }else{
            flag=false;
        }

        return flag;
    }

    /**
     * Adds beginDate as now at UTC+08:00 with time (yyyy-MM-dd HH:mm:ss) and endDate as today's
     * date in the JVM default zone (yyyy-MM-dd). Always returns success.
     */
    private ServiceResponse checkAndFormatParams(JSONObject paramsObject){

        // Today's date in the JVM default zone gives endDate.
        LocalDate today = LocalDate.now();

        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String endDate = today.format(format);

        // The fixed +08:00 offset gives beginDate.
        LocalDateTime startDate = LocalDateTime.now(ZoneId.of("+08:00"));
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Both bounds are written into the caller's JSON object.
        paramsObject.put("beginDate",df.format(startDate));

        paramsObject.put("endDate",endDate);

        return ServiceResponse.buildSuccess("ok");
    }


	/**
	 * Copies the detail rows of a saved electronic order into the cart. Rows with flag "9" and
	 * type "97" go through the stamp-code calculation. Other rows are looked up by barNo,
	 * zero-padded to 13 characters on a miss, and appended with amounts from the row. The header
	 * then sets the order totals, and calcSinglePopAll recalculates everything. Exceptions give
	 * CODE_20136.
	 */
	@Override
	public RespBase getTempDetail(ServiceSession session, ResqVo vo) {
		log.info("电子订单复制商品-start");

		CacheModel cacheModel = vo.getCacheModel();
		// The settings key uses the terminal main record's shop and terminal numbers; there is no
		// reCacheMode fallback here.
		String obj = redisUtil.get(RedisKey.CACHEID+cacheModel.getSyjmain().getMkt()+cacheModel.getSyjmain().getSyjh());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj,ModeDetailsVo.class);
		String cmjy = modeDetailsVo.getSysparaValue("CMJY");

		// The request body is read as header plus detail rows.
		TempDetailOut tempDetailOut = JSON.toJavaObject(vo.getJsonObject(),TempDetailOut.class);
		List<String> guidList = new ArrayList<>();

		TempHead tempHead = tempDetailOut.getOrderstemphead();

		int goodFlag = 0;
		Map < Goods, Double > presentAndAmount = new HashMap < > ();

		try{
			for (TempDetails tempDetail : tempDetailOut.getOrderstempdetail()) {
				log.info("电子票详情===》{}", JSONObject.toJSONString(tempDetail));

				// Stamp rows use their goods code as the stamp code and take the next line number.
				if (tempDetail.getFlag().equals("9") && tempDetail.getGoodsType().equals("97")) {
					log.info("印花商品：{}", JSON.toJSONString(tempDetail));
					// The calculation returns the updated model, which replaces the local
					// reference.
					cacheModel = posLogicService.CalcGoodsAmountAfterStampCode(cacheModel, tempDetail.getGoodsCode(), cacheModel.getGoodsList().size() + 1);
					if (cacheModel.getCalcResult() == -1 && StringUtils.isNotBlank(cacheModel.getErrMsg())) {
						return Code.CODE_20134.getRespBase(cacheModel.getErrMsg());
					}

				} else {
					// Other rows are looked up by barNo with searchType "1".
					Goods goods = new Goods();
					GoodsInfo goodsInfo = null;

					GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
					List<GoodsInfo> goodsInfos = null;
					boolean isNeedFindMdm = true;
					int priceMode = 0;
                    String originalBarNo = tempDetail.getGoodsCode();
					int disMode = 0;
					double disValue = 0;

					String serchType = "1";
					getGoodsDetailIn.setEntId(session.getEnt_id());
					getGoodsDetailIn.setShopCode(tempDetailOut.getOrderstemphead().getShopCode());
					getGoodsDetailIn.setTerminalNo(tempDetailOut.getOrderstemphead().getTerminalNo());
					getGoodsDetailIn.setCode(tempDetail.getBarNo());
					getGoodsDetailIn.setSearchType(serchType);
					getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
					if (isNeedFindMdm) {

						// disValue is 0 here, so any miss on a code shorter than 13 characters is
						// retried zero-padded. Another miss gives CODE_20087.
						goodsInfos = GetGoodsInfo(getGoodsDetailIn, session, cmjy);
						if (null == goodsInfos || goodsInfos.size() == 0) {
							// Codes of 13 or more characters are not retried.
							if (disValue != 0 || getGoodsDetailIn.getCode().length() >= 13) {
								return Code.CODE_20087.getRespBase();
							}
							// Left-pads with zeros to 13 characters.
							getGoodsDetailIn.setCode(Convert.padLeft(getGoodsDetailIn.getCode(), '0', 13));
							goodsInfos = GetGoodsInfo(getGoodsDetailIn, session, cmjy);
							if (null == goodsInfos || goodsInfos.size() == 0) {
								return Code.CODE_20087.getRespBase();
							}
						}
					}
					// An empty result after the lookups gives CODE_20104.
					if (goodsInfos.size() <= 0) {
						return Code.CODE_20104.getRespBase();
					}

					// The first row is used, and scale handling is turned off on both the goods
					// info and the line.
					goodsInfo = goodsInfos.get(0);
					goodsInfo.fixGoodsInfoStr();
					// Scale handling is switched off so conversion treats the row as plain goods.
					goods.setEscaleFlag("N");
					goodsInfo.setEscaleFlag(0);
					// Converted with the row's quantity.
					goodsTransfer.transferGoodsInfoToGoods(goodsInfo, goods, tempDetail.getQty());

					// Each new guid is collected into guidList.
					String guid = UUIDUtils.buildGuid();
					guidList.add(guid);
					goods.setGuid(guid);
					goods.setGoodsNo(originalBarNo);
					// flowId continues from the current cart size; it is set again just before the
					// append.
					goods.setFlowId(cacheModel.getGoodsList().size() + 1);
					goods.setFlowNo(cacheModel.getFlowNo());
					goods.setAssistantId(tempDetail.getAssistantId());
					// Amounts, price, value, promotion flag, org unit and goodsNo come from the
					// saved row. goodsNo replaces the original code set above.
					goods.setSaleAmount(tempDetail.getSaleAmount());
					goods.setSalePrice(tempDetail.getSalePrice());
					goods.setSaleValue(tempDetail.getSaleValue());
					goods.setPopFlag(tempDetail.getPopFlag());
					goods.setOrgCode(tempDetail.getOrgCode());
					goods.setGoodsNo(tempDetail.getGoodsNo());

					// On e-bill orders each line carries the saved order's flow number.
					if(cacheModel.getOrder().getHasEbill() == 1){
						goods.setEBillFlowNo(tempHead.getFlowNo());
					}

					if (priceMode == 2 && ManipulatePrecision.doubleCompare(disValue, 0, 2) > 0) {
						if (disMode == 1) {
							if (ManipulatePrecision.doubleCompare(disValue, goods.getSaleAmount(), 2) >= 0) {
								goods.setBarcodeDiscount(goods.getSaleAmount());
							}else{
								goods.setBarcodeDiscount(disValue);
							}
						}
						else if (disMode == 2) {
							String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
							if (ManipulatePrecision.doubleCompare(disValue, 100, 2) > 0) {
								return Code.CODE_20089.getRespBase();
							}
							goods.setBarcodeDiscount( ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount()*disValue, precisionMode)  );

						} else if (disMode == 3) {
							if (ManipulatePrecision.doubleCompare(goods.getSaleAmount(), disValue, 2) > 0) {
								String precisionMode = DataExchageUtils.exchangePrecisionMode(goods.getPrcutMode());
								goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(goods.getSaleAmount()-disValue, precisionMode));
							}
						}

						goods.setDisMode(disMode);
						goods.setDisValue(disValue);
					}
					log.info("tempgoods:{}", JSONObject.toJSONString(goods));
					// Fixed and temporary discounts come from the row, then the adjust, total and
					// real discounts are recomputed and saleAmount = saleValue - totalDiscount.
					goods.setFixedDiscountValue(tempDetail.getFixedDiscount());
					goods.setTempZrDiscount(tempDetail.getTempZrDiscount());
					goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
					goods.setTotalDiscountValue(CountZZK.getZZK(goods));

					goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
					// Not rounded here.
					goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
					// The line is appended with the next flowId, so flowId = list position + 1.
					goods.setFlowId(cacheModel.getGoodsList().size() + 1);

					// Appended directly, without appendGoods.
					cacheModel.getGoodsList().add(goods);
				}
				log.info("重算折扣折让金额-start");
				log.info("重算折扣折让金额-end");
			}
			log.info("电子单添加商品end");

			// Sheet number, oughtPay, value, quantity and sale date come from the saved header
			// before the recalculation.
			Order order = cacheModel.getOrder();
			order.setIdSheetNo(tempHead.getPosId());
			// The header's oughtPay is stored before calcSinglePopAll recalculates the order.
			order.setOughtPay(tempHead.getOughtPay());
			order.setSaleValue(tempHead.getSaleValue());
			order.setQty(tempHead.getQty());
			order.setSaleDate(tempHead.getSaleDate());

			cacheModel.setOrder(order);

			JSONObject paramsObject = new JSONObject();
			paramsObject.put("calcMode","0");
			paramsObject.put("count",tempDetailOut.getOrderstempdetail().size());
			paramsObject.put("qty",tempDetailOut.getOrderstempdetail().size());
			paramsObject.put("guidList",guidList);

			log.info("电子单整单计算start");
			log.info("电子单整单前-goods====>{}",JSONObject.toJSONString(cacheModel.getGoodsList()));
			// Every line is recalculated remotely. A non-zero retflag is returned as-is.
			RespBase respBase = calcPopRemoteService.calcSinglePopAll(session,"0",cacheModel,true);

			log.info("电子单整单计算end");
			if(respBase.getRetflag() != 0){
				return respBase;
			}
			// The recalculated model replaces both the local reference and the one in vo.
			cacheModel = (CacheModel) respBase.getData();
			log.info("电子单整单后-goods====>{}",JSONObject.toJSONString(cacheModel.getGoodsList()));
			vo.setCacheModel(cacheModel);
		}catch (Exception e){
			// Any exception in the loop or the calculation gives CODE_20136.
			log.error("电子定单详情调出异常{}",e);
			return Code.CODE_20136.getRespBase();
		}
		BaseOutModel out = new BaseOutModel();
		// The full POS conversion is used here rather than the single-line form.
		out.setOrder(orderTransfer.toOrderForPos(cacheModel));
		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
		return new RespBase(Code.SUCCESS, resqVo, "TEMPORDERDETAIL");
	}
	/**
	 * Returns null in this class.
	 */
	@Override
	public RespBase getGroupInfo(ServiceSession session, ResqVo vo,JSONObject paramsObject) {
		return null;
	}

	/**
	 * Finds rows whose parentGoodsCode equals the request code and converts them to GoodsInfo, or
	 * returns null when none match. The request is prepared as in searcheSaleGoodsDetails, but
	 * only GSS is used for the status filter and no category, image or property enrichment
	 * follows. paramsObject is changed in place.
	 */
	protected List<GoodsInfo> getGoodsInfoForParentCode(JSONObject paramsObject) {
		String goodsStatus = "";
		String obj = redisUtil.get(RedisKey.CACHEID+paramsObject.getString("shopCode")+paramsObject.getString("terminalNo"));
		obj = reCacheMode(obj,paramsObject);
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj,ModeDetailsVo.class);
		List <Syspara> sysParaList = modeDetailsVo.getSyspara();
		JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));

		// The last GSS entry supplies the status list.
		if (sysParaArray.size() != 0){
			for (int i = 0; i < sysParaArray.size(); i++){
				JSONObject sys = sysParaArray.getJSONObject(i);
				if (sys.get("code").equals("GSS")){
					goodsStatus = sys.getString("paravalue");
				}
			}
		}
		// A comma-separated orgCode becomes an array under categoryCode (searchType "3") or
		// orgCode.
		if((paramsObject.containsKey("orgCode")) && (!StringUtils.isEmpty(paramsObject.getString("orgCode")))) {
			String orgCode = paramsObject.getString("orgCode");
			String [] orgCodeArray = orgCode.split(",");

			if("3".equals(paramsObject.getString("searchType"))) {
				paramsObject.put("categoryCode", orgCodeArray);
			}
			else{
				paramsObject.put("orgCode", orgCodeArray);
			}
		}if((!paramsObject.containsKey("searchType") || !"2".equals(paramsObject.getString("searchType")))){
			// orgCode is removed unless searchType is "2".
			paramsObject.remove("orgCode");
		}

		// The default status list is built as in searcheSaleGoodsDetails.
		if (!paramsObject.containsKey("goodsStatus") || StringUtils.isEmpty(paramsObject.getString("goodsStatus")) ||(paramsObject.get("goodsStatus") instanceof  JSONArray && paramsObject.getJSONArray("goodsStatus").size() <= 0)){
			List<Integer> goodStauts = new ArrayList<>();
			if(null != goodsStatus && !"".equals(goodsStatus)){
				String[] slist = goodsStatus.split(",");
				for(String gs : slist) {
					goodStauts.add(Integer.valueOf(gs));
				}
			}
			paramsObject.put("goodsStatus", goodStauts);
		}

		DefaultParametersUtils.removeEmptyParams(paramsObject);


		log.debug("start searchSaleGoodsDetails ------- "+System.currentTimeMillis());
		// The code is reused as parentGoodsCode; the other conditions in the map remain.
		paramsObject.put("parentGoodsCode",paramsObject.get("code"));
		// Query over the split sale-goods tables.
		List<Map<String, Object>> list = saleGoodsModelService.splitSearchSaleGoodsDetails(paramsObject);

		// The rows are converted through JSON into GoodsInfo objects.
		if(null != list && list.size() > 0){
			return JSONObject.parseArray(JSON.toJSONString(list), GoodsInfo.class);
		}
		return null;
	}


	/**
	 * Copies the array's elements, in order, into a new ArrayList.
	 */
	private static  < E > List < E > transferArrayToList(E[] array) {
		List < E > transferedList = new ArrayList < > ();
		Arrays.stream(array).forEach(arr -> transferedList.add(arr));
		return transferedList;
	}
	/**
	 * A null or empty settings string triggers a rebuild with the request JSON and one more read,
	 * using that JSON's shopCode and terminalNo. The result can still be null.
	 */
	private String reCacheMode(String obj, JSONObject jsonObject){
		// Both null and "" trigger the rebuild.
		if("".equals(obj) || null == obj){
			initializationRemoteService.reSaveCacheModel(null,jsonObject);
			obj = redisUtil.get(RedisKey.CACHEID+jsonObject.getString("shopCode")+jsonObject.getString("terminalNo"));
		}
		return obj;
	}

	/**
	 * Returns the current order in POS form without changing it.
	 */
	@Override
	public RespBase getAliMzkGoods(ServiceSession session, ResqVo vo) {
		CacheModel cacheModel = vo.getCacheModel();
		BaseOutModel out = new BaseOutModel();
		// Single-order conversion of the unchanged model.
		OrderForPos order = orderTransfer.toOrderForPosSingle(cacheModel);
		out.setOrder(order);
		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
		return new RespBase(Code.SUCCESS, resqVo, "GETALIMZKGOODS");
	}

	/**
	 * Returns null in this class.
	 */
	@Override
	public RespBase electronicInvoicing(ServiceSession session, ResqVo vo) {
		return null;
	}
	/**
	 * Returns null in this class.
	 */
	@Override
	public RespBase vipManualDiscount(ServiceSession session, ResqVo vo) {

		return null;
	}
	/**
	 * Returns null in this class.
	 */
	@Override
	public RespBase merchantDiscountAllocation(ServiceSession session, ResqVo vo) {
		return null;
	}

	/**
	 * Checks whether the line at flowId - 1 may change quantity. It refuses scale lines ("Y")
	 * failing checkEscaleEditFlag, scale lines with a barcode discount, flag "0" lines and
	 * controlled lines. Non-weighed lines need a whole quantity, so 2.5 gives CODE_20144.
	 */
	public RespBase isAllowEditQty(CacheModel cacheModel,int flowId,double qty){
		// The line is found by position, so flowId must equal list position + 1.
		Goods sg = cacheModel.getGoodsList().get(flowId -1);
		if (null == sg){
			return Code.CODE_20087.getRespBase();
		}
		// A scale line must pass posLogicCompoment's edit check.
		if (sg.getEscaleFlag().equals("Y") && !posLogicCompoment.checkEscaleEditFlag(sg)){
			return Code.CODE_20140.getRespBase();
		}
		// A barcode-discounted scale line cannot change quantity.
		if (sg.getBarcodeDiscount() > 0){
			if ("Y".equals(sg.getEscaleFlag())){
				return Code.CODE_20141.getRespBase();
			}
		}
		// Flag "0" lines are refused.
		if (sg.getFlag().equals("0")){
			return Code.CODE_20142.getRespBase();
		}
		// Controlled lines are refused.
		if (sg.getControlFlag()){
			return Code.CODE_20143.getRespBase();
		}
		// The whole-number test applies only when isWeight is not "Y".
		if (!"Y".equals(sg.getIsWeight())){
			if (qty != (int)qty){
				return Code.CODE_20144.getRespBase();
			}
		}
		return Code.SUCCESS.getRespBase();
	}
	/**
	 * Copies fdmode, fdresult and popzkfd from the request's "Goods" array onto cart lines with
	 * the same guid. Nothing is recalculated. A missing model gives CODE_60, an empty array
	 * CODE_50069.
	 */
	@Override
	public RespBase getDiscountAndSave(ServiceSession session, ResqVo vo) {
		CacheModel cacheModel = vo.getCacheModel();

		if(null == cacheModel){
			return Code.CODE_60.getRespBase();
		}

		// The request must carry a non-empty "Goods" array.
		if(vo.getJsonObject().getJSONArray("Goods").isEmpty()){
			return Code.CODE_50069.getRespBase();
		}

		// Each request entry is parsed into a Goods only to read its guid and fd fields.
		for(int i=0 ; i < vo.getJsonObject().getJSONArray("Goods").size() ; i ++) {
			Goods good = JSONObject.parseObject(JSONObject.toJSONString(vo.getJsonObject().getJSONArray("Goods").get(i)),Goods.class);
			for(int y=0 ; y<cacheModel.getGoodsList().size() ; y++){
				Goods goods = cacheModel.getGoodsList().get(y);
				// Lines are matched by guid; unmatched entries are ignored.
				if(good.getGuid().equals(goods.getGuid())){
					goods.setFdmode(good.getFdmode());
					goods.setFdresult(good.getFdresult());
					goods.setPopzkfd(good.getPopzkfd());
				}
			}
		}

		// The response carries the full order in POS form with an empty tag.
		BaseOutModel out = new BaseOutModel();
		out.setOrder(orderTransfer.toOrderForPos(cacheModel));

		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
		return new RespBase(Code.SUCCESS, resqVo, "");

	}

	/**
	 * Queries stock per org unit for a code. Codes starting "20" or "29" are sent directly. Others
	 * are parsed and scale-checked first. When the request names org units other than "all", the
	 * stock rows are filtered to them. One FWBB value drops the orgCode filter entirely.
	 * Exceptions give CODE_20109 with the last message.
	 */
	@Override
	public RespBase getGoodWareHouse(ServiceSession session, ResqVo vo) {
        // erpCode and barNo must be non-blank.
        try {
            JSONObject paramsObject = vo.getJsonObject();
            if (StringUtils.isBlank(paramsObject.getString("erpCode"))) {
                return Code.CODE_20100.getRespBase("erpCode");
            }
            if (StringUtils.isBlank(paramsObject.getString("barNo"))) {
                return Code.CODE_20100.getRespBase("barNo");
            }
            QueryStockIn queryStockIn = JSON.parseObject(paramsObject.toJSONString(), QueryStockIn.class);
            String obj = redisUtil.get(RedisKey.CACHEID + queryStockIn.getShopCode() + queryStockIn.getTerminalNo());
            obj=reCacheMode(obj,paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            List<Elecscalecoderule> elerules = modeDetailsVo.getElecscalecoderule();
            List<Syspara> sysparaList = modeDetailsVo.getSyspara();
            //锐欧模式下不验证orgCode传参
            if("RUIO".equalsIgnoreCase(ModeDetailsVo.getSysParaValue(sysparaList, "FWBB"))) {
            	// With that FWBB value the orgCode is removed from both the request JSON and the
            	// parsed request.
            	log.info("锐欧查库存不验证柜组");
            	paramsObject.remove("orgCode");
            	queryStockIn.setOrgCode(null);
            }
            String codeRule = "";// 称重码校验规则
            String jyms = "";// 简易模式
            // CMJY supplies the code rule for the scale parse and JYMS the code mode.
            if (null != sysparaList && sysparaList.size() > 0) {
                for (int i = 0; i < sysparaList.size(); i++) {
                    Syspara syspara = sysparaList.get(i);
                    String code = syspara.getCode();
                    if ("CMJY".equals(code)) {
                        codeRule = syspara.getParavalue();
                    }
                    if ("JYMS".equals(code)) {
                        jyms = syspara.getParavalue();
                    }
                }
            }

            ElecScaleCodeRuleIn elecScaleCodeRuleIn = new ElecScaleCodeRuleIn();
            elecScaleCodeRuleIn.setErpCode(queryStockIn.getErpCode());
            elecScaleCodeRuleIn.setMkt(queryStockIn.getShopCode());
            boolean isNeedFindMdm = true;// 是否查询主档信息
            DzcGoodsDetail dzc = null;// 电子称解析码
            boolean isNeedFindDzc = true;// 是否解析电子称码信息
            String eleMode = "";
            // eleMode stays "", so only JYMS "1" changes barNoMode, to 2.
            int barNoMode = 0;//0-普通条码 1-电子秤码 2-简易模式
            // Codes starting "20" or "29" query stock directly with barNoMode 0 and return the
            // typed result without org filtering.
            if (isNeedFindMdm && (queryStockIn.getBarNo().startsWith("20") || queryStockIn.getBarNo().startsWith("29"))) {
                //电子秤码 直接查询库存
                SearchShopOrgStockIn in = new SearchShopOrgStockIn().transferQueryStockInToGetGoodWarehouseIn(queryStockIn,barNoMode);
                // The channel comes from the terminal main record.
                in.setChannel(modeDetailsVo.getSyjmain().getChannelCode());
                // A failed call returns CODE_20125 with the response data, and an empty result
                // CODE_20109.
                ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, SEARCHSHOPORGSTOCK,
                        session, JSON.toJSONString(in), SearchShopOrgStockOut.class, "库存中心", "商品柜组库存查询");
                if (!"0".equals(rs.getReturncode()))
                    return Code.CODE_20125.getRespBase(rs.getData());
                SearchShopOrgStockOut out = (SearchShopOrgStockOut) rs.getData();
                if (null == out)
                    return Code.CODE_20109.getRespBase();
                return new RespBase(Code.SUCCESS,out);
            } else if (isNeedFindMdm) {
                //0-普通条码 1-电子秤码 2-简易模式
                if("1".equals(eleMode)) {
                    // eleMode is always "", so this branch never changes barNoMode.
                    barNoMode = 1;
                }
                if("1".equals(jyms)) {
                    barNoMode = 2;
                }
                // An invalid code gives CODE_20145.
                AnalyzeBarcodeDef codeInfo = posLogicCompoment.analyzeCodeInfo(barNoMode,queryStockIn.getBarNo(),"0");
                if(!codeInfo.getValidate()) {
                    return Code.CODE_20145.getRespBase();
                }
                queryStockIn.setBarNo(codeInfo.getBarNo());
                isNeedFindDzc = codeInfo.getIsNeedFindDzc();//是否需要解析电子称码
                barNoMode =codeInfo.getBarNoMode();//产品原条码形态
                // A scale parse with retCode 2 gives CODE_20146. Otherwise the parsed detail is
                // not used further.
                if (isNeedFindDzc && elerules.size() > 0) {// 电子称解析
                    dzc = posLogicCompoment.analyzeBarcode(queryStockIn.getBarNo(), elerules, elerules.get(0).getExpModeMMDDDays(), elerules.get(0).getExpModeDDHHDays(), codeRule);
                    if (dzc.getRetCode() == 2) {
                        return Code.CODE_20146.getRespBase();
                    }
                }

            }
            // Stock for the parsed code, read back as a plain JSONObject so it can be filtered.
            SearchShopOrgStockIn in = new SearchShopOrgStockIn().transferQueryStockInToGetGoodWarehouseIn(queryStockIn,barNoMode);
            in.setChannel(modeDetailsVo.getSyjmain().getChannelCode());
            ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, SEARCHSHOPORGSTOCK,
                    session, JSON.toJSONString(in), JSONObject.class, "库存中心", "商品柜组库存查询");
            if (!"0".equals(rs.getReturncode()))
                return Code.CODE_20125.getRespBase(rs.getData());
            JSONObject out = (JSONObject) rs.getData();
            if (null == out)
                return Code.CODE_20109.getRespBase();
            //过滤柜组流程
            if(null !=queryStockIn.getOrgCode() && !"".equals(queryStockIn.getOrgCode()) && !"all".equals(queryStockIn.getOrgCode())){
                // Only stock rows whose orgCode equals one of the comma entries are kept. The
                // filter is skipped for null, "" or lowercase "all"; other spellings of "ALL" keep
                // every row. No row left gives CODE_20137.
                JSONObject shopStock = out.getJSONObject("shopStock");
                JSONArray goodsStocks = shopStock.getJSONArray("goodsStocks");
                JSONArray newGoods = new JSONArray();

                // Each stock row is checked against the requested org units.
                for (int i = 0; i < goodsStocks.size(); i++) {
                    JSONObject ob = goodsStocks.getJSONObject(i);
                    // The inner check treats any case of "ALL" as no filter.
                    if (!"ALL".equalsIgnoreCase(queryStockIn.getOrgCode())) {
                        String[] orgCodeArray = queryStockIn.getOrgCode().split(",");
                        for (String orgCode : orgCodeArray) {
                            if (ob.getString("orgCode").equals(orgCode)) {
                                newGoods.add(ob);
                                break;
                            }
                        }
                    }else {
                        newGoods.add(ob);
                    }
                }
                // Filtering that removes every row is reported as an error.
                if(newGoods.size()<=0){
                    return Code.CODE_20137.getRespBase();
                }
                // The filtered rows replace the original array in the response.
                out.getJSONObject("shopStock").getJSONArray("goodsStocks").clear();
                out.getJSONObject("shopStock").put("goodsStocks", newGoods);
            }
            return new RespBase(Code.SUCCESS,out);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Code.CODE_20109.getRespBase(Utils.getLastExceptionMessage(e));
        }
	}

	/**
	 * 批量指定多商品
	 */
	@Override
	public RespBase getSaleGoodsByBatch(ServiceSession session, ResqVo vo) {
		// Adds several codes joined by "J" in one request. getSaleGoodsInfo is called for each
		// non-empty piece with the same splitCode, and the model from each response is carried
		// into the next call. Example: "111J222" makes two calls. The first failing response is
		// returned, by which time vo already holds the lines added before it.
		JSONObject getSaleGoodsObject=vo.getJsonObject();
		log.info("批量添加商品：{}", getSaleGoodsObject);
		ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,getSaleGoodsObject);
		if (!paramsValidateUtils.validate()) {
            return Code.CODE_20000.getRespBase();
        }
		CacheModel cacheModel = vo.getCacheModel();
	    // 验证流水
		if (cacheModel == null) {
	       return Code.CODE_20001.getRespBase();
		 }
		if (!cacheModel.getOrder().getAllowEditGoods()) {
	        return Code.CODE_20002.getRespBase(vo.getCacheModel().getFlowNo());
		}
		
		// Splitting on "J" drops trailing empty pieces, so a barNo of only "J" characters gives an
		// empty array and CODE_20009.
		String[] barnolist=getSaleGoodsObject.getString("barNo").split("J");
		// No pieces at all gives CODE_20009.
		if(barnolist.length<=0) {
			return Code.CODE_20009.getRespBase();
		}
		String splitCode=getSaleGoodsObject.getString("splitCode");
		RespBase respBase = null ;
		// Empty pieces, such as the one between "JJ", are skipped.
		for(int i=0;i<barnolist.length;i++) {
			if(barnolist[i].length()>0) {
				getSaleGoodsObject.put("barNo", barnolist[i]);
				getSaleGoodsObject.put("splitCode", splitCode);
				vo.setJsonObject(getSaleGoodsObject);
				log.info("批量添加商品：{}", getSaleGoodsObject.toJSONString());
				// Each call re-validates and re-reads the settings, and sees no "J" in its barNo.
				respBase =getSaleGoodsInfo(session,vo);
				log.info("添加商品返回");
				// Stops at the first non-success; earlier adds stay in vo's model.
				if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
					return respBase;
				}
				log.info("批量添加商品刷新缓存");
				//需要刷新缓存
				vo.setCacheModel(((ResqVo)respBase.getData()).getCacheModel());
			}
		}
		log.info("批量添加商品--end");
		// The last response is returned, or null when every piece was empty.
		return respBase ;
	}
	
	/**
	 * 查询电子秤商品列表
	 */
	@Override
	public RespBase getGoodsList(ServiceSession session, JSONObject json) {
		// Lists the shop's scale goods: rows for the erpCode and shop with escaleFlag 1 and
		// goodsStatus not "-1", copied into GetGoodsListOut.
		QueryStockIn queryStockIn = JSONObject.parseObject(json.toJSONString(), QueryStockIn.class);
		QueryWrapper query = new QueryWrapper<>();
        query.eq("erpCode", queryStockIn.getErpCode());
        query.eq("shopCode", queryStockIn.getShopCode());
        // Only scale goods (escaleFlag 1) are listed.
        query.eq("escaleFlag", 1);
        query.ne("goodsStatus", "-1");
        // The list query is run against the "salegoods" table.
        List<SaleGoodsModel_WSLF> list = (List<SaleGoodsModel_WSLF>) (List) saleGoodsModelService.list(query,"salegoods");
        log.info("查询到数据{}条", list.size());
        List<GetGoodsListOut> response = new LinkedList<>();
        for(SaleGoodsModel_WSLF s : list) {
        	GetGoodsListOut out = new GetGoodsListOut();
        	BeanCopierUtils.copyProperties(s, out);
        	response.add(out);
        }
        return new RespBase(Code.SUCCESS,response);
	}

	@Override
	public RespBase getTempDetailJD(ServiceSession session, ResqVo vo) {
		return null;
	}

	@Override
	public RespBase searchShopStockJD(ServiceSession session, ResqVo vo) {
		return null;
	}

	@Override
	public RespBase splitMachineTypeQuery(ServiceSession session, JSONObject buildReqVo) {
		return null;
	}

	@Override
	public RespBase getGoodsDetailJD(ServiceSession session, ResqVo vo) {
		return null;
	}
	/**
	 * 获取赠品品相信息
	 */
	@Override
	public GoodsInfo getGiftInfo(ServiceSession session,JSONObject jsonObject) {
		// Looks up a gift code with the CMJY rule. Returns the single row, the first main-barcode
		// row when several match, or null when none match or several match without a main row.
		GetGoodsDetailIn queryGoodIn = JSONObject.parseObject(jsonObject.toString(), GetGoodsDetailIn.class);
		log.info("查询赠品获取系统缓存");
		String obj = redisUtil.get(RedisKey.CACHEID + queryGoodIn.getShopCode() + queryGoodIn.getTerminalNo());
		log.info("查询赠品获取系统缓存结束");
		obj=reCacheMode(obj,jsonObject);
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
		List<Syspara> syspara = modeDetailsVo.getSyspara();
		String cmjy = ModeDetailsVo.getSysParaValue(syspara, "CMJY");
		log.info("查询赠品1");
		// The same lookup and zero-stripping retry as a cart add.
		List<GoodsInfo> goodsInfos = GetGoodsInfo(queryGoodIn, session, cmjy);
		log.info("查询赠品2");
		// An empty result returns null.
		if(ArrayUtils.isEmpty(goodsInfos)){
			log.info("赠品未查询到!");
			return null;
		}
		//获取主码
		if(goodsInfos.size()>1){
			//根据主码标识返回单个
			for(GoodsInfo goodsInfo:goodsInfos){
				// The first main-barcode row is returned.
				if(goodsInfo.getMainBarcodeFlag()){
					log.info("查询赠品3");
					return goodsInfo;
				}
			}
			log.info("查询赠品5");
			return null;
		}
		log.info("查询赠品4");
		// A single row is returned directly.
		return goodsInfos.get(0);


	}
	/**
	 * Always succeeds here, so confirmSalesReturn always re-reads goods detail for each returned
	 * line.
	 */
	public RespBase needFindMDMconfirmSalesReturn(ServiceSession session,ResqVo vo,CacheModel cacheModel){
		return  Code.SUCCESS.getRespBase();
	}

	/**
	 * Always succeeds here; a failure from an override makes delCartGoods return CODE_64 with its
	 * message.
	 */
	public RespBase canDeleteCartGoods(ServiceSession session,ResqVo vo,CacheModel cacheModel,Goods delGoods){
		return  Code.SUCCESS.getRespBase();
	}

	/**
	 * Always returns success in this class.
	 */
	@Override
	public RespBase getShorthandref(ServiceSession session, JSONObject json) {
		return  Code.SUCCESS.getRespBase();
	}
}
