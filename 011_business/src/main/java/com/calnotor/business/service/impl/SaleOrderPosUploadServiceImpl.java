/*
 * Turns an uploaded POS sale order into stored records. receiveOrderUpload hands the payload to
 * assemblyOrderParam. That method validates it, and stamps ids, the owner oid, the enterprise id,
 * the language, the sharding code and default values on the main order and its child lists. It
 * collects them in one keyed map for OrderPosCommonService.saveOrderInfoForCloud. computeBillDate
 * picks the business day with a 05:00 cutoff, and formatBillDate turns that day into the key of
 * the per-day local data source used when localcache or hazelcast is on. In those modes the same
 * map is then posted to the cloud URL, and after a successful sync the order is pushed to a Redis
 * queue for ERP unless localcache is on.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.SaleOrdersDetailModelService;
import com.calnotor.business.dao.SaleOrdersModelService;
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
import com.calnotor.business.service.OrderPosCommonService;
import com.calnotor.business.service.OrderPosUploadService;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.ExtShardingUtil;
import com.calnotor.business.util.Http;
import com.calnotor.business.util.LocalUtil;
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
 * 订单中心-POS订单上传
 */
public class SaleOrderPosUploadServiceImpl implements OrderPosUploadService {

    private static final Logger log = LoggerFactory.getLogger(SaleOrderPosUploadServiceImpl.class);

    /**
     * Supplies the original-sale quantity check for returns and the batch save that stores every
     * record assembled here.
     */
    @Autowired
    private OrderPosCommonService orderPosCommonService;

    /**
     * Used after a successful save to read the quantity still returnable on the source order of a
     * return.
     */
    @Autowired
    private SaleOrdersDetailModelService ordersDetailMapper;

    /**
     * Only read when the batch save answers flag 10001, to fetch the oid already stored under the
     * order number.
     */
    @Autowired
    private SaleOrdersModelService orderMapper;

    @Autowired(required = false)
    private ExtShardingUtil extShardingUtil;

    // 账单归属时间结账时间点
    private static final String BILL_END_TIME = " 05:00:00";

    /**
     * Turns on the today-database check, the switch to a data source keyed by bill day and the
     * cloud sync, and it suppresses the Redis ERP push. With no default in the placeholder, the
     * property must be defined.
     */
    @Value("${localcache.enabled}")
    private Boolean localcache;

    /**
     * Defaults to false; like localcache it selects the per-day data source and cloud sync, but it
     * does not stop the Redis ERP push.
     */
    @Value("${hazelcast.enabled:false}")
    private Boolean hazelcast;

    /**
     * Holds the ORDER_SYSN_ERP_QUEUE list onto which saved orders are pushed for ERP handling.
     */
    @Autowired
    private RedisUtil redisUtil;

    @Override
    public RespBase receiveOrderUpload(ServiceSession session, SaleOrders saleOrders, String netType) {
        long excuStartTime = System.currentTimeMillis();
        log.info("订单上传入参: " + JSON.toJSONString(saleOrders));
        try {
            log.info("订单上传处理, start ...... ");
            // All validation, assembly and saving happens in assemblyOrderParam; this method only
            // reshapes a 101 answer and catches what escapes.
            RespBase uploadSr = assemblyOrderParam(session, saleOrders);
            log.info("订单上传处理,返回结果 : " + uploadSr.getRetflag() + "---" + uploadSr.getData());
            JSONObject result = new JSONObject();
            // On flag 101 the answer is rebuilt: the data's string form goes under terminalSno in
            // a new JSON body, keeping flag 101. A null data here throws and ends in CODE_60028.
            if (String.valueOf(uploadSr.getRetflag()).equals("101")) {
                result.put("terminalSno", uploadSr.getData().toString());
                RespBase sr = new RespBase();
                sr.setRetflag(Integer.parseInt("101"));
                sr.setData(result);
                return sr;
            } else {
                // Elapsed time is logged only on this path, not for the 101 answer.
                log.info("订单上传,总耗时(ms): " + (System.currentTimeMillis() - excuStartTime));
                return uploadSr;
            }
        } catch (Exception e) {
            // Any exception, including one from serialising the input for the log, becomes
            // CODE_60028 carrying the exception message.
            log.error(e.getMessage(), e);
            return Code.CODE_60028.getRespBase(new Object[]{e.getMessage()});
        }
    }

