/*
 * Service contract for Poscallinfo that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Poscallinfo;

public interface PoscallinfoService extends InitBaseService<Poscallinfo>{
}
