/*
 * MyBatis-Plus mapper for Syjmain adding two updates and a single-row select.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Syjmain;

public interface SyjmainMapper  extends BaseMapper<Syjmain> {

    /**
     * MyBatis turns the boolean into affected-rows greater than zero, so false means nothing
     * matched.
     */
    boolean updateByMKTAndSYJH(Syjmain syjmain);

    boolean updateSyjmain(Syjmain syjmain);

    /**
     * Null when no row matches; an exception when more than one does.
     */
    Syjmain selectOneByMKTAndSYJ(Syjmain syjmain);
}
