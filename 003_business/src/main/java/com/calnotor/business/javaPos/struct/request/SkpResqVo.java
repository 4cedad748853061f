package com.calnotor.business.javaPos.struct.request;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * SKP CRM 平台请求: data 为业务数据, token 为登录(BFPLAT.BFLIB.USERINFO.LOGIN)应答的 Token(应答见 SkpRespVo)
 */
@Data
@NoArgsConstructor
public class SkpResqVo implements Serializable {
	private Object data;
	private String token;

	/**
	 * Leaves token null; it is set separately with setToken.
	 */
	public SkpResqVo(Object data) {
		this.data = data;
	}
}
