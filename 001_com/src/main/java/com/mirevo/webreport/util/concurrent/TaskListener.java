package com.mirevo.webreport.util.concurrent;

/**
 * Listens to a {@link Task}.
 */
public interface TaskListener {
}
