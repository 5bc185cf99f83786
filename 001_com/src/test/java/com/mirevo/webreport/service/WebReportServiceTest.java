/*
 * Starts one report service for the whole class over the sample report home and drives it the way
 * a client does. A test opens a report under a fresh terminal id with OpenReportAction, takes the
 * channel id from the result, and passes that terminal and channel pair to every later call. The
 * service and the user are static state that every test shares, along with the open and code
 * helpers. A test closes each channel it opens, and the first test also checks what an action on a
 * closed channel answers.
 */
package com.mirevo.webreport.service;

import static org.junit.Assert.*;

import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.UserInfoImpl;
import com.mirevo.webreport.beans.ActionDef;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Tools;

import java.io.File;
import java.util.Properties;

import jet.server.jrserver.JRRptServer;
import jet.server.service.ServiceEnv;

import org.junit.BeforeClass;
import org.junit.Test;

/** The report service as the client calls it: open, run and close a report of the sample report home. */
public class WebReportServiceTest {

	private static WebReportServiceImpl service;
	private static final UserInfoImpl user = new UserInfoImpl("admin");

	@BeforeClass
	public static void startService() throws Exception {
		service = new WebReportServiceImpl();
		// The report home path is relative, so it resolves against the working directory and the
		// tests must run from the module folder.
		service.init(new ServiceEnv(new JRRptServer(new File("../stubs/reporthome"))));
		service.start();
	}

	private static ActionResult open(ID terminal, String report) {
		ActionParameterImpl ap = new ActionParameterImpl("OpenReportAction");
		// Both parameters are small JSON objects built by concatenation, and the report path goes
		// in unescaped, so it must not contain a quote.
		ap.setParameter("jrd_report", "{\"name\":\"" + report + "\"}");
		ap.setParameter("jrd_catalog", "{\"name\":\"/catalogs/sample.cat\"}");
		return service.openReport(terminal, user, ap);
	}

	/** the low word and group of an error code, without the side bits */
	private static int code(Result r) {
		// Masking with 0xFFFFFF keeps the low 24 bits, so the comparisons below hold whatever bits
		// the service sets above them.
		return r.getErrorCode() & 0xFFFFFF;
	}

	@Test
	public void openRunAndCloseAReport() {
		ID terminal = Tools.getUniqueID();
		ActionResult opened = open(terminal, "/reports/sample.rst");
		assertTrue(opened.isOK());
		assertEquals(terminal, opened.getTerminalID());
		ID channel = opened.getChannelID();
		assertNotNull(channel);

		// An empty Properties asks for the info with no options; the cast expects the result
		// object to be a ReportInfoImpl.
		ReportInfoImpl info = (ReportInfoImpl) service.getReportInfo(terminal, channel, new Properties()).getResultObject();
		assertEquals(2, info.getSheetInfos().size());
		assertEquals("Sales", info.getCurrentSheetName());
		assertTrue(service.getComponent(terminal, channel, null, "tblOrders").isOK());

		// every result of the engine carries the terminal, the channel and the report's version
		ActionResult run = service.doAction(terminal, channel, new ActionParameterImpl("RunReportAction"));
		assertTrue(run.isOK());
		assertEquals(terminal, run.getTerminalID());
		assertEquals(channel, run.getChannelID());
		assertTrue(run.getMemoryVersion() > 0);

		assertTrue(service.closeReportChannel(terminal, channel).isOK());
		// Once the channel is closed, the same terminal and channel pair no longer reaches a
		// report, so the action is refused with an error code instead of being run.
		ActionResult late = service.doAction(terminal, channel, new ActionParameterImpl("DemoAction"));
		assertEquals(524306, code(late));
	}

	@Test
	public void aMissingReportAnswersTheLoadError() {
		ActionResult r = open(Tools.getUniqueID(), "/reports/nosuch.rst");
		assertFalse(r.isOK());
		assertEquals(262153, code(r));
		// A failed open gives no channel, so this test has nothing to close.
		assertNull(r.getChannelID());
	}

	@Test
	public void anActionIsTheServerClassOfItsNameOrTheActionError() {
		ID terminal = Tools.getUniqueID();
		ID channel = open(terminal, "/reports/sample.rst").getChannelID();
		assertTrue(service.doAction(terminal, channel, new ActionParameterImpl("GetActionDefinitionAction"))
				.getResultObject() instanceof ActionDef);
		ActionResult r = service.doAction(terminal, channel, new ActionParameterImpl("NoSuchAction"));
		// An unknown name still answers on the channel it was sent to, so the channel stays open
		// and is closed below.
		assertEquals(524289, code(r));
		assertEquals(channel, r.getChannelID());
		service.closeReportChannel(terminal, channel);
	}
}
