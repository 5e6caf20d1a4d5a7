package com.fenbetia;

/** Marks a constructor meant for the library's own use. */
class PrivateTag {
}
