package com.lannetro.create.mv.dao;

import com.lannetro.common.create.mv.bean.MvPostHistory;

/**
 * The MV post history of CreateDatabase.
 */
public interface MvPostHistoryDao {
    long insert(MvPostHistory history);
}
