/*
 * Declares list, insert and delete-by-id-list operations for SyncEjModel without extending the
 * base service.
 */
package com.calnotor.business.dao;

import com.calnotor.business.javaPos.struct.SyncEjModel;

import java.util.List;

public interface SyncEjService{
    List<SyncEjModel> getSyncEjList();

    boolean insertSyncEj(SyncEjModel syncEj);

    boolean deletesyncEj(List<String> idList);
}
