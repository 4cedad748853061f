/*
 * Builds an Excel workbook, either from a template file or from scratch, and fills its first sheet
 * through WorkBookService. It then writes the workbook either to a uniquely named file under the
 * download directory or straight to an HTTP response. Each public export picks a builder by data
 * shape (maps or RecordValue rows), then calls createFileName, then writes. The builders share
 * getWorkbook and getSheet, so data only ever goes to the first sheet. Local file names draw on a
 * static counter shared by all threads.
 */
package com.calnotor.business.util.excel;

import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel导出工具类
 *
 */
public class ExcelExporter {
    /**
     * Only its value modulo 100 reaches a file name, so it tells apart files created in the same
     * millisecond until it wraps.
     */
    private static AtomicLong index = new AtomicLong(); // 文件名序号
    private static final String DOWNLOAD_PATH = "/data/download"; // 导出文件临时存放目录
    /**
     * Template files are looked up here by the name stored in ExcelTemplate.
     */
    private static final String EXCEL_TEMPLATE_PATH = DOWNLOAD_PATH + "/template"; // 导出文件模版文件夹

    /**
     * 导出
     *
     * @param template 模板
     * @param dataList 数据
     * @return
     * @throws IOException
     */
    public static String export(ExcelTemplate template, List<Map<String, Object>> dataList) throws IOException {
        Workbook workbook = createWorkBook4Map(template, dataList);

        // true yields a full path under DOWNLOAD_PATH, which is also what this method returns.
        String fileName = createFileName(template, true);

        OutputStream os = new FileOutputStream(fileName);

        workbook.write(os);

        os.close();
        return fileName;
    }

    /**
     * 导出
     *
     * @param template 模板
     * @param dataList 数据
     * @param response
     * @throws IOException
     */
    public static void export(ExcelTemplate template, List<Map<String, Object>> dataList, HttpServletResponse response) throws IOException {
        Workbook workbook = createWorkBook4Map(template, dataList);
        // false gives a URL-encoded UTF-8 download name rather than a path, and nothing is written
        // to disk.
        String fileName = createFileName(template, false);
        response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
        response.setContentType("application/vnd.ms-excel");
        OutputStream os = response.getOutputStream();
        os.flush();
        workbook.write(os);

        os.close();
    }

    /**
     * Same flow as the map export above, but it goes through the header-taking builder, which
     * fills the sheet even when dataList is empty.
     */
    public static void simpleExport(ExcelTemplate template, String[] headers, List<Map<String, Object>> dataList, HttpServletResponse response) throws IOException {
        Workbook workbook = createWorkBook4Map(template, headers, dataList);
        String fileName = createFileName(template, false);
        response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
        response.setContentType("application/vnd.ms-excel");
        OutputStream os = response.getOutputStream();
        os.flush();
        workbook.write(os);

        os.close();
    }

    /**
     * 导出
     *
     * @param template 模板
     * @param headers  表头,在模板没有列名的情况下根据该属性列名
     * @param dataList 所有数据
     * @param response
     * @throws IOException
     */
    public static void export(ExcelTemplate template, String[] headers, List<RecordValue> dataList, HttpServletResponse response) throws IOException {
        Workbook workbook = createWorkBook4Record(template, headers, dataList);
        String fileName = createFileName(template, false);
        response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
        response.setContentType("application/vnd.ms-excel");
        OutputStream os = response.getOutputStream();
        os.flush();
        workbook.write(os);

        os.close();
    }

    /**
     * 导出
     *
     * @param template 模板
     * @param headers  表头
     * @param dataList 所有数据
     * @return
     * @throws IOException
     */
    public static String export(ExcelTemplate template, String[] headers, List<RecordValue> dataList) throws IOException {
        Workbook workbook = createWorkBook4Record(template, headers, dataList);
        String fileName = createFileName(template, true);
        OutputStream os = new FileOutputStream(fileName);

        workbook.write(os);

        os.close();
        return fileName;
    }

