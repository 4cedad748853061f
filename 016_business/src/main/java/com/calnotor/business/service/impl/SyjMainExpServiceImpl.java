/*
 * Updates the syjmain row of one cash register, identified by erpCode, mkt and syjh, and reads its
 * clear time. The updates cover shift changes, business and basic settings, sign-outs, closing and
 * unlocking. Every write goes through updateSyjmain, which validates the three terminal keys,
 * appends them after the caller's SET values and reports failure when no row matched. Callers
 * build a SET fragment with placeholders and an argument list in the same order. Timestamps come
 * from now() at the moment of each call.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ParamValidateUtil;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.SyjLoginOutModel;
import com.calnotor.business.model.UpdateSyjMode;
import com.calnotor.business.service.SyjMainExpService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * SYJMAIN 收银机状态维护(班次、业务设置、基本设置、签退、关机、解锁)
 */
public class SyjMainExpServiceImpl implements SyjMainExpService {
    private static final Logger log = LoggerFactory.getLogger(SyjMainExpServiceImpl.class);

    /**
     * These are the keys updateSyjmain validates and binds, in this order, to the WHERE clause.
     */
    private static final String[] TERMINAL = {"erpCode", "mkt", "syjh"};

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * A new formatter is made on every call, which avoids sharing a SimpleDateFormat; that class
     * is not thread-safe.
     */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // 按 erpCode/mkt/syjh 更新收银机, 无此收银机返回失败
    private ServiceResponse updateSyjmain(ServiceSession session, JSONObject params, String sets, List<Object> args) {
        // Validation runs before args is touched, so a rejected request leaves the caller's list
        // unchanged.
        ServiceResponse check = ParamValidateUtil.checkParam(session, params, TERMINAL);
        if (!ServiceResponse.SUCCESS.equals(check.getReturncode())) {
            return check;
        }
        // The WHERE values are appended after the caller's SET values to match the placeholder
        // order in the SQL. So sets must hold only column names and ? placeholders, with every
        // value carried in args.
        args.add(params.getString("erpCode"));
        args.add(params.getString("mkt"));
        args.add(params.getString("syjh"));
        int n = jdbcTemplate.update("UPDATE syjmain SET " + sets + " WHERE erpCode = ? AND mkt = ? AND syjh = ?", args.toArray());
        // Zero updated rows means the terminal is unknown. The failure message names the syjh, and
        // syjClose and posUnlock pass it on.
        if (n <= 0) {
            return ServiceResponse.buildFailure(session, "10000", "收银机[" + params.getString("syjh") + "]不存在");
        }
        // On success the data is the number of updated rows.
        return ServiceResponse.buildSuccess(n);
    }

