/*
 * Empty interface; it declares no methods for implementers to provide.
 */
package com.mirevo.webreport;

public interface ConfigService {

}
