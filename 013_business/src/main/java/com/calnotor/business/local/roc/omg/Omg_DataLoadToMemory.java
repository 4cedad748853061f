/*
 * Loads promotion sheets and their child tables from a local SQLite file into beans, then buckets
 * the sheets by node and group for the promotion calculator. loadToMemory is the entry point: it
 * reads grade rows and group details first, then the sheets, then attaches goods, groups, stores,
 * customers and excluded goods to each sheet, and finally partitions the sheets using
 * OnSaleGlobalVar.calcRule. Each loader opens the shared connection with getConnect and closes it
 * in finally, so no connection is held between loaders. Attachment depends on every query ordering
 * by SHEET_SERIAL ascending, and matched child rows are removed from their pooled list, so each
 * row is attached at most once.
 */
package com.calnotor.business.local.roc.omg;

import com.calnotor.business.local.roc.Db3ConnPath;
import com.calnotor.business.local.roc.LocalDatabaseUtil;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleExceptGoods;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleJoinCustomer;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleJoinGoods;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleJoinGrade;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleJoinGroup;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleJoinGroupDetail;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleJoinStore;
import com.calnotor.roc.omf.model.onsalecalc.BeanOnSaleSheet;
import com.calnotor.roc.omf.model.onsalecalc.Jvm_BeanOnSaleJoinStore;
import com.calnotor.roc.omf.model.onsalecalc.Jvm_BeanOnSaleSheet;
import com.calnotor.roc.omf.service.impl.onsalecalc.calc.OnSaleGlobalVar;
import com.calnotor.roc.omf.service.impl.onsalecalc.calc.OnSaleRule;
import com.calnotor.roc.omf.service.impl.onsalecalc.calcutil.TypeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * SQLITE3数据库，促销服务从数据库到对象集合的装载
 *
 * */
public class Omg_DataLoadToMemory {

	/**
	 * Shared by every loader; opened by getConnect(String,String) and set back to null by
	 * closeConnect after each query.
	 */
	private Connection conn = null;
    private Db3ConnPath db3ConnPath = new Db3ConnPath();
    /**
     * True only between a successful connect and the next closeConnect or setSqlite, which lets
     * getConnect() reuse a connection that is still open.
     */
    private boolean isConnect;

    //读取数据库文件
    private void setSqlite() throws FileNotFoundException,Exception {
    	// Cleared first so that a failed path check leaves the object marked as not connected.
    	isConnect = false;
    	db3ConnPath.getInitParameters();
        // The configured path must name an existing regular file; a missing path or a directory
        // throws, so getConnect reports failure instead of handing a path that isn't an existing
        // file to the driver.
        if (new File(Db3ConnPath.Db3con).exists()) {
            if (new File(Db3ConnPath.Db3con).isDirectory()) {
                throw new FileNotFoundException("文件不存在！");
            }
        } else {
            throw new FileNotFoundException("文件不存在！");
        }
    }

    /**
     * Returns at once when a connection is already open; otherwise connects with no user or
     * password. Because every loader closes in finally, each loader normally opens a fresh
     * connection here.
     */
    private boolean getConnect(){
    	if(isConnect) return true;
    	return getConnect(null,null);
    }

    /**
     * 通过JDBC建立数据库连接
     *
     * @return true .连接建立成功 false .连接建立失败
     */
    private boolean getConnect(String user, String pwd) {

        try {

            setSqlite();

            //调用SQLite JDBC驱动
            Class.forName("org.sqlite.JDBC");
            // The URL uses the same Db3con path that setSqlite just refreshed and checked.
            conn = DriverManager.getConnection("jdbc:sqlite:" + Db3ConnPath.Db3con, user,pwd);
            isConnect = true;
            return true;
        } catch (Exception e) {
        	// Any exception, such as the FileNotFoundException from setSqlite, a missing driver
        	// class or a connect error, becomes false, and each caller turns that into its own
        	// null or false result.
        	isConnect = false;
            return false;
        }
    }

    //关闭连接
    private void closeConnect() {
        // A close error is ignored, but the flag below is still cleared so the next getConnect()
        // opens a new connection.
        try {
            if (conn != null) {
                conn.close();
                conn = null;
            }
        } catch (SQLException e) {

        }
        isConnect = false;
    }

