/*
 * Request wrapping a list of SendWorkLogIn entries under delOrder; the list starts null.
 */
package com.calnotor.business.javaPos.struct.posManager.request;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class SendCancelOrderLogIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SendWorkLogIn> delOrder;
}
