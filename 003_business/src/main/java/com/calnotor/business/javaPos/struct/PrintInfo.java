package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class PrintInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Goods> goodsListForPrint;
    private List<PopDetail> mergedPopDetails;
}
