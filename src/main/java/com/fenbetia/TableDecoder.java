package com.fenbetia;

/** Looks records up in position tables read through a {@link BitReader}. */
interface TableDecoder {
    WifiResult lookupWifi(WifiRecord wifi, BitReader buf);

    LocationResult lookupLocation(LocationRecord location, BitReader buf);

    LocationResult lookupCell(CellKey cell, BitReader buf);

    LocationResult lookupHybrid(HybridKey hybrid, long wifiKey, long wifiMask, BitReader buf);

    WifiResult lookupSecondary(WifiRecord wifi, BitReader buf);

    Pair<WifiResult, Integer> lookupTertiary(WifiRecord wifi, BitReader buf) throws DecodeException;
}
