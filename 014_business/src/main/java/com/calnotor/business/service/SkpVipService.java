/*
 * Thin adapter that forwards a card-service request to the injected HttpUtils.
 */
package com.calnotor.business.service;

import com.calnotor.business.javaPos.struct.response.SkpRespVo;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import javax.annotation.Resource;

public class SkpVipService {
  @Resource(name = "possvHttpUtils")

  public HttpUtils httpUtils;

  /**
   * Passes cykey, url, RemoteServiceUrl, session and inStr straight to doSkpPost. It fixes the
   * response class to SkpRespVo and adds the literal "Skp" and servicetype as the last two
   * arguments.
   */
  public ServiceResponse execute(String cykey,String url, ServiceSession session, String inStr,
      String servicetype,String RemoteServiceUrl
  ) {
    return this.httpUtils.doSkpPost(cykey,url,RemoteServiceUrl, session, inStr, SkpRespVo.class,
        "Skp", servicetype);
  }
}
