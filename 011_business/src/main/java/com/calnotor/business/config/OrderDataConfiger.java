/*
 * Builds the order services and the order data-access objects by calling each implementation's
 * no-argument constructor, while the declared return type is the interface, so callers depend only
 * on the contract. The class has no fields and caches nothing, so every call hands back a fresh,
 * unshared object. A caller that needs to share one instance must keep the returned reference
 * itself. The methods do not depend on each other and can be called in any order.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.SaleOrdersDetailModelService;
import com.calnotor.business.dao.SaleOrdersDetailPopModelService;
import com.calnotor.business.dao.SaleOrdersExtModelService;
import com.calnotor.business.dao.SaleOrdersGainDetailModelService;
import com.calnotor.business.dao.SaleOrdersGainModelService;
import com.calnotor.business.dao.SaleOrdersMemberModelService;
import com.calnotor.business.dao.SaleOrdersModelService;
import com.calnotor.business.dao.SaleOrdersPayModelService;
import com.calnotor.business.dao.SaleOrdersPrintLogInfoModelService;
import com.calnotor.business.dao.SaleOrdersUploadInfoModelService;
import com.calnotor.business.dao.SaleOrdersUseCouponModelService;
import com.calnotor.business.dao.gzyy.OrderPaymentDao;
import com.calnotor.business.dao.gzyy.impl.OrderPaymentDaoImpl;
import com.calnotor.business.dao.impl.SaleOrdersDetailModelServiceImpl;
import com.calnotor.business.dao.impl.SaleOrdersDetailPopModelServiceImpl;
import com.calnotor.business.dao.impl.SaleOrdersExtModelServiceImpl;
import com.calnotor.business.dao.impl.SaleOrdersGainDetailModelServiceImpl;
import com.calnotor.business.dao.impl.SaleOrdersGainModelServiceImpl;
import com.calnotor.business.dao.impl.SaleOrdersMemberModelServiceImpl;
import com.calnotor.business.dao.impl.SaleOrdersModelServiceImpl;
import com.calnotor.business.dao.impl.SaleOrdersPayModelServiceImpl;
import com.calnotor.business.dao.impl.SaleOrdersPrintLogInfoModelServiceImpl;
import com.calnotor.business.dao.impl.SaleOrdersUploadInfoModelServiceImpl;
import com.calnotor.business.dao.impl.SaleOrdersUseCouponModelServiceImpl;
import com.calnotor.business.dao.wslf.OrdersDetailModelService;
import com.calnotor.business.dao.wslf.OrdersDetailPopModelService;
import com.calnotor.business.dao.wslf.OrdersExtModelService;
import com.calnotor.business.dao.wslf.OrdersGainDetailModelService;
import com.calnotor.business.dao.wslf.OrdersGainModelService;
import com.calnotor.business.dao.wslf.OrdersMemberModelService;
import com.calnotor.business.dao.wslf.OrdersModelService;
import com.calnotor.business.dao.wslf.OrdersPayModelService;
import com.calnotor.business.dao.wslf.OrdersPrintLogInfoModelService;
import com.calnotor.business.dao.wslf.OrdersUploadInfoModelService;
import com.calnotor.business.dao.wslf.OrdersUseCouponModelService;
import com.calnotor.business.dao.wslf.impl.OrdersDetailModelServiceImpl;
import com.calnotor.business.dao.wslf.impl.OrdersDetailPopModelServiceImpl;
import com.calnotor.business.dao.wslf.impl.OrdersExtModelServiceImpl;
import com.calnotor.business.dao.wslf.impl.OrdersGainDetailModelServiceImpl;
import com.calnotor.business.dao.wslf.impl.OrdersGainModelServiceImpl;
import com.calnotor.business.dao.wslf.impl.OrdersMemberModelServiceImpl;
import com.calnotor.business.dao.wslf.impl.OrdersModelServiceImpl;
import com.calnotor.business.dao.wslf.impl.OrdersPayModelServiceImpl;
import com.calnotor.business.dao.wslf.impl.OrdersPrintLogInfoModelServiceImpl;
import com.calnotor.business.dao.wslf.impl.OrdersUploadInfoModelServiceImpl;
import com.calnotor.business.dao.wslf.impl.OrdersUseCouponModelServiceImpl;
import com.calnotor.business.dao.zzbh.TempHeadJDModelService;
import com.calnotor.business.dao.zzbh.impl.TempHeadJDModelServiceImpl;
import com.calnotor.business.service.OrderCheckService;
import com.calnotor.business.service.OrderDataLocalService;
import com.calnotor.business.service.OrderPosCommonService;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.service.OrderPosUploadService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.OrderStatisticsService;
import com.calnotor.business.service.SyncTradeService;
import com.calnotor.business.service.impl.OrderSaleBSImpl;
import com.calnotor.business.service.impl.SaleOrderCheckServiceImpl;
import com.calnotor.business.service.impl.SaleOrderDataLocalServiceImpl;
import com.calnotor.business.service.impl.SaleOrderPosCommonServiceImpl;
import com.calnotor.business.service.impl.SaleOrderPosOuterServiceImpl;
import com.calnotor.business.service.impl.SaleOrderPosUploadServiceImpl;
import com.calnotor.business.service.impl.SaleOrderStatisticsServiceImpl;
import com.calnotor.business.service.impl.SyncTradeServiceImpl;

/**
 * Factories fall into four groups: service-layer objects first, then the dao-package model
 * services, then the wslf model services, and last one zzbh and one gzyy data-access object.
 */
