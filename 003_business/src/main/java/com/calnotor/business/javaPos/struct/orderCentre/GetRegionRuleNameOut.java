/*
 * Result of a region lookup: a list of RegionInfoDef entries, with an overall count kept
 * separately in total_results.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.calnotor.business.javaPos.struct.mainDataCentre.RegionInfoDef;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class GetRegionRuleNameOut {

	/*
	 *  区域信息
	 */

	private List<RegionInfoDef> regionInfo;

	/*
	 *  总数
	 */
	
	private long total_results;

}
