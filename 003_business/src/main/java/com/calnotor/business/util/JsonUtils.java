/*
 * Validates a fastjson request object: whether a key holds an array, and whether each element has
 * the listed fields with non-empty values. The three-argument overload delegates with required set
 * to false.
 */
package com.calnotor.business.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JsonUtils {

    private static Logger logger = LoggerFactory.getLogger(JsonUtils.class);

    /**
     * 判断接收参数json数组情况下 数据是否存在空值
     * @param paramsObject
     * @param key //paramsObject对象要判断的key
     * @param required //key对应的value是否可以为空 true不可以为空值 默认可以为空值
     * @param fields 数组结构中json的key值
     * @return
     */
    public static boolean checkJsonArray(JSONObject paramsObject, String key, boolean required, String... fields) {
        // A missing key, or a value that is not a List, passes unless required is true.
        if( paramsObject.containsKey(key) ){
            //判断key对应值 是否为List 否则返回false
            Object keyObj = paramsObject.get(key);
            if(keyObj instanceof  List) {
                JSONArray arr = paramsObject.getJSONArray(key);
                if( required &&  (arr == null || arr.size() == 0) ){
                    //不可以为空值情况下 数组结构为空
                    return false;
                }
                // With no fields given, only the emptiness check applies.
                if( fields != null && fields.length > 0 && arr != null && arr.size() > 0 ){
                    for(int i = 0; i < arr.size(); i++) {
                        JSONObject jsonObject = arr.getJSONObject(i);
                        for (String field : fields) {
                            // A field present with a null value passes, since only an empty string
                            // is rejected. For example, [{"sku":"1"},{"sku":""}] with field sku
                            // returns false.
                            if (!jsonObject.containsKey(field) || "".equals(jsonObject.getString(field)) ) {
                                return false;
                            }

                        }
                    }
                }
            }else{
                    if(required) return false;
            }
        }else{
            if(required) return false;
        }
        return true;
    }

    //判断接收参数json数组情况下 数据是否存在空值
    public static boolean checkJsonArray(JSONObject paramsObject, String key, String... fields) {
        return JsonUtils.checkJsonArray(paramsObject, key, false, fields);
    }

}
