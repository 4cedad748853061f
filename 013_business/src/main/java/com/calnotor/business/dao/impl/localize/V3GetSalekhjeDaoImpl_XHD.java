/*
 * Runs stored procedures against the data source selected by the v3CrmDataSource key. getSalekhje
 * makes one procedure call through JdbcTemplate and maps its outputs into a V3GetSalekhjeResp.
 * sendSaleDataCRMResp uploads a sale as a head, its goods rows, its payment rows and a closing
 * call, all inside one manual transaction. Configuration properties supply the call texts and
 * their In/Out descriptions, and DbTools binds JSON into the statements and reads the outputs back
 * into a HashMap. Each method sets the MultipleDataSource key first and clears it at the end.
 */
package com.calnotor.business.dao.impl.localize;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.V3GetSalekhjeDao;
import com.calnotor.business.javaPos.struct.response.V3GetSalekhjeResp;
import com.calnotor.business.javaPos.struct.response.V3SendSaleDataCRMResp;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The class has no component annotation, so the XHD configuration creates it as a bean, and Spring
 * then injects the fields below.
 */
public class V3GetSalekhjeDaoImpl_XHD implements V3GetSalekhjeDao {

    private static final Logger log = LoggerFactory.getLogger(V3GetSalekhjeDaoImpl_XHD.class);

    /**
     * The Qualifier picks the bean named jdbcTemplate. sendSaleDataCRMResp also takes connections
     * straight from its DataSource.
     */
    @Autowired
    @Qualifier("jdbcTemplate")
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DbTools dbTools;

    /**
     * Each property defaults to an empty string. For each procedure, the plain property is the
     * call text given to prepareCall, and its In and Out properties go to DbTools with it to bind
     * and read parameters.
     */
    @Value("${v3_java_getsalekhje:}")
    private String java_getsalekhje;

    @Value("${v3_java_getsalekhjeIn:}")
    private String java_getsalekhjeIn;

    @Value("${v3_java_getsalekhjeOut:}")
    private String java_getsalekhjeOut;

    /**
     * The four sendsale* call texts are joined with # and split again in sendSaleDataCRMResp, in
     * the stage order head, goods, payment, ok.
     */
    @Value("${v3_java_sendsaleheadcrm:}")
    private String java_sendsaleheadcrm;

    @Value("${v3_java_sendsaleheadcrmIn:}")
    private String java_sendsaleheadcrmIn;

    @Value("${v3_java_sendsaleheadcrmOut:}")
    private String java_sendsaleheadcrmOut;

    @Value("${v3_java_sendsalegoodscrm:}")
    private String java_sendsalegoodscrm;

    @Value("${v3_java_sendsalegoodscrmIn:}")
    private String java_sendsalegoodscrmIn;

    @Value("${v3_java_sendsalegoodscrmOut:}")
    private String java_sendsalegoodscrmOut;

    @Value("${v3_java_sendsalepaycrm:}")
    private String java_sendsalepaycrm;

    @Value("${v3_java_sendsalepaycrmIn:}")
    private String java_sendsalepaycrmIn;

    @Value("${v3_java_sendsalepaycrmOut:}")
    private String java_sendsalepaycrmOut;

    @Value("${v3_java_sendsaleokcrm:}")
    private String java_sendsaleokcrm;

    @Value("${v3_java_sendsaleokcrmIn:}")
    private String java_sendsaleokcrmIn;

    @Value("${v3_java_sendsaleokcrmOut:}")
    private String java_sendsaleokcrmOut;

    /**
     * Passed unchanged as the last argument of every DbTools bind and read call.
     */
    private String dataCharacter = "GBK#GBK";

    String dataSource = "v3CrmDataSource";




    /**
     * Sends the whole request JSON to the getsalekhje procedure and converts the outputs into the
     * response. flowNo is read only for logging, and it stays empty when the key is absent.
     */
    @Override
    public com.calnotor.business.javaPos.struct.response.V3GetSalekhjeResp getSalekhje(JSONObject jsonGetSaleKhje) {
        //设置数据源
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(dataSource));

        log.info("getSalekhje dataSource："+ dataSource);

        final String json = jsonGetSaleKhje.toString();

        String flowno = "";

        if (jsonGetSaleKhje.containsKey("flowNo"))
            flowno = jsonGetSaleKhje.getString("flowNo");

