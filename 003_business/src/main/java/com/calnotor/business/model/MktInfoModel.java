package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableName;

/**
 * 门店信息（缓存中的 mktinfo 即门店 shop 表记录）
 */
@TableName("shop")
public class MktInfoModel extends Shop {

    /**
     * Adds nothing to Shop except mapping it to the shop table.
     */
    private static final long serialVersionUID = 1L;
}
