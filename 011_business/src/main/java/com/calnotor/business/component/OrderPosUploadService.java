/*
 * Takes a sales order uploaded from a POS terminal, fills in ids, links and default values on the
 * order header and all its child rows, and saves them as one batch through OrderPosCommonService.
 * receiveOrderUpload is the entry point and delegates to assemblyOrderParam, which uses
 * computeBillDate to derive the accounting date and formatBillDate to choose a per-day local data
 * source. The injected localcache and hazelcast flags decide the mode. With both off, the order is
 * saved directly and a return order can be checked for whole-order return. With either on, the
 * order is saved locally, the data source is switched by bill date first, and the same payload is
 * then posted to the cloud URL. Every child row shares the header's oid, entId and shardingCode,
 * so the header is prepared before its rows.
 */
package com.calnotor.business.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.orderCentre.OrderStateEnum;
import com.calnotor.business.javaPos.struct.orderCentre.OrderTypeEnum;
import com.calnotor.business.javaPos.struct.orderCentre.PayStateEnum;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersExtModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.service.OrdersDetailModelService;
import com.calnotor.business.service.OrdersModelService;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.ExtShardingUtil;
import com.calnotor.business.util.Http;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.alibaba.fastjson.util.TypeUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;

/**
 * 订单上传接口
 */
public class OrderPosUploadService {
    // 注入订单处理相关组件
    @Autowired
    private OrderPosCommonService orderPosCommonService;

    /**
     * Used only for the whole-return check, which reads the remaining returnable quantity of the
     * source order.
     */
    @Autowired
    private OrdersDetailModelService ordersDetailMapper;

    /**
     * Used only when the save reports 10001, to look up the oid already stored under the same
     * order number.
     */
    @Autowired
    private OrdersModelService orderMapper;

    /**
     * Optional bean: Spring leaves this field null when no ExtShardingUtil bean exists.
     */
    @Autowired(required=false)
    private ExtShardingUtil extShardingUtil;

    private Logger log = LoggerFactory.getLogger(OrderPosUploadService.class);
    // 订单最小记账时间
    private final static String BILL_END_TIME = " 05:00:00";
    // pos是否打开缓存
    @Value("${localcache.enabled}")
    private Boolean localcache;
    // pos是否打开缓存
    @Value("${hazelcast.enabled}")
    private Boolean hazelcast;

    @Autowired
    private RedisUtil redisUtil;


    /**
     * Entry point that times the upload and never throws. Any exception becomes a 10000 failure
     * carrying the exception message. A result with code 101 is rewritten so that its data becomes
     * a JSON object whose terminalSno holds the original data's string form.
     */
    public ServiceResponse receiveOrderUpload(ServiceSession session, SaleOrders saleOrders) {
        long excuStartTime = System.currentTimeMillis();
        log.info("订单上传入参: " + JSON.toJSONString(saleOrders));
        try {
            log.info("订单上传处理, start ...... ");
            // 业务处理
            ServiceResponse uploadSr = this.assemblyOrderParam(session, saleOrders);
            log.info("订单上传处理,返回结果 : " + uploadSr.getReturncode() + "---" + uploadSr.getData());
            JSONObject result=new JSONObject();
            // The 101 branch returns early, so the total-time log below is written only for other
            // result codes.
            if(uploadSr.getReturncode().equals("101")){
                result.put("terminalSno",uploadSr.getData().toString() );
                ServiceResponse sr =new ServiceResponse();
                sr.setReturncode("101");
                sr.setData(result);
                return sr;
            }
            log.info("订单上传,总耗时(ms): " + (System.currentTimeMillis() - excuStartTime));
            // 返回结果
            return uploadSr;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // 返回错误信息
            return ServiceResponse.buildFailure(session, "10000", e.getMessage());
        }
    }

