/*
 * Holds the export settings that ExcelExporter reads: the download file name, an optional template
 * file name, a header start value, and whether the output is .xlsx.
 */
package com.calnotor.business.util.excel;

import org.apache.commons.lang3.StringUtils;

/**
 * Excel导出模版
 *
 **/
public class ExcelTemplate {

    private String fileName; // 文件名
    private String templateFile; // 模版文件
    private int headerStart; // 头部标题开始
    /**
     * Set to true only by the three-argument constructor when templateFile ends in xlsx, or by
     * setXlsx. The one-argument constructor leaves no template and headerStart 0.
     */
    private boolean isXlsx = false; // 默认是xls
    public ExcelTemplate(String fileName) {
        this.fileName=fileName;
    }
    /**
     *
     * @param headerStart
     *            头部标题开始
     * @param templateFile
     *            模版文件名
     * @param fileName
     *            导出文件命名
     */
    public ExcelTemplate(int headerStart, String templateFile, String fileName) {
        this.fileName = fileName;
        this.headerStart = headerStart;
        this.templateFile = templateFile;
        if(StringUtils.isNotEmpty(templateFile) && templateFile.endsWith("xlsx")){
            isXlsx=true;
        }
    }

    /**
     *
     * @param templateFile
     *            模版文件名
     * @param fileName
     *            导出文件命名
     */
    public ExcelTemplate(String templateFile, String fileName) {
        this(0, templateFile, fileName);
    }

    public String getFileName() {
        return fileName;
    }

    public String getTemplateFile() {
        return templateFile;
    }

    public int getHeaderStart() {
        return headerStart;
    }

    public boolean isXlsx() {
        return isXlsx;
    }

    /**
     * Changes only the suffix ExcelExporter gives the file name; the workbook format still follows
     * the template file's extension.
     */
    public void setXlsx(boolean xlsx) {
        isXlsx = xlsx;
    }

}
