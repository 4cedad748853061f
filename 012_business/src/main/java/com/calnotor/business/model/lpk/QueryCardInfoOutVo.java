/*
 * Card info query result: the fields of BaseOutVo plus a list of CardData records.
 */
package com.calnotor.business.model.lpk;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.util.List;

@EqualsAndHashCode(callSuper = false)
@Data
public class QueryCardInfoOutVo extends BaseOutVo implements Serializable {
    private List<CardData> cardData;
}
