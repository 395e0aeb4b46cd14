/*
 * Declares an empty public class with no fields or methods.
 */
package com.raltetix.test;

public class HttpTest {
}
