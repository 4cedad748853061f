/*
 * Serializable advert entry with a row number and two string lists, one of activity names and one
 * of activity descriptions.
 */
package com.calnotor.business.javaPos.struct.erajaya;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * @Title: PosAdvert.java
 * @Package com.calnotor.business.javaPos.struct.erajaya
 */
@Data
public class PosAdvert implements Serializable {
    private static final long serialVersionUID = 1L;
    private long rownum;
    private List<String> activityName;
    private List<String> activityDesc;
}
