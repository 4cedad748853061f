/*
 * Maintains cashier records, keyed by gh and erpCode: it checks whether a gh is in range and
 * changes its password. changePassword runs the steps in order. It checks that the required fields
 * are present, then checkPasswd compares the three password fields and looks up the user, first
 * without and then with the MD5 of the old password. Offline mode is refused only after that, and
 * changePassword2 finally writes the new MD5 hash. Every database step first switches
 * MultipleDataSource to the source for "operuser".
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.OperUserExpService;
import com.calnotor.business.mapper.base.OperUserModelMapper;
import com.calnotor.business.microBase.ParamValidateUtil;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.OperUserModel;
import com.calnotor.business.util.MD5Util;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 操作员(收银员) 工号范围与密码维护
 */
public class OperUserExpServiceImpl extends FunctionBaseServiceImpl<OperUserModelMapper, OperUserModel> implements OperUserExpService {
    private static final Logger log = LoggerFactory.getLogger(OperUserExpServiceImpl.class);

    @Autowired
    private DbTools dbTools;

    @Value("${localcache.enabled}")
    protected Boolean localcache;

    /**
     * 工号查询是否带门店(序列)范围, 客户化可关闭
     */
    public boolean isSerialFlag() {
        return true;
    }

    // 工号在门店(shopCode)的操作范围内
    @Override
    public boolean getOperRange(ServiceSession session, JSONObject paramJson) {
        // True only when the lookup returns at least one row; a null or empty result both give
        // false.
        List<Map> list = getOperRangeByGH(paramJson);
        return list != null && !list.isEmpty();
    }

    @Override
    public List<Map> getOperRangeByGH(JSONObject obj) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("operuser"));
        // Only gh, erpCode and, when enabled, shopCode are copied, so other fields of the request
        // never reach the mapper.
        JSONObject param = new JSONObject();
        param.put("gh", obj.getString("gh"));
        param.put("erpCode", obj.getString("erpCode"));
        if (isSerialFlag()) {
            param.put("shopCode", obj.getString("shopCode"));
        }
        return baseMapper.getOperRangeByGH(param);
    }

    @Override
    public List<Map> getOperRangeByGhPwd(JSONObject obj) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("operuser"));
        JSONObject param = new JSONObject();
        param.put("gh", obj.getString("gh"));
        param.put("erpCode", obj.getString("erpCode"));
        // Hashes oldPassword when present and otherwise passwd, so both a change request and a
        // plain login-style request can use this lookup.
        param.put("passwd", MD5Util.MD5(obj.getString("oldPassword") != null ? obj.getString("oldPassword") : obj.getString("passwd")));
        if (isSerialFlag()) {
            param.put("shopCode", obj.getString("shopCode"));
        }
        // Calls the same mapper query as getOperRangeByGH, now with the hashed passwd added to the
        // parameters.
        return baseMapper.getOperRangeByGH(param);
    }

    //校验新旧密码是否一致, 旧密码是否正确
    @Override
    public RespBase checkPasswd(ServiceSession session, JSONObject paramsObject) {
        // Objects.equals treats two nulls as equal. The second test compares old with confirm,
        // which at that point equals new. For example old = new = confirm = "a" gives 70024.
        if (!Objects.equals(paramsObject.getString("newPassword"), paramsObject.getString("confirmPassword"))) {
            return Code.CODE_70023.getRespBase();
        } else if (Objects.equals(paramsObject.getString("oldPassword"), paramsObject.getString("confirmPassword"))) {
            return Code.CODE_70024.getRespBase();
        }
        // The user is looked up before the password, so an unknown gh (70025) is told apart from a
        // wrong old password (70026).
        List<Map> list = getOperRangeByGH(paramsObject);
        if (list == null || list.isEmpty()) {
            return Code.CODE_70025.getRespBase();
        }
        List<Map> pwd = getOperRangeByGhPwd(paramsObject);
        if (pwd == null || pwd.isEmpty()) {
            return Code.CODE_70026.getRespBase();
        }
        return new RespBase(Code.SUCCESS);
    }

    @Override
    public RespBase changePassword(ServiceSession session, JSONObject paramsObject) {
        log.info("changePassword   gh=" + paramsObject.getString("gh") + " erpCode=" + paramsObject.getString("erpCode")
                + " shopCode=" + paramsObject.getString("shopCode"));
        ServiceResponse checkReponse = ParamValidateUtil.checkParam(session, paramsObject, new String[]{"gh", "oldPassword", "newPassword", "confirmPassword", "erpCode", "shopCode"});
        // ParamValidateUtil returns "0" when all six named fields are present; anything else
        // becomes 70022.
        if (!Objects.equals("0", checkReponse.getReturncode())) {
            return Code.CODE_70022.getRespBase();
        }
        RespBase checkPasswdResponse = checkPasswd(session, paramsObject);
        if (checkPasswdResponse.getRetflag() != 0) {
            return checkPasswdResponse;
        }
        // Offline mode is checked after the password checks, so a wrong password is still reported
        // when offline.
        if (localcache) {
            return Code.CODE_70037.getRespBase("脱机不允许修改密码");
        }
        try {
            // Any exception from the update comes back as 70027 carrying the exception message.
            return changePassword2(session, paramsObject);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Code.CODE_70027.getRespBase(e.getMessage());
        }
    }

    @Override
    public RespBase changePassword2(ServiceSession session, JSONObject paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("operuser"));
        JSONObject updateObjects = new JSONObject();
        // One timestamp is used for both pwddate and updateDate, so the two always match.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        updateObjects.put("gh", paramsObject.get("gh"));
        updateObjects.put("passwd", MD5Util.MD5(paramsObject.getString("newPassword")));
        updateObjects.put("pwddate", now);
        updateObjects.put("updateDate", now);
        updateObjects.put("erpCode", paramsObject.get("erpCode"));
        // The update is keyed by gh and erpCode only. No row updated gives 70027.
        if (baseMapper.updateUserNameAndPasswd(updateObjects) <= 0) {
            return Code.CODE_70027.getRespBase("pos修改密码失败");
        }
        return new RespBase(Code.SUCCESS);
    }
}