    /**
     * 组装订单上传参数到标准api参数结构
     */
    public ServiceResponse assemblyOrderParam(ServiceSession session, SaleOrders orderJson) {
        // 日志
        log.info("组装订单上传参数,start ...... ");
        // Maps each table name to the prepared rows; this map is the whole payload for the batch
        // save and, in cache mode, for the cloud sync.
        Map<String, Object> preSaveParamInfo = new HashMap<>();
        JSONObject result = new JSONObject();
        // Stays true unless the remaining-quantity check below finds quantity still returnable on
        // the source order.
        boolean isAllReturn = true;

        SaleOrdersModel order = null;
        // A fresh order id is drawn on every call, so uploading the same order twice gives two
        // different oids; the duplicate case is handled through the 10001 code after saving.
        long oid = UniqueID.getUniqueID();
        try {
            long t1 = System.currentTimeMillis();
            // 切换数据源
            MultipleDataSource.setDataSourceKey("dataSource01");
            // 取订单主表
            order = orderJson.getSaleOrders();
            // A header, at least one goods line and at least one payment line are required; each
            // missing part returns a 10000 failure before any value is changed.
            if (order == null) {
                return ServiceResponse.buildFailure(session, "10000", "组装订单上传参数:订单不存在");
            }
            // The session carries the sale market code as shop code into the return-quantity check
            // and the batch save.
            session.setShop_code(order.getSaleMarketCode());
            // 取商品行
            List<SaleOrderDetailModel> orderDetails = orderJson.getSaleOrderDetail();
            if (orderDetails == null || orderDetails.size() == 0) {
                return ServiceResponse.buildFailure(session, "10000", "组装订单上传参数:商品行不存在");
            }
            SaleOrdersExtModel orderExt = orderJson.getSaleOrdersExt();
            // 取会员信息
            SaleOrdersMemberModel ordersMember = orderJson.getSaleOrdersMember();
            // 取支付行
            List<SaleOrderPayModel> orderPays = orderJson.getSaleOrderPay();
            if (orderPays == null || orderPays.size() == 0) {
                return ServiceResponse.buildFailure(session, "10000", "组装订单上传参数:支付行不存在");
            }
            List<SaleOrderDetailPopModel> orderPops = orderJson.getSaleOrderDetailPop();
            List<SaleOrderGainModel> orderGains = orderJson.getSaleOrderGain();
            List<SaleOrderGainDetailModel> orderGainDetails = orderJson.getSaleOrderGainDetail();
            List<SaleOrderUseCouponModel> orderUseCoupons = orderJson.getSaleOrderUseCoupon();

            long t2 = System.currentTimeMillis();
            log.info("组装订单上传参数,转换参数对象,耗时(ms): " + (t2 - t1));

            // 初始化各对象字段
            order.setOid(oid);
            order.setUploadErp(1);
            order.setLang("CN");
            // Uploaded orders are always stored as paid and completed, whatever state the terminal
            // sent.
            order.setPayState(PayStateEnum.YFK.getCode());
            order.setOrderState(OrderStateEnum.YWC.getCode());
            // 单号为空时生成唯一单号
            String orderNo ;
            // A blank order number is replaced by a generated unique id, and the parent order
            // number is set to the same value, so the order is its own parent.
            if(StringUtils.isEmpty(order.getOrderNo())){
                orderNo   = (UniqueID.getUniqueID()+"");
            }else {
                orderNo = order.getOrderNo();
            }
            order.setOrderNo(orderNo);
            order.setParentOrderNo(orderNo);
            // 创建时间
            Date nowDate = new Date();
            // StringUtils.isEmpty on a Date is true only for null, so a terminal-supplied creation
            // time is kept and only a missing one becomes now.
            if(StringUtils.isEmpty(order.getCreateDate())){
                order.setCreateDate(nowDate);
            }

            // A null sheet type code throws here; the outer catch turns that into a 10000 failure.
            boolean isTH = false;
            // 当前单据是否为退货订单
            if (order.getSheetTypeCode().equals(OrderTypeEnum.HCLS.getCode()) ||
                    order.getSheetTypeCode().equals(OrderTypeEnum.LSTH.getCode())) {
                isTH = true;
            }

            // 记账时间
            Date billDate = this.computeBillDate(order.getCreateDate());
            if (billDate == null) {
                return ServiceResponse.buildFailure(session, "10000", "组装订单上传参数:记账日期计算失败");
            }
            order.setBillDate(billDate);
            // 接收时间
            order.setReceiveDate(nowDate);
            // 最后修改时间
            order.setLastDate(nowDate);
            // 分库分表字段
            String shardingCode = "";
            // A null sharding code becomes an empty string; the same value is then copied to every
            // child row.
            if(null != order.getShardingCode()){
                shardingCode =order.getShardingCode();
            }

            // 商品总数量
            double totalQty = 0.0d;
            if(orderDetails != null && orderDetails.size()>0){
                for(SaleOrderDetailModel sodm:orderDetails){
                    totalQty += sodm.getQty();
                }
            }
            order.setReturnQty(totalQty);

            // Null amounts and flags get zero defaults before saving.
            if(StringUtils.isEmpty(order.getPayDiscountValue())){
                order.setPayDiscountValue(new BigDecimal("0"));
            }
            if(StringUtils.isEmpty(order.getTotalCouponValue())){
                order.setTotalCouponValue(new BigDecimal("0"));
            }
            if(StringUtils.isEmpty(order.getManulAudit())){
                order.setManulAudit(0);
            }
            if(StringUtils.isEmpty(order.getHasBackPrint())){
                order.setHasBackPrint(0);
            }

            // Each key put into this map names a part of the order for the batch save.
            preSaveParamInfo.put("saleOrders",order);
            // Each goods line gets its own new id and is tied to the header by oid and entId.
            for (SaleOrderDetailModel sodm : orderDetails) {
                sodm.setOdId(UniqueID.getUniqueID());
                sodm.setEntId(order.getEntId());
                sodm.setOid(order.getOid());
                sodm.setLang("CN");
                sodm.setCreateDate(nowDate);
                sodm.setReceiveDate(nowDate);

                // After both checks, allowReturnCopies equals the line quantity for every sheet
                // type except "2" and "4", which get 0.
                if(order.getSheetTypeCode().equals("1")){
                    // 可退数量，判断是否为退货
                    sodm.setAllowReturnCopies(sodm.getQty());
                }else if(order.getSheetTypeCode().equals("4") || order.getSheetTypeCode().equals("2")){
                    sodm.setAllowReturnCopies(0.0d);
                }

                // 可退数量，判断是否为退货
                if(!order.getSheetTypeCode().equals("4") && !order.getSheetTypeCode().equals("2")){
                    sodm.setAllowReturnCopies(sodm.getQty()  );
                }
                // 出库数量
                sodm.setStockoutCopies(0.0d);
                // 行分库字段
                sodm.setShardingCode(shardingCode);
                // Missing line attributes get fixed defaults: prcutMode "2", klm "1", and
                // fishGoods and treasureFlag 0.
                if(StringUtils.isEmpty(sodm.getPrcutMode())){

                    sodm.setPrcutMode("2");
                }

                if(StringUtils.isEmpty(sodm.getKlm())){

                    sodm.setKlm("1");
                }

                if(StringUtils.isEmpty(sodm.getFishGoods())){

                    sodm.setFishGoods(0);
                }

                if(StringUtils.isEmpty(sodm.getTreasureFlag())){

                    sodm.setTreasureFlag(0);
                }
            }
            // 判断是否有对应的原交易商品信息, 为后续判断是否能退货做准备
            boolean hasComputeOrigin = false;
            // Only a return order that names a source order is checked against it; without
            // sourceNo, matchModels stays an empty list.
            if (isTH && !StringUtils.isEmpty(order.getSourceNo())) {
                hasComputeOrigin = true;
            }else if(order.getSheetTypeCode().equals(OrderTypeEnum.HCLS.getCode()) && !StringUtils.isEmpty(order.getSourceNo())){
                hasComputeOrigin = true;
            }
            // 保存集合定义
            List<SaleOrderDetailModel> matchModels = new ArrayList<>();
            // 需要判断是否能退货
            if (hasComputeOrigin) {
                // Any result code other than "0" is raised as an exception, so the outer catch
                // returns a 10000 failure and nothing is saved.
                ServiceResponse sr = orderPosCommonService.checkOriginGoodQty(session, orderDetails, order.getSourceNo());
                if (!sr.getReturncode().equals("0")) {
                    throw new Exception("组装订单上传参数,错误: " + sr.getData().toString());
                }
                // 获取当前匹配到的商品明细
                JSONObject checkSr = (JSONObject) sr.getData();
                // The check returns the source-order lines matched to this return; they travel to
                // the save under matchOriginDetail.
                matchModels = (List<SaleOrderDetailModel>) checkSr.get("matchModels");
            }
            preSaveParamInfo.put("saleOrderDetail",orderDetails);
            preSaveParamInfo.put("matchOriginDetail",matchModels);
            // 保存订单扩展表
            if (orderExt != null) {
                orderExt.setOeid(UniqueID.getUniqueID());
                orderExt.setOid(order.getOid());
                orderExt.setEntId(order.getEntId());
                orderExt.setLang("CN");
                orderExt.setShardingCode(shardingCode);
                preSaveParamInfo.put("saleOrdersExt",orderExt);
            }
            // 保存会员信息
            if (ordersMember != null) {
                ordersMember.setOsId(UniqueID.getUniqueID());
                ordersMember.setOid(order.getOid());
                ordersMember.setEntId(order.getEntId());
                ordersMember.setLang("CN");
                ordersMember.setCreateDate(nowDate);
                ordersMember.setShardingCode(shardingCode);
                preSaveParamInfo.put("saleOrdersMember",ordersMember);
            }
            // 保存支付行
            for (SaleOrderPayModel sopm : orderPays) {
                sopm.setOpId(UniqueID.getUniqueID());
                sopm.setOid(order.getOid());
                sopm.setEntId(order.getEntId());
                sopm.setLang("CN");
                sopm.setCreateDate(nowDate);
                sopm.setShardingCode(shardingCode);

                if (!localcache && !hazelcast && isTH) {
                }

                if(StringUtils.isEmpty(sopm.getDiscountValue())){
                    sopm.setDiscountValue(new BigDecimal("0"));
                }
                if(StringUtils.isEmpty(sopm.getMerchantDiscountValue())){
                    sopm.setMerchantDiscountValue(new BigDecimal("0"));
                }
                if(StringUtils.isEmpty(sopm.getPayChannelDiscountValue())){
                    sopm.setPayChannelDiscountValue(new BigDecimal("0"));
                }
                if(StringUtils.isEmpty(sopm.getRoundUpOverageValue())){
                    sopm.setRoundUpOverageValue(new BigDecimal("0"));
                }
            }
            preSaveParamInfo.put("saleOrderPay",orderPays);

            // 保存商品明细促销行
            if (orderPops != null && orderPops.size() > 0) {
                for (SaleOrderDetailPopModel sodpm : orderPops) {
                    sodpm.setOpId(UniqueID.getUniqueID());
                    sodpm.setEntId(order.getEntId());
                    sodpm.setOid(order.getOid());
                    sodpm.setLang("CN");
                    sodpm.setReceiveDate(nowDate);
                    sodpm.setShardingCode(shardingCode);
                }
                preSaveParamInfo.put("saleOrderDetailPop",orderPops);
            }

            // 保存增减行
            if (orderGains != null && orderGains.size() > 0) {
                for (SaleOrderGainModel gain : orderGains) {
                    gain.setOgId(UniqueID.getUniqueID());
                    gain.setOid(order.getOid());
                    gain.setEntId(order.getEntId());
                    gain.setLang("CN");
                    gain.setReceiveDate(nowDate);
                    gain.setShardingCode(shardingCode);
                }
                preSaveParamInfo.put("saleOrderGain",orderGains);
            }

            // 保存增减行清单
            if (orderGainDetails != null && orderGainDetails.size() > 0) {
                for (SaleOrderGainDetailModel gd : orderGainDetails) {
                    gd.setOgdId(UniqueID.getUniqueID());
                    gd.setOid(order.getOid());
                    gd.setEntId(order.getEntId());
                    gd.setLang("CN");
                    gd.setReceiveDate(nowDate);
                    gd.setShardingCode(shardingCode);
                }
                preSaveParamInfo.put("saleOrderGainDetail",orderGainDetails);
            }

            // 保存使用优惠券
            if (orderUseCoupons != null && orderUseCoupons.size() > 0) {
                for (SaleOrderUseCouponModel ucm : orderUseCoupons) {
                    ucm.setOucId(UniqueID.getUniqueID());
                    ucm.setOid(order.getOid());
                    ucm.setEntId(order.getEntId());
                    ucm.setLang("CN");
                    ucm.setReceiveDate(nowDate);
                    ucm.setShardingCode(shardingCode);
                }
                preSaveParamInfo.put("saleOrderUseCoupon",orderUseCoupons);

            }

            long t3 = System.currentTimeMillis();
            log.info("组装订单上传参数,初始化参数,耗时(ms): " + (t3 - t2));

            // In cache mode the local data source key is the bill date as eight digits yyyyMMdd,
            // so each accounting day is stored in its own local source.
            if (localcache || hazelcast) {
                // 按记账日期切换本地数据源
                String s = formatBillDate(billDate);
                if (StringUtils.isEmpty(s)) {
                    return ServiceResponse.buildFailure(session, "10000", "计算订单日期失败");
                }
                MultipleDataSource.setLocDataSourceKey(s);
            }

            // 批量保存订单信息
            ServiceResponse uploadSr = orderPosCommonService.saveOrderInfoForCloud(session,preSaveParamInfo, order);
            long t4 = System.currentTimeMillis();
            log.info("订单批量保存,返回结果 : " + uploadSr.getReturncode() + "---" + uploadSr.getData());
            log.info("组装订单上传参数,批量保存,耗时(ms): " + (t4 - t3));
            if(!"0".equals(uploadSr.getReturncode())){
                // The save returned 10001, which is answered as a success carrying the order
                // identifiers (the oid of the order already stored under this number), and the
                // return-quantity check is skipped. isAllReturn is forced to true here.
                if("10001".equals(uploadSr.getReturncode()) ){
                    Map<String, Object> param = new HashMap<>();
                    param.put("orderNo", order.getOrderNo());
                    result.clear();
                    // Takes the first stored order with this order number; if none is found,
                    // get(0) throws and the outer catch returns a 10000 failure.
                    result.put("oid", orderMapper.selectByMap(param, "orders").get(0).getOid());
                    result.put("sheetNo", order.getOrderNo());
                    result.put("terminalSno", order.getTerminalSno());
                    result.put("isAllReturn", true);
                    return ServiceResponse.buildSuccess(result);
                }

                return uploadSr ;
            }
            // Without a local cache the order is already stored online, so no sync is needed and
            // saveForCloud starts true.
            boolean saveForCloud = false;
            if (!localcache && !hazelcast) {
                saveForCloud = true;
            } else {
                try {
                    // The local payload is posted to the cloud with command_id SYNCLOCALORDER,
                    // passing 5000 to the HTTP helper. saveForCloud becomes true only when the
                    // reply parses to return code "0"; an empty reply or any exception leaves it
                    // false.
                    preSaveParamInfo.put("command_id","SYNCLOCALORDER" );
                    log.info("同步线上订单入参："+JSON.toJSONString(preSaveParamInfo));
                    log.info("GlobalInfo.cloudUrl：" + GlobalInfo.cloudUrl);
                    Http http = new Http();
                    String res = http.httpPostData(GlobalInfo.cloudUrl, JSON.toJSONString(preSaveParamInfo),5000, false);
                    log.info("同步线上订单返回："+ JSON.toJSONString(res));
                    if (null != res && !"".equals(res)) {
                        // 转成response返回的类型
                        ServiceResponse response = (ServiceResponse) JSONObject.parseObject(res, ServiceResponse.class);
                        if ("0".equals(response.getReturncode())) {
                            saveForCloud = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // From here the answer is built on the data returned by the save, cast to JSONObject.
            result = (JSONObject)uploadSr.getData();


            long t5 = System.currentTimeMillis();
            // 查询原交易单剩余可退数量，判断是否全单退货
            if (!localcache && !hazelcast && isTH && !StringUtils.isEmpty(order.getSourceNo())) {
                JSONObject checkPa = new JSONObject();
                checkPa.put("sheetNo",order.getSourceNo());
                List<Map<String, Object>> checkAllowQtyList = ordersDetailMapper.searchAllowReturnQty(checkPa,"ordersdetail");
                if (checkAllowQtyList != null && checkAllowQtyList.size() > 0 && checkAllowQtyList.get(0) != null && !StringUtils.isEmpty(checkAllowQtyList.get(0).get("qty"))) {
                    double qty = Double.parseDouble(checkAllowQtyList.get(0).get("qty").toString());
                    if (qty > 0) {
                        isAllReturn = false;
                    }
                }
            }
            log.info("组装订单上传参数,计算是否全单退货,耗时(ms): " + (t5 - t4));
            result.put("isAllReturn", isAllReturn);
            log.info("组装订单上传参数,end ...... 订单号: " + order.getOrderNo());
            // When the cloud sync did not succeed, the saved result is still returned but with
            // return code "1" instead of success.
            if (!saveForCloud) {
                ServiceResponse response = new ServiceResponse();
                response.setReturncode("1");
                response.setData(result);
                return response;
            } else {
                return ServiceResponse.buildSuccess(result);
            }
        } catch (Exception e) {
            log.error("组装订单上传参数,错误: " + e.getMessage());
            log.error(e.getMessage(), e);
            return ServiceResponse.buildFailure(session, "10000", e.getMessage());

        }
    }

    /**
     * 计算订单记账日期
     */
    public Date computeBillDate(Date nowDate) {
        // Builds the 05:00:00 cutoff on the creation day. An order created at 09:00 is after the
        // cutoff and keeps its own timestamp as bill date. One created at 03:10, or exactly at
        // 05:00:00 since after is strict, gets the previous day at midnight. Any exception,
        // including a null date, returns null, which the caller reports as a failure.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date whenDate;
        try {
            String billCloseDate = sdf1.format(nowDate) + OrderPosUploadService.BILL_END_TIME;
            whenDate = TypeUtils.castToDate(billCloseDate);
            if (nowDate.after(whenDate)) {
                return nowDate;
            }
            return sdf1.parse(DateHelpUtil.getYestoryDate(sdf1.format(nowDate)));
        } catch (Exception e) {
            log.error("云端订单中心计算时间节点失败: " + e.getMessage());
            log.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * pos端订单记账日期分表
     */
    public String formatBillDate(Date billDate) {
        // Formats the bill date as yyyyMMdd for the local data source key; on any exception it
        // returns null, and the caller treats a null or empty key as a failure.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            String format = sdf.format(billDate);
            return format;
        } catch (Exception e) {
            log.error("解析订单时间失败: " + e.getMessage());
            log.error(e.getMessage(), e);
            return null;
        }
    }

}
