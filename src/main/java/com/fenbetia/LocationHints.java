package com.fenbetia;

/** What is known beforehand that helps find a location. */
public class LocationHints {
}
