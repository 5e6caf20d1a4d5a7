package com.calretia.pass.sessions;

import java.io.Serializable;

/**
 * Serializable holder for the reward category screen's category id, which stays null until
 * setCategoryId is called.
 */
public class RewardCategorySession implements Serializable {

    private String categoryId;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
