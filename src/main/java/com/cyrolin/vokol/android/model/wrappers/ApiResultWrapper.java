package com.cyrolin.vokol.android.model.wrappers;

/**
 * ApiResultWrapper model.
 * <P>
 * Envelope of an API response: the success flag and the result it carries.
 * Subclasses bind the result type and are the targets the JSON is read into.
 */
public abstract class ApiResultWrapper<T> {

	private boolean success;
	private T result;

	public boolean isSuccess() {
		return success;
	}

	public T getResult() {
		return result;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
