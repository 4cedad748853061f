/*
 * Handles member login and member cancel for a cashier order, and adds a coupon-selling flow for
 * orders of type "Y1". For ordinary sales it defers to the inherited logic and returns that result
 * as is. For a coupon-sale order with no CalcMode, it asks the promotion centre which coupons can
 * be bought and stores them on the cached order. With CalcMode "10000", it turns the first chosen
 * coupon into a single goods line and recalculates the order. The cached CacheModel carried by the
 * request is the shared state that each path reads and writes.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponBuyQueryOut;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 收银新增券售卖,重写promotionVipLogin方法
 */
public class VipSaleBSImpl_XJHJ extends VipSaleBSImpl_WSLF {

    private static final Logger log = LoggerFactory.getLogger(VipSaleBSImpl_XJHJ.class);

    /**
     * Remote service reached through the SOA path in the annotation; used only to look up the
     * counter (柜组) name of agreement coupons.
     */
    @SoaAnnotation("/apiFunctionRemoteService.do")
    private FunctionRemoteService functionRemoteService;

    /**
     * Method name passed to the promotion-centre HTTP call that lists coupons on sale offline.
     */
    public static final String COUPONQUERY_METHOD = "calnotor.omp.activities.getlistoffline";// 优惠查询

    /**
     * 会员登录/取消会员，卖券场景下查询可买券列表或按所选券生成商品
     *
     * CalcMode=10000 入参示例：
     * {"cardNo":"2222222222","queryBuyCouponList":[{"cash":1.0,"faceValue":1.0,"couponDesc":"15待1/张","couponExp":"455231622:2021-11-01","couponName":"【专用】20-6","couponRule":"15待1/张","couponType":"0","eventExpDate":"2020-12-31","eventId":11545,"totnum":999999,"couponCode":"2013410261","eventTypeCode":"2","operType":"9","pos":0,"qty":1.0,"restNumDay":999999}],"shopCode":"32","cardType":"0","erpCode":"3202","printData":"","effectiveConfirm":true,"systemVersion":"4.0","calcKit":"00000000","oriFlowNo":"","CalcMode":"10000","transmit_str":{"flag":"Z1","cludeOutFlag":"Y","cludeAutoFlag":"Y"}}
     * queryBuyCouponList 参数定义
     * cash:券售价
     * couponCode:购物券条码
     * faceValue:券面值
     * eventId:查券返回的活动ID
     * couponGroup:5:协议券（需输入柜组）
     * restNumDay:剩余可用数量
     * eventExpDate:活动结束日期
     * totnum:限购数量
     * couponType:券种类操作
     * couponName:券名称
     * qty:买券数量
     *
     * @param session
     * @param rvo
     * @param paramsObject
     * @return
     */

