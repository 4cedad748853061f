/*
 * Runs the stored-value card side of a POS order through ALiMzkService: balance lookups, selling a
 * card as a goods line, activation, rebate lookup, consumption, cancellation and refunds. Each
 * operation turns the incoming JSON into a request object. It treats returncode "0" as a delivered
 * call and the result's success flag as acceptance. Accepted operations change the CacheModel
 * inside ResqVo (its goods or its payments), recompute totals through PosLogicCompoment and reply
 * with the OrderTransfer order view. Payment operations first load terminal settings via
 * getRedisData, getSyjMain, PayModeUtils and loadRequestPara, and most undelivered payment calls
 * retry a reversal up to three times.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.DzcGoodsDetail;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.request.ALiMzkIn;
import com.calnotor.business.javaPos.struct.request.GetAliMzkGoodsIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Item;
import com.calnotor.business.model.Transaction;
import com.calnotor.business.model.mzk.request.ALiMzkPayIn;
import com.calnotor.business.model.mzk.request.ALiMzkQueryIn;
import com.calnotor.business.model.mzk.request.ALiMzkSaleInfoIn;
import com.calnotor.business.model.mzk.request.AliMzkActiveIn;
import com.calnotor.business.model.mzk.request.AliMzkGiftIn;
import com.calnotor.business.model.mzk.response.ALiMzkBatchCancerOut;
import com.calnotor.business.model.mzk.response.ALiMzkQueryOut;
import com.calnotor.business.model.mzk.response.ALiMzkResult;
import com.calnotor.business.model.mzk.response.ALiMzkSaleInfoOut;
import com.calnotor.business.model.mzk.response.AliMzkActiveOut;
import com.calnotor.business.model.mzk.response.AliMzkGiftOut;
import com.calnotor.business.service.ALiMzkSaleBS;
import com.calnotor.business.service.ALiMzkService;
import com.calnotor.business.service.GoodsRemoteService;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 阿里储值卡交易
 */
public class ALiMzkSaleBSImpl implements ALiMzkSaleBS {

    private static final Logger log = LoggerFactory.getLogger(ALiMzkSaleBSImpl.class);
    /**
     * Second logger on the same class name; cardConsume writes its masked request and payment line
     * through this one, while the catch blocks use log.
     */
    protected static Logger logger = LoggerFactory.getLogger(ALiMzkSaleBSImpl.class);
    @Autowired
    protected PosLogicService posLogicService;
    @Autowired
    private ALiMzkService aLiMzkService;
    @Autowired
    protected RedisUtil redisUtil;
    @Autowired
    public PosLogicCompoment posLogicCompoment;
    /**
     * Not autowired: injected through SoaAnnotation with the given service path, and used only by
     * getAliMzkSaleInfo to read goods master data by item code.
     */
    @SoaAnnotation("/apiGoodsRemoteService.do")
    protected GoodsRemoteService goodsRemoteService;
    @Autowired
    public OrderTransfer orderTransfer;
    @Autowired
    public GoodsTransfer goodsTransfer;

    /**
     * Balance lookup by card number: a present, non-empty cardNo is mapped through ALiMzkIn into a
     * query request, and on acceptance only the balance is returned, as a JSON object with a money
     * field. A missing key or an empty string returns CODE_500001 naming cardNo.
     */
    @Override
    public RespBase getCardInfoByMagTrack(ServiceSession session, JSONObject paramsObject) {
        if (paramsObject.containsKey("cardNo") && !paramsObject.getString("cardNo").isEmpty()) {
            ALiMzkIn in = JSON.toJavaObject(paramsObject, ALiMzkIn.class);
            ALiMzkQueryIn mzkreq = new ALiMzkQueryIn(in);
            ServiceResponse resp = aLiMzkService.execute(session, JSON.toJSONString(mzkreq), "刷卡信息查询", "getCardInfoByMagTrack");
            // Two levels of failure: a returncode other than "0" means the call did not get
            // through and is reported as a connection problem, while a delivered call can still be
            // refused, in which case the service's own message is passed back.
            if ("0".equals(resp.getReturncode())) {
                ALiMzkResult out = (ALiMzkResult) resp.getData();
                if (out.isSuccess()) {
                    // The result's data is converted with fastjson into ALiMzkQueryOut; only its
                    // balance is used here.
                    ALiMzkQueryOut aLiMzkQueryOut = JSON.toJavaObject(out.getData(), ALiMzkQueryOut.class);
                    JSONObject json = new JSONObject();
                    json.put("money", aLiMzkQueryOut.getBalance());
                    return new RespBase(Code.SUCCESS, json);
                } else {
                    return Code.CODE_50070.getRespBase(new Object[]{out.getMessage()});
                }
            } else {
                return Code.CODE_50070.getRespBase(new Object[]{"连接异常"});
            }
        } else {
            return Code.CODE_500001.getRespBase(new Object[]{"cardNo"});
        }
    }