        log.info("getSalekhje[" + flowno + "]In：" + json);
        //调用存储过程：
        HashMap ropValue = (HashMap) jdbcTemplate.execute(new CallableStatementCreator() {
            @Override
            public CallableStatement createCallableStatement(Connection con) {
                try {
                    String storedProc = java_getsalekhje;
                    CallableStatement cs = con.prepareCall(storedProc);

                    //将业务参数按照存储过程中约定的参数赋值
                    return dbTools.paseCallableStatementReq(cs, json, java_getsalekhjeIn, java_getsalekhjeOut, dataCharacter);
                }
                catch (Exception e) {

                    // A bind failure is only logged, after which the creator returns null to
                    // JdbcTemplate.
                    e.printStackTrace();
                    log.info("执行存储过程异常：" + e);

                }
                return null;
            }
        }, new CallableStatementCallback() {
            // The statement is closed in finally once the outputs have been read. Any exception
            // from execute or from reading the outputs is logged and gives a null result.
            public Object doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException {
                try {
                    cs.execute();
                    return dbTools.paseCallableStatementRop(cs, java_getsalekhjeIn, java_getsalekhjeOut, dataCharacter);
                }catch (Exception e) {
                    e.printStackTrace();
                    log.info("执行存储过程异常2：" + e);
                }finally {
                    if(null != cs) {
                        cs.close();
                    }
                }

                return null;
            }
        });
        log.info("getSalekhje[" + flowno + "]Out:" + ropValue);
        com.calnotor.business.javaPos.struct.response.V3GetSalekhjeResp vipProOut = new com.calnotor.business.javaPos.struct.response.V3GetSalekhjeResp();
        try {
            // Fills the response from the output map, using the field list in
            // V3GetSalekhjeResp.ref. If the conversion throws, recode is set to 1 and the other
            // fields stay as constructed.
            dbTools.ConvertToObjectNoTranscoding(vipProOut, ropValue,com.calnotor.business.javaPos.struct.response.V3GetSalekhjeResp.ref);

        } catch (Exception e) {
            vipProOut.setRecode(1);
            log.info("Return convert to Bean error:" + e.toString());
        }
        // Undoes the setDataSourceKey call made at the start of the method.
        MultipleDataSource.clearDataSource();

