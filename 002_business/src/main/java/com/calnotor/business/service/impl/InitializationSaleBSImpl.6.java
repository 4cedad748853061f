package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.OperuserService;
import com.calnotor.business.dao.PosroleService;
import com.calnotor.business.dao.SysparaService;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.posManager.request.OperUserIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Operuser;
import com.calnotor.business.model.Posrole;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.RedisUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class InitializationSaleBSImpl implements InitializationSaleBS {

	/**
	 * 日志
	 */
	private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl.class);

	/**
	 * 参数DAO
	 */
	@Autowired
	public SysparaService sysParaService;

	/**
	 * 操作用户DAO
	 */
	@Autowired
	public OperuserService operuserService;

	/**
	 * 角色DAO
	 */
	@Autowired
	public PosroleService posroleService;

	/**
	 *  redis 工具包
	 */
	@Autowired
	public RedisUtil redisUtil;

	/**
	 * 总部接口统一授权
	 * @param session
	 * @param posManagerOperUserIn
	 * @return
	 */
	@Override
	public JSONObject empower(ServiceSession session, OperUserIn posManagerOperUserIn) {

		long start = System.currentTimeMillis();

		JSONObject paramsObject = JSONObject.parseObject(JSONObject.toJSONString(posManagerOperUserIn));

		String flag = "";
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
					if(null != (((JSONObject) jsonArray.get(j)).get("level")) && !"".equals(((JSONObject) jsonArray.get(j)).get("level"))){
						levelList.add(((JSONObject) jsonArray.get(j)).get("level"));
					}
				}
				if(levelList.size()!=0 && levelList !=null){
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
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
		SysParaInfo sysParaInfo = initSysParaInfo(modeDetailsVo.getSyspara());

		return sysParaInfo;
	}

	/**
	 * 初始化参数
	 * @param sysParaList
	 * @return
	 */
	public SysParaInfo initSysParaInfo(List<Syspara> sysParaList) {
		SysParaInfo sysParaInfo = new SysParaInfo();

		for(Syspara s:sysParaList){
			switch (s.getCode()) {
				case "CMFT":
					sysParaInfo.setCmft(CastUtil.castInt(s.getParavalue()));
					break;
				case "BBFS":
					sysParaInfo.setBasePaymentCode(s.getParavalue().split(",")[0]);
					break;
				case "OZ":    // 销售和付款时，限制的商品条数、付款条数、数量、金额
					if (StringUtils.isNotBlank(s.getParavalue())){

						log.info("OZ参数：{}",s.getParavalue());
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
					sysParaInfo.setMaxChangeValue(CastUtil.castDouble(s.getParavalue()));
					break;
				case "XDFS":
					if (StringUtils.isNotBlank(s.getParavalue())) {
						sysParaInfo.setNoVoidPaymentCodes(new ArrayList<String>());
						String[] values = s.getParavalue().split(",");
						for (String code : values) {
							sysParaInfo.getNoVoidPaymentCodes().add(code);
						}
					}
					break;
				case "JYMS":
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
					if ("Y".equals(s.getParavalue())) {
						sysParaInfo.setDecimalNum(true);
					}
					break;
				case "CMJY":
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
				case "ZDMS":
					if (StringUtils.isNotBlank(s.getParavalue())){
						sysParaInfo.setZdms(CastUtil.castInt(s.getParavalue()));
					}
					break;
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
}
