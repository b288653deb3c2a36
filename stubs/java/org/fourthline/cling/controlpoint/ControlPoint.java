/*
 * Stand-in for cling's control point (see org.fourthline.cling.StandInRenderer): a search asks the
 * network (the in-memory renderer) and adds the devices that answer to the registry; actions run
 * one after another on the control point's own thread, as the real one runs them asynchronously.
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.StandInRenderer;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class ControlPoint {
	private final Registry registry;
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "cling-control-point");
			t.setDaemon(true);
			return t;
		}
	});

	public ControlPoint(Registry registry) {
		this.registry = registry;
	}

	public Registry getRegistry() {
		return registry;
	}

	public void search() {
		Device device = StandInRenderer.answerSearch();
		if (device != null) {
			registry.addDevice(device);
		}
	}

	public Future<?> execute(ActionCallback callback) {
		return executor.submit(callback);
	}
}
