package com.calnotor.business.service;

import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;
import java.util.Map;

/**
 * 订单公共服务
 */
public interface OrderPosCommonService {

    /**
     * 校验原单商品可退数量
     */
    RespBase checkOriginGoodQty(ServiceSession session, List<SaleOrderDetailModel> ordersDetails, String originSheetNo);

    /**
     * 保存订单
     */
    RespBase saveOrderInfoForCloud(ServiceSession session, SaleOrders saleOrders, Map<String, Object> preSaveParamInfo,
                                   SaleOrdersModel order, ModeDetailsVo modeDetailsVo) throws Exception;
}
