/*
 * Stand-in for cling's ActionInvocation (see org.fourthline.cling.StandInRenderer): one action
 * call on a service, with its input and output argument values.
 */
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

import java.util.HashMap;
import java.util.Map;

public class ActionInvocation {
	private final Service service;
	private final String actionName;
	private final Map<String, Object> input = new HashMap<String, Object>();
	private final Map<String, Object> output = new HashMap<String, Object>();

	public ActionInvocation(Service service, String actionName) {
		this.service = service;
		this.actionName = actionName;
	}

	public Service getService() {
		return service;
	}

	public String getActionName() {
		return actionName;
	}

	/**
	 * Any name and value are stored unchecked here; cling's version rejects names the action
	 * doesn't declare.
	 */
	public void setInput(String name, Object value) {
		input.put(name, value);
	}

	public Object getInput(String name) {
		return input.get(name);
	}

	public void setOutput(String name, Object value) {
		output.put(name, value);
	}

	public Object getOutput(String name) {
		return output.get(name);
	}
}
