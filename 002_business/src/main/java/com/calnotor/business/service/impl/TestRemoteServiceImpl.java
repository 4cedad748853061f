/*
 * Delegates a name lookup to TestService and decorates its result; the annotation exports the
 * class under a request path with TestRemoteService as its interface.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.service.TestRemoteService;
import com.calnotor.business.service.TestService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@HessianService(value = "/apiTestRemoteService.do", interf = TestRemoteService.class) //interf必须是公共的接口
public class TestRemoteServiceImpl implements TestRemoteService {

	@Autowired
	private TestService testService;
	
	@Override
	public String getTestName(String name) {
		//直接调用real service
		String tname = testService.getTestName(name);
		String age = "100";
		// Plain concatenation, so name "a" and lookup "b" return "a=====>b100"; a null part shows
		// as "null".
		return name + "=====>" + tname + age;
	}
}
