package com.nf.model;

import androidx.annotation.NonNull;

import f.b.a.a;
import f.b.a.m.b;

public class ModelBase
{
	public ModelBase()
	{
	}

	@Override
	@b(serialize = false)
	@NonNull
	public String toString()
	{
		return a.v(this);
	}

	@b(serialize = false)
	@NonNull
	public String toJSString()
	{
		// Swaps every double quote for a single quote, so "a" becomes 'a'.
		return toString().replace("\"", "'");
	}
}
