/*
 * Integer error codes built from a group value in bits 16 to 23 plus a small number in the low 16
 * bits; for example, DHTM_ACTION = (8 << 16) + 1 = 524289. The group reads back as (code >> 16) &
 * 0xFF and the number as code & 0xFFFF. Fields in an interface are implicitly public, static and
 * final, so every entry is a constant whether or not the modifiers are written.
 */
package com.mirevo.webreport;

public interface ErrorCodes {

	/**
	 * OK is 0, the same value as the JAVA group base; JAVA codes start at 1, so none of them
	 * equals OK.
	 */
	public static int OK = 0;
	
	/**
	 * S sets only bit 31, giving Integer.MIN_VALUE; C sets bits 30 and 31, so it includes S's bit.
	 * Both lie above the group bits and do not overlap them.
	 */
	static int S = 1 << 31; //Severe
	static int C = 3 << 30; //Controller

	// Group
	static int JAVA = 0;
	/**
	 * NETS (1 << 17) and SERV (1 << 18) equal 2 << 16 and 4 << 16, so the groups run 0 to 9 from
	 * bit 16: JAVA 0, FILE 1, NETS 2, JSON 3, SERV 4, JENG 5, PENV 6, DATA 7, DHTM 8, EXPT 9.
	 */
	static int FILE = 1 << 16;
	static int NETS = 1 << 17;
	static int JSON = 3<<16;
	static int SERV = 1 << 18;
	static int JENG = 5 << 16;
	static int PENV = 6 << 16;
	static int DATA = 7 << 16;
	static int DHTM = 8 << 16;
	static int EXPT = 9 << 16;
	/**
	 * UNKN uses group 255, the largest that fits in bits 16 to 23; UNKNOWN is its first code,
	 * 16711681.
	 */
	static int UNKN = 0xFF << 16;
	static int UNKNOWN = UNKN + 1;

