/*
 * Converts the string-keyed properties of an ExportDef into the parameter objects for PDF, HTML,
 * Excel, text, RTF, XML and PostScript export, and into a list of print attribute names. Each
 * static builder creates a new parameter object, reads the properties it needs through
 * export.get(key), and copies, inverts or translates each value. Integer settings are stored as
 * indices and pass through the static lookup tables. The text builder also writes the delimiter it
 * settles on back into the ExportDef, and isMultiHtmlFiles reads one HTML flag without assuming
 * the property exists.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.webreport.FormatTypes;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.beans.ExportDef;
import com.mirevo.webreport.beans.PageDef;

import java.util.HashMap;
import java.util.Vector;

import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;

public final class ExportKit {
  /**
   * Each stored index is used directly as an array position, so an index outside a table's range
   * throws ArrayIndexOutOfBoundsException. For example, print index 2 yields 2052 and change index
   * 1 yields 1024.
   */
  static final int[] PRINT_PERMISSIONS = {0, 4, 2052};
  static final int[] CHANGE_PERMISSIONS = {0, 1024, 264, 296, 40};
  static final int[] BROWSER_TYPES = {0, 2};
  static final int[] OVERFLOW_TYPES = {0, 1};
  static final int[] IMAGE_TYPES = {0, 1, 2, 3};
  static final int[] WORD_WRAP_TYPES = {0, 1, 2};
  static final int[] BYTE_MODES = {0, 1, 2};
  /**
   * These name tables are used only by buildPrintParameter, where each stored index picks one
   * attribute name.
   */
  static final String[] COLOR_MODES = {"chromaticity_monochrome", "chromaticity_color"};
  static final String[] QUALITY_MODES = {"quality_draft", "quality_normal", "quality_high"};
  static final String[] SIDES_MODES = {"sides_one_sided", "sides_duplex", "sides_tumble"};
  static final String[] COLLATE_MODES = {"sheetcollate_uncollated","sheetcollate_collated"};
  static final String[] ORIENTATION_MODES = {"orientation_portrait", "orientation_landscape"};
  static final HashMap CACHE = new HashMap();

  /**
   * b_print_mode is inverted, so a true property turns simulated print mode off.
   */
  public static PDFParameter buildPDFParameter(ExportDef export) {
    PDFParameter param = new PDFParameter();
    param.setNoMargin(export.get("b_no_margin").booleanValue());

    param.setIsSimPrintMode(!export.get("b_print_mode").booleanValue());

    // The ratio stays -1 unless b_compress_image is set, and only then is the compress_image value
    // passed on.
    int compressRatio = -1;
    if (export.get("b_compress_image").booleanValue()) {
      compressRatio = export.get("compress_image").intValue();
    }
    param.setImageCompressRatio(compressRatio);

    param.setToc(export.get("b_toc").booleanValue());
    param.setDrill(export.get("b_drill").booleanValue());

    // The certificate is stored as a String and becomes bytes in the platform default charset. It
    // is applied only when non-empty, but reason, location and contact are set whenever signing is
    // on.
    if (export.get("b_sign").booleanValue()) {
      int sigMethod = export.get("signature_method").intValue();
      byte[] certData = ((String) export.get("diginal_id_stream").getValue()).getBytes();
      String certPasswd = export.get("diginal_password").stringValue();
      if (certData != null && certData.length > 0) {
        param.setDigitalSignature(sigMethod, certData, certPasswd);
      }
      param.setSigningReason(export.get("signature_reason").stringValue());
      param.setSigningLocation(export.get("location").stringValue());
      param.setSigningContact(export.get("contact_information").stringValue());
    }

    // Permission bits build up only when an owner password exists and stay 0 otherwise. For
    // example, print index 1 (4), change index 2 (264) and copy allowed (16) give 4|264|16 = 284.
    if (export.get("b_encrypt").booleanValue()) {
      boolean is128bits = export.get("b_strength128bits").booleanValue();
      String userPasswd = export.get("encrypt_user_password").stringValue();
      String ownerPasswd = export.get("encrypt_owner_password").stringValue();
      int permission = 0;
      if (ownerPasswd != null) {
        int print = export.get("encrypt_print_allow").intValue();
        permission |= PRINT_PERMISSIONS[print];
        int change = export.get("encrypt_change_allow").intValue();
        permission |= CHANGE_PERMISSIONS[change];
        if (export.get("encrypt_allow_copy").booleanValue()) {
          permission |= 16;
        }
        if (export.get("encrypt_allow_screen_reader").booleanValue()) {
          permission |= 512;
        }
      }
      param.setEncryption(is128bits, userPasswd, ownerPasswd, permission);
    }
    return param;
  }

  /**
   * DHTML is always off. b_hyperlink and b_pageno are inverted, so a true property turns
   * hyperlinks or page numbers off.
   */
  public static HtmlParameter buildHtmlParameter(ExportDef export) {
    HtmlParameter param = new HtmlParameter();
    param.setDhtml(false);
    param.setIsNoMargin(export.get("b_no_margin").booleanValue());
    param.setIsExportAppletChart(export.get("b_chart_applet").booleanValue());
    param.setIsExportToMultiFiles(export.get("b_multi_file").booleanValue());
    param.setHasHyperlink(!export.get("b_hyperlink").booleanValue());
    param.setHasPageNumber(!export.get("b_pageno").booleanValue());
    param.setIsAbsoluteFontSize(export.get("b_absolute").booleanValue());
    param.setIsIncludeDrillDownFile(export.get("b_inc_drill_down_file").booleanValue());
    
    // browser, over_flow_type and image_type are indices into their tables, so browser index 1
    // becomes type 2.
    int browser = export.get("browser").intValue();
    param.setBrowserType(BROWSER_TYPES[browser]);
    param.setResolution(export.get("resolution").intValue());
    int overflow = export.get("over_flow_type").intValue();
    param.setOverflowType(OVERFLOW_TYPES[overflow]);
    param.setEmbededCSS(export.get("embeded_css").booleanValue());
    int imageType = export.get("image_type").intValue();
    param.setExportImageType(IMAGE_TYPES[imageType]);
    param.setUseHtmlTable(export.get("use_html_table").booleanValue());
    param.setUseScope(export.get("use_scope").booleanValue());

    return param;
  }

  public static ExcelParameter buildExcelParameter(ExportDef export) {
    ExcelParameter param = new ExcelParameter();

    // The stored wrap index is translated through WORD_WRAP_TYPES, which currently maps each index
    // to itself.
    int wrapType = export.get("b_word_wrap").intValue();

    param.setWordWrapType(WORD_WRAP_TYPES[wrapType]);
      
    boolean isBiff8 = export.get("b_biff8").booleanValue();
    param.setBiff8(isBiff8);

    // Only the non-BIFF8 path sets header and footer, layout, param and gridlines, with
    // b_new_excel_layout inverted. BIFF8 forces the new layout off and leaves the other settings
    // untouched here.
    if (!isBiff8) {
      param.setPrintPageHeaderAndFooter(export.get("page_header")
              .stringValue(), export.get("page_footer").stringValue());

      param.setNewExcelLayout(!export.get("b_new_excel_layout").booleanValue());
      // The boolean param property is passed as 1 or 0.
      param.setParam(export.get("param").booleanValue() ? 1 : 0);
      param.setPrintGridlinesAble(export.get("b_print_grid_lines").booleanValue());
    }
    else {
      param.setNewExcelLayout(false);
    }
    return param;
  }

  /**
   * Calling this changes the ExportDef: the delimiter it chooses is stored back, and comma format
   * also clears b_normal_text.
   */
  public static TextParameter buildTextParameter(ExportDef export) {
    TextParameter param = new TextParameter();

    param.setHasHeadFoot(export.get("b_has_head_foot").booleanValue());
    param.setCompress(export.get("b_compress").booleanValue());
    param.setForWinExport(export.get("b_for_win").booleanValue());
    param.setRepeat(export.get("b_report").booleanValue());
    param.setUseQuoteMark(export.get("quote_mark").booleanValue());
    boolean isDelimited = export.get("b_delimited").booleanValue();
    param.setNormalTextFile(!isDelimited);
    if (isDelimited) {
      int type = export.get("delimiter_format").intValue();
      String delimiters = export.get("delimiter").stringValue();

      // Formats 0 and 1 ignore the stored delimiter, so format 1 with a stored "|" saves and uses
      // a tab.
      switch (type) {
        case 0:
          delimiters = ",";
          export.get("b_normal_text").setValue(false);
          break;
        case 1:
          delimiters = "\t";
          break;
        case 2:
        case 3:
          // The space and custom formats fall back to a single space when no delimiter is stored.
          if (delimiters == null || delimiters.length() == 0) {
            delimiters = " ";
          }
          break;
      }
      export.get("delimiter").setValue(delimiters);
      // Only the first character reaches the parameter. Any other format keeps the stored
      // delimiter unchanged.
      param.setDelimiter(delimiters.charAt(0));
    }

    // Resolution is fixed at -1 whatever the export holds, while the UDCH width and height pass
    // through unchanged.
    param.setResolution(-1);
    param.setUDCHWidth(export.get("udch_width").intValue());
    param.setUDCHHeight(export.get("udch_height").intValue());
    return param;
  }

  /**
   * Only the flow and margin flags are carried over for RTF.
   */
  public static RtfParameter buildRtfParameter(ExportDef export) {
    RtfParameter param = new RtfParameter();

    param.setRtfFlow(export.get("b_rtf_flow").booleanValue());

    param.setNoMargin(export.get("b_no_margin").booleanValue());
    return param;
  }

  /**
   * The schema file name is passed as stored, alongside the data-only flag.
   */
  public static XmlParameter buildXmlParameter(ExportDef export) {
    XmlParameter param = new XmlParameter();

    param.setOnlyData(export.get("b_only_data").booleanValue());
    param.setSchemaFile(export.get("exist_schema_file").stringValue());
    return param;
  }

  /**
   * PostScript takes only the margin flag.
   */
  public static PSParameter buildPSParameter(ExportDef export) {
    PSParameter param = new PSParameter();

    param.setNoMargin(export.get("b_no_margin").booleanValue());
    return param;
  }

  /**
   * Unlike the builders, this checks every step: it returns true only for HTML format with a
   * b_multi_file property whose value is a Boolean true. A missing property or any other value
   * type gives false.
   */
  public static boolean isMultiHtmlFiles(ExportDef export) {
    if (export.getFormat() != FormatTypes.HTML.intType()) {
      return false;
    }
    Property property = export.get("b_multi_file");
    if (property == null) {
      return false;
    } else {
      Object obj = property.getValue();
      if (obj instanceof Boolean) {
        boolean b = (Boolean)obj;
        return b;
      } else {
        return false;
      }
    }
  }

  public static Vector buildPrintParameter(ExportDef export) {
    Vector result = new Vector();
    PageDef pageDef = export.getPageDef();
	// Orientation defaults to index 0 (portrait) without a page definition, and a PageDef
	// orientation must be 0 or 1 to index ORIENTATION_MODES.
	int ori = 0;
	if (pageDef != null) {
		ori = pageDef.getOrientation();
	}
	String mediaTray = export.get("mediaTray").stringValue();
    // the configured tray is read but the main tray is always used
    mediaTray = "tray_main";
    String orientation = ORIENTATION_MODES[ori];
    String chromaticity = COLOR_MODES[export.get("color").intValue()];
    String sides = SIDES_MODES[export.get("sides").intValue()];
    String quality = QUALITY_MODES[export.get("quality").intValue()];
    String collate = COLLATE_MODES[export.get("collate").intValue()];

    // Consumers read the Vector by position: tray, orientation, color, quality, sides, collate.
    // Quality is added before sides even though it is looked up after them.
    result.add(mediaTray);
    result.add(orientation);
    result.add(chromaticity);
    result.add(quality);
    result.add(sides);
    result.add(collate);
    return result;
  }
}
