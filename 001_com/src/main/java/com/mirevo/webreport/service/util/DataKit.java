/*
 * Converts client text into typed database values and link comparers, manages the formulas and
 * measures added on the fly to a business view through Scope, and builds the resource tree of a
 * catalog for a report. The formula and measure methods each build a FlyFormulaInfo or
 * FlyMeasureInfo carrying the scope's view name and data source type and hand it to the scope.
 * They turn the scope's ConditionException into WRException 524299. getReportResource walks the
 * catalog's data sources and queries and, for each query, uses buildBusinessScope in addFields to
 * list the report's formulas and measures beside the query's columns.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.web.modules.component.service.util.EngineDrillValue;
import com.mirevo.webreport.JNode;
import com.mirevo.webreport.JNodeImpl;
import com.mirevo.webreport.ResourceTypes;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jet.connect.DbValue;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.impl.RowSet;
import jet.report.JetRptDataContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IBusinessValue;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * Reads the data resources of catalogs and the data side of engine results; keeps the formulas
 * and measures added to a business view on the fly.
 */
public final class DataKit {

	/** error code: a formula or measure the report engine does not take */
	private static final int DYNAMIC_SYNTAX = 524299;

	private DataKit() {
	}

	/**
	 * @param engineLevel the level of an engine change: 1 and 3 touch the look of a component,
	 *            7 its layout; the levels above (15, 31, 63) change its data
	 */
	public static boolean isDataLevel(int engineLevel) {
		// Only bit 8 is tested: 7 (binary 111) gives false, while 15, 31 and 63 all have that bit
		// and give true.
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
		// Only null and the empty text mean SQL null. Text of only spaces is not empty: it is
		// trimmed to nothing and then fails the number and date parses below.
		if (value == null || value.length() == 0)
			return DbValue.create(sqlType, null);
		try {
			switch (sqlType) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
				// All four integer types are parsed as a long after trimming, so text such as
				// "1.5" fails here.
				return DbValue.create(sqlType, Long.valueOf(value.trim()));
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				BigDecimal d = new BigDecimal(value.trim());
				// The scale is applied, rounding half up, only for DECIMAL and NUMERIC with a
				// scale of 0 or more: "2.345" with scale 2 becomes 2.35. For the floating types,
				// or a negative scale, the parsed value is kept as written.
				return DbValue.create(sqlType, scale >= 0 && (sqlType == Types.DECIMAL || sqlType == Types.NUMERIC)
						? d.setScale(scale, RoundingMode.HALF_UP) : d);
			case Types.DATE:
				// The JDBC escape forms are expected: yyyy-mm-dd for a date, hh:mm:ss for a time,
				// and yyyy-mm-dd hh:mm:ss with optional fractions for a timestamp.
				return DbValue.create(sqlType, Date.valueOf(value.trim()));
			case Types.TIME:
				return DbValue.create(sqlType, Time.valueOf(value.trim()));
			case Types.TIMESTAMP:
				return DbValue.create(sqlType, Timestamp.valueOf(value.trim()));
			case Types.BIT:
			case Types.BOOLEAN:
				// Boolean.valueOf never fails: "true" in any case gives true, and any other text
				// gives false.
				return DbValue.create(sqlType, Boolean.valueOf(value.trim()));
			default:
				// Other types, such as character types, keep the text as given, without trimming.
				return DbValue.create(sqlType, value);
			}
		} catch (IllegalArgumentException e) {
			throw new WRException(524297, e, mapping, value);
		}
	}

	/**
	 * @return the column and its value, as the report engine compares rows with it (a link's
	 *         value of the clicked row)
	 */
	public static IBusinessValue makeDbValueComparer(String column, DbValue value) {
		// The column serves as both names of the drill value.
		EngineDrillValue v = new EngineDrillValue(column, column);
		v.setValue(value);
		return v;
	}

	// ////////////// on-the-fly formulas and measures //////////////////////////

	/**
	 * @return the business view of the query as the report's sheet sees it, with the formulas
	 *         and measures added to it on the fly
	 */
	public static Scope buildBusinessScope(JetUUniverse catalog, JetRptReport report, String dataSource, String query,
			String business, int dataSourceType) {
		return new Scope(catalog, report, dataSource, query, business, dataSourceType);
	}

	/**
	 * @return the key of a business view's resources: "datasource.query.business"
	 */
	public static String getFlyResourceKey(String dataSource, String query, String business) {
		// For data source Sales, query Orders and view Default the key is "Sales.Orders.Default";
		// a null part appears as "null".
		return dataSource + '.' + query + '.' + business;
	}

	/**
	 * @param name the formula being changed, which the formula may not use; null for a new one
	 * @return false for an empty formula
	 * @throws WRException 524299 when the formula is not one of the view: bad grammar, or a field
	 *             the view has not
	 */
	public static boolean checkDynamicResourceGrammar(Scope scope, String formula, String name) throws WRException {
		// An empty or blank formula is reported as false without asking the scope, so it never
		// raises 524299.
		if (formula == null || formula.trim().length() == 0)
			return false;
		try {
			scope.checkFormula(formula, name);
			return true;
		} catch (ConditionException e) {
			throw new WRException(DYNAMIC_SYNTAX, e, formula);
		}
	}

	/**
	 * Adds a formula to the business view itself (a report being created has no report engine).
	 * 
	 * @throws WRException 524299 for a bad formula or a name the view has
	 */
	public static FlyFormulaInfo insertDynamicFormula(Scope scope, String name, String formula) throws WRException {
		try {
			// The qualified name is null for a new formula, and whatever info the scope returns is
			// handed back.
			return scope.addFormula(new FlyFormulaInfo(scope.getBusinessViewName(), scope.getDataSourceType(), null, name,
					formula));
		} catch (ConditionException e) {
			throw new WRException(DYNAMIC_SYNTAX, e, name);
		}
	}

	/**
	 * Changes the formula of the qualified name: its display name and expression.
	 */
	public static FlyFormulaInfo updateDynamicFormula(Scope scope, String qualifyName, String name, String formula)
			throws WRException {
		try {
			// The qualified name is passed both to find the formula and inside the new info.
			return scope.modifyFormula(qualifyName, new FlyFormulaInfo(scope.getBusinessViewName(),
					scope.getDataSourceType(), qualifyName, name, formula));
		} catch (ConditionException e) {
			throw new WRException(DYNAMIC_SYNTAX, e, qualifyName);
		}
	}

	/**
	 * @return false when the view has no formula of that name
	 */
	public static boolean deleteDynamicFormula(Scope scope, String qualifyName) {
		// The type test keeps this method from removing a measure or other node of the same name;
		// a removal the scope reports as null also gives false.
		if (!(scope.getBLNodeByBLQualifyName(qualifyName) instanceof JetRptFlyFormula))
			return false;
		return scope.removeBLNode(qualifyName) != null;
	}

	/**
	 * Adds a measure, the aggregate function of the based field, to the business view itself.
	 */
	public static FlyMeasureInfo insertDynamicMeasure(Scope scope, String name, String basedName, String function)
			throws WRException {
		FlyMeasureInfo info = new FlyMeasureInfo(scope.getBusinessViewName(), scope.getDataSourceType(), null, name,
				function);
		// The based field is set by its qualified display name before the scope checks the
		// measure.
		info.setBasedQualifyDisplayName(basedName);
		try {
			return scope.addMeasure(info);
		} catch (ConditionException e) {
			throw new WRException(DYNAMIC_SYNTAX, e, name);
		}
	}

	public static FlyMeasureInfo updateDynamicMeasure(Scope scope, String qualifyName, String name, String basedName,
			String function) throws WRException {
		FlyMeasureInfo info = new FlyMeasureInfo(scope.getBusinessViewName(), scope.getDataSourceType(), qualifyName,
				name, function);
		info.setBasedQualifyDisplayName(basedName);
		try {
			return scope.modifyMeasure(qualifyName, info);
		} catch (ConditionException e) {
			throw new WRException(DYNAMIC_SYNTAX, e, qualifyName);
		}
	}

	/**
	 * @return false when the view has no measure of that name
	 */
	public static boolean deleteDynamicMeasure(Scope scope, String qualifyName) {
		// As for formulas, only a measure node is removed here.
		if (!(scope.getBLNodeByBLQualifyName(qualifyName) instanceof JetRptFlyMeasure))
			return false;
		return scope.removeBLNode(qualifyName) != null;
	}

	public static FlyFormulaInfo getFlyFormulaInfo(JetRptFlyFormula formula, Scope scope) {
		return scope.infoOf(formula);
	}

	public static FlyMeasureInfo getFlyMeasureInfo(JetRptFlyMeasure measure, Scope scope) {
		return scope.infoOf(measure);
	}

	/**
	 * The resources a report can use: the catalog's data sources with their queries, each with
	 * its columns and the formulas and measures the report added to it on the fly, the queries
	 * the report's data sets use marked in use, and the catalog's parameters.
	 * 
	 * @param type 2 for the resources of the report
	 */
	public static JNode getReportResource(JetUUniverse catalog, JetRptReport report, int type, UserInfo user) {
		// Holds pairs of data source and query name joined by a newline, one per data set of the
		// report's data containers; a null report marks no query in use.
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
		// The tree is the catalog, then its data sources, then queries with their fields, and last
		// a parameters node, added only if the catalog has parameters.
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
				// A query is in use when some data container of the report reads it through its
				// data set.
				q.setInUse(used.contains(dsNames[i] + '\n' + queries[j]));
				addFields(q, catalog, report, dsNames[i], queries[j]);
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

	/**
	 * Adds the columns of the query (a query the database refuses has none), then its formulas
	 * and measures of the report.
	 */
	private static void addFields(JNodeImpl query, JetUUniverse catalog, JetRptReport report, String ds, String name) {
		try {
			// A failure here is only logged as 458754, so one bad query does not stop the tree and
			// still gets its formulas and measures below.
			RowSet cols = catalog.getQueryColumns(ds, name);
			for (int i = 0; i < cols.getColumns().length; i++)
				query.insertChild(field(ResourceTypes.REFERENCE.intType(), ds, name, cols.getColumns()[i],
						cols.getSqlTypes()[i]));
		} catch (SQLException e) {
			Logger.logE(new WRException(458754, e, ds + '.' + name));
		}
		// Without a report there are no on-the-fly resources to list.
		if (report == null)
			return;
		// The scope is built with no business view name and type 0. It gives the names of this
		// query's nodes; only formula and measure nodes are listed, and other kinds are skipped.
		Scope scope = buildBusinessScope(catalog, report, ds, name, null, 0);
		for (Iterator it = scope.getBLNodeNames().iterator(); it.hasNext();) {
			String n = (String) it.next();
			Object node = scope.getBLNodeByBLQualifyName(n);
			if (node instanceof JetRptFlyFormula) {
				FlyFormulaInfo f = scope.infoOf((JetRptFlyFormula) node);
				query.insertChild(field(ResourceTypes.FORMULA.intType(), ds, name, n, f.getSqlType()));
			} else if (node instanceof JetRptFlyMeasure) {
				JetRptFlyMeasure m = (JetRptFlyMeasure) node;
				JNodeImpl f = field(ResourceTypes.AGGREGATION.intType(), ds, name, n, scope.infoOf(m).getSqlType());
				// A measure node also carries its function and the column it aggregates.
				f.setAggFunction(m.getFunction());
				f.setAggBasedResource(m.getColumn());
				query.insertChild(f);
			}
		}
	}

	private static JNodeImpl field(int type, String ds, String query, String name, int sqlType) {
		// The node's display, qualified display and mapping names are all its name, and its format
		// is the default pattern of its SQL type.
		JNodeImpl f = new JNodeImpl(type, name);
		f.setDataSourceName(ds);
		f.setQueryName(query);
		f.setDispName(name);
		f.setQualifyDispName(name);
		f.setMappingName(name);
		f.setSqlType(sqlType);
		f.setFormatPattern(DataTypeUtils.getDefaultFormat(sqlType));
		return f;
	}
}
