/*
 * Serializable holder for three strings whose names mark them as package locations for mapper XML
 * files, bean classes and mapper interfaces. Each has a plain getter and setter, and nothing here
 * checks or derives their values.
 */
package com.calnotor.business.bean;

import java.io.Serializable;

public class MybatisData implements Serializable {

    private String mapper_xml_package;
    private String mybatis_bean_package;
    private String mybatis_mapper_package;

    public String getMapper_xml_package() {
        return mapper_xml_package;
    }

    public void setMapper_xml_package(String mapper_xml_package) {
        this.mapper_xml_package = mapper_xml_package;
    }

    public String getMybatis_bean_package() {
        return mybatis_bean_package;
    }

    public void setMybatis_bean_package(String mybatis_bean_package) {
        this.mybatis_bean_package = mybatis_bean_package;
    }

    public String getMybatis_mapper_package() {
        return mybatis_mapper_package;
    }

    public void setMybatis_mapper_package(String mybatis_mapper_package) {
        this.mybatis_mapper_package = mybatis_mapper_package;
    }
}
