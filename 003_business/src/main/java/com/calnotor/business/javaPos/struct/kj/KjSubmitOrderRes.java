package com.calnotor.business.javaPos.struct.kj;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 提交订单响应实体类
 */
@Data
public class KjSubmitOrderRes implements Serializable {

    /** 基本积分 */
    private double BasicPoint;
    /** 促销积分 */
    private double PromPoint;
    /** 可用积分 */
    private double AvailablePoints;
    /** sku明细 */
    private List<KjSkuPoint> SkuPoint;

}
