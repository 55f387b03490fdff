/*
 * Base for response parsers: parse loads the reply text into jo, then reads ret, msg and code into
 * fields that getRet, getMessage and getCode return later. Each typed getter gives 0, false or
 * null when the key is missing or the value will not convert, printing the stack trace instead of
 * throwing. Callers parse, read the results, then call release. Release sets jo to null, so the
 * getters need another parse before they are used again.
 */
package com.zallavan.todolist.net;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiParser
{
	/**
	 * Empty at construction, so the getters answer their defaults before any parse.
	 */
	protected JSONObject jo = new JSONObject();
	private boolean ret;
	private String message;
	private int code;
	
	public static final String DATA = "data";
	
	protected ApiParser()
	{
	}
	
	public Object parse(String str)
	{
		try
		{
			// If the text is not valid JSON, the catch skips all three reads. Then ret, message
			// and code keep the previous parse's values, or false, null and 0 on a new instance.
			jo = new JSONObject(str);
			parserRet();
			parserMessage();
			parserCode();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public void release()
	{
		jo = null;
	}
	
	public boolean parserRet()
	{
		try
		{
			ret = getBoolean("ret");
		}
		catch (Exception e)
		{
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	public String parserMessage()
	{
		// The fallback stays when msg is absent or empty; only a non-empty msg replaces it.
		this.message = "服务器开了个小差";
		try
		{
			if (!(!jo.has("msg") || TextUtils.isEmpty(jo.getString("msg"))))
				this.message = getString("msg");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return message;
	}
	
	public boolean getRet()
	{
		return this.ret;
	}
	
	public String getMessage()
	{
		return this.message;
	}
	
	public int parserCode()
	{
		// -1 means the reply had no code key; a code that is not an integer becomes 0, because
		// getInt swallows the error.
		this.code = -1;
		try
		{
			if (jo.has("code"))
				this.code = getInt("code");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}
	
	public int getCode()
	{
		return this.code;
	}
	
	protected int getInt(String key)
	{
		int v = 0;
		if (jo.has(key))
		{
			try
			{
				v = jo.getInt(key);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return v;
	}
	
	protected String getString(String key)
	{
		String v = null;
		if (jo.has(key))
		{
			try
			{
				v = jo.getString(key);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return v;
	}
	
	protected boolean getBoolean(String key)
	{
		boolean v = false;
		if (jo.has(key))
		{
			try
			{
				v = jo.getBoolean(key);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return v;
	}
	
	protected long getLong(String key)
	{
		long v = 0;
		if (jo.has(key))
		{
			try
			{
				v = jo.getLong(key);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return v;
	}
	
	/**
	 * Same defaults as the getters above, but read from a given object, such as one nested in the
	 * reply.
	 */
	protected int getIntByJSONObject(JSONObject mJO, String key)
	{
		int v = 0;
		if (mJO.has(key))
		{
			try
			{
				v = mJO.getInt(key);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return v;
	}
	
	protected boolean getBooleanByJSONObject(JSONObject mJO, String key)
	{
		boolean v = false;
		if (mJO.has(key))
		{
			try
			{
				v = mJO.getBoolean(key);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return v;
	}
	
	protected String getStringByJSONObject(JSONObject mJO, String key)
	{
		String v = null;
		if (mJO.has(key))
		{
			try
			{
				v = mJO.getString(key);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return v;
	}
	
	protected long getLongByJSONObject(JSONObject mJO, String key)
	{
		long v = 0;
		if (mJO.has(key))
		{
			try
			{
				v = mJO.getLong(key);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return v;
	}
	
	protected double getDoubleByJSONObject(JSONObject mJO, String key)
	{
		double v = 0;
		if (mJO.has(key))
		{
			try
			{
				v = mJO.getDouble(key);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return v;
	}
}
