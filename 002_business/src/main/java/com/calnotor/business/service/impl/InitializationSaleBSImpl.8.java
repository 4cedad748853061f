package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.InitTempcardrelationService;
import com.calnotor.business.dao.MktgroupdefService;
import com.calnotor.business.dao.OperuserService;
import com.calnotor.business.dao.PayindetailService;
import com.calnotor.business.dao.PayinheadService;
import com.calnotor.business.dao.PosroleService;
import com.calnotor.business.dao.SyjmainService;
import com.calnotor.business.dao.SysparaService;
import com.calnotor.business.javaPos.struct.request.FindGhIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceRuntimeException;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Operuser;
import com.calnotor.business.model.PayindetailModel;
import com.calnotor.business.model.Payinhead;
import com.calnotor.business.model.Posrole;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.Tempcardrelation;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.MD5Util;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.TimeZoneUtil;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.version.InitServerVerison;
import com.calnotor.business.vo.LoginInVo;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**---------------------------------
 *
 * 初始化销售服务层实现类
 */
public class InitializationSaleBSImpl implements InitializationSaleBS {

	private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl.class);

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
				date = forMatter.parse(formatter.format(date) + " " + "23:59:59");
				log.info(forMatter.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
				log.error("用户有效期类转换异常", e);
			}

			if (null != date) {
				Date d = new Date();
				String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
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

	@Autowired
	public SyjmainService syjMainService;

	@Autowired
	public SysparaService sysParaService;

	@Autowired
	public OperuserService operuserService;

	@Autowired
	public InitTempcardrelationService tempCardRelationService;

	@Autowired
	public PosroleService posroleService;

	@Autowired
	public PayindetailService payindetailService;

	@Autowired
	public PayinheadService payinheadService;

	@Autowired
	public RedisUtil redisUtil;

	/**是否启用本地缓存***/
	@Value("${localcache.enabled}")
	public Boolean localcache;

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

		if(StringUtils.isNotBlank(inVo.getPasswd())) {
			if (!MD5Util.MD5(inVo.getPasswd()).equals(operuser.getPasswd())) {
				throw new ServiceRuntimeException("密码错误!");
			}
		}
		result.put("operuser", operuserList);
		return operuserList;
	}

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
		Payinhead payinhead = null;

		//根据mkt+syjh获取缓存SysParaInfo来设置时区
		String obj = redisUtil.get(RedisKey.CACHEID+paramsObject.getString("mkt")+paramsObject.getString("syjh"));
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		String timeZone = modeDetailsVo.getSysparainfo().getTimeZone();
		String jkzdsh = modeDetailsVo.getSysparaValue("JKZDSH");
		int approveFlag = 1;
		if(StringUtils.isNotBlank(jkzdsh) && "N".equals(jkzdsh)) {
			approveFlag = 0;
		}
		int rowNo = 0;

		Map<String, Object> rtsMap = new HashMap<String, Object>();
		JSONObject json = (JSONObject) paramsObject.get("payinhead");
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
		paramsObject.put("ph_key",json.get("payInId"));
		json.put("approveFlag", approveFlag);
		json.put("payInCode",UniqueID.getUniqueID());
		json.put("payInTime",TimeZoneUtil.ConvertTimeByTimeZone(new Date(),timeZone,localcache));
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
		json.remove("createDate");
		json.remove("approveFlag");
		json.remove("payInCode");
		json.remove("payInTime");
		json.remove("entId");
		//逐条添加明细表
		JSONArray arr = (JSONArray) paramsObject.get("payindetail");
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

	@Override
	public  RespBase search(ServiceSession session, com.alibaba.fastjson.JSONObject paramsObject) {
		ServiceResponse resp=payindetailService.search(session, paramsObject);
		if(!"0".equals(resp.getReturncode())) {
			return new RespBase(Code.FAIL.getIndex(), resp.getData().toString());
		}
		return new RespBase(Code.SUCCESS,resp.getData(),"SEARCHPAYINDETAIL");
	}

	//-------------------------- 收银单据 end  --------------------------------

	@Override
	public RespBase<JSONObject> getVersion(ServiceSession session, JSONObject paramsObject) {
		JSONObject json = new JSONObject();
		json.put("serverName", InitServerVerison.serverName);
		if(localcache) {
			json.put("offlineServerVersion", InitServerVerison.offLineServerVersion);
		}else {
			json.put("onlineServerVersion", InitServerVerison.onlineServerVersion);
		}
		return new RespBase(Code.SUCCESS, json, "GETVERSION");
	}

	@Autowired
	public MktgroupdefService mktgroupdefService;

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
}
