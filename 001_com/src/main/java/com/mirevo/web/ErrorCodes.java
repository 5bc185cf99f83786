/*
 * Error code constants built by ORing a class value in bits 16-23 with a number in the low 16
 * bits. The place bits S and C are not part of these constants; WRException adds them when it is
 * created, so one constant can surface as a service or a client code. Reading a code back, the
 * class is (code >>> 16) & 0xFF and the number is code & 0xFFFF.
 */
package com.mirevo.web;

/**
 * The error codes.
 * <p>
 * Each error code is a 32-bit int and breaks up like this:
 * <ul>
 *   <li>The highest bits indicate the error place (S: service, C: client)
 *   <li>Bits 16-23 indicate the error class
 *   <li>Last 16 bits indicate the error code
 * </ul>
 */
public interface ErrorCodes
{
    /**
     * Zero, which is also the JAVA class with number 0.
     */
    public final static int OK       = 0x00000000;
    /**
     * Bit 31 alone; any code with this bit is kept unchanged by WRException.
     */
    public final static int S        = 0x80000000;
    /**
     * Bits 31 and 30; because it contains S, a C code also passes the S test in WRException and is
     * left as it is.
     */
    public final static int C        = 0xC0000000;
    /**
     * JAVA is zero, so JAVA codes are bare numbers: JAVA_EXCEPTION is just 1.
     */
    public final static int JAVA     = 0x00000000;
    /**
     * Classes step by 0x00010000, one per value of bits 16-23, from FILE (1) up to EXPT (9).
     */
    public final static int FILE     = 0x00010000;
    public final static int NETS     = 0x00020000;
    public final static int JSON     = 0x00030000;
    public final static int SERV     = 0x00040000;
    public final static int JENG     = 0x00050000;
    public final static int PENV     = 0x00060000;
    public final static int DATA     = 0x00070000;
    /**
     * DHTM is class 8; its codes and DHTM_NOPROVIDE share the 0x0008 high half.
     */
    public final static int DHTM     = 0x00080000;
    /**
     * EXPT is class 9, the highest numbered class before UNKN.
     */
    public final static int EXPT     = 0x00090000;
    /**
     * Top class value, 0xFF, kept apart from the numbered classes.
     */
    public final static int UNKN     = 0x00FF0000;
    
    /**
     * 0x00FF0001: class UNKN, number 1.
     */
    public final static int UNKNOWN  = UNKN | 0x00000001;

    /**
     * Numbers restart at 1 inside each class, so only the class bits tell equal numbers apart,
     * e.g. JSON_BUILD 0x00030001 against FILE_IO 0x00010001.
     */
    public final static int JAVA_EXCEPTION = JAVA | 0x0001;
    public final static int JAVA_RUNTIMEEX = JAVA | 0x0002;

    /**
     * JSON_BUILD is 0x00030001 and JSON_PARSE 0x00030002.
     */
    public final static int JSON_BUILD = JSON | 0x0001;
    public final static int JSON_PARSE = JSON | 0x0002;

    /**
     * FILE_IO is 0x00010001, FILE_FOUND 0x00010002.
     */
    public final static int FILE_IO    = FILE | 0x0001;
    public final static int FILE_FOUND = FILE | 0x0002;

    /**
     * NETS_IO is 0x00020001 and NETS_REMOTE 0x00020002.
     */
    public final static int NETS_IO     = NETS | 0x0001;
    public final static int NETS_REMOTE = NETS | 0x0002;

    /**
     * SERV numbers run 0x0001 to 0x0011 without gaps; a new one would take 0x0012.
     */
    public final static int SERV_LOGIN             = SERV | 0x0001;
    public final static int SERV_WRPTSERVICE       = SERV | 0x0002;
    public final static int SERV_FILESERVICE       = SERV | 0x0003;
    public final static int SERV_HELPSERVICE       = SERV | 0x0004;
    public final static int SERV_CONFSERVICE       = SERV | 0x0005;
    /**
     * SERV_NO_PRIVILEGE is 0x00040006; created in a service class it becomes 0x80040006, and
     * intToErrString ends its text in "0006".
     */
    public final static int SERV_NO_PRIVILEGE      = SERV | 0x0006;
    public final static int SERV_UNKNOWN_RESOURCE  = SERV | 0x0007;
    public final static int SERV_LOAD_CATALOG      = SERV | 0x0008;
    public final static int SERV_LOAD_REPORTS      = SERV | 0x0009;
    public final static int SERV_SAVE_REPORTS      = SERV | 0x000A;
    public final static int SERV_USERRES           = SERV | 0x000B;
    public final static int SERV_MANYUSERS         = SERV | 0x000C;
    public final static int SERV_MANYLOGIN         = SERV | 0x000D;
    public final static int SERV_SAVE_PROFILE      = SERV | 0x000E;
    public final static int SERV_LC_NO_PRIVILEGE   = SERV | 0x000F;
    public final static int SERV_NODE_INVALID      = SERV | 0x0010;
    /**
     * Last SERV number, 0x00040011.
     */
    public final static int SERV_ADD_RESOURCE      = SERV | 0x0011; 