    /**
     * Orders sheets by onsale_weight descending, then by sheet_serial descending; for example
     * weights 5 and 3 put the weight 5 sheet first, and two sheets of equal weight with serials 10
     * and 8 put serial 10 first.
     */
    private class sortOnSellList implements Comparator<BeanOnSaleSheet>{
    	@Override
    	public int compare(BeanOnSaleSheet b1, BeanOnSaleSheet b2) {
    		if (b1.onsale_weight > b2.onsale_weight) return -1;
    		else if (b1.onsale_weight < b2.onsale_weight) return 1;
    		else {
    			if (b1.sheet_serial > b2.sheet_serial) return -1;
    			else if (b1.sheet_serial < b2.sheet_serial) return 1;
    			else return 0;
    		}
    	}
    }

    /**
     * Moves the grade rows whose sheet_serial and serial_id both equal this goods row into a fresh
     * joinGrade list. The grade list is ordered by SHEET_SERIAL, SERIAL_ID, GRADE_SERIAL, so
     * matches keep grade order.
     */
    private void addOnSaleGradeToGoods(BeanOnSaleJoinGoods oneGoods,List<BeanOnSaleJoinGrade> allOnSaleGrade){
    	oneGoods.joinGrade = new ArrayList<BeanOnSaleJoinGrade>();
    	for (int i= 0;i<allOnSaleGrade.size();i++) {
    		BeanOnSaleJoinGrade oneGrade = allOnSaleGrade.get(i);
    		// Grades are sorted by sheet_serial, so once a larger serial appears no later row can
    		// match; for grades with serials 1,1,2,3 and goods on sheet 2 the scan stops at the
    		// row with serial 3.
    		if (oneGoods.sheet_serial < oneGrade.sheet_serial) return;
    		if (oneGoods.sheet_serial == oneGrade.sheet_serial
    				&& oneGoods.serial_id == oneGrade.serial_id) {
    			oneGoods.joinGrade.add(oneGrade);
    			// Removing a matched grade shrinks the pool for later goods and groups; i is
    			// stepped back so the element that shifted into slot i is still checked.
    			allOnSaleGrade.remove(i);i--;
    		}
    	}
    }

    /**
     * Same matching as for goods, drawing from the same shared grade list; grades already taken by
     * goods rows are gone by the time groups are filled.
     */
    private void addOnSaleGradeToGroup(BeanOnSaleJoinGroup oneGroup,List<BeanOnSaleJoinGrade> allOnSaleGrade){
    	oneGroup.joinGrade = new ArrayList<BeanOnSaleJoinGrade>();
    	for (int i= 0;i<allOnSaleGrade.size();i++) {
    		BeanOnSaleJoinGrade oneGrade = allOnSaleGrade.get(i);
    		if (oneGroup.sheet_serial < oneGrade.sheet_serial) return;
    		if (oneGroup.sheet_serial == oneGrade.sheet_serial
    				&& oneGroup.serial_id == oneGrade.serial_id) {
    			oneGroup.joinGrade.add(oneGrade);
    			allOnSaleGrade.remove(i);i--;
    		}
    	}
    }

    /**
     * Builds a map from group_id to its detail rows, ordered by GROUP_ID and GROUP_SERIAL. Returns
     * null if the connection fails or the query throws.
     */
    private TreeMap<Long,List<BeanOnSaleJoinGroupDetail>> loadOnSaleGroupDetail(){
    	if(!getConnect()) return null;
        ResultSet rs_GroupDetail = null;
        List<BeanOnSaleJoinGroupDetail> allGroupDetail = null;

        Statement stmt = null;

        try {
		    stmt = conn.createStatement();

		    String _sql2 = "select * from FRAM_ONSALE_GROUP_DETAIL Order By GROUP_ID,GROUP_SERIAL asc";

		    rs_GroupDetail = stmt.executeQuery(_sql2);
		    allGroupDetail = LocalDatabaseUtil.resultSetToBean(rs_GroupDetail, BeanOnSaleJoinGroupDetail.class);

            stmt.close();
		    rs_GroupDetail.close();
        }catch (SQLException e) {
            return null;
		}
        finally {
        	// Runs on success and on SQLException, so the connection is closed before the
        	// in-memory grouping below.
        	closeConnect();
		}

        TreeMap<Long,List<BeanOnSaleJoinGroupDetail>> allGroup = new TreeMap<Long,List<BeanOnSaleJoinGroupDetail>>();
        // Each pass takes the group_id of the first remaining row and moves all rows with that id
        // into one list, stopping at a larger id because rows are sorted; for ids 7,7,9 the first
        // pass takes both 7s and stops at 9, and the second pass takes 9.
        while(allGroupDetail.size()>0){
        	Long group_id = allGroupDetail.get(0).group_id;
        	List<BeanOnSaleJoinGroupDetail> oneGroup = new ArrayList<BeanOnSaleJoinGroupDetail>();
        	allGroup.put(group_id, oneGroup);
        	for (int i = 0;i<allGroupDetail.size();i++) {
        		BeanOnSaleJoinGroupDetail oneDetail = allGroupDetail.get(i);
				if (group_id.longValue() == oneDetail.group_id) {
					oneGroup.add(oneDetail);
					allGroupDetail.remove(i);i--;
				}else if (group_id < oneDetail.group_id) break;
			}
        }

        return allGroup;
    }


