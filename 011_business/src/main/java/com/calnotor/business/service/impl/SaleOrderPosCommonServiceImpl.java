/*
 * Handles the order side of a point-of-sale sale. It checks a return against its original order's
 * returnable quantities and saves a new order across up to nine tables. It also derives a bill
 * date that rolls over at 05:00, and removes every row stored under one oid. checkOriginGoodQty
 * lowers returnable quantities only on the in-memory detail rows it returns. saveOrderInfoForCloud
 * writes back whatever detail rows it receives under the key matchOriginDetail, after inserting
 * the new order. When a save fails, deleteOrdersInfoForCloud removes the rows inserted so far, and
 * it is called inside the same transaction.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.SaleOrdersDetailModelService;
import com.calnotor.business.dao.SaleOrdersDetailPopModelService;
import com.calnotor.business.dao.SaleOrdersExtModelService;
import com.calnotor.business.dao.SaleOrdersGainDetailModelService;
import com.calnotor.business.dao.SaleOrdersGainModelService;
import com.calnotor.business.dao.SaleOrdersMemberModelService;
import com.calnotor.business.dao.SaleOrdersModelService;
import com.calnotor.business.dao.SaleOrdersPayModelService;
import com.calnotor.business.dao.SaleOrdersUploadInfoModelService;
import com.calnotor.business.dao.SaleOrdersUseCouponModelService;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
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
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.microBase.ServiceSession;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description: 收银端接口加强版实现类
 */
public class SaleOrderPosCommonServiceImpl implements OrderPosCommonService{

    private static final Logger log = LoggerFactory.getLogger(SaleOrderPosCommonServiceImpl.class);

    /**
     * Time-of-day suffix appended to a yyyy-MM-dd string to build the daily bill cutoff, so it
     * must keep its leading space and HH:mm:ss form to match the parse pattern used with it.
     */
    private final String BILL_END_TIME = " 05:00:00";

    /**
     * Each mapper service below handles one order table, and every call names its table or
     * collection explicitly, as the insert and delete calls further down do.
     */
    @Autowired
    private SaleOrdersModelService orderMapper;

    @Autowired
    private SaleOrdersMemberModelService ordersMember;

    @Autowired
    private SaleOrdersDetailModelService ordersDetailMapper;

    @Autowired
    private SaleOrdersDetailPopModelService ordersDetailPopMapper;

    @Autowired
    private SaleOrdersGainModelService ordersGainMapper;

    @Autowired
    private SaleOrdersGainDetailModelService ordersGainDetail;

    @Autowired
    private SaleOrdersUseCouponModelService ordersUseCouponMapper;

    @Autowired
    private SaleOrdersPayModelService ordersPayMapper;

    @Autowired
    private SaleOrdersExtModelService ordersExtMapper;

    @Autowired
    private SaleOrdersUploadInfoModelService ordersUploadInfoMapper;

    @Value("${localcache.enabled}")
    private Boolean localcache;

    @Value("${hazelcast.enabled:false}")
    private Boolean hazelcast;

    @Autowired
    private RedisUtil redisUtil;



