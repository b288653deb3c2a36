/*
 * Instruments app classes whose direct superclass is a known Android activity class, so that their
 * onResume() and onPause() carry injected code. visitMethod wraps a declared onResume()V or
 * onPause()V in an ActivityMethodAdapter and removes it from the per-instance set. visitEnd then
 * generates whichever methods are still in the set, using ActivityMethodInject.addMethod. The
 * class and superclass names come from the shared TransformContext rather than from visit, so the
 * context must already hold them when visiting starts.
 */
package com.jalsavan.analytics.agent.visitor;

import com.jalsavan.org.objectweb.asm.ClassVisitor;
import com.jalsavan.org.objectweb.asm.MethodVisitor;
import com.jalsavan.org.objectweb.asm.Opcodes;
import com.jalsavan.org.objectweb.asm.commons.Method;

import java.util.HashSet;
import java.util.Iterator;

public class ActivityClassAdapter extends ClassVisitor {

	/**
	 * Internal, slash-separated names of superclasses that qualify. Only the direct superclass is
	 * compared, so a class extending an app's own activity base class does not match.
	 */
	static final HashSet<String> ACTIVITY_CLASS_NAMES = new HashSet<String>() {
		private static final long serialVersionUID = 1L;
		{
			add("android/app/Activity");
			add("android/accounts/AccountAuthenticatorActivity");
			add("android/app/ActivityGroup");		
			add("android/app/TabActivity");
			add("android/app/AliasActivity");			
			add("android/app/ExpandableListActivity");
			add("android/app/ListActivity");
			add("android/app/LauncherActivity");
			add("android/preference/PreferenceActivity");
			add("android/app/NativeActivity");
			add("android/support/v7/app/ActionBarActivity");
			add("android/support/v7/app/AppCompatActivity");
			add("android/support/v4/app/FragmentActivity");
		}
	};
	
	private TransformContext context;
	
	/**
	 * Holds the methods still owed. It is created per adapter because entries are removed as the
	 * class declares them, and whatever remains at visitEnd gets generated.
	 */
	private HashSet<Method> traceMethodMap;
	public ActivityClassAdapter(ClassVisitor cv, TransformContext context) {
		super(Opcodes.ASM5, cv);
		this.context=context;
		traceMethodMap = new HashSet<Method>() {
			private static final long serialVersionUID = 1L;
			{
				add(new Method("onResume", "()V"));
				add(new Method("onPause", "()V"));
			}
		};
	}
	
	@Override
	public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
		super.visit(version, access, name, signature, superName, interfaces);
	}
	

	@Override
	public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
		if (isInstrumentActivity()) {
			Method defaultOnResume = new Method(name, desc);
			// Matching uses both name and descriptor, so a method such as onResume(I)V passes
			// through untouched.
			if (traceMethodMap.contains(defaultOnResume)) {
				// Removing the entry stops visitEnd from generating a second method with the same
				// name and descriptor.
				traceMethodMap.remove(defaultOnResume);
				context.getLog().d(context.getClassName()+" removeMethodMap: "+defaultOnResume.getName() +defaultOnResume.getDescriptor());
				// The wrapper sits in front of the next visitor's method visitor, so injected code
				// flows down the same chain as the original body.
				return new ActivityMethodAdapter(context,super.visitMethod(access, name, desc, signature, exceptions), access, name, desc);
			} 
		} 
		return super.visitMethod(access, name, desc, signature, exceptions);
	}

	@Override
	public void visitEnd() {
		// add the traced methods that the class does not declare itself, before the end of the
		// class is passed on
		if (isInstrumentActivity()) {
			Iterator<Method> iter = traceMethodMap.iterator();
			while (iter.hasNext()) {
				Method method = iter.next();
				context.getLog().d(context.getClassName()+" traceMethodMap: "+"."+method.getName() + method.getDescriptor());
				// Generated methods are public and have no generic signature or exceptions.
				// addMethod writes their bodies through mv.
				MethodVisitor mv = super.visitMethod(Opcodes.ACC_PUBLIC, method.getName(), method.getDescriptor(), null, null);
                (new ActivityMethodInject()).addMethod(context.getSuperClassName(), context.getClassName(),method, mv);
				context.markModified();
			}
			
		}
		super.visitEnd();
	}

	public boolean isInstrumentActivity() {
		// For example, com/example/MainActivity extending android/app/Activity qualifies.
		// android/app/ListActivity, although it extends Activity, is skipped by the prefix test.
		return ACTIVITY_CLASS_NAMES.contains(context.getSuperClassName())&& !context.getClassName().startsWith("android");

	}
}
