/*
 * For orders whose type is "U", asks the remote card service for a rebate amount before totals are
 * computed and, when it is positive, replaces the cache model's gift groups with one group holding
 * one gift that carries that amount. When gifts are later chosen, choiceGifts finds each choice in
 * that group by code and copies its quantity and two info fields onto the matched gift. It then
 * sends the first matched gift's info and amount, with terminal and shop data from the order, to
 * the same remote service, and returns the cache model that service sends back. Other order types
 * use the base class, and both pay-discount hooks return the model unchanged.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Gift;
import com.calnotor.business.javaPos.struct.GiftTemp;
import com.calnotor.business.javaPos.struct.GiftsGroup;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.javaPos.struct.request.GetAliMzkGoodsIn;
import com.calnotor.business.service.MzkRemoteService;
import com.calnotor.business.service.cust.PromotionBaseServiceImpl;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalcPopSaleBSImpl_ZSCS extends PromotionBaseServiceImpl {

	private static final Logger log = LoggerFactory.getLogger(CalcPopSaleBSImpl_ZSCS.class);

	/**
	 * Both remote calls in this class, the rebate query and the sale-info request, go through this
	 * annotated field.
	 */
	@SoaAnnotation("/apiMzkRemoteService.do")
    public MzkRemoteService mzkRemoteService;

	@Override
	protected CacheModel workBeforeCountAll(CacheModel cacheModel) {
		// Only type "U" orders get a rebate lookup; other types are returned untouched.
		if ("U".equals(cacheModel.getOrder().getOrderType())) {
		    ResqVo resqVo = ResqVo.buildReqVo(cacheModel);
			RespBase respBase = mzkRemoteService.getAliGift(new ServiceSession(), resqVo);
	        log.info("售卡返利金额："+ respBase.getData());
			// The response data is cast to a double; a zero or negative amount leaves the existing
			// gift groups as they are.
			double cmoney = CastUtil.castDouble(respBase.getData());
	        // 构造1种返券
	        if (cmoney > 0) {
	        	GiftsGroup giftsGroup = new GiftsGroup();
	        	Gift gift = new Gift();
	        	gift.setMode("0");
	        	gift.setRelate("0");
	        	gift.setCode("0000001");
	        	gift.setName("储值卡返利" + cmoney + "元");
	        	gift.setCodeMode("0");
	        	gift.setPrcMode("0");
	        	gift.setBaseQty(1);
	        	gift.setLimitQty(1);
	        	gift.setMaxQty(1);
	        	gift.setGroup("1");
	        	gift.setPosMode(99);
	        	gift.setGiftMoney(cmoney);
	        	gift.setGuid(UUIDUtils.buildGuid());
	        	// The list is replaced, not appended to, so any groups already on the model are
	        	// dropped and the rebate group sits alone at index 0.
	        	cacheModel.setGiftsGroup(new ArrayList<>());
	        	giftsGroup.setGiftGroup(new ArrayList<>());
	        	giftsGroup.getGiftGroup().add(gift);
	        	// Id 1 matches the lookup in choiceGifts, which reads group n from index n-1 and
	        	// then checks that its id is n.
	        	giftsGroup.setGroupId(1);
	        	cacheModel.getGiftsGroup().add(giftsGroup);
	        	cacheModel.setCalcResult(4);
	        }
		}
		return cacheModel;
	}

	@Override
	protected CacheModel workBeforePayDisc2(CacheModel cacheModel, ServiceSession ss) {
		return cacheModel;
	}

	@Override
	protected CacheModel workBeforePayDisc1(CacheModel cacheModel, CountAllIn countAllIn, ServiceSession ss) {
		return cacheModel;
	}

	@Override
	public RespBase choiceGifts(ServiceSession ss, ResqVo resqVo, List<GiftTemp> choiceList, String fkcxs) {
		// Orders of any other type use the base selection logic.
		if (!"U".equals(resqVo.getCacheModel().getOrder().getOrderType())) {
			return super.choiceGifts(ss, resqVo, choiceList, fkcxs);
		}
		List<Gift> gifts = new ArrayList<>();
        CacheModel cacheModel = resqVo.getCacheModel();
        // Both choice lists start empty on every call, and this path adds nothing back to them.
        cacheModel.getChoiceGiftsHaveNoPrice().clear();
        cacheModel.getChoiceGiftsHavePrice().clear();
        for (GiftTemp gt : choiceList) {
        	Boolean err = true;
        	// Example: with one group, a choice with group id 2 fails here because 1 < 2, while
        	// group id 1 passes and reads index 0.
        	if (cacheModel.getGiftsGroup().size() < gt.getGroupId()) {
        		return Code.CODE_30050.getRespBase("传参有误，找不到对应分组，赠品code[ " + gt.getGoodsCode() + "]");
        	}
        	GiftsGroup giftGroup = cacheModel.getGiftsGroup().get(gt.getGroupId() - 1);
        	if (giftGroup.getGroupId() != gt.getGroupId()) {
        		return Code.CODE_30050.getRespBase("传参有误，分组ID错误，赠品code[" + gt.getGoodsCode() + "]");
        	}
			for (Gift gift : giftGroup.getGiftGroup()) {
	        	// Codes are compared without regard to case, and only the first matching gift in
	        	// the group is taken.
	        	if (gt.getGoodsCode().equalsIgnoreCase(gift.getCode())) {
	        		gift.setQty(gt.getQty());
	        		gift.setInfo1(gt.getInfo1());
	        		gift.setInfo2(gt.getInfo2());
	    			gifts.add(gift);
	    			err = false;
	    			break;
	    		}
			}
			// One unmatched code aborts the whole selection, though gifts matched earlier keep the
			// quantity and info already written onto them.
			if (err) {
				return Code.CODE_30050.getRespBase("赠品选择有误，赠品code[" + gt.getGoodsCode() + "]");
			}
        }
        // An empty choice list sends nothing and returns the model as it is.
        if (gifts.size() > 0) {
            GetAliMzkGoodsIn getAliMzkGoodsIn= new GetAliMzkGoodsIn();
            // Only the first chosen gift is sent: its info1 and info2 go out as track and check
            // code, with its gift money.
            getAliMzkGoodsIn.setTrack(gifts.get(0).getInfo1());
            getAliMzkGoodsIn.setCheckCode(gifts.get(0).getInfo2());
            getAliMzkGoodsIn.setFlowNo(cacheModel.getFlowNo());
            getAliMzkGoodsIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
            getAliMzkGoodsIn.setTerminalOperator(cacheModel.getOrder().getTerminalOperator());
            getAliMzkGoodsIn.setShopCode(cacheModel.getOrder().getShopCode());
            getAliMzkGoodsIn.setGiftMoney(gifts.get(0).getGiftMoney());
            ResqVo resqVoSale = ResqVo.buildReqVo(cacheModel, (JSONObject)JSONObject.toJSON(getAliMzkGoodsIn));
            RespBase respBase = mzkRemoteService.getAliMzkSaleInfo(new ServiceSession(), resqVoSale);
            // Any non-success flag from the remote call is handed straight back to the caller.
            if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            	return respBase;
            }
            // The reply's data is cast to ResqVo, and its cache model replaces the local one.
            cacheModel = ((ResqVo)respBase.getData()).getCacheModel();
        }
		resqVo.setCacheModel(cacheModel);
        return new RespBase(Code.SUCCESS, resqVo, "");
	}
}
