/*
 * Implements the sales-side business functions by delegating to injected services and converting
 * their ServiceResponse results into RespBase through toRespBase. Operator lookup is shared:
 * getOperUser resolves a code to an operator row via findOper, enforces the self-authorization
 * rule and the type 3 credential match, and strips secrets before answering. ghAuthorization
 * reuses it and adds a password check. getClearingMachineInfo takes its time window from
 * computesClearTime, queries sale, return and per-payment rows, and folds them by payCode through
 * mapTransitionList. Category and organization queries need their optional services; several
 * functions simply answer with notSupported.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.dao.FunctionCategoryService;
import com.calnotor.business.dao.OperUserExpService;
import com.calnotor.business.dao.SaleOrderIndexService;
import com.calnotor.business.dao.SaleorgService;
import com.calnotor.business.javaPos.struct.posManager.OperUserManager;
import com.calnotor.business.javaPos.struct.posManager.PosRoleManager;
import com.calnotor.business.javaPos.struct.posManager.response.OperUserOut;
import com.calnotor.business.microBase.ParamValidateUtil;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Category;
import com.calnotor.business.model.SaleorgModel;
import com.calnotor.business.service.FunctionCentreService;
import com.calnotor.business.service.FunctionSaleBS;
import com.calnotor.business.service.PosWorkLogSaleBS;
import com.calnotor.business.service.SyjMainExpService;
import com.calnotor.business.service.SyjMainRemoteService;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.MD5Util;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.vo.FindOperUserInVo;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jakarta.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.client.RestTemplate;

/**
 * 业务函数门户(facade): 收银员查询/授权、作业日志、收银机设置/签退/关机/解锁、改密、清机信息、中台查询
 */
public class FunctionSaleBSImpl implements FunctionSaleBS {

    private static final Logger log = LoggerFactory.getLogger(FunctionSaleBSImpl.class);

    @Value("${localcache.enabled}")
    protected Boolean localcache;

    @Autowired
    protected RedisUtil redisUtil;

    @Autowired
    protected SaleOrderIndexService saleOrderIndexService;

    @SoaAnnotation("/syjMainRemoteService.do")
    protected SyjMainRemoteService syjmainRemoteService;

    @Autowired
    protected OperUserExpService operUserExpService;

    @Autowired
    protected SyjMainExpService syjMainExpService;

    @Autowired
    protected PosWorkLogSaleBS posWorkLogSaleBS;

    @Autowired
    protected FunctionCentreService functionCentreService;

    // 只有 WSLF/WFJ 配置注册营业单位、品类服务
    @Autowired(required = false)
    protected SaleorgService saleorgService;

    /**
     * Optional like saleorgService: with no such bean it stays null, and the in-memory category
     * searches check for that and answer with notSupported.
     */
    @Autowired(required = false)
    protected FunctionCategoryService functionCategoryService;

    /**
     * Not required at startup; the remote-query methods hand it to functionCentreService and
     * httpUtils as they received it.
     */
    @Autowired(required = false)
    protected RestTemplate restTemplate;

    /**
     * Selected by the bean name possvHttpUtils; only searchCabinetGroupSaleReport uses it.
     */
    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    /**
     * Method name sent to the order service for the cabinet-group sale report.
     */
    private static final String SEARCHCABINETGROUPSALEREPORT = "order.online.query.searchCabinetGroupSaleReport";

    /**
     * 是否校验自授权(授权人不能是当前收银员本人)
     */
    protected boolean checkZsq() {
        // Returning true keeps the self-authorization check in getOperUser active; a subclass that
        // overrides this to return false skips it.
        return true;
    }

    protected RespBase toRespBase(ServiceResponse resp) {
        // On success the service data is copied through as is.
        if (ServiceResponse.SUCCESS.equals(resp.getReturncode())) {
            return new RespBase(Code.SUCCESS, resp.getData());
        }
        // A returncode of "70013" becomes 70013, while a non-numeric code such as "E1" falls back
        // to 10000. The failure message is the data rendered with String.valueOf.
        int code = StringUtils.isNumeric(resp.getReturncode()) ? Integer.parseInt(resp.getReturncode()) : 10000;
        return new RespBase(code, String.valueOf(resp.getData()));
    }

    private RespBase notSupported(String name) {
        // Every unsupported function answers with CODE_70013 and its own name in the message.
        return Code.CODE_70013.getRespBase(name + " 当前客户化版本不支持");
    }

