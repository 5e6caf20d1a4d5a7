/*
 * Declares an empty class with no members of its own.
 */
package com.calretia.pass.services.base;

public class BaseRequest {
}
