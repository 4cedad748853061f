/*
 * Runs stored-value card operations for a point-of-sale order: balance query, payment,
 * cancellation of a payment, reversal and refund, plus standalone card calls for status, info,
 * activation and consumption. Most order-bound operations load the terminal's cached configuration
 * from Redis, build an MzkIn and then an MzkRequestDef with a vtype, and pass it as JSON to
 * executeCzk. executeCzk picks a data source from the card number's first character and the SJKDZ
 * system parameter, then sendMzk or sendDzk calls a configured stored procedure through
 * JdbcTemplate. A retcode of "00" counts as success, after which payment, cancellation, reversal
 * and refund update the CacheModel's payments and recalculate the order through
 * PosLogicServiceImpl.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicServiceImpl;
import com.calnotor.business.javaPos.global.PosReturnCode;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.posManager.request.SendBankLogIn;
import com.calnotor.business.javaPos.struct.request.MzkIn;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.mzk.request.MzkRequestDef;
import com.calnotor.business.javaPos.struct.response.MzkResultDef;
import com.calnotor.business.service.MzkSaleBS;
import com.calnotor.business.model.lpk.QueryCardInfoOutVo;
import com.calnotor.business.model.lpk.CardData;
import com.calnotor.business.vo.FaceValueCardStatusVO;
import com.calnotor.business.task.PayTask;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

/**
 * 储值卡支付扩展
 */
public class MzkSaleBSImpl implements MzkSaleBS {
	private static Logger logger = LoggerFactory.getLogger(MzkSaleBSImpl.class);

	@Autowired
	protected OrderTransfer orderTransfer;

	@Autowired
	private PosLogicServiceImpl posLogicServiceImpl;

