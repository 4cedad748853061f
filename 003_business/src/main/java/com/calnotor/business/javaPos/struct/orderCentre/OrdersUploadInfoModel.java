/*
 * Maps one row of the ordersuploadinfo table as a MyBatis-Plus entity: an order's identifiers, the
 * payload and target of a send, and status, time, count and error fields for that send and for an
 * order sync. Lombok generates the accessors, and its setters return the instance so they can be
 * chained.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("ordersuploadinfo")
@Accessors(chain = true)
public class OrdersUploadInfoModel implements Serializable {


    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key column, used by MyBatis-Plus for by-id selects, updates and deletes.
     */
    @TableId(value = "oeuId")
    private Long oeuId;
    @TableField(value = "entId")
    private Long entId;
    /**
     * Without TableField, the column name comes from MyBatis-Plus default naming, which leaves
     * "oid" unchanged.
     */
    private Long oid;
    /**
     * Explicit names keep the camel-case columns that default underscore conversion would
     * otherwise alter.
     */
    @TableField(value = "shardingCode")
    private String shardingCode;
    @TableField(value = "sheetNo")
    private String sheetNo;
    @TableField(value = "orderParType")
    private Integer orderParType;
    @TableField(value = "orderType")
    private String orderType;
    @TableField(value = "sendData")
    private String sendData;
    @TableField(value = "sendUrl")
    private String sendUrl;
    @TableField(value = "sendSys")
    private String sendSys;
    @TableField(value = "sendStatus")
    private Integer sendStatus;
    @TableField(value = "createTime")
    private Date createTime;
    @TableField(value = "sendTime")
    private Date sendTime;
    @TableField(value = "retryTime")
    private Date retryTime;
    @TableField(value = "sendCount")
    private Integer sendCount;
    @TableField(value = "errorInfo")
    private String errorInfo;
    @TableField(value = "syncOrderStatus")
    private Integer syncOrderStatus;
    @TableField(value = "syncOrderTime")
    private Date syncOrderTime;
    @TableField(value = "syncOrderCnt")
    private Integer syncOrderCnt;
    @TableField(value = "syncOrderErrorInfo")
    private String syncOrderErrorInfo;
    @TableField(value = "updateUser")
    private String updateUser;
    @TableField(value = "updateTime")
    private Date updateTime;
    @TableField(value = "updateType")
    private Integer updateType;

}
