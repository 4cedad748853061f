/*
 * Extends the shared sale-initialization and staff-login service for one deployment, called with a
 * session and a request object per terminal. initialization runs the parent first and adds fields
 * to the returned syjmain data: the counter's org address, and for BF systems, password and
 * verify-code flags from a CRM login call. login checks its input, may try a cloud login and sync
 * the local password hash, and otherwise uses the local card login. checkUser finds active
 * operators by card number or staff number, keeps those with the lowest level, and checks the
 * password. Both login paths read the terminal configuration cached in Redis under CACHEID +
 * market + terminal number.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.SaleorgrefService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.request.SkpResqVo;
import com.calnotor.business.javaPos.struct.response.SkpRespVo;
import com.calnotor.business.model.Operuser;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.service.impl.InitializationSaleBSImpl;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.ChangyiEncrypt;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.MD5Util;
import com.calnotor.business.util.ReflectUtils;
import com.calnotor.business.vo.InitializationInVo;
import com.calnotor.business.vo.LoginInVo;
import com.calnotor.business.microBase.ServiceRuntimeException;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class InitializationSaleBSImpl_XJYH extends InitializationSaleBSImpl {

    private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl_XJYH.class);

    /**
     * Sends the CRM post for BF terminals, given the CYKEY string and the terminal's hydz as read.
     */
    @Autowired
    public HttpUtils httpUtils;

    @Autowired
    protected SaleorgrefService saleorgrefService;

    @Override
    public RespBase<JSONObject> initialization(ServiceSession session, InitializationInVo inVo) {
        // 调用共享api
        RespBase res = super.initialization(session, inVo);
        // A parent failure is returned as is, so nothing below is added unless the shared
        // initialization succeeded.
        if (Code.SUCCESS.getIndex() != res.getRetflag()) {
            return res;
        }

        JSONObject data = (JSONObject) res.getData();

        // The parent data is parsed into typed values only to read parameters and the terminal
        // record; the edits below go to the syjmain object read from data, which is what gets
        // returned.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(data.toJSONString(), ModeDetailsVo.class);
        //是否为BF系统
        String isBF = modeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "ISBF");
        //长益接口参数（逗号分隔，至少三项）
        String cykey = modeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        JSONObject syjmain = (JSONObject)data.getJSONObject("syjmain");

        //非虚拟机时柜组取sourceitem
        String isfantasy = modeDetailsVo.getSyjmain().getIsfantasy();

        // For a non-virtual terminal (isfantasy anything but "Y", null included), syjgz is
        // overwritten with sourceitem, and the counter lookup below uses that value.
        if(!"Y".equals(isfantasy)){
            syjmain.put("syjgz",syjmain.getString("sourceitem"));
        }

        //若查询到对应柜组信息，则拼接调拨地址
        String syjgz = syjmain.getString("syjgz");

        // The lookup is skipped for a blank counter or "ALL". A lookup with retflag other than 0
        // leaves orgAddress and orgName absent but does not fail initialization.
        if (StringUtils.isNotBlank(syjgz) && !"ALL".equals(syjgz)) {
            JSONObject o = new JSONObject();
            o.put("erpCode",inVo.getErpCode());
            o.put("shopCode", inVo.getMkt());
            o.put("orgCode", syjgz);
            long ghStart = System.currentTimeMillis();
            RespBase respBase = functionRemoteService.getOrgAddress(session,o);
            long ghEnd = System.currentTimeMillis();
            log.error("{柜组查询耗时: -->}[ " +  (ghEnd-ghStart) + " ]"+ "毫秒");
            if(0 == respBase.getRetflag()){
                JSONObject jsonObject = (JSONObject) JSON.toJSON(respBase.getData());
                syjmain.put("orgAddress",jsonObject.getString("orgAddress"));
                syjmain.put("orgName",jsonObject.getString("orgName"));
            }
        }


        // 若带BF 则是长益收银机 查询用户是否录入了密码
        // 判断是否为BF系统，ISBF=Y BF系统，ISBF=N IPOS系统
        if (StringUtils.isNotBlank(isBF) && "Y".equals(isBF)) {
            // CYKEY needs at least three comma-separated parts. String.split drops trailing empty
            // parts, so "a,b," counts as two and is rejected with CODE_1009.
            if (StringUtils.isBlank(cykey) || cykey.split(",").length < 3) {
                return Code.CODE_1009.getRespBase("初始化失败：参数未配置或参数未按要求配置（CYKEY）");
            }
            String hydz = modeDetailsVo.getSyjmain().getHydz();
            String storeCode = modeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MDDM");
            try {
                JSONObject j = new JSONObject();
                j.put("storeCode", storeCode);
                SkpResqVo req = new SkpResqVo(j);
                long ghStart = System.currentTimeMillis();
                // The request body holds only storeCode, taken from the MDDM parameter.
                ServiceResponse resp = httpUtils.doSkpPost(cykey, hydz, "BFPLAT.CRM.LOGIN", session, JSON.toJSONString(req), SkpRespVo.class, "CRM", "获取系统相关配置数据参数信息");
                long ghEnd = System.currentTimeMillis();
                log.error("{获取系统相关配置数据参数信息耗时: -->}[ " + (ghEnd - ghStart) + " ]" + "毫秒");
                // The transport returncode and the CRM retCode must both be "0". Any other outcome
                // falls through to the defaults below.
                if ("0".equals(resp.getReturncode())) {
                    SkpRespVo out = (SkpRespVo) resp.getData();
                    if ("0".equals(out.getRetCode())) {
                        // getInteger and getBoolean return wrapper types, so a missing field
                        // throws on unboxing before any put, and the empty catch leads to the
                        // defaults. For example, lengthVerifyOfCashCard 6 gives checkVerifyCode
                        // true, and 0 gives false.
                        int length = out.getData().getInteger("lengthVerifyOfCashCard");
                        boolean isExistPassword = out.getData().getBoolean("isExistPassword");
                        //Boolean 类型判断是否有密码
                        syjmain.put("checkPassword", isExistPassword);
                        syjmain.put("checkVerifyCode", length > 0);
                        return new RespBase<>(Code.SUCCESS, data);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // These are the defaults for non-BF systems and for every failed or rejected CRM call: no
        // password check, and a verify code is required.
        syjmain.put("checkPassword", false);
        syjmain.put("checkVerifyCode", true);
        return new RespBase<>(Code.SUCCESS, data);
    }

    @Override
    public RespBase getSaleorgref(ServiceSession session, JSONObject paramsObject) {
        // Always reports no self-operated record, whatever the parameters.
        return Code.CODE_100013.getRespBase("没找到对应自营信息");
    }

    //本地化第三方支付结果查询
    @Override
    public JSONObject getCouponPayCode(ServiceSession session, JSONObject paramsObject) {
        // This and the next two payment overrides pass the session and parameters unchanged to
        // paymentmethodService.
        return paymentmethodService.getCouponPayCode(session,paramsObject);
    }

    //查询支付是否需要记录流水 -  使用新的方法 getRecordFlag（） - 查询是否是启用状态
    @Override
    public Integer getRecordFlag(ServiceSession session, JSONObject paramsObject) {
        return paymentmethodService.getRecordFlag(session,paramsObject);
    }
    //本地化第三方支付获取支付码方法
    @Override
    public JSONObject getCouponPay(ServiceSession session, JSONObject paramsObject) {
        return paymentmethodService.getCouponPay(session,paramsObject);
    }

    /**
     * 初始化赋值syjGroup信息
     * @param syjgroup
     * @param syjmain
     */
    @Override
    protected void syjGrouptosyjmain(Syjgroup syjgroup, Syjmain syjmain) {
        super.syjGrouptosyjmain(syjgroup, syjmain);
        // After the parent copies the group fields, the group's sourceitem is also kept on the
        // terminal as groupSourceitem.
        syjmain.setGroupSourceitem(syjgroup.getSourceitem());
    }

    //根据配置判断是查询本地 - 还是查询总部
    @Override
    public RespBase login(ServiceSession session, LoginInVo inVo) {
        //参数非空判断
        String nullParam = ReflectUtils.checkNotNull(inVo);
        // checkNotNull returns the missing field names as text, and a non-blank result is echoed
        // in CODE_100001.
        if(StringUtils.isNotBlank(nullParam)){
            return Code.CODE_100001.getRespBase(nullParam);
        }
        //登陆方式参数校验
        if (!"0".equals(inVo.getEmpLoginType()) && !"1".equals(inVo.getEmpLoginType())) {
            return Code.CODE_100008.getRespBase();
        }
        //卡号与工号不能同时为空
        if (StringUtils.isBlank(inVo.getCardno())&& StringUtils.isBlank(inVo.getGh())) {
            // A card number or a staff number is enough. The message joins both values, giving
            // "null,null" when both are null.
            return Code.CODE_100001.getRespBase(inVo.getCardno() + "," + inVo.getGh());
        }

        // The cached configuration is needed here only for the ISBFPASS switch used when syncing a
        // password after a successful remote login.
        String obj  = redisUtil.get(RedisKey.CACHEID + inVo.getMkt() + inVo.getSyjh());

        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

        //本地缓存模式下先调用线上登录接口，并同步本地密码
        if(localcache && !"0".equals(inVo.getNetType())){
            try {
                log.info("初始化脱机调线上服务!");
                String response = HttpClientUtils.postJson(GlobalInfo.cloudUrl, "UTF-8", JSONObject.toJSONString(inVo),
                        5000, 15000);
                log.info("初始化脱机调线上服务返回==>{}",JSONObject.toJSON(response));

                if(StringUtils.isNotBlank(response)){
                    RespBase respBase = JSONObject.parseObject(response,RespBase.class);
                    JSONObject jsonResponse = JSONObject.parseObject(response);
                    // returncode is read from the raw JSON and copied into retflag, and on failure
                    // the data text becomes retmsg. A missing returncode throws
                    // NullPointerException on unboxing, which the IOException handler does not
                    // catch.
                    int retFlag = jsonResponse.getInteger("returncode");
                    respBase.setRetflag(retFlag);
                    if(0 != retFlag){
                        respBase.setRetmsg(jsonResponse.getString("data"));
                    }else{
                        // After the online login is accepted, the local operator row for market,
                        // ERP code and staff number is found so its stored password can be matched
                        // to the one just entered.
                        Map map = new HashMap<>();
                        map.put("mkt",inVo.getMkt());
                        map.put("erpCode",inVo.getErpCode());
                        map.put("gh",inVo.getGh());
                        List<Operuser> operusers = operuserService.listByMap(map,"operuser");

                        if(ArrayUtils.isNotEmpty(operusers)){
                            Operuser user = ArrayUtils.getFirstOne(operusers);
                            String isbfpass = modeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "ISBFPASS");
                            if("Y".equals(isbfpass)){
                                if(!ChangyiEncrypt.ChangyiVerify(inVo.getPasswd(), user.getPasswd())){
                                    String pass = inVo.getPasswd();
                                    // The password is padded with spaces before Changyi
                                    // encryption, and the do-while always adds at least one space.
                                    // So "1234" grows to 12 characters, while a 12-character
                                    // password becomes 13. The encrypted text is uppercased before
                                    // it is saved.
                                    do {
                                        pass += ' ';
                                    }while (pass.length()<12);
                                    user.setPasswd(ChangyiEncrypt.EncryptStr2(pass).toUpperCase());
                                    boolean b = operuserService.updateById(user);
                                    if(b){
                                        log.info("{}本地密码修改成功!",inVo.getGh());
                                    }
                                }else{
                                    log.info("本地密码与线上一致");
                                }
                            }else{
                                // Non-BF systems store an MD5 hash, which is rewritten only when
                                // it differs from the hash of the entered password.
                                if(!MD5Util.MD5(inVo.getPasswd()).equals(user.getPasswd())){
                                    user.setPasswd(MD5Util.MD5(inVo.getPasswd()));
                                    boolean b = operuserService.updateById(user);
                                    if(b){
                                        log.info("{}本地密码修改成功!",inVo.getGh());
                                    }
                                }else {
                                    log.info("本地密码与线上一致");
                                }
                            }
                        }else {
                            log.info("本地无此人员{}",inVo.getGh());
                        }
                    }
                    return respBase;
                }else {
                    // A blank reply, like an IOException, leaves the request to the local login
                    // path below.
                    log.info("线上登录接口访问失败==>{}",response);
                }



            }catch (IOException e){
                e.printStackTrace();
                log.info("登录连接线上异常:",e);
            }
        }

        //接口0-卡，1-密码
        if ("0".equals(inVo.getEmpLoginType())) {
            //根据营业员工号获取营业员信息
            try {
                // Exceptions from the card login are reported as CODE1_3 with the exception
                // message.
                return syygetLoginInfo(session, inVo);
            }catch (Exception e){
                log.info("登陆异常",e);
                return Code.CODE1_3.getRespBase("登陆异常: " + e.getMessage());
            }
        } else if ("1".equals(inVo.getEmpLoginType())) {
            return null;
        }
        return Code.CODE_100017.getRespBase();
    }

    @Override
    public List<Operuser> checkUser(ServiceSession session, LoginInVo inVo) {

        JSONObject result = new JSONObject();

        Operuser operuser = null;

        List<Operuser> operuserList = new ArrayList<>();

        // This is the same cached configuration as in login, and its ISBFPASS switch picks the
        // password scheme below.
        String modeDetails = redisUtil.get(RedisKey.CACHEID + inVo.getMkt() + inVo.getSyjh());

        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(modeDetails, ModeDetailsVo.class);

        // 传入了卡号 -卡号校验方式
        if (StringUtils.isNotBlank(inVo.getCardno())) {
            Map<String, Object> cardnoLogin = new HashMap<>();
            cardnoLogin.put("cardno", inVo.getCardno());
            cardnoLogin.put("erpCode",inVo.getErpCode());
            cardnoLogin.put("mkt",inVo.getMkt());
            cardnoLogin.put("statu", "1");
            long cardnoStart = System.currentTimeMillis();
           // Only active operators (statu "1") of the given ERP code and market are matched.
           operuserList = operuserService.listByMap(cardnoLogin,"operuser");
            long cardnoEnd = System.currentTimeMillis();
            log.error("{POS总部登录根据卡号查询耗时: -->}[ " +  (cardnoEnd-cardnoStart) + " ]"+ "毫秒");
            if(null != operuserList && 0 < operuserList.size()){
                operuser = operuserList.get(0);
                result.put("flag", "1");
            }
        }
        //传入了工号和密码 - 工号密码校验方式
        if(StringUtils.isNotBlank(inVo.getGh()) && StringUtils.isNotBlank(inVo.getPasswd())){
            // When a staff number and a password are both sent, this query replaces the
            // card-number result list. If it finds rows, it also replaces the chosen operator.
            Map<String, Object> passwd = new HashMap<>();
            passwd.put("gh", inVo.getGh());
            passwd.put("erpCode",inVo.getErpCode());
            passwd.put("mkt",inVo.getMkt());
            passwd.put("statu", "1");
            long cardnoStart = System.currentTimeMillis();
            operuserList = operuserService.listByMap(passwd,"operuser");
            long cardnoEnd = System.currentTimeMillis();
            log.error("{POS总部登录根据卡号查询耗时: -->}[ " +  (cardnoEnd-cardnoStart) + " ]"+ "毫秒");
            if(null != operuserList && 0 < operuserList.size()){
                operuser = operuserList.get(0);
                result.put("flag", "0");
            }
        }
        if (operuser == null) {
            // null means neither query found an operator.
            return null;
        }

        // 多条记录时只保留级别最小的人员
        if (operuserList.size()>1){
            List<Long> levelList=new ArrayList<>();
            for (int j = 0; j < operuserList.size() ; j++) {
                Operuser obj = (Operuser) operuserList.get(j);
                if (null!=obj.getLevel()){
                    levelList.add(obj.getLevel());
                }
            }
            if (levelList.size() != 0 && levelList != null) {
                String string = Collections.min(levelList).toString();
                for(int i = 0; i < operuserList.size(); i++){
                    if(!string.equals(String.valueOf(operuserList.get(i).getLevel()))){
                        operuserList.remove(i);
                        // Stepping back after a removal stops the element that shifted into slot i
                        // from being skipped.
                        i--;
                    }
                }
            }
            operuser = operuserList.get(0);
        }

        log.info("校验密码1：******");
        log.info("校验密码2：******");
        String isbfpass = modeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "ISBFPASS");
        // The password is checked only when one was sent, so a card-only login passes without one.
        // A mismatch throws ServiceRuntimeException instead of returning a value.
        if (StringUtils.isNotBlank(inVo.getPasswd())) {
            if ("Y".equals(isbfpass)) {
                log.info("bfpass--passwd:==>{}","******");
                boolean checkflag = ChangyiEncrypt.ChangyiVerify(inVo.getPasswd(), operuser.getPasswd());
                if (!checkflag) {
                    throw new ServiceRuntimeException("BF密码错误!");
                }
            } else {
                log.info("ipos-passwd:==>{}","******");
                if (!MD5Util.MD5(inVo.getPasswd()).equals(operuser.getPasswd())) {
                    throw new ServiceRuntimeException("IPOS密码错误!");
                }
            }
        }

        result.put("operuser", operuserList);
        return operuserList;
    }
}
