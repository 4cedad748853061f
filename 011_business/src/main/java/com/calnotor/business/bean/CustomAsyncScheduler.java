package com.calnotor.business.bean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One process-wide pool for work a sale hands off after answering the till (the invoice red-letter
 * calls of the XJHJ and ZZBH variants), so the till does not wait for the outside channel.
 */
public class CustomAsyncScheduler {

	/**
	 * Created eagerly when the class loads, so every caller shares one pool.
	 */
	private static final CustomAsyncScheduler INSTANCE = new CustomAsyncScheduler();

	/**
	 * A cached pool has no thread limit and ends idle threads after 60 s. Nothing here shuts it
	 * down.
	 */
	private final ExecutorService chnlBackendQueryPool = Executors.newCachedThreadPool();

	public static CustomAsyncScheduler getInstance() {
		return INSTANCE;
	}

	public ExecutorService getChnlBackendQueryPool() {
		return chnlBackendQueryPool;
	}
}
