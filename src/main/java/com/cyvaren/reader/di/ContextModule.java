/*
 * Holds the Context that ContextProviderFactory hands out when asked.
 */
package com.cyvaren.reader.di;

import android.content.Context;

public class ContextModule 
{
	private final Context context;

	public ContextModule(Context context)
	{
		this.context = context;
	}
	
	public Context getContext() 
	{
	    return context;
	}
}