public class OrderDataConfiger {

	/**
	 * Returns the Sale-prefixed implementation behind the order interface. The upload, common,
	 * statistics, local-data and check factories below pair the same way. The sync-trade and
	 * orderSaleBS factories return implementations named after their interfaces.
	 */
	public OrderPosOuterService onOrderPosOuterService(){
		return new SaleOrderPosOuterServiceImpl();
	}

  /**
   * This and orderSaleBS are the only methods here whose names lack the on prefix, so anything
   * that refers to them by name must use these names as written.
   */
  public SyncTradeService syncTradeService() {
    return new SyncTradeServiceImpl();
  }

	public OrderPosUploadService onOrderPosUploadService(){
		return new SaleOrderPosUploadServiceImpl();
	}

	public OrderPosCommonService onOrderPosCommonService(){
		return new SaleOrderPosCommonServiceImpl();
	}

	public OrderStatisticsService onOrderStatisticsService(){
		return new SaleOrderStatisticsServiceImpl();
	}

	public OrderDataLocalService onOrderDataLocalService(){
		return new SaleOrderDataLocalServiceImpl();
	}

	public OrderCheckService onOrderCheckService(){
		return new SaleOrderCheckServiceImpl();
	}

	public OrderSaleBS orderSaleBS(){
		return new OrderSaleBSImpl();
	}

	/**
	 * From here through the use-coupon factory, each dao-package interface is paired with the
	 * impl-package class of the same name plus Impl. Every one of these eleven interfaces extends
	 * OrderBaseService, so their inherited queries take an order source string.
	 */
	public SaleOrdersDetailModelService onSaleOrdersDetailModelService(){
		return new SaleOrdersDetailModelServiceImpl();
	}

	public SaleOrdersDetailPopModelService onSaleOrdersDetailPopModelService(){
		return new SaleOrdersDetailPopModelServiceImpl();
	}

	public SaleOrdersExtModelService onSaleOrdersExtModelService(){
		return new SaleOrdersExtModelServiceImpl();
	}

	public SaleOrdersGainDetailModelService onSaleOrdersGainDetailModelService(){
		return new SaleOrdersGainDetailModelServiceImpl();
	}

	public SaleOrdersGainModelService onSaleOrdersGainModelService(){
		return new SaleOrdersGainModelServiceImpl();
	}

	public SaleOrdersMemberModelService onSaleOrdersMemberModelService(){
		return new SaleOrdersMemberModelServiceImpl();
	}

	public SaleOrdersModelService onSaleOrdersModelService(){
		return new SaleOrdersModelServiceImpl();
	}

	public SaleOrdersPayModelService onSaleOrdersPayModelService(){
		return new SaleOrdersPayModelServiceImpl();
	}

	public SaleOrdersPrintLogInfoModelService onSaleOrdersPrintLogInfoModelService(){
		return new SaleOrdersPrintLogInfoModelServiceImpl();
	}

	public SaleOrdersUploadInfoModelService onSaleOrdersUploadInfoModelService(){
		return new SaleOrdersUploadInfoModelServiceImpl();
	}

	public SaleOrdersUseCouponModelService onSaleOrdersUseCouponModelService(){
		return new SaleOrdersUseCouponModelServiceImpl();
	}


	/**
	 * The wslf group has one factory for each of the same eleven names as the group above, without
	 * the Sale prefix. Each factory builds the matching class from the wslf impl package.
	 */
	public OrdersDetailModelService onOrdersDetailModelService(){
		return new OrdersDetailModelServiceImpl();
	}

	public OrdersDetailPopModelService onOrdersDetailPopModelService(){
		return new OrdersDetailPopModelServiceImpl();
	}

	public OrdersExtModelService onOrdersExtModelService(){
		return new OrdersExtModelServiceImpl();
	}

	public OrdersGainDetailModelService onOrdersGainDetailModelService(){
		return new OrdersGainDetailModelServiceImpl();
	}

	public OrdersGainModelService onOrdersGainModelService(){
		return new OrdersGainModelServiceImpl();
	}

	public OrdersMemberModelService onOrdersMemberModelService(){
		return new OrdersMemberModelServiceImpl();
	}

	public OrdersModelService onOrdersModelService(){
		return new OrdersModelServiceImpl();
	}

	public OrdersPayModelService onOrdersPayModelService(){
		return new OrdersPayModelServiceImpl();
	}

	public OrdersPrintLogInfoModelService onOrdersPrintLogInfoModelService(){
		return new OrdersPrintLogInfoModelServiceImpl();
	}

	public OrdersUploadInfoModelService onOrdersUploadInfoModelService(){
		return new OrdersUploadInfoModelServiceImpl();
	}

	public OrdersUseCouponModelService onOrdersUseCouponModelService(){
		return new OrdersUseCouponModelServiceImpl();
	}


	/**
	 * Sole factory for the zzbh package. Like the others, it builds a new instance on each call.
	 */
	public TempHeadJDModelService onTempHeadJDModelService(){
		return new TempHeadJDModelServiceImpl();
	}


   /**
    * Sole factory for the gzyy package. It returns the payment data-access implementation typed as
    * its interface.
    */
   public OrderPaymentDao onOrderPaymentDao(){
		return new OrderPaymentDaoImpl();
   }

}
