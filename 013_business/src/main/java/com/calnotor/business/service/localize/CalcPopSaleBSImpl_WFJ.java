/*
 * Runs a member return pre-calculation against a CRM. It checks the required request fields, reads
 * a cached entry keyed by shop and terminal, and builds a pre-return request from the cache model
 * and the parameters. It then posts that request to GlobalInfo.kjurl at /pos/order/pre-return. On
 * status S01 the returned pre-return code is stored in the order's extendFt2 and the updated cache
 * model is returned. Missing fields give CODE_60001; a business failure or a non-zero transport
 * code gives CODE_60028.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.kj.KjPreReturnReq;
import com.calnotor.business.javaPos.struct.kj.KjPreReturnRes;
import com.calnotor.business.javaPos.struct.kj.KjcrmRespVo;
import com.calnotor.business.javaPos.struct.kj.termrequest.TermPreRuturnIn;
import com.calnotor.business.microBase.ParamValidateUtil;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述：会员退货预算
 */
public class CalcPopSaleBSImpl_WFJ extends CalcPopSaleBSImpl_WSLF {

    private static final Logger log = LoggerFactory.getLogger(CalcPopSaleBSImpl_WFJ.class);

    public RespBase TrialCalculation(ServiceSession session, CacheModel cacheModel, JSONObject paramsObject) {
        Order order = cacheModel.getOrder();
        // If any of the six listed fields is missing, the method stops with CODE_60001 carrying
        // the validator's data.
        ServiceResponse check = ParamValidateUtil.checkParam(session, paramsObject, new String[]{
                "originalOrderNo", //原订单号
                "terminalNo",//终端号
                "shopCode",//店编码
                "terminalOperator",//操作员
                "terminalSno",//流水号
                "cid"
        });

        if (!check.getReturncode().equals("0")) {
            return Code.CODE_60001.getRespBase(check.getData());
        }
        //缓存key 门店号+终端号
        String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        //组装参数
        TermPreRuturnIn preRuturnIn = JSONObject.toJavaObject(paramsObject, TermPreRuturnIn.class);
        KjPreReturnReq preReturnReq = KjPreReturnReq.buildKjPreReturnReq(cacheModel,preRuturnIn);
        // The token passed to the CRM call is an empty string.
        String token = "";
        ServiceResponse resp = httpUtils.doKJcrmPost(GlobalInfo.kjurl, "/pos/order/pre-return", session, JSON.toJSONString(preReturnReq), KjcrmRespVo.class, "凯捷CRM", "退货预算", token);
        // Return code "0" only means the call itself went through. Business success is checked
        // separately through statusCode "S01".
        if ("0".equals(resp.getReturncode())) {
            KjcrmRespVo out = (KjcrmRespVo) resp.getData();
            if (!"S01".equals(out.getStatusCode())) {//接口业务未成功，取接口返回报文[errorMsg]
                return Code.CODE_60028.getRespBase("会员退货预算失败："+out.getStatusCode()+":"+out.getErrorMsg());
            }
            KjPreReturnRes res = JSONObject.toJavaObject(out.getData(), KjPreReturnRes.class);
            cacheModel.getOrder().setExtendFt2(res.getPreReturnCode());
        } else {
            return Code.CODE_60028.getRespBase("会员退货预算接口无响应");
        }

        return new RespBase(Code.SUCCESS, cacheModel);
    }


}
