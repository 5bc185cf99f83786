package com.mirevo.web.util;

/**
 * An object that holds resources until it is destroyed: the same as the webreport Discardable.
 */
public interface Discardable extends com.mirevo.webreport.util.Discardable {
}
