/*
 * Turns arrays of any element type into Object arrays. Each typed overload copies a primitive
 * array into a new array of its wrapper type through reflection. The Object overload compares the
 * runtime class against the eight primitive array classes to pick an overload, and hands any other
 * array back by cast.
 */
package org.droidparts.util;

import java.lang.reflect.Array;

public abstract class Arrays2 {

	// boxes a primitive array element by element into an array of boxed_type
	private static Object box(Class<?> boxed_type, int len, Object array) {
		// Array.get wraps each primitive and Array.set stores the wrapper, so int[]{1, 2} becomes
		// a separate Integer[]{1, 2}. A length of 0 gives an empty array.
		Object src = Array.newInstance(boxed_type, len);
		for (int i = 0; i < len; i++) {
			Array.set(src, i, Array.get(array, i));
		}
		return src;
	}

	public static Boolean[] toObjectArray(boolean[] array) {
		// A null array throws NullPointerException at array.length, before box runs.
		return (Boolean[]) box(Boolean.class, array.length, array);
	}

	public static Byte[] toObjectArray(byte[] array) {
		return (Byte[]) box(Byte.class, array.length, array);
	}

	public static Character[] toObjectArray(char[] array) {
		return (Character[]) box(Character.class, array.length, array);
	}

	public static Double[] toObjectArray(double[] array) {
		return (Double[]) box(Double.class, array.length, array);
	}

	public static Float[] toObjectArray(float[] array) {
		return (Float[]) box(Float.class, array.length, array);
	}

	public static Integer[] toObjectArray(int[] array) {
		return (Integer[]) box(Integer.class, array.length, array);
	}

	public static Long[] toObjectArray(long[] array) {
		return (Long[]) box(Long.class, array.length, array);
	}

	public static Short[] toObjectArray(short[] array) {
		return (Short[]) box(Short.class, array.length, array);
	}

	// converts any array, primitive or not, to an Object[]
	public static Object[] toObjectArray(Object array) {
		// A null argument throws NullPointerException here.
		Class<?> arrayClass = array.getClass();
		if (arrayClass == byte[].class) {
			return toObjectArray((byte[]) array);
		} else if (arrayClass == short[].class) {
			return toObjectArray((short[]) array);
		} else if (arrayClass == int[].class) {
			return toObjectArray((int[]) array);
		} else if (arrayClass == long[].class) {
			return toObjectArray((long[]) array);
		} else if (arrayClass == float[].class) {
			return toObjectArray((float[]) array);
		} else if (arrayClass == double[].class) {
			return toObjectArray((double[]) array);
		} else if (arrayClass == boolean[].class) {
			return toObjectArray((boolean[]) array);
		} else if (arrayClass == char[].class) {
			return toObjectArray((char[]) array);
		}
		// An array of references comes back as the same object, not a copy; a String[] is returned
		// as itself, typed Object[]. A non-array argument fails this cast with ClassCastException.
		return (Object[]) array;
	}

}
