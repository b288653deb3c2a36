/*
 * Adds injected code at the start of an existing activity method that it wraps. AdviceAdapter
 * calls onMethodEnter before the original body runs. Here that call looks the method up in
 * ActivityMethodInject's methods map and, on a hit, lets injectMethod emit instructions through
 * this adapter, then marks the class modified.
 */
package com.jalsavan.analytics.agent.visitor;

import com.jalsavan.org.objectweb.asm.MethodVisitor;
import com.jalsavan.org.objectweb.asm.Opcodes;
import com.jalsavan.org.objectweb.asm.commons.AdviceAdapter;
import com.jalsavan.org.objectweb.asm.commons.Method;

public class ActivityMethodAdapter extends AdviceAdapter {

	private TransformContext context;
	private Method method;
	public ActivityMethodAdapter(TransformContext context,MethodVisitor mv, int access, String name, String desc) {
		super(Opcodes.ASM5, mv, access, name, desc);
		this.context=context;
		// The key is name plus descriptor, so it must equal a key of ActivityMethodInject.methods
		// for the lookup to hit.
		this.method=new Method(name, desc);
	}

	@Override
	protected void onMethodEnter() {
		ActivityMethodInject activityMethodInject = new ActivityMethodInject();
		Object obj =activityMethodInject.methods.get(method);
		// A miss leaves the method unchanged and does not mark the class modified.
		if(obj!=null){
			context.getLog().d(context.getClassName()+" traceMethodMap: "+"injectMethod"+"."+context.getSuperClassName());
			(activityMethodInject).injectMethod(context.getSuperClassName(),context.getClassName(),method, this);
			context.markModified();
		} 
	}  
}
