/*
 * Response body for a login that carries a list of VIP card records, with Lombok generating the
 * accessors, equals, hashCode and toString.
 */
package com.calnotor.business.model.response;

import com.calnotor.business.javaPos.struct.SkpVipDef;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class SkpVipLoginRes implements Serializable {

  private List<SkpVipDef> vipCardInfos;

}
