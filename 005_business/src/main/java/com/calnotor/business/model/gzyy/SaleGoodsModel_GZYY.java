/*
 * A further salegoods entity that inherits all fields from SaleGoodsModel_WSLF and adds only the
 * table binding.
 */
package com.calnotor.business.model.gzyy;

import com.baomidou.mybatisplus.annotation.TableName;
import com.calnotor.business.model.wslf.SaleGoodsModel_WSLF;

/**
 * 销售商品档(salegoods)，字段同SaleGoodsModel_WSLF
 */
@TableName("salegoods")
public class SaleGoodsModel_GZYY extends SaleGoodsModel_WSLF {
    private static final long serialVersionUID = 1L;
}
