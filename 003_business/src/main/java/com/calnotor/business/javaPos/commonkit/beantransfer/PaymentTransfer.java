/*
 * Declares the conversions of payment records between the in-memory Payment and the order-centre
 * models, the promotion-centre SellPayment, the POS-side PaymentForPos and the exception-payment
 * types. Most conversions exist in both a single-item form and a list form with the same name.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ExceptPay;
import com.calnotor.business.javaPos.struct.ExceptPayForPos;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentForPos;
import com.calnotor.business.javaPos.struct.YpopCrdInfo;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.javaPos.struct.promotionCentre.SellExceptPay;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.response.AddQrCodeOut;

import java.util.List;

//支付对象转换接口
public interface PaymentTransfer {
	/**
	 * The list form also receives the Order, which the single-item form does not.
	 */
	public List<SaleOrderPayModel> transferSaleOrderPayModel(List<Payment> paylst, Order order);
	public SaleOrderPayModel transferSaleOrderPayModel(Payment pay);
	public SellPayment transferSellPayment(Payment pay);
	/**
	 * The three methods with capitalised names receive an existing Payment to fill along with the
	 * source model.
	 */
	public Payment SellPaymentToPayment(SellPayment sellpay, Payment pay);
	public OrdersPayModel transferOrdersPayModel(Payment pay);
	/**
	 * transferPayment2 is overloaded by source type, OrdersPayModel here and SaleOrderPayModel
	 * further down.
	 */
	public Payment transferPayment2(OrdersPayModel payModel);
	public Payment SaleOrderPayToPayment(OrdersPayModel payModel, Payment pay);
	/**
	 * createBillFlag changes the list conversion in a way the single-item form has no means to
	 * express.
	 */
	public List<SellPayment> transferSellPayment(List<Payment> payment, boolean createBillFlag);
	/**
	 * Builds sell payments for a return from the whole CacheModel rather than from a payment list.
	 */
	public List<SellPayment> transferSellPaymentForReturn(CacheModel op);
	public Payment transferPayment(SellPayment sellPayment);
	public List<Payment> transferPayment(List<SellPayment> sellPayment);
	/**
	 * Adds a createOrderFlag to the plain list conversion.
	 */
	public List<Payment> transferPayment(List<SellPayment> sellPayment, boolean createOrderFlag);
	public List<PaymentForPos> transferPosPaymentList(List<Payment> payments);
	public List<OrdersPayModel> transferOrdersPayModel(List<Payment> payments);
	/**
	 * transferPayment3 exists only as a list form over SaleOrderPayModel.
	 */
	public List<Payment> transferPayment3(List<SaleOrderPayModel> paySaleOrderPayModels);
	public Payment transferPayment2(SaleOrderPayModel saleOrderPayModel);
	public List<PaymentForPos> transferPaymentsToPosPaymentsList(List<Payment> paylist);
	/**
	 * Shares a name with the list method above even though it converts a single Payment.
	 */
	public PaymentForPos transferPaymentsToPosPaymentsList(Payment pay);
	public Payment SaleOrderPayToPayment(SaleOrderPayModel payModel, Payment pay);
	public ExceptPay transferExceptPay(SellExceptPay sellexceptpay);
	public ExceptPayForPos transferExceptPayForPos(ExceptPay exceptPay);
	public YpopCrdInfo transferYpopCrdInfo(ExceptPay ap);
	public List<ExceptPayForPos> transferExceptPayForPosList(List<ExceptPay> exceptpaylist);
	/**
	 * Combines sell payments and sell coupons into one AddQrCodeOut, and isPosRequest marks calls
	 * made from the POS.
	 */
	public AddQrCodeOut transferToAddQrCodeOut(List<SellPayment> paramsList, List<SellCoupon> couponParamslist, boolean isPosRequest);
}
