package com.mirevo.web;

/**
 * Result payload that can be serialized, written as JSON and can name its class: the same as the
 * webreport ResultObject.
 */
public interface ResultObject extends com.mirevo.webreport.ResultObject
{
}
