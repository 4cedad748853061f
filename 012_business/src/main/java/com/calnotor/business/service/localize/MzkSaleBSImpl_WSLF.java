/*
 * Localizes the stored-value card flow of MzkSaleBSImpl by overriding the card query/transaction
 * call and the pre-payment cancel. Both overrides turn the plain password into a flag: the
 * password moves to vmemo and vpasswd becomes "Y" or "N". Both then send the serialized request
 * through the inherited sendMzk on "xykDataSource". executeCzk wraps the card system's result and
 * replaces known return codes with readable messages. saleReserve first builds the request from
 * the cached register data and the mapped payment mode. After a successful cancel, it drops the
 * matching payment from the cached order and recalculates the amounts.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.request.MzkIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.mzk.request.MzkRequestDef;
import com.calnotor.business.javaPos.struct.response.MzkResultDef;
import com.calnotor.business.service.impl.MzkSaleBSImpl;
import com.calnotor.business.util.PayModeUtils;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/** 
 * 电子储值卡业务处理实现
 */
public class MzkSaleBSImpl_WSLF  extends MzkSaleBSImpl{

	private static final Logger log = LoggerFactory.getLogger(MzkSaleBSImpl_WSLF.class);
	
	@Autowired
	private PosLogicService posLogicService;
	
	/**
	 * 储值卡查询/交易网络代码执行部份
	 * @param session
	 * @param paramsObject
	 * @return
	 */
	@Override
	public RespBase executeCzk(ServiceSession session ,JSONObject  paramsObject) {
		// The request is rebuilt by a JSON round trip, so only fields that MzkRequestDef declares
		// are carried over from paramsObject.
		MzkRequestDef mzkreq = JSON.parseObject(paramsObject.toJSONString(), MzkRequestDef.class);
		//有密码时密码转存到vmemo，vpasswd只标记是否有密码
		if(StringUtils.isNotBlank(mzkreq.getVpasswd())){
			mzkreq.setVmemo(mzkreq.getVpasswd());
			mzkreq.setVpasswd("Y") ;
		}else {
			mzkreq.setVpasswd("N") ;
		}
		MzkResultDef mzkres ;
		try {
			mzkres = sendMzk(JSON.toJSONString(mzkreq), "xykDataSource") ;
		} catch (Exception e) {
			log.info("储值卡交易/查询异常", e);
			// A failed send is logged and reported as CODE_50066 with no card result attached.
			return new RespBase(Code.CODE_50066);
		}
		RespBase rep = new RespBase();	
		// Whatever ret holds, retflag ends as 0; the card outcome reaches the caller only through
		// ret, retcode and rerrmsg inside the returned data.
		int ret = mzkres.getRet() ;
		rep.setRetflag(ret);
		if(ret != 0){
			rep.setRetflag(0);
		}

		// A blank or "00" retcode keeps the card system's own message. An unlisted code such as
		// "03" also keeps it unchanged.
		if(StringUtils.isNotBlank(mzkres.getRetcode()) && !"00".equals(mzkres.getRetcode())){
			if("01".equals(mzkres.getRetcode())){
				mzkres.setRerrmsg("交易数据不合法");
			}else if("04".equals(mzkres.getRetcode())){
				mzkres.setRerrmsg("终端号不正确");
			}else if("11".equals(mzkres.getRetcode())){
				mzkres.setRerrmsg("找不到此卡信息");
			}else if("14".equals(mzkres.getRetcode())){
				mzkres.setRerrmsg("密码不正确");
			}else if("02".equals(mzkres.getRetcode())){
				mzkres.setRerrmsg("卡系统已关闭");
			}else if("05".equals(mzkres.getRetcode())){
				mzkres.setRerrmsg("磁道信息不正确");
			}else if("13".equals(mzkres.getRetcode())){
				mzkres.setRerrmsg("该卡不是储值卡");
			}else if("21".equals(mzkres.getRetcode())){
				mzkres.setRerrmsg("流水号重复，请重试");
			}else if("12".equals(mzkres.getRetcode())){
				mzkres.setRerrmsg("该卡已状态异常");
			}else if("99".equals(mzkres.getRetcode())){
				mzkres.setRerrmsg("数据发生异常");
			}else if("25".equals(mzkres.getRetcode())){
				// For code "25", the card system's message holds the initial sale amount, and the
				// text is prefixed to it. For example, "500" becomes "退货后余额大于初始发售金额500".
				log.info("超额退货，初始发售金额："+mzkres.getRerrmsg());
				String rerrmsg = mzkres.getRerrmsg();
				mzkres.setRerrmsg("退货后余额大于初始发售金额"+rerrmsg);
			}
		}

		rep.setData(mzkres);
		return rep;
	}