    /**
     * Validates the payload, fills ids and defaults into the main order and each child list, saves
     * them in one batch and, in local modes, syncs them to the cloud. It returns success with the
     * save's JSON plus isAllReturn, or an error code. The payload objects are changed in place and
     * the map holds references to those same objects.
     */
    public RespBase assemblyOrderParam(ServiceSession session, SaleOrders orderJson) {
        log.info("组装订单上传参数,start ...... ");
        Map<String, Object> preSaveParamInfo = new HashMap<>();
        JSONObject result = new JSONObject();
        // Stays true unless the source order of a return still has returnable quantity; non-return
        // orders and both local modes report true.
        boolean isAllReturn = true;// 申请全单退货标识
        SaleOrdersModel order = null;// 销售订单主单实体对象
        // Generated once before the try so the main order and every child record share the same
        // owner oid.
        long oid = UniqueID.getUniqueID();// 提前生成订单 id
        try {
            //1。参数验证
            long t1 = System.currentTimeMillis();
            // 切换到主数据源
            MultipleDataSource.setDataSourceKey("dataSource01");
            // Checks run in this order: a missing main order gives CODE_60121, an empty detail
            // list CODE_60116, an empty pay list CODE_60117; the shop code is copied to the
            // session between the first two checks.
            order = orderJson.getSaleOrders();
            if (order == null) {
                return Code.CODE_60121.getRespBase(new Object[0]);
            }
            //将门店号放入session
            session.setShop_code(order.getSaleMarketCode());
            List<SaleOrderDetailModel> orderDetails = orderJson.getSaleOrderDetail();
            if (orderDetails == null || orderDetails.size() == 0) {
                return Code.CODE_60116.getRespBase(new Object[0]);
            }
            //继续处理其他参数
            SaleOrdersExtModel orderExt = orderJson.getSaleOrdersExt();
            SaleOrdersMemberModel ordersMember = orderJson.getSaleOrdersMember();
            List<SaleOrderPayModel> orderPays = orderJson.getSaleOrderPay();
            if (orderPays == null || orderPays.size() == 0) {
                return Code.CODE_60117.getRespBase(new Object[0]);
            }
            List<SaleOrderDetailPopModel> orderPops = orderJson.getSaleOrderDetailPop();
            List<SaleOrderGainModel> orderGains = orderJson.getSaleOrderGain();
            List<SaleOrderGainDetailModel> orderGainDetails = orderJson.getSaleOrderGainDetail();
            List<SaleOrderUseCouponModel> orderUseCoupons = orderJson.getSaleOrderUseCoupon();

            long t2 = System.currentTimeMillis();
            log.info("组装订单上传参数,转换参数对象,耗时(ms): " + (t2 - t1));

            // 2.对订单主单信息进行初始化
            order.setOid(oid);
            // Whatever the POS sent, the upload flag, language, pay state and order state are
            // overwritten with fixed values.
            order.setUploadErp(1);
            order.setLang("CN");
            order.setPayState(PayStateEnum.YFK.getCode());
            order.setOrderState(OrderStateEnum.YWC.getCode());
            // 未传单号时生成单号
            String orderNo;
            // StringUtils.isEmpty is true for null or an empty string, so either gets a fresh
            // unique id as the number; the parent order number always equals the order number.
            if (StringUtils.isEmpty(order.getOrderNo())) {
                orderNo = UniqueID.getUniqueID()+"";
            } else {
                orderNo = order.getOrderNo();
            }
            order.setOrderNo(orderNo);
            order.setParentOrderNo(orderNo);
            Date nowDate = new Date();
            // Here isEmpty on a Date is true only for null, so a provided create date is kept and
            // only a missing one becomes the receive time.
            if(StringUtils.isEmpty(order.getCreateDate())){
                order.setCreateDate(nowDate);
                log.info("订单创建时间输出2==" + nowDate + ",订单时间==" + order.getCreateDate());
            }
            boolean isTH = false;
            // A null sheet type code throws here and ends in CODE_60028. Sheet types HCLS and LSTH
            // mark the order as a return, which later drives the origin check and the isAllReturn
            // query.
            if (order.getSheetTypeCode().equals(OrderTypeEnum.HCLS.getCode())
                    || order.getSheetTypeCode().equals(OrderTypeEnum.LSTH.getCode())) {
                isTH = true;
            }
            // 2.1 更新销售主单对象的订单归属时间、接收时间
            Date billDate = computeBillDate(order.getCreateDate());
            // computeBillDate answers null only when it fails; the create date is never null here
            // because a missing one was filled above.
            if (billDate == null) {
                return Code.CODE_60122.getRespBase(new Object[0]);
            }
            order.setBillDate(billDate);
            // Receive and last-change times use the same instant as defaulted create dates and
            // child records.
            order.setReceiveDate(nowDate);
            order.setLastDate(nowDate);
            // 赋值分表标识
            String shardingCode = "";
            // A null sharding code becomes an empty string before it is copied onto every child
            // record.
            if (null != order.getShardingCode()) {
                shardingCode = order.getShardingCode();
            }
            // 计算退货总数量
            double totalQty = 0;
            if (orderDetails != null && orderDetails.size() > 0) {
                for (SaleOrderDetailModel sodm : orderDetails) {
                    totalQty = totalQty + sodm.getQty();
                }
            }
            // returnQty is the plain sum of detail quantities for every sheet type, e.g. details
            // of 2 and 3 give 5.
            order.setReturnQty(totalQty);
            // Missing amount fields are zeroed and missing flags set to 0 or false, so the batch
            // save gets no nulls for them.
            if (StringUtils.isEmpty(order.getPayDiscountValue())) {
                order.setPayDiscountValue(new BigDecimal("0"));
            }
            if (StringUtils.isEmpty(order.getTotalCouponValue())) {
                order.setTotalCouponValue(new BigDecimal("0"));
            }
            if (StringUtils.isEmpty(order.getManulAudit())) {
                order.setManulAudit(0);
            }
            if (StringUtils.isEmpty(order.getHasBackPrint())) {
                order.setHasBackPrint(false);
            }
            // 数据装进参数集合中
            preSaveParamInfo.put("saleOrders", order);

            // 2.2 初始化销售明细
            for (SaleOrderDetailModel sodm : orderDetails) {
                // Each detail gets its own unique id but points at the main order through oid and
                // entId.
                sodm.setOdId(UniqueID.getUniqueID());
                sodm.setEntId(order.getEntId());
                sodm.setOid(order.getOid());
                sodm.setLang("CN");
                sodm.setCreateDate(nowDate);
                sodm.setReceiveDate(nowDate);
                // Sheet types 2 and 4 allow no returns; every other type allows the full qty.
                if (order.getSheetTypeCode().equals("1")) {
                    // Example: with qty 3, sheet type 1 or any type other than 2 and 4 gets 3
                    // returnable copies, and types 2 and 4 get 0; stock-out copies always start at
                    // 0.
                    sodm.setAllowReturnCopies(sodm.getQty());
                } else if (order.getSheetTypeCode().equals("4") || order.getSheetTypeCode().equals("2")) {
                    sodm.setAllowReturnCopies((double) 0);
                } else {
                    sodm.setAllowReturnCopies(sodm.getQty());
                }
                sodm.setStockoutCopies((double) 0);
                // 所有订单明细中都存放一份分库分表标识方便查询
                sodm.setShardingCode(shardingCode);

                // Empty detail options get defaults: prcutMode "2", klm "1", fishGoods and
                // treasureFlag 0.
                if (StringUtils.isEmpty(sodm.getPrcutMode())) {
                    sodm.setPrcutMode("2");
                }
                if (StringUtils.isEmpty(sodm.getKlm())) {
                    sodm.setKlm("1");
                }

                if (StringUtils.isEmpty(sodm.getFishGoods())) {
                    sodm.setFishGoods(0);
                }
                if (StringUtils.isEmpty(sodm.getTreasureFlag())) {
                    sodm.setTreasureFlag(0);
                }
            }

            //2.3 校验原单明细是否满足本次退货
            boolean hasComputeOrigin = false;
            // The original-sale check runs only when a return carries a source number; without
            // one, matchModels stays an empty list.
            if (isTH && !StringUtils.isEmpty(order.getSourceNo())) {
                hasComputeOrigin = true;
            }
            //退换货校验原单满足
            else if (order.getSheetTypeCode().equals(OrderTypeEnum.HCLS.getCode())
                    && !StringUtils.isEmpty(order.getSourceNo())) {
                hasComputeOrigin = true;
            }
            List<SaleOrderDetailModel> matchModels = new ArrayList<>();
            if (hasComputeOrigin) {
                // checkOriginGoodQty compares the uploaded details with the source order; on
                // success its data must be a JSONObject holding a matchModels list.
                RespBase sr = orderPosCommonService.checkOriginGoodQty(session, orderDetails, order.getSourceNo());
                // 检查不通过则抛出异常
                if (Code.SUCCESS.getIndex() != sr.getRetflag()) {
                    // Throwing lands in the outer catch, so a failed check returns CODE_60028 with
                    // the check's message and nothing is saved.
                    throw new Exception("组装订单上传参数,错误: " + sr.getData().toString());
                }
                JSONObject checkSr = (JSONObject) sr.getData();
                matchModels = (List<SaleOrderDetailModel>) checkSr.get("matchModels");
            }

            // 数据装进参数集合中
            preSaveParamInfo.put("saleOrderDetail", orderDetails);
            // The empty list is stored too when no check ran, so this key is always present for
            // the save.
            preSaveParamInfo.put("matchOriginDetail", matchModels);

            // 2.4 销售主单扩展信息和会员信息
            if (orderExt != null) {
                // The extension and member records are optional; when absent their keys are left
                // out of the map rather than stored as null.
                orderExt.setOeid(UniqueID.getUniqueID());
                orderExt.setOid(order.getOid());
                orderExt.setEntId(order.getEntId());
                orderExt.setLang("CN");
                orderExt.setShardingCode(shardingCode);
                // 数据装进参数集合中
                preSaveParamInfo.put("saleOrdersExt", orderExt);
            }

            if (ordersMember != null) {
                ordersMember.setOsId(UniqueID.getUniqueID());
                ordersMember.setOid(order.getOid());
                ordersMember.setEntId(order.getEntId());
                ordersMember.setLang("CN");
                ordersMember.setCreateDate(nowDate);
                ordersMember.setShardingCode(shardingCode);
                // 数据装进参数集合中
                preSaveParamInfo.put("saleOrdersMember", ordersMember);
            }

            // 2.5 插入支付明细
            for (SaleOrderPayModel sopm : orderPays) {
                // Every payment line gets its own id, the owner oid, the enterprise id and the
                // sharding code; four discount amounts default to zero.
                sopm.setOpId(UniqueID.getUniqueID());
                sopm.setOid(order.getOid());
                sopm.setEntId(order.getEntId());
                sopm.setLang("CN");
                sopm.setCreateDate(nowDate);
                sopm.setShardingCode(shardingCode);
                if (!localcache && !hazelcast && isTH) {
                }
                if (StringUtils.isEmpty(sopm.getDiscountValue())) {
                    sopm.setDiscountValue(new BigDecimal("0"));
                }
                if (StringUtils.isEmpty(sopm.getMerchantDiscountValue())) {
                    sopm.setMerchantDiscountValue(new BigDecimal("0"));
                }
                if (StringUtils.isEmpty(sopm.getPayChannelDiscountValue())) {
                    sopm.setPayChannelDiscountValue(new BigDecimal("0"));
                }
                if (StringUtils.isEmpty(sopm.getRoundUpOverageValue())) {
                    sopm.setRoundUpOverageValue(new BigDecimal("0"));
                }
            }
            // 数据装进参数集合中
            preSaveParamInfo.put("saleOrderPay", orderPays);

            // 2.6 插入销售详情POP信息
            if (orderPops != null && orderPops.size() > 0) {
                // POP, gain, gain-detail and coupon lists are optional; each is stamped the same
                // way as the payments and stored in the map only when non-empty.
                for (SaleOrderDetailPopModel sodpm : orderPops) {
                    sodpm.setOpId(UniqueID.getUniqueID());
                    sodpm.setEntId(order.getEntId());
                    sodpm.setOid(order.getOid());
                    sodpm.setLang("CN");
                    sodpm.setReceiveDate(nowDate);
                    sodpm.setShardingCode(shardingCode);
                }
                // 数据装进参数集合中
                preSaveParamInfo.put("saleOrderDetailPop", orderPops);
            }

            // 2.7 插入销售赠品信息
            if (orderGains != null && orderGains.size() > 0) {
                for (SaleOrderGainModel gain : orderGains) {
                    gain.setOgId(UniqueID.getUniqueID());
                    gain.setOid(order.getOid());
                    gain.setEntId(order.getEntId());
                    gain.setLang("CN");
                    gain.setReceiveDate(nowDate);
                    gain.setShardingCode(shardingCode);
                }
                // 数据装进参数集合中
                preSaveParamInfo.put("saleOrderGain", orderGains);
            }

            // 2.8 插入赠品明细信息
            if (orderGainDetails != null && orderGainDetails.size() > 0) {
                for (SaleOrderGainDetailModel gd : orderGainDetails) {
                    gd.setOgdId(UniqueID.getUniqueID());
                    gd.setOid(order.getOid());
                    gd.setEntId(order.getEntId());
                    gd.setLang("CN");
                    gd.setReceiveDate(nowDate);
                    gd.setShardingCode(shardingCode);
                }
                // 数据装进参数集合中
                preSaveParamInfo.put("saleOrderGainDetail", orderGainDetails);
            }

            // 2.9 插入销售使用用券信息
            if (orderUseCoupons != null && orderUseCoupons.size() > 0) {
                for (SaleOrderUseCouponModel ucm : orderUseCoupons) {
                    ucm.setOucId(UniqueID.getUniqueID());
                    ucm.setOid(order.getOid());
                    ucm.setEntId(order.getEntId());
                    ucm.setLang("CN");
                    ucm.setReceiveDate(nowDate);
                    ucm.setShardingCode(shardingCode);
                }
                // 数据装进参数集合中
                preSaveParamInfo.put("saleOrderUseCoupon", orderUseCoupons);
            }

            long t3 = System.currentTimeMillis();
            log.info("组装订单上传参数,初始化参数,耗时(ms): " + (t3 - t2));

            if (localcache) {
                //检查本地当日库是否存在
                log.info("开始检测本地库是否存在!!");
                // Runs only in local-cache mode, before the data source is switched to the
                // bill-day store.
                LocalUtil.checkTodayDatabase();
            }
            if (localcache || hazelcast) {
                // The local data source key is the bill day as yyyyMMdd, so an order created at
                // 04:30 goes to the previous day's store and one at 09:30 to its own day's. A
                // format failure returns CODE_60123 before anything is saved.
                String s = formatBillDate(billDate);
                if (StringUtils.isEmpty(s)) {
                    return Code.CODE_60123.getRespBase(new Object[0]);
                }

                //切换本地库
                MultipleDataSource.setLocDataSourceKey(s);
            }

            // 3、数据批量保存
            RespBase uploadSr = orderPosCommonService.saveOrderInfoForCloud(session, orderJson, preSaveParamInfo, order, null);
            // The save receives the whole payload, the assembled map and the main order; its
            // result decides every step below.
            long t4 = System.currentTimeMillis();
            log.info("订单批量保存,返回结果 : " + uploadSr.getRetflag() + "---" + uploadSr.getData());
            log.info("组装订单上传参数,批量保存,耗时(ms): " + (t4 - t3));
            // 订单重复保存处理：结果为 成功 或 (数据已存在+是否是全单退货标识)
            if (Code.SUCCESS.getIndex() != uploadSr.getRetflag()) {
                // 判断是否是订单已存在
                if ("10001".equals(String.valueOf(uploadSr.getRetflag()))) {
                    // The answer carries the oid of the order already stored under this number.
                    Map<String, Object> param = new HashMap<>();
                    // Flag 10001 from the save is treated as success. The stored order with this
                    // number is looked up in the orders table, and its oid, not the freshly
                    // generated one, is returned with isAllReturn true. If no row is found, get(0)
                    // throws and the answer is CODE_60028.
                    param.put("orderNo", order.getOrderNo());
                    result.clear();
                    result.put("oid", orderMapper.selectByMap(param, "orders").get(0).getOid());
                    result.put("sheetNo", order.getOrderNo());
                    result.put("terminalSno", order.getTerminalSno());
                    result.put("isAllReturn", true);
                    return new RespBase(Code.SUCCESS, result);
                } else {
                    // Any other failure flag is passed back to the caller unchanged, skipping sync
                    // and queue.
                    return uploadSr;
                }
            }
            // Stays false in local modes unless the cloud answers returncode "0"; outside local
            // modes it is true without a call.
            boolean saveForCloud = false;
            if (localcache || hazelcast) {
                try {
                    // The command id is added to the same map that was just saved, and the whole
                    // map is posted as JSON with the timeout value 5000.
                    preSaveParamInfo.put("command_id", "SYNCLOCALORDER");
                    log.info("同步线上订单入参：" + JSON.toJSONString(preSaveParamInfo));
                    log.info("GlobalInfo.cloudUrl：" + GlobalInfo.cloudUrl);
                    Http http = new Http();
                    String res = http.httpPostData(GlobalInfo.cloudUrl, JSON.toJSONString(preSaveParamInfo), 5000, false);
                    log.info("同步线上订单返回：" + JSON.toJSONString(res));
                    if (null != res && !"".equals(res)) {
                        ServiceResponse response = JSONObject.parseObject(res, ServiceResponse.class);
                        // An empty reply or any other return code leaves saveForCloud false
                        // without failing the upload.
                        if ("0".equals(response.getReturncode())) {
                            saveForCloud = true;
                        }
                    }
                } catch (Exception e) {
                    // Network or parse errors are only printed; the local save already done is
                    // kept and the flow continues.
                    e.printStackTrace();
                }
            } else {
                saveForCloud = true;
            }
            // The response body is the save result's data, which must be a JSONObject; isAllReturn
            // is added to it.
            result = (JSONObject) uploadSr.getData();
            // 4、判断订单销售商品可退数量，计算是否全部退货
            long t5 = System.currentTimeMillis();
            // Only in cloud mode: after a return with a source number is saved, the source order's
            // remaining returnable quantity is read. If it is above zero, e.g. 1.0, the original
            // is not fully returned and isAllReturn turns false; 0, no row or an empty qty keep it
            // true.
            if (!localcache && !hazelcast && isTH && !StringUtils.isEmpty(order.getSourceNo())) {
                JSONObject checkPa = new JSONObject();
                checkPa.put("sheetNo", order.getSourceNo());
                List<Map<String, Object>> checkAllowQtyList = ordersDetailMapper.searchAllowReturnQty(checkPa, "ordersdetail");
                if (checkAllowQtyList != null && checkAllowQtyList.size() > 0 && checkAllowQtyList.get(0) != null &&
                        !StringUtils.isEmpty(checkAllowQtyList.get(0).get("qty"))) {
                    double qty = Double.parseDouble(checkAllowQtyList.get(0).get("qty").toString());
                    if (qty > 0) {
                        isAllReturn = false;
                    }
                }
            }
            log.info("组装订单上传参数,计算是否全单退货,耗时(ms): " + (t5 - t4));
            result.put("isAllReturn", isAllReturn);
            log.info("组装订单上传参数,end ...... 订单号: " + order.getOrderNo());
            // When the cloud sync did not succeed, the order stays saved locally; the answer
            // carries retflag 1 with the result, and the ERP queue push is skipped.
            if (!saveForCloud) {
                RespBase response = new RespBase();
                response.setRetflag(1);
                response.setData(result);
                return response;
            }
            //扔到队列里通知erp处理
            if (!localcache) {
                // Unless local cache is on, a small JSON with the enterprise id, the ERP code from
                // busCompany, the oid and the shop code is appended to the Redis list
                // ORDER_SYSN_ERP_QUEUE; the returned list length is only logged.
                JSONObject rightPushValue = new JSONObject();
                rightPushValue.put("entId", order.getEntId());
                rightPushValue.put("erpCode", order.getBusCompany());
                rightPushValue.put("oid", order.getOid());
                rightPushValue.put("shopCode", order.getSaleMarketCode());
                long queueLength = redisUtil.rightPush("ORDER_SYSN_ERP_QUEUE", rightPushValue.toJSONString());
                log.info("存入redis订单序列：" + queueLength + rightPushValue.toString());
            }
            return new RespBase(Code.SUCCESS, result);
        } catch (Exception e) {
            // Every exception, including the failed origin check thrown above, is answered with
            // CODE_60028 carrying its message.
            log.error("组装订单上传参数,错误: " + e.getMessage());
            log.error(e.getMessage(), e);
            return Code.CODE_60028.getRespBase(new Object[]{e.getMessage()});
        }
    }

