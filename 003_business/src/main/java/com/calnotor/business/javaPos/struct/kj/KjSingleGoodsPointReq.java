/*
 * Lombok data holder for a single-goods point query: goods, store, CID and order time.
 */
package com.calnotor.business.javaPos.struct.kj;

import lombok.Data;

import java.io.Serializable;

@Data
public class KjSingleGoodsPointReq implements Serializable {
    private String GoodsCode;
    private String StoreCode;
    private String CID;
    private String OrderTime;
}
