/*
 * Serializable row of the test table, carrying a single tname column through @Data accessors.
 */
package com.calnotor.business.dto;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@TableName("test")
@Data
public class TestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tname;
}
