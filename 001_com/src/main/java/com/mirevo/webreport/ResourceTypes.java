package com.mirevo.webreport;

import java.util.HashMap;

/**
 * 资源类型类, 列出了所有资源类型
 *
 * 功能说明: 列出所有的资源类型
 */
public final class ResourceTypes extends Types {

  /**
   * UNKNOWN type
   */
  public static final Type UNKNOWN = new Types.T( -1, "UNKNOWN" );

  /**
   * CONSTANT type
   */
  public static final Type CONSTANT = new Types.T( 1, "constant" );
  /**
   * SPECIAL type
   */
  public static final Type SPECIAL = new Types.T( 2, "special" );
  /**
   * REFERENCE type
   */
  public static final Type REFERENCE = new Types.T( 3, "reference" );
  
  /**
   * PARAMETER type
   */
  public static final Type PARAMETER = new Types.T( 4, "parameter" );

  /**
   * FORMULA type
   */
  public static final Type FORMULA = new Types.T( 5, "formula" );

  /**
   * GROUP type
   */
  public static final Type GROUP = new Types.T( 6, "group" );

  /**
   * AGG type
   */
  public static final Type AGGREGATION = new Types.T( 7, "agg" );

  /**
   * DETAIL type
   */
  public static final Type DETAIL = new Types.T( 8, "detail" );
  
  /**
   * AVG type
   */
  public static final Type AVG = new Types.T( 26, "avg" );
  /**
   * datasource type
   */
  public static final Type DATASOURCE = new Types.T( 9, "ds" );

  /**
   * query type
   */
  public static final Type QUERY = new Types.T( 10, "query" );

  /**
   * business view type
   */
  public static final Type BUSINESS = new Types.T( 11, "bv" );

  /**
   * category type
   */
  public static final Type CATEGORY = new Types.T( 12, "category" );

  /**
    * formula set type
    */
  public static final Type FORMULASET = new Types.T( 13, "formulaset" );

  /**
    * aggregation set type
    */
  public static final Type AGGREGASET = new Types.T( 14, "aggregaset" );
  
  public static final Type PARAMETERS = new Types.T( 15, "parameters" );
  
  public static final Type DYNAMIC = new Types.T( 16, "dynamic" );  
  public static final Type ADDFORMULA = new Types.T( 17, "addformula" );  

  public static final Type ADDAGGREGA = new Types.T( 18, "addaggrega" );
  
  /**
   * CATALOG type
   */
  public static final Type CATALOG = new Types.T( 19, "catalog" );

  /**
   * REPORT type
   */
  public static final Type REPORT = new Types.T( 20, "Page Report" );

  public static final Type RESULT = new Types.T( 21, "result" );  
  
  /**
   * FOLDER type
   */
  public static final Type FOLDER = new Types.T( 22, "folder" );
  /**
   * FILE type
   */
  public static final Type FILE = new Types.T( 23, "file" );

  /**
   * LABLE type
   */
  public static final Type LABEL = new Types.T( 24, "lable" );

  /**
   * IMAGE type
   */
  public static final Type IMAGE = new Types.T( 25, "image" );
  /**
   * WEBTRPT type
   */
  public static final Type WEBTRPT = new Types.T( 27, "Web Report" );
  /**
   * CTCOL type
   */
  public static final Type CTCOL 	= new Types.T( 29, "ctcol" );
  /**
   * CTROW type
   */
  public static final Type CTROW 	= new Types.T( 30, "ctrow" );

  /**
   * SERIES type
   */
  public static final Type SERIES   = new Types.T( 31,   "series" );

  /**
   * OTHERS type
   */
  public static final Type OTHERS   = new Types.T( 32,   "others" );



  /**
   * 功能说明: getType
   * 
   * @param type
   * @return Types.Type
   */
  public static Type getType( int type ) {
    // Returns null when no constant has this code.
    return ( Type ) byInt.get(type);
  }

  /**
   * 功能说明: getType
   * 
   * @param type
   * @return Types.Type
   */
  public static Type getType( String type ) {
    Type retValue;
    try {
      // A string that parses as an integer is looked up only by code, e.g. "20" gives REPORT. Any
      // other string, including null, falls back to the exact, case-sensitive name, e.g. "Page
      // Report". A numeric string with no matching code returns null without trying names.
      retValue = ( Type ) byInt.get( Integer.parseInt(type) );
    } catch (Exception e) {
    	retValue = ( Type ) byName.get(type);
    }
    return retValue;
  }

  /**
   * mapping between int value and type
   */
  static private HashMap byInt = new HashMap();

  /**
   * mapping between string and type.
   */
  static private HashMap byName = new HashMap();

  static {
    // type map
    java.lang.reflect.Field[] fields = ResourceTypes.class.getFields();

    // Static initializers run in textual order, so this runs after every constant and both maps
    // exist. It must stay below them.
    for (int i = 0; i < fields.length; i++) {
      try {
        // getFields also returns inherited public fields. A field that is not a static Type fails
        // here, is printed and is skipped. Codes and names must be unique: a later duplicate
        // silently replaces the earlier one, and getFields order is unspecified.
        Type type = (Type) fields[i].get(null);
        byInt.put(type.intType(), type);
        byName.put(type.strType(), type);
      } catch (Exception e) {
        e.printStackTrace();
        continue;
      }
    }
  }
  
	private static final long serialVersionUID = 1556851497088534685L;

}
