/*
 * Calculates promotions, returns and rounding for a point-of-sale order held in a CacheModel. Each
 * public method takes the model from the request, hands it to the promotion services and the POS
 * logic component, and reads the model's calcResult, where -1 means failure with errCode and
 * errMsg. It then wraps the outcome in a RespBase. Terminal settings come from a Redis JSON entry
 * keyed by CACHEID plus shop code and terminal number, which is rebuilt through the initialization
 * service when absent. Several protected or public hooks here return the model unchanged or a
 * fixed result.
 */
package com.calnotor.business.service.cust;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ExceptPay;
import com.calnotor.business.javaPos.struct.Gift;
import com.calnotor.business.javaPos.struct.GiftTemp;
import com.calnotor.business.javaPos.struct.GiftsGroup;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.posManager.RebateRemoveCat;
import com.calnotor.business.javaPos.struct.posManager.request.ActivityDetailSerchIn;
import com.calnotor.business.javaPos.struct.posManager.response.ActivityDetailSerchOut;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponReverse;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcCancelOrderIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcafFirmIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalSaleReturnOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcafFirmOut;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.javaPos.struct.request.SaleReturnIn;
import com.calnotor.business.javaPos.struct.response.SaleReturnOut;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.GoodsRemoteService;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.PromotionBaseService;
import com.calnotor.business.service.PromotionOfHDService;
import com.calnotor.business.service.PromotionOfMssService;
import com.calnotor.business.service.RebateCodeHeadRemoteService;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.client.RestTemplate;

