package com.calnotor.business.model.response;

import java.io.Serializable;

import lombok.Data;

/**
 * 中百资金明细
 */
@Data
public class ZhongbaiFund implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fundType;
    private String fundName;
    private String amt;
}