    /**
     * DHTM numbers run 0x0001 to 0x0014 here, with DHTM_NOPROVIDE below as a separate literal.
     */
    public final static int DHTM_ACTION            = DHTM | 0x0001;
    public final static int DHTM_CHANNEL           = DHTM | 0x0002;
    public final static int DHTM_TERMINAL          = DHTM | 0x0003;
    public final static int DHTM_GROUP             = DHTM | 0x0004;
    public final static int DHTM_PARAMS            = DHTM | 0x0005;
    public final static int DHTM_TEMP2JSON         = DHTM | 0x0006;
    public final static int DHTM_DATA2JSON         = DHTM | 0x0007;
    public final static int DHTM_COMPONENT         = DHTM | 0x0008;  
    public final static int DHTM_VALUETYPE	       = DHTM | 0x0009;
	public final static int DHTM_BVRESOURCE        = DHTM | 0x000A;
	public final static int DHTM_DYNAMIC_SYNTAX    = DHTM | 0x000B;
	public final static int DHTM_DYNAMIC_CONFLICT  = DHTM | 0x000C;
	/**
	 * The 0X prefix means the same as 0x in Java.
	 */
	public final static int DHTM_UNSUPPORT_COMP    = DHTM | 0X000D;
	public final static int DHTM_LIMITED           = DHTM | 0X000E;
	public final static int DHTM_DATASET 		   = DHTM | 0X000F;
	public final static int DHTM_UI_PARSE 		   = DHTM | 0X0010;
	public final static int DHTM_SESSION_EXPIRED   = DHTM | 0X0011;
	public final static int DHTM_CHANNEL_EXPIRED   = DHTM | 0X0012;
	public final static int DHTM_SERVICE_CRASHED   = DHTM | 0X0013;
	/**
	 * DHTM_ARGUMENTS, 0x00080014, is the highest DHTM number in the sequence.
	 */
	public final static int DHTM_ARGUMENTS         = DHTM | 0X0014;
	
