package com.mirevo.web.client;

/**
 * Supplies localized text by key, filling in optional parameters: the same as the webreport
 * NLSProvider.
 */
public interface NLSProvider extends com.mirevo.webreport.client.NLSProvider {
}
