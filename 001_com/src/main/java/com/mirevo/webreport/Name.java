/*
 * Gives an object a separate instance name and display name, each readable and settable.
 */
package com.mirevo.webreport;

import java.io.Serializable;

/**
 * An object that has an instance name and a display name.
 */
public interface Name extends Serializable {

	String getInstName();

	void setInstName(String name);

	String getDispName();

	void setDispName(String name);
}
