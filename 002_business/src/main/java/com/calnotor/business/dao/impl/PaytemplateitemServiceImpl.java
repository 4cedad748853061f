/*
 * Loads a payment template's items as a two-level tree. search reads the level-1 items for the
 * template in dispseqno order and converts them to a JSONArray. It then runs one further query per
 * parent for its level-2 children and attaches them under "children". It always reports
 * Code.SUCCESS, with an empty array when the template has no parent items.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.PaytemplateitemService;
import com.calnotor.business.mapper.base.PaytemplateitemMapper;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Paytemplateitem;
import com.calnotor.business.util.ArrayUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 付款模板表明细 服务实现类
 * </p>
 */
public class PaytemplateitemServiceImpl extends InitBaseServiceImpl<PaytemplateitemMapper, Paytemplateitem> implements PaytemplateitemService {

    private static final Logger log = LoggerFactory.getLogger(PaytemplateitemServiceImpl.class);

    @Override
    public RespBase search(ServiceSession session, String templateId) {
        //查询模板详细 根据templateId
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("templateId", templateId);
        queryWrapper.eq("level","1");//父节点
        queryWrapper.orderByAsc("dispseqno");//排序

        List<Paytemplateitem> paytemplateitemList = list(queryWrapper, "paytemplateitem");
        JSONArray dataArry = new JSONArray();
        if (ArrayUtils.isNotEmpty(paytemplateitemList)) {
            //父节点
            dataArry = JSONArray.parseArray(JSONArray.toJSONString(paytemplateitemList));
            log.info("paytemplateitemList ==>{}",JSONArray.toJSON(dataArry));
            // Index i addresses both paytemplateitemList and dataArry, which relies on the JSON
            // conversion keeping the list order.
            for (int i = 0;i<paytemplateitemList.size();i++) {
                Paytemplateitem paytemplateitem = paytemplateitemList.get(i);
                //查询子节点
                Long itemId = paytemplateitem.getItemId();
                // A fresh wrapper is built for each parent so the level-1 condition and earlier
                // parentId values do not carry over.
                queryWrapper = new QueryWrapper();
                queryWrapper.eq("parentId", itemId);
                queryWrapper.eq("templateId", templateId);
                queryWrapper.eq("level","2");//子节点
                queryWrapper.orderByAsc("dispseqno");//排序

                List<Paytemplateitem> childrenList = list(queryWrapper, "paytemplateitem");
                // Parents without children get no "children" key at all, rather than an empty
                // list.
                if (ArrayUtils.isNotEmpty(childrenList)) {
                    //将子节点放入父节点数组中
                    ((JSONObject)dataArry.get(i)).put("children",childrenList);
                }
            }
            return new RespBase(Code.SUCCESS,dataArry);
        }
        return new RespBase(Code.SUCCESS,dataArry);
    }


}
