/*
 * Service contract for Stallhotkeytemplate that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Stallhotkeytemplate;

public interface StallhotkeytemplateService extends InitBaseService<Stallhotkeytemplate>{
}
