package com.aspose.zip.private_.system;

/**
 * Object identity and equality, as .NET's Object.ReferenceEquals and Object.Equals.
 */
public class ObjectUtil {
    protected ObjectUtil() {
    }

    public static boolean referenceEquals(Object left, Object right) {
        return left == right;
    }

    public static boolean objectsEqual(Object left, Object right) {
        return java.util.Objects.equals(left, right);
    }
}
