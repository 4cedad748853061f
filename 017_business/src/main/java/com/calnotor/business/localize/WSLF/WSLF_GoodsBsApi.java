package com.calnotor.business.localize.WSLF;

import com.calnotor.business.service.impl.GoodsBsApi;

/**
 * <ul>
 * <li>Description: 继承service层业务
 * </ul>
 */

public class WSLF_GoodsBsApi extends GoodsBsApi {

}
