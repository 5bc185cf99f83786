package com.mirevo.webreport.util.concurrent;

/**
 * The context a {@link Task} runs in.
 */
public interface TaskContext {
}
