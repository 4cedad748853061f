/*
 * Answers a remote test call with a string built from the caller's name and fixed text.
 */
package com.calnotor.business.service.remote;

import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.service.TestRemoteService;
import com.calnotor.business.service.TestService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiTestRemoteService.do", interf = TestRemoteService.class)
@Service
public class TestRemoteServiceImpl implements TestRemoteService {

    @Autowired
    private TestService testService;

    @Override
    public String getTestName(String name) {
        // For name "abc" the result is "abc=====>", then a fixed literal, then "100".
        String age = "100";
        return name+"=====>陈小华"+age;
    }
}
