/*
 * Reads and writes sale order data kept in SQLite files chosen by bill day, and builds SQL text
 * for other code to run. Most query methods open a new JDBC connection through formatDbUrl. They
 * build a parameterized WHERE clause from request JSON whose keys match SaleOrdersModel fields,
 * map rows onto model classes by reflection, and wrap results or errors in ServiceResponse.
 * selectOrderAll instead reads through the injected order services and joins child rows to orders
 * by oid in parseOrderResult. The create*Sql methods turn beans or JSON into INSERT, UPDATE,
 * SELECT and DELETE text, which excuteBatchSql or queryList run on a connection the caller opens
 * and closes.
 */
package com.calnotor.business.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersExtModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.service.OrdersDetailModelService;
import com.calnotor.business.service.OrdersDetailPopModelService;
import com.calnotor.business.service.OrdersExtModelService;
import com.calnotor.business.service.OrdersGainDetailModelService;
import com.calnotor.business.service.OrdersGainModelService;
import com.calnotor.business.service.OrdersMemberModelService;
import com.calnotor.business.service.OrdersModelService;
import com.calnotor.business.service.OrdersPayModelService;
import com.calnotor.business.service.OrdersUseCouponModelService;
import com.calnotor.business.microBase.BeanConstant;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.DateTimeFormatUtil;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * @decription 订单数据本地操作工具类
 */
public class OrderDataLocalActionUtil {

    /**
     * JDBC driver class that createSqLiteConnection loads before asking DriverManager for a
     * "jdbc:sqlite:" URL.
     */
    private static final String SqLite_Class_Name = "org.sqlite.JDBC";
    private Logger log = LoggerFactory.getLogger(OrderDataLocalActionUtil.class);
    /**
     * The injected order services are used only by selectOrderAll, which passes each one its table
     * name. They are filled only when this class is created as a Spring bean.
     */
    @Autowired
    private OrdersModelService orderMapper;
    @Autowired
    private OrdersMemberModelService ordersMemberMapper;
    @Autowired
    private OrdersDetailModelService ordersDetailMapper;
    @Autowired
    private OrdersDetailPopModelService ordersDetailPopMapper;
    @Autowired
    private OrdersGainModelService ordersGainMapper;
    @Autowired
    private OrdersGainDetailModelService ordersGainDetail;
    @Autowired
    private OrdersUseCouponModelService ordersUseCouponMapper;
    @Autowired
    private OrdersPayModelService ordersPayMapper;
    @Autowired
    private OrdersExtModelService ordersExtMapper;


    /**
     * 记账日的分界时间点，早于该时间的单据记入前一天
     */
    private static final String BILL_END_TIME = " 05:00:00";


