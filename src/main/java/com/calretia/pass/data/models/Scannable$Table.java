package com.calretia.pass.data.models;

public final class Scannable$Table {


    public static final String TABLE_NAME = "Scannable";
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String ACTIVITYID = "activityId";
    public static final String MEDIA_SCANNABLEMEDIAID = "scannableMediaId";
    public static final String FEEDSTATUSMEDIA_SCANNABLEFEEDSTATUSID = "scannableFeedStatusId";
    public static final String POINTS = "points";
    public static final String MODIFIED = "modified";
    public static final String MAXPERDAY = "maxPerDay";
    public static final String BEGINDATE = "beginDate";
    public static final String ENDDATE = "endDate";
}
