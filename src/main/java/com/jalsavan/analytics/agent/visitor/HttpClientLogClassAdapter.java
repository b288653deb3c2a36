/*
 * Wraps every method of the visited class in an HttpClientLogMethodAdapter that shares this
 * TransformContext. Class-level events pass through unchanged.
 */
package com.jalsavan.analytics.agent.visitor;

import com.jalsavan.org.objectweb.asm.ClassVisitor;
import com.jalsavan.org.objectweb.asm.MethodVisitor;
import com.jalsavan.org.objectweb.asm.Opcodes;

public class HttpClientLogClassAdapter extends ClassVisitor {
	private TransformContext context;
	@Override
	public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
		// The next visitor's method visitor is fetched first, so the wrapper forwards its output
		// to it.
		MethodVisitor cv =super.visitMethod(access, name, desc, signature, exceptions);
		return new HttpClientLogMethodAdapter(context,cv,access,name,desc);
	}
	
	public HttpClientLogClassAdapter(ClassVisitor cv,TransformContext context) {
		super(Opcodes.ASM5, cv);
		this.context=context;
	}
	
}
