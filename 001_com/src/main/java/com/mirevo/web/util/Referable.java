package com.mirevo.web.util;

/**
 * An object shared by several users, which count their references to it: the same as the
 * webreport Referable.
 */
public interface Referable extends com.mirevo.webreport.util.Referable {
}
