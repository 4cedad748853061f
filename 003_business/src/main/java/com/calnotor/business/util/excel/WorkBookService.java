/*
 * Writes tabular data into an Apache POI sheet. Each fill method first reads the column names
 * already present in the header row. If there are none, it derives names and writes them into that
 * row. Data rows then start right below the header, and each cell takes the value found under the
 * column name at the same position. RecordValue children are written depth-first under their
 * parent.
 */
package com.calnotor.business.util.excel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * 向工作表写入数据：headerStart 行为列名行（模板已有则按模板列名取值，否则按数据写出列名），其后逐行写数据
 */
public class WorkBookService {

    private static final String CHILD_VALUE_NAME = "_childList_";

    public void fillData4Map(int headerStart, Sheet sheet, List<Map<String, Object>> dataList) {
        List<String> keys = readHeader(sheet, headerStart);
        // Column order follows the first map's key iteration; later maps that lack a key get an
        // empty cell, and keys beyond the header are not written.
        if (keys.isEmpty() && !dataList.isEmpty()) {
            keys.addAll(dataList.get(0).keySet());
            writeRow(sheet, headerStart, keys);
        }
        int rowIndex = headerStart + 1;
        for (Map<String, Object> data : dataList) {
            List<String> values = new ArrayList<>();
            for (String key : keys) {
                Object value = data.get(key);
                values.add(value == null ? "" : String.valueOf(value));
            }
            writeRow(sheet, rowIndex++, values);
        }
    }

    public void fillData4RecordValue(int headerStart, Sheet sheet, String[] headerNames, List<RecordValue> dataList) {
        List<String> keys = readHeader(sheet, headerStart);
        // Explicit headerNames take priority over the first record's header set, and the
        // child-list entry name is never made a column.
        if (keys.isEmpty()) {
            if (headerNames != null && headerNames.length > 0) {
                for (String name : headerNames) {
                    keys.add(name);
                }
            } else if (!dataList.isEmpty()) {
                for (String name : dataList.get(0).headerSet()) {
                    if (!CHILD_VALUE_NAME.equals(name)) {
                        keys.add(name);
                    }
                }
            }
            // This runs even when keys stay empty, so the header row is created but gets no cells.
            writeRow(sheet, headerStart, keys);
        }
        int rowIndex = headerStart + 1;
        for (RecordValue record : dataList) {
            // writeRecord returns the next free row index; for example, with headerStart 0, one
            // record with two childless children fills rows 1, 2 and 3 and returns 4.
            rowIndex = writeRecord(sheet, rowIndex, keys, record);
        }
    }

    private int writeRecord(Sheet sheet, int rowIndex, List<String> keys, RecordValue record) {
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            values.add(record.getValue(key));
        }
        writeRow(sheet, rowIndex++, values);
        if (record.getChildValueList() != null) {
            for (RecordValue child : record.getChildValueList()) {
                rowIndex = writeRecord(sheet, rowIndex, keys, child);
            }
        }
        return rowIndex;
    }

    private List<String> readHeader(Sheet sheet, int headerStart) {
        List<String> keys = new ArrayList<>();
        Row row = sheet.getRow(headerStart);
        if (row == null) {
            return keys;
        }
        // getLastCellNum is one past the last cell index, or -1 for a row without cells; a blank
        // cell becomes "" so each name keeps its column position.
        for (int i = 0; i < row.getLastCellNum(); i++) {
            Cell cell = row.getCell(i);
            keys.add(cell == null ? "" : cell.toString().trim());
        }
        return keys;
    }

    private void writeRow(Sheet sheet, int rowIndex, List<String> values) {
        Row row = sheet.getRow(rowIndex);
        if (row == null) {
            // An existing row is reused, so any cells beyond values.size() keep their content.
            row = sheet.createRow(rowIndex);
        }
        for (int i = 0; i < values.size(); i++) {
            row.createCell(i).setCellValue(values.get(i));
        }
    }
}
