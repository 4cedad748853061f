/*
 * Declares boolean-returning save, delete and update operations that each take one
 * CheckDetailModel, plus paged and id-list queries over the same rows.
 */
package com.calnotor.business.dao;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.calnotor.business.bean.CheckDetailPageVO;
import com.calnotor.business.model.CheckDetailModel;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 盘点明细表 服务类
 * </p>
 *
 */
public interface CheckDetaiService extends FunctionBaseService<CheckDetailModel> {
	boolean saveCheckDetail(CheckDetailModel checkDetailModel);

	boolean deleteCheckDetailById(CheckDetailModel checkDetailModel);

	boolean updateCheckDetailById(CheckDetailModel checkDetailModel);

	IPage<CheckDetailModel> queryCheckDetail(CheckDetailPageVO checkDetailModel);

	/**
	 * Filters come in as a String-to-String map, and the result holds ids as strings, not models.
	 */
	List<String> queryCheckDetailId(Map<String, String> map);

}
