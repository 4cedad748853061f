/*
 * Carries one update record on top of the FunShareModel fields: invoice, payment and prepaid
 * amounts as strings, the invoice code and count as Long, and the action time, system number,
 * status and application ID.
 */
package com.calnotor.business.model;

import java.util.Date;

import lombok.Data;

/**
 * Lombok's generated equals and hashCode here ignore inherited fields, because callSuper is left
 * at its default of false.
 */
@Data
public class UpdateSyjMode extends FunShareModel {
    
    /**
     * 发票金额,SyjcurinvjeA
     */
    private String syjcurinvje;

    /**
     * 发票金额编码，SyjcurinvbsA
     */
    private Long syjcurinvbs;

    /**
     * 付款金额，SyjcurcashjeA
     */
    private String syjcurcashje;

    /**
     * 当前发票数，SyjcurnumA
     */
    private Long syjcurnum;

    /**
     * 预付金额,SyjcurprejeA
     */
    private String syjcurpreje;

    /**
     * 动作时间，startTime
     */
    private Date startTime; 

    /**
     * 系统号，sysobj
     */
    private String sysobj;

    /**
     * 当前状态，syjcurstatus
     */
    private String syjcurstatus;

    /**
     * 申请ID，applicence
     */
    private String applicence;



}
