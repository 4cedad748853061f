/*
 * Binds the salegoods table while taking every field and accessor from SaleGoodsModel_WSLF,
 * declaring none of its own.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableName;
import com.calnotor.business.model.wslf.SaleGoodsModel_WSLF;

/**
 * 销售商品档(salegoods)，字段同SaleGoodsModel_WSLF；getGoodsList把查询结果按SaleGoodsModel_WSLF使用
 */
@TableName("salegoods")
public class SaleGoodsModel extends SaleGoodsModel_WSLF {
    private static final long serialVersionUID = 1L;
}
