/*
 * Package-private callback taking one T value and returning nothing.
 */
package com.dalvano.common;

interface KodFunction<T> {
    public void apply(T o);
}
