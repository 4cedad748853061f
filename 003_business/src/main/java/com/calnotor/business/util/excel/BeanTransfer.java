package com.calnotor.business.util.excel;

/**
 * excel数据转换接口
 * @param <T>
 */
public interface BeanTransfer<T> {

    /**
     * 转换方法
     * @param valueHolder
     * @return 转换结果
     */
    public T transfer(ValueHolder valueHolder);
}
