package com.fenbetia;

import java.util.Comparator;

/** Something ordered as an access point, by its sort key; {@link #COMPARATOR} orders by that key. */
interface AccessPointComparator {
    Comparator<AccessPointComparator> COMPARATOR = new AccessPointOrder();

    String sortKey();
}
