/*
 * Shared constants: string codes for a status field, key names for field selection, ordering and
 * paging parameters, and default paging values.
 */
package com.calnotor.business.microBase;

/**
 * 统一使用的常量定义
 */
public interface BeanConstant {

    /**
     * 状态字段的取值
     */
    public static interface Status {
        /**
         * 默认的状态值
         */
        String NORMAL = "1";
        /**
         * 作废状态值
         */
        String INVALID = "0";
        /**
         * 发布
         */
        String PUBLISH = "2";
    }

    /**
     * 查询字段
     */
    interface QueryField {
        /**
         * Key strings for field selection, ordering and paging; the paging defaults below are
         * declared as Integer objects rather than primitive ints.
         */
        String PARAMKEY_FIELDS = "fields";
        String PARAMKEY_ORDERFLD = "order_field";
        String PARAMKEY_ORDERDIR = "order_direction";
        String PARAMKEY_PAGENO = "page_no";
        String PARAMKEY_PAGESIZE = "page_size";
    }

    /**
     * 查询页
     */
    interface QueryPage {
        //默认页
        Integer DEFAULT_PAGENO = 0;
        //默认页行数
        Integer DEFAULT_PAGESIZE = 50;
    }

}
