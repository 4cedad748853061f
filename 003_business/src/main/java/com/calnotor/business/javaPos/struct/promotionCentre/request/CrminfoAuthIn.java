package com.calnotor.business.javaPos.struct.promotionCentre.request;

import lombok.Data;

import java.io.Serializable;

@Data
public class CrminfoAuthIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String authScene;
    private String channelId;
    private String corpId;
    private String fields;
    private String idKeyword;
    private String idPassword;
    private String idType;
    private String mktId;
}
