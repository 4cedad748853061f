/*
 * MyBatis-Plus entity for salegoodsimageref rows, each pairing one goods item (sgid, goodsCode) of
 * an entId and erpCode with an image URL and image type; Lombok @Data generates the accessors.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 商品图片档
 */
@TableName("salegoodsimageref")
@Data
public class SaleGoodsImageRefModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableField("entId")
    private Long entId;
    @TableField("erpCode")
    private String erpCode;
    @TableField("sgid")
    private Long sgid;
    /**
     * Read as Long here, whereas SaleGoodsImageRefModel_WSLF maps this same column as String.
     */
    @TableField("goodsCode")
    private Long goodsCode;
    @TableField("imageUrl")
    private String imageUrl;
    @TableField("imageType")
    private Integer imageType;
    @TableField("shardingCode")
    private String shardingCode;
}
