package com.calnotor.business.javaPos.commonkit.localize;

import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;

/**
 * 贴牌类 ZJSZ 本地业务处理(localize.type.baseutil=ZJSZ), 沿用通用处理
 */
public class PosLogicCompomentImpl_ZJSZ extends PosLogicCompomentImpl {
}
