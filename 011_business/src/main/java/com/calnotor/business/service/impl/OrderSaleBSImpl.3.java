package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.struct.AnalyzeBarcodeDef;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.orderCentre.request.OrderQueryIn;
import com.calnotor.business.javaPos.struct.orderCentre.response.OrdersDetailOut;
import com.calnotor.business.javaPos.struct.request.CopySnoIn;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.GoodsRemoteService;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.Convert;
import com.calnotor.business.util.ParamsValidateUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceSession;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 订单销售业务处理
 **/
public class OrderSaleBSImpl implements OrderSaleBS {


	private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl.class);

    @Autowired
    protected RedisUtil redisUtil;

    //订单中心服务
    @Autowired(required = false)
    public OrderPosOuterService orderPosOuterService;

    @Autowired(required = false)
    protected PosLogicService posLogicService;

    @Autowired(required = false)
    private PosLogicCompoment posLogicCompoment;

    // 计算促销服务
    @SoaAnnotation(value = "/apiCalcPopRemoteService.do")
    public CalcPopRemoteService calcPopRemoteService;

    @SoaAnnotation(value = "/apiGoodsRemoteService.do")
    protected GoodsRemoteService goodsRemoteService;

	/**
	 * 复制小票,按原门店、原终端号和原小票号查订单
	 */
	@Override
	public RespBase copySno(ServiceSession session, ResqVo vo) {

		try {
			JSONObject paramsObject = vo.getJsonObject();

			// Common parameter validation runs first, and its own response is returned when it
			// fails.
			ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
			boolean validate = paramsValidateUtil.validate();
			if (!validate)
				return paramsValidateUtil.getRespBase();

			// 复制组合时，必传参数
			if (!paramsObject.containsKey("originShopCode") || "".equals(paramsObject.getString("originShopCode"))
					|| !paramsObject.containsKey("originTerminalSno")
					|| "".equals(paramsObject.getString("originTerminalSno"))
					|| !paramsObject.containsKey("originTerminalNo")
					|| "".equals(paramsObject.getString("originTerminalNo")))
				return Code.CODE_60061.getRespBase();

			CopySnoIn copySnoIn = JSONObject.toJavaObject(paramsObject, CopySnoIn.class);

			CacheModel cacheModel = vo.getCacheModel();

			if (cacheModel == null)
				return Code.CODE_60003.getRespBase(vo.getCacheModel().getFlowNo());

			// 控制规则
			if (!cacheModel.getOrder().getAllowEditGoods())
				return Code.CODE_60008.getRespBase(vo.getCacheModel().getFlowNo());

			// 更新销售时间
			if (StringUtils.isBlank(cacheModel.getOrder().getSeqNo())) {
				LocalDateTime dateTime = LocalDateTime.now();
				DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
				String nowDateTime = dateTime.format(df).toString();
				cacheModel.getOrder().setSaleDate(nowDateTime);
			}

			// The cached mode details are keyed by the current shop and terminal, not the origin
			// ones, and reCacheMode may replace the cached text. The electronic-scale code rules
			// are read from here.
			String obj = redisUtil.get(RedisKey.CACHEID + copySnoIn.getShopCode() + copySnoIn.getTerminalNo());
			obj = reCacheMode(obj, paramsObject);
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

			// 获取需要复制组合的小票详情
			OrderQueryIn in = new OrderQueryIn();
			in.setBusiTakeMarketCode(copySnoIn.getOriginShopCode());
			in.setTerminalNo(copySnoIn.getOriginTerminalNo());
			in.setTerminalSno(copySnoIn.getOriginTerminalSno());
			in.setCreateDate(copySnoIn.getBillDate());
			in.setSearchType(3);

			// splitCode is optional. A blank value leaves the sharding code unset.
			if (paramsObject.containsKey("splitCode")) {
				String shardingCode = paramsObject.getString("splitCode");
				if (StringUtils.isNotBlank(shardingCode)) {
					in.setShardingCode(shardingCode);
				}
			}

			// 去订单中心获取订单详情
			RespBase resp = orderPosOuterService.searchOrdersDetail(session, (JSONObject) JSONObject.toJSON(in));

			log.info("查订单返回：" + JSON.toJSONString(resp.getData()));

			// Order-centre codes 60003 and 10001 are both reported as 60021. Any other failure
			// becomes 60035.
			if (Code.SUCCESS.getIndex() != resp.getRetflag()) { // 订单中心失败
				if ("60003".equals(String.valueOf(resp.getRetflag()))) {
					return Code.CODE_60021.getRespBase(resp.getData());
				} else if ("10001".equals(String.valueOf(resp.getRetflag()))) {
					return Code.CODE_60021.getRespBase(resp.getData());
				} else {
					log.info("获取订单失败:" + resp.getData());
					return Code.CODE_60035.getRespBase(resp.getData());
				}
			}

			OrdersDetailOut getOrdersDetailOut = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()),
					OrdersDetailOut.class);

			SaleOrders_WSLF saleOrders = getOrdersDetailOut.getOrderInfo();

			if (saleOrders.getOrders() == null)
				return new RespBase(Code.CODE_50067, vo.getCacheModel().getFlowNo());

			OrdersModel saleOrder = saleOrders.getOrders();

			String typeCode = saleOrder.getOrderType();

			// Return orders and order types Y3, Y4, Y9, Y10, Y11 and Y12 cannot be copied. They
			// are rejected with 60110 and the type code.
			if (SellType.ISBACK(typeCode))
				return new RespBase(Code.CODE_60110, typeCode, vo.getCacheModel().getFlowNo());

			if ("Y10".equals(typeCode))
				return new RespBase(Code.CODE_60110, typeCode, vo.getCacheModel().getFlowNo());
			if ("Y11".equals(typeCode))
				return new RespBase(Code.CODE_60110, typeCode, vo.getCacheModel().getFlowNo());
			if ("Y9".equals(typeCode))
				return new RespBase(Code.CODE_60110, typeCode, vo.getCacheModel().getFlowNo());
			if ("Y3".equals(typeCode))
				return new RespBase(Code.CODE_60110, typeCode, vo.getCacheModel().getFlowNo());
			if ("Y4".equals(typeCode))
				return new RespBase(Code.CODE_60110, typeCode, vo.getCacheModel().getFlowNo());
			if ("Y12".equals(typeCode))
				return new RespBase(Code.CODE_60110, typeCode, vo.getCacheModel().getFlowNo());

			int barNoMode = 0;
			String discType = "0";

			// 如果条码规格是2，字长调整为3
			if ("2".equals(cacheModel.getEleCodeMode()))
				barNoMode = 3;

			List<Elecscalecoderule> elecCodeRules = modeDetailsVo.getElecscalecoderule();

			DzcGoodsDetail dzc = new DzcGoodsDetail();
			GoodsInfo goodsInfo = null;

			List<OrdersDetailModel> saleOrderDetail = saleOrders.getOrdersDetail();

			RespBase res = new RespBase();
			List<Goods> goodsList = new ArrayList<>();
			List<String> guidList = new ArrayList<>();
			if (!saleOrderDetail.isEmpty()) {

				for (int i = 0; i < saleOrderDetail.size(); i++) {

					// Detail lines with goodType 98 or 99 are not copied.
					if (saleOrderDetail.get(i).getGoodType().equals("98")
							|| saleOrderDetail.get(i).getGoodType().equals("99"))
						continue;

					// Lines whose goodsFlag is 0, 7, 8, 9 or B are not copied. A null goodsFlag
					// keeps the line.
					if (null != saleOrderDetail.get(i).getGoodsFlag()
							&& (saleOrderDetail.get(i).getGoodsFlag().equals("0")
									|| saleOrderDetail.get(i).getGoodsFlag().equals("7")
									|| saleOrderDetail.get(i).getGoodsFlag().equals("8")
									|| saleOrderDetail.get(i).getGoodsFlag().equals("9")
									|| saleOrderDetail.get(i).getGoodsFlag().equals("B")))
						continue;

					boolean isdzcm = false;
					boolean isNeedFindDzc = true;
					boolean isNeedFindMdm = true;

					int priceMode = 0;
					double disValue = 0;
					int disMode = 0;

					String originalBarNo = saleOrderDetail.get(i).getScanCode();

					AnalyzeBarcodeDef codeInfo = posLogicCompoment.analyzeCodeInfo(barNoMode, originalBarNo, "0");
					if (!codeInfo.getValidate())
						return new RespBase(Code.CODE_60111, vo.getCacheModel().getFlowNo());

					isNeedFindDzc = codeInfo.getIsNeedFindDzc();
					priceMode = codeInfo.getPriceMode();
					disMode = codeInfo.getDisMode();
					disValue = codeInfo.getDisValue();
					// barNoMode is overwritten per line, so the value returned for one line
					// becomes the input mode for the next line's analysis.
					barNoMode = codeInfo.getBarNoMode();

					// Scale-code parsing needs at least one rule. The expiry-day settings are
					// taken from the first rule only.
					if (isNeedFindDzc && elecCodeRules.size() > 0) {
						dzc = posLogicCompoment.analyzeBarcode(codeInfo.getBarNo(), elecCodeRules,
								elecCodeRules.get(0).getExpModeMMDDDays(), elecCodeRules.get(0).getExpModeDDHHDays(),
								cacheModel.getEleCodeMode());

						// 并非销退取商品信息，需要判断电子秤码
						if (!SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
							if (dzc.getRetCode() == 2) // 2代表失败
								return new RespBase(Code.CODE_60109, vo.getCacheModel().getFlowNo());
						}

						if (dzc.getRetCode() == 1) // 代表电子秤码
							isdzcm = true;
					}

					GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
					GetGoodsDetailOut goodsDetail;

					if (isdzcm) { // 查找电子秤商品
						getGoodsDetailIn.setEntId(session.getEnt_id()); // 企业编号
						getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
						getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
						getGoodsDetailIn.setCode(dzc.getCode());
						getGoodsDetailIn.setSearchType("1");
						getGoodsDetailIn.setChannel(cacheModel.getOrder().getChannel());
						getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
						res = goodsRemoteService.getGoodsFromMDM(session, (JSONObject) JSON.toJSON(getGoodsDetailIn));
					} else { // 用当前条码查找商品
						getGoodsDetailIn.setEntId(session.getEnt_id());
						getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
						getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
						getGoodsDetailIn.setCode(codeInfo.getBarNo());
						getGoodsDetailIn.setSearchType("1");
						getGoodsDetailIn.setChannel(cacheModel.getOrder().getChannel());
						getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());

						if (isNeedFindMdm)
							res = goodsRemoteService.getGoodsFromMDM(session, (JSONObject) JSON.toJSON(getGoodsDetailIn));
					}

					if (0 != res.getRetflag()) { // 没找到商品,升级13位
						// The code is padded to 13 digits only when it is not a scale code,
						// carries no barcode discount and is shorter than 13. For example, "12345"
						// becomes "0000000012345". The lookup is retried even when the code was
						// left unchanged.
						if (!isdzcm && disValue == 0 && getGoodsDetailIn.getCode().length() < 13) {
							getGoodsDetailIn.setCode(Convert.padLeft(getGoodsDetailIn.getCode(), '0', 13));
						}
						// 重新查商品
						res = goodsRemoteService.getGoodsFromMDM(session, (JSONObject) JSON.toJSON(getGoodsDetailIn));

						if (0 != res.getRetflag())
							return new RespBase(Code.CODE_20074, vo.getCacheModel().getFlowNo());

						goodsDetail = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(res.getData()),
								GetGoodsDetailOut.class);

						// A successful lookup that returns no goods skips this order line instead
						// of failing the whole copy.
						if (goodsDetail.getGoods().size() == 0)
							continue;
					} else
						goodsDetail = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(res.getData()),
								GetGoodsDetailOut.class);

					// The first result is the default. When several match, the loop below replaces
					// it with the first one flagged as main barcode.
					goodsInfo = goodsDetail.getGoods().get(0);

					// 多个商品时优先取主条码
					if (goodsDetail.getGoods().size() > 1)
						for (GoodsInfo g : goodsDetail.getGoods()) {
							if (g.getMainBarcodeFlag()) {
								goodsInfo = g;
								break;
							}
						}

					// A zero master-data price falls back to the price recorded on the original
					// order line.
					if (goodsInfo.getSalePrice() == 0)
						goodsInfo.setSalePrice(CastUtil.castDouble(saleOrderDetail.get(i).getSalePrice()));

					if (isdzcm) {
						goodsInfo.setEWCCodeAmount(dzc.getDzcmjg());
						goodsInfo.setEWCCodeNum(dzc.getDzcmsl());
						goodsInfo.setExpTime(dzc.getExpTime());
						if (goodsInfo.getSalePrice() == 0)
							goodsInfo.setSalePrice(dzc.getDzcmjg());
					} else {
						// An item flagged as scale goods but scanned without a scale code is
						// treated as a normal item. Its price comes from the original order line.
						if (goodsInfo.getEscaleFlag() == 1) {
							goodsInfo.setEscaleFlag(0);
							goodsInfo.setSalePrice(CastUtil.castDouble(saleOrderDetail.get(i).getSalePrice()));
						}
					}

					Goods goods = posLogicService.CalcGoodsAmountBeforeSingle(goodsInfo,
							cacheModel.getOrder().getTerminalOperator(), isdzcm, goodsInfo.getEWCCodeNum(),
							goodsInfo.getEWCCodeAmount(), cacheModel.getEleCodeMode(),
							saleOrderDetail.get(i).getBarNo(), saleOrderDetail.get(i).getQty(), true);

					// The line keeps the scanned code from the original order as its goods number,
					// even when a padded or scale code was used for the lookup.
					goods.setGoodsNo(originalBarNo);
					goods.setCalcMode("0"); // 计算模式 0 单品 1 全单
					goods.setGuid(UUIDUtils.buildGuid());
					goods.setFlowNo(cacheModel.getFlowNo());
					// flowId is the 1-based position the goods will take in goodsList. It is read
					// before the add, so the first kept line gets 1 and skipped lines leave no
					// gaps.
					goods.setFlowId(goodsList.size() + 1);

					log.info("PRICEMODE=" + priceMode + ",DISVALUE=" + disValue + ",DISMODE=" + disMode + ",SALEAMOUNT="
							+ goods.getSaleAmount() + ",GOODSNO=" + goods.getGoodsNo());

					// The barcode discount is applied only for priceMode 2 with a discount value
					// above zero, compared at 2 decimals.
					if (priceMode == 2 && ManipulatePrecision.doubleCompare(disValue, 0, 2) > 0)
						goods = posLogicCompoment.calcGoodsBarcodeDiscBeforeSingle(goods, disMode, disValue, discType);

					// This replaces the guid set before the discount step, so the stored line
					// carries this second guid.
					String guid = UUIDUtils.buildGuid();
					goods.setGuid(guid);
					goods.setAssistantId(saleOrderDetail.get(i).getAssistantId());
					goodsList.add(goods);

					if ("Y".equals(goods.getEscaleFlag())
							&& goods.getQty() != saleOrderDetail.get(i).getQty().doubleValue()) {
						// For a scale item whose computed quantity differs from the order line's
						// quantity, this adds qty-1 deep clones after the first line. For example,
						// qty 3 gives two extra lines with flowIds continuing from the list size.
						for (double m = saleOrderDetail.get(i).getQty() - 1; m > 0; m--) {
							Goods g = goods.deepClone();

							goods.setGuid(UUIDUtils.buildGuid());
							g.setAssistantId(saleOrderDetail.get(i).getAssistantId());
							g.setFlowId(goodsList.size() + 1);
							goodsList.add(g);
						}
					}
				}
			}

			// 清空特价
			cacheModel.callMarketClear();

			cacheModel.setGoodsList(goodsList);
			cacheModel = posLogicService.clearPop(cacheModel);

			// clearPop may return null or a model missing its goods or order. Each case is
			// reported as 60112.
			if (cacheModel == null || cacheModel.getGoodsList() == null || cacheModel.getOrder() == null) {
				return new RespBase(Code.CODE_60112, vo.getCacheModel().getFlowNo());
			}

			vo.setCacheModel(cacheModel);

			// Pop modes 1 and 3 use the remote single-item promotion. Mode 2 calculates
			// whole-order promotion. Any other mode only recomputes the order amount.
			if (cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 3) { // 单品促销策略 或T-1
				RespBase<ResqVo> respBase = calcPopRemoteService.calcSinglePopAfterVipService(session, vo, true);

				ResqVo resqVo = respBase.getData();
				cacheModel = resqVo.getCacheModel();
			} else if (cacheModel.getPopMode() == 2) { // 单单促销策略

				String calcMode = "0";
				cacheModel = calcOrderPop(session, calcMode, cacheModel, vo, guidList);

			}else
				posLogicCompoment.calcOrderAmount(cacheModel);

			// A calcResult of -1 returns the model's own error message.
			if (cacheModel.getCalcResult() == -1)
				return new RespBase(-1, cacheModel.getErrMsg(), vo.getCacheModel().getFlowNo());

			// 设置授权工号
			cacheModel.getOrder().setTerminalOperatorAuthzCardNo(cacheModel.getCurGrant().getGh());

			return new RespBase(Code.SUCCESS, cacheModel, "COPYSNO");
		} catch (Exception e) {

			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			// Any exception during the copy is reported as 60113.
			return new RespBase(Code.CODE_60113, vo.getCacheModel().getFlowNo());
		}
	}
}
