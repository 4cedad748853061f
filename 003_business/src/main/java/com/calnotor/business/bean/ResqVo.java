/*
 * Serializable pair of a CacheModel and an optional fastjson JSONObject, created through two
 * static factories or through the no-argument constructor and setters.
 */
package com.calnotor.business.bean;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.CacheModel;

import java.io.Serializable;

public class ResqVo implements Serializable {

    private CacheModel cacheModel;

    private JSONObject jsonObject;


    public  CacheModel getCacheModel() {
        return cacheModel;
    }

    public ResqVo() {
    }

    public void setCacheModel(CacheModel cacheModel) {
        this.cacheModel = cacheModel;
    }


    /**
     * Leaves jsonObject null, so callers reading getJsonObject on such an instance must handle
     * null.
     */
    public  static ResqVo buildReqVo(CacheModel cacheModel){
        ResqVo vo = new ResqVo();
        vo.setCacheModel(cacheModel);
        return vo;
    }

    /**
     * Sets both fields by storing the given references as passed.
     */
    public  static ResqVo buildReqVo(CacheModel cacheModel, JSONObject jsonObject){
        ResqVo vo = new ResqVo();
        vo.setCacheModel(cacheModel);
        vo.setJsonObject(jsonObject);
        return vo;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
