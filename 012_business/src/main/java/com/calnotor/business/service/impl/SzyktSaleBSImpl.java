/*
 * Sends payment, refund and SMS verification-code requests to an external card service over a TCP
 * socket, using one '|'-separated text line per request, and applies a successful result to the
 * cached POS order. Each public method checks its JSON parameters, maps them to SzyktReqDef and
 * rejects any value containing '|'. It then builds the line with getRequestLine, sends it through
 * socketPost and readStream, and parses the reply with parseReturnData, treating code "4000" as
 * success. Payment and refund then recalculate the CacheModel through PosLogicCompoment or
 * PosLogicService and return it converted by OrderTransfer. All three calls share the injected ip
 * and port fields.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.wslf.request.SzyktReqDef;
import com.calnotor.business.javaPos.struct.wslf.response.SzyktRespDef;
import com.calnotor.business.javaPos.struct.wslf.response.SzyktRespDetailsDef;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.SzyktSaleBS;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PhoneUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class SzyktSaleBSImpl implements SzyktSaleBS{

	private static final Logger log = LoggerFactory.getLogger(SzyktSaleBSImpl.class);

	@Autowired
	public OrderTransfer orderTransfer;

	@Autowired
	private PosLogicService posLogicService;

	@Autowired
	private PosLogicCompoment posLogicCompoment;

	@Autowired
	private RedisUtil redisUtil;

	/**
	 * Endpoint of the card service, read from the configuration. socketPost returns null without
	 * connecting when ip is null or empty. A null port becomes the text "null", which
	 * Integer.parseInt rejects; the callers' catch blocks absorb that exception and leave
	 * returnData null.
	 */
	@Value("${wslfip}")
	private String ip;

	@Value("${wslfport}")
	Integer port;



	/**
	 * Validates the request, checks the amount against the order's unpaid balance and sends an MP
	 * request. On code "4000" it adds a Payment built from the request and reply to the cached
	 * order and returns the recalculated order. Any other outcome returns an error RespBase and
	 * leaves the order unchanged.
	 */
	@Override
	public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {

		//前置校验.
		ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,paramsObject);
		if (!paramsValidateUtils.validate()){
			return Code.CODE_3.getRespBase("公共参数缺失");
		}
		if(!paramsObject.containsKey("codeValue") || paramsObject.getString("codeValue").isEmpty()){
			return new RespBase(Code.CODE_60001.getIndex(), "数字一卡通付款必须包含参数[付款码/手机号]");
		}

		if(!paramsObject.containsKey("codeType") || paramsObject.getString("codeType").isEmpty()){
			return new RespBase(Code.CODE_60001.getIndex(), "数字一卡通付款必须包含参数[付款类别]");
		}

		// For codeType "5", codeValue is treated as a phone number and must pass
		// PhoneUtils.isChinaPhoneLegal; other code types skip this check.
		if("5".equals(paramsObject.getString("codeType")) && !PhoneUtils.isChinaPhoneLegal(paramsObject.getString("codeValue"))){
			return new RespBase(Code.CODE_60001.getIndex(), "付款请输入正确的手机号!");
		}


		if(!paramsObject.containsKey("tradeAmt")){
			return new RespBase(Code.CODE_60001.getIndex(), "数字一卡通付款必须包含参数[付款金额]");
		}

		SzyktReqDef in = JSONObject.toJavaObject(paramsObject,SzyktReqDef.class);
		// 日志中不输出付款密码
		SimplePropertyPreFilter passwordFilter = new SimplePropertyPreFilter();
		passwordFilter.getExcludes().add("password");
		log.info("数字一卡通付款-in ==>{}",JSONObject.toJSONString(in, passwordFilter));
		// The request is one '|'-separated line, so a '|' inside any value would shift every field
		// after it and the service would read the wrong positions.
		if (containsFieldSeparator(in.getCodeType(), in.getCodeValue(), in.getPassword(), in.getFlowNo(),
				in.getShopCode(), in.getErpCode(), in.getTerminalNo(), in.getTerminalOperator())) {
			return new RespBase(Code.CODE_60001.getIndex(), "数字一卡通付款参数不能包含字符[|]");
		}

		//取订单信息
		CacheModel cacheModel = vo.getCacheModel();
		if(cacheModel == null){
			return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", in.getFlowNo());
		}

		if(cacheModel.getOrder().getSendSuccess()){
			return new RespBase(Code.CODE_50043, "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
		}
		// The session takes its enterprise id from the cached order rather than from the caller.
		session.setEnt_id(cacheModel.getOrder().getEntId());

		// The balance is recalculated before the check so earlier payments are counted. Example:
		// remaining 100 and tradeAmt 30 passes; tradeAmt 120 gives 100 - 120 < 0 and is rejected
		// with CODE_50050.
		cacheModel = posLogicCompoment.calcBalance(cacheModel);
		double remainValue = cacheModel.getOrder().getRemainValue();

		if(remainValue <= 0){
			return new RespBase(Code.CODE_50007,"已付清款项，无需再支付！",vo.getCacheModel().getFlowNo());
		}
		// 支付金额不能大于剩余未付金额
		if (remainValue-in.getTradeAmt() < 0){
			return new RespBase(Code.CODE_50050,"支付金额不能大于剩余付款！",vo.getCacheModel().getFlowNo());
		}

		String reqLine = getRequestLine("MP", in);
		// 获得第三方返回数据
		String returnData = null;
		// A failed call is only logged. returnData stays null and falls through to the CODE_50025
		// branch below.
		try {
			returnData = socketPost(reqLine, ip, String.valueOf(port));
		} catch (Exception e) {
			log.info("数字一卡通-请求发生异常 ==>{}",e.toString());
			e.printStackTrace();
		}
		log.info("[数字一卡通] -->[付款请求] 返回报文 [{}]", returnData);
		// A reply with no '|' is not parsed at all. This includes the empty string that socketPost
		// returns after a connection or read failure.
		if(StringUtils.isNotBlank(returnData)&&returnData.indexOf("|") != -1) {
			SzyktRespDef response = parseReturnData("MP", returnData);
			log.info("数字一卡通付款出参："+ JSONObject.toJSONString(response));
			// The pay mode is looked up by payCode in the configuration held in Redis for this
			// shop and terminal. It supplies the name, type, rounding precision, rounding mode and
			// rate copied onto the payment.
			PaymentMode szyktPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"),getRedisData(paramsObject));
			if("4000".equals(response.getCode())) {
				Payment payment = new Payment();
				payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
				payment.setPayNo(in.getCodeValue());
				payment.setCouponBalance(response.getBalance());
				payment.setRefCode(in.getOrderNo());
				payment.setPayCode(in.getPayCode());
				payment.setPayName(szyktPayMode.getName());
				payment.setPayType(szyktPayMode.getPaytype());
				payment.setPasswd(in.getPassword());
				payment.setTrackData(in.getCodeValue());
				payment.setAmount(in.getTradeAmt());
				payment.setTerminalNo(in.getTerminalNo());
				payment.setTerminalSno(in.getTerminalSno());
				payment.setCustmnerName(in.getAccountNo());
				payment.setPrecision(String.valueOf(szyktPayMode.getSswrjd()));
				payment.setPrcutMode(szyktPayMode.getSswrfs());
				payment.setRate(szyktPayMode.getZlhl());
				payment.setFlag("1");

				// The service's transaction number and bill date from the reply are kept as
				// payMemo and memo.
				payment.setPayMemo(response.getWstranNo());
				payment.setMemo(response.getBillDate());
				// Row numbers continue after the existing payments; with 2 payments cached, the
				// new one gets row 3.
				payment.setRowno(cacheModel.getPayments().size() + 1);
				if("1".equals(in.getScene())){
					payment.setPopFlag("1");
				}

				//重新计算付款信息
				cacheModel = posLogicCompoment.calcPayAmout(cacheModel,payment);

				BaseOutModel out = new BaseOutModel();
				out.setOrder(orderTransfer.toOrderForPos(cacheModel));

				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

				log.info("数字一卡通付款出参输出"+JSON.toJSON(new RespBase(Code.SUCCESS,resqVo,"SZYKTSALEPAY")));
				return new RespBase(Code.SUCCESS,resqVo,"SZYKTSALEPAY");
			}else {
				// The service's own message is passed back to the caller after the fixed prefix.
				return new RespBase(Code.CODE_50015.getIndex(), "支付失败："+response.getMsg());
			}
		}else{
			return new RespBase(Code.CODE_50025.getIndex(), "数字一卡通付款接口返回数据错误!");
		}
	}


	/**
	 * 数字一卡通退款
	 */
	@Override
	public RespBase saleRefund(ServiceSession session,ResqVo vo,JSONObject paramsObject) {

		if(!paramsObject.containsKey("puid") || paramsObject.getString("puid").isEmpty()){
			return new RespBase(Code.CODE_60001.getIndex(), "数字一卡通退款必须包含参数[puid]");
		}

		if(!paramsObject.containsKey("tradeDate") || paramsObject.getString("tradeDate").isEmpty()){
			return new RespBase(Code.CODE_60001.getIndex(), "数字一卡通退款必须包含参数[原交易日期]");
		}

		if(!paramsObject.containsKey("wstranNo") || paramsObject.getString("wstranNo").isEmpty()){
			return new RespBase(Code.CODE_60001.getIndex(), "数字一卡通退款必须包含参数[原付款网关事务单号]");
		}


		if(!paramsObject.containsKey("tradeAmt")){
			return new RespBase(Code.CODE_60001.getIndex(), "数字一卡通退款必须包含参数[金额]");
		}


		SzyktReqDef in = JSONObject.toJavaObject(paramsObject,SzyktReqDef.class);
		log.info("数字一卡通退款-in ==>{}",JSONObject.toJSONString(in));
		// Only tradeDate and wstranNo are checked for '|', because they are the only request
		// fields written into the MR line besides tradeAmt.
		if (containsFieldSeparator(in.getTradeDate(), in.getWstranNo())) {
			return new RespBase(Code.CODE_60001.getIndex(), "数字一卡通退款参数不能包含字符[|]");
		}

		CacheModel cacheModel = vo.getCacheModel();
		if(cacheModel == null){
			return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", in.getFlowNo());
		}
		session.setEnt_id(cacheModel.getOrder().getEntId());

		String puid = in.getPuid();

		Payment PreDeletePayment = null;

		// Only the first payment with an equal puid is taken.
		for (Payment p : cacheModel.getPayments()){
			if (p.getPuid().equals(puid)){
				PreDeletePayment = p;
				break;
			}
		}

		String reqLine = getRequestLine("MR", in);
		// 获得第三方返回数据
		String returnData = null;
		try {
			returnData = socketPost(reqLine, ip, String.valueOf(port));
		} catch (Exception e) {
			log.info("数字一卡通-请求发生异常 ==>{}",e.toString());
			e.printStackTrace();
		}
		log.info("[数字一卡通] -->[退款请求] 返回报文 [{}]", returnData);

		if(StringUtils.isNotBlank(returnData)&&returnData.indexOf("|") != -1) {
			SzyktRespDef response = parseReturnData("MR", returnData);
			log.info("数字一卡通退款出参："+ JSONObject.toJSONString(response));
			BaseOutModel out = new BaseOutModel();

			try {
				if ("4000".equals(response.getCode())) {
					//计算订单支付金额
					//   从原数据取对应的支付方式
					if (PreDeletePayment != null) {
						cacheModel.getPayments().remove(PreDeletePayment);
						cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
						// A calcResult of -1 returns the same SUCCESS response shape as the normal
						// path, built from the recalculated model.
						if (cacheModel.getCalcResult() == -1) {
							String errCode = "100000"; //未知异常
							if (cacheModel.getErrCode().length() > 0) errCode = cacheModel.getErrCode();
							out.setOrder(orderTransfer.toOrderForPos(cacheModel));
							ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
							return new RespBase(Code.SUCCESS,resqVo,"SZYKTSALEREFUND");
						}
					}
					out.setOrder(orderTransfer.toOrderForPos(cacheModel));
					ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
					log.info("数字一卡通退款出参输出"+JSON.toJSON(new RespBase(Code.SUCCESS,resqVo,"SZYKTSALEREFUND")));
					return new RespBase(Code.SUCCESS,resqVo,"SZYKTSALEREFUND");
				} else {
					// The full parsed reply is attached as JSON next to the message.
					return new RespBase(Code.CODE_50052.getIndex(), "数字一卡通退款失败原因:" + response.getMsg(), JSON.toJSONString(response));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return new RespBase(Code.CODE_50052.getIndex(), "数字一卡通退款发生异常[{0}]!", e.getMessage());
			}
		}else{
			return new RespBase(Code.CODE_50025.getIndex(), "数字一卡通退款接口返回数据错误!");
		}
	}


	/**
	 * 数字一卡通发送短信验证码
	 */
	@Override
	public RespBase sendVerificationCode(ServiceSession session,ResqVo vo,JSONObject paramsObject) {

		if(!paramsObject.containsKey("codeValue") || paramsObject.getString("codeValue").isEmpty()){
			return new RespBase(Code.CODE_60001.getIndex(), "数字一卡通短信验证必须包含参数[手机号]");
		}

		if(!paramsObject.containsKey("shopCode") || paramsObject.getString("shopCode").isEmpty()){
			return new RespBase(Code.CODE_60001.getIndex(), "数字一卡通付款必须包含参数[门店号]");
		}

		SzyktReqDef in = JSONObject.toJavaObject(paramsObject,SzyktReqDef.class);
		log.info("数字一卡通发送短信验证码-in ==>{}",JSONObject.toJSONString(in));
		if (containsFieldSeparator(in.getCodeValue(), in.getShopCode())) {
			return new RespBase(Code.CODE_60001.getIndex(), "数字一卡通短信验证参数不能包含字符[|]");
		}

		String reqLine = getRequestLine("MS", in);
		// 获得第三方返回数据
		String returnData = null;
		try {
			returnData = socketPost(reqLine, ip, String.valueOf(port));
		} catch (Exception e) {
			log.info("数字一卡通-请求发生异常 ==>{}",e.toString());
			e.printStackTrace();
		}
		log.info("[数字一卡通] -->[发送短信验证码请求] 返回报文 [{}]", returnData);

		if(StringUtils.isNotBlank(returnData)&&returnData.indexOf("|") != -1) {
			SzyktRespDef response = parseReturnData("MS", returnData);
			log.info("数字一卡通发送短信验证请求出参："+ JSONObject.toJSONString(response));

			if("4000".equals(response.getCode())) {

				ResqVo resqVo = ResqVo.buildReqVo(vo.getCacheModel(), (JSONObject) JSONObject.toJSON(response));
				log.info("数字一卡通发送验证码出参输出"+JSON.toJSON(new RespBase(Code.SUCCESS,resqVo,"SZYKTSENDVERIFICATIONCODE")));
				return new RespBase(Code.SUCCESS,resqVo,"SZYKTSENDVERIFICATIONCODE");
			}else {
				return new RespBase(Code.CODE_50025.getIndex(), "数字一卡通发送验证码失败："+response.getMsg());
			}
		}else{
			return new RespBase(Code.CODE_50025.getIndex(), "数字一卡通发送短信验证码接口返回数据错误!");
		}
	}



	/**
	 * 判断报文字段中是否包含分隔符
	 * @param values
	 * @return
	 */
	private static boolean containsFieldSeparator(Object... values) {
		// Null values are skipped, and non-string values are checked through String.valueOf.
		for (Object v : values) {
			if (v != null && String.valueOf(v).indexOf('|') != -1) {
				return true;
			}
		}
		return false;
	}


	/**
	 * 封装交易报文参数
	 * @param type
	 * @param in
	 */
	private String getRequestLine(String type,SzyktReqDef in) {

		String reqLine = null;

		// Builds the body for the given request type; the length prefix is added after the switch.
		switch(type) {

			//付款请求MP
			case "MP":
				// Positions: type, codeType, codeValue, password, flowNo, amount, shopCode,
				// erpCode, an empty field, terminalNo, two empty fields, terminalOperator, then a
				// closing '|'. A null getter value is written as the text "null".
				reqLine = "MP|"+in.getCodeType()+"|"+in.getCodeValue()+"|"+in.getPassword()+"|"+in.getFlowNo()
						+"|"+String.valueOf(in.getTradeAmt())+"|"+in.getShopCode()+"|"+in.getErpCode()+"||"+in.getTerminalNo()
						+"|||"+in.getTerminalOperator()+"|";

				break;


			//退款请求MR
			case "MR":
				// Only the part of wstranNo before the first '#' is sent; "ABC#2" becomes "ABC".
				String wstransno = in.getWstranNo().contains("#")?in.getWstranNo().split("#")[0]:in.getWstranNo();
				// substring(2,10) drops the first two characters of tradeDate and keeps the next
				// eight. A tradeDate shorter than ten characters throws
				// StringIndexOutOfBoundsException, which is not caught in saleRefund.
				reqLine = "MR|"+in.getTradeDate().substring(2,10)+"||"+in.getTradeAmt()+"||||||||"+wstransno;
				break;


			//发送短信验证码MS
			case "MS":
				reqLine = "MS|"+in.getCodeValue()+"|"+in.getShopCode()+"|";
				break;


			default:
				break;
		}

		// The length is the GB2312 byte count, zero-padded to six digits. Example: "MS|abc|01|" is
		// 10 bytes, so the line sent is "000010MS|abc|01|".
		reqLine = getLenthByGB2312EnCoding(reqLine) + reqLine;
		// 日志中隐藏付款密码
		String logLine = StringUtils.isNotEmpty(in.getPassword())
				? reqLine.replace("|" + in.getPassword() + "|", "|******|") : reqLine;
		log.info("数字一卡通 -->[接口请求] ip ==>{}",ip);
		log.info("数字一卡通 -->[接口请求] port ==>{}",port);
		log.info("数字一卡通 -->[接口请求] reqLine ==>{}",logLine);
		return reqLine;

	}


	/**
	 * 封装交易返回报文
	 * @param type
	 * @param data
	 * @return
	 */
	private SzyktRespDef parseReturnData(String type,String data) {
		// Maps a '|'-separated reply onto SzyktRespDef by position. split drops trailing empty
		// fields. A reply of exactly three fields is read as type, code and message for any
		// request type.
		SzyktRespDef szyktRespDef = new SzyktRespDef();

		try {
			String[] sp = data.split("\\|");
			if(sp.length == 3) {
				szyktRespDef.setRequestType(sp[0]);
				szyktRespDef.setCode(sp[1]);
				szyktRespDef.setMsg(sp[2]);
			}else if("MP".equals(type)||"MR".equals(type)){
				szyktRespDef.setRequestType(sp[0]);
				szyktRespDef.setCode(sp[1]);
				szyktRespDef.setMsg(sp[2]);
				szyktRespDef.setFlowNo(sp[3]);
				szyktRespDef.setShopCode(sp[4]);
				szyktRespDef.setErpCode(sp[5]);
				szyktRespDef.setBillDate(sp[6]);
				szyktRespDef.setAccountNo(sp[7]);
				szyktRespDef.setAmount(Double.valueOf(sp[8]));
				szyktRespDef.setBalance(Double.valueOf(sp[9]));
				szyktRespDef.setWstranNo(sp[10]);
				List<SzyktRespDetailsDef> details = new ArrayList<>();
				for(int i = 11;i < sp.length;i++) {
					if(StringUtils.isNotBlank(sp[i])) {
						SzyktRespDetailsDef detail = new SzyktRespDetailsDef();
						// A detail is either "amount;cardNo" or just an amount; "12.5;C1" gives
						// amt 12.5 and cardNo C1.
						if(sp[i].indexOf(";")!=-1) {
							String[] split = sp[i].split(";");
							detail.setAmt(Double.valueOf(split[0]));
							detail.setCardNo(split[1]);
						}else {
							detail.setAmt(Double.valueOf(sp[i]));
						}
						details.add(detail);
					}
				}
				szyktRespDef.setDetails(details);

			}else if("MS".equals(type)) {
				szyktRespDef.setRequestType(sp[0]);
				szyktRespDef.setCode(sp[1]);
				szyktRespDef.setMsg(sp[2]);
				szyktRespDef.setAccountNo(sp[3]);
				szyktRespDef.setShopCode(sp[4]);
				szyktRespDef.setSmsCode(sp[5]);
			}
		}catch (NumberFormatException e) {
			log.info("数字一卡通返回报文封装异常："+e.toString());
			e.printStackTrace();
		}

		return szyktRespDef;
	}


	/**
	 * 获取redis存储的参数配置信息
	 * @param: [paramsObject]
	 * @return: com.alibaba.fastjson.JSONObject
	 */
	private JSONObject getRedisData(JSONObject paramsObject) {

		// The key is RedisKey.CACHEID followed directly by shopCode and terminalNo, with no
		// separator.
		String obj = redisUtil.get(RedisKey.CACHEID+paramsObject.getString("shopCode")+paramsObject.getString("terminalNo"));
		return JSONObject.parseObject(obj);
	}




	/**
	 * 获取报文长度
	 * @param msg
	 * @return
	 */
	private String getLenthByGB2312EnCoding(String msg) {
		StringBuffer sbuffBuffer = null;
		try {
			byte[] msgBty = msg.getBytes("GB2312");
			sbuffBuffer = new StringBuffer();
			int msgLen = msgBty.length;
			String lenStr = String.valueOf(msgLen);
			// Zeros are added until the length text has six digits. A length of seven or more
			// digits gets no padding.
			for(int i = lenStr.length();i < 6;i++) {
				sbuffBuffer.append("0");
			}
			sbuffBuffer.append(lenStr);
		} catch (UnsupportedEncodingException e) {
			log.info("数字一卡通编码异常 ==>{}",e.toString());
			e.printStackTrace();
		}

		return sbuffBuffer.toString();
	}


	/**
	 * socket请求
	 * @param msg
	 * @param clientIp
	 * @param clientPort
	 * @return
	 */
	private String socketPost(String msg, String clientIp, String clientPort) {

		// Returns null when ip or port is missing, an empty string when connecting, writing or
		// reading fails, and otherwise the reply decoded as GBK.
		String rs = "";

		if ((clientIp == null || "".equals(clientIp)) || (clientPort == null || "".equals(clientPort))) {
			log.error("Ip或端口不存在...");
			return null;
		}
		int clientPortInt = Integer.parseInt(clientPort);
		Socket s = null;

		OutputStream out = null;
		InputStream in = null;
		try {
			s = new Socket(clientIp, clientPortInt);
			s.setSendBufferSize(4096);
			s.setTcpNoDelay(true);
			// Reads block for at most 60 seconds before SocketTimeoutException.
			s.setSoTimeout(60 * 1000);
			s.setKeepAlive(true);

			out = s.getOutputStream();
			in = s.getInputStream();

			log.info("准备发送报文，长度：" + msg.length());
			// The line is encoded as GBK here, while its length prefix was counted in GB2312
			// bytes.
			out.write(msg.getBytes("GBK"));
			out.flush();
			// The reply is read until the peer closes the connection or the read times out; its
			// length prefix is not used to stop reading.
			byte[] rsByte = readStream(in);
			if (rsByte != null) {
				rs = new String(rsByte, "GBK");
			}

		} catch (Exception e) {
			log.error("tcpPost发送请求异常：" + e.getMessage());
		}finally{
			log.info("tcpPost(rs)：" + rs);

			// Streams and socket are closed on every path. A close failure is printed and does not
			// change the result.
			try {
				if(out != null){
					out.close();
					out = null;
				}
				if(in != null){
					in.close();
					in = null;
				}
				if(s != null){
					s.close();
					s = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return rs;
	}


	/**
	 * 读取socket流信息
	 * @param in
	 * @return
	 */
	private static byte[] readStream(InputStream in) {
		// Collects every byte until end of stream. A read timeout returns what arrived so far, and
		// any other IOException returns null. The stream is closed here as well as by the caller.
		if (in == null) {
			return null;
		}

		byte[] b = null;
		ByteArrayOutputStream outSteam = null;

		try {


			// 创建一个Buffer字节数组
			byte[] buffer = new byte[1024];
			// 每次读取的字节长度，如果为-1，代表全部读取完毕
			int len = -1;
			// 创建一个ByteArrayOutputStream流
			outSteam = new ByteArrayOutputStream();
			// 开始读取
			while ((len = in.read(buffer)) != -1) {
				// 把字节数组的数据写入到ByteArrayOutputStream
				outSteam.write(buffer, 0, len);
			}
			// 读取完毕

			b = outSteam.toByteArray();
		} catch (SocketTimeoutException e) {
			// 读取超时，返回已读取的数据
			log.error("读取流信息超时" + e);
			b = outSteam.toByteArray();
		} catch (IOException e) {
			log.error("读取流信息异常" + e);
			e.printStackTrace();
		} finally {
			try {
				if(outSteam != null){
					outSteam.close();
					outSteam = null;
				}
				if(in != null){
					in.close();
					in = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return b;
	}


}
