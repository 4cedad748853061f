/*
 * Adds a points campaign from an external CRM to the goods detail lookup. The parent query runs
 * first. Only when it succeeds and the request carries a non-empty cid does this class post the
 * goods code, store code, member id and order time to the point/campaignlist endpoint. It then
 * turns the campaign into a PopDetail, appends it to the first goods entry's promotion details and
 * writes the updated model back into the response JSON.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.kj.KjPointCampaignRes;
import com.calnotor.business.javaPos.struct.kj.KjcrmRespVo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GoodsSaleBSImpl_WFJ extends GoodsSaleBSImpl_WSLF {
    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl_WFJ.class);

    @Autowired
    private GlobalInfo globalInfo;

    @Override
    public RespBase<ResqVo> queryGoodsDetail(ServiceSession session, ResqVo vo) {
        // The parent result is computed first. It is returned untouched when it failed or when no
        // member id was supplied.
        RespBase<ResqVo> respBase = super.queryGoodsDetail(session, vo);

        JSONObject vojson = vo.getJsonObject();
        // isNotEmpty also rejects a null value, so a present but blank cid skips the CRM call.
        if (respBase.getRetflag() == Code.SUCCESS.getIndex()&&vojson.containsKey("cid")&& StringUtils.isNotEmpty(vojson.getString("cid"))){

            JSONObject in = new JSONObject();
            in.put("GoodsCode",vojson.getString("barNo")); //商品编号  必填
            in.put("StoreCode",vojson.getString("shopCode")); //门店编号 必填
            in.put("CID",vojson.getString("cid"));//会员卡号(CID)   非必填
            LocalDateTime localDateTime = LocalDateTime.now();
            String datetime = localDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            // A non-empty queryTime from the request is used as is. Otherwise the current local
            // time is formatted as yyyy-MM-dd HH:mm:ss.
            in.put("OrderTime",StringUtils.isEmpty(vojson.getString("queryTime")) ? datetime :vojson.getString("queryTime")); //订单时间     必填
            String token= "";
            ServiceResponse response = httpUtils.doKJcrmPost(globalInfo.kjurl, "point/campaignlist", session, in.toJSONString(), KjcrmRespVo.class, "凯捷CRM", "查价查询商品积分活动", token);
            // Any return code other than "0" replaces the parent's successful result with a
            // CODE_20101 failure that carries the CRM response data.
            if(!response.getReturncode().equals("0")){
                return Code.CODE_20101.getRespBase("查价查询会员积分活动失败："+response.getData());
            }
            KjcrmRespVo kjcrmRespVo = (KjcrmRespVo)response.getData();
            // The CRM wrapper's nested data is converted separately into the campaign structure.
            KjPointCampaignRes kjPointCampaignRes = JSON.toJavaObject(kjcrmRespVo.getData(),KjPointCampaignRes.class);


            ResqVo resqVo=respBase.getData();
            // The response JSON is converted into BaseOutModel so the goods list can be edited as
            // typed objects.
            BaseOutModel baseOutModel = JSON.toJavaObject(resqVo.getJsonObject(),BaseOutModel.class);
            List<GoodsForPos> goodsList = baseOutModel.getOrder().getGoodsList();
            PopDetail popInfo = new PopDetail();
            popInfo.setPopDescribe(kjPointCampaignRes.getRuleDescribe());
            popInfo.setStaDate(kjPointCampaignRes.getStartTime());
            popInfo.setEndDate(kjPointCampaignRes.getEndTime());
            popInfo.setPopEventScdName(kjPointCampaignRes.getName());
            popInfo.setPopEventBillType(String.valueOf(kjPointCampaignRes.getType()));
            // Expects at least one goods entry with a non-null detail list. Only the first entry
            // gets the campaign.
            goodsList.get(0).getPopDetails().add(popInfo);
            // putAll overwrites the matching keys of the existing response JSON with the converted
            // model, so the appended detail reaches the caller. Keys the model does not produce
            // are kept.
            resqVo.getJsonObject().putAll((JSONObject) JSON.toJSON(baseOutModel));
        }
        return respBase ;
    }
}
