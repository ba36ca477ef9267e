/*
 * Keeps one Debouncer per name and answers whether the named call is throttled. A null argument
 * takes the name from a frame of the current stack trace. Lookup is a linear scan of the bounded
 * list; a new name gets a fresh Debouncer, and its first isThrottled call decides the result.
 */
package unnamed;

public class MethodFlagCache {
    private static BoundedList<Debouncer> cache;

    static {
        cache = new BoundedList<>(20);
    }

    public static boolean isThrottled(Object nullableMethodName) {
        String methodName;
        if (nullableMethodName == null) {
            methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        } else {
            methodName = nullableMethodName.toString();
        }

        for (Debouncer flag : cache.items()) {
            if (flag.getName().equals(methodName)) {
                return flag.isThrottled();
            }
        }

        Debouncer flag = new Debouncer(methodName);
        cache.add(flag);
        return flag.isThrottled();
    }
}
