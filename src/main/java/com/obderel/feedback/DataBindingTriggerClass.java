/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.obderel.feedback;

public class DataBindingTriggerClass {
}