	/**
	 * Each code adds a sequence number to its group base, so codes within a group differ only in
	 * the low 16 bits; for example, JSON_PARSE = 196608 + 2 = 196610.
	 */
	static int JAVA_EXCEPTION = JAVA + 1;
	static int JAVA_RUNTIMEEX = JAVA + 2;
	static int JSON_BUILD     = JSON + 1;
	static int JSON_PARSE     = JSON + 2;
	static int FILE_IO		  = FILE + 1;
	static int FILE_FOUND	  = FILE + 2;
	static int NETS_IO		  = NETS + 1;
	static int NETS_REMOTE	  = NETS + 2;
	static int SERV_LOGIN	  = SERV + 1;
	static int SERV_WRPTSERVICE = SERV + 2;
	static int SERV_FILESERVICE = SERV + 3;
	static int SERV_HELPSERVICE = SERV + 4;
	static int SERV_CONFSERVICE = SERV + 5;
	static int SERV_NO_PRIVILEGE = SERV + 6;
	static int SERV_UNKNOWN_RESOURCE = SERV + 7;
	static int SERV_LOAD_CATALOG = SERV + 8;
	static int SERV_LOAD_REPORTS = SERV + 9;
	static int SERV_SAVE_REPORTS = SERV + 10;
	static int SERV_USERRES = SERV + 11;
	static int SERV_MANYUSERS = SERV + 12;
	static int SERV_MANYLOGIN = SERV + 13;
	static int DHTM_ACTION    = DHTM + 1;
	static int DHTM_CHANNEL   = DHTM + 2;
	static int DHTM_TERMINAL  = DHTM + 3;
	static int DHTM_GROUP     = DHTM + 4;
	static int DHTM_PARAMS    = DHTM + 5;
	static int DHTM_TEMP2JSON = DHTM + 6;
	static int DHTM_DATA2JSON = DHTM + 7;
	static int DHTM_COMPONENT = DHTM + 8;
	static int DHTM_VALUETYPE = DHTM + 9;
	static int DHTM_BVRESOURCE = DHTM + 10;
	static int DHTM_DYNAMIC_SYNTAX = DHTM + 11;
	static int DHTM_DYNAMIC_CONFLICT = DHTM + 12;
	static int DHTM_UNSUPPORT_COMP = DHTM + 13;
	static int DHTM_LIMITED = DHTM + 14;
	static int DHTM_DATASET = DHTM + 15;
	static int DHTM_UI_PARSE = DHTM + 16;
	static int DHTM_SESSION_EXPIRED = DHTM + 17;
	static int DHTM_CHANNEL_EXPIRED = DHTM + 18;
	static int DHTM_SERVICE_CRASHED = DHTM + 19;
	static int DHTM_ARGUMENTS  = DHTM + 20;
	/**
	 * 9999 stays below 65536, so DHTM_NOPROVIDE (524288 + 9999 = 534287) remains in the DHTM
	 * group.
	 */
	static int DHTM_NOPROVIDE = DHTM + 9999;
	/**
	 * EXPT codes run in hex from 0x0001 to 0x001F, continue with the WC codes from 0x0020 to
	 * 0x0033 and end with EXPT_PARSE at 0x0034; a new code should take the next free number to
	 * avoid a duplicate.
	 */
	static int EXPT_LABEL			= EXPT + 0x0001;
	static int EXPT_TABLE			= EXPT + 0x0002;
	static int EXPT_HTABLE			= EXPT + 0x0003;
	static int EXPT_CTTABLE			= EXPT + 0x0004;
	static int EXPT_CHART			= EXPT + 0x0005;
	static int EXPT_BOX				= EXPT + 0x0006;
	static int EXPT_LINE			= EXPT + 0x0007;
	static int EXPT_PAGE			= EXPT + 0x0008;
	static int EXPT_BODY			= EXPT + 0x0009;
	static int EXPT_CHARTLINK		= EXPT + 0x000A;
	static int EXPT_CTTABLE_ROW		= EXPT + 0x000B;
	static int EXPT_FIELD			= EXPT + 0x000C;
	static int EXPT_EVALUATION		= EXPT + 0x000D;
	static int EXPT_MAP				= EXPT + 0x000E;
	static int EXPT_OLE				= EXPT + 0x000F;
	static int EXPT_SECTION			= EXPT + 0x0010;
	static int EXPT_PARAGRAPH		= EXPT + 0x0011;
	static int EXPT_SHADOW			= EXPT + 0x0012;
	static int EXPT_SHAPE			= EXPT + 0x0013;
	static int EXPT_PICTURE			= EXPT + 0x0014;
	static int EXPT_SUBREPORT		= EXPT + 0x0015;
	static int EXPT_TABULAR			= EXPT + 0x0016;
	static int EXPT_UDO				= EXPT + 0x0017;
	static int EXPT_CTTABLE_CELL	= EXPT + 0x0018;
	static int EXPT_TABLE_ROW		= EXPT + 0x0019;
	static int EXPT_TABLE_CELL		= EXPT + 0x001A;
	static int EXPT_GROUPCTRL		= EXPT + 0x001B;
	static int EXPT_MVCONTAINER		= EXPT + 0x001C;
	static int EXPT_TABULAR_CELL	= EXPT + 0x001D;
	static int EXPT_TEXTBOX			= EXPT + 0x001E;
	static int EXPT_VOTABLE		    = EXPT + 0x001F;
	//control
	static int EXPT_WC_BARCODE		= EXPT + 0x0020;
	static int EXPT_WC_BUTTON		= EXPT + 0x0021;
	static int EXPT_WC_CHECKBOX		= EXPT + 0x0022;
	static int EXPT_WC_DATEFIELD	= EXPT + 0x0023;
	static int EXPT_WC_DROPDOWN		= EXPT + 0x0024;
	static int EXPT_WC_FILTER		= EXPT + 0x0025;
	static int EXPT_WC_FORM			= EXPT + 0x0026;
	static int EXPT_WC_HIDDENFIELD	= EXPT + 0x0027;
	static int EXPT_WC_IMAGE		= EXPT + 0x0028;
	static int EXPT_WC_IMAGEBUTTON	= EXPT + 0x0029;
	static int EXPT_WC_LIST			= EXPT + 0x002A;
	static int EXPT_WC_MVSELECTOR	= EXPT + 0x002B;
	static int EXPT_WC_NAVBCONTROL	= EXPT + 0x002C;
	static int EXPT_WC_RADIO		= EXPT + 0x002D;
	static int EXPT_WC_RAND			= EXPT + 0x002E;
	static int EXPT_WC_RECTANGLE	= EXPT + 0x002F;
	static int EXPT_WC_TEXT			= EXPT + 0x0030;
	static int EXPT_WC_TEXTAREA		= EXPT + 0x0031;
	static int EXPT_WC_TEXTFIELD	= EXPT + 0x0032;
	static int EXPT_WC_PARAMFORM	= EXPT + 0x0033;
	static int EXPT_PARSE			= EXPT + 0x0034;

//	JENG
	static int JENG_INIT	 	= JENG + 1;
	static int JENG_EXCEPTION	= JENG + 2;
	static int JENG_NODATA		= JENG + 3;
	static int JENG_EXPRESSION	= JENG + 4; //property expression error
	static int JENG_STYLE		= JENG + 5;
	static int JENG_TEMPLATE	= JENG + 6;
	static int JENG_SIGNATURE	= JENG + 7;
	static int JENG_SIGNATURE_FILE	= JENG + 8;
	static int JENG_SIGNATURE_PASS	= JENG + 9;
	static int JENG_EXPORT			= JENG + 10;
	static	int JENG_STOP = JENG + 11;
	static int JENG_SAVE_REPORTS = JENG + 12;
	static int JENG_SPECIAL_TYPE = JENG + 13;
			
// PENV
	static int PENV_INIT 		= PENV + 1;
	static int PENV_EXCEPTION 	= PENV + 2;
	static int PENV_INVAILD 	= PENV + 3;
	
// DATASERVICE
	static int DATA_DSEXCEPTION 	= DATA + 1;
	static int DATA_SQLEXCEPTION 	= DATA + 2;
}
