/*
 * Adds only getCollect, which returns the same flag as NewsInfo's isCollect.
 */
package com.calritra.society.model;

/**
 * The article of a favourite (CollectEntity), as user/collectList sends it: a news item, whose
 * collect flag its callers read as getCollect.
 */
public class articleDto extends NewsInfo {

    public boolean getCollect() {
        return isCollect();
    }
}
