/*
 * Stores one export row as a map from column name to value, with child rows kept in the same map
 * under a reserved key. Values are read back as strings: null becomes empty, dates use yyyy-MM-dd
 * HH:mm:ss, and everything else goes through String.valueOf.
 */
package com.calnotor.business.util.excel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * 精简版的类EXCEL
 */
public class RecordValue {
	private Map<String, Object> valueList;
	/**
	 * Reserved map key for the child list; put rejects it, so a column value can never replace the
	 * list.
	 */
	private static final String CHILD_VALUE_NAME ="_childList_";
	private int rowNum=1; // 行号从1开始
	
	private static final String DATE_FORMAT="yyyy-MM-dd HH:mm:ss";
	public RecordValue(){
		valueList=new HashMap<String, Object>();
	}
	public void put(String key,Object value){
		if(CHILD_VALUE_NAME.equals(key)){
			throw new RuntimeException(CHILD_VALUE_NAME+"为保留键值，请使用其他列名");
		}
		valueList.put(key, value);
	}

	/**
	 * 获取所有的属性名
	 * @return
	 */
	public Set<String> headerSet(){
		// Once a child has been added, this set also contains the reserved child key.
		return valueList.keySet();
	}

	@SuppressWarnings("unchecked")
	public void addChild(RecordValue childValue){
		// Creates the list on first use, so callers need no setup before adding children.
		checkChildExist();
		List<RecordValue> childList = (List<RecordValue>) valueList.get(CHILD_VALUE_NAME);
		childList.add(childValue);
	}
	
	@SuppressWarnings("unchecked")
	public void addChildList(List<RecordValue> childValueList){
		checkChildExist();
		List<RecordValue> childList = (List<RecordValue>) valueList.get(CHILD_VALUE_NAME);
		childList.addAll(childValueList);
	}
	
	public String getValue(String key){
		return getStringValue(valueList.get(key)) ;
	}
	
	@SuppressWarnings("unchecked")
	public List<RecordValue> getChildValueList(){
		// Null until addChild or addChildList has been called.
		return (List<RecordValue>) valueList.get(CHILD_VALUE_NAME);
	}

	private static String getStringValue(Object content) {
        if (content == null) {
            return "";
        }

        if (content instanceof String) {
            return (String) content;
        }

        if (content instanceof Number) {
            return String.valueOf(content);
        }

        if (content instanceof Date) {
            return DateFormatUtils.format((Date) content, DATE_FORMAT);
        }
        return String.valueOf(content);
    }

	private void checkChildExist(){
		if(!valueList.containsKey(CHILD_VALUE_NAME)){
			valueList.put(CHILD_VALUE_NAME, new ArrayList<RecordValue>());
		}
	}
}