    /**
     * @description: 订单中心计算记账日期，若当前时间>=当日05:00，则记账日期=当日；若当前时间<当日05:00，则记账日期=昨日(当前时间减一天)
     * @param nowDate
     * @return: java.time.LocalDate
     */
    public LocalDate computeBillDate(LocalDateTime nowDate) {
        try {
            // Builds the cutoff on the same calendar day as nowDate, e.g. a 04:30 or a 13:00 time
            // both get that day's 05:00 as the comparison point.
            String billCloseDateDf = DateTimeFormatter.ofPattern("yyyy-MM-dd").format(nowDate) + BILL_END_TIME;
            LocalDateTime whenDate = LocalDateTime.parse(billCloseDateDf,DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            String dateText;
            // Equality counts as the same day, so 05:00:00 exactly gives today while 04:59:59
            // falls into the previous branch and gives yesterday.
            if(nowDate.isAfter(whenDate) || nowDate.isEqual(whenDate)){
                dateText = nowDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            }else{
                // Early-morning sales before the cutoff are booked to the previous day, e.g. a
                // sale at 02:15 gets yesterday's date.
                dateText = nowDate.minusDays(1L).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            }
            // Formatting and re-parsing with the same pattern yields just the date part of the
            // chosen day, with the time dropped.
            return LocalDate.parse(dateText,DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        }catch (Exception e){
            // Any failure, including a null nowDate rejected by the formatter, ends here, so
            // callers receive null instead of an exception and must check for it.
            log.error("订单中心计算记账日期失败: " + e.getMessage());
            log.error(e.getMessage(),e);
            return null;
        }
    }




    /**
     * @description: 订单中心检查原交易商品数量
     * @param session
     * @param ordersDetails
     * @param originSheetNo
     * @return: com.calnotor.business.bean.RespBase
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public RespBase checkOriginGoodQty(ServiceSession session, List<SaleOrderDetailModel> ordersDetails, String originSheetNo){
        try{
            Map<String, Object> param = new HashMap<>();
            param.put("orderNo",originSheetNo);
            // Looks the original order up by order number; if several rows match, only the first
            // one returned is used.
            List<?> originOrders = orderMapper.selectByMap(param,"orders");
            SaleOrdersModel originOrder = (originOrders == null || originOrders.isEmpty()) ? null : (SaleOrdersModel) originOrders.get(0);
            if(originOrder == null){
                return Code.CODE_60095.getRespBase();
            }
            param.clear();
            param.put("oid",originOrder.getOid());
            // The original order's detail rows are loaded by its internal oid, not by the order
            // number passed in.
            List<SaleOrderDetailModel> originOrderDetails = ordersDetailMapper.selectByMap(param,"ordersdetail");
            if(originOrderDetails == null || originOrderDetails.size() == 0){
                return Code.CODE_60096.getRespBase();
            }
            /**是否为全退*/
            boolean isAllReturn = true;
            List<SaleOrderDetailModel> matchModels = new ArrayList<>();
            /**
             * 检查原交易商品数量 & 更新原交易商品可退数量
             **/
            for(SaleOrderDetailModel od : originOrderDetails){
                // Each return row is paired with an original row by item code plus its old row
                // number equalling the original row number. A null item code on a return row
                // throws here and ends in the CODE_60097 response.
                for(SaleOrderDetailModel or : ordersDetails){
                    if(or.getItemCode().equals(od.getItemCode()) && or.getOldRowNo().equals(od.getRowNo()) ){
                        log.info("允许退货数量："+od.getAllowReturnCopies());
                        log.info("当前数量："+or.getQty());
                        // Remaining returnable quantity after this return, e.g. 3 allowed minus 2
                        // returned leaves 1, while returning 4 gives -1 and is rejected below.
                        double allow = ManipulatePrecision.sub(od.getAllowReturnCopies(),or.getQty());
                        log.info("检查原交易商品数量:检查可退商品数量[" + od.getItemCode() + "]: " + allow);
                        if(allow<0){
                            /** 原交易商品数量错误 */
                            return Code.CODE_60028.getRespBase("[" + od.getItemCode() + "]allowQty:" + allow);
                        }
                        /**
                         * 退货商品数量不等于原交易商品数量 代表部分退
                         */
                        if(allow>0){
                            isAllReturn = false;
                        }
                        // Only the in-memory row changes here; nothing is written back. If two
                        // return rows match the same original row, the second subtracts from the
                        // already reduced value, e.g. 3 allowed with two rows of 2 gives 1 and
                        // then -1, which is rejected.
                        od.setAllowReturnCopies(allow);
                        od.setLastDate(new Date());
                        matchModels.add(od);
                    }
                }
                // An original row still returnable after this return, returned now or not, makes it a partial return.
                if(od.getAllowReturnCopies() != null && od.getAllowReturnCopies() > 0){
                    isAllReturn = false;
                }
            }
            // A return row that matches no original row is not part of the original order.
            if(matchModels.size() < ordersDetails.size()){
                // Any return row that matched no original row leaves fewer matches than return
                // rows, and the same not-found code as an empty original is returned.
                return Code.CODE_60096.getRespBase();
            }
            // isAllReturn is true only when every original row ends at zero returnable copies;
            // matchModels carries the reduced rows for the caller to persist.
            JSONObject reuslt = new JSONObject();
            reuslt.put("isAllReturn",isAllReturn);
            reuslt.put("matchModels",matchModels);
            return new RespBase(Code.SUCCESS,reuslt);
        }catch (Exception e){
            log.error("检查原交易商品数量,错误: " + e.getMessage());
            log.error(e.getMessage(),e);
            // The exception is caught and turned into a response, so nothing propagates out of
            // this method.
            return Code.CODE_60097.getRespBase(e.getMessage());
        }
    }




