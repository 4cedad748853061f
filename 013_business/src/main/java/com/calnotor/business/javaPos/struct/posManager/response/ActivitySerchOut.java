/*
 * Pairs a long total_results count with the list of RebateCodeHead, and nothing here ties the
 * count to the list size.
 */
package com.calnotor.business.javaPos.struct.posManager.response;

import com.calnotor.business.javaPos.struct.posManager.RebateCodeHead;
import java.util.List;

import lombok.Data;

import java.io.Serializable;

/**
 * 查询门店学子卡主题活动出参
 */
@Data
public class ActivitySerchOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private long total_results;
    private List<RebateCodeHead> rebatecodehead;
}
