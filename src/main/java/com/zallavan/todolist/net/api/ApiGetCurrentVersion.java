/*
 * Asks the server for the current maximum version code and returns it as a boxed int. Zero stands
 * for every failure: missing or null data, unparsable data, or a lookup that throws. As a result,
 * any installed version code above zero compares as at least as new.
 */
package com.zallavan.todolist.net.api;

import android.content.Context;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiGetCurrentVersion extends AbsApi {
	
	public ApiGetCurrentVersion(Context context) {
        this.context = context;
    }

    private Context context;

    @Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("userId", "" + SharedPre.instance().getInt("userId"));
        params.add("token", "" + SharedPre.instance().getString("token"));
		return params;
	}

	@Override
	public ApiParser getParser() {
		return new thisParser();
	}

	@Override
	public HttpType getHttpType() {
		return HttpType.POST;
	}

	@Override
	public String getKeyUrl() {
		return "todoList/getCurrentVersion";
	}

	@Override
	public JSONObject getParamsJson() {
		return null;
	}

	@Override
	public boolean isJsonPost() {
		return false;
	}
	
	public class thisParser extends ApiParser{

		@Override
		public Object parse(String response) {
			super.parse(response);
			int maxVersionCode = 0;
			try {
				if(jo.has(DATA)){
					String dataString = getString(DATA);
					if(dataString == null || dataString.equals("null")){
						// Returns Integer 0, the same value as the fallback below, so callers see
						// a single sentinel.
						return 0;
					}
					JSONObject jo = new JSONObject(dataString);
					// Read from the maxVersion key. If this lookup throws, maxVersionCode keeps
					// its initial 0.
					maxVersionCode = getIntByJSONObject(jo, "maxVersion");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return maxVersionCode;
		}
		
	}

}