    /**
     * Returns all grade rows as one flat list for addOnSaleGradeToGoods and addOnSaleGradeToGroup
     * to consume, or null on connection or query failure.
     */
    private List<BeanOnSaleJoinGrade> loadOnSaleJoinGrade(){
    	if(!getConnect()) return null;
        ResultSet rs_OnSaleGrade = null;
        List<BeanOnSaleJoinGrade> allOnSaleGrade = null;

        Statement stmt = null;

        try {
		    stmt = conn.createStatement();

		    String _sql2 = "select * from FRAM_ONSALE_JOIN_GRADE Order By SHEET_SERIAL,SERIAL_ID,GRADE_SERIAL asc";

		    rs_OnSaleGrade = stmt.executeQuery(_sql2);
		    allOnSaleGrade = LocalDatabaseUtil.resultSetToBean(rs_OnSaleGrade, BeanOnSaleJoinGrade.class);

            stmt.close();
		    rs_OnSaleGrade.close();
        }catch (SQLException e) {
            return null;
		}
        finally {
        	closeConnect();
		}

        return allOnSaleGrade;
    }


    /**
     * Gives each sheet a fresh joinGoods list filled from FRAM_ONSALE_JOIN_GOODS, with each goods
     * row carrying its grades. Returns false on connection or query failure, leaving the sheets
     * untouched.
     */
    private boolean loadOnSaleJoinGoods(List<BeanOnSaleSheet> allOnSaleSheetList,List<BeanOnSaleJoinGrade> allOnSaleGrade){
    	if(!getConnect()) return false;
        ResultSet rs_OnSaleGoods = null;
        List<BeanOnSaleJoinGoods> allOnSaleGoods = null;

        Statement stmt = null;

        try {
		    stmt = conn.createStatement();

		    String _sql2 = "select * from FRAM_ONSALE_JOIN_GOODS Order By SHEET_SERIAL,SERIAL_ID asc";

		    rs_OnSaleGoods = stmt.executeQuery(_sql2);
		    allOnSaleGoods = LocalDatabaseUtil.resultSetToBean(rs_OnSaleGoods, BeanOnSaleJoinGoods.class);

            stmt.close();
		    rs_OnSaleGoods.close();
        }catch (SQLException e) {
            return false;
		}
        finally {
        	closeConnect();
		}

        for (BeanOnSaleSheet oneList: allOnSaleSheetList) {
        	oneList.joinGoods = new ArrayList<BeanOnSaleJoinGoods>();

        	for (int i = 0;i<allOnSaleGoods.size();i++) {
        		BeanOnSaleJoinGoods oneGoods = allOnSaleGoods.get(i);
        		// Both sheets and goods are sorted by sheet_serial ascending, so the first goods
        		// row for a later sheet ends the scan for this sheet; leftover rows with smaller
        		// serials stay in the list and are skipped on later passes.
        		if (oneList.sheet_serial < oneGoods.sheet_serial) break;
        		else if (oneList.sheet_serial == oneGoods.sheet_serial) {
        			// Grades are pulled from the shared list here, before loadOnSaleJoinGroup runs
        			// with the same list.
        			addOnSaleGradeToGoods(oneGoods, allOnSaleGrade);
        			oneList.joinGoods.add(oneGoods);
        			allOnSaleGoods.remove(i);i--;
        		}
        	}
        }

        return true;
    }


