/*
 * Extends the shared terminal initialization and operator login. initialization runs the parent's
 * initialization and then adds fields to the nested syjmain object of the returned data:
 * organization address and name from a remote lookup, a mapping row from the saleorgref table,
 * and, when ISBF is Y, password and verify-code flags fetched through doSkpPost. login checks its
 * input and may forward the request to the cloud URL, syncing the local stored password on
 * success, before using the local login. checkUser finds the operator by card number or gh, keeps
 * the rows with the lowest level and verifies the password with the scheme chosen by ISBFPASS.
 * Both login paths read mode details from redis under CACHEID + mkt + syjh.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.SaleorgrefService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.request.SkpResqVo;
import com.calnotor.business.javaPos.struct.response.SkpRespVo;
import com.calnotor.business.model.ExtendMode;
import com.calnotor.business.model.Operuser;
import com.calnotor.business.model.SaleorgrefModel;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.service.impl.InitializationSaleBSImpl;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.ChangyiEncrypt;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.MD5Util;
import com.calnotor.business.util.ReflectUtils;
import com.calnotor.business.vo.InitializationInVo;
import com.calnotor.business.vo.LoginInVo;
import com.calnotor.business.microBase.ServiceRuntimeException;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class InitializationSaleBSImpl_SKP extends InitializationSaleBSImpl {
	private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl_SKP.class);

	@Autowired
	public HttpUtils httpUtils;

	@Autowired
	protected SaleorgrefService saleorgrefService;

	@Override
	public RespBase<JSONObject> initialization(ServiceSession session, InitializationInVo inVo) {
		//调用公共的初始化业务返回
		RespBase res = super.initialization(session, inVo);
		//如果未成功则直接返回
		if (Code.SUCCESS.getIndex() != res.getRetflag()) {
			// The parent's failure response is passed on unchanged, so no enrichment happens.
			return res;
		}
		//请求后续业务
		JSONObject data = (JSONObject) res.getData();
		// The data is re-parsed into ModeDetailsVo only to read syspara values and syjmain fields.
		// All edits below go into the data JSON, which is what gets returned.
		ModeDetailsVo modeDetailsVo = (ModeDetailsVo) JSONObject.parseObject(data.toJSONString(), ModeDetailsVo.class);
		//是否开启走百分平台
		String isBF = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "ISBF");
		String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
		// Later puts go into this nested object, and the method returns data without inserting
		// syjmain again.
		JSONObject syjmain = data.getJSONObject("syjmain");
		String isfantasy = modeDetailsVo.getSyjmain().getIsfantasy();
		// When isfantasy is anything but "Y", including null, syjgz is overwritten with
		// sourceitem. For example, sourceitem "A01" makes syjgz "A01".
		if (!"Y".equals(isfantasy)) {
			syjmain.put("syjgz",syjmain.getString("sourceitem"));
		}
		String syjgz = syjmain.getString("syjgz");

		// A blank syjgz or the value "ALL" skips both the address lookup and the saleorgref
		// mapping.
		if (StringUtils.isNotBlank(syjgz) && !"ALL".equals(syjgz)) {
			JSONObject o = new JSONObject();
			o.put("erpCode", inVo.getErpCode());
			o.put("shopCode", inVo.getMkt());
			o.put("orgCode", syjgz);
			RespBase respBase = functionRemoteService.getOrgAddress(session, o);
			//成功时补充机构地址和名称
			if (0 == respBase.getRetflag()) {
				JSONObject jsonObject = (JSONObject) JSON.toJSON(respBase.getData());
				syjmain.put("orgAddress", jsonObject.getString("orgAddress"));
				syjmain.put("orgName", jsonObject.getString("orgName"));
			}

			//自营相关转换orgCode
			try{
				// The same query map is reused. orgCode is replaced by orgCodeRef, so the
				// saleorgref lookup filters on erpCode, shopCode and orgCodeRef = syjgz.
				o.remove("orgCode");
				o.put("orgCodeRef",syjgz);
				List<SaleorgrefModel>  saleorgref = saleorgrefService.listByMap(o, "saleorgref");
				if (null != saleorgref && saleorgref.size() > 0) {
					// Only the first matching row is used, even if several match.
					SaleorgrefModel saleorgrefModel = saleorgref.get(0);
					syjmain.put("orgCodeRef",saleorgrefModel.getOrgCode());
					syjmain.put("orgNameRef",saleorgrefModel.getOrgName());
					// The model is converted through a JSON round trip, so only fields with
					// matching names carry over into ExtendMode.
					ExtendMode extendMode = JSON.parseObject(JSON.toJSONString(saleorgrefModel), ExtendMode.class);
					data.put("extendMode", extendMode);
				}
			}catch (Exception e){
			}
		}



		//需要走百分平台
		if (StringUtils.isNotBlank(isBF) && "Y".equals(isBF)) {
			// CYKEY must be non-blank and split on commas into at least three parts. For example,
			// "a,b,c" passes, while "a,b" returns CODE_1009 and ends initialization.
			if (StringUtils.isBlank(cykey) || cykey.split(",").length < 3) {
				return Code.CODE_1009.getRespBase("初始化失败：参数未配置或参数未按要求配置（CYKEY）");
			}
			//请求后续业务
			String hydz = modeDetailsVo.getSyjmain().getHydz();
			String storeCode = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MDDM");
			try {
				JSONObject j = new JSONObject();
				j.put("storeCode", storeCode);
				SkpResqVo req = new SkpResqVo(j);
				// The call passes hydz from syjmain and storeCode from the MDDM parameter. Any
				// exception during the call is absorbed by the catch below.
				ServiceResponse resp = httpUtils.doSkpPost(cykey, hydz, "BFPLAT.CRM.LOGIN", session, JSON.toJSONString(req), SkpRespVo.class, "CRM", "获取系统相关配置数据参数信息");
				// Both the transport returncode and the payload retCode must be "0" before the
				// platform flags are used.
				if ("0".equals(resp.getReturncode())) {
					SkpRespVo out = (SkpRespVo) resp.getData();
					if ("0".equals(out.getRetCode())) {
						// If lengthVerifyOfCashCard is missing, unboxing throws. The catch then
						// absorbs it and the false defaults below are applied.
						int length = out.getData().getInteger("lengthVerifyOfCashCard");
						boolean isExistPassword = out.getData().getBoolean("isExistPassword");
						syjmain.put("checkPassword", isExistPassword);
						// checkVerifyCode is true only for a positive length. For example, 6 gives
						// true and 0 gives false.
						syjmain.put("checkVerifyCode", length > 0);
						return new RespBase<>(Code.SUCCESS, data);
					}
				}
			} catch (Exception e) {
			}
		}
		// This point is reached when ISBF is not Y or when any step of the platform call did not
		// succeed. Both flags become false, and the result is still SUCCESS.
		syjmain.put("checkPassword", false);
		syjmain.put("checkVerifyCode", false);
		return new RespBase<>(Code.SUCCESS, data);
	}

	@Override
	public JSONObject getCouponPayCode(ServiceSession session, JSONObject paramsObject) {
		// Coupon payment code, record flag and coupon pay lookups are all delegated to
		// paymentmethodService.
		return paymentmethodService.getCouponPayCode(session, paramsObject);
	}

	@Override
	public Integer getRecordFlag(ServiceSession session, JSONObject paramsObject) {
		return paymentmethodService.getRecordFlag(session, paramsObject);
	}

	@Override
	public JSONObject getCouponPay(ServiceSession session, JSONObject paramsObject) {
		return paymentmethodService.getCouponPay(session, paramsObject);
	}

	@Override
	public RespBase getSaleorgref(ServiceSession session, JSONObject paramsObject) {
		log.info("getSaleorgref:"+paramsObject.toJSONString());
		// The caller's JSON is used directly as the query map. The first row is returned, or
		// CODE_100013 when none match.
		List<SaleorgrefModel>  saleorgref = saleorgrefService.listByMap(paramsObject, "saleorgref");
		if (null != saleorgref && saleorgref.size() > 0) {
			return new RespBase(Code.SUCCESS,saleorgref.get(0));
		}
		return Code.CODE_100013.getRespBase("没找到对应自营信息");
	}

	@Override
	protected void syjGrouptosyjmain(Syjgroup syjgroup, Syjmain syjmain) {
		super.syjGrouptosyjmain(syjgroup, syjmain);
		// On top of the parent's mapping, the group's sourceitem is kept as groupSourceitem.
		syjmain.setGroupSourceitem(syjgroup.getSourceitem());
	}

	@Override
	public RespBase login(ServiceSession session, LoginInVo inVo) {
		// A non-blank result names the missing field(s) and is returned as CODE_100001.
		String nullParam = ReflectUtils.checkNotNull(inVo);
		if (StringUtils.isNotBlank(nullParam)) {
			return Code.CODE_100001.getRespBase(nullParam);
		}
		// Only login types "0" and "1" are accepted.
		if (!"0".equals(inVo.getEmpLoginType()) && !"1".equals(inVo.getEmpLoginType())) {
			return Code.CODE_100008.getRespBase();
		}
		// At least one of card number or gh must be present.
		if (StringUtils.isBlank(inVo.getCardno()) && StringUtils.isBlank(inVo.getGh())) {
			return Code.CODE_100001.getRespBase(inVo.getCardno() + "," + inVo.getGh());
		}

		String modeDetails=redisUtil.get(RedisKey.CACHEID + inVo.getMkt() + inVo.getSyjh());
		ModeDetailsVo modeDetailsVo = (ModeDetailsVo) JSONObject.parseObject(modeDetails, ModeDetailsVo.class);
        // When localcache is on and netType is not "0", the whole request is first posted to
        // GlobalInfo.cloudUrl.
        if (localcache && !"0".equals(inVo.getNetType())) {
            //调用线上登录
            try {
				//请求url
				String url = GlobalInfo.cloudUrl;
				log.info("初始化脱机调线上服务!");
				// The post uses 5000 and 15000 as its timeout values. An IOException is logged and
				// falls through to the local login.
				String response = HttpClientUtils.postJson(url, "UTF-8", JSONObject.toJSONString(inVo), 5000, 15000);
				log.info("初始化脱机调线上服务返回==>{}",JSONObject.toJSON(response));
				if (StringUtils.isNotBlank(response)) {
					//解析返回参数
					RespBase respBase = (RespBase) JSONObject.parseObject(response, RespBase.class);
					JSONObject jsonResponse = JSONObject.parseObject(response);
					// The raw returncode overrides retflag. On failure, the data text becomes
					// retmsg.
					int retFlag = jsonResponse.getInteger("returncode");
					//设置状态标识
					respBase.setRetflag(retFlag);
					//判断登录是否成功
					if (0 != retFlag) {
						//失败
						respBase.setRetmsg(jsonResponse.getString("data"));
					} else {
						//成功   同步本地脱机密码
						Map map = new HashMap();
						// The local operator row is found by mkt, erpCode and gh. It is updated
						// only when the stored value no longer matches the password that just
						// logged in online.
						map.put("mkt", inVo.getMkt());
						map.put("erpCode", inVo.getErpCode());
						map.put("gh", inVo.getGh());
						List<Operuser> operusers = operuserService.listByMap(map,"operuser");
						if (ArrayUtils.isNotEmpty(operusers)){
							Operuser user = ArrayUtils.getFirstOne(operusers);
							String isbfpass = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "ISBFPASS");
							if ("Y".equals(isbfpass)) {
								if (!ChangyiEncrypt.ChangyiVerify(inVo.getPasswd(), user.getPasswd())) {
									String pass = inVo.getPasswd();;
									// The password is padded with spaces to at least 12 characters
									// before encryption. Because the loop is a do-while, at least
									// one space is always added. For example, "1234" gains eight
									// spaces and reaches length 12, while a 12-character password
									// gains one and reaches 13.
									do {
										pass += ' ';
									} while (pass.length() < 12);
									// The encrypted string is upper-cased before it is stored.
									user.setPasswd(ChangyiEncrypt.EncryptStr2(pass).toUpperCase());
									boolean b = operuserService.updateById(user);
									if (b) {
										log.info("{}本地密码修改成功!",inVo.getGh());
									}
								}else {
									log.info("本地密码与线上一致");
								}
							} else {
								//非百分平台 以MD5保存传参密码
								if (!MD5Util.MD5(inVo.getPasswd()).equals(user.getPasswd())) {
									user.setPasswd(MD5Util.MD5(inVo.getPasswd()));
									boolean b = operuserService.updateById(user);
									if (b) {
										log.info("{}本地密码修改成功!",inVo.getGh());
									}
								}else {
									log.info("本地密码与线上一致");
								}
							}
						}else {
							log.info("本地无此人员{}",inVo.getGh());
						}
					}
					// The cloud result is returned for both success and failure. The local login
					// runs only when the response is blank or the post threw.
					return respBase;
				}
				log.info("线上登录接口访问失败==>{}", response);
			} catch (IOException e) {
				e.printStackTrace();
				log.info("登录连接线上异常:",e);
			}
		}
		if ("0".equals(inVo.getEmpLoginType())) {
			try {
				return this.syygetLoginInfo(session, inVo);
			} catch (Exception e) {
				log.info("登陆异常",e);
				// Exceptions from the local login, such as a ServiceRuntimeException, become
				// CODE1_3 with the exception message.
				return Code.CODE1_3.getRespBase("登陆异常: " + e.getMessage());
			}
		} else if ("1".equals(inVo.getEmpLoginType())) {
			return null;
		} else {
			return Code.CODE_100017.getRespBase();
		}
	}

	@Override
	public List<Operuser> checkUser(ServiceSession session, LoginInVo inVo) {
		JSONObject result = new JSONObject();
		Operuser operuser = null;
		List<Operuser> operuserList = new ArrayList<>();
		String modeDetails = redisUtil.get(RedisKey.CACHEID + inVo.getMkt() + inVo.getSyjh());
		ModeDetailsVo modeDetailsVo = (ModeDetailsVo) JSONObject.parseObject(modeDetails, ModeDetailsVo.class);

		// The card lookup only matches operators with statu "1".
		if (StringUtils.isNotBlank(inVo.getCardno())) {
			Map<String, Object> cardnoLogin = new HashMap<>();
			cardnoLogin.put("cardno", inVo.getCardno());
			cardnoLogin.put("erpCode", inVo.getErpCode());
			cardnoLogin.put("mkt", inVo.getMkt());
			cardnoLogin.put("statu", "1");

			long cardnoStart = System.currentTimeMillis();
			operuserList = operuserService.listByMap(cardnoLogin, "operuser");
			long cardnoEnd =  System.currentTimeMillis();
			log.error("{POS总部登录根据卡号查询耗时: -->}"+ "[ " + (cardnoEnd - cardnoStart) + " ]" + "毫秒");
			if (null != operuserList && 0 < operuserList.size()) {
				operuser = operuserList.get(0);
				result.put("flag", "1");
			}
		}
		// The gh lookup needs a password as well. When both card and gh match, this result
		// replaces the card result and flag becomes "0".
		if (StringUtils.isNotBlank(inVo.getGh()) && StringUtils.isNotBlank(inVo.getPasswd())) {
			Map<String, Object> passwd = new HashMap<>();
			passwd.put("gh", inVo.getGh());
			passwd.put("erpCode", inVo.getErpCode());
			passwd.put("mkt", inVo.getMkt());
			passwd.put("statu", "1");

			long cardnoStart = System.currentTimeMillis();
			operuserList = operuserService.listByMap(passwd, "operuser");
			long cardnoEnd =  System.currentTimeMillis();
			log.error("{POS总部登录根据卡号查询耗时: -->}"+ "[ " + (cardnoEnd - cardnoStart) + " ]" + "毫秒");

			if (null != operuserList && 0 < operuserList.size()) {
				operuser = operuserList.get(0);
				result.put("flag", "0");
			}
		}

		if (operuser == null) {
			return null;
		}
		//这里需要判断同一工号中多条账号是否存在权限问题,取其中权限最高的（level值最小的）
		if (operuserList.size() > 1) {
			// Null levels are skipped when finding the minimum, and every row whose level text
			// differs from it is removed, including null-level rows. For example, levels 3, 1 and
			// null leave only the row with level 1. Stepping i back after each removal keeps the
			// next row from being skipped.
			List<Long> levelList = new ArrayList<>();
			for (int j = 0; j < operuserList.size(); j++) {
				Operuser operuser1 = operuserList.get(j);
				if (null == operuser1.getLevel()) {
					continue;
				}
				levelList.add(operuser1.getLevel());
			}
			if (levelList.size() != 0 && levelList != null) {
				String string = Collections.min(levelList).toString();
				for (int i = 0; i < operuserList.size(); i++) {
					if (!string.equals(String.valueOf(operuserList.get(i).getLevel()))) {
						operuserList.remove(i);
						i--;
					}
				}
			}
		}

		// The first remaining row is the one checked. A blank password skips the check entirely,
		// which allows card-only login.
		operuser = operuserList.get(0);
		log.info("校验密码1：******");
		log.info("校验密码2：******");
		//取得系统参数
		String isbfpass = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "ISBFPASS");
		//工号密码校验
		if (StringUtils.isNotBlank(inVo.getPasswd())) {
			//是否走百分比公共平台
			if ("Y".equals(isbfpass)) {
				// With ISBFPASS = Y, the input is checked against the stored value with
				// ChangyiVerify. A mismatch throws instead of returning.
				log.info("bfpass--passwd:==>******");
				//百分比密码
				if (!ChangyiEncrypt.ChangyiVerify(inVo.getPasswd(), operuser.getPasswd())) {
					throw new ServiceRuntimeException("BF密码错误!");
				}
			} else {
				// Otherwise, the MD5 of the input must equal the stored value exactly. A mismatch
				// throws ServiceRuntimeException.
				log.info("ipos-passwd:==>******");
				//MD5密码
				if (!MD5Util.MD5(inVo.getPasswd()).equals(operuser.getPasswd())) {
					throw new ServiceRuntimeException("IPOS密码错误!");
				}
			}
		}

		result.put("operuser", operuserList);
		return operuserList;
	}

}
