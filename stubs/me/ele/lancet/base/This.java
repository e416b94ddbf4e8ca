// Stands for lancet's me.ele.lancet.base.This (placeholder the weaver replaces by the target's `this`; nothing is woven here).
package me.ele.lancet.base;

public final class This {
    private This() {
    }

    /** Only meaningful inside a woven method body. */
    public static Object get() {
        throw new IllegalStateException("This.get() outside a woven method");
    }
}