	/**
	 * EXPT numbers go 0x0001 to 0x0034 without gaps.
	 */
	public final static int EXPT_LABEL             = EXPT | 0x0001;
	public final static int EXPT_TABLE             = EXPT | 0x0002;
	public final static int EXPT_HTABLE            = EXPT | 0x0003;
	public final static int EXPT_CTTABLE           = EXPT | 0x0004;
	public final static int EXPT_CHART             = EXPT | 0x0005;
	public final static int EXPT_BOX               = EXPT | 0x0006;
	public final static int EXPT_LINE              = EXPT | 0x0007;
	public final static int EXPT_PAGE              = EXPT | 0x0008;
	public final static int EXPT_BODY              = EXPT | 0x0009;
	public final static int EXPT_CHARTLINK         = EXPT | 0x000A;
	public final static int EXPT_CTTABLE_ROW       = EXPT | 0x000B;
	public final static int EXPT_FIELD             = EXPT | 0x000C;
	public final static int EXPT_EVALUATION        = EXPT | 0x000D;
	public final static int EXPT_MAP               = EXPT | 0x000E;
	public final static int EXPT_OLE               = EXPT | 0x000F;
	public final static int EXPT_SECTION           = EXPT | 0x0010;
	public final static int EXPT_PARAGRAPH         = EXPT | 0x0011;
	public final static int EXPT_SHADOW            = EXPT | 0x0012;
	public final static int EXPT_SHAPE             = EXPT | 0x0013;
	public final static int EXPT_PICTURE           = EXPT | 0x0014;
	public final static int EXPT_SUBREPORT         = EXPT | 0x0015;
	public final static int EXPT_TABULAR           = EXPT | 0x0016;
	public final static int EXPT_UDO               = EXPT | 0x0017;
	public final static int EXPT_CTTABLE_CELL      = EXPT | 0x0018;
	public final static int EXPT_TABLE_ROW         = EXPT | 0x0019;
	public final static int EXPT_TABLE_CELL        = EXPT | 0x001A;
	public final static int EXPT_GROUPCTRL		   = EXPT | 0x001B;
	public final static int EXPT_MVCONTAINER	   = EXPT | 0x001C;
	public final static int EXPT_TABULAR_CELL      = EXPT | 0x001D;
	public final static int EXPT_TEXTBOX           = EXPT | 0x001E;
	public final static int EXPT_VOTABLE		   = EXPT | 0x001F;
	/**
	 * The EXPT_WC_ entries continue the same EXPT numbering rather than forming their own class.
	 */
	public final static int EXPT_WC_BARCODE	       = EXPT | 0x0020;
	public final static int EXPT_WC_BUTTON	       = EXPT | 0x0021;
	public final static int EXPT_WC_CHECKBOX	   = EXPT | 0x0022;
	public final static int EXPT_WC_DATEFIELD	   = EXPT | 0x0023;
	public final static int EXPT_WC_DROPDOWN	   = EXPT | 0x0024;
	public final static int EXPT_WC_FILTER         = EXPT | 0x0025;
	public final static int EXPT_WC_FORM	       = EXPT | 0x0026;
	public final static int EXPT_WC_HIDDENFIELD    = EXPT | 0x0027;
	public final static int EXPT_WC_IMAGE		   = EXPT | 0x0028;
	public final static int EXPT_WC_IMAGEBUTTON	   = EXPT | 0x0029;
	public final static int EXPT_WC_LIST		   = EXPT | 0x002A;
	public final static int EXPT_WC_MVSELECTOR	   = EXPT | 0x002B;
	public final static int EXPT_WC_NAVBCONTROL    = EXPT | 0x002C;
	public final static int EXPT_WC_RADIO		   = EXPT | 0x002D;
	public final static int EXPT_WC_RAND		   = EXPT | 0x002E;
	public final static int EXPT_WC_RECTANGLE      = EXPT | 0x002F;
	public final static int EXPT_WC_TEXT		   = EXPT | 0x0030;
	public final static int EXPT_WC_TEXTAREA	   = EXPT | 0x0031;
	public final static int EXPT_WC_TEXTFIELD	   = EXPT | 0x0032;
	public final static int EXPT_WC_PARAMFORM	   = EXPT | 0x0033;
	/**
	 * Last EXPT number; the next free one is 0x0035.
	 */
	public final static int EXPT_PARSE             = EXPT | 0x0034; 
	/**
	 * Written as a literal; its bits 16-23 are 0x08, so it belongs to the DHTM class although it
	 * sits among the EXPT codes.
	 */
	public final static int DHTM_NOPROVIDE         = 0x0008270F;
        
    /**
     * JENG numbers run 0x0001 to 0x000D.
     */
    public final static int JENG_INIT              = JENG | 0x0001;
    public final static int JENG_EXCEPTION         = JENG | 0x0002;
    public final static int JENG_NODATA            = JENG | 0x0003;
    public final static int JENG_EXPRESSION        = JENG | 0x0004;
    public final static int JENG_STYLE             = JENG | 0x0005;
    public final static int JENG_TEMPLATE          = JENG | 0x0006;
    public final static int JENG_SIGNATURE         = JENG | 0x0007;
    public final static int JENG_SIGNATURE_FILE    = JENG | 0x0008;
    public final static int JENG_SIGNATURE_PASS    = JENG | 0x0009;
    public final static int JENG_EXPORT            = JENG | 0x000A;
    public final static int JENG_STOP              = JENG | 0x000B;
    public final static int JENG_SAVE_REPORTS      = JENG | 0x000C;
    /**
     * Last JENG number, 0x0005000D; the next free one is 0x000E.
     */
    public final static int JENG_SPECIAL_TYPE      = JENG | 0x000D;   
    
    /**
     * PENV numbers run 1 to 3.
     */
    public final static int PENV_INIT                   = PENV | 0x0001;
    public final static int PENV_EXCEPTION              = PENV | 0x0002;
    /**
     * PENV_INVAILD is 0x00060003.
     */
    public final static int PENV_INVAILD                = PENV | 0x0003;
        
    /**
     * DATA has two numbers, 1 and 2, giving 0x00070001 and 0x00070002.
     */
    public final static int DATA_DSEXCEPTION       = DATA | 0x0001;
    public final static int DATA_SQLEXCEPTION      = DATA | 0x0002;
}