    @Override
    public String getClearTime(ServiceSession session, String hissale, String branch, String poscode) {
        // hissale, branch and poscode are matched against erpCode, mkt and syjh, in that order.
        List<Map<String, Object>> list = jdbcTemplate.queryForList(
                "SELECT syjcleartime FROM syjmain WHERE erpCode = ? AND mkt = ? AND syjh = ?", hissale, branch, poscode);
        // A missing row and a NULL clear time both give an empty string.
        if (list.isEmpty() || list.get(0).get("syjcleartime") == null) {
            return "";
        }
        Object t = list.get(0).get("syjcleartime");
        // A Date, including a SQL Timestamp, is formatted to the second. Any other type falls back
        // to toString, with the ISO T separator turned into a space.
        return t instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) t) : t.toString().replace('T', ' ');
    }

    /**
     * 营业日(账务日期): 05:00 及以后为当天, 之前为前一天, yyyy-MM-dd
     */
    @Override
    public String getOutLineTime() throws Exception {
        Calendar calendar = Calendar.getInstance();
        // Zero-padded HH:mm:ss strings compare correctly as text. 04:59:59 sorts before 05:00:00,
        // so the business date moves back one day, while 05:00:00 keeps the current day.
        // Calendar.add handles month and year rollover.
        if (new SimpleDateFormat("HH:mm:ss").format(calendar.getTime()).compareTo("05:00:00") < 0) {
            calendar.add(Calendar.DATE, -1);
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * 班次修改: 记录当前收银员及班次时间
     */
    @Override
    public ServiceResponse doUpdates(ServiceSession session, JSONObject params) throws Exception {
        List<Object> args = new ArrayList<>();
        // A missing syjcursyyh binds as NULL and clears the current cashier.
        args.add(params.getString("syjcursyyh"));
        args.add(now());
        return updateSyjmain(session, params, "syjcursyyh = ?, syjcurtime = ?", args);
    }

    /**
     * 业务设置: 发票/付款/预付金额与状态
     */
    @Override
    public ServiceResponse update(ServiceSession session, JSONObject params) throws Exception {
        UpdateSyjMode mode = params.toJavaObject(UpdateSyjMode.class);
        StringBuilder sets = new StringBuilder("updateDate = ?");
        List<Object> args = new ArrayList<>();
        args.add(now());
        // These are column/value pairs, and only non-null values are written, so fields absent
        // from the request keep their stored values. Example: a request with only syjcurstatus
        // gives "updateDate = ?, syjcurstatus = ?" with args [now, status], and updateSyjmain then
        // appends the three terminal keys.
        Object[][] cols = {{"syjcurinvje", mode.getSyjcurinvje()}, {"syjcurinvbs", mode.getSyjcurinvbs()},
                {"syjcurcashje", mode.getSyjcurcashje()}, {"syjcurnum", mode.getSyjcurnum()},
                {"syjcurpreje", mode.getSyjcurpreje()}, {"syjcurstatus", mode.getSyjcurstatus()},
                {"applicence", mode.getApplicence()}, {"syjcursyyh", mode.getSyjcursyyh()}};
        for (Object[] c : cols) {
            if (c[1] != null) {
                sets.append(", ").append(c[0]).append(" = ?");
                args.add(c[1]);
            }
        }
        // startTime is stored in syjopentime, not in a column of its own name.
        if (mode.getStartTime() != null) {
            sets.append(", syjopentime = ?");
            args.add(mode.getStartTime());
        }
        return updateSyjmain(session, params, sets.toString(), args);
    }

    /**
     * 基本设置: 收银员与状态
     */
    @Override
    public ServiceResponse doUpdate(ServiceSession session, JSONObject params) throws Exception {
        List<Object> args = new ArrayList<>();
        // Unlike update, both values are always written, so a missing field sets its column to
        // NULL.
        args.add(params.getString("syjcursyyh"));
        args.add(params.getString("syjcurstatus"));
        args.add(now());
        return updateSyjmain(session, params, "syjcursyyh = ?, syjcurstatus = ?, syjcurtime = ?", args);
    }

    /**
     * 普通收银员签退: 清空当前收银员
     */
    @Override
    public ServiceResponse syyLoginOut(ServiceSession session, JSONObject params) {
        List<Object> args = new ArrayList<>();
        args.add(now());
        return updateSyjmain(session, params, "syjcursyyh = NULL, syjcurtime = ?", args);
    }

    /**
     * 收银员签退(开关机报文): empLoginType T 开机, P 关机
     */
    @Override
    public ServiceResponse smyLoginOut(ServiceSession session, JSONObject params) {
        SyjLoginOutModel model = params.toJavaObject(SyjLoginOutModel.class);
        List<Object> args = new ArrayList<>();
        // Only T sets the cashier and the open time. P, any other type or a missing type clears
        // the cashier, the same as syyLoginOut.
        if ("T".equals(model.getEmpLoginType())) {
            args.add(params.getString("syjcursyyh"));
            args.add(now());
            return updateSyjmain(session, params, "syjcursyyh = ?, syjopentime = ?", args);
        }
        args.add(now());
        return updateSyjmain(session, params, "syjcursyyh = NULL, syjcurtime = ?", args);
    }

    /**
     * 关前台: 记录清机时间
     */
    @Override
    public RespBase syjClose(ServiceSession session, JSONObject params) {
        List<Object> args = new ArrayList<>();
        args.add(now());
        args.add(now());
        ServiceResponse resp = updateSyjmain(session, params, "syjcursyyh = NULL, syjcleartime = ?, syjcurtime = ?", args);
        // Any failure, whether invalid terminal keys or an unknown terminal, is reported as
        // CODE_70013 carrying the failure data, such as the message naming the unknown syjh.
        if (!ServiceResponse.SUCCESS.equals(resp.getReturncode())) {
            return Code.CODE_70013.getRespBase(resp.getData());
        }
        return new RespBase(Code.SUCCESS);
    }

    /**
     * 解锁: 收银机状态置回
     */
    @Override
    public RespBase posUnlock(ServiceSession session, JSONObject params) {
        // The unlocking operator is checked here because updateSyjmain validates only the terminal
        // keys.
        if (StringUtils.isBlank(params.getString("syjcursyyh"))) {
            return Code.CODE_70013.getRespBase("解锁工号不能为空");
        }
        List<Object> args = new ArrayList<>();
        args.add(params.getString("syjcursyyh"));
        args.add(now());
        ServiceResponse resp = updateSyjmain(session, params, "syjcursyyh = ?, syjcurtime = ?", args);
        if (!ServiceResponse.SUCCESS.equals(resp.getReturncode())) {
            return Code.CODE_70013.getRespBase(resp.getData());
        }
        return new RespBase(Code.SUCCESS);
    }
}
