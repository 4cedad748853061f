package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.PrintInfo;

import java.util.List;

/**
 * 打印转换
 */
public interface PrintTransfer {
	 /**从list<Goods> 转化为打印模型要的对象*/
	 public PrintInfo convertPrintInfo(List<Goods> goodsLists);
}
