package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PopdetailTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PrintTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.OrderGains;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentForPos;
import com.calnotor.business.javaPos.struct.PrintInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.request.OrderQueryIn;
import com.calnotor.business.javaPos.struct.orderCentre.response.GetOrdersDetailOut;
import com.calnotor.business.javaPos.struct.orderCentre.response.SaleOrdersQueryOut;
import com.calnotor.business.javaPos.struct.request.ConfirmSaleReturnIn;
import com.calnotor.business.javaPos.struct.request.GetOrderIn;
import com.calnotor.business.javaPos.struct.request.GetOrdersIn;
import com.calnotor.business.javaPos.struct.response.PayConfirmOut;
import com.calnotor.business.service.GoodsRemoteService;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.ParamsValidateUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.microBase.ServiceSession;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class OrderSaleBSImpl implements OrderSaleBS {
    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl.class);
    @Autowired
    protected RedisUtil redisUtil;

    @Autowired
    public OrderTransfer orderTransfer;
    @Autowired
    public GoodsTransfer goodsTransfer;
    @Autowired
    public PaymentTransfer paymentTransfer;
    @Autowired
    public CouponTransfer couponTransfer;
    @Autowired
    public PopdetailTransfer popdetailTransfer;
    @Autowired
    public PrintTransfer printTransfer;

    @Autowired(required = false)
    public OrderPosOuterService orderPosOuterService;
    @Autowired(required = false)
    private PosLogicCompoment posLogicCompoment;
    @SoaAnnotation("/apiGoodsRemoteService.do")
    protected GoodsRemoteService goodsRemoteService;

    @Override
    public RespBase getOrder(ServiceSession session, GetOrderIn getOrderIn) {
        try {
            OrderQueryIn in = new OrderQueryIn();
            in.setBusiTakeMarketCode(getOrderIn.getShopCode());
            in.setTerminalNo(getOrderIn.getTerminalNo());
            in.setTerminalSno(getOrderIn.getTerminalSno());
            in.setCreateDate(getOrderIn.getBillDate());
            in.setSearchType(getOrderIn.getSearchType());
            if (StringUtils.isNotBlank(getOrderIn.getShardingCode())){
                in.setShardingCode(getOrderIn.getShardingCode());
            }
            RespBase resp = orderPosOuterService.searchOrdersDetail(session,(JSONObject)JSONObject.toJSON(in));

            log.info("查订单返回：" + JSON.toJSONString(resp.getData()));
            if (Code.SUCCESS.getIndex() != resp.getRetflag()) {
                // 60003 and 10001 from the order service both map to CODE_60021. Every other
                // non-success flag maps to CODE_60035.
                if ("60003".equals(String.valueOf(resp.getRetflag()))) {
                    return Code.CODE_60021.getRespBase(resp.getData());
                } else if ("10001".equals(String.valueOf(resp.getRetflag()))) {
                    return Code.CODE_60021.getRespBase(resp.getData());
                } else {
                    log.info("获取订单失败:"+resp.getData());
                    return Code.CODE_60035.getRespBase(resp.getData());
                }
            } else {
                GetOrdersDetailOut getOrdersDetailOut = (GetOrdersDetailOut) JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()), GetOrdersDetailOut.class);
                SaleOrders saleOrder= new SaleOrders();
                SaleOrders oriOrder= null;
                // Search type 3 keeps both the origin and the current order, but only the current
                // one is converted below. Type 4 converts the origin order instead. Any other type
                // uses the current order.
                if(in.getSearchType() == 3){
                    oriOrder = getOrdersDetailOut.getOriginInfo();
                    saleOrder= getOrdersDetailOut.getOrderInfo();
                }else if(in.getSearchType() == 4){
                    saleOrder = getOrdersDetailOut.getOriginInfo();
                }else {
                    saleOrder= getOrdersDetailOut.getOrderInfo();
                }
                // An order with no header (getSaleOrders is null) is reported as CODE_60016 before
                // any conversion is attempted.
                if (saleOrder.getSaleOrders() == null) {
                    return Code.CODE_60016.getRespBase(resp.getData());
                }
                PayConfirmOut out = new PayConfirmOut();
                //转化订单
                OrderForPos orderOut = orderTransfer.toOrderForPos(saleOrder);
                //转换付款
                List<PaymentForPos> sellPayments = new ArrayList<>();

                for (SaleOrderPayModel s:saleOrder.getSaleOrderPay()
                     ) {
                    Payment p =new Payment();
                    paymentTransfer.SaleOrderPayToPayment(s,p);
                    log.info("payment转换完成1");
                    sellPayments.add(p);

                }
                orderOut.setSalePayments(sellPayments);
                log.info("payment转换完成");
                List<Goods> goodsList = new ArrayList<>();
                for (SaleOrderDetailModel s:saleOrder.getSaleOrderDetail()
                ) {
                    Goods goods = new Goods();
                    goodsTransfer.SaleOrderDetailToGoods(goods,s);
                    goodsList.add(goods);
                }
                log.info("goods转换完成");

                  //转化的到goodslit的popList
                if (null!=saleOrder.getSaleOrderDetailPop() && saleOrder.getSaleOrderDetailPop().size()>0) {
                   for(SaleOrderDetailPopModel orderPop:saleOrder.getSaleOrderDetailPop()){
                       // Pop rows carry a 1-based rowNo while goodsList is 0-based. This relies on
                       // goodsList being in the same order as the detail list, with one entry per
                       // row. A rowNo outside 1..size throws, and the outer catch turns that into
                       // CODE_60007.
                       int rowNo= orderPop.getRowNo()-1;
                     goodsList.get(rowNo).getPopDetailsInfo().add(popdetailTransfer.transferPopDetail(orderPop));
                   }
                }
                log.info("orderPop转换完成");
                PrintInfo printInfo =printTransfer.convertPrintInfo(goodsList);
                log.info("printInfo转换完成");
                // The merged pop details come from the print conversion, so the returned promotion
                // list is already merged per goods rather than per raw pop row.
                out.setPopInfo(new ArrayList<>());
                out.getPopInfo().addAll(printInfo.getMergedPopDetails());
                List<GoodsForPos> goodListPops = goodsTransfer.transferGoodsToPosGoodsListSingle(printInfo.getGoodsListForPrint());
                orderOut.getGoodsList().addAll(goodListPops);
                OrderGains orderGain = orderTransfer.convertOrderGains(couponTransfer.transferCoupon3(saleOrder.getSaleOrderGain()));
                log.info("orderGain转换完成");
                if(null!=orderGain){
                    out.setAchievePoints(orderGain.getPoints());
                    out.setExperience(orderGain.getExperience());
                    out.setCouponGain(orderGain.getOrderCouponGains());

                }
                out.setOrder(orderOut);
                // Any exception in conversion, including a null list from the service, is caught
                // below and returned as CODE_60007 with the exception message.
                return new RespBase(Code.SUCCESS, out, "GETORDERMESSCERTIFY");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new RespBase(Code.CODE_60007.getIndex(), e.getMessage());
        }
    }
    @Override
    public RespBase getOrders(ServiceSession session, JSONObject paramsObject){
        // All four keys are required as non-blank strings before parsing. The first missing one is
        // named in the CODE_60001 response.
        if (StringUtils.isBlank(paramsObject.getString("shopCode"))) {
            return Code.CODE_60001.getRespBase("shopCode");
        }
        if (StringUtils.isBlank(paramsObject.getString("entId"))) {
            return Code.CODE_60001.getRespBase("entId");
        }
        if (StringUtils.isBlank(paramsObject.getString("pageNo"))) {
            return Code.CODE_60001.getRespBase("pageNo");
        }
        if (StringUtils.isBlank(paramsObject.getString("pageSize"))) {
            return Code.CODE_60001.getRespBase("pageSize");
        }
        GetOrdersIn getOrdersIn = JSON.parseObject(paramsObject.toJSONString(), GetOrdersIn.class);
        if(getOrdersIn==null){
            return Code.CODE_60015.getRespBase("入参转换失败");
        }
        // The session enterprise id is overwritten with the one from the request before the remote
        // search.
        session.setEnt_id(getOrdersIn.getEntId());
        OrderQueryIn orderQueryIn =OrderQueryIn.transferGetOrdersInToOrderQueryIn(getOrdersIn);
        // splitCode from the request is passed on as the sharding code only when it is present and
        // non-blank.
        if (paramsObject.containsKey("splitCode")){
            String shardingCode = paramsObject.getString("splitCode");
            if (StringUtils.isNotBlank(shardingCode)){
                orderQueryIn.setShardingCode(shardingCode);
            }
        }
        RespBase  response =  orderPosOuterService.searchOrders(session,(JSONObject)JSONObject.toJSON(orderQueryIn));
       if(Code.SUCCESS.getIndex()==(response.getRetflag())){
           SaleOrdersQueryOut  data =new SaleOrdersQueryOut();
           // On success the data is assumed to be the list itself, and total_results is only the
           // size of this page, not a server-side total.
           List<SaleOrdersModel> ordersList =(List<SaleOrdersModel>)response.getData();
          data.setSaleOrders(ordersList);
          data.setTotal_results(ordersList.size());
          return new  RespBase(Code.SUCCESS,data,"ORDERLISTCERTIFY");
       }
           return response;
    }

    @Override
    public RespBase confirmSalesReturn(ServiceSession session, ResqVo vo) {
        final JSONObject paramsObject = vo.getJsonObject();
        ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);

        if (!paramsValidateUtil.validate()) {
            return paramsValidateUtil.getRespBase();
        }
        // The cached mode details are keyed by shop code plus terminal number. reCacheMode may
        // replace the cached string using the request params before it is parsed.
        String obj = redisUtil.get(RedisKey.CACHEID + vo.getCacheModel().getOrder().getShopCode() + vo.getCacheModel().getOrder().getTerminalNo());
        obj = reCacheMode(obj, paramsObject);
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

        ConfirmSaleReturnIn confirmSalesReturnIn = JSON.parseObject(paramsObject.toJSONString(), ConfirmSaleReturnIn.class);
        CacheModel cacheModel= vo.getCacheModel();
        List<Goods> orderGoods =cacheModel.getReturnGoodsList();
        log.info("原订单商品==>{}", JSONArray.toJSONString(orderGoods));
        List<Goods> selectGoods =confirmSalesReturnIn.getGoodsList();
        List<Goods> returnGoods = new ArrayList<>();
        int i=0;
        //判断尾款标记
        if(cacheModel.getOrder().isDepositSale() && !cacheModel.getOrder().isTailMoneyPay() && orderGoods.size() != selectGoods.size()){
            return Code.CODE_60062.getRespBase();
        }

        // The same whole-order rule applies when the origin order state is 7 and its logistics
        // state is 16 or 1.
        if(cacheModel.getOrder().getOriginOrderState()==7 && (cacheModel.getOrder().getOriginLogisticsState()==16||cacheModel.getOrder().getOriginLogisticsState()==1) && orderGoods.size() != selectGoods.size()){
            return Code.CODE_60063.getRespBase();
        }
        double refundAmount=0.00;
        //商品过滤一部分  return Goods.guid==原订单 商品.guid
        for (Goods goodsA : selectGoods) {
            for (Goods goodsB : orderGoods) {
              // Selected goods are matched to original goods by guid. A selected line with no
              // match is silently skipped, and the break keeps the first match only.
              if (goodsB.getGuid().equals(goodsA.getGuid())) {
                    /*
                     * 如果判断商品的可退数量已经为0则直接提示商品不能再次退货
                     * 如果退货数量大于了可退数量，直接提示'退货数量大于可退数量
                     */
                   if(goodsB.getAllowReturnCopies()<=0){
                           return Code.CODE_60064.getRespBase(goodsB.getGoodsCode(),goodsB.getAllowReturnCopies());
                     }

                  Goods goods = new Goods();
                  String precisionMode = DataExchageUtils.exchangePrecisionMode(goodsB.getPrcutMode());
                  // For order type 2 the promotion info is kept and the temporary discount takes
                  // the adjusted discount. Other types drop promotion info from the copy.
                  if("2".equals(cacheModel.getOrder().getOrderType())){
                      goods = goodsB.deepClone();
                      //临促折扣是获取折扣后的信息
                      goods.setTempZrDiscount(goods.getAdjustDiscountValue());
                  }else{
                      goods = goodsB.deepCloneWithOutPopInfo();
                  }
                  // When JYMS is "1" the art code is used as the temp category; otherwise the
                  // category code is used.
                  String jyms = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "JYMS");
                  String artCode = "";
                  String serchType = "1";
                  GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
                  getGoodsDetailIn.setEntId(cacheModel.getOrder().getEntId());
                  getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
                  getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
                  getGoodsDetailIn.setCode(goods.getBarNo());
                  getGoodsDetailIn.setSearchType(serchType);
                  getGoodsDetailIn.setOrgCode(goods.getOrgCode());
                  getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
                  // A failed master-data lookup aborts the whole return. An empty goods result
                  // just leaves the art code empty.
                  RespBase resp = goodsRemoteService.getGoodsFromMDM(session, (JSONObject) JSON.toJSON(getGoodsDetailIn));
                  if (Code.SUCCESS.getIndex() != resp.getRetflag()) {
                      return Code.CODE_20074.getRespBase();
                  }
                  GetGoodsDetailOut goodsDetailOut = (GetGoodsDetailOut) resp.getData();
                  if (goodsDetailOut.getGoods() != null && goodsDetailOut.getGoods().size() > 0) {
                      GoodsInfo goodsInfo = goodsDetailOut.getGoods().get(0);
                      artCode = goodsInfo.getArtCode();
                  }
                  goods.setArtCode(artCode);
                  if ("1".equals(jyms)) {
                      goods.setTempCategory(goods.getArtCode());
                  } else {
                      goods.setTempCategory(goods.getCategoryCode());
                  }
                  //原lineno商品id
                  goods.setOriginalFlowId(goodsB.getFlowId());
                  goods.setFlowId(++i);


                              // Any deposit sale reaching this point is rejected with CODE_20129,
                              // so such orders never produce return lines here.
                              if (cacheModel.getOrder().isDepositSale()) {
                                    return Code.CODE_20129.getRespBase();
                               }
                                if(goodsA.getQty() != goods.getAllowReturnCopies() &&  cacheModel.getOrder().getOriginOrderState()==7 && (cacheModel.getOrder().getOriginLogisticsState()==16 || cacheModel.getOrder().getOriginLogisticsState()==1)){
                                     if(orderGoods.size() != selectGoods.size()){
                                          return Code.CODE_60063.getRespBase();
                                     }
                                }
                                // The requested quantity may not exceed what is still returnable
                                // on the line.
                                if(goodsA.getQty() > goods.getAllowReturnCopies()){
                                    return Code.CODE_60065.getRespBase(goods.getGuid(),goodsA.getQty(),goods.getAllowReturnCopies());
                                }

                      //按退货数量占原数量的比例分摊金额和折扣
                      if(goods.getQty() !=  goodsA.getQty()) {
                          // Each amount is scaled by returned qty over original qty, then rounded
                          // with the line's precision mode. Example: saleValue 30.00, original qty
                          // 3, returned qty 1 gives 30.00 * 1 / 3 = 10.00. goodsB.getQty() is the
                          // divisor, so an original line with qty 0 would divide by zero here.
                          goods.setSaleValue(ManipulatePrecision.getDetailOverFlow((goods.getSaleValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setCouponValue(ManipulatePrecision.getDetailOverFlow((goods.getCouponValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setPopDiscountValue(ManipulatePrecision.getDetailOverFlow((goods.getPopDiscountValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setAdjustDiscountValue(ManipulatePrecision.getDetailOverFlow((goods.getAdjustDiscountValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow((goods.getCustomDiscountValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setMealDiscountValue(ManipulatePrecision.getDetailOverFlow((goods.getMealDiscountValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setPayDiscountValue(ManipulatePrecision.getDetailOverFlow((goods.getPayDiscountValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setStudentCardDiscountValue(ManipulatePrecision.getDetailOverFlow((goods.getStudentCardDiscountValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          goods.setNoDisAmountValue(ManipulatePrecision.getDetailOverFlow((goods.getNoDisAmountValue() * goodsA.getQty()) / goodsB.getQty(), precisionMode));
                          // Total discount is recomputed from the scaled parts rather than scaled
                          // itself, so it stays consistent with the rounded components.
                          goods.setTotalDiscountValue(CountZZK.getZZK(goods));
                      }

                    // Sale amount is always recomputed, even for a full-quantity return, as sale
                    // value minus total discount. This is the figure summed into refundAmount and
                    // checked against the cashier's limit.
                    goods.setSaleAmount(ManipulatePrecision.getDetailOverFlow((goods.getSaleValue() - goods.getTotalDiscountValue()), precisionMode));
                    goods.setQty(goodsA.getQty());

                  returnGoods.add(goods);
                  refundAmount+=goods.getSaleAmount();
                  break;
                }
            }
        }


        //商品去除选择的部分后进行退货审核 金额
        if( cacheModel.getOrder().getOrderType()!=null && !cacheModel.getOrder().getOrderType().equals("2") &&refundAmount >cacheModel.getCurGrant().getPrivthje()){
            return Code.CODE_20077.getRespBase();
        }
        // The cart is replaced by the return lines before totals are recalculated.
        cacheModel.setGoodsList(returnGoods);

        if(cacheModel.getOrder().isDepositSale() && !cacheModel.getOrder().isTailMoneyPay()){
            String wkPayCode ="";
            String paraValue="";
              paraValue = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "WKFS");
            // Without a configured WKFS payment code the deposit return cannot be built, so it is
            // rejected.
            if(null == paraValue || "".equals(paraValue)){
                return Code.CODE_20132.getRespBase();
            }
            wkPayCode = paraValue.trim();
            //判断付款是否存在，如果存在就不用手动添加了
            if(cacheModel.getPayments().size()  == 0){
                for(Payment p : cacheModel.getReturnPayments()){
                    if(p.getPayCode().equals(wkPayCode)){
                        Payment newp = (Payment)p.clone();
                        newp.setPuid(String.valueOf(UniqueID.getUniqueID()));
                        newp.setRowno(cacheModel.getPayments().size() + 1);
                        newp.setIsAutoDelOnly(true);
                        cacheModel.getPayments().add(newp);
                    }
                }
            }
        }

        // Order amount must be calculated before the pay balance, which depends on it. A result of
        // -1 carries the error message back to the caller.
        posLogicCompoment.calcOrderAmount(cacheModel);
        posLogicCompoment.calcPayBalance(cacheModel);
        if(cacheModel.getCalcResult() == -1){
            return Code.CODE_20078.getRespBase(cacheModel.getErrMsg());
        }

        // The order type from the request is applied only if it is a return type, and only after
        // the totals are computed.
        if(null != confirmSalesReturnIn.getOrderType() &&  SellType.ISBACK(confirmSalesReturnIn.getOrderType())){
            cacheModel.getOrder().setOrderType(confirmSalesReturnIn.getOrderType());
        }

        return new RespBase(Code.SUCCESS, cacheModel, "FINISHBACKSALEGOODS");
    }

}
