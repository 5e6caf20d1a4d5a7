/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.fenbetia;

class Placeholder
{

}
