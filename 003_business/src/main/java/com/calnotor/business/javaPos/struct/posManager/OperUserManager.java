/*
 * Operator record made only of strings: cardno, employeeno, gh, ghtype, name, yyygz and a maxdate.
 */
package com.calnotor.business.javaPos.struct.posManager;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperUserManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardno;
    private String employeeno;
    private String gh;
    private String ghtype;
    private String maxdate;
    private String name;
    private String yyygz;
}
