/*
 * Declares an empty final class with no fields or methods.
 */
package org.braviNix;

public final class MoneyManager2$4 {}
