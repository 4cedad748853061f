package com.calnotor.business.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.CashiermoneyrecordService;
import com.calnotor.business.dao.PosroleService;
import com.calnotor.business.dao.SyjmainService;
import com.calnotor.business.microBase.ServiceRuntimeException;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Cashiermoneyrecord;
import com.calnotor.business.model.Operuser;
import com.calnotor.business.model.Posrole;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.service.SyjMainLogRemoteService;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.TimeZoneUtil;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.vo.LoginInVo;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;

/**
 * POS机初始化业务实现类
 *
 */
public class InitializationSaleBSImpl implements InitializationSaleBS {
    private static final Logger log = LoggerFactory.getLogger(InitializationSaleBSImpl.class);
    @Value("${localcache.enabled}")
    public Boolean localcache;
    @Autowired
    public SyjmainService syjMainService;
    @SoaAnnotation("/apiSyjMainLogRemoteService.do")
    public SyjMainLogRemoteService syjMainLogService;
    @Autowired
    public CashiermoneyrecordService cashierMoneyRecordService;
    @Autowired
    public PosroleService posroleService;
    @Autowired
    public RedisUtil redisUtil;
    @SoaAnnotation("/apiFunctionRemoteService.do")
    public FunctionRemoteService functionRemoteService;

    /**
     * POS机业务界面初始化查询
     *
     * @param inVo (系统编号:mkt、商户号:erp_code、机号:syjh、当前员工号:gh、权限编码:power_code)
     */
    @Override
    public RespBase syygetLoginInfo(ServiceSession session, LoginInVo inVo) {
        long start = System.currentTimeMillis();
        long traceId = UniqueID.getUniqueID();
        log.info("{traceID-->}" + traceId);
        String logintype = "";
        // A login with an employee number is type "0"; without one it is type "1", a card login,
        // and the employee number is then filled from the matched user.
        if (StringUtils.isNotBlank(inVo.getGh())) {
            logintype = "0";
        } else {
            logintype = "1";
        }
        log.info("logintype=" + logintype);
        Syjmain syjJson = checkSyj(session, inVo);
        if (syjJson == null) {
            return Code.CODE_100010.getRespBase(inVo.getSyjh());
        }
        List<Operuser> checkUser = null;
        try {
            checkUser = checkUser(session, inVo);
        } catch (ServiceRuntimeException e) {
            return Code.CODE_80040.getRespBase();
        }
        // An empty or null user list ends here, so the later else branch on logintype is never
        // reached.
        if (checkUser == null || checkUser.size() < 1) {
            return Code.CODE_100009.getRespBase();
        } else if (checkUser.size() != 0) {
            Operuser userJson = checkUser.get(0);
            // The employee number from the matched user replaces the input so later checks and
            // logs use it even for card logins.
            inVo.setGh(userJson.getGh());
            RespBase checkUserInfo = checkUserInfo(session, userJson, logintype);
            if (0 != checkUserInfo.getRetflag()) {
                return checkUserInfo;
            }
            JSONObject syspara = searchByCode(session, inVo);
            String value = syspara.getString("value");
            String sale = syspara.getString("sale");

            Map<String, Object> cashMap = new HashMap<>(); // 现金储量数据集合
            boolean syjFlag = false; // 是否按现金储量更新收银机状态并记录日志
            Map<String, Object> map = this.getPosRole(session, syspara.getString("discount"), userJson);
            if (!map.containsKey("posrole") || map.get("posrole") == null) {
                return Code.CODE_100012.getRespBase("The employee does not define the role information!");
            }
            // Parameter 21 set to "Y" bypasses the exemption, duplicate-login and cash steps; the
            // login is refused only when another employee holds this terminal and no forced login
            // was requested.
            if (!"Y".equals(syspara.getString("loginValue"))) {
                if ((null != userJson.getGh() && !"".equals(userJson.getGh())) || "1".equals(logintype)
                        || "2".equals(logintype)) {

                }
                Boolean falg = true;
                if (StringUtils.isNotBlank(syspara.getString("ZZGH"))) {
                    String zzgh = syspara.getString("ZZGH");
                    // A single ZZGH value is matched against the employee number; a comma list, or
                    // a single value that did not match, is then matched against the terminal
                    // number, so one entry can exempt either an employee or a terminal from the
                    // duplicate-login check.
                    if (!zzgh.contains(",")) {
                        if (inVo.getGh().equals(zzgh)) {
                            falg = false;
                        } else {
                            falg = true;
                        }
                    }
                    if (falg) {
                        String[] split = zzgh.split(",");
                        for (String s : split) {
                            if (s.equals(inVo.getSyjh())) {
                                falg = false;
                                break;
                            }
                        }
                    }


                }
                // The duplicate-login check runs only when the local cache is disabled; with it
                // enabled, an employee may sign in on several terminals.
                if (!localcache) {
                    if (falg) {
                        //校验人员是否已经登录
                        RespBase checkIsLogin = checkIsLogin(session, inVo, logintype, syjJson);
                        if (0 != checkIsLogin.getRetflag()) {
                            return checkIsLogin;
                        }
                    }
                }


                // XJCL "0" turns on cash holding tracking and "1" only marks the terminal online;
                // any other value, including an absent parameter, skips the terminal update
                // entirely.
                if ("0".equals(syspara.getString("XJCL"))) { // 判断是否使用现金储量
                    JSONObject cashNumJson = searchCashNum(session, inVo, traceId, value, sale); // 根据员工号从临时表中获取现金储量

                    cashMap.put("syjcurstatus", cashNumJson.getString("syjcurstatus"));
                    cashMap.put("paravalue", cashNumJson.getString("paravalue"));
                    cashMap.put("paraValue4N", cashNumJson.getString("paraValue4N"));

                    cashMap.put("syjCashCurNum", cashNumJson.get("syjCashCurNum"));
                    cashMap.put("preMoney", cashNumJson.get("preMoney"));

                    BigDecimal zero = BigDecimal.ZERO;
                    // A non-zero cash balance already stored on the terminal wins over the holding
                    // record, so the reply reports the terminal's own figures and the update is
                    // made without copying cash fields.
                    if (syjJson.getSyjcurcashje() != null && syjJson.getSyjcurcashje().compareTo(zero) != 0) {
                        cashMap.put("syjCashCurNum", syjJson.getSyjcurcashje());
                        cashMap.put("preMoney", syjJson.getSyjcurpreje());
                        updateSyjStatu(session, inVo, traceId, syjJson, cashNumJson, syjFlag);
                    } else {
                        // With no balance on the terminal, the holding record's balance, reserve
                        // and counts are written onto it and a sign-in log is saved remotely.
                        syjFlag = true;
                        updateSyjStatu(session, inVo, traceId, syjJson, cashNumJson, syjFlag);
                    }


                } else if ("1".equals(syspara.getString("XJCL"))) { // 不使用现金储量时调用
                    updateSyjStatu(session, inVo, traceId, syjJson, new JSONObject(), syjFlag);
                }
            } else {
                if ("Y".equals(syspara.getString("loginValue"))
                        && !StringUtils.isBlank(syjJson.getSyjcursyyh())
                        && !userJson.getGh().equals(syjJson.getSyjcursyyh()) && !"Y".equals(inVo.getLoginFlag())) {

                    RespBase respFail = connertFail(inVo, syjJson);

                    if (respFail != null) {
                        return respFail;
                    }
                    return Code.CODE_100015.getRespBase(inVo.getSyjh());
                }
            }
            String obj = redisUtil.get(RedisKey.CACHEID + syjJson.getMkt() + syjJson.getSyjh());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            // The terminal's cached mode details must exist in Redis and carry sysparainfo; a
            // missing entry makes parseObject return null and this line throws, after the terminal
            // status may already have been updated.
            String timeZone = modeDetailsVo.getSysparainfo().getTimeZone();

            JSONObject worklog = new JSONObject();
            worklog.put("erpCode", inVo.getErpCode());
            worklog.put("mkt", inVo.getMkt());
            worklog.put("syjh", inVo.getSyjh());
            worklog.put("syyh", inVo.getGh());
            worklog.put("rqsj", TimeZoneUtil.ConvertTimeByTimeZone(new Date(), timeZone, localcache));
            worklog.put("ph_key", UniqueID.getUniqueID());
            if ("Y".equals(inVo.getLoginFlag())) {
                worklog.put("logtype", "47");
                worklog.put("logdesc", "强制登录");
            } else {
                worklog.put("logtype", "1");
                worklog.put("logdesc", "收银员登录");
            }
            worklog.put("entId", session.getEnt_id());
            worklog.put("updateDate", TimeZoneUtil.ConvertTimeByTimeZone(new Date(), timeZone, localcache));
            // A failed work log write is logged and ignored, so it never fails an otherwise
            // successful login.
            try {
                functionRemoteService.posWorkLog(session, worklog);
            } catch (Exception e) {
                log.info("记录操作日志失败");
            }
            map.put("command_id", inVo.getCommand_id());
            if ("0".equals(logintype)) {
                map.put("defultPasswd", "1");
            }
            // Cash holding entries are merged last and may overwrite same-named keys in the role
            // map.
            map.putAll(cashMap);
            long end = System.currentTimeMillis();
            log.info("{traceId:" + traceId + "} --> POS总部登录返回参数: " + map.toString());
            log.info("{traceId:" + traceId + "} --> POS总部登录耗时: [ " + (end - start) + " ]毫秒");
            return new RespBase(Code.SUCCESS, map);
        } else {
            if ("1".equals(logintype)) {
                return Code.CODE_100016.getRespBase("卡号: " + inVo.getCardno() + "对应的人员信息不存在!");
            } else if ("0".equals(logintype)) {
                return Code.CODE_80040.getRespBase();
            } else {
                return Code.CODE_100008.getRespBase();
            }

        }
    }

