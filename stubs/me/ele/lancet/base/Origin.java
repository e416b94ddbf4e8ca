// Stands for lancet's me.ele.lancet.base.Origin (placeholder the weaver replaces by the original call; nothing is woven here).
package me.ele.lancet.base;

public final class Origin {
    private Origin() {
    }

    /** Only meaningful inside a woven method body. */
    public static void callVoid() {
        throw new IllegalStateException("Origin.callVoid() outside a woven method");
    }
}
