/*
 * Plain IService for Poskeyboard, so it lacks the processName-taking InitBaseService overloads.
 */
package com.calnotor.business.dao;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnotor.business.model.Poskeyboard;

public interface PoskeyboardService extends IService<Poskeyboard> {
}