        return vipProOut;
    }

    /**
     * Uploads one sale as one transaction. The head procedure returns a bill number in rseq, and
     * that number is added to every goods row and payment row and passed to the closing ok
     * procedure. A recode other than 0 rolls back all the work so far and returns that code and
     * message. On success the transaction is committed and the method returns the ok call's
     * recode, remsg, memo and value.
     */
    @Override
    public V3SendSaleDataCRMResp sendSaleDataCRMResp(String json,String flowNo) {
        com.calnotor.business.javaPos.struct.response.V3SendSaleDataCRMResp v3SendSaleDataCRMResp = new V3SendSaleDataCRMResp();
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(dataSource));

        log.info("saleDataCRM_dataSource：" + dataSource);
        log.info("saleDataCRM_process["+ flowNo+"]In："+ json);

        Connection connection = null;
        CallableStatement cs = null;
        // Reads a salehead object and the salegoods and salepayment arrays, each taken as a string
        // and parsed again.
        JSONObject jsons = JSONObject.parseObject(json);
        try{
            // Takes a raw connection rather than going through JdbcTemplate, so commit and
            // rollback are handled here.
            DataSource dataSource = this.jdbcTemplate.getDataSource();

            connection = dataSource.getConnection();
            //设定执行语句不自动提交，以配合事务功能
            connection.setAutoCommit(false);

            //开始提交上传
            String sql = java_sendsaleheadcrm + "#" + java_sendsalegoodscrm+ "#" + java_sendsalepaycrm+ "#" + java_sendsaleokcrm;
            // Example: call texts H, G, P and K join into H#G#P#K, which splits into four entries,
            // so i runs from 0 to 3.
            String[] sqls = sql.split("#");
            String billno = null;
            for (int i= 0 ;i < sqls.length ;i ++){
                String inValue = null;
                String outValue = null;
                // Stage 0 sends the head, and its rseq output becomes billno for the later stages.
                if (i == 0){
                    JSONObject saleHead =JSONObject.parseObject(jsons.getString("salehead"));

                    cs = connection.prepareCall(sqls[i]);
                    cs = dbTools.paseCallableStatementRes(cs,saleHead.toJSONString(),java_sendsaleheadcrmIn,java_sendsaleheadcrmOut,dataCharacter);
                    //获取存储过程的返回结果
                    cs.executeUpdate();
                    HashMap map = dbTools.paseCallableStatementRop(cs,java_sendsaleheadcrmIn,java_sendsaleheadcrmOut,dataCharacter);
                    // recode is compared through toString, so it matches whether it comes back as
                    // text or as a number. For example, recode 5 rolls back and returns 5 with its
                    // remsg. A missing recode throws, and the catch handles it.
                    if (!"0".equals(map.get("recode").toString())){
                        connection.rollback();
                        v3SendSaleDataCRMResp.setRecode(Integer.parseInt(map.get("recode").toString()));
                        v3SendSaleDataCRMResp.setRemsg(map.get("remsg").toString());
                        return v3SendSaleDataCRMResp;
                    }
                    billno = map.get("rseq")+"";
                }
                // Stage 1 calls the goods procedure once per salegoods element. An empty array
                // makes no calls, and the first failing row rolls back the head and the rows
                // already sent.
                if (i == 1){
                    String salegoods = jsons.getString("salegoods");
                    JSONArray jsonArray = JSONArray.parseArray(salegoods);
                    //Json转化成JsonArray,遍历JsonArray

                    for (int j=0;j<jsonArray.size();j++){
                        JSONObject goods = (JSONObject) jsonArray.get(j);
                        goods.put("rseq",billno);
                        cs = connection.prepareCall(sqls[i]);

                        cs = dbTools.paseCallableStatementRes(cs,goods.toString(),java_sendsalegoodscrmIn,java_sendsalegoodscrmOut,dataCharacter);
                        cs.executeUpdate();
                        HashMap map = dbTools.paseCallableStatementRop(cs,java_sendsalegoodscrmIn,java_sendsalegoodscrmOut,dataCharacter);
                        log.info("saleDataCRM_process["+ flowNo+"]Out："+"billno:"+billno+",recode:"+map.get("recode")+",remsg:"+map.get("remsg"));

                        if (!"0".equals(map.get("recode").toString())){
                            connection.rollback();
                            v3SendSaleDataCRMResp.setRecode(Integer.parseInt(map.get("recode").toString()));
                            v3SendSaleDataCRMResp.setRemsg(map.get("remsg").toString());
                            return v3SendSaleDataCRMResp;
                        }
                    }
                }
                // Stage 2 repeats the per-row pattern for salepayment, using the payment procedure
                // and its own In/Out properties.
                if (i == 2){
                    String salepayment = jsons.getString("salepayment");
                    JSONArray jsonArray = JSONArray.parseArray(salepayment);
                    for (int j=0;j<jsonArray.size();j++){
                        JSONObject payment = (JSONObject) jsonArray.get(j);
                        payment.put("rseq",billno);
                        cs = connection.prepareCall(sqls[i]);
                        cs = dbTools.paseCallableStatementRes(cs,payment.toString(),java_sendsalepaycrmIn,java_sendsalepaycrmOut,dataCharacter);

                        cs.executeUpdate();
                        HashMap map = dbTools.paseCallableStatementRop(cs,java_sendsalepaycrmIn,java_sendsalepaycrmOut,dataCharacter);

                        if (!"0".equals(map.get("recode").toString())){
                            connection.rollback();
                            v3SendSaleDataCRMResp.setRecode(Integer.parseInt(map.get("recode").toString()));
                            v3SendSaleDataCRMResp.setRemsg(map.get("remsg").toString());
                            return v3SendSaleDataCRMResp;
                        }
                    }
                }
                // The test uses the split length rather than 3, so the closing call runs on the
                // last entry. It receives only the bill number.
                if (i == sqls.length -1){
                    JSONObject saleokj = new JSONObject();
                    saleokj.put("rseq",billno);
                    cs = connection.prepareCall(sqls[i]);
                    cs = dbTools.paseCallableStatementRes(cs,saleokj.toJSONString(),java_sendsaleokcrmIn,java_sendsaleokcrmOut,dataCharacter);
                    //获取存储过程的返回结果
                    cs.executeUpdate();
                    HashMap map = dbTools.paseCallableStatementRop(cs,java_sendsaleokcrmIn,java_sendsaleokcrmOut,dataCharacter);
                    if (!"0".equals(map.get("recode").toString())){
                        connection.rollback();
                        v3SendSaleDataCRMResp.setRecode(Integer.parseInt(map.get("recode").toString()));
                        v3SendSaleDataCRMResp.setRemsg(map.get("remsg").toString());
                        return v3SendSaleDataCRMResp;

                    }
                    // The ok call's outputs become the method's result. If memo or value is
                    // missing, toString throws, and the catch rolls back and reports recode 1.
                    v3SendSaleDataCRMResp.setRecode(Integer.parseInt(map.get("recode").toString()));
                    v3SendSaleDataCRMResp.setRemsg(map.get("remsg").toString());
                    v3SendSaleDataCRMResp.setMemo(map.get("memo").toString());
                    v3SendSaleDataCRMResp.setValue(Double.parseDouble(map.get("value").toString()));
                }
            }
            // Commits all four stages together, then restores auto-commit before closing.
            connection.commit();
            connection.setAutoCommit(true);
            cs.close();
            connection.close();
            return v3SendSaleDataCRMResp;
        }catch (Exception e){
            // Any exception, such as a parse failure or a missing map key, ends here. The response
            // gets recode 1 and the exception message, and the work is rolled back.
            log.info("上传Crm小票失败["+flowNo+"]====>"+e.getMessage());
            v3SendSaleDataCRMResp.setRecode(1);
            v3SendSaleDataCRMResp.setRemsg(e.getMessage());
            try {
                if (connection != null) {
                    connection.rollback();
                    connection.setAutoCommit(true);
                    connection.close();
                }
            } catch (SQLException e1) {
                System.out.println(e1);
            }
        }finally {
            // This also runs after the early rollback returns, so on each path the key is cleared
            // and the statement and connection are closed. isClosed skips connections that are
            // already closed.
            MultipleDataSource.clearDataSource();
            try {
                if (cs != null) {
                    cs.close();
                }
                if (connection != null && !connection.isClosed()) {
                    connection.setAutoCommit(true);
                    connection.close();
                }
            } catch (SQLException e1) {
                System.out.println(e1);
            }
        }
        // Reached only after the catch block, because the try block always returns. The response
        // here carries recode 1.
        System.out.println("Inserted into Customer Table Successfully");
        return v3SendSaleDataCRMResp;
    }
}
