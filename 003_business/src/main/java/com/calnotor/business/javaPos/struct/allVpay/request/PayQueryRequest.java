package com.calnotor.business.javaPos.struct.allVpay.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.struct.allVpay.PayCommon;
import lombok.Getter;
import lombok.Setter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName : PayQueryRequest
 * @Description : 升智付支付查询请求参数
 * 
 */

@Getter
@Setter
public class PayQueryRequest extends PayCommon {

	/**
	 * createTime is taken from the clock at construction, not when toString runs, so build the
	 * request just before sending.
	 */
	public PayQueryRequest(JSONObject data) {
		this.setPayType(data.getString("payType"));
		this.setPayShopCode(data.getString("payShopCode"));
		this.setTerminalNo(data.getString("terminalNo"));
		this.setTerminalOperator(data.getString("terminalOperator"));
		this.setTerminalSno(data.getString("terminalSno"));
		this.setIdSheetNo(data.getString("idSheetNo"));
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
		String time = df.format(new Date()).toString();
		this.setCreateTime(time);
	}
	/**
	 * 报文长度
	 */
	String messageLen;

	/**
	 * 数据交换代码 长度 2 默认值 02
	 */
	String exchangeCode = "02";
	
	/**
	 * 收银对账信息 长度 6
	 */
	String payType;

	
	/**
	 * 企业代号 长度 15 说明 零售企业提供的老企业代号
	 */
	String payShopCode;
	
	
	/**
	 * POS 操作工代号 长度 15 说明 1-15 位 N 格内填充商户员工的工号
	 */
	String terminalOperator;
	

	/**
	 * POS 终端代号 长度 15 说明 1-15 位 N 格内填充商户 POS 终端机的工号
	 */
	String terminalNo;
	
	
	
	/**
	 * POS 小票位置单号 长度 15 说明 1-15 位 N 格内填充旺财宝 POS 终端 号
	 */
	String terminalSno;
	
	
	/**
	 * 操作单号 长度 64 说明 1-64 位 N
	 */
	String idSheetNo;
	
	
	/**
	 * 交易时间 长度 14 说明 14 位 N (YYYYMMDDhhmmss)
	 */
	String createTime;


    @Override
    public String toString() {
		// "000142" is a fixed length prefix followed by the body; it is not recomputed, so
		// changing any field width below means changing this prefix too.
		StringBuffer sb = new StringBuffer("000142");
    	sb.append(exchangeCode);
    	// payType is appended without padding, so it must already be exactly 6 characters to keep
    	// the later fields aligned.
    	sb.append(payType);
    	// Each field is padded with spaces to its fixed width in the order the receiver reads
    	// them; reordering these appends breaks the message.
    	sb.append(Convert.increaseChar(payShopCode,SPACE_SYMBOL,15));
    	sb.append(Convert.increaseChar(terminalOperator,SPACE_SYMBOL,15));
    	sb.append(Convert.increaseChar(terminalNo,SPACE_SYMBOL,15));
    	sb.append(Convert.increaseChar(terminalSno,SPACE_SYMBOL,15));
    	sb.append(Convert.increaseChar(idSheetNo,SPACE_SYMBOL,64));
    	sb.append(Convert.increaseChar(createTime,SPACE_SYMBOL,14));
    	return sb.toString();
	}
}
