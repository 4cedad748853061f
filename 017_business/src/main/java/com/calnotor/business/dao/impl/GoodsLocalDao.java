package com.calnotor.business.dao.impl;

/**
 * <ul>
 * <li>Description: 商品dao层，供各本地化模块继承
 * </ul>
 */
public class GoodsLocalDao {
}
