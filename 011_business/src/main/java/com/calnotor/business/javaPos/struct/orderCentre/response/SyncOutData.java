package com.calnotor.business.javaPos.struct.orderCentre.response;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 订单同步出参: 同步失败的小票
 */
@Data
public class SyncOutData implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> fail;
}