    /**
     * 计算账单归属时间:每天5点前的订单归属前一天
     */
    public Date computeBillDate(Date nowDate) {
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, out of shared
        // state.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The cutoff is the create day's date text plus 05:00:00, cast back to a Date by
            // fastjson TypeUtils.
            String billCloseDate = sdf1.format(nowDate) + BILL_END_TIME;
            Date whenDate = TypeUtils.castToDate(billCloseDate);
            // Only a time strictly after the cutoff keeps the original date and time: 09:30 is
            // returned as is, while 04:59 and exactly 05:00:00.000 fall through to the
            // previous-day branch.
            if (nowDate.after(whenDate)) {
                return nowDate;
            } else {
                // The earlier branch keeps the time of day, while this one returns a bare date at
                // midnight; the saleorders.billDate column (DATE) keeps only the day of either.
                return sdf1.parse(DateHelpUtil.getYestoryDate(sdf1.format(nowDate)));
            }
        } catch (Exception e) {
            // Any failure is logged and answered with null, which assemblyOrderParam turns into
            // CODE_60122.
            log.error("云端订单中心计算时间节点失败: " + e.getMessage());
            log.error(e.getMessage(), e);
            return null;
        }
    }


    public String formatBillDate(Date billDate) {
        // Produces the eight-character yyyyMMdd form used as the local data source key.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            return sdf.format(billDate);
        } catch (Exception e) {
            log.error("解析订单时间失败: " + e.getMessage());
            log.error(e.getMessage(), e);
            // A null answer makes assemblyOrderParam return CODE_60123.
            return null;
        }
    }

}