    /**
     * Attaches goods-group rows to sheets like loadOnSaleJoinGoods, also giving each group its
     * grades and its detail rows from the map built by loadOnSaleGroupDetail.
     */
    private boolean loadOnSaleJoinGroup(List<BeanOnSaleSheet> allOnSaleSheetList,List<BeanOnSaleJoinGrade> allOnSaleGrade,TreeMap<Long,List<BeanOnSaleJoinGroupDetail>> allGroupDetail){
    	if(!getConnect()) return false;

        ResultSet rs_OnSaleGroup = null;
        List<BeanOnSaleJoinGroup> allOnSaleGroup = null;

        Statement stmt = null;

        try {
		    stmt = conn.createStatement();

		    String _sql2 = "select * from FRAM_ONSALE_JOIN_GROUP Order By SHEET_SERIAL,SERIAL_ID asc";

		    rs_OnSaleGroup = stmt.executeQuery(_sql2);
		    allOnSaleGroup = LocalDatabaseUtil.resultSetToBean(rs_OnSaleGroup, BeanOnSaleJoinGroup.class);

            stmt.close();
		    rs_OnSaleGroup.close();
        }catch (SQLException e) {
            return false;
		}
        finally {
        	closeConnect();
		}

        for (BeanOnSaleSheet oneList: allOnSaleSheetList) {
        	oneList.joinGroup = new ArrayList<BeanOnSaleJoinGroup>();
        	for (int i = 0;i<allOnSaleGroup.size();i++) {
        		BeanOnSaleJoinGroup oneGroup = allOnSaleGroup.get(i);
        		if (oneList.sheet_serial < oneGroup.sheet_serial) break;
        		else if (oneList.sheet_serial == oneGroup.sheet_serial) {
        			addOnSaleGradeToGroup(oneGroup, allOnSaleGrade);
        			// TreeMap.get returns null for a group_id with no detail rows, so such a group
        			// gets a null groupDetail; groups with the same group_id share one list
        			// instance.
        			List<BeanOnSaleJoinGroupDetail> oneGroupDetail = allGroupDetail.get(oneGroup.group_id);
        			oneGroup.groupDetail = oneGroupDetail;
        			oneList.joinGroup.add(oneGroup);
        			allOnSaleGroup.remove(i);i--;
        		}
        	}
        }

		return true;
    }

