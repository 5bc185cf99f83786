package com.mirevo.web;

/**
 * The name and the parameters of an action: the same as the webreport ActionParameter.
 */
public interface ActionParameter extends com.mirevo.webreport.ActionParameter
{
}
