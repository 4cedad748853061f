/*
 * Holds the goods lines prepared for printing and the merged promotion details; convertPrintInfo
 * builds one from a goods list through the PrintTransfer bean, which needs the Spring context.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.util.SpringContext;
import com.calnotor.business.javaPos.commonkit.beantransfer.PrintTransfer;
import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class PrintInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Goods> goodsListForPrint;
    private List<PopDetail> mergedPopDetails;

    /**
     * 由打印转换组件(PrintTransfer)生成打印信息
     */
    public static PrintInfo convertPrintInfo(List<Goods> goodsLists) {
        return SpringContext.getApplicationContext().getBean(PrintTransfer.class).convertPrintInfo(goodsLists);
    }
}
