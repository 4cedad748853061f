package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.vo.FindOperUserInVo;
import com.calnotor.business.microBase.ServiceSession;

import java.io.File;
import java.util.List;

/**
 * Remote operations for cashier login, POS locking, logging and lookups; every method returns its
 * result wrapped in RespBase apart from getClearTime, which returns a plain String, and getSaleorg, which returns a plain List.
 */
public interface FunctionRemoteService {
    /**
     * 获取收银员信息
     *
     * @param session 会话信息
     * @param vo      入参信息
     * @return RespBase
     */
    RespBase getOperUser(ServiceSession session, FindOperUserInVo vo);

    /**
     * pos操作日志
     *
     * @param session   会话信息
     * @param jsonParam 入参信息
     * @return RespBase
     */
    RespBase posWorkLog(ServiceSession session, JSONObject jsonParam);

    /**
     * 更新客户信息
     *
     * @param serviceSession 会话信息
     * @param reqParam       入参信息
     * @param jsonParams     入参信息
     * @return RespBase
     */
    RespBase update(ServiceSession serviceSession, ResqVo reqParam, JSONObject jsonParams);

    /**
     * 更新客户信息
     *
     * @param serviceSession 会话信息
     * @param reqParam       入参信息
     * @param jsonParams     入参信息
     * @return RespBase
     */
    RespBase doUpdate(ServiceSession serviceSession, ResqVo reqParam, JSONObject jsonParams);

    /**
     * 操作员退出
     *
     * @param serviceSession 会话信息
     * @param reqParam       入参信息
     * @param jsonParams     入参信息
     * @return RespBase
     */
    RespBase syjLoginOut(ServiceSession serviceSession, ResqVo reqParam, JSONObject jsonParams);

    /**
     * 查询清场时间
     *
     * @param flowNo          单号
     * @param cardNo          卡号
     * @param authorizeTypeNo 授权码类型
     * @return String
     */
    String getClearTime(String flowNo, String cardNo, String authorizeTypeNo);

    /**
     * 收银机关闭
     *
     * @param serviceSession 会话信息
     * @param reqParam       入参信息
     * @param jsonParams     入参信息
     * @return RespBase
     */
    RespBase syjClose(ServiceSession serviceSession, ResqVo reqParam, JSONObject jsonParams);

    /**
     * 修改用户密码
     *
     * @param session   会话信息
     * @param jsonParam 入参
     * @return RespBase
     */
    RespBase changePassword(ServiceSession session, JSONObject jsonParam);

    /**
     * POS解锁
     *
     * @param session   会话信息
     * @param reqParam  入参信息
     * @param jsonParam 入参
     * @return RespBase
     */
    RespBase posUnlock(ServiceSession session, ResqVo reqParam, JSONObject jsonParam);

    /**
     * 查询清分数据
     *
     * @param session   会话信息
     * @param jsonParam 入参信息
     * @return RespBase
     */
    RespBase getClearInfo(ServiceSession session, JSONObject jsonParam);

    /**
     * Sends a log entry in a JSONObject and returns the outcome as a RespBase; the log format is
     * set by the implementation.
     */
    RespBase sendGDLog(ServiceSession session, ResqVo resqVo, JSONObject jsonParam);

    /**
     * Queries wholesaler data; takes the request wrapper as well as the JSON parameters, like the
     * other ResqVo-taking methods.
     */
    RespBase getWholesalerDataInfo(ServiceSession session, ResqVo resqVo, JSONObject jsonParam);

    /**
     * 查询客户账户信息
     *
     * @param session
     * @param resqVo
     * @param jsonParams
     * @return
     */
    public RespBase accountQuery(ServiceSession session, ResqVo resqVo, JSONObject jsonParams);

    /**
     * 查询使用有效期内的茅台验证码
     *
     * @param session    会话信息
     * @param resqVo     入参信息
     * @param jsonParams 入参信息
     * @return RespBase
     */
    public RespBase maotaiQuery(ServiceSession session, ResqVo resqVo, JSONObject jsonParams);

    /**
     * 团购券校验
     *
     * @param session
     * @param resqVo
     * @param jsonParams
     * @return
     */
    public RespBase tuanGoCheck(ServiceSession session, ResqVo resqVo, JSONObject jsonParams);

    /**
     * 上传盘点实盘
     *
     * @param serviceSession 会话信息
     * @param jsonObject     入参信息
     * @return RespBase
     */
    RespBase uploadInventory(ServiceSession serviceSession, JSONObject jsonObject);

    /**
     * 查询盘点实盘信息
     *
     * @param serviceSession
     * @param jsonObject
     * @return
     */
    RespBase checkInventory(ServiceSession serviceSession, JSONObject jsonObject);

    /*根据商品编码,分类编码查询上级*/
    RespBase searchLeafCodeByOrgCodeInMemory(ServiceSession serviceSession, JSONObject jsonObject);

    /*根据商品编码 查询商品分类*/
    RespBase searchCategoryCodeInMemory(ServiceSession session, JSONObject jsonParam);

    /**
     * 根据编码查询 递归查询参数
     *
     * @param session
     * @param jsonParam
     * @return
     */
    RespBase getDataByCode(ServiceSession session, JSONObject jsonParam);

    /**
     * 移动后台位置查询
     *
     * @return
     */
    RespBase wlCodeQuery(ServiceSession session, JSONObject jsonParam);

    /**
     * 查询柜组(机构)地址：入参 erpCode、shopCode、orgCode，data 含 orgAddress、orgName
     */
    RespBase getOrgAddress(ServiceSession session, JSONObject jsonParam);

    /**
     * 获取营业单位下关联门店/柜组信息
     *
     * @param paramsObject 入参信息
     * @return 机构列表
     */
    List getSaleorg(JSONObject paramsObject);

    // 授权
    RespBase ghAuthorization(ServiceSession session, FindOperUserInVo vo);

    RespBase chooseLogistic(ServiceSession session, ResqVo resqVo, JSONObject jsonParam);

    // 更新有效日期
    RespBase updateRealBillDate(ServiceSession session, ResqVo resqVo, JSONObject jsonParam);

    // 酒柜小组销售报表
    RespBase searchCabinetGroupSaleReport(ServiceSession session, ResqVo resqVo, JSONObject jsonParam);

    // EJ上传
    RespBase uploadEj(ServiceSession session, JSONObject jsonParam, File file);

    // EJ本地上传
    RespBase uploadLocalEj(ServiceSession session, JSONObject jsonParam);

    RespBase<JSONObject> getVersion(ServiceSession session, JSONObject jsonParam);

}
