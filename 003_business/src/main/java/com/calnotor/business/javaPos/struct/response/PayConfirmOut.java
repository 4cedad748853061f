package com.calnotor.business.javaPos.struct.response;

import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.PopDetail;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class PayConfirmOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private OrderForPos order;
    private OrderForPos originOrder;
    private List<PopDetail> originPopInfo;
    private List<PopDetail> popInfo;

    // centre-gen
}
