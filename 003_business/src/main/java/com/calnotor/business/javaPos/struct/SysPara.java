/*
 * Code and value system parameter with two lookup helpers: one scans SysPara lists, the other
 * delegates to ModeDetailsVo for Syspara records.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.model.Syspara;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 系统参数(编码-值)
 */
@Data
public class SysPara implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;  // 参数编码
    private String value; // 参数值

    /**
     * 按编码取参数值，列表为空或没有该编码时返回 null
     */
    public static String getSysParaInfo(List<SysPara> sysParaList, String code) {
        // Either argument being null short-circuits to null, the same result as when the code is
        // not found.
        if (null == sysParaList || null == code) {
            return null;
        }
        // Linear scan that returns the first match, so duplicates resolve to the earliest entry:
        // for [{A,1},{B,2},{B,3}] and code B it returns "2". List entries must be non-null.
        for (SysPara para : sysParaList) {
            if (code.equals(para.getCode())) {
                return para.getValue();
            }
        }
        return null;
    }

    /**
     * 从缓存的 syspara 中取参数值
     */
    public static String getSysParaValue(List<Syspara> syspara, String key) {
        return ModeDetailsVo.getSysParaValue(syspara, key);
    }
}
