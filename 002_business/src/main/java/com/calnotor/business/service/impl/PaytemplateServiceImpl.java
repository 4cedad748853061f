/*
 * Builds a payment template view for one mkt, template code and erpCode. Rows from the paytemplate
 * mapper supply a list of pay codes, and PaymentmethodService.getPayTemplate returns the payment
 * method objects for those codes. Each method that is scanned has its flags normalized to Y or N,
 * and the methods matching the rows are packed into the result. The data source key is set from
 * the centrally flag before the mapper query. The result nests the template under "paymode" and
 * carries the "paymentmethodposref" array through unchanged.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.PaytemplateMapper;
import com.calnotor.business.model.Paytemplate;
import com.calnotor.business.service.PaymentmethodService;
import com.calnotor.business.service.PaytemplateService;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PaytemplateServiceImpl extends InitBaseServiceImpl<PaytemplateMapper, Paytemplate>
    implements PaytemplateService{

  private static final Logger log = LoggerFactory.getLogger(PaytemplateServiceImpl.class);
  @Autowired
  private DbTools dbTools;
  
  /**
   * Table name given to DbTools when it picks the data source key.
   */
  private final String tableName = "paytemplate";
	
  @Autowired
  private PaymentmethodService paymentmethodService;
  
  @Override
  public JSONObject getPayTemplateItem(String mkt, String code, String erpCode) {
	  // When the flag is "Y", the key is chosen by both table and mkt, otherwise by table only. It
	  // has to be set before the mapper query below.
	  if ("Y".equals(GlobalInfo.centrally)){
		  MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName, mkt));
	  }else{
		  MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(tableName));
	  }
	  
	  Map<String, Object> map = new HashMap<>();
    map.put("code", code);
    map.put("mkt", mkt);
    map.put("erpCode", erpCode);
    
    // The code reads paycode from every returned row, and takes code and name from the first row.
    List<Map<String, Object>> list = this.getBaseMapper().getPayTemplateItem(map);
    // An empty result is logged and an empty object is returned.
    if(ArrayUtils.isEmpty(list)) {
      log.debug("getPayTemplateItem>>>查询付款模板失败!");
      return new JSONObject();
    }
    // Collects one pay code per row, in row order. Duplicate codes are kept.
    List<String> codeArray = new ArrayList<>();
    for(int i = 0 ; i < list.size() ; i++) {
      codeArray.add((String) list.get(i).get("paycode"));
    }
    JSONObject data = null;
    // A failure is logged and leaves data null. The method then continues with empty method and
    // ref arrays, so it returns a template with an empty paymentMethod list.
    try {
	      data = paymentmethodService.getPayTemplate(null, codeArray, erpCode);
    } catch (Exception e) {
      e.printStackTrace();
      log.error("", e);
    }

    JSONArray paymentMethods = new JSONArray();
    JSONArray paymentmethodposrefArr=new JSONArray();
    if(null != paymentMethods && data != null) {
      paymentMethods = data.getJSONArray("paymentMethod");
      paymentmethodposrefArr = data.getJSONArray("paymentmethodposref");
    }
    	JSONArray matchedMethods = new JSONArray();
    	// For each template row, the method list is scanned in order and the first method whose
    	// payCode equals the row's paycode is kept. The output therefore follows template row
    	// order, and a row with no match adds nothing. Methods scanned before a match are
    	// normalized too, because normalization runs on every object visited.
    	for(Map<String, Object> row : list) {
    		String paycode = (String) row.get("paycode");
        for(int idx=0;idx<paymentMethods.size();idx++){
          JSONObject methodObj=paymentMethods.getJSONObject(idx);
          // Missing flags default to the string "false", and cardPayType defaults to the string
          // "null", so the conversions below have a value to test.
          if(!methodObj.containsKey("overflowFlag")){
            methodObj.put("overflowFlag","false");
          }
          if(!methodObj.containsKey("changeFlag")){
            methodObj.put("changeFlag","false");
          }
          if(!methodObj.containsKey("recordFlag")){
            methodObj.put("recordFlag","false");
          }
          if(!methodObj.containsKey("invoiceFlag")){
            methodObj.put("invoiceFlag","false");
          }
          if(!methodObj.containsKey("leafFlag")){
            methodObj.put("leafFlag","false");
          }
          if(!methodObj.containsKey("cardPayType")){
             methodObj.put("cardPayType","null");
          }
          if(!methodObj.containsKey("returnPayFlag")){
            methodObj.put("returnPayFlag","false");
          }
          String overflowFlag=methodObj.getString("overflowFlag");
          String changeFlag=methodObj.getString("changeFlag");
          String recordFlag=methodObj.getString("recordFlag");
          String invoiceFlag=methodObj.getString("invoiceFlag");
          String leafFlag=methodObj.getString("leafFlag");
          String returnPayFlag=methodObj.getString("returnPayFlag");
          // Each flag is converted: "true" or "1" becomes "Y", "false" or "0" becomes "N", and any
          // other value, including an existing "Y" or "N", stays as it is. Example: a method with
          // no changeFlag and overflowFlag 1 ends with changeFlag "N" and overflowFlag "Y".
          // cardPayType is only defaulted, never converted.
          if("true".equals(overflowFlag)||"1".equals(overflowFlag)){
            overflowFlag="Y";
            methodObj.put("overflowFlag",overflowFlag);
          }
          if("false".equals(overflowFlag)||"0".equals(overflowFlag)){
            overflowFlag="N";
            methodObj.put("overflowFlag",overflowFlag);
          }
          if("true".equals(changeFlag)||"1".equals(changeFlag)){
            changeFlag="Y";
            methodObj.put("changeFlag",changeFlag);
          }
          if("false".equals(changeFlag)||"0".equals(changeFlag)){
            changeFlag="N";
            methodObj.put("changeFlag",changeFlag);
          }
          if("true".equals(recordFlag)||"1".equals(recordFlag)){
            recordFlag="Y";
            methodObj.put("recordFlag",recordFlag);
          }
          if("false".equals(recordFlag)||"0".equals(recordFlag)){
            recordFlag="N";
            methodObj.put("recordFlag",recordFlag);
          }
          if("true".equals(invoiceFlag)||"1".equals(invoiceFlag)){
            invoiceFlag="Y";
            methodObj.put("invoiceFlag",invoiceFlag);
          }
          if("false".equals(invoiceFlag)||"0".equals(invoiceFlag)){
            invoiceFlag="N";
            methodObj.put("invoiceFlag",invoiceFlag);
          }
          if("true".equals(leafFlag)||"1".equals(leafFlag)){
            leafFlag="Y";
            methodObj.put("leafFlag",leafFlag);
          }
          if("false".equals(leafFlag)||"0".equals(leafFlag)){
            leafFlag="N";
            methodObj.put("leafFlag",leafFlag);
          }
          if("true".equals(returnPayFlag)||"1".equals(returnPayFlag)){
            returnPayFlag="Y";
            methodObj.put("returnPayFlag",returnPayFlag);
          }
          if("false".equals(returnPayFlag)||"0".equals(returnPayFlag)){
            returnPayFlag="N";
            methodObj.put("returnPayFlag",returnPayFlag);
          }
          String payCode=methodObj.getString("payCode");
      		// The break stops at the first match, so later methods with the same payCode are not
      		// added for this row. If two rows share a paycode, the same object is added twice.
      		if(paycode.equals(payCode)) {
      			matchedMethods.add(methodObj);
      			break;
      		}
        }
        
    	}
    //组件数据结构 
    JSONObject templateItem = new JSONObject();
    // The list is non-empty here because the empty case returned earlier, so the first row
    // supplies the template code and name.
    String templateCode=(String)list.get(0).get("code");
    String name=(String)list.get(0).get("name");
    templateItem.put("code", templateCode);
    templateItem.put("name", name);
    templateItem.put("paymentMethod", matchedMethods);
    
    JSONObject result = new JSONObject();
    JSONArray paymodeArray=new JSONArray();
    paymodeArray.add(templateItem);

    // The result has the shape {paymode: [{code, name, paymentMethod: [...]}],
    // paymentmethodposref: [...]}, with exactly one entry in paymode.
    result.put("paymode", paymodeArray);
    result.put("paymentmethodposref", paymentmethodposrefArr);
    
    return result;
  }

}
