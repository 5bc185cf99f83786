package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

/**
 * A node of a resource tree (a folder, a dashboard, a library component, a field), written as
 * JSON with its children.
 */
public interface JNode extends ResultObject {
}
