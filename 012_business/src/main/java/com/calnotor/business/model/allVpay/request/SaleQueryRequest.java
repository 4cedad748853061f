/*
 * Builds the query message for the payment service. Each constructor picks the header values, tags
 * the request with the query service code and wraps a QueryRequestData. That data is filled either
 * from a front-end query input plus the cached order, or by copying the store, terminal and
 * document numbers out of an earlier pay, refund, void or submit request, so a query can follow up
 * whichever call came first. Every data constructor stamps the current local time as a 14-digit
 * yyyyMMddHHmmss string. The copying constructors cast getData() to the matching inner data type,
 * so the source request must hold that type or the cast throws ClassCastException.
 */
package com.calnotor.business.model.allVpay.request;

import com.calnotor.business.javaPos.struct.allVpay.request.RequestData;
import com.calnotor.business.javaPos.struct.allVpay.request.RefundRequest;
import cn.hutool.core.date.DateUtil;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.allVpay.BaseRequest;
import com.calnotor.business.util.RSAConfig;

import java.util.Date;

import org.springframework.util.StringUtils;

public class SaleQueryRequest extends BaseRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Uses the no-argument BaseRequest constructor, so only the service code and data are set
     * here, and the version, merchant id and third header value stay as that constructor leaves
     * them.
     */
    public SaleQueryRequest(ZhongbaiSaleQueryIn reqIn, CacheModel cacheModel) {
        QueryRequestData data = new QueryRequestData(reqIn, cacheModel);
        setService(ZBServiceType.query.code());
        setData(data);
    }

    /**
     * Takes only the merchant id from the config; the version is fixed at "1.0" and the third
     * header argument is passed empty, unlike the constructors below, which read both from
     * rsaConfig.
     */
    public SaleQueryRequest(ZhongbaiSaleQueryIn reqIn, RSAConfig rsaConfig, CacheModel cacheModel) {
    	super("1.0", rsaConfig.getMcId(), "", ZBServiceType.query.code());
    	QueryRequestData data = new QueryRequestData(reqIn, cacheModel);
        setData(data);
    }

    /**
     * Follow-up query for a pay request, built with the full configured header; the refund, void
     * and submit constructors below follow the same pattern.
     */
    public SaleQueryRequest(PayRequest payData, RSAConfig rsaConfig) {
        super(rsaConfig.getVersion(), rsaConfig.getMcId(), rsaConfig.getPactId(), ZBServiceType.query.code());
        QueryRequestData data = new QueryRequestData(payData);
        setData(data);
    }

    public SaleQueryRequest(RefundRequest refundReq, RSAConfig rsaConfig) {
        super(rsaConfig.getVersion(), rsaConfig.getMcId(), rsaConfig.getPactId(), ZBServiceType.query.code());
        QueryRequestData data = new QueryRequestData(refundReq);
        setData(data);
    }

    public SaleQueryRequest(VoidRequest voidReq, RSAConfig rsaConfig) {
        super(rsaConfig.getVersion(), rsaConfig.getMcId(), rsaConfig.getPactId(), ZBServiceType.query.code());
        QueryRequestData data = new QueryRequestData(voidReq);
        setData(data);
    }

    public SaleQueryRequest(SubmitRequest subReq, RSAConfig rsaConfig) {
        super(rsaConfig.getVersion(), rsaConfig.getMcId(), rsaConfig.getPactId(), ZBServiceType.query.code());
        QueryRequestData data = new QueryRequestData(subReq);
        setData(data);
    }

    /**
     * Query body. Which of listNo, orderNo and refundNo get filled depends on the constructor, and
     * any that are not filled stay null.
     */
    public static class QueryRequestData extends RequestData {
        private static final long serialVersionUID = 1L;
        private String listNo;
        private String orderNo;
        private String refundNo;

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

        public QueryRequestData(ZhongbaiSaleQueryIn reqIn, CacheModel cacheModel) {
            setTransDate(DateUtil.format(new Date(),"yyyyMMddHHmmss"));
            // The ERP code comes from the cached order. For "002" only the first four characters
            // of the shop code are kept, e.g. "00123456" gives "0012", and a shop code shorter
            // than four characters makes substring throw.
            if ("002".equals(cacheModel.getOrder().getErpCode())){
                setStoreCode(reqIn.getShopCode().substring(0,4));
            }else {
                setStoreCode(reqIn.getShopCode());
            }
            setPosId(reqIn.getTerminalNo());
            setListNo(reqIn.getIdSheetNo());
            setOrderNo(reqIn.getOrderNo());
            // Only query type "4" carries a refund number; for any other type refundNo stays null.
            if("4".equals(reqIn.getQueryType()))
            {
                setRefundNo(reqIn.getRefundNo());
            }
        }

        /**
         * Copies the identifiers of the pay request being followed up; no refund number is set on
         * this path.
         */
        public QueryRequestData(PayRequest payReq) {
            PayRequest.PayRequestData payData = (PayRequest.PayRequestData) payReq.getData();
            setTransDate(DateUtil.format(new Date(),"yyyyMMddHHmmss"));
            setStoreCode(payData.getStoreCode());
            setPosId(payData.getPosId());
            setListNo(payData.getListNo());
            setOrderNo(payData.getOrderNo());
        }

        /**
         * Same copy as for a pay request, plus the refund number, so the query names that specific
         * refund.
         */
        public QueryRequestData(RefundRequest refundReq) {
            RefundRequest.RefundRequestData refundData = (RefundRequest.RefundRequestData) refundReq.getData();
            setTransDate(DateUtil.format(new Date(),"yyyyMMddHHmmss"));
            setStoreCode(refundData.getStoreCode());
            setPosId(refundData.getPosId());
            setListNo(refundData.getListNo());
            setOrderNo(refundData.getOrderNo());
            setRefundNo(refundData.getRefundNo());
        }

        public QueryRequestData(VoidRequest voidReq) {
            VoidRequest.VoidRequestData voidData = (VoidRequest.VoidRequestData) voidReq.getData();
            setTransDate(DateUtil.format(new Date(),"yyyyMMddHHmmss"));
            setStoreCode(voidData.getStoreCode());
            setPosId(voidData.getPosId());
            setListNo(voidData.getListNo());
            setOrderNo(voidData.getOrderNo());
            // StringUtils.isEmpty treats null and "" alike, so a void without a refund number
            // leaves refundNo null.
            if(!StringUtils.isEmpty(voidData.getRefundNo()))
            {
                setRefundNo(voidData.getRefundNo());
            }
        }

        public QueryRequestData(SubmitRequest subReq) {
            // Reads the submit request's data as SubmitRequestData, the type the submit request
            // built in this package holds.
            SubmitRequest.SubmitRequestData subData = (SubmitRequest.SubmitRequestData) subReq.getData();
            setTransDate(DateUtil.format(new Date(),"yyyyMMddHHmmss"));
            setStoreCode(subData.getStoreCode());
            setPosId(subData.getPosId());
            // A submit carries no order or refund number, so this query is keyed only by store,
            // terminal and listNo.
            setListNo(subData.getListNo());
        }

        /**
         * Leaves every field null; values must then come through the setters.
         */
        public QueryRequestData() {
        }
    }
}
