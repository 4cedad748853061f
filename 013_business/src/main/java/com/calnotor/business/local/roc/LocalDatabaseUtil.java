/*
 * Maps JDBC result sets to lists of maps or to bean objects by reflection, and copies field values
 * between beans. Bean mapping and copying both match names upper-cased, using a field's Column
 * annotation value when present and its Java name otherwise. getAllFields collects the declared
 * fields of a class and its superclasses once and caches the array in a shared static map, which
 * the other methods read through. Most failures are printed and skipped, so callers get partial
 * results rather than exceptions.
 */
package com.calnotor.business.local.roc;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class LocalDatabaseUtil {
	/**
	 * 将结果集转化为List<<code> Map<String,Object>>，也可作为只有一条记录的场合
	 * 
	 * @param rs
	 *            结果集
	 * @return List<Map<String, Object>>
	 */
	public static List<Map<String, Object>> resultSetToList(ResultSet rs) {
		// A SQLException ends reading silently and returns the rows collected so far.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			ResultSetMetaData md = rs.getMetaData(); //获得结果集结构信息,元数据
			int columnCount = md.getColumnCount(); //获得列数
			while (rs.next()) {
				Map<String, Object> rowData = new HashMap<String, Object>();
				for (int i = 1; i <= columnCount; i++) {
					// Keys are column names as the driver reports them, so two columns with the
					// same name leave only the later value in the row map.
					rowData.put(md.getColumnName(i), rs.getObject(i));
				}
				list.add(rowData);
			}
		} catch (SQLException e) {
		}
		return list;
	}

	/**
	 * 将ResultSet转为对应的实体对象
	 * 
	 * @param rs
	 *            元数据
	 * @param clazz
	 *            要转化的class
	 * @return Vector<T>
	 */
	@SuppressWarnings("unchecked")
	public static <T> Vector<T> resultSetToBean(ResultSet rs, Class<T> clazz) { //传入结果集来源  、 类的类型
		if (rs == null) //无结果集则无必要
		{
			return null;
		}
		Vector<T> beans = new Vector<T>(); //向量对象

		try { //field 综合了类的所有属性
			Field[] fields = getAllFields(clazz); //该类所有属性
			ResultSetMetaData meta = null; //元数据-对象结构相关信息
			try {
				meta = rs.getMetaData(); //获得元数据?对象结构相关信息
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Column names are upper-cased here, matching the upper-cased field names built below.
			List<String> columns = getColumns(meta); //结果集列名

			String fieldName = ""; //当前属性对应的列名
			while (rs.next()) //遍历每一条记录
			{
				T bean = clazz.newInstance(); //创建一个该内容的实体
				for (Field field : fields) { //遍历所有的属性
					try {
						if (field.isAnnotationPresent(Column.class)) { //获取对象注释
							// Example: @Column("heName") on a field called name looks up column
							// HENAME; without the annotation, that field looks up NAME.
							fieldName = field.getAnnotation(Column.class).value().toUpperCase(); //有注释则取注释中的字段名
						} else //若无注释，直接获取name字段（数据库中字段一般已经与实体类中变成属性一致）
						{
							fieldName = field.getName().toUpperCase(); //获得对象属性名称
						}

						if (columns.contains(fieldName)) { //结果集列名中是否包含该属性名
							String fieldType = field.getType().getName(); //获得对象属性类型
							field.setAccessible(true);
							if (fieldType.equals("char")) {
								// For char fields only the first character is kept; a null or
								// empty value leaves the field at its default.
								String value = rs.getString(fieldName);
								if (value != null && !"".equals(value)) {
									field.setChar(bean, value.toString().charAt(0)); //取第一位
								}
							} else if (fieldType.equals("int")) { //从结果集中获取对应字段的值，进行赋值
								// Primitive getters return 0 for SQL NULL, so a null column
								// becomes 0 rather than being skipped.
								field.setInt(bean, rs.getInt(fieldName));
							} else if (fieldType.equals("double")) {
								field.setDouble(bean, rs.getDouble(fieldName));
							} else if (fieldType.equals("float")) {
								field.setFloat(bean, rs.getFloat(fieldName));
							} else if (fieldType.equals("long")) {
								field.setLong(bean, rs.getLong(fieldName));
							} else if (fieldType.equals("java.lang.String")) {
								field.set(bean, rs.getString(fieldName));
							} else if (fieldType.equals("java.util.Date")) {
								// getDate returns java.sql.Date, a subclass of java.util.Date, so
								// the assignment is accepted.
								Date date = rs.getDate(fieldName);
								field.set(bean, date);
							} else {
								// If set throws, the error is printed and that field keeps
								// its default.
								field.set(bean, rs.getObject(fieldName)); //赋值
							}

						}

					} catch (Exception er) {
						// An error on one field is printed and the loop moves on, so the bean is
						// still added with that field unset.
						er.printStackTrace();
					}
				}
				beans.add(bean);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return beans;
	}

	//缓存字段
	public static Map<Class<?>, Field[]> cacheFields = new HashMap<Class<?>, Field[]>();

	//获取该类的所有属性（含父类）
	public static Field[] getAllFields(Class<?> clz) {
		Field[] fields = cacheFields.get(clz);
		if (fields != null) {
			return fields;
		}
		ArrayList<Field> list = new ArrayList<Field>();
		getAllFields(clz, list);
		fields = new Field[list.size()];
		list.toArray(fields);
		cacheFields.put(clz, fields); //缓存
		return fields;
	}

	/**
	 * 通过字段名查找对应的字段对象
	 * 
	 * @param fieldName
	 * @return
	 */
	public static Field getField(Class<?> clz, String fieldName) {
		// Matches the Java field name ignoring case and ignores Column annotations; returns the
		// first match, subclass fields before superclass ones, or null.
		Field[] fields = getAllFields(clz);
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equalsIgnoreCase(fieldName)) {
				fields[i].setAccessible(true);
				return fields[i];
			}
		}
		return null;
	}

	/**
	 * 获得结果集存在的列名
	 * 
	 * @param meta
	 *            结果集的结构
	 * @return
	 */
	public static List<String> getColumns(ResultSetMetaData meta) //结果集的列名称
	{
		if (meta == null) //若对象结构相关信息为空，则直接返回空
		{
			return null;
		}
		List<String> columns = null;
		try {
			columns = new ArrayList<String>();
			int count = meta.getColumnCount(); //获得显示列的数目
			for (int i = 1; i <= count; i++) {
				columns.add(meta.getColumnName(i).toUpperCase()); //getColumnName获取指定列的名称
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// On any error the caller gets null rather than a partial list.
			return null;
		}
		return columns;
	}
	/******************************************************************************************
	 * 以下方法是为了更方便讲类的属性进行递归获取所有的属性
	 * 
	 ******************************************************************************************/

	@SuppressWarnings("rawtypes")
	private static void getAllFields(Class<?> clz, ArrayList<Field> fields) {
		if (clz == null) {
			return;
		}
		if (fields == null) {
			fields = new ArrayList<Field>();
		}
		addAllToList(fields, clz.getDeclaredFields());
		// Recurses into the superclass unless it is Object, so a subclass's fields come first,
		// followed by each ancestor's.
		if (! clz.getSuperclass().equals(Object.class)) {
			getAllFields(clz.getSuperclass(), fields);
		}
	}

	private static <T> void addAllToList(List<T> list, T[] array) {
		for (int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}
	}

	public static void beanCopyByTargetBeanAnnotation(Object srcBean, Object tarBean) //源类、目标类
	{
		if ((srcBean == null) || (tarBean == null))
			return;
		Field[] srcFields = getAllFields(srcBean.getClass()); //获取源的所有属性
		for (Field srcField : srcFields) { //遍历源的每个属性
			String srcName = srcField.getName(); //属性名称
			List<Field> tarList = getFieldAnnotation(tarBean.getClass(), srcName); //获取目标类中的需要用的属性
			for (Field tarField : tarList) {
				// Final fields are detected by the text of toGenericString and skipped.
				if ((tarField != null) && (tarField.toGenericString().indexOf("final") < 0)) { //跳过final字段
					try {
						srcField.setAccessible(true); //设置源字段可访问
						Object srcValue = srcField.get(srcBean); //源属性值
						// Null source values never overwrite the target.
						if (srcValue != null) {
							tarField.setAccessible(true); //获取字段值前设置字段可访问
							tarField.set(tarBean, srcValue);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 获得类中字段的名称（注释里的） 例如 @Column("heName") private String name;
	 * getFieldAnnotation(clz,"heName"); //返回name字段
	 * 
	 * @param clz
	 * @param fieldName
	 *            注释名称
	 * @return
	 */
	private static List<Field> getFieldAnnotation(Class<?> clz, String fieldName) {
		List<Field> list = new ArrayList<Field>();
		Field[] fields = getAllFields(clz); //获得该类的所有属性（私有）
		for (int i = 0; i < fields.length; i++) {
			String tarFieldName = "";
			if (fields[i].isAnnotationPresent(Column.class)) { //是否有注释
				tarFieldName = fields[i].getAnnotation(Column.class).value().toUpperCase(); //获得注释中的field值
			} else {
				tarFieldName = fields[i].getName().toUpperCase(); //获得属性名称
			}
			// Both sides are compared case-insensitively, so several target fields can match one
			// name and all are returned.
			if (tarFieldName.equalsIgnoreCase(fieldName.toUpperCase())) {
				fields[i].setAccessible(true);
				list.add(fields[i]);
			}
		}
		return list;
	}
}
