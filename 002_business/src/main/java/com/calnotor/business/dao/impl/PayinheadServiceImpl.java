/*
 * Creates, syncs, deletes and looks up payment heads together with their detail rows. add1 takes a
 * client payload and fills in defaults. It derives approveFlag from the JKZDSH system parameter in
 * the Redis cache and computes the head total, negating the amounts for sourceType 4. It then
 * writes the head and each non-zero detail, and deletes the head and its details again if a detail
 * write fails. insertPayData takes heads sent by another server, skips any already stored with the
 * same total, and writes each of the rest through insertPayin in its own manually committed
 * transaction.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.PayindetailService;
import com.calnotor.business.dao.PayinheadService;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.mapper.base.PayinheadMapper;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.PayindetailModel;
import com.calnotor.business.model.Payinhead;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class PayinheadServiceImpl extends InitBaseServiceImpl<PayinheadMapper, Payinhead> implements PayinheadService {


    private static final Logger log = LoggerFactory.getLogger(PayinheadServiceImpl.class);
    /**
     * Same logger as log; add1 uses it once to print the head JSON.
     */
    private static final Logger logger = LoggerFactory.getLogger(PayinheadServiceImpl.class);
    @Autowired
    PayindetailService payInDetailService;
    @Autowired
    private DbTools dbTools;
    /**
     * Service reference of this type; insertPayData calls getPayInHeadByPayInCode through it.
     */
    @Autowired
    PayinheadService payinheadService;

    @Resource
    DataSourceTransactionManager dataSourceTransactionManager;
    @Resource
    TransactionDefinition transactionDefinition;
    @Autowired
    private RedisUtil redisUtil;

    public int insertSelective(Payinhead model) {
        // The routing key is taken for the payindetail table, the same key the detail inserts use.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payindetail"));
        return baseMapper.insertSelective(model);
    }

    @Override
    public int delete(String payInId) {
        // Deletes the details first, then the heads whose payInId matches, and returns only the
        // head count; add1 calls this to undo a partly written payment.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payindetail"));
        QueryWrapper<Payinhead>  queryWrapper=new QueryWrapper<Payinhead>();
        queryWrapper.in("payInId",payInId );
        log.info("明细插入失败删除头--start:{}", payInId);
        payInDetailService.delete(payInId);
        return baseMapper.delete(queryWrapper);
    }

    /**
     * 缴款单插入
     */
    @Override
    public ServiceResponse add1(ServiceSession session, JSONObject paramsObject) throws Exception {
        log.info("缴款详情==>{}", paramsObject.toJSONString());
        // rowNo numbers only the detail rows that are kept, starting at 1.
        int rowNo = 0;
        Map<String, Object> map = new HashMap<>();

        JSONObject json = paramsObject.getJSONObject("payinhead");

        // A blank or missing approveTime is removed so it is not sent as an empty string.
        if ("".equals(json.get("approveTime")) || null == json.get("approveTime")) {
            json.remove("approveTime");
        }

        // payInId falls back to ph_key1 from the outer payload when it is missing or empty; every
        // detail later copies it as payInHeadId.
        if (!json.containsKey("payInId") || json.getString("payInId").equals("")) {
            json.put("payInId", paramsObject.get("ph_key1"));
        }

        // Precondition: a cache entry for this mkt plus syjh must exist, since getSysparaValue is
        // called on the parsed result without a null check.
        String obj = redisUtil.get(RedisKey.CACHEID + json.getString("mkt") + json.getString("syjh"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String jkzdsh = modeDetailsVo.getSysparaValue("JKZDSH");
        // approveFlag is 0 only when JKZDSH is exactly "N"; a blank, missing or other value gives
        // 1.
        int approveFlag = 1;
        if (StringUtils.isNotBlank(jkzdsh) && "N".equals(jkzdsh)) {
            approveFlag = 0;
        }

        // sourceType defaults to "1"; the value "4" selects the negating path for the amounts.
        if (!json.containsKey("sourceType") || json.getString("sourceType").equals("")) {
            json.put("sourceType", "1");
        }
        json.put("approveFlag", approveFlag);
        // payInTime copies updateDate and entId is fixed at 0; each detail later copies entId and
        // updateDate from here.
        json.put("payInTime", json.get("updateDate"));
        json.put("entId", 0);
        //取消小票重新导入
        boolean iscancel = false;
        if ("4".equals(json.getString("sourceType"))) {
            iscancel = true;
        }

        //头中合计
        if (!json.containsKey("total")) {
            BigDecimal total = BigDecimal.ZERO;
            // Only cash goes through ManipulatePrecision.doubleConvert with 2 and 1 before it is
            // added; the other amounts are added as sent.
            double cash = ManipulatePrecision.doubleConvert(json.getDouble("cash"), 2, 1);
            total = total.add(json.getBigDecimal("ecard"));
            total = total.add(json.getBigDecimal("coupon"));
            total = total.add(json.getBigDecimal("other"));
            total = total.add(BigDecimal.valueOf(cash));
            total = total.add(json.getBigDecimal("cheque"));
            total = total.add(json.getBigDecimal("creditcard"));
            total = total.add(json.getBigDecimal("selloncredit"));
            // Example: ecard 10, coupon 5, cash 20, creditcard 15 and the rest 0 give a total of
            // 50. With sourceType 4, each amount field is negated and total becomes -50. Cash is
            // negated from its sent value, not from the converted one.
            if (iscancel) {
                //取消小票重新导入
                json.put("ecard", json.getBigDecimal("ecard").negate());
                json.put("coupon", json.getBigDecimal("coupon").negate());
                json.put("other", json.getBigDecimal("other").negate());
                json.put("cash", json.getBigDecimal("cash").negate());
                json.put("cheque", json.getBigDecimal("cheque").negate());
                json.put("creditcard", json.getBigDecimal("creditcard").negate());
                json.put("selloncredit", json.getBigDecimal("selloncredit").negate());
                json.put("total", ManipulatePrecision.doubleConvert(total.negate().doubleValue(), 2, 1));
            } else {
                json.put("total", ManipulatePrecision.doubleConvert(total.doubleValue(), 2, 1));
            }
            // Put back under "payinhead" so the response carries the derived total and signs.
            paramsObject.put("payinhead", json);
        }
        try {
            logger.info("json" + json);
            // A count of 0 or less, or any exception, returns failure code "1" before any detail
            // is written.
            int count = this.insertSelective(JSON.toJavaObject(json, Payinhead.class));
            if (count <= 0) {
                log.info("插入缴款单头失败!");
                return ServiceResponse.buildFailure(session, "1", "插入缴款单头失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.info("插入缴款单头异常:", e);
            return ServiceResponse.buildFailure(session, "1", "插入缴款单头失败");
        }


        // The payindetail array must be present, as size() is called on it directly.
        JSONArray arr = paramsObject.getJSONArray("payindetail");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            JSONObject js = (JSONObject) arr.get(i);
            //去除金额为0的
            if ((js.containsKey("amountTotal") && 0d != js.getDouble("amountTotal")) || (null != js.getDouble("number") && 0d != js.getDouble("number"))) {
                if (null == js.getDouble("number")) {
                    js.put("number", js.getDouble("amountTotal"));
                }
                //取消小票重新导入
                if (iscancel) {
                    // number was copied before this negation, so it keeps the original sign.
                    js.put("amountTotal", ManipulatePrecision.mul(js.getDouble("amountTotal"), -1d));
                }
                // Each detail inherits erpCode, mkt and creator from the head and is linked to it
                // by ppayInCode and payInHeadId.
                js.put("erpCode", json.getString("erpCode"));
                js.put("mkt", json.getString("mkt"));
                js.put("creator", json.getString("creator"));
                js.put("createDate", new Date());
                // A new payInDetailId is generated only when the key is absent.
                if (!js.containsKey("payInDetailId")) {
                    js.put("payInDetailId", UniqueID.getUniqueID());
                }
                js.put("ppayInCode", json.getString("payInCode"));
                js.put("payInHeadId", json.get("payInId"));
                // Only kept rows are counted, so amounts 5, 0 and 7 get rowNo 1 and 2.
                rowNo = rowNo + 1;
                js.put("rowNo", rowNo);
                js.put("entId", json.get("entId"));
                js.put("updateDate", json.get("updateDate"));
                list.add(js);
                try {
                    // Only a negative count triggers the cleanup; a result of 0 counts as written.
                    int j = payInDetailService.insertSelective(JSON.toJavaObject(js, PayindetailModel.class));
                    // Cleanup does not wait for a rollback: the head and any details already written
                    // are removed by delete before the failure is returned.
                    if (j < 0) {
                        log.info("明细插入失败删除头:{}", json.getString("payInId"));
                        this.delete(json.getString("payInId"));
                        log.info("明细插入失败删除头--end:");
                        return ServiceResponse.buildFailure(session, "1", "缴款单明细插入失败");
                    }
                } catch (Exception e) {
                    log.info("明细插入失败删除头2:{}", json.getString("payInId"));
                    this.delete(json.getString("payInId"));
                    log.info("明细插入失败删除头--end2:");
                    e.printStackTrace();
                    log.info("插入缴款明细异常:", e);
                    return ServiceResponse.buildFailure(session, "1", "缴款单明细插入失败");
                }
            }
        }
        // When every row was skipped, the original payindetail array stays in the response
        // unchanged.
        if (list.size() > 0) {
            paramsObject.put("payindetail", JSONArray.parseArray(JSON.toJSONString(list)));
        }

        return ServiceResponse.buildSuccess(paramsObject);
    }

    /**
     * 应用服务器之间同步缴款数据
     */
    @Override
    public RespBase insertPayData(JSONObject paramsObject) {
        log.info("线上服务开始同步线下缴款数据2..." + paramsObject.toJSONString());
        // sucList gathers payInCodes that were already stored with the same total or were inserted
        // now; falList gathers those whose insert did not succeed.
        JSONObject retunJson = new JSONObject();
        List sucList = new ArrayList();
        List falList = new ArrayList();
        // Without payinlist, the response carries two empty lists.
        if(paramsObject.containsKey("payinlist")){
            JSONArray phArray = paramsObject.getJSONArray("payinlist");
            for (int i = 0; i < phArray.size(); i++) {
                JSONObject payinhead = (JSONObject) JSONObject.toJSON(phArray.get(i));
                Payinhead model = JSON.parseObject(payinhead.toJSONString(), Payinhead.class);

                JSONObject json = new JSONObject();
                json.put("erpCode", model.getErpCode());
                json.put("mkt", model.getMkt());
                json.put("syjh", model.getSyjh());
                json.put("payInCode", model.getPayInCode());

                // An existing head is looked up by erpCode, mkt, syjh and payInCode.
                List<Payinhead> oPayinhead = payinheadService.getPayInHeadByPayInCode(json);
                if (null != oPayinhead && oPayinhead.size() > 0) {
                    log.info("线上服务开始同步线下缴款数据3..." + model.getTotal() + "-----" + oPayinhead.get(0).getTotal());
                    // Totals are compared as doubles, and both must be non-null. A match counts as
                    // success with no write; a missing head or a different total goes on to
                    // insertPayin.
                    if (model.getTotal().doubleValue() == oPayinhead.get(0).getTotal().doubleValue()) {
                        log.info("线上服务开始同步线下缴款数据4...");
                        sucList.add(model.getPayInCode());
                        continue;
                    }
                }

                try {
                    // A failing head does not stop the loop: its payInCode goes to falList and the
                    // next head is tried.
                    if (!this.insertPayin(model)) {
                        falList.add(model.getPayInCode());
                    } else {
                        sucList.add(model.getPayInCode());
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    falList.add(model.getPayInCode());
                }
            }
        }

        retunJson.put("sucList", sucList);
        retunJson.put("falList", falList);

        // Code.SUCCESS is returned even when falList is non-empty; the two lists report the
        // outcome of each head.
        return new RespBase(Code.SUCCESS, retunJson, "SYNCHRONIZDATAONLINE");
    }

    /*缴款单保存*/
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    public boolean insertPayin(Payinhead model) throws Exception {
        // Stays null until getTransaction runs; the catch rolls back whatever status it holds and
        // rethrows a plain Exception that carries the message.
        TransactionStatus transactionStatus = null;
        try {
            // One batchNo, synstatus "1" and synDate are stamped on the head and on every detail,
            // so all rows of one sync share them.
            Long batchNo = UniqueID.getUniqueID();
            String synstatus = "1";
            Date synDate = new Date();
            model.setBatchNo(batchNo);
            model.setSynstatus(synstatus);
            model.setSynDate(synDate);
            //设置事务手动提交
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payindetail"));
            int j = insertSelective(model);
            log.info("插入缴款单头数据：" + model.getPayInId() + "-------" + model.getPayInCode() + "-------" + j);
            // getPayindetails must be non-null, and each element is cast to PayindetailModel; an
            // exception from any detail rolls back the head as well.
            for (int z = 0; z < model.getPayindetails().size(); z++) {
                PayindetailModel payindetailModel = (PayindetailModel) model.getPayindetails().get(z);
                payindetailModel.setBatchNo(batchNo);
                payindetailModel.setSynstatus(synstatus);
                payindetailModel.setSynDate(synDate);
                payInDetailService.insertSelective(payindetailModel);
            }
            dataSourceTransactionManager.commit(transactionStatus);
            return true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            dataSourceTransactionManager.rollback(transactionStatus);
            throw new Exception("保存缴款单异常信息:" + e.getMessage());
        }
    }

    @Override
    public List<Payinhead> getPayInHeadByPayInCode(Map<String, Object> map){
        // Head lookups use the routing key for the payinhead table.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payinhead"));
        return baseMapper.getPayInHeadByPayInCode(map);
    }

    @Override
    public List<Payinhead> getPayInHeadByKey(Map<String, Object> map){
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payinhead"));
        return baseMapper.getPayInHeadByKey(map);
    }

    @Override
    public long getMaxPayInCode(Map<String, Object> map){
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payinhead"));
        return baseMapper.getMaxPayInCode(map);
    }
}
