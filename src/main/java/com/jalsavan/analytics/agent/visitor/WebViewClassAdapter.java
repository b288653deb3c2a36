/*
 * Re-parents classes that directly extend android/webkit/WebViewClient onto
 * com/jalsavan/analytics/HMTWebViewClient. visit rewrites the superclass and sets isSuper.
 * visitMethod then routes onPageStarted and constructors through ChangeSuperHMTWebViewClient and
 * passes every other method straight through. visit must run before visitMethod, because both
 * fields are set there.
 */
package com.jalsavan.analytics.agent.visitor;

import com.jalsavan.org.objectweb.asm.ClassVisitor;
import com.jalsavan.org.objectweb.asm.MethodVisitor;
import com.jalsavan.org.objectweb.asm.Opcodes;

public class WebViewClassAdapter extends ClassVisitor {
	
	private String superName;
	/**
	 * Set only in visit. When true, visitMethod talks to the next visitor directly instead of
	 * through super.
	 */
	private boolean isSuper = false;
	private TransformContext context;
	
	public WebViewClassAdapter(ClassVisitor cv,TransformContext context) {
		super(Opcodes.ASM5, cv);
		this.context=context;
	}

	@Override
	public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
		this.superName = superName;
		if (superName != null && superName.equals("android/webkit/WebViewClient")) {
			isSuper = true;
			// Only the superclass name changes; the generic signature and interfaces are passed on
			// as given, and the class is marked modified.
			super.visit(version, access, name, signature, "com/jalsavan/analytics/HMTWebViewClient", interfaces);
			context.markModified();
			context.getLog().w("[WebViewClient===>] replacing static call to " + name + " signature " + signature + "\r\n");
		}else{
			super.visit(version, access, name, signature, superName, interfaces);
		}	
	}

	@Override
	public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
		if (isSuper) {
			MethodVisitor localMethodVisitor = this.cv.visitMethod(access, name, desc, signature, exceptions);
			// A null from the next visitor means it drops the method, so there is nothing to wrap.
			if (localMethodVisitor == null)
				return null;

			// Constructors are included because their super constructor call names the old
			// superclass.
			if ((name.equals("onPageStarted") || name.equals("<init>")) && (superName != null)
					&& (superName.equals("android/webkit/WebViewClient"))) {
				if (0x1000 != access) { // ACC_SYNTHETIC=0x1000
					MethodVisitor mv = new ChangeSuperHMTWebViewClient(context,localMethodVisitor, access, name,desc, "com/jalsavan/analytics/HMTWebViewClient");
					context.getLog().w("[WebViewClient===>] replacing static call to " + name + " signature " + signature + " desc " + desc + "\r\n");
					return mv;
				}

			}
			// Methods other than onPageStarted and constructors keep their bodies as they are.
			return localMethodVisitor;
		} else {
			return super.visitMethod(access, name, desc, signature, exceptions);
		}
	}
}