    @Override
    public RespBase promotionVipLogin(ServiceSession session, ResqVo rvo, JSONObject paramsObject){
        // Every path below reads or mutates this cached order, so a missing cache is rejected
        // before any other work, echoing flow_no in the error.
        CacheModel cacheModelold = rvo.getCacheModel(); //取缓存
        if (cacheModelold == null) {
            return Code.CODE_60.getRespBase(new Object[] { paramsObject.getString("flow_no") });
        }
        CacheModel cacheModel = null;
        RespBase resp = null;
        // A coupon-sale order with an empty custNo is treated as a member cancel: the inherited
        // login logic is skipped and a success response is built around the unchanged cached
        // model.
        if((cacheModelold != null) && (cacheModelold.getOrder() != null) && ("Y1".equals(cacheModelold.getOrder().getOrderType())) && (StringUtils.isEmpty(paramsObject.getString("custNo")))) {
            //如果是卖券场景，并且是取消会员，则不取调用super的promotionVipLogin，下面处理
            cacheModel = cacheModelold;
            resp = new RespBase();
            resp.setRetflag(0);
            resp.setData(cacheModel);
        }else{
            //是否是登录
            resp = super.promotionVipLogin(session, rvo, paramsObject);
            // An inherited failure is returned directly, so the coupon handling below only runs
            // after a successful login.
            if (resp.getRetflag() != Code.SUCCESS.getIndex()) {
                return resp;
            } else {
                // Once the superclass succeeds, only "Y1" orders continue; ordinary sales keep the
                // superclass response untouched.
                if((cacheModelold == null) || (cacheModelold.getOrder() == null) || (!("Y1".equals(cacheModelold.getOrder().getOrderType())))) {
                    //如果是普通销售，则直接返回
                    return resp;
                }
            }
        }
        // In the cancel path this is the cached model itself; in the login path it is whatever
        // model the superclass put in the response.
        cacheModel = (CacheModel) resp.getData();
        if (paramsObject.containsKey("CalcMode")){
            // "10000" is the only CalcMode value accepted; any other value returns an error.
            if ("10000".equals(paramsObject.getString("CalcMode"))) {
                if (!paramsObject.containsKey("queryBuyCouponList")) {
                    return Code.CODE_64.getRespBase(new Object[]{"queryBuyCouponList未传入"});
                }
                JSONArray queryBuyCouponList = paramsObject.getJSONArray("queryBuyCouponList");
                if (queryBuyCouponList.size()==0) {
                    return Code.CODE_64.getRespBase(new Object[]{"queryBuyCouponList未传入选择的券"});
                }
                // Only the first element of the list is used; any further selections are ignored.
                Coupon selCoupon = JSON.parseObject(queryBuyCouponList.getJSONObject(0).toJSONString(), Coupon.class);
                //限量不为0的时候，需要校验买券数量是否超过限量
                if (selCoupon.getQty() <= 0) {
                    return Code.CODE_64.getRespBase(new Object[]{"买券数量不可为0"});
                }else if ((selCoupon.getRestNumDay() > 0) && (ManipulatePrecision.doubleCompare(selCoupon.getQty(), selCoupon.getRestNumDay(), 4) > 0)) {
                    return Code.CODE_64.getRespBase(new Object[]{"买券数量不可超过限量" + selCoupon.getRestNumDay()});
                } else if (cacheModel.getGoodsList().size() > 0) {
                    //校验是否已经存在券列表.限制只能买一种券
                    return Code.CODE_64.getRespBase(new Object[]{"只可买一种券"});
                }
                //如果是协议券，需要根据柜组好查询柜组名称，并赋值
                String orgName = "";
                // Coupon group "5" marks an agreement coupon; its media field carries the counter
                // code and must be present.
                if ("5".equals(selCoupon.getCouponGroup())){
                    if (StringUtils.isEmpty(selCoupon.getMedia())) {
                        return Code.CODE_64.getRespBase(new Object[]{"该券必须输入柜组"});
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", 1);
                    jsonObject.put("shopCode", paramsObject.getString("shopCode"));
                    jsonObject.put("erpCode", paramsObject.getString("erpCode"));
                    jsonObject.put("orgCode", selCoupon.getMedia());
                    List saleorg = new ArrayList();
                    // Any exception from the lookup is swallowed and saleorg keeps its empty list,
                    // so a failed call is reported the same way as an unknown counter.
                    try {
                        saleorg = functionRemoteService.getSaleorg(jsonObject);
                    }catch (Exception e) {
                    }
                    if ((null == saleorg) || (saleorg.size()==0)) {
                        return Code.CODE_64.getRespBase(new Object[]{"输入的柜组无效"});
                    }
                    // Only the first matching row is read; if it has no orgName, the name stays
                    // empty rather than failing.
                    if (((HashMap) saleorg.get(0)).containsKey("orgName")) {
                        orgName = ((HashMap) saleorg.get(0)).get("orgName").toString();
                    }
                }

                //处理商品信息
                Goods goods = new Goods();
                String guid = UUIDUtils.buildGuid();
                goods.setGuid(guid);
                goods.setFlowNo(cacheModel.getFlowNo());
                // The coupon's fields are mapped onto goods fields: couponType goes into orgCode,
                // the event code into categoryCode, the event id (srcAcctno) into barNo and
                // goodsCode, and the coupon code (account) into skuId and goodsNo.
                goods.setOrgCode(selCoupon.getCouponType());
                goods.setCategoryCode(selCoupon.getCouponEventScd());//活动编码
                goods.setArtCode("");
                goods.setBrandCode("");
                goods.setGoodsUid("");
                goods.setBrandName("");
                goods.setSaleUnit("");
                goods.setPartsNum(1.0D);
                goods.setPcs(0);
                goods.setEscaleFlag("N");
                goods.setMinDiscount(1);
                // The coupon's cash price is used as list, sale, real-sale, member and minimum
                // price, so member pricing cannot change it.
                goods.setMinSalePrice(selCoupon.getCash());
                goods.setGoodsName(selCoupon.getCouponName());
                goods.setGoodsType("0");
                goods.setBarNo(String.valueOf(selCoupon.getSrcAcctno()));
                goods.setGoodsCode(String.valueOf(selCoupon.getSrcAcctno()));
                goods.setListPrice(selCoupon.getCash());
                goods.setSalePrice(selCoupon.getCash());
                goods.setRealSalePrice(selCoupon.getCash());
                goods.setMemberPrice(selCoupon.getCash());
                goods.setOutputTax(0.00);
                goods.setSkuId(selCoupon.getAccount());//售卖的券码
                goods.setQty(selCoupon.getQty());
                // Sale value is price times quantity rounded to two decimals, for example cash 1.0
                // and qty 3 gives 3.00; saleAmount then subtracts whatever discount the new Goods
                // already holds.
                goods.setSaleValue(ManipulatePrecision.doubleConvert(goods.getSalePrice() * goods.getQty(), 2, 1));
                goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
                goods.setControlFlag(false);
                goods.setRecycleFee(0.0D);
                goods.setPrtDuplFlag(false);
                goods.setProcessFlag(0);
                goods.setGbmanamode("4");
                goods.setSaleSpec("");
                goods.setIsExcessSale(0);
                // Stock is the coupon's remaining limit when it is nonzero, otherwise the
                // order-wide maximum sale quantity, for example restNumDay 0 with a cache maximum
                // of 99 gives stock 99.
                if (selCoupon.getRestNumDay() != 0) {
                    goods.setStock(selCoupon.getRestNumDay());//限购数量
                } else {
                    goods.setStock(cacheModel.getMaxSaleGoodsQuantity());//最大销售数量
                }
                goods.setParentGoodsCode("");
                goods.setIsWeight("N");
                goods.setOrgName("");
                goods.setCategoryName("");
                // For agreement coupons, orgName holds the counter code and categoryName holds the
                // looked-up counter name, and extendFt3 flags the line "Y"; all other coupons get
                // "N".
                if ("5".equals(selCoupon.getCouponGroup())){
                    goods.setOrgName(selCoupon.getMedia());
                    goods.setCategoryName(orgName);
                    goods.setExtendFt3("Y");//协议券标识
                }else {
                    goods.setExtendFt3("N");//协议券标识
                }
                goods.setBrandName("");
                goods.setArtNo("");
                goods.setOperateFlag(0);
                goods.setJdcouponAmount("0");
                goods.setGoodsNo(selCoupon.getAccount());
                // The list was checked to be empty above, so flowId is always 1 here, and the list
                // is then replaced by a new one holding only this line.
                goods.setFlowId(cacheModel.getGoodsList().size() + 1);
                List<Goods> goodsList = new ArrayList<>();
                goodsList.add(goods);
                cacheModel.setGoodsList(goodsList);
                // The inherited four-argument form is used to recalculate the order after the
                // goods line is attached.
                cacheModel = calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, rvo);
                Double totalQty = goods.getQty();
                // Order quantity is the coupon line's quantity truncated to an int, so qty 2.7
                // would be stored as 2.
                cacheModel.getOrder().setQty(totalQty.intValue());
                resp.setData(cacheModel);
                return resp;
            } else {
                return Code.CODE_64.getRespBase(new Object[]{"CalcMode传入错误"});
            }
        } else {//默认是会员登录
            //查询可买券列表
            ConsumersData custData = cacheModel.getOrder().getConsumersData();
            //查询
            JSONObject jsonPra = new JSONObject();
            // event_type_code "1" asks for coupons that can be bought; cid is sent empty when no
            // member id is on the order, so the query also runs without a member.
            jsonPra.put("channel_id", cacheModel.getOrder().getChannel());
            jsonPra.put("event_type_code", "1"); //1：可购买的优惠券：2：可兑换的优惠券：3：可兑换的奖品
            jsonPra.put("market", cacheModel.getOrder().getShopCode());
            if ((custData != null) && (StringUtils.isNotEmpty(custData.getConsumersId()))) {
                jsonPra.put("cid", custData.getConsumersId());
            } else {
                jsonPra.put("cid", "");
            }
            jsonPra.put("ctype", "01");

            String inParams = jsonPra.toJSONString();
            ServiceResponse respQueryList = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION_ACTIVITY,
                    COUPONQUERY_METHOD, session, inParams, null, "营销中心", "买券查询列表");
            //接口请求失败
            if (!"0".equals(respQueryList.getReturncode())) {
                return new RespBase(-1, respQueryList.getReturncode(), JSONObject.toJSONString(respQueryList.getData()));
            }
            JSONObject obj = (JSONObject) respQueryList.getData();
            // Each entry of the remote "datalist" array is bound to CouponBuyQueryOut before being
            // converted into a Coupon for the cashier front end.
            List<CouponBuyQueryOut> buyCouponList = JSON.parseArray(obj.getJSONArray("datalist").toJSONString(), CouponBuyQueryOut.class);
            //有可买项目时转换为券列表
            if (CollectionUtils.isNotEmpty(buyCouponList)) {
                List<Coupon> couponList = new ArrayList<Coupon>(buyCouponList.size());
                Coupon coupon = null;
                for (CouponBuyQueryOut c : buyCouponList) {
                    coupon = new Coupon();
                    coupon.setGuid(UUIDUtils.buildGuid());
                    coupon.setCash(c.getCash());
                    coupon.setCouponDesc(c.getCouponDesc());
                    coupon.setCouponExp(c.getCouponExp());
                    coupon.setCouponName(c.getCouponName());
                    coupon.setRestNumDay(c.getRestNumDay());
                    coupon.setFaceValue(c.getFaceValue());
                    // Field mapping between the two shapes: eventExpDate goes into expDate,
                    // couponCode into account, eventId into srcAcctno, eventCode into
                    // couponEventScd, promotionType into couponType, and useScope into
                    // couponGroup.
                    coupon.setExpDate(c.getEventExpDate());
                    coupon.setAccount(c.getCouponCode());
                    coupon.setSrcAcctno(c.getEventId());
                    coupon.setTotnum(c.getTotnum());
                    coupon.setCouponRule(c.getCouponRule());
                    coupon.setCouponEventScd(c.getEventCode());
                    coupon.setCouponType(c.getPromotionType());
                    coupon.setCouponGroup(c.getUseScope());
                    couponList.add(coupon);
                }
                cacheModelold.setQueryBuyCouponList(couponList);
                // calcResult 10000 lets the front end recognise that a purchasable-coupon list
                // came back and that it should reply with CalcMode "10000".
                cacheModelold.setCalcResult(10000);//设置消息代码方便前台识别
            } else {
                return Code.CODE_64.getRespBase(new Object[]{"没有查到可买券列表"});
            }
        }

        // Both the cancel path and the coupon-query path end here and return the cached model.
        resp.setData(cacheModelold);
        return resp;
    }
    /* ************************************************************************************************************************
     * 方法介绍：  卡券会员登录\取消后需要的处理
     ************************************************************************************************************************ */
    @Override
    public CacheModel calcAfterMemberLoginOrCancel(CacheModel cacheModel, JSONObject paramsObject, ServiceSession session, ResqVo rvo,boolean isMember) {

        //先调用集团的该方法
        CacheModel cacheModel1 = super.calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, rvo, isMember);
        if (SellType.ISCOUPON(cacheModel1.getOrder().getOrderType())){
            posLogicCompoment.calcOrderAmount(cacheModel1);
        }
        return cacheModel1;
    }
}
