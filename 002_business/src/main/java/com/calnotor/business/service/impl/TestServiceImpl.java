/*
 * Reads two name lists through TestDao, logs the tname of the first row of each, and returns the
 * input name joined to the DTO's tname and a fixed age string.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.dao.TestDao;
import com.calnotor.business.dto.TestDto;
import com.calnotor.business.service.TestService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TestServiceImpl implements TestService {
    private static final Logger log = LoggerFactory.getLogger(TestServiceImpl.class);

    @Autowired
    private TestDao testDao;

    @Override
    public String getTestName(String name) {
        // Both queries are passed an empty string, and each list must hold at least one row, since
        // get(0) below throws IndexOutOfBoundsException on an empty list.
        List<Map> list2 = testDao.getName2("");
        List<TestDto> list = testDao.getName("");

        Map map = list2.get(0);
        String tname2 = (String)map.get("tname");
        log.info("tname2===>" + tname2);

        TestDto testDto = list.get(0);
        String tname = testDto.getTname();
        log.info("tname===>" + tname);
        String age = "100";
        // Example: name "a" with tname "b" returns "a=====>b100".
        return name + "=====>" + tname +age;
    }
}