    /**
     * @description: 订单中心批量保存订单信息
     * @param session
     * @param saleOrders
     * @param preSaveParamInfo
     * @param order
     * @param modeDetailsVo
     * @return: com.calnotor.business.bean.RespBase
     */
    @Override
    @Transactional(rollbackFor = Exception.class,propagation= Propagation.REQUIRES_NEW)
    public RespBase saveOrderInfoForCloud(ServiceSession session, SaleOrders saleOrders, Map<String, Object> preSaveParamInfo, SaleOrdersModel order, ModeDetailsVo modeDetailsVo) throws Exception {
        // REQUIRES_NEW runs the save in its own transaction, suspending any caller transaction,
        // and rollbackFor makes checked exceptions thrown from here roll it back too.
        JSONObject result = new JSONObject();
        try{
            long t1 = System.currentTimeMillis();
            log.info("批量保存订单信息,start ...... ");
            /** 准备批量保存各单据主体信息 **/
            if (null != saleOrders.getSaleOrders()){
                log.info("Ready to insert SaleOrdersModel...");
                SaleOrdersModel OrdersModel = saleOrders.getSaleOrders();
                orderMapper.insert(OrdersModel,"orders");
                log.info("SaleOrdersModel insert success!");
            }

            if (null != saleOrders.getSaleOrdersExt()){
                SaleOrdersExtModel ordersExt = saleOrders.getSaleOrdersExt();
                ordersExtMapper.insert(ordersExt,"ordersext");
                log.info("SaleOrdersExtModel insert success!");
            }

            if (null != saleOrders.getSaleOrdersMember()){
                SaleOrdersMemberModel ordersMembers = saleOrders.getSaleOrdersMember();
                ordersMember.insert(ordersMembers,"ordersmember");
                log.info("SaleOrdersMemberModel insert success!");
            }

            // Detail rows are inserted one call per row, and success is logged after each row,
            // unlike the other lists which log once after their loop.
            if (null != saleOrders.getSaleOrderDetail() && saleOrders.getSaleOrderDetail().size() > 0){
                List<SaleOrderDetailModel> ordersDetailList = saleOrders.getSaleOrderDetail();
                for (int i = 0; i < ordersDetailList.size(); i++){
                    ordersDetailMapper.insert(ordersDetailList.get(i),"ordersdetail");
                    log.info("OrdersDetailModel insert success!");
                }
            }

            if (null != saleOrders.getSaleOrderDetailPop() && saleOrders.getSaleOrderDetailPop().size() > 0){
                List<SaleOrderDetailPopModel> ordersDetailPopList = saleOrders.getSaleOrderDetailPop();
                for (int i = 0; i < ordersDetailPopList.size(); i++){
                    ordersDetailPopMapper.insert(ordersDetailPopList.get(i),"ordersdetailpop");
                }
                log.info("SaleOrderDetailPopModel insert success!");
            }

            if (null != saleOrders.getSaleOrderUseCoupon() && saleOrders.getSaleOrderUseCoupon().size() > 0){
                List<SaleOrderUseCouponModel> ordersUseCouponList = saleOrders.getSaleOrderUseCoupon();
                for (int i = 0; i < ordersUseCouponList.size(); i++){
                    ordersUseCouponMapper.insert(ordersUseCouponList.get(i),"ordersUseCoupon");
                }
                log.info("SaleOrderUseCouponModel insert success!");
            }

            if (null != saleOrders.getSaleOrderGainDetail() && saleOrders.getSaleOrderGainDetail().size() > 0){
                List<SaleOrderGainDetailModel> ordersGainDetailList = saleOrders.getSaleOrderGainDetail();
                for (int i = 0; i < ordersGainDetailList.size(); i++){
                    ordersGainDetail.insert(ordersGainDetailList.get(i),"ordersgaindetail");
                }
                log.info("SaleOrderGainDetailModel insert success!");
            }

            if (null != saleOrders.getSaleOrderGain() && saleOrders.getSaleOrderGain().size() > 0){
                List<SaleOrderGainModel> ordersGainList = saleOrders.getSaleOrderGain();
                for (int i = 0; i < ordersGainList.size(); i++){
                    ordersGainMapper.insert(ordersGainList.get(i),"ordersgainmapper");
                }
                log.info("SaleOrderGainModel insert success!");
            }

            if (null != saleOrders.getSaleOrderPay() && saleOrders.getSaleOrderPay().size() > 0){
                List<SaleOrderPayModel> ordersPayList = saleOrders.getSaleOrderPay();
                for (int i = 0; i < ordersPayList.size(); i++){
                    ordersPayMapper.insert(ordersPayList.get(i),"orderspay");
                }
                log.info("SaleOrderPayModel insert success!");
            }
            long t2 = System.currentTimeMillis();
            log.info("批量保存订单信息,批量保存,耗时[ms]: " + (t2 - t1));
            /**
             * 更新原交易商品数量
             */
            long t3 = System.currentTimeMillis();
            // The JSON round-trip converts whatever object sits under matchOriginDetail, such as a
            // list of maps or of models, into SaleOrderDetailModel instances before each is
            // updated by id.
            if(preSaveParamInfo.containsKey("matchOriginDetail")){
                List<SaleOrderDetailModel> martchDetails = JSON.parseArray(JSON.toJSONString(preSaveParamInfo.get("matchOriginDetail")), SaleOrderDetailModel.class);
                for (int i = 0; i < martchDetails.size(); i++){
                    martchDetails.get(i).setShardingCode(null);
                    martchDetails.get(i).setShopCode(null);
                    ordersDetailMapper.updateById(martchDetails.get(i),"ordersdetail");
                }
            }
            long t4 = System.currentTimeMillis();
            log.info("批量保存订单信息,更新原交易商品数量,耗时[ms]: " + (t4 - t3));
            result.clear();
            // The response identifies the saved order from the separate order argument, not from
            // saleOrders, so both must describe the same order.
            result.put("oid",order.getOid());
            result.put("sheetNo",order.getOrderNo());
            result.put("terminalSno",order.getTerminalSno());
            result.put("isAllReturn",true);
            return new RespBase(Code.SUCCESS,result);
        }catch (DuplicateKeyException e1){
            if(order == null){
                // Without the order argument there is no oid to clean up with, so the save fails
                // outright.
                throw new Exception("批量保存订单信息:订单主体数据空");
            }
            log.error(e1.getMessage(),e1);
            if(e1.getMessage().contains("idx_orders_searchByPos")){
                log.info("批量保存订单信息-小票号已存在,当前小票号:" + order.getTerminalSno());
                // The first three duplicate cases return a response instead of throwing, so no
                // rollback is triggered and deleteOrdersInfoForCloud is not called.
                return new RespBase(Code.CODE_60034,order.getTerminalSno(),null);
            }else if(e1.getMessage().contains("idx_orders_sheetNo")){
                log.info("批量保存订单信息-订单号已存在,当前订单号:"+order.getOrderNo());
                return new RespBase(10001,"idx_orders_sheetNo");
            }else if(e1.getMessage().contains("idx_orders_posId")){
                log.info("批量保存订单信息-POS唯一键已存在,当前唯一键:"+order.getPosId());
                return Code.CODE_60028.getRespBase("posId is exist");
            }else{
                // For any other duplicate, every row under this oid is deleted and the exception
                // rethrown, which also marks the new transaction for rollback.
                this.deleteOrdersInfoForCloud(session, order.getOid());
                throw new Exception("批量保存订单信息-其他错误:"+e1.getMessage());
            }
        } catch (Exception e){
            log.error(e.getMessage(),e);
            if(e instanceof NullPointerException){
                // A NullPointerException is reported as a missing required field and rethrown
                // without the delete step.
                throw new Exception("批量保存订单信息:必填字段空,"+e.getMessage());
            }else{
                // All other failures remove every row stored under this oid before rethrowing.
                this.deleteOrdersInfoForCloud(session, order.getOid());
                throw new Exception("批量保存订单信息:"+e.getMessage());
            }
        }
    }


