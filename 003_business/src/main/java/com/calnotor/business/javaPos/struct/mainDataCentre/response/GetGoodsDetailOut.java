/*
 * Goods detail query result: a list of GoodsInfo records plus a totalResult count that is held
 * separately from the list and defaults to 0.
 */
package com.calnotor.business.javaPos.struct.mainDataCentre.response;

import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class GetGoodsDetailOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<GoodsInfo> goods;
    private int totalResult;
}
