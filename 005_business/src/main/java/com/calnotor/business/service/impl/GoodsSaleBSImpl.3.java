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
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.DelGoodsInfo;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.request.UpdateCartGoodsIn;
import com.calnotor.business.javaPos.struct.response.UpdateCartGoodsOut;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.task.GoodsTask;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.ocp.common.util.Utils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GoodsSaleBSImpl implements GoodsSaleBS {

	private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl.class);

	@Autowired(required = false)
	protected RedisUtil redisUtil;

	@Autowired(required = false)
	PosLogicService posLogicService;

	@Autowired(required = false)
	PosLogicCompomentImpl posLogicCompoment;

	@Autowired
	public OrderTransfer orderTransfer;

	@Autowired
	public GoodsTransfer goodsTransfer;

	@Autowired(required = false)
	public GoodsTask goodsTask;

	@SoaAnnotation("/apiCalcPopRemoteService.do")
	private CalcPopRemoteService calcPopRemoteService;

	@Override
	public RespBase updateCartGoods(ServiceSession session, ResqVo vo) {

		try {

			JSONObject paramsObject = vo.getJsonObject();
			log.info("updateCartGoods===>{}", paramsObject.toJSONString());

			/*********** 接口验签 非空验证 start *************/
			ParamsValidateUtils paramsValidate = new ParamsValidateUtils(session,paramsObject);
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
			String flag = paramsObject.getString("flag");
			/*---------------qty---------------*/
			if("0".equals(flag) && (!paramsObject.containsKey("qty") || paramsObject.getDouble("qty") == 0)){
				/** 请求参数:qty不能为空**/
				return Code.CODE_20034.getRespBase();
			}
			/*********** 接口验签 非空验证 end *************/

			/** 1.请求入参转对象 */
			UpdateCartGoodsIn updateGoodsIn = (UpdateCartGoodsIn)JSON.toJavaObject(paramsObject,UpdateCartGoodsIn.class);
			/**
			 * 从缓存中获取模板
			 */
			JSONObject object2;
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
				object2 = array.getJSONObject(0);
				if (object2.containsKey("paravalue")) {
					paravalue = object2.getString("paravalue");
				}
			}
			String[] temp = paravalue.split(",");
			double maxBusinessVolume = CastUtil.castDouble(temp[4]);

			String flowNo = updateGoodsIn.getFlowNo();

			/** 2.获取购物车中信息 */
			CacheModel cacheModel = vo.getCacheModel();

			// cacheModel是否存在
			if(cacheModel == null) {
				/** 数据错误,没有购物车信息**/
				return Code.CODE_20035.getRespBase();
			}
			session.setEnt_id(cacheModel.getOrder().getEntId());
			/** 3.订单流水是否允许修改 */
			if("Y12".equals(cacheModel.getOrder().getOrderType())) {
				/** 满罚赠不允许编辑**/
				return Code.CODE_20096.getRespBase();
			}
		    if (!cacheModel.getOrder().getAllowEditGoods()) {
		    	/** 请求参数:订单流水="+flowNo+"不允许修改**/
		   		return Code.CODE_20036.getRespBase(flowNo);
			}
			/** 4.购物车中商品是否存在 */
			if (cacheModel.getGoodsList() == null || cacheModel.getGoodsList().size() == 0) {
				/** 数据错误:购物车中无商品,不能录入**/
				return Code.CODE_20037.getRespBase();
			}
			Goods existGoods = goodsTransfer.findGoods(updateGoodsIn.getGuid(),cacheModel.getGoodsList());

			if (existGoods == null) {
				/** 数据错误,不存在该行商品流水**/
				return Code.CODE_20038.getRespBase();
			}

			double tempzkl = existGoods.getTempZkl();
			double tempzr = existGoods.getTempZrDiscount();
			double discamount = existGoods.getDiscAmount();

			/** 5.检测商品行的数量是否允许修改 */
			RespBase respedit = isAllowEdit(cacheModel,existGoods.getFlowId(),updateGoodsIn.getQty());
			if (Code.SUCCESS.getIndex() != respedit.getRetflag()) { // 商品行不能修改
				return respedit;
			}
			if((!SellType.ISBACK(cacheModel.getOrder().getOrderType()) || null != cacheModel.getOrder().getOriginTerminalSno() &&
					cacheModel.getOrder().getOriginTerminalSno().length() > 0) && existGoods.getGoodsType().equals("15"))	{
				/** 退货不能录入本商品**/
				return Code.CODE_20097.getRespBase();
			}
			if("99".equals(existGoods.getGoodsType()) || "98".equals(existGoods.getGoodsType())) {
				/** 加工类商品不能进行录入操作**/
				return Code.CODE_20098.getRespBase();
			}
			if(StringUtils.isNotBlank(existGoods.getEBillFlowNo())) {
				/** 该商品为电子券支付明细无法编辑**/
				return Code.CODE_20113.getRespBase();
			}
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
			if(StringUtils.isBlank(accreditNo)) {//如果没有传accreditNo
				accreditNo = cacheModel.getCurGrant().getGh(); //从缓存中获取
			}
			/** 7.备份商品行 **/
			Goods updateGoods = existGoods.deepClone();

			double oldAmount = existGoods.getSaleAmount();
			double orderTempZzk = cacheModel.getOrder().getTempZzk();
			double orderTempZzr = cacheModel.getOrder().getTempZzr();
			/** 8.根据不同的条目进行不同的处理 **/
			// 传入的calcMode为3,重新定义餐饮口味
			if("3".equals(updateGoodsIn.getCalcMode())) {//进行重新定义餐饮口味，需要清除原来的管理属性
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
				updateGoodsIn.setCalcMode("0");
			}
			// 9.策略处理,重新计算数量和金额
			if ("0".equals(flag)) { // 修改商品数量
				/** 判断数量合法性 **/
			    if(cacheModel.getMaxSaleGoodsQuantity() > 0) {
					if(updateGoodsIn.getQty() > cacheModel.getMaxSaleGoodsQuantity() || updateGoodsIn.getQty() < 0){
						/** 已超过参数控制的最大订货数量**/
						return Code.CODE_20042.getRespBase();
					}
				}
				if("T".equals(cacheModel.getCurGrant().getPrivqt9())) {
					Goods sg = cacheModel.getGoodsList().get(existGoods.getFlowId()-1);
					if(updateGoodsIn.getQty() < sg.getQty()) {
						/** 参数控制，禁止减少数量**/
						return Code.CODE_20116.getRespBase();
					}
				}
				// 10.校验修改后的数量权限
				RespBase resp = isAllowEditQty(cacheModel,existGoods.getFlowId(),updateGoodsIn.getQty());
				if (Code.SUCCESS.getIndex() != resp.getRetflag()) { // 商品行不能修改
					return resp;
				}
				//执行修改数量
				cacheModel = posLogicService.EditGoodsQtyBeforeSingle(cacheModel, existGoods.getFlowId(), accreditNo, updateGoodsIn.getQty());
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
				existGoods = cacheModel.getGoodsList().get(existGoods.getFlowId()-1);
			}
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
			    if ("3".equals(flag)) {
			    	log.info("修改成交价,popFlag改为J");
					existGoods.setPopFlag("J"); // 当前修改为手工改价
				}
			    for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
			    	Goods goods = cacheModel.getGoodsList().get(i);
			    	String guid = updateGoodsIn.getGuid();
			    	if(guid.equals(goods.getGuid())) {
			    		log.info("更新goods==>{}",existGoods);
			    		cacheModel.getGoodsList().set(i, existGoods);
			    	}
			    }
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

			if(cacheModel.getPopMode() == 1) {
				log.info("开始计算单行!");
				vo.setCacheModel(cacheModel);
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
				List<String> guidList=new ArrayList<>();
				for (Goods goods1 : cacheModel.getGoodsList()) {
					guidList.add(goods1.getGuid());
				}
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
        		 if (ManipulatePrecision.doubleCompare(tempzkl, 100, 2) < 0) {
        			cacheModel = posLogicCompoment.calcGoodsRebateByRate(cacheModel, existGoods.getFlowId(), accreditNo, tempzkl);
        		 } else if (ManipulatePrecision.doubleCompare(tempzr,0, 2) > 0){
	  			 //有折扣金额时按折扣金额进行支值让,否则按固定让利金额
        			 if (ManipulatePrecision.doubleCompare(discamount, 0,2) > 0){
        				 cacheModel = posLogicCompoment.calcGoodsRebateByAmount(cacheModel, existGoods.getFlowId(), accreditNo, discamount,1);
        			 }else{
			     		 cacheModel = posLogicCompoment.calcGoodsRebateByAmount(cacheModel, existGoods.getFlowId(), accreditNo, tempzr);
        			 }
        		 }
			}
	        // 校验应收金额
			if( cacheModel.getMaxSaleMoney() > 0 && cacheModel.getOrder().getOughtPay() > maxBusinessVolume ){
				return Code.CODE_20045.getRespBase();
			}
			Goods returnGoods = goodsTransfer.findGoods(updateGoodsIn.getGuid(),cacheModel.getGoodsList());
			returnGoods.setCategoryPropertys(existGoods.getCategoryPropertys());
			//订单总让
			if (orderTempZzk != 0) { //订单固定折扣
				cacheModel = posLogicCompoment.calcOrderRebateByRate(cacheModel,cacheModel.getCurGrant().getGh(),orderTempZzk);
			}
			if (orderTempZzr != 0) { //订单固定金额折扣
				cacheModel = posLogicCompoment.calcOrderRebateByAmount(cacheModel,cacheModel.getCurGrant().getGh(),orderTempZzr);
			}
			// 将商品编辑记录写入工作日志: 编辑数量，编辑价格，编辑折扣
			double newAmount = returnGoods.getSaleAmount();
			if("1".equals(flag) || "3".equals(flag)) {
				// 编辑价格	编辑数量	成交金额
				goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.editPrice, existGoods.getQty(),ManipulatePrecision.doubleConvert(oldAmount - newAmount), existGoods.getGoodsName(),existGoods.getGoodsCode());
			}else if("2".equals(flag)) {
				goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.rebate, existGoods.getQty(), ManipulatePrecision.doubleConvert(oldAmount - newAmount),existGoods.getGoodsName(), existGoods.getGoodsCode());
			}else if("0".equals(flag) && (oldAmount > newAmount)) {
				goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.editQty, existGoods.getQty(), ManipulatePrecision.doubleConvert(oldAmount - newAmount),existGoods.getGoodsName(), existGoods.getGoodsCode());
			}
			/** 组装返回对象 */
			UpdateCartGoodsOut out = new UpdateCartGoodsOut();
			out.setOrder(orderTransfer.toOrderForPosSingle(cacheModel));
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
				if(0 == updateGoods.getIsExcessSale()) {
					if("1".equals(updateGoods.getGbmanamode())) {
						Set<String> goodsCodes = new HashSet<>();
						goodsCodes.add(existGoods.getGoodsCode());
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
		return new RespBase(Code.SUCCESS);
	}

}
