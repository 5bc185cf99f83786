/*
 * Holds shared constants for expression handling and two helpers built on them. getEngineFormatOP
 * turns an operator name such as NOT LIKE into the data engine's operator string through a
 * name-to-code table that a static block fills once when the class loads. String2IExpression
 * parses an expression string in data-engine form against the universe, data source and query it
 * finds under the DEPEND_ keys of the map it is given.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.service.Logger;

import java.util.HashMap;
import java.util.Map;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

public class ExpressionConstant {

    // resource type's title. e.g. FORMULA
    static final int constantType = ResourceTypes.CONSTANT.intType();
    /**
     * Like constantType, each resource type code is read once from ResourceTypes at class load.
     */
    static final int specialType = ResourceTypes.SPECIAL.intType();
    static final int referenceType = ResourceTypes.REFERENCE.intType();
    static final int parameterType = ResourceTypes.PARAMETER.intType();
    static final int formulaType = ResourceTypes.FORMULA.intType();

    public static final int TABLE = 1;
	public static final int GROUP = 2;
	public static final int CROSSTAB = 3;
	public static final int CHART = 4;

	// used to represent the dependent resource kind
	public static final String DEPEND_UNIVERSE = "JetUUniverse";
	public static final String DEPEND_DATASOURCE = "DataSource";
	public static final String DEPEND_QUERY = "QueryName";
	
	/**
	 * Keys are upper-case names with single spaces between words, as in NOT EQUALS, and a lookup
	 * must match exactly; the table is filled once in the static block and is only read
	 * afterwards.
	 */
	static final HashMap operatorCodes = new HashMap();
    static {
        // logical operator.
		Integer AND = new Integer(-2125463550);
		operatorCodes.put("AND", AND);
		Integer OR = new Integer(-2125463548);
		operatorCodes.put("OR", OR);
		Integer NOT = new Integer(290455553);
		operatorCodes.put("NOT", NOT);
		// comparison operator.
		Integer EQUALS = new Integer(556793872);
		operatorCodes.put("EQUALS", EQUALS);
		Integer NOT_EQUALS = new Integer(556793888);
		operatorCodes.put("NOT EQUALS", NOT_EQUALS);
		Integer MORE_THAN = new Integer(556793920);
		operatorCodes.put("MORE THAN", MORE_THAN);
		Integer MORE_THAN_EQUALS = new Integer(556793984);
		operatorCodes.put("MORE THAN EQUALS", MORE_THAN_EQUALS);
		Integer LESS_THAN = new Integer(556794112);
		operatorCodes.put("LESS THAN", LESS_THAN);
		Integer LESS_THAN_EQUALS = new Integer(556794368);
		operatorCodes.put("LESS THAN EQUALS", LESS_THAN_EQUALS);
		Integer LIKE = new Integer(556793860);
		operatorCodes.put("LIKE", LIKE);
		Integer NOT_LIKE = new Integer(556793864);
		operatorCodes.put("NOT LIKE", NOT_LIKE);
		Integer IN = new Integer(556793857);
		operatorCodes.put("IN", IN);
		Integer NOT_IN = new Integer(556793858);
		operatorCodes.put("NOT IN", NOT_IN);
		Integer BETWEEN = new Integer(1093664769);
		operatorCodes.put("BETWEEN", BETWEEN);
		Integer NOT_BETWEEN = new Integer(1093664770);
		operatorCodes.put("NOT BETWEEN", NOT_BETWEEN);
		Integer ISNULL = new Integer(288358401);
		operatorCodes.put("ISNULL", ISNULL);
		Integer NOT_ISNULL = new Integer(288358402);
		operatorCodes.put("NOT ISNULL", NOT_ISNULL);
    }

	public static final String getEngineFormatOP(String op) {
		// op must be a key of operatorCodes: an unknown name gets null from the map, and unboxing
		// it throws NullPointerException before the try block is reached.
		int i = ((Integer) operatorCodes.get(op)).intValue();
		try {
			// If OperatorTypes has no string for the code, the ConditionException is logged and
			// the method returns the name it was given, so LIKE would come back as LIKE.
			op = OperatorTypes.getOpTypeValue(i);
		} catch (ConditionException e) {
			Logger.logE(new WRException(327684, "Cannot find the releated operator OperatorTypes.getOpTypeValue(" + op + ")"));
		}
		return op;
	}

    //Util method of converting String value to IExpression
    public static final IExpression String2IExpression(String value, Map dependResources) {
    	// The expression and the resource map are both logged at debug level before parsing.
    	Logger.logD("Expression in DataEngine format is " + value);
    	Logger.logD("dependents resource are " + dependResources);
        // An absent key passes null for that argument; the universe entry must be a JetUUniverse
        // and the other two Strings, or the cast throws ClassCastException. No formulas are
        // supplied, only an empty array.
        return ExpressionToolKit.parseStringToIExpression(value, 
                    (JetUUniverse) dependResources.get(ExpressionConstant.DEPEND_UNIVERSE),
                    (String) dependResources.get(ExpressionConstant.DEPEND_DATASOURCE),
                    (String) dependResources.get(ExpressionConstant.DEPEND_QUERY),
                    new JetUFormula[0]);
    }
    
}
