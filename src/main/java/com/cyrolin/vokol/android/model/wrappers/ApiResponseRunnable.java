package com.cyrolin.vokol.android.model.wrappers;

/**
 * ApiResponseRunnable model.
 * <P>
 * Callback posted on the UI thread once an API response is available. The wrapper is set
 * before it is posted, and is null when the request failed.
 */
public abstract class ApiResponseRunnable implements Runnable {

	private ApiResultWrapper<?> wrapper;

	public ApiResultWrapper<?> getWrapper() {
		return wrapper;
	}

	public void setWrapper(ApiResultWrapper<?> wrapper) {
		this.wrapper = wrapper;
	}
}
