/*
 * Builds the CacheModel that holds the working state of a new receipt for this deployment.
 * getFlowNo validates the request and loads the terminal's mode details from Redis, rebuilding
 * them once through getFlowNoSmp if they are missing. It then fills an Order from the request and
 * applies system parameters fetched through the base class. Next it resolves the base payment
 * method and the enabled terminal group from the database, and then the operator through empower.
 * Each failed lookup returns its own error code at once, and only a complete pass returns the
 * model with Code.SUCCESS.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.GiftsGroup;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.PayMode;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.SearchMealDetailOut;
import com.calnotor.business.javaPos.struct.posManager.request.OperUserIn;
import com.calnotor.business.javaPos.struct.posManager.response.OperUserOut;
import com.calnotor.business.model.Elecscalecoderule;
import com.calnotor.business.model.Paymentmethod;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.service.impl.InitializationSaleBSImpl;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.ReflectUtils;
import com.calnotor.business.util.TimeZoneUtil;
import com.calnotor.business.vo.GetFlowNoInVo;
import com.calnotor.business.microBase.ServiceSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitializationSaleBSImpl_MSR10_2 extends InitializationSaleBSImpl {
	
	private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl_MSR10_2.class);

	@Override
	public RespBase getFlowNo(ServiceSession session, GetFlowNoInVo in) {
		// A non-blank result becomes the argument of CODE_100001 and ends the call before any
		// lookup.
		String nullParam = ReflectUtils.checkNotNull(in);
		if(StringUtils.isNotBlank(nullParam)) {
			return Code.CODE_100001.getRespBase(new Object[] {nullParam});
		}
		//1.special
		String terminalNo = in.getTerminalNo();
		String terminalSno = in.getTerminalSno();
		String shopCode = in.getShopCode();
	    // This class does not override buildFlowNo, so the inherited one is used. The same value
	    // becomes both the order's flow number and the cache model's flow number.
	    String flowNo = buildFlowNo(in);
	    String obj = redisUtil.get(RedisKey.CACHEID+shopCode+in.getTerminalNo());
	    if(StringUtils.isEmpty(obj)) {
	    	// 缓存失效时按简版流程重建缓存后重新读取
	    	RespBase initResp = this.getFlowNoSmp(session, in);
	    	obj = redisUtil.get(RedisKey.CACHEID+shopCode+in.getTerminalNo());
	    	if(StringUtils.isEmpty(obj)) {
	    		return (null != initResp && 0 != initResp.getRetflag()) ? initResp : Code.CODE_100006.getRespBase(" Data ");
	    	}
	    }
	    ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
	    // This time zone is stored on the order and is later used to date the terminal serial when
	    // fphmMode is 1.
	    String timeZone = modeDetailsVo.getSysparainfo().getTimeZone();
		//2.common
		Order order = new Order();
		order.setOrderType(in.getOrderType());
		order.setTimeZone(timeZone);
		// Only the exact string "1" turns group buying on; null or any other value leaves the
		// order's default.
		if(null != in.getHasGroupBuy() && "1".equals(in.getHasGroupBuy())){
            order.setHasGroupBuy(true);
        }
		order.setConsumersData(new ConsumersData());
		order.setScheduleCode(in.getScheduleCode());
		order.setFlowNo(flowNo);
		// The YPOP bill number is the same as the flow number.
		order.setYpopBillNo(flowNo);
		order.setTerminalOperator(in.getTerminalOperator());
		order.setTerminalNo(terminalNo);
		order.setShopCode(shopCode);
		order.setTerminalSno(terminalSno);
		order.setSaleDate(in.getSaleDate());
		order.setChannel(in.getChannel());
		order.setShopId(0L);
		order.setShopName(in.getShopName());
		order.setErpCode(in.getErpCode());
		order.setLanguage(in.getLanguage());
		order.setEntId(in.getEntId());
		order.setPrecisionMode(in.getPrecisionMode());
		order.setPosType(in.getPosType());
		order.setDeleteNum(0);
		String syjdesc = modeDetailsVo.getSyjmain().getSyjdesc();
		if(StringUtils.isNotBlank(syjdesc)){
			order.setExtendFt4(syjdesc);
		}
        // A null stall code is stored as an empty string, so the order never carries null here.
        if(null == in.getStallCode()) {
        	order.setStallCode("");
        }else {
            order.setStallCode(in.getStallCode());
		}
        // The reason is copied only for return orders and only when it is present.
        if (SellType.ISBACK(order.getOrderType())) {
            if (null != in.getReason()) {
                order.setReason(in.getReason());
            }
        }
		SearchMealDetailOut mealDetail = new SearchMealDetailOut();
	    List<GiftsGroup> giftsGroup = new ArrayList<>();
	    List<Goods> choiceGiftsHavePrice = new ArrayList<>();
	    List<Goods> choiceGiftsHaveNoPrice = new ArrayList<>();
		CacheModel cacheModel = new CacheModel();
		cacheModel.setFlowNo(flowNo);
		cacheModel.setMealDetail(mealDetail);
		cacheModel.setGiftsGroup(giftsGroup);
		cacheModel.setChoiceGiftsHaveNoPrice(choiceGiftsHaveNoPrice);
		cacheModel.setChoiceGiftsHavePrice(choiceGiftsHavePrice);
		cacheModel.setErrCode("");
		// System parameters are fetched through the base class rather than read from the cached
		// mode details. They are attached to the order, and their sale limits are copied onto the
		// cache model.
		SysParaInfo sysPara = super.initSysParaInfo(session, in.getErpCode(),in.getShopCode(),in.getTerminalNo());
		order.setSysPara(sysPara);
		cacheModel.setMaxSaleGoodsQuantity(sysPara.getMaxSaleGoodsQuantity());
        cacheModel.setMaxSaleGoodsMoney(sysPara.getMaxSaleGoodsMoney());
        cacheModel.setMaxSaleGoodsMoney(sysPara.getMaxSaleGoodsMoney());
        cacheModel.setMaxSaleMoney(sysPara.getMaxSaleMoney());
        cacheModel.setMaxSalePayCount(sysPara.getMaxSalePayCount());
        // With fphmMode 1, a serial longer than six characters loses its first six, and the yyMMdd
        // date in the shop's time zone is prefixed. For example, "2401150042" becomes
        // "<yyMMdd>0042", while "123" stays whole and becomes "<yyMMdd>123".
        if (sysPara.getFphmMode() == 1){
            if (terminalSno.length() > 6){
                terminalSno = StringUtils.substring(terminalSno, 6);
            }
            SimpleDateFormat format= new SimpleDateFormat("yyMMdd");
            Date date = TimeZoneUtil.ConvertTimeByTimeZone(new Date(),timeZone,localcache);
            order.setTerminalSno(format.format(date)+terminalSno);
        }
		cacheModel.setOrder(order);
		//3.paymode
		if(StringUtils.isBlank(sysPara.getBasePaymentCode())){
			return Code.CODE_100020.getRespBase(new Object[]{});
		}
		if(sysPara.getMaxChangeValue()<0){
		    return Code.CODE_100021.getRespBase(new Object[]{});
        }
		String payCode = sysPara.getBasePaymentCode();
		Map<String, Object> map;
        map = new HashMap();
        map.put("payCode",payCode);
        map.put("erpCode",in.getErpCode());
		// Looks up the base payment method by pay code and ERP code; only the first match is used,
		// and no match gives CODE_100022.
		List<Paymentmethod> paymentmethodList = paymentmethodService.listByMap(map,"paymentmethod");
		if(ArrayUtils.isEmpty(paymentmethodList)){
			return Code.CODE_100022.getRespBase(new Object[]{});
		}
		Paymentmethod payMode = ArrayUtils.getFirstOne(paymentmethodList);
		PayMode cachePaymode = new PayMode();
		cachePaymode.setPayCode(payMode.getPayCode());
		cachePaymode.setPayName(payMode.getPayName());
        cachePaymode.setPayLevel(payMode.getPayLevel());
        cachePaymode.setParentCode(payMode.getParentCode());
        cachePaymode.setRoundType(payMode.getRoundType());
        // The rounding precision is stored as a string on the cached payment mode.
        cachePaymode.setRoundPrecision(payMode.getRoundPrecision().toString());
		cacheModel.setPayMode(cachePaymode);
		//4.syjmain 
		map = new HashMap();
		map.put("erpCode", in.getErpCode());
		map.put("mkt", in.getShopCode());
		map.put("syjh", in.getTerminalNo());
		if(null == modeDetailsVo.getSyjmain()) {
			return Code.CODE_100023.getRespBase(new Object[]{"Syjmain"});
		}
		Syjmain syjmain = modeDetailsVo.getSyjmain();

		// Only groups with status "1" qualify, and the first match for the terminal's group code
		// is used.
		map = new HashMap();
        map.put("erpCode", in.getErpCode());
        map.put("code", syjmain.getSyjgroup());
        map.put("statu", "1");// 流管群组统一启用状态
        List<Syjgroup> syjgroupList = syjGroupService.listByMap(map,"syjgroup");
        if (ArrayUtils.isEmpty(syjgroupList)) {
            return Code.CODE_100023.getRespBase(new Object[] { "Syjgroup" });
        }
        log.info("syjgroupList>>>{}", JSONObject.toJSON(syjgroupList));
        Syjgroup syjgroup = ArrayUtils.getFirstOne(syjgroupList);
		cacheModel.setSyjmain(syjmain);
        String ists = syjmain.getIsts();
        String isfantasy = syjmain.getIsfantasy();
        // Sets the group's source item from two terminal flags. If isfantasy is "Y", ists "Y"
        // gives "ALL", otherwise the terminal's syjgz is used, and the terminal's source items are
        // copied in either case. If isfantasy is not "Y", ists "Y" or a blank group source item
        // gives "ALL"; otherwise the group's value is kept and the terminal's source items are
        // copied.
        if("Y".equals(isfantasy)){
            if("Y".equals(ists)){
                syjgroup.setSourceitem("ALL");
            }else{
                syjgroup.setSourceitem(syjmain.getSyjgz());
            }
            syjgroup.setSourceitems(syjmain.getSourceitem());
        }else{
            if("Y".equals(ists)){
                syjgroup.setSourceitem("ALL");
            }else{
                if(StringUtils.isBlank(syjgroup.getSourceitem())){
                    syjgroup.setSourceitem("ALL");
                }else{
                    syjgroup.setSourceitems(syjmain.getSourceitem());
                }
            }
        }
        cacheModel.setSyjgroup(syjgroup);
		//5.operUser
		String cardnoString = in.getTerminalOperator();
		String grantFlag = "N";
		if(null != in.getAccreditNo() && in.getAccreditNo().length()>0 && !in.getAccreditNo().equals(in.getTerminalOperator())){
			cardnoString = in.getAccreditNo();
			grantFlag = "Y";
		}
		OperUser op = new OperUser();
		cacheModel.setCurGrant(op);
		cacheModel.setCurYyyInfo(new OperUser());
		OperUserIn posManagerOperUserIn = new OperUserIn();
		posManagerOperUserIn.setErpCode(in.getErpCode());
		posManagerOperUserIn.setCardno(cardnoString);
		posManagerOperUserIn.setMkt(in.getShopCode());
		posManagerOperUserIn.setFlag(grantFlag);
		posManagerOperUserIn.setSyjh(in.getTerminalNo());
		JSONObject response = empower(session,posManagerOperUserIn);
		// If the card-number lookup returns nothing, the same value is retried as a job number
		// with the card number cleared. If both lookups are empty, the call fails with
		// CODE_100023.
		if(null == response || response.size() == 0)
		{
			//按卡号未找到时改用工号查询
			posManagerOperUserIn.setCardno("");
			posManagerOperUserIn.setGh(cardnoString);
			response = empower(session,posManagerOperUserIn);
			if(null == response || response.size() == 0){
				return Code.CODE_100023.getRespBase(new Object[]{" operuser "});
			}
		}
		OperUserOut posManagerOperUserOut= JSONObject.parseObject(response.toJSONString(), OperUserOut.class);
		OperUser operUser = new OperUser(posManagerOperUserOut);
		cacheModel.setCurSyyInfo(operUser);
		if (SellType.ISBACK(order.getOrderType())) {
			if("Y".equals(response.getJSONObject("posrole").getString("privth"))){
				
			}
            // For return orders, the refund authorization card number is set to the resolved
            // operator's job number.
            order.setRefundAuthzCardNo((operUser.getGh()));
		}
		// The current grant is replaced by the resolved operator, so the blank OperUser set
		// earlier only holds the place until now. The order's job number comes from this operator.
		cacheModel.setCurGrant(cacheModel.getCurSyyInfo());
			
		order.setGh(cacheModel.getCurGrant().getGh());
		map = new HashMap();
		map.put("erpCode",in.getErpCode());
		map.put("mkt",shopCode);
		List<Elecscalecoderule> elecscalecoderuleList = new ArrayList<>();
		List<Elecscalecoderule> elecScaleCodeRules = new ArrayList<>();
		String codeRule = "0";
		if(ArrayUtils.isNotEmpty(modeDetailsVo.getElecscalecoderule())){
			Elecscalecoderule elecscalecoderule = ArrayUtils.getFirstOne(modeDetailsVo.getElecscalecoderule());
			elecscalecoderuleList.add(elecscalecoderule);
			elecScaleCodeRules = JSONArray.parseArray(JSONObject.toJSONString(elecscalecoderuleList),Elecscalecoderule.class);
		}
		// Fixed defaults: electronic code mode "6", promotion mode 1 and logistics mode 7.
		cacheModel.setEleCodeMode("6");
		cacheModel.setPopMode(1);
		cacheModel.getOrder().setLogisticsMode(7);
		// A requested promotion mode other than 1 overrides both the cache model and the order.
		// When the request asks for 1, the order's own promotion mode is not set here.
		if(in.getPopMode() != 1){
			cacheModel.setPopMode(in.getPopMode());
			cacheModel.getOrder().setPopMode(in.getPopMode());
		}
		return new RespBase(Code.SUCCESS,cacheModel);
	}

}
