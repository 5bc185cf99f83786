/*
 * Saves the current report set's document tag as an XML file in the requesting user's tag folder
 * and, when no thumbnail exists beside it, renders page one of that tag into a small PNG. doAction
 * checks and trims the name, confirms that the resolved path stays under the folder, and writes
 * the file while holding that path's lock. It then runs a report engine whose communicator feeds
 * exportImage. Failures are logged and returned as an ActionResultImpl carrying the WRException,
 * not thrown.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.ServiceContext;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.concurrent.ReadWriteLock;
import com.mirevo.webreport.util.template.ImageScale;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.JREngine;
import jet.datastream.Communicator;
import jet.jetc.WriteFailureException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.thinviewer.JReportViewer;
import jet.universe.JetUUniverse;

public final class SaveDocumentTagAction extends AbstractAction {
	private static final String DOCUMENT_TAG_EXTENSION = ".wsld";
	private static final int DOCUMENT_TAG_EXTENSION_LENGTH = DOCUMENT_TAG_EXTENSION.length();
	private static final String IMAGE_EXTENSION = ".png";

	public ActionResultImpl doAction(ActionParameter actionParam) {

		String _filename0 = (String)actionParam.getParameter("jrd_file_doctags");

		// A bare ".wsld", in any letter case, is rejected along with null or blank names, since
		// nothing would remain once the extension is stripped.
		if (_filename0 == null || _filename0.trim().length() == 0 || DOCUMENT_TAG_EXTENSION
		    .equalsIgnoreCase(_filename0)) {
			WRException e = new WRException(524293, "jrd_file_doctags");
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		// Only a lower-case ".wsld" is stripped, so it is not doubled: "sales.wsld" becomes
		// "sales", while "sales.WSLD" is kept and saved as "sales.WSLD.wsld".
		if (_filename0.endsWith(DOCUMENT_TAG_EXTENSION)) {
			_filename0 = _filename0.substring(0, _filename0.length() - DOCUMENT_TAG_EXTENSION_LENGTH);
		}

		WebReport webReport = env.getWebReport();
		JetRptReportSet rptSet = webReport.getJetRptSet();

		JetRptReportSet reportSet;
		try {
			reportSet = TemplateKit.getDocumentTag(rptSet, webReport.getCatalog());
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		// create file
		Logger.logT("B-*-SaveDoctag file");
		final ServiceContext ctx = ServiceContext.getInstance();
		final String userID = ctx.getDocumentTagPath(channel.getUserInfo().getUserID());
		// The name is appended directly to the user's tag folder, so "docs/u1/" + "sales" gives
		// "docs/u1/sales.wsld".
		final String fullFilename = userID + _filename0 + DOCUMENT_TAG_EXTENSION;
		// Names such as "../other/x", whose canonical path leaves the user's folder, get the same
		// error as a missing name.
		if (!isWithinDirectory(userID, fullFilename)) {
			WRException e = new WRException(524293, "jrd_file_doctags");
			Logger.logE(e);
			return new ActionResultImpl(e);
		}
		// The lock is keyed by the full file name, so saves of the same tag share one lock, and
		// the finally block releases it even when writing fails.
		final ReadWriteLock lock = ReadWriteLock.getReadWriteLock(fullFilename);
		Logger.logT("B-tryLockForWriting: " + fullFilename + " with " + lock);
		lock.tryLockForWriting();
		Logger.logT("A-tryLockForWriting: " + fullFilename + " with " + lock);
		try {
			ReportTools.saveToXml(reportSet, fullFilename);
		} catch (WriteFailureException e) {
			WRException ee = new WRException(327692, e);
			Logger.logE(ee);
			return new ActionResultImpl(ee);
		} finally {
			Logger.logT("B-unlock: " + fullFilename + " with " + lock);
			lock.unlock();
			Logger.logT("A-unlock: " + fullFilename + " with " + lock);
		}
		Logger.logT("A-*-SaveDoctag:" + fullFilename);

		// 如果存在，就不生成缩略图了
		File outFile = new File(fullFilename + IMAGE_EXTENSION);
		if (outFile.exists()){
			return new ActionResultImpl();
		}

		Logger.logT("B-*-NewEngineBean");
		// create Engine Bean
		JREngine engine = createEngine(webReport.getCatalog(), reportSet);
		Logger.logT("A-*-NewEngineBean");

		// export to image file
		Logger.logT("B-*-EngineBean export image");
		try {
			// The report must run before exportImage waits on its communicator; the engine is
			// closed in finally either way, and non-WRException errors are wrapped.
			engine.runReport(false);
			exportImage(engine.getCommunicator(), outFile);
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		} catch (Exception e) {
			WRException ee = new WRException(16711681, e);
			Logger.logE(ee);
			return new ActionResultImpl(ee);
		} finally {
			engine.exit();
			Logger.logT("A-*-EngineBean export image");
		}

		return new ActionResultImpl();
	}

	/**
	 * Both paths are resolved canonically, and the full path is then tested against the base as a
	 * string prefix. A separator is appended only when basePath is empty or ends with one. For
	 * example, "docs/u1/" gives "/srv/docs/u1/", so "docs/u1/../u2/x.wsld", which resolves to
	 * "/srv/docs/u2/x.wsld", fails. An empty base means the working directory, and an IOException
	 * yields false.
	 */
	private static boolean isWithinDirectory(String basePath, String fullPath) {
		try {
			File base = new File(basePath.length() == 0 ? "." : basePath).getCanonicalFile();
			String prefix = base.getPath();
			if (basePath.length() == 0 || basePath.endsWith("/") || basePath.endsWith(File.separator)) {
				if (!prefix.endsWith(File.separator)) {
					prefix = prefix + File.separator;
				}
			}
			return new File(fullPath).getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private JREngine createEngine(JetUUniverse _catalog, JetRptReportSet rptSet) {
		JREngine engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "ENGINE_KEY_PLACEHOLDER");
		engine.setUnvAndRptSet(_catalog, rptSet);

		return engine;
	}

	/**
	 * Waits until the engine finishes, then paints page one into an RGB image the size of the
	 * viewer's bounds and shrinks it with ImageScale before writing it as PNG. Paging and write
	 * failures become WRExceptions with different codes.
	 */
	private void exportImage(Communicator communicator, File outFile) throws WRException {
		communicator.waitFinished();

		JReportViewer viewer = new JReportViewer(communicator);

		viewer.setUsingThread(false);
		try {
			viewer.gotoPage(1, true);
		} catch (JRStopEngineException e) {
			throw new WRException(327691, e);
		}

		Rectangle rect = viewer.getBounds();
		int w = rect.width;
		int h = rect.height;

		final BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = bufferedImage.getGraphics();
		g.setColor(Color.white);
		g.drawRect(0, 0, w, h);
		g.setClip(0, 0, w, h);
		viewer.paint(g);
		g.dispose();

		// 将图片缩小
		ImageScale imgScale = new ImageScale();
		BufferedImage outImg = imgScale.imageZoomOut(bufferedImage, 100, 103);

		try {
			ImageIO.write(outImg, "PNG", outFile);
		} catch (IOException e) {
			throw new WRException(65537, e);
		}

	}
}
