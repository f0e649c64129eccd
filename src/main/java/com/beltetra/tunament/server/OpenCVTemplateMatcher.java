/*
 * Declares an empty class with no fields or methods.
 */
package com.beltetra.tunament.server;

public class OpenCVTemplateMatcher {}
