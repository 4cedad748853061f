/*
 * Exposes point-of-sale function calls as a Hessian remote service at
 * /apiFunctionRemoteService.do. The calls cover operator lookup and authorisation, work logs,
 * updates, logout, unlock, close and clearing queries, inventory and category lookups, EJ uploads,
 * reports and version info. Most methods wrap a single FunctionSaleBS call. They first pass either
 * the request's ResqVo or its params JSON to ThreadContextUtils.setLogFlag, then delegate, and
 * call clear() in a finally block. getOperUser, ghAuthorization, getClearTime and getSaleorg
 * delegate without touching that context. getVersion is answered here from FuncServerVersion, with
 * the localcache property choosing which version field is sent.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.FunctionSaleBS;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.version.FuncServerVersion;
import com.calnotor.business.vo.FindOperUserInVo;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiFunctionRemoteService.do", interf = FunctionRemoteService.class)
@Service
public class FunctionRemoteServiceImpl implements FunctionRemoteService {

    private static final  Logger log = LoggerFactory.getLogger(FunctionRemoteServiceImpl.class);

    /**
     * The business service behind every method except getVersion; its results are returned
     * unchanged.
     */
    @Autowired
    private FunctionSaleBS saleBS;

    /**
     * Holds the logging context for one wrapped call; each wrapped method sets it first and clears
     * it in finally.
     */
    @Autowired
    private ThreadContextUtils threadContextUtils;

    /**
     * Bound to the localcache.enabled property. Only getVersion reads it, to decide which version
     * field is reported.
     */
    @Value("${localcache.enabled}")
    protected  Boolean localcache;

    /**
     * 获取操作人信息
     *
     * @param session
     * @return
     */
    @Override
    public RespBase getOperUser(ServiceSession session,FindOperUserInVo inVo){
        // No logging context is set here or in ghAuthorization; the delegate's RespBase is
        // returned as is.
        return saleBS.getOperUser( session,inVo);
    }

    /**
     * 授权
     *
     * @param session
     * @return
     */
    @Override
    public RespBase ghAuthorization(ServiceSession session,FindOperUserInVo inVo){
        return saleBS.ghAuthorization( session,inVo);
    }

    /**
     * pos终端作业记录
     *
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase posWorkLog(ServiceSession session,JSONObject paramsObject){
        try{
            // The flag comes from the params JSON here. The update, doUpdate and syjLoginOut
            // methods below take it from the ResqVo instead.
            threadContextUtils.setLogFlag(paramsObject);
            return saleBS.posWorkLog(session,paramsObject);
        }finally{
            // Runs whether posWorkLog returns or throws, so the context set above never outlasts
            // this call.
            threadContextUtils.clear();
        }
    }

    /**
     * update
     */
    @Override
    public RespBase update (ServiceSession session,ResqVo vo, JSONObject jsonObject){
        try{
            // The flag is taken from the ResqVo, while the JSON body is only forwarded.
            threadContextUtils.setLogFlag(vo);
            return saleBS.update(session,vo,jsonObject);
        }finally{
            threadContextUtils.clear();
        }
    }
    /**
     * doUpdate
     * @param session
     * @param jsonObject
     * @return
     */
    @Override
    public RespBase doUpdate(ServiceSession session, ResqVo vo,JSONObject jsonObject) {
        try{
            threadContextUtils.setLogFlag(vo);
            return saleBS.doUpdate(session,vo,jsonObject);
        }finally{
            threadContextUtils.clear();
        }
    }
    /**
     * syjLoginOut
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase syjLoginOut(ServiceSession session, ResqVo vo,JSONObject paramsObject) {
        try{
            // syjLoginOut is the last method that takes its flag from the vo.
            threadContextUtils.setLogFlag(vo);
            return saleBS.syjLoginOut(session,vo,paramsObject);
        }finally{
            threadContextUtils.clear();
        }

    }

    /**
     * 查询清分时间
     *
     * @param erpCode
     * @param mkt
     * @param syjh
     * @return
     */
    @Override
    public String getClearTime(String erpCode, String mkt, String syjh) {
        // Returns a plain String with no RespBase wrapper and no logging context; erpCode, mkt and
        // syjh are passed through unchanged.
        return saleBS.getClearTime(erpCode,mkt,syjh);
    }

    /**
     * Change Password
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase changePassword(ServiceSession session, JSONObject paramsObject) {
        try{
            // changePassword has no ResqVo, so the params JSON is the only possible source for the
            // flag.
            threadContextUtils.setLogFlag(paramsObject);
            return saleBS.changePassword(session,paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * pos解锁
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase posUnlock(ServiceSession session, ResqVo vo,JSONObject paramsObject) {
        try{
            // posUnlock also receives a ResqVo, yet it takes the flag from paramsObject. The other
            // ResqVo-taking methods further down do the same.
            threadContextUtils.setLogFlag(paramsObject);
            return saleBS.posUnlock(session,vo,paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * 手越结
     * @param session
     * @param
     * @return
     */
    @Override
    public RespBase syjClose(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            return saleBS.syjClose(session, vo, paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * 手越结_查询清结算
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase getClearInfo(ServiceSession session, JSONObject paramsObject) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            return saleBS.getClearInfo(session, paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * 取公单信息（sendGDInfo）
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase sendGDLog(ServiceSession session, ResqVo resqVo,JSONObject paramsObject) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            // The ResqVo goes to the delegate under the name resqVo; only paramsObject feeds the
            // logging context.
            return saleBS.sendGDLog(session, resqVo, paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * GetWholesaler DataInfo
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase getWholesalerDataInfo(ServiceSession session, ResqVo vo,JSONObject paramsObject) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            return saleBS.getWholesalerDataInfo(session,vo,paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * 查询帐户
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase accountQuery(ServiceSession session, ResqVo vo,JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return saleBS.accountQuery(session, vo, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase maotaiQuery(ServiceSession session, ResqVo vo,JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return saleBS.maotaiQuery(session, vo, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * 团购查询
     *
     * @param session
     * @param vo
     * @param paramsObject
     */
    @Override
    public RespBase tuanGoCheck(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return saleBS.tuanGoCheck(session, vo, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }


    @Override
    public RespBase wlCodeQuery(ServiceSession session, JSONObject paramsObject){
        try{
            threadContextUtils.setLogFlag(paramsObject);
            // Same pattern as the others: set the flag from the params, delegate, then clear in
            // finally.
            return saleBS.wlCodeQuery( session,paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * @MethodName getSaleorg
     * @Description 调用上层折扣信息平台(获取营业单位下所有二维商品码关联门店信息(含自身的))
     * @Param
     * @Return
     */
    @Override
    public List getSaleorg(JSONObject paramsObject){
        // Returns a raw List with no wrapper and sets no logging context, so failures surface only
        // through the delegate's return value or exceptions.
        return saleBS.getSaleorg( paramsObject);
    }

    @Override
    public RespBase chooseLogistic(ServiceSession session,ResqVo vo,JSONObject paramsObject){
        try{
            threadContextUtils.setLogFlag(paramsObject);
            return saleBS.chooseLogistic( session, vo, paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * updateRealBillDate
     * 更新有效日期接口
     * @param session
     * @param vo
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase updateRealBillDate(ServiceSession session,ResqVo vo,JSONObject paramsObject){
        try{
            threadContextUtils.setLogFlag(paramsObject);
            return saleBS.updateRealBillDate( session, vo, paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }
    /**
     * 酒柜小组销售报表
     */
    @Override
    public RespBase searchCabinetGroupSaleReport(ServiceSession session, ResqVo buildReqVo, JSONObject paramsObject) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            // The ResqVo arrives as buildReqVo and is forwarded like vo elsewhere; the flag again
            // comes from paramsObject.
            return saleBS.searchCabinetGroupSaleReport( session, buildReqVo, paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * 更新商品库存状态（新品上报、原因上报）
     */
    @Override
    public RespBase uploadInventory(ServiceSession session, JSONObject paramsObject) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            // Both the inventory upload and the inventory check below send only the session and
            // params JSON.
            return saleBS.uploadInventory(session, paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * 查询商品库存状态（剔除功能）
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase checkInventory(ServiceSession session, JSONObject paramsObject) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            return saleBS.checkInventory(session, paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * 查询是否门店叶子节点的商品小类
     * @param session
     * @return
     */
    @Override
    public RespBase searchLeafCodeByOrgCodeInMemory(ServiceSession session, JSONObject paramsObject) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            // The in-memory leaf-code and category lookups are wrapped the same way as remote
            // calls, so their results come from the delegate unchanged.
            return saleBS.searchLeafCodeByOrgCodeInMemory(session, paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * 根据商品id获取商品相关信息
     * @param session
     * @return
     */
    @Override
    public RespBase searchCategoryCodeInMemory(ServiceSession session, JSONObject paramsObject) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            return saleBS.searchCategoryCodeInMemory(session, paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * 状态信息更新
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase getDataByCode(ServiceSession session, JSONObject paramsObject) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            return saleBS.getDataByCode(session, paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }
    /**
     * EJ上传
     *
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase uploadEj(ServiceSession session, JSONObject paramsObject, File file) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            // This class only forwards the File reference to the delegate alongside the params.
            return saleBS.uploadEj(session, paramsObject, file);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * EJ本地上传
     *
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase uploadLocalEj(ServiceSession session, JSONObject paramsObject) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            // The local EJ upload takes no File; everything it needs must be in paramsObject.
            return saleBS.uploadLocalEj(session, paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * 查询柜组(机构)地址
     */
    @Override
    public RespBase getOrgAddress(ServiceSession session, JSONObject paramsObject) {
        try{
            threadContextUtils.setLogFlag(paramsObject);
            // getOrgAddress follows the same set, delegate and clear pattern.
            return saleBS.getOrgAddress(session, paramsObject);
        }finally{
            threadContextUtils.clear();
        }
    }

    /**
     * getVersion
     * @param session
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase<JSONObject> getVersion(ServiceSession session, JSONObject paramsObject){
        try{
            // The context is set even though nothing is delegated, and it is still cleared in
            // finally.
            threadContextUtils.setLogFlag(paramsObject);
            JSONObject json = new JSONObject();
            json.put("serverName",FuncServerVersion.serverName);
            // The response always holds serverName plus exactly one version field. It is
            // offlineServerVersion when localcache.enabled is true and onlineServerVersion
            // otherwise; for example, with the property false the JSON holds serverName and
            // onlineServerVersion.
            if(localcache) {
                json.put("offlineServerVersion", FuncServerVersion.offLineServerVersion);
            }else{
                json.put("onlineServerVersion", FuncServerVersion.onlineServerVersion);
            }
            // GETVERSION is passed as a third RespBase argument alongside the success code and the
            // JSON.
            return new RespBase(Code.SUCCESS, json,"GETVERSION");
        }finally{
            threadContextUtils.clear();
        }

    }
}
