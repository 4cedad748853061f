/*
 * Adds nothing to the parent class; it only provides that type under this package.
 */
package com.calnotor.ocp.common.entity;

/**
 * 进程内调用营销/券中心服务(ServiceMethodReflect)的返回，字段与 POS 服务返回相同
 */
public class ServiceResponse extends com.calnotor.business.microBase.ServiceResponse {

    private static final long serialVersionUID = 1L;
}
