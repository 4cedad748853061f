/*
 * MyBatis-Plus mapper for Syjmain that adds two boolean-returning updates and a single-row select,
 * each taking a Syjmain argument, plus getCurrentTime returning a String.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Syjmain;

public interface SyjmainMapper extends BaseMapper<Syjmain> {
	boolean updateByMKTAndSYJH(Syjmain Syjmain);
	boolean updateSyjmain(Syjmain Syjmain);
	Syjmain selectOneByMKTAndSYJ(Syjmain Syjmain);

	String getCurrentTime();
}
