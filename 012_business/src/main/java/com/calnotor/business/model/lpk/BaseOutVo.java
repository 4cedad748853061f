package com.calnotor.business.model.lpk;

import java.io.Serializable;

import lombok.Data;

@Data
public class BaseOutVo implements Serializable {

    private static final long serialVersionUID = 1L;


}