	@Autowired
	@Qualifier("jdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	/**
	 * Procedure call text given to Connection.prepareCall in sendMzk, read from the java_sendmzk
	 * property; sendDzk uses java_senddzk instead.
	 */
	@Value("${java_sendmzk}")
	private String java_sendmzk;

	/**
	 * Input parameter description that DbTools uses to bind the JSON request; sendMzk and sendDzk
	 * both use it together with java_sendmzkOut.
	 */
	@Value("${java_sendmzkIn}")
	private String java_sendmzkIn;

	/**
	 * Output parameter description that DbTools uses to read the procedure result into a map,
	 * shared by magnetic and electronic card calls.
	 */
	@Value("${java_sendmzkOut}")
	private String java_sendmzkOut;

	/**
	 * Procedure call text for electronic cards, used only by sendDzk.
	 */
	@Value("${java_senddzk}")
	private String java_senddzk;

	/**
	 * Character set pair handed unchanged to DbTools both when binding request parameters and when
	 * reading procedure output.
	 */
	private String dataCharacter = "ISO8859_1#GBK";
	private static String EXECUTECZK = "possv.mzk.executeCzk";
	/**
	 * Helper created per instance rather than injected; it maps data source names through
	 * FilterDatesrc and converts between JSON, statement parameters and MzkResultDef.
	 */
	DbTools dbTools = new DbTools();

	@Autowired
	private RedisUtil redisUtil;

	@Autowired
	private ThreadContextUtils threadContextUtils;

	@Autowired(required = false)
	PayTask payTask;

	/**
	 * Holds the last SJKDZ value seen by changeDataSource; it is instance state shared by every
	 * call on this object and is only read for logging here.
	 */
	private String dataSourceUrl;

	/**
	 * Queries the card balance with vtype 05. The card-store address SJKDZ from the cached syspara
	 * list goes into vmemo, which executeCzk reads for routing and then clears. On retcode "00"
	 * the returned amount, in cents, is scaled by 0.01, so a ramount of "12345" gives money
	 * 123.45; other retcodes return CODE_50058 with the code and message appended.
	 */
	public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			// 参数校验
			threadContextUtils.setLogFlag(paramsObject);
			ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
			// Validation failures read the flow number through vo.getCacheModel(), so vo and its
			// cache model must be present even on this error path.
			if (!paramsValidateUtils.validate()) {
				return new RespBase(Code.CODE_3, "参数错误", vo.getCacheModel().getFlowNo());
			}
			// A card number is required because executeCzk takes its first character for routing.
			if (!paramsObject.containsKey("cardNo") || paramsObject.getString("cardNo").isEmpty()) {
				return new RespBase(Code.CODE_500001, "查询必须包含参数[储值卡卡号]", vo.getCacheModel().getFlowNo());
			}
			// 业务数据
			//取出缓存中的数据
			JSONObject modeDetailsVo = getRedisData(paramsObject);

			// 获取syjmain配置信息
			JSONObject syjMain = getSyjMain(modeDetailsVo);

			// 获取paymode配置信息
			JSONObject mzkPayMode = getMzkPayMode(paramsObject, modeDetailsVo);

			// 解析参数信息给MzkIn附值
			MzkIn in = loadRequestPara(paramsObject, syjMain, mzkPayMode);
			CacheModel cacheModel = vo.getCacheModel();
			// 设置请求参数
			MzkRequestDef mzkreq = new MzkRequestDef(in);
			mzkreq.setVtype("05");

			//设置卡地址
			String sjkdz=getSysparaByCode(modeDetailsVo, "SJKDZ");
			if(StringUtils.isNotBlank(sjkdz)){
				mzkreq.setVmemo(sjkdz);
			}else{
				mzkreq.setVmemo("");
			}
			// erpCode is added beside the serialized request; executeCzk removes it again before
			// binding the JSON to MzkRequestDef, so it does not reach the procedure.
			JSONObject jsonObject = (JSONObject) JSON.toJSON(mzkreq);
			jsonObject.put("erpCode", in.getErpcode());

			// executeCzk returns its status in retflag and the MzkResultDef in data; the business
			// outcome is the procedure's retcode checked below.
			RespBase res = executeCzk(session, jsonObject);
			BaseOutModel out = new BaseOutModel();
			// A non-success retflag is returned as it is, without looking at the data.
			if (Code.SUCCESS.getIndex() != res.getRetflag())
				return res;
			MzkResultDef mzkres = (MzkResultDef) res.getData();

			if ("00".equals(mzkres.getRetcode())) {
				//转换余额：单位是分，需要除以100
				double money = ManipulatePrecision.mul(CastUtil.castDouble(mzkres.getRamount()), 0.01);
				JSONObject json = new JSONObject();
				json.put("money", money);

				//返回参数给pos
				out.setOrder(OrderForPos.toOrderForPos(cacheModel));
				// The balance travels back inside a ResqVo built from the current cache model,
				// tagged ZBMZKQUERY.
				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, json);
				return new RespBase(Code.SUCCESS, resqVo, "ZBMZKQUERY");
				
			} else {
				return new RespBase(Code.CODE_50058.getIndex(), "查询余额失败：" + mzkres.getRetcode() + mzkres.getRerrmsg());

			}
		} finally {
			threadContextUtils.clear();
		}

	}

	/**
	 * Pays part of the order with a stored-value card using vtype 01. The order of steps is:
	 * validate input, load configuration, check the cached order is live and not yet sent,
	 * recalculate the balance, and only then call the card procedure, so the procedure is reached
	 * only after all those checks pass. On retcode "00" a Payment row is built from the request
	 * and the procedure's answer and handed to calcPayAmout, whose result is echoed back as
	 * ZBMZKPAY.
	 */
	@Override
	public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			//记录日志
			threadContextUtils.setLogFlag(paramsObject);
			// 日志中不输出密码
			JSONObject logParams = (JSONObject) paramsObject.clone();
			// Removing passwd from the clone keeps it in paramsObject, which loadRequestPara still
			// reads below.
			logParams.remove("passwd");
			logger.info("储值卡入参：" + logParams.toJSONString());

			// 校验必填参数
			ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
			if (!paramsValidateUtils.validate()) {
				return new RespBase(Code.CODE_3, "参数错误", vo.getCacheModel().getFlowNo());
			}
			if (!paramsObject.containsKey("cardNo") || paramsObject.getString("cardNo").isEmpty()) {
				return new RespBase(Code.CODE_500001, "支付必须包含参数[储值卡卡号]", vo.getCacheModel().getFlowNo());
			}
			// Amount is required here because it is compared with the remaining balance and copied
			// into the Payment.
			if (!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty()) {
				return new RespBase(Code.CODE_500001, "支付必须包含参数[交易金额]", vo.getCacheModel().getFlowNo());
			}
			// 业务数据

			// 取出缓存中的数据
			JSONObject modeDetailsVo = getRedisData(paramsObject);

			// 获取syjmain配置信息
			JSONObject syjMain = getSyjMain(modeDetailsVo);

			// 获取paymode配置信息
			JSONObject mzkPayMode = getMzkPayMode(paramsObject, modeDetailsVo);

			// 解析参数信息给MzkIn附值
			MzkIn in = loadRequestPara(paramsObject, syjMain, mzkPayMode);

			// A missing cache model means the order has expired; CODE_60 asks the POS to rebuild
			// it, with the flow number taken from the request because there is no model to read it
			// from.
			CacheModel cacheModel = vo.getCacheModel();
			if (cacheModel == null) {
				return new RespBase(Code.CODE_60,"订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
			}
			
			 //校验订单状态
            if (cacheModel.getOrder().getSendSuccess())
                return new RespBase(Code.CODE_50043,"订单[{0}]已提交成功，不允许修改付款信息!",vo.getCacheModel().getFlowNo());
			session.setEnt_id(cacheModel.getOrder().getEntId());
			
			// calcBalance refreshes remainValue; the payment is checked against this recalculated
			// figure, not against any value the POS sent.
			cacheModel = posLogicServiceImpl.calcBalance(cacheModel);
			double remainValue = cacheModel.getOrder().getRemainValue();
			if (remainValue <= 0)
				return new RespBase(Code.CODE_50007, "已付清款项，无需再支付！", vo.getCacheModel().getFlowNo());

			// Example: remainValue 50.00 and amount 60.00 give -10, so the payment is refused; an
			// amount equal to the remainder gives 0 and is allowed.
			if (remainValue - in.getAmount() < 0)
				return new RespBase(Code.CODE_50050, "支付金额不能大于剩余付款！", vo.getCacheModel().getFlowNo());
			
			// getSysParaInfo returns null when SJKDZ is absent, and the blank check below turns
			// that into an empty vmemo.
			String sjkdz=getSysParaInfo(modeDetailsVo, "SJKDZ");
			// 设置请求参数
			MzkRequestDef mzkreq = new MzkRequestDef(in);
			mzkreq.setVtype("01");
			if(StringUtils.isNotBlank(sjkdz)){
				mzkreq.setVmemo(sjkdz);
			}else{
				mzkreq.setVmemo("");
			}
			
			SendBankLogIn sendBankLogIn = toSendBankLogIn(in);
			sendBankLogIn.setErpCode(cacheModel.getOrder().getErpCode());
			JSONObject jsonObject = (JSONObject) JSON.toJSON(mzkreq);
			jsonObject.put("erpCode", in.getErpcode());
			RespBase res = executeCzk(session, jsonObject);
			if (Code.SUCCESS.getIndex() != res.getRetflag())
				return res;
			MzkResultDef mzkres = (MzkResultDef) res.getData();
			// Type "0" marks the log record as a payment; saleRefund and cancelPay use "1".
			sendBankLogIn.setType("0");
			if ("00".equals(mzkres.getRetcode())) {
				Payment payment = new Payment();
				// Each payment gets a fresh puid from UUIDUtils; cancelPay later looks the row up
				// by this puid, so it has to stay unique within the order.
				payment.setPuid(UUIDUtils.buildPuid());
				payment.setRefCode(in.getOrderNo());
				payment.setPayCode(in.getPayCode());
				payment.setPayName(in.getPayName());
				payment.setPayType(in.getPayType());
				payment.setPayNo(mzkres.getRcardno());
				// The card password is kept on the payment so cancelPay can send it with its
				// reversal request.
				payment.setPasswd(in.getPasswd());
				// couponBalance is the card balance the procedure reported, converted from cents,
				// for example ramount "8800" gives 88.0.
				payment.setCouponBalance(ManipulatePrecision.mul(CastUtil.castDouble(mzkres.getRamount()), 0.01));
				payment.setTrackData(mzkreq.getVtrack2());
				payment.setAmount(in.getAmount());
				payment.setTerminalNo(in.getTerminalNo());
				payment.setTerminalSno(mzkreq.getVinvno());
				payment.setCustmnerName(mzkres.getRname());
				payment.setPrecision(in.getPrecision());
				payment.setPrcutMode(in.getCutMode());
				payment.setRate(in.getRate());
				payment.setFlag("1"); // 默认付款成功
				// Row numbers continue from the current list, so with two payments already cached
				// the new row is 3.
				payment.setRowno(cacheModel.getPayments().size() + 1);

				// The returned model replaces the local one, so everything sent back reflects
				// calcPayAmout's recalculation.
				cacheModel = posLogicServiceImpl.calcPayAmout(cacheModel, payment);

				sendBankLogIn.setRetbz("Y");
				sendBankLogIn.setRetmsg("成功");
				sendBankLogIn.setVbal(CastUtil.castDouble(mzkres.getRamount()) * 0.01);

			} else {
				sendBankLogIn.setRetbz("N");
				sendBankLogIn.setRetmsg(mzkres.getRerrmsg());
				// Failure returns CODE_50015 with the procedure's code and message joined; no
				// Payment row is created in this case.
				return new RespBase(Code.CODE_50015.getCode(mzkres.getRetcode() + mzkres.getRerrmsg()), "");
			}

			BaseOutModel out = new BaseOutModel();

			out.setOrder(OrderForPos.toOrderForPos(cacheModel));

			// The response body is the serialized BaseOutModel holding the order in its POS form.
			ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
			return new RespBase(Code.SUCCESS, resqVo, "ZBMZKPAY");
		} finally {
			threadContextUtils.clear();
		}

	}

	/**
	 * Reverses one earlier card payment, chosen by the puid in the request, using vtype 02. Unlike
	 * salePay it checks the cache model and the sent-order flag before loading configuration. The
	 * card procedure is called first and the payment row is removed from the cache model only
	 * after retcode "00", then the order is recalculated; if no row matches the puid, nothing is
	 * sent and CODE_50053 reports an empty payment row.
	 */
	@Override
	public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			// 参数校验
			threadContextUtils.setLogFlag(paramsObject);
			ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
			if (!paramsValidateUtils.validate()) {
				return new RespBase(Code.CODE_3.getCode("参数错误"), "", vo.getCacheModel().getFlowNo());
			}
			if (!paramsObject.containsKey("cardNo") || paramsObject.getString("cardNo").isEmpty()) {
				return new RespBase(Code.CODE_50053.getCode("撤销必须包含参数[储值卡卡号]"), "", vo.getCacheModel().getFlowNo());
			}
			if (!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty()) {
				return new RespBase(Code.CODE_50053.getCode("撤销必须包含参数[交易金额]"), "", vo.getCacheModel().getFlowNo());
			}

			CacheModel cacheModel = vo.getCacheModel();
			if (cacheModel == null) {
				return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
			}
			
			 //校验订单状态
            if (cacheModel.getOrder().getSendSuccess()){
                return new RespBase(Code.CODE_50043,"订单[{0}]已提交成功，不允许修改付款信息!",vo.getCacheModel().getFlowNo());
            }

			// 业务数据
			//取出缓存中的数据
			JSONObject modeDetailsVo = getRedisData(paramsObject);
			// 获取syjmain配置信息
			JSONObject syjMain = getSyjMain(modeDetailsVo);
			// 获取paymode配置信息
			JSONObject mzkPayMode = getMzkPayMode(paramsObject, modeDetailsVo);
			// 设置卡地址
			String sjkdz = getSysParaInfo(modeDetailsVo, "SJKDZ");
			// 解析参数信息给MzkIn附值
			MzkIn in = loadRequestPara(paramsObject, syjMain, mzkPayMode);

			// The fresh puid set by loadRequestPara is replaced by the request's puid, which
			// identifies the payment to cancel.
			in.setPuid(paramsObject.getString("puid"));
			String puid = in.getPuid();
			Payment PreDeletePayment = null; // 待删除的付款，需要厂商接口返回成功后才能从cacheModel里面删除
			String payName = "";
			Double deleteMoney = 0.0;
			// Linear search that stops at the first match; the matched amount and name are kept
			// for the work log sent after success.
			for (Payment p : cacheModel.getPayments()) {
				if (p.getPuid().equals(puid)) {
					payName = p.getPayName();
					deleteMoney = p.getAmount();
					PreDeletePayment = p;
					break;
				}
			}
			// 设置请求参数
			MzkRequestDef mzkreq = new MzkRequestDef(in);

			if (PreDeletePayment != null) {
				// The reversal reuses the password stored on the original payment rather than one
				// from this request.
				mzkreq.setVpasswd(PreDeletePayment.getPasswd());
				mzkreq.setVtype("02");

				// 发送厂商
				if (StringUtils.isNotBlank(sjkdz)) {
					mzkreq.setVmemo(sjkdz);
				} else {
					mzkreq.setVmemo("");
				}
				JSONObject jsonObject = (JSONObject) JSON.toJSON(mzkreq);
				jsonObject.put("erpCode", in.getErpcode());
				RespBase res = executeCzk(session, jsonObject);
				BaseOutModel out = new BaseOutModel();
				// Any non-success retflag becomes the generic request-failed error under
				// CODE_50053.
				if (Code.SUCCESS.getIndex() == res.getRetflag()) {
					MzkResultDef mzkres = (MzkResultDef) res.getData();
					SendBankLogIn sendBankLogIn = toSendBankLogIn(in);
					sendBankLogIn.setErpCode(cacheModel.getOrder().getErpCode());
					sendBankLogIn.setType("1");
					// 返回成功
					if ("00".equals(mzkres.getRetcode())) {
						//先删除 流水
						if (PreDeletePayment != null) {
							// Removal happens only here, after the procedure confirmed the
							// reversal, so a failed call leaves the payment in place.
							cacheModel.getPayments().remove(PreDeletePayment);
							// CalcOrderAmountByDeletePayReturn recomputes the order without the
							// removed row; a calcResult of -1 still returns the recalculated order
							// under SUCCESS.
							cacheModel = posLogicServiceImpl.CalcOrderAmountByDeletePayReturn(cacheModel);
							if (cacheModel.getCalcResult() == -1) {
								String errCode = PosReturnCode.RESPONSE_FAILURE;
								if (cacheModel.getErrCode().length() > 0)
									errCode = cacheModel.getErrCode();
								out.setOrder(OrderForPos.toOrderForPos(cacheModel));
								
								ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
								return new RespBase(Code.SUCCESS, resqVo, "ZBMZKCANCEL");
							}
						}
						sendBankLogIn.setRetbz("Y");
						sendBankLogIn.setRetmsg("成功");
						sendBankLogIn.setVbal(CastUtil.castDouble(mzkres.getRamount()) * 0.01);
						out.setOrder(OrderForPos.toOrderForPos(cacheModel));
						ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
						
						// payTask is optional at injection (required = false), so this success
						// path calls it only when it is present.
						if (payTask != null) {
							payTask.sendPaymentDiscWorkLog(session,  cacheModel.getOrder(), deleteMoney, payName);
						}

						return new RespBase(Code.SUCCESS, resqVo, "ZBMZKCANCEL");
						
					} else {//失败 
						sendBankLogIn.setRetbz("N");
						sendBankLogIn.setRetmsg(mzkres.getRerrmsg());
						// On a failed reversal the payment stays in the cache model and the
						// procedure's code and message are returned under CODE_50053.
						return new RespBase(Code.CODE_50053.getCode(mzkres.getRetcode() + mzkres.getRerrmsg()), "");
					}
				}
				
				else {
					return new RespBase(Code.CODE_50053.getCode("请求失败"), "");
				}

			}
			// Reached when no cached payment has the requested puid.
			return Code.CODE_50053.getRespBase("付款行为空");

		} finally {
			threadContextUtils.clear();
		}

	}

	/**
	 * Binds the JSON to MzkRequestDef, chooses a data source from the card number in vtrack2 and
	 * the card-store address in vmemo, and runs the stored procedure. vmemo is read and then
	 * cleared, so the address steers routing but is sent to the procedure as an empty field. Any
	 * exception from routing, data source selection or the procedure call is caught and reported
	 * as CODE_50066.
	 */
	@Override
	public RespBase executeCzk(ServiceSession session, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			// Removes the erpCode entry that callers add; this changes the caller's JSONObject as
			// well.
			paramsObject.remove("erpCode");
			MzkRequestDef mzkreq = JSON.parseObject(paramsObject.toJSONString(), MzkRequestDef.class);

			String sysParaInfo = mzkreq.getVmemo();
			mzkreq.setVmemo("");
			MzkResultDef mzkres = new MzkResultDef();

			String cardNo = mzkreq.getVtrack2();
			// A card number of at least one character is needed here, since substring(0, 1) throws
			// on an empty string; the order methods and sendCardRequest check for it first.
			String first = cardNo.substring(0, 1);

			String dataSource = "";

			try {
				// Numbers containing "=" or starting with 6 take the magnetic card path; all
				// others go to the electronic card procedure. Inside, a number whose text before
				// "=" has fewer than 13 characters goes to xykDataSource whatever its first digit,
				// e.g. "512345678901=99" has 12 and does not reach hkyhDataSource; otherwise the
				// first character picks the source, and an unlisted one returns CODE_50060.
				if (cardNo.contains("=") || "6".equals(first)) {
					// 磁卡
					if ("7".equals(first) || cardNo.split("=")[0].length() < 13) {
						dataSource = "xykDataSource";
					} else if ("8".equals(first)) {
						dataSource = "lmsDataSource";
					} else if ("5".equals(first)) {
						dataSource = "hkyhDataSource";
					} else if ("9".equals(first)) {
						dataSource = "xmsDataSource";
					} else if ("6".equals(first)) {
						dataSource = "zqDataSource";
					} else {
						return new RespBase(Code.CODE_50060, "交易失败：卡号错误");
					}

					// An SJKDZ that splits into one segment overrides the prefix choice with
					// cqDataSource; a comma list with more segments keeps the prefix choice and is
					// indexed in changeDataSource.
					if (StringUtils.isNotBlank(sysParaInfo)) {
						String[] split = sysParaInfo.split(",");
						if (split.length == 1) {
							dataSource = "cqDataSource";
						}
					}
					// changeDataSource sets the card store key before sendMzk sets the data source
					// key, so both are in place when the procedure runs.
					changeDataSource(sysParaInfo, dataSource);
					mzkres = sendMzk(JSON.toJSONString(mzkreq), dataSource);

				} else {
					// 电子卡
					dataSource = "dzkDataSource";
					// Electronic cards skip the cqDataSource override; for them the SJKDZ list is
					// indexed at position 4 when it has six or more entries.
					changeDataSource(sysParaInfo, dataSource);
					mzkres = sendDzk(JSON.toJSONString(mzkreq), dataSource);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return new RespBase(Code.CODE_50066);
			}
			RespBase rep = new RespBase();
			// retflag is first set to ret and then reset to 0 when ret is non-zero, so the value
			// written is 0 in every case; callers compare it with Code.SUCCESS.getIndex() and then
			// inspect retcode.
			int ret = mzkres.getRet();
			rep.setRetflag(ret);
			if (ret != 0) {
				rep.setRetflag(0);
			}
			rep.setData(mzkres);
			return rep;

		} finally {
			threadContextUtils.clear();
		}
	}

	/**
	 * Reverses a card transaction with vtype 02 and, when order details are present, drops the
	 * matching payment row. It skips ParamsValidateUtils and calls sendMzk or sendDzk directly
	 * with its own copy of the prefix routing from executeCzk, so a routing change must be made in
	 * both places. A successful reversal without vo, flowNo or orderNo returns a bare SUCCESS,
	 * because there is no order to update.
	 */
	@Override
	public RespBase saleReserve(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			
			// flowNo comes from the request, not from vo, because vo may be null on this path.
			String flowNo =paramsObject.getString("flowNo");
		   // 参数校验
            if (!paramsObject.containsKey("cardNo")||paramsObject.getString("cardNo").isEmpty()) {
                return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[储值卡卡号]",flowNo);
            }
            if (!paramsObject.containsKey("amount")||paramsObject.getString("amount").isEmpty()) {
                return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[交易金额]",flowNo);
            }
			
			// 业务数据
			//取出缓存中的数据
			JSONObject modeDetailsVo = getRedisData(paramsObject);

			// 获取syjmain配置信息
			JSONObject syjMain = getSyjMain(modeDetailsVo);

			// 获取paymode配置信息
			JSONObject mzkPayMode = getMzkPayMode(paramsObject, modeDetailsVo);

			// 解析参数信息给MzkIn附值
			MzkIn in = loadRequestPara(paramsObject, syjMain, mzkPayMode);

			MzkRequestDef mzkreq = new MzkRequestDef(in);
			mzkreq.setVtype("02");
			MzkResultDef mzkres = new MzkResultDef();

			String cardNo = in.getCardNo();
			String first = cardNo.substring(0, 1);
			String dataSource = "";

			// 根据卡类型区分保存
			String SJKDZ = getSysparaByCode(modeDetailsVo, "SJKDZ");
			// getSysparaByCode returns an empty string when no SJKDZ entry matches, and that value
			// drives both the cqDataSource override and changeDataSource below.
			try {
				if (cardNo.contains("=") || "6".equals(first)) {
					// 磁卡
					if ("7".equals(first) || cardNo.split("=")[0].length() < 13) {
						dataSource = "xykDataSource";
					} else if ("8".equals(first)) {
						dataSource = "lmsDataSource";
					} else if ("5".equals(first)) {
						dataSource = "hkyhDataSource";
					} else if ("9".equals(first)) {
						dataSource = "xmsDataSource";
					} else if ("6".equals(first)) {
						dataSource = "zqDataSource";
					} else {
						// Unlike executeCzk, an unknown prefix here reports CODE_50059.
						return new RespBase(Code.CODE_50059.getIndex(), "冲正失败：卡号错误");
					}
					if (StringUtils.isNotBlank(SJKDZ)) {
						String[] split = SJKDZ.split(",");
						if (split.length == 1) {
							dataSource = "cqDataSource";
						}
					}
					changeDataSource(SJKDZ, dataSource);
					mzkres = sendMzk(JSON.toJSONString(mzkreq), dataSource);

				} else {
					// 电子卡
					dataSource = "dzkDataSource";
					changeDataSource(SJKDZ, dataSource);
					mzkres = sendDzk(JSON.toJSONString(mzkreq), dataSource);
				}
			} catch (Exception e) {
				// Any exception from routing or the procedure call returns CODE_50066 with a
				// connection error message; the cache model is left untouched.
				return new RespBase(Code.CODE_50066.getIndex(), "储值卡冲正失败：连接异常");

			}
			if ("00".equals(mzkres.getRetcode())) {
				if (null == vo || !StringUtils.isNotBlank(flowNo)
						|| !StringUtils.isNotBlank(in.getOrderNo())) {
					return new RespBase(Code.SUCCESS);//无订单信息，不能删除付款行为
				}

				boolean needCalc = false;
				CacheModel cacheModel = vo.getCacheModel();

				// Only the first payment whose refCode equals the request's orderNo is removed,
				// and the order is recalculated only when one was removed. salePay stores orderNo
				// in refCode, which is how a payment and its reversal are matched.
				if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
					for (int i = 0; i < cacheModel.getPayments().size(); i++) {
						Payment p = cacheModel.getPayments().get(i);
						if (p.getRefCode().equals(in.getOrderNo())) {
							cacheModel.getPayments().remove(i);
							needCalc = true;
							break;
						}
					}
				}

				if (needCalc) {
					cacheModel = posLogicServiceImpl.CalcOrderAmountByDeletePayReturn(cacheModel);
				}
				BaseOutModel out = new BaseOutModel();
				out.setOrder(OrderForPos.toOrderForPos(cacheModel));

				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
				return new RespBase(Code.SUCCESS, resqVo, "ZBMZKCANCEL");
			} else {
				// A non-"00" retcode leaves the cache model unchanged.
				return new RespBase(Code.CODE_50059.getIndex(), "储值卡冲正失败：" + mzkres.getRerrmsg());
			}
		} finally {
			threadContextUtils.clear();
		}
	}

	/**
	 * Refunds a card amount, sent with vtype 02, and on retcode "00" passes a new Payment row for
	 * the cached order to calcPayAmout, returning the result as ZBMZKREFUND. A non-success retflag
	 * from executeCzk is replaced by CODE_50057 with a request-failed message, and a non-"00"
	 * retcode by CODE_50057 with the procedure's code and message.
	 */
	@Override
	public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			// 参数校验
			ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
			if (!paramsValidateUtils.validate()) {
				return new RespBase(Code.CODE_3, "参数错误", vo.getCacheModel().getFlowNo());
			}
			if (!paramsObject.containsKey("cardNo") || paramsObject.getString("cardNo").isEmpty()) {
				return new RespBase(Code.CODE_500001, "消单必须包含参数[储值卡卡号]", vo.getCacheModel().getFlowNo());
			}
			if (!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty()) {
				return new RespBase(Code.CODE_500001, "消单必须包含参数[交易金额]", vo.getCacheModel().getFlowNo());
			}

			CacheModel cacheModel = vo.getCacheModel();
			// Unlike salePay, the expiry check comes before configuration is loaded, and there is
			// no sent-order or remaining-balance check.
			if (cacheModel == null)
				return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));

			// 业务数据
			//取出缓存中的数据
			JSONObject modeDetailsVo = getRedisData(paramsObject);
			// 获取syjmain配置信息
			JSONObject syjMain = getSyjMain(modeDetailsVo);
			// 获取paymode配置信息
			JSONObject mzkPayMode = getMzkPayMode(paramsObject, modeDetailsVo);

			// 解析参数信息给MzkIn附值
			MzkIn in = loadRequestPara(paramsObject, syjMain, mzkPayMode);
			MzkRequestDef mzkreq = new MzkRequestDef(in);
			mzkreq.setVtype("02");

			// 设置卡地址
			String sjkdz = getSysparaByCode(modeDetailsVo, "SJKDZ");
			if (StringUtils.isNotBlank(sjkdz)){
				mzkreq.setVmemo(sjkdz);
			}else {
				mzkreq.setVmemo("");
			}

			JSONObject jsonObject = (JSONObject) JSON.toJSON(mzkreq);
			jsonObject.put("erpCode", in.getErpcode());
			RespBase res = executeCzk(session, jsonObject);
			if (Code.SUCCESS.getIndex() != res.getRetflag()) {
				return new RespBase(Code.CODE_50057, "消单失败：请求失败");
			} else {
				MzkResultDef mzkres = (MzkResultDef) res.getData();
				SendBankLogIn sendBankLogIn = toSendBankLogIn(in);
				sendBankLogIn.setErpCode(cacheModel.getOrder().getErpCode());
				sendBankLogIn.setType("1");
				BaseOutModel out = new BaseOutModel();
				if ("00".equals(mzkres.getRetcode())) {
					Payment payment = new Payment();
					payment.setPuid(UUIDUtils.buildPuid());
					payment.setPayCode(in.getPayCode());
					payment.setPayName(in.getPayName());
					payment.setPayType(in.getPayType());
					payment.setPayNo(mzkres.getRcardno());
					payment.setCouponBalance(ManipulatePrecision.mul(CastUtil.castDouble(mzkres.getRamount()), 0.01));
					payment.setTrackData(mzkreq.getVtrack2());
					payment.setAmount(in.getAmount());
					// The terminal id sent to the procedure is kept as misTerminalId, which
					// salePay's rows do not set.
					payment.setMisTerminalId(mzkreq.getVtermno());
					payment.setTerminalSno(mzkreq.getVinvno());
					payment.setTerminalNo(in.getTerminalNo());
					payment.setPrcutMode(in.getCutMode());
					payment.setPrecision(in.getPrecision());
					payment.setRate(in.getRate());
					payment.setCustmnerName(mzkres.getRname());

					payment.setFlag("1"); // 默认付款成功
					// The row number equals the current count, so with two cached payments the new
					// row is 2, one lower than salePay would assign.
					payment.setRowno(cacheModel.getPayments().size());

					// 设置付款对象
					cacheModel = posLogicServiceImpl.calcPayAmout(cacheModel, payment);
					sendBankLogIn.setRetbz("Y");
					sendBankLogIn.setRetmsg("成功");
					sendBankLogIn.setVbal(CastUtil.castDouble(mzkres.getRamount()) * 0.01);
					out.setOrder(OrderForPos.toOrderForPos(cacheModel));

					ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
					return new RespBase(Code.SUCCESS, resqVo, "ZBMZKREFUND");
				} else {
					sendBankLogIn.setRetbz("N");
					sendBankLogIn.setRetmsg(mzkres.getRerrmsg());
					return new RespBase(Code.CODE_50057, "消单失败：" + mzkres.getRetcode() + mzkres.getRerrmsg());
				}
			}

		} finally {
			threadContextUtils.clear();
		}
	}

	/**
	 * Copies card, shop, invoice, amount, terminal and operator fields from MzkIn into a bank-log
	 * record, with the order number as trace and rqsj stamped with the local time as yyyy-MM-dd
	 * HH:mm:ss. Callers set erpCode from the cached order afterwards.
	 */
	public SendBankLogIn toSendBankLogIn(MzkIn mzkin) {
		SendBankLogIn in = new SendBankLogIn();
		in.setCardno(mzkin.getCardNo());
		in.setErpCode(in.getErpCode());
		in.setMkt(mzkin.getShopCode());
		in.setFphm(mzkin.getInvno());
		in.setJe(mzkin.getAmount());
		in.setTermno(mzkin.getMzkTerminalNo());
		in.setPayCode(mzkin.getPayCode());
		Date date = new Date();
		// A new SimpleDateFormat per call keeps this non-thread-safe class from being shared
		// between requests.
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		in.setRqsj(s.format(date));
		in.setSyjh(mzkin.getTerminalNo());
		in.setSyyh(mzkin.getTerminalOperator());
		in.setTrace(mzkin.getOrderNo());
		return in;
	}

	/**
	 * Adapts executeCzk to ServiceResponse: returncode is the retflag as text and data is the
	 * MzkResultDef. The request's vmemo is passed through, so any card-store address it holds
	 * takes part in routing.
	 */
	public ServiceResponse executeCzkProcess(RestTemplate restTemplate, ServiceSession session, MzkRequestDef in) {
		JSONObject jsonObject = (JSONObject) JSON.toJSON(in);
		RespBase respBase = executeCzk(session, jsonObject);

		ServiceResponse resp = new ServiceResponse();
		resp.setReturncode(String.valueOf(respBase.getRetflag()));
		resp.setData(respBase.getData());

		return resp;
	}

	/**
	 * The cache key is RedisKey.CACHEID followed by shopCode and terminalNo, e.g. shop "S01" and
	 * terminal "T9" give CACHEID + "S01T9"; the stored text is parsed into the configuration
	 * object the other helpers read.
	 */
	protected JSONObject getRedisData(JSONObject paramsObject) {
		String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
		return JSONObject.parseObject(obj);
	}

	/**
	 * Returns null when the configuration has no syjmain entry; loadRequestPara accepts that and
	 * then leaves erpcode unset.
	 */
	protected JSONObject getSyjMain(JSONObject modeDetailsVo) {
		JSONObject syjMain = null;
		if (modeDetailsVo.containsKey("syjmain")) {
			syjMain = modeDetailsVo.getJSONObject("syjmain");
		}
		return syjMain;
	}

	/**
	 * Looks up a system parameter through ModeDetailsVo: the syspara list is re-serialized to a
	 * JSONArray and scanned fully, so when codes repeat the last match wins. Returns null when
	 * nothing matches, while getSysparaByCode returns an empty string in that case.
	 */
	private String getSysParaInfo(JSONObject jsonObject, String code) {
		//遍历系统参数，取指定编码的值
		String paravalue=null;
		ModeDetailsVo modeDetailsVo=JSONObject.parseObject(jsonObject.toString(),ModeDetailsVo.class);
		List<Syspara> sysParaList=modeDetailsVo.getSyspara();
		JSONArray sysParaArray=JSONArray.parseArray(JSON.toJSONString(sysParaList));
		if (sysParaArray.size() != 0){
			for (int i = 0; i < sysParaArray.size(); i++) {
				JSONObject sys =sysParaArray.getJSONObject(i);
				if (sys.get("code").equals(code)) {
					paravalue =sys.getString("paravalue");
				}
			}
		}
		return paravalue;
	}
	//获取 paymode配置信息
	private JSONObject getMzkPayMode(JSONObject paramsObject, JSONObject modeDetailsVo) {
		// Picks the paymode entry whose code equals the request's payCode; the loop does not stop
		// at a match, so the last equal entry wins, and null comes back when none matches. The
		// configuration must hold a paymode array and the request a payCode.
		JSONArray payModeList = null;
		if (modeDetailsVo.containsKey("paymode")) {
			payModeList = modeDetailsVo.getJSONArray("paymode");
		}
		JSONObject mzkPayMode = null;
		for (int i = 0; i < payModeList.size(); i++) {
			JSONObject payMode = (JSONObject) payModeList.get(i);
			if (payMode.containsKey("code") && paramsObject.getString("payCode").equals(payMode.getString("code"))) {
				mzkPayMode = payMode;
			}
		}
		return mzkPayMode;
	}

	/**
	 * 付款方式取自 PayModeUtils.getPayMode 时使用，字段与 paymode JSON 同名
	 */
	protected MzkIn loadRequestPara(JSONObject paramsObject, JSONObject syjMain, PaymentMode mzkPayMode) {
		return loadRequestPara(paramsObject, syjMain, (JSONObject) JSON.toJSON(mzkPayMode));
	}

	/**
	 * Fills MzkIn from three sources: card, password, amount, invoice and order data from the
	 * request; rounding mode, precision, name, type and rate from the pay mode; and erpcode from
	 * syjmain when present. A new puid is generated on every call, which cancelPay overwrites with
	 * the puid it must cancel. mzkPayMode must not be null, and getMzkPayMode returns null for an
	 * unknown payCode.
	 */
	private MzkIn loadRequestPara(JSONObject paramsObject, JSONObject syjMain, JSONObject mzkPayMode) {
		MzkIn in = new MzkIn();
		in.setCardNo(paramsObject.getString("cardNo"));
		in.setPasswd(paramsObject.getString("passwd"));
		in.setAmount(paramsObject.getDouble("amount")); // 交易金额
		in.setInvno(paramsObject.getString("terminalSno"));
		in.setPayCode(paramsObject.getString("payCode"));
		in.setOrderNo(paramsObject.getString("orderNo"));
		in.setMzkTerminalNo(paramsObject.getString("mzkTerminalNo"));
		in.setTerminalOperator(paramsObject.getString("terminalOperator"));
		in.setPuid(UUIDUtils.buildPuid());
		in.setCutMode(mzkPayMode.getString("sswrfs"));
		// The precision string is built from the precision field "sswrjd", read as a double. For
		// example, 0.01 becomes "0.01".
		in.setPrecision(String.valueOf(mzkPayMode.getDouble("sswrjd"))); // 精度
		in.setPayName(mzkPayMode.getString("name"));
		in.setPayType(mzkPayMode.getString("paytype"));
		in.setRate(mzkPayMode.getDouble("zlhl"));
		// iszl and isyy both write isAllowCharge and the isyy block runs second, so its value, or
		// "N" when the key is absent, is what remains.
		if (mzkPayMode.containsKey("iszl")) {
			in.setIsAllowCharge(mzkPayMode.getString("iszl")); // 允许找零
		} else {
			in.setIsAllowCharge("N");
		}

		if (mzkPayMode.containsKey("isyy")) {
			in.setIsAllowCharge(mzkPayMode.getString("isyy")); // 允许溢缴
		} else {
			in.setIsAllowCharge("N");
		}

		// syjmain 获取erpcode使用
		if (syjMain != null && syjMain.containsKey("erpCode")) {
			in.setErpcode(syjMain.getString("erpCode"));
		}
		return in;
	}

	/**
	 * Scans the syspara array, parsing each element into Syspara, and returns the paravalue of the
	 * last entry with the given code, or an empty string when none matches. The configuration must
	 * contain a syspara array.
	 */
	private String getSysparaByCode(JSONObject modeDetailsVo, String code) {
		JSONArray sysParaList = null;
		if (modeDetailsVo.containsKey("syspara")) {
			sysParaList = modeDetailsVo.getJSONArray("syspara");
		}
		String SJKDZ = "";
		if (sysParaList.size() != 0) {
			for (int i = 0; i < sysParaList.size(); i++) {
				Syspara syspara = JSONObject.parseObject(sysParaList.get(i).toString(), Syspara.class);
				sysParaList.get(i);
				if (syspara.getCode().equals(code)) {
					SJKDZ = syspara.getParavalue();
				}
			}
		}
		return SJKDZ;
	}

	// 日志中隐去卡密码
	private String hidePasswd(String json) {
		// Text that fails to parse yields an empty string, so an unparsable request is not printed
		// raw; text that parses to null is returned unchanged.
		try {
			JSONObject logJson = JSON.parseObject(json);
			if (logJson == null) {
				return json;
			}
			logJson.remove("vpasswd");
			return logJson.toJSONString();
		} catch (Exception e) {
			return "";
		}
	}
	
	
	/**
	 * Runs the magnetic card procedure on the chosen data source: the creator prepares
	 * java_sendmzk and binds the JSON through DbTools, the callback executes it and reads the
	 * outputs into a map, and that map is converted into MzkResultDef. Errors inside the creator
	 * or callback are logged and yield null instead of a statement or a map. The data source key
	 * is cleared in the finally block whatever the outcome.
	 */
	public MzkResultDef sendMzk(String json, String dataSource) {

		// 根据各公司的数据源进行设置
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(dataSource));
		try {
		logger.info("mzk_dataSource：" + dataSource);
		logger.info("mzk_processIn：" + hidePasswd(json));

		HashMap<String, Object> ropValue = (HashMap<String, Object>) jdbcTemplate.execute(new CallableStatementCreator() { // 通过参数执行sql
			public CallableStatement createCallableStatement(Connection con) {
				try {
					String storedProc = java_sendmzk;
					CallableStatement cs = con.prepareCall(storedProc);
					return dbTools.paseCallableStatementRes(cs, json, java_sendmzkIn, java_sendmzkOut, dataCharacter);
				} catch (Exception e) {
					logger.info("执行存储过程异常：" + e);
					e.printStackTrace();
					return null;
				}
			}
		}, new CallableStatementCallback() {// 返回值
			public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException {
				try {
					cs.execute();
					return dbTools.paseCallableStatementRop(cs, java_sendmzkIn, java_sendmzkOut, dataCharacter);
				} catch (Exception e) {
					e.printStackTrace();
					logger.info("执行存储过程异常2：" + e);
				}
				return null;
			}
		});
		logger.info("mzk_processOut:" + ropValue);
		String retcode = "";
		// A null map or missing retcode leaves the local retcode empty, which only affects the log
		// line below; the returned object's own retcode comes from the conversion.
		if (ropValue == null || ropValue.get("retcode") == null) {
			logger.info("retcode is null!");
		} else {
			retcode = (String) ropValue.get("retcode");
		}
		MzkResultDef mzk = new MzkResultDef();
		try {
			dbTools.ConvertToObjectNoTranscoding(mzk, ropValue, MzkResultDef.ref);
			if (!retcode.equals("00")) {
				logger.info("Retcode is not right: " + mzk.getRerrmsg());
			}
		} catch (Exception e) {
			// If conversion throws, retcode "1" and the exception text mark the result as failed,
			// so every "00" check in this class rejects it.
			mzk.setRetcode("1");
			mzk.setRerrmsg(e.toString());
			logger.info("Return convert to Bean error:" + e.toString());
		}

		return mzk;
		} finally {
			// 使用完成后清空数据源
			MultipleDataSource.clearDataSource();
		}
	}

	/**
	 * Same flow as sendMzk for electronic cards, using java_senddzk with the same parameter
	 * descriptions; it logs before setting the data source key and reports a conversion failure
	 * with a fixed message instead of the exception text.
	 */
	public MzkResultDef sendDzk(String json, String dataSource) {

		logger.info("dzk_dataSource：" + dataSource);
		logger.info("dzk_processIn：" + hidePasswd(json));
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(dataSource));
		try {
		HashMap<String, Object> ropValue = (HashMap<String, Object>) jdbcTemplate.execute(new CallableStatementCreator() { // 通过参数执行sql
			public CallableStatement createCallableStatement(Connection con) {
				try {
					String storedProc = java_senddzk;
					CallableStatement cs = con.prepareCall(storedProc);
					return dbTools.paseCallableStatementRes(cs, json, java_sendmzkIn, java_sendmzkOut, dataCharacter);
				} catch (Exception e) {
					e.printStackTrace();
					logger.info("电子卡执行存储过程异常：" + e);
					return null;
				}
			}
		}, new CallableStatementCallback() {// 返回值
			public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException {
				try {
					cs.execute();
					return dbTools.paseCallableStatementRop(cs, java_sendmzkIn, java_sendmzkOut, dataCharacter);
				} catch (Exception e) {
					e.printStackTrace();
					logger.info("电子卡执行存储过程异常2：" + e);
				}
				return null;
			}
		});
		logger.info("dzk_processOut:" + ropValue);
		String retcode = "";
		if (ropValue == null || ropValue.get("retcode") == null) {
			logger.info("电子卡执行返回为空：");
		} else {
			retcode = (String) ropValue.get("retcode");
		}
		MzkResultDef mzk = new MzkResultDef();
		try {
			dbTools.ConvertToObjectNoTranscoding(mzk, ropValue, MzkResultDef.ref);
			if (!retcode.equals("00")) {
				logger.info("DZKRetcode is not right: " + mzk.getRerrmsg());
			}
		} catch (Exception e) {
			mzk.setRetcode("1");
			mzk.setRerrmsg("sendmzksale proc HASHMAP convert to Bean error");
			logger.info("DZKReturn convert to Bean error:" + e.toString());
		}
		return mzk;
		} finally {
			MultipleDataSource.clearDataSource();
		}
	}
	
	
	
	/**
	 * Sets the card store key for the procedure call. A value with commas is a list indexed by
	 * data source: xykDataSource 0, lmsDataSource 1, hkyhDataSource 2, xmsDataSource 3,
	 * dzkDataSource 4, zqDataSource 5; for example "a,b,c,d,e,f" with lmsDataSource selects "b".
	 * Lists with fewer than six entries set no key, and cqDataSource matches no case. A value
	 * without commas is used whole after trimming. sysParaInfo must not be null, because contains
	 * is called on it.
	 */
	public void changeDataSource(String sysParaInfo, String dataSource) {
		logger.info("dataSourceUrl:" + dataSourceUrl + ";sysParaInfo:" + sysParaInfo);
		// dataSourceUrl only tracks the last value; the key set below is chosen from sysParaInfo
		// itself.
		if (null == dataSourceUrl) {
			dataSourceUrl = sysParaInfo;
		} else {
			// The card store key is set on every call, even when SJKDZ equals the previous value.
			if (!dataSourceUrl.equals(sysParaInfo)) {
				dataSourceUrl = sysParaInfo;
			}
		}
		if (sysParaInfo.contains(",")) {
			String[] split = sysParaInfo.split(",");
			if (split.length >= 6) {
				switch (dataSource) {
				case "xykDataSource":
					MultipleDataSource.setMzkDataSourceKey(split[0].trim());
					break;
				case "lmsDataSource":
					MultipleDataSource.setMzkDataSourceKey(split[1].trim());
					break;
				case "hkyhDataSource":
					MultipleDataSource.setMzkDataSourceKey(split[2].trim());
					break;
				case "xmsDataSource":
					MultipleDataSource.setMzkDataSourceKey(split[3].trim());
					break;
				case "dzkDataSource":
					MultipleDataSource.setMzkDataSourceKey(split[4].trim());
					break;
				case "zqDataSource":
					MultipleDataSource.setMzkDataSourceKey(split[5].trim());
					break;
				}
			}
		} else {
			MultipleDataSource.setMzkDataSourceKey(sysParaInfo.trim());
		}
	}

	/**
	 * 通用卡接口（卡状态/卡信息查询、激活、统一消费及其冲正、退货）：由请求体组装储值卡过程请求，
	 * vtype 05 查询、01 消费、02 冲正、03 退货、06 激活、07 取消激活，经 executeCzk 调用卡过程
	 */
	private RespBase sendCardRequest(ServiceSession session, JSONObject body, String vtype) {
		// Builds an MzkIn straight from the body without the cached configuration: card number
		// from cardNo or else track2Data, amount defaulting to 0, invoice from invno or
		// terminalSno, order number from puid or orderNo, and terminalNo used for both terminal
		// fields. The password comes from passwd or cardPwd and is set only when non-blank. vmemo
		// is empty, so no SJKDZ list is consulted and routing rests on the card prefix.
		String cardNo = StringUtils.isNotBlank(body.getString("cardNo")) ? body.getString("cardNo") : body.getString("track2Data");
		if (StringUtils.isBlank(cardNo)) {
			return new RespBase(Code.CODE_500001, "必须包含参数[卡号]", "");
		}
		MzkIn in = new MzkIn();
		in.setCardNo(cardNo);
		in.setAmount(body.getDouble("amount") == null ? 0 : body.getDouble("amount"));
		in.setInvno(body.getString("invno") != null ? body.getString("invno") : body.getString("terminalSno"));
		in.setOrderNo(StringUtils.isNotBlank(body.getString("puid")) ? body.getString("puid") : body.getString("orderNo"));
		in.setMzkTerminalNo(body.getString("terminalNo"));
		in.setTerminalNo(body.getString("terminalNo"));
		in.setTerminalOperator(body.getString("terminalOperator"));
		in.setShopCode(body.getString("shopCode"));
		MzkRequestDef mzkreq = new MzkRequestDef(in);
		mzkreq.setVtype(vtype);
		String passwd = StringUtils.isNotBlank(body.getString("passwd")) ? body.getString("passwd") : body.getString("cardPwd");
		if (StringUtils.isNotBlank(passwd)) {
			mzkreq.setVpasswd(passwd);
		}
		mzkreq.setVmemo("");
		return executeCzk(session, (JSONObject) JSON.toJSON(mzkreq));
	}

	/** 卡过程结果转为返回 POS 的卡信息：余额单位为分，需要除以100 */
	private JSONObject cardResult(MzkResultDef mzkres) {
		// Balance is converted from cents, for example ramount "1050" gives 10.5; the other fields
		// are copied as the procedure returned them.
		JSONObject json = new JSONObject();
		json.put("cardNo", mzkres.getRcardno());
		json.put("balance", ManipulatePrecision.mul(CastUtil.castDouble(mzkres.getRamount()), 0.01));
		json.put("name", mzkres.getRname());
		json.put("memo", mzkres.getRmemo());
		json.put("date", mzkres.getRcurdate());
		return json;
	}

	/**
	 * Shared path for the simple card operations: sendCardRequest, then a retcode check, then
	 * cardResult. The label in what prefixes the error, so a failed activation gives "卡激活失败："
	 * followed by the procedure's code and message, under CODE_50058 for every operation.
	 */
	private RespBase cardCall(ServiceSession session, JSONObject body, String vtype, String what) {
		RespBase res = sendCardRequest(session, body, vtype);
		if (Code.SUCCESS.getIndex() != res.getRetflag()) {
			return res;
		}
		MzkResultDef mzkres = (MzkResultDef) res.getData();
		if (!"00".equals(mzkres.getRetcode())) {
			return new RespBase(Code.CODE_50058.getIndex(), what + "失败：" + mzkres.getRetcode() + mzkres.getRerrmsg());
		}
		return new RespBase(Code.SUCCESS, cardResult(mzkres), "");
	}

	/**
	 * Card status via vtype 05 without cached configuration: the result fills
	 * FaceValueCardStatusVO, with rmemo as the status, rcurdate as rlastdate and the balance
	 * converted from cents.
	 */
	@Override
	public RespBase queryStatus(ServiceSession session, JSONObject jsonObject) {
		RespBase res = sendCardRequest(session, jsonObject, "05");
		if (Code.SUCCESS.getIndex() != res.getRetflag()) {
			return res;
		}
		MzkResultDef mzkres = (MzkResultDef) res.getData();
		if (!"00".equals(mzkres.getRetcode())) {
			return new RespBase(Code.CODE_50058.getIndex(), "查询卡状态失败：" + mzkres.getRetcode() + mzkres.getRerrmsg());
		}
		FaceValueCardStatusVO status = new FaceValueCardStatusVO();
		status.setCardNo(mzkres.getRcardno());
		status.setBalance(ManipulatePrecision.mul(CastUtil.castDouble(mzkres.getRamount()), 0.01));
		status.setRlastdate(mzkres.getRcurdate());
		status.setStatus(mzkres.getRmemo());
		return new RespBase(Code.SUCCESS, status, "");
	}

	@Override
	public RespBase cardActivation(ServiceSession session, JSONObject body) {
		return cardCall(session, body, "06", "卡激活");
	}

	@Override
	public RespBase unActivation(ServiceSession session, JSONObject body) {
		return cardCall(session, body, "07", "取消激活");
	}

	/**
	 * Charges the card directly through cardCall with vtype 01; unlike salePay no order balance is
	 * checked and no Payment row is created.
	 */
	@Override
	public RespBase unifyConsume(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
		return cardCall(session, body, "01", "卡消费");
	}

	/**
	 * Same vtype 05 call as queryStatus, but the answer is wrapped as a one-element CardData list,
	 * with the balance as text and rcurdate reported as the activation date.
	 */
	@Override
	public RespBase queryCardInfo(ServiceSession session, JSONObject body) {
		RespBase res = sendCardRequest(session, body, "05");
		if (Code.SUCCESS.getIndex() != res.getRetflag()) {
			return res;
		}
		MzkResultDef mzkres = (MzkResultDef) res.getData();
		if (!"00".equals(mzkres.getRetcode())) {
			return new RespBase(Code.CODE_50058.getIndex(), "查询卡信息失败：" + mzkres.getRetcode() + mzkres.getRerrmsg());
		}
		CardData card = new CardData();
		card.setCardNo(mzkres.getRcardno());
		card.setBalance(String.valueOf(ManipulatePrecision.mul(CastUtil.castDouble(mzkres.getRamount()), 0.01)));
		card.setStatus(mzkres.getRmemo());
		card.setActivedDate(mzkres.getRcurdate());
		QueryCardInfoOutVo out = new QueryCardInfoOutVo();
		out.setCardData(java.util.Collections.singletonList(card));
		return new RespBase(Code.SUCCESS, out, "");
	}

	/**
	 * Reversal through cardCall with vtype 02; unlike saleReserve and cancelPay, no cached payment
	 * is removed.
	 */
	@Override
	public RespBase reverseUnifyConsume(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
		return cardCall(session, body, "02", "卡消费冲正");
	}

	/**
	 * Refund through cardCall with vtype 03, the only call in this class that sends that type.
	 */
	@Override
	public RespBase refundUnifyConsume(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
		return cardCall(session, body, "03", "卡消费退货");
	}
}
