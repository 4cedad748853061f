/*
 * Answer that returns only a flow number.
 */
package com.calnotor.business.javaPos.struct.response;

import lombok.Data;

import java.io.Serializable;

@Data
public class AddStampaCodeOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String flowNo;
}
