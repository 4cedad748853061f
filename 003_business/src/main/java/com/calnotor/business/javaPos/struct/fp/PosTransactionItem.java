/*
 * Transaction line item holding a numeric ean, sku, name, an integer quantity, a price kept as a
 * string, an offers list and a metadata object; both the list and the object start null.
 */
package com.calnotor.business.javaPos.struct.fp;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class PosTransactionItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private long ean;
    private String sku;
    private List<PosTransactionItemOffer> offers;
    private String price;
    private int quantity;
    private String name;
    private PosTransactionItemMetadata metadata;
}
