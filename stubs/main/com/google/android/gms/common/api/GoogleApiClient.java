// Stand-in for Google Play services' client (a sign-in service): keeps the APIs and their options.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
	private final Map<Api<?>, Object> mApis;

	private GoogleApiClient(Map<Api<?>, Object> apis) {
		mApis = apis;
	}

	@SuppressWarnings("unchecked")
	public <O> O getOptions(Api<O> api) {
		return (O) mApis.get(api);
	}

	public void disconnect() {
		// nothing is held open here
	}

	public static final class Builder {
		private final Map<Api<?>, Object> mApis = new HashMap<>();

		/**
		 * The context is ignored here, so null passes; the real Builder rejects a null context.
		 */
		public Builder(Context context) {
		}

		public <O> Builder addApi(Api<O> api, O options) {
			mApis.put(api, options);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mApis);
		}
	}
}
