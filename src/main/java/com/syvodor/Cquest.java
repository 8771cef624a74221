/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.syvodor;

public class Cquest{
}
