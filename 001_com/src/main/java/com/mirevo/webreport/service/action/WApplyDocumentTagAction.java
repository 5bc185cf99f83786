/*
 * Applies a document tag to the open report by loading the tag's own report set, writing the tag
 * definition into it, and copying that tag's page panels into the current report. The request's
 * jrd_objdef value is parsed or cast to a DoctagDef, and applyDoctagDef then updates the tag's
 * labels. collectPagePanels deep-duplicates the first tag report's panels, strips embedded picture
 * data through build, and sorts them into three arrays by page usage under the mask. An
 * update-page-panel action applies those arrays, and syncWebRptSet runs last. updateImage
 * reconciles one picture object with a label value, either re-encoding its image into the catalog
 * folder or pointing it at a new file.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.DoctagDef;
import com.mirevo.webreport.beans.LabelDef;
import com.mirevo.webreport.service.ServiceContext;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.json.JSONException;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetImgProperty;
import jet.export.util.ImageEncoder;
import jet.report.JRObjectTemplate;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.reportLogic.builder.UpdatePagePanelActionBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.TreeIterater;

public class WApplyDocumentTagAction extends ApplyLabelDefProps {

    public ActionResultImpl doAction(ActionParameter parameter) {
        Properties parameters = parameter.getAllParameters();
        // jrd_objdef can hold JSON text, which is parsed below, or an already built DoctagDef,
        // which is cast directly.
        Object objDef = parameters.get("jrd_objdef");
        DoctagDef doctagDef = null;
        if (objDef instanceof String) {
            try {
                doctagDef = DoctagDef.parse((String) objDef);
            } catch (JSONException e) {
                // A parse failure is wrapped as WRException 196610, logged and returned as a
                // failed result rather than thrown.
                WRException exception = new WRException(196610, e);
                Logger.logE(exception);
                return new ActionResultImpl(exception);
            }
        } else {
            doctagDef = (DoctagDef) objDef;
        }
        // applyDoctagDef runs before collectPagePanels, so the panel copies taken from the tag
        // reflect whatever the label update changed in it.
        try {
            // Get the document tag JetRptReportSet instance.
            JetRptReportSet doctag = ResourceKit.getDocumentTag(doctagDef.getId(), doctagDef.getRealPath()).getJetRptReportSet();
            // update labels
            applyDoctagDef(doctagDef, doctag);
            // Collect the necessary PagePanels.
            List targetPagePanels = collectPagePanels(doctag, doctagDef.getMask());
            // Get the ReportSet.
            JetRptReportSet reportSet = structuredEngine.getWebReport().getJetRptSet();
            // Update the page panels.
            UpdatePagePanelActionBuilder actionBuilder = new UpdatePagePanelActionBuilder(
                    reportSet.getCurReport(),
                    targetPagePanels
            );
            // The builder targets the current report of the open set and receives the three panel
            // arrays. Any WRException raised in these steps is logged and returned as a failed
            // result.
            actionBuilder.build().doAction();
            structuredEngine.getWebReport().syncWebRptSet();
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }
        return new ActionResultImpl();
    }

    /**
     * If the label value equals the picture's current name and is not a URL, the in-memory image
     * is written to the catalog folder, but only when resolveCatalogFile finds no existing file
     * there and an image is loaded. Otherwise the picture is renamed. For example, label
     * "img/logo.png" against current "logo.png" sets PictureName to "logo.png" and copies
     * "logo.png" into the user's catalog folder. A missing file maps to WRException 65538 and
     * other I/O errors map to 65537.
     */
    void updateImage(LabelDef label, JRObjectTemplate jo) throws WRException {
        String srcFileName = (String) label.getSingleRealValue();
        JetImgProperty imgUrlProperty = (JetImgProperty) jo.getProperty("PictureName");
        String destFileName = (String) imgUrlProperty.get();
        if (matchesPictureName(srcFileName, destFileName)) {
            if (!ResourceKit.isURL(destFileName)) {
                Image srcImage = (Image) imgUrlProperty.getObject();
                File destFile = resolveCatalogFile(destFileName);
                if ((destFile != null) && (srcImage != null)) {
                    try {
                        writeImageFile(destFile, srcImage, imgUrlProperty.getImageType());
                    } catch (FileNotFoundException e) {
                        throw new WRException(65538, e);
                    } catch (IOException e) {
                        throw new WRException(65537, e);
                    }
                }
            }
        } else {
            if (ResourceKit.isURL(srcFileName)) {
                jo.getProperty("PictureName").set(srcFileName);
            } else {
                // lastIndexOf returns -1 when there is no '/', so adding 1 keeps the whole name.
                String simpleFileName = srcFileName.substring(srcFileName.lastIndexOf("/") + 1);
                jo.getProperty("PictureName").set(simpleFileName);
                String userID = channel.getUserInfo().getUserID();
                ResourceKit.copyResource2CatalogFolder(
                        ServiceContext.getInstance(),
                        structuredEngine.getWebReport().getReportInfo().getCatalogResourceDef(),
                        userID, simpleFileName);
            }
        }
    }

    /**
     * Only the tag's first report is read. With no reports the list comes back empty; otherwise it
     * holds exactly three arrays for usage 0, 1 and 2, in that order, and any of them may be
     * empty.
     */
    private List collectPagePanels(JetRptReportSet doctag, int mask) {
        List pagePanels = new ArrayList();
        String[] reportNames = doctag.getAllReportsName();
        if ((reportNames == null) || (reportNames.length == 0)) {
            return pagePanels;
        }
        String reportName = reportNames[0];
        JetRptReport report = doctag.getReport(reportName);
        Vector allPagePanels = ObjectLogicFactory.getPageLogic().getPagePanels(report);
        Vector headerPagePanels = new Vector();
        Vector bodyPagePanels = new Vector();
        Vector footerPagePanels = new Vector();
        for (int n = 0; n < allPagePanels.size(); n++) {
            JetRptPagePanel pagePanel = (JetRptPagePanel) (((JetRptPagePanel) allPagePanels.get(n)).deepDup());
            build(pagePanel);
            int pageUsage = (Integer) pagePanel.pageUsage.getValue();
            // Usage 1 is always kept. Usage 0 is kept only for mask 2 or 3, and usage 2 only for
            // mask 1 or 3. Other usage values are dropped. For example, with mask 1 the first
            // array stays empty.
            switch (pageUsage) {
                case 0:
                    if ((mask == 2) || (mask == 3))
                        headerPagePanels.add(pagePanel);
                    break;
                case 1:
                    bodyPagePanels.add(pagePanel);
                    break;
                case 2:
                    if ((mask == 1) || (mask == 3))
                        footerPagePanels.add(pagePanel);
                    break;
            }
        }
        JetRptPagePanel[] headerPagePanelsArray = new JetRptPagePanel[headerPagePanels.size()];
        headerPagePanels.toArray(headerPagePanelsArray);
        pagePanels.add(headerPagePanelsArray);

        JetRptPagePanel[] bodyPagePanelsArray = new JetRptPagePanel[bodyPagePanels.size()];
        bodyPagePanels.toArray(bodyPagePanelsArray);
        pagePanels.add(bodyPagePanelsArray);

        JetRptPagePanel[] footerPagePanelsArray = new JetRptPagePanel[footerPagePanels.size()];
        footerPagePanels.toArray(footerPagePanelsArray);
        pagePanels.add(footerPagePanelsArray);
        return pagePanels;
    }

    /**
     * The destination file is opened, which creates or truncates it, before the image is encoded.
     */
    private void writeImageFile(File destFile, Image srcImage, int imageType) throws FileNotFoundException, IOException {
        FileOutputStream fos = new FileOutputStream(destFile);
        byte[] bytes = encodeImage(srcImage, imageType);
        fos.write(bytes);
        fos.close();
    }

    private byte[] encodeImage(Image srcImage, int imageType) throws IOException {
        byte[] bytes = null;
        ImageEncoder ie = new ImageEncoder();
        // 3: PNG, 4: GIF, anything else is written as JPEG
        switch (imageType) {
            case 3:
                bytes = ie.renderImageToPNG(srcImage);
                break;
            case 4:
                bytes = ie.renderImageToGif(srcImage);
                break;
            default:
                bytes = ie.renderImageToJpeg(srcImage);
        }
        return bytes;
    }

    /**
     * The path is the current user's catalog folder for this report plus fileName. The method
     * returns null when that file already exists, so updateImage never overwrites a catalog file.
     */
    private File resolveCatalogFile(String fileName) throws WRException {
        String catalogFolderPath = ResourceKit.getCatalogRealPath(
                structuredEngine.getWebReport().getReportInfo().getCatalogResourceDef(),
                channel.getUserInfo().getUserID()
        );
        String path = FileUtil.getFilePath(catalogFolderPath) + fileName;
        File file = new File(path);
        return file.exists() ? null : file;
    }

    /**
     * This is an exact, case-sensitive comparison, so "Logo.png" and "logo.png" take the
     * rename-and-copy path.
     */
    boolean matchesPictureName(String srcFileName, String destFileName) {
        return srcFileName.equals(destFileName);
    }

    /**
     * Walks every node of the panel tree. For each picture that holds an image property, it clears
     * the property's embedded image, empties the picture's embed bytes and sets bEmbed to false,
     * so the picture keeps only its name.
     */
    void build(JetRptPagePanel pagePanel) {
        TreeIterater iter = new TreeIterater(pagePanel, false);
        Object obj = iter.next();
        while (obj != null) {
            if (obj instanceof JetRptPicture) {
                Collection properties = ((JetRptPicture) obj).getProperties().values();
                for (Iterator iterator = properties.iterator(); iterator.hasNext(); ) {
                    Object property = iterator.next();
                    if (property instanceof JetImgProperty) {
                        JetImgProperty jetImgProperty = (JetImgProperty) property;
                        jetImgProperty.set(jetImgProperty.get());
                        jetImgProperty.setEmbedImage(null);
                        ((JetRptPicture) obj).setEmbedImage(new byte[0]);
                        ((JetRptPicture) obj).bEmbed.set(false);
                    }
                }
            }
            // The iterator returns null after the last node, which ends the walk.
            obj = iter.next();
        }
    }

}
