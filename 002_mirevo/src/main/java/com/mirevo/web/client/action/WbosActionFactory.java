/*
 * Maps an action name to the class of that name in this factory's own package; for example,
 * HeartBeatAction becomes the HeartBeatAction class beside this factory.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionFactory;

/**
 * The factory of the WebOS module ("wbos"): its actions are the classes of this package.
 */
public final class WbosActionFactory extends ActionFactory {

	protected String getActionClassName(ActionEnv env) {
		return WbosActionFactory.class.getPackage().getName() + "." + env.getActionName();
	}
}
