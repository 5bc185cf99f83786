/*
 * Turns an action request into a ready action: the subclass maps the environment to a class name,
 * and this class loads that class by reflection, builds it through its no-argument constructor and
 * hands it the environment.
 */
package com.mirevo.web;

/**
 * Makes the actions of one module. factory.properties names the factory of each module; the
 * client and the service each make one instance of it. A factory names the class of the action an
 * environment asks for, and this class creates that action and initializes it with the
 * environment.
 */
public abstract class ActionFactory
{
	/**
	 * @throws WRException 524289 when there is no action class of that name, 1 when it cannot be
	 *             created
	 */
	public Action createAction (ActionEnv env) throws WRException
	{
		Class c;
		try
		{
			c = Class.forName (getActionClassName (env));
		}
		catch (ClassNotFoundException e)
		{
			throw new WRException (524289, e, env.getActionName ());
		}
		Action action;
		try
		{
			// Any failure here becomes code 1, including a class without a no-argument constructor
			// or one that is not an Action.
			action = (Action) c.getDeclaredConstructor ().newInstance ();
		}
		catch (Exception e)
		{
			throw new WRException (1, e);
		}
		// init runs outside the try blocks, so its own exceptions reach the caller unwrapped.
		action.init (env);
		return action;
	}

	/**
	 * Gives the fully qualified class name of the action the environment names.
	 */
	protected abstract String getActionClassName (ActionEnv env);
}
