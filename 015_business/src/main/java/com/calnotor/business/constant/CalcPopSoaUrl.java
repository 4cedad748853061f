/*
 * Holds two relative service request paths as shared interface constants, one for calculation, one
 * for testing.
 */
package com.calnotor.business.constant;

public interface CalcPopSoaUrl {
    //计算接口
	public static final String CALCPOP_SERVICE_URL = "/apiCalcPopRemoteService.do";
	//测试接口
	public static final String CALCPOP_SERVICE_TEST_URL = "/apiTestRemoteService.do";
	
}
