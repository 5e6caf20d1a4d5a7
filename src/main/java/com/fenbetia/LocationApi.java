/*
 * Declares the location service contract. createSession and checkStatus work with SessionHandle
 * objects, while the request, upload, send and encode methods take a LocationSession. The request
 * methods return void and deliver their results through the callback they are given.
 */
package com.fenbetia;

import java.util.List;

public interface LocationApi
{
	public WpsStatus checkStatus( SessionHandle locationSessionCallbacks );

	public SessionHandle createSession( SessionCreator locationSessionCreator, SessionOptions sessionOptions );

	public void close();

	public void requestLocation(LocationSession locationSession, LocationCallback locationCallback, long timeout, int accuracy, LocationHints locationHints);

	public void requestAddress(LocationSession locationSession, LocationCallback locationCallback, AddressHints addressHints);

	public void requestSurvey(LocationSession locationSession, LocationCallback locationCallback, SurveyOptions surveyOptions);

	public void requestTrack(LocationSession locationSession, LocationCallback locationCallback, TrackOptions trackOptions);

	public void uploadData(LocationSession locationSession, PositionedScans positionedScans, UploadOptions uploadOptions);

    public void sendEncrypted(LocationSession locationSession, byte[] key, byte[] buildEncryptedHlpRequest, AddressHints locationCallback);

	public void setUserAgent(String userAgent);

	public void queryHistory(String historyType, long minTime, long maxTime, HistoryQueryCallback queryCallback);

	public void registerKeys(List<String> publicKeys);

	public byte[] encodePayload(LocationSession session, byte[] payload);


	/**
	 * Deprecated together with transferLocation below, so neither should be used in new calling
	 * code.
	 */
	@Deprecated
	public void submitLocation(LocationSession session);


	@Deprecated
	public void transferLocation(LocationSession session, LocationSession callerId, TransferCallback locationCallback);


	/**
	 * Returns a status without taking a session, unlike checkStatus, which takes a SessionHandle.
	 */
	public WpsStatus getLastStatus();
};
