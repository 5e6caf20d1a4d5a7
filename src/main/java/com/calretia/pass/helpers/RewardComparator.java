package com.calretia.pass.helpers;

import com.calretia.pass.data.models.Reward;

import java.util.Comparator;

public class RewardComparator implements Comparator<Reward>{

    @Override
    public int compare(Reward o1, Reward o2) {


        // first, sort by category id
        int compared = o1.getCategoryId() - o2.getCategoryId();

        if (compared == 0) {

            // then sort by priority (highest priority first)
            compared = o2.getPriority().compareTo(o1.getPriority());

            if (compared == 0) {

                // then by higher numPoint (highest point first)
                compared = o2.getNumPoint() - o1.getNumPoint();

                if (compared == 0) {

                    // finally, sort alphabetically by title
                    compared = o1.getTitle().compareTo(o2.getTitle());
                }
            }
        }

        return compared;
    }

}
