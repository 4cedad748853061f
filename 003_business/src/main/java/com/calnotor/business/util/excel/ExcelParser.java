/*
 * Reads the first sheet of an .xls or .xlsx workbook into a header list and a list of converted
 * rows. Every constructor funnels into one of two full constructors, which store the transfer and
 * the format flag before calling init, since init uses both. init treats the first non-null row at
 * or after startRow as the header and checks it against an expected header array when one is
 * given. Each later row becomes a map keyed by header text, wrapped in a ValueHolder with its
 * 1-based line number, and passed through the BeanTransfer. Results are read afterwards through
 * getHeaderList and getDataList.
 */
package com.calnotor.business.util.excel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Excel解析器
 *
 */
public class ExcelParser<T> {

    private List<String> headerList; // 列头信息
    private List<T> dataList; // 整理后的数据
    private BeanTransfer<T> transfer; // 数据转换接口

    /**
     * Chooses XSSF when true and HSSF when false; the file content is not inspected, so a wrong
     * flag makes POI fail to open the stream.
     */
    private boolean isXlsx = false;

    private static Logger log= LoggerFactory.getLogger(ExcelParser.class);
    public ExcelParser(String path) throws ExcelParseException {
        // The unchecked cast means T is effectively ValueHolder here, and each row comes back
        // unconverted.
        this(path, (BeanTransfer<T>) DEFAULT_TRANSFER);
    }

    public ExcelParser(InputStream is) throws ExcelParseException {
        this(is, (BeanTransfer<T>) DEFAULT_TRANSFER);
    }

    public ExcelParser(String path, BeanTransfer<T> transfer) throws ExcelParseException {
        this(path, null, transfer);
    }

    public ExcelParser(InputStream is, BeanTransfer<T> transfer) throws ExcelParseException {
        this(is, null, transfer);
    }

    public ExcelParser(String path, String[] headerArray, BeanTransfer<T> transfer) throws ExcelParseException {
        this(path, false, 0,headerArray,transfer);
    }

    public ExcelParser(InputStream is, String[] headerArray, BeanTransfer<T> transfer) throws ExcelParseException {
        this(is, false, 0,headerArray,transfer);
    }


    public ExcelParser(String path, boolean isXlsx, String[] headerArray, BeanTransfer<T> transfer) throws ExcelParseException {
        this(path, isXlsx , 0 ,headerArray ,transfer);
    }

    public ExcelParser(InputStream is, boolean isXlsx, String[] headerArray, BeanTransfer<T> transfer) throws ExcelParseException {
        this(is, isXlsx , 0 ,headerArray ,transfer);
    }
    public ExcelParser(String path, boolean isXlsx, int startRow , String[] headerArray, BeanTransfer<T> transfer) throws ExcelParseException {
        this.transfer = transfer;
        this.isXlsx = isXlsx;

        try {
            // FileNotFoundException is reported with the path; any other IOException, including
            // one raised by POI while reading, becomes a generic parse error.
            InputStream is = new FileInputStream(path);
            init(startRow , is, headerArray);
            is.close();
        } catch (FileNotFoundException e) {
            throw new ExcelParseException("文件路径[" + path + "未找到", e);
        } catch (IOException e) {
            throw new ExcelParseException("解析文件异常", e);
        }
    }

    /**
     * The caller keeps ownership of the stream: this constructor reads it fully but does not close
     * it.
     */
    public ExcelParser(InputStream is, boolean isXlsx, int startRow, String[] headerArray, BeanTransfer<T> transfer) throws ExcelParseException {
        this.transfer = transfer;
        this.isXlsx = isXlsx;
        try {
            init(startRow,is,headerArray);
        } catch (IOException e) {
            throw new ExcelParseException("解析文件异常", e);
        }
    }

