/*
 * Declares one interface constant holding a request path that ends in ".do".
 */
package com.calnotor.business.constant;

public interface SimpleSoaUrl {
	
	String SIMPLE_SERVICE_URL = "/apiSimpleRemoteService.do";
	
}
