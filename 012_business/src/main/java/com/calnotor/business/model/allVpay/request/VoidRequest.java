/*
 * Builds the void message that cancels a sale with the payment service. Each constructor sends the
 * configured version, merchant id and third header value from rsaConfig, together with the void
 * service code. It wraps a VoidRequestData filled from one of three sources: a front-end void
 * input with the cached order, a reserve input, or the identifiers copied out of an earlier pay or
 * refund request. Every data constructor stamps the current local time as yyyyMMddHHmmss. A void
 * built here can itself feed SaleQueryRequest, which reads its store, terminal, list, order and
 * refund numbers.
 */
package com.calnotor.business.model.allVpay.request;

import com.calnotor.business.vo.ZhongbaiSaleVoidIn;
import com.calnotor.business.javaPos.struct.allVpay.request.RequestData;
import com.calnotor.business.javaPos.struct.allVpay.request.RefundRequest;
import com.calnotor.business.javaPos.struct.allVpay.request.ZhongbaiBill;
import cn.hutool.core.date.DateUtil;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.allVpay.BaseRequest;
import com.calnotor.business.util.RSAConfig;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class VoidRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public VoidRequest(ZhongbaiSaleVoidIn reqIn, RSAConfig rsaConfig, CacheModel cacheModel) {
        super(rsaConfig.getVersion(), rsaConfig.getMcId(), rsaConfig.getPactId(), ZBServiceType.voidsale.code());
        VoidRequestData data = new VoidRequestData(reqIn,cacheModel);
        setData(data);
    }

    public VoidRequest(PayRequest payReq, RSAConfig rsaConfig) {
        super(rsaConfig.getVersion(), rsaConfig.getMcId(), rsaConfig.getPactId(), ZBServiceType.voidsale.code());
        VoidRequestData data = new VoidRequestData(payReq);
        setData(data);
    }

    public VoidRequest(ZhongbaiSaleReserveIn reqIn, RSAConfig rsaConfig) {
        super(rsaConfig.getVersion(), rsaConfig.getMcId(), rsaConfig.getPactId(), ZBServiceType.voidsale.code());
        VoidRequestData data = new VoidRequestData(reqIn);
        setData(data);
    }

    public VoidRequest(RefundRequest refundReq, RSAConfig rsaConfig) {
        super(rsaConfig.getVersion(), rsaConfig.getMcId(), rsaConfig.getPactId(), ZBServiceType.voidsale.code());
        VoidRequestData data = new VoidRequestData(refundReq);
        setData(data);
    }

    /**
     * None of the constructors below fill bill, so it stays null unless setBill is called;
     * refundNo is filled only on the reserve and refund paths.
     */
    public static class VoidRequestData extends RequestData{
        private static final long serialVersionUID = 1L;
        private String listNo;
        private String orderNo;
        private String refundNo;
        private ZhongbaiBill bill;
        
        public String getListNo() {
            return listNo;
        }
        public void setListNo(String listNo) {
            this.listNo = listNo;
        }
        public String getOrderNo() {
            return orderNo;
        }
        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }
        public String getRefundNo() {
            return refundNo;
        }
        public void setRefundNo(String refundNo) {
            this.refundNo = refundNo;
        }
        
        public ZhongbaiBill getBill() {
			return bill;
		}
		public void setBill(ZhongbaiBill bill) {
			this.bill = bill;
		}
		public VoidRequestData(ZhongbaiSaleVoidIn reqIn, CacheModel cacheModel) {
            LocalDateTime dateTime = LocalDateTime.now();
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
            String nowDateTime = dateTime.format(df).toString();
            setTransDate(nowDateTime);
            // The ERP code comes from the cached order, not from the void input. For "002" only
            // the first four characters of the shop code are kept, and a shorter code makes
            // substring throw.
            if ("002".equals(cacheModel.getOrder().getErpCode())){
                setStoreCode(reqIn.getShopCode().substring(0,4));
            }else {
                setStoreCode(reqIn.getShopCode());
            }
            setPosId(reqIn.getTerminalNo());
            // The input's idSheetNo becomes listNo; no refund number is set on this path.
            setListNo(reqIn.getIdSheetNo());
            setOrderNo(reqIn.getOrderNo());
        }

        public VoidRequestData(PayRequest payReq) {
            // The cast throws ClassCastException unless the pay request holds PayRequestData.
            PayRequest.PayRequestData payData = (PayRequest.PayRequestData) payReq.getData();
            setTransDate(DateUtil.format(new Date(),"yyyyMMddHHmmss"));
            setStoreCode(payData.getStoreCode());
            setPosId(payData.getPosId());
            setListNo(payData.getListNo());
            setOrderNo(payData.getOrderNo());
        }

        public VoidRequestData(ZhongbaiSaleReserveIn reqIn) {
            setTransDate(DateUtil.format(new Date(),"yyyyMMddHHmmss"));
            // Here the ERP code is read from the reserve input itself, so no cached order is
            // needed.
            if ("002".equals(reqIn.getErpCode())){
                setStoreCode(reqIn.getShopCode().substring(0,4));
            }else {
                setStoreCode(reqIn.getShopCode());
            }
            setPosId(reqIn.getTerminalNo());
            // listNo comes from the terminal serial number, and refundNo is copied even when it is
            // null.
            setListNo(reqIn.getTerminalSno());
            setOrderNo(reqIn.getOrderNo());
            setRefundNo(reqIn.getRefundNo());
        }

        public VoidRequestData(RefundRequest refundReq) {
            // Works like the pay path, but refundNo is copied too, so a later query built from
            // this void also sends it when it is non-empty.
            RefundRequest.RefundRequestData refundData = (RefundRequest.RefundRequestData) refundReq.getData();
            setTransDate(DateUtil.format(new Date(),"yyyyMMddHHmmss"));
            setStoreCode(refundData.getStoreCode());
            setPosId(refundData.getPosId());
            setListNo(refundData.getListNo());
            setOrderNo(refundData.getOrderNo());
            setRefundNo(refundData.getRefundNo());
        }

        /**
         * Leaves every field null; values must then come through the setters.
         */
        public VoidRequestData() {
        }
    }
}