    private static Workbook createWorkBook4Map(ExcelTemplate template, List<Map<String, Object>> dataList) throws IOException {

        Workbook workbook = getWorkbook(template);

        Sheet sheet = getSheet(workbook);
        // With no rows, the template, or a blank sheet, is returned unfilled and WorkBookService
        // is never called.
        if (dataList.size() == 0) {
            return workbook;
        }

        WorkBookService workBookService = new WorkBookService();
        workBookService.fillData4Map(template.getHeaderStart(), sheet, dataList);

        return workbook;
    }

    private static Workbook createWorkBook4Map(ExcelTemplate template, String[] headers, List<Map<String, Object>> dataList) throws IOException {

        Workbook workbook = getWorkbook(template);
        Sheet sheet = getSheet(workbook);

        WorkBookService workBookService = new WorkBookService();

        workBookService.fillData4Map(template.getHeaderStart(), sheet, dataList);

        return workbook;
    }

    private static Workbook createWorkBook4Record(ExcelTemplate template, String[] headerNames, List<RecordValue> dataList) throws IOException {
        Workbook workbook = getWorkbook(template);

        Sheet sheet = getSheet(workbook);

        WorkBookService workBookService = new WorkBookService();

        workBookService.fillData4RecordValue(template.getHeaderStart(), sheet, headerNames, dataList);

        return workbook;
    }

    /**
     * 获取模版
     *
     * @param template
     * @return
     * @throws IOException
     */
    private static Workbook getWorkbook(ExcelTemplate template) throws IOException {
        if (StringUtils.isNotEmpty(template.getTemplateFile())) {
            // Reads DOWNLOAD_PATH/template/<templateFile>; a missing file surfaces here as
            // FileNotFoundException.
            InputStream is = new FileInputStream(EXCEL_TEMPLATE_PATH + File.separator + template.getTemplateFile());
            Workbook workbook = null;
            // The format follows the template's extension: a name ending in xlsx opens as XSSF,
            // and anything else is parsed as the older .xls format.
            if (template.getTemplateFile().endsWith("xlsx")) {
                workbook = new XSSFWorkbook(is);
            } else {
                workbook = new HSSFWorkbook(is);
            }

            return workbook;

        } else {
            // Without a template the result is a blank .xls workbook with no sheets, which
            // getSheet then provides.
            return new HSSFWorkbook();
        }
    }

    /**
     * 获取sheet
     *
     * @param workbook
     * @return
     */
    private static Sheet getSheet(Workbook workbook) {
        // A blank workbook has no sheets, so one named sheet1 is created; otherwise the first
        // sheet is used and any others are left untouched.
        if (workbook.getNumberOfSheets() == 0) {
            return workbook.createSheet("sheet1");
        } else {
            return workbook.getSheetAt(0);
        }
    }

    private static String createFileName(ExcelTemplate template, boolean createLocalFile) throws UnsupportedEncodingException {
        // The suffix comes from template.isXlsx(), not from the workbook class chosen in
        // getWorkbook.
        boolean isXlsx = template.isXlsx();
        String suffix = isXlsx ? ".xlsx" : ".xls";
        if (createLocalFile) {
            // The name is the base name, an underscore, the 9 digits at positions 4 to 12 of the
            // current millisecond time, then the counter modulo 100. Example: time 1234567890123
            // and counter 142 give DOWNLOAD_PATH/report_56789012342.xlsx for base name report.
            return DOWNLOAD_PATH + File.separator + template.getFileName() + "_" + String.valueOf(System.currentTimeMillis()).substring(4, 13) + index.getAndIncrement() % 100 + suffix;
        } else {
            // Builds an extended filename* value: the base name is URL-encoded as UTF-8, so spaces
            // become +, and the suffix is appended after encoding.
            return String.format("attachment;filename*=utf-8'zh_cn'%s" + suffix, URLEncoder.encode(template.getFileName(), "utf-8"));//附件下载
        }
    }

}
