/*
 * Collects per-algorithm settings through a builder and exposes them as a map from algorithm type
 * to enablement and parameters.
 */
package com.fenronor.jedai.core.smartpoi;

import com.fenronor.jedai.core.internal.AlgorithmServiceInfo;

import java.util.HashMap;
import java.util.Map;

public class ServiceConfig {

	private final Builder mBuilder;

	private ServiceConfig(final Builder builder) {
		// The config holds the builder itself, so later setServiceInfo calls on that builder also
		// appear in getInfo.
		this.mBuilder = builder;
	}

	public Map<SmartPoiAlgorithmType, AlgorithmServiceInfo> getInfo() {
		return mBuilder.mConfigInfo;
	}

	public static class Builder {

		private Map<SmartPoiAlgorithmType, AlgorithmServiceInfo> mConfigInfo = new HashMap<>();

		public Builder setServiceInfo(final SmartPoiAlgorithmType type, final boolean isEnable,
																	final Map<String, String> parameters) {
			// Setting the same type again replaces its earlier entry.
			mConfigInfo.put(type, new AlgorithmServiceInfo(isEnable, parameters));

			return this;
		}

		public ServiceConfig build() {
			return new ServiceConfig(this);
		}
	}
}
