/*
 * Adds a scanned item to a cached POS transaction and edits the quantity or price of a line
 * already in it. getSaleGoodsInfo follows a fixed order. It reads the system parameters for the
 * shop and terminal, decodes the barcode with analyzeCodeInfo and the scale rules, and loads
 * candidate goods through GetGoodsInfo. It then applies the checks in isAllowSale, checkSyjRange
 * and checkGzRange and builds a Goods line. Finally it hands the line to the promotion service or
 * addOneGoods and reapplies stock and whole-order rebate rules. updateCartGoods finds a line by
 * guid, applies a quantity or price edit through PosLogicServiceImpl, and repeats the promotion,
 * rebate and stock steps. Both work on the CacheModel carried in the ResqVo. Both rely on each
 * line's flowId matching its 1-based position in the goods list.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.calnotor.business.ref.CommonCustomLocalize;
import com.calnotor.business.ref.PopCustomLocalize;
import com.calnotor.commonkit.Convert;
import com.calnotor.commonkit.ManipulatePrecision;
import com.calnotor.log.PosLogUtil;
import com.calnotor.vo.ModeDetailsVo;
import com.calnotor.business.bean.Code;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.javaPos.global.CacheKey;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.AnalyzeBarcodeDef;
import com.calnotor.business.javaPos.struct.DelGoodsInfo;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.request.GetSaleGoodsInfoIn;
import com.calnotor.business.javaPos.struct.request.UpdateCartGoodsIn;
import com.calnotor.business.javaPos.struct.response.GetSaleGoodsInfoOut;
import com.calnotor.business.javaPos.struct.response.UpdateCartGoodsOut;
import com.calnotor.business.javaPos.struct.warehouseCentre.ShopStock;
import com.calnotor.business.javaPos.struct.warehouseCentre.request.SearchShopStockIn;
import com.calnotor.business.javaPos.struct.warehouseCentre.response.SearchShopStockOut;
import com.calnotor.business.javaPos.commonkit.PosLogicServiceImpl;
import com.calnotor.business.util.BeanCopierUtils;
import com.calnotor.business.util.CaCheUtil;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ModeDetailsUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.UUIDUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class GoodsBsApi {

	/**
	 * Method name passed to HttpUtils.doPost by searchShopStock when it queries shop stock on the
	 * ORDER remote service.
	 */
	private static String SEARCHSHOPSTOCK = "stock.oms.shopStock.searchShopStockInfo";
	public static ParserConfig pc = new ParserConfig();
	public static SerializeConfig sc = new SerializeConfig();


	/**
	 * Runs validation first, then system parameters, then barcode decoding, the master data lookup
	 * and the eligibility checks. After that come line construction, promotion or plain append,
	 * the stock check, the order total limit and the whole-order rebates. Any failure returns the
	 * matching Code response at once. Any exception becomes CODE_20029 carrying the exception's
	 * localized message.
	 */
	public RespBase getSaleGoodsInfo(ServiceSession session, ResqVo vo) {
			try {
				long startTime = System.currentTimeMillis();
				PosLogUtil.info(session.getMode(), this.getClass(),"开始商品");
				//校验入参
				JSONObject paramsObject = vo.getJsonObject();	
				//校验入参
				ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
				if(!paramsValidateUtils.validate()){
					return Code.CODE_20000.getRespBase();	
				}				
				// The JSON is converted only after ParamsValidateUtils accepts it, so the typed
				// request is built from input that already passed validation.
				GetSaleGoodsInfoIn getSaleGoodsInfoIn = JSONObject.toJavaObject(paramsObject,GetSaleGoodsInfoIn.class);
				
				
				// The saleGoodsType sent back with a successful add: "A" by default, or "2" once a
				// controlled item is added. The early candidate returns instead use "3", "0" or
				// "1".
				String type = "A";//返回的销售商品类型标识
				// 查询缓存中单据是否存在
				CacheModel cacheModel = vo.getCacheModel();
				// Without a cached transaction there is no order to add to, so the request stops
				// before any parameter or goods lookup.
				if(cacheModel==null){
					return Code.CODE_20001.getRespBase();
				}

				// 校验：这次交易是否允许修改商品明细
				if (!cacheModel.getOrder().getAllowEditGoods()) {
					return Code.CODE_20002.getRespBase(cacheModel.getFlowNo());
				}


				// 系统参数先判断其它逻辑
				// 影响因素：OZ，jymsMode，yyygzMode，fkcxs
				//OZ 0、是否允许零售商品销售，1、收银机允许最多商品笔数 2、收银机允许最多销售的商品数量 3、收银机允许最大的销售金额 4、收银机允许的小票最大金额 5、收银机允许最大折上折
	            double maxGoodsCount=0,maxBusinessVolume=0;
	            String  jyms = "",yyygzMode = "",fkcxs = "";
				long sysStartTime = System.currentTimeMillis();
				// The shop and terminal mode details supply the OZ limits, the scale barcode mode,
				// the assistant counter mode, the negative-stock mode and the scale code rules
				// used further down.
				ModeDetailsVo modeDetailsVo = ModeDetailsUtils.geteModeDetails(session.getMode(), getSaleGoodsInfoIn.getShopCode(), getSaleGoodsInfoIn.getTerminalNo());

	            String paravalue = "1";
				SysParaInfo sysParaInfo = modeDetailsVo.getSysparainfo();
				paravalue = sysParaInfo.getOZ();//系统允许参数
				jyms = String.valueOf(sysParaInfo.getBarCodeMode());//电子秤条码模式
				yyygzMode = String.valueOf(sysParaInfo.getAssistantMode());//营业员分柜模式
				fkcxs = String.valueOf(sysParaInfo.getFourNeo());//负库存限售模式
				long sysEndTime = System.currentTimeMillis();
				PosLogUtil.info(session.getMode(), this.getClass(),"筛选系统参数用时："+(sysEndTime - sysStartTime)+"ms");
				// OZ is a comma list. Field 0 becomes the line count limit and field 4 becomes the
				// order amount limit, for example "50,0,0,0,9999" gives 50 and 9999. A value with
				// fewer than five fields throws, and the outer catch turns that into CODE_20029.
				String [] temp = paravalue.split(",");
				maxGoodsCount = CastUtil.castDouble( temp[0] );
				maxBusinessVolume = CastUtil.castDouble( temp[4] );
				
				//判断单品销售数量是否超限
				double maxSaleGoodsQuantity = cacheModel.getMaxSaleGoodsQuantity();
				// A limit of zero or less disables the check. Otherwise an order whose total
				// quantity has already reached the limit accepts no further items.
				if(maxSaleGoodsQuantity > 0){
					if(cacheModel.getOrder().getQty() >= maxSaleGoodsQuantity){
						return Code.CODE_20042.getRespBase();
					} 
				}
				
				Order order = cacheModel.getOrder();
				session.setEnt_id(cacheModel.getOrder().getEntId());
				Goods goods = null;
				// 电子秤码标识
				boolean isdzcm = false;
				// 是否解析电子秤码
				boolean isNeedFindDzc = true;
				//是否查询Mdm
				boolean isNeedFindMdm = true;
				// 价格模式
				int priceMode = 0;
				// The barcode as the cashier entered it, with scanCode taking priority. It is kept
				// because getBarNo is later replaced by the decoded code, and
				// CalcGoodsAmountBeforeSingle receives the raw value.
				String originalBarNo = getSaleGoodsInfoIn.getBarNo();
				if(StringUtils.isNotBlank(getSaleGoodsInfoIn.getScanCode())){
					originalBarNo = getSaleGoodsInfoIn.getScanCode();
				}
				// 调价类型
				int disMode = 0;
				// 调价因子
				double disValue = 0;
				// 条码类型
				int barNoMode = 0;
				String discType = "0";
				// 营业员柜组范围校验
				if("Y".equals(yyygzMode) && StringUtils.isNotBlank(cacheModel.getCurYyyInfo().getYyygz()) && !checkYyyRange(cacheModel.getCurYyyInfo(), yyygzMode, getSaleGoodsInfoIn.getOrgCode())){
					// Reached only in mode "Y" when the operator has counters assigned and
					// checkYyyRange finds none of them among the requested org codes.
					return Code.CODE_20003.getRespBase();
				}
				// In mode "N" the org code is blanked. Later checkGzRange calls then treat a blank
				// code as allowed, and the candidate filter skips its counter check.
				if("N".equals(yyygzMode)){
					getSaleGoodsInfoIn.setOrgCode("");
				}
				// The barcode mode passed to analyzeCodeInfo is 1 when the cached electronic code
				// mode is "1". It becomes 2 when the scale barcode parameter is "1", which
				// overrides the first assignment. Otherwise it stays 0.
				if("1".equals(cacheModel.getEleCodeMode())){
					barNoMode = 1;
				}
				if("1".equals(jyms)){
					barNoMode = 2;
				}
				// 返回的电子称信息
				DzcGoodsDetail dzc = new DzcGoodsDetail();
				GoodsInfo goodsInfo = null;

				// 入参的实体
				GetGoodsDetailIn queryGoodIn = new GetGoodsDetailIn();
				String splitCode =null;
				// An optional splitCode is forwarded unchanged to the goods query in both branches
				// below.
				if(vo.getJsonObject().containsKey("splitCode")) {
					splitCode = (String)vo.getJsonObject().getString("splitCode");
				}

				// 商品s
				List<GoodsInfo> goodsInfos = null;
				// calcMode "1" skips barcode decoding and the master data lookup. goods stays
				// null, and only the promotion and order steps further down act on the cache.
				if("1".equals(getSaleGoodsInfoIn.getCalcMode())){//如果是菜篮子，则不需要验证商品了
					isNeedFindMdm = false;
				}

				// 验证条码是否合法、是否是生鲜电子秤条码
				if(isNeedFindMdm){

					long analyzeStartTime = System.currentTimeMillis();
					// The decoded result replaces the request barcode and supplies the price mode,
					// discount mode, discount value and a possibly changed barcode mode. An
					// invalid check digit ends the request with CODE_20004.
					AnalyzeBarcodeDef codeInfo =  analyzeCodeInfo(barNoMode, getSaleGoodsInfoIn.getBarNo(),getSaleGoodsInfoIn.getCalcMode());
					long analyzeEndTime = System.currentTimeMillis();
					PosLogUtil.info(session.getMode(), this.getClass(),"解析Code用时："+(analyzeEndTime - analyzeStartTime)+"ms");
					if (!codeInfo.getValidate()) {
						return Code.CODE_20004.getRespBase();
					} else {
						getSaleGoodsInfoIn.setBarNo(codeInfo.getBarNo()); //获取到码
						isNeedFindDzc = codeInfo.getIsNeedFindDzc();
						priceMode = codeInfo.getPriceMode();		//新增的价格模式字段
						disMode = codeInfo.getDisMode();
						disValue = codeInfo.getDisValue();
						barNoMode = codeInfo.getBarNoMode();
						//获取电子秤解析规则表
						List<Elecscalecoderule> elecCodeRules = modeDetailsVo.getElecscalecoderule();
						// Scale rules are applied only when the decoder did not rule them out and
						// at least one rule exists. The first rule's expiry day settings are
						// passed for the whole list.
						if (isNeedFindDzc&&elecCodeRules.size()>0) {
							//分析电子秤码，获取电子秤码的实际金额，分析结果
							dzc = PosLogicServiceImpl.analyzeBarcode(getSaleGoodsInfoIn.getBarNo(), elecCodeRules,elecCodeRules.get(0).getExpModeMMDDDays(),elecCodeRules.get(0).getExpModeDDHHDays(),cacheModel.getEleCodeMode());
							// Return code 2 from the scale analysis is rejected except in return
							// orders. Return code 1 marks a valid scale code whose amount and
							// quantity are used later.
							if (!SellType.ISBACK(order.getOrderType()) && dzc.getRetCode() == 2 ) {
								return Code.CODE_20006.getRespBase();
							}
							if (dzc.getRetCode() == 1) {
								isdzcm = true;
							}
						}
					}
				// A scale code is looked up through transferQueryGoodInByDZC, which receives the
				// scale details. Other codes use the plain transferQueryGoodIn. Both queries carry
				// the order channel.
				if(isdzcm){
					queryGoodIn = GetGoodsDetailIn.transferQueryGoodInByDZC(session,getSaleGoodsInfoIn, dzc,barNoMode);
					queryGoodIn.setChannel(order.getChannel());
					if(StringUtils.isNotBlank(splitCode)) {
						queryGoodIn.setSplitCode(splitCode);
					}
					goodsInfos = GetGoodsInfo(queryGoodIn,session);
					}else{
							queryGoodIn = GetGoodsDetailIn.transferQueryGoodIn(session,getSaleGoodsInfoIn, barNoMode);
							if(StringUtils.isNotBlank(splitCode)) {
								queryGoodIn.setSplitCode(splitCode);
							}
							queryGoodIn.setChannel(order.getChannel());
							if(isNeedFindMdm){
								long goodsInfosStartTime = System.currentTimeMillis();
								goodsInfos =GetGoodsInfo(queryGoodIn,session);
								long goodsInfosEndTime = System.currentTimeMillis();
								PosLogUtil.info(session.getMode(), this.getClass(),"查主数据商品用时："+(goodsInfosEndTime - goodsInfosStartTime)+"ms");
							}
					}
				}
				
				//非称重，获取到商品信息并返回		
				if(!"1".equals(getSaleGoodsInfoIn.getCalcMode()) ){				
					// A null result from GetGoodsInfo covers a failed call, an empty list and an
					// exception, and each of these ends here with CODE_20009.
					if(goodsInfos==null||goodsInfos.size()==0){
						return Code.CODE_20009.getRespBase();
					}
					GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();
					// The candidates are converted once, and the response's goods list is built
					// from them in the same order as goodsInfos.
					List<Goods> goodsForCoice = Goods.transferGoodsList(goodsInfos,getSaleGoodsInfoIn.getBarNo());
					out.setOrder(toGoodsForChoice2(goodsForCoice));
					// With several matches the cashier must choose, so saleGoodsType "3" is
					// returned with the filtered candidates and nothing is added to the cache.
					if(goodsInfos.size()>1){
						out.setSaleGoodsType("3");
						//过滤不允许销售的商品
						int removed = 0;
						for(int i=0;i<goodsInfos.size();i++){
							GoodsInfo g =goodsInfos.get(i);
							if((SellType.ISSALE(cacheModel.getOrder().getOrderType()) && !g.isAllowSale()) || (SellType.ISBACK(cacheModel.getOrder().getOrderType()) && !g.isAllowRefund())){
								// The response list shrinks as entries are removed, so the index
								// is shifted by the count already removed. For example, if
								// candidates 0 and 2 are both rejected, the second removal uses
								// index 2 - 1 = 1.
								out.getOrder().getGoodsList().remove(i - removed);
								removed++;
							}else{
								//"N":任何员工可使用全部商品;"Y":必须遵守开卡时设定的营业范围
								if((!"Y".equals(yyygzMode)) || StringUtils.isBlank(getSaleGoodsInfoIn.getOrgCode()) ){
									continue;
								}
								//判断是否超出柜组范围
								boolean orgRange = checkGzRange(g,yyygzMode,getSaleGoodsInfoIn.getOrgCode());
								if(orgRange){
									continue;
								}
								out.getOrder().getGoodsList().remove(i - removed);
								removed++;
							}
						}
						
						// If filtering removes every candidate, sale orders get CODE_20010 and
						// return orders get CODE_20011. Other order types fall through and return
						// the empty list.
						if(out.getOrder().getGoodsList().size()==0){
							if(SellType.ISSALE(cacheModel.getOrder().getOrderType())){
								return Code.CODE_20010.getRespBase();
							}else if(SellType.ISBACK(cacheModel.getOrder().getOrderType())){
								return Code.CODE_20011.getRespBase();
							}
						}
						//"N":任何员工可使用全部商品;"Y":必须遵守开卡时设定的营业范围
						if("Y".equals(yyygzMode)&&StringUtils.isNotBlank(getSaleGoodsInfoIn.getOrgCode())){

							ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
							return new RespBase<>(Code.SUCCESS,resqVo,"FINDGOODSTIFY");
						}
						// Both branches return the same candidate response, whatever the counter
						// mode.
						ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
						return new RespBase<>(Code.SUCCESS,resqVo,"FINDGOODSTIFY");
					}
					// With exactly one match, that item goes through the counter, sale permission,
					// terminal range and org range checks in turn before a line is built.
					goodsInfo = goodsInfos.get(0);
					/*
					 * "N":任何员工可使用全部商品;"Y":必须遵守开卡时设定的营业范围
					 * Y有权限才继续
					 */
					if("Y".equals(yyygzMode)&&StringUtils.isNotBlank(getSaleGoodsInfoIn.getOrgCode())){
						//判断是否超出柜组范围
						boolean orgRange = checkGzRange(goodsInfo,yyygzMode,getSaleGoodsInfoIn.getOrgCode());
						if(!orgRange){
							return Code.CODE_20012.getRespBase();
						}
					}
					// isAllowSale returns a full response, which is passed on unchanged when its
					// retflag is not SUCCESS.
					RespBase allowSale = isAllowSale(cacheModel, goodsInfo);
					if(Code.SUCCESS.getIndex() != allowSale.getRetflag()){
						return allowSale;
					}
					
					if(!checkSyjRange(cacheModel,goodsInfo)){
						return Code.CODE_20018.getRespBase();
					}
					
					if(!checkGzRange(goodsInfo,yyygzMode,getSaleGoodsInfoIn.getOrgCode())){
						return Code.CODE_20019.getRespBase();
					}
					
				
					// The amount and quantity taken from the scale code are copied onto the item.
					// A master price of zero is replaced by the barcode amount.
					if(isdzcm){
						goodsInfo.setEWCCodeAmount(dzc.getDzcmjg());
						goodsInfo.setEWCCodeNum(dzc.getDzcmsl());
						goodsInfo.setExpTime(dzc.getExpTime());
						if (goodsInfo.getSalePrice() == 0) {
							goodsInfo.setSalePrice(dzc.getDzcmjg());
						}
					}
					// SALEPRICE=0不报错
					PosLogUtil.info(session.getMode(), this.getClass(),"SALEPRICE="+goodsInfo.getSalePrice() +"PRICEMODE="+priceMode);

					// The open-price handling below is skipped only for a price-adjust barcode
					// with discount mode 3 (priceMode 2 and disMode 3).
					if(priceMode != 2 || disMode != 3){

					boolean bol = "2".equals(getSaleGoodsInfoIn.getCalcMode());//取参照价格计算
					if(!bol && goodsInfo.getEscaleFlag() != 1){//非电子称
						// For a non-scale item not in reference price mode, a zero master price or
						// price mode 1 (a 4- or 5-digit code) returns the candidate with price 0
						// and saleGoodsType "0", without adding a line.
						if(goodsInfo.getSalePrice()==0 || priceMode == 1){
							goodsInfo.setSalePrice(0.0);
							for(GoodsForPos sg : out.getOrder().getGoodsList()){
								sg.setSalePrice(0.0);
							}
							out.setSaleGoodsType("0");

							ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
							return new RespBase<>(Code.SUCCESS,resqVo,"FINDGOODSTIFY");
						}else if(!isdzcm && goodsInfo.getEscaleFlag() != 1 && goodsInfo.getSalePrice() < 0.1 && !bol){
							out.setSaleGoodsType("1");
							return Code.CODE_20020.getRespBase();
						}

					}
					}

					//允许销售0元的电子礼券
					if("9".equals(goodsInfo.getGoodsType())){
						// Type "9" items are refused when a positive quantity is sent. Otherwise
						// they are returned as candidates with saleGoodsType "1" and not added
						// here.
						if(getSaleGoodsInfoIn.getQty()>0){
							return Code.CODE_20021.getRespBase();
						}
						out.setSaleGoodsType("1");			 
						ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
						return new RespBase<>(Code.SUCCESS,resqVo,"FINDGOODSTIFY");
					}
					// Order type "U" accepts only goods type "31", compared case-insensitively.
					// The next check keeps type "31" out of every other order type.
					if("U".equalsIgnoreCase(cacheModel.getOrder().getOrderType()) && !"31".equals(goodsInfo.getGoodsType())){
						return Code.CODE_20102.getRespBase();
					}
					if(!"U".equals(cacheModel.getOrder().getOrderType()) && "31".equals(goodsInfo.getGoodsType())){
						return Code.CODE_20103.getRespBase();
					}

					// 管控商品同一单只能有一个
					if(goodsInfo.getControlFlag()){
						// A controlled item is refused if any existing line is already controlled,
						// and the barcode of that line is reported.
						for(Goods g : cacheModel.getGoodsList()){
							if(g.getControlFlag()){
								return Code.CODE_20022.getRespBase(new Object[]{g.getBarNo()});
							}
						}
						type = "2";
					}
					// 商品采用参照价格计算方式
					if("2".equals(getSaleGoodsInfoIn.getCalcMode())){	
						// A positive master price sets the minimum for the cashier's reference
						// price, compared to 2 decimals. For example, a master price of 10.00
						// rejects a reference price of 9.99. The reference price then becomes the
						// sale price, and calcMode is reset to "0" for the steps that follow.
						if(ManipulatePrecision.doubleCompare(goodsInfo.getSalePrice(), 0, 2) > 0 && ManipulatePrecision.doubleCompare(getSaleGoodsInfoIn.getRefPrice(), goodsInfo.getSalePrice(), 2) < 0){
							//收银员输入的参照价不能低于最低允许售价
		                    return Code.CODE_20095.getRespBase();
						}
						goodsInfo .setSalePrice(getSaleGoodsInfoIn.getRefPrice());
						getSaleGoodsInfoIn.setCalcMode("0");
					}
					
					// A missing or non-positive requested quantity defaults to 1.
					double qty = 1;
					if(getSaleGoodsInfoIn.getQty() > 0){
						qty = getSaleGoodsInfoIn.getQty();
					}

					goodsInfo.fixGoodsInfoStr();
					PosLogUtil.info(session.getMode(), this.getClass(),"电子秤标识："+goodsInfo.getEscaleFlag());
					// A null result means no line could be built. For scale items a specific
					// message is returned saying that scale goods cannot be sold by entering their
					// code.
					goods = PosLogicServiceImpl.CalcGoodsAmountBeforeSingle(
							goodsInfo, getSaleGoodsInfoIn.getAssistantId(), isdzcm,
							dzc.getDzcmsl(), dzc.getDzcmjg(),
							cacheModel.getEleCodeMode(),originalBarNo,qty);
					if (null == goods) {
						if(1 == goodsInfo.getEscaleFlag()){
							return new RespBase(Code.CODE_20023.getIndex(),"电子秤商品不允许直接使用编码销售！");
						}
						return Code.CODE_20023.getRespBase();
					}
					// When the scale barcode parameter is "1", the article code is copied into the
					// temporary category.
					if("1".equals(jyms)){
						goods.setTempCategory(goods.getArtCode());
					}
					//搶單
					goods.setEatWay(order.getEatWay());
					// calcMode "3" takes the eat-way, stall code and category properties from the
					// request, then resets calcMode to "0" before it is stored on the line.
					if(getSaleGoodsInfoIn.getCalcMode().equals("3")){
						goods.setEatWay(getSaleGoodsInfoIn.getEatWay());
						if(null != getSaleGoodsInfoIn.getStallCode() && getSaleGoodsInfoIn.getStallCode().length() > 0){
							goods.setStallCode(getSaleGoodsInfoIn.getStallCode());
						}
						goods.setCategoryPropertys(goodsInfo.getCategoryPropertys());
						getSaleGoodsInfoIn.setCalcMode("0");
					}
					
					goods.setCalcMode(getSaleGoodsInfoIn.getCalcMode());
										
					// Each new line gets a fresh guid. Its flowId is the next 1-based position,
					// which appendGoods assigns again in the same way.
					goods.setGuid(UUIDUtils.buildGuid());
					goods.setFlowNo(getSaleGoodsInfoIn.getFlowNo());
					goods.setFlowId(cacheModel.getGoodsList().size() + 1);

					PosLogUtil.info(session.getMode(), this.getClass(),"PRICEMODE=" + priceMode + ",DISVALUE=" + disValue + ",DISMODE=" + disMode + ",SALEAMOUNT=" + goods.getSaleAmount() + ",GOODSNO=" + goods.getGoodsNo());
					// A price-adjust barcode (priceMode 2) applies its discount only when the
					// decoded value is above zero at 2 decimals.
					if (priceMode == 2 &&
							ManipulatePrecision.doubleCompare(disValue, 0, 2) > 0) {
						goods = PosLogicServiceImpl.calcGoodsBarcodeDiscBeforeSingle(goods, disMode, disValue,discType);
					}
					// 当前收银机允许最多商品笔数
					if (maxGoodsCount > 0 && cacheModel.getGoodsList().size() >= maxGoodsCount) {
						// These limits are checked before the line enters the cache. Each is
						// disabled when its limit is zero or less. Each compares the new line's
						// quantity or price against the cached limit.
						return Code.CODE_20026.getRespBase();
					}
					// 判断单品销售数量是否超限
					if(cacheModel.getMaxSaleGoodsQuantity() > 0){
						if(goods.getQty() > cacheModel.getMaxSaleGoodsQuantity()){
							return Code.CODE_20027.getRespBase();
						}
					}
					// 判断单品销售金额是否超限
					if(cacheModel.getMaxSaleGoodsMoney() > 0){
						if(goods.getSalePrice() > cacheModel.getMaxSaleGoodsMoney()){
							return Code.CODE_20028.getRespBase();
						}
					}

				}
				 
				// Always false here; it is passed to the promotion service as given.
				boolean isNeedRefreshBillId = false;
	
				 //促销计算
				 session.setEnt_id(cacheModel.getOrder().getEntId());
				 // Pop mode 1 lets the promotion service add the line and recalculate, and its
				 // returned cache model replaces the local one. Pop mode 2 adds nothing. Any other
				 // mode appends the line directly when there is one.
				 if(cacheModel.getPopMode() == 1){
					RespBase<ResqVo> respBase = calcSinglePopService(session, getSaleGoodsInfoIn.getCalcMode(), getSaleGoodsInfoIn.getGuid(), goods,vo, getSaleGoodsInfoIn.getPopDetails(), true, isNeedRefreshBillId, false);

					 if(respBase.getRetflag() != 0){
						 return respBase;
					}
					 ResqVo resqVo = (ResqVo) respBase.getData();
					 cacheModel = resqVo.getCacheModel();
					 PosLogicServiceImpl.calcOrderAmount(cacheModel);
				 }else if(cacheModel.getPopMode() != 2 && null != goods){
					 // A direct append is followed by an order amount recalculation, so the total
					 // limit and rebates below see the new line.
					 cacheModel = addOneGoods(cacheModel, goods);
					 PosLogicServiceImpl.calcOrderAmount(cacheModel);
				 }
				
			 
				
				// The stock is checked only when negative-stock selling is "N", the line is not
				// marked as excess-sale, and gbmanamode is "1". Only this item's code is queried.
				if(null != goods && "N".equals(fkcxs) && 0 == goods.getIsExcessSale() && "1".equals(goods.getGbmanamode())){
					Set<String> goodsCodes = new HashSet<>();
					goodsCodes.add(goods.getGoodsCode());
					RespBase response = searchShopStock(session,cacheModel,goodsCodes);
					if(Code.SUCCESS.getIndex() != response.getRetflag()){
						return response;
					}
				}
				
				long beforeSaveUpdateTime = System.currentTimeMillis();
				PosLogUtil.info(session.getMode(), this.getClass(),"添加商品,flowNo:【"+cacheModel.getFlowNo()+"】,耗时：【"+(beforeSaveUpdateTime-startTime)+"】毫秒");
				
				// This limit from OZ field 4 is compared against the amount due after the line has
				// already been added to the cache model.
				if(maxBusinessVolume > 0){
					PosLogUtil.info(session.getMode(), this.getClass(),"整单最大金额maxBusinessVolume： " + maxBusinessVolume);
					if(cacheModel.getOrder().getOughtPay() > maxBusinessVolume){ 
		            	return Code.CODE_20045.getRespBase();
					}
				}
				
				
				// 进行整单零售折扣计算处理
				if (cacheModel.getOrder().getTempZzk() != 100) {
					
					// A temporary order discount rate other than 100 is reapplied across the
					// order, now that the new line is included.
					cacheModel = PosLogicServiceImpl.CalcOrderRebateByRate(cacheModel, cacheModel.getCurGrant().getGh(), cacheModel.getOrder().getTempZzk(),modeDetailsVo.getSysparainfo());
					if (-1 == cacheModel.getCalcResult()) {
						String errCode = "100000";
						if(StringUtils.isNotBlank(cacheModel.getErrCode())){
							errCode = cacheModel.getErrCode();
						}
						// The error code defaults to "100000". A non-numeric code stored on the
						// cache makes parseInt throw, and the outer catch handles it.
						return new RespBase<>(Integer.parseInt(errCode),cacheModel.getErrMsg(),vo);
					}
				}
				
				// 进行整单零售减让计算处理
				if (cacheModel.getOrder().getTempZzr() != 0) {
					// A non-zero temporary whole-order amount reduction is reapplied after the
					// rate discount.
					cacheModel = PosLogicServiceImpl.CalcOrderRebateByAmount(cacheModel, cacheModel.getCurGrant().getGh(), cacheModel.getOrder().getTempZzr(),modeDetailsVo.getSysparainfo());
					if (-1 == cacheModel.getCalcResult()) {
						String errCode = "100000";
						if(StringUtils.isNotBlank(cacheModel.getErrCode())){
							errCode = cacheModel.getErrCode();
						}
						return new RespBase<>(Integer.parseInt(errCode),cacheModel.getErrMsg(),vo);
					}
				}
				
				long afterSaveUpdateTime = System.currentTimeMillis();
				PosLogUtil.info(session.getMode(), this.getClass(),"添加商品,save:【"+cacheModel.getFlowNo()+"】,耗时：【"+(afterSaveUpdateTime-beforeSaveUpdateTime)+"】毫秒");
				
				GetSaleGoodsInfoOut out = new GetSaleGoodsInfoOut();

				long ostartTime = System.currentTimeMillis();
				// The reply carries the whole recalculated order, not just the new line, along
				// with the type flag.
				out.setOrder(OrderForPos.toOrderForPosSingle2(cacheModel));
				out.setSaleGoodsType(type);
				// Serializing to a string and parsing it back yields the JSONObject that
				// buildReqVo expects.
				JSONObject outJosn = (JSONObject) JSONObject.parse(JSON.toJSONString(out));
				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, outJosn);

				long oendTime = System.currentTimeMillis();
				PosLogUtil.info(session.getMode(), this.getClass(),"---转换返回参数："+(oendTime - ostartTime)+"ms");
				return new RespBase<>(Code.SUCCESS,resqVo,"FINDGOODSTIFY");
			} catch (Exception e) {
				// Exceptions are logged and reported as CODE_20029 with the exception's localized
				// message.
				PosLogUtil.error(session.getMode(), this.getClass(),e.getMessage());
				e.printStackTrace();
				StringWriter stringWriter = new StringWriter();
				e.printStackTrace(new PrintWriter(stringWriter));
				return Code.CODE_20029.getRespBase(e.getLocalizedMessage());
			}
	}
	
	/*
	 * mode : "N":任何员工可使用全部商品 ； "Y":必须遵守开卡时设定的营业范围
	 * return true:可使用该商品  false不可使用
	 */

	public boolean checkYyyRange(OperUser operuser,String mode,String gzInfo){
		// The operator is allowed when no card number or counter list is set, or when the mode is
		// "N" or "A". Mode "Y" needs at least one shared code. Any other mode allows. An exception
		// denies.
		try {
			if(StringUtils.isBlank(operuser.getCardno())){//收银员号码为空
				return true;
			}
			if(StringUtils.isBlank(operuser.getYyygz())){//分柜组为空
				return true;
			}
			if("N".equals(mode) || "A".equals(mode)){
				return true;
			}
			// Example: operator counters "01,02" with requested codes "03,02" match on "02" and
			// return true. A blank request in mode "Y" returns false.
			String[] yyygzInfo = operuser.getYyygz().split(",");
			if(0 == yyygzInfo.length){
				return true;
			}
			if("Y".equals(mode)){
				if(StringUtils.isBlank(gzInfo)){//传入商品信息的柜组编码为空
					return false;
				}
				String[] gzStr = gzInfo.split(",");
				for(String gz : gzStr){
					for(String yyygz : yyygzInfo){
						if(gz.equals(yyygz)){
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
	 * Returns the decoded result instead of throwing. validate is set to false only on a check
	 * digit failure. Modes 2 and 3 first unwrap price-adjust codes, and mode 2 is then treated as
	 * mode 1 for the length rules. Mode 3 skips the length rules.
	 */
	public AnalyzeBarcodeDef analyzeCodeInfo(int codeMode, String barNo,String calcMode) {
		AnalyzeBarcodeDef out = new AnalyzeBarcodeDef();
		String barCodeNo = barNo;
		// 原始传入的条码未处理
		out.setOriginalBarNo(barCodeNo);
		out.setBarNo(barCodeNo);
		// 条码类型也默认为传入的CODEMODE，正常扫码值为0
		out.setBarNoMode(codeMode);
		// 调价时价格模式为2，正常扫码价格模式为0
		out.setPriceMode(0);
		

		// Modes 2 and 3 always report price mode 2, even when the barcode is not a 24-character
		// price-adjust code.
		if (codeMode == 2 || codeMode == 3) {
			out.setPriceMode(2);
			// A 24-character code starting "92" carries a check digit for the price field at index
			// 3, a price field at indexes 4-9, and an overall check digit at the end.
			if (barCodeNo.length() == 24 && barCodeNo.startsWith("92")) {
				// 判断价格分割码校验位是否正确
				if (((int) barCodeNo.charAt(3) - 48) != Convert.convertProfitPriceCheckNum
						(barCodeNo.substring(4, 10))) {
					// 价格校验位不正确
					out.setValidate(false);
					return out;
				}
				// 判断条码通用校验是否正确
				if (Convert.convertProfitCheckNum(barCodeNo) != ((int) barCodeNo.charAt(barNo.length() - 1) - 48)) {
					// 条码校验失败
					out.setValidate(false);
					return out;
				}
				// The discount mode is taken from index 2. '1', '2' and '3' map to 1, 2 and 3. Any
				// other character leaves it unset.
				char flag = barCodeNo.charAt(2);
				if (flag == '1') {
					out.setDisMode(1);
				} else if (flag == '2') {
					out.setDisMode(2);
				} else if (flag == '3') {
					out.setDisMode(3);
				}
				// The six price digits are divided by 100 and rounded to 2 places. For example,
				// "001250" gives 12.5.
				out.setDisValue(ManipulatePrecision.doubleConvert(CastUtil.castDouble(
						barCodeNo.substring(4, 10)) / 100, 2, 1));

				// The embedded 13-character goods code at indexes 10-22 replaces the barcode for
				// the output and for the length rules that follow.
				out.setBarNo(barCodeNo.substring(10, 23));
				barCodeNo = barCodeNo.substring(10, 23);
			}
			// Only mode 2 goes on to the mode 1 length rules, applied to the unwrapped or original
			// code.
			if(codeMode == 2){
				codeMode = 1;
			}
		}

		// Length 12 gets a leading "0". A 13-digit code starting "210" is converted with CastUtil.
		// A 4-digit code gets a "99" prefix and is converted. A 5-digit code is converted. A
		// 7-digit code loses its leading zeros. The 12- and 13-digit cases turn off the scale
		// lookup.
		if (codeMode == 1) {
			if (barCodeNo.length() == 12) {
				out.setBarNo("0" + barCodeNo);
				out.setIsNeedFindDzc( false );
			} else if (barCodeNo.length() == 13 && barCodeNo.startsWith("210")) {
				out.setBarNo( CastUtil.castAeonGoodsCode(barCodeNo) );
				out.setIsNeedFindDzc( false );
			} else if (barCodeNo.length() == 4) {
				// 4- and 5-digit codes set price mode 1 unless the request uses reference pricing
				// (calcMode "2"). getSaleGoodsInfo then returns them as open-price candidates.
				out.setBarNo( CastUtil.castAeonGoodsCode("99" + barCodeNo) );
				if(!"2".equals(calcMode)){
					out.setPriceMode( 1);
				}
			} else if (barCodeNo.length() == 5) {
				out.setBarNo( CastUtil.castAeonGoodsCode(barCodeNo));
				if(!"2".equals(calcMode)){
					out.setPriceMode( 1);
				}
			} else if (barCodeNo.length() == 7) {
				//7位条码去掉前导0
				out.setBarNo( barCodeNo.replaceFirst("^0*", ""));
			}
		}

		return out;
	}
	
	/**
	 * Returns null when the call fails, the return code is not "0", the list is empty, or any
	 * exception occurs. Callers treat null as no goods found.
	 */
	protected List<GoodsInfo> GetGoodsInfo(GetGoodsDetailIn in,ServiceSession session) {
        try {
			ServiceResponse resp = getGoodsFromMDM(session, (JSONObject) JSON.toJSON(in));
			if(null == resp || !("0".equals(resp.getReturncode()))){
				return null;
			}
        	GetGoodsDetailOut getGoodsDetailOut = JSONObject.toJavaObject((JSON) JSON.toJSON(resp.getData()),GetGoodsDetailOut.class);
			List<GoodsInfo> goodsInfos = getGoodsDetailOut.getGoods();

			if(null != goodsInfos && goodsInfos.size()>0){
				for (GoodsInfo goodsInfo : goodsInfos){
					// Each item's goodsUid is filled from its guCode before the list is returned.
					goodsInfo.setGoodsUid(goodsInfo.getGuCode());
				}
				return goodsInfos;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			StringWriter stringWriter = new StringWriter();
			e.printStackTrace(new PrintWriter(stringWriter));
			return null;
		}
	}
	
	/**
	 * 根据M码获取商品信息
	 * @param session 服务参数
	 * @param in 调用MDM服务入参
	 * @return 调用MDM服务出参
	 */
	public ServiceResponse getGoodsFromMDM(ServiceSession session,JSONObject in){
		// Delegates to the common business API selected for the session's module.
		return CommonCustomLocalize.getDefault(session.getModule()).createCommonBsApi().searcheSaleGoodsDetails(session, (JSONObject)JSON.toJSON(in));
	}
	
	/**
	 * Function: 商品查询结果转换
	 * @Description: OrderForPos类设置商品信息  按单个商品进行处理
	 * 
	 * @param choiceList 候选商品清单列表
	 * @return OrderForPos收银机上送服务器端的POS端订单商品结构
	 */
	static public OrderForPos toGoodsForChoice(List<Goods> choiceList) {
		// 初始化订单
		OrderForPos ofp = new OrderForPos();
		// Each candidate has its single-item promotion details removed before its properties are
		// copied into a GoodsForPos entry.
		List<GoodsForPos> goodListPops = new ArrayList<GoodsForPos>();
		// 遍历Goods设置到GoodsForPos中
		for (Goods goods : choiceList) {
			GoodsForPos sg = new GoodsForPos();
			
			//把其他信息复制到新的GoodsForPos中
			BeanCopierUtils.copyProperties(Goods.removeSinglePopDetails(goods), sg);
			goodListPops.add(sg);
		}
		// 设置到OrderForPos对象中
		ofp.setGoodsList(goodListPops);
		return ofp;
	}
	
	/**
	 * Function: 商品查询结果转换
	 * @Description: OrderForPos类设置商品信息  按单个商品进行处理
	 *
	 * @param choiceList 候选商品清单列表
	 * @return OrderForPos收银机上送服务器端的POS端订单商品结构
	 */
	static public OrderForPos toGoodsForChoice2(List<Goods> choiceList) {
		// 初始化订单
		OrderForPos ofp = new OrderForPos();
		// This variant delegates the conversion to Goods.transferGoodsToPosGoodsListSingle2.
		// getSaleGoodsInfo uses it for candidate lists.
		ofp.setGoodsList(Goods.transferGoodsToPosGoodsListSingle2(choiceList));
		return ofp;
	}
	
	//判断商品是否在该收营员的营业范围内
	public boolean checkGzRange(GoodsInfo goods, String mode, String gzInfo) {
		// Mode "N" or a blank code list allows the item. Otherwise the item's org code must equal
		// one of the comma-separated codes. For example, "A1,B2" allows "B2". An exception denies.
		try {
			if("N".equals(mode)){
				return true;
			}
			if(StringUtils.isBlank(gzInfo)){//传入商品信息的柜组编码为空
				return true;
			}
			String [] gzStr = gzInfo.split(",");
			for(String gz : gzStr){
				if(gz.equals(goods.getOrgCode())){
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Checks run in order and the first failure is returned. The sale or refund permission for the
	 * order type is checked first, then the stall match, then the rules for goods types 16, 20 and
	 * 15.
	 */
	protected RespBase isAllowSale(CacheModel cacheModel, GoodsInfo g) {		
		//销售类订单类型
	    if(SellType.ISSALE(cacheModel.getOrder().getOrderType()) && !g.isAllowSale()){
			return Code.CODE_20013.getRespBase();
	    }
	    if(SellType.ISBACK(cacheModel.getOrder().getOrderType()) && !g.isAllowRefund()){
	    	return Code.CODE_20094.getRespBase();
	    }
	  //营业分店为空的时候允许商品销售
 		if(StringUtils.isNotBlank(cacheModel.getOrder().getStallCode()) &&  !"0".equals(cacheModel.getOrder().getStallCode()) && !"-1".equals(cacheModel.getOrder().getStallCode()) && null != g.getStallCode()){
 			//判断收营员分店和商品分店是否匹配
 			if(!g.getStallCode().equals(cacheModel.getOrder().getStallCode())) {
 				// The stall check applies only when the order's stall code is set to something
 				// other than "0" or "-1" and the item has a stall code. The two codes must then
 				// match exactly.
 				return Code.CODE_20014.getRespBase(cacheModel.getOrder().getStallCode());
 			}
 		}
 		// Type "16" is refused only in order type "1", and type "20" is always refused.
 		if("16".equals(g.getGoodsType())){
 			if(cacheModel.getOrder().getOrderType().equals("1")){
 				return Code.CODE_20015.getRespBase();
 			} 			
 		}
 		if("20".equals(g.getGoodsType())){
 			return Code.CODE_20016.getRespBase();
 		}
 		//寄存商品不允许正常销售
 		if("15".equals(g.getGoodsType())){
 			// Type "15" passes only outside sale orders and only when the order has an origin
 			// terminal serial number.
 			if( SellType.ISSALE(cacheModel.getOrder().getOrderType()) || StringUtils.isBlank(cacheModel.getOrder().getOriginTerminalSno())){
 				return Code.CODE_20017.getRespBase();
 			}
 		}
		return Code.SUCCESS.getRespBase();
	}
	
    /**
	 * 收银机限售范围
	 */
	public boolean checkSyjRange( CacheModel cacheModel,GoodsInfo goodsInfo ){
		// 收银机限售范围验证
		// 收银机限售信息为空或者 没有限售内容 或者为 ALL
		if(null==cacheModel.getSyjgroup()){
			// A missing group, a blank item list or "ALL" places no limit on the terminal.
			return true;
		}
		if (StringUtils.isBlank(cacheModel.getSyjgroup().getSourceitem() )) {
			return true;
		}
		if ("ALL".equals(cacheModel.getSyjgroup().getSourceitem())) {
			return true;
		}
		// Source type "1" matches the item's category code and "2" matches its org code. Any other
		// type allows the item as soon as the list has an entry. For example, items "C1,C2" with
		// type "1" allow category "C2".
		String[] codes = cacheModel.getSyjgroup().getSourceitem().split(",");
		for (String code : codes) {
			if ("1".equals(cacheModel.getSyjgroup().getSourcetype())) {
				if (goodsInfo.getCategoryCode().equals(code)) {
					return true;
				}
			} else if ("2".equals(cacheModel.getSyjgroup().getSourcetype())) {
				if (goodsInfo.getOrgCode().equals(code)) {
					return true;
				}
			} else {
				return true;
			}
		}
		return false;
	}

	//新增一个商品
	public CacheModel addOneGoods(CacheModel cacheModel, Goods goods) {
        //检查是否可以增加商品
		if(goods == null){
			// The line must exist and carry a guid, which updateCartGoods uses later to find it.
			// Otherwise a RuntimeException is thrown.
			throw new RuntimeException("商品对象不能为空！");
		}
		String guid = goods.getGuid();
	    if(StringUtils.isEmpty(guid)){
	    	throw new RuntimeException("guid不能为空");	
	    }
	    
		// 增加商品到收银清单中
	    List<Goods> goodsList = cacheModel.getGoodsList();
		// The line is appended to the cached list itself. When that list is null, the newly
		// created list is not the one set back.
		appendGoods( goodsList, Arrays.asList(goods));
		cacheModel.setGoodsList( goodsList );
        return cacheModel;
	}
	
	/**
	 * Numbers each appended line after the existing ones. For example, three existing lines give
	 * the single new line flowId 4.
	 */
	private static List<Goods> appendGoods(List<Goods> originGoodsList, List<Goods> goodsList) {
		if(originGoodsList==null){
			originGoodsList = new ArrayList<>();
		}
		int sortStart = originGoodsList.size();
        for(Goods g : goodsList) {
        	sortStart++;
        	g.setFlowId(sortStart);
        }

        originGoodsList.addAll(goodsList);
		return originGoodsList;
	}
	
	public RespBase searchShopStock(ServiceSession session,CacheModel cacheModel, Set<String> goodsCodes){
		// Stock is checked only for sale order types other than "E1". Every other order type
		// passes at once.
		if(!SellType.ISSALE(cacheModel.getOrder().getOrderType()) || "E1".equals(cacheModel.getOrder().getOrderType())){
			return new RespBase<>(Code.SUCCESS);
		}
		try{
			SearchShopStockIn in = new SearchShopStockIn();
			in.setErpCode(cacheModel.getOrder().getErpCode());
			in.setShopCode(cacheModel.getOrder().getShopCode());
			// An empty code set is filled from every line that is not excess-sale and has
			// gbmanamode "1". The caller's set is modified in place.
			if(goodsCodes.size() == 0){
				for(Goods goods : cacheModel.getGoodsList()){
					if(0 == goods.getIsExcessSale() && "1".equals(goods.getGbmanamode())){
						goodsCodes.add(goods.getGoodsCode());
					}
				}
			}
			if(goodsCodes.size() <= 0){
				return new RespBase<>(Code.SUCCESS);
			}
			in.setGoodsCodes(goodsCodes);
			HttpUtils httpUtils = new HttpUtils();
			// The query sends the ERP code, shop code and goods codes, and expects a
			// SearchShopStockOut.
			ServiceResponse rs = httpUtils.doPost(HttpUtils.RemoteService.ORDER,
					GoodsBsApi.SEARCHSHOPSTOCK,
                    session, JSON.toJSONString(in),
                    SearchShopStockOut.class, 
                    "库存中心",
                    "商品库存查询");
			
			SearchShopStockOut out = new SearchShopStockOut();
			// A failed return code, an empty stock list or any exception all produce CODE_20109.
			if(!"0".equals(rs.getReturncode())){
				return Code.CODE_20109.getRespBase();
			}else{
				out = (SearchShopStockOut)rs.getData();
			}
			
			if( null == out || null == out.getShopStock() || out.getShopStock().size() <= 0){
				return Code.CODE_20109.getRespBase();
			}
			// The per-line comparison happens in checkStock, which also writes the stock figures
			// onto the cached lines.
			return checkStock(cacheModel,goodsCodes,out.getShopStock());
		}catch(Exception e){
			e.printStackTrace();
			return Code.CODE_20109.getRespBase();
		}
	}
	
	/**
	 * For each code, the first unused stock record for that code is matched. Its sale stock is
	 * recorded on each line of that code with interFlag 0, and the quantities of those lines are
	 * added up.
	 */
	private RespBase checkStock(CacheModel cacheModel, Set<String> goodsCodes,
			List<ShopStock> shopStocks) {
		for(String goodsCode : goodsCodes){
			double stock = 0;
			double qty = 0;
			for(ShopStock shopStock : shopStocks){
				// Marking the record as used keeps another code from matching it again in the same
				// check.
				if(!shopStock.getIsUsed() && goodsCode.equals(shopStock.getGoodsCode())){
					shopStock.setIsUsed(true);
					stock = shopStock.getSaleStock();
					for (Goods sg : cacheModel.getGoodsList()) {
						if(0 == sg.getInterFlag() && goodsCode.equals(sg.getGoodsCode())){
							sg.setStock(stock);
							sg.setInterFlag(1);
							qty = ManipulatePrecision.add(qty, sg.getQty());
							// The check fails as soon as the running quantity exceeds the stock at
							// 4 decimals. For example, stock 5 with lines of 3 and 3 fails on the
							// second line, at 6.
							if (ManipulatePrecision.doubleCompare(qty, stock, 4) > 0) {
								return Code.CODE_20108.getRespBase("商品" + sg.getGoodsNo());
							}
						}
					}
				}
			}
			// A code with no matching record, or with stock of zero or less, is refused.
			if(stock <= 0){
				return Code.CODE_20108.getRespBase("商品" + goodsCode);
			}
		}
		return new RespBase(Code.SUCCESS);
	}
	
	/**
	 * Promotion calculation is delegated to the promotion API selected for the session's module.
	 * The flags say whether this is the first or the last calculation.
	 */
	private RespBase<ResqVo> calcSinglePopService(ServiceSession session, String calcMode, String guid, Goods goods,ResqVo vo,List<PopDetail> popDetails,boolean isFirstCalc,boolean isNeedRefreshBillId,boolean isLastCalc) {
		return PopCustomLocalize.getDefault(session.getModule()).createPromotionBaseServiceApi().calcSinglePop(session, calcMode, guid, goods, vo, popDetails, isFirstCalc, isNeedRefreshBillId, isLastCalc);
	}
	
	
	/**
	 * 
	 * @Description: 调整交易商品数量或金额
	 * */
	public RespBase updateCartGoods(ServiceSession session, ResqVo vo){
		// Applies one kind of edit, chosen by flag. "0" changes the quantity, "1" and "3" change
		// the price ("3" is a markdown), and "2" fixes the price. Promotions, the order totals and
		// the whole-order rebates are then recalculated, and the reply is the updated order.
		try {
			//入参校验
			JSONObject paramsObject = vo.getJsonObject();
			ParamsValidateUtils paramsValidate = new ParamsValidateUtils(session, paramsObject);
			if (!paramsValidate.validate()) {
				return Code.CODE_20030.getRespBase();	
			}
			// 校验入参
			if(!paramsObject.containsKey("barNo") || paramsObject.getString("barNo").isEmpty()){//条码参数必输
				// barNo, guid and calcMode must each be present and non-empty. A quantity edit
				// also needs a non-zero qty.
				return Code.CODE_20031.getRespBase();	
			}		
			if(!paramsObject.containsKey("guid") || paramsObject.getString("guid").isEmpty()){//商品表示参数必输
				return Code.CODE_20032.getRespBase();	
			}	
			if(!paramsObject.containsKey("calcMode") || paramsObject.getString("calcMode").isEmpty()){//商品输入方式参数必输
				return Code.CODE_20033.getRespBase();	
			}				
			String flag = paramsObject.getString("flag");		//数量、金额调整标记
			if("0".equals(flag)){
				if(!paramsObject.containsKey("qty") || paramsObject.getDouble("qty") == 0){//数量必输
					return Code.CODE_20034.getRespBase();		
				}		
			}
			//转换
			UpdateCartGoodsIn updateGoodsIn = JSON.toJavaObject(paramsObject, UpdateCartGoodsIn.class);
			
			// 系统参数先判断其它逻辑
			// 影响因素：OZ，fkcxs
			String obj = CaCheUtil.get("local", CacheKey.CACHEID + updateGoodsIn.getShopCode() + updateGoodsIn.getTerminalNo());
			// The mode details come from the local cache under CACHEID plus shop code plus
			// terminal number. A missing entry throws, and that becomes CODE_20046.
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);


			String fkcxs = "";
			String paravalue = "1";
			JSONArray array = new JSONArray();
			SysParaInfo sysParaInfo = modeDetailsVo.getSysparainfo();
			paravalue = sysParaInfo.getOZ();//系统允许参数
			fkcxs = String.valueOf(sysParaInfo.getFourNeo());//负库存限售模式

			// The array stays empty, so paravalue keeps the OZ value read above.
			if (array.size()!=0) {
				JSONObject object3 = array.getJSONObject(0);
				if (object3.containsKey("paravalue")) {
					paravalue = object3.getString("paravalue");
				}
			}
	
			// As in getSaleGoodsInfo, OZ field 4 is the order amount limit, and fewer than five
			// fields throws.
			String [] temp = paravalue.split(",");
	        double maxBusinessVolume = CastUtil.castDouble( temp[4] );

			
			// 交易流水号
			String flowNo = updateGoodsIn.getFlowNo();
			CacheModel cacheModel =  vo.getCacheModel();
			if(cacheModel == null){
				return Code.CODE_20035.getRespBase();	
			}
			session.setEnt_id(cacheModel.getOrder().getEntId());
			// Y12单不能改商品数量
			if("Y12".equals(cacheModel.getOrder().getOrderType())){
				// Order type "Y12" does not allow edits.
				return Code.CODE_20096.getRespBase();	
			}
			// 校验：这次交易是否允许修改商品明细
			if (!cacheModel.getOrder().getAllowEditGoods()) {
				return Code.CODE_20036.getRespBase(flowNo);	
			}
			if (cacheModel.getGoodsList() == null || cacheModel.getGoodsList().size() == 0) {
				return Code.CODE_20037.getRespBase();	
			}
			// The line is found by the guid sent in the request, and edits without a matching line
			// are refused.
			Goods existGoods = Goods.findGoods(updateGoodsIn.getGuid(),cacheModel.getGoodsList());
			if (existGoods == null) {
				return Code.CODE_20038.getRespBase();
			}
			// 寄存商品不允许调整数量金额
			if((!SellType.ISBACK(cacheModel.getOrder().getOrderType()) || (null != cacheModel.getOrder().getOriginTerminalSno() && cacheModel.getOrder().getOriginTerminalSno().length() > 0)) && existGoods.getGoodsType().equals("15")){
				// Type "15" lines can be edited only in return orders that have no origin terminal
				// serial number.
				return Code.CODE_20097.getRespBase();
			}

			// Types "99" and "98" and lines with flag "9" are never editable.
			if("99".equals(existGoods.getGoodsType()) || "98".equals(existGoods.getGoodsType())){
				return Code.CODE_20098.getRespBase();
			}

	        if("9".equals(existGoods.getFlag())){
	        	return Code.CODE_20107.getRespBase();
	        }

			// Without an authorization number, the current grant's operator number is used.
			String accreditNo = paramsObject.getString("accreditNo");
			if(StringUtils.isBlank(accreditNo)) {
				accreditNo = cacheModel.getCurGrant().getGh();
			}
			
			// The deep clone keeps the line as it was before the edit, for the quantity comparison
			// and the change summary below.
			Goods updateGoods = existGoods.deepClone();
			double oldAmount =  existGoods.getSaleAmount();
			// The whole-order rebates are saved before the edit so they can be reapplied to the
			// new totals at the end.
			double orderTempZzk = cacheModel.getOrder().getTempZzk();
			double orderTempZzr = cacheModel.getOrder().getTempZzr();


			//搶單控制
			if(updateGoodsIn.getCalcMode().equals("3")){
				//3时修改就餐方式及商品属性
				existGoods.setEatWay(updateGoodsIn.getEatWay());
				// calcMode "3" replaces the eat-way and the category properties, clearing them
				// when none are sent, then resets calcMode to "0".
				updateGoodsIn.setCalcMode("0");
				if(null != updateGoodsIn.getCategoryPropertys() && updateGoodsIn.getCategoryPropertys().size() > 0) {
					existGoods.setCategoryPropertys(updateGoodsIn.getCategoryPropertys());
				}else {
					existGoods.setCategoryPropertys(new ArrayList<>());
				}
			}

			// calcMode "4" needs a consumer on the order. It switches the line's flag from "1" to
			// "7", or from "7" back to "1" while clearing popFlag. Other flags are refused.
			if(updateGoodsIn.getCalcMode().equals("4")){
				if(null == cacheModel.getOrder().getConsumersData().getConsumersId() ||cacheModel.getOrder().getConsumersData().getConsumersId().length() <= 0){
					return Code.CODE_20040.getRespBase();	
				}
				if(!existGoods.getFlag().equals("1") && !existGoods.getFlag().equals("7")){
					return Code.CODE_20041.getRespBase();	
				}else{
					if(existGoods.getFlag().equals("1")){
						existGoods.setFlag("7");
					}else{
						existGoods.setFlag("1");
						existGoods.setPopFlag("");
					}
				}
				updateGoodsIn.setCalcMode("0");
			}
			
			// A new quantity above a positive limit, or below zero, is refused before
			// PosLogicServiceImpl applies it.
			if("0".equals(flag)){
				//判断数量是否超限
				if(cacheModel.getMaxSaleGoodsQuantity() > 0){
					if((updateGoodsIn.getQty() > cacheModel.getMaxSaleGoodsQuantity()) || updateGoodsIn.getQty()<0){
						return Code.CODE_20042.getRespBase();
					}
				}
				
				cacheModel = PosLogicServiceImpl.EditGoodsQtyBeforeSingle(cacheModel, existGoods.getFlowId(),accreditNo,updateGoodsIn.getQty(),modeDetailsVo.getSysparainfo());
				if (cacheModel.getCalcResult() == -1) {
					String errCode = "100000";
					if(StringUtils.isNotBlank(cacheModel.getErrCode())){
						errCode = cacheModel.getErrCode();
					}
					return Code.CODE_20090.getRespBase(cacheModel.getErrMsg());
				}
				// 获取本次操作后商品次序
			    PosLogUtil.info(session.getMode(), this.getClass(),"修改数量结束");
				// The line is read again from the returned list using its 1-based flowId, so the
				// later steps see the updated copy.
				existGoods = cacheModel.getGoodsList().get(existGoods.getFlowId() - 1);
			}
			
			// 进行单品实际零售售价调整处理
			if("1".equals(flag) || "3".equals(flag)){//金额调整标记：1调改  price改  2调固  saleprice改  3降价
				//判断单品销售金额是否超限
				if(cacheModel.getMaxSaleGoodsMoney() > 0 ){
					 if(updateGoodsIn.getRefPrice() > cacheModel.getMaxSaleGoodsMoney() ){
			           	return Code.CODE_20043.getRespBase();				 	
					 }
				}
				
				// A negative price is refused with its own message, whatever the price limit.
				if(updateGoodsIn.getRefPrice() < 0){
					return Code.CODE_20043.getRespBase("商品不允许改价为负数");				 	
				}
				
				//降价
				if("3".equals(flag)){
					// A markdown marks the line with popFlag "J" before the price is applied.
					existGoods.setPopFlag("J");
				}
				
				// A calcResult of -1 means the edit failed, and the error code and message stored
				// on the cache are returned.
				cacheModel = PosLogicServiceImpl.EditGoodsPriceBeforeSingle(cacheModel, existGoods.getFlowId(),accreditNo,updateGoodsIn.getRefPrice());
				if (-1 == cacheModel.getCalcResult()) {
					String errCode = "100000";
					if(StringUtils.isNotBlank(cacheModel.getErrCode())){
						errCode = cacheModel.getErrCode();
					}
					return new RespBase<>(Integer.parseInt(errCode),cacheModel.getErrMsg(),vo);
				}
				existGoods = cacheModel.getGoodsList().get(existGoods.getFlowId() - 1);
			}

			// 进行单品固定零售售价调整处理
			if("2".equals(flag)){
				//判断单品销售金额是否超限
				if(cacheModel.getMaxSaleGoodsMoney() > 0 ){
					 if(updateGoodsIn.getRefPrice() > cacheModel.getMaxSaleGoodsMoney() ){
			           	return Code.CODE_20044.getRespBase();	
					 }
				}
				// The fixed-price edit also receives the system parameters, unlike the plain price
				// edit above.
				cacheModel = PosLogicServiceImpl.FixGoodsPriceBeforeSingle(cacheModel, existGoods.getFlowId(),accreditNo,updateGoodsIn.getRefPrice(),modeDetailsVo.getSysparainfo());
				if (-1 == cacheModel.getCalcResult()) {
					String errCode = "100000";
					if(StringUtils.isNotBlank(cacheModel.getErrCode())){
						errCode = cacheModel.getErrCode();
					}
					return new RespBase<>(Integer.parseInt(errCode),cacheModel.getErrMsg(),vo);
				}
				existGoods = cacheModel.getGoodsList().get(existGoods.getFlowId() - 1);
			}
			
			//计算促销
			if(cacheModel.getPopMode() == 1){
				// In pop mode 1, the promotion service recalculates with this line as the last
				// calculation, and its returned cache model replaces the local one. Pop mode 2
				// recalculates nothing here. Any other mode only recalculates the order totals.
				RespBase<ResqVo> respBase = calcSinglePopService(session, updateGoodsIn.getCalcMode(), updateGoodsIn.getGuid(), existGoods, vo, null, false, false, true);
				 if(respBase.getRetflag() != 0){
					 return respBase;
				}
				ResqVo resqVo = (ResqVo) respBase.getData();
				 cacheModel = resqVo.getCacheModel();
				 PosLogicServiceImpl.calcOrderAmount(cacheModel);
			}else if(cacheModel.getPopMode() == 2){
				 String calcMode = "0";
			 }else{
				 PosLogicServiceImpl.calcOrderAmount(cacheModel);
			}
			
			// A calcResult of -1 after the recalculation ends the request with CODE_20092 and the
			// message stored on the cache.
			if (cacheModel.getCalcResult() == -1) {
				String errCode = "100000";
				if(StringUtils.isNotBlank(cacheModel.getErrCode())){
					errCode = cacheModel.getErrCode();
				}
				
				return Code.CODE_20092.getRespBase(cacheModel.getErrMsg());
			}
			
			if(cacheModel.getMaxSaleMoney() > 0){
				if(cacheModel.getOrder().getOughtPay() > maxBusinessVolume){
	            	return Code.CODE_20045.getRespBase();
				}
			}
			
			// The line is looked up by guid in the recalculated list, and it keeps the category
			// properties of the edited line.
			Goods returnGoods  = Goods.findGoods(updateGoodsIn.getGuid(),cacheModel.getGoodsList());
			returnGoods.setCategoryPropertys(existGoods.getCategoryPropertys());
			
			// 进行整单零售折扣计算处理
			if (orderTempZzk != 100) {	
				// The saved rebates are reapplied here without checking calcResult afterwards,
				// unlike getSaleGoodsInfo.
				cacheModel = PosLogicServiceImpl.CalcOrderRebateByRate(cacheModel, cacheModel.getCurGrant().getGh(), orderTempZzk,modeDetailsVo.getSysparainfo());
			}
			
			// 进行整单零售减让计算处理
			if (orderTempZzr != 0) {
				cacheModel = PosLogicServiceImpl.CalcOrderRebateByAmount(cacheModel, cacheModel.getCurGrant().getGh(), orderTempZzr,modeDetailsVo.getSysparainfo());
			}
			
			// The amount is read before the rebates are applied to the reply order.
			double newAmount = returnGoods.getSaleAmount();
				
			UpdateCartGoodsOut out = new UpdateCartGoodsOut();
			out.setOrder(OrderForPos.toOrderForPosSingle(cacheModel));
			
			// For quantity edits the reply also gives the line as it was before the edit, with the
			// amount removed. For example, an old amount of 30 and a new amount of 20 give 10.
			if("0".equals(flag)){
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
			
			// Stock is checked only when the quantity went up. Lowering a quantity never triggers
			// the stock query.
			if(updateGoods.getQty() < existGoods.getQty()){
				//收银机负库存限售商品模式
				//"是" : 打开收银机负库存限售，"否" : 关闭收银机负库存限售商品，不受控制
				if("N".equals(fkcxs) && 0 == updateGoods.getIsExcessSale() && "1".equals(updateGoods.getGbmanamode())){
					Set<String> goodsCodes = new HashSet<>();
					goodsCodes.add(existGoods.getGoodsCode());
					RespBase response = searchShopStock(session, cacheModel, goodsCodes);
					if(Code.SUCCESS.getIndex() != response.getRetflag()){
						return response;
					}
				}
			}
			// A successful edit returns the whole order with the reply flag "CHANGEGOODSTIFY".
			ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
			return new RespBase<>(Code.SUCCESS,resqVo,"CHANGEGOODSTIFY");
		}catch (Exception e) {
			// Exceptions are logged at info level and returned as CODE_20046 with the exception's
			// message.
			PosLogUtil.info(session.getMode(), this.getClass(),e.getMessage());
			e.printStackTrace();
			return Code.CODE_20046.getRespBase(e.getMessage());
		}
	}

	
}
