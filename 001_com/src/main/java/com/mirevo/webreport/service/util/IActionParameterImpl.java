/*
 * Pairs an operation number with its parameter table for one step of a batch; both are stored as
 * given and returned by reference.
 */
package com.mirevo.webreport.service.util;

import java.util.Hashtable;

import jet.rptservice.api.IActionParameter;

/**
 * One operation of a batch sent to the report engine (operation 125): the operation number and
 * its parameters.
 */
public class IActionParameterImpl implements IActionParameter {
	private int op;
	private Hashtable params;

	public IActionParameterImpl(int op, Hashtable params) {
		this.op = op;
		this.params = params;
	}

	public int getOp() {
		return op;
	}

	public Hashtable getParams() {
		return params;
	}
}