    public RespBase connertFail(LoginInVo inVo, Syjmain syjJson) {

        return null;
    }

    /**
     * 获取POS机对应的员工角色
     *
     * @param discount
     * @param operuser
     * @return
     */
    @Override
    public Map<String, Object> getPosRole(ServiceSession session, String discount, Operuser operuser) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> paramsObject = new HashMap<>();
        paramsObject.put("roleid", operuser.getPosrole());
        paramsObject.put("statu", "1");
        long roleStart = System.currentTimeMillis();
        List<Posrole> onQuery = posroleService.listByMap(paramsObject, "posrole");
        long roleEnd = System.currentTimeMillis();
        log.error("{POS总部登录查询角色信息耗时: -->}[ " + (roleEnd - roleStart) + " ]毫秒");
        // Only the first active role with the user's role id is used; no match leaves "posrole"
        // absent, which the login treats as an undefined role.
        if (ArrayUtils.isNotEmpty(onQuery) && onQuery.size() != 0) {
            map.put("posrole", (Posrole) onQuery.get(0));
        }
        // The password is masked on the passed-in user object itself before it is serialised into
        // the reply, so the caller's object no longer holds the real value.
        operuser.setPasswd("******");
        map.put("operuser", JSONObject.toJSON(operuser));
        return map;
    }

    /**
     * 更新收银机主表中的收银员状态
     *
     * @param inVo
     * @param traceId
     * @param syjmain
     * @return
     */
    @Transactional
    @Override
    public RespBase updateSyjStatu(ServiceSession session, LoginInVo inVo, long traceId, Syjmain syjmain,
                                   JSONObject searchCashNum, boolean flag) {
        //查询并设置时区
        String obj = redisUtil.get(RedisKey.CACHEID + syjmain.getMkt() + syjmain.getSyjh());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String timeZone = modeDetailsVo.getSysparainfo().getTimeZone();

        JSONObject syjMainLog = new JSONObject();
        syjMainLog.put("mkt", inVo.getMkt());
        syjMainLog.put("erpCode", inVo.getErpCode());
        syjMainLog.put("syjh", inVo.getSyjh());
        syjMainLog.put("syjcursyyh", inVo.getGh());
        syjMainLog.put("syjopentime", syjmain.getSyjopentime());
        syjMainLog.put("syjcleartime", syjmain.getSyjcleartime());
        syjMainLog.put("syjcurstatus", "2");
        syjMainLog.put("syjcurtime", TimeZoneUtil.ConvertTimeByTimeZone(new Date(), timeZone, localcache));
        syjMainLog.put("syjcurinvbs", syjmain.getSyjcurinvbs());
        syjMainLog.put("syjcurinvje", syjmain.getSyjcurinvje());
        syjMainLog.put("syjcurnum", syjmain.getSyjcurnum());
        syjMainLog.put("status", "10");// 10:签到
        syjMainLog.put("insertprecashcount", searchCashNum.get("preMoneyCount"));
        syjMainLog.put("syjpaycount", searchCashNum.get("syjPayCount"));
        syjMainLog.put("updateDate", TimeZoneUtil.ConvertTimeByTimeZone(new Date(), timeZone, localcache));

        Syjmain updateSyjJson = new Syjmain();
        updateSyjJson.setPhKey(syjmain.getPhKey());
        updateSyjJson.setSyjcurstatus("2");// 2:系统在线
        updateSyjJson.setSyjcursyyh(inVo.getGh());// 签到员工号
        updateSyjJson.setSyjcurtime(TimeZoneUtil.ConvertTimeByTimeZone(new Date(), timeZone, localcache));
        // Only this path copies cash balance, reserve and counts to the terminal and writes the
        // sign-in log; both paths mark the terminal online and delete the holding record.
        if (flag == true) {
            updateSyjJson.setSyjcurcashje(searchCashNum.getBigDecimal("syjCashCurNum")); // 现金余额
            updateSyjJson.setSyjcurpreje(searchCashNum.getBigDecimal("preMoney")); // 备用金
            updateSyjJson.setInsertprecashcount(searchCashNum.getLong("preMoneyCount")); // 插入备用金次数
            updateSyjJson.setSyjpaycount(searchCashNum.getLong("syjPayCount")); // 上缴次数
            syjMainService.updateById(updateSyjJson);
            // recordId is only put into the result when a matching record had one, so a missing
            // key reads as null here, which is not equal to "" and still reaches removeById.
            if (!("").equals(searchCashNum.getString("recordId"))) {
                cashierMoneyRecordService.removeById(searchCashNum.getString("recordId")); // 将临时表中的现金储量数据删除
            }
            syjMainLog.put("ph_key", UniqueID.getUniqueID());
            syjMainLog.put("syjcurcashje", searchCashNum.get("syjCashCurNum"));
            syjMainLog.put("syjcurpreje", searchCashNum.get("preMoney"));
            syjMainLogService.saveEntity(syjMainLog);

        } else {
            syjMainService.updateById(updateSyjJson);
            if (!("").equals(searchCashNum.getString("recordId"))) {
                cashierMoneyRecordService.removeById(searchCashNum.getString("recordId")); // 将临时表中的现金储量数据删除
            }
        }
        return Code.SUCCESS.getRespBase();
    }

    /**
     * 根据员工号查询临时表中的现金储量
     *
     * @param inVo 商户号（erp_code）、系统编号（mkt）、机号（syjh）、员工号（gh）
     * @return
     */

    @Override
    public JSONObject searchCashNum(ServiceSession session, LoginInVo inVo, long traceId, String value, String sale) {
        JSONObject result = new JSONObject(); // 查询结果对象
        BigDecimal bd = null; // 上限金额
        BigDecimal isSale = null; // 销售金额

        Map<String, Object> obj = new HashMap<>();
        obj.put("mkt", inVo.getMkt());
        obj.put("erpCode", inVo.getErpCode());
        obj.put("cashierNo", inVo.getGh());
        long cashStart = System.currentTimeMillis();
        List<Cashiermoneyrecord> list = cashierMoneyRecordService.listByMap(obj, "cashiermoneyrecord");
        long cashEnd = System.currentTimeMillis();
        log.error("{POS总部登录查询现金存量耗时: -->}[ " + (cashEnd - cashStart) + " ]毫秒");
        if (ArrayUtils.isNotEmpty(list)) {
            if (list.size() >= 2) {
                log.info("{traceId:" + traceId + "} --> 临时表现金存量数据有误,请检查后台数据!");
            }
            // When several records exist for the employee, each matching one overwrites the
            // previous, so the last match in the list decides the result.
            for (int i = 0; i < list.size(); i++) {
                if (inVo.getGh().equals(list.get(i).getCashierNo())) {
                    if (null != list.get(i).getSyjCashCurNum()) {
                        BigDecimal tempSyjCashCurNum = new BigDecimal(list.get(i).getSyjCashCurNum().toString());
                        result.put("syjCashCurNum", tempSyjCashCurNum);// 设置现金储量余额
                    } else {
                        result.put("syjCashCurNum", 0);
                    }
                    if (null != list.get(i).getPreMoney()) {
                        BigDecimal tempPreMoney = new BigDecimal(list.get(i).getPreMoney().toString());
                        result.put("preMoney", tempPreMoney);
                    } else {
                        result.put("preMoney", 0);
                    }
                    if (null != list.get(i).getPreMoneyCount()) {
                        result.put("preMoneyCount", list.get(i).getPreMoneyCount());
                    } else {
                        result.put("preMoneyCount", 0);
                    }
                    if (null != list.get(i).getSyjPayCount()) {
                        // syjPayCount is stored as a string here but as the integer 0 when absent;
                        // readers use getLong, which accepts both.
                        result.put("syjPayCount", list.get(i).getSyjPayCount() + "");
                    } else {
                        result.put("syjPayCount", 0);
                    }
                    if (null != list.get(i).getRecordId()) {
                        result.put("recordId", list.get(i).getRecordId() + "");
                    }
                }
            }
            if (StringUtils.isNotBlank(value)) {
                bd = new BigDecimal(value); // 现金余额上限
                // The balance is compared only when value is present; syjCashCurNum is always set
                // whenever the list is non-empty, but a list without this employee's record leaves
                // it unset and getBigDecimal returns null, which throws here.
                int compareTo = result.getBigDecimal("syjCashCurNum").compareTo(bd);
                // A balance strictly above the 4C limit marks status "8" and reports the limit; an
                // equal balance does not.
                if (1 == compareTo) {
                    result.put("syjcurstatus", "8");
                    result.put("paravalue", value);
                    result.put("syjCashCurNum", result.getBigDecimal("syjCashCurNum"));
                }
            }
            if (StringUtils.isNotBlank(sale) && !"Y".equals(sale)) {
                // The 4N parameter is read as "flag,amount", e.g. "1,30000" compares against
                // 30000; a value without a comma throws ArrayIndexOutOfBoundsException.
                isSale = new BigDecimal(sale.split(",")[1]); // 参数值形如 1,30000，取逗号后的金额
                int compareTo2 = result.getBigDecimal("syjCashCurNum").compareTo(isSale);
                // Checked after the 4C limit, so when both are exceeded status "0" overwrites "8".
                if (1 == compareTo2) {
                    result.put("syjcurstatus", "0");
                    result.put("paraValue4N", sale.split(",")[1]);
                    result.put("syjCashCurNum", result.getBigDecimal("syjCashCurNum"));
                }
            }
        } else {
            // With no holding record, preMoneyCount, syjPayCount and recordId stay absent, so the
            // update writes null counts.
            result.put("syjCashCurNum", 0);
            result.put("preMoney", 0);
        }
        return result;
    }

    /**
     * 检查收银员是否已经登录
     *
     * @param inVo
     * @param flag
     * @param syjJson
     * @return
     */
    public RespBase checkIsLogin(ServiceSession session, LoginInVo inVo, String flag, Syjmain syjJson) {
        String resultMsg = null;
        Map<String, Object> syjQuery = new HashMap<>();
        syjQuery.put("erpCode", inVo.getErpCode());
        syjQuery.put("mkt", inVo.getMkt());
        syjQuery.put("syjcursyyh", inVo.getGh());
        List<Syjmain> syjmainList = syjMainService.listByMap(syjQuery, "syjmain");
        if (ArrayUtils.isNotEmpty(syjmainList)) {
            Syjmain syjmainJson = (Syjmain) ArrayUtils.getFirstOne(syjmainList);
            // Another terminal already showing this employee as current cashier blocks the login;
            // card logins ("1" or "2") build a message, employee-number logins ("0") return at
            // once.
            if (!syjmainJson.getSyjh().equals(syjJson.getSyjh())) {
                if ("1".equals(flag) || "2".equals(flag)) {
                    resultMsg = "卡号: " + inVo.getCardno() + "已在收银机" + syjmainJson.getSyjh() + "登录!";
                } else if ("0".equals(flag)) {
                    return Code.CODE_80041.getRespBase(inVo.getGh(),syjmainJson.getSyjh());
                }
                if (StringUtils.isNotBlank(resultMsg)) {
                    return Code.CODE_100014.getRespBase(resultMsg);
                }
            }
        } else {
            // No terminal shows this employee, but this terminal still holds a different cashier;
            // only a forced login (loginFlag "Y") may take it over.
            if (StringUtils.isNotBlank(syjJson.getSyjcursyyh()) && !inVo.getGh().equals(syjJson.getSyjcursyyh())
                    && !"Y".equals(inVo.getLoginFlag())) {
                RespBase respFail = connertFail(inVo, syjJson);
                if (respFail != null) {
                    return respFail;
                }
                return Code.CODE_100015.getRespBase(syjJson.getSyjh());
            }
        }
        // Reached only with a card-login message already set and returned above, so this block
        // does not run in practice.
        if (StringUtils.isNotBlank(resultMsg)) {
            if (!"Y".equals(inVo.getLoginFlag())) {
                RespBase respFail = connertFail(inVo, syjJson);
                if (respFail != null) {
                    return respFail;
                }
                return Code.CODE_100015.getRespBase(syjJson.getSyjh());
            }
        }
        return Code.SUCCESS.getRespBase();
    }

    /**
     * 从缓存的系统参数中按code取值
     *
     * @param inVo
     * @return
     */
    public JSONObject searchByCode(ServiceSession session, LoginInVo inVo) {
        // Keyed by market plus terminal number, the same key used when reading the time zone later
        // in the login.
        String obj = redisUtil.get(RedisKey.CACHEID + inVo.getMkt() + inVo.getSyjh());
        if (StringUtils.isBlank(obj)) {
            throw new RuntimeException("缓存获取失败!");
        }
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        List<Syspara> sysparas = modeDetailsVo.getSyspara();
        JSONObject result = new JSONObject();
        if (ArrayUtils.isNotEmpty(sysparas)) {
            for (int i = 0; i < sysparas.size(); i++) {
                if ("XJCL".equals(sysparas.get(i).getCode())) { // 现金储量
                    result.put("XJCL", sysparas.get(i).getParavalue());
                }
                if ("4C".equals(sysparas.get(i).getCode())) { // 现金余额上限
                    result.put("value", sysparas.get(i).getParavalue());
                }
                // Parameter 21 is returned as loginValue and switches the login between the full
                // checks and the takeover-only check.
                if ("21".equals(sysparas.get(i).getCode())) {
                    result.put("loginValue", sysparas.get(i).getParavalue());
                }
                if ("4N".equals(sysparas.get(i).getCode())) { // 销售上限
                    result.put("sale", sysparas.get(i).getParavalue());
                }
                if ("ZZGH".equals(sysparas.get(i).getCode())) { // 免登录校验的员工号或机号
                    result.put("ZZGH", sysparas.get(i).getParavalue());
                }
            }
        }
        return result;
    }
}