    // 按工号(或卡号)查收银员, 带权限范围
    private Map findOper(String erpCode, String shopCode, String gh) {
        JSONObject q = new JSONObject();
        q.put("erpCode", erpCode);
        q.put("shopCode", shopCode);
        q.put("gh", gh);
        // When several operators match, only the first row is used; a null or empty result means
        // no operator was found.
        List<Map> list = operUserExpService.getOperRangeByGH(q);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * 查询授权人: type 1 正常授权, 2 免密, 3 开锁(gh + 随机码/密码)
     */
    @Override
    public RespBase getOperUser(ServiceSession session, FindOperUserInVo inVo) {
        // erpCode and shopCode are required for every type because findOper filters on both.
        if (StringUtils.isBlank(inVo.getErpCode()) || StringUtils.isBlank(inVo.getShopCode())) {
            return Code.CODE_64.getRespBase("参数不能为空", "erpCode/shopCode");
        }
        // Type 3 looks up by gh and the other types by authCode. Either falls back to cardNo when
        // blank, so a card number can stand in for a typed code.
        String code = inVo.getType() == 3 ? inVo.getGh() : inVo.getAuthCode();
        if (StringUtils.isBlank(code)) {
            code = inVo.getCardNo();
        }
        if (StringUtils.isBlank(code)) {
            // With isBasic Y a missing code is not an error: the caller gets an empty success
            // object and no lookup runs.
            if ("Y".equals(inVo.getIsBasic())) {
                return new RespBase(Code.SUCCESS, new JSONObject());
            }
            return Code.CODE_64.getRespBase("参数不能为空", "authCode");
        }
        Map oper = findOper(inVo.getErpCode(), inVo.getShopCode(), code);
        if (oper == null) {
            return new RespBase(80023, "授权工号[" + code + "]不存在");
        }
        // Self-authorization is refused only when all of these hold: checkZsq is on, isAllowSelf
        // is not Y, and a cached order exists whose terminal operator equals the found gh. For
        // example, terminalOperator 1001 with found gh 1001 is refused. If any condition is
        // missing, the check is skipped.
        if (checkZsq() && !"Y".equals(inVo.getIsAllowSelf()) && inVo.getCacheModel() != null && inVo.getCacheModel().getOrder() != null
                && String.valueOf(oper.get("gh")).equals(inVo.getCacheModel().getOrder().getTerminalOperator())) {
            return Code.CODE_70013.getRespBase("不能自己给自己授权");
        }
        if (inVo.getType() == 3) {
            // Type 3 passes with either credential: a non-blank randomCode equal to the stored
            // one, or a non-blank password whose MD5 equals the stored passwd. Types 1 and 2 reach
            // the code below with no credential check.
            boolean ok = (StringUtils.isNotBlank(inVo.getRandomCode()) && inVo.getRandomCode().equals(oper.get("randomCode")))
                    || (StringUtils.isNotBlank(inVo.getPasswd()) && MD5Util.MD5(inVo.getPasswd()).equals(oper.get("passwd")));
            if (!ok) {
                return Code.CODE_70026.getRespBase();
            }
        }
        // Both secrets are removed from the row before it is copied into the response, so neither
        // leaves this method.
        oper.remove("passwd");
        oper.remove("randomCode");
        // 按调用方(订单改小票号授权)读取的形式回: 工号 operuser 与其角色 posrole
        JSONObject row = new JSONObject(oper);
        OperUserOut out = new OperUserOut();
        // The same row is converted twice, once as the operator and once as its role, so each type
        // picks up the keys it declares.
        out.setOperuser(row.toJavaObject(OperUserManager.class));
        out.setPosrole(row.toJavaObject(PosRoleManager.class));
        return new RespBase(Code.SUCCESS, out);
    }

    /**
     * 工号授权: 授权人工号 + 密码
     */
    @Override
    public RespBase ghAuthorization(ServiceSession session, FindOperUserInVo inVo) {
        // gh takes precedence over authCode when both are sent.
        String gh = StringUtils.isNotBlank(inVo.getGh()) ? inVo.getGh() : inVo.getAuthCode();
        if (StringUtils.isBlank(gh) || StringUtils.isBlank(inVo.getPasswd())) {
            return Code.CODE_64.getRespBase("参数不能为空", "gh/passwd");
        }
        // The JSON round trip produces a separate object, so setting type and authCode below
        // leaves the caller's inVo unchanged.
        FindOperUserInVo find = JSON.parseObject(JSON.toJSONString(inVo), FindOperUserInVo.class);
        // Type 1 makes getOperUser run the lookup and self-authorization check without its type 3
        // credential match; the password is checked here instead.
        find.setType(1);
        find.setAuthCode(gh);
        RespBase resp = getOperUser(session, find);
        // Any nonzero retflag from the lookup is passed back unchanged, so the password check runs
        // only for an existing, permitted operator.
        if (resp.getRetflag() != 0) {
            return resp;
        }
        // A fresh lookup is needed because getOperUser strips passwd from the row it works on; the
        // stored passwd is compared with the MD5 of the supplied password.
        Map oper = findOper(inVo.getErpCode(), inVo.getShopCode(), gh);
        if (!MD5Util.MD5(inVo.getPasswd()).equals(oper.get("passwd"))) {
            return Code.CODE_70026.getRespBase();
        }
        return resp;
    }

    @Override
    public RespBase posWorkLog(ServiceSession session, JSONObject params) {
        // All four keys must be present before the log is written; a failed check is converted
        // through toRespBase so its code is kept.
        ServiceResponse check = ParamValidateUtil.checkParam(session, params, "erpCode", "mkt", "syjh", "logtype");
        if (!ServiceResponse.SUCCESS.equals(check.getReturncode())) {
            return toRespBase(check);
        }
        // posWorkLogSaleBS reports the insert as a boolean, and false becomes CODE_70013.
        return posWorkLogSaleBS.onInsert(params) ? new RespBase(Code.SUCCESS) : Code.CODE_70013.getRespBase("记录作业日志失败");
    }

    @Override
    public RespBase update(ServiceSession session, ResqVo resqVo, JSONObject params) {
        // Exceptions from the update are logged and returned as CODE_70013 carrying their message
        // instead of propagating.
        try {
            return toRespBase(syjMainExpService.update(session, params));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Code.CODE_70013.getRespBase(e.getMessage());
        }
    }

    @Override
    public RespBase doUpdate(ServiceSession session, ResqVo resqVo, JSONObject params) {
        try {
            // 带班次(syjcurtime 以外仅换收银员)时走班次修改
            if ("Y".equals(params.getString("isShift"))) {
                // Only the exact value Y selects doUpdates; any other or missing isShift goes to
                // doUpdate.
                return toRespBase(syjMainExpService.doUpdates(session, params));
            }
            return toRespBase(syjMainExpService.doUpdate(session, params));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Code.CODE_70013.getRespBase(e.getMessage());
        }
    }

    @Override
    public RespBase syjLoginOut(ServiceSession session, ResqVo resqVo, JSONObject params) {
        // A non-blank empLoginType selects smyLoginOut; otherwise syyLoginOut runs.
        if (StringUtils.isNotBlank(params.getString("empLoginType"))) {
            return toRespBase(syjMainExpService.smyLoginOut(session, params));
        }
        return toRespBase(syjMainExpService.syyLoginOut(session, params));
    }

    @Override
    public String getClearTime(String date, String orgCode, String posCode) {
        // No session is available in this signature, so null is passed as the first argument.
        return syjMainExpService.getClearTime(null, date, orgCode, posCode);
    }

    @Override
    public RespBase syjClose(ServiceSession session, ResqVo resqVo, JSONObject params) {
        return syjMainExpService.syjClose(session, params);
    }

    @Override
    public RespBase changePassword(ServiceSession session, JSONObject params) {
        return operUserExpService.changePassword(session, params);
    }

    @Override
    public RespBase posUnlock(ServiceSession session, ResqVo resqVo, JSONObject params) {
        return syjMainExpService.posUnlock(session, params);
    }

    @Override
    public RespBase getClearInfo(ServiceSession session, JSONObject params) {
        // Delegates to the public ServiceResponse version and converts its result.
        return toRespBase(getClearingMachineInfo(session, params));
    }

    /**
     * 清机信息: 清机时段内的销售/退货单数与金额, 按付款方式汇总
     */
    public ServiceResponse getClearingMachineInfo(ServiceSession session, JSONObject paramsObject) {
        // terminalNo and shopCode are required; erpCode and terminalOperator are read with
        // getString and may be null.
        ServiceResponse check = ParamValidateUtil.checkParam(session, paramsObject, "terminalNo", "shopCode");
        if (!ServiceResponse.SUCCESS.equals(check.getReturncode())) {
            return check;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("erpCode", paramsObject.getString("erpCode"));
            result.put("terminalNo", paramsObject.getString("terminalNo"));
            result.put("terminalOperator", paramsObject.getString("terminalOperator"));
            result.put("shopCode", paramsObject.getString("shopCode"));
            // The window runs from the last 05:00 cutoff up to the current time.
            Map<String, String> dateParam = computesClearTime();
            if (dateParam == null) {
                return ServiceResponse.buildFailure(session, "10000", "计算 清机开始/结束时间 失败");
            }
            Map<String, Object> param = new HashMap<>();
            param.put("terminalNo", paramsObject.getString("terminalNo"));
            // shopCode is passed to the clearing queries under the name marketCode.
            param.put("marketCode", paramsObject.getString("shopCode"));
            param.put("terminalOperator", paramsObject.getString("terminalOperator"));
            param.put("billStartDate", dateParam.get("startTime"));
            param.put("billEndDate", dateParam.get("endTime"));
            // clearMachine01 supplies the sale totals and clearMachine02 the return totals, and
            // only the first row of each is read.
            List<Map<String, Object>> ra1 = saleOrderIndexService.clearMachine01(param);
            List<Map<String, Object>> ra2 = saleOrderIndexService.clearMachine02(param);
            // An empty result gives 0 for count and money, and a null totalMoney also gives 0. A
            // first row whose totalCount is null still yields a null count.
            result.put("saleOrderCount", ra1.isEmpty() ? 0 : ra1.get(0).get("totalCount"));
            result.put("saleOrderMoney", ra1.isEmpty() || ra1.get(0).get("totalMoney") == null ? 0 : ra1.get(0).get("totalMoney"));
            result.put("returnOrderCount", ra2.isEmpty() ? 0 : ra2.get(0).get("totalCount"));
            result.put("returnOrderMoney", ra2.isEmpty() || ra2.get(0).get("totalMoney") == null ? 0 : ra2.get(0).get("totalMoney"));
            // 付款方式: 销售为正, 退货为负
            List<Map<String, Object>> pays = new ArrayList<>(saleOrderIndexService.clearMachine03(param));
            for (Map<String, Object> map : saleOrderIndexService.clearMachine09(param)) {
                // Return payment amounts are negated so they subtract in the sum below: a return
                // of 30 becomes -30.
                map.put("factMoney", new BigDecimal(String.valueOf(map.get("factMoney"))).negate());
                pays.add(map);
            }
            Map<String, Map<String, Object>> amountByPay = new HashMap<>();
            for (Map<String, Object> map : pays) {
                // Rows without factMoney are left out of both the amount and the count.
                if (map.get("factMoney") == null) {
                    continue;
                }
                // Rows are grouped by payCode as text, so a row missing payCode is grouped under
                // the string null.
                String payCode = String.valueOf(map.get("payCode"));
                Map<String, Object> sum = amountByPay.computeIfAbsent(payCode, k -> {
                    Map<String, Object> m = new HashMap<>();
                    m.put("amount", BigDecimal.ZERO);
                    m.put("number", 0);
                    return m;
                });
                // For payCode 01 with a sale row of 100 and number 2 plus a return row of 30 and
                // number 1, amount becomes 100 - 30 = 70 and number becomes 2 + 1 = 3. A row
                // without number counts as 1, and a fractional number is truncated by intValue.
                sum.put("amount", ((BigDecimal) sum.get("amount")).add(new BigDecimal(String.valueOf(map.get("factMoney")))));
                sum.put("number", (Integer) sum.get("number") + (map.get("number") == null ? 1 : new BigDecimal(String.valueOf(map.get("number"))).intValue()));
            }
            result.put("amountByPayAll", mapTransitionList(amountByPay));
            return ServiceResponse.buildSuccess(result);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return ServiceResponse.buildFailure(session, "10000", e.getMessage());
        }
    }

    /**
     * 清机时段: 最近一个营业日切点(05:00)到现在
     */
    protected Map<String, String> computesClearTime() {
        Map<String, String> param = new HashMap<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar now = Calendar.getInstance();
        Calendar start = (Calendar) now.clone();
        // Before 05:00, or at exactly 05:00:00, the window starts at 05:00 of the previous day. At
        // 03:20 on day D it starts at D-1 05:00:00; at 05:00:01 on day D it starts at D 05:00:00.
        if (now.get(Calendar.HOUR_OF_DAY) < 5 || (now.get(Calendar.HOUR_OF_DAY) == 5 && now.get(Calendar.MINUTE) == 0 && now.get(Calendar.SECOND) == 0)) {
            start.add(Calendar.DATE, -1);
        }
        // Only the date part of start is used; the time of day is fixed at 05:00:00.
        param.put("startTime", day.format(start.getTime()) + " 05:00:00");
        // The end is the current time to the second, in the JVM's default time zone as used by
        // Calendar.getInstance.
        param.put("endTime", sdf.format(now.getTime()));
        return param;
    }

    /**
     * {payCode: {amount, number}} 转为 [{payCode, amount, number}]
     */
    protected List<Map<String, Object>> mapTransitionList(Map<String, Map<String, Object>> amountByPay) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : amountByPay.entrySet()) {
            // Each inner map is copied before payCode is added, so the source map is not modified.
            // For example, {01: {amount 70, number 3}} becomes [{payCode 01, amount 70, number
            // 3}]. List order follows HashMap iteration and is not sorted.
            Map<String, Object> m = new HashMap<>(e.getValue());
            m.put("payCode", e.getKey());
            list.add(m);
        }
        return list;
    }

    @Override
    public RespBase sendGDLog(ServiceSession session, ResqVo resqVo, JSONObject params) {
        return notSupported("sendGDLog");
    }

    @Override
    public RespBase getWholesalerDataInfo(ServiceSession session, ResqVo resqVo, JSONObject params) {
        // The request is forwarded as a JSON string together with restTemplate, and the centre
        // service's answer is converted by toRespBase; the two methods below work the same way.
        return toRespBase(functionCentreService.getWholesalerDataInfo(restTemplate, session, params.toJSONString()));
    }

    @Override
    public RespBase accountQuery(ServiceSession session, ResqVo resqVo, JSONObject params) {
        return toRespBase(functionCentreService.accountQuery(restTemplate, session, params.toJSONString()));
    }

    @Override
    public RespBase maotaiQuery(ServiceSession session, ResqVo resqVo, JSONObject params) {
        return toRespBase(functionCentreService.maotaiQuery(restTemplate, session, params.toJSONString()));
    }

    @Override
    public RespBase tuanGoCheck(ServiceSession session, ResqVo resqVo, JSONObject params) {
        return notSupported("tuanGoCheck");
    }

    @Override
    public RespBase wlCodeQuery(ServiceSession session, JSONObject params) {
        return notSupported("wlCodeQuery");
    }

    @Override
    public RespBase uploadInventory(ServiceSession session, JSONObject params) {
        return notSupported("uploadInventory");
    }

    @Override
    public RespBase checkInventory(ServiceSession session, JSONObject params) {
        return notSupported("checkInventory");
    }

    // 品类树(内存): code 下所有品类编码
    private List<Category> subCategories(String erpCode, String code, boolean leafOnly) {
        // All categories for the erpCode are loaded once and walked in memory, one tree level per
        // loop pass.
        Map<String, Object> q = new HashMap<>();
        q.put("erpCode", erpCode);
        List<Category> all = functionCategoryService.listByMap(q, "category");
        List<Category> out = new ArrayList<>();
        List<String> level = new ArrayList<>();
        level.add(code);
        // Example with A as parent of B and C, and B as parent of D, starting at A. Pass one adds
        // A and queues B and C. Pass two adds B and C and queues D. Pass three adds D, queues
        // nothing and ends the loop. The start code is included when it exists.
        while (!level.isEmpty()) {
            List<String> next = new ArrayList<>();
            for (Category c : all) {
                // out.contains relies on Category equality to skip a category already added.
                if (level.contains(c.getCategoryCode()) && !out.contains(c)) {
                    out.add(c);
                }
                // A child that is already on the current level is not queued again.
                if (c.getParentCode() != null && level.contains(c.getParentCode()) && !level.contains(c.getCategoryCode())) {
                    next.add(c.getCategoryCode());
                }
            }
            level = next;
        }
        if (leafOnly) {
            // Leaf mode drops every category that is some other category's parent: in the example
            // only C and D remain. A start code with no children stays as the single result.
            out.removeIf(c -> all.stream().anyMatch(o -> c.getCategoryCode().equals(o.getParentCode())));
        }
        return out;
    }

    @Override
    public RespBase searchLeafCodeByOrgCodeInMemory(ServiceSession session, JSONObject params) {
        // Both in-memory searches need the optional functionCategoryService and answer with
        // notSupported without it.
        if (functionCategoryService == null) {
            return notSupported("searchLeafCodeByOrgCodeInMemory");
        }
        if (StringUtils.isBlank(params.getString("orgCode"))) {
            return Code.CODE_64.getRespBase("参数不能为空", "orgCode");
        }
        List<String> codes = new ArrayList<>();
        // orgCode serves as the root code of the category walk, and only leaves are returned.
        for (Category c : subCategories(params.getString("erpCode"), params.getString("orgCode"), true)) {
            codes.add(c.getCategoryCode());
        }
        // The codes go back as a String array in walk order.
        return new RespBase(Code.SUCCESS, codes.toArray(new String[0]));
    }

    @Override
    public RespBase searchCategoryCodeInMemory(ServiceSession session, JSONObject params) {
        if (functionCategoryService == null) {
            return notSupported("searchCategoryCodeInMemory");
        }
        if (StringUtils.isBlank(params.getString("categoryCode"))) {
            return Code.CODE_64.getRespBase("参数不能为空", "categoryCode");
        }
        List<String> codes = new ArrayList<>();
        // Non-leaf mode returns the root together with all its descendants.
        for (Category c : subCategories(params.getString("erpCode"), params.getString("categoryCode"), false)) {
            codes.add(c.getCategoryCode());
        }
        return new RespBase(Code.SUCCESS, codes.toArray(new String[0]));
    }

    @Override
    public RespBase getDataByCode(ServiceSession session, JSONObject params) {
        return notSupported("getDataByCode");
    }

    @Override
    public RespBase chooseLogistic(ServiceSession session, ResqVo resqVo, JSONObject params) {
        return notSupported("chooseLogistic");
    }

    @Override
    public RespBase updateRealBillDate(ServiceSession session, ResqVo resqVo, JSONObject params) {
        return notSupported("updateRealBillDate");
    }

    /**
     * 营业单位下的门店(含自身)
     */
    @Override
    public List getSaleorg(JSONObject params) {
        // Without saleorgService an empty list is returned rather than an error.
        if (saleorgService == null) {
            return new ArrayList();
        }
        Map<String, Object> q = new HashMap<>();
        q.put("erpCode", params.getString("erpCode"));
        // orgCode narrows the query only when it is non-blank; otherwise every row for the erpCode
        // is listed.
        if (StringUtils.isNotBlank(params.getString("orgCode"))) {
            q.put("orgCode", params.getString("orgCode"));
        }
        return saleorgService.listByMap(q, "shop");
    }

    /**
     * 柜组(机构): erpCode、shopCode、orgCode 对应的营业单位名称
     */
    @Override
    public RespBase getOrgAddress(ServiceSession session, JSONObject params) {
        if (saleorgService == null) {
            return notSupported("getOrgAddress");
        }
        if (StringUtils.isBlank(params.getString("orgCode"))) {
            return Code.CODE_64.getRespBase("参数不能为空", "orgCode");
        }
        Map<String, Object> q = new HashMap<>();
        q.put("erpCode", params.getString("erpCode"));
        q.put("shopCode", params.getString("shopCode"));
        q.put("orgCode", params.getString("orgCode"));
        // Only the first match's orgName goes into the response.
        List<SaleorgModel> list = saleorgService.listByMap(q, "shop");
        if (list.isEmpty()) {
            return Code.CODE_70013.getRespBase("柜组[" + params.getString("orgCode") + "]不存在");
        }
        JSONObject out = new JSONObject();
        out.put("orgName", list.get(0).getOrgName());
        return new RespBase(Code.SUCCESS, out);
    }

    /**
     * 柜组销售报表: 订单中心查询
     */
    @Override
    public RespBase searchCabinetGroupSaleReport(ServiceSession session, ResqVo resqVo, JSONObject params) {
        // Posts the request JSON to the order remote service under the
        // SEARCHCABINETGROUPSALEREPORT method name, and converts the answer through toRespBase.
        return toRespBase(httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, SEARCHCABINETGROUPSALEREPORT, session,
                params.toJSONString(), JSONObject.class, "订单中心", "柜组报表查询"));
    }

    @Override
    public RespBase uploadEj(ServiceSession session, JSONObject params, File file) {
        return notSupported("uploadEj");
    }

    @Override
    public RespBase uploadLocalEj(ServiceSession session, JSONObject params) {
        return notSupported("uploadLocalEj");
    }
}
