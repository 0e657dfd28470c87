/*
 * Abstract serializable base for database models that carries a numeric id, a global id string and
 * a table name. The private getLocalFields uses reflection on the concrete subclass to build a
 * list of DbField entries. Each entry pairs a field name with a column type chosen from the
 * field's Java type, and fields of any other type are left out.
 */
package com.zaldaria.libs.entity;

import com.zaldaria.libs.common.DbField;
import com.zaldaria.libs.utils.Constant;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 数据库model基类
 * 
 */
public abstract class DbModel implements Serializable {
	// 创建ID标识
	protected long id; // 创建id
	// 创建global id
	protected String gid = "";
	// 创建对应表名称
	public String tb_name = "";;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getTb_name() {
		return tb_name;
	}

	public void setTb_name(String tb_name) {
		this.tb_name = tb_name;
	}

	/**
	 * 获取对象变量
	 */
	private <T extends DbModel> ArrayList<DbField> getLocalFields() {
		// getDeclaredFields on the runtime class returns only fields declared by that subclass, so
		// the inherited id, gid and tb_name are not included.
		Field[] fields = getClass().getDeclaredFields();

		ArrayList<DbField> Dbfields = new ArrayList<DbField>();
		for (Field f : fields) {
			f.setAccessible(true);
			Constant.DbFieldType data_type = null;
			// Primitive int gives "INT", but Integer gives "INTEGER" and long gives "LONG", so
			// those stay unmapped; float and double both become FLOAT.
			switch (f.getType().getSimpleName().toUpperCase()) {
			case "STRING":
				data_type = Constant.DbFieldType.TEXT;
				break;
			case "INT":
				data_type = Constant.DbFieldType.INT;
				break;
			case "BYTE[]":
				data_type = Constant.DbFieldType.BLOB;
				break;
			case "FLOAT":
			case "DOUBLE":
				data_type = Constant.DbFieldType.FLOAT;
				break;
			}
			// A null type means no case matched, and the field gets no column.
			if (data_type != null)
				Dbfields.add(new DbField(f.getName(), data_type));
		}
		return Dbfields;
	}
}