    /**
     * @param createDate
     * @return String  yyyy-MM-dd
     */
    public String computeBillDateForSearch(Date createDate) {

        // A local SimpleDateFormat is built on each call because SimpleDateFormat instances are
        // not thread safe and should not be shared across calls.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {

            String searchDate = dateFormat.format(createDate);
            // The cutoff is the same calendar day at 05:00:00. fastjson's TypeUtils.castToDate
            // parses the joined "yyyy-MM-dd HH:mm:ss" text.
            Date whenDate = TypeUtils.castToDate(searchDate + BILL_END_TIME);

            // A time at or after the cutoff keeps its own day: both 05:00:00 exactly and 23:10 on
            // day D return D. after() alone excludes the exact cutoff, so the equals check is
            // needed for it.
            if (createDate.after(whenDate)) return searchDate;
            if (createDate.equals(whenDate)) return searchDate;

            // Earlier times, such as 03:30 on day D, are handed to DateHelpUtil.getYestoryDate
            // with D's "yyyy-MM-dd" string.
            return DateHelpUtil.getYestoryDate(searchDate);
        } catch (Exception e) {
            // Any failure, including a null createDate making format throw, is logged and ends in
            // a null return. formatDbUrl compares against this result, and a null result makes it
            // pick the archive path for every day.
            log.error("订单中心计算记账日期失败: " + e.getMessage());
            log.error(e.getMessage(), e);
            return null;
        }

    }


    /**
     * 获取SqLite连接
     *
     * @param DB_URL
     * @return
     * @throws SQLException
     * @throws ClassNotFoundException
     */
    public Connection createSqLiteConnection(String DB_URL) throws SQLException, ClassNotFoundException {
        // Class.forName loads the SQLite driver so DriverManager can resolve the URL, and it
        // throws ClassNotFoundException if the driver is not on the classpath. The returned
        // connection belongs to the caller, who must close it.
        Class.forName(SqLite_Class_Name);
        return DriverManager.getConnection(DB_URL);
    }

    /**
     * 格式化DB_URL，当前记账日使用本地库，其余日期使用归档库
     *
     * @param billDate 日期格式yyyy-MM-dd
     * @return
     */
    public String formatDbUrl(String billDate) {
        // The base directory comes from the "order.local.dbUrl" setting read through CloudUrl.
        String dbLocalUrl = CloudUrl.getValue("order.local.dbUrl");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String localDate = sdf.format(new Date());

        String database;
        // Only the bill day current at call time, as computed by computeBillDateForSearch, uses
        // the base directory itself. With base B, that day gives "jdbc:sqlite:B/order.db" and any
        // other day X gives "jdbc:sqlite:B/orderData/X/order.db". Around 05:00 the same billDate
        // can move from the live file to the archive path between calls.
        if (billDate.equals(computeBillDateForSearch(new Date())))
            database = dbLocalUrl;
        else
            database = dbLocalUrl + "/orderData/" + billDate;
        return "jdbc:sqlite:" + database + "/" + "order.db";
    }

    /**
     * 格式化DB_URL，返回固定的本地库路径
     *
     * @param billDate
     * @return
     */
    public String formatDbUrl(LocalDate billDate) {
        String dbLocalUrl = CloudUrl.getValue("order.local.dbUrl");
        return "jdbc:sqlite:d:/order.db";
    }

    /**
     * 列出订单
     *
     * @param paramsObject
     * @return
     */
    public ServiceResponse searchLocalOrderList(ServiceSession session, JSONObject paramsObject, String billDate) throws SQLException {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // t1, t2 and t3 only feed the timing log lines. The method connects, builds a WHERE clause
        // with bound values, adds optional sort and limit clauses, counts the matches and then
        // fetches the page.
        long t1 = System.currentTimeMillis();
        Connection conn;
        try {
            // 连接sqlite数据库
            conn = createSqLiteConnection(formatDbUrl(billDate));
        } catch (Exception e) {
            // A connection failure returns code 10000 at once. This early return also keeps conn
            // definitely assigned for the code after the catch.
            log.error("查询本地订单列表,本地订单数据库[" + billDate + "]," + "连接错误!");
            log.error(e.getMessage(), e);
            return ServiceResponse.buildFailure(session, "10000", "本地订单数据库[" + billDate + "]," + "连接错误:" + e.getMessage());
        }

        long t2 = System.currentTimeMillis();
        log.info("查询本地订单列表,本地订单数据库[" + billDate + "],连接耗时[ms]: " + (t2 - t1));
        PreparedStatement pstt = null;
        ResultSet rs = null;
        try {
            //1.处理查询参数
            List<Object> searchValues = new ArrayList<>();
            // searchValues is filled in the same order as the placeholders are written, and the
            // same list is bound to both the count query and the page query.
            String searchSql = buildSearchCondition(paramsObject, searchValues);
            // Every clause from buildSearchCondition ends in " and ", so cutting the last four
            // characters drops "and " and leaves a trailing space. For example, {"sheetNo":"A1"}
            // gives "sheetNo = ? " with values ["A1"]. With no matching keys the condition becomes
            // "1 = 1", which keeps the WHERE valid.
            searchSql = searchSql.isEmpty() ? "1 = 1" : searchSql.substring(0, searchSql.length() - 4);
            //2.处理排序参数
            String sortSql = "";
            //排序参数
            if (paramsObject.containsKey("order_field") && !StringUtils.isEmpty(paramsObject.getString("order_field"))
                    && isOrderField(paramsObject.getString("order_field"))) {
                // The sort column is concatenated into the SQL text only after isOrderField
                // confirms it is a declared SaleOrdersModel field name.
                sortSql = " order by " + paramsObject.getString("order_field");
            }
            // The direction is appended only when its trimmed text is asc or desc, in any letter
            // case. Any other value is dropped.
            if (paramsObject.containsKey("order_direction") && !StringUtils.isEmpty(paramsObject.getString("order_direction"))) {
                String direction = paramsObject.getString("order_direction").trim();
                if ("asc".equalsIgnoreCase(direction) || "desc".equalsIgnoreCase(direction)) {
                    sortSql = sortSql + " " + direction;
                }
            }
            //3.处理分页参数
            String pagingSql = "";
            // Paging applies only when both page_no and page_size keys are present. page_no is
            // 1-based and is clamped to 0 after subtracting one. For example, page_no 3 with
            // page_size 20 gives " limit 40,20", which is SQLite's offset,count form, and page_no
            // 0 gives offset 0.
            if (paramsObject.containsKey("page_no") && paramsObject.containsKey("page_size")) {
                Integer pageNo = BeanConstant.QueryPage.DEFAULT_PAGENO;
                Integer pageSize = BeanConstant.QueryPage.DEFAULT_PAGESIZE;
                if (!StringUtils.isEmpty(paramsObject.containsKey("page_size"))) {
                    pageSize = paramsObject.getInteger("page_size");
                }
                if (!StringUtils.isEmpty(paramsObject.containsKey("page_no"))) {
                    pageNo = paramsObject.getInteger("page_no") - 1;
                    if (pageNo < 0) pageNo = 0;
                }
                pagingSql = " limit " + pageNo * pageSize + "," + pageSize;
            }
            //4.查询总数
            String sql = "select count(1) as totalCount from " + "orders" + " where " + searchSql;
            // The count uses the same WHERE and the same values as the page query, so
            // total_results counts all matches whatever page is asked for.
            log.info("查询总数量SQL: " + sql);
            pstt = conn.prepareStatement(sql);
            bindValues(pstt, searchValues);
            rs = pstt.executeQuery();
            String totalCount = rs.getString("totalCount");
            long t3 = System.currentTimeMillis();
            log.info("查询本地订单列表总数量,本地订单数据库[" + billDate + "],查询耗时[ms]: " + (t3 - t2));
            //5.查询结果
            sql = "select * from " + "orders" + " where " + searchSql + sortSql + pagingSql;
            log.info("查询信息SQL: " + sql);
            // The count's result set and statement are closed here because the variables are
            // reused below, and the finally block only closes the last pair they hold.
            rs.close();
            pstt.close();
            pstt = conn.prepareStatement(sql);
            bindValues(pstt, searchValues);
            rs = pstt.executeQuery();
            // Rows become SaleOrdersModel objects. timeFormat parses text date columns written as
            // "yyyy-MM-dd HH:mm:ss".
            List<SaleOrdersModel> orders = letResultSetToList(rs, SaleOrdersModel.class, timeFormat);
            if (orders.size() == 0) {
                return ServiceResponse.buildFailure(session, "10003", "查询本地订单列表,本地订单数据库[" + billDate + "],订单空");
            }
            log.info("查询本地订单列表,本地订单数据库[" + billDate + "],查询耗时[ms]: " + (System.currentTimeMillis() - t3));

            JSONObject result = new JSONObject();
            // total_results carries the count as the text read through getString, not as a number.
            result.put("total_results", totalCount);
            result.put("orders", orders);
            return ServiceResponse.buildSuccess(result);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error("查询" + "本地订单列表" + " ERROR:" + e.getMessage());
            return ServiceResponse.buildFailure(session, "10000", e.getMessage());
        } finally {
            // This cleanup runs on every exit, including the early 10003 return for an empty page.
            if (rs != null) rs.close();
            if (pstt != null) pstt.close();

            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        }
    }

    /**
     * 获取订单信息
     *
     * @param paramsObject
     * @return
     */
    public ServiceResponse searchLocalOrder(ServiceSession session, JSONObject paramsObject, String billDate) throws SQLException {
        // Uses the same filtering as the list query, but with no count, sort or paging. Only one
        // order is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long t1 = System.currentTimeMillis();
        Connection conn;
        try {
            // 连接sqlite数据库
            conn = createSqLiteConnection(formatDbUrl(billDate));
        } catch (Exception e) {
            log.error("查询本地订单信息,本地订单数据库[" + billDate + "]," + "连接错误!");
            log.error(e.getMessage(), e);
            return ServiceResponse.buildFailure(session, "10000", "本地订单数据库[" + billDate + "]," + "连接错误:" + e.getMessage());
        }

        long t2 = System.currentTimeMillis();
        log.info("查询本地订单信息,本地订单数据库[" + billDate + "],连接耗时[ms]: " + (t2 - t1));
        PreparedStatement pstt = null;
        ResultSet rs = null;
        try {
            List<Object> searchValues = new ArrayList<>();
            String searchSql = buildSearchCondition(paramsObject, searchValues);
            // There is no "1 = 1" fallback here, so the params must match at least one
            // SaleOrdersModel field. With none, substring throws and the catch returns code 10000.
            searchSql = searchSql.substring(0, searchSql.length() - 4);
            String sql = "select * from " + "orders" + " where " + searchSql;
            pstt = conn.prepareStatement(sql);
            bindValues(pstt, searchValues);
            rs = pstt.executeQuery();
            log.info("查询本地订单信息,本地订单数据库[" + billDate + "],查询耗时[ms]: " + (System.currentTimeMillis() - t2));

            List<SaleOrdersModel> orders = letResultSetToList(rs, SaleOrdersModel.class, sdf);
            if (orders.size() == 0) {
                return ServiceResponse.buildFailure(session, "10003", "查询本地订单信息,本地订单数据库[" + billDate + "],订单不存在");
            }
            // When several rows match, the first row in SQLite's returned order is used, since the
            // query has no ORDER BY.
            return ServiceResponse.buildSuccess(orders.get(0));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error("查询" + "本地订单信息" + " ERROR:" + e.getMessage());
            return ServiceResponse.buildFailure(session, "10000", e.getMessage());
        } finally {
            if (rs != null) rs.close();
            if (pstt != null) pstt.close();

            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        }
    }

    /**
     * 获取商品行信息
     *
     * @param sheetNo
     * @return
     */
    public ServiceResponse searchLocalOrderDetails(ServiceSession session, String sheetNo, String billDate) throws SQLException {
        // Loads every ordersDetail row whose originSheetNo equals sheetNo from the bill day's file
        // and maps each to an OrdersDetailModel. No rows gives code 10003 and a connection failure
        // gives 10000.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long t1 = System.currentTimeMillis();
        Connection conn;
        try {
            // 连接sqlite数据库
            conn = createSqLiteConnection(formatDbUrl(billDate));
        } catch (Exception e) {
            log.error("查询本地订单商品行信息,本地订单数据库[" + billDate + "]," + "连接错误!");
            log.error(e.getMessage(), e);
            return ServiceResponse.buildFailure(session, "10000", "本地订单数据库[" + billDate + "]," + "连接错误:" + e.getMessage());
        }

        long t2 = System.currentTimeMillis();
        log.info("查询本地订单商品行信息,本地订单数据库[" + billDate + "],连接耗时[ms]: " + (t2 - t1));
        PreparedStatement pstt = null;
        ResultSet rs = null;
        try {
            // sheetNo is bound as a parameter, so the sheet number never becomes part of the SQL
            // text.
            String sql = "select * from " + "ordersDetail" + " where originSheetNo = ?";
            pstt = conn.prepareStatement(sql);
            pstt.setString(1, sheetNo);
            rs = pstt.executeQuery();
            log.info("查询本地订单商品行信息,本地订单数据库[" + billDate + "],查询耗时[ms]: " + (System.currentTimeMillis() - t2));
            List<OrdersDetailModel> ordersDetails = letResultSetToList(rs, OrdersDetailModel.class, sdf);
            if (ordersDetails.size() == 0) {
                return ServiceResponse.buildFailure(session, "10003", "查询本地订单商品行信息,本地订单数据库[" + billDate + "],订单商品行不存在");
            }
            return ServiceResponse.buildSuccess(ordersDetails);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error("查询" + "本地订单商品行信息" + " ERROR:" + e.getMessage());
            return ServiceResponse.buildFailure(session, "10000", e.getMessage());
        } finally {
            if (rs != null) rs.close();
            if (pstt != null) pstt.close();

            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        }
    }

    /**
     * 获取支付行信息
     *
     * @param sheetNo
     * @return
     */
    public ServiceResponse searchLocalOrderPays(ServiceSession session, String sheetNo, String billDate) throws SQLException {
        // Mirrors searchLocalOrderDetails for the ordersPay table, mapping rows to OrdersPayModel
        // with the same error codes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long t1 = System.currentTimeMillis();
        Connection conn;
        try {
            // 连接sqlite数据库
            conn = createSqLiteConnection(formatDbUrl(billDate));
        } catch (Exception e) {
            log.error("查询本地订单支付行信息,本地订单数据库[" + billDate + "]," + "连接错误!");
            log.error(e.getMessage(), e);
            return ServiceResponse.buildFailure(session, "10000", "本地订单数据库[" + billDate + "]," + "连接错误:" + e.getMessage());
        }

        long t2 = System.currentTimeMillis();
        log.info("查询本地订单支付行信息,本地订单数据库[" + billDate + "],连接耗时[ms]: " + (t2 - t1));
        PreparedStatement pstt = null;
        ResultSet rs = null;
        try {
            // The payment rows are matched on originSheetNo, the same column the detail query
            // uses.
            String sql = "select * from " + "ordersPay" + " where originSheetNo = ?";
            pstt = conn.prepareStatement(sql);
            pstt.setString(1, sheetNo);
            rs = pstt.executeQuery();
            log.info("查询本地订单支付行信息,本地订单数据库[" + billDate + "],查询耗时[ms]: " + (System.currentTimeMillis() - t2));
            List<OrdersPayModel> ordersPays = letResultSetToList(rs, OrdersPayModel.class, sdf);
            if (ordersPays.size() == 0) {
                return ServiceResponse.buildFailure(session, "10003", "查询本地订单支付行信息,本地订单数据库[" + billDate + "],订单支付行不存在");
            }
            return ServiceResponse.buildSuccess(ordersPays);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error("查询" + "本地订单支付行信息" + " ERROR:" + e.getMessage());
            return ServiceResponse.buildFailure(session, "10000", e.getMessage());
        } finally {
            if (rs != null) rs.close();
            if (pstt != null) pstt.close();

            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        }

    }

    /**
     * 把JSONObject的参数转换成带占位符的查询条件，参数值按顺序放入values
     *
     * @param paramsObject
     * @param values
     * @return
     */
    private String buildSearchCondition(JSONObject paramsObject, List<Object> values) {
        // Keeps only keys equal to a declared SaleOrdersModel field name, so paging keys and
        // unknown keys drop out unless the model declares them; order_direction and order_field
        // are skipped explicitly. Each kept key adds "key = ? and " plus one value, with
        // createDate using ">=" instead of "=". Because values are appended in the same loop,
        // placeholder i always pairs with values[i-1].
        Field[] fields = SaleOrdersModel.class.getDeclaredFields();
        StringBuilder sb = new StringBuilder();
        for (String key : paramsObject.keySet()) {
            if (!key.equals("order_direction") && !key.equals("order_field")) {
                for (Field fd : fields) {
                    if (key.equals(fd.getName())) {
                        // Reduces the type to its simple name: "class java.lang.String" becomes
                        // "String". A primitive such as "int" has no dot, so lastIndexOf returns
                        // -1 and the whole name is kept.
                        String type = fd.getType().toString();
                        int x = type.lastIndexOf(".");
                        type = type.substring(x + 1, type.length());
                        Object value = paramsObject.get(key);
                        // String and Date fields bind the value's text from String.valueOf, so a
                        // JSON null binds the four-letter string "null". Other field types bind
                        // the JSON value as it is.
                        if (type.equals("String") || type.equals("Date")) {
                            sb.append(key).append(key.equals("createDate") ? " >= ?" : " = ?").append(" and ");
                            values.add(String.valueOf(value));
                        } else {
                            sb.append(key).append(" = ?").append(" and ");
                            values.add(value);
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Checks the sort column name: returns true only for an exact, case-sensitive match with a
     * declared SaleOrdersModel field.
     */
    private boolean isOrderField(String name) {
        for (Field fd : SaleOrdersModel.class.getDeclaredFields()) {
            if (fd.getName().equals(name)) return true;
        }
        return false;
    }

    /**
     * JDBC parameters are 1-based, so list index i binds placeholder i+1. setObject lets the
     * driver choose the SQL type from each Java value.
     */
    private void bindValues(PreparedStatement pstt, List<Object> values) throws SQLException {
        for (int i = 0; i < values.size(); i++) {
            pstt.setObject(i + 1, values.get(i));
        }
    }

    /**
     * 把JSONObject的参数转换成sql
     *
     * @param paramsObject
     * @return
     */
    public String convertParamToSqlPa(JSONObject paramsObject) {
        //获取所有字段
        Field[] fields = SaleOrdersModel.class.getDeclaredFields();
        // Applies the same key filtering as buildSearchCondition but writes the values straight
        // into the SQL text. Every clause ends in " and ", which the caller must trim.
        StringBuffer sb = new StringBuffer();
        for (String key : paramsObject.keySet()) {
            if (!key.equals("order_direction") && !key.equals("order_field")) {
                for (Field fd : fields) {
                    if (key.equals(fd.getName())) {
                        String type = fd.getType().toString();
                        int x = type.lastIndexOf(".");
                        type = type.substring(x + 1, type.length());
                        Object value = paramsObject.get(key);
                        if (type.equals("String") || type.equals("Date")) {
                            // Text is wrapped in single quotes with each quote doubled, so it's
                            // becomes 'it''s'.
                            String text = String.valueOf(value).replace("'", "''");
                            if (key.equals("createDate")) {
                                sb.append(key).append(" >= ").append("'").append(text).append("'").append(" and ");
                            } else {
                                sb.append(key).append(" = ").append("'").append(text).append("'").append(" and ");
                            }
                        } else if (value == null || value instanceof Number || value instanceof Boolean) {
                            // Null, numbers and booleans are written bare, giving for example "qty
                            // = 3", "flag = true" or "key = null".
                            sb.append(key).append(" = ").append(value).append(" and ");
                        } else {
                            // Any other JSON value, such as a nested object or array, is written
                            // as quoted text with its quotes doubled.
                            sb.append(key).append(" = ").append("'").append(String.valueOf(value).replace("'", "''")).append("'").append(" and ");
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * 根据开单流水号查询所有日志
     *
     * @param billDate
     * @param sheetNoList
     * @return
     * @throws SQLException
     */
    public ServiceResponse selectPrintLogAll(ServiceSession session, String billDate, List<String> sheetNoList) throws SQLException {
        // Reads ordersprintloginfo rows whose opgId is in the given sheet list from the bill day's
        // file, ordered by printTime from oldest to newest.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long t1 = System.currentTimeMillis();
        Connection conn;
        try {
            // 连接sqlite数据库
            conn = createSqLiteConnection(formatDbUrl(billDate));
        } catch (Exception e) {
            log.error("查询本地重印日志,本地订单数据库[" + billDate + "]," + "连接错误!");
            log.error(e.getMessage(), e);
            return ServiceResponse.buildFailure(session, "10000", "本地订单数据库[" + billDate + "]," + "连接错误:" + e.getMessage());
        }

        long t2 = System.currentTimeMillis();
        log.info("本地订单数据库[" + billDate + "],连接耗时[ms]: " + (t2 - t1));
        PreparedStatement pstt = null;
        ResultSet rs = null;
        try {
            if (conn == null) return ServiceResponse.buildFailure(session, "10000", "本地重印日志数据库[" + billDate + "]," + "连接错误[Refuse]");
            StringBuffer sb = new StringBuffer();
            // Writes one "?" per sheet number and cuts off the trailing comma, so three numbers
            // give "?,?,?". The list must not be empty: cutting one character from an empty
            // builder throws, and the catch returns 10000.
            for (String no : sheetNoList) {
                sb.append("?").append(",");
            }
            String sheetNoStr = sb.toString().substring(0, sb.toString().length() - 1);
            String sql = "select * from ordersprintloginfo where opgId in" + " (" + sheetNoStr + ") " + "order by printTime asc";
            pstt = conn.prepareStatement(sql);
            for (int i = 0; i < sheetNoList.size(); i++) {
                pstt.setString(i + 1, sheetNoList.get(i));
            }
            rs = pstt.executeQuery();
            List<OrdersPrintLogInfoModel> ordersPrintLogInfoModels = letResultSetToList(rs, OrdersPrintLogInfoModel.class, sdf);
            if (ordersPrintLogInfoModels.size() == 0) {
                return ServiceResponse.buildFailure(session, "10003", "重印日志不存在");
            }

            long t3 = System.currentTimeMillis();
            log.info("本地重印日志数据库[" + billDate + "],查询耗时[ms]: " + (t3 - t2));
            // The models go through a JSON round trip, so the response carries a fastjson
            // JSONArray of plain JSON objects rather than model instances.
            return ServiceResponse.buildSuccess(JSON.parseArray(JSON.toJSONString(ordersPrintLogInfoModels)));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error("查询" + "重印日志订单库" + " ERROR:" + e.getMessage());
            return ServiceResponse.buildFailure(session, "10000", e.getMessage());
        } finally {
            if (rs != null) rs.close();
            if (pstt != null) pstt.close();

            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        }
    }

    /**
     * 根据开单流水号查询所有信息
     *
     * @param billDate
     * @param sheetNoList
     * @return
     * @throws SQLException
     */
    public ServiceResponse selectOrderAll(ServiceSession session, String billDate, List<String> sheetNoList) throws SQLException {
        // This path reads through the injected services and uses billDate only in its log lines.
        // Orders are fetched by sheet number, their oids are collected, and each child table is
        // then fetched by that oid list.
        long t1 = System.currentTimeMillis();

        long t2 = System.currentTimeMillis();
        PreparedStatement pstt = null;
        ResultSet rs = null;
        try {
            // With no orders it returns 10003 before any child table is queried.
            List<SaleOrdersModel> orders = orderMapper.selectByList(sheetNoList, "orders");
            if (orders.size() == 0) {
                return ServiceResponse.buildFailure(session, "10003", "订单不存在");
            }
            List<String> oids = new ArrayList<>();
            for (SaleOrdersModel order : orders) {
                // Each oid is turned into a string by concatenation because selectByList here
                // takes a list of strings.
                oids.add(order.getOid() + "");
            }
            List<SaleOrderDetailModel> ordersDetails = ordersDetailMapper.selectByList(oids, "ordersdetail");
            List<SaleOrdersExtModel> ordersExts = ordersExtMapper.selectByList(oids, "ordersext");
            List<SaleOrdersMemberModel> ordersMembers = ordersMemberMapper.selectByList(oids, "ordersmember");
            List<SaleOrderPayModel> ordersPays = ordersPayMapper.selectByList(oids, "orderspay");
            List<SaleOrderDetailPopModel> ordersDetailPops = ordersDetailPopMapper.selectByList(oids, "ordersdetailpop");
            List<SaleOrderGainModel> ordersGains = ordersGainMapper.selectByList(oids, "ordersgain");
            List<SaleOrderGainDetailModel> ordersGainDetails = ordersGainDetail.selectByList(oids, "ordersgaindetail");
            List<SaleOrderUseCouponModel> ordersUseCoupons = ordersUseCouponMapper.selectByList(oids, "ordersusecoupon");

            long t3 = System.currentTimeMillis();
            log.info("本地订单数据库[" + billDate + "],查询耗时[ms]: " + (t3 - t2));

            // The JSON round trip gives mutable copies, so rePrintCnt is zeroed only in the
            // response and the model objects stay unchanged. fastjson writes Date fields as
            // millisecond numbers by default, and parseOrderResult turns them back into text.
            JSONArray ordersJson = JSON.parseArray(JSON.toJSONString(orders));
            // 重印次数清零
            for (Object obj : ordersJson) {
                JSONObject json = (JSONObject) obj;
                json.put("rePrintCnt", 0);
            }

            //拼装结果
            JSONArray osJson = parseOrderResult(ordersDetails, ordersExts, ordersMembers, ordersPays, ordersDetailPops, ordersGains, ordersGainDetails, ordersUseCoupons, ordersJson);
            long t4 = System.currentTimeMillis();
            log.info("本地订单数据库[" + billDate + "],组装结果耗时[ms]: " + (t4 - t3));
            return ServiceResponse.buildSuccess(osJson);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error("查询" + "本地订单库" + " ERROR:" + e.getMessage());
            return ServiceResponse.buildFailure(session, "10000", e.getMessage());
        } finally {
            if (rs != null) rs.close();
            if (pstt != null) pstt.close();
        }
    }

    /**
     * For each order it builds an object holding saleOrders plus the child entries, found by
     * scanning each child list for rows with the same oid. The work therefore grows with the
     * number of orders times the number of child rows.
     */
    public JSONArray parseOrderResult(
            List<SaleOrderDetailModel> ordersDetails,
            List<SaleOrdersExtModel> ordersExts,
            List<SaleOrdersMemberModel> ordersMembers,
            List<SaleOrderPayModel> ordersPays,
            List<SaleOrderDetailPopModel> ordersDetailPops,
            List<SaleOrderGainModel> ordersGains,
            List<SaleOrderGainDetailModel> ordersGainDetails,
            List<SaleOrderUseCouponModel> ordersUseCoupons, JSONArray ordersJson) {
        JSONArray saleorders = new JSONArray();
        for (Object obj : ordersJson) {
            JSONObject osJson = new JSONObject();
            JSONObject order = (JSONObject) obj;
            long oid = order.getLong("oid");
            // After fastjson serialization these five date fields hold millisecond numbers. Each
            // non-empty one is rewritten as text through
            // DateHelpUtil.getDateStringFromMillisecond.
            if (!StringUtils.isEmpty(order.get("createDate"))) {
                order.put("createDate", DateHelpUtil.getDateStringFromMillisecond(order.getLongValue("createDate")));
            }
            if (!StringUtils.isEmpty(order.get("receiveDate"))) {
                order.put("receiveDate", DateHelpUtil.getDateStringFromMillisecond(order.getLongValue("receiveDate")));
            }
            if (!StringUtils.isEmpty(order.get("lastDate"))) {
                order.put("lastDate", DateHelpUtil.getDateStringFromMillisecond(order.getLongValue("lastDate")));
            }
            if (!StringUtils.isEmpty(order.get("saleDate"))) {
                order.put("saleDate", DateHelpUtil.getDateStringFromMillisecond(order.getLongValue("saleDate")));
            }
            if (!StringUtils.isEmpty(order.get("billDate"))) {
                order.put("billDate", DateHelpUtil.getDateStringFromMillisecond(order.getLongValue("billDate")));
            }
            osJson.put("saleOrders", order);

            // A child key is left out when its whole list is empty, but is present as an empty
            // array when the list only has rows for other orders. Consumers must handle both
            // shapes.
            if (ordersDetails.size() > 0) {
                JSONArray array = new JSONArray();
                for (SaleOrderDetailModel model : ordersDetails) {
                    if (oid == model.getOid()) array.add(model);
                }
                osJson.put("saleOrderDetail", array);
            }

            if (ordersExts.size() > 0) {
                // Ext and member are single objects: the loop stops at the first row with the same
                // oid, and no key is written when none matches.
                for (SaleOrdersExtModel model : ordersExts) {
                    if (oid == model.getOid()) {
                        osJson.put("saleOrdersExt", model);
                        break;
                    }
                }
            }

            if (ordersMembers.size() > 0) {
                for (SaleOrdersMemberModel model : ordersMembers) {
                    if (oid == model.getOid()) {
                        osJson.put("saleOrdersMember", model);
                        break;
                    }
                }
            }

            if (ordersPays.size() > 0) {
                JSONArray array = new JSONArray();
                for (SaleOrderPayModel model : ordersPays) {
                    if (oid == model.getOid()) array.add(model);
                }
                osJson.put("saleOrderPay", array);
            }

            if (ordersDetailPops.size() > 0) {
                JSONArray array = new JSONArray();
                for (SaleOrderDetailPopModel model : ordersDetailPops) {
                    if (oid == model.getOid()) array.add(model);
                }
                osJson.put("saleOrderDetailPop", array);
            }


            if (ordersGains.size() > 0) {
                JSONArray array = new JSONArray();
                for (SaleOrderGainModel model : ordersGains) {
                    if (oid == model.getOid()) array.add(model);
                }
                osJson.put("saleOrderGain", array);
            }


            if (ordersGainDetails.size() > 0) {
                JSONArray array = new JSONArray();
                for (SaleOrderGainDetailModel model : ordersGainDetails) {
                    if (oid == model.getOid()) array.add(model);
                }
                osJson.put("saleOrderGainDetail", array);
            }


            if (ordersUseCoupons.size() > 0) {
                JSONArray array = new JSONArray();
                for (SaleOrderUseCouponModel model : ordersUseCoupons) {
                    if (oid == model.getOid()) array.add(model);
                }
                osJson.put("saleOrderUseCoupon", array);
            }

            saleorders.add(osJson);
        }
        return saleorders;
    }

    /**
     * 将查询结果集ResultSet转换成List<>
     *
     * @param rs
     * @param cls
     * @param <T>
     * @return
     */
    public <T> List<T> letResultSetToList(ResultSet rs, Class<T> cls, SimpleDateFormat sdf) {
        List<T> list = new ArrayList<>();
        Object obj = null;
        try {
            // A new instance is created and added when the walk through the declared fields
            // reaches the field named like the first result column, and later fields are then set
            // on it. Rows map fully only when that field is the first declared field other than
            // serialVersionUID.
            String firstColumnName = rs.getMetaData().getColumnName(1);
            while (rs.next()) {
                Field[] fields = cls.getDeclaredFields();
                for (Field fd : fields) {
                    if (!fd.getName().equals("serialVersionUID")) {
                        if (fd.getName().equals(firstColumnName)) {
                            obj = cls.newInstance();
                            list.add((T) obj);
                        }
                        // Every non-serialVersionUID field is read from the row by its own name,
                        // so each one needs a column of the same name.
                        fd.setAccessible(true);
                        setListValue(fd, obj, rs, sdf);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged, not thrown, and the rows collected so far are returned. Callers
            // therefore see a failed read as a short or empty list and treat empty as "not found".
            e.printStackTrace();
            log.error(e.getMessage(), e);
        }

        return list;
    }

    /**
     * 反射封装查询结果
     *
     * @param fd
     * @param obj
     * @param rs
     * @throws Exception
     */
    public void setListValue(Field fd, Object obj, ResultSet rs, SimpleDateFormat sdf) throws Exception {
        // Dispatches on the field type's simple name. Wrapper types use their typed getter, while
        // primitives such as long and int, and any other type, fall through to getObject.
        String type = fd.getType().toString();
        int x = type.lastIndexOf(".");
        type = type.substring(x + 1, type.length());

        switch (type) {
            case "Long":
                // JDBC typed getters return 0 or false for SQL NULL, so Long, Integer, Double and
                // Boolean fields hold 0 or false instead of null for empty columns.
                fd.set(obj, rs.getLong(fd.getName()));
                break;
            case "String":
                fd.set(obj, rs.getString(fd.getName()));
                break;
            case "Integer":
                fd.set(obj, rs.getInt(fd.getName()));
                break;
            case "Double":
                fd.set(obj, rs.getDouble(fd.getName()));
                break;
            case "BigDecimal":
                fd.set(obj, rs.getBigDecimal(fd.getName()));
                break;
            case "Boolean":
                fd.set(obj, rs.getBoolean(fd.getName()));
                break;
            case "Date":
                // Date text comes in two shapes. A 13-character value is read as epoch
                // milliseconds and turned into text by DateHelpUtil before parsing; any other
                // value is parsed directly with sdf. Null or empty text leaves the field unset.
                String date = rs.getString(fd.getName());
                if (!StringUtils.isEmpty(date)) {
                    if (date.length() != 13) {
                        fd.set(obj, sdf.parse(date));
                    } else {
                        date = DateHelpUtil.getDateStringFromMillisecond(Long.parseLong(date));
                        fd.set(obj, sdf.parse(date));
                    }
                }
                break;
            default:
                fd.set(obj, rs.getObject(fd.getName()));
                break;
        }
    }

    /**
     * 执行SQl批量操作
     *
     * @param sqlList
     * @throws SQLException
     */
    public ServiceResponse excuteBatchSql(ServiceSession session, List<String> sqlList, Connection conn) throws SQLException {
        // Runs all statements in one transaction on the caller's connection and does not close it.
        // An empty list returns a failure without touching the connection.
        if (sqlList.size() == 0)
            return ServiceResponse.buildFailure(session, "10000", "执行保存SQL批量操作,错误:执行语句空");

        Statement stmt = null;
        try {
            // Auto-commit is switched off first so the whole batch commits or rolls back as one
            // unit.
            beginTransaction(conn);
            stmt = conn.createStatement();
            // setQueryTimeout gives each statement in the batch a limit of 10 seconds.
            stmt.setQueryTimeout(10);  // set timeout to 10 sec.
            log.info("执行SQL批量操作,待执行条数: " + sqlList.size());
            for (String sql : sqlList) {
                log.info("[SQL]: ---> " + sql);
                stmt.addBatch(sql);
            }
            int[] res = stmt.executeBatch();
            log.info("执行SQL批量操作,执行条数: " + res.length);
            // Commits only when auto-commit really is off. beginTransaction logs and carries on if
            // switching failed, and calling commit on an auto-commit connection would throw.
            if (!conn.getAutoCommit()) conn.commit();

            return ServiceResponse.buildSuccess(null);
        } catch (Exception e) {

            // On any failure the batch is rolled back and the exception is rethrown to the caller
            // instead of being returned as a failure response.
            rollBackTransaction(conn);
            log.error(e.getMessage(), e);
            log.error("执行SQL批量操作" + " ERROR:" + e.getMessage());

            throw e;
        } finally {
            if (stmt != null) stmt.close();
            // Auto-commit is restored on every exit so the caller can keep using the same
            // connection normally.
            closeTransaction(conn);
        }
    }

    /**
     * 生成insert into table_(key1,key2) value (v1,v)
     *
     * @param tableName
     */
    public String createInsertSqlSingle(String tableName, Object object) {
        // Serializes the bean to a JSON object and wraps it in a one-element array, giving a
        // single VALUES row.
        JSONObject json = JSON.parseObject(JSON.toJSONString(object));
        JSONArray array = new JSONArray(1);
        array.add(json);
        return createInsertSql(tableName, array);
    }

    /**
     * 生成insert into table_(key1,key2) value (v1,v)
     *
     * @param tableName
     */
    public String createInsertSqlMulti(String tableName, Object object) {
        // The object must serialize to a JSON array, such as a list or an array, and each element
        // becomes one VALUES row.
        JSONArray array = JSON.parseArray(JSON.toJSONString(object));
        return createInsertSql(tableName, array);
    }

    /**
     * 生成insert into table_(key1,key2) value (v1,v)
     *
     * @param tableName
     */
    public String createInsertSql(String tableName, JSONArray arr) {
        // Builds one multi-row INSERT statement. The columns are the union of the keys of all
        // rows, so a row that lacks a key still supplies a value for that column.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder sBuilder = new StringBuilder();
        Set<String> keySet = new HashSet<>();
        for (int i = 0; i < arr.size(); i++) {
            Set<String> strings = arr.getJSONObject(i).keySet();
            keySet.addAll(strings);
        }
        // The key array is fixed once, so every VALUES row follows the column list's order even
        // though the HashSet's order cannot be predicted.
        Object[] objects = keySet.toArray();
        sBuilder.append("INSERT INTO ").append("`").append(tableName).append("`").append("(");
        for (Object o : objects) {
            sBuilder.append("`").append(o.toString()).append("`").append(",");
        }
        // Trailing commas are removed by deleting the last character after each list. For example,
        // rows {a:1,b:"x"} and {a:2} give INSERT INTO `t`(`a`,`b`) VALUES (1,'x'),(2,null); with a
        // and b possibly in the other order.
        sBuilder.delete(sBuilder.length() - 1, sBuilder.length()).append(") VALUES ");
        for (int i = 0; i < arr.size(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            sBuilder.append("(");
            for (Object o : objects) {
                Object o1 = "";
                // Keys containing "Date" or "Time" are read as epoch milliseconds, turned into
                // text by DateHelpUtil, parsed with sdf, and written quoted by
                // DateTimeFormatUtil.toDateTime. If that fails, the stack trace is printed, o1
                // stays "", and the raw value is written as quoted text.
                if (o.toString().contains("Date") || o.toString().contains("Time")) {
                    if (!StringUtils.isEmpty(obj.get(o.toString()))) {
                        try {
                            o1 = sdf.parse(DateHelpUtil.getDateStringFromMillisecond(obj.getLongValue(o.toString())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        o1 = obj.get(o.toString());
                    }
                } else {
                    o1 = obj.get(o.toString());
                }
                // A missing or null value gives bare null, a Boolean gives '1' or '0', and an
                // Integer is written bare. Everything else is quoted text with doubled quotes,
                // including numbers beyond int range and decimals: 5000000000 becomes
                // '5000000000'.
                if (o1 == null) {
                    sBuilder.append(obj.getString(o.toString())).append(",");
                } else if (o1 instanceof Boolean) {
                    sBuilder.append(((Boolean) o1).booleanValue() ? "'1'," : "'0',");
                } else if (o1 instanceof Date) {
                    sBuilder.append("'").append(DateTimeFormatUtil.toDateTime((Date) o1)).append("'").append(",");
                } else if (o1 instanceof Integer) {
                    sBuilder.append(obj.getInteger(o.toString())).append(",");
                } else {
                    sBuilder.append("'").append(obj.getString(o.toString()).replace("'", "''")).append("'").append(",");
                }

            }
            sBuilder.delete(sBuilder.length() - 1, sBuilder.length()).append(")").append(",");
        }
        // The comma after the last row is replaced by the closing semicolon.
        sBuilder.delete(sBuilder.length() - 1, sBuilder.length()).append(";");

        return sBuilder.toString();
    }


    /**
     * 生成SELECT * FROM table_ WHERE key1 = 'v1' AND key2 = 'v2';
     */
    public String createQuerySql(String tableName, JSONObject paramsObject) {
        // Joins one condition per key with AND, in the key set's order. Every value is quoted text
        // with doubled quotes, and a null value becomes the text 'null', not SQL NULL. For
        // example, {sheetNo:"A1"} on table orders gives SELECT * FROM `orders` WHERE `sheetNo` =
        // 'A1';
        StringBuilder sBuilder = new StringBuilder("SELECT * FROM ").append("`").append(tableName).append("`").append(" WHERE ");
        int i = 0;
        for (String s : paramsObject.keySet()) {
            if (i > 0) {
                sBuilder.append(" AND ");
            }
            sBuilder.append(String.format("`%s` = '%s'", s, String.valueOf(paramsObject.getString(s)).replace("'", "''")));
            i++;
        }
        sBuilder.append(";");
        return sBuilder.toString();
    }


    /**
     * 生成DELETE FROM table_ WHERE key1 = 'v1' and key2 = 'v2';
     */
    public String createDeleteSql(String tableName, JSONObject paramsObject) {
        // Uses the same value rules as createQuerySql to produce a DELETE. Every key narrows the
        // match, so fewer keys delete more rows.
        StringBuilder sBuilder = new StringBuilder("delete FROM ").append("`").append(tableName).append("`").append(" WHERE ");
        int i = 0;
        for (String s : paramsObject.keySet()) {
            if (i > 0) {
                sBuilder.append(" AND ");
            }
            sBuilder.append(String.format("`%s` = '%s'", s, String.valueOf(paramsObject.getString(s)).replace("'", "''")));
            i++;
        }
        sBuilder.append(";");
        return sBuilder.toString();
    }

    /**
     * 开启事务
     *
     * @param cnn 数据库连接
     */
    public void beginTransaction(Connection cnn) {
        // Failures are logged, not thrown, so callers may go on with a connection still in
        // auto-commit mode. A null connection is ignored.
        try {
            if (cnn != null && cnn.getAutoCommit()) {
                cnn.setAutoCommit(false);
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 关闭事务
     *
     * @param cnn 数据库连接
     */
    public void closeTransaction(Connection cnn) {
        try {
            // Auto-commit is restored only on an open connection that is in manual mode. Under
            // JDBC, switching auto-commit back on during a transaction commits it.
            if (cnn != null && !cnn.isClosed() && !cnn.getAutoCommit()) {
                cnn.setAutoCommit(true);
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 关闭数据库连接
     *
     * @param cnn 数据库连接
     */
    public void closeConnection(Connection cnn) {
        // The outer catch covers isClosed failing and the inner one covers close failing. Both
        // only print the stack trace.
        try {
            if (cnn != null && !cnn.isClosed()) {
                try {
                    cnn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交事务
     */
    public void commitTransaction(Connection cnn) {
        try {
            // Commit is guarded by the auto-commit check because JDBC throws when commit is called
            // in auto-commit mode.
            if (cnn != null && !cnn.getAutoCommit()) {
                cnn.commit();
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 回滚事务
     */
    public void rollBackTransaction(Connection cnn) {
        try {
            // Rollback has the same guard as commit, and its errors are logged rather than passed
            // to the caller.
            if (cnn != null && !cnn.getAutoCommit()) {
                cnn.rollback();
            }
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Matches date-only text with a four-digit year, such as "yyyy-M-d". queryList pads it with
     * 00:00:00 before parsing.
     */
    Pattern datePattern = Pattern.compile("\\d{4}-\\d+-\\d+");
    /**
     * Matches all-digit text, which queryList reads as epoch milliseconds. Both patterns are used
     * with matches(), so the whole string must fit.
     */
    Pattern datePattern2 = Pattern.compile("\\d+");

    /**
     * 查询1条记录
     *
     * @param tableName
     * @param clazz
     * @param paramObject 查询参数
     * @param <T>
     * @return java对象
     * @throws Exception
     */
    public <T> T queryObject(
            String tableName, Class<T> clazz, JSONObject paramObject, Connection connection) throws Exception {

        // The SELECT comes from createQuerySql, so every condition compares quoted text. Returns
        // the first mapped row, or null when nothing matches.
        String sql = createQuerySql(tableName, paramObject);

        List<T> ts = queryList(sql, clazz, connection);
        if (ts.size() > 0) {
            return ts.get(0);
        }
        return null;
    }

    /**
     * Runs any SQL on the caller's connection and maps each row by column name onto fields of the
     * same name declared directly in clazz.
     */
    public <T> List<T> queryList(String sql, Class<T> clazz, Connection connection) throws Exception {
        List<T> list = new ArrayList<>();
        log.info("订单查询:" + "[SQL]:" + sql);
        try {
            PreparedStatement preparedStatement = connection.prepareStatement(sql);
            ResultSet resultSet = preparedStatement.executeQuery();
            ResultSetMetaData metaData = resultSet.getMetaData();
            int columnCount = metaData.getColumnCount();
            // Column names are collected once from the metadata. A HashSet keeps one entry per
            // name, so columns sharing a name, as a join can give, map to one field.
            Set<String> columnSet = new HashSet<>(columnCount);
            for (int i = 1; i <= columnCount; i++) {
                String key = metaData.getColumnName(i);
                columnSet.add(key);
            }
            while (resultSet.next()) {
                T t = clazz.newInstance();
                // Each column is looked up as a field. A column with no matching field is logged
                // and skipped instead of failing the row.
                for (String fieldName : columnSet) {
                    Field declaredField = null;
                    try {
                        declaredField = clazz.getDeclaredField(fieldName);
                        declaredField.setAccessible(true);
                    } catch (NoSuchFieldException e) {
                        log.error(String.format("订单查询:找不到的字段[%s:%s]", clazz.getName(), fieldName));
                        System.out.println(String.format("==========找不到字段[%s:%s]", clazz.getName(), fieldName));
                        log.error(String.format("订单查询:找不到字段[%s:%s]", clazz.getName(), fieldName), e);
                    }
                    if (declaredField == null) {
                        continue;
                    }
                    Class<?> type = declaredField.getType();
                    // isAssignableFrom asks whether the field can hold the given type, so a field
                    // declared as Object also takes this String branch. The branch order therefore
                    // decides how such fields are filled.
                    if (type.isAssignableFrom(String.class)) {
                        String string = resultSet.getString(fieldName);
                        declaredField.set(t, string);
                    } else if (type.isAssignableFrom(BigDecimal.class)) {
                        BigDecimal decimal = resultSet.getBigDecimal(fieldName);
                        declaredField.set(t, decimal);
                    } else if (type.isAssignableFrom(Integer.class)) {
                        // getInt, getDouble and getLong return 0 for SQL NULL, so these wrapper
                        // fields get 0 instead of null.
                        Integer number = resultSet.getInt(fieldName);
                        declaredField.set(t, number);
                    } else if (type.isAssignableFrom(Double.class)) {
                        Double dou = resultSet.getDouble(fieldName);
                        declaredField.set(t, dou);
                    } else if (type.isAssignableFrom(Boolean.class)) {
                        // Booleans are stored as integers and any non-zero value reads as true,
                        // which matches the '1' and '0' written by createInsertSql and
                        // createUpdateSql.
                        Integer number = resultSet.getInt(fieldName);
                        declaredField.set(t, number != 0);
                    } else if (type.isAssignableFrom(Long.class)) {
                        Long lon = resultSet.getLong(fieldName);
                        declaredField.set(t, lon);
                    } else if (type.isAssignableFrom(Date.class)) {
                        String dateStr = resultSet.getString(fieldName);
                        // A NULL date leaves the field at its default. Date-only text gets
                        // midnight, all-digit text is read as milliseconds, and any other text
                        // goes to DateTimeFormatUtil.parseDate.
                        if (dateStr == null) {
                            continue;
                        }
                        Date date;
                        if (datePattern.matcher(dateStr).matches()) {
                            dateStr = String.format("%s 00:00:00", dateStr);
                            date = DateTimeFormatUtil.parseDate(dateStr);
                        } else if (datePattern2.matcher(dateStr).matches()) {
                            date = new Date(Long.parseLong(dateStr));
                        } else {
                            date = DateTimeFormatUtil.parseDate(dateStr);
                        }
                        declaredField.set(t, date);
                    } else {
                        // Any other field type, such as a primitive long or an enum, stops the
                        // whole query with a RuntimeException.
                        throw new RuntimeException("订单查询:不支持的类型转换");
                    }
                }
                list.add(t);
            }
            return list;
        } catch (SQLException e) {
            // SQL, access and instantiation errors are logged and then rethrown to the caller.
            log.error("订单查询:SQL查询异常", e);
            throw e;
        } catch (IllegalAccessException e) {
            log.error("", e);
            throw e;
        } catch (InstantiationException e) {
            log.error("", e);
            throw e;
        }
    }

    /**
     * 创建update sql 语句
     *
     * @param tableName
     * @param object
     * @param keyPrimary
     * @return
     */
    public List<String> createUpdateSqlMulti(String tableName, Object object, String keyPrimary) {
        // The object must serialize to a JSON array, and each element yields one UPDATE statement.
        JSONArray array = JSON.parseArray(JSON.toJSONString(object));
        return createUpdateSql(tableName, array, keyPrimary);
    }

    /**
     * 创建update sql 语句
     *
     * @param tableName
     * @param arr
     * @param keyPrimary
     * @return
     */
    public List<String> createUpdateSql(String tableName, JSONArray arr, String keyPrimary) {
        // Each row becomes "UPDATE `t` SET k = v, ... where key = id". The primary key is left out
        // of SET and used in the WHERE. For example, {id:7,name:"a",paid:true} with keyPrimary
        // "id" gives UPDATE `t` SET name = 'a', paid = '1' where id = 7.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        StringBuilder sBuilder = new StringBuilder();
        Object value = null;
        List<String> sqlList = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            Set<String> keyList = obj.keySet();
            // One builder is reused for every row, and setLength(0) clears the previous row's text
            // before the next one is written.
            sBuilder.setLength(0);
            boolean first = true;
            sBuilder.append("UPDATE ").append("`").append(tableName).append("`").append(" SET ");
            for (String key : keyList) {
                if (keyPrimary.equals(key)) {
                    continue;
                }
                // Date and Time keys are handled as in createInsertSql: milliseconds become text,
                // then a Date, and are written quoted by DateTimeFormatUtil.toDateTime.
                if (key.contains("Date") || key.contains("Time")) {
                    if (!StringUtils.isEmpty(obj.get(key))) {
                        try {
                            value = sdf.parse(DateHelpUtil.getDateStringFromMillisecond(obj.getLongValue(key)));
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                        }
                    } else {
                        value = obj.get(key);
                    }
                } else {
                    value = obj.get(key);
                }
                if (!first) {
                    sBuilder.append(", ");
                }
                first = false;
                //追加拼接值value
                if (value == null) {
                    // A null value gives "key = null", which sets the column to NULL. Booleans
                    // become '1' or '0' and Integers are written bare. Other numbers and text are
                    // quoted with doubled quotes.
                    sBuilder.append(key).append(" = ").append(obj.getString(key));
                } else if (value instanceof Boolean) {
                    sBuilder.append(key).append(" = ").append(((Boolean) value).booleanValue() ? "'1'" : "'0'");
                } else if (value instanceof Date) {
                    sBuilder.append(key).append(" = ").append("'").append(DateTimeFormatUtil.toDateTime((Date) value)).append("'");
                } else if (value instanceof Integer) {
                    sBuilder.append(key).append(" = ").append(obj.getInteger(key));
                } else {
                    sBuilder.append(key).append(" = ").append("'").append(obj.getString(key).replace("'", "''")).append("'");
                }
            }
            // The primary key value is written without quotes, for example where id = 7.
            sBuilder.append(" where ").append(keyPrimary).append(" = ").append(obj.get(keyPrimary));
            sqlList.add(sBuilder.toString());
        }
        return sqlList;
    }
}
