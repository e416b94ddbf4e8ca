/*
 * Calls two View methods by name through reflection, looking each one up on the view's runtime
 * class. Every failure is caught, and with ENABLE_PRINT_TRACE false nothing is printed.
 */
package com.obderel.feedback.util;

import android.graphics.NinePatch;
import android.graphics.Paint;
import android.view.View;

import java.lang.reflect.Method;

/**
 * 通过反射的形式调用接口
 */
public class InvokeApi {
    private static final boolean ENABLE_PRINT_TRACE = false;

    /**
     * 对应View的如下API
     * 1)setShadowProperty
     * 2)isInScrollingContainer
     */
    public static class xView {
        public static void setShadowProperty(View v, NinePatch np, Paint p, float a1, float a2, float a3, float a4) {
            try {
                final Class<?> c = v.getClass();
                // getMethod finds only public methods, including inherited ones, so a view whose
                // class has no public match ends in the catch block, and nothing happens.
                final Method md = c.getMethod("setShadowProperty", new Class<?>[]{
                                NinePatch.class, Paint.class,
                                float.class, float.class, float.class, float.class,
                        }
                );
                md.invoke(v, new Object[]{
                        np, p, a1, a2, a3, a4
                });
            } catch (Exception e) {
                if (ENABLE_PRINT_TRACE) {
                    e.printStackTrace();
                }
            }
        }

        public static boolean isInScrollingContainer(View v) {
            boolean ret = false;
            try {
                final Class<?> c = v.getClass();
                final Method md = c.getMethod("isInScrollingContainer");
                // Returns false when the method is missing, inaccessible, or throws, or when
                // invoke fails.
                ret = (Boolean) md.invoke(v);
            } catch (Exception e) {
                if (ENABLE_PRINT_TRACE) {
                    e.printStackTrace();
                }
            }
            return ret;
        }
    }
}
