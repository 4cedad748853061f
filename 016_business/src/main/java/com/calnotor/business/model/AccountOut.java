/*
 * Response wrapper holding account rows as raw JSONObjects in one list, with Lombok-generated
 * accessors.
 */
package com.calnotor.business.model;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 经办人(帐户)查询出参
 */
@Data
public class AccountOut implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<JSONObject> account;
}