    /**
     * 售卡信息查询，查询成功后将卡作为商品行加入订单
     *
     * @param session
     * @param vo
     * @return
     */
    @Override
    public RespBase getAliMzkSaleInfo(ServiceSession session, ResqVo vo) {
        try {
            JSONObject paramsObject=vo.getJsonObject();
            CacheModel cacheModel = vo.getCacheModel();
            // Guards run in this order: a cached order must exist, its type must be "U", common
            // parameters must validate and the track must not already be in the goods list; only
            // then is the card service called.
            if (cacheModel == null) {
                return Code.CODE_20103.getRespBase();
            }
            // Only orders whose type is exactly "U" may take a card line; any other type, null
            // included, returns CODE_20001.
            if (!"U".equals(cacheModel.getOrder().getOrderType())) {
                return Code.CODE_20001.getRespBase();
            }
            ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
            boolean flag = paramsValidateUtils.validate();
            if (!flag) {
                return Code.CODE_20000.getRespBase();
            }
            // The same JSON is read twice: as paramsObject for shopCode and terminalNo in the
            // goods lookup, and as GetAliMzkGoodsIn for the track and giftMoney.
            GetAliMzkGoodsIn in = JSONObject.toJavaObject(vo.getJsonObject(), GetAliMzkGoodsIn.class);
            ALiMzkSaleInfoIn mzkreq = new ALiMzkSaleInfoIn(in);
            // Duplicate check on track against every existing goods line, so scanning the same
            // card twice returns CODE_50073 before any remote call; in.getTrack() must be non-null
            // here because equals is called on it.
            for (Goods sg : cacheModel.getGoodsList()) {
                if (in.getTrack().equals(sg.getTrack())) {
                    return Code.CODE_50073.getRespBase(new Object[]{"卡号重复"});
                }
            }
            ServiceResponse resp = aLiMzkService.queryMzkSaleInfo(session, JSON.toJSONString(mzkreq), "售卡信息查询", "getSellCardByMagTrack");
            if ("0".equals(resp.getReturncode())) {
                ALiMzkSaleInfoOut out = (ALiMzkSaleInfoOut) resp.getData();
                // A card line is built only when the response exists, is successful, carries data
                // and that data has an item code; the item code drives the goods master lookup
                // below.
                if (null != out && out.isSuccess() && null != out.getData() && null != out.getData().getItemCode()) {
                    Goods goods = new Goods();
                    GoodsInfo goodsInfo = null;
                    GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
                    List<GoodsInfo> goodsInfos = null;
                    boolean isdzcm = false;
                    boolean isNeedFindMdm = true;
                    DzcGoodsDetail dzc = null;
                    boolean isNeedFindDzc = true;
                    // disMode and disValue stay at 0 and are written onto the line near the end,
                    // so the card line carries no manual discount mode or value.
                    int disMode = 0;
                    double disValue = 0.0;
                    String serchType = "1";
                    // Goods master lookup request: search type "1" with the item code returned by
                    // the card service, plus the enterprise from the session, shop and terminal
                    // from the request and the order's erpCode.
                    getGoodsDetailIn.setEntId(session.getEnt_id());
                    getGoodsDetailIn.setShopCode(paramsObject.getString("shopCode"));
                    getGoodsDetailIn.setTerminalNo(paramsObject.getString("terminalNo"));
                    getGoodsDetailIn.setCode(out.getData().getItemCode());
                    getGoodsDetailIn.setSearchType(serchType);
                    getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
                    RespBase result = goodsRemoteService.getGoodsFromMDM(session, (JSONObject) JSONObject.toJSON(getGoodsDetailIn));
                    // Any retflag other than the SUCCESS index aborts with CODE_30070 before the
                    // order is touched.
                    if (Code.SUCCESS.getIndex() != result.getRetflag()) {
                        return Code.CODE_30070.getRespBase(new Object[]{"请求主数据中心查询商品信息失败"});
                    }
                    JSONObject gifJson = (JSONObject) result.getData();
                    GetGoodsDetailOut goodsDetailOut = JSONObject.toJavaObject(gifJson, GetGoodsDetailOut.class);
                    // A missing response, a missing goods list or an empty one all return
                    // CODE_20087; when several goods match, only the first is used.
                    if (null != goodsDetailOut && null != goodsDetailOut.getGoods()) {
                        goodsInfos = goodsDetailOut.getGoods();
                        if (null == goodsInfos || goodsInfos.size() == 0) {
                            return Code.CODE_20087.getRespBase();
                        }
                    } else {
                        return Code.CODE_20087.getRespBase();
                    }
                    goodsInfo = goodsInfos.get(0);
                    // fixGoodsInfoStr runs before the price is set, so the price assigned next is
                    // the one that reaches the line.
                    goodsInfo.fixGoodsInfoStr();

                    // Sale price comes from the card's face value, rounded by
                    // ManipulatePrecision.doubleConvert, unless the request gives a positive
                    // giftMoney, which replaces it: a card value of 100 with giftMoney 50 gives a
                    // sale price of 50, while giftMoney 0 keeps 100.
                    goodsInfo.setSalePrice(ManipulatePrecision.doubleConvert(out.getData().getCardValue()));
                    //针对支持面值输入的卡，单独设置商品面值
                    if(in.getGiftMoney()>0){
                        goodsInfo.setSalePrice(in.getGiftMoney());
                    }


                    //重新赋值商品对象
                    goodsTransfer.transferGoodsInfoToGoods(goodsInfo, goods, 1D);
                    // The card line is not treated as a scale item: the flag is cleared on both
                    // the line ("N") and the master info (0).
                    goods.setEscaleFlag("N");
                    goodsInfo.setEscaleFlag(0);
                    goods.setFlag("0");
                    // Each card line gets a fresh GUID and the order's flow number.
                    String guid = UUIDUtils.buildGuid();
                    goods.setGuid(guid);
                    goods.setFlowNo(cacheModel.getFlowNo());
                    goods.setGoodsNo(out.getData().getItemCode());
                    goods.setGoodsName(out.getData().getItemName());
                    // Remark keeps the card number, and memo packs kind id, kind name, type id and
                    // type name joined by commas, e.g. "K1,Gold,T2,Gift"; track stores the value
                    // the duplicate check above compares.
                    goods.setRemark(out.getData().getCardNumber());
                    goods.setMemo(
                            out.getData().getCardKindId() + "," + out.getData().getCardKindName() + "," + out.getData().getCardTypeId() + "," + out.getData().getCardTypeName());
                    goods.setTrack(in.getTrack());

                    // Row number is taken before the line is appended further down: with two lines
                    // already in the order, the card becomes flowId 3.
                    goods.setFlowId(cacheModel.getGoodsList().size() + 1);

                    // With a face value given in the request, the whole sale value is set as a
                    // fixed discount; this happens before getAdjustDiscount and CountZZK.getZZK
                    // run, so both see it.
                    if(in.getGiftMoney()>0){
                        goods.setFixedDiscountValue(goods.getSaleValue());
                    }


                    goods.setAdjustDiscountValue(posLogicCompoment.getAdjustDiscount(goods));
                    goods.setTotalDiscountValue(CountZZK.getZZK(goods));
                    // Real discount is the total discount minus the part on non-discountable
                    // amount, rounded: a total of 10 with 2 on non-discountable amount gives 8.
                    goods.setRealTotalDiscountValue(
                            ManipulatePrecision.doubleConvert(goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
                    goods.setDisMode(disMode);
                    goods.setDisValue(disValue);
                    // Sale amount is sale value less total discount, without rounding: 100 with a
                    // discount of 10 gives 90.
                    goods.setSaleAmount(goods.getSaleValue() - goods.getTotalDiscountValue());
                    // The line is appended and the sale date stamped (yyyy-MM-dd HH:mm:ss, current
                    // time) before calcOrderAmount receives the model, so the recomputation sees
                    // the card.
                    cacheModel.getGoodsList().add(goods);
                    cacheModel.getOrder().setSaleDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    posLogicCompoment.calcOrderAmount(cacheModel);
                    BaseOutModel orderOut = new BaseOutModel();
                    // vo.getCacheModel() is the same object as cacheModel, so the order view
                    // includes the new line; the view replaces vo's JSON, and vo itself is
                    // returned tagged GETALIMZKGOODS.
                    orderOut.setOrder(orderTransfer.toOrderForPos(vo.getCacheModel()));
                    vo.setJsonObject((JSONObject) JSON.toJSON(orderOut));
                    return new RespBase(Code.SUCCESS, vo, "GETALIMZKGOODS");
                } else {
                    // A refused lookup reports the service's message when it is not blank,
                    // otherwise a fixed query-failed text.
                    if (StringUtils.isNotBlank(out.getMessage())) {
                        return Code.CODE_50070.getRespBase(new Object[]{out.getMessage()});
                    } else {
                        return Code.CODE_50070.getRespBase(new Object[]{"查询失败"});
                    }
                }
            } else {
                return Code.CODE_50070.getRespBase(new Object[]{"连接异常"});
            }
        } catch (Exception e) {
            // Any exception in the flow, including one from the casts or the goods lookup, is
            // logged and returned as CODE_20029 carrying Utils.getLastExceptionMessage; changes
            // already applied to the cached model stay.
            log.error(e.getMessage());
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            return Code.CODE_20029.getRespBase(new Object[]{Utils.getLastExceptionMessage(e)});
        }
    }

    /**
     * Activates cards for the whole cached order: the request is built from the CacheModel. On an
     * accepted call whose data flag is true, the request's payUserSerial is stored as the order's
     * memberActionSno and the model is returned. A delivered but refused call returns CODE_50098.
     */
    @Override
    public RespBase<CacheModel> aliActive(ServiceSession session, ResqVo vo) {
        try{
            CacheModel cacheModel = vo.getCacheModel();
            AliMzkActiveIn in = new AliMzkActiveIn(cacheModel);
            ServiceResponse resp = aLiMzkService.active(session, JSON.toJSONString(in), "售卡激活", "cardSell");
            if ("0".equals(resp.getReturncode())) {
                AliMzkActiveOut out = (AliMzkActiveOut) resp.getData();
                if (null != out && out.isSuccess() && out.isData()) {
                    cacheModel.getOrder().setMemberActionSno(in.getPayUserSerial());
                    return new RespBase(Code.SUCCESS,cacheModel);
                }else{
                    return Code.CODE_50098.getRespBase(new Object[]{"失败"});
                }
            }else{
                // When activation is not delivered, a cancel of the same request is tried up to
                // three times. Each null or unconfirmed answer is followed by a 3-second pause,
                // and the loop stops at the first confirmed cancel. Whatever the outcome, the
                // caller then gets CODE_50098 with a connection-error text; e.g. one failure then
                // one success means two calls and one pause.
                int i=0;
                //撤单3次重试
                while(i<3){
                    resp = aLiMzkService.cancelactive(session, JSON.toJSONString(in), "售卡激活撤销", "cardSellCancel");
                    i++;
                    if(null==resp){
                         Thread.sleep(3000);
                         continue;
                    }else{
                        AliMzkActiveOut out = (AliMzkActiveOut) resp.getData();
                        if (null != out && out.isSuccess() && out.isData()) {
                            break;
                        }else{
                            Thread.sleep(3000);
                        }
                    }
                }
            }
          return  Code.CODE_50098.getRespBase(new Object[]{"连接异常"});
        }catch (Exception e){
            // Any exception, including an interrupted pause during the cancel retries, is logged
            // and returned as CODE_60031 with the last exception message.
            log.error(e.getMessage());
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            return Code.CODE_60031.getRespBase(new Object[]{Utils.getLastExceptionMessage(e)});
        }
    }

    /**
     * Rebate lookup for the cached order: the rebate amount from the response is converted with
     * CastUtil.castDouble and returned as the data of a SUCCESS response.
     */
    @Override
    public RespBase getAliGift(ServiceSession session, ResqVo vo) {
        try{
            CacheModel cacheModel = vo.getCacheModel();
            AliMzkGiftIn in = new AliMzkGiftIn(cacheModel);
            ServiceResponse resp = aLiMzkService.getGift(session, JSON.toJSONString(in), "计算返利", "calculateRebateAmount");
                JSONObject json = new JSONObject();
            if(!"0".equals(resp.getReturncode())){
                json.put("money", 0);
            }
            AliMzkGiftOut out=(AliMzkGiftOut)resp.getData();
            double giftMoney=0d;
            if (null == out || !out.isSuccess() || out.getData()<=0) {
                giftMoney=0d;
            }
            giftMoney=CastUtil.castDouble(out.getData());
            return new RespBase(Code.SUCCESS,giftMoney);
        }catch (Exception e){
            // Exceptions do not surface as an error code: the catch logs and answers SUCCESS with
            // money 0, so a caller cannot tell a failed lookup from a zero rebate by the code
            // alone.
            log.error(e.getMessage());
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            JSONObject json = new JSONObject();
            json.put("money", 0);
            return new RespBase(Code.SUCCESS, json);
        }
    }

    /**
     * Chooses among three balance queries. Without flowNo it uses the plain card lookup. With
     * flowNo and an order type that SellType.ISBACK accepts, it uses the refund-card lookup.
     * Otherwise it uses the consume lookup, which also lists the order's goods. All three reply
     * with the balance in a money field.
     */
    @Override
    public RespBase queryConsumerCard(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        if (paramsObject.containsKey("cardNo") && !paramsObject.getString("cardNo").isEmpty()) {
            ALiMzkIn in = JSON.toJavaObject(paramsObject, ALiMzkIn.class);
            ALiMzkQueryIn mzkreq = new ALiMzkQueryIn(in);
            ServiceResponse resp;
            if(StringUtils.isBlank(paramsObject.getString("flowNo"))){
                resp = aLiMzkService.execute(session,JSON.toJSONString(mzkreq),"刷卡信息查询","getCardInfoByMagTrack");
            }else{
                //查询订单及商品items
                CacheModel cacheModel = vo.getCacheModel();
                if (cacheModel == null) {
                    // A flowNo that has no cached order returns CODE_60 with the flow number
                    // filled into the message.
                    return new RespBase(Code.CODE_60.getIndex(), "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
                }
                List<Goods> goodsList = cacheModel.getGoodsList();
                if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
                    resp = aLiMzkService.execute(session,JSON.toJSONString(mzkreq),"退款卡信息查询","getRetreatCardByMagTrack");
                } else {
                    // One Item per goods line, in list order, carrying only the goods code and
                    // name.
                    for (Goods g : goodsList) {
                        Item i = new Item();
                        i.setItemCode(g.getGoodsCode());
                        i.setItemName(g.getGoodsName());
                        mzkreq.getItemList().add(i);
                    }
                    resp = aLiMzkService.execute(session,JSON.toJSONString(mzkreq),"消费卡信息查询","getConsumeCardByMagTrack");
                }
            }
            if ("0".equals(resp.getReturncode())) {
                ALiMzkResult out=(ALiMzkResult)resp.getData();
                if(out.isSuccess()){
                    ALiMzkQueryOut aLiMzkQueryOut=JSON.toJavaObject(out.getData(), ALiMzkQueryOut.class);
                    JSONObject json = new JSONObject();
                    json.put("money", aLiMzkQueryOut.getBalance());
                    return new RespBase(Code.SUCCESS, json);
                }else{
                    return Code.CODE_50070.getRespBase(new Object[]{out.getMessage()});
                }
            }else{
                return Code.CODE_50070.getRespBase(new Object[]{"连接异常"});
            }
        } else {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[储值卡卡号]");
        }
    }

    /** 阿里卡消费订单结算
    * @Param: session, vo, paramsObject
    * @return: com.calnotor.business.bean.RespBase
    */
    @Override
    public RespBase cardConsume(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        // 日志中不输出卡密码
        SimplePropertyPreFilter passwdFilter = new SimplePropertyPreFilter();
        // Only the passwd property is masked, and the filter is applied to each of this method's
        // three log lines.
        passwdFilter.getExcludes().add("passwd");
        logger.info("阿里储值卡入参："+JSON.toJSONString(paramsObject, passwdFilter));
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,paramsObject);
        boolean flag = paramsValidateUtils.validate();
        // Common parameters come first; then cardNo and amount must be present and non-empty, and
        // each failure returns CODE_500001 with the order's flow number.
        if (false==flag){
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        if (!(paramsObject.containsKey("cardNo"))||paramsObject.getString("cardNo").isEmpty()){
            return new RespBase(Code.CODE_500001.getIndex(), "支付必须包含参数[储值卡卡号]",vo.getCacheModel().getFlowNo());
        }
        if (!(paramsObject.containsKey("amount"))||paramsObject.getString("amount").isEmpty()){
            return new RespBase(Code.CODE_500001.getIndex(), "支付必须包含参数[交易金额]",vo.getCacheModel().getFlowNo());
        }
        // Settings chain: the cached terminal parameters from Redis, their syjmain part and the
        // pay mode for payCode are loaded. Then loadRequestPara copies name, type, rounding, rate
        // and the change and overage flags onto the request.
        JSONObject modeDetailsVo = getRedisData(paramsObject);
        JSONObject syjMain = getSyjMain(modeDetailsVo);
        PaymentMode mzkPayMode=PayModeUtils.getPayMode(paramsObject.getString("payCode"),modeDetailsVo);
        ALiMzkIn in = JSON.toJavaObject(paramsObject, ALiMzkIn.class);
        in = loadRequestPara(in, syjMain, mzkPayMode);
        CacheModel cacheModel = vo.getCacheModel();
        // A missing order returns CODE_60, and an order already sent successfully returns
        // CODE_50043, so payments cannot change after submission.
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }else if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043.getIndex(), "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
        }
        // The session takes the order's enterprise id before further calls, and calcBalance runs
        // before remainValue is read, so the checks below use its result.
        session.setEnt_id(cacheModel.getOrder().getEntId());
        cacheModel= posLogicCompoment.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();
        // A zero or negative outstanding amount means the order is paid; CODE_50007 is returned
        // without calling the card service.
        if(remainValue<=0) {
            return new RespBase(Code.CODE_50007.getIndex(), "已付清款项，无需再支付！", vo.getCacheModel().getFlowNo());
        }
        logger.info("储值卡入参："+ JSON.toJSONString(in, passwdFilter));
        // Overpayment is refused only when isOverage is "N", which loadRequestPara also sets when
        // the pay mode leaves it blank: with 80 outstanding, paying 100 fails under "N" but goes
        // through under "Y".
        if ((remainValue - in.getAmount())<0 && "N".equals(in.getIsOverage())) {
            return new RespBase(Code.CODE_50050.getIndex(), "支付金额不能大于剩余付款！", vo.getCacheModel().getFlowNo());
        }
        ALiMzkPayIn mzkreq = new ALiMzkPayIn(in);
        // Receipt number is the order's terminal serial and store name is the shop name; both
        // travel in the consume request, and the receipt number is later copied onto the payment
        // line.
        mzkreq.setReceiptNumber(cacheModel.getOrder().getTerminalSno());
        mzkreq.setStoreName(cacheModel.getOrder().getShopName());
        ServiceResponse resp = aLiMzkService.execute(session,JSON.toJSONString(mzkreq),"POS卡消费","cardConsume");
        if ("0".equals(resp.getReturncode())) {
            ALiMzkResult res=(ALiMzkResult)resp.getData();
            if(res.isSuccess()){
                ALiMzkQueryOut payOut=JSON.toJavaObject(res.getData(), ALiMzkQueryOut.class);
                Payment payment = new Payment();
                // The new line gets a unique puid, which cardConsumeCancel matches to find it. It
                // keeps the request's payUserSerial as refCode, which cardConsumeCancel sends back
                // as relatedPayUserSerial.
                payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                payment.setRefCode(mzkreq.getPayUserSerial());
                payment.setPayCode(in.getPayCode());
                payment.setPayName(in.getPayName());
                payment.setPayType(in.getPayType());
                // Card number and remaining balance come from the service's answer, while amount
                // and money both take the requested amount.
                payment.setPayNo(payOut.getCardNumber());
                payment.setPasswd(in.getPasswd());
                payment.setCouponBalance(payOut.getBalance());
                payment.setAmount(in.getAmount());
                payment.setMoney(in.getAmount());
                payment.setTerminalNo(in.getTerminalNo());
                payment.setTerminalSno(mzkreq.getReceiptNumber());
                payment.setCustmnerName(payOut.getMemberName());
                payment.setPrecision(in.getPrecision());
                payment.setPrcutMode(in.getCutMode());
                payment.setRate(in.getRate());
                payment.setFlag("1");
                // One-based row number: with two payments already recorded, this line becomes row
                // 3.
                payment.setRowno(cacheModel.getPayments().size()+1);
                payment.setIsAllowCharge(in.getIsAllowCharge());
                payment.setIsOverage(in.getIsOverage());
                logger.info("支付行信息："+ JSON.toJSONString(payment, passwdFilter));
                // calcPayAmout takes the line and returns the updated model, which is both turned
                // into the order view and packed into the returned ResqVo.
                cacheModel = posLogicCompoment.calcPayAmout(cacheModel,payment);
                BaseOutModel out = new BaseOutModel();
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo);
            }else{
                // Delivered but refused: CODE_50071 with the service's message, and no payment
                // line is added.
                return Code.CODE_50071.getRespBase(new Object[]{res.getMessage()});
            }
        }else{
            // Undelivered consume: the same request is sent as a reversal up to three times, one
            // second apart. The first accepted reversal returns CODE_50071 reporting a timed-out
            // transaction, and three failures return CODE_50071 asking for manual handling.
            // Neither path adds a payment line.
            for (int i = 0; i < 3; i++) {
                resp = aLiMzkService.execute(session,JSON.toJSONString(mzkreq),"POS卡消费冲正","cardConsumeReversal");
                if ("0".equals(resp.getReturncode())) {
                    ALiMzkResult res=(ALiMzkResult)resp.getData();
                    if(res.isSuccess()){
                        return Code.CODE_50071.getRespBase(new Object[]{"本次储值卡交易超时失败"});
                    }
                }
                // An interrupted pause is printed and the loop goes on to its next attempt.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return Code.CODE_50071.getRespBase(new Object[]{"超时失败，放弃本轮冲正，如有问题请人工干预处理"});
        }
    }