public class PromotionBaseServiceImpl
  implements PromotionBaseService
{
  private static final Logger log = LoggerFactory.getLogger(PromotionBaseServiceImpl.class);
  
  @Autowired
  protected PromotionOfMssService promotionOfMssService;
  
  @Autowired
  protected PromotionOfHDService promotionOfHDService;
  
  @Autowired
  public PromotionCentreService promotionCentreService;
  
  @Autowired
  public OrderTransfer orderTransfer;
  
  @Autowired
  public GoodsTransfer goodsTransfer;
  
  @Autowired
  public PosLogicCompoment posLogicCompoment;
  
  @Autowired
  protected PosLogicService posLogicService;
  
  @SoaAnnotation("/apiGoodsRemoteService.do")
  protected GoodsRemoteService goodsRemoteService;
  
  @SoaAnnotation("/apiRebateCodeHeadRemoteService.do")
  private RebateCodeHeadRemoteService rebateCodeHeadRemoteService;
  
  @SoaAnnotation("/apiInitializeRemoteService.do")
  protected InitializationRemoteService initializationRemoteService;
  
  @Autowired
  protected RedisUtil redisUtil;
  
  @Value("${localcache.enabled}")
  private Boolean localcache;
  
  @Resource(name="possvHttpUtils")
  protected HttpUtils httpUtils;
  
  /**
   * Passed as the first argument to both orderCancle calls in cancelOrder.
   */
  protected RestTemplate restTemplate;
  
  private static String SEARCHSHOPSTOCK = "stock.oms.shopStock.searchShopStockInfo";
  
  /**
   * Returns the terminal model JSON read by the caller. When that read gave null or an empty
   * string, the initialization service is asked to rebuild the cache from the request JSON, and
   * the same key, built from the request's shopCode and terminalNo, is read again.
   */
  private String reCacheMode(String obj, JSONObject jsonObject)
  {
    if (("".equals(obj)) || (null == obj))
    {
      this.initializationRemoteService.reSaveCacheModel(null, jsonObject);
      obj = this.redisUtil.get(RedisKey.CACHEID + jsonObject.getString("shopCode") + jsonObject.getString("terminalNo"));
    }
    return obj;
  }
  
  /**
   * Whole-order calculation driven by countAllIn.calcMode. The order checks goods consistency,
   * loads terminal parameters, runs mode-specific preparation (gift choice, pay discounts, student
   * card), calls calcOrderPop, then adjusts discounts, confirms, rounds, balances and checks the
   * deposit. Early returns leave the model partly updated, since every step mutates the same
   * CacheModel.
   */
  @Override
  public RespBase<ResqVo> countAll(ServiceSession session, ResqVo resqVo, CountAllIn countAllIn)
  {
    CacheModel cacheModel = resqVo.getCacheModel();
    if (null == cacheModel) {
      // A request without a cached order cannot be calculated at all.
      return Code.CODE_1003.getRespBase(countAllIn.getFlowNo());
    }
    // Group-buy orders skip every promotion step and come back unchanged as success.
    if (SellType.isGroupbuy(cacheModel.getOrder().getOrderType(), cacheModel.getOrder().getHasGroupBuy())) {
      return new RespBase(Code.SUCCESS, resqVo);
    }
    if ((null == cacheModel.getGoodsList()) || (cacheModel.getGoodsList().size() == 0)) {
      return Code.CODE_30125.getRespBase(new Object[] { "订单没有商品，请添加商品后计算优惠" });
    }
    // A blank overage mode is treated as "0", and only mode "0" later adds the rounding overage as
    // a discount line.
    String roundingMode = cacheModel.getOrder().getSysPara().getOverageMode();
    if (StringUtils.isBlank(roundingMode)) {
      roundingMode = "0";
    }
    session.setEnt_id(cacheModel.getOrder().getEntId());
    // A staff card discount is switched on only when a staff number is present, the order is not
    // yet a staff sale, no manual amount discount exists and the manual rate is 100 or 0, meaning
    // no manual rate discount.
    if ((StringUtils.isNotBlank(cacheModel.getOrder().getStaffNo())) && 
      (!cacheModel.getOrder().getStaffSale()) && (cacheModel.getOrder().getTempZzr() == 0.0D) && ((cacheModel.getOrder().getTempZzk() == 100.0D) || (cacheModel.getOrder().getTempZzk() == 0.0D)))
    {
      log.info("修改员工卡标识，没有手工折扣,员工卡折扣改为可用");
      cacheModel.getOrder().setStaffSale(true);
    }
    log.info(">>>>>>单据类别:{}", cacheModel.getOrder().getOrderType());
    if (SellType.ISBACK(cacheModel.getOrder().getOrderType()))
    {
      log.info("应付金额:{},退货权限金额:{}", Double.valueOf(cacheModel.getOrder().getOughtPay()), Double.valueOf(cacheModel.getCurGrant().getPrivthje()));
      // On return orders the amount to refund may not exceed the operator's return limit privthje.
      // For example, with oughtPay 500 and privthje 300 the call fails with CODE_20077.
      if (cacheModel.getOrder().getOughtPay() > cacheModel.getCurGrant().getPrivthje()) {
        return Code.CODE_20077.getRespBase(new Object[0]);
      }
    }
    // Only calcMode "0" runs backGoodsAndPayments here, and only when a backup already exists and
    // popMode is not 2. The later block covers the no-backup and popMode 2 cases.
    if (("0".equals(countAllIn.getCalcMode())) && (null != cacheModel.getBakGoods()) && (cacheModel.getBakGoods().size() > 0) && (2 != cacheModel.getPopMode().intValue())) {
      cacheModel.backGoodsAndPayments();
    }
    // Mode "0" is the only mode that cross-checks the client's line count, guid list and total
    // quantity against the cached goods.
    if ("0".equals(countAllIn.getCalcMode()))
    {
      // All three counts must agree. For example, count 3 with two guids or with four cached lines
      // fails with CODE_30051.
      if ((countAllIn.getCount() != countAllIn.getGuidList().size()) || (countAllIn.getCount() != cacheModel.getGoodsList().size()))
      {
        resqVo.setCacheModel(cacheModel);
        log.info("cacheModel.getGoodsList()===>{}", JSONArray.toJSONString(cacheModel.getGoodsList()));
        log.info("商品数量不一致0");
        return Code.CODE_30051.getRespBase(new Object[0]);
      }
      int num = 0;
      double qty = 0.0D;
      int qty1forDzc = 0;
      // Every cached line must appear in the guid list, or the request fails. num counts guid
      // matches, so a guid listed twice raises num above the line count and fails the later
      // comparison.
      for (Goods g : cacheModel.getGoodsList())
      {
        boolean flag = false;
        for (String guid : countAllIn.getGuidList()) {
          if (guid.equals(g.getGuid()))
          {
            num++;
            // Goods of type "97" count toward num but add nothing to either quantity total.
            if (!"97".equals(g.getGoodsType()))
            {
              qty += g.getQty();
              // A scale line whose escale edit check fails, or any line with a fractional
              // quantity, counts as one piece in qty1forDzc. Other lines add their whole quantity.
              // For example, lines of qty 2 and qty 0.5 give qty 2.5 and qty1forDzc 3.
              if ((("Y".equals(g.getEscaleFlag())) && (!this.posLogicCompoment.checkEscaleEditFlag(g))) || ((int)g.getQty() != g.getQty())) {
                qty1forDzc++;
              } else {
                qty1forDzc += g.getQty();
              }
            }
            flag = true;
          }
        }
        if (!flag)
        {
          resqVo.setCacheModel(cacheModel);
          log.info("商品数量不一致1");
          return new RespBase(Code.CODE_30051.getIndex(), "商品信息不一致,整单计算失败1", resqVo);
        }
      }
      log.info("qty=" + qty + ",qtys=" + countAllIn.getQty() + ",num=" + num + ",nums=" + countAllIn.getCount());
      // The client's quantity is accepted if it equals either the real sum to 4 decimals or the
      // piece count to 0 decimals, and num must still equal count. With the lines above, a client
      // qty of 3 or 2.5 both pass.
      if (((ManipulatePrecision.doubleCompare(qty, countAllIn.getQty(), 4) != 0) && (ManipulatePrecision.doubleCompare(qty1forDzc, countAllIn.getQty(), 0) != 0)) || (ManipulatePrecision.doubleCompare(num, countAllIn.getCount(), 0) != 0))
      {
        resqVo.setCacheModel(cacheModel);
        log.info("商品数量不一致2");
        return new RespBase(Code.CODE_30051.getIndex(), "商品信息不一致,整单计算失败2", resqVo);
      }
    }
    String obj = this.redisUtil.get(RedisKey.CACHEID + countAllIn.getShopCode() + countAllIn.getTerminalNo());
    // The terminal cache model is reloaded when it is missing from Redis.
    obj = reCacheMode(obj, resqVo.getJsonObject());
    // The terminal model gives the isHH flag and the system parameter list read below.
    ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
    String isHH = modeDetailsVo.getSyjmain().getIsHH();
    log.info("isHH:" + isHH);
    String orderDiscMode = "";
    String jyms = "";
    String fkcxs = "";
    JSONArray sysParaOut = new JSONArray();
    List<Syspara> sysParaList = modeDetailsVo.getSyspara();
    sysParaOut = JSONArray.parseArray(JSON.toJSONString(sysParaList));
    if (sysParaList.size() != 0) {
      // The scan picks the ZKSX, JYMS and "41" parameter values and stops early once all three are
      // non-empty. A code listed twice keeps the last value seen before that point.
      for (int i = 0; i < sysParaList.size(); i++)
      {
        Syspara sys = sysParaList.get(i);
        if ("ZKSX".equals(sys.getCode())) {
          orderDiscMode = sys.getParavalue();
        }
        if ("JYMS".equals(sys.getCode())) {
          jyms = sys.getParavalue();
        }
        if ("41".equals(sys.getCode())) {
          fkcxs = sys.getParavalue();
        }
        if ((orderDiscMode.length() > 0) && (jyms.length() > 0) && (fkcxs.length() > 0)) {
          break;
        }
      }
    }
    // A blank ZKSX becomes "0". Values "1" and "2" make calcOrderPop keep manual adjust discounts,
    // and only "0" triggers the after-order adjust discount pass further down.
    if (StringUtils.isBlank(orderDiscMode)) {
      orderDiscMode = "0";
    }
    boolean isRemoveAdjustDisc = true;
    if (("1".equals(orderDiscMode)) || ("2".equals(orderDiscMode))) {
      isRemoveAdjustDisc = false;
    }
    // Without a backup, or in popMode 2, the goods and payments are backed up first. For popModes
    // 1, 2 and 4 on order types other than T1 and T4, with isHH not "N", identical goods lines are
    // then merged and the pre-calculation hook runs.
    if ((null == cacheModel.getBakGoods()) || (cacheModel.getBakGoods().size() <= 0) || (cacheModel.getPopMode().intValue() == 2))
    {
      cacheModel.backGoodsAndPayments();
      if (((cacheModel.getPopMode().intValue() == 1) || (cacheModel.getPopMode().intValue() == 2) || (4 == cacheModel.getPopMode().intValue())) && (!"T1".equals(cacheModel.getOrder().getOrderType())) && (!"T4".equals(cacheModel.getOrder().getOrderType())) && (!"N".equals(isHH)))
      {
        cacheModel = combineSameGoods(cacheModel);
        
        cacheModel = workBeforeCountAll(cacheModel);
      }
    }
    // The error code is cleared so that only the stock hook's own result is checked next.
    cacheModel.setErrCode("");
    if (SellType.ISSALE(cacheModel.getOrder().getOrderType()))
    {
      cacheModel = validateJDStock(session, cacheModel);
      // Any non-empty error code other than "0" from the stock hook stops a sale with CODE_20101
      // and the hook's message.
      if ((StringUtils.isNotEmpty(cacheModel.getErrCode())) && (!"0".equals(cacheModel.getErrCode()))) {
        return Code.CODE_20101.getRespBase(new Object[] { cacheModel.getErrMsg() });
      }
      cacheModel.setErrMsg("");
    }
    // checkMaxLineCount returns false in this class, so this check never blocks here.
    if (checkMaxLineCount(cacheModel, modeDetailsVo)) {
      return Code.CODE_30125.getRespBase(new Object[] { "订单超过最大行数!请删除商品后分单销售" });
    }
    // The negative modes -1, -2 and -3 leave the order's stored marketing mode unchanged. Every
    // other mode is recorded on the order.
    if ((!"-1".equals(countAllIn.getCalcMode())) && (!"-2".equals(countAllIn.getCalcMode())) && (!"-3".equals(countAllIn.getCalcMode()))) {
      cacheModel.getOrder().setCalcMarketingMode(countAllIn.getCalcMode());
    }
    cacheModel.setLimitedPayCodes(CountAllIn.gainLimitedPayCodes(cacheModel, countAllIn));
    log.info("从端获取除外付款之前LimitedPayCodes=[{}]", JSONObject.toJSONString(cacheModel.getLimitedPayCodes()));
    // Mode "-2" supplies prices for gifts that an earlier mode "4" call parked as having no price.
    // The client must send exactly as many as were parked.
    if ("-2".equals(countAllIn.getCalcMode()))
    {
      if (countAllIn.getNoPriceGiftList().size() != cacheModel.getChoiceGiftsHaveNoPrice().size()) {
        return Code.CODE_30050.getRespBase(new Object[] { "传参有误，传入的赠品条数不匹配" });
      }
      cacheModel = setNoPriceGifts(cacheModel, countAllIn.getNoPriceGiftList());
    }
    // Mode "4" applies the client's gift choice. CODE_30071 from choiceGifts means some chosen
    // gifts have no price, so the call stops with calcResult 100001 and no promotion run, and the
    // parked list waits for a mode "-2" call.
    if (("4".equals(countAllIn.getCalcMode())) && (countAllIn.getGiftList() != null) && (countAllIn.getGiftList().size() > 0))
    {
      RespBase respAfterGifts = choiceGifts(session, resqVo, countAllIn.getGiftList(), fkcxs);
      if (Code.CODE_30071.getIndex() == respAfterGifts.getRetflag())
      {
        respAfterGifts.setRetflag(Code.SUCCESS.getIndex());
        resqVo = (ResqVo)respAfterGifts.getData();
        cacheModel = resqVo.getCacheModel();
        cacheModel.setCalcResult(100001);
        resqVo.setCacheModel(cacheModel);
        return new RespBase(Code.SUCCESS, resqVo, "");
      }
      if (Code.SUCCESS.getIndex() != respAfterGifts.getRetflag()) {
        return respAfterGifts;
      }
      resqVo = (ResqVo)respAfterGifts.getData();
      cacheModel = resqVo.getCacheModel();
      cacheModel.setCalcResult(0);
    }
    // For modes -1, 3 and 2, a payment in first position with memo EXCEPT is dropped and the
    // remaining payments are re-sorted before the new calculation.
    if ((("-1".equals(countAllIn.getCalcMode())) || ("3".equals(countAllIn.getCalcMode())) || ("2".equals(countAllIn.getCalcMode()))) && (cacheModel.getPayments().size() > 0) && ("EXCEPT".equals(cacheModel.getPayments().get(0).getPayMemo())))
    {
      cacheModel.getPayments().remove(0);
      PayUtil.sortPayments(cacheModel.getPayments());
    }
    if (("3".equals(countAllIn.getCalcMode())) && (countAllIn.getDiscountPayCode() != null) && (countAllIn
      .getDiscountPayType() != null))
    {
      // keep only the follow-up rules of the chosen discount pay code
      ExceptPay exceptPay = null;
      // The index steps back after each removal so the element that shifts into slot i is not
      // skipped.
      for (int i = 0; i < cacheModel.getExceptPayDetails().size(); i++)
      {
        exceptPay = cacheModel.getExceptPayDetails().get(i);
        if (!countAllIn.getDiscountPayCode().equals(exceptPay.getPayCode()))
        {
          cacheModel.getExceptPayDetails().remove(i);
          i--;
        }
      }
      // If no follow-up rule matches the chosen pay code, mode "3" fails with CODE_30090.
      if (cacheModel.getExceptPayDetails().size() == 0) {
        return Code.CODE_30090.getRespBase(new Object[] { "找不到对应的追送规则" });
      }
      // The last remaining rule supplies the event and policy ids of the zero-amount pay discount
      // line added below.
      exceptPay = cacheModel.getExceptPayDetails().get(cacheModel.getExceptPayDetails().size() - 1);
      cacheModel.setDiscountPayCode(countAllIn.getDiscountPayCode());
      
      // The pay discount line starts at rate, amount and money 0, is flagged for automatic
      // deletion only and carries flag "1"; the calculation fills in the value.
      Payment p = new Payment();
      p.setPuid(String.valueOf(UniqueID.getUniqueID()));
      p.setPayCode(countAllIn.getDiscountPayCode());
      p.setPayType(countAllIn.getDiscountPayType());
      p.setPayName("支付折扣");
      p.setCouponEventId(exceptPay.getEventId());
      p.setCouponPolicyId(exceptPay.getPolicyId());
      p.setTerminalNo(cacheModel.getOrder().getTerminalNo());
      p.setTerminalSno(cacheModel.getOrder().getTerminalSno());
      p.setRate(0.0D);
      p.setAmount(0.0D);
      p.setMoney(0.0D);
      p.setPayNo("");
      p.setIsAutoDelOnly(true);
      p.setFlag("1");
      cacheModel.getPayments().add(p);
    }
    // appendJdCoupon returns the model unchanged in this class, and the error code check after it
    // uses the same rule as the stock hook.
    cacheModel = appendJdCoupon(session, cacheModel);
    if ((StringUtils.isNotEmpty(cacheModel.getErrCode())) && (!"0".equals(cacheModel.getErrCode()))) {
      return Code.CODE_20101.getRespBase(new Object[] { cacheModel.getErrMsg() });
    }
    // calcMode is a local copy that later steps rewrite. "99" and "-4" become "7" after the
    // student card steps, "-2" becomes "4", and a successful run without overage becomes "99999".
    String calcMode = "";
    calcMode = countAllIn.getCalcMode();
    if ("99".equals(countAllIn.getCalcMode()))
    {
      // Mode "99" computes student card discounts first. A -1 result returns the hook's numeric
      // error code and message.
      cacheModel = workBeforePayDisc1(cacheModel, countAllIn, session);
      if (-1 == cacheModel.getCalcResult()) {
        return new RespBase(CastUtil.castInt(cacheModel.getErrCode()), cacheModel.getErrMsg());
      }
      calcMode = "7";
    }
    // Mode "-4" runs the second pay discount step only while money remains unpaid. Result 99 ends
    // the call as success, -1 ends it as failure, and any other result continues as mode "7".
    if ((StringUtils.isNotBlank(countAllIn.getCalcMode())) && ("-4".equals(countAllIn.getCalcMode())) && (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getRemainValue(), 0.0D, 2) > 0))
    {
      cacheModel = workBeforePayDisc2(cacheModel, session);
      if (99 == cacheModel.getCalcResult()) {
        return new RespBase(Code.SUCCESS, resqVo, "");
      }
      if (-1 == cacheModel.getCalcResult()) {
        return new RespBase(Code.FAIL, resqVo, "");
      }
      calcMode = "7";
    }
    log.info("商品数量：" + cacheModel.getGoodsList().size());
    // Promotions are calculated only for order types that allow them and popModes 1, 2 or 4. Every
    // other order just has its amounts recomputed in the else branch.
    if ((!SellType.NOPOP(cacheModel.getOrder().getOrderType())) && ((
      (cacheModel.getPopMode().intValue() == 1) || (cacheModel.getPopMode().intValue() == 2) || (cacheModel.getPopMode().intValue() == 4))))
    {
      // Mode "-1" reuses the existing promotion result and goes straight to the finishing steps.
      if (!"-1".equals(countAllIn.getCalcMode()))
      {
        // Outside-gift info is cleared before recalculation except on T1 and T4 orders.
        if ((!"T1".equals(cacheModel.getOrder().getOrderType())) && (!"T4".equals(cacheModel.getOrder().getOrderType()))) {
          cacheModel.getOrder().setOutSideGiftsInfo("");
        }
        if ("-2".equals(calcMode)) {
          calcMode = "4";
        }
        // Mode "0" is the only mode that passes true as calcOrderPop's fifth argument. Every mode
        // passes isRemoveAdjustDisc as the last argument.
        if ("0".equals(calcMode)) {
          cacheModel = this.promotionOfMssService.calcOrderPop(session, calcMode, cacheModel, true, true, isRemoveAdjustDisc);
        } else {
          cacheModel = this.promotionOfMssService.calcOrderPop(session, calcMode, cacheModel, true, false, isRemoveAdjustDisc);
        }
        log.info("goodsList==>{}", JSONArray.toJSONString(cacheModel.getGoodsList()));
        // On failure a non-blank error code from the promotion service is returned as a number.
        // Otherwise CODE_30050 carries the service's message.
        if (cacheModel.getCalcResult() == -1)
        {
          if (StringUtils.isNotBlank(cacheModel.getErrCode()))
          {
            String errCode = cacheModel.getErrCode();
            return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg());
          }
          return Code.CODE_30050.getRespBase(new Object[] { cacheModel.getErrMsg() });
        }
      }
      // The finishing steps run for mode "-1" or after a successful promotion calculation.
      if (("-1".equals(calcMode)) || (0 == cacheModel.getCalcResult()))
      {
        // For modes -1 and 2 the pay discount code is cleared. Limited pay entries that carry a
        // coupon type, card range or card length are dropped together with their pay codes, and
        // all follow-up rules are cleared.
        if (("-1".equals(calcMode)) || ("2".equals(calcMode)))
        {
          cacheModel.setDiscountPayCode("");
          for (int i = 0; i < cacheModel.getLimitedPayDetails().size(); i++)
          {
            ExceptPay pay = cacheModel.getLimitedPayDetails().get(i);
            if ((StringUtils.isNotBlank(pay.getCopType())) || (StringUtils.isNotBlank(pay.getCrdBegin())) || (StringUtils.isNotBlank(pay.getCrdEnd())) || (pay.getCrdLength() > 0L))
            {
              cacheModel.getLimitedPayCodes().remove(pay.getPayCode());
              // The index steps back after removal so the shifted entry is still examined.
              cacheModel.getLimitedPayDetails().remove(i);
              i--;
            }
          }
          cacheModel.getExceptPayDetails().clear();
        }
        // With ZKSX "0", manual adjust discounts are applied after the order promotion. Only if
        // that changes the order's total discount is calcOrderPop rerun in mode "6" to refresh the
        // result.
        if ("0".equals(orderDiscMode))
        {
          double beforeCalcAdjust = cacheModel.getOrder().getTotalDiscountValue();
          log.info("TotalDiscountValue before ={}", Double.valueOf(beforeCalcAdjust));
          cacheModel = this.posLogicCompoment.calcAdjustDiscAfterOrder(cacheModel);
          log.info("TotalDiscountValue afler ={}", Double.valueOf(cacheModel.getOrder().getTotalDiscountValue()));
          if (beforeCalcAdjust != cacheModel.getOrder().getTotalDiscountValue())
          {
            cacheModel = this.promotionOfMssService.calcOrderPop(session, "6", cacheModel, false, false, false);
            if (cacheModel.getCalcResult() == -1)
            {
              String errCode = "100000";
              if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                errCode = cacheModel.getErrCode();
              }
              return Code.CODE_30050.getRespBase(new Object[] { cacheModel.getErrMsg() });
            }
          }
        }
        // When the client asks for confirmation, the promotion centre confirms the calculation
        // bill seqNo. A transport failure returns CODE_30121 and a non-"0" confirmation result
        // returns CODE_30122.
        if ((!SellType.NOPOP(cacheModel.getOrder().getOrderType())) && (countAllIn.isCalcaffirm()))
        {
          CalcafFirmIn calcafFirmIn = new CalcafFirmIn();
          calcafFirmIn.setType("0");
          calcafFirmIn.setCalcBillid(cacheModel.getOrder().getSeqNo());
          ServiceResponse response = this.promotionOfMssService.calcaffirm(session, calcafFirmIn);
          if (!"0".equals(response.getReturncode())) {
            return new RespBase(Code.CODE_30121, resqVo, "");
          }
          CalcafFirmOut calcafFirmOut = (CalcafFirmOut)response.getData();
          if (!"0".equals(calcafFirmOut.getCalcResult())) {
            return new RespBase(Code.CODE_30122, resqVo, "");
          }
        }
        this.posLogicCompoment.calcOrderAmount(cacheModel);
        cacheModel.setCalcResult(0);
        // With overage mode "0" and a positive round-up overage, the overage is booked as a
        // rounding discount on a goods line and promotions are recalculated. A confirmed order is
        // then locked against goods edits.
        if (("0".equals(roundingMode)) && (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getRoundUpOverageValue(), 0.0D, 2) > 0))
        {
          cacheModel = addOveragePopDetail(session, cacheModel, true);
          if (cacheModel.getCalcResult() == -1)
          {
            String errCode = "100000";
            if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
              errCode = cacheModel.getErrCode();
            }
            return Code.CODE_30050.getRespBase(new Object[] { cacheModel.getErrMsg() });
          }
          log.info(">>>>>>>>>>>>>countAllIn.isCalcaffirm()...>{}", Boolean.valueOf(countAllIn.isCalcaffirm()));
          if (countAllIn.isCalcaffirm()) {
            cacheModel.getOrder().setAllowEditGoods(false);
          }
        }
        else
        {
          log.info(">>>>>>countAllIn.isCalcaffirm()...>{}", Boolean.valueOf(countAllIn.isCalcaffirm()));
          if (countAllIn.isCalcaffirm()) {
            cacheModel.getOrder().setAllowEditGoods(false);
          }
          cacheModel.setCalcResult(0);
          // "99999" marks a finished calculation without overage, which the deposit check below
          // accepts for sale orders.
          calcMode = "99999";
        }
      }
    }
    else
    {
      this.posLogicCompoment.calcOrderAmount(cacheModel);
    }
    if (cacheModel.getCalcResult() == -1)
    {
      String errCode = "100000";
      if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
        errCode = cacheModel.getErrCode();
      }
    }
    // Modes -1 and -3 must also pass the balance check before payments are balanced.
    if ((("-1".equals(calcMode)) || ("-3".equals(calcMode))) && (!this.posLogicCompoment.checkBalance(cacheModel))) {
      return Code.CODE_30050.getRespBase(new Object[] { cacheModel.getErrMsg() });
    }
    this.posLogicCompoment.calcPayBalance(cacheModel);
    // The deposit check runs for deposit sales in modes -1, -3 or 99999, and for deposit returns
    // only in mode -1.
    if ((cacheModel.getOrder().isDepositSale()) && 
      (((SellType.ISSALE(cacheModel.getOrder().getOrderType())) && (("-1".equals(calcMode)) || ("-3".equals(calcMode)) || ("99999".equals(calcMode)))) || ((
      SellType.ISBACK(cacheModel.getOrder().getOrderType())) && ("-1".equals(calcMode)))))
    {
      log.info("校验订金金额");
      // The deposit may not exceed the discounted amount due, and money already paid may not
      // exceed the deposit. Both comparisons use 2 decimals.
      if (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getDepositValue(), cacheModel
        .getOrder().getOughtPay(), 2) > 0) {
        return Code.CODE_30126.getRespBase(new Object[] { "订金金额" + cacheModel.getOrder().getDepositValue() + "大于优惠后应付金额" + cacheModel.getOrder().getOughtPay() + "，请重新输入订金" });
      }
      if (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getExistPay(), cacheModel
        .getOrder().getDepositValue(), 2) > 0) {
        return Code.CODE_30126.getRespBase(new Object[] { "已支付金额" + cacheModel.getOrder().getExistPay() + "超出订金金额" + cacheModel.getOrder().getDepositValue() + "，请重新输入订金" });
      }
      log.info("Syspara DJQE:" + modeDetailsVo.getSysparainfo().getDjqe());
      // With parameter DJQE "Y" the deposit is raised to the full amount due, so the tail below is
      // 0 and the order is marked tail-paid.
      if ("Y".equals(modeDetailsVo.getSysparainfo().getDjqe())) {
        cacheModel.getOrder().setDepositValue(cacheModel.getOrder().getOughtPay());
      }
      // The tail is the amount due minus the deposit at 2 decimals. For example, oughtPay 100 and
      // deposit 30 give 70, which produces tail payment lines, while 0 or less only sets the
      // tail-paid flag.
      double tempje = ManipulatePrecision.doubleConvert(cacheModel.getOrder().getOughtPay() - cacheModel.getOrder().getDepositValue(), 2, 1);
      if (tempje <= 0.0D)
      {
        cacheModel.getOrder().setTailMoneyPay(true);
      }
      else
      {
        log.info("生成尾款支付行");
        this.posLogicService.calcTailPayments(cacheModel);
      }
    }
    return new RespBase(Code.SUCCESS, resqVo, "");
  }
  
  /**
   * This hook returns false in this class, so countAll never rejects an order for its line count
   * here.
   */
  public boolean checkMaxLineCount(CacheModel cacheModel, ModeDetailsVo modeDetailsVo)
  {
    return false;
  }
  
  /**
   * The goods list is replaced by the goods transfer's merged list, so callers must use the
   * returned model's list.
   */
  protected CacheModel combineSameGoods(CacheModel cacheModel)
  {
    cacheModel.setGoodsList(this.goodsTransfer.combineSameGoods(cacheModel.getGoodsList()));
    return cacheModel;
  }
  
  /**
   * This hook returns the model unchanged in this class.
   */
  protected CacheModel appendJdCoupon(ServiceSession session, CacheModel cacheModel)
  {
    return cacheModel;
  }
  
  /**
   * This hook returns the model unchanged, which leaves errCode as countAll cleared it.
   */
  protected CacheModel validateJDStock(ServiceSession session, CacheModel cacheModel)
  {
    return cacheModel;
  }
  
  /**
   * This hook returns the model unchanged in this class.
   */
  protected CacheModel workBeforeCountAll(CacheModel cacheModel)
  {
    return cacheModel;
  }
  
  /**
   * Looks up the rebate-code activity by hid and pdcode and writes a student card discount onto
   * each eligible line. It reports through calcResult, with 7 for success and -1 plus errCode and
   * errMsg for failure.
   */
  protected CacheModel workBeforePayDisc1(CacheModel cacheModel, CountAllIn countAllIn, ServiceSession session)
  {
    ActivityDetailSerchIn searchIn = new ActivityDetailSerchIn();
    searchIn.setHid(countAllIn.getHid());
    searchIn.setPdcode(countAllIn.getPdcode());
    log.info("[{}]--[{}]入参->{}", new Object[] { cacheModel.getFlowNo(), "查询学子卡活动促销", JSONObject.toJSONString(searchIn) });
    RespBase resp = this.rebateCodeHeadRemoteService.detail(session, 
      (JSONObject)JSONObject.toJSON(searchIn));
    log.info("[{}]--[{}]出参->{}", new Object[] { cacheModel.getFlowNo(), "查询学子卡活动促销", JSONObject.toJSONString(resp) });
    // A failed remote lookup is reported as CODE_30100 with the remote message.
    if (0 != resp.getRetflag())
    {
      cacheModel.setCalcResult(-1);
      cacheModel.setErrCode(String.valueOf(Code.CODE_30100.getIndex()));
      cacheModel.setErrMsg(resp.getRetmsg());
      return cacheModel;
    }
    JSONObject jsonObj = (JSONObject)resp.getData();
    ActivityDetailSerchOut detailOut = JSONObject.toJavaObject(jsonObj, ActivityDetailSerchOut.class);
    // An activity with no detail rows is reported as CODE_30110.
    if ((null == detailOut.getRebatecodedetail()) || (detailOut.getRebatecodedetail().size() == 0))
    {
      cacheModel.setCalcResult(-1);
      cacheModel.setErrCode(String.valueOf(Code.CODE_30110.getIndex()));
      cacheModel.setErrMsg(Code.CODE_30110.getMsg());
      return cacheModel;
    }
    // Discounts are computed only when exactly one rebate head is returned, since its rhrate is
    // the single rate applied to every line.
    if ((null != detailOut.getRebatecodedetail()) && (detailOut.getRebatecodehead().size() == 1))
    {
      List<RebateRemoveCat> removeCatList = detailOut.getRebateremovecat();
      List<Goods> cacheGoods = cacheModel.getGoodsList();
      log.info("[{}]学子卡判断，订单商品行[{}]", cacheModel.getFlowNo(), JSONObject.toJSONString(cacheGoods, new SerializerFeature[] { SerializerFeature.WriteMapNullValue }));
      log.info("[{}]学子卡判断，排除商品类别[{}]", cacheModel.getFlowNo(), JSONObject.toJSONString(removeCatList, new SerializerFeature[] { SerializerFeature.WriteMapNullValue }));
      for (Goods goods : cacheGoods)
      {
        // Lines that already carry a discount get no student card discount.
        if (this.promotionOfMssService.isHaveDiscount(goods)) {
          continue;
        }
        // A line whose category code equals any excluded rccatid is skipped as well.
        if ((null != removeCatList) && (removeCatList.size() > 0))
        {
          boolean isremove = false;
          for (RebateRemoveCat removeCat : removeCatList) {
            if (removeCat.getRccatid().equals(goods.getCategoryCode()))
            {
              isremove = true;
              break;
            }
          }
          if (isremove) {
            continue;
          }
        }
        // The discount is saleValue times one minus rhrate, rounded to 2 decimals. For example,
        // saleValue 200 and rhrate 0.9 give 20.00.
        double saleValue = goods.getSaleValue();
        double disCountRate = detailOut.getRebatecodehead().get(0).getRhrate();
        double studentCardDiscount = saleValue * (1.0D - disCountRate);
        double studentCardDiscountValue = ManipulatePrecision.doubleConvert(studentCardDiscount, 2, 1);
        goods.setStudentCardDiscountValue(studentCardDiscountValue);
        log.info("计算学子卡折扣 guid=[{}],saleValue=[{}] ,disCountRate=[{}],otherDiscount=[{}],otherDiscountValue=[{}]", new Object[] { goods.getGuid(), Double.valueOf(saleValue), Double.valueOf(disCountRate), Double.valueOf(studentCardDiscount), Double.valueOf(studentCardDiscountValue) });
      }
      this.posLogicCompoment.calcOrderAmount(cacheModel);
      cacheModel.setCalcResult(7);
      return cacheModel;
    }
    // Zero or several rebate heads end here as an error with index CODE_30110.
    cacheModel.setCalcResult(-1);
    cacheModel.setErrCode(String.valueOf(Code.CODE_30110.getIndex()));
    cacheModel.setErrMsg(Code.CODE_30120.getMsg());
    return cacheModel;
  }
  
  /**
   * When the promotion service reports that the student card calculation is needed, amounts are
   * recomputed and calcResult is set to 99, which countAll returns as success. Otherwise
   * calcResult keeps whatever value it already had.
   */
  protected CacheModel workBeforePayDisc2(CacheModel cacheModel, ServiceSession session)
  {
    if (this.promotionOfMssService.isNeedcalcXZK(cacheModel, session))
    {
      this.posLogicCompoment.calcOrderAmount(cacheModel);
      cacheModel.setCalcResult(99);
    }
    return cacheModel;
  }
  
  /**
   * This overload calls the full version with isNeedPopDetail false.
   */
  @Override
  public RespBase<ResqVo> calcSinglePop(ServiceSession session, String calcMode, String guid, Goods goods, ResqVo resqVo, List<PopDetail> popDetails, boolean isAdd, boolean isRefreshBillId)
  {
    return calcSinglePop(session, calcMode, guid, goods, resqVo, popDetails, isAdd, isRefreshBillId, false);
  }
  
  /**
   * Recalculates promotions for one goods line through the promotion service. Failure returns the
   * service's numeric error code, or CODE_30006 when none is set; success returns the request's
   * resqVo.
   */
  @Override
  public RespBase<ResqVo> calcSinglePop(ServiceSession session, String calcMode, String guid, Goods goods, ResqVo resqVo, List<PopDetail> popDetails, boolean isAdd, boolean isRefreshBillId, boolean isNeedPopDetail)
  {
    CacheModel cacheModel = null;
    log.info("calcSinglePop===============> begin ");
    log.info("goods 783===>popFlag={}", goods.getPopFlag());
    cacheModel = this.promotionOfMssService.calcSinglePop(session, calcMode, guid, goods, resqVo
      .getCacheModel(), popDetails, isAdd, isRefreshBillId, isNeedPopDetail);
    log.info("calcSinglePop===============> end");
    if (-1 == cacheModel.getCalcResult())
    {
      int code = Code.CODE_30006.getIndex();
      if (StringUtils.isNotEmpty(cacheModel.getErrCode())) {
        code = Integer.parseInt(cacheModel.getErrCode());
      }
      return new RespBase(code, cacheModel.getErrMsg());
    }
    return new RespBase(Code.SUCCESS, resqVo, "");
  }
  
  /**
   * Recalculates line promotions after a member is attached and stores the returned model in
   * resqVo before checking it. A failure without an error code maps to CODE_40000.
   */
  @Override
  public RespBase<ResqVo> calcSinglePopAfterVip(ServiceSession session, ResqVo resqVo, boolean needCalcDisc, boolean isMember)
  {
    CacheModel cacheModel = this.promotionOfMssService.calcSinglePopMember(session, resqVo.getCacheModel(), needCalcDisc, isMember);
    resqVo.setCacheModel(cacheModel);
    if (-1 == cacheModel.getCalcResult())
    {
      int code = Code.CODE_40000.getIndex();
      if (StringUtils.isNotEmpty(cacheModel.getErrCode())) {
        code = Integer.parseInt(cacheModel.getErrCode());
      }
      return new RespBase(code, cacheModel.getErrMsg());
    }
    return new RespBase(Code.SUCCESS, resqVo, "");
  }
  
  /**
   * Calculates a sale return. Training mode returns at once. Otherwise the promotion centre's
   * return calculation may run, then gift discounts or coupon values are clawed back as payments
   * and a red-cancel may follow. After overage rounding and gift SKU lookup, the response carries
   * a result mode that tells the client what to do next.
   */
  @Override
  @SneakyThrows
  public RespBase saleReturn(ServiceSession session, ResqVo vo)
  {
    JSONObject paramsObject = vo.getJsonObject();
    SaleReturnIn salesReturnIn = JSON.parseObject(paramsObject.toJSONString(), SaleReturnIn.class);
    CacheModel cacheModel = vo.getCacheModel();
    session.setEnt_id(cacheModel.getOrder().getEntId());
    String obj = this.redisUtil.get(RedisKey.CACHEID + salesReturnIn.getShopCode() + salesReturnIn.getTerminalNo());
    obj = reCacheMode(obj, paramsObject);
    ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
    boolean trainingMode = modeDetailsVo.isTrainingMode();
    // In training mode, returned coupon and point payments are marked successful and added
    // straight to the order's payments, and the balance is recalculated after each one.
    if ((trainingMode) && (null != cacheModel.getReturnPayments()) && (cacheModel.getReturnPayments().size() > 0)) {
      for (Payment p : cacheModel.getReturnPayments()) {
        if ((StringUtils.isNotBlank(p.getPayMemo())) && (("COUPON".equals(p.getPayMemo())) || ("POINT".equals(p.getPayMemo()))))
        {
          p.setIsSuccess(true);
          cacheModel.getPayments().add(p);
          cacheModel = this.posLogicCompoment.calcPayBalance(cacheModel);
        }
      }
    }
    if (trainingMode)
    {
      SaleReturnOut out = new SaleReturnOut(cacheModel, this.orderTransfer.toOrderForPos(cacheModel));
      ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
      return new RespBase(Code.SUCCESS, resqVo, "CALCULATERETURNCERTIFY");
    }
    List<Syspara> sysparaOut = modeDetailsVo.getSyspara();
    if (StringUtils.isBlank(salesReturnIn.getGiftMode())) {
      salesReturnIn.setGiftMode("0");
    }
    String roundingMode = "";
    String paraValue = "";
    String khMode = "";
    String payCode = "0666";
    // SYMS gives the overage mode (default "0"), KHTH the claw-back permission (default "Y"), KHMS
    // the claw-back mode passed to the promotion service, and Q3 the claw-back pay code (default
    // "0666").
    roundingMode = ModeDetailsVo.getSysParaValue(sysparaOut, "SYMS");
    paraValue = ModeDetailsVo.getSysParaValue(sysparaOut, "KHTH");
    khMode = ModeDetailsVo.getSysParaValue(sysparaOut, "KHMS");
    payCode = ModeDetailsVo.getSysParaValue(sysparaOut, "Q3");
    if (StringUtils.isBlank(roundingMode)) {
      roundingMode = "0";
    }
    if (StringUtils.isBlank(payCode)) {
      payCode = "0666";
    }
    String thMode = "Y";
    if (StringUtils.isNotBlank(paraValue)) {
      thMode = paraValue;
    }
    if ((null == cacheModel.getBakGoods()) || (cacheModel.getBakGoods().size() <= 0)) {
      cacheModel.backGoodsAndPayments();
    }
    String calcMode = paramsObject.getString("calcMode");
    // Only mode "0" on order types with promotions, not group-buy or DF sales, and popMode other
    // than 0 asks the promotion centre to recalculate the return. The last argument true
    // distinguishes this call from the one in mode "1".
    if (("0".equals(calcMode)) && (!SellType.NOPOP(cacheModel.getOrder().getOrderType())) && (!SellType.isGroupbuy(cacheModel.getOrder().getOrderType())) && (!SellType.isDfSale(cacheModel.getOrder().getOrderType())) && (cacheModel.getPopMode().intValue() != 0))
    {
      ServiceResponse sr = this.promotionOfMssService.calSaleReturn(session, cacheModel, salesReturnIn, khMode, true);
      // isCancelFlag returns false in this class, so any return code other than "0" fails with the
      // service's data as the message.
      if ((!"0".equals(sr.getReturncode())) && (!isCancelFlag(sr)))
      {
        log.info("营销退货订单计算失败!==>{}", JSONObject.toJSON(sr));
        return Code.CODE_30123.getRespBase(new Object[] { sr.getData().toString() });
      }
      // The data string "nopop" means no promotion result to apply. Otherwise the result is merged
      // into the order and its calcBilid becomes the order's seqNo.
      if ((!"nopop".equals(sr.getData().toString())) && (!isCancelFlag(sr)))
      {
        CalSaleReturnOut calSaleReturnOut = (CalSaleReturnOut)sr.getData();
        cacheModel = this.posLogicCompoment.calcOrderAfterCheckReturnMode0(cacheModel, calSaleReturnOut, salesReturnIn
          .getNotYpopPayCodes(), session);
        if (cacheModel.getCalcResult() == -1)
        {
          log.info("调用营销计算后的方法失败:{}", cacheModel.getErrMsg());
          return Code.CODE_30123.getRespBase(new Object[] { cacheModel.getErrMsg() });
        }
        cacheModel.getOrder().setSeqNo(calSaleReturnOut.getCalcBilid());
      }
    }
    // Any mode other than 99, 2 or -1 becomes "99" when there are neither refund gifts nor
    // deducted coupons, since nothing is left to claw back. This includes mode "1" in that case.
    if ((!"99".equals(calcMode)) && (!"2".equals(calcMode)) && (!"-1".equals(calcMode)) && (cacheModel.getRefundGiftList().size() <= 0) && (cacheModel.getDeductedCoupons().size() <= 0)) {
      calcMode = "99";
    }
    if ("1".equals(calcMode))
    {
      // The client's gift choice is applied first, then the promotion centre recalculates with the
      // final argument false and its result is merged the same way as in mode "0".
      if ("1".equals(salesReturnIn.getCalcMode()))
      {
        cacheModel = this.posLogicCompoment.calcOrderAfterCheckReturnMode1(cacheModel, salesReturnIn.getGiftList(), salesReturnIn.getAutoBackPayCode(), salesReturnIn.getGiftMode(), thMode);
        if (cacheModel.getCalcResult() == -1)
        {
          log.info("posLogicCompoment.CalcOrderAfterCheckReturnMode1 调用失败:{}", cacheModel.getErrMsg());
          return Code.CODE_30123.getRespBase(new Object[] { cacheModel.getErrMsg() });
        }
        ServiceResponse sr = this.promotionOfMssService.calSaleReturn(session, cacheModel, salesReturnIn, khMode, false);
        if ((!"0".equals(sr.getReturncode())) && (!isCancelFlag(sr)))
        {
          log.info("营销退货订单计算失败!==>{}", JSONObject.toJSON(sr));
          return Code.CODE_30123.getRespBase(new Object[] { sr.getData().toString() });
        }
        CalSaleReturnOut calSaleReturnOut = (CalSaleReturnOut)sr.getData();
        cacheModel = this.posLogicCompoment.calcOrderAfterCheckReturnMode0(cacheModel, calSaleReturnOut, salesReturnIn
          .getNotYpopPayCodes(), session);
        if (cacheModel.getCalcResult() == -1)
        {
          log.info("调用营销计算后的方法失败:{}", cacheModel.getErrMsg());
          return Code.CODE_30123.getRespBase(new Object[] { cacheModel.getErrMsg() });
        }
      }
      // Gift mode "0" claws back the value of gifts the customer keeps.
      if ("0".equals(salesReturnIn.getGiftMode()))
      {
        double zpkhAmount = 0.0D;
        Payment sp;
        // sum the gift discounts of the trailing no-back-gift lines
        for (int i = cacheModel.getGoodsList().size() - 1; i >= 0; i--)
        {
          Goods sg = cacheModel.getGoodsList().get(i);
          // The scan stops at the first line, counted from the end, that is not a no-back gift, so
          // only the trailing run of such lines counts. For example, the last two lines with gift
          // discounts 15 and 5 give 20.
          if (!sg.getIsNoBackGift()) {
            break;
          }
          for (PopDetail pop : sg.getPopDetailsInfo()) {
            if ((pop.getDiscountAmount() > 0.0D) && (YPopStatusType.pop_policy_group_gift.equals(pop.getPopPolicyGroup()))) {
              zpkhAmount = ManipulatePrecision.add(zpkhAmount, pop.getDiscountAmount());
            }
          }
        }
        if (zpkhAmount > 0.0D)
        {
          // KHTH "N" forbids claw-back, and a claw-back larger than the remaining refund fails
          // with CODE_30128.
          if ("N".equals(thMode)) {
            return Code.CODE_30137.getRespBase(new Object[0]);
          }
          if (ManipulatePrecision.doubleCompare(zpkhAmount, cacheModel.getOrder().getRemainValue(), 2) > 0) {
            return Code.CODE_30128.getRespBase(new Object[0]);
          }
          // calSaleReturnKhje returns success in this class, so the claw-back payment is always
          // added here.
          RespBase respCalSaleReturnKhje = calSaleReturnKhje(zpkhAmount, "赠品扣回", cacheModel
            .getOrder().getRemainValue(), vo);
          if ((null != respCalSaleReturnKhje) && (0 != respCalSaleReturnKhje.getRetflag())) {
            return respCalSaleReturnKhje;
          }
          // The claw-back is booked as a payment in the Q3 pay code at rate 1, deletable only
          // automatically, with no change and no overage allowed.
          sp = new Payment();
          sp.setPayCode(payCode);
          sp.setPayName("赠品扣回");
          sp.setAmount(zpkhAmount);
          sp.setMoney(sp.getAmount());
          sp.setRate(1.0D);
          sp.setFlag("1");
          sp.setPuid(String.valueOf(UniqueID.getUniqueID()));
          sp.setRownoId(sp.getPuid());
          sp.setIsAutoDelOnly(true);
          sp.setIsAllowCharge("N");
          sp.setIsOverage("N");
          sp.setRowno(cacheModel.getPayments().size() + 1);
          cacheModel.getPayments().add(sp);
        }
      }
      // Deducted coupons switch the mode to "3", which the result-mode step at the end treats as
      // neither 99 nor -1.
      if (cacheModel.getDeductedCoupons().size() > 0) {
        calcMode = "3";
      }
    }
    // Mode "2" claws back coupons that were used on the original sale, as payments in the Q3 pay
    // code.
    if ("2".equals(calcMode))
    {
      PaymentMode payMode = null;
      if (null != obj)
      {
        JSONObject jsonObject = JSONObject.parseObject(obj);
        payMode = PayModeUtils.getPayMode(payCode, jsonObject);
      }
      double khAmount = 0.0D;
      for (SellCouponReverse couponReverse : cacheModel.getDeductedCoupons()) {
        // Coupons already reversed and coupons in group "05" are skipped.
        if ((!couponReverse.getIsReverse()) && (!"05".equals(couponReverse.getCouponGroup())))
        {
          // khAmount is cumulative and each step is checked against the remaining refund. For
          // example, coupons of 50 at rate 0.5 and 40 at rate 1 give 25 and then 65; with 60
          // remaining the second fails with CODE_30139 after the first payment has been added.
          khAmount = ManipulatePrecision.add(khAmount, couponReverse.getRemainAmount() * couponReverse
            .getReturnRate());
          if (ManipulatePrecision.doubleCompare(khAmount, cacheModel.getOrder().getRemainValue(), 2) > 0) {
            return Code.CODE_30139.getRespBase(new Object[0]);
          }
          RespBase respCalSaleReturnKhje = calSaleReturnKhje(khAmount, "扣回", cacheModel
            .getOrder().getRemainValue(), vo);
          if ((null != respCalSaleReturnKhje) && (0 != respCalSaleReturnKhje.getRetflag())) {
            return respCalSaleReturnKhje;
          }
          Payment p = new Payment();
          p.setFlag("1");
          p.setPayMemo("YKH");
          p.setPayCode(payCode);
          p.setPuid(String.valueOf(UniqueID.getUniqueID()));
          p.setRownoId(p.getPuid());
          p.setTerminalSno(cacheModel.getOrder().getTerminalSno());
          p.setTerminalNo(cacheModel.getOrder().getTerminalNo());
          // Money is the remaining amount times the return rate, while amount is the coupon's
          // remaining amount itself.
          p.setMoney(ManipulatePrecision.mul(couponReverse.getRemainAmount(), couponReverse.getReturnRate()));
          p.setRate(couponReverse.getReturnRate());
          if (0.0D == couponReverse.getReturnRate()) {
            couponReverse.setReturnRate(1.0D);
          }
          p.setAmount(couponReverse.getRemainAmount());
          p.setPayName(couponReverse.getCouponName());
          p.setPayNo(couponReverse.getOriAccntNo());
          p.setCouponType(couponReverse.getCouponType());
          p.setCouponGroup(couponReverse.getCouponGroup());
          p.setIsAutoDelOnly(true);
          p.setPayType("FQKH");
          // Rounding, precision, overage and change settings come from the terminal's pay mode for
          // the Q3 code when the terminal JSON was found. Otherwise they default to mode "0",
          // precision "2" and no overage or change.
          if (null != payMode)
          {
            p.setPrcutMode(payMode.getSswrfs());
            p.setPrecision(payMode.getSswrjd() + "");
            p.setIsOverage(payMode.getIsyy());
            p.setIsAllowCharge(payMode.getIszl());
          }
          else
          {
            p.setPrcutMode("0");
            p.setPrecision("2");
            p.setIsOverage("N");
            p.setIsAllowCharge("N");
          }
          p.setRowno(cacheModel.getPayments().size() + 1);
          cacheModel.getPayments().add(p);
        }
      }
    }
    // For popModes 1 and 2 on order type "2", the promotion result of the original order is
    // cancelled. A failure returns code 50000.
    if (((cacheModel.getPopMode().intValue() == 1) || (cacheModel.getPopMode().intValue() == 2)) && ("2".equals(cacheModel.getOrder().getOrderType())))
    {
      log.info("红冲开始");
      cacheModel = cancelOrder(session, cacheModel);
      if (-1 == cacheModel.getCalcResult())
      {
        log.info("调用营销接口异常!");
        return new RespBase(50000, cacheModel.getErrMsg(), cacheModel.getFlowNo());
      }
    }
    cacheModel = this.posLogicCompoment.calcPayBalance(cacheModel);
    // Overage mode "0" books a positive round-up overage as a rounding discount without rerunning
    // promotions. An exception becomes a failure response carrying its message.
    if (("0".equals(roundingMode)) && (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getRoundUpOverageValue(), 0.0D, 2) > 0)) {
      try
      {
        cacheModel = addOveragePopDetail(session, cacheModel, false);
      }
      catch (Exception e)
      {
        return new RespBase(e.hashCode(), e.getMessage(), salesReturnIn.getFlowNo());
      }
    }
    // Refund gifts get SKU ids from the master data centre when the first gift has none. Each gift
    // is looked up by its bar code, and the first match's SKU is copied.
    if ((null != cacheModel.getRefundGiftList()) && (cacheModel.getRefundGiftList().size() > 0) && (StringUtils.isBlank(cacheModel.getRefundGiftList().get(0).getSkuId()))) {
      for (Goods goods : cacheModel.getRefundGiftList())
      {
        String artCode = "";
        String serchType = "1";
        GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
        getGoodsDetailIn.setEntId(cacheModel.getOrder().getEntId());
        getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
        getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
        getGoodsDetailIn.setCode(goods.getBarNo());
        getGoodsDetailIn.setSearchType(serchType);
        getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
        // The split code is read from the Redis hash "posshop:log:" plus shop code, field
        // splitCode, and is empty when the key or field is missing.
        String splitcode = "posshop:log:" + getGoodsDetailIn.getShopCode();
        if (this.redisUtil.hasKey(splitcode))
        {
          String splitodevalue = (String)this.redisUtil.hget(splitcode, "splitCode");
          if (null == splitodevalue) {
            splitodevalue = "";
          }
          getGoodsDetailIn.setSplitCode(splitodevalue);
        }
        else
        {
          getGoodsDetailIn.setSplitCode("");
        }
        RespBase resp = this.goodsRemoteService.getGoodsFromMDM(session, 
          (JSONObject)JSON.toJSON(getGoodsDetailIn));
        // Any failed lookup aborts the whole return with CODE_60023.
        if (Code.SUCCESS.getIndex() != resp.getRetflag()) {
          return Code.CODE_60023.getRespBase(new Object[] { "请求主数据中心查询商品信息失败" });
        }
        JSONObject gifJson = (JSONObject)resp.getData();
        GetGoodsDetailOut goodsDetailOut = JSONObject.toJavaObject(gifJson, GetGoodsDetailOut.class);
        if ((goodsDetailOut.getGoods() != null) && (goodsDetailOut.getGoods().size() > 0))
        {
          GoodsInfo goodsInfo = goodsDetailOut.getGoods().get(0);
          goods.setSkuId(goodsInfo.getSkuId());
        }
      }
    }
    // Converts "HD" return payments into order payments. A partial return that those rules forbid
    // is refused with CODE_60023.
    MohoReturnCoupon mohoReturnCoupon = new MohoReturnCoupon(cacheModel, obj).invoke();
    if (mohoReturnCoupon.is()) {
      return Code.CODE_60023.getRespBase(new Object[] { "原单使用了优惠券,不允许部分退货!" });
    }
    cacheModel = mohoReturnCoupon.getCacheModel();
    SaleReturnOut out = new SaleReturnOut(cacheModel, this.orderTransfer.toOrderForPos(cacheModel));
    // The result mode tells the client the next step: "99" when nothing is left to claw back, "1"
    // when gifts are returned, "2" when coupons are listed outside mode 2. Mode -1 and result mode
    // "0" lock the goods against edits.
    if ("99".equals(calcMode)) {
      out.setResultMode("99");
    } else if ("-1".equals(calcMode)) {
      cacheModel.getOrder().setAllowEditGoods(false);
    } else {
      if ((out.getGifts() != null) && (out.getGifts().size() > 0)) {
        out.setResultMode("1");
      } else if ((!"2".equals(calcMode)) && (out.getCoupons() != null) && (out.getCoupons().size() > 0) && (!"1".equals(out.getResultMode()))) {
        out.setResultMode("2");
      }
      if ("0".equals(out.getResultMode())) {
        cacheModel.getOrder().setAllowEditGoods(false);
      }
    }
    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject)JSON.toJSON(out));
    return new RespBase(Code.SUCCESS, resqVo, "CALCULATERETURNCERTIFY");
  }
  
  /**
   * Cancels the original order's promotion result at the promotion centre after CalcPopDetail has
   * rebuilt the promotion detail. It reports failure through calcResult -1 with the centre's
   * return code and data.
   */
  public CacheModel cancelOrder(ServiceSession session, CacheModel cacheModel)
    throws Exception
  {
    log.info("cancelOrder begin");
    CalcCancelOrderIn cancelOrderIn = new CalcCancelOrderIn();
    cancelOrderIn.setBillno(cacheModel.getOrder().getOriginFlowNo());
    cancelOrderIn.setChannel(cacheModel.getOrder().getChannel());
    cancelOrderIn.setType("0");
    this.posLogicService.CalcPopDetail(cacheModel);
    ServiceResponse response = this.promotionCentreService.orderCancle(this.restTemplate, session, cancelOrderIn);
    // Success, or an exercise order type whatever the outcome, returns the model untouched.
    if (("0".equals(response.getReturncode())) || (SellType.ISEXERCISE(cacheModel.getOrder().getOrderType())))
    {
      log.info("营销取消完毕");
      return cacheModel;
    }
    // For any failure code other than "60003", a second cancel with type "1" is sent and its
    // response ignored before the failure is recorded.
    if (!"60003".equals(response.getReturncode()))
    {
      cancelOrderIn.setType("1");
      this.promotionCentreService.orderCancle(this.restTemplate, session, cancelOrderIn);
    }
    cacheModel.setCalcResult(-1);
    cacheModel.setErrCode(response.getReturncode());
    if (null != response.getData()) {
      cacheModel.setErrMsg(response.getData().toString());
    }
    return cacheModel;
  }
  
  /**
   * The promotion service updates the passed model in place, so its calcResult is read directly. A
   * failure without an error code maps to CODE_30124.
   */
  @Override
  public RespBase<CacheModel> calcSinglePopAll(ServiceSession session, String calcMode, CacheModel cacheModel, boolean needCalcDisc)
  {
    this.promotionOfMssService.calcSinglePopAll(session, calcMode, cacheModel, needCalcDisc);
    if (-1 == cacheModel.getCalcResult())
    {
      int code = Code.CODE_30124.getIndex();
      if (StringUtils.isNotEmpty(cacheModel.getErrCode())) {
        code = Integer.parseInt(cacheModel.getErrCode());
      }
      return new RespBase(code, cacheModel.getErrMsg());
    }
    return new RespBase(Code.SUCCESS, cacheModel, "");
  }
  
  /**
   * The promotion service computes coupon gains on the passed model in place, and failures are
   * mapped as in calcSinglePopAll.
   */
  @Override
  public RespBase<CacheModel> calcCouponGain(ServiceSession session, CacheModel cacheModel, String netType, String newTerminalSno)
  {
    this.promotionOfMssService.calcCouponGain(session, cacheModel, netType, newTerminalSno);
    if (-1 == cacheModel.getCalcResult())
    {
      int code = Code.CODE_30124.getIndex();
      if (StringUtils.isNotEmpty(cacheModel.getErrCode())) {
        code = Integer.parseInt(cacheModel.getErrCode());
      }
      return new RespBase(code, cacheModel.getErrMsg());
    }
    return new RespBase(Code.SUCCESS, cacheModel, "");
  }
  
  /**
   * The trade is saved through the HD promotion service, and its response is returned as is.
   */
  @Override
  public RespBase<CacheModel> saveTrade(ServiceSession session, CacheModel cacheModel)
  {
    RespBase respBase = this.promotionOfHDService.saveTrade(session, cacheModel);
    
    return respBase;
  }
  
  /**
   * Books the order's round-up overage as a "[ROUNDING]" promotion discount. It chooses the line
   * with the largest total discount whose sale amount exceeds the overage, otherwise the line with
   * the largest such sale amount, otherwise spreads it across lines. It then recomputes the order
   * and, if asked, reruns promotions in mode "6".
   */
  public CacheModel addOveragePopDetail(ServiceSession session, CacheModel cacheModel, boolean isNeedCalc)
  {
    double maxDisc = 0.0D;int maxDiscRow = 0;
    double maxAmount = 0.0D;int maxAmountRow = 0;
    int i = 0;int j = 0;
    j = cacheModel.getGoodsList().size();
    for (i = 0; i < j; i++)
    {
      // The comparisons are strict and start from 0, so lines without a discount never win the
      // first choice and ties keep the earlier row. For example, overage 0.3 with line A (amount
      // 10, discount 0) and line B (amount 5, discount 2) picks B, leaving B at discount 2.3 and
      // amount 4.7.
      if ((cacheModel.getGoodsList().get(i).getTotalDiscountValue() > maxDisc) && 
        (cacheModel.getGoodsList().get(i).getSaleAmount() > cacheModel.getOrder().getRoundUpOverageValue()))
      {
        maxDisc = cacheModel.getGoodsList().get(i).getTotalDiscountValue();
        maxDiscRow = i;
      }
      if ((cacheModel.getGoodsList().get(i).getSaleAmount() > maxAmount) && 
        (cacheModel.getGoodsList().get(i).getSaleAmount() > cacheModel.getOrder().getRoundUpOverageValue()))
      {
        maxAmount = cacheModel.getGoodsList().get(i).getSaleAmount();
        maxAmountRow = i;
      }
    }
    if (maxDisc > 0)
    {
      PopDetail pop = new PopDetail();
      pop.setDiscountAmount(cacheModel.getOrder().getRoundUpOverageValue());
      pop.setPopMode("0");
      pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_overage);
      pop.setPopPolicyType(YPopStatusType.pop_type_overage);
      pop.setPopDescribe("[ROUNDING]");
      // The goods row is 1-based, so the list index is shifted by one.
      pop.setGoodsRow(maxDiscRow + 1);
      
      Goods good = cacheModel.getGoodsList().get(maxDiscRow);
      good.getPopDetails().add(pop);
      // This branch rounds the new discount totals to 2 decimals; the largest-amount branch adds
      // without rounding.
      good.setPopDiscountValue(ManipulatePrecision.doubleConvert(good.getPopDiscountValue() + cacheModel.getOrder().getRoundUpOverageValue(), 2, 1));
      
      good.setTotalDiscountValue(ManipulatePrecision.doubleConvert(good.getTotalDiscountValue() + cacheModel.getOrder().getRoundUpOverageValue(), 2, 1));
      
      good.setSaleAmount(good.getSaleAmount() - cacheModel.getOrder().getRoundUpOverageValue());
      cacheModel.getGoodsList().set(maxDiscRow, good);
    }
    else if (maxAmount > 0)
    {
      PopDetail pop = new PopDetail();
      pop.setDiscountAmount(cacheModel.getOrder().getRoundUpOverageValue());
      pop.setPopMode("0");
      pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_overage);
      pop.setPopPolicyType(YPopStatusType.pop_type_overage);
      pop.setPopDescribe("[ROUNDING]");
      pop.setGoodsRow(maxAmountRow + 1);
      
      Goods good = cacheModel.getGoodsList().get(maxAmountRow);
      good.getPopDetails().add(pop);
      good.setPopDiscountValue(good.getPopDiscountValue() + cacheModel.getOrder().getRoundUpOverageValue());
      good.setTotalDiscountValue(good.getTotalDiscountValue() + cacheModel.getOrder().getRoundUpOverageValue());
      good.setSaleAmount(good.getSaleAmount() - cacheModel.getOrder().getRoundUpOverageValue());
      cacheModel.getGoodsList().set(maxAmountRow, good);
    }
    else
    {
      // no single line can absorb the overage: spread it over the lines by ascending sale amount
      Collections.sort(cacheModel.getGoodsList(), Goods.saleAmountComparator);
      double overage = cacheModel.getOrder().getRoundUpOverageValue();
      for (Goods sg : cacheModel.getGoodsList()) {
        // Here no line exceeds the overage, so lines are zeroed from the smallest up until one can
        // take the rest. For example, overage 1.0 over amounts 0.4, 0.5 and 1.0 zeroes the first
        // two and takes 0.1 from the third.
        if (overage > sg.getSaleAmount())
        {
          PopDetail pop = new PopDetail();
          pop.setDiscountAmount(sg.getSaleAmount());
          pop.setPopMode("0");
          pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_overage);
          pop.setPopPolicyType(YPopStatusType.pop_type_overage);
          pop.setPopDescribe("[ROUNDING]");
          // The spread branch records the line's flowId as the goods row instead of a list index.
          pop.setGoodsRow(sg.getFlowId());
          
          overage -= sg.getSaleAmount();
          sg.getPopDetails().add(pop);
          sg.setPopDiscountValue(sg.getPopDiscountValue() + sg.getSaleAmount());
          sg.setTotalDiscountValue(sg.getTotalDiscountValue() + sg.getSaleAmount());
          sg.setSaleAmount(0.0D);
        }
        else
        {
          PopDetail pop = new PopDetail();
          pop.setDiscountAmount(overage);
          pop.setPopMode("0");
          pop.setPopPolicyGroup(YPopStatusType.pop_policy_group_overage);
          pop.setPopPolicyType(YPopStatusType.pop_type_overage);
          pop.setPopDescribe("[ROUNDING]");
          pop.setGoodsRow(sg.getFlowId());
          sg.getPopDetails().add(pop);
          
          sg.setPopDiscountValue(sg.getPopDiscountValue() + overage);
          sg.setTotalDiscountValue(sg.getTotalDiscountValue() + overage);
          sg.setSaleAmount(sg.getSaleAmount() - overage);
          break;
        }
      }
      // Sorting by flowId restores the original line order after the ascending sort.
      Collections.sort(cacheModel.getGoodsList(), Goods.flowIdComparator);
    }
    this.posLogicCompoment.calcOrderAmount(cacheModel);
    if (isNeedCalc) {
      cacheModel = this.promotionOfMssService.calcOrderPop(session, "6", cacheModel, true, false, false);
    }
    return cacheModel;
  }
  
  /**
   * Validates the client's gift choices against the order's gift groups, looks each gift up in the
   * master data centre and turns it into a goods line. Priced gifts are appended to the order. If
   * any gift has no price, both lists are parked on the model instead and CODE_30071 is returned,
   * so mode "-2" can supply prices.
   */
  public RespBase choiceGifts(ServiceSession session, ResqVo resqVo, List<GiftTemp> choiceList, String fkcxs)
  {
    List<Gift> gifts = new ArrayList();
    CacheModel cacheModel = resqVo.getCacheModel();
    
    // The parked lists are cleared first, so a new choice replaces any earlier one.
    cacheModel.getChoiceGiftsHaveNoPrice().clear();
    cacheModel.getChoiceGiftsHavePrice().clear();
    for (GiftTemp gift : choiceList)
    {
      Boolean flag = Boolean.valueOf(true);
      // Group ids are 1-based and must match the group found at position groupId minus 1. For
      // example, groupId 2 reads element 1, and that element's own id must also be 2.
      if (cacheModel.getGiftsGroup().size() < gift.getGroupId()) {
        return Code.CODE_30050.getRespBase(new Object[] { "传参有误，找不到对应分组，赠品code[ " + gift.getGoodsCode() + "]" });
      }
      GiftsGroup giftGroup = cacheModel.getGiftsGroup().get(gift.getGroupId() - 1);
      if (giftGroup.getGroupId() != gift.getGroupId()) {
        return Code.CODE_30050.getRespBase(new Object[] { "传参有误，分组ID错误，赠品code[" + gift.getGoodsCode() + "]" });
      }
      log.info("=-====giftGroup.getGiftGroup()=====>{}", JSONArray.toJSONString(giftGroup.getGiftGroup()));
      // The matching group gift's quantity and info fields are overwritten in the group itself,
      // and a chosen guid that matches nothing fails the whole call.
      for (Gift gift2 : giftGroup.getGiftGroup()) {
        if (gift.getGuid().equalsIgnoreCase(gift2.getGuid()))
        {
          gift2.setQty(gift.getQty());
          gifts.add(gift2);
          gift2.setInfo1(gift.getInfo1());
          gift2.setInfo2(gift.getInfo2());
          flag = Boolean.valueOf(false);
          break;
        }
      }
      if (flag.booleanValue()) {
        return Code.CODE_30050.getRespBase(new Object[] { "赠品选择有误，赠品code[" + gift.getGoodsCode() + "]" });
      }
    }
    // New gift lines are numbered after the existing lines. The numbers are taken before any gift
    // is added.
    int flowId = cacheModel.getGoodsList().size() + 1;
    
    List<Goods> giftsHavePrice = new ArrayList();
    List<Goods> giftsHaveNoPrice = new ArrayList();
    for (Gift gift : gifts)
    {
      String serchType = "1";
      GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
      getGoodsDetailIn.setEntId(cacheModel.getOrder().getEntId());
      getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
      getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
      getGoodsDetailIn.setCode(gift.getCode());
      getGoodsDetailIn.setSearchType(serchType);
      getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
      String splitcode = "posshop:log:" + getGoodsDetailIn.getShopCode();
      if (this.redisUtil.hasKey(splitcode))
      {
        String splitodevalue = (String)this.redisUtil.hget(splitcode, "splitCode");
        if (null == splitodevalue) {
          splitodevalue = "";
        }
        getGoodsDetailIn.setSplitCode(splitodevalue);
      }
      else
      {
        getGoodsDetailIn.setSplitCode("");
      }
      RespBase resp = this.goodsRemoteService.getGoodsFromMDM(session, 
        (JSONObject)JSONObject.toJSON(getGoodsDetailIn));
      if (0 != resp.getRetflag()) {
        return Code.CODE_30070.getRespBase(new Object[0]);
      }
      JSONObject gifJson = (JSONObject)resp.getData();
      GetGoodsDetailOut goodsDetailOut = JSONObject.toJavaObject(gifJson, GetGoodsDetailOut.class);
      if ((goodsDetailOut.getGoods() != null) && (goodsDetailOut.getGoods().size() > 0))
      {
        GoodsInfo goodsInfo = goodsDetailOut.getGoods().get(0);
        Goods goods = this.posLogicService.CalcGoodsAmountBeforeSingle(goodsInfo, 
          getReturnTerminalOperator(cacheModel.getOrder().getTerminalOperator()), false, 0.0D, 0.0D, 
          cacheModel.getEleCodeMode(), gift.getCode(), 1.0D, false, cacheModel.getPopMode());
        // A gift for which no goods line can be built is skipped silently.
        if (goods == null) {
          continue;
        }
        // Gift mode "1" sets line flag "8", mode "2" sets flag "1", and any other mode sets "0".
        if ("1".equals(gift.getMode())) {
          goods.setFlag("8");
        } else if ("2".equals(gift.getMode())) {
          goods.setFlag("1");
        } else {
          goods.setFlag("0");
        }
        goods.setQty(gift.getQty());
        
        // The sale value is quantity times sale price at 2 decimals. For example, 3 at 4.99 gives
        // 14.97, and the sale amount starts equal to it with no promotion details.
        goods.setSaleValue(ManipulatePrecision.doubleConvert(goods.getQty() * goods.getSalePrice(), 2, 1));
        goods.setSaleAmount(goods.getSaleValue());
        List<PopDetail> popList = new ArrayList();
        goods.setPopDetails(popList);
        
        goods.setGuid(gift.getGuid());
        // A price that rounds to 0.00 at 2 decimals counts as no price.
        if (ManipulatePrecision.doubleConvert(goods.getSalePrice(), 2, 1) == 0.0D) {
          giftsHaveNoPrice.add(goods);
        } else {
          giftsHavePrice.add(goods);
        }
      }
      else
      {
        return Code.CODE_30080.getRespBase(new Object[] { "请求主数据中心查询不到赠品code[" + gift.getCode() + "]的信息" });
      }
    }
    if (giftsHaveNoPrice.size() > 0)
    {
      cacheModel.setChoiceGiftsHaveNoPrice(giftsHaveNoPrice);
      cacheModel.setChoiceGiftsHavePrice(giftsHavePrice);
      
      resqVo.setCacheModel(cacheModel);
      
      return new RespBase(Code.CODE_30071, resqVo, "");
    }
    Set<String> goodscodes = new HashSet();
    for (Goods good : giftsHavePrice)
    {
      good.setFlowId(flowId);
      cacheModel.getGoodsList().add(good);
      flowId++;
      // With parameter "41" set to "N", priced gifts that are not excess-sale and have management
      // mode "1" are collected for a shop stock check. A failed check returns the stock service's
      // response.
      if (("N".equals(fkcxs)) && (0 == good.getIsExcessSale()) && ("1".equals(good.getGbmanamode()))) {
        goodscodes.add(good.getGoodsCode());
      }
    }
    if (goodscodes.size() > 0)
    {
      RespBase response = this.goodsRemoteService.searchShopStock(session, cacheModel, goodscodes);
      if (Code.SUCCESS.getIndex() != response.getRetflag()) {
        return response;
      }
    }
    this.posLogicCompoment.calcOrderAmount(cacheModel);
    resqVo.setCacheModel(cacheModel);
    
    return new RespBase(Code.SUCCESS, resqVo, "");
  }
  
  /**
   * Prices the parked no-price gifts with the client's prices and appends them with all parked
   * priced gifts to the goods list, then clears both parked lists and recomputes the order.
   */
  public CacheModel setNoPriceGifts(CacheModel cacheModel, List<Goods> noPriceGiftList)
  {
    List<Goods> giftsHavePrice = cacheModel.getChoiceGiftsHavePrice();
    List<Goods> giftsHaveNoPrice = cacheModel.getChoiceGiftsHaveNoPrice();
    for (Goods good : noPriceGiftList) {
      for (Goods goodTemp : giftsHaveNoPrice) {
        // Gifts are matched by guid. Each match is a copy with copied promotion details, so the
        // parked object is not changed, and unmatched client entries are ignored.
        if (goodTemp.getGuid().equals(good.getGuid()))
        {
          Goods newsg = (Goods)goodTemp.clone();
          newsg.setPopDetails(new ArrayList());
          for (PopDetail pop : goodTemp.getPopDetails())
          {
            PopDetail newPop = (PopDetail)pop.clone();
            newsg.getPopDetails().add(newPop);
          }
          newsg.setSalePrice(good.getSalePrice());
          
          // The new value is quantity times the client's price at 2 decimals. For example, 2 at
          // 9.99 gives 19.98.
          newsg.setSaleValue(ManipulatePrecision.doubleConvert(newsg.getQty() * newsg.getSalePrice(), 2, 1));
          newsg.setSaleAmount(newsg.getSaleValue());
          giftsHavePrice.add(newsg);
          break;
        }
      }
    }
    if (giftsHavePrice.size() > 0)
    {
      // Line numbers continue after the current last line, in the order the gifts appear in the
      // priced list.
      int flowId = cacheModel.getGoodsList().size() + 1;
      for (Goods good : giftsHavePrice)
      {
        good.setFlowId(flowId);
        cacheModel.getGoodsList().add(good);
        flowId++;
      }
    }
    cacheModel.getChoiceGiftsHaveNoPrice().clear();
    cacheModel.getChoiceGiftsHavePrice().clear();
    this.posLogicCompoment.calcOrderAmount(cacheModel);
    return cacheModel;
  }
  
  /**
   * This hook returns the terminal operator unchanged; choiceGifts passes its result when building
   * gift lines.
   */
  public String getReturnTerminalOperator(String strTerminalOperator)
  {
    return strTerminalOperator;
  }
  
  /**
   * This hook always returns success here, so the claw-back checks in saleReturn never stop on it.
   */
  public RespBase calSaleReturnKhje(double khje, String tip, double remianValue, ResqVo vo)
  {
    return Code.SUCCESS.getRespBase(new Object[] { "" });
  }
  
  /**
   * Method object for the "HD" return payment step. invoke must run before is() and
   * getCacheModel() return anything meaningful, and is() stays false until invoke decides
   * otherwise.
   */
  private class MohoReturnCoupon
  {
    private boolean myResult;
    private CacheModel cacheModel;
    private String obj;
    
    public MohoReturnCoupon(CacheModel cacheModel, String obj)
    {
      this.cacheModel = cacheModel;
      this.obj = obj;
    }
    
    boolean is()
    {
      return this.myResult;
    }
    
    public CacheModel getCacheModel()
    {
      return this.cacheModel;
    }
    
    // turns "HD" return payments into payments on the order; result is true when partial return is not allowed
    public MohoReturnCoupon invoke()
    {
      // For the consumer type named here, any partial return is refused, even when no "HD" payment
      // exists.
      if ((null != cacheModel.getOrder().getConsumersData()) && ("MOHO".equals(cacheModel.getOrder().getConsumersData().getConsumersType())))
      {
        PromotionBaseServiceImpl.log.info("示例商场券退货!");
        if (!cacheModel.getOrder().getIsAllReturn())
        {
          this.myResult = true;
          return this;
        }
        List<Payment> returnPaymentList = cacheModel.getReturnPayments();
        for (int i = 0; i < returnPaymentList.size(); i++)
        {
          Payment p = returnPaymentList.get(i);
          if ("HD".equals(p.getPayMemo()))
          {
            PaymentMode paymode = null;
            if (this.obj != null)
            {
              JSONObject jsonObject = JSONObject.parseObject(this.obj);
              paymode = PayModeUtils.getPayMode(p.getPayCode(), jsonObject);
            }
            PromotionBaseServiceImpl.log.info("海鼎支付方式==>{}", JSONObject.toJSONString(p));
            Payment payment = new Payment();
            payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
            payment.setPayCode(p.getPayCode());
            payment.setPayName(p.getPayName());
            // The payment type, rounding settings and rate come from the terminal's pay mode for
            // the original pay code.
            payment.setPayType(paymode.getPaytype());
            payment.setPayNo(p.getPayNo());
            payment.setAmount(p.getAmount());
            payment.setMoney(p.getAmount());
            payment.setMisTerminalId(p.getMisTerminalId());
            payment.setTerminalSno(cacheModel.getOrder().getTerminalSno());
            payment.setTerminalNo(cacheModel.getOrder().getTerminalNo());
            payment.setPrcutMode(paymode.getSswrfs());
            payment.setPrecision(paymode.getSswrjd().toString());
            payment.setRate(paymode.getZlhl());
            payment.setFlag("1");
            payment.setRowno(cacheModel.getPayments().size() + 1);
            // calcPayAmout returns the model that becomes the working one, and the processed
            // return payment is removed from the list with the index stepped back.
            cacheModel = PromotionBaseServiceImpl.this.posLogicCompoment.calcPayAmout(cacheModel, payment);
            
            returnPaymentList.remove(i);
            i--;
          }
        }
      }
      else
      {
        List<Payment> returnPaymentList = cacheModel.getReturnPayments();
        for (int i = 0; i < returnPaymentList.size(); i++)
        {
          Payment p = returnPaymentList.get(i);
          if ("HD".equals(p.getPayMemo()))
          {
            // In this branch a partial return is refused only once an "HD" payment is actually
            // found.
            if (!cacheModel.getOrder().getIsAllReturn())
            {
              this.myResult = true;
              return this;
            }
            PaymentMode paymode = null;
            if (this.obj != null)
            {
              JSONObject jsonObject = JSONObject.parseObject(this.obj);
              paymode = PayModeUtils.getPayMode(p.getPayCode(), jsonObject);
            }
            PromotionBaseServiceImpl.log.info("海鼎支付方式==>{}", JSONObject.toJSONString(p));
            Payment payment = new Payment();
            payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
            payment.setPayCode(p.getPayCode());
            payment.setPayName(p.getPayName());
            payment.setPayType(paymode.getPaytype());
            payment.setPayNo(p.getPayNo());
            payment.setAmount(p.getAmount());
            payment.setMoney(p.getAmount());
            payment.setMisTerminalId(p.getMisTerminalId());
            payment.setTerminalSno(cacheModel.getOrder().getTerminalSno());
            payment.setTerminalNo(cacheModel.getOrder().getTerminalNo());
            payment.setPrcutMode(paymode.getSswrfs());
            payment.setPrecision(paymode.getSswrjd().toString());
            payment.setRate(paymode.getZlhl());
            payment.setFlag("1");
            // Unlike the other branch, the new payment keeps the "HD" memo, reference code,
            // description and transaction time of the original.
            payment.setPayMemo("HD");
            payment.setRowno(cacheModel.getPayments().size() + 1);
            payment.setRefCode(p.getRefCode());
            payment.setDescription(p.getDescription());
            payment.setOctopusTranscationTime(p.getOctopusTranscationTime());
            cacheModel = PromotionBaseServiceImpl.this.posLogicCompoment.calcPayAmout(cacheModel, payment);
            
            returnPaymentList.remove(i);
            i--;
          }
        }
      }
      this.myResult = false;
      return this;
    }
  }
  
  /**
   * This hook always returns false here, so every non-"0" return code from the return calculation
   * counts as a failure.
   */
  public boolean isCancelFlag(ServiceResponse sr)
  {
    return false;
  }
  
  /**
   * Coupon reversal on return is not done here; the call always reports success.
   */
  @Override
  public RespBase returnCouponReverse(ServiceSession session, ResqVo resqVO)
  {
    return Code.SUCCESS.getRespBase(new Object[] { "" });
  }
}
