/*
 * Turns the named properties of an ExportDef into the engine's parameter beans for PDF, HTML,
 * Excel, text, RTF, XML and PostScript export, and into a list of printer options. Each builder
 * reads properties through exportDef.get and copies them onto a fresh bean, inverting some flags.
 * Integer choices are used as indexes into the static tables, which turn a position in a user's
 * list into the value the bean takes. buildTextParameter also writes the resolved delimiter, and
 * for format 0 the b_normal_text flag, back into the ExportDef, so the definition changes as a
 * side effect.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.beans.PageDef;
import com.mirevo.web.beans.Property;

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
    // encrypt allow flags
    static final int[] printAllowFlags = {0, 4, 2052};
    /**
     * Indexed by encrypt_change_allow (0 to 4) and ORed into the same mask; for example, print
     * choice 1 with change choice 2 gives 4 | 264 = 268.
     */
    static final int[] changeAllowFlags = {0, 1024, 264, 296, 40};
    // export html constants
    static final int[] browserTypes = {0, 2};
    /**
     * Like browserTypes above, this table turns a list position into the bean's value; a stored
     * index past the end of a table throws ArrayIndexOutOfBoundsException in the builders.
     */
    static final int[] overflowTypes = {0, 1};
    /**
     * image_type must be 0 to 3; here position and value coincide.
     */
    static final int[] exportImageTypes = {0, 1, 2, 3};
    // export excel constants
    static final int[] wordWrapTypes = {0, 1, 2};
    // export text constants
    static final int[] printTypes = {0, 1, 2};
    // ps & pdf print options
    // ColorModes
    static final String[] colorModes = {"chromaticity_monochrome", "chromaticity_color"};
    // QualityModes
    static final String[] qualityModes = {"quality_draft", "quality_normal", "quality_high"};
    // SidesModes
    static final String[] sidesModes = {"sides_one_sided", "sides_duplex", "sides_tumble"};
    // CollateModes
    static final String[] collateModes = {"sheetcollate_uncollated", "sheetcollate_collated"};
    // OrientationModes
    static final String[] orientationModes = {"orientation_portrait", "orientation_landscape"};

    static final HashMap intValueMap = new HashMap();

    /**
     * The signature and encryption properties are read only when b_sign or b_encrypt is true; the
     * general flags are always read.
     */
    public static PDFParameter buildPDFParameter(ExportDef exportDef) {
        PDFParameter pdfParam = new PDFParameter();
        // general properties
        pdfParam.setNoMargin(exportDef.get("b_no_margin").booleanValue()); // no margin
        boolean printMode = exportDef.get("b_print_mode").booleanValue(); // print
        // b_print_mode is inverted: true turns simulated print mode off.
        pdfParam.setIsSimPrintMode(!printMode);
        boolean compressImage = exportDef.get("b_compress_image").booleanValue(); //compress image
        // The ratio stays -1 when b_compress_image is false; otherwise compress_image supplies it.
        int compressRatio = -1;
        if (compressImage) {
            compressRatio = exportDef.get("compress_image").intValue();
        }
        pdfParam.setImageCompressRatio(compressRatio);
        pdfParam.setToc(exportDef.get("b_toc").booleanValue()); // has table of content
        pdfParam.setDrill(exportDef.get("b_drill").booleanValue()); // has hyperlink and drill down
        // digital signature
        boolean sign = exportDef.get("b_sign").booleanValue();
        if (sign) {
            int signType = exportDef.get("signature_method").intValue();
            byte[] signFileStream = ((String) exportDef.get("diginal_id_stream").getValue()).getBytes();
            String signPassword = exportDef.get("diginal_password").stringValue();
            // The signing certificate is installed only for a non-empty stream, while reason,
            // location and contact are set whenever signing is on, even without one.
            if (signFileStream != null && signFileStream.length > 0) {
                pdfParam.setDigitalSignature(signType, signFileStream, signPassword);
            }
            pdfParam.setSigningReason(exportDef.get("signature_reason").stringValue());
            pdfParam.setSigningLocation(exportDef.get("location").stringValue());
            pdfParam.setSigningContact(exportDef.get("contact_information").stringValue());
        }
        //	 encryption
        boolean encrypt = exportDef.get("b_encrypt").booleanValue();
        if (encrypt) {
            boolean _128bits = exportDef.get("b_strength128bits").booleanValue();
            String userPWD = exportDef.get("encrypt_user_password").stringValue();
            String ownerPWD = exportDef.get("encrypt_owner_password").stringValue();
            // Without an owner password the allow settings are not read and the mask stays 0.
            int permission = 0;
            if (ownerPWD != null) {
                int printAllow = exportDef.get("encrypt_print_allow").intValue();
                permission |= printAllowFlags[printAllow];
                int changeAllow = exportDef.get("encrypt_change_allow").intValue();
                permission |= changeAllowFlags[changeAllow];
                // The copy and screen-reader switches each OR in a fixed bit; continuing the
                // example above, allowing copy turns 268 into 284.
                if (exportDef.get("encrypt_allow_copy").booleanValue()) {
                    permission |= 0x10;
                }
                if (exportDef.get("encrypt_allow_screen_reader").booleanValue()) {
                    permission |= 0x200;
                }
            }
            pdfParam.setEncryption(_128bits, userPWD, ownerPWD, permission);
        }
        return pdfParam;
    }

    public static HtmlParameter buildHtmlParameter(ExportDef exportDef) {
        HtmlParameter htmlParam = new HtmlParameter();
        // DHTML output is switched off whatever the definition holds.
        htmlParam.setDhtml(false);
        // general properties
        htmlParam.setIsNoMargin(exportDef.get("b_no_margin").booleanValue()); // no margin
        htmlParam.setIsExportAppletChart(exportDef.get("b_chart_applet").booleanValue()); // chart with applet
        boolean exp_multf = exportDef.get("b_multi_file").booleanValue(); // multiple files
        htmlParam.setIsExportToMultiFiles(exp_multf);
        // b_hyperlink and b_pageno are inverted: a true flag removes hyperlinks or page numbers.
        htmlParam.setHasHyperlink(!exportDef.get("b_hyperlink").booleanValue()); // no hyper link items
        htmlParam.setHasPageNumber(!exportDef.get("b_pageno").booleanValue()); // no page No.
        htmlParam.setIsAbsoluteFontSize(exportDef.get("b_absolute").booleanValue()); // absolute font size
        htmlParam.setIsIncludeDrillDownFile(exportDef.get("b_inc_drill_down_file").booleanValue()); // sub-report drill down file
        // preference
        int browser = exportDef.get("browser").intValue();
        // browser is an index into browserTypes, so a stored 1 becomes browser type 2.
        htmlParam.setBrowserType(browserTypes[browser]);
        htmlParam.setResolution(exportDef.get("resolution").intValue());
        int overflowType = exportDef.get("over_flow_type").intValue();
        htmlParam.setOverflowType(overflowTypes[overflowType]);

        htmlParam.setEmbededCSS(exportDef.get("embeded_css").booleanValue());
        int imageType = exportDef.get("image_type").intValue();
        htmlParam.setExportImageType(exportImageTypes[imageType]);
        htmlParam.setUseHtmlTable(exportDef.get("use_html_table").booleanValue());
        htmlParam.setUseScope(exportDef.get("use_scope").booleanValue());
        return htmlParam;
    }

    public static ExcelParameter buildExcelParameter(ExportDef exportDef) {
        ExcelParameter excelParam = new ExcelParameter();
        // general properties
        int wordWrap = exportDef.get("b_word_wrap").intValue(); //word wrap
        // b_word_wrap is read as an integer index 0 to 2 into wordWrapTypes, not as a boolean.
        excelParam.setWordWrapType(wordWrapTypes[wordWrap]);

        boolean is_biff8 = exportDef.get("b_biff8").booleanValue(); //export xls
        excelParam.setBiff8(is_biff8);

        // Page captions, the parameter page, grid lines and the layout flag are read only on the
        // non-BIFF8 path; BIFF8 export reads none of them and sets the new layout to false.
        if (!is_biff8) {
            String[] pageCaptions = new String[2];
            pageCaptions[0] = exportDef.get("page_header").stringValue(); // header
            pageCaptions[1] = exportDef.get("page_footer").stringValue(); // footer
            excelParam.setPrintPageHeaderAndFooter(pageCaptions[0], pageCaptions[1]);
            // b_new_excel_layout is inverted: true turns the new layout off.
            excelParam.setNewExcelLayout(!exportDef.get("b_new_excel_layout").booleanValue());
            boolean print_param = exportDef.get("param").booleanValue(); // param page
            // The boolean param flag reaches the bean as 1 or 0.
            excelParam.setParam(print_param ? 1 : 0);
            excelParam.setPrintGridlinesAble(exportDef.get("b_print_grid_lines").booleanValue()); // print grid line
        } else {
            excelParam.setNewExcelLayout(false);
        }
        return excelParam;
    }

    public static TextParameter buildTextParameter(ExportDef exportDef) {
        TextParameter txtParam = new TextParameter();
        // preferences
        txtParam.setHasHeadFoot(exportDef.get("b_has_head_foot").booleanValue()); // page header & footer
        txtParam.setCompress(exportDef.get("b_compress").booleanValue()); // compress text
        txtParam.setForWinExport(exportDef.get("b_for_win").booleanValue());
        txtParam.setRepeat(exportDef.get("b_report").booleanValue());
        txtParam.setUseQuoteMark(exportDef.get("quote_mark").booleanValue()); // export string values enclosed by double quote marks
        boolean delimited = exportDef.get("b_delimited").booleanValue();
        // A delimited file is never a normal text file, and the delimiter is read and set only
        // when b_delimited is true.
        txtParam.setNormalTextFile(!delimited);
        if (delimited) {
            int delimiter_format = exportDef.get("delimiter_format").intValue();
            String delimiter = exportDef.get("delimiter").stringValue();
            // Format 0 forces a comma and clears b_normal_text, 1 forces a tab, and 2 and 3 keep the
            // user's delimiter or fall back to a space when it is null or empty. Any other format keeps
            // the user's value as is.
            switch (delimiter_format) {
            case 0:
                delimiter = ",";
                exportDef.get("b_normal_text").setValue(false);
                break;
            case 1:
                delimiter = "\t";
                break;
            case 2:
            case 3:
                delimiter = (delimiter == null || delimiter.length() == 0) ? " " : delimiter;
                break;
            }
            // Writing the delimiter back means a later read of the delimiter property sees the
            // comma, tab or space chosen here.
            exportDef.get("delimiter").setValue(delimiter);
            // Only the first character is used, so a stored delimiter of ab becomes a.
            char cDelimiter = delimiter.charAt(0);
            txtParam.setDelimiter(cDelimiter);
        }
        // use resolution
        txtParam.setResolution(-1);
        // page
        txtParam.setUDCHWidth(exportDef.get("udch_width").intValue());
        txtParam.setUDCHHeight(exportDef.get("udch_height").intValue());
        return txtParam;
    }

    public static RtfParameter buildRtfParameter(ExportDef exportDef) {
        RtfParameter rtfParam = new RtfParameter();
        rtfParam.setRtfFlow(exportDef.get("b_rtf_flow").booleanValue()); // use RTF natural flow
        rtfParam.setNoMargin(exportDef.get("b_no_margin").booleanValue()); // no margin
        return rtfParam;
    }

    public static XmlParameter buildXmlParameter(ExportDef exportDef) {
        XmlParameter xmlParam = new XmlParameter();
        xmlParam.setOnlyData(exportDef.get("b_only_data").booleanValue());
        // The schema file is passed as the stored string.
        xmlParam.setSchemaFile(exportDef.get("exist_schema_file").stringValue());
        return xmlParam;
    }

    public static PSParameter buildPSParameter(ExportDef exportDef) {
        PSParameter psParam = new PSParameter();
        // general properties
        psParam.setNoMargin(exportDef.get("b_no_margin").booleanValue()); // no margin
        return psParam;
    }

    public static boolean isMultiHtmlFiles(ExportDef exportDef) {
        // True only for HTML format with a b_multi_file property whose value is a Boolean true; a
        // missing property or a non-Boolean value counts as false, whereas buildHtmlParameter
        // calls booleanValue on it directly.
        if (exportDef.getFormat() != FormatTypes.HTML.intType()) return false;
        Property p = exportDef.get("b_multi_file");
        if (p == null) return false;
        Object value = p.getValue();
        return (value instanceof Boolean) ? ((Boolean) value).booleanValue() : false;
    }

    public static Vector buildPrintParameter(ExportDef exportDef) {
        Vector printerParam = new Vector();
        // Without a PageDef the orientation index stays 0, portrait; otherwise the PageDef's index
        // picks from orientationModes.
        int orientIdx = 0; // portrait
        PageDef pageDef = exportDef.getPageDef();
        if (pageDef != null) {
            orientIdx = pageDef.getOrientation();
        }
        exportDef.get("mediaTray").stringValue();
        String orientation = orientationModes[orientIdx];
        // color, sides, quality and collate are indexes into their mode tables; for example,
        // quality 2 selects quality_high.
        String colorType = colorModes[exportDef.get("color").intValue()];
        String sidesType = sidesModes[exportDef.get("sides").intValue()];
        String qualityType = qualityModes[exportDef.get("quality").intValue()];
        String collateType = collateModes[exportDef.get("collate").intValue()];
        // The vector order is fixed as tray, orientation, color, quality, sides, collate, so
        // quality comes before sides although it is looked up after it; the tray is always
        // tray_main.
        printerParam.add("tray_main");
        printerParam.add(orientation);
        printerParam.add(colorType);
        printerParam.add(qualityType);
        printerParam.add(sidesType);
        printerParam.add(collateType);
        return printerParam;
    }

}