    /** 阿里卡单笔支付撤销
    * @Param: session, vo, paramsObject
    * @return: com.calnotor.business.bean.RespBase
    */
    @Override
    public RespBase cardConsumeCancel(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,paramsObject);
        boolean flag = paramsValidateUtils.validate();
        if (false==flag){
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        // Only amount is checked here; the line to cancel is found by puid further down.
        if (!(paramsObject.containsKey("amount"))||paramsObject.getString("amount").isEmpty()){
            return new RespBase(Code.CODE_50053.getIndex(), "撤销必须包含参数[交易金额]",vo.getCacheModel().getFlowNo());
        }
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }else if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(new Object[]{cacheModel.getFlowNo()});
        }
        JSONObject modeDetailsVo = getRedisData(paramsObject);
        JSONObject syjMain = getSyjMain(modeDetailsVo);
        PaymentMode mzkPayMode=PayModeUtils.getPayMode(paramsObject.getString("payCode"),modeDetailsVo);
        ALiMzkIn in = JSON.toJavaObject(paramsObject, ALiMzkIn.class);
        in = loadRequestPara(in, syjMain, mzkPayMode);
        // The puid from the request selects the payment line: the first line whose puid equals it
        // is taken, and no match returns CODE_50053 before any remote call.
        String puid=in.getPuid();
        Payment preDeletePayment=null;
        //查询支付行中对应的交易
        for (Payment p : cacheModel.getPayments()) {
            if (p.getPuid().equals(puid)) {
                preDeletePayment=p;
                break;
            }
        }
        if(null==preDeletePayment){
            return new RespBase(Code.CODE_50053.getIndex(), "撤销失败：获取支付行失败");
        }
        ALiMzkPayIn mzkreq = new ALiMzkPayIn(in);
        mzkreq.setReceiptNumber(cacheModel.getOrder().getTerminalSno());
        mzkreq.setStoreName(cacheModel.getOrder().getShopName());
        // The cancel refers back to the original consume through the line's refCode, which
        // cardConsume filled from payUserSerial.
        mzkreq.setRelatedPayUserSerial(preDeletePayment.getRefCode());
        ServiceResponse resp = aLiMzkService.execute(session,JSON.toJSONString(mzkreq),"POS卡消费撤销（单个）","cardConsumeCancel");
        BaseOutModel out = new BaseOutModel();
        if ("0".equals(resp.getReturncode())) {
            ALiMzkResult res=(ALiMzkResult)resp.getData();
            if(res.isSuccess()){
                if(preDeletePayment!=null){
                    // On acceptance the line is removed, the remaining payments are re-sorted by
                    // PayUtil.sortPayments and the order is recomputed by
                    // posLogicService.CalcOrderAmountByDeletePayReturn; both paths after the
                    // recompute return the same order view.
                    cacheModel.getPayments().remove(preDeletePayment);
                    PayUtil.sortPayments(cacheModel.getPayments());
                    cacheModel.setPayments(cacheModel.getPayments());
                    cacheModel=posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
                    if(cacheModel.getCalcResult() == -1 ) {
                        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                        return new RespBase(Code.SUCCESS, resqVo);
                    }
                }
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo);
            }else{
                return new RespBase(Code.CODE_50053.getIndex(), "撤销失败："+res.getMessage());
            }
        }else{
            // An undelivered cancel is neither reversed nor retried; the payment line stays, and
            // CODE_50053 reports the failed request.
            return new RespBase(Code.CODE_50053.getIndex(), "撤销失败：请求失败");
        }
    }

    /** 阿里卡多笔支付撤销
     * @Param: session, vo, paramsObject
     * @return: com.calnotor.business.bean.RespBase
     */
    @Override
    public RespBase batchCardConsumeCancel(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,paramsObject);
        boolean flag = paramsValidateUtils.validate();
        if (false==flag){
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }else if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(new Object[]{cacheModel.getFlowNo()});
        }
        JSONObject modeDetailsVo = getRedisData(paramsObject);
        JSONObject syjMain = getSyjMain(modeDetailsVo);
        PaymentMode mzkPayMode=PayModeUtils.getPayMode(paramsObject.getString("payCode"),modeDetailsVo);
        ALiMzkIn in = JSON.toJavaObject(paramsObject, ALiMzkIn.class);
        in = loadRequestPara(in, syjMain, mzkPayMode);
        ALiMzkPayIn mzkreq = new ALiMzkPayIn(in);
        // Every return payment whose payCode equals the request's payCode becomes one Transaction
        // carrying its card number, amount and refCode; e.g. two such lines on cards A and B give
        // a list of two.
        List<Transaction> list=new ArrayList<>();
        for (Payment p : cacheModel.getReturnPayments()) {
            if(p.getPayCode().equals(in.getPayCode())){
                Transaction t=new Transaction();
                t.setCardNumber(p.getPayNo());
                t.setConsumeAmount(p.getAmount());
                t.setRelatedPayUserSerial(p.getRefCode());
                list.add(t);
            }
        }
        // One batch call carries all collected transactions, with the order's terminal serial as
        // receipt number and its shop name as store name.
        mzkreq.setTransactionList(list);
        mzkreq.setReceiptNumber(cacheModel.getOrder().getTerminalSno());
        mzkreq.setStoreName(cacheModel.getOrder().getShopName());
        ServiceResponse resp = aLiMzkService.executeBatch(session,JSON.toJSONString(mzkreq),"POS卡消费撤销（批量）","batchCardConsumeCancel");
        if ("0".equals(resp.getReturncode())) {
            ALiMzkBatchCancerOut res=(ALiMzkBatchCancerOut)resp.getData();
            if(res.isSuccess()){
                for(int i=0;i<res.getData().size();i++) {
                    JSONObject jsonObject = res.getData().getJSONObject(i);
                    ALiMzkQueryOut reOut=JSON.toJavaObject(jsonObject, ALiMzkQueryOut.class);
                    // Each result entry is paired with the transaction at the same position. When
                    // the result names a different card, the list is searched by card number, so
                    // results [B, A] against list [A, B] still pair B with B. With no match, the
                    // request's own card number and amount are used.
                    Transaction reTran = i < list.size() ? list.get(i) : null;
                    if (reOut.getCardNumber() != null && (reTran == null || !reOut.getCardNumber().equals(reTran.getCardNumber()))) {
                        for (Transaction t : list) {
                            if (reOut.getCardNumber().equals(t.getCardNumber())) {
                                reTran = t;
                                break;
                            }
                        }
                    }
                    Payment payment = new Payment();
                    payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                    payment.setPayCode(in.getPayCode());
                    payment.setPayName(in.getPayName());
                    payment.setPayType(in.getPayType());
                    payment.setPayNo(reTran != null ? reTran.getCardNumber() : in.getCardNo());
                    payment.setCouponBalance(reOut.getBalance());
                    payment.setAmount(reTran != null ? reTran.getConsumeAmount() : in.getAmount()); ;
                    payment.setMoney(reTran != null ? reTran.getConsumeAmount() : in.getAmount());
                    payment.setTerminalNo(in.getTerminalNo());
                    payment.setTerminalSno(mzkreq.getReceiptNumber());
                    payment.setCustmnerName(reOut.getMemberName());
                    payment.setPrcutMode(in.getCutMode());
                    payment.setPrecision(in.getPrecision());
                    payment.setRate(in.getRate());
                    payment.setFlag("1");
                    // Row number is the current payment count, so with two payments recorded the
                    // new line is row 2.
                    payment.setRowno(cacheModel.getPayments().size());
                    // Each result entry adds its own line through calcPayAmout, so the model is
                    // updated once per entry.
                    cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                }
                BaseOutModel out = new BaseOutModel();
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo);
            }else{
                return new RespBase(Code.CODE_50057.getIndex(), "消单失败：" + res.getMessage());
            }
        }else{
            // Undelivered batch cancel: the same request is sent as a batch reversal up to three
            // times, one second apart, and an accepted reversal returns CODE_50072 reporting a
            // failed refund.
            for (int i = 0; i < 3; i++) {
                resp = aLiMzkService.executeBatch(session,JSON.toJSONString(mzkreq),"POS卡消费撤销冲正(批量)","cardConsumeCancelsReversal");
                if ("0".equals(resp.getReturncode())) {
                    ALiMzkBatchCancerOut res=(ALiMzkBatchCancerOut)resp.getData();
                    if(res.isSuccess()){
                        return Code.CODE_50072.getRespBase(new Object[]{"本次储值卡交易退款失败"});
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // If all three reversals fail, the refund is taken as done. One line per collected
            // transaction is added with its card and amount, but without balance or member name
            // because no answer came, and the SUCCESS index is returned with a manual-check
            // message.
            for(Transaction t:list){
                Payment payment = new Payment();
                payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                payment.setPayCode(in.getPayCode());
                payment.setPayName(in.getPayName());
                payment.setPayType(in.getPayType());
                payment.setPayNo(t.getCardNumber());
                payment.setAmount(t.getConsumeAmount()); ;
                payment.setMoney(t.getConsumeAmount());
                payment.setTerminalNo(in.getTerminalNo());
                payment.setTerminalSno(mzkreq.getReceiptNumber());
                payment.setPrcutMode(in.getCutMode());
                payment.setPrecision(in.getPrecision());
                payment.setRate(in.getRate());
                payment.setFlag("1");
                payment.setRowno(cacheModel.getPayments().size());
                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
            }
            BaseOutModel out = new BaseOutModel();
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
            return new RespBase(Code.SUCCESS.getIndex(), "超时失败，放弃本轮冲正，视同交易成功，人工检查退款是否加回卡上，如有问题人工干预处理", resqVo);
        }
    }

    /** 阿里卡消费退款结算
    * @Param: session, vo, paramsObject
    * @return: com.calnotor.business.bean.RespBase
    */
    @Override
    public RespBase saleRepealPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session,paramsObject);
        boolean flag = paramsValidateUtils.validate();
        if (false==flag){
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }else if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(new Object[]{cacheModel.getFlowNo()});
        }
        JSONObject modeDetailsVo = getRedisData(paramsObject);
        JSONObject syjMain = getSyjMain(modeDetailsVo);
        PaymentMode mzkPayMode=PayModeUtils.getPayMode(paramsObject.getString("payCode"),modeDetailsVo);
        ALiMzkIn in = JSON.toJavaObject(paramsObject, ALiMzkIn.class);
        in = loadRequestPara(in, syjMain, mzkPayMode);
        ALiMzkPayIn mzkreq = new ALiMzkPayIn(in);
        //消费卡订单ID，退款匹配
            List<Transaction> list=new ArrayList<>();
                Transaction t1=new Transaction();
                t1.setCardNumber(in.getCardNo());
                t1.setConsumeAmount(in.getAmount());
                t1.setRelatedPayUserSerial(in.getRefCode());
                list.add(t1);
        mzkreq.setTransactionList(list);
        mzkreq.setReceiptNumber(cacheModel.getOrder().getTerminalSno());
        mzkreq.setStoreName(cacheModel.getOrder().getShopName());
        mzkreq.setOrderNo(cacheModel.getOrder().getOriginFlowNo());
        ServiceResponse resp = aLiMzkService.executeBatch(session,JSON.toJSONString(mzkreq),"POS卡消费撤销（批量）","batchCardConsumeCancel");
        if ("0".equals(resp.getReturncode())) {
            ALiMzkBatchCancerOut res=(ALiMzkBatchCancerOut)resp.getData();
            if(res.isSuccess()){
                // Each result entry adds a line using the request's card number and amount, with
                // balance and member name taken from that entry.
                for(int i=0;i<res.getData().size();i++) {
                    JSONObject jsonObject = res.getData().getJSONObject(i);
                    ALiMzkQueryOut reOut=JSON.toJavaObject(jsonObject, ALiMzkQueryOut.class);
                    Payment payment = new Payment();
                    payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                    payment.setPayCode(in.getPayCode());
                    payment.setPayName(in.getPayName());
                    payment.setPayType(in.getPayType());
                    payment.setPayNo(in.getCardNo());
                    payment.setCouponBalance(reOut.getBalance());
                    payment.setAmount(in.getAmount()); ;
                    payment.setMoney(in.getAmount());
                    payment.setTerminalNo(in.getTerminalNo());
                    payment.setTerminalSno(mzkreq.getReceiptNumber());
                    payment.setCustmnerName(reOut.getMemberName());
                    payment.setPrcutMode(in.getCutMode());
                    payment.setPrecision(in.getPrecision());
                    payment.setRate(in.getRate());
                    payment.setFlag("1");
                    payment.setRowno(cacheModel.getPayments().size());
                    cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                }
                BaseOutModel out = new BaseOutModel();
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo);
            }else{
                return new RespBase(Code.CODE_50057.getIndex(), "消单失败：" + res.getMessage());
            }
        }else{
            // Same failure handling as batchCardConsumeCancel: up to three batch reversals one
            // second apart, CODE_50072 on the first accepted one, otherwise the refund is recorded
            // from the request and reported as success with a manual-check message.
            for (int i = 0; i < 3; i++) {
                resp = aLiMzkService.executeBatch(session,JSON.toJSONString(mzkreq),"POS卡消费冲正(批量)","cardConsumeCancelsReversal");
                if ("0".equals(resp.getReturncode())) {
                    ALiMzkBatchCancerOut res=(ALiMzkBatchCancerOut)resp.getData();
                    if(res.isSuccess()){
                        return Code.CODE_50072.getRespBase(new Object[]{"本次储值卡交易退款失败"});
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            for(Transaction t:list){
                Payment payment = new Payment();
                payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                payment.setPayCode(in.getPayCode());
                payment.setPayName(in.getPayName());
                payment.setPayType(in.getPayType());
                payment.setPayNo(t.getCardNumber());
                payment.setAmount(t.getConsumeAmount()); ;
                payment.setMoney(t.getConsumeAmount());
                payment.setTerminalNo(in.getTerminalNo());
                payment.setTerminalSno(mzkreq.getReceiptNumber());
                payment.setPrcutMode(in.getCutMode());
                payment.setPrecision(in.getPrecision());
                payment.setRate(in.getRate());
                payment.setFlag("1");
                payment.setRowno(cacheModel.getPayments().size());
                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
            }
            BaseOutModel out = new BaseOutModel();
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
            return new RespBase(Code.SUCCESS.getIndex(), "超时失败，放弃本轮冲正，视同交易成功，人工检查退款是否加回卡上，如有问题人工干预处理", resqVo);
        }
    }

    /** 阿里卡退款卡信息查询
    * @Param: session, vo, paramsObject
    * @return: com.calnotor.business.bean.RespBase
    */
    @Override
    public RespBase getRetreatCardByMagTrack(ServiceSession session,ResqVo vo,JSONObject paramsObject){
        // Refund-card balance lookup: a cached order must exist for the flow, although only the
        // card number is sent. A missing or empty cardNo returns CODE_500001.
        if (paramsObject.containsKey("cardNo") && !paramsObject.getString("cardNo").isEmpty()) {
            CacheModel cacheModel = vo.getCacheModel();
            if (cacheModel == null) {
                return new RespBase(Code.CODE_60.getIndex(), "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
            }
            ALiMzkIn in = JSON.toJavaObject(paramsObject, ALiMzkIn.class);
            ALiMzkQueryIn mzkreq = new ALiMzkQueryIn(in);
            ServiceResponse resp = aLiMzkService.execute(session, JSON.toJSONString(mzkreq), "退款卡信息查询", "getRetreatCardByMagTrack");
            if ("0".equals(resp.getReturncode())) {
                ALiMzkResult out = (ALiMzkResult) resp.getData();
                if (out.isSuccess()) {
                    ALiMzkQueryOut aLiMzkQueryOut = JSON.toJavaObject(out.getData(), ALiMzkQueryOut.class);
                    JSONObject json = new JSONObject();
                    json.put("money", aLiMzkQueryOut.getBalance());
                    return new RespBase(Code.SUCCESS, json);
                } else {
                    return Code.CODE_50070.getRespBase(new Object[]{out.getMessage()});
                }
            } else {
                return Code.CODE_50070.getRespBase(new Object[]{"连接异常"});
            }
        } else {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[储值卡卡号]");
        }
    }

    /** 阿里卡退款退款结算
    * @Param: session, vo, paramsObject
    * @return: com.calnotor.business.bean.RespBase
    */
    @Override
    public RespBase cardRetreat(ServiceSession session,ResqVo vo, JSONObject paramsObject){
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        boolean flag = paramsValidateUtils.validate();
        if (false == flag) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        // cardNo and amount are required; unlike the consume path, no outstanding-amount or
        // overpayment check is made before the refund call.
        if (!(paramsObject.containsKey("cardNo")) || paramsObject.getString("cardNo").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "请求必须包含参数[储值卡卡号]", vo.getCacheModel().getFlowNo());
        }
        if (!(paramsObject.containsKey("amount")) || paramsObject.getString("amount").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "请求必须包含参数[交易金额]", vo.getCacheModel().getFlowNo());
        }
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        JSONObject modeDetailsVo = getRedisData(paramsObject);
        JSONObject syjMain = getSyjMain(modeDetailsVo);
        PaymentMode mzkPayMode=PayModeUtils.getPayMode(paramsObject.getString("payCode"),modeDetailsVo);
        ALiMzkIn in = JSON.toJavaObject(paramsObject, ALiMzkIn.class);
        in = loadRequestPara(in, syjMain, mzkPayMode);
        ALiMzkPayIn mzkreq = new ALiMzkPayIn(in);
        mzkreq.setReceiptNumber(cacheModel.getOrder().getTerminalSno());
        mzkreq.setStoreName(cacheModel.getOrder().getShopName());
        // The refund is a single cardRetreat call; on acceptance the line carries the balance and
        // member name from the answer and the requested amount.
        ServiceResponse resp = aLiMzkService.execute(session,JSON.toJSONString(mzkreq),"POS卡退款","cardRetreat");
        if ("0".equals(resp.getReturncode())) {
            ALiMzkResult res=(ALiMzkResult)resp.getData();
            if(res.isSuccess()){
                ALiMzkQueryOut reOut=JSON.toJavaObject(res.getData(), ALiMzkQueryOut.class);
                Payment payment = new Payment();
                payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                payment.setPayCode(in.getPayCode());
                payment.setPayName(in.getPayName());
                payment.setPayType(in.getPayType());
                payment.setPayNo(in.getCardNo());
                payment.setCouponBalance(reOut.getBalance());
                payment.setAmount(in.getAmount()); ;
                payment.setMoney(in.getAmount());
                payment.setTerminalNo(in.getTerminalNo());
                payment.setTerminalSno(mzkreq.getReceiptNumber());
                payment.setCustmnerName(reOut.getMemberName());
                payment.setPrcutMode(in.getCutMode());
                payment.setPrecision(in.getPrecision());
                payment.setRate(in.getRate());
                payment.setFlag("1");
                payment.setRowno(cacheModel.getPayments().size());
                cacheModel=posLogicCompoment.calcPayAmout(cacheModel,payment);
                BaseOutModel out = new BaseOutModel();
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo);
            }else{
                // Delivered but refused: CODE_50057 with the service's message, and no line is
                // added.
                return new RespBase(Code.CODE_50057.getIndex(), "消单失败：" + res.getMessage());
            }
        }else{
            // Undelivered refund: up to three cardRetreatRepeal calls, one second apart; the first
            // accepted one returns CODE_50072, and if none is accepted the refund is recorded
            // anyway.
            for (int i = 0; i < 3; i++) {
                resp = aLiMzkService.execute(session,JSON.toJSONString(mzkreq),"POS卡消费冲正","cardRetreatRepeal");
                if ("0".equals(resp.getReturncode())) {
                    ALiMzkResult res=(ALiMzkResult)resp.getData();
                    if(res.isSuccess()){
                        return Code.CODE_50072.getRespBase(new Object[]{"本次储值卡交易退款失败"});
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            /************************超时失败，放弃冲正**********************************/
            Payment payment = new Payment();
            // Recorded without balance or member name, since no answer carried them; the reply
            // uses the SUCCESS index with a manual-check message.
            payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
            payment.setPayCode(in.getPayCode());
            payment.setPayName(in.getPayName());
            payment.setPayType(in.getPayType());
            payment.setPayNo(in.getCardNo());
            payment.setAmount(in.getAmount());
            payment.setMoney(in.getAmount());
            payment.setTerminalNo(in.getTerminalNo());
            payment.setTerminalSno(mzkreq.getReceiptNumber());
            payment.setPrcutMode(in.getCutMode());
            payment.setPrecision(in.getPrecision());
            payment.setRate(in.getRate());
            payment.setFlag("1");
            payment.setRowno(cacheModel.getPayments().size());
            cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
            BaseOutModel out = new BaseOutModel();
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
            return new RespBase(Code.SUCCESS.getIndex(), "超时失败，放弃本轮冲正，视同交易成功，人工检查退款是否加回卡上，如有问题人工干预处理", resqVo);
        }
    }

    /**
     * Reads the terminal's cached parameters. The key is RedisKey.CACHEID followed directly by
     * shopCode and terminalNo, e.g. shop S01 and terminal T9 give CACHEID + "S01T9". The stored
     * value must be a JSON string because it is cast to String before parsing.
     */
    public JSONObject getRedisData(JSONObject paramsObject){
        //外围参数获取
        Object obj =redisUtil.get(RedisKey.CACHEID+paramsObject.getString("shopCode")+paramsObject.getString("terminalNo"));
        //redis 缓存中 参数转化
        return JSONObject.parseObject((String) obj);
    }

    /**
     * Returns the syjmain object from the cached parameters, or null when that key is absent;
     * loadRequestPara accepts the null and then leaves erpcode as parsed.
     */
    public JSONObject getSyjMain(JSONObject modeDetailsVo){
        JSONObject syjMain = null;
        if (modeDetailsVo.containsKey("syjmain")){
            syjMain = modeDetailsVo.getJSONObject("syjmain");
        }
        return syjMain;
    }

    /**
     * Fills the request from the pay mode and returns the same object: getSswrfs becomes cutMode,
     * getSswrjd becomes precision through String.valueOf, name and paytype carry over, and getZlhl
     * becomes rate.
     */
    public ALiMzkIn loadRequestPara(ALiMzkIn in,JSONObject syjMain,PaymentMode mzkPayMode){
        in.setCutMode(mzkPayMode.getSswrfs());
        in.setPrecision(String.valueOf(mzkPayMode.getSswrjd()));
        in.setPayName(mzkPayMode.getName());
        in.setPayType(mzkPayMode.getPaytype());
        in.setRate(mzkPayMode.getZlhl());
        // Blank iszl and isyy default to "N", so change and overage are off unless the pay mode
        // sets them; cardConsume relies on isOverage for its overpayment check.
        if(StringUtils.isNotBlank(mzkPayMode.getIszl())) {
            in.setIsAllowCharge(mzkPayMode.getIszl());
        }else{
            in.setIsAllowCharge("N");
        }
        if(StringUtils.isNotBlank(mzkPayMode.getIsyy())) {
            in.setIsOverage(mzkPayMode.getIsyy());
        }else {
            in.setIsOverage("N");
        }
        // erpcode is taken from syjmain only when that object exists and has erpCode; otherwise
        // the value parsed from the request stays.
        if (syjMain!=null && syjMain.containsKey("erpCode")){
            in.setErpcode(syjMain.getString("erpCode"));
        }
        return in;
    }

    /** 售卖卡信息查询
    * @Param: session, paramsObject
    * @return: com.calnotor.business.bean.RespBase
    */
    public RespBase getSellCardByMagTrack(ServiceSession session, JSONObject paramsObject) {
        // Same flow as getCardInfoByMagTrack under the sale-card method name: returns the balance
        // as money on acceptance, or CODE_500001 when cardNo is missing or empty.
        if (paramsObject.containsKey("cardNo") && !paramsObject.getString("cardNo").isEmpty()) {
            ALiMzkIn in = JSON.toJavaObject(paramsObject, ALiMzkIn.class);
            ALiMzkQueryIn mzkreq = new ALiMzkQueryIn(in);
            ServiceResponse resp = aLiMzkService.execute(session, JSON.toJSONString(mzkreq), "售卖卡信息查询", "getSellCardByMagTrack");
            if ("0".equals(resp.getReturncode())) {
                ALiMzkResult out = (ALiMzkResult) resp.getData();
                if (out.isSuccess()) {
                    ALiMzkQueryOut aLiMzkQueryOut = JSON.toJavaObject(out.getData(), ALiMzkQueryOut.class);
                    JSONObject json = new JSONObject();
                    json.put("money", aLiMzkQueryOut.getBalance());
                    return new RespBase(Code.SUCCESS, json);
                } else {
                    return Code.CODE_50070.getRespBase(new Object[]{out.getMessage()});
                }
            } else {
                return Code.CODE_50070.getRespBase(new Object[]{"连接异常"});
            }
        } else {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[储值卡卡号]");
        }
    }
}
