/*
 * Declares session-bound operations for setup, login, flow numbers, configuration and cashier
 * data, and every method takes a ServiceSession first. Most return a RespBase wrapper. add returns
 * a ServiceResponse, getPosRole a plain map, and empower, addJDDictDetail, searchCashNum and
 * getCouponPayCode a bare JSONObject. updateSyjStatu accepts a JSONObject named searchCashNum
 * along with the same LoginInVo and traceId that searchCashNum takes, so that call's result can be
 * passed straight on.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.posManager.request.OperUserIn;
import com.calnotor.business.javaPos.struct.request.FindGhIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Operuser;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.vo.GetCongfigInVo;
import com.calnotor.business.vo.GetFlowNoInVo;
import com.calnotor.business.vo.InitializationInVo;
import com.calnotor.business.vo.LoginInVo;

import java.util.Map;

/**
 * 初始化信息
 */
public interface InitializationSaleBS {

    RespBase<JSONObject> initialization(ServiceSession ss, InitializationInVo model);

    RespBase login(ServiceSession ss, LoginInVo inVo);

    RespBase getFlowNo(ServiceSession ss, GetFlowNoInVo iVo);

    RespBase getFlowNoSmp(ServiceSession ss, GetFlowNoInVo iVo);

    RespBase checkAndGetGh(ServiceSession ss, FindGhIn iVo);

    ServiceResponse add(ServiceSession ss, JSONObject datas);

    RespBase search(ServiceSession ss, JSONObject json);

    JSONObject empower(ServiceSession ss, OperUserIn operUserIn);

    RespBase<JSONObject> getConfig(ServiceSession ss, GetCongfigInVo iVo);

    RespBase<JSONObject> getVersion(ServiceSession ss, JSONObject datas);

    RespBase getSyspara(ServiceSession ss, JSONObject datas);

    RespBase<JSONObject> reSaveCacheModel(ServiceSession ss,JSONObject datas);

    RespBase getToken(ServiceSession ss, JSONObject json);

    /**
     * 将pos机转换过的京东dict表数据更新到syjdetail表中
     */
    JSONObject addJDDictDetail(ServiceSession ss,Syjmain syjmain ,JSONObject dictjson);


    /**
     * 获取对照营业员所需的数据
     */
    RespBase getPosdispara(ServiceSession ss, JSONObject json);

    RespBase syygetLoginInfo(ServiceSession ss, LoginInVo inVo);

    /**
     * discount arrives as a String, and the role data comes back as a string-keyed map rather than
     * inside a RespBase.
     */
    Map<String, Object> getPosRole(ServiceSession ss, String discount, Operuser operuser);

    /**
     * traceId is a primitive long, the same type searchCashNum receives, so one trace value can
     * span both calls.
     */
    RespBase updateSyjStatu(ServiceSession ss, LoginInVo inVo, long traceId, Syjmain syjmain, JSONObject searchCashNum, boolean flag);

    JSONObject searchCashNum(ServiceSession ss, LoginInVo inVo, long traceId, String value, String sale);

    JSONObject getCouponPayCode(ServiceSession ss, JSONObject json);
}
