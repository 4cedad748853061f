/*
 * Holds two plain strings. Lombok keeps the snake_case names in the accessors it generates, as in
 * getCustomer_range_type.
 */
package com.calnotor.business.javaPos.roc;

import lombok.Data;

import java.io.Serializable;

/**
 * ROC 小票的会员类型：customer_range_type 为 VipTypes/SalesMen/MemberTypes，customer_range_id 为对应编号
 */
@Data
public class BeanSellCustomerTypes implements Serializable {

    private static final long serialVersionUID = 1L;

    private String customer_range_type;
    private String customer_range_id;
}
