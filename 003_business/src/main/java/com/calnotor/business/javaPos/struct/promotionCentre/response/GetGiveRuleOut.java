/*
 * A serializable response carrying a list of RuleEventDef events. The events field is
 * package-private, so code in this package can read it directly as well as through the accessors.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.response;

import com.calnotor.business.javaPos.struct.promotionCentre.RuleEventDef;

import java.io.Serializable;
import java.util.List;

public class GetGiveRuleOut implements Serializable {

	private static final long serialVersionUID = 1L;

	List<RuleEventDef> events;

	public List<RuleEventDef> getEvents() {
		return events;
	}

	public void setEvents(List<RuleEventDef> events) {
		this.events = events;
	}
}
