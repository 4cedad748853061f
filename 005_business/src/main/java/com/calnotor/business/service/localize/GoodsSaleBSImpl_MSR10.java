/*
 * Loads a group-buy order into the sale cache. getGroupInfo checks the request and the cache,
 * empties the basket and fetches an access token with the configured credentials. It then asks the
 * remote group service for the order's lines by shop code and group number. getGroupDetail
 * resolves each returned line to a product, prices it at the line's promotion price and appends it
 * to the cached goods list, then re-runs the whole basket through calcPopRemoteService.
 * getGroupDetail reports failure through the cache model's errCode and errMsg instead of throwing,
 * and on success getGroupInfo locks the order for editing and returns it converted for the caller.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.myshopr10.LsGroupRes;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.util.HttpClientUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc : 该类是自定义接口实现类，若接口方法有同名 直接替换父类
 **/
public class GoodsSaleBSImpl_MSR10 extends GoodsSaleBSImpl_WSLF {
    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl_MSR10.class);

    /**
     * Method names for the remote calls: GETTOKEN is appended to the group URL as the method query
     * parameter, and GETGROUPINFO is passed to the group post call.
     */
    public static String GETGROUPINFO = "myshop.groupguy.getdata";
    public static String GETTOKEN = "auth.token.create";

    /**
     * Used in getGroupDetail to recalculate promotions for the whole basket once all group lines
     * have been added.
     */
    @SoaAnnotation("/apiCalcPopRemoteService.do")
    public CalcPopRemoteService calcPopRemoteService;

    @Override
    public RespBase getGroupInfo(ServiceSession session, ResqVo vo, JSONObject paramsObject) {

        //前置条件:获取团购单号
        if (!paramsObject.containsKey("groupnum")|| paramsObject.getString("groupnum").isEmpty())
            return new RespBase(Code.CODE_20100.getIndex(),"团购入参必须包含参数[团购单号]");

        // Every later step reads and writes this cached model, so a missing cache ends the request
        // before any remote call is made.
        CacheModel cacheModel = vo.getCacheModel();
        if(cacheModel == null){
            //当前无缓存数据，缓存已失效
            return new RespBase(Code.CODE_60.getIndex(),"缓存已失效");
        }

        //若已存在商品，则清空
        if (cacheModel.getGoodsList()!=null && cacheModel.getGoodsList().size()>0){
            // Emptying the basket means getGroupDetail sees an empty list and resets the sale
            // date, so the goods end up holding only the group order's lines.
            cacheModel.getGoodsList().clear();
        }

        ServiceResponse response = null;
        String token = "";
        String groupnum = paramsObject.getString("groupnum");

        try{
            //获取token后查询团购单信息
              JSONObject tokenObj = new JSONObject();
              // The token request sends the user code and password held in GlobalInfo as a JSON
              // body.
              tokenObj.put("usercode",GlobalInfo.getMyshopTokenUseName());
              tokenObj.put("password",GlobalInfo.getMyshopTokenPassWord());

              log.info("校验许可证开始:{}", tokenObj.getString("usercode"));
              String res = HttpClientUtil.postJson(GlobalInfo.getMyShopGroupUrl()+"?method="+GETTOKEN, tokenObj.toJSONString());
              log.info("校验许可证返回:{}",res);
              if (StringUtils.isNotBlank(res)){
                  JSONObject jsonResponse = JSONObject.parseObject(res);
                  // A token is taken only when returncode is the string "0", from
                  // data.access_token. Any other reply, or a blank body, leaves token empty and
                  // ends the request with CODE_20104.
                  if ("0".equals(jsonResponse.getString("returncode"))) {
                      token = jsonResponse.getJSONObject("data").getString("access_token");
                  }
              }
            if (StringUtils.isBlank(token)) return new RespBase(Code.CODE_20104.getIndex(),"团购交易未获取到token");
            JSONObject groupDataIn = new JSONObject();
            // The group order is looked up by the cached order's shop code as mkt and the caller's
            // group number as sheetid.
            groupDataIn.put("mkt", cacheModel.getOrder().getShopCode());
            groupDataIn.put("sheetid", groupnum);
            log.info("团购单详情请求中台  入参 ==>{}", groupDataIn);
            response = httpUtils.doMyshopPost(restTemplate,HttpUtils.RemoteService.MYSHOPGROUP,GETGROUPINFO,session,groupDataIn.toJSONString(),
                    null,"myShop团购","查询团购单",token);
            log.info("团购单详情请求中台  返回 ==>{}",JSON.toJSONString(response));
            JSONArray groupRes = null;
            // A non-"0" returncode is passed back as CODE_20104, with the text of the response
            // data as the message.
            if (!"0".equals(response.getReturncode())){
               return new RespBase(Code.CODE_20104.getIndex(),response.getData().toString());
            }

            // The response data is serialized and parsed back as a JSON array, one element per
            // group order line. An empty array skips getGroupDetail and still marks the order as a
            // group buy.
            groupRes = JSONArray.parseArray(JSON.toJSONString(response.getData()));

            //新增团购商品
            if (null != groupRes && groupRes.size() > 0){
                log.info("调出团购商品");
                cacheModel = getGroupDetail(session,cacheModel, groupRes);
                // getGroupDetail signals failure only through errCode, so a non-blank code here
                // turns into CODE_64 carrying the code and message.
                if (StringUtils.isNotBlank(cacheModel.getErrCode())){
                    return Code.CODE_64.getRespBase(new Object[]{cacheModel.getErrCode(), cacheModel.getErrMsg()});
                }
            }
            Order order = cacheModel.getOrder();
            // The order is marked as holding a group buy and its goods are locked against editing.
            // The group number is stored both as the sheet number and as the group-buy number.
            order.setHasGroupBuy(true); //已调出团购商品
            order.setAllowEditGoods(false);
            order.setIdSheetNo(groupnum);
            order.setGroupBuyNumber(groupnum);
            cacheModel.setOrder(order);

            vo.setCacheModel(cacheModel);
            log.info("电子单添加商品end");
        }catch (Exception e){
            log.error("团购单异常",e);
            // Any exception in the token, lookup or detail steps is returned as CODE_20104 with
            // the exception's message. The cached model may already be partly changed when this
            // happens.
            return new RespBase(Code.CODE_20104.getIndex(),e.getLocalizedMessage());
        }
        //返回结果
        BaseOutModel out = new BaseOutModel();
        // The response carries the order converted by the inherited orderTransfer from the updated
        // cache model, placed in the vo as a JSON object.
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));

        vo.setJsonObject((JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS,vo);
    }


    /**
     * 团购信息复制商品
     */
    public CacheModel getGroupDetail(ServiceSession session, CacheModel cacheModel, JSONArray groupRes) {
          log.info("团购复制商品-start");
          // Terminal settings are read from Redis under RedisKey.CACHEID followed by the market
          // and terminal number. The CMJY value goes to every product lookup, and the syspara list
          // goes to changeSaleDate.
          String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getSyjmain().getMkt() + cacheModel.getSyjmain().getSyjh());
          ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj,ModeDetailsVo.class);
          String cmjy = modeDetailsVo.getSysparaValue("CMJY");
          List<Syspara> syspara = modeDetailsVo.getSyspara();
          //设置最开始的销售日期
          if(null == cacheModel.getGoodsList() || cacheModel.getGoodsList().size() == 0) {
              LocalDateTime dateTime = LocalDateTime.now();
              DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
              String nowDateTime = dateTime.format(df).toString();
              cacheModel.getOrder().setSaleDate(nowDateTime);          //order
              cacheModel = changeSaleDate(cacheModel, syspara);
          }
          Order order = cacheModel.getOrder();
          // Gathers the guid of every line added in this call, one per group line.
          ArrayList<String> guidList = new ArrayList<>();
          try{
              //执行商品入篮的操作
              String guestid = "";
              String guestname = "";
              // Each element is re-serialized and parsed as an LsGroupRes. Its barcode drives the
              // product lookup, and its quantity, promotion price, goods id and guest fields fill
              // the new line.
              if (null != groupRes && groupRes.size() > 0) {
                  log.info("调出团购商品");
                  for (Object resObj : groupRes) {
                      log.info(JSONObject.toJSONString(resObj));
                      LsGroupRes lsGroupRes = JSON.parseObject(JSONObject.toJSONString(resObj), LsGroupRes.class);
                      log.info(" 前："+ JSONObject.toJSONString(cacheModel.getGoodsList().size()));
                      guestid = lsGroupRes.getGuestid();
                      guestname = lsGroupRes.getGuestname();
                      //从接口中获取商品信息
                      Goods goods = new Goods();
                      GoodsInfo goodsInfo = null;
                      GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn(); //商品实体
                      List<GoodsInfo> goodsInfos = null;
                      //从后台查询商品信息
                      boolean isNeedFindMdm = true;
                      int priceMode = 0;
                      String originalBarNo = lsGroupRes.getBarcodeid(); //原条形码
                      int disMode = 0; //0:按原价判断   1:按成交价判断
                      double disValue = 0.00; //折扣率
                      String serchType = "1";
                      //对传入商品信息重新赋值
                      getGoodsDetailIn.setEntId(session.getEnt_id()); //主体
                      getGoodsDetailIn.setShopCode(order.getShopCode()); //商店
                      getGoodsDetailIn.setTerminalNo(order.getTerminalNo()); //机号
                      getGoodsDetailIn.setCode(lsGroupRes.getBarcodeid());
                      getGoodsDetailIn.setSearchType(serchType); //默认传1
                      //ERPCODE
                      getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
                      if (isNeedFindMdm) {
                          goodsInfos = GetGoodsInfo(getGoodsDetailIn, session,cmjy);
                          //若商品不存在，则按照商品长度对商品进行补位查询
                          if (null == goodsInfos || goodsInfos.size()==0) {
                              // disValue is still 0.00 at this point, so this branch runs only
                              // when the code already has 13 or more characters. Such a code gets
                              // no padded retry and fails at once with error 20087.
                              if(disValue != 0 || getGoodsDetailIn.getCode().length()>=13){
                                  cacheModel.setErrCode("20087");
                                  cacheModel.setErrMsg("未查找到该商品");
                                  return cacheModel;
                              }
                              // Shorter codes are retried once after Convert.padLeft with '0' and
                              // 13. If that lookup is also empty, the whole load stops with 20087,
                              // and lines added before it stay in the list.
                              getGoodsDetailIn.setCode(Convert.padLeft(getGoodsDetailIn.getCode(),'0',13));
                              goodsInfos = GetGoodsInfo(getGoodsDetailIn, session,cmjy);
                              if (null == goodsInfos || goodsInfos.size()==0) {
                                  //如果商品不存在，直接跳出
                                  cacheModel.setErrCode("20087");
                                  cacheModel.setErrMsg("未查找到该商品");
                                  return cacheModel;
                              }
                          }
                      }
                      //若主数据库没有包含该商品，不给设置商品
                      if (goodsInfos.size() <= 0 ) {
                          //如果商品不存在，直接跳出
                          cacheModel.setErrCode("20104");
                          cacheModel.setErrMsg("请求主数据中心查询商品信息失败");
                          return cacheModel;
                      }
                      //取第一个商品
                      goodsInfo = goodsInfos.get(0);
                      goodsInfo.fixGoodsInfoStr();
                      //海鲜商品
                      goods.setEscaleFlag("N");
                      goodsInfo.setEscaleFlag(0);
                      // The group line's quantity is passed in with the product data when the
                      // Goods is filled.
                      goodsTransfer.transferGoodsInfoToGoods(goodsInfo, goods,lsGroupRes.getQty());
                      //给商品数据新增guid
                      String guid = UUIDUtils.buildGuid();
                      guidList.add(guid);
                      goods.setGuid(guid); //guid设置
                      goods.setGoodsNo(originalBarNo);
                      //当前流水大小+1
                      goods.setFlowId(cacheModel.getGoodsList().size() + 1);
                      goods.setFlowNo(cacheModel.getFlowNo());

                      goods.setGoodsNo(lsGroupRes.getGoodsid());
                      goods.setColourCode(lsGroupRes.getGuestid());
                      goods.setColourName(lsGroupRes.getGuestname());
                      //商品零售价
                      goods.setSalePrice(ManipulatePrecision.getDetailOverFlow(lsGroupRes.getPromprice(),goods.getPrcutMode()));
                      //计算商品金额
                      if(!"Y".equals(goods.getEscaleFlag())){
                          // For example, qty 2 at price 9.5 gives 19.0 before rounding under
                          // prcutMode.
                          goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(goods.getQty() * goods.getSalePrice(), goods.getPrcutMode()));
                      }else{
                          //海鲜秤商品
                          goods.setQty(ManipulatePrecision.doubleConvert(goods.getEWCCodeAmount() / goods.getSalePrice(), 4, 1));
                          goods.setQtyrecalc(0);
                          goods.setSaleValue(goods.getEWCCodeAmount());
                          goods.setPopDiscountValue(0.00);
                      }
                      //------------------------初始化商品折扣金额
                      goods.setTempZkl(100);
                      goods.setDiscAmount(0.00);
                      goods.setTempZkDiscount(0.00);
                      goods.setTempZrDiscount(0.00);
                      goods.setTempZzkDiscount(0.00);
                      goods.setTempZzrDiscount(0.00);
                      goods.setFixedDiscountValue(0.00);
                      //初始化折让金额
                      goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
                      goods.setPopDiscountValue(0);
                      goods.getPopDetailsInfo().clear();
                      goods.setTotalDiscountValue(CountZZK.getZZK(goods));
                      // The real total discount is the total discount minus noDisAmountValue,
                      // passed through doubleConvert.
                      goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue()-goods.getNoDisAmountValue()));
                      //计算商品实际交易收款金额
                      goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
                      //添加序号信息
                      goods.setFlowId(cacheModel.getGoodsList().size() + 1);
                      cacheModel.getGoodsList().add(goods);
                      log.info(" 中："+ JSONObject.toJSONString(cacheModel.getGoodsList().size()));
                  }
              }
              // guestid and guestname are overwritten on each loop pass, so the order takes the
              // guest of the last group line, or empty strings when there were no lines.
              order.setGroupBuyerCode(guestid); //团购客户代码
              order.setGroupBuyerName(guestname);//团购客户名称

              JSONObject paramsObject = new JSONObject();
              paramsObject.put("calcMode","0");
              paramsObject.put("count",cacheModel.getGoodsList().size());
              paramsObject.put("qty",cacheModel.getGoodsList().size());
              paramsObject.put("guidList",guidList);
              // Promotions are recalculated over the whole cached model. A non-zero retflag
              // becomes errCode "-1", with the returned data's text as the message.
              RespBase<CacheModel> respBase = calcPopRemoteService.calcSinglePopAll(session,"0",cacheModel,false); //算价后的vo模型
              if(respBase.getRetflag() != 0){
                  //缓存中数据有异常
                  cacheModel.setErrCode("-1");
                  cacheModel.setErrMsg(((CacheModel) respBase.getData()).toString());
                  return cacheModel;
              }
              // The recalculated model replaces the local one and is what the caller receives.
              cacheModel = respBase.getData();

              log.info("重算改价金额-end");
              return cacheModel;
          }catch (Exception e){
              // Any exception while adding lines or recalculating is reported to the caller as
              // errCode "-1" on the model it passed in, not thrown.
              log.error("团购调出异常{}",e);
              cacheModel.setErrMsg("团购调出异常");
              cacheModel.setErrCode("-1");
              return cacheModel;
          }
    }
}
