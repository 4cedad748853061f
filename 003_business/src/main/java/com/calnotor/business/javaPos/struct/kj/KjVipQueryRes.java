package com.calnotor.business.javaPos.struct.kj;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * @ Descriptions      快加会员查询响应VO
 **/
@Data
public class KjVipQueryRes implements Serializable {
    /*账户号*/
    private String AccountNo;
    /*账户CID*/
    private String CID;
    /*会员账户类型*/
    private String MemberType;
    /*注册日期*/
    private String RegisterTime;
    /*最后消费时间*/
    private String LastOrderTime;
    /*生日*/
    private String Birthday;
    /*默认会员卡卡号*/
    private String CardNo;
    /*电话*/
    private String Phone;
    /*会员姓名*/
    private String Name;
    /*会员等级代码*/
    private String LevelCode;
    /*会员等级描述*/
    private String Level;
    /*积分*/
    private Integer AvailablePoints;
    /*业务自定义标记*/
    private String Tag;
    /*交易流水*/
    private String Ticket;
    /*渠道*/
    private List<Integer> SegmentList;
}