    void init(int startRow,InputStream is, String[] headerArray) throws IOException, ExcelParseException {
        Workbook workbook = null;
        if (isXlsx) {
            workbook = new XSSFWorkbook(is);
        } else {
            workbook = new HSSFWorkbook(is);
        }

        List<T> list = new ArrayList<T>();

        Sheet sheet = workbook.getSheetAt(0);

        if (sheet == null) {
            return;
        }
        // start stays true until the header row has been read; after that every non-null row is
        // treated as data.
        boolean start = true; // 标题开始
        int headerFirst = 0;
        for (int rowNum = startRow; rowNum <= sheet.getLastRowNum(); rowNum++) {
            boolean allEmpty = true;
            Row row = sheet.getRow(rowNum);

            // Rows never created in the sheet come back null and are skipped for header and data
            // alike, so blank leading rows just move the header down.
            if (row == null) {
                continue;
            }
            if (!start) {
                // Data columns are keyed from the header's first cell, not from this row's own
                // first cell.
                int first = headerFirst;
                Map<String, Object> record = new HashMap<String, Object>();
                int lastCellNum = 0;

                if(headerArray != null){
                    // With an expected header, the data width is fixed to its length and extra
                    // cells to the right are ignored; otherwise the row's own last cell bounds the
                    // loop.
                    lastCellNum = first + headerArray.length;
                }else{
                    lastCellNum = row.getLastCellNum();
                }

                for (int cellNum = first; cellNum < lastCellNum; cellNum++) {
                    Object value = getMergedRegionValue(sheet, row, cellNum);
                    // Keys are found by offset from the header start. Example: a header in columns
                    // B to D (first 1) puts column C under headerList index 1. Duplicate header
                    // texts share a key, so the later column overwrites the earlier one.
                    record.put(headerList.get(cellNum - first), value);
                }

                // 全部数据为空，则该行略过

                for (Object value : record.values()) {
                    // A row counts as empty only when every value is null or an empty string; a
                    // Boolean false or a numeric text keeps it.
                    if (value instanceof String) {
                        String svalue = (String) value;
                        if (StringUtils.isNotEmpty(svalue)) {
                            allEmpty = false;
                            break;
                        }
                    } else {
                        if (value != null) {
                            allEmpty = false;
                            break;
                        }
                    }
                }

                if (allEmpty) {
                    continue;
                }
                list.add(transfer.transfer(new ValueHolder(record, rowNum + 1)));

            } else {
                headerList = new ArrayList<String>();
                if(headerArray != null){
                    log.info(row.getLastCellNum()+"-"+row.getFirstCellNum());
                    // getLastCellNum is one past the last cell, so the difference is the header
                    // width; for example, cells B to D give 4 - 1 = 3.
                    if(headerArray.length != row.getLastCellNum()-row.getFirstCellNum()){
                        throw new ExcelParseException("头部信息与模板不匹配，请下载标准模板");
                    }

                }
                for (int cellNum = row.getFirstCellNum(); cellNum < row.getLastCellNum(); cellNum++) {
                    Cell cell = row.getCell(cellNum);
                    // Header text is trimmed before it is compared and stored, and the comparison
                    // with the expected array is exact and order-sensitive.
                    String stringCellValue = StringUtils.trimToEmpty(cell.getStringCellValue());
                    if (headerArray != null) {
                        if(!headerArray[cellNum - row.getFirstCellNum()].equals(stringCellValue)) {
                            throw new ExcelParseException("列标题[" + stringCellValue + "]信息与模板不匹配，请下载标准模板");
                        }
                    }
                    headerList.add(stringCellValue);
                }

                headerFirst = row.getFirstCellNum();
                start = false;
            }
        }

        // Assigned only after the loop, so a failed header check leaves dataList unset.
        dataList = list;
    }

    private Object getValue(Cell cell) {
        if (cell == null) {
            return null;
        }
        // Returns a Boolean for boolean cells, null for blank ones, and a Date for date-formatted
        // numeric or formula cells.
        if (cell.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
            return cell.getBooleanCellValue();
        } else if (cell.getCellType() == Cell.CELL_TYPE_BLANK) {
            // 空白
            return null;
        } else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
            if (HSSFDateUtil.isCellDateFormatted(cell)) {
                return cell.getDateCellValue();
            } else {
                // Other numbers are returned as text. Switching the cell type changes the cell in
                // the in-memory workbook, and this result is not trimmed.
                cell.setCellType(Cell.CELL_TYPE_STRING);
                return cell.getStringCellValue();
            }
        } else if (cell.getCellType() == Cell.CELL_TYPE_FORMULA) {
            if (HSSFDateUtil.isCellDateFormatted(cell)) {
                return cell.getDateCellValue();
            } else {
                // A formula that is not date-formatted yields its formula text, not its computed
                // value.
                return cell.getCellFormula();
            }
        }

        return StringUtils.trimToEmpty(cell.getStringCellValue());

    }

    public List<String> getHeaderList() {
        return headerList;
    }


    /**
     * Exact, order-sensitive comparison with the parsed header; a length difference fails at once.
     */
    public boolean checkHeader(String[] headerArray) {
        if (headerArray.length != this.headerList.size()) {
            return false;
        }

        for (int i = 0; i < headerArray.length; i++) {
            String header = headerArray[i];
            if (!header.equals(this.headerList.get(i))) {
                return false;
            }
        }

        return true;
    }

    // 单元格位于合并区域时取该区域左上角单元格的值
    public Object getMergedRegionValue(Sheet sheet, Row row, int column) {

        // Scans the merged regions in order and returns the value of the first one containing the
        // cell, so the cost of each call grows with the number of regions.
        int sheetMergeCount = sheet.getNumMergedRegions();

        int rowNum = row.getRowNum();

        for (int i = 0; i < sheetMergeCount; i++) {


            CellRangeAddress ca = sheet.getMergedRegion(i);

            int firstColumn = ca.getFirstColumn();

            int lastColumn = ca.getLastColumn();

            int firstRow = ca.getFirstRow();

            int lastRow = ca.getLastRow();



            // Bounds are inclusive. Example: region A2:A4 (rows 1 to 3, column 0) makes row index
            // 2, column 0 read the value held in A2.
            if ((rowNum >= firstRow && rowNum <= lastRow) && (column >= firstColumn && column <= lastColumn)) {

                Row fRow = sheet.getRow(firstRow);

                Cell fCell = fRow.getCell(firstColumn);

                return getValue(fCell);

            }
        }

        // Cells outside any merged region are read directly, and a missing cell gives null.
        return getValue(row.getCell(column));
    }

    public List<T> getDataList() {
        return dataList;
    }

    public static void main(String[] args) throws IOException {
        try{
            System.out.println("  sdfsd ".trim());
            System.out.println("  sdfsd ");
        }catch (Exception e){
            log.error("",e);
        }


    }

    /**
     * Identity conversion used when no BeanTransfer is given, so getDataList holds the ValueHolder
     * objects themselves.
     */
    public static BeanTransfer<ValueHolder> DEFAULT_TRANSFER = new BeanTransfer<ValueHolder>() {

        @Override
        public ValueHolder transfer(ValueHolder valueHolder) {
            return valueHolder;
        }
    };

}
