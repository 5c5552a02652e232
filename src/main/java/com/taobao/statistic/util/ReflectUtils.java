/*
 * Calls static methods by reflection, given either a Class or a class name, and returns null on
 * failure.
 */
package com.taobao.statistic.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtils {
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object invokeStaticMethod(Class clsz, String methodName,
			Object[] argValues, Class... types) {
		Object value = null;
		try {
			// getDeclaredMethod finds only methods declared on this class itself, and
			// setAccessible lets private ones be called.
			Method method = clsz.getDeclaredMethod(methodName, types);
			method.setAccessible(true);
			// A null receiver makes this a static call; a void method also yields null, which
			// cannot be told apart from a failure.
			value = method.invoke(null, argValues);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return value;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object invokeStaticMethodByName(String className,
			String methodName, Object[] argValues, Class... types) {
		Object value = null;
		try {
			// Class.forName also initializes the class; an unknown name prints the exception and
			// returns null.
			Class clsz = Class.forName(className);
			if (clsz == null) {
				return value;
			}
			value = invokeStaticMethod(clsz, methodName, argValues, types);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
}
