package com.calnotor.business.service.impl;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

/**
 * mybatis-plus ServiceImpl 基类，子类只用其继承的方法
 */
public class MpBaseServiceImpl<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> {
}
