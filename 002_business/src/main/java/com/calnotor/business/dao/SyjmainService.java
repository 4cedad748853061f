package com.calnotor.business.dao;

import com.calnotor.business.model.Syjmain;

/**
 * Service for Syjmain register rows, keyed by market and register number.
 */
public interface SyjmainService extends InitBaseService<Syjmain>{

    /**
     * 根据MKT合SYJ修改数据-属性有值才修改
     * @param syjmain
     * @return
     */
    boolean updateByMKTAndSYJH(Syjmain syjmain);
    /**
     * A general update, unlike updateByMKTAndSYJH, which only writes fields that hold a value.
     */
    boolean updateSyjmain(Syjmain syjmain);
    /**
     * 根据syj 和mkt 查询
     * @param syjmain
     * @return
     */
    Syjmain selectOneByMKTAndSYJ(Syjmain syjmain);

    String getCurrentTime();
}
