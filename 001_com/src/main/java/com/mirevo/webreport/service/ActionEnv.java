/*
 * Lists what an action may reach: coordinator, engine, channel, service context, report and
 * parameter engine. AbstractEngine answers each from its own fields and gives itself as the
 * structured engine.
 */
package com.mirevo.webreport.service;

/**
 * What an action runs in. Inside an engine the engine itself is the environment; the service's
 * own environment, used to open or create a report, has only the service context.
 */
public interface ActionEnv {

	Coordinator getCoordinator();

	StructuredEngine getStructuredEngine();

	/**
	 * @return the channel of the request being served, or null
	 */
	ReportChannelImpl getReportChannel();

	ServiceContext getServiceContext();

	WebReport getWebReport();

	ParameterEngine getParameterEngine();
}
