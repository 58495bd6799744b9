package com.solririo.cqp.Interface;

/**
 * 刷新数据接口
 */
public interface UpdateData {

    /**
     * 刷新数据
     */
    void getDataAgain(int position);
}
