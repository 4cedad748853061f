/*
 * Lookup result pairing an operator record with a POS role record; both references start null and
 * are set independently.
 */
package com.calnotor.business.javaPos.struct.posManager.response;

import com.calnotor.business.javaPos.struct.posManager.OperUserManager;
import com.calnotor.business.javaPos.struct.posManager.PosRoleManager;
import lombok.Data;

import java.io.Serializable;

@Data
public class OperUserOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private OperUserManager operuser;
    private PosRoleManager posrole;
}
