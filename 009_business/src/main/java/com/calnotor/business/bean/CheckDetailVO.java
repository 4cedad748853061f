/*
 * Extends CheckHeadModel with a bar number, a head id and a list of CheckDetailPageVO lines, so
 * one object carries a head and its details.
 */
package com.calnotor.business.bean;

import com.calnotor.business.model.CheckHeadModel;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class CheckDetailVO extends CheckHeadModel implements Serializable {
    private static final long serialVersionUID = 1;

    private String checkBarNo;
    private String checkHeadId;

    private List<CheckDetailPageVO> checkDetailModelList;

}
