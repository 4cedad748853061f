package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.mss.SearchTempDef;
import com.calnotor.business.javaPos.struct.mss.TempDetailOut;
import com.calnotor.business.javaPos.struct.mss.TempDetails;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.orderCentre.response.OrdersDetailOut;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.service.GoodsRemoteService;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.task.OrderTask;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

public class OrderSaleBSImpl implements OrderSaleBS {

    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl.class);

    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    /**
     * Service paths on the order center used by doPost; the copy flow reuses the detail query and
     * the state update.
     */
    private static String UPDATETEMPORDERSTATE="order.online.query.updateTempOrderState";//电子订单-修改状态
    protected static String TEMPORDERINFO="order.online.query.searchTempOrderInfo";//电子订单-查询列表
    protected static String TEMPORDERDETAIL="order.online.query.searchTempOrderDetail";//电子订单-查询详情

    RestTemplate restTemplate;

    @Autowired
    public OrderTransfer orderTransfer;
    @Autowired(required = false)
    public OrderPosOuterService orderPosOuterService;

    @SoaAnnotation("/apiGoodsRemoteService.do")
    protected GoodsRemoteService goodsRemoteService;

    @Autowired(required = false)
    OrderTask orderTask; // 销售工作日志类

    /**
     * 订单中心-列表搜索
     *
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase searchTempInfo(ServiceSession session,JSONObject paramsObject) {
        log.info("searchTempInfo入参{}",paramsObject.toJSONString());
        // All four fields must be present and non-empty. A key present with a null value makes
        // getString return null, and isEmpty then throws.
        if(!paramsObject.containsKey("shopCode") || paramsObject.getString("shopCode").isEmpty()){
            return Code.CODE_60001.getRespBase("[shopCode]");
        }
        if(!paramsObject.containsKey("page_no") || paramsObject.getString("page_no").isEmpty()){
            return Code.CODE_60001.getRespBase("[page_no]");
        }
        if(!paramsObject.containsKey("page_size") || paramsObject.getString("page_size").isEmpty()){
            return Code.CODE_60001.getRespBase("[page_size]");
        }
        if(!paramsObject.containsKey("endStartDate") || paramsObject.getString("endStartDate").isEmpty()){
            return Code.CODE_60001.getRespBase("[endStartDate]");
        }
        SearchTempDef in= JSONObject.toJavaObject(paramsObject, SearchTempDef.class);
        log.info("电子订单-查询列表start");
        ServiceResponse rs = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.ORDER, TEMPORDERINFO, session,JSON.toJSONString(in), null,"订单中心", "电子订单-查询列表");
        log.info("电子订单-查询列表-end ,{}",JSON.toJSONString(rs));
        // Return code "0" from the order center means success; anything else is passed on as
        // CODE_60041 with the remote data.
        if (!"0".equals(rs.getReturncode())) {
            return Code.CODE_60041.getRespBase(rs.getData());
        }
        log.info("出参输出" + JSON.toJSON(new RespBase(Code.SUCCESS, rs.getData(), "TEMPORDERINFO")));
        return  new RespBase(Code.SUCCESS, rs.getData(), "TEMPORDERINFO");
    }

    /**
     * 电子订单查询详情
     *
     * @param session
     * @param cacheModel
     * @param paramsObject
     */
    @Override
    public RespBase searchTempDetail(ServiceSession session, CacheModel cacheModel,JSONObject paramsObject) {
        log.info("searchTempDetail{}",paramsObject.toJSONString());

        if(!paramsObject.containsKey("searchType") || paramsObject.getString("searchType").isEmpty()){
            return Code.CODE_60001.getRespBase("[searchType]");
        }

        if(!paramsObject.containsKey("orgFlowNo") || paramsObject.getString("orgFlowNo").isEmpty()){
            return Code.CODE_60001.getRespBase("[orgFlowNo]");
        }

        String orgFlowNo=paramsObject.getString("orgFlowNo");//订单
        //判断商品是否重复
        if(cacheModel.getGoodsList().size()>0){
            for (Goods sg : cacheModel.getGoodsList()) {
                if (orgFlowNo.equals(sg.getEBillFlowNo())) {
                    return Code.CODE_60047.getRespBase();
                }
            }
        }

        Map<String,Object> map=new HashMap<>();
        map.put("flowNo",paramsObject.getString("orgFlowNo"));
        map.put("shopCode",paramsObject.getString("shopCode"));
        log.info("电子订单-查询详情start");
        ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER,TEMPORDERDETAIL, session,JSON.toJSONString(map), null,"订单中心", "电子订单-查询详情");
        log.info("订单中心-电子订单查询详情-end ,{}",JSON.toJSONString(rs));
        if (!"0".equals(rs.getReturncode())) {
            return Code.CODE_60042.getRespBase();
        }
        // searchType 1 only returns the e-order detail; nothing in the cart is changed and the
        // head state is not checked.
        if("1".equals(paramsObject.getString("searchType"))){//仅查询电子订单详情
            return  new RespBase(Code.SUCCESS, ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(rs.getData())), paramsObject.getString("flowNo"));
        }
        TempDetailOut tempDetailOut = JSON.parseObject(JSONObject.toJSONString(rs.getData()), TempDetailOut.class);
        if(tempDetailOut.getOrderstempdetail()==null || tempDetailOut.getOrderstempdetail().size()==0){
            return Code.CODE_60079.getRespBase();
        }

        if (tempDetailOut.getOrderstemphead() == null) {
            return  Code.CODE_60080.getRespBase();
        }
        //单据状态orderstemphead.orderState 须为1
        if(tempDetailOut.getOrderstemphead().getOrderState() != 1){
            return Code.CODE_60081.getRespBase();
        }

        //判断是否是退货电子开票
        if(SellType.ISBACK(cacheModel.getOrder().getOrderType())){
            return searchTHTempDetail(session,cacheModel,tempDetailOut,paramsObject);
        }

        log.info("设置电子开票状态");
        // The order is marked as carrying an e-order before the member and goods are merged in.
        cacheModel.getOrder().setHasEbill(1);
        ResqVo respVos = ResqVo.buildReqVo(cacheModel);
        //当前已有会员且与电子订单会员不一致
        if((null != cacheModel.getOrder().getConsumersData() && null != cacheModel.getOrder().getConsumersData().getConsumersCard()) &&!cacheModel.getOrder().getConsumersData().getConsumersId().equals(tempDetailOut.getOrderstemphead().getConsumersId())
                && !"3".equals(paramsObject.getString("searchType"))){
            return Code.CODE_60044.getRespBase();
        }
        RespBase respBase  =null;
        if(null != tempDetailOut.getOrderstemphead().getConsumersId() && !"3".equals(paramsObject.getString("searchType"))){
            respBase = setTempOrderDetailConsumer(session,cacheModel,paramsObject,tempDetailOut,respVos);
            // A null or failed result from the member import stops the load before any goods are
            // added.
            if(null == respBase || Code.SUCCESS.getIndex() != respBase.getRetflag()){
                return Code.CODE_60082.getRespBase(respBase.getRetmsg());
            }
            // The member import returns an updated cache model, and the goods request below is
            // built from it.
            cacheModel = (CacheModel)respBase.getData();
        }

        log.info("复制添加商品-start");
        // The goods of the e-order are added by the goods service; on success its cache model
        // replaces the local one.
        respBase = goodsRemoteService.getTempDetail(session, ResqVo.buildReqVo(cacheModel,(JSONObject) JSON.toJSON(tempDetailOut)));
        if (respBase.getRetflag() == Code.SUCCESS.getIndex()) {
            respVos = (ResqVo)respBase.getData();
            cacheModel = respVos.getCacheModel();
            log.info("复制添加商品-end");
            //工作日志
            orderTask.sendWorkLog(session,cacheModel.getOrder(), WorkLogType.tempDetail,cacheModel.getOrder().getQty(), cacheModel.getOrder().getOughtPay());

            BaseOutModel out = new BaseOutModel();
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject) JSON.toJSON(out));
            log.info("出参输出" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo())));
            return  new RespBase(Code.SUCCESS,resqVo, cacheModel.getFlowNo());
        } else {
            log.info("调出异常：{}",respBase.getRetmsg());
            return Code.CODE_60083.getRespBase(respBase.getRetmsg());
        }
    }

    /**
     * 退货电子开票的详情
     * @param session
     * @param cacheModel
     * @param tempDetailOut
     * @param requestParams
     * @return
     */
    public RespBase searchTHTempDetail(ServiceSession session, CacheModel cacheModel,TempDetailOut tempDetailOut,JSONObject requestParams){
        //先查询原订单信息

        if(StringUtils.isBlank(tempDetailOut.getOrderstemphead().getOriginFlowNo())){
            // A return e-order must name its original receipt; without it there is no sale to
            // return against.
            return Code.CODE_60016.getRespBase("原小票订单号不存在");
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("posId",tempDetailOut.getOrderstemphead().getOriginFlowNo());
        SaleOrders_WSLF saleOrder =null ;
        RespBase resp =  orderPosOuterService.searchOrdersDetailFromCloud(session,jsonObject);
        log.info("退货电子开票查询原单返回："+ JSON.toJSONString(resp.getData()));
        // Any non-success answer from the cloud lookup is passed on as CODE_60016 along with the
        // remote data.
        if(Code.SUCCESS.getIndex() == resp.getRetflag()){
            OrdersDetailOut getOrdersDetailOut = JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()), OrdersDetailOut.class);
            saleOrder = getOrdersDetailOut.getOrderInfo();
        }else{
            return Code.CODE_60016.getRespBase(resp.getData());
        }
        if(saleOrder.getOrders() == null){
            return Code.CODE_60016.getRespBase(resp.getData());
        }
        // The original sale is turned into a return order in the cache model; the return request
        // below is built from that order's shop code, flow number and type, and only the terminal
        // fields come from the caller.
        cacheModel = TransferCacheModelForReturn(saleOrder,cacheModel,false);
        Order order = cacheModel.getOrder();
        //门店单号、erp门店单号、erp系统
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("erpCode",order.getErpCode());
        paramsObject.put("flowNo",order.getFlowNo());
        // The original shop, the ERP shop and the current shop are all sent as the order's
        // erpCode.
        paramsObject.put("oldShopCode",order.getErpCode());
        paramsObject.put("orderType",order.getOrderType());
        paramsObject.put("shopCode",order.getErpCode());
        paramsObject.put("terminalNo",requestParams.getString("terminalNo"));
        paramsObject.put("terminalOperator",requestParams.getString("terminalOperator"));
        List goodslist = new ArrayList();
        //电子订单明细与原单退货商品按行号一一对应
        for (TempDetails t :tempDetailOut.getOrderstempdetail()) {
            for (Goods g :cacheModel.getReturnGoodsList()) {
                if(CastUtil.castInt(t.getExtendFt1()) ==  g.getFlowId()){
                    JSONObject jo = new JSONObject();
                    jo.put("guid",g.getGuid());
                    jo.put("qty",Double.valueOf(t.getQty()));
                    goodslist.add(jo);
                }
            }
        }
        paramsObject.put("goodslist",goodslist);
        cacheModel.getOrder().setHasEbill(1);
        // The return is linked to the e-order by its flow number, which is the same marker
        // searchTempDetail checks to reject loading one order twice.
        cacheModel.getOrder().setEBillFlowNo(tempDetailOut.getOrderstemphead().getFlowNo());
        return goodsRemoteService.confirmSalesReturn(session, ResqVo.buildReqVo(cacheModel,paramsObject));
    }

    /**
     * 电子订单-修改状态
     *
     * @param session
     * @param paramsObject
     */
    @Override
    public RespBase updateTempOrderState(ServiceSession session,JSONObject paramsObject) {
        // The fields are forwarded without checks, so absent keys are sent as null values.
        Map<String,Object> map=new HashMap<>();
        map.put("orderState",paramsObject.getString("orderState"));//订单状态
        map.put("shopCode",paramsObject.getString("shopCode"));
        map.put("flowNo",paramsObject.getString("flowNo"));
        log.info("电子订单-修改状态start");
        ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER,UPDATETEMPORDERSTATE, session,JSON.toJSONString(map),null,"订单中心", "电子订单-修改状态");
        log.info("电子订单-修改状态-end ,{}",rs);
        if (!"0".equals(rs.getReturncode())) {
            return  new RespBase(Code.CODE_60043.getIndex(),"电子订单修改状态失败！"+rs.getData(),"UPDATETEMPORDERSTATE");
        }
        log.info("出参输出" + JSON.toJSON(new RespBase(Code.SUCCESS, rs.getData(), "UPDATETEMPORDERSTATE")));
        return new RespBase(Code.SUCCESS, rs.getData(), "UPDATETEMPORDERSTATE");
    }

    /**
     * 复制电子订单
     *
     * @param session
     * @param paramsObject
     */
    @Override
    public RespBase copyTempOrder(ServiceSession session, CacheModel cacheModel,JSONObject paramsObject) {
        log.info("copyTempOrder{}",paramsObject.toJSONString());
        if(!paramsObject.containsKey("orgFlowNo") || paramsObject.getString("orgFlowNo").isEmpty()){
            return Code.CODE_60001.getRespBase("[orgFlowNo]");
        }
        Map<String,Object> map=new HashMap<>();
        map.put("flowNo",paramsObject.getString("orgFlowNo"));
        map.put("shopCode",paramsObject.getString("shopCode"));
        log.info("电子订单-查询详情start");
        ServiceResponse rs = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER,TEMPORDERDETAIL, session,JSON.toJSONString(map), null,"订单中心", "电子订单-查询详情");
        log.info("订单中心-电子订单查询详情-end ,{}",JSON.toJSONString(rs));
        if (!"0".equals(rs.getReturncode())) {
            return  new RespBase(Code.CODE_60042.getIndex(),"电子订单查询列表详情失败！"+rs.getData(), cacheModel.getFlowNo());
        }
        TempDetailOut tempDetailOut = JSON.parseObject(JSONObject.toJSONString(rs.getData()), TempDetailOut.class);
        if(tempDetailOut.getOrderstempdetail()==null || tempDetailOut.getOrderstempdetail().size()==0){
            return Code.CODE_60079.getRespBase();
        }
        if (tempDetailOut.getOrderstemphead() == null) {
            return  Code.CODE_60080.getRespBase();
        }
        RespBase respBase =  null;
        if(cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size()>0){
            // Copying replaces the cart: existing goods are cleared and the member data is reset
            // before the order's member and goods are loaded.
            cacheModel.getGoodsList().clear();//复制订单时清空已有商品
        }

        // A fresh ConsumersData is set so a member from the previous sale never carries into the
        // copied order; setTempOrderDetailConsumer then fills it from the order head when it has a
        // consumersId.
        cacheModel.getOrder().setConsumersData(new ConsumersData());
        ResqVo respVos = ResqVo.buildReqVo(cacheModel);
        if(null != tempDetailOut.getOrderstemphead().getConsumersId()){
            respBase = setTempOrderDetailConsumer(session,cacheModel,paramsObject,tempDetailOut,respVos);
            log.info("复制会员return,{}",respBase.getRetflag());
            if(null == respBase || Code.SUCCESS.getIndex() != respBase.getRetflag()){
                log.info("复制会员异常:{}",respBase.getRetmsg());
                return Code.CODE_60082.getRespBase(respBase.getRetmsg());
            }
            cacheModel = (CacheModel)respBase.getData();
        }
        log.info("copy添加商品-start");
        respBase = goodsRemoteService.getTempDetail(session,ResqVo.buildReqVo(cacheModel,( JSONObject)JSON.toJSON(tempDetailOut)));

        if (respBase.getRetflag() == Code.SUCCESS.getIndex()) {
            respVos = (ResqVo)respBase.getData();
            cacheModel = respVos.getCacheModel();
            log.info("copy添加商品-end");
            //复制成功修改状态
            Map<String,Object> res=new HashMap<>();
            // After a successful copy the source order is moved to state 8 so it is not copied
            // again. If this update fails, the goods already copied into the cache model stay
            // there while the caller receives an error.
            res.put("orderState",8);//订单状态
            res.put("shopCode",paramsObject.getString("shopCode"));
            // The state change targets the source order number orgFlowNo, not the flow number of
            // the current sale.
            res.put("flowNo",paramsObject.getString("orgFlowNo"));//修改状态是原单
            log.info("电子订单-修改状态start");
            ServiceResponse sr = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.ORDER,UPDATETEMPORDERSTATE, session,JSON.toJSONString(res),null,"订单中心", "电子订单-修改状态");
            log.info("电子订单-复制后修改状态-end ,{}",sr);
            if (!"0".equals(sr.getReturncode())) {
                return  Code.CODE_60043.getRespBase(sr.getData());
            }

            //工作日志
            orderTask.sendWorkLog(session,cacheModel.getOrder(), WorkLogType.tempCopy,cacheModel.getOrder().getQty(), cacheModel.getOrder().getOughtPay());

            BaseOutModel out = new BaseOutModel();
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject) JSON.toJSON(out));
            log.info("复制电子订单出参输出" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo())));
            return  new RespBase(Code.SUCCESS,resqVo, cacheModel.getFlowNo());
        } else{
            log.info("订单调出单据异常:{}",respBase.getRetmsg());
            return Code.CODE_60083.getRespBase(respBase.getRetmsg());
        }
    }

    /**
     * 撤销-冲正
     *
     * @param session
     * @param cacheModel
     * @param couponuseConsumeIn
     * @param netType
     * @return
     */
    public ServiceResponse reversePromotion(ServiceSession session, CacheModel cacheModel ,CouponuseConsumeIn couponuseConsumeIn,String netType) {
        ServiceResponse response = new ServiceResponse();
        // The payments to reverse are stored on the cache model before couponConsume is called, so
        // the call works from the caller's list; the response carries only couponConsume's return
        // code, and its data is dropped.
        List<SellPayment> reversePayments = couponuseConsumeIn.getSellPayments();
        cacheModel.setReversePayments(reversePayments);
        // Mode 4 is the reversal mode passed to couponConsume; any return code other than the one
        // couponConsume reports is never set here.
        response.setReturncode(couponConsume(cacheModel, session, 4,netType).getReturncode());
        return response;
    }

}
