/*
 * Mapper for check detail rows that adds one detail query, usable paged or unpaged, and an id
 * lookup.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnotor.business.model.CheckDetailModel;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface CheckDetailMapper extends BaseMapper<CheckDetailModel> {

    /**
     * Paged overload: the Page argument carries the paging request. In the SQL, the criteria model
     * is referenced under the name checkDetailModel.
     */
    IPage<CheckDetailModel> queryCheckDetail(Page<CheckDetailModel> page, @Param("checkDetailModel") CheckDetailModel checkDetailModel);

    List<CheckDetailModel> queryCheckDetail(@Param("checkDetailModel") CheckDetailModel checkDetailModel);

    /**
     * Returns bare strings rather than models, filtered by a string-keyed map.
     */
    List<String> queryCheckDetailId(Map<String, String> queryParam);
}
