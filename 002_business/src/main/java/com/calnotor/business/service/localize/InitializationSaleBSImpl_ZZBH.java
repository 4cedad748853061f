/*
 * Loads delivery and installation dictionaries for a terminal and handles operator login and
 * password checks for a localized point-of-sale setup. addJDDictDetail runs seven similar queries,
 * each keeping rows whose dealType is "U" or "I" and whose erpCode matches the terminal, and nests
 * the non-empty lists under "jdDictionary" in the caller's result. login validates the request
 * and, when the local cache is on and the network type is not "0", forwards it to the cloud URL.
 * After a successful remote login it rewrites the local operator's stored password hash, so a
 * later offline checkUser accepts the same password. checkUser loads active operators, keeps those
 * with the lowest level and verifies the password. The password scheme is chosen by the ISBFPASS
 * system parameter read from Redis. redisUtil, localcache and operuserService are not declared
 * here, so they come from the superclass.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.DeliveryArea_JDService;
import com.calnotor.business.dao.DeliveryMethod_JDService;
import com.calnotor.business.dao.DeliveryRoute_JDService;
import com.calnotor.business.dao.DeliveryTime_JDService;
import com.calnotor.business.dao.InstallationArea_JDService;
import com.calnotor.business.dao.InstallationType_JDService;
import com.calnotor.business.dao.MachineType_JDService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.model.DeliveryArea_JD;
import com.calnotor.business.model.DeliveryMethod_JD;
import com.calnotor.business.model.DeliveryRoute_JD;
import com.calnotor.business.model.DeliveryTime_JD;
import com.calnotor.business.model.InstallationArea_JD;
import com.calnotor.business.model.InstallationType_JD;
import com.calnotor.business.model.MachineType_JD;
import com.calnotor.business.model.Operuser;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.service.impl.InitializationSaleBSImpl;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.ChangyiEncrypt;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.MD5Util;
import com.calnotor.business.util.ReflectUtils;
import com.calnotor.business.vo.LoginInVo;
import com.calnotor.business.microBase.ServiceRuntimeException;
import com.calnotor.business.microBase.ServiceSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class InitializationSaleBSImpl_ZZBH  extends InitializationSaleBSImpl implements InitializationSaleBS {
    private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl_ZZBH.class);

    /**京东字典*/
    @Autowired
    private InstallationArea_JDService installationarea_jdService ;
    @Autowired
    private DeliveryMethod_JDService deliveryMethod_jdService;
    @Autowired
    private DeliveryArea_JDService deliveryArea_jdService;
    @Autowired
    private DeliveryRoute_JDService deliveryRoute_jdService;
    @Autowired
    private DeliveryTime_JDService deliveryTime_jdService;
    @Autowired
    private InstallationType_JDService installationType_jdService;
    @Autowired
    private MachineType_JDService machineType_jdService;


    /**
     * 获取京东字典数据
     */
    @Override
    public JSONObject addJDDictDetail(ServiceSession session, Syjmain syjMain, JSONObject result) {
        /**
         * 京东字典数据
         */
        log.info("begin Installationarea ------- "+System.currentTimeMillis());
        // Every dictionary query below uses this same filter: dealType must be "U" or "I", and
        // erpCode must equal the terminal's erpCode, so rows with any other dealType never reach
        // the client.
        QueryWrapper<InstallationArea_JD> queryWrapper=new QueryWrapper<>();
        queryWrapper.in("dealType", Arrays.asList("U","I"));
        queryWrapper.eq("erpCode",syjMain.getErpCode());
        // The second argument "goods" is passed unchanged to all seven list calls in this method.
        List<InstallationArea_JD> installationArea = installationarea_jdService.list(queryWrapper,"goods");
        log.info("end Installationarea ------- "+System.currentTimeMillis());
        /**
         * 安装区域
         */
        JSONObject jdDict = new JSONObject();
        // When a table yields no rows, its key is left out of jdDict instead of being set to an
        // empty list, so the client has to treat a missing key as "no data".
        if(ArrayUtils.isNotEmpty(installationArea)){
            jdDict.put("installationArea",installationArea);
        }else{
            log.info("installationArea无数据");
        }
        /**
         * 配送方式
         */
        log.info("begin deliverymethod ------- "+System.currentTimeMillis());
        QueryWrapper<DeliveryMethod_JD> queryWrapperdm=new QueryWrapper<>();
        queryWrapperdm.in("dealType", Arrays.asList("U","I"));
        queryWrapperdm.eq("erpCode",syjMain.getErpCode());
        List<DeliveryMethod_JD> deliveryMethod = deliveryMethod_jdService.list(queryWrapperdm,"goods");

        log.info("end deliverymethod ------- "+System.currentTimeMillis());
        if(ArrayUtils.isNotEmpty(deliveryMethod)){
            jdDict.put("deliveryMethod",deliveryMethod);
        }else{
            log.info("deliveryMethod无数据");
        }
        /**
         * 配送区域
         */
        log.info("begin deliveryarea ------- "+System.currentTimeMillis());
        QueryWrapper<DeliveryArea_JD> queryWrapperda=new QueryWrapper<>();
        queryWrapperda.in("dealType", Arrays.asList("U","I"));
        queryWrapperda.eq("erpCode",syjMain.getErpCode());
        List<DeliveryArea_JD> deliveryArea = deliveryArea_jdService.list(queryWrapperda,"goods");
        log.info("end deliveryarea ------- "+System.currentTimeMillis());
        if(ArrayUtils.isNotEmpty(deliveryArea)){
            jdDict.put("deliveryArea",deliveryArea);
        }else{
            log.info("deliveryArea无数据");
        }
        /**
         * 配送路线
         */
        log.info("begin deliveryRoute ------- "+System.currentTimeMillis());
        QueryWrapper<DeliveryRoute_JD> queryWrapperdr=new QueryWrapper<>();
        queryWrapperdr.in("dealType", Arrays.asList("U","I"));
        queryWrapperdr.eq("erpCode",syjMain.getErpCode());
        List<DeliveryRoute_JD> deliveryRoute = deliveryRoute_jdService.list(queryWrapperdr,"goods");

        log.info("end deliveryRoute ------- "+System.currentTimeMillis());
        if(ArrayUtils.isNotEmpty(deliveryRoute)){
            jdDict.put("deliveryRoute",deliveryRoute);
        }else{
            log.info("deliveryRoute无数据");
        }
        /**
         * 配送时间段
         */
        log.info("begin deliveryTime ------- "+System.currentTimeMillis());
        QueryWrapper<DeliveryTime_JD> queryWrapperdt=new QueryWrapper<>();
        queryWrapperdt.in("dealType", Arrays.asList("U","I"));
        queryWrapperdt.eq("erpCode",syjMain.getErpCode());
        List<DeliveryTime_JD> deliveryTime = deliveryTime_jdService.list(queryWrapperdt,"goods");
        log.info("end deliveryTime ------- "+System.currentTimeMillis());
        if(ArrayUtils.isNotEmpty(deliveryTime)){
            jdDict.put("deliveryTime",deliveryTime);
        }else{
            log.info("deliveryTime无数据");
        }
        /**
         * 安装类型
         */
        log.info("begin installationType ------- "+System.currentTimeMillis());
        QueryWrapper<InstallationType_JD> queryWrapperit=new QueryWrapper<>();
        queryWrapperit.in("dealType", Arrays.asList("U","I"));
        queryWrapperit.eq("erpCode",syjMain.getErpCode());
        List<InstallationType_JD> installationType = installationType_jdService.list(queryWrapperit,"goods");
        log.info("end installationType ------- "+System.currentTimeMillis());
        if(ArrayUtils.isNotEmpty(installationType)){
            jdDict.put("installationType",installationType);
        }else{
            log.info("installationType无数据");
        }
        /**
         * 机器分类
         */
        log.info("begin machineType ------- "+System.currentTimeMillis());
        QueryWrapper<MachineType_JD> queryWrappermt=new QueryWrapper<>();
        queryWrappermt.in("dealType", Arrays.asList("U","I"));
        queryWrappermt.eq("erpCode",syjMain.getErpCode());
        List<MachineType_JD> machineType = machineType_jdService.list(queryWrappermt,"goods");
        log.info("end machineType ------- "+System.currentTimeMillis());
        if(ArrayUtils.isNotEmpty(machineType)){
            jdDict.put("machineType",machineType);
        }else{
            log.info("machineType无数据");
        }

        // The caller's result object is modified in place and also returned; jdDictionary is
        // always added, even as an empty object when all seven tables are empty.
        result.put("jdDictionary", jdDict);
        return result;
    }



    @Override
    public RespBase login(ServiceSession session, LoginInVo inVo) {
        //非空验证
        String nullParam = ReflectUtils.checkNotNull(inVo);
        if(StringUtils.isNotBlank(nullParam)){
            return Code.CODE_100001.getRespBase(nullParam);
        }
        // Only login types "0" and "1" pass; any other value, including null, returns 100008
        // before any lookup is done.
        if("0".equals(inVo.getEmpLoginType()) || "1".equals(inVo.getEmpLoginType())){

        }else{//登陆类型无效
            return Code.CODE_100008.getRespBase();
        }
        // At least one of card number or gh must be present; the error echoes both values joined
        // by a comma.
        if(StringUtils.isBlank(inVo.getCardno()) && StringUtils.isBlank(inVo.getGh())){
            return Code.CODE_100001.getRespBase(inVo.getCardno() + "," + inVo.getGh());
        }
        //读取ModeDetails
        String modeDetails = redisUtil.get(RedisKey.CACHEID+inVo.getMkt()+inVo.getSyjh());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(modeDetails,ModeDetailsVo.class);
        //本地环境且非线下网络时调线上服务登录
        if(this.localcache && !"0".equals(inVo.getNetType())){
            try{
                log.info("初始化脱机调线上服务!");
                // The whole request object is sent as the JSON body; the response is parsed twice,
                // once as RespBase and once as a plain object to read returncode.
                String response = HttpClientUtils.postJson(GlobalInfo.cloudUrl, "UTF-8", JSONObject.toJSONString(inVo), 5000, 15000);
                log.info("初始化脱机调线上服务返回==>{}", JSONObject.toJSON(response));
                if(StringUtils.isNotBlank(response)){
                    RespBase respBase = JSONObject.parseObject(response,RespBase.class);
                    JSONObject jsonResponse = JSONObject.parseObject(response);
                    // returncode is copied into retflag; on a non-zero code, the data field
                    // becomes the message shown to the caller.
                    int retFlag = jsonResponse.getInteger("returncode");
                    respBase.setRetflag(retFlag);
                    if( 0 != retFlag){
                        respBase.setRetmsg(jsonResponse.getString("data"));
                    }else{
                        //密码本地缓存
                        Map map=new HashMap();
                        map.put("mkt",inVo.getMkt());
                        map.put("erpCode",inVo.getErpCode());
                        map.put("gh",inVo.getGh());
                        List<Operuser> operusers = operuserService.listByMap(map,"operuser");
                        if(ArrayUtils.isNotEmpty(operusers)){
                            Operuser user = (Operuser)ArrayUtils.getFirstOne(operusers);
                            // ISBFPASS "Y" selects the Changyi scheme and any other value selects
                            // MD5, the same switch that checkUser uses.
                            String isbfpass = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(),"ISBFPASS");
                            if("Y".equals(isbfpass)) {
                                //长易加密
                                if(ChangyiEncrypt.ChangyiVerify(inVo.getPasswd(), user.getPasswd())){
                                    log.info("本地密码与线上一致");
                                }else{
                                    // The password is padded with spaces to at least 12 characters
                                    // before encryption. Because this is a do-while, at least one
                                    // space is always appended: "abc" becomes "abc" plus nine
                                    // spaces (12 characters), while a 12-character password
                                    // becomes 13.
                                    String pass = inVo.getPasswd();
                                    do{
                                        pass += " ";
                                    }while(pass.length()<12);
                                    // The encrypted string is stored in upper case.
                                    user.setPasswd(ChangyiEncrypt.EncryptStr2(pass).toUpperCase());
                                    boolean b = operuserService.updateById(user);
                                    if(b){
                                        log.info("{}本地密码修改成功!",inVo.getGh());
                                    }
                                }
                            }else{
                                if(MD5Util.MD5(inVo.getPasswd()).equals(user.getPasswd())){
                                    log.info("本地密码与线上一致");
                                }else{
                                    user.setPasswd(MD5Util.MD5(inVo.getPasswd()));
                                    boolean b = operuserService.updateById(user);
                                    if(b){
                                        log.info("{}本地密码修改成功!",inVo.getGh());
                                    }

                                }
                            }
                        }else{
                            log.info("本地无此人员{}",inVo.getGh());
                        }
                    }
                    // The remote response is returned whatever the result of the local password
                    // sync; only a blank response or an IOException falls through to the local
                    // login below.
                    return respBase;
                }else{
                    log.info("线上登录接口访问失败==>{}", response);
                }
            }catch(IOException e){
                e.printStackTrace();
                log.info("登录连接线上异常:",e);
            }
        }
        // Type "0" logs in locally through syygetLoginInfo, and any exception is turned into a
        // CODE1_3 response carrying its message; type "1" returns null.
        if("0".equals(inVo.getEmpLoginType())){
            try {
                return syygetLoginInfo(session, inVo);
            }catch(Exception e){
                log.info("登陆异常",e);
                return Code.CODE1_3.getRespBase("登陆异常: " + e.getMessage());
            }
        }else if("1".equals(inVo.getEmpLoginType())){
            return null;
        }
        return Code.CODE_100017.getRespBase();
    }

    @Override
    public List<Operuser> checkUser(ServiceSession session, LoginInVo inVo) {
        JSONObject result = new JSONObject();
        Operuser operuser = null;
        List<Operuser> operuserList = new ArrayList<>();
        String modeDetails = redisUtil.get(RedisKey.CACHEID+inVo.getMkt()+inVo.getSyjh());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(modeDetails,ModeDetailsVo.class);
        //员工登录
        if(StringUtils.isNotBlank(inVo.getGh()) && StringUtils.isNotBlank(inVo.getPasswd()) ){
            Map<String,Object>passwd = new HashMap<>();
            passwd.put("gh",inVo.getGh());
            passwd.put("erpCode",inVo.getErpCode());
            passwd.put("mkt",inVo.getMkt());
            passwd.put("statu", "1");
            //查询本地数据库operuser表
            long cardnoStart = System.currentTimeMillis();
            operuserList = operuserService.listByMap(passwd,"operuser");
            long cardnoEnd = System.currentTimeMillis();
            log.error("{POS总部登录根据卡号查询耗时: -->}[ " + (cardnoEnd-cardnoStart) + " ]毫秒");
            if(null != operuserList && 0 < operuserList.size()){
                operuser = operuserList.get(0);
                result.put("flag", "0");
            }
        }
        // Null means no matching operator, or that gh or the password was blank; a wrong password
        // is reported separately by throwing.
        if(operuser == null){
            return null;
        }

        //多条人员记录时只保留职务级别最小的
        if (operuserList.size()>1) {
            List<Long> levelList = new ArrayList<>();
            for (int j = 0; j < operuserList.size(); j++) {
                Operuser obj = operuserList.get(j);
                if (null != obj.getLevel()) {
                    levelList.add(obj.getLevel());
                }
            }
            if(levelList.size() != 0 && levelList != null){
                String string = Collections.min(levelList).toString(); //得到集合里面最小数的值
                for (int i = 0; i < operuserList.size(); i++) {
                    if (!string.equals(String.valueOf(operuserList.get(i).getLevel()))) {
                        operuserList.remove(i);
                        // After remove, the next row has shifted into index i, so i is stepped
                        // back to avoid skipping it.
                        i--;
                    }
                }
            }
        }
        // At least one row survives the filter (the one holding the minimum level), so the first
        // remaining row is the one whose password is checked.
        operuser = operuserList.get(0);
        log.info("校验密码，工号：" + inVo.getGh());
        String isbfpass = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(),"ISBFPASS");
        if(StringUtils.isNotBlank(inVo.getPasswd())){
            // A mismatch throws ServiceRuntimeException rather than returning null, so callers can
            // tell a wrong password from an unknown user.
            if("Y".equals(isbfpass)) {
                //长易加密
                //密码校验
                if (ChangyiEncrypt.ChangyiVerify(inVo.getPasswd(), operuser.getPasswd())) {

                } else {
                    log.info("passwd error, gh:==>{}", inVo.getGh());
                    throw new ServiceRuntimeException("密码错误!");
                }
            }else{
                if(MD5Util.MD5(inVo.getPasswd()).equals(operuser.getPasswd())){

                }else{
                    log.info("passwd error, gh:==>{}", inVo.getGh());
                    throw new ServiceRuntimeException("密码错误!");
                }
            }
        }

        result.put("operuser",operuserList);
        // The whole filtered list is returned, which may still hold several operators that share
        // the lowest level.
        return operuserList;
    }


}
