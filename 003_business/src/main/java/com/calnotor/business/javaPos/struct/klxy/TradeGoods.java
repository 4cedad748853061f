package com.calnotor.business.javaPos.struct.klxy;

import java.io.Serializable;

import lombok.Data;

/**
 * Quantity and price are strings; parse before multiplying.
 */
@Data
public class TradeGoods implements Serializable {

	private static final long serialVersionUID = 1L;
	private String thirdSkuId;//类型:String 必有字段:N 默认值: 描述:产品ID
    private String goodsCode;//类型:String 必有字段:Y 默认值: 描述:商品编码（国际码）
    private String count;//类型:String 必有字段:Y 默认值: 描述:数量
    private String sellPrice;//类型:String 必有字段:Y 默认值: 描述:含税售价
    /**
     * Capitalised name makes Lombok generate getIndex and setIndex.
     */
    private String Index;//类型:String 必有字段:Y 默认值: 描述:商品ID
    private String memoniCode;//类型:String 必有字段:Y 默认值: 描述:助记码

}
