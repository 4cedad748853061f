/*
 * Changes an operator's password both in the local operuser table and in an external CRM reached
 * with doSkpPost. changePassword validates the required parameters and calls checkPasswd, which
 * compares the new, confirm and old values and checks the old password against the database. It
 * then refuses the change when working offline, selects the data source, and hands off to
 * changePassword2. changePassword2 writes the new MD5 password inside a manual transaction, logs
 * into the CRM with the old password to get a token, and asks the CRM to change the password. The
 * local update is rolled back on any failure. Both checkPasswd and changePassword2 read the
 * terminal's configuration from Redis under CACHEID + shopCode + terminalNo.
 */
package com.calnotor.business.dao.skp.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.OperUserExpService;
import com.calnotor.business.dao.impl.OperUserExpServiceImpl;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.request.SkpResqVo;
import com.calnotor.business.javaPos.struct.response.SkpRespVo;
import com.calnotor.business.mapper.base.OperUserModelMapper;
import com.calnotor.business.model.OperUserModel;
import com.calnotor.business.util.ChangyiEncrypt;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.MD5Util;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.microBase.ParamValidateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class OperUserExpServiceImpl_SKP extends OperUserExpServiceImpl implements OperUserExpService {
    private static final Logger log = LoggerFactory.getLogger(OperUserExpServiceImpl_SKP.class);

    @Autowired
    private DbTools dbTools;

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    public HttpUtils httpUtils;

    /**
     * Transactions are manual: changePassword2 opens one with transactionDefinition through this
     * manager, and it must end that transaction itself with commit or rollback on each return
     * path.
     */
    @Resource
    DataSourceTransactionManager dataSourceTransactionManager;
    @Resource
    TransactionDefinition transactionDefinition;

    /**
     * The steps run in a fixed order: parameter check, password checks, offline refusal, data
     * source selection, then the update. A bad request therefore fails before any routing or
     * write. Any exception from the routing or from changePassword2 becomes CODE_70027 carrying
     * the exception message.
     */
    @Override
    public RespBase changePassword(ServiceSession session, JSONObject paramsObject) {
        // passwords are not logged
        log.info("changePassword   gh=" + paramsObject.getString("gh") + " erpCode=" + paramsObject.getString("erpCode")
                + " shopCode=" + paramsObject.getString("shopCode"));
        ServiceResponse checkReponse;
        checkReponse = ParamValidateUtil.checkParam(session, paramsObject, new String[]{"gh", "oldPassword", "newPassword", "confirmPassword", "erpCode", "shopCode"});
        log.info("changePassword  校验参数 " + JSONObject.toJSONString(checkReponse));
        // checkParam reports success as return code "0". Any other code becomes the generic
        // CODE_70022, and the validator's details only reach the log.
        if (!Objects.equals("0", checkReponse.getReturncode())) {
            return Code.CODE_70022.getRespBase();
        }
        //校验
        RespBase checkPasswdResponse = checkPasswd(session, paramsObject);
        log.info("changePassword  校验密码 " + JSONObject.toJSONString(checkPasswdResponse));
        if (!Objects.equals("0", String.valueOf(checkPasswdResponse.getRetflag()))) {
            return checkPasswdResponse;
        }
        // When the inherited localcache flag is set, the change is refused with CODE_70037 after
        // validation, so no data source is selected.
        if (localcache) {
            return Code.CODE_70037.getRespBase("脱机不允许修改密码");
        }
        try {
            // With GlobalInfo.centrally set to "Y" and a shopCode present, the operuser data
            // source is chosen per shop; otherwise the default operuser source is used.
            if ("Y".equals(GlobalInfo.centrally) && paramsObject.getString("shopCode") != null) {
                MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("operuser", paramsObject.getString("shopCode")));
            } else {
                MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("operuser"));
            }
            RespBase sr = changePassword2(session, paramsObject);
            log.info("changePassword  修改密码 " + JSONObject.toJSONString(sr));
            return sr;
        } catch (Exception e) {
            return Code.CODE_70027.getRespBase(e.getMessage());
        }
    }

    /**
     * Expects the data source already set by changePassword. The local row is updated first,
     * inside the open transaction. It becomes permanent only at the commit, which is reached after
     * both CRM calls return retCode "0".
     */
    @Override
    public RespBase changePassword2(ServiceSession session, JSONObject paramsObject) {
        log.info("updatePwdByGh===");
        JSONObject updateObjects = new JSONObject();
        updateObjects.put("gh", paramsObject.get("gh"));
        // The local column stores the MD5 of the new password, and pwddate and updateDate get the
        // current time formatted as yyyy-MM-dd HH:mm:ss.
        updateObjects.put("passwd", MD5Util.MD5(paramsObject.getString("newPassword")));
        updateObjects.put("pwddate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        updateObjects.put("updateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        updateObjects.put("erpCode", paramsObject.get("erpCode"));

        TransactionStatus transactionStatus = null;
        // hydz from syjmain and the CYKEY system parameter are passed to each doSkpPost call.
        // These reads happen before the transaction opens, so an exception here leaves nothing to
        // roll back and goes straight to the caller.
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");

        String token = "";
        try {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            ((OperUserModelMapper) baseMapper).updateUserNameAndPasswd(updateObjects);
            log.info("updateUserNameAndPasswd");

            JSONObject j = new JSONObject();
            j.put("loginName", paramsObject.getString("gh"));
            // The login sends the old password, and the Token it returns authorises the following
            // change request.
            j.put("loginPwd", paramsObject.getString("oldPassword"));
            SkpResqVo req = new SkpResqVo(j);

            ServiceResponse resp = httpUtils.doSkpPost(cykey, hydz, "BFPLAT.BFLIB.USERINFO.LOGIN", session, JSON.toJSONString(req), SkpRespVo.class, "Skp", "登陆");
            // A transport failure (return code not SUCCESS) and a CRM rejection (retCode not "0")
            // both roll back the local update, but they return different messages.
            if (!ServiceResponse.SUCCESS.equals(resp.getReturncode())) {
                dataSourceTransactionManager.rollback(transactionStatus);
                return Code.CODE_70027.getRespBase("CRM连接异常");
            }
            SkpRespVo res = (SkpRespVo) resp.getData();
            if (!"0".equals(res.getRetCode())) {
                dataSourceTransactionManager.rollback(transactionStatus);
                return Code.CODE_70027.getRespBase("登录失败：" + res.getRetMsg());
            }
            JSONObject data = res.getData();
            token = data.getString("Token");

            JSONObject j1 = new JSONObject();
            j1.put("oldPwd", paramsObject.getString("oldPassword"));
            j1.put("newPwd", paramsObject.getString("newPassword"));// 新密码
            req = new SkpResqVo(j1);
            req.setToken(token);
            resp = httpUtils.doSkpPost(cykey, hydz, "BFPLAT.BFLIB.USERINFO.PWD.CHANGE", session, JSON.toJSONString(req), SkpRespVo.class, "Skp", "修改密码");
            if (!ServiceResponse.SUCCESS.equals(resp.getReturncode())) {
                dataSourceTransactionManager.rollback(transactionStatus);
                return Code.CODE_70027.getRespBase("CRM连接异常");
            }
            SkpRespVo res1 = (SkpRespVo) resp.getData();
            if (!"0".equals(res1.getRetCode())) {
                dataSourceTransactionManager.rollback(transactionStatus);
                return Code.CODE_70027.getRespBase("CRM修改密码失败：" + res1.getRetMsg());
            }
        } catch (Exception e) {
            // Any exception, such as from the mapper update or from casting the response data,
            // rolls back and returns a fixed message; the exception text is not passed on.
            dataSourceTransactionManager.rollback(transactionStatus);
            return Code.CODE_70027.getRespBase("pos修改密码异常");
        }
        dataSourceTransactionManager.commit(transactionStatus);
        return new RespBase(Code.SUCCESS);
    }

    //校验新旧密码是否一致
    @Override
    public RespBase checkPasswd(ServiceSession session, JSONObject paramsObject) {
        // Returns CODE_70023 when the new and confirm values differ. The next test compares old
        // with confirm, which at that point equals new, so reusing the old password gives
        // CODE_70024.
        if (!Objects.equals(paramsObject.getString("newPassword"), paramsObject.getString("confirmPassword"))) {
            return Code.CODE_70023.getRespBase();
        } else if (Objects.equals(paramsObject.getString("oldPassword"), paramsObject.getString("confirmPassword"))) {
            return Code.CODE_70024.getRespBase();
        }
        //处理旧密码是否正确
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        // ISBFPASS "Y" selects the padded EncryptStr2 encoding of the old password, upper-cased.
        // Any other value, including a missing parameter, uses MD5.
        String isbfpass = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "ISBFPASS");
        String password = paramsObject.getString("oldPassword");
        if ("Y".equals(isbfpass)) {
            // The do-while pads with spaces to at least 12 characters and always appends at least
            // one. For example, "abc" becomes "abc" plus 9 spaces, and a 12-character password
            // becomes 13 characters.
            do {
                password = password + ' ';
            }
            while (password.length() < 12);
            password = ChangyiEncrypt.EncryptStr2(password).toUpperCase();
        } else {
            password = MD5Util.MD5(password);
        }
        List<OperUserModel> operusers = new ArrayList<>();
        // getOperRangeByGhPwd must return rows, or the check fails with CODE_70025. Only then is
        // operuser queried for gh, erpCode and the encoded password, and no match gives
        // CODE_70026.
        List<Map> list = getOperRangeByGhPwd(paramsObject);
        if (list != null && list.size() > 0) {
            JSONObject ob = new JSONObject();
            ob.put("gh", paramsObject.getString("gh"));
            ob.put("erpCode", paramsObject.get("erpCode"));
            ob.put("passwd", password);
            operusers = listByMap(ob, "operuser");
            if (Objects.isNull(operusers) || operusers.isEmpty()) {
                return Code.CODE_70026.getRespBase();
            }
            return new RespBase(Code.SUCCESS);
        }
        return Code.CODE_70025.getRespBase();
    }
}
