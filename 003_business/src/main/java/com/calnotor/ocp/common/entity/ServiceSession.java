/*
 * Adds nothing to the parent class; it only provides that type under this package.
 */
package com.calnotor.ocp.common.entity;

/**
 * 进程内调用营销/券中心服务(ServiceMethodReflect)时使用的会话，字段与 POS 会话相同
 */
public class ServiceSession extends com.calnotor.business.microBase.ServiceSession {

    private static final long serialVersionUID = 1L;
}
