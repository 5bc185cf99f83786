/*
 * Gives the ResourceTypes integer codes for constant, special field, reference, parameter and
 * formula under short field-type names.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResourceTypes;

public interface FieldType {
	public static final int CONSTANT = ResourceTypes.CONSTANT.intType(),
							SPECIALFIELD = ResourceTypes.SPECIAL.intType(),
							REFERENCE = ResourceTypes.REFERENCE.intType(),
							PARAMETER = ResourceTypes.PARAMETER.intType(),
							FORMULA = ResourceTypes.FORMULA.intType();
}
