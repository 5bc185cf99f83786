/*
 * Defines a type descriptor that pairs an int code with a string name. T implements it with equals
 * and hashCode based only on the int code, so T(5, "a") equals T(5, "b"). toString gives
 * "name:code", for example "a:5".
 */
package com.mirevo.webreport;

import java.io.Serializable;

public abstract class Types implements Serializable {
	private static final long serialVersionUID = -2895217836103265137L;
	
	public static interface Type extends Serializable {
		public int intType();
		
		public String strType();
	}
	
	public static class T implements Type {
		int intType;
		String strType;
		private static final long serialVersionUID = -1736082245479039802L;
		
		public T(int intType, String strType) {
			this.intType = intType;
			this.strType = strType;
		}
		
		public final int intType() {
			return intType;
		}
		
		public final String strType() {
			return strType;
		}
		
		public String toString() {
			StringBuilder buf = new StringBuilder(strType);
			buf.append(":").append(intType);
			return buf.toString();
		}
		
		/**
		 * instanceof also accepts subclasses of T, and because equals is final, subclasses cannot
		 * change this code-only comparison.
		 */
		public final boolean equals(Object target) {
			if (target instanceof T) {
				return intType == ((T) target).intType;
			}
			return false;
		}
		
		public int hashCode() {
			return intType;
		}
	}
}
