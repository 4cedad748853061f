/*
 * Serializable holder for one goods line of share data, with accessors generated by Lombok @Data.
 */
package com.calnotor.business.model.klxy;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShareDetail  implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Lombok still generates getIndex and setIndex for this capitalised name.
     */
    private String Index;
    private String thirdSkuId;
    private String goodsCode;
    private String memoniCode;
    private String shareValue;
    private String count;
    private String sellPrice;
    private String totalPrice;
}
