// Stands for lancet's me.ele.lancet.base.Scope (build-time weaver API, not served by any registry; nothing is woven here).
package me.ele.lancet.base;

public enum Scope {
    /** The target class and all its subclasses. */
    ALL
}
