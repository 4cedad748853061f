/*
 * Holds a points reply's status code, data string, error message, app name, app version and trace.
 */
package com.calnotor.business.model.erajaya;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

//积分返回参数类
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ErajayaPointRes implements Serializable{

    private static final long serialVersionUID = 1L;

    private int status;

    /**
     * Protected, unlike the other fields, so subclasses can read it directly, and Lombok still
     * generates its accessors.
     */
    protected String data;

    private String error_message;

    private String app_name;

    private String app_version;

    private String trace;
    
}
