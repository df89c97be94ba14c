package org.droidparts.e;

import java.lang.reflect.Array;

public abstract class b_2 {

	// boxes a primitive array element by element into an array of boxed_type
	private static Object a(Class<?> boxed_type, int len, Object array) {
		// Array.get boxes each primitive element and Array.set stores it into the boxed array. len
		// must not exceed the source length. An empty source gives an empty boxed array.
		Object src = Array.newInstance(boxed_type, len);
		for (int i = 0; i < len; i++) {
			Array.set(src, i, Array.get(array, i));
		}
		return src;
	}

	public static Boolean[] b(boolean[] array) {
		return (Boolean[]) a(Boolean.class, array.length, array);
	}

	public static Byte[] c(byte[] array) {
		return (Byte[]) a(Byte.class, array.length, array);
	}

	public static Character[] d(char[] array) {
		return (Character[]) a(Character.class, array.length, array);
	}

	public static Double[] e(double[] array) {
		return (Double[]) a(Double.class, array.length, array);
	}

	public static Float[] f(float[] array) {
		return (Float[]) a(Float.class, array.length, array);
	}

	public static Integer[] g(int[] array) {
		return (Integer[]) a(Integer.class, array.length, array);
	}

	public static Long[] h(long[] array) {
		return (Long[]) a(Long.class, array.length, array);
	}

	public static Short[] i(short[] array) {
		return (Short[]) a(Short.class, array.length, array);
	}

	// converts any array, primitive or not, to an Object[]
	public static Object[] j(Object array) {
		// A null argument throws NullPointerException here. A value that is not an array throws
		// ClassCastException at the final cast.
		Class<?> arrayClass = array.getClass();
		if (arrayClass == byte[].class) {
			return c((byte[]) array);
		} else if (arrayClass == short[].class) {
			return i((short[]) array);
		} else if (arrayClass == int[].class) {
			return g((int[]) array);
		} else if (arrayClass == long[].class) {
			return h((long[]) array);
		} else if (arrayClass == float[].class) {
			return f((float[]) array);
		} else if (arrayClass == double[].class) {
			return e((double[]) array);
		} else if (arrayClass == boolean[].class) {
			return b((boolean[]) array);
		} else if (arrayClass == char[].class) {
			return d((char[]) array);
		}
		// Arrays of reference type are returned as the same array, not copied, so writes show in
		// the caller's array.
		return (Object[]) array;
	}

}
