// Stand-in for Google Play services' Task: not the real library, which no reachable registry serves
// as a jar.
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * A task that has already finished, with its result or its exception; each listener added to it
 * is called at once.
 */
public class Task<TResult>
{
	private final TResult mResult;
	private final Exception mException;

	public Task(TResult result, Exception exception)
	{
		mResult = result;
		mException = exception;
	}

	public boolean isSuccessful()
	{
		return mException == null;
	}

	public TResult getResult()
	{
		// Returns null on failure, whereas Play services throws RuntimeExecutionException.
		return mResult;
	}

	public Exception getException()
	{
		return mException;
	}

	public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener)
	{
		// Called synchronously here, whereas Play services posts it to the main thread.
		listener.onComplete(this);
		return this;
	}

	public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener)
	{
		if (isSuccessful())
		{
			listener.onSuccess(mResult);
		}
		return this;
	}

	public Task<TResult> addOnFailureListener(OnFailureListener listener)
	{
		if (!isSuccessful())
		{
			listener.onFailure(mException);
		}
		return this;
	}
}