	/**
	 * 储值卡取消预支付网络代码执行部份
	 * @param session
	 * @param vo
	 * @param paramsObject
	 * @return
	 */
	@Override
	public RespBase saleReserve(ServiceSession session , ResqVo vo , JSONObject  paramsObject) {
		// flowNo is optional and is read before validation. It only decides later whether the
		// cached order is updated.
		String flowNo = paramsObject.getString("flowNo");
		// A missing or empty cardNo or amount stops the call with CODE_500001 naming that field,
		// before any cache or card-system access.
		if(!paramsObject.containsKey("cardNo") || paramsObject.getString("cardNo").isEmpty()){
			return Code.CODE_500001.getRespBase("cardNo");
		}
		if(!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty()){
			return Code.CODE_500001.getRespBase("amount");
		}
		//从redis 获取收银机主记录
		JSONObject modeDetailsVo = getRedisData(paramsObject);
		//从收银机主表 返回数据 获取 固定信息
		JSONObject syjMain = getSyjMain(modeDetailsVo);
		//通过SAP付款方式 找到对应的付款模式
		PaymentMode mzkPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"),modeDetailsVo);
		//加载固定请求参数
		MzkIn in = loadRequestPara(paramsObject,syjMain,mzkPayMode);
		MzkRequestDef mzkreq = new MzkRequestDef(in);
		// Memo "04" selects transaction type "04". Every other memo, including blank, selects
		// "02".
		if(StringUtils.isNotBlank(in.getMemo()) && "04".equals(in.getMemo())){
			mzkreq.setVtype("04") ;
		}else {
			mzkreq.setVtype("02") ;
		}

		if(StringUtils.isNotBlank(mzkreq.getVpasswd())){
			mzkreq.setVmemo(mzkreq.getVpasswd());
			mzkreq.setVpasswd("Y") ;
		}else {
			mzkreq.setVpasswd("N") ;
		}
		MzkResultDef mzkres ;
		try {
			mzkres = sendMzk(JSON.toJSONString(mzkreq), "xykDataSource") ;
		} catch (Exception e) {
			// Unlike executeCzk, the send failure here is returned as CODE_50066 without logging.
			return Code.CODE_50066.getRespBase();
		}
		// Only retcode "00" counts as success. Any other value, including blank, returns
		// CODE_50059 carrying the card system's message.
		if("00".equals(mzkres.getRetcode())){
			// Without a request object, a flowNo and an order number there is no cached order to
			// adjust, so a bare success is returned.
			if (null == vo ||!StringUtils.isNotBlank(flowNo) || !StringUtils.isNotBlank(in.getOrderNo())) {
				return Code.SUCCESS.getRespBase();
			}else{
				//如果查询到支付记录则进行删除
				boolean needCalc = false;
				CacheModel cacheModel = vo.getCacheModel();
				if(null != cacheModel.getPayments() && cacheModel.getPayments().size()>0){
					for(int i=0;i<cacheModel.getPayments().size();i++){
						Payment p = cacheModel.getPayments().get(i);
						// A payment matches when its refCode equals the request's order number.
						// Only the first match is removed; the break also avoids iterating over
						// indices shifted by the removal.
						if(StringUtils.isNotBlank(p.getRefCode()) && p.getRefCode().equals(in.getOrderNo())){
							cacheModel.getPayments().remove(i);
							needCalc = true;
							break;
						}
					}
				}
				// Order amounts are recalculated only when a payment was actually removed.
				if(needCalc){
					cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
				}
				BaseOutModel out = new BaseOutModel();
				out.setOrder(orderTransfer.toOrderForPos(cacheModel));
				// 组装数据
				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
				// The response carries the rebuilt cache and order under the "ZBMZKCANCEL" tag.
				return	new RespBase(Code.SUCCESS,resqVo,"ZBMZKCANCEL");
			}
		}else{
			return Code.CODE_50059.getRespBase(mzkres.getRerrmsg());
		}
	}
}
