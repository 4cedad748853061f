package com.calnotor.business.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
*
* touch屏广告策略配置 <br>
* <br>
* Title: 广告策略<br>
* <br>
* Description: adstrategytemplate<br>
* <br>
*/

@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode(callSuper = false)

public class Adstrategytemplate_ext extends Adstrategytemplate {
	
	/**
	 * Extra query field not present on Adstrategytemplate; it has no TableField annotation, so its
	 * column mapping follows the default naming.
	 */
	private String syjmode;
	
	/**
	 * Also only on the extension class; callSuper is false, so equals and hashCode compare only
	 * these two fields and ignore the inherited ones.
	 */
	private String mktgroupcode;

}
