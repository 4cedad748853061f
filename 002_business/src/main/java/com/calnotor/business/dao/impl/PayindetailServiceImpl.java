/*
 * Reads and writes payment detail rows and returns them with their head. search sends requests
 * that carry a payInHeadId to search1. search1 checks the head in two ways, then adds a
 * currencyFlag to each detail, taken from the payment-mode cache in Redis. Requests without a
 * payInHeadId run a map query on the details and then fetch the head. delete, insertSelective and
 * selectByList set the data source routing key for the payindetail table before calling the
 * mapper.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.PayindetailService;
import com.calnotor.business.dao.PayinheadService;
import com.calnotor.business.mapper.base.PayindetailMapper;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.PayDetails;
import com.calnotor.business.model.PayModeCache;
import com.calnotor.business.model.PayindetailModel;
import com.calnotor.business.model.Payinhead;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

public class PayindetailServiceImpl extends InitBaseServiceImpl<PayindetailMapper,PayindetailModel> implements PayindetailService {

    private static Logger log = Logger.getLogger(PayindetailServiceImpl.class);
    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    PayinheadService payinheadService;
    @Autowired
    private DbTools dbTools;

    @Override
    public int delete(String payInId) {
        // Points the next mapper call at the data source that dbTools.FilterDatesrc picks for the
        // payindetail table; insertSelective and selectByList repeat this before their own mapper
        // calls.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payindetail"));
        QueryWrapper<PayindetailModel>  queryWrapper=new QueryWrapper<PayindetailModel>();
        // Detail rows are matched on payInHeadId, which add1 fills from the head's payInId.
        queryWrapper.in("payInHeadId",payInId );
        log.info("明细插入失败删除--start:"+payInId);
        return baseMapper.delete(queryWrapper);
    }


    @Override
    public ServiceResponse search(ServiceSession session, JSONObject paramsObject) {
        PayDetails payDetails =JSON.parseObject(paramsObject.toJSONString(),PayDetails.class);
        // A non-blank payInHeadId hands the request to search1, so only requests without one reach
        // the map query and head lookup below.
        if(StringUtils.isNotBlank(payDetails.getPayInHeadId())){
            return search1(session,paramsObject);
        }
        log.info("缴款详情-payInHeadId:"+payDetails.getPayInHeadId());
        // Passes the whole parameter object, together with the table name, to the inherited
        // listByMap.
        List<PayindetailModel> list=listByMap(paramsObject,"payindetail");
        List<Payinhead> pdObj=payinheadService.getPayInHeadByKey(paramsObject);
        if(pdObj == null || pdObj.size()==0){
            return ServiceResponse.buildFailure(session,"10000","查询缴款单头信息失败");
        }
        JSONObject data=new JSONObject();
        data.put("payindetail",list);
        // A failure response is returned above when no head matches the parameters.
        data.put("payinhead",pdObj.get(0));
        data.put("total_results",list.size());
        return ServiceResponse.buildSuccess(data);
    }

    @Override
    @Transactional(isolation = Isolation.READ_UNCOMMITTED)
    public List<Map<String, Object>> getPayindetail01(Map<String,Object> param){
        return baseMapper.getPayindetail01(param);
    }

    @Override
    @Transactional(isolation = Isolation.READ_UNCOMMITTED)
    public List<Map<String, Object>> getPayindetail02(Map<String,Object> param){
        return baseMapper.getPayindetail02(param);
    }

    @Override
    public int insertSelective(PayindetailModel payindetailModel){
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payindetail"));
        return baseMapper.insertSelective(payindetailModel);
    }

    @Override
    public List<PayindetailModel> selectByList(Map<String, Object> map){
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payindetail"));
        return baseMapper.selectByList(map);
    }

    public ServiceResponse search1(ServiceSession session, JSONObject paramsObject){
        JSONObject data=new JSONObject();
        log.info("缴款详情-payInHeadId2:"+paramsObject.getString("payInHeadId"));
        // First check: some head must match the parameters by key, and the first match is returned
        // as payinhead.
        List<Payinhead> pdObj=payinheadService.getPayInHeadByKey(paramsObject);
        if(pdObj == null || pdObj.size()==0){
            return ServiceResponse.buildFailure(session,"10000","查询缴款单头信息失败");
        }
        data.put("payinhead",pdObj.get(0));

        QueryWrapper<Payinhead>  queryWrapper=new QueryWrapper<Payinhead>();
        // Second check: a head whose payInId equals payInHeadId must exist, or the search ends
        // with a failure response.
        queryWrapper.eq("payInId",paramsObject.getString("payInHeadId"));
        List<Payinhead> list=payinheadService.list(queryWrapper,"payinhead");
        if(list.size()==0){
            return ServiceResponse.buildFailure(session,"10000","查询明细信息失败");
        }

        // Payment-mode settings are cached per market and till (mkt + syjh); a missing cache entry
        // ends the search with a failure response.
        String redis = redisUtil.get(RedisKey.CACHEID + paramsObject.get("mkt") + paramsObject.get("syjh"));
        ModeDetailsVo modeDetailsVo=JSONObject.parseObject(redis,ModeDetailsVo.class);
        if(modeDetailsVo == null || modeDetailsVo.getPaymode() == null){
            return ServiceResponse.buildFailure(session,"10000","查询支付方式缓存失败");
        }
        List<PayModeCache> paymode=modeDetailsVo.getPaymode();

        // Maps each cached payment-mode code to its currencyFlag; when two entries share a code,
        // the later one overwrites the earlier.
        Map paycodeMap=new HashMap();
        for (int i = 0; i <paymode.size() ; i++) {
            PayModeCache obj=paymode.get(i);
            paycodeMap.put(obj.getCode(),obj.getCurrencyFlag());
        }

        QueryWrapper<PayindetailModel>  queryWrapper1=new QueryWrapper<PayindetailModel>();
        queryWrapper1.eq("payInHeadId",paramsObject.getString("payInHeadId"));
        List<PayindetailModel> payindetails=list(queryWrapper1,"payindetail");
        log.info("payindetails:"+JSON.toJSONString(payindetails));
        List list2 = new ArrayList();
        // Each detail becomes a JSONObject with an added currencyFlag. With a cache entry of code
        // 01 and flag X, a detail with payInCode 01 gets X and one with 99 gets null. payInCode
        // must be non-null, because toString is called on it.
        for (PayindetailModel payindetail: payindetails ) {
            JSONObject jsonObject = (JSONObject) JSON.toJSON(payindetail);
            String payInCode = jsonObject.get("payInCode").toString();
            jsonObject.put("currencyFlag",paycodeMap.get(payInCode));
            list2.add(jsonObject);
        }

        data.put("payindetail",list2);
        data.put("total_results",list2.size());
        return ServiceResponse.buildSuccess(data);
    }

}
