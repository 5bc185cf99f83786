package com.mirevo.webreport.service.util;

import com.mirevo.webreport.JNode;
import com.mirevo.webreport.JNodeImpl;
import com.mirevo.webreport.ResourceTypes;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jet.connect.DbValue;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * Reads the data resources of catalogs and the data side of engine results.
 */
public final class DataKit {

	private DataKit() {
	}

	/**
	 * @param engineLevel the level of an engine change: 1 and 3 touch the look of a component,
	 *            7 its layout; the levels above (15, 31, 63) change its data
	 */
	public static boolean isDataLevel(int engineLevel) {
		return (engineLevel & 8) != 0;
	}

	/**
	 * @param mapping the column the value is of
	 * @param value the value as text; null or empty text is the SQL null
	 * @return the value of the SQL type
	 * @throws WRException 524297 when the text is not of the type
	 */
	public static DbValue makeDbValue(String mapping, String value, int sqlType, int precision, int scale)
			throws WRException {
		if (value == null || value.length() == 0)
			return DbValue.create(sqlType, null);
		try {
			switch (sqlType) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
				return DbValue.create(sqlType, Long.valueOf(value.trim()));
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				BigDecimal d = new BigDecimal(value.trim());
				return DbValue.create(sqlType, scale >= 0 && (sqlType == Types.DECIMAL || sqlType == Types.NUMERIC)
						? d.setScale(scale, RoundingMode.HALF_UP) : d);
			case Types.DATE:
				return DbValue.create(sqlType, Date.valueOf(value.trim()));
			case Types.TIME:
				return DbValue.create(sqlType, Time.valueOf(value.trim()));
			case Types.TIMESTAMP:
				return DbValue.create(sqlType, Timestamp.valueOf(value.trim()));
			case Types.BIT:
			case Types.BOOLEAN:
				return DbValue.create(sqlType, Boolean.valueOf(value.trim()));
			default:
				return DbValue.create(sqlType, value);
			}
		} catch (IllegalArgumentException e) {
			throw new WRException(524297, e, mapping, value);
		}
	}

	/**
	 * The resources a report can use: the catalog's data sources with their queries, the queries
	 * the report's data sets use marked in use, and the catalog's parameters.
	 * 
	 * @param type 2 for the resources of the report
	 */
	public static JNode getReportResource(JetUUniverse catalog, JetRptReport report, int type, UserInfo user) {
		Set used = new HashSet();
		if (report != null) {
			List dcs = new ArrayList();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report,
					JetRptDataContainer.class, dcs);
			for (Iterator it = dcs.iterator(); it.hasNext();) {
				JetRptDataSet ds = ((JetRptDataContainer) it.next()).getDataSet();
				if (ds != null)
					used.add(ds.getDataSourceName() + '\n' + ds.getQueryName());
			}
		}
		JNodeImpl root = new JNodeImpl(ResourceTypes.CATALOG.intType(), catalog.getName());
		String[] dsNames = catalog.getDataSourceNames();
		for (int i = 0; i < dsNames.length; i++) {
			JNodeImpl dsNode = new JNodeImpl(ResourceTypes.DATASOURCE.intType(), dsNames[i]);
			dsNode.setDataSourceName(dsNames[i]);
			String[] queries = catalog.getQueryNames(dsNames[i]);
			for (int j = 0; j < queries.length; j++) {
				JNodeImpl q = new JNodeImpl(ResourceTypes.QUERY.intType(), queries[j]);
				q.setDataSourceName(dsNames[i]);
				q.setQueryName(queries[j]);
				q.setInUse(used.contains(dsNames[i] + '\n' + queries[j]));
				dsNode.insertChild(q);
			}
			root.insertChild(dsNode);
		}
		List params = catalog.getParameters();
		if (params != null && params.size() > 0) {
			JNodeImpl pNode = new JNodeImpl(ResourceTypes.PARAMETERS.intType(), "parameters");
			for (Iterator it = params.iterator(); it.hasNext();) {
				JetUParameter p = (JetUParameter) it.next();
				JNodeImpl n = new JNodeImpl(ResourceTypes.PARAMETER.intType(), p.getName());
				n.setSqlType(p.getSqlType());
				n.setDispName(p.getPrompt());
				pNode.insertChild(n);
			}
			root.insertChild(pNode);
		}
		return root;
	}
}
