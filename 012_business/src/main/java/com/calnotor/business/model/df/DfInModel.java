/*
 * Plain serializable holder of five string values (flowNo, consNo, rcvAmt, cannelFlowNo, payFlag)
 * with getters and setters and no JSON annotations. Any serialization therefore uses default bean
 * property names.
 */
package com.calnotor.business.model.df;

import java.io.Serializable;

public class DfInModel implements Serializable {
    private static final long serialVersionUID = 1L;
	
	private String flowNo;
	private String consNo;
	/**
	 * The amount is kept as text, so this class does no numeric parsing or rounding.
	 */
	private String rcvAmt;
	private String cannelFlowNo;
	private String payFlag;    //交易类型
	
	
	public String getPayFlag() {
		return payFlag;
	}
	public void setPayFlag(String payFlag) {
		this.payFlag = payFlag;
	}
	public String getFlowNo() {
		return flowNo;
	}
	public void setFlowNo(String flowNo) {
		this.flowNo = flowNo;
	}
	public String getConsNo() {
		return consNo;
	}
	public void setConsNo(String consNo) {
		this.consNo = consNo;
	}
	public String getRcvAmt() {
		return rcvAmt;
	}
	public void setRcvAmt(String rcvAmt) {
		this.rcvAmt = rcvAmt;
	}
	public String getCannelFlowNo() {
		return cannelFlowNo;
	}
	public void setCannelFlowNo(String cannelFlowNo) {
		this.cannelFlowNo = cannelFlowNo;
	}
	
    
}
