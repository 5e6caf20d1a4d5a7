package com.fenbetia;

/** Options of a data upload. */
public class UploadOptions {
}
