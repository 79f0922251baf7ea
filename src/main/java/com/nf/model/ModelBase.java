/*
 * Base for model classes whose toString returns their fastjson JSON text.
 */
package com.nf.model;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class ModelBase
{
	public ModelBase()
	{
	}

	@Override
	@JSONField(serialize = false)
	@NonNull
	public String toString()
	{
		return JSON.toJSONString(this);
	}

	@JSONField(serialize = false)
	@NonNull
	public String toJSString()
	{
		// Swaps every double quote for a single quote, so {"a":"b"} becomes {'a':'b'}.
		return toString().replace("\"", "'");
	}
}
