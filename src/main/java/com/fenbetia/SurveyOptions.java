package com.fenbetia;

/** Options of a survey request. */
public class SurveyOptions {
}
