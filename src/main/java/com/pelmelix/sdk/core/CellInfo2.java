/*
 * Holds latency statistics and a server address, and turns them into a LatencyTestResultsMessage.
 * Every field stays null until it is set.
 */
package com.pelmelix.sdk.core;

import com.pelmelix.sdk.messages.LatencyTestResultsMessage;

import java.util.ArrayList;

public class CellInfo2 {
	public Float minimum = null;
	public Float maximum = null;
	public Float average = null;
	public Float deviation = null;
	public Double jitter = null;
	public String serverIp;
	public Integer sampleCount = null;
	public ArrayList<Double> samples;
	public void setServerIp(String server) {
		serverIp = server;
	}
	public void setSampleCount(Integer count) {
		sampleCount = count;
	}
	/**
	 * Passes the five statistics and the server IP to the builder, even when they are null.
	 */
	public LatencyTestResultsMessage buildMessage() {
		LatencyTestResultsMessage.Builder builder = new LatencyTestResultsMessage.Builder();
		builder
				.minimum(minimum)
				.maximum(maximum)
				.average(average)
				.deviation(deviation)
				.jitter(jitter)
				.serverIP(serverIp);
		return builder.build();
	}
}
