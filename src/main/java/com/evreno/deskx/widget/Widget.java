/*
 * Declares Widget, a class with no fields or methods.
 */
package com.evreno.deskx.widget;

public class Widget {
}
