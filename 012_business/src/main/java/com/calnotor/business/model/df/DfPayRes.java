/*
 * Serializable holder for three string values, RCVBL_AMT_ID, PRINT_ROW and PRINT_CONTENT, with
 * plain accessors. Unlike the request classes, these fields carry no @JSONField, so any JSON
 * mapping relies on the library's default naming from the accessors.
 */
package com.calnotor.business.model.df;

import java.io.Serializable;

/**
 * 
 * @description: 代付返回值
 **/
public class DfPayRes implements Serializable {
    private static final long serialVersionUID = 1L;
	
	private String RCVBL_AMT_ID;
	private String PRINT_ROW;
	private String PRINT_CONTENT;
	
	
	public String getRCVBL_AMT_ID() {
		return RCVBL_AMT_ID;
	}
	public void setRCVBL_AMT_ID(String rCVBL_AMT_ID) {
		RCVBL_AMT_ID = rCVBL_AMT_ID;
	}
	public String getPRINT_ROW() {
		return PRINT_ROW;
	}
	public void setPRINT_ROW(String pRINT_ROW) {
		PRINT_ROW = pRINT_ROW;
	}
	public String getPRINT_CONTENT() {
		return PRINT_CONTENT;
	}
	public void setPRINT_CONTENT(String pRINT_CONTENT) {
		PRINT_CONTENT = pRINT_CONTENT;
	}
	
	
	
}
