/*
 * Runnable that shows a long toast reporting a connection error while device keys were being
 * fetched.
 */
package com.fennovo.android.agent.utils;

import android.content.Context;
import android.widget.Toast;

final class KeyErrorToast implements Runnable 
{
	final Context context; 
	KeyErrorToast(Context ctx)
	{
		context = ctx;
	}
	public final void run() 
	{
		// Uses the application context rather than the context that was passed in.
		Toast.makeText(context.getApplicationContext(), "Connection error while getting Devicekeys," +
				" please contact your Administrator.", Toast.LENGTH_LONG).show();
	}

}