    //首字母大写方法
    public static String captureName(String name) {
        // Converts only the first character. Subtracting 32 turns ASCII lowercase into uppercase,
        // e.g. 'a' (97) becomes 'A' (65), while other characters are shifted by 32 as well. An
        // empty name has no element at index 0, so the subtraction throws.
        char[] cs=name.toCharArray();
        cs[0]-=32;
        return String.valueOf(cs);
    }

    /**
     * @description: 订单中心删除订单信息
     * @param session
     */
    public RespBase deleteOrdersInfoForCloud(ServiceSession session,long oid){
        Criteria criteria = Criteria.where("oid").is(oid);
        Query.query(criteria);
        // Counts affected rows across all nine tables; the total is only logged, and the method
        // returns success whatever it is, zero included.
        int i = 0;
        Map<String, Object> map = new HashMap<>();
        // One map with the single key oid is reused as the delete filter for every table below.
        map.put("oid",oid);
        // When invoked from saveOrderInfoForCloud through this, the call stays inside that
        // method's transaction rather than going through a separate transactional proxy.
        i  = i + orderMapper.deleteByMap(map,"orders");
        i  = i + ordersExtMapper.deleteByMap(map,"ordersext");
        i  = i + ordersMember.deleteByMap(map,"ordersmember");
        i  = i + ordersDetailMapper.deleteByMap(map,"ordersdetail");
        i  = i + ordersDetailPopMapper.deleteByMap(map,"ordersdetailpop");
        i  = i + ordersGainMapper.deleteByMap(map,"ordersgainmapper");
        i  = i + ordersGainDetail.deleteByMap(map,"ordersgaindetail");
        i  = i + ordersPayMapper.deleteByMap(map,"orderspay");
        i  = i + ordersUseCouponMapper.deleteByMap(map,"ordersUseCoupon");
        log.info("批量保存订单信息,订单冲正,影响行数: " + i);
        return Code.SUCCESS.getRespBase();
    }


    }