    /**
     * Loads store rows into an intermediate bean, converts their date columns, then attaches them
     * to sheets by sheet_serial with the same sorted scan as the other loaders.
     */
    private boolean loadOnSaleJoinStore(List<BeanOnSaleSheet> allOnSaleSheetList){
    	if(!getConnect()) return false;
    	ResultSet rs_OnSaleStore = null;
        List<BeanOnSaleJoinStore> allOnSaleStore = new ArrayList<BeanOnSaleJoinStore>();
        List<Jvm_BeanOnSaleJoinStore>  allStore = null;

        Statement stmt = null;

        try {
		    stmt = conn.createStatement();

		    // The two date columns are aliased to ONSALE_DATE_STARTS and ONSALE_DATE_ENDS so they
		    // fill the intermediate bean's string-form fields, which are parsed below.
		    String _sql2 = "select "
		    		+ "SHEET_ID, "
		    		+ "SHEET_SERIAL, "
		    		+ "SERIAL_ID, "
		    		+ "SHOPID, "
		    		+ "ONSALE_DATE_START ONSALE_DATE_STARTS, "
		    		+ "ONSALE_DATE_END ONSALE_DATE_ENDS, "
		    		+ "ONSALE_WEEKLIST, "
		    		+ "ONSALE_TIME_START, "
		    		+ "ONSALE_TIME_END "
		    		+ "from FRAM_ONSALE_JOIN_STORE Order By SHEET_SERIAL,SERIAL_ID asc";

		    rs_OnSaleStore = stmt.executeQuery(_sql2);
		    allStore = LocalDatabaseUtil.resultSetToBean(rs_OnSaleStore, Jvm_BeanOnSaleJoinStore.class);

            stmt.close();
		    rs_OnSaleStore.close();
        }catch (SQLException e) {
            return false;
		}
        finally {
        	closeConnect();
		}
        for (Jvm_BeanOnSaleJoinStore bean : allStore) {
        	BeanOnSaleJoinStore nbean=new BeanOnSaleJoinStore();
        	LocalDatabaseUtil.beanCopyByTargetBeanAnnotation(bean, nbean);
        	// Dates are parsed as yyyy-MM-dd; if parsing throws, the trace is printed and the
        	// store row is still added, with the end date left unset when the start date fails.
        	try{
        		nbean.onsale_date_start=TypeUtils.castToDate(bean.onsale_date_starts, "yyyy-MM-dd");
        		nbean.onsale_date_end=TypeUtils.castToDate(bean.onsale_date_ends, "yyyy-MM-dd");
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	allOnSaleStore.add(nbean);
        }
        // Each matched store row is removed, so a row reaches at most one sheet.
        for (BeanOnSaleSheet oneList: allOnSaleSheetList) {
        	oneList.joinStore = new ArrayList<BeanOnSaleJoinStore>();
        	for (int i = 0;i<allOnSaleStore.size();i++) {
        		BeanOnSaleJoinStore oneStore = allOnSaleStore.get(i);
        		if (oneList.sheet_serial < oneStore.sheet_serial) break;
        		else if (oneList.sheet_serial == oneStore.sheet_serial) {
        			oneList.joinStore.add(oneStore);
        			allOnSaleStore.remove(i);i--;
        		}
        	}
        }

		return true;
    }

    /**
     * Attaches customer rows to sheets by sheet_serial, with the same failure results and sorted
     * scan as loadOnSaleJoinStore.
     */
    private boolean loadOnSaleJoinCustomer(List<BeanOnSaleSheet> allOnSaleSheetList){
    	if(!getConnect()) return false;

        ResultSet rs_OnSaleCustomer = null;
        List<BeanOnSaleJoinCustomer> allOnSaleCustomer = null;

        Statement stmt = null;

        try {
		    stmt = conn.createStatement();

		    String _sql2 = "select * from FRAM_ONSALE_JOIN_CUSTOMER Order By SHEET_SERIAL,SERIAL_ID asc";

		    rs_OnSaleCustomer = stmt.executeQuery(_sql2);
		    allOnSaleCustomer = LocalDatabaseUtil.resultSetToBean(rs_OnSaleCustomer, BeanOnSaleJoinCustomer.class);

            stmt.close();
		    rs_OnSaleCustomer.close();
        }catch (SQLException e) {
            return false;
		}
        finally {
        	closeConnect();
		}

        for (BeanOnSaleSheet oneList: allOnSaleSheetList) {
        	oneList.joinCustomer = new ArrayList<BeanOnSaleJoinCustomer>();
        	for (int i = 0;i<allOnSaleCustomer.size();i++) {
        		BeanOnSaleJoinCustomer oneCustomer = allOnSaleCustomer.get(i);
        		if (oneList.sheet_serial < oneCustomer.sheet_serial) break;
        		else if (oneList.sheet_serial == oneCustomer.sheet_serial) {
        			oneList.joinCustomer.add(oneCustomer);
        			allOnSaleCustomer.remove(i);i--;
        		}
        	}
        }

		return true;
    }

    /**
     * Attaches excluded-goods rows to sheets by sheet_serial, with the same failure results and
     * sorted scan as the other join loaders.
     */
    private boolean loadOnSaleExceptGoods(List<BeanOnSaleSheet> allOnSaleSheetList){
    	if(!getConnect()) return false;

        ResultSet rs_OnSaleExceptGoods = null;
        List<BeanOnSaleExceptGoods> allOnSaleExceptGoods = null;

        Statement stmt = null;

        try {
		    stmt = conn.createStatement();

		    String _sql2 = "select * from FRAM_ONSALE_EXCEPT_GOODS Order By SHEET_SERIAL,SERIAL_ID asc";

		    rs_OnSaleExceptGoods = stmt.executeQuery(_sql2);
		    allOnSaleExceptGoods = LocalDatabaseUtil.resultSetToBean(rs_OnSaleExceptGoods, BeanOnSaleExceptGoods.class);

            stmt.close();
            rs_OnSaleExceptGoods.close();
        }catch (SQLException e) {
            return false;
		}
        finally {
        	closeConnect();
		}

        for (BeanOnSaleSheet oneList: allOnSaleSheetList) {
        	oneList.exceptGoods = new ArrayList<BeanOnSaleExceptGoods>();
        	for (int i = 0;i<allOnSaleExceptGoods.size();i++) {
            	BeanOnSaleExceptGoods oneExceptGoods = allOnSaleExceptGoods.get(i);
            	if (oneList.sheet_serial < oneExceptGoods.sheet_serial) break;
        		else if (oneList.sheet_serial == oneExceptGoods.sheet_serial) {
        			oneList.exceptGoods.add(oneExceptGoods);
        			allOnSaleExceptGoods.remove(i);i--;
        		}
        	}
        }

		return true;
    }

    /**
	 * 读取相应的促销主单数据，构建促销主单列表集合
	 *
	 */
    private List<BeanOnSaleSheet> loadOnSaleSheetList(){
    	// Returns null on connection or query failure; otherwise one converted BeanOnSaleSheet per
    	// row, in SHEET_SERIAL order.
    	if(!getConnect()) return null;

        ResultSet rs_OnSaleSheetList = null;
        List<BeanOnSaleSheet> allOnSaleSheetList=new ArrayList<BeanOnSaleSheet>();
        List<Jvm_BeanOnSaleSheet> allList = null;

        Statement stmt = null;

        try {
		    stmt = conn.createStatement();

		    // The ascending SHEET_SERIAL order here is what the break in every join loader relies
		    // on.
		    String _sql2 = "select "
		    		+ "PERIOD_NUM, "
		    		+ "PERIOD_TITLE, "
		    		+ "SHEET_ID, "
		    		+ "SHEET_SERIAL, "
		    		+ "ONSALE_CHANNEL, "
		    		+ "ONSALE_TITLE, "
		    		+ "ONSALE_WEIGHT, "
		    		+ "ONSALE_TYPE, "
		    		+ "ONSALE_TYPE_NAME, "
		    		+ "ONSALE_DATE_START ONSALE_DATE_STARTS, "
		    		+ "ONSALE_DATE_END ONSALE_DATE_ENDS, "
		    		+ "ONSALE_WEEKLIST, "
		    		+ "ONSALE_TIME_START, "
		    		+ "ONSALE_TIME_END, "
		    		+ "ONSALE_CUSTOMER_RANGE_TYPE, "
		    		+ "ONSALE_CONDITION_SOURCE, "
		    		+ "ONSALE_CONDITION_TYPE, "
		    		+ "ONSALE_CONDITION_RULE, "
		    		+ "ONSALE_CALCULATE_FUNCTION, "
		    		+ "ONSALE_COUPON_TYPE, "
		    		+ "ONSALE_GRADE_RULE, "
		    		+ "ONSALE_IS_MULTIPLE, "
		    		+ "ONSALE_IS_EXCLUSION, "
		    		+ "ONSALE_EXECUTE_TIMES, "
		    		+ "NUM1, "
		    		+ "NUM2, "
		    		+ "NUM3, "
		    		+ "NUM4, "
		    		+ "NUM5, "
		    		+ "STR1, "
		    		+ "STR2, "
		    		+ "STR3, "
		    		+ "STR4, "
		    		+ "STR5 "
		    		+ "from FRAM_ONSALE_SHEET Order By SHEET_SERIAL asc";

		    rs_OnSaleSheetList = stmt.executeQuery(_sql2);
		    allList = LocalDatabaseUtil.resultSetToBean(rs_OnSaleSheetList, Jvm_BeanOnSaleSheet.class);

            stmt.close();
		    rs_OnSaleSheetList.close();
        }catch (SQLException e) {
            return null;
		}
        finally {
        	closeConnect();
		}

        for(Jvm_BeanOnSaleSheet bean:allList) {
        	BeanOnSaleSheet nbean=new BeanOnSaleSheet();
        	LocalDatabaseUtil.beanCopyByTargetBeanAnnotation(bean, nbean);
        	// Same yyyy-MM-dd conversion as for stores; a parse error is printed and the sheet is
        	// kept.
        	try{
        		nbean.onsale_date_start=TypeUtils.castToDate(bean.onsale_date_starts, "yyyy-MM-dd");
        		nbean.onsale_date_end=TypeUtils.castToDate(bean.onsale_date_ends, "yyyy-MM-dd");
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	allOnSaleSheetList.add(nbean);
        }

        return allOnSaleSheetList;
    }

    /**
     * Splits sheets into node, then group id, then list, moving each sheet whose onsale_type
     * appears in a group's type list. Removal means a sheet lands only in the first node and
     * group, in rule order, that lists its type; a sheet whose type no group lists is left out of
     * the result.
     */
    private Map<String,Map<Integer,List<BeanOnSaleSheet>>> convertByOnSaleNodeGroup(List<BeanOnSaleSheet> allOnSaleSheetList){

    	Comparator<BeanOnSaleSheet> comparator = new sortOnSellList();  //加载排序用的接口

    	//分（集团、门店......）
    	Map<String,Map<Integer,List<BeanOnSaleSheet>>> allOnSale =
    			new TreeMap<String,Map<Integer,List<BeanOnSaleSheet>>>();

    	// The node list, group ids and type lists come from the shared OnSaleGlobalVar.calcRule,
    	// which must be set before loadToMemory is called.
    	OnSaleRule onSaleRule = OnSaleGlobalVar.calcRule;
    	List<String> nodes = onSaleRule.getNodeList();

    	for (String node : nodes) {
    		Map<Integer,List<BeanOnSaleSheet>> oneNode = new TreeMap<Integer,List<BeanOnSaleSheet>>();
    		List<Integer> groups = onSaleRule.getGroupIdListByNode(node);

    		for (Integer group : groups) {

    			List<BeanOnSaleSheet> oneGroup = new ArrayList<BeanOnSaleSheet>();

        		//分（价格、门店、组合......）
        		List<Integer> saleTypesByOneGroup = onSaleRule.getOnSaleTypeListByGroup(node, group);

        		// 把属于本组促销类型的主单移入本组
        		for (int i = 0 ; i < allOnSaleSheetList.size() ; ++i ) {
        			BeanOnSaleSheet onSale = allOnSaleSheetList.get(i);

        			if (saleTypesByOneGroup.contains(onSale.onsale_type)) {

        				oneGroup.add(onSale);
            			// The input list is consumed in place; i is stepped back so the element
            			// shifted into slot i is still checked.
            			allOnSaleSheetList.remove(i);--i;
        			}
        		}

        		// Each group's list is sorted by weight and then serial, using sortOnSellList,
        		// before it is stored.
        		Collections.sort(oneGroup, comparator);
        		oneNode.put(group, oneGroup);
			}

    		allOnSale.put(node, oneNode);
		}

    	return allOnSale;
    }

    /**
     * Returns the node-to-group-to-sheets map, or null if any table fails to load. Each stage
     * opens and closes its own connection.
     */
    public Map<String,Map<Integer,List<BeanOnSaleSheet>>> loadToMemory() {

    	long t0 = System.currentTimeMillis();

		int rows = 0;//当前装载数据条数

		// Grades and group details are loaded before the sheets because the goods and group
		// loaders consume them while attaching.
		List<BeanOnSaleJoinGrade> allOnSaleGrade = loadOnSaleJoinGrade(); //优惠等级表
		TreeMap<Long,List<BeanOnSaleJoinGroupDetail>> allGroupDetail = loadOnSaleGroupDetail();//组合商品详情
		List<BeanOnSaleSheet> allOnSaleSheetList = null;
		allOnSaleSheetList = loadOnSaleSheetList();
		// Checked only after all three loads run, so a failure in the first load still lets the
		// other two execute.
		if (allOnSaleSheetList == null || allOnSaleGrade == null || allGroupDetail == null) {
			return null;
		}

		rows = allOnSaleSheetList.size();

		// Goods must run before groups: both draw from allOnSaleGrade, and goods rows take their
		// matching grades first.
		if(!loadOnSaleJoinGoods(allOnSaleSheetList, allOnSaleGrade)) {
			return null;
		}
		if(!loadOnSaleJoinGroup(allOnSaleSheetList, allOnSaleGrade,allGroupDetail)) {
			return null;
		}
		if(!loadOnSaleJoinStore(allOnSaleSheetList)) {
			return null;
		}
		if(!loadOnSaleJoinCustomer(allOnSaleSheetList)) {
			return null;
		}
		if(!loadOnSaleExceptGoods(allOnSaleSheetList)) {
			return null;
		}

		// Runs last, because it removes sheets from allOnSaleSheetList while distributing them.
		Map<String,Map<Integer,List<BeanOnSaleSheet>>> allOnSaleMap = convertByOnSaleNodeGroup(allOnSaleSheetList);

		long period = System.currentTimeMillis()-t0;

		return allOnSaleMap;
    }
	
}
