/*
 * Callback that carries one result of type T when a task finishes.
 */
package com.jaldara.asynctask;

public interface OnTaskFinishListener<T> {
	public void onFinish(T result);
}
